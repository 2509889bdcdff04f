/*
 * Exception for an uploaded file that cannot be used, carrying a localized message.
 */
package blackboard.util.upload;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

public class FileUploadNotFoundException extends FileUploadException
{
  private FileUploadNotFoundException(String msg)
  {
    super(msg);
  }

  /**
   * The constructor is private, so every instance is built here with the file path filled into the
   * message.
   */
  public static FileUploadNotFoundException create(String filePath)
  {
    BundleManager bundleManager = BbServiceManager.getBundleManager();
    BbResourceBundle bundle = bundleManager.getBundle(
      "platform");
    String[] args = { filePath };
    String msg = bundle.getString("upload.err.bad.filename", args);
    return new FileUploadNotFoundException(msg);
  }
}
