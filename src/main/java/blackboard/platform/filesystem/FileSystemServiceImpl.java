/*
 * Maps the current virtual installation, its courses, content items, grade attempts, branding,
 * sponsors, products and sessions to directories under the root captured in serviceInit. Each
 * location comes in two forms: a local File built with the platform separator, and a web-relative
 * path built with '/'. serviceInit must run first, because nearly every local path starts from
 * _fBlackboardDir. The virtual-installation uid comes from the current context returned by the
 * context manager, so results depend on the context active at call time. Failures are wrapped in
 * FileSystemException, with a message looked up in the "platform" bundle. The class also parses
 * multipart/form-data uploads into a MultipartRequest through the inner UploadUtil.
 */
package blackboard.platform.filesystem;

import blackboard.base.InitializationException;
import blackboard.data.course.Course;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.BbConfig;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.util.TextFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;

public class FileSystemServiceImpl
    implements FileSystemService
{

    /**
     * Root directory set only by serviceInit and never changed afterwards. Until it is set, any
     * method that calls getAbsolutePath on it throws a NullPointerException, which the try blocks
     * wrap in FileSystemException.
     */
    private File _fBlackboardDir;

    private static final String TEMP_FILE_DIR = "bb_tmp";

    /**
     * Separator used in every web path built below, even though most of those methods write the
     * '/' literal directly.
     */
    public static final char WEB_DELIMITER = '/';

    private static final String VI_STUB = "vi";

    public FileSystemServiceImpl()
    {
    }

    public void serviceInit(ConfigurationService config)
        throws InitializationException, BbServiceException
    {
        // This is the only state the service keeps. Every local directory below is derived from it
        // on each call, so nothing else needs to be refreshed.
        _fBlackboardDir = config.getBlackboardDir();
    }

    public void serviceStartup()
        throws BbServiceException
    {
    }

    public Class getServiceInterface()
    {
        return getClass();
    }

    public void serviceShutdown()
        throws BbServiceException
    {
    }

    private String getVirtualInstallationBbUid()
        throws PersistenceException
    {
        // The ContextManager class is loaded once and cached in the static contextManagerClass;
        // later calls reuse it. The uid is then read from the virtual installation of the current
        // context, so the caller must have a context in place.
        ContextManager cm = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? (contextManagerClass = loadClass("blackboard.platform.context.ContextManager")) : contextManagerClass);
        return getVirtualInstallationBbUid(cm.getContext().getVirtualInstallation());
    }
    
    private String getVirtualInstallationBbUid(VirtualInstallation vi) throws PersistenceException {
    	// Shared by the context-based lookup above and by getVIDataDirectory(VirtualInstallation),
    	// so both produce the same uid segment for the same installation.
    	return vi.getBbUid();
    }

    public String getWebCourseDirectory(String courseId)
        throws FileSystemException
    {
        String strWebCourseDir = null;
        try
        {
            // The course id is inserted as given, with no encoding. For example, "ABC101" gives
            // "/courses/1/ABC101/". The result always ends with '/', so callers can append
            // subdirectory names directly.
            strWebCourseDir = "/courses/1/" + courseId + '/';
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.course");
            throw new FileSystemException(errMsg, e);
        }
        return strWebCourseDir;
    }

    public String getWebCourseDirectory(Course course)
        throws FileSystemException
    {
        String strWebCourseDir = null;
        // A null course throws a NullPointerException here, outside any wrapping, before
        // delegation to the String overload.
        strWebCourseDir = getWebCourseDirectory(course.getCourseId());
        return strWebCourseDir;
    }

    public File getCourseDirectory(String courseId)
        throws FileSystemException
    {
        File fCourseDir = null;
        try
        {
            // The relative name "courses/1/<id>/" is resolved under the VI data directory, giving
            // <root>/content/vi/<uid>/courses/1/<id>/.
            String strCourseDir = getCourseDirectoryLocalName(courseId);
            fCourseDir = new File(getVIDataDirectory(), strCourseDir);
            // The result of mkdirs is not checked, so the returned File may name a directory that
            // could not be created. The same holds for every create-on-demand method below.
            if(!fCourseDir.exists())
                fCourseDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.course");
            throw new FileSystemException(errMsg, e);
        }
        return fCourseDir;
    }

    public File getProductDirectory(Integer productId)
        throws FileSystemException
    {
        File fProductDir = null;
        try
        {
            // Products live under docs/vi rather than content/vi. For productId 42 this gives
            // <root>/docs/vi/<uid>/ecommerce/product/42/, which matches the web path from
            // getWebProductDirectory.
            String strProductDir = _fBlackboardDir.getAbsolutePath() + File.separatorChar + "docs" + File.separatorChar + "vi" + File.separatorChar + getVirtualInstallationBbUid() + File.separatorChar + "ecommerce" + File.separatorChar + "product" + File.separatorChar + productId.toString() + File.separatorChar;
            fProductDir = new File(strProductDir);
            if(!fProductDir.exists())
                fProductDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.Product");
            throw new FileSystemException(errMsg, e);
        }
        return fProductDir;
    }

    public String getWebProductDirectory(Integer productId)
        throws FileSystemException
    {
        String strWebProductDir = null;
        try
        {
            String prodIdStr = productId.toString();
            // Produces "/vi/<uid>/ecommerce/product/<id>/", the web counterpart of
            // getProductDirectory. A null productId throws a NullPointerException, which is
            // wrapped.
            strWebProductDir = "/vi/" + getVirtualInstallationBbUid() + '/' + "ecommerce" + '/' + "product" + '/' + prodIdStr + '/';
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.product");
            throw new FileSystemException(errMsg, e);
        }
        return strWebProductDir;
    }

    public String getCourseDirectoryLocalName(String courseId)
        throws FileSystemException
    {
        // Relative to the VI data directory and ending with a separator. getCourseDirectory and
        // getRecycleDirectory(Course) both rely on this name, so changing it moves both the course
        // directories and their recycle locations.
        String strCourseDir = "courses" + File.separatorChar + "1" + File.separatorChar + courseId + File.separatorChar;
        return strCourseDir;
    }

    public File getCourseDirectory(Course course)
        throws FileSystemException
    {
        File fCourseDir = null;
        fCourseDir = getCourseDirectory(course.getCourseId());
        return fCourseDir;
    }

    public File getRootCourseDirectory()
        throws FileSystemException
    {
        File fCourseDir = null;
        try
        {
            // Parent of all course directories, without the "1" segment that individual course
            // paths add.
            String strCourseDir = "courses";
            fCourseDir = new File(getVIDataDirectory(), strCourseDir);
            if(!fCourseDir.exists())
                fCourseDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.courseroot");
            throw new FileSystemException(errMsg, e);
        }
        return fCourseDir;
    }

    public String getWebContentDirectory(String courseId, String contentId)
        throws FileSystemException
    {
        String strWebContentDir = null;
        try
        {
            // Builds on the course web path. Content id "X" in course "C1" gives
            // "/courses/1/C1/content/X/".
            strWebContentDir = getWebCourseDirectory(courseId) + "content" + '/' + contentId + '/';
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.content");
            throw new FileSystemException(errMsg, e);
        }
        return strWebContentDir;
    }

    public String getWebContentDirectory(String courseId, Id contentId)
        throws FileSystemException
    {
        String strWebContentDir = null;
        // The Id's external string names the directory here and in getContentDirectory, which
        // keeps the web and local paths in step.
        String strContentId = contentId.toExternalString();
        strWebContentDir = getWebContentDirectory(courseId, strContentId);
        return strWebContentDir;
    }

    public String getWebContentDirectory(Course course, Id contentId)
        throws FileSystemException
    {
        String strWebContentDir = null;
        strWebContentDir = getWebContentDirectory(course.getCourseId(), contentId);
        return strWebContentDir;
    }

    public File getContentDirectory(String courseId, Id contentId)
        throws FileSystemException
    {
        File fContentDir = null;
        try
        {
            String strContentDir = "content" + File.separatorChar + contentId.toExternalString() + File.separatorChar;
            // getCourseDirectory creates the course directory first, so mkdirs below only has to
            // add the content levels.
            fContentDir = new File(getCourseDirectory(courseId), strContentDir);
            if(!fContentDir.exists())
                fContentDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.content");
            throw new FileSystemException(errMsg, e);
        }
        return fContentDir;
    }

    public File getContentDirectory(Course course, Id contentId)
        throws FileSystemException
    {
        File fContentDir = null;
        fContentDir = getContentDirectory(course.getCourseId(), contentId);
        return fContentDir;
    }

    public File getMessagingDirectory(String courseId)
        throws FileSystemException
    {
        File fMessagingDir = null;
        try
        {
            String strMessagingDir = "messaging";
            // Creates <course dir>/messaging, where the course directory itself comes from
            // getCourseDirectory.
            fMessagingDir = new File(getCourseDirectory(courseId), strMessagingDir);
            if(!fMessagingDir.exists())
                fMessagingDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.messaging");
            throw new FileSystemException(errMsg, e);
        }
        return fMessagingDir;
    }

    public File getMessagingDirectory(Course course)
        throws FileSystemException
    {
        File fCourseDir = null;
        fCourseDir = getMessagingDirectory(course.getCourseId());
        return fCourseDir;
    }

    public File getMessagingDirectory(Id courseId)
        throws FileSystemException
    {
        File fCourseDir = null;
        // The directory is named after the Id's external string, so it matches the String overload
        // only when that overload receives the same text.
        fCourseDir = getMessagingDirectory(courseId.toExternalString());
        return fCourseDir;
    }

    public String getWebMessagingDirectory(String courseId)
        throws FileSystemException
    {
        String strMessagingUrl = null;
        try
        {
            // Gives "/courses/1/<id>/messaging/", the web counterpart of getMessagingDirectory.
            strMessagingUrl = getWebCourseDirectory(courseId) + "messaging" + '/';
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.messaging");
            throw new FileSystemException(errMsg, e);
        }
        return strMessagingUrl;
    }

    public String getWebMessagingDirectory(Course course)
        throws FileSystemException
    {
        String strMessagingUrl = null;
        strMessagingUrl = getWebMessagingDirectory(course.getCourseId());
        return strMessagingUrl;
    }

    public String getWebMessagingDirectory(Id courseId)
        throws FileSystemException
    {
        String strMessagingUrl = null;
        strMessagingUrl = getWebMessagingDirectory(courseId.toExternalString());
        return strMessagingUrl;
    }

    public String getWebAttemptDirectory(String courseId, Id attemptId, AttemptFile.FileType fileType)
        throws FileSystemException
    {
        String strWebAttemptDir = null;
        strWebAttemptDir = getWebAttemptDirectory(courseId, attemptId.toExternalString(), fileType);
        return strWebAttemptDir;
    }

    public String getWebAttemptDirectory(String courseId, String attemptId, AttemptFile.FileType fileType)
        throws FileSystemException
    {
        String strWebAttemptDir = null;
        try
        {
            // Defaults to "s", so a null type or any type other than the three tested here maps to
            // the student directory. INSTRUCTOR_COMMENTS maps to "c" and INSTRUCTOR_NOTES to "n".
            String typeDir = "s";
            if(fileType == AttemptFile.FileType.STUDENT)
                typeDir = "s";
            else
            if(fileType == AttemptFile.FileType.INSTRUCTOR_COMMENTS)
                typeDir = "c";
            else
            if(fileType == AttemptFile.FileType.INSTRUCTOR_NOTES)
                typeDir = "n";
            // Attempt "A" of type INSTRUCTOR_NOTES in course "C1" gives
            // "/courses/1/C1/attempt/A/n/".
            strWebAttemptDir = getWebCourseDirectory(courseId) + "attempt" + '/' + attemptId + '/' + typeDir + '/';
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.attempt");
            throw new FileSystemException(errMsg, e);
        }
        return strWebAttemptDir;
    }

    public String getWebAttemptDirectory(Course course, Id attemptId, AttemptFile.FileType fileType)
        throws FileSystemException
    {
        String strWebAttemptDir = null;
        strWebAttemptDir = getWebAttemptDirectory(course.getCourseId(), attemptId, fileType);
        return strWebAttemptDir;
    }

    public File getAttemptDirectory(String courseId, Id attemptId, AttemptFile.FileType fileType)
        throws FileSystemException
    {
        File fAttemptDir = null;
        try
        {
            // This type-to-letter mapping must match the one in the web variant above. If they
            // differ, web and local attempt paths no longer point to the same files.
            String typeDir = "s";
            if(fileType == AttemptFile.FileType.STUDENT)
                typeDir = "s";
            else
            if(fileType == AttemptFile.FileType.INSTRUCTOR_COMMENTS)
                typeDir = "c";
            else
            if(fileType == AttemptFile.FileType.INSTRUCTOR_NOTES)
                typeDir = "n";
            // Gives "attempt/<attemptId>/<s|c|n>/", resolved under the course directory, which is
            // itself created first.
            String strAttemptDir = "attempt" + File.separatorChar + attemptId.toExternalString() + File.separatorChar + typeDir + File.separatorChar;
            fAttemptDir = new File(getCourseDirectory(courseId), strAttemptDir);
            if(!fAttemptDir.exists())
                fAttemptDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.attempt");
            throw new FileSystemException(errMsg, e);
        }
        return fAttemptDir;
    }

    public File getAttemptDirectory(Course course, Id attemptId, AttemptFile.FileType fileType)
        throws FileSystemException
    {
        File fAttemptDir = null;
        fAttemptDir = getAttemptDirectory(course.getCourseId(), attemptId, fileType);
        return fAttemptDir;
    }

    public String getWebBrandingDirectory(Id portalBrandingId)
        throws FileSystemException
    {
        String strWebBrandingDir = null;
        try
        {
            // Web form "/vi/<uid>/branding/<id>/", which pairs with the docs/vi location built by
            // getBrandingDirectory.
            strWebBrandingDir = "/vi/" + getVirtualInstallationBbUid() + '/' + "branding" + '/' + portalBrandingId.toExternalString() + '/';
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.branding");
            throw new FileSystemException(errMsg, e);
        }
        return strWebBrandingDir;
    }

    public File getBrandingDirectory(Id portalBrandingId)
        throws FileSystemException
    {
        File fBrandingDir = null;
        try
        {
            // Branding files sit under docs/vi/<uid>/branding/<id>/ beneath the root, in parallel
            // with the product and sponsors directories.
            String strBrandingDir = _fBlackboardDir.getAbsolutePath() + File.separatorChar + "docs" + File.separatorChar + "vi" + File.separatorChar + getVirtualInstallationBbUid() + File.separatorChar + "branding" + File.separatorChar + portalBrandingId.toExternalString() + File.separatorChar;
            fBrandingDir = new File(strBrandingDir);
            if(!fBrandingDir.exists())
                fBrandingDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.branding");
            throw new FileSystemException(errMsg, e);
        }
        return fBrandingDir;
    }

    public String getWebSponsorsDirectory(Id sponsorsId)
        throws FileSystemException
    {
        String strWebSponsorsDir = null;
        try
        {
            // Web form "/vi/<uid>/sponsors/<id>/", which pairs with getSponsorsDirectory.
            strWebSponsorsDir = "/vi/" + getVirtualInstallationBbUid() + '/' + "sponsors" + '/' + sponsorsId.toExternalString() + '/';
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.sponsors");
            throw new FileSystemException(errMsg, e);
        }
        return strWebSponsorsDir;
    }

    public File getSponsorsDirectory(Id sponsorsId)
        throws FileSystemException
    {
        File fSponsorsDir = null;
        try
        {
            // Gives <root>/docs/vi/<uid>/sponsors/<id>/, created on demand.
            String strSponsorsDir = _fBlackboardDir.getAbsolutePath() + File.separatorChar + "docs" + File.separatorChar + "vi" + File.separatorChar + getVirtualInstallationBbUid() + File.separatorChar + "sponsors" + File.separatorChar + sponsorsId.toExternalString() + File.separatorChar;
            fSponsorsDir = new File(strSponsorsDir);
            if(!fSponsorsDir.exists())
                fSponsorsDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.sponsors");
            throw new FileSystemException(errMsg, e);
        }
        return fSponsorsDir;
    }

    /**
     * Takes the installation explicitly instead of reading it from the current context, so callers
     * can reach another installation's data directory.
     */
    public File getVIDataDirectory(VirtualInstallation vi)
        throws FileSystemException
    {
        File fVDataRoot = null;
        try
        {
            // Gives <root>/content/vi/<uid>, with no trailing separator. Course, session and other
            // data directories are resolved beneath it.
            String strVDataRoot = _fBlackboardDir.getAbsolutePath() + File.separatorChar + "content" + File.separatorChar + "vi" + File.separatorChar + getVirtualInstallationBbUid(vi);
            fVDataRoot = new File(strVDataRoot);
            if(!fVDataRoot.exists())
                fVDataRoot.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.vidata");
            throw new FileSystemException(errMsg, e);
        }
        return fVDataRoot;
    }

    public File getVIDataDirectory()
        throws FileSystemException
    {
        File fVDataRoot = null;
        try
        {
            // Same layout as the overload above, but the uid comes from the current context.
            // getCourseDirectory, getRootCourseDirectory and getSessionDirectory all resolve
            // against this directory.
            String strVDataRoot = _fBlackboardDir.getAbsolutePath() + File.separatorChar + "content" + File.separatorChar + "vi" + File.separatorChar + getVirtualInstallationBbUid();
            fVDataRoot = new File(strVDataRoot);
            if(!fVDataRoot.exists())
                fVDataRoot.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.vidata");
            throw new FileSystemException(errMsg, e);
        }
        return fVDataRoot;
    }

    public String getWebVIDataDirectory(VirtualInstallation vi)
        throws FileSystemException
    {
        String strWebVIDataDir = null;
        try
        {
			// A null installation throws a NullPointerException here, which is wrapped in
			// FileSystemException.
			strWebVIDataDir = "/vi/" + vi.getBbUid() + '/';
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.vidata");
            throw new FileSystemException(errMsg, e);
        }
        return strWebVIDataDir;
    }
    
    public String getWebVIDataDirectory()
        throws FileSystemException
    {
        String strWebVIDataDir = null;
        try
        {
			strWebVIDataDir = "/vi/" + getVirtualInstallationBbUid() + '/';
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.vidata");
            throw new FileSystemException(errMsg, e);
        }
        return strWebVIDataDir;
    }    

    public File getVISystemDataDirectory()
        throws FileSystemException
    {
        File fVSystemDataRoot = null;
        try
        {
            // Gives <root>/content/vi/<uid>/systemdata, created on demand.
            String strVSystemDataRoot = _fBlackboardDir.getAbsolutePath() + File.separatorChar + "content" + File.separatorChar + "vi" + File.separatorChar + getVirtualInstallationBbUid() + File.separatorChar + "systemdata";
            fVSystemDataRoot = new File(strVSystemDataRoot);
            if(!fVSystemDataRoot.exists())
                fVSystemDataRoot.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.vidata");
            throw new FileSystemException(errMsg, e);
        }
        return fVSystemDataRoot;
    }

    public String getWebVISystemDataDirectory()
        throws FileSystemException
    {
        String strWebVISystemDataDir = null;
        // A fixed path without the "/vi/<uid>" prefix used by the other VI web paths; it takes no
        // input and never throws.
        strWebVISystemDataDir = "/systemdata";
        return strWebVISystemDataDir;
    }

    public File getSessionDirectory()
        throws FileSystemException
    {
        File fSessionDir = null;
        try
        {
            // Creates <VI data dir>/sessions. The per-session subdirectories are added by
            // getContextSessionDirectory.
            fSessionDir = new File(getVIDataDirectory(), "sessions");
            if(!fSessionDir.exists())
                fSessionDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.session");
            throw new FileSystemException(errMsg, e);
        }
        return fSessionDir;
    }

    public String getWebSessionDirectory()
    {
        return "/sessions/";
    }

    public File getContextSessionDirectory()
        throws FileSystemException
    {
        // Names a subdirectory after the numeric session id, for example <VI data
        // dir>/sessions/17. Only the parent sessions directory is created; the subdirectory itself
        // is not.
        return new File(getSessionDirectory(), String.valueOf(getContextSessionId()));
    }

    public String getWebContextSessionDirectory()
    {
        // For session id 17 this gives "/sessions/17/".
        return getWebSessionDirectory() + getContextSessionId() + '/';
    }

    private int getContextSessionId()
    {
        // Reads the current session from the context, so callers must have a session in place.
        Context context = BbServiceManager.getContextManager().getContext();
        int sessionId = context.getSession().getBbSessionId();
        return sessionId;
    }

    public File getApplicationDirectory()
        throws FileSystemException
    {
        File fApplicationDir = null;
        try
        {
            // Lives under server/<uid>/application rather than content/vi, so it sits outside the
            // VI data tree.
            String strApplicationDir = _fBlackboardDir.getAbsolutePath() + File.separatorChar + "server" + File.separatorChar + getVirtualInstallationBbUid() + File.separatorChar + "application" + File.separatorChar;
            fApplicationDir = new File(strApplicationDir);
            if(!fApplicationDir.exists())
                fApplicationDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.application");
            throw new FileSystemException(errMsg, e);
        }
        return fApplicationDir;
    }

    public File getRecycleDirectory()
        throws FileSystemException
    {
        File fRecycleDir = null;
        try
        {
            // Gives <root>/content/vi/<uid>/recyclebin/. Course recycle locations and temporary
            // directories are placed under it.
            String strRecycleDir = _fBlackboardDir.getAbsolutePath() + File.separatorChar + "content" + File.separatorChar + "vi" + File.separatorChar + getVirtualInstallationBbUid() + File.separatorChar + "recyclebin" + File.separatorChar;
            fRecycleDir = new File(strRecycleDir);
            if(!fRecycleDir.exists())
                fRecycleDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.temp");
            throw new FileSystemException(errMsg, e);
        }
        return fRecycleDir;
    }

    public File getRecycleDirectory( Course course )
        throws FileSystemException
    {
        File courseRecycleDir = null;
        try
        {
            File recycleDir = getRecycleDirectory();
            // A null course is allowed and returns the root recycle directory instead of a
            // course-specific one.
            if ( null == course )
                return recycleDir;
            String localCourseDirName = getCourseDirectoryLocalName( course.getCourseId() );
            // Gives <recycle>/courses/1/<id>/. Unlike the other getters, this method does not
            // create the directory.
            courseRecycleDir = new File( recycleDir, localCourseDirName );
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.temp");
            throw new FileSystemException(errMsg, e);
        }
        return courseRecycleDir;
    }

    public File getRecycleDirectory(File file)
        throws IOException, FileSystemException
    {
        // A path that is not an existing directory, such as a file or a missing path, is replaced
        // by its parent before mapping.
        if(!file.isDirectory())
        {
            file = file.getParentFile();
        }
        String path = file.getAbsolutePath();
        int iCourses = path.indexOf("courses");
        // Any path containing "courses" after its first character is rewritten in place. For
        // example, <root>/content/vi/U/courses/1/C1 becomes <root>/content/vi/U/recyclebin/1/C1.
        if(iCourses > 0)
        {
            path = TextFormat.noRegExReplace(path, "courses", "recyclebin");
            File recycleDir = new File(path);
            recycleDir.mkdirs();
            return recycleDir;
        }
        // Other paths under the root are moved under the recycle directory with the root prefix
        // removed, so <root>/logs/x becomes <recycle>/logs/x.
        String bbRoot = _fBlackboardDir.getAbsolutePath();
        int iBbRoot = path.indexOf(bbRoot);
        if(iBbRoot >= 0)
        {
            path = path.substring(bbRoot.length());
            File recycleDir = new File(getRecycleDirectory(), path);
            recycleDir.mkdirs();
            return recycleDir;
        } else
        {
            // Paths outside the root are rejected with a FileSystemException that has no cause
            // attached.
            String errMsg = buildMessage("filesys.err.recycle.illegal");
            throw new FileSystemException(errMsg);
        }
    }

    public File getTempDirectory()
        throws FileSystemException
    {
        File fTempDir = null;
        try
        {
            File fRecycleDir = getRecycleDirectory();
            // Each call makes <recycle>/bb_tmp/<current millis>/. Two calls in the same
            // millisecond get the same directory.
            String strTempDir = "bb_tmp" + File.separatorChar + String.valueOf(System.currentTimeMillis()) + File.separatorChar;
            fTempDir = new File(fRecycleDir, strTempDir);
            fTempDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.temp");
            throw new FileSystemException(errMsg, e);
        }
        return fTempDir;
    }

    public File getLogsDirectory()
        throws FileSystemException
    {
        File fLogsDir = null;
        try
        {
            // Not scoped to a virtual installation: every installation shares <root>/logs/.
            String strLogsDir = _fBlackboardDir.getAbsolutePath() + File.separatorChar + "logs" + File.separatorChar;
            fLogsDir = new File(strLogsDir);
            if(!fLogsDir.exists())
                fLogsDir.mkdirs();
        }
        catch(Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.logs");
            throw new FileSystemException(errMsg, e);
        }
        return fLogsDir;
    }

    public MultipartRequest processUpload(HttpServletRequest req)
        throws IOException
    {
		// Parses a multipart body. It returns null for requests that are not multipart, and it
		// throws an IOException when the boundary is missing or the body does not start with it.
		UploadUtil util = new UploadUtil();
        // Test to ensure that an upload is present...
        String contentType = req.getContentType();

        // The content type is compared in lower case, so "Multipart/Form-Data" is accepted too.
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            // The servlet API reports -1 when the length is unknown, and that value is passed to
            // the reader unchanged.
            int contentLength = req.getContentLength();
            String boundary = util.getBoundary(contentType);
            if (boundary == null) {
                String errMsg = buildMessage("upload.err.no.boundary.def");
                throw new IOException(errMsg);
            }

            // Every later read, including each part read by UploadUtil, shares this reader, so
            // parts must be consumed strictly in order.
            MultipartStreamReader msr = new MultipartStreamReader(req.getInputStream(), contentLength);

            MultipartRequest mr = new MultipartRequest();

            // test to make sure that the first line of the request
            // is the boundary string...
            String line = msr.readLine();
            // The first line must be the opening boundary. The header of the first part is read
            // only after this check.
            if (line == null || !line.startsWith(boundary)) {
                String errMsg = buildMessage("upload.err.no.boundary");
                throw new IOException(errMsg);
            }
            
            // readPart consumes one part per call, including its closing boundary line, and
            // returns false once no further part header can be read.
            while (util.readPart(msr, boundary, mr)) {
            	// While there are still parts left to read...
            }

            return mr;
        } else {
            // No upload at all
            return null;
        }
    }
    
	/**
	 * builds the Platform's message based upon the supplied key
	 */
	private String buildMessage(String key) {
		// Every error message in this class is resolved through this lookup in the "platform"
		// bundle.
		String msg = BbServiceManager.getBundleManager().getBundle(
				"platform").getString(key);
		return msg;
	}
    
    /**
     * Cached by loadClass on first use in getVirtualInstallationBbUid and shared by all instances.
     */
    static Class contextManagerClass;    
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is reported as an Error rather than a checked exception, so it
			// escapes the wrapping in getVirtualInstallationBbUid.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}   
    /**
	 * Utility class for doing uploads
	 */
	private class UploadUtil {
		/**
		 * Matches the value that indexOf and lastIndexOf return when the text is absent.
		 */
		private static final int NOT_FOUND = -1;
		private static final String CRLF = "\r\n";
		/**
		 * Size of the line buffer in readFile. A line longer than this arrives over several reads.
		 */
		final static int FILE_BUFFER_SIZE = 10240;

		protected UploadUtil() {
		}

		protected String getBoundary(String type) {
			// Skips the nine characters of "boundary=" and prefixes the result with "--", which is
			// how delimiter lines appear in the body. For example, "multipart/form-data;
			// boundary=abc" gives "--abc".
			int pos = type.lastIndexOf("boundary");
			if (pos == NOT_FOUND) {
				return null;
			} else {
				String boundary = "--" + type.substring(pos + 9);
				return boundary;
			}
		}

		private String getContentType(String line) throws IOException {
			String contentType = null;
			// A Content-Type header returns its trimmed value, for example "Content-Type:
			// image/png" gives "image/png". An empty line returns null, and any other header line
			// throws.
			if (line.toLowerCase().startsWith("content-type")) {
				contentType = line.substring(line.indexOf(":") + 1).trim();
			} else if (line.length() != 0) {
				throw new IOException(buildMessage("upload.err.bad.header"));
			}
			return contentType;
		}

		protected boolean readPart(MultipartStreamReader msr, String boundary,
				MultipartRequest mr) throws IOException {

			// read the Content-Disposition line...
			String line = msr.readLine();

			// An empty line or end of stream where a Content-Disposition line is expected ends the
			// part loop.
			if (line == null || line.length() == 0) {
				return false;
			}

			// Disposition parses the field name and optional file name from this header line.
			Disposition disp = new Disposition(line);

			String contentType = null;

			// read the content type line, if there is one...
			line = msr.readLine();

			if (line == null) {
				return false;
			}

			contentType = getContentType(line);

			// When a Content-Type header is present, the blank line that separates headers from
			// data must follow it. When it is absent, getContentType has already consumed that
			// blank line.
			if (contentType != null) {
				// Eat the next, empty, line.
				line = msr.readLine();
				if (line == null || line.length() > 0) {
					throw new IOException(buildMessage("upload.err.bad.header"));
				}
			} else {
				contentType = "application/octet-stream";
			}

			// Now, we should be looking at the data, whatever that may be

			String value = null;
			File uploadedFile = null;
			String fileName = disp.getFileName();
			String fieldName = disp.getField();
			
			// Parts without a file name are treated as text fields. An empty value is not recorded
			// at all, because readField returns null for it.
			if (fileName == null || fileName.length() == 0) {
				value = readField(msr, boundary);
				if (value != null) {
					mr.addParameter(fieldName, value);
				}
			} else {
				uploadedFile = readFile(msr, boundary, fileName);
				// A file part is recorded twice: as a parameter mapping the field to the client
				// file name, and as a file keyed by that name.
				mr.addParameter(disp.getField(), disp.getFileName());
				mr.addFile(disp.getFileName(), uploadedFile);
			}

			return true;
		}

		/**
		 * Reads lines until encountering a boundary line. Returns the line as a
		 * string.
		 */
		private String readField(MultipartStreamReader msr, String boundary)
				throws IOException {

			// Lines arrive without their CRLF, so it is re-added between lines but not after the
			// last one. For example, "a", "b" and then the boundary give "a\r\nb". The boundary
			// line is consumed here.
			StringBuffer buf = new StringBuffer();
			String line = null;
			boolean firstLoop = true;
			while ((line = msr.readLine()) != null) {
				if (line.startsWith(boundary)) {
					break;
				}
				if (!firstLoop) {
					// reconstitute the CR/LF we just ate.
					buf.append(CRLF);
				}
				buf.append(line);
				firstLoop = false;
			}

			if (buf.length() == 0) {
				return null;
			}
			return buf.toString();
		}

		private File readFile(MultipartStreamReader msr, String boundary,
				String fileName) throws IOException {

			File file = null;
			// Removes any client-side path. The '/' separator is checked first, so "C:\docs\a.txt"
			// gives "a.txt" only when the name contains no '/'.
			int pathDelim = fileName.lastIndexOf("/");
			if (pathDelim == NOT_FOUND) {
				pathDelim = fileName.lastIndexOf("\\");
			}

			if (pathDelim != NOT_FOUND) {
				fileName = fileName.substring(pathDelim + 1);
			}

			// The cleaned name becomes the prefix of a file in the JVM's default temp directory,
			// and createTempFile adds its own unique digits. Shorter names are padded, since a
			// prefix shorter than three characters makes createTempFile throw IllegalArgumentException.
			file = File.createTempFile(fileName.length() < 3 ? fileName + "___" : fileName, ".tmp");
			OutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(file));
				byte[] buf = new byte[FILE_BUFFER_SIZE];
				String line = null;
				boolean returnFlag = false;
				int bytesRead = 0;
				// Returns the number of bytes read for one line, or part of a long line, and -1 at
				// end of stream.
				while ((bytesRead = msr.readLine(buf, 0, buf.length)) != -1) {
					// Only chunks starting with "--" are decoded to look for the boundary. All
					// other chunks are written as raw bytes.
					if (bytesRead > 2 && buf[0] == '-' && buf[1] == '-') {
						line = new String(buf, 0, bytesRead, BbConfig.ENCODING);
						if (line.startsWith(boundary)) {
							// We hit the break point and we can quit now.
							break;
						}
					}
					// A CRLF held back from the previous chunk is written only once more data
					// follows. This drops the CRLF that precedes the closing boundary.
					if (returnFlag) {
						os.write(CRLF.getBytes(BbConfig.ENCODING));
						returnFlag = false;
					}
					// A chunk ending in CR LF (bytes 13 and 10) is written without them and sets
					// the flag. For example, "ab\r\n" followed by the boundary writes only "ab".
					if (bytesRead >= 2 && buf[bytesRead - 2] == 13
							&& buf[bytesRead - 1] == 10) {
						os.write(buf, 0, bytesRead - 2);
						returnFlag = true;
					} else {
						os.write(buf, 0, bytesRead);
					}
				}
				os.flush();
			} catch (IOException e) {
				// On a read or write failure the exception is rethrown after the stream is closed,
				// and the partly written temp file stays on disk.
				throw e;
			} finally {
				if (os != null) {
					os.close();
				}
			}

			// The temp file is returned through the MultipartRequest, and this code never deletes
			// it.
			return file;
		}
	}
}
