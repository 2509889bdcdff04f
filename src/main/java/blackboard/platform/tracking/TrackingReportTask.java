/*
 * Builds a product tracking report as an XML document, posts it to a stats server over a
 * hand-written HTTP/1.0 request on port 80, and saves the same document as tracking.xml under the
 * logs/system-info directory of the installation. The constructor does one-time setup. It borrows
 * the first installation's context to read the reg_server host from the system registry, builds
 * the post URL and creates the directory, and it only logs failures, leaving those fields null.
 * run persists a Product and hands the document to doSocketUpload. Post failures are logged at
 * debug level, and the file save runs in a finally block, so it happens whether or not the post
 * succeeded.
 */
package blackboard.platform.tracking;

import blackboard.persist.XmlContainer;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.ContextManager;
import blackboard.platform.impl.services.task.BbTimerTask;
import blackboard.platform.impl.services.task.TaskDescriptor;
import blackboard.platform.log.LogService;
import blackboard.platform.tracking.data.Product;
import blackboard.platform.tracking.persist.ProductXmlPersister;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.xml.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

import org.w3c.dom.Document;

public class TrackingReportTask
    extends BbTimerTask
{

    /**
     * Path appended directly after the host name to form the post URL.
     */
    private static final String BB_DEFAULT_STATS_PAGE = "/bin/6stats/post_stats.pl";

    private static final String DEFAULT_TRACKING_FILENAME = "tracking.xml";

    /**
     * Only this many leading characters of the server response are kept for log and exception
     * messages.
     */
    private static final int DEFAULT_NUM_RESPONSE_CHARS = 30;

    /**
     * Sixty seconds; a read that waits longer throws and the post counts as failed.
     */
    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 60 * 1000;

    private LogService _log;

    private VirtualInstallationManager _vMgr;

    private ContextManager _cMgr;

    /**
     * _postToUrl, _hostName and _systemInfoDirName stay null if constructor setup fails before
     * they are assigned.
     */
    private URL _postToUrl = null;

    private String _hostName = null;

    private String _statsPage = null;
    
    private String _systemInfoDirName = null;
    
    
    public TrackingReportTask()
    {
        this._log = (LogService)
            BbServiceManager.safeLookupService(LogService.class);
        this._vMgr = (VirtualInstallationManager)
            BbServiceManager.safeLookupService(VirtualInstallationManager.class);
        this._cMgr = (ContextManager)
            BbServiceManager.safeLookupService(ContextManager.class);
        try
        {
            // A context is needed so the registry loader reads the first installation's database;
            // an empty installation list throws IndexOutOfBoundsException, which the catch below
            // logs.
            this._cMgr.setContext((VirtualInstallation) this._vMgr.getAllVirtualInstallations()
                .get(0));
            // host name of the stats server comes from the system registry
            _hostName = SystemRegistryEntryDbLoader.Default.getInstance().loadByKey(
                "reg_server").getValue();
            // An empty host stops the rest of setup, so the URL and directory name are never set.
            if (_hostName == null || _hostName.length() == 0)
            {
                throw new Exception("No entry found for 'reg_server' in system_registry table.");
            }
            
            _statsPage = BB_DEFAULT_STATS_PAGE;
            if (_statsPage == null || _statsPage.length() == 0)
            {
                throw new Exception("Unable to find URI for the stats page.");
            }
            this._postToUrl = new URL("http://" + _hostName + _statsPage);
            ConfigurationService cfgSvc = 
                BbServiceManager.getConfigurationService();
            File blackboardDir = cfgSvc.getBlackboardDir();
            File logsDir = new File(blackboardDir, "logs");
            File systemInfoDir = new File(logsDir, "system-info");
            if (! systemInfoDir.exists())
            {
                // The result of mkdirs is not checked here; doSocketUpload tries to create the
                // directory again before saving.
                systemInfoDir.mkdirs();
            }
            _systemInfoDirName = systemInfoDir.getAbsoluteFile().toString();
        }
        catch (Exception e)
        {
            BbServiceManager.getLogService().logError("Unable to discover the URL for posting "
                + "tracking information: " + e.getMessage(), e);
        }
        finally
        {
            // The borrowed context is released whether or not setup succeeded.
            if (this._cMgr != null)
            {
                this._cMgr.releaseContext();
            }
        }
    }

    /**
     * Reads the task properties but keeps nothing from them.
     */
    public void init(TaskDescriptor taskDescriptor)
    {
        taskDescriptor.getTaskProperties();
    }

    /**
     * Marshalls the product tracking report into XML and posts it to the
     * stats server using HTTP-POST.
     * 
     * After the POST attempt, whether it succeeded or not, the XML document is
     * written to tracking.xml in the system-info directory under the logs
     * directory of the server installation.
     */
    public void run()
    {
        try
        {
            BbServiceManager.getLogService()
                .logInfo("Execution application task: { Doing HTTP-POST of system tracking report XML doc "
                    + " to " + this._postToUrl + " }");
            Product product = new Product();
            ProductXmlPersister persister = (ProductXmlPersister) BbServiceManager
                .getPersistenceService().getXmlPersistenceManager().getPersister(
                    "ProductXmlPersister", XmlContainer.BB6X_APPVERSION);
            Document doc = XmlUtil.buildDocument();

            // The element returned by the persister becomes the document root.
            doc.appendChild(persister.persist(product, doc));
            doHttpPostUpload(doc);
        }
        catch (Throwable t)
        {
            this._log.logError("Error in attempting to POST tracking report to server "
                + this._postToUrl, t);
        }
    }

    /**
     * @param doc
     */
    private void doHttpPostUpload(Document doc)
    {
        doSocketUpload(doc);
    }

    /**
     * @param doc
     */
    private void doSocketUpload(Document doc)
    {
        Socket socket = null;
        OutputStream sockOut = null;
        InputStream sockIn = null;
        String crlf = "\r\n";
        long docLength = 0;
        try
        {
            // Rechecked here because a failed constructor leaves these fields unset.
            if (this._hostName == null || this._hostName.length() == 0)
            {
                throw new Exception("Cannot proceed.  The tracking report task "
                    + "cannot find the host name for the stats server.");
            }
            if (this._statsPage == null || this._statsPage.length() == 0)
            {
                throw new Exception("Cannot proceed.  The tracking report task "
                    + "cannot find the URI for the script running on the stats server.");
            }
            String docString = XmlUtil.createStringFromDoc(doc);
            // Content-Length must count bytes, not characters, so the body is encoded once with
            // ISO-8859-1 and its length taken from the byte array. Characters outside Latin-1 are
            // replaced during encoding rather than causing an error.
            byte[] docBytes = docString.getBytes("ISO-8859-1");
            docLength = docBytes.length;
            BbServiceManager.getLogService().logDebug(
                "*** XML doc as " + docLength + " byte string: " + docString);

            // The port is fixed at 80 whatever the URL field holds.
            socket = new Socket(this._hostName, 80);
            // A server that keeps the connection open ends the read with a timeout.
            socket.setSoTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
            sockOut = socket.getOutputStream();
            sockIn = socket.getInputStream();

            sockOut.write(("POST " + this._statsPage + " HTTP/1.0" + crlf).getBytes());
            sockOut.write(("CACHE-CONTROL: no-cache" + crlf).getBytes());
            sockOut.write(("Content-Type: application/octet-stream " + crlf).getBytes());
            sockOut.write(("Content-Length: " + docLength + crlf).getBytes());
            // The blank line ends the headers, so the XML bytes that follow form the entity body.
            sockOut.write(crlf.getBytes());
            sockOut.flush();
            BbServiceManager.getLogService().logDebug(
                "*** Request headers written to socket output stream.");

            sockOut.write(docBytes);
            BbServiceManager.getLogService().logDebug(
                "*** Entity body (XML doc bytes) written to socket output stream.");
            sockOut.flush();

            ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int maxBytes = buf.length;
            int totalBytesReceived = 0;
            int bytesRead = 0;
            // The loop stops at end of stream or once at least 1024 bytes have arrived. Reads of
            // 600 and 600 bytes give 1200 bytes, and then it stops.
            while ((totalBytesReceived < maxBytes) && ((bytesRead = sockIn.read(buf)) != -1))
            {
                responseBytes.write(buf, 0, bytesRead);
                totalBytesReceived += bytesRead;
            }
            String responseString = responseBytes.toString();
            int responseLength = responseString.length();
            // Caps the summary at 30 characters: a 12-character response stays whole, while a
            // 200-character one is cut to its first 30.
            int endIndex = (responseLength > DEFAULT_NUM_RESPONSE_CHARS ? DEFAULT_NUM_RESPONSE_CHARS
                : responseLength);
            String responseSummary = responseString.substring(0, endIndex);
            // Success only requires "RECEIVED OK" to appear somewhere in the received bytes; any
            // other response, such as an error page, is thrown with its summary as the message.
            if (responseString.indexOf("RECEIVED OK") == -1)
            {
                // 404 etc
                throw new Exception(responseSummary);
            }
            BbServiceManager.getLogService().logDebug(
                "Successful POST to " + this._postToUrl + " : " + responseSummary);
        }
        catch (Throwable t)
        {
            BbServiceManager.getLogService().logDebug(
                "Failed POST to " + this._postToUrl, t);
        } finally {

          try
          {
           try
           {
            // The report is saved from the finally block, so a copy is kept even when the post
            // failed.
            File targetDir = new File(_systemInfoDirName);
            if (! targetDir.exists())
            {
              targetDir.mkdirs();
            }
            // Checked again because mkdirs can fail, and in that case no file is written.
            if (targetDir.exists())
            {
                XmlUtil.createFileFromDoc(
                          String.valueOf(
                            new File(_systemInfoDirName, DEFAULT_TRACKING_FILENAME)),
                            doc);
                BbServiceManager.getLogService().logInfo(
                    "Saved system tracking report XML doc as file to dir: " + _systemInfoDirName);
            }
           }
           finally
           {
            // Streams are closed before the socket; an IOException from closing, or from writing
            // the file above, is caught and logged at info level.
            if (sockIn != null)
            {
                sockIn.close();
                sockIn = null;
            }
            if (sockOut != null)
            {
                sockOut.close();
                sockIn = null;
            }
            if (socket != null)
            {
                socket.close();
                socket = null;
            }
           }
          } catch (IOException ie)
          {
              BbServiceManager.getLogService().logInfo(
                  "Problem getting rid of I/O resources after POST: ", ie);
          }
        }
    }
}
