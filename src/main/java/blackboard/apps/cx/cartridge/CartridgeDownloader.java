package blackboard.apps.cx.cartridge;

import blackboard.apps.cx.util.CxUtil;
import blackboard.base.InitializationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.util.ZipUtil;

import com.melnofen.util.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipFile;

/**
 * This class retrieves a requested cartridge from the Blackboard Web site,
 * downloading the .zip file to a target directory on the tomcat server.
 * A report can be sent back to Blackboard detailing the status of the download.
 **/
public class CartridgeDownloader {

	private static final String ENCODING = "UTF-8";
	private static final String MD5_ENCODING = "UTF-8";
	private static final String BOUNDARY = "=[BbRocks_fa58cc701ac51d415e9200600832de87]=--";
	private static final String HTML_BR = "";

	// the client string identifying itself when sending an http request
	// to Blackboard. It provides information on the library in use,
	// the license, and assorted other information.
	private static String USER_AGENT = null;
	
	//
	// These values control how often we check to see if a connection is
	// 'alive'. A connection is not considered alive if less than
	// _fileSizeDelta chunk size is downloaded in a file at the end of
	// every _timeDelta minutes. A connection that is not alive is
	// dropped and the download is retried.
	//
	// The _maxRetries value is the max number of times we will attempt to
	// retry a connection after a given connection is dropped.
	//
	private long _startTime;
	private int _retries;
	private static final long TIME_DELTA = 2;		// 2 minutes
	private static final long FILE_SIZE_DELTA = 20;	// 20 k download size transferred at _timeDelta minutes
	private static final long TOTAL_TIME = 86400;
	private static final int MAX_RETRIES = 10;		// 10 attempts
	private static final int MINUTES_TO_MILLIS = 60000;	// 60 * 1,000 millis

	private Timer _timer;
	private TimerTask _checkDownload;
	private ActiveConnection _isActiveConnection;
	private long _timeDelta = TIME_DELTA;
	private long _fileSizeDelta = FILE_SIZE_DELTA;
	private long _totalTime = TOTAL_TIME;
	private int _maxRetries = MAX_RETRIES;

	// a default means the value was not set.
	private boolean _isFileNotFound = false;
	private int _respCode = -1;
	private String _respMsg = null;

	private String _sid;
	private File _localReferenceFile;
	private File _cartridgeDir;
	private File _cartridgeFile;
	private CxCartridgeInfo _cInfo;
	private DownloadUrl _downloadUrl;
	private Status _status;

	private LogService _logService;
	private BbResourceBundle _bundle = null;
	
	static Class logServiceClass;
	static Class fileSystemServiceClass;

	//Initialize the USER_AGENT string using the various library values
	//in the system registry.
	static{
		try{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			SystemRegistryEntryDbLoader regLoader = (SystemRegistryEntryDbLoader)pm.getLoader("SystemRegistryEntryDbLoader");
			SystemRegistryEntry vEntry = regLoader.loadByKey("library_version");
				String library_version = vEntry.getValue();

			SystemRegistryEntry lEntry = regLoader.loadByKey("license_type");
				String license_type = lEntry.getValue();

			SystemRegistryEntry rEntry = regLoader.loadByKey("release_number");
				String release_number = rEntry.getValue();

			SystemRegistryEntry dEntry = regLoader.loadByKey("db_schema_version");
				String db_schema_version = dEntry.getValue();

			StringBuffer ua = new StringBuffer();
			ua.append("Blackboard Cartridge System: ContentExchange");
			ua.append(" library_version: ").append(library_version);
			ua.append("; license_type: ").append(license_type);
			ua.append("; release_number: ").append(release_number);
			ua.append("; db_schema_version: ").append(db_schema_version);
			USER_AGENT = ua.toString();
		}
		catch(PersistenceException pe){
			USER_AGENT = "Blackboard Cartridge System: ContentExchange";
		}
	}

