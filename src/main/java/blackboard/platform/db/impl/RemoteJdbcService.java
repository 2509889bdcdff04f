/*
 * Supplies BbDatabase instances after registering database contexts fetched from a remote server
 * through a SOAP client service. At init it reads the remote host name and password from
 * configuration, sends a request for registered data store descriptors, parses the XML reply and
 * registers each descriptor with BbDatabase. Later lookups delegate to BbDatabase's static
 * accessors, so keyed lookups depend on that registration having run first.
 */
package blackboard.platform.db.impl;

import blackboard.base.InitializationException;
import blackboard.db.BbDatabase;
import blackboard.db.DataStoreDescriptor;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.db.JdbcService;
import blackboard.platform.soap.ServerResponse;
import blackboard.platform.soap.data.BaseSoapClientUtility;
import blackboard.platform.soap.data.BbSoapUser;
import blackboard.platform.soap.service.BbSoapClientService;
import blackboard.xml.XmlUtil;

import java.util.Iterator;
import java.util.Vector;

public class RemoteJdbcService implements JdbcService
{
    private BbSoapClientService _svc;
    private String _hostName;               // provides host name for this db context
    private String _password;


    public void serviceInit(ConfigurationService config)
        throws InitializationException, BbServiceException
    {
        _svc = (BbSoapClientService) BbServiceManager
            .safeLookupService(BbSoapClientService.class);

        // need a valid host name in order to locate its database registrations
        _hostName = config.getBbProperty("remote.access.domain", "");
        // Both properties default to empty strings when absent and become the SOAP user's virtual
        // host name and password.
        _password = config.getBbProperty("remote.access.password", "");

        // Any failure during remote registration is wrapped in an InitializationException, so
        // service init fails instead of continuing with unregistered contexts.
        try
        {
            remoteDatabaseRegistration();
        }
        catch(Exception io){throw new InitializationException("", io);}
    }


    public void serviceShutdown()
        throws BbServiceException
    {
    }


    public void serviceStartup()
        throws BbServiceException
    {
    }


    public Class getServiceInterface()
    {
        return JdbcService.class;
    }


    public BbDatabase getDefaultDatabase()
    {
        return BbDatabase.getDefaultInstance();
    }


    public BbDatabase getDatabaseByKey(String key)
    {
        return BbDatabase.getInstance(key);
    }


    private void remoteDatabaseRegistration()
        throws Exception
    {
        BbSoapUser bUser = new BbSoapUser();
        BbServiceManager.getConfigurationService()
            .getBbProperties();

        bUser.setVirtualHostName(_hostName);
        bUser.setPassword(_password);
        BaseSoapClientUtility uReq = new BaseSoapClientUtility();
        uReq.getRegisteredDataStoreDescriptors();
        ServerResponse bResp = _svc.processRequest(bUser, uReq);
        // The response results are cast to a String of XML, parsed into a document and then into a
        // Vector of DataStoreDescriptor objects.
        Vector v = DataStoreDescriptor.parseConfigDocument(
            XmlUtil.createDocFromString((String) bResp.getResults()));
        // A null parse result registers no contexts and returns without error.
        if(v == null)
            return;

        // register contexts with jdbcDb
        Iterator iter = v.iterator();

        while(iter.hasNext())
        {
            DataStoreDescriptor dsd = (DataStoreDescriptor) iter.next();

            BbDatabase.registerContext(dsd);
        }
    }
}
