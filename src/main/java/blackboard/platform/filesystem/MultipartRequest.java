package blackboard.platform.filesystem;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * This class handles multi-part encoded form requests. It provides methods to get
 * parameter and file data, based on a field name.
 * 
 * @see javax.servlet.http.HttpServletRequest
 * 
 */
public class MultipartRequest {
    /**
     * Request attribute key read by both setRequestInstance and getRequestInstance at call time.
     */
    public static String MULTIPART_TKN = "bb.ciee.multipart.request";

    /**
     * Each map holds a Vector of values per field name, in arrival order. Hashtable rejects null
     * keys, so a null name throws NullPointerException in every lookup and add.
     */
    protected Hashtable _hashParams;
    protected Hashtable _hashFiles;

    protected MultipartRequest() {
        _hashParams = new Hashtable();
        _hashFiles = new Hashtable();
    }

    /**
     * Returns the first value of the named parameter, trimmed, or an empty
     * string if there is none.
     * 
     * @param name
     *            the parameter name
     * 
     * @return String
     */
    public String getParameter(String name) {
        Vector params = (Vector) _hashParams.get(name);
        if (params == null)
            return "";
        // An empty Vector gives "", but a stored null value is returned as null rather than "".
        if (params.size() > 0) {
            String val = (String)params.elementAt(0);
            if( val != null )
              return val.trim();
            else return val;
        }
        return "";
    }

    /**
     * Get the first file for the given name.
     * 
     * @param name
     *            the name to retrieve the file for.
     * @return the first file explicit for the specified name.
     */
    public File getFile(String name) {
        Vector files = (Vector) _hashFiles.get(name);
        if (files != null && files.size() > 0)
            return (File) files.elementAt(0);
        return null;
    }

    /**
     * Get the first file for the name retrieved from the parameter with this name.
     * 
     * @param name
     *            the name to retrieve the file for.
     * @return the first file explicit for the specified name.
     */
    public File getFileFromParameterName(String name) {
        // The parameter's value, not its name, is the file key. If "upload" holds "file1", this
        // returns the first file stored under "file1". A missing parameter gives the key "".
        String fileName = this.getParameter(name);
        Vector files = (Vector) _hashFiles.get(fileName);
        if (files != null && files.size() > 0)
            return (File) files.elementAt(0);
        return null;
    }

    /**
     * Return the parameter values for the given name.
     * 
     * @param name the parameter name.
     * @return the array of parameters.
     */
    public String[] getParameterValues(String name) {
        // Returns null rather than an empty array when the name was never added. Values are not
        // trimmed, unlike getParameter.
        Vector params = (Vector) _hashParams.get(name);
        String[] values = null;
        if (params != null) {
            values = new String[params.size()];
            params.copyInto(values);
        }
        return values;
    }

    /**
     * Return an array containing all the files for the given name.
     * 
     * @param name
     *            the name of the parameter to retrieve value for.
     * @return array of all the files with this name.
     */
    public File[] getFiles(String name) {
        Vector files = (Vector) _hashFiles.get(name);
        // Returns null both for an unknown name and for an empty Vector.
        if (files == null || files.size() == 0)
            return null;
        File[] fileArray = new File[files.size()];
        files.copyInto(fileArray);
        return fileArray;
    }

    /**
     * Add a file retrieved from the request.
     * 
     * @param name
     *            name of the file
     * @param file
     *            file object.
     */
    protected void addFile(String name, File file) {
        // The Vector is created on the first add for a name, so repeated names keep every file in
        // order.
        Vector files = (Vector) _hashFiles.get(name);
        if (files == null) {
            files = new Vector();
            _hashFiles.put(name, files);
        }
        files.addElement(file);
    }

    /**
     * Add parameter for the given name.
     * 
     * @param name
     *            name of the parameter.
     * @param value
     *            value of the paramter.
     */
    protected void addParameter(String name, String value) {
        Vector params = (Vector) _hashParams.get(name);
        if (params == null) {
            params = new Vector();
            _hashParams.put(name, params);
        }
        params.addElement(value);
    }

    /**
     * Cache this multi-part request as a request attribute.
     * 
     * @param req
     *            request to use for attribute.
     * @param mr
     *            multi-part request object.
     */
    public static void setRequestInstance(HttpServletRequest req, MultipartRequest mr) {
        // Null is rejected, so a null from getRequestInstance means nothing was stored on this
        // request.
        if (mr == null)
            throw new IllegalArgumentException();
        req.setAttribute(MULTIPART_TKN, mr);
    }

    /**
     * Retrieve the cached multi-part request object, if it exists.
     * 
     * @param req
     *            the request to retrieve the multi-part request from.
     * @return the extracted attribute object, or null if not found.
     */
    public static MultipartRequest getRequestInstance(HttpServletRequest req) {
        return (MultipartRequest) req.getAttribute(MULTIPART_TKN);
    }
}
