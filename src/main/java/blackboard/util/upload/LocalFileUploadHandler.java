/*
 * Builds an upload from a request parameter named after the field plus "_LocalFile", so field
 * "attachment" reads "attachment_LocalFile".
 */
package blackboard.util.upload;

import blackboard.platform.filesystem.MultipartRequest;
import blackboard.util.FileUtil;

import java.io.File;

public class LocalFileUploadHandler
  implements FileUploadHandler
{
  public String getName()
  {
    return "LocalFile";
  }

  public FileUpload getFileUpload(String name, MultipartRequest multipartRequest)
    throws FileUploadException
  {
    String filePath = multipartRequest.getParameter(name + "_" + getName());
    if ((filePath == null) || (filePath.equals("")))
    {
      return null;
    }

    File newFile = multipartRequest.getFile(filePath);
    // A zero-byte file throws, while a missing or empty parameter returns null so other handlers
    // can try.
    if (newFile.length() < 1L)
    {
      throw FileUploadNotFoundException.create(filePath);
    }

    String fileName = FileUtil.getFileName(filePath);
    return new LocalFileUpload(fileName, newFile);
  }
}
