/*
 * Frames Message objects for a byte stream: each message is Java-serialized into a byte array,
 * then written as a four-byte big-endian length from writeInt, followed by those bytes.
 */
package blackboard.collab.lang.transport;

import blackboard.collab.lang.messaging.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class MessageOutputStream {

   private DataOutputStream _out;

   public MessageOutputStream(OutputStream out) {
      _out = new DataOutputStream(out);
   }

   public int write(Message msg) throws IOException {
      byte[] buffer = toByteArray(msg);

      /* _out is guarded so the length prefix and the message body of concurrent writes
       * are not interleaved. */
      synchronized(_out) {
	 _out.writeInt(buffer.length);
	 _out.write(buffer);
      }
      // The returned size counts only the body, not the four-byte length prefix.
      return buffer.length;
   }

   public void flush() throws IOException { _out.flush(); }

   public void close() throws IOException { _out.close(); }

   public static byte[] toByteArray(Message msg) throws IOException {

      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bout);

      out.writeObject(msg);
      // Closing the object stream flushes its buffered data into bout, so the array taken next
      // holds the whole serialized message.
      out.close();

      return bout.toByteArray();
   }
}
