package blackboard.platform.servlet;

import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.filesystem.MultipartRequest;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpUploadFileServlet extends HttpDownloadFileServlet {

  public static final String FILE_NAME_ATTR = "uploaded_file";

public void service(
  HttpServletRequest request,
  HttpServletResponse response)
throws ServletException, IOException
{
  ContextManager ctxMgr  = null;
  try {
    //
    // Set the Context so that, once we're authenticated, we
    // can use checks.
    //
    ctxMgr  = (ContextManager) BbServiceManager.safeLookupService((contextManagerClass == null ? (contextManagerClass = HttpUploadFileServlet.classForName("blackboard.platform.context.ContextManager")) : contextManagerClass));
    ctxMgr.setContext(request);
    try{
      doUploadFile(request,response);
      RequestDispatcher rd = getServletContext().getRequestDispatcher("/receipt.jsp");
      rd.forward(request,response);
    } catch ( SecurityException se ) {
      se.printStackTrace();
      throw new ServletException(buildMessage("filesys.err.upload"));
    } catch ( IOException ie ) {
      ie.printStackTrace();
      throw new ServletException(buildMessage("filesys.err.upload"));
    } catch (Exception e){
      e.printStackTrace();
      throw new ServletException(buildMessage("filesys.err.upload"));
    }
  } catch (ServletException se) {
    request.setAttribute("exception", se);
    RequestDispatcher rd = getServletContext().getRequestDispatcher("/error.jsp");
    rd.forward(request,response);
  } finally {
    if(null != ctxMgr) {
      ctxMgr.releaseContext();
    }
  }
}


/**
  * takes an HttpServletRequest, gets the file from the
  * parameter, and copies the file to the path that
  * makes the most sense. Uses FileUtil's copyFile()
  * @see blackboard.util.FileUtil
  *
  * @param request
  * @param response
 */
protected void doUploadFile(HttpServletRequest request, HttpServletResponse response)
throws FileSystemException, SecurityException, IOException, FileNotFoundException, PersistenceException
{
  String fileName = null;
  File nuFile = null;
  File oldFile = null;

  //get the fileitem from the servlet here
  nuFile = getFileFromRequest(request);
  fileName = nuFile.getName();//get the name of the file
  int tmpStart = fileName.indexOf(".tmp");
  fileName = fileName.substring(0,tmpStart);
  oldFile = getOldFile(fileName);

  // copy the file, voila!
    FileUtil.copyFile(nuFile,oldFile);
}


  /**
  * Pulls out the MultipartRequest from the request header
  *
  * @param request
 */
protected File getFileFromRequest(HttpServletRequest request)
throws FileSystemException, IOException, FileNotFoundException
{
  FileSystemService fileSys =
      (FileSystemService) BbServiceManager.safeLookupService((fileSystemServiceClass == null ? (fileSystemServiceClass = HttpUploadFileServlet.classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass));
  MultipartRequest mpReq = fileSys.processUpload(request);

  if(null == mpReq) {
    throw new FileSystemException("Unable to parse file from multi-part request.");
  }
  // return the file
  File file = mpReq.getFileFromParameterName(FILE_NAME_ATTR);
  return file;
}


protected File getOldFile(String fileName)
throws IOException, FileNotFoundException, PersistenceException
{
  return new File(fileName);
}


/**
  * Get the absolute filename where the file to be placed
  *
  * by default it just takes what is given from the filename, no extra path.
  * If the extending class would like to have a specific translation from a table
  * in the data store, that path would be inserted in this method.
  *
  * @param aFile     the name of the file that HttpUploadFileServlet's getFileFromRequest retrieves
  * @return A java.io.File reference to the file that is going to get overwritten on upload
  * @see HttpUploadFileServlet#getFileFromRequest(HttpServletRequest)
 */
protected File getAbsFileName(File aFile)
throws FileSystemException, FileNotFoundException, IOException, SecurityException, PersistenceException
{
  return aFile;
}

/**
  * Based on the file, get the relevant entitlement name.
  *
  * @param file the file which is used to determine what
  * entitlement to put on top of the file.
  */
protected String getEntitlementName(File file)
{
  return "course.content.VIEW";
}

private String buildMessage (String key) {
  return BbServiceManager.getBundleManager().getBundle("platform").getString(key);
}
  // Cached class lookups for service retrieval
  static Class contextManagerClass;
  static Class fileSystemServiceClass;
  // Loads a class by name, converting a missing class into an error
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
