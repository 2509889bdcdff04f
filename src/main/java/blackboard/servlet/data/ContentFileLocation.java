package blackboard.servlet.data;

import blackboard.base.InitializationException;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.persist.Id;
import blackboard.platform.BbServiceException;
import blackboard.platform.context.Context;
import blackboard.platform.filesystem.FileSystemException;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Embedded-file location for a content item, or a temporary per-session location when there is no
 * content.
 */
public class ContentFileLocation extends FileLocationImpl {

    public static String EMBED_DIR = "embedded";

    public ContentFileLocation(Content content, Context ctx, HttpServletRequest request)
            throws BbServiceException, FileSystemException, InitializationException, IOException {
        // Takes the course from the context and delegates.
        this(content, ctx.getCourse(), request);
    }

    public ContentFileLocation(Content content, Course course, HttpServletRequest request)
            throws BbServiceException, FileSystemException, InitializationException, IOException {
        super(request);

        // Content id
        Id id = null;

        /*
         * If content is null, then a temporary location should be constructed
         * for file operations. If content is not null, we should construct the
         * file storage location solely based on course and content ids.
         */
        if (content != null) {
            id = content.getId();
            // If content is present but its id is null, both locations stay null.
            if (id != null) {

                 // Web path is the course content web directory followed by "embedded/", prefixed
                 // by calculateEscapedUrl.
                 String relWebLoc =  (new StringBuffer("")).append( _fss.getWebContentDirectory( course, id )).append(EMBED_DIR).append("/").toString();

                _webLoc = calculateEscapedUrl(relWebLoc);
                // The file path is the canonical form of the "embedded" subdirectory under the
                // content directory.
                _fileLoc = new File(_fss.getContentDirectory(course, id),
                        EMBED_DIR).getCanonicalPath();
            }

        } else {
            createTempLocation();
        }
    }
}
