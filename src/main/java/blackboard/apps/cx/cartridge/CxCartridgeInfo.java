package blackboard.apps.cx.cartridge;

import blackboard.data.course.Cartridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Properties;

/**
 * Properties for a cartridge.
 */
public class CxCartridgeInfo
{
	private Properties _prop = null;

	private static final String CARTRIDGE_INFO_FILE_NAME = ".bb-cartridge-info";
	private static final String FILE_HEADER = "CxCartridgeInfo Property File";

	/**
	 * HTTP response code.
	 */
	public static final String HTTP_RESPONSE_CODE = "http.response.code";

	/**
	 * HTTP response message.
	 */
	public static final String HTTP_RESPONSE_MSG = "http.response.msg";

	/**
	 * Cartridge offset.
	 */
	public static final String CX_CARTRIDGE_OFFSET = "cx.cartridge.offset";
	
	 /**
	  * Cartridge ID.
	  */
	public static final String CX_CARTRIDGE_ID = "cx.cartridge.id";
	
	/**
	 * Cartridge session.
	 */
	public static final String CX_CARTRIDGE_SESSION	= "cx.cartridge.session";
	
	/**
	 * Cartridge publisher name.
	 */
	public static final String CX_CARTRIDGE_PUBLISHER_NAME = "cx.cartridge.publisher.name";
	
	/**
	 * Cartridge support instruction.
	 */
	public static final String CX_CARTRIDGE_SUPPORT_INSTRUCTION	= "cx.cartridge.support.instruction";

	/**
	 * Cartridge title.
	 */
	public static final String CX_CARTRIDGE_TITLE = "cx.cartridge.title";

	/**
	 * Values returned from HTTP response header.
	 */
	private static final String HDR_CARTRIDGE_OFFSET = "X-Offset";
	private static final String HDR_CARTRIDGE_ID = "X-Cartridge-id";
	private static final String HDR_CARTRIDGE_SESSION = "X-Session";
	private static final String HDR_CARTRIDGE_PUBLISHER_NAME = "X-Publisher-name";
	private static final String HDR_CARTRIDGE_SUPPORT_INSTRUCTION = "X-Support-instruction";
	private static final String HDR_CARTRIDGE_TITLE = "X-Cartridge-title";

	/**
	 * Creates a default CxCartridgeInfo object.
	 */
	private CxCartridgeInfo()
	{
		_prop = new Properties();
	}

	/**
	 * Creates a CxCartridgeInfo object from an HttpURLConnection.
	 * @param uc HTTP connection
	 * @return CxCartridgeInfo object
	 */
	public static final CxCartridgeInfo create(HttpURLConnection uc)
	{
		String value = null;
		CxCartridgeInfo info = new CxCartridgeInfo();
		Properties prop = info.getProperties();

		try
		{	
			prop.setProperty(HTTP_RESPONSE_CODE, String.valueOf(uc.getResponseCode()));
			if ((value = uc.getResponseMessage()) != null)
				prop.setProperty(HTTP_RESPONSE_MSG, value);
		}
		catch (IOException io) { }

		if ((value = uc.getHeaderField(HDR_CARTRIDGE_OFFSET)) != null)
			prop.setProperty(CX_CARTRIDGE_OFFSET, value);

		if ((value = uc.getHeaderField(HDR_CARTRIDGE_ID)) != null)
			prop.setProperty(CX_CARTRIDGE_ID, value);

		if ((value = uc.getHeaderField(HDR_CARTRIDGE_SESSION)) != null)
			prop.setProperty(CX_CARTRIDGE_SESSION, value);

		if ((value = uc.getHeaderField(HDR_CARTRIDGE_PUBLISHER_NAME)) != null)
			prop.setProperty(CX_CARTRIDGE_PUBLISHER_NAME, value);

		if ((value = uc.getHeaderField(HDR_CARTRIDGE_SUPPORT_INSTRUCTION)) != null)
			prop.setProperty(CX_CARTRIDGE_SUPPORT_INSTRUCTION, value);

		if ((value = uc.getHeaderField(HDR_CARTRIDGE_TITLE)) != null)
			prop.setProperty(CX_CARTRIDGE_TITLE, value);

		return info;
	}

	/**
	 * Creates a CxCartridgeInfo object from a Cartridge object.
	 * @param cart Cartridge object
	 * @return CxCartridgeInfo object
	 */
	public static final CxCartridgeInfo create(Cartridge cart)
	{
		CxCartridgeInfo info = new CxCartridgeInfo();
		Properties prop = info.getProperties();

		prop.setProperty(CX_CARTRIDGE_ID, cart.getIdentifier());
		prop.setProperty(CX_CARTRIDGE_PUBLISHER_NAME, cart.getPublisherName());
		prop.setProperty(CX_CARTRIDGE_TITLE, cart.getTitle());

		return info;
	}
	
	/**
	 * Loads new CxCartridgeInfo object from the cartridge info file.
	 * @param packageDir Package directory
	 * @return CxCartridgeInfo object or null if the file does not exist
	 */
	public static final CxCartridgeInfo load(File packageDir) throws IOException
	{
		File file = new File(packageDir, CARTRIDGE_INFO_FILE_NAME);
		
		if (file.exists())
		{
			CxCartridgeInfo info = new CxCartridgeInfo();
			Properties prop = info.getProperties();
			FileInputStream fis = null;

			try
			{
				fis = new FileInputStream(file);
				prop.load(fis);
			}
			finally
			{
				if (fis != null)
					fis.close();
			}
			return info;
		}
	
		return null;
	}
	
	/**
	 * Stores CxCartridgeInfo object to the cartridge info file and closes the file.
	 * @param cxCartridgeInfo CxCartridgeInfo object
	 * @param packageDir Package directory
	 */
	public static final void store(CxCartridgeInfo cxCartridgeInfo, File packageDir) throws IOException
	{
		FileOutputStream fos = null;

		try
		{
			File file = new File(packageDir, CARTRIDGE_INFO_FILE_NAME);
			fos = new FileOutputStream(file);
			cxCartridgeInfo.getProperties().store(fos, FILE_HEADER);
		}
		finally
		{
			if (fos != null)
				fos.close();
		}
	}

	/**
	 * Gets a property value.
	 * @param key Property key
	 * @return Property value
	 */
	public String getProperty(String key)
	{
		return _prop.getProperty(key);
	}

  	/**
  	 * Gets properties.
  	 * @return Properties object
  	 */
	public Properties getProperties()
	{
		return _prop;
	}

	/**
	 * Gets properties string.
	 * @return Properties string
	 */
  	public String toString()
  	{
 		return _prop.toString();
  	}
}
