/*
 * Builds a file location from the request through the parent constructor, then sets its file and
 * web paths to the values the caller passes in.
 */
package blackboard.servlet.data;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.filesystem.FileSystemException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class TempFileLocation extends FileLocationImpl {
    public TempFileLocation(String fileLoc, String webLoc, HttpServletRequest request) throws BbServiceException, FileSystemException, InitializationException, IOException {
        super(request);
        // These assignments run after super(request), so they override any paths the parent
        // constructor set.
        this._webLoc = webLoc;
        this._fileLoc = fileLoc;
    }
}
