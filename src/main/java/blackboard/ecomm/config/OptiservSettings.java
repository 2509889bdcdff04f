/*
 * Holds a middleware server name, port and key, copied from and written back to the system setup
 * bean of the store manager that CardSystemSetting loads. The constructor is private, so instances
 * come only from loadCurrentSettings, which calls load. The key is held encrypted in _key: load
 * and setEncryptKey store it as given, setKey encrypts plain text, getKey decrypts, and persist
 * writes _key back unchanged.
 */
package blackboard.ecomm.config;

import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.common.OLCOSystemSetupBean;

public class OptiservSettings
{
	public void load() throws Exception
	{
		OLCOMetaStoreManager omsMgr = CardSystemSetting.loadOLCOMetaStoreManager();
		OLCOSystemSetupBean systemSetupBean = omsMgr.getSystemSetupBean();
		
		// With no stored setup bean, a new bean supplies the key, port and server values instead.
		if (null == systemSetupBean)
		{
			systemSetupBean = new OLCOSystemSetupBean();
		}
		
		setEncryptKey(systemSetupBean.getMwareKey());
		setPort(systemSetupBean.getMwarePort());
		setServerName(systemSetupBean.getMwareServer());
	}
	
	public void persist() throws Exception
	{
		OLCOMetaStoreManager omsMgr = CardSystemSetting.loadOLCOMetaStoreManager();
		OLCOSystemSetupBean systemSetupBean = omsMgr.getSystemSetupBean();
		
		if (null == systemSetupBean)
		{
			systemSetupBean = new OLCOSystemSetupBean();
		}
		
		systemSetupBean.setMwareKey(_key);		
		// String.valueOf turns an unset port of -1 into "-1", which a later load parses back to -1
		// rather than treating it as empty.
		systemSetupBean.setMwarePort(String.valueOf(getPort()));
		systemSetupBean.setMwareServer(getServerName());		
		omsMgr.setSystemSetupBean(systemSetupBean);
		return;
	}
	
	public void setEncryptKey(String key)
	{
		_key = key;
		return;
	}
	
	public String getKey()
	{
		String decryptKey = "";
		
		// An empty or null key returns "" without decrypting, and a decryption error is logged and
		// also returns "".
		if (StringUtil.notEmpty(_key))
		{
		    try
		    {
		    	decryptKey = CardNumberCipher.getDefaultInstance().getDecryptedKey(_key);
		    }
		    catch (Exception e)
		    {
		        BbServiceManager.getLogService().logError("Problem decrypting Key:", e);        
		    }			
		}
		
		return decryptKey;
	}
	
	public void setKey(String key)
	{
		String encryptedKey = "";
		
		// If encryption fails, the error is logged and _key becomes "", so the previously held key
		// is dropped.
		if (StringUtil.notEmpty(key))
		{
		    try
		    {
		    	encryptedKey = CardNumberCipher.getDefaultInstance().getEncryptedKey(key);
		    }
		    catch (Exception e)
		    {
		        BbServiceManager.getLogService().logError("Problem encrypting Key:", e);        
		    }			
		}
		
		_key = encryptedKey;
		return;
	}
    
	public int getPort()
	{
		return _portNumber;
	}
	
	public void setPort(String strPortNum)
	{
		if (StringUtil.isEmpty(strPortNum))
		{
			setPort(-1);
		}
		else
		{
			// Integer.parseInt throws NumberFormatException on text such as "80a", and load passes
			// that exception on to its caller.
			setPort(Integer.parseInt(strPortNum));		
		}
		
		return;
	}
    
	public void setPort(int portNumber)
	{
		_portNumber = portNumber;
		return;
	}
	
	public String getServerName()
	{
		return _serverName;
	}
	
	public void setServerName(String serverName)
	{
		_serverName = serverName;
		return;
	}

	public static OptiservSettings loadCurrentSettings() throws Exception
	{
		OptiservSettings settings = new OptiservSettings();
		settings.load();				
		return settings;
	}

	private OptiservSettings()
	{
		return;
	}

	private int _portNumber;
	private String _serverName;
	private String _key;
}
