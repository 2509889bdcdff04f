package blackboard.apps.cx;

import blackboard.apps.cx.manifest.Item;
import blackboard.apps.cx.manifest.Resource;
import blackboard.apps.cx.manifest.ResourceFile;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides access to a version specific package entry.
 */
public class PackageEntry
{
	private Object _obj = null;
	private Resource _res = null;
	private Item _itm = null;

	public static final String STR_INVALID_EXT_ID = "<invalid>";

	/**
	 * Creates an object.
	 * @param obj	data object
	 */
	public PackageEntry(Object obj)
	{
		_obj = obj;
	}

	/**
	 * Creates an object.
	 * @param obj	data object
	 * @param res	data object's resource
	 */
	public PackageEntry(Object obj, Resource res)
	{
		_obj = obj;
		_res = res;
	}

	/**
	 * Creates an object.
	 * @param obj	data object
	 * @param itm	manifest item
	 */
	public PackageEntry(Object obj, Item itm)
	{
		_obj = obj;
		_itm = itm;
		_res = _itm.getResource();
	}
	/**
	 * Gets the data object.
	 * @return object
	 */
	public Object getObj()
	{
		return _obj;
	}

	/**
	 * Gets the manifest item.
	 * @return item
	 */
	public Item getItem()
	{
		return _itm;
	}

	/**
	 * Gets the manifest resource.
	 * @return resource
	 */
	public Resource getResource()
	{
		return _res;
	}

	/**
	 * Gets the external identifier for the Bb record.
	 * @return identifier or INVALID if not set
	 */
	public String getExternalIdentifier()
	{
		if (_res != null)
			return _res.getIdentifier();
		else
			return STR_INVALID_EXT_ID;
	}

	/**
	 * Adds a file to the resource and copies the file to the package directory.
	 * @param strRelPath	file path relative to resource directory (name only - not full path)
	 * @param sourceFile	filename to add
	 * @throws IOException  unable to add file
	 */
	public void addFile(String strRelPath, File sourceFile) throws IOException
	{
		if (_res == null || strRelPath == null || strRelPath.length() == 0 ||
			!sourceFile.exists())
		{
			return;
		}

		_res.addFile(strRelPath, sourceFile.getAbsolutePath());
 	}

	/**
	 * Gets a file from the manifest.
	 * @param strName	file path relative to resource directory (name only - not full path)
	 * @return file or null if not found
	 * @throws IOException  unable to get file
	 */
	public File getFile(String strName) throws IOException
	{
		if (_res == null || strName == null || strName.length() == 0)
			return null;

		// find <file> from <resource>
		ResourceFile resFile = _res.getFile(strName);

		// if we *haven't* found the <file> yet, might just be URL encoded differently
		if (resFile == null || resFile.getFile() == null)
		{
			strName = FileUtil.encodeFilePath(strName);
			resFile = _res.getFile(strName);

			if (resFile == null || resFile.getFile() == null)
				return null; // still couldn't find the <file>
		}

		return (resFile != null)? resFile.getFile(): null;
	}

	/**
	 * Iterator for all files.
	 * @return Iterator of File objects or null if none
	 * @throws IOException  unable to get files
	 */
	public Iterator getFiles() throws IOException
	{
		if (_res == null)
			return null;

		List listFiles = new ArrayList();

		for (Iterator itr = _res.getFiles(); itr.hasNext();)
			listFiles.add(((ResourceFile)itr.next()).getFile());

		return listFiles.iterator();
	}

	/**
	 * Iterator for all file names.
	 * @return Iterator of file names or null if none
	 */
	public Iterator getFileNames()
	{
		if (_res == null)
			return null;

		List listFiles = new ArrayList();

		for (Iterator itr = _res.getFiles(); itr.hasNext();)
			listFiles.add(((ResourceFile)itr.next()).getFileName());

		return listFiles.iterator();
	}
}
