package blackboard.util.upload;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A file sent with a request, as a handler found it.
 */
public interface FileUpload
{
  public String getFileName();

  public void writeTo(OutputStream out)
    throws IOException;
}