	/**
	 * A private constructor which prepares for download and stores default
	 * values for download abort values.
	 *
	 * @param downloadKey The download key that identifies the cartridge.
	 * @param cartridgeDir The directory on the Blackboard Web server to download the cartridge.
	 * @param localReferenceFile The file on the local hard drive which identifies this server.
	 * @exception CartridgeDownloadException An exception occurred while trying to download the cartridge.
	 */
	private CartridgeDownloader( String downloadKey, File cartridgeDir, File localReferenceFile ) throws CartridgeDownloadException {

		_sid = downloadKey;
		_localReferenceFile = localReferenceFile;
		_cartridgeDir = cartridgeDir;

		_isActiveConnection = new ActiveConnection( true );

		_logService = (LogService)BbServiceManager.safeLookupService( logServiceClass == null ? (logServiceClass = loadClass("blackboard.platform.log.LogService")) : logServiceClass );

		_bundle = CxUtil.getBundle();

		// find a destination directory and file for writing the .zip to:
		try{
			FileSystemService service = (FileSystemService)BbServiceManager.lookupService( fileSystemServiceClass == null ? (fileSystemServiceClass = loadClass("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);
			File tmpDir = new File( service.getRecycleDirectory(), "cartridges" );

			if (!tmpDir.exists())
				tmpDir.mkdirs();

			_cartridgeFile = new File( tmpDir, _sid + ".zip" );
		}
		catch(FileSystemException fse){
			String str = _bundle.getString( "cartridgedownloader.file.service.not.found" );
			throw new CartridgeDownloadException( "" + str, fse );
		}
		catch( BbServiceException bse ){
			String str = _bundle.getString( "cartridgedownloader.service.manager.not.found" );
			throw new CartridgeDownloadException( "" + str, bse );
		}
		catch( InitializationException ie ){
			String str = _bundle.getString( "cartridgedownloader.file.service.not.init" );
			throw new CartridgeDownloadException( "" + str, ie );
		}

		_downloadUrl = new DownloadUrl( downloadKey, localReferenceFile );

		boolean isLocalFile = false;
		if( localReferenceFile != null )
			isLocalFile = true;

		_status = new Status( downloadKey, isLocalFile );

		Status.Code statCode = _status.getCode();
		// the status code must be 'PENDING' or 'FAILED_DO_NOT_RETRY'.
		if( !(statCode == Status.Code.PENDING ||
			statCode == Status.Code.FAILED_DO_NOT_RETRY) ){

			Object[] args = {downloadKey};
			StringBuffer msg = new StringBuffer();
			msg.append( _bundle.getString( "cartridgedownloader.downloadkey.notvalid", args ) );
			if( statCode == Status.Code.IN_PROGRESS ||
				statCode == Status.Code.FAILED_RETRY ||
				statCode == Status.Code.PROCESSING_CARTRIDGE ){
				msg.append( _bundle.getString( "cartridgedownloader.simultaneous.notpermitted" ) );
			}
			else if( statCode == Status.Code.COMPLETE ){
				msg.append( _bundle.getString( "cartridgedownloader.already.downloaded" ) );
			}
			else if( statCode == Status.Code.FAILED_FATAL ){
				msg.append( _bundle.getString( "cartridgedownloader.earlierdownload.failed" ) );
			}
			throw new CartridgeDownloadException( msg.toString() );
		}

		_startTime = System.currentTimeMillis();
		_retries = 0;
	}	// CartridgeDownloader()

	
	/**
	 * The public interface for the CartridgeDownloader. It takes the 
	 * required parameters and creates a CartridgeDownloader instance.
	 * It then returns a status object which can be used to determine
	 * if the download process ultimately executed successfully or if
	 * any warnings occurred.
	 * 
	 * It uses all defaults which can be overriden by calling the 
	 * alternate download method that takes additional parameters.
	 * 
	 * @param downloadKey The download key that identifies the cartridge.
	 * @param cartridgeDir The directory on the Blackboard Web server to download the cartridge.
	 * @return Status The status of the download.
	 * @exception CartridgeDownloadException An exception occurred while trying to download the cartridge.
	 */
	public static Status download( String downloadKey, File cartridgeDir ) throws CartridgeDownloadException {

		return download( downloadKey, cartridgeDir, null );
	}		// download()


	/**
	 * The public interface for the CartridgeDownloader. It takes the 
	 * required parameters and creates a CartridgeDownloader instance.
	 * It then returns a status object which can be used to determine
	 * if the download process ultimately executed successfully or if
	 * any warnings occurred.
	 * 
	 * It uses all defaults which can be overriden by calling the 
	 * alternate download method that takes additional parameters.
	 * 
	 * @param downloadKey The download key that identifies the cartridge.
	 * @param cartridgeDir The directory on the Blackboard Web server to download the cartridge.
	 * @param localReferenceFile The file on the local hard drive which identifies this server.
	 * @return Status The status of the download.
	 * @exception CartridgeDownloadException An exception occurred while trying to download the cartridge.
	 */
	public static Status download( String downloadKey, File cartridgeDir, File localReferenceFile ) throws CartridgeDownloadException {

		CartridgeDownloader arch = new CartridgeDownloader( downloadKey, cartridgeDir, localReferenceFile );

		return arch.downloadCartridge();
	}		// download()


	/**
	 * The public interface for the CartridgeDownloader. It takes the 
	 * required parameters and creates a CartridgeDownloader instance.
	 * It then returns a status object which can be used to determine
	 * if the download process ultimately executed successfully or if
	 * any warnings occurred.
	 * 
	 * It sets the timer values in order to control abort values
	 * 
	 * 
	 * @param downloadKey The download key that identifies the cartridge.
	 * @param cartridgeDir The directory on the Blackboard Web server to download the cartridge.
	 * @param localReferenceFile The file on the local hard drive which identifies this server.
	 * @param timeDelta The amount of time between success checks.
	 * @param totalTime The total amount of time for the entire download to execute.
	 * @param fileSizeDelta The amount in kb that must be downloaded between success checks.
	 * @param maxRetries The maximum number of times we will retry our download.
	 * @return Status The status of the download.
	 * @exception CartridgeDownloadException An exception occurred while trying to download the cartridge.
	 */
	public static Status download( String downloadKey, File cartridgeDir, File localReferenceFile, long timeDelta, long totalTime, long fileSizeDelta, int maxRetries ) throws CartridgeDownloadException {

		CartridgeDownloader arch = new CartridgeDownloader( downloadKey, cartridgeDir, localReferenceFile );

		arch.setTimeoutConditions( timeDelta, totalTime, fileSizeDelta, maxRetries );

		return arch.downloadCartridge();
	}		// download()


	/**
	 * Sends the ultimate status of the download back to the
	 * Blackboard server. Incorporates the HTTP response code
	 * which identifies the general status of a request.
	 * 
	 *	NOTE:
	 *
	 *	http response codes (from the MIME specification).
	 *         200            "OK".                                 300         "code in 'Location' tag".
	 *         400            "Bad Request".                        401         "Unauthorized".
	 *         403            "Forbidden".                          404         "Not found".
	 *         407            "Proxy Authentication Required".      408         "Request Timeout".
	 *         409            "Conflict".                           410         "Gone".
	 *         411            "Length Required".                    412         "Precondition Failed".
	 *         413            "Request Entity Too Large".           414         "Request URI Too Large".
	 *         415            "Unsupported Media Type".             416         (?)
	 *         500            "Internal Server Error".              501         "Not Implemented".
	 *         502            "Bad Gateway".                        503         "Service Unavailable".
	 *         504            "Gateway Timeout".                    505         "HTTP Version Not Supported". 
	 *         600            Blackboard return code for "Download Aborted".
	 *
	 * @param strSid The download key that identifies the cartridge.
	 * @param nStatus The response code identifying the general status of this request.
	 * @param strLog The specific message for this request.
	 */
	public static void report( String strSid, int nStatus, String strLog ){

		LogService logService = (LogService)BbServiceManager.safeLookupService( logServiceClass == null ? (logServiceClass = loadClass("blackboard.platform.log.LogService")) : logServiceClass );

		logService.logDebug( "report back to validation server..." );

		OutputStream ostream = null;
		try{

			String hostName = DownloadUrl.lookupValidationServer();
			InetAddress address = InetAddress.getByName(hostName);
			int port = 80;
			Socket connection = new Socket(address, port);
			ostream = connection.getOutputStream();

			// build a 'multipart/form-data' content type.
			StringBuffer body = new StringBuffer();
			body.append(
				"--" + BOUNDARY + "\r\n" +
				"Content-Disposition: form-data; name=\"sid\"" + "\r\n" +
				"\r\n" +
				strSid + "\r\n" );
			body.append(
				"--" + BOUNDARY + "\r\n" +
				"Content-Disposition: form-data; name=\"status\"" + "\r\n" +
				"\r\n" +
				String.valueOf( nStatus ) + "\r\n" );
			body.append(
				"--" + BOUNDARY + "\r\n" +
				"Content-Disposition: form-data; name=\"log\"" + "\r\n" +
				"Content-type: text/plain; charset=utf-8" + "\r\n" +
				"Content-transfer-encoding: 8bit" + "\r\n" +
				"\r\n" +
				strLog + "\r\n" );
			body.append( "--" + BOUNDARY + "\r\n" );

			int len = Utilities.getUTF8( body.toString() ).length;

			String xmit = "POST /cgi-bin/bbok HTTP/1.1" + "\r\n" + "Host: " + hostName + "\r\n" +
				"MIME-Version: 1.0" + "\r\n" +
				( ( USER_AGENT == null ) ? "" : "User-Agent: " + USER_AGENT + "\r\n" ) +
				"Content-type: multipart/form-data; boundary=\"" + BOUNDARY + "\"; charset=utf-8" + "\r\n" +
				"Content-length: " + len + "\r\n" +
				"\r\n" + body;

			ostream.write( Utilities.getUTF8( xmit ) );
			ostream.flush();
		}
		catch( PersistenceException pe ){ // sending back a report is a best-effort call
		}
		catch( IOException io ){          // sending back a report is a best-effort call
		}
		finally{
			close(ostream);
		}

		logService.logDebug( "|| END ||" );
	}		// report()


	/**
	 *      Given a valid PIN, query the Blackboard Website and
	 *      obtain a valid SID that can be used to retrieve a cartridge file.
	 *
	 *      @return the valid SID, or null if the server sent none.
	 *      @exception CartridgeDownloadException If a problem can be detected.
	 */
	public static String getSid( String pin ) throws CartridgeDownloadException {
		URL url = null;
		try{
			String host = DownloadUrl.lookupValidationServer();
			url = new URL( "http", host, "/cgi-bin/bbcart" ); 

			return getSid( url, pin );
		}
		catch(PersistenceException pe){
			String str = CxUtil.getBundle().getString( "cartridgedownloader.no.validation.server" );
			throw new CartridgeDownloadException( str, pe );
		}
		catch( MalformedURLException m ){
			String str = CxUtil.getBundle().getString( "cartridgedownloader.invalid.validation.server", url.toString() );
			throw new CartridgeDownloadException( str, m );
		}
	}


	/**
	 *      Given a valid PIN, query the Blackboard Website and
	 *      obtain a valid SID that can be used to retrieve a cartridge file.
	 *
	 *      @param url the URL of the server to interrogate
	 *      @param pin the PIN to get the SID for
	 *      @return the valid SID, or null if the server sent none.
	 *      @exception CartridgeDownloadException If a problem can be detected.
	 */
	public static String getSid( URL url, String pin ) throws CartridgeDownloadException {

		OutputStreamWriter out = null;
		HttpURLConnection uc = null;
		String val = null;
		try{
			uc = (HttpURLConnection)url.openConnection();
			uc.setRequestProperty( "User-Agent", USER_AGENT );
			uc.setDoOutput(true);
			OutputStream os = uc.getOutputStream();
			out = new OutputStreamWriter(os, ENCODING);
			out.write( "pin=" + pin );
			out.flush();
			int status = uc.getResponseCode();

			if( status != HttpURLConnection.HTTP_OK ){

				String str = CxUtil.getBundle().getString( "cartridgedownloader.sid.error" );
				throw new CartridgeDownloadException( str );
			}
			val = uc.getHeaderField( "X-Session" );

		}
		catch( IOException io ){

			String str = CxUtil.getBundle().getString( "cartridgedownloader.sid.error" );
			throw new CartridgeDownloadException( str, io );
		}
		finally{
			close( out );
		}
		return val;
	}


	/**
	 * Private setter for the timeout conditions
	 */
	private void setTimeoutConditions( long timeDelta, long totalTime, long fileSizeDelta, int maxRetries ){

		_timeDelta = timeDelta;
		_totalTime = totalTime;
		_fileSizeDelta = fileSizeDelta;
		_maxRetries = maxRetries;
	}	// setTimeoutConditions


	/**
	 * Controls the download operation and returns the status object of the download.
	 * 
	 * @return Status The status of the download.
	 * @exception CartridgeDownloadException An exception occurred while trying to download the cartridge.
	 */
	private Status downloadCartridge() throws CartridgeDownloadException{

		_logService.logDebug( "beginning download..." );

		if( _status.getCode() != Status.Code.COMPLETE ){
			try{
				HttpURLConnection uc = initRequest();
				processResponse( uc );
				unpackCartridge();
			}
			catch( CartridgeDownloadException cde ){
				
				try{
					_status.setCode( Status.Code.FAILED_DO_NOT_RETRY );
				}
				catch( PersistenceException pe ){
					_status.addWarning( _bundle.getString( "cartridgedownloader.statuscode.notupdated" ) );
				}
				throw new CartridgeDownloadException( _bundle.getString( "cartridgedownloader.download.failed" ), cde );
			}
		}
		return _status;
	}		// downloadCartridge()


	/**
	 * Sets up the HTTP connection and sends the requests to the Blackboard server.
	 * 
	 * @return HttpURLConnection The modified HttpURLConnection with the response and status codes.
	 * @exception CartridgeDownloadException An exception occurred while trying to download the cartridge.
	 */
	private HttpURLConnection initRequest() throws CartridgeDownloadException{

		OutputStreamWriter out = null;
		HttpURLConnection uc = null;

		try{

			_logService.logDebug( "initializing request..." );

			long offset = _cartridgeFile.length();

			_downloadUrl.setOffset( offset );	// we should resume download from the last point, so long as we didn't have an error.

			URL cUrl = _downloadUrl.getUrl();
			uc = (HttpURLConnection)cUrl.openConnection();
			uc.setRequestProperty( "User-Agent", USER_AGENT );

			// if the file was not found on the last cartridge download, attempt to get the status code
			// using a 'HEAD' request, since it doesn't matter at this point what kind of request we are using.
			if( _isFileNotFound ){
				_logService.logDebug( "getting status codes for 400 level error..." );
				uc.setRequestMethod( "HEAD" );
			}
			else{
				uc.setDoOutput(true);
				OutputStream os = uc.getOutputStream();
				out = new OutputStreamWriter(os, ENCODING);
				out.write( _downloadUrl.getQueryString() );
				out.flush();
			}
		}
		catch( IOException io ){
			if( !confirmRetry() || _isFileNotFound ){
				try{
					_status.setCode( Status.Code.FAILED_DO_NOT_RETRY );
				}
				catch( PersistenceException pe ){
					_status.addWarning( pe );
				}

				String str = _bundle.getString( "cartridgedownloader.network.error" );
				throw new CartridgeDownloadException( "" + str, io );
			}
			_retries = _retries + 1;
			close( out );
			try{
				_status.setCode( Status.Code.FAILED_RETRY );
			}
			catch( PersistenceException pe ){
				_status.addWarning( pe );
			}
			uc = initRequest();
		}
		finally{
			close( out );
		}

		_logService.logDebug( "request initialization complete..." );

		return uc;
	}		// initRequest()


	/**
	 * Processes the HttpURLConnection response, either downloading the cartridge file
	 * or providing messaging for a 40x class error.
	 * 
	 * @param uc HttpURLConnection The HttpURLConnection object used to establish a valid connection to the Blackboard server.
	 * @exception CartridgeDownloadException An exception occurred while trying to download the cartridge.
	 */
	private void processResponse( HttpURLConnection uc ) throws CartridgeDownloadException{

		_logService.logDebug( "processing response..." );

		try{
			_status.setCode( Status.Code.IN_PROGRESS );
		}
		catch( PersistenceException pe ){
			String str = _bundle.getString( "cartridgedownloader.inprogress.update.error" );
			throw new CartridgeDownloadException( "" + str, pe );
		}

		_timer = new Timer();

		RandomAccessFile rArchive = null;
		boolean isLocalValid = false;
		InputStream is = null;
		try{
			_respMsg = "";
			_respCode = -1;

			// if the file is a 40x status code, do NOT continue with
			// processing response.
			try{
				_respCode = uc.getResponseCode();
				_respMsg = uc.getResponseMessage();
				int contentLength = uc.getContentLength();

				if( _respCode == HttpURLConnection.HTTP_OK && contentLength == 0 )
					isLocalValid = true;
				is = uc.getInputStream();
			}
			catch( FileNotFoundException fnf ){

				_logService.logDebug( "the server returned a 400 level code, so closing process and re-initializing requests..." );

				// when the 400 level code is thrown, then we must create a new url connection.
				// set _isFileNotFound to be true, as we know the file is not found at this point.
				// processResponse must know that we are trying to resolve the status code and
				// not download the file.
				boolean isStatusRequested = _isFileNotFound;
				_isFileNotFound = true;

				close( is );
				close( rArchive );
				_timer.cancel();
				_timer = null;

				if( !isStatusRequested )
					processResponse( initRequest() );

				_logService.logDebug( "server returned: " + _respCode + _respMsg );

				_status.addWarning( _respCode + _respMsg );
				if( _respCode == HttpURLConnection.HTTP_PROXY_AUTH ||
    				    _respCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT ||
    				    _respCode == HttpURLConnection.HTTP_CONFLICT ||
    				    _respCode == HttpURLConnection.HTTP_GONE ||
    				    _respCode == HttpURLConnection.HTTP_LENGTH_REQUIRED ||
    				    _respCode == HttpURLConnection.HTTP_PRECON_FAILED ||
    				    _respCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE ||
    				    _respCode == HttpURLConnection.HTTP_REQ_TOO_LONG ||
    				    _respCode == HttpURLConnection.HTTP_UNSUPPORTED_TYPE ||
    				    _respCode == 416 ||
    				    _respCode == HttpURLConnection.HTTP_INTERNAL_ERROR ||
                         _respCode == 600 ){
    				throw new CartridgeDownloadException( "" + _respCode + ": " + _respMsg );
    			}

				throw new CartridgeDownloadException( "" + _respCode + ": " + _respMsg, fnf );
			}
			catch( IOException io2 ){
				_logService.logDebug( "There is a problem establishing the HttpURLConnection. ", io2 );
				String str = _bundle.getString( "cartridgedownloader.connection.error", _respMsg );
				throw new CartridgeDownloadException( "" + str, io2 );
			}


			// a 200 response without content, or a file that was not found,
			// is not downloaded.
			if( !isLocalValid && !_isFileNotFound ){

				_logService.logDebug( "begin downloading file..." );

				// create the CxCartridgeInfo object from the connection.
				_cInfo = CxCartridgeInfo.create( uc );

				// open the cartridge .zip in the temporary cartridge directory.
				try{
					_cartridgeFile.createNewFile();
					rArchive = new RandomAccessFile( _cartridgeFile, "rw" );
					long offSet = rArchive.length();

					// if the file exists, append.
					rArchive.seek( offSet );
				}
				catch( IOException io ){
					String msg = "Could not access cartridge file " + _cartridgeFile.getParent() + File.separator + _cartridgeFile.getName();
					_logService.logDebug( msg, io );
					throw new CartridgeDownloadException( msg, io );
				}

				try{
					_logService.logDebug( "initializing download timer..." );
					_timer.schedule( new DownloadTimer( _cartridgeFile, _isActiveConnection ), _timeDelta * MINUTES_TO_MILLIS, _timeDelta * MINUTES_TO_MILLIS );

					// set the value to true for the start of this activity.
					_isActiveConnection.isActive( true );
					int iBytesRead = 0;
					byte[] byteBuf = new byte[1024 * 10];
					while( _isActiveConnection.isActive() ){
						iBytesRead = is.read(byteBuf, 0, byteBuf.length);
						if( iBytesRead == -1 )
							break;
						rArchive.write( byteBuf, 0, iBytesRead );
					}

					if( _isActiveConnection.isActive() ){
						_logService.logDebug( "finished downloading at " + System.currentTimeMillis() );
						_logService.logDebug( "file " + _cartridgeFile.getAbsolutePath() + File.separator + _cartridgeFile.getName() + " size = " + _cartridgeFile.length() );
					}
					else{
						_logService.logDebug( "downloading stopped because of poor connection at " + System.currentTimeMillis() );
						_logService.logDebug( "file " + _cartridgeFile.getAbsolutePath() + File.separator + _cartridgeFile.getName() + " size = " + _cartridgeFile.length() );

					}

					if( !_isActiveConnection.isActive() ){
						String str = _bundle.getString( "cartridgedownloader.connection.hung" );
						throw new IOException( str );
					}
					return;
				}
				catch( IOException io ){
					if( !confirmRetry() ){
						String[] args = { _cInfo.getProperty( "cx.cartridge.id" ), String.valueOf( _retries ) };
						String str = _bundle.getString( "cartridgedownloader.download.failed.attempts", args );
						throw new CartridgeDownloadException( "" + str, io );
					}
					_retries = _retries + 1;
					_logService.logDebug( "trying to download it again, retries = " + _retries );
					close( is );
					close( rArchive );
					_timer.cancel();
					_timer = null;

					processResponse( initRequest() );
				}
			}
		}
		catch( CartridgeDownloadException cd ){
			try{
				_status.setCode( Status.Code.FAILED_DO_NOT_RETRY );
			}
			catch( PersistenceException pe ){
				_status.addWarning( _bundle.getString( "cartridgedownloader.statuscode.notupdated" ) );
			}
			String str = _bundle.getString( "cartridgedownloader.unrecoverable.download.error" );
			throw new CartridgeDownloadException( "" + str, cd );
		}
		finally{
			close( is );
			close( rArchive );
			if( _timer != null ){
				_timer.cancel();
				_timer = null;
			}
		}
	}		// processResponse()


	/**
	 * Once the cartridge file has been downloaded, it unzips it and removes the original zip file.
	 * 
	 * @exception CartridgeDownloadException An exception occurred while trying to download the cartridge.
	 */
	private void unpackCartridge() throws CartridgeDownloadException{

		_logService.logDebug( "download complete, unpacking cartridge..." );

		try{
			_status.setCode( Status.Code.PROCESSING_CARTRIDGE );
		}
		catch( PersistenceException pe ){
			_status.addWarning( pe );
		}

		ZipFile zip = null;
		try{
			if (!_cartridgeDir.exists())
				_cartridgeDir.mkdirs();

			ZipUtil.unzip(_cartridgeFile, _cartridgeDir);

			_logService.logDebug( "writing cartridge info property file..." );

			CxCartridgeInfo.store( _cInfo, _cartridgeDir );
		}
		catch( IOException io ){
			try{
				_status.setCode( Status.Code.FAILED_DO_NOT_RETRY );
			}
			catch( PersistenceException pe ){
				_status.addWarning( _bundle.getString( "cartridgedownloader.statuscode.notupdated.notunpacked" ) );
			}
			String str = _bundle.getString( "cartridgedownloader.unpack.error" );
			throw new CartridgeDownloadException( "" + str, io );
		}
		finally{
			close( zip );
		}

		_logService.logDebug( "deleting zip file..." );
		_cartridgeFile.delete();

		try{
			_status.setCode( Status.Code.COMPLETE );
		}
		catch( PersistenceException pe ){
			_status.addWarning( _bundle.getString( "cartridgedownloader.statuscode.notupdated.download.successful" ) );
		}
	}		// unpackCartridge()


	/**
	 * Convenience method that checks to see if the timeout values 
	 * for retry are valid.
	 * 
	 * @return boolean Valid or not.
	 */
	private boolean confirmRetry(){

		boolean isRetry = false;

		long timerDelta = System.currentTimeMillis() - _startTime;
		if( _retries < _maxRetries && timerDelta < _totalTime * MINUTES_TO_MILLIS )
			isRetry = true;

		return isRetry;
	}		// confirmRetry()


	/**
	 * Just cleanly closes any open stream, whether be reading or writing. 
	 * 
	 * @param obj The InputStream that needs to be closed cleanly.
	 */
	private static void close( InputStream obj ){

		if ( obj != null ){
			try{
				obj.close();
				obj = null;
			}
			catch(IOException io){}
		}
	}		// close()


	/**
	 * Just cleanly closes any open stream, whether be reading or writing. 
	 * 
	 * @param obj The OutputStreamWriter that needs to be closed cleanly.
	 */
	private static void close( OutputStreamWriter obj ){

		if ( obj != null ){
			try{
				obj.close();
				obj = null;
			}
			catch(IOException io){}
		}
	}		// close()


	/**
	 * Just cleanly closes any open stream, whether be reading or writing. 
	 * 
	 * @param obj The OutputStream that needs to be closed cleanly.
	 */
	private static void close( OutputStream obj ){

		if ( obj != null ){
			try{
				obj.close();
				obj = null;
			}
			catch(IOException io){}
		}
	}		// close()


	/**
	 * Just cleanly closes any open stream, whether be reading or writing. 
	 * 
	 * @param obj The ZipFile that needs to be closed cleanly.
	 */
	private static void close( ZipFile obj ){

		if ( obj != null ){
			try{
				obj.close();
				obj = null;
			}
			catch(IOException io){}
		}
	}		// close()


	/**
	 * Just cleanly closes any open stream, whether be reading or writing. 
	 * 
	 * @param obj The RandomAccessFile that needs to be closed cleanly.
	 */
	private static void close( RandomAccessFile obj ){

		if ( obj != null ){
			try{
				obj.close();
				obj = null;
			}
			catch(IOException io){}
		}
	}		// close()

	/*
	 * Dynamically loads the named class.
	 */
	static Class loadClass( String className ){
		try{
			return Class.forName( className );
		}
		catch( ClassNotFoundException e ){
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}	// loadClass()


	/** 
	 * A private class which provides functionality via a TimerTask to
	 * ensure that the cartridge download process has enough speed.
	 * If too little data arrives between checks, it marks the
	 * connection as inactive.
	 * 
	 */
	class DownloadTimer extends TimerTask{

		File _downloadFile;
		ActiveConnection _isActive;
		long _lastLength;

		public DownloadTimer( File downloadFile, ActiveConnection isActive ){
			_downloadFile = downloadFile;
			_isActive = isActive;
			_lastLength = downloadFile.length();

			_logService.logDebug( "initializing download timer... " );
			_logService.logDebug( "in order to qualify as a live connection, " + _fileSizeDelta + "kb must be downloaded every " + _timeDelta + 
				" minutes. If the connection fails, it will retry " + _maxRetries + " times. The entire file must be downloaded within " + 
				_totalTime + " minutes. You can override the default settings by passing them into the download method." );
		}		// DownloadTimer()

		/**
		 * The run method checks to see how much data has been downloaded for
		 * the specified amount of time.
		 */
		public void run(){

			_logService.logDebug( "running timer at " + System.currentTimeMillis() );
			long currentLength = _downloadFile.length();
			long amountDownloaded = currentLength - _lastLength;
			_logService.logDebug( "chunk downloaded = " + amountDownloaded );

			if( amountDownloaded >= ( _fileSizeDelta * 1000 ) ){
				_lastLength = currentLength;
			}	
			else{
				_isActive.isActive( false );
				_logService.logDebug( "connection is still active: " + _isActive );
			}
		}		// run()
	}	// class DownloadTimer


	/**
	 * Utility class which allows us to share a variable across different threads using
	 * the same context.
	 */
	class ActiveConnection {

		volatile boolean _isActive;

		/**
		 * Simply sets the initial value, whether true or false.
		 * 
		 */
		public ActiveConnection( boolean isActive ){
			_isActive = isActive;
		}		// ActiveConnection()


		/**
		 * Indicates whether the current connection is active or not.
		 * @return boolean True is the connection is active.
		 */
		public boolean isActive(){
			return _isActive;
		}		// isActive()


		/**
		 * Sets the current value of the connection.
		 * @param isActive The boolean value to set for the current connection.
		 */
		public void isActive( boolean isActive ){
			_isActive = isActive;
		}		// isActive()


		/**
		 * Overridden to provide a boolean representation of the variable.
		 * @return String
		 */
		public String toString(){
			return String.valueOf( _isActive );
		}		// toString()
	}	// class ActiveConnection	
}
