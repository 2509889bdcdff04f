package blackboard.collab.lang.transport;

import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageConnectionException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class MessageInputStream {
    private static final int MAX_MESSAGE_SIZE_BYTES = 65536;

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
	    return (Message)oin.readObject();
	} catch(ClassNotFoundException e) { return null; }
    }

    public void close() throws IOException { _in.close(); }
}
