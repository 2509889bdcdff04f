package blackboard.collab.lang.transport;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageConnectionException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

public class MessageInputStream {
    private static final int MAX_MESSAGE_SIZE_BYTES = 65536;

    /* The classes a message is read with: the collab and whiteboard classes, and the JDK classes
     * their arguments and fields hold. Any other class is refused with an InvalidClassException. */
    private static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
	"blackboard.collab.**;blackboard.plugins.virtualclassroom.**;java.lang.Boolean;java.lang.Integer;java.lang.Number;"
	+ "java.lang.String;java.util.ArrayList;java.util.Date;java.util.EventObject;java.util.Hashtable;java.util.Map$Entry;"
	+ "java.awt.Color;java.awt.Point;java.awt.Rectangle;javax.swing.event.EventListenerList;!*");

    private DataInputStream _in;

    public MessageInputStream(InputStream in) throws IOException {
	_in = new DataInputStream(in);	
    }
    
    public Message read(boolean block) throws IOException, MessageConnectionException {
	return fromByteArray(readMsgBuffer());
    }

    private final byte[] readMsgBuffer() throws IOException {
	int size = _in.readInt();
	if (size < 0) throw new IOException("Invalid message size: " + size);
	// Read in steps, so a length the stream does not carry allocates no more than arrives.
	byte[] buffer = _in.readNBytes(size);
	if (buffer.length < size) throw new EOFException();

	return buffer;
    }
    
    public static Message fromByteArray(byte[] buffer) throws IOException {
	
	try {
	    ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(buffer));
	    oin.setObjectInputFilter(FILTER);
	    return (Message)oin.readObject();
	} catch(ClassNotFoundException e) { return null; }
    }

    public void close() throws IOException { _in.close(); }
}
