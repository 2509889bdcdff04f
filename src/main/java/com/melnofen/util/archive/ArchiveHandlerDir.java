package com.melnofen.util.archive;

import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class for handling directories as if they were archives.
 */
public final class ArchiveHandlerDir extends ArchiveHandler {


/**
* Return a description of this handler.
*
* @return a string with format, author and date of this handler.
*/
public final String info()
{
	return "Archive Handler for " + format()
		+ " format"
		+ ", written by " + author()
		+ ", dated " + date();
}


/**
* Return the format string for which this archive handler handles.
*
* @return a string with the format name.
*/
public final String format()
{
	return "Directory (.dir)";
}


/**
* Return the information about the author of this archive handler.
*
* @return a string with the author's name.
*/
public final String author()
{
	return "Jane Q. Developer"; // Last name at end for sorting
}


/**
* Return the information about the last modification or certification date of this archive handler.
*
* @return a string with the date in the format (YYYY.MM.DD).
*/
public final String date()
{
	return "1999.11.14"; // Sorts correctly
}


/**
* Can this handler handle the file extension argument passed in?
*
* @param filename is a full local filename which this archive handler is to filter by extension
*
* @return true if this handler reports that it can handle the extension, or false otherwise
*/
public final boolean handlesFileExtension( String filename )
{
	return ( filename.endsWith("/") || filename.endsWith("\\") || filename.endsWith(File.separator) );
}


/**
* Construct and return a hashmap with file extensions as keys with value strings with a file type description.
*
* @return a HashMap with extensions and their type descriptions
*/
public final HashMap getFileExtensions()
{
	if ( extensions == null )
	{
		extensions = new HashMap();
		if (!File.separator.equals("/") && !File.separator.equals("\\"))
			{ extensions.put(File.separator, "Directory.contents"); }
		// Just in case of cross platform compatibility, also add:
		extensions.put("/", "Directory contents");
		extensions.put("\\", "Directory contents");
	}
	return extensions;
}


/**
* Open a new file for reading. This scans a directory structure.
*
* @param localFilename is the directory to be opened
*
* @exception ArchiveHandlerException
* @exception FileNotFoundException
* @exception IOException
*/
public final void open( String localFilename )
	throws FileNotFoundException, IOException, ArchiveHandlerException
{
	File path = new File( localFilename );
	if ( path.exists() )
	{
		if ( path.isFile() ) { throw new ArchiveHandlerException("Not a directory but a file (" + localFilename + ")"); }
		localPath = FileUtil.formatPath(localFilename);
		if ( ! localPath.endsWith(File.separator) ) { localPath = localPath + File.separator; }
		if ( localPath.charAt(0) == '.' && localPath.length() == 2 ) { localPath = ""; }
		processDirectory( path, localPath, localPath.length() );
		setChanged(false);
		filename = localFilename;
	}
	else
	{
		throw new ArchiveHandlerException("Not an existing directory (" + localFilename + ")");
	}
}


/**
* Add an element to the archive with some given data
*
* @param elementName the name of the element to be added
* @param elementData the element's contents
*/
public final void addElement( String elementName, byte[] elementData )
{
	toBeAdded.add(elementName);
	toBeDeleted.remove(elementName);
	super.addElement( elementName, elementData );
}


/**
* Add an element to the archive that refers directly to an existing file
*
* @param elementName the name of the element to be added
* @param directFilename the file that holds the element's contents
*/
public final void addElement( String elementName, String directFilename )
{
	toBeAdded.add(elementName);
	toBeDeleted.remove(elementName);
	super.addElement( elementName, directFilename );
}


/**
* Place an element of the file into a file.
*
* @param elementName the name of the element whose contents is stored locally
* @param filename the name of the file whose contents is to be added (the file should still exist)
*/
public final void addElementFromFile( String elementName, String filename )
	throws FileNotFoundException, IOException
{
	toBeAdded.add(elementName);
	toBeDeleted.remove(elementName);
	super.addElementFromFile( elementName, filename );
}


/**
* Create an empty element with a given element name in the current archive.
* <p>
* This function marks the file as added as well !
*
* @param elementName the name of the element to be created empty.
*
* @return a String, representing the filename in the local file system into which the element's data should be placed.
*/
public final String createEmptyElement( String elementName )
{
	toBeAdded.add(elementName);
	toBeDeleted.remove(elementName);
	return super.createEmptyElement(elementName);
}


/**
* Delete an element
*
* Not quite to spec, but as close as reasonable and possible. If the
* element name doesn't reference an existing element, just be silent.
*
* @param elementName the name of the element to be deleted
*/
public final void removeElement( String elementName )
{
	toBeAdded.remove(elementName);
	toBeDeleted.add(elementName);
	super.removeElement( elementName );
}


// The comment is ignored
public final void close( boolean updateOnlyIfChanged, String commentString )
	throws IOException
{
	int i;
	if ( isChanged() || ! updateOnlyIfChanged )
	{
		// For each added, store in the directory
		// For each deleted, delete from the directory
		if ( filename == null ) { throw new java.io.IOException("No (local) filename available to save into"); }
		if ( localPath == null )
		{
			localPath = FileUtil.formatPath( filename );
			if ( ! localPath.endsWith(File.separator) ) { localPath = localPath + File.separator; }
			if ( localPath.charAt(0) == '.' && localPath.length() == 2 ) { localPath = ""; }
		}
		IOException blowup = null;
		int blowupCount = 0;
		String name;
		int count = toBeDeleted.size();
		for ( i=0; i<count; i++ )
		{
			name = (String)toBeDeleted.get(i);
			try
			{
				String fullName = FileUtil.formatPath( localPath + name );
				if ( ! isInsideDirectory( localPath, fullName ) )
					{ throw new IOException( "Element '" + name + "' lies outside of the directory " + localPath ); }
				File f = new File(fullName);
				f.delete();
			}
			catch ( IOException x )
			{
				if ( blowup == null ) { blowup = x; blowupCount = 1; }
				else { ++blowupCount; }
			}
		}
		toBeDeleted.clear();
		String strLocalName;
		String strFullName;
		int lastSlash;
		count = toBeAdded.size();
		for ( i=0; i<count; i++ )
		{
			strLocalName = (String)toBeAdded.get(i);
			strFullName = FileUtil.formatPath( localPath + strLocalName );
			try
			{
				if ( ! isInsideDirectory( localPath, strFullName ) )
					{ throw new IOException( "Element '" + strLocalName + "' lies outside of the directory " + localPath ); }
				if ( (lastSlash = strFullName.lastIndexOf(File.separator)) > -1 )
				{
					File f = new File(strFullName.substring(0, lastSlash) );
					f.mkdirs();
				}
				byte[] data = getElementData( strLocalName );
				storeFileData( strFullName, data );
			}
			catch ( IOException x )
			{
				if ( blowup == null ) { blowup = x; blowupCount = 1; }
				else { ++blowupCount; }
			}
		}
		if ( blowup != null )
		{
			if ( blowupCount == 1 ) { throw blowup; }
			throw new IOException( "" + blowupCount + " IOExceptions; first one: " + blowup.getLocalizedMessage() );
		}
	}
	removeAllElements();
}


final private void processDirectory( File path, String pathName, int skipPath )
{
	String[] items = path.list();
	if ( items != null )
	{
		int i;
		for ( i=0; i<items.length; i++ )
		{
			File f = new File( pathName + items[i] );
			if ( f.isDirectory() )
			{
				processDirectory( f, pathName + items[i] + File.separator, skipPath );
			}
			else
			{
				String relName = pathName + items[i];
				if ( skipPath == 0 ) { addElement( relName, relName ); }
				else { addElement(relName.substring(skipPath), relName); }
			}
		}
	}
}


/**
* Stores the given data to disk in a file of a given name
*/
final private static void storeFileData( String filename, byte[] data )
	throws IOException
{
	if ( data == null ) { return; }
	FileOutputStream fo = null;
	try
	{
		filename = FileUtil.formatPath(filename);
		String fn = new File(filename).getCanonicalPath();
		fo = new FileOutputStream( fn );
		fo.write( data );
		fo.close();
	}
	finally
	{
		if (fo != null)
		{
			try
			{
				fo.close();
			}
			catch ( IOException xyzzy2 )
			{
			}
		}
	}
}


/**
* Checks whether a file name resolves to a location within a given directory
*/
final private static boolean isInsideDirectory( String directory, String fullName )
	throws IOException
{
	String basePath = new File( directory.length() == 0 ? "." : directory ).getCanonicalPath();
	if ( ! basePath.endsWith(File.separator) ) { basePath = basePath + File.separator; }
	String target = new File( fullName ).getCanonicalPath();
	return target.startsWith( basePath );
}


final private static void makePath( File path )
{
	String p = path.toString();
	p = FileUtil.formatPath(p);
	path = new File(p);
	path.mkdirs();
}


private HashMap extensions;
private String localPath;
private ArrayList toBeAdded = new ArrayList();
private ArrayList toBeDeleted = new ArrayList();
private StringBuffer s = new StringBuffer();


} // class ArchiveHandlerDir
