package blackboard.data;

/**
 * Helper class for specifying a file's location and size.
 */
public class BbFile {
    private String _path = "";
    /**
     * UNKNOWN_SIZE (-1) marks a size that was never given.
     */
    private long _size = UNKNOWN_SIZE;

    /**
     * Represents an unknown file size.
     */
    public static final long UNKNOWN_SIZE = -1L;

    /**
     * Initializes the instance variables to their default values.
     */
    public BbFile() {
        _path = "";
        _size = UNKNOWN_SIZE;
    }

    /**
     * Initializes the instance variables to the parameter values.
     *
     * @param path the pathname of the file.
     */
    public BbFile(String path) {
        // The size stays unknown (-1); only the two-argument constructor sets it, and there are no
        // setters.
        _path = path;
        _size = UNKNOWN_SIZE;
    }

    /**
     * Initializes the instance variables to the parameter values.
     *
     * @param path     the pathname of the file.
     * @param fileSize the file size (in bytes).
     */
    public BbFile(String path, long fileSize) {
        _path = path;
        _size = fileSize;
    }

    /**
     * Getter for the file path.
     *
     * @return the file path.
     */
    public String getPath() {
        return _path;
    }

    /**
     * Getter for the file size.
     *
     * @return the file size (in bytes).
     */
    public long getSize() {
        return _size;
    }

    /**
     * Two files are equal when their paths and sizes match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof also accepts subclasses of BbFile.
        if (obj instanceof blackboard.data.BbFile) {
            blackboard.data.BbFile target = (blackboard.data.BbFile) obj;
            // Both fields must match, so ("a.txt", -1) does not equal ("a.txt", 10).
            return (_size == target._size && _path.equals(target._path));
        }

        return false;
    }

    /**
     * Hash code built from the same fields that equals compares.
     */
    public int hashCode() {
        int result = (_path == null) ? 0 : _path.hashCode();
        return 31 * result + (int) (_size ^ (_size >>> 32));
    }

    /**
     * Debug output of the path and size.
     */
    public String toString() {
        return ("BbFile{path=" + _path + ", size=" + _size + "}");
    }
}
