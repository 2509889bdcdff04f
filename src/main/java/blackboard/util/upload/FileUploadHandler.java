package blackboard.util.upload;

import blackboard.platform.filesystem.MultipartRequest;

/**
 * Finds the upload of a named form field in a multipart request; null when the field is absent.
 */
public interface FileUploadHandler
{
  public String getName();

  public FileUpload getFileUpload(String name, MultipartRequest multipartRequest)
    throws FileUploadException;
}
