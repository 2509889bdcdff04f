package blackboard.apps.cx.manifest;

import blackboard.util.FileUtil;
import blackboard.xml.XmlUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 *  Manages a data file for the packaging engine.
 */
public class DataFile
{
	
	// instance variables
	private Manifest _manifest = null;
	private Resource _resource = null;
	
	private String _strName = null;
	private String _strPath = null;
	private InputStream _iStream = null;
	private OutputStream _oStream = null;
	
	/**
	 *  Creates a data file.
	 *  
	 *  @param parent  Parent for this data file
	 *  @param res  Resource this data file belongs to
	 *  @param strName  Name of this data file
	 *  @param strPath  Path within this package where this data file is located
	 */
	protected DataFile(Manifest parent, Resource res, String strName, 
			String strPath)
	{
		_manifest = parent;
		_resource = res;
		// Both name and path are normalised through FileUtil.formatPath before use.
		_strName = FileUtil.formatPath(strName);
		_strPath = FileUtil.formatPath(strPath);
	}
	
	/**
	 *  Creates a data file and copies source file to this data file's location.
	 *  
	 *  <B>Note:</B> The source file must exist and is not deleted.
	 *  
	 *  @param parent  Parent for this data file
	 *  @param res  Resource this data file belongs to
	 *  @param strName  Name of this data file
	 *  @param strPath  Path within this package where this data file is located
	 *  @param strSource  Full path of source file to copy
	 */
	protected DataFile(Manifest parent, Resource res, String strName, 
			String strPath, String strSource) throws IOException
	{
		this(parent, res, strName, strPath);
		// Runs after the fields are set because getFile resolves the target from them. It creates
		// the target if it is missing.
		copyFileInto(strSource);
	}
	
	/**
	 *  The destructor.  Does necessary cleanup of the data file.
	 */
	protected void finalize()
	{
		try
		{
			// An IOException while closing is ignored, since finalization has no caller to report
			// to.
			releaseStream();
		}
		catch (IOException ioe) { }
	}
	
	/**
	 *  Get the short name of the data file, without any path
	 *  information.
	 *  
	 *  @return short form of the file name
	 */
	public String getFileName()
	{  return _strName;  }
	
	/**
	 *  Get the full name of the data file, including path information.
	 *  
	 *  @return full name of the file
	 */
	public String getFullFileName()
	{
		String strFile = _strName;
		// A null or empty path gives the bare name. Path "res00001" and name "a.txt" give
		// "res00001" + separator + "a.txt".
		if (_strPath != null && _strPath.length() != 0)
			strFile = _strPath + File.separator + _strName;
		return strFile;
	}
	
	/**
	 *  Gets a {@link java.io.File} representation of this data file.
	 *  
	 *  @return file representation
	 */
	public File getFile() throws IOException
	{  return validateFileExists();  }
	
	/**
	 *  Gets an {@link java.io.InputStream} for read-only access to this 
	 *  data file.
	 *  
	 *  @return input stream pointing to data file
	 */
	public InputStream getInputStream() throws IOException
	{
		// releaseStream closes the stream held here, which is the one most recently returned.
		_iStream = new BufferedInputStream(new FileInputStream(getFile()));
		return _iStream;
	}
	
	/**
	 *  Gets an {@link java.io.OutputStream} for write access to this 
	 *  data file.
	 *  
	 *  @return output stream pointing to data file
	 */
	public OutputStream getOutputStream() throws IOException
	{
		// FileOutputStream truncates what the file held before.
		_oStream = new BufferedOutputStream(new FileOutputStream(getFile()));
		return _oStream;
	}
	
	/**
	 *  Frees the input or output stream to this data file.
	 */
	public void releaseStream() throws IOException
	{
		if (_iStream != null)
		{
			_iStream.close();
			_iStream = null;
		}
		if (_oStream != null)
		{
			_oStream.close();
			_oStream = null;
		}
	}
	
	/**
	 *  Writes the contents of a {@link org.w3c.dom.Document} into this data 
	 *  file.
	 *  
	 *  @param doc  Document object to write
	 */
	public void copyDocumentInto(Document doc) throws IOException
	{  XmlUtil.createFileFromDoc(getFile().getAbsolutePath(), doc);  }
	
	/**
	 *  Copies contents of the specified source file into this data file.
	 *  
	 *  <B>Note:</B> This function will overwrite any data in this data file.
	 *  <B>Note:</B> The source file must exist and is not deleted.
	 *  
	 *  @param strSource  Full path of the source file
	 */
	public void copyFileInto(String strSource) throws IOException
	{  FileUtil.copyFile(new File(strSource), getFile());  }
	
	/**
	 *  Checks existence of this data file on the filesystem.  If the file has 
	 *  special characters in the name and it has been encoded, this function 
	 *  will find the encoded file.  If the file does not exist, it is created.
	 *  
	 *  @return File representation
	 */
	private File validateFileExists() throws IOException
	{
		String fileName = getFullFileName();
		String actualFile = FileUtil.getFileName(fileName);
        // The text before the last name part is the relative directory, so "res00001/a.txt" gives
        // "res00001/".
        int pos = fileName.lastIndexOf(actualFile);
        String actualPath = fileName.substring(0, pos);
        actualFile = FileUtil.decodeFileName(actualFile);
        File baseDir = new File(_manifest.getPackageDir(), actualPath);
        // An encoded file already on disk for the decoded name is reused; otherwise the name is
        // encoded.
        fileName = FileUtil.findEncodedFileName(baseDir, actualFile);
        if(fileName == null)
            fileName = FileUtil.encodeFileName(actualFile);
        
        File dataFile = new File(_manifest.getPackageDir(), actualPath + fileName);
        // A missing file is created empty, along with its parent directories.
        if (!dataFile.exists())
        {
			dataFile.getParentFile().mkdirs();
			dataFile.createNewFile();
		}
		
		return dataFile;
	}
	
}
