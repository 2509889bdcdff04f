/*
 * Represents one named file stored in the manifest's archive, addressed by an optional directory
 * path plus a name, and hands out a real filesystem File, streams or a write target for it. Every
 * access goes through the Manifest's ArchiveHandler. getFile first makes sure an archive entry
 * exists, creating an empty one if needed, and then asks the handler for that entry's actual
 * filename. Streams opened through the getters are kept in fields so that releaseStream, or
 * finalization, can close them.
 */
package com.melnofen.cx;

import blackboard.xml.XmlUtil;

import com.melnofen.util.archive.ArchiveHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.w3c.dom.Document;

public
class DataFile 
{
	private Manifest _manifest		= null;
	private Resource _resource		= null;
	private String _strName 		= null;
	private String _strPath 		= null;
	private FileInputStream _fis	= null;
	private FileOutputStream _fos	= null;

	protected
	DataFile(Manifest manifest, Resource resource, String strName, String strPath) 
	{
		_manifest = manifest;
		_resource = resource;
		_strName = strName;
		_strPath = strPath;
	}
	
	protected
	DataFile(Manifest manifest, Resource resource, String strName, String strPath, String strSource)
		throws IOException
	{
		_manifest = manifest;
		_resource = resource;
		_strName = strName;
		_strPath = strPath;
		// The fields must already be set here, because copyFileInto builds the archive entry name
		// from the path and the name.
		copyFileInto(strSource);
	}
	
	protected void
	finalize() 
	{
		try {
			releaseStream();
		} catch (IOException ioe) { }
	}

	public String 
	getFileName() 
	{
		return _strName;
	}

	public String 
	getFullFileName() 
	{
		if (_strPath != null && _strPath.length() != 0) {
			// For example, path "res00001" and name "a.txt" give "res00001/a.txt" where the
			// separator is a slash; a null or empty path yields the bare name.
			return new StringBuffer().append(_strPath).append(File.separator).append(_strName).toString();
		} else {
			return _strName;
		}
	}
	
	public File 
	getFile() 
		throws IOException
	{
		// Creates an empty archive entry first when none exists, so the lookup below normally
		// succeeds even for a file that was never written.
		validateFileExists();
		
		ArchiveHandler hArchive = _manifest.getArchiveHandle();
		String strActualName = hArchive.getActualFilename(getFullFileName());
		if (strActualName != null) {
			return new File(strActualName);
		}
		throw new IOException("Unable to create filesystem file.");
	}

	public FileInputStream 
	getInputStream() 
		throws IOException
	{
		_fis = new FileInputStream(getFile());
		return _fis;
	}
	
	public FileOutputStream 
	getOutputStream() 
		throws IOException
	{
		_fos = new FileOutputStream(getFile());
		return _fos;
	}
	
	public void 
	releaseStream() 
		throws IOException
	{
		if (_fis != null) {
			_fis.close();
			_fis = null;
		}
		if (_fos != null) {
			_fos.close();
			_fos = null;
		}
	}

	public void 
	copyDocumentInto(Document doc) 
		throws IOException
	{
		XmlUtil.createFileFromDoc(getFile().getAbsolutePath(), doc);
	}

	public void 
	copyFileInto(String strSource)
		throws IOException
	{
		_manifest.getArchiveHandle().addElementFromFile(getFullFileName(), strSource);
	}

	private void 
	validateFileExists()
	{
		if (_manifest.getArchiveHandle().getActualFilename(getFullFileName()) == null) {
			_manifest.getArchiveHandle().createEmptyElement(getFullFileName());
		}
	}
}
