/*
 * Finds a named upload in a multipart request by asking each handler in the list in turn and
 * returning the first non-null result. The list is built once when the class loads: the local-file
 * handler first, then the content system handler only when its class can be loaded by name and
 * instantiated.
 */
package blackboard.util.upload;

import blackboard.platform.filesystem.MultipartRequest;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FilePickerResults
{
  private static final String CS_FILE_UPLOAD_TYPE = "blackboard.cms.util.upload.CSFileUploadHandler";
  private static final List UPLOAD_TYPES = new LinkedList();

  private final MultipartRequest _multipartRequest;

  static
  {
    FileUploadHandler local = new LocalFileUploadHandler();
    if (local != null)
    {
      UPLOAD_TYPES.add(local);
    }

    FileUploadHandler contentSystem = getCSFileUploadHandler();
    if (contentSystem != null)
    {
      UPLOAD_TYPES.add(contentSystem);
    }
  }

  private static FileUploadHandler getCSFileUploadHandler()
  {
    try
    {
      Class contentSystemFileUploadType = Class.forName("blackboard.cms.util.upload.CSFileUploadHandler");
      // A class that cannot be found, accessed or instantiated yields null, so lookups then go
      // through the local handler alone.
      return (FileUploadHandler)contentSystemFileUploadType.newInstance();
    } catch (ClassNotFoundException e) {
    }
    catch (IllegalAccessException e) {
    }
    catch (InstantiationException e) {
    }
    return null;
  }

  public FilePickerResults(MultipartRequest request)
  {
    _multipartRequest = request;
  }

  public FileUpload getFileUpload(String name)
    throws FileUploadException
  {
    Iterator i = UPLOAD_TYPES.iterator();
    while (i.hasNext())
    {
      FileUploadHandler handler = (FileUploadHandler)i.next();
      FileUpload upload = handler.getFileUpload(name, _multipartRequest);
      if (upload != null) {
        return upload;
      }
    }
    return null;
  }
}
