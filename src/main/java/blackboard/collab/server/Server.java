/*
 * Runs the collab server: main initializes platform services from a base directory argument,
 * parses server metadata, builds the shared instance, creates connection managers and then collab
 * apps through ComponentFactory, and finally starts embedded Tomcat. At runtime the connection
 * managers call back into it: new connections get a welcome message, closing connections are
 * reported to every app, and incoming messages go to the app named in the message's target
 * component address.
 */
package blackboard.collab.server;

import blackboard.base.InitializationException;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;
import blackboard.collab.lang.meta.ServerMetaData;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.transport.ConnectionManager;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.catalina.startup.Catalina;

public class Server
{
    /**
     * Set only by main, so getInstance returns null when the server was started some other way.
     */
    private static Server _server;
    private ServerMetaData _metaData;
    /**
     * App name to CollabApp, filled by startServer; the callbacks below read it and expect
     * startServer to have run.
     */
    private Hashtable _apps;
    private ConnectionManager[] _cms;


    public Server(ServerMetaData metaData)
    {
      _metaData = metaData;
    }

    public CollabApp debugLookupApp(String appName)
    {
        return (CollabApp) _apps.get(appName);
    }

    public static Server getInstance() {
      return _server;
    }


    public ServerMetaData getMetaData()
    {
        return _metaData;
    }

    public void notifyNewConnection(MessageConnection con, ConnectionManager cm)
    {
        Message m = ServerProtocol.instantiateWelcomeMessage();
        try
        {
            // A failed welcome send is logged and the connection is otherwise left as it is.
            con.sendMessage(m);
        }
        catch (IOException ignored)
        {
          BbServiceManager.getLogService().logError("", ignored);
        }
    }

    public void notifyConnectionClosing(MessageConnection con, ConnectionManager cm)
    {
        Enumeration e = _apps.elements();
        while (e.hasMoreElements())
        {
            CollabApp next = (CollabApp) e.nextElement();
            next.notifyConnectionClosing(con, cm);
        }
    }

    public void handleIncomingMessage(Message request,
                                      MessageConnection source,
                                      ConnectionManager cm)
    {
	    BbServiceManager.getLogService().logDebug("Server received: " + request);

        ServerComponentAddress address = MessageProtocol.getTargetComponent(request);

        CollabApp targetApp = (CollabApp) _apps.get(address.getAppName());
        if (targetApp == null)
        {
	    // Messages for unknown app names are dropped with only a debug log; the sender gets no
	    // reply.
	    BbServiceManager.getLogService().logDebug("Ignoring message because app not found: " + address.getAppName());
            return;
        }

        targetApp.handleIncomingMessage(request, source, cm);


    }

    /**
     * Linear scan over all managers; when several share a name the last match is returned, and
     * null when none matches.
     */
    public ConnectionManager getConnectionManager(String connMgrName)
    {
        ConnectionManager cMgr = null;
        for (int i = 0; i < _cms.length; i ++)
        {
            if (_cms[i].getName().equals(connMgrName))
            {
                cMgr = _cms[i];
            }
        }
        return cMgr;
    }

    public void startServer() throws InitializationException
    {
        // Managers are created and started before the apps exist, and receive this server as their
        // callback target.
        _cms = ComponentFactory.instantiateConnectionManagers(_metaData.getConnectionManagers(), this);
        _apps = ComponentFactory.instantiateCollabApps(_metaData.getApps(), _metaData);
    }

    public static final void main(String[] args) throws Exception
    {

        // args[0] must be the platform base directory; the services config and server.xml paths
        // are resolved beneath it.
        File bbBaseDir = new File(args[0]);

        try
        {
            BbServiceManager.init(bbBaseDir.getAbsolutePath() + "/config/service-config-collab-server.properties");

            ServerMetaData config = XmlMetaDataParser.parseServerMetaData(bbBaseDir,
                "apps/collab-server/config/server.xml");
            _server = new Server(config);
            _server.startServer();
            runTomcat();
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    private static void runTomcat() throws InitializationException
    {
        ConfigurationService configService = BbServiceManager.getConfigurationService();
        String bbRootDir = configService.getBlackboardDir().getAbsolutePath();
        System.setProperty("blackboard.home", bbRootDir);
        // catalina.home must be set before the policy path below, which reads it back through
        // System.getProperty.
        System.setProperty("catalina.home", configService.resolveFile("apps/collab-server/http/tomcat").getAbsolutePath());
        System.setProperty("bbservices_config", configService.resolveFile("config/service-config-collab-server.properties").getAbsolutePath());
        System.setProperty("java.security.policy", new File(System.getProperty("catalina.home"), "conf/catalina.policy").getAbsolutePath());
        // Prefers the JDK's built-in Xerces factory if that class loads, otherwise falls back to
        // Crimson, and pins JAXP to the chosen one through the system property.
        String docBuilderFactoryClass = "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl";
        try
        {
            Class.forName(docBuilderFactoryClass);
        }
        catch (ClassNotFoundException c)
        {
            docBuilderFactoryClass = "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl";
        }
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", docBuilderFactoryClass);

        String[] args = new String[3];
        args[0] = "start";
        args[1] = "-config";
        // Tomcat is started with its own server.xml under the collab-server http directory,
        // separate from the collab server metadata file.
        args[2] = configService.resolveFile("apps/collab-server/http/tomcat/conf/server.xml").getAbsolutePath();
        Catalina.main(args);
    }

}
