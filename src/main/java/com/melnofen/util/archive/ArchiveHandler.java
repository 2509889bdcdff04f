package com.melnofen.util.archive;

import blackboard.util.FileUtil;

import com.melnofen.util.StackTrace;
import com.melnofen.util.log.OutputHandler;
import com.melnofen.util.log.OutputReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
* Abstract class for handling various archive types inside an Archiver.
*/
public abstract class ArchiveHandler implements OutputHandler {


public abstract String info();

public abstract String format();

public abstract String author();

public abstract String date();

public abstract boolean handlesFileExtension(String fileName);


public abstract HashMap getFileExtensions();


// Abstract methods which must be implemented by sub-classes:


/**
* Must be overridden by sub-class.
*
* @param  localFilename is the name of the global archive from which it should be read.
* @exception ArchiveHandlerException
* @exception FileNotFoundException
* @exception IOException
*/
public abstract void open(String localFilename)
	throws FileNotFoundException, IOException, ArchiveHandlerException;


/**
* Saves the archive if it changed, then clears all elements.
*/
public final void close()
	throws IOException
{
	try
	{
		close(true, null);
	}
	catch ( IOException x )
	{
		throw x;
	}
	finally
	{
		removeAllElements();
	}
}


final public void close( boolean updateOnlyIfChanged )
	throws IOException
{
	try
	{
		close( updateOnlyIfChanged, null );
	}
	catch( IOException x )
	{
		throw x;
	}
	finally
	{
		removeAllElements();
	}
}


/**
* Must be overriden by sub-class.
* All changes should be written back into the archive.
*
* @param updateOnlyIfChanged if true, the archive is updated only if any changes were made
* @param commentString a comment to be saved with the archive.
*/
public abstract void close( boolean updateOnlyIfChanged, String commentString )
	throws IOException;


/**
* Returns the filename of the archive recently opened.
*
* @return the filename of the archive assigned by the open() or close(...) calls.
*/
final public String getFilename()
{
	return filename;
}


final public void close( String saveFilename )
	throws IOException
{
	filename = saveFilename;
	if (!elements.isEmpty())
	{
		try
		{
			close(false, null);
		}
		catch ( IOException x )
		{
			throw x;
		}
		finally
		{
			removeAllElements();
		}
	}
}


/**
* Has the archive changed since it was opened or last saved?
*
* @return True if the archive contents have changed from what they were when last opened or saved
*/
final public boolean isChanged()
{
	return changed;
}


final public String[] elementNames()
{
	Set elSet = elements.keySet();
	Iterator it = elSet.iterator();
	int size = elSet.size();
	String[] names = new String[size];
	for ( int i=0; i<size; i++ )
	{
		names[i] = FileUtil.formatPath( (String)it.next() );
	}
	try
	{
		Arrays.sort( names );
	}
	catch ( Error z )
	{
	}
	return names;
}


final public int elementCount()
{
	return elements.size();
}


/**
* Get the data for an element
*
* @param elementName the name of the element whose contents is desired
*
* @return the element's data or null if the element name is invalid
*/
final public byte[] getElementData(String elementName)
{
	String realName;
	realName = getActualFilename(elementName);
	return getLocalFile(realName);
}


final public byte[] getElementDataIgnoreCase( String elementName )
{
	String realName;

	elementName = FileUtil.formatPath(elementName);
	realName = getActualFilename(elementName);
	if ( realName != null ) { return getLocalFile(realName); }

	Set elSet = elements.keySet();
	Iterator it = elSet.iterator();
	int size = elSet.size();
	String key;
	for ( int i=0; i<size; i++ )
	{
		key = (String)it.next();
		if ( key.equalsIgnoreCase(elementName) )
		{
			realName = getActualFilename(key);
		}
	}
	if ( realName != null ) { return getLocalFile(realName); }

	return null;
}


/**
* Delete an element
*
* Not quite to spec, but as close as reasonable and possible. If the
* element name doesn't reference an existing element, just be silent.
*
* @param elementName the name of the element to be deleted
*/
public void removeElement( String elementName )
{
	elementName = FileUtil.formatPath(elementName);
	if ( elementName != null )
	{
		Object o = elements.get( elementName );
		if ( o instanceof Integer )
		{
			String realName = getActualFilename( elementName );
			removeLocalFile(realName);
		}
		elements.remove( elementName );
		changed = true;
	}
}


/**
* Delete all elements and clear out the internal variables
*/
final public void removeAllElements()
{
	Set elSet = elements.keySet();
	Iterator it = elSet.iterator();
	int size = elSet.size();
	String key;
	for ( int i=0; i<size; i++ )
	{
		key = (String)it.next();
		Object o = elements.get( key );
		if ( o instanceof Integer )
		{
			String realName = getActualFilename(key);
			removeLocalFile(realName);
		}
	}
	elements.clear();
	if ( localPath != null )
	{
		File f = new File( localPath + localPrefix );
		f.delete();
		changed = true;
	}
}


/**
* Add an element to the archive with some given data
*
* @param elementName the name of the element to be added
* @param elementData the element's contents
*/
public void addElement( String elementName, byte[] elementData )
{
	if ( elementName == null || elementData == null )
	{
		println(
			"ERROR: Archive data error!" );
		println(
			"DEBUG: ArchiveHandler: must have a name and data for the element to be added!" );
		return;
	}
	elementName = FileUtil.formatPath( elementName );
	if ( elementData == null )
	{
		println(
			"WARNING: ArchiveHandler: Missing data? "
				+ elementName + " ==> null" );
	}
	if ( elements.get( elementName ) != null )
		{ removeElement(elementName); }
	int localID;
	localID = putLocalFile(elementData);
	if ( localID == -1 ) { return; }
	elements.put( elementName, new Integer( localID ) );
	changed = true;
}


/**
* Add an element to the archive that refers directly to an existing file
*
* @param elementName the name of the element to be added
* @param directFilename the file that holds the element's contents
*/
void addElement( String elementName, String directFilename )
{
	if ( elements.get( elementName ) != null )
		{ removeElement(elementName); }
	String info;
	if ( elementName.equals( directFilename ) )
	{
		info = "direct/";
		elements.put( FileUtil.formatPath(elementName), void.class );
	}
	else
	{
		info = "";
		elements.put( FileUtil.formatPath(elementName), directFilename );
	}
	changed = true;
}


/**
* Place an element of the file into a file.
*
* @param elementName the name of the element whose contents is stored locally
* @param filename the name of the file into which the element's data shall be stored
*/
public long extractElementToFile( String elementName, String filename )
	throws IOException, FileNotFoundException
{
	BufferedInputStream iStream;
	String internalFilename = getActualFilename(elementName);
	if ( internalFilename == null )
		{ throw new FileNotFoundException("The element '" + elementName + "' does not reference a known element that is buffered as a file"); }
	iStream =
		new BufferedInputStream(
			new FileInputStream(
				internalFilename ) );
	try
	{
		File name = new File(filename);
		File parent = name.getParentFile();
		if ( parent != null ) { parent.mkdirs(); }
		BufferedOutputStream oStream =
			new BufferedOutputStream(
				new FileOutputStream( filename ) );
		try
		{
			if ( iobuffer == null ) { iobuffer = new byte[4096]; }
			int inBuffer;
			long size = 0;
			while( (inBuffer=iStream.read(iobuffer, 0, iobuffer.length)) > -1 )
			{
				if ( inBuffer > 0 )
				{
					oStream.write(iobuffer, 0, inBuffer);
					size += inBuffer;
				}
			}
			return size;
		}
		finally
		{
			oStream.close();
		}
	}
	finally
	{
		try
		{
			iStream.close();
		}
		catch ( java.io.IOException y )
		{
		}
	}
}


/**
* Place an element of the file into a file.
*
* @param elementName the name of the element whose contents is stored locally
* @param filename the name of the file whose contents is to be added (the file should still exist)
*/
public void addElementFromFile( String elementName, String filename ) throws IOException, FileNotFoundException
{
	try
	{
		if ( elements.get( elementName ) != null )
			{ removeElement(elementName); }
		int internalID = putLocalFile(filename);
		elements.put( FileUtil.formatPath( elementName ), new Integer( internalID ) );
		changed = true;
	}
	catch ( FileNotFoundException x )
	{
		if ( ! new File(filename).isDirectory() ) { throw x; }
	}
}


/**
* Create an empty element with a given element name in the current archive.
*
* @param elementName the name of the element to be created empty.
*
* @return a String, representing the filename in the local file system into which the element's data should be placed.
*/
public String createEmptyElement( String elementName )
{
	int localID;
	elementName = FileUtil.formatPath( elementName );
	if ( elements.get( elementName ) != null )
		{ throw new java.lang.Error( "Can't create an empty element out of one that already exists!" ); }
	synchronized ( lockObject )
	{
		localID = nextID++;
	}
	if ( localPath == null )
	{
		String path = System.getProperties().getProperty("user.home") + File.separator + ".temparch" + File.separator + localPrefix;
		localPath = path;
	}
	// Ensure that the directory hierarchy exists
	File dummy = new File( localPath + localPrefix );
	dummy.mkdirs();
	elements.put( elementName, new Integer( localID ) );
	String filename = localPath + localPrefix + localID;
	// Just create an empty file
	FileOutputStream f = null;
	try
	{
		f = new FileOutputStream( filename );
	}
	catch( IOException x )
	{
	}
	finally
	{
		try
		{
			if ( f != null ) { f.close(); }
		}
		catch ( IOException x )
		{
		}
	}
	changed = true;
	return filename;
}


/**
* The filename in the local file system that holds the element's data.
*
* @return a String, representing the filename in the local file system that holds the element's data.
*/
final String getInternalName( String elementName )
{
	Object o = elements.get(elementName);
	if ( o == void.class ) { return elementName; }
	if ( o instanceof Integer ) { return localPath + localPrefix + o; }
	return o.toString();
}


public void finalize()
{
	if (!elements.isEmpty())
	{
		println(
			"NOTE: Cleaning up archive handler's ~/.temparch/ directory" );
		try
		{
			close( false, null );
		}
		catch( IOException x )
		{
		}
		removeAllElements();
	}
	try
	{
		super.finalize();
	}
	catch ( Throwable x )
	{
	}
}


/**
* Set up a specific directory in which to buffer files.
*
* @precondition  path  is a valid path name, either relative or absolute
*/
final void setBufferDirectory( String path )
{
	synchronized ( lockObject )
	{
		if ( path == null ) { return; }
		if ( localPath != null ) { return; }
		path = FileUtil.formatPath( path );
		if ( ! path.endsWith(File.separator) )
			{ localPath = path + File.separator; }
		else
			{ localPath = path; }
		File dummy = new File( localPath + localPrefix );
		dummy.mkdirs();
	}
}


/**
* Set feedback flag
*
* @param feedbackFlag "YES" or "TRUE" turns feedback on, any other value turns it off
*/
final void setFeedbackFlag( String feedbackFlag )
{
	if ( feedbackFlag != null )
	{
		giveFeedback = feedbackFlag.equalsIgnoreCase("YES") || feedbackFlag.equalsIgnoreCase("TRUE");
	}
}


final public void setChanged( boolean isChanged )
{
	changed = isChanged;
}


public final String getActualFilename( String elementName )
{
	elementName = FileUtil.formatPath( elementName );
	Object o = elements.get( elementName );
	// Direct elements are files named like the element itself
	if ( o == void.class ) { return elementName; }
	if ( o == null ) { return null; }
	if ( o instanceof Integer ) { return localPath + localPrefix + ( (Integer)o ).intValue(); } // it *is* an Integer
	return (String)o;
}


/**
* Get an InputStream for an element.
*
* @param elementName  is the name of the element for which an InputStream is to be obtained
*
* @return an InputStream or null if it does not exist
*
* @exception IOException
*/
public final InputStream getInputStream( String elementName ) throws IOException
{
	InputStream is = null;
	String filename;

	if ( ( filename = getActualFilename(elementName) ) != null )
	{
		is = new FileInputStream(filename);
	}
	return is;
}


private final void removeLocalFile( String fullName )
{
	new File(fullName).delete();
}


/**
* Gets the contents of a file in a local or temp file directory
*
* @param internalName the filename within the temporary directory structure
*
* @return the file's contents or null if the name is invalid
*/
private final byte[] getLocalFile( String internalName )
{
	if (internalName == null) { return null; }

	FileInputStream f = null;
	byte[] data;
	int dataSize = -1;
	int state = 0;
	try
	{
		f = new FileInputStream( internalName );
		++state;
		dataSize = f.available();
		data = new byte[dataSize];
		++state;
		f.read(data);
		++state;
	}
	catch( IOException x )
	{
		println(
			"ERROR: Archive data retrieval error!" );
		println(
			"DEBUG: ArchiveHandler: Cannot retrieve element buffer file '"
				+ internalName + "' (state="
				+ state
				+ ") because "
				+ x );
		data = null;
	}
	catch( OutOfMemoryError x )
	{
		println(
			"ERROR: The software has exhausted all available memory!" );
		println(
			"DEBUG: ArchiveHandler: Out of memory"
				+ ( dataSize > -1 ? " (cannot allocate " + dataSize + " bytes)" : "" ) );
		data = null;
	}
	finally
	{
		if ( f != null)
		{
			try {
				f.close();
			} catch ( Exception x ) {
			}
		}
	}
	return data;
}


private final int putLocalFile( int localID, byte[] data )
{
	if ( data == null ) { return -1; }
	int state = 0;
	FileOutputStream f = null;
	try
	{
		if ( localPath == null )
		{
			String path = System.getProperties().getProperty("user.home") + File.separator + ".temparch" + File.separator + localPrefix;
			localPath = path;
		}
		// Ensure that the directory hierarchy exists
		File dummy = new File( localPath + localPrefix );
		dummy.mkdirs();

		f = new FileOutputStream( localPath + localPrefix + localID );
		++state;
		f.write(data);
		++state;
	}
	catch( IOException x )
	{
		println(
			"ERROR: Archive data storage error!" );
		println(
			"DEBUG: ArchiveHander: Cannot store element buffer file '"
				+ localID + "' (state="
				+ state + ") because "
				+ StackTrace.getStackTrace(x) );
		localID = -1;
	}
	finally
	{
		if ( f != null )
		{
			try {
				f.close();
			} catch ( Exception x ) {
			}
		}
	}
	return localID;
}


private final int putLocalFile( byte[] data )
{
	if ( data == null ) { return -1; }
	int localID;
	synchronized ( lockObject )
	{
		localID = nextID++;
	}
	if ( localPath == null )
	{
		String path = System.getProperties().getProperty("user.home") + File.separator + ".temparch" + File.separator + localPrefix;
		localPath = path;
	}
	// Ensure that the directory hierarchy exists
	File dummy = new File( localPath + localPrefix );
	dummy.mkdirs();

	return putLocalFile( localID, data );
}


/**
* Place the contents of a file in a local file directory and return the local ID used.
*
* @param filename the name of the file whose contents is to be added (the file should still exist)
*
* @return the local ID of the disk-based file containing the data posted
*/
private final int putLocalFile( String filename )
	throws FileNotFoundException, IOException
{
	BufferedInputStream iStream = null;
	BufferedOutputStream oStream = null;
	int localID;
	try
	{
		iStream =
			new BufferedInputStream(
				new FileInputStream(
					filename ) );
		synchronized ( lockObject )
		{
			localID = nextID++;
		}
		if ( localPath == null )
		{
			String path = System.getProperties().getProperty("user.home") + File.separator + ".temparch" + File.separator + localPrefix;
			localPath = path;
		}
		// Ensure that the directory hierarchy exists
		File dummy = new File( localPath + localPrefix );
		dummy.mkdirs();

		oStream =
			new BufferedOutputStream(
				new FileOutputStream(
					localPath + localPrefix + localID ) );
		if ( iobuffer == null ) { iobuffer = new byte[4096]; }
		int inBuffer;
		long size = 0;
		while( (inBuffer=iStream.read(iobuffer, 0, iobuffer.length)) > -1 )
		{
			if ( inBuffer > 0 )
			{
				oStream.write(iobuffer, 0, inBuffer);
				size += inBuffer;
			}
		}
		oStream.close();
	}
	finally
	{
		if ( iStream != null )
		{
			try
			{
				iStream.close();
			}
			catch ( Exception x )
			{
			}
		}
		if ( oStream != null )
		{
			try
			{
				oStream.close();
			}
			catch ( Exception x )
			{
			}
		}
	}
	return localID;
}


// Structures
private boolean changed = false;
private HashMap elements = new HashMap(1024);


// For manipulating files locally
private static int nextID = 1;
private static Object lockObject = new Object();
private static String localPrefix = System.currentTimeMillis() + File.separator;
protected static String localPath = null;


protected static boolean giveFeedback;
final static boolean SUPPORT_FEEDBACK = false;


private byte[] iobuffer;


protected String filename;


/**
* Add a receiver for the printed output from this class
*
* @param outputReceiver the object that will receive output from this class
*
*/
public void addOutputReceiver( OutputReceiver outputReceiver )
{
	if ( outputReceivers == null )
	{
		outputReceivers = new ArrayList();
	}
	if ( ! outputReceivers.contains(outputReceiver) ) { outputReceivers.add(outputReceiver); }
}


/**
* Remove a receiver of the printed output from this class
*
* @param outputReceiver the object that will no longer receive output from this class
*
*/
public void removeOutputReceiver( OutputReceiver outputReceiver )
{
	if ( outputReceivers != null )
	{
		outputReceivers.remove(outputReceiver);
	}
}


/**
* Print a line of information to all output receivers
*
* @param strText the text to be printed
*
*/
public void print( String strText )
{
	int n;
	if ( outputReceivers != null )
	{
		n = outputReceivers.size();
		for ( int i=0; i<n; i++ )
		{
			OutputReceiver o = (OutputReceiver)outputReceivers.get(i);
			o.print(strText);
		}
	}
	else
	{
		System.out.print( strText );
	}
}


/**
* Print a line of information to all output receivers
*
* @param strText the text to be printed
*
*/
public void println( String strText )
{
	int n;
	if ( outputReceivers != null )
	{
		n = outputReceivers.size();
		for ( int i=0; i<n; i++ )
		{
			OutputReceiver o = (OutputReceiver)outputReceivers.get(i);
			o.println(strText);
		}
	}
	else
	{
		System.out.println(strText);
	}
}


// The only variables to deal with external output
private ArrayList outputReceivers;


} // class ArchiveHandler
