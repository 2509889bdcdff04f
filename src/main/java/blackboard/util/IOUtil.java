/*
 * Copies a whole byte or character stream into another through an 8192-element buffer, then
 * flushes the target; the caller opens and closes both sides.
 */
package blackboard.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Copies streams; neither side is closed.
 */
public class IOUtil
{
  private static final int BUFFER_SIZE = 8192;

  public static void writeInputStreamToOutputStream(InputStream in, OutputStream out)
    throws IOException
  {
    byte[] buffer = new byte[BUFFER_SIZE];
    int count;
    // The loop ends only when read returns -1 at end of stream; each pass writes just the count
    // actually read.
    while ((count = in.read(buffer)) != -1)
    {
      out.write(buffer, 0, count);
    }
    out.flush();
  }

  public static void writeReaderToWriter(Reader reader, Writer writer)
    throws IOException
  {
    char[] buffer = new char[BUFFER_SIZE];
    int count;
    while ((count = reader.read(buffer)) != -1)
    {
      writer.write(buffer, 0, count);
    }
    writer.flush();
  }
}
