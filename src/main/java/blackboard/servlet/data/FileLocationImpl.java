/*
 * Base for objects that pair a server directory with the URL that serves the same files. The
 * constructor keeps the request and looks up the file system service. Subclasses, or a call to
 * createTempLocation, then fill _fileLoc and _webLoc. The getters return these fields unchanged,
 * and they stay null until filled. calculateEscapedUrl builds a full URL with a session MD5 prefix
 * for subclasses to use.
 */
package blackboard.servlet.data;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.BbSessionManagerService;
import blackboard.util.UrlUtil;
import blackboard.util.UuidFactory;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public abstract class FileLocationImpl implements FileLocation {

    protected HttpServletRequest _request = null;

    protected FileSystemService _fss = null;

    protected String _fileLoc = null;

    protected String _webLoc = null;

    /**
     * Never assigned in this class, so getPpgUrl returns null unless a subclass sets it.
     */
    protected String _ppgUrl = null;

    public FileLocationImpl(HttpServletRequest request) throws
            BbServiceException, FileSystemException, InitializationException,
            IOException {
        _request = request;

        // The service Class is looked up by name only while the static cache is null, then reused
        // by later instances.
        _fss = (FileSystemService) BbServiceManager.lookupService(
                (fileSystemServiceClass == null)
                        ? (fileSystemServiceClass = lookupClass(
                        "blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);
    }

    public void createTempLocation() throws BbServiceException,
            FileSystemException, InitializationException, IOException {
        // A new UUID on each call gives every temporary location its own folder, even within one
        // session.
        String uuid = UuidFactory.createUuid();

        /*
         * Build the web and file locations of a temporary per-session
         * directory
         */
        BbSession sessionObj = BbServiceManager.getSessionManagerService()
                .getSession(_request);
        String sessionId = String.valueOf(sessionObj.getBbSessionId());

        // Example: web session directory D, session id 42 and UUID u give D42/u/. D is appended
        // directly, so it must already end with any separator it needs.
        String relWebLoc = (new StringBuffer("")).append(_fss
                .getWebSessionDirectory()).append(String.valueOf(sessionId))
                .append("/").append(uuid).append("/").toString();
        // Turns the relative path into an absolute URL on the request's server name, with the
        // scheme chosen from UrlUtil.isSystemSSL().
        _webLoc = UrlUtil.calculateFullUrl(_request.getServerName( ),
                UrlUtil.isSystemSSL( ), relWebLoc);

        // The file path mirrors the URL layout, session id then UUID, joined with the platform
        // separator; getCanonicalPath makes it absolute and can throw IOException.
        _fileLoc = new File(_fss.getSessionDirectory(), (new StringBuffer(
                "")).append(sessionId).append(File.separator)
                        .append(uuid).toString()).getCanonicalPath();

    }

    /*
     * (non-Javadoc)
     *
     * @see blackboard.servlet.data.FileLocation#getEmbeddedFileDirectory()
     */
    public String getEmbeddedFileDirectory() {
        return _fileLoc;
    }

    /*
     * (non-Javadoc)
     *
     * @see blackboard.servlet.data.FileLocation#getFileUrlStub()
     */
    public String getFileUrlStub() {
        return _webLoc;
    }

    /*
     * (non-Javadoc)
     *
     * @see blackboard.servlet.data.FileLocation#getPpgUrl()
     */
    public String getPpgUrl() {
        return _ppgUrl;
    }

    public String calculateEscapedUrl(String relWebLoc) {

        // need to include a "/@@"+md5 in the webLoc before calculating the
        // full URL
        BbSessionManagerService sessionService = BbServiceManager
                .getSessionManagerService();
        BbSession bbSession = sessionService.getSession(_request);
        String md5 = bbSession.getBbSessionIdMd5();
        String prefix = (new StringBuffer("/@@")).append(md5).toString();

        return UrlUtil.calculateFullUrl(_request.getServerName( ),
                UrlUtil.isSystemSSL( ), (new StringBuffer("")).append(prefix)
                        .append(relWebLoc).toString());
    }

    /**
     * Cache for the service Class; null until the first constructor call fills it.
     */
    static Class fileSystemServiceClass;

    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows the checked lookup failure as an Error, so the constructors need not
            // declare ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage( ));
        }
    }
}
