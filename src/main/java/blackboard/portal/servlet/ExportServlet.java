/*
 * Streams the file named by the file_name request parameter to the client as binary content, but
 * only when its canonical path lies inside the configured temp directory. Every failure, including
 * a missing parameter or a rejected path, reaches the container as a ServletException.
 */
package blackboard.portal.servlet;

import blackboard.platform.BbServiceManager;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportServlet extends HttpServlet {

  @Override
  public void service(HttpServletRequest req, HttpServletResponse res)
  throws ServletException, IOException {

    res.setContentType("application/octet");
    try {
      String fileName = req.getParameter("file_name");
      File absFile = new File(fileName);
      // Only a file inside the Blackboard temp folder, where export files are written, is sent.
      String tempDir = BbServiceManager.getConfigurationService().getTempDir().getCanonicalPath();
      // Canonical paths resolve ".." segments, and the appended separator stops a sibling
      // directory such as "/tmpx" from matching "/tmp".
      if (!absFile.getCanonicalPath().startsWith(tempDir + File.separator)) {
        throw new IOException("Not an export file: " + fileName);
      }
      ServletOutputStream out = res.getOutputStream();
      FileUtil.writeFileToStream(absFile, out);
      out.flush();
    } catch(Exception e) {
      throw new ServletException(e);
    }
  }
}
