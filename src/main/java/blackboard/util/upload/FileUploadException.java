/*
 * Checked exception that carries only a message; FileUploadHandler.getFileUpload throws it.
 */
package blackboard.util.upload;

public class FileUploadException extends Exception
{
  public FileUploadException(String msg)
  {
    super(msg);
  }
}
