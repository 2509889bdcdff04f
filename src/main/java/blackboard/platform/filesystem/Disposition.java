package blackboard.platform.filesystem;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The Disposition class holds information parsed from a content-disposition
 * header of a multipart form part. It has three fields:
 * <ul>
 * <li>disposition-type: Must be "form-data"
 * <li>field-name: Name of the HTML field. Required.
 * <li>file-name: Name of the uploaded file. Optional.
 * </ul>
 * Disposition provides standard getters for each of the field data.
 * 
 */
class Disposition {

    /**
     * These fields are set only by the constructor. _fileName stays null when the header has no
     * third token.
     */
    String _disposition;
    String _field;
    String _fileName;

    /**
     * Initialize the disposition header from a header line.
     * 
     * @param line
     *            the content-disposition header line
     * @exception IOException
     *                if the line is malformed
     */
    protected Disposition(String line) throws IOException {

        String tok;
        StringTokenizer strTok;

        // Identify this line as a disposition header
        if (!line.regionMatches(true, 0, "content-disposition", 0, 19)) {
            throw new IOException(new StringBuffer().append( "Malformed content-disposition line: " ).append(line).toString());
        }
        // Tokenize the line on ';': the disposition type, the field name and
        // an optional file name.
        try {
            // 'Content-Disposition: form-data; name="f1"; filename="a.txt"' splits into three
            // tokens. The text after the first ':' of the first token must be form-data, in any
            // case.
            strTok = new StringTokenizer(line, ";");
            tok = strTok.nextToken();
            _disposition = tok.substring(tok.indexOf(":") + 1).trim();
            if (!_disposition.equalsIgnoreCase("form-data"))
                throw new IOException("Malformed content-disposition: expected form-data.");

            tok = strTok.nextToken(); // The field label.
            // Skips '=' and the opening quote, then drops the last character as the closing quote,
            // so ' name="f1"' gives f1. The value must be quoted.
            _field = tok.substring(tok.indexOf("=") + 2, tok.length() - 1);

            // The rest of the line after the second token is read as the file part.
            if (strTok.hasMoreElements()) { // If we have more tokens its a
                                            // file.
                tok = strTok.nextToken("");
                _fileName = tok.substring(tok.indexOf("=") + 2, tok.length() - 1);
            }
        } catch (NoSuchElementException nse) {
            // Too few tokens is reported as an IOException, the same type used for the other parse
            // failures.
            throw new IOException("Malformed content-disposition line: not enough tokens.");
        }

    }

    /**
     * Returns disposition.
     * 
     * @return String
     */
    public String getDisposition() {
        return _disposition;
    }

    /**
     * Returns field.
     * 
     * @return String
     */
    public String getField() {
        return _field;
    }

    /**
     * Returns filename.
     * 
     * @return String
     */
    public String getFileName() {
        return _fileName;
    }

}
