package blackboard.apps.cx.cartridge;

import blackboard.apps.cx.util.CxUtil;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class to construct download URL based upon input parameters.
 */
public class DownloadUrl
{
	// constants
	private static final String SERVER_URL_KEY = "validation_server";
	public static final String PROTOCOL = "http";
	public static final String FILE = "/cgi-bin/bbcart";
	public static final String OFFSET_KEY = "ofs";
	public static final String SESSION_ID_KEY = "sid";
	public static final String PIN_KEY = "pin";
	public static final String MD5_KEY = "md5hash";
	public static final String LOCAL_FILE_KEY = "localfile";
	public static final String MD5_ENCODING = "UTF-8";

	// class fields
	private URL _rootUrl = null;
	private URL _url = null;
	private String _sessionId = null;
	private String _strMd5 = null;
	private File _localFile = null;
	private String _query = null;
	private long _offset = 0L;

	/**
	 * Constructs Download URL.
	 * @param downloadKey session id
	 * @throws CartridgeDownloadException Unable to construct download URL
	 */
	public DownloadUrl(String downloadKey) throws CartridgeDownloadException
	{
		this(downloadKey, null);
	}

	/**
	 * Constructs Download URL.
	 * @param downloadKey session id
	 * @param localFile localfile
	 * @throws CartridgeDownloadException Unable to construct download URL
	 */
	public DownloadUrl(String downloadKey, File localFile) throws CartridgeDownloadException
	{
		if (downloadKey != null)
			_sessionId = downloadKey;
		else
		{
			String message = CxUtil.getBundle().getString("downloadurl.no.session.id");
			throw new CartridgeDownloadException(message);
		}

		if (localFile != null)
		{
			try
			{
				_strMd5 = calcMd5Hash(localFile);
				_localFile = localFile;
			}
			catch (FileNotFoundException fnf)
			{
				String message = CxUtil.getBundle().getString("downloadurl.no.local.cart.found");
				throw new CartridgeDownloadException(message, fnf);
			}
			catch (Exception e)
			{
				String message = CxUtil.getBundle().getString("downloadurl.unable.create.md5");
				throw new CartridgeDownloadException(message, e);
			}
		}
		String url = "";
		try
		{
			url = lookupValidationServer();
			_rootUrl = new URL(PROTOCOL, url, FILE);
			parseQueryString();
			String strQuery = getQueryString();
			_url = new URL(PROTOCOL, url, FILE + "?" + strQuery);
		}
		catch (PersistenceException pe)
		{
			String message = CxUtil.getBundle().getString("downloadurl.validation.server.not.found");
			throw new CartridgeDownloadException(message, pe);
		}
		catch (MalformedURLException m)
		{
			String message = CxUtil.getBundle().getString("downloadurl.invalid.validation.server", url);
			throw new CartridgeDownloadException(message, m);
		}
	}

	/** retrieve the validation server */
	public static String lookupValidationServer() throws PersistenceException
	{
		BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
		SystemRegistryEntryDbLoader regLoader =
				(SystemRegistryEntryDbLoader)pm.getLoader("SystemRegistryEntryDbLoader");
		SystemRegistryEntry entry = regLoader.loadByKey(SERVER_URL_KEY);
		return entry.getValue();
	}

	/**
	 * Sets offset.
	 * @param val offset
	 * @throws CartridgeDownloadException Offset error or unable to create URL
	 */
	public void setOffset(long val) throws CartridgeDownloadException
	{
		_offset = val;		
		parseQueryString();
		String newUrl = _rootUrl.toExternalForm() + "?" + getQueryString();
		try
		{
			_url = new URL(newUrl);
		}
		catch (MalformedURLException m)
		{
			String message = CxUtil.getBundle().getString("downloadurl.invalid.url", newUrl);
			throw new CartridgeDownloadException(message, m);
		}
	}

	/**
	 * Gets offset.
	 * @return offset
	 */
	public long getOffset()
	{
		return _offset;
	}

	/**
	 * Gets download URL.
	 * @return URL
	 */
	public URL getUrl()
	{
		return _url;
	}

	/**
	 * Gets query string.
	 * @return query string
	 * @throws CartridgeDownloadException Query string error
	 */
	public String getQueryString() throws CartridgeDownloadException
	{
		return _query;
	}

	/**
	 * Sets MD5 hash.
	 * @param strMd5 MD5 hash
	 */
	private void setMd5Hash(String strMd5)
	{
		_strMd5 = strMd5;
	}

	/**
	 * Calculates an MD5 hash of the given file contents.
	 * @param localFile Local file
	 * @return MD5 hash
	 * @throws FileNotFoundException File not found
	 * @throws UnsupportedEncodingException Encoding not supported
	 * @throws IOException I/O error
	 * @throws NoSuchAlgorithmException Not an MD5 algorithm
	 */
	private String calcMd5Hash(File localFile)
		throws FileNotFoundException, UnsupportedEncodingException, IOException, NoSuchAlgorithmException
	{
		// use a BufferedInputStream wrapped around a FileInputStream
		FileInputStream fis = new FileInputStream(localFile);
		BufferedInputStream bis = new BufferedInputStream(fis);
		
		// create a message digest
		MessageDigest md = MessageDigest.getInstance("MD5");
		
		// wrap the message digest around a DigestInputStream
		DigestInputStream dis = new DigestInputStream(bis, md);
		
		// read the input stream
		try
		{
			byte[] buffer = new byte[8192];
			while (dis.read(buffer) != -1)
				;
		}
		finally
		{
			dis.close();
		}
		
		// return the hash value as a string
		return new String(md.digest(), MD5_ENCODING);
	}

	/**
	 * Parses query string.
	 * @throws CartridgeDownloadException Parse error
	 */
	private void parseQueryString() throws CartridgeDownloadException
	{
		StringBuffer strBuf = new StringBuffer();
		
		try
		{
			if (_sessionId != null && _sessionId.length() > 0)
			{
				strBuf.append(URLEncoder.encode(SESSION_ID_KEY, MD5_ENCODING) + "=");
				strBuf.append(URLEncoder.encode(_sessionId, MD5_ENCODING));
			}
			else
			{
				String message = CxUtil.getBundle().getString("downloadurl.no.session.id");
				throw new CartridgeDownloadException(message);
			}

			if (_strMd5 != null && _strMd5.length() > 0)
			{
				strBuf.append("&" + URLEncoder.encode(MD5_KEY, MD5_ENCODING) + "=");
				strBuf.append(URLEncoder.encode(_strMd5, MD5_ENCODING));
			}
			
			if (_offset > 0)
			{
				strBuf.append("&" + URLEncoder.encode(OFFSET_KEY, MD5_ENCODING) + "=");
				strBuf.append(String.valueOf(_offset));
			}
		}
		catch (UnsupportedEncodingException uee)
		{
			String message = CxUtil.getBundle().getString("downloadurl.unable.build.query");
			throw new CartridgeDownloadException(message, uee);
		}
		
		_query = strBuf.toString();
	}
}
