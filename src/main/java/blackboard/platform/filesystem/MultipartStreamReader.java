package blackboard.platform.filesystem;

import blackboard.platform.config.BbConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * This class is a wrapper around ServletInputStream to allow us to monitor the maximum length of
 * the ServletInputStream. Once a prescribed length is reached, any request for more data simply
 * returns end-of-file data.
 * 
 * @see javax.servlet.ServletInputStream
 * 
 */
public class MultipartStreamReader {

    ServletInputStream _is;
    /**
     * _totalRead counts bytes returned by the stream. Once it reaches _maxLength every read
     * reports -1, so a maxLength of 0 or less ends input at the first read.
     */
    int _maxLength = 0;
    int _totalRead = 0;
    byte[] byteBuf;
    private static final String CRLF = "\r\n";
    /**
     * A 10 * 1024 = 10240-byte buffer shared by all readLine() calls on one reader.
     */
    protected static final int FILE_BUFFER_SIZE = 10 * 1024;

    /**
     * Constructor.
     * 
     * @param inputStream
     *            servlet input stream.
     * @param maxLength
     *            maximum number of bytes to read from the stream.
     */
    public MultipartStreamReader(ServletInputStream inputStream, int maxLength) {
        _is = inputStream;
        _maxLength = maxLength;
        _totalRead = 0;
        byteBuf = new byte[FILE_BUFFER_SIZE];
    }

    /**
     * Reads a line from the servlet input stream and returns it without the
     * trailing line end characters.
     * 
     * @return String the line, or null if nothing more could be read
     * 
     * @exception IOException
     */
    public String readLine() throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        int bytesRead = 0;

        // A read that fills the whole buffer may be mid-line, so the loop reads again. A
        // 25000-byte line arrives as 10240 + 10240 + 4520.
        do {
            bytesRead = readLine(byteBuf, 0, byteBuf.length);
            if (bytesRead <= 0)
                break;

            // The chunks are collected as bytes and decoded together with BbConfig.ENCODING.
            byteOut.write(byteBuf, 0, bytesRead);
        } while (bytesRead == byteBuf.length && byteBuf[bytesRead - 1] != '\n');

        // Returns null only when nothing was read. A blank line "\r\n" comes back as "", which
        // lets callers tell an empty line from the end of input.
        if (byteOut.size() == 0)
            return null;

        return stripEndOfLineCarriage(byteOut.toString(BbConfig.ENCODING));
    }

    /**
     * Strips trailing carriage return and line feed characters.
     * 
     * @param input
     * 
     * @return String
     */
    public static String stripEndOfLineCarriage(String input) {
        StringBuffer sb = new StringBuffer(input);
        // Removes every trailing CR and LF, not just one pair. "abc\r\n\r\n" gives "abc", and
        // input made only of line breaks gives "".
        for (int pos = input.length() - 1; pos >= 0; pos--) {
            char chr = input.charAt(pos);
            if (chr != '\r' && chr != '\n') {
                break;
            }
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Returns the number of bytes read.
     * 
     * @param buf
     *            the buffer to read into
     * @param offset
     *            the start offset in the buffer
     * @param len
     *            the maximum number of bytes to read
     * 
     * @return int number of bytes read, or -1 once the maximum length is reached
     * 
     * @exception IOException
     */
    public int readLine(byte[] buf, int offset, int len) throws IOException {
        // The limit is checked before reading, so the last read may carry _totalRead past
        // _maxLength by up to len bytes.
        if (_totalRead >= _maxLength) {
            return -1;
        }
        int bytesRead = 0;
        bytesRead = _is.readLine(buf, offset, len);
        // Results of -1 and 0 from the stream are passed through without being counted.
        if (bytesRead > 0) {
            _totalRead += bytesRead;
        }
        return bytesRead;
    }

}
