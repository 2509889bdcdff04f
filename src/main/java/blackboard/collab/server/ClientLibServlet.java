package blackboard.collab.server;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.intl.BbResourceBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides the Client libraries to the Proxy Client
 */

public class ClientLibServlet extends HttpServlet
{
   /**
    * Constructor
    *
    */
   public ClientLibServlet()
   {
   }


   /**
    * Initialize servlet.
    *
    * @param config the configuration
    */
   public void init(ServletConfig config)
   {
   }


   /**
    * Implements post action.
    *
    * @param req the servlet request
    * @param res the servlet response
    */
   protected void doPost(HttpServletRequest req, HttpServletResponse res)
   {
   }


   /**
    * Implements service action.
    *
    * @param req the servlet request
    * @param res the servlet response
    */
   protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
   {
      String pathinfo = req.getPathInfo();

      // get the Jar file name
      StringTokenizer st = new StringTokenizer(pathinfo == null ? "" : pathinfo, "/");
      // The path info must split into exactly two segments on "/", such as "/x/a.jar". Anything
      // else is rejected with the localized message plus the raw path.
      if(st.countTokens() != 2)
      {
         BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("collab_server");
         String strException = _bundle.getString("incorrect.path.exception");
         throw new ServletException(strException+pathinfo);
      }

      // The first segment is discarded. Only the second is used, as a file name inside the
      // client-lib directory.
      st.nextToken();
      String jarName = st.nextToken();

   	try
      {
         ConfigurationService configService = BbServiceManager.getConfigurationService();
         // find the absolute Jar file and check its last modified date
         File libDir = configService.resolveFile("apps/collab-server/http/webapps/client-lib");
         File jarFile = configService.resolveFile("apps/collab-server/http/webapps/client-lib/"+jarName);
         // Rejects names that resolve outside client-lib, such as "..", once canonicalized.
         // Without this check the second segment could name any file reachable from there.
         if(!isInsideDirectory(jarFile, libDir))
         {
            BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("collab_server");
            String strException = _bundle.getString("incorrect.path.exception");
            throw new ServletException(strException+pathinfo);
         }
         long lastModified = jarFile.lastModified();
         Date lastModifiedDate = new Date(lastModified);
         // set the Last-Modified header in the response
         SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
         // HTTP Last-Modified dates are expressed in GMT, so the formatter is pinned to a zero
         // offset instead of the server zone.
         df.setTimeZone(new SimpleTimeZone(0, "GMT"));
         res.addHeader("Last-Modified", df.format(lastModifiedDate));
         // set the content type
         res.setContentType("application/octet-stream");
         // read the bytes from the file to send as response
         FileInputStream fileInStream = new FileInputStream(jarFile);
         try
         {
            int byteLength = fileInStream.available();
            res.setContentLength(byteLength);
            byte[] fileData = new byte[byteLength];
            fileInStream.read(fileData);
            // send the bytes to the client
            ServletOutputStream out = res.getOutputStream();
            out.write(fileData);
            out.flush();
         }
         finally
         {
            // Closes the file even when sizing, reading or writing the response fails.
            fileInStream.close();
         }
      }
      catch(InitializationException e)
      {
         // the jar file was not found.
         System.out.println("Jar file not found");
         res.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
   }


   /**
    * Checks whether the given file lies within the given directory.
    */
   private static boolean isInsideDirectory(File file, File dir) throws IOException
   {
      String dirPath = dir.getCanonicalPath();
      // The trailing separator stops a sibling directory sharing the prefix from passing. For
      // example, ".../client-lib2/a.jar" does not start with ".../client-lib/".
      if(!dirPath.endsWith(File.separator))
      {
         dirPath = dirPath + File.separator;
      }
      return file.getCanonicalPath().startsWith(dirPath);
   }
}
