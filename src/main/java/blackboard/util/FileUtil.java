package blackboard.util;

import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.config.BbConfig;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.security.SecurityUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * File utilities.
 */
public class FileUtil
{
  /* OS type constants. */
  public static final int WINDOWS_NT   = 0;
  public static final int WINDOWS_2000 = 1;
  public static final int LINUX        = 2;
  public static final int OTHER        = 3;

  /** Copy buffer size */
  public static final int BUFFER_SIZE = 10 * 1024; // 10K
  /**
   * Sizes both buffered streams and the transfer array in jcopy.
   */
  public static final int J_BUFFER_SIZE = 4 * 1024;// 4K
  /**
   * Native copy and move commands. On Windows they run through cmd.
   */
  public static String osCopyCommand = null;
  public static String osMoveCommand = null;
  /**
   * Holds one of the OS constants, set by the static initializer; copyDirectory and moveDirectory
   * choose their argument form from it.
   */
  public static int os;

  static
  {
    String osName = System.getProperty("os.name").toLowerCase();
    String osVersion = System.getProperty("os.version", "0");
    int pos = osVersion.indexOf(".");

    if (pos != -1)
      osVersion = osVersion.substring(0, pos);

    // Only the major part is parsed: "6.1" becomes "6", then 6.0.
    float fVersion = Float.parseFloat(osVersion);

    // && binds tighter than ||, so this means "windows 2000", or any Windows with a major version
    // above 4, such as os.version "6.1". Those hosts get the /Y forms, which overwrite without
    // prompting.
    if ((osName.indexOf("windows 2000") != -1) ||
        (osName.indexOf("windows") != -1) && (fVersion > 4))
    {
      osCopyCommand = "cmd /C xcopy {0} {1} /E /Y > NUL";
      osMoveCommand = "cmd /c move /Y {0} {1} > NUL";
      os = WINDOWS_2000;
    }
    else if (osName.indexOf("windows") != -1)
    {
      osCopyCommand = "cmd /C xcopy {0} {1} /E > NUL";
      osMoveCommand = "cmd /c move {0} {1} > NUL";
      os = WINDOWS_NT;
    }
    else if (osName.indexOf("linux") != -1)
    {
      // With -u, cp and mv replace a destination file only when the source is newer, so Linux
      // hosts keep newer destination files while other Unix hosts always overwrite.
      osCopyCommand = "cp -rfu {0} {1}";
      osMoveCommand = "mv -fu {0} {1}";
      os = OTHER;
    }
    else
    {
      osCopyCommand = "cp -rf {0} {1}";
      osMoveCommand = "mv -f {0} {1}";
      os=OTHER;
    }
  }

  /**
   * Add properties to the existing property hashtable contained in the object passed in. props is
   * updated directly, so nothing is returned.
   * @param mustExist indicates whether this method should throw InitializationException if the file
   * does not exist or cannot be read.
   */
  public static final void addPropertiesFromFile(Properties props, File file, boolean mustExist)
                                                                   throws InitializationException
  {
    // A missing or unreadable file either throws or leaves props untouched, depending on
    // mustExist.
    if (!file.exists() || !file.canRead())
    {
      if (mustExist)
      {
        throw new InitializationException("Can't read propeties file: " + file.getAbsolutePath());
      }
      else
      {
        return;
      }
    }

    FileInputStream in = null;

    try
    {
      in = new FileInputStream(file);
      props.load(in);
    }
    catch (FileNotFoundException e)
    {
      throw new InitializationException(e.toString(),e);
    }
    catch (IOException e)
    {
      throw new InitializationException(e.toString(),e);
    }
    finally
    {
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException e)
        {
          // An exception thrown here replaces any exception already leaving the try block.
          throw new InitializationException("Error closing config file: ",e);
        }
      }
    }
  }

  /**
   * Rewrites every line whose trimmed text is the trimmed name followed by its end or a separator
   * ('=', ':' or white space), so a name that prefixes a longer one ("port" and "portal") leaves
   * the longer one alone. The file is written only after a full read with at least one match; a
   * null value or no match throws and leaves it untouched.
   */
  public static void updatePropertiesFile(File f, String propName, String propVal) throws IOException
  {
    BufferedReader br = new BufferedReader (new FileReader(f));
    String strLine;
    String strLineSep = System.getProperty("line.separator");
    StringBuffer data = new StringBuffer("");
    boolean propFound = false;

    while((strLine = br.readLine()) != null)
    {
      String aVal = strLine.trim();
      String aName = propName.trim();
      if(!(aVal.startsWith(aName) && (aVal.length() == aName.length()
           || "=: \t\f".indexOf(aVal.charAt(aName.length())) != -1)))
      {
        data.append(strLine);
        data.append(strLineSep);
      }
      else
      {
        propFound = true;

        if(propVal != null)
        {
          data.append(propName.trim() + "=" + propVal.trim());
          data.append(strLineSep);
        }
        else
        {
          throw new IOException("Property " + propName + " not set in file " + f + " ; cannot accept null input for property value.");
        }
      }
    }

    if(!propFound)
    {
      throw new IOException("Property " + propName + " not found in file " + f );
    }

    br.close();
    // FileWriter truncates the file and writes with the platform default encoding; line endings
    // become the platform separator.
    BufferedWriter bw = new BufferedWriter( new FileWriter(f));
    bw.write(data.toString());
    bw.close();
  }

  /**
   * Append a new name-value property to a property file.  If the property already exists, it's value
   * will be clobbered.  If you pass in a null value for the property, any existing entries for
   * that property will be removed from the file.
   *
   * @param f The property file to be updated
   * @param propName The name of the property to be updated
   * @param propVal The value of the property to be updated
   */
  public static void appendToPropertiesFile(File f, String propName, String propVal) throws IOException
  {
    BufferedReader br = new BufferedReader (new FileReader(f));
    String strLine;
    String strLineSep = System.getProperty("line.separator");
    StringBuffer data = new StringBuffer("");

    while((strLine = br.readLine()) != null)
    {
      // A line is the property's when the name is followed by its end or a separator ('=', ':' or
      // white space), so lines for longer names starting with it stay. The new entry always goes
      // at the end.
      String aVal = strLine.trim();
      if(!(aVal.startsWith(propName) && (aVal.length() == propName.length()
           || "=: \t\f".indexOf(aVal.charAt(propName.length())) != -1)))
      {
        data.append(strLine);
        data.append(strLineSep);
      }
    }
    if(propVal != null)
    {
      data.append(propName + "=" + propVal);
      data.append(strLineSep);
    }
    br.close();
    BufferedWriter bw = new BufferedWriter( new FileWriter(f));
    bw.write(data.toString());
    bw.close();
  }

  /**
   * Update a property file, replacing the value of existing properties
   * by name.  Can optionally insert new properties as well.
   * @param f the property file to update
   * @param props the properties to update or insert (NULL values are ignored)
   * @param insertIfNew true if new properties should be added to the end of the file
   */
  public static void updatePropertiesFile(File f, Properties props, boolean insertIfNew) throws IOException
  {
    //Iterate through the updated and/or new properties.
    //Store the props in a hashtable for faster lookup when iterating through
    //the file.

    Enumeration newOrUpdatedProps = props.propertyNames();
    BbList existingPropNames = new BbList();
    Hashtable existingProps = new Hashtable();
    BbList newPropNames = new BbList();
    Hashtable newProps = new Hashtable();

    while(newOrUpdatedProps.hasMoreElements())
    {
	    String name = (String)newOrUpdatedProps.nextElement();
	    String value = (String)props.get(name);
      // Empty values are skipped as well as nulls, so this method can neither clear a property nor
      // insert an empty one.
      if(value != null && value.length() > 0)
      {
        newPropNames.add(name);
        newProps.put(name, value);
      }
    }

    //Read the property file into a Hashtable.  Store the
    //prop names in the BbList so they are returned in order.
    //replace existing values if they are found to match the
    //passed in props.

    BufferedReader br = new BufferedReader (new FileReader(f));
    String strLine;
    String strLineSep = System.getProperty("line.separator");
    StringBuffer data = new StringBuffer("");

    while((strLine = br.readLine()) != null)
    {
      strLine = strLine.trim();
      try
      {
        // A line without '=' (blank lines, many comments, "key:value" forms) is kept, trimmed.
        int equalsIndex = strLine.indexOf("=");
        if(equalsIndex < 0)
        {
          existingPropNames.add(strLine);
          continue;
        }
        String name = strLine.substring(0, equalsIndex);
        String value = strLine.substring(equalsIndex+1, strLine.length());
        existingPropNames.add(name);
        existingProps.put(name, value);
        value = (String)newProps.get(name);
        if(value != null)
        {
          existingProps.remove(name);
          existingProps.put(name, value);
          // Matched names leave the new list, so insertIfNew appends only names absent from the
          // file.
          newPropNames.remove(name);
          newProps.remove(name);
        }
      }
      catch(IndexOutOfBoundsException ie)
      {
      	System.err.println(new Date() + " : Error reading properties file " + f);
      	ie.printStackTrace();
      }
    }
    br.close();

    //Now write out the updated property file.

    Iterator iterExisting = existingPropNames.iterator();
    // Output follows the file's order, rebuilt as name=value lines; lines without '=' are written
    // back as they were read.
    while(iterExisting.hasNext())
    {
      String name = (String)iterExisting.next();
      data.append(existingProps.containsKey(name) ? name + "=" + existingProps.get(name) : name);
      data.append(strLineSep);
    }
    if(insertIfNew)
    {
      Iterator iterNew = newPropNames.iterator();
      while(iterNew.hasNext())
      {
        String name = (String)iterNew.next();
        data.append(name + "=" + newProps.get(name));
        data.append(strLineSep);
      }
    }
    BufferedWriter bw = new BufferedWriter( new FileWriter(f));
    bw.write(data.toString());
    bw.close();
  }

  public static Properties loadPropertiesFromFile(File file)
     throws IOException, FileNotFoundException
  {
    Properties props = new Properties();

    FileInputStream fin = null;
    FileOutputStream fout = null;

    try
    {
      fin = new FileInputStream(file);
      props.load(fin);
    }
    finally
    {
      if (fin != null)
      {
        fin.close();
      }
    }

    return props;
  }

  public static void writePropertyFile(File file, Properties props) throws IOException
  {
    FileOutputStream fos = null;

    try
    {
      // The file is deleted and recreated, so its previous content is fully replaced.
      if (file.exists())
        file.delete();
      file.createNewFile();

      fos = new FileOutputStream(file);
      // Properties.store writes '#' before the comment, so the header reads "##File List",
      // followed by a timestamp comment line.
      props.store(fos, "#File List");
    }
    finally
    {
      if(null != fos)
      {
        fos.close();
      }
    }
  }

  /**
   * Given a base dir and a list of path names relative to it,
   * replace each path with its absolute form
   * @param baseDir
   * @param files
   */
  public static void makePathsAbsolute(File baseDir, String[] files)
  {
    File ftmp = null;

    // The array is changed in place; each entry becomes baseDir joined with it, made absolute.
    for (int cnt = 0; cnt < files.length; cnt++)
    {
      ftmp = new File(baseDir, files[cnt]);
      files[cnt] = ftmp.getAbsolutePath();
    }
  }

  /**
   * Returns the files and directories that reside in the passed in directory
   *
   * @param The directory whose contents we wish to obtain
   * @return An array of the absolute paths for the files/dirs in the passed in
   * directory.  If no files/dirs are found an empty array is returned.
   */
  public static String[] getDirectoryListing(File dir)
  {
    String[] files = dir.list();
    
    // list() returns null when dir is not a directory or cannot be read; callers always get an
    // array back.
    if (files == null)
    {
      files = new String[0];
      return files;
    }
      
    makePathsAbsolute(dir, files);
    
    return files;
  }

/**
   * Returns all the files, including files and directories, that reside in the
   * passed in directory
   *
   * @param The directory whose contents we wish to obtain
   * @return An array of the absolute paths for the files/dirs in the passed in
   * directory.  If no files/dirs are found an empty array is returned.
   */
  public static String[] getDeepDirectoryListing(File dir)
  {
      ArrayList fileList = new ArrayList();
      // Pre-order: a directory is listed before its contents, so parents come before their
      // children.
      recurseDirectory(dir,fileList);
      String[] fileArray = new String[fileList.size()];
      if (fileList.size()>0)
	fileList.toArray(fileArray);
      return fileArray;
  }

  private static void recurseDirectory(File dir, List fileList)
  {
      //this directory array will contain all sub directories
      File file = null;
      File[] files = dir.listFiles();
      if (files != null)
      {
	  for (int i=0; i < files.length; i++)
	  {
	      file = files[i];
	      fileList.add(file.getAbsolutePath());
	      //if its a directory run through again
	      if (file.isDirectory())
	      {
		  recurseDirectory(file, fileList);
	      }
	  }
      }
      return;
  }

  /**
   * Reads the file with the platform default encoding into a string
   *
   * @return String of the decoded file contents
   */
   public static String convertFileToAscii(File in) throws IOException
  {
    StringBuffer bfr = new StringBuffer(BUFFER_SIZE);

    //the array is used to transfer from the input stream to the output stream
    char[] buf = new char[BUFFER_SIZE];
    int n;


    //Use the platform default encoding with the input file
    InputStreamReader io = new InputStreamReader(new FileInputStream(in));

    while ((n = io.read(buf)) != -1)
    {
      bfr.append(buf, 0, n);
    }

    io.close();

    return bfr.toString();
  }


  public static long size(File f)
  {
    long total = 0;
    File ftmp  = null;

    // Sums file lengths recursively. Directories add nothing of their own, and a missing path
    // counts as 0.
    if (f.isDirectory())
    {
      String[] files = f.list();

      for (int i=0; i < files.length; i++)
      {
        ftmp = new File(f, files[i]);
        total = total + size(ftmp);
      }
    }
    else
    {
      total = total + f.length();
    }

    return total;
  }


  public static String getFileName(String src)
  {
    if (src == null || src.length() == 0)
    {
      return src;
    }
    // Either separator counts on any platform: "a/b\\c.txt" gives "c.txt", and a trailing
    // separator gives "".
    int i = Math.max(src.lastIndexOf("/"), src.lastIndexOf("\\"));
    if (i == -1)
    {
      return src;
    }
    return src.substring(i + 1, src.length());
  }

  /**
   * Generate a relative path of a file from a base directory.
   *
   * @param fileBaseDir
   * @param fileTarget
   * @return String
   */
  public static String getRelativePathName(File fileBaseDir, File fileTarget)
  {
    String strRelPath = null;

    // The added separator stops a sibling with a longer name from matching: base "/data/app" is
    // not a prefix of "/data/apple/x". Base "/data/app" with target "/data/app/x/y.txt" gives
    // "x/y.txt"; a target outside the base comes back as its absolute path.
    String strBaseDir = formatPath(fileBaseDir.getAbsolutePath()) +
                        File.separator;

    String strTarget = formatPath(fileTarget.getAbsolutePath());

    //If the target starts with the base dir,
    //strip off the base dir
    if (strTarget.startsWith(strBaseDir))
    {
      strRelPath = strTarget.substring(strBaseDir.length());
    }
    else
    {
      //hmmm, should probably throw an error here.
      //what might cause this condition?  Could two
      //directories have a similar prefix but still be
      //completely distinct directories?
      strRelPath = strTarget;
    }

    //if its a directory, ensure it ends in separator
    if (fileTarget.isDirectory())
    {
      // Only existing directories get the separator, since isDirectory is false for missing paths.
      strRelPath += File.separator;
    }

    return strRelPath;
  }

  /**
   * Makes a backup of the passed in file by copying it to a temporary file
   * in a subdirectory within the parent containing the passed in file.
   * If this subdirectory does not exist, it is created.
   *
   * @param targetFile the file to make a backup of.  Does nothing if the file does not exist.
   * @param subDirName The name of the subdirectory where the file is backed up.
   */
  public static void makeBackup(File targetFile, String subDirName) throws IOException
  {
    if(!targetFile.exists()) return;
    File parentDir = targetFile.getParentFile();
    File targetDir = new File(parentDir, subDirName);
    // The result is ignored because an existing backup directory is fine; only one level is
    // created, inside the target's existing parent.
    targetDir.mkdir();
    // Backing up "report.txt" creates "report_<generated>.txt" in subDirName, so repeated backups
    // never overwrite each other.
    File backup = File.createTempFile(stripFileExtention(targetFile) + "_", getFileExtention(targetFile), targetDir);
    jcopy(targetFile, backup, true);
  }

  /**
   * Returns the last extension of a file.  For example, if file name is "foo.txt.txt",
   * this method will return ".txt"
   */
  public static String getFileExtention(File file)
  {
    String fileName = file.getName();
    int i = fileName.lastIndexOf(".");
    // A name without a dot gives "", and a name such as ".profile" is treated wholly as extension.
    if(i == -1) return "";
    return fileName.substring(i);
  }

  /**
   * Returns the file name without its last extension.  For example, if file name is "foo.txt.txt",
   * this method will return "foo.txt"
   */
  public static String stripFileExtention(File file)
  {
    String fileName = file.getName();
    int i = fileName.lastIndexOf(".");
    // Mirrors getFileExtention, so ".profile" gives "".
    if(i == -1) return fileName;
    return fileName.substring(0, i);
  }

  /**
   * Replaces improper path separators with the separator represented by File.separatorChar.
   * For instance, if running on a windows system and passing in the string "myfiles/myfile.txt",
   * you will get back the string "myfiles\myfile.txt" as a result.
   */
  public static String formatPath(String src)
  {
    // On Unix a backslash inside a name is also turned into '/'.
    return src.replace('\\', File.separatorChar).replace('/', File.separatorChar);
  }

  /**
   * Guarantees that the passed in file exists
   * Throws an exception if it doesn't
   * This method is powerful because it can automatically resolve
   * a relative path name if that is what was passed in.
   *
   * @param mustExist Specify whether this method will throw a FileNotFoundException if the resolved file does not exist
   */
  public static File resolveFile(File baseDir, String absOrRelPath, boolean mustExist) throws FileNotFoundException
  {
    File f = null;

    try
    {
      File test = new File(absOrRelPath);
      // The canonical form resolves "." and ".." and usually symbolic links. Relative paths are
      // resolved against the canonical base, not the working directory.
      if(test.isAbsolute())
      {
        f = test.getCanonicalFile();
      }
      else
      {
        f = new File((baseDir.getAbsoluteFile().getCanonicalFile()),
                     formatPath(absOrRelPath)
                     ).getAbsoluteFile().getCanonicalFile();
      }
    }
    catch(IOException e)
    {
      // Any canonicalization failure is reported as FileNotFoundException; the original cause is
      // not kept.
      throw new FileNotFoundException("Bad path format for file " + absOrRelPath);
    }

    if(mustExist) assertExists(f);
    return f;
  }

  /**
   * Guarantees that the passed in file exists
   * Throws an exception if it doesn't
   * This method is powerful because it can automatically resolve
   * a relative path name if that is what was passed in.
   */
  public static File resolveFile(File baseDir, String absOrRelPath) throws FileNotFoundException
  {
    return resolveFile(baseDir, absOrRelPath, true);
  }

  public static void assertExists(File f) throws FileNotFoundException
  {
    if (!f.exists())
      throw new FileNotFoundException("Assertion failed.  file not found: " +
                                      f.getAbsolutePath());
  }

  public static boolean exists(File f)
  {
    if (f == null) return false;
    // Falls back to the encoded-name lookup in the parent, so true can mean the file exists under
    // another name; findEncodedFileName(File) returns that name.
    if(f.exists()) return true;
    if(f.isDirectory()) return false;
    if(findEncodedFileName(f.getParentFile(), f.getName()) == null) return false;
    return true;
  }

  public static void appendStringToFile(String strInput, File fOutputFile) 
         throws IOException
  {
    // Appends in the platform default encoding, while readStringFromFile reads with
    // BbConfig.ENCODING.
    BufferedWriter bufWriter = 
       new BufferedWriter(new FileWriter(fOutputFile.getPath(), true));
    bufWriter.write(strInput);    
    bufWriter.close();
  }

  /**
   * Method to write a string to a file
   *
   * @param strInput String to write out to file
   * @param fOutputFile Handle to output file
   */
  public static void writeStringToFile(String strInput, File fOutputFile) 
         throws IOException
  {
    BufferedWriter bufWriter = 
       new BufferedWriter(new FileWriter(fOutputFile));
    bufWriter.write(strInput);    
    bufWriter.close();
  }

  /**
   * Method to read an Ascii file into a String.
   * Note that this method will not be able to successfully
   * read Binary files with special will characters used as delimiters. <br><br>
   * 
   * It will break these regular expression chars up: \r\n 
   *
   * @param fInputFile The Ascii file to be read
   * @return The file's contents as a large string
   * @throws IOException
   */
  public static String readStringFromFile(File fInputFile) throws IOException
  {
    // set up the buffered stream
    BufferedReader buffReader = new BufferedReader(new InputStreamReader(
          new FileInputStream(fInputFile),BbConfig.ENCODING));

    StringBuffer sBuffer;
    try {
      // Variables used through the loop - only instantiate once.
      boolean bReadingFile = true;
      String sTmp;

      sBuffer = new StringBuffer();
      // Read the file in a line at a time.
      while (bReadingFile)
      {
        sTmp = buffReader.readLine();
        if (sTmp != null)
        {
          // Every line, including the last, ends in "\n": "\r\n" endings are normalised and a file
          // without a final newline gains one.
          sBuffer.append(sTmp);
          sBuffer.append("\n");
        }
        else
          bReadingFile = false;
      }
    }
    finally {
        if(buffReader != null)
          buffReader.close();
    }

    return (sBuffer.toString());
  }
  
  /**
   * Write a file to a byte output stream.
   * 
   * @param file the file to be copied to the output stream
   * @param out the output stream to copy the file to
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void writeFileToStream(File file, OutputStream out) throws FileNotFoundException, IOException
  {
  	FileInputStream fileData = null;
  	try
  	{
		fileData = new FileInputStream(file);
    
		// out stays open for the caller. A NullPointerException raised during the copy is rethrown
		// as IOException.
		IOUtil.writeInputStreamToOutputStream(fileData, out);
  	}
  	catch(NullPointerException npe)
  	{
  		npe.printStackTrace();
		throw new IOException("Cannot read any bytes from file: " + file);
  	}
  	finally
  	{
  		if(null != fileData)
  			fileData.close();
  	}
  }

  public static void writeStreamToFile(InputStream in, File file) throws FileNotFoundException, IOException
  {
  	FileOutputStream out = null;
  	try
  	{
		out = new FileOutputStream(file);
    
		// The caller's input stream stays open; only the file stream is closed.
		IOUtil.writeInputStreamToOutputStream(in, out);
  	}
  	catch(NullPointerException npe)
  	{
  		npe.printStackTrace();
		throw new IOException("Cannot read any bytes from file: " + file);
  	}
  	finally
  	{
  		if(null != out)
  			out.close();
  	}
  }
  
  public static void writeFileToWriter(File file, Writer writer) throws FileNotFoundException, IOException
  {
  	FileReader fr = null;
  	try
  	{
		fr = new FileReader(file);
		// writer stays open for the caller; the file is decoded with the platform default charset.
		IOUtil.writeReaderToWriter(fr, writer);
  	}
  	catch(NullPointerException npe)
  	{
  		npe.printStackTrace();
		throw new IOException("Cannot read any characters from file: " + file);
  	}
  	finally
  	{
  		if(null != fr)
  			fr.close();
  	}
  }
  
  public static void writeReaderToFile(Reader reader, File file) throws FileNotFoundException, IOException
  {
  	FileWriter writer = null;
  	try
  	{
		writer = new FileWriter(file);
		// reader stays open for the caller; the file is written in the platform default encoding.
		IOUtil.writeReaderToWriter(reader, writer);
  	}
  	catch(NullPointerException npe)
  	{
  		npe.printStackTrace();
		throw new IOException("Cannot read any bytes from file: " + file);
  	}
  	finally
  	{
  		if(null != writer)
  			writer.close();
  	}
  }
  
  public static String getSystemLineSeparator()
  {
  	return System.getProperty("line.separator");
  }
  
  /**
   * Given a file object, return a List of the elements of the file's absolute
   * path.  This is useful for things like extracting the portion of the path
   * relative to a base directory.
   * 
   * @param the file to return path elements for.
   * @return List of Strings, where each item is one component of the path 
   */
  public static List getAbsolutePathElements(File file)
  {
    List pathElements = new ArrayList();
    String absPath = file.getAbsolutePath();
    // StringTokenizer skips empty tokens, so the root adds no element: "/home/u/f.txt" gives
    // [home, u, f.txt].
    StringTokenizer pathTokenizer = new StringTokenizer(absPath, String.valueOf(File.separatorChar));
    while(pathTokenizer.hasMoreTokens())
    {
      pathElements.add(pathTokenizer.nextToken());
    }
    return pathElements;
  }

  public static boolean recycle(File fFile)
         throws InitializationException, BbServiceException, FileSystemException, IOException
  {
    //get the recycle bin location from the filesystem service
    FileSystemService fss = (FileSystemService) BbServiceManager.lookupService(FileSystemService.class);

    File recycleDir = fss.getRecycleDirectory(fFile);

    // Directories use the native move, files copy and delete; a file lands inside recycleDir under
    // its own name when recycleDir is an existing directory. Failures surface only as exceptions.
    if  (fFile.isDirectory())
    {
      moveDirectory(fFile, recycleDir);
    }
    else
    {
      moveFile(fFile, recycleDir);
    }
    return true;
  }

  /**
   * This deletes everything under the passed in file.  If it is just a file,
   * it is deleted. If it is a directory, everything under it is deleted
   * and then it also gets deleted. If the file does not exist, this method will return
   * false.
   *
   * Warning: no exceptions are thrown with this method, but it may not be possible
   * to delete the passed in file.
   * @param file Can be either a file or directory
   * @return If this method fails to delete the passed in file, it will return false. If this method succeeds in deleting
   * the passed in file, it will return true.
   */
  public static boolean delete(File file)
  {
    // A missing path is not a directory, so it ends here and delete() returns false.
    if (!file.isDirectory())
      return file.delete();

    String[] files = file.list();

    //delete each file.  If it's a directory, do recursive delete
    for (int i = 0; i < files.length; i++)
    {
      File tempFile = new File(file, files[i]);

      // Nested failures are not reported one by one; anything left makes the final delete fail, so
      // false covers the whole tree.
      if (tempFile.isDirectory())
        delete(tempFile);
      else
        tempFile.delete();
    }

    //Lastly, delete the passed in file ( which is now empty )
    return file.delete();
  }

  public static void copyFile(File sourceFile, File destinationFile) throws IOException
  {
    jcopy(sourceFile, destinationFile, true);
  }

  public static void copyDirectory(File in, File out) throws IOException
  {
    StringBuffer commandLine = new StringBuffer();

    if(in.exists())
    {
      Object[] windowsArgs = new Object[]{"\"" + in.getAbsolutePath() + "\"", "\"" + out.getAbsolutePath() + "\""};
      // out is created below, so cp copies the contents of in ("in/.") into it, as xcopy does.
      Object[] unixArgs = new Object[]{in.getAbsolutePath() + "/.", out.getAbsolutePath()};

      //Choose which command (unix or windows) to use.
      Object[] cmdArgs = windowsArgs;

      if (!out.exists())
      {
        boolean createdDir = out.mkdirs();
        if(!createdDir)
        {
          throw new IOException("Could not create output directory. " + out.toString());
        }
      }

      String[] fileList = in.list();

      // An empty source still leaves out created, but no command runs.
      if (fileList.length == 0)
        return;

      try
      {
        switch (os)
        {
          case LINUX:
          case OTHER:
            cmdArgs = unixArgs;
            break;
          case WINDOWS_NT:
          case WINDOWS_2000:
          default:
            cmdArgs = windowsArgs;
        }

        commandLine.append(MessageFormat.format(osCopyCommand, cmdArgs));
        Process p = Runtime.getRuntime().exec(commandLine.toString());
        int val = p.waitFor();
        if (val != 0)
        {
          throw new Exception("Native process { " + commandLine + " } failed with exit value of : " + val);
        }
      }
      catch (Exception e)
      {
        // Every failure, including interruption while waiting, is rethrown as an IOException
        // carrying the command line; the cause is not attached.
        throw new IOException("Failure occurred { " + commandLine + " } during native copy: " + e.getMessage());
      }
    }
  }

  /**
   * Copy all files in the source directory to the destination directory
   * Note that this only messes with the direct descendent file in the directory.
   * It will not recurse down through subdirectories
   */
  public static void copyDirectoryFiles(File in, File out) throws IOException
  {
    if(!in.exists())
      return;

    if(!out.exists())
      out.mkdirs();

    String[] fileList = in.list();

    //Nothing to do
    if(fileList.length == 0)
      return;

    for(int cnt = 0; cnt < fileList.length; cnt++)
    {
      File srcFile = new File(in, fileList[cnt]);
      // Only regular files at the top level are copied; subdirectories are skipped.
      if(srcFile.exists() && !srcFile.isDirectory())
        copyFile(srcFile, new File(out, fileList[cnt]));
    }
  }

  public static void moveFile(File sourceFile, File destinationFile) throws IOException
  {
    // Copy first, then delete. The delete result is not checked, so the source can remain next to
    // the copy; an existing destination is overwritten.
    copyFile(sourceFile, destinationFile);
    sourceFile.delete();
  }

  public static void moveDirectory(File fSourceDir, File fDestinationDir)
        throws IOException
  {
     StringBuffer commandLine = new StringBuffer();

     if(fSourceDir.exists())
     {
        Object[] windowsArgs = new Object[]{"\"" + fSourceDir.getAbsolutePath() +
                                              "\"", "\"" +
                                              fDestinationDir.getAbsolutePath() +
                                              "\""};
        Object[] unixArgs = new Object[]{fSourceDir.getAbsolutePath(), fDestinationDir.getAbsolutePath()};

        //Choose which command (unix or windows) to use.
        Object[] cmdArgs = windowsArgs;

        // An existing destination is filled by the pure Java move. For a missing one only its
        // parent is created, so the native command renames the source to the destination.
        if (fDestinationDir.exists())
        {
           FileUtil.jMoveDirectory(fSourceDir,fDestinationDir);
           return;
        }
        else if(!fDestinationDir.exists())
        {
           File fParentDir = fDestinationDir.getAbsoluteFile().getParentFile();
           boolean boolCreatedDir = fParentDir.isDirectory() || fParentDir.mkdirs();

           if(!boolCreatedDir)
           {
              throw new IOException("Could not create output directory.\n" + "Source:" +  fSourceDir.toString()+ " Destination:" + fDestinationDir.toString());
           }
        }

        try
        {
           switch (os)
           {
              // The static block classifies Linux as OTHER, so Linux and other Unix hosts take the
              // unquoted Unix arguments here.
              case OTHER:
                 cmdArgs = unixArgs;
                 break;
              default:
                 cmdArgs = windowsArgs;
           }

           commandLine.append(MessageFormat.format(osMoveCommand,
                                                   cmdArgs));
           // Runtime.exec(String) splits on whitespace without honouring quotes. The Windows
           // arguments keep their quotes for cmd to reparse, while the Unix paths must not contain
           // spaces.
           Process p = Runtime.getRuntime().exec(commandLine.toString());
           int val = p.waitFor();
           if (val != 0)
           {
              // The process streams are read only after it exits, so its output can go into the
              // exception message.
              InputStream stderrstream = p.getErrorStream();
              InputStream stdoutstream = p.getInputStream();
              // Thrown inside the try so the catch below wraps it, like any other failure, in an
              // IOException naming both directories.
              throw new Exception("Native process failed with exit value of : " + val +
                                  "\nSource:" + fSourceDir.toString() +
                                  " Destination:" + fDestinationDir.toString() +
                                  "\nStandard out:" + getStringFromStream(stdoutstream) +
                                  "\nStandard error:" + getStringFromStream(stderrstream));
           }
        }
        catch (Exception e)
        {
           throw new IOException("Failure occurred during native move: " +
                                 e.getMessage() + "\nSource:" +
                                 fSourceDir.toString() + " Destination:" +
                                 fDestinationDir.toString());
        }
     }
  }

  private static String getStringFromStream(InputStream is)
  {
     StringBuffer sb = new StringBuffer();
     // Uses the default charset; line breaks are dropped, so lines run together.
     BufferedReader br = new BufferedReader(new InputStreamReader(is));
     try
     {
        String line;
        while ((line = br.readLine()) != null)
        {
           sb.append(line);
        }
     }
     catch (IOException e)
     {
        return "Exception while reading stream";
     }
     return sb.toString();
  }

  /**
   * Method that performs a recursive move operation on a directory
   *
   * @param fSourceDir File representing directory to move
   * @param fDestinationDir File representing destination directory
   */

  public static void jMoveDirectory(File fSourceDir, File fDestinationDir)
     throws IOException
  {
     File sourceFile, destinationFile;                   // For use inside the for loop
     String[] straAllFiles = fSourceDir.list();          // Array of files in the directory

     if (straAllFiles == null)
     {
        return; // No files
     }

     for (int i = 0; i < straAllFiles.length; i++)
     {
        sourceFile = new File(fSourceDir, straAllFiles[i]);
        destinationFile = new File(fDestinationDir, straAllFiles[i]);

        // Empty source subdirectories are deleted without being recreated at the destination,
        // because destination directories appear only when jcopy creates a file's parent.
        if (sourceFile.isDirectory())
        {
           FileUtil.jMoveDirectory(sourceFile, destinationFile);
        }
        else if (sourceFile.isFile())
        {
           FileUtil.moveFile(sourceFile, destinationFile);
        }
     }
     //delete the source directory now that its contents have been moved
     if(fSourceDir.isDirectory() == true && fSourceDir.exists()==true)
       fSourceDir.delete();
  }

  /**
   * Method that performs a recursive copy operation on a directory
   *
   * @param fSourceDir File representing directory to copy
   * @param fDestinationDir File representing destination directory
   */
  public static void jCopyDirectory(File fSourceDir, File fDestinationDir) throws IOException
  {
    File sourceFile, destinationFile;                   // For use inside the for loop
    String[] straAllFiles = fSourceDir.list();          // Array of files in the directory

    if(straAllFiles == null) return;                    // No files
    for(int i=0; i < straAllFiles.length; i++)
    {
      sourceFile = new File(fSourceDir, straAllFiles[i]);
      destinationFile = new File(fDestinationDir, straAllFiles[i]);

      // As in jMoveDirectory, empty subdirectories are not reproduced, and existing destination
      // files are overwritten.
      if(sourceFile.isDirectory())
        jCopyDirectory(sourceFile, destinationFile);
      else if(sourceFile.isFile())
        jcopy(sourceFile, destinationFile, true);
    }
  }
  
  /**
   * Pure JAVA file copy in case native commands are not present
   * This method requires I/O overhead but works in most environments
   *
   */
  private static void jcopy(File source, File dest, boolean shouldOverwrite)
    throws IOException
  {
    // With shouldOverwrite false an existing destination is left alone. Every caller in this class
    // passes true.
    if(!shouldOverwrite && dest.exists())
      return;

    // For a destination that does not exist yet, this creates only its parent directories, so
    // files can be copied one by one into a new tree.
    makeDirs(dest);

    //if the destination is a directory, but the source isn't,
    //the user wants something like "cp x /some/directory" which means copy
    //the file x to /some/directory/x
    //If both source and dest are directories, we don't need to worry
    //If the destination is NOT a directory but the source is, then the
    //user probably mistyped something
    if(dest.isDirectory() )
    {
      // Copying a directory onto a directory does nothing here; jCopyDirectory walks the tree
      // itself.
      if(source.isDirectory())
        return;
      else
        dest = new File(dest, source.getName());
    }

    OutputStream out = null;
    InputStream in = null;
    try
    {
      // The destination is opened, and truncated, before the source is opened. If the source
      // cannot be opened, the destination is left empty.
      out = new BufferedOutputStream(new FileOutputStream(dest), J_BUFFER_SIZE);
      in = new BufferedInputStream(new FileInputStream(source), J_BUFFER_SIZE);

      byte[] b = new byte[J_BUFFER_SIZE];
      int read = 0;

      while(read != -1)
      {
        read = in.read(b, 0, b.length);
        if(read > 0)
          out.write(b, 0, read);
      }

      out.flush();
    }
    finally
    {
      if(out != null) out.close();
      if(in != null) in.close();
    }
  }

  public static void makeDirs(File dir) throws IOException
  {
    boolean status = true;

    //if it already exists, don't do anything
    if(dir.exists())
      return;

    //if it's a directory, make the dirs
    if(dir.isDirectory())
      status = dir.mkdirs();
    else
    {
      //Is it a file?  check to see if the parent exists
      if(!dir.getAbsoluteFile().getParentFile().exists())
      {
        status = dir.getAbsoluteFile().getParentFile().mkdirs();
      }
    }

    //if we were not able to successfully make the dirs, throw an error
    if(!status)
    {
      throw new IOException("Problem creating directory for : " +
                                            dir.getAbsolutePath());
    }
  }

  /**
   * This method replaces all special characters in the file name.  It will only allow 'a' - 'z' chars,
   * 'A'-'Z' chars, '.', and '0'-'9'.  All other characters are replaced by an underscore.
   * However, the extension is not parsed out.  Therefore, if your filename contains a space,
   * it will be escaped to _.
   */
  public static String escapeFileName(String fileName)
  {
    StringBuffer escapedFileName = new StringBuffer();

    // Each char outside the allowed set becomes one underscore: "my file(1).txt" gives
    // "my_file_1_.txt". Dots are kept, so the extension survives.
    for (int i = 0; i < fileName.length(); i++)
    {
      char thisChar = fileName.charAt(i);

      if ( (thisChar >= '0' && thisChar <= '9')
          || (thisChar >= 'a' && thisChar <= 'z')
          || (thisChar >= 'A' && thisChar <= 'Z')
          || (thisChar == '.')
          )
      {
        escapedFileName.append(thisChar);
      }
      else
      {
        escapedFileName.append("_");
      }
    }

    return escapedFileName.toString();
  }

  private static boolean containsNonAscii(String fileName)
  {
      if (fileName == null)
          return false;

      for (int i = 0; i < fileName.length(); i++)
      {
          char thisChar = fileName.charAt(i);

          // True for any character outside 0-9, a-z, A-Z, '.', '_' and '-', including spaces and
          // ASCII punctuation, so "my file" counts and gets hex encoded.
          if ( !( (thisChar >= '0' && thisChar <= '9')
                  || (thisChar >= 'a' && thisChar <= 'z')
                  || (thisChar >= 'A' && thisChar <= 'Z')
                  || (thisChar == '.')
                  || (thisChar == '_')
                  || (thisChar == '-')
                   )
              )
          {
              return true;
          }
      }

      return false;
  }

  /**
   * This method hex encodes a single file name (not a path) if it contains characters
   * other than 'a'-'z', 'A'-'Z', '0'-'9', '.', '_' and '-'. The extension is kept as is.
   */
  public static String encodeFileName(String fileName)
  {
    return _encodeFileName(fileName, true);
  }

  /**
   * Only the base name is hex encoded; the extension after the last dot is kept as it is. A name
   * made only of allowed characters comes back unchanged, and any failure is logged at debug level
   * and the name is returned unencoded.
   */
  private static String _encodeFileName(String fileName, boolean checkExtension)
  {
    //can't encode a null/empty string
    if (fileName == null || fileName.length() == 0) return fileName;

    String ext = "";
    // With checkExtension false, as in the lookup helpers, the whole string is encoded and '#' is
    // left in place; those callers pass a name whose extension they already removed.
    if(checkExtension)
    {
      //ensure filePath doesn't contain an unusual # sign
      fileName = TextFormat.replace(fileName,"#", "_");

      //Parse out the extension
      int idx = fileName.lastIndexOf(".");
      if (idx >= 0)
      {
        ext = fileName.substring(idx);
        fileName = fileName.substring(0, idx);
      }
    }

    //Hex encode names with characters outside the allowed set.
    try
    {
        if (containsNonAscii(fileName))
        {
            org.apache.commons.codec.binary.Hex hexCodec = new org.apache.commons.codec.binary.Hex();
            // getBytes("ISO-8859-1") maps each char to one byte and turns characters outside
            // Latin-1 into '?', so such names decode back with question marks. Commons Hex gives
            // two lowercase digits per byte: "my file.txt" becomes "@6d792066696c65.txt".
            String encName = new String(hexCodec.encode(fileName.getBytes("ISO-8859-1")), "UTF-8");

            //Always append the @ at the beginning of the file name
            return HEX_PREFIX + encName + ext;
        }
    }
    catch (Exception exc)
    {
        BbServiceManager.getLogService().logDebug("encodeFileName", exc);
    }

    //Pass the string through.
    return fileName + ext;
  }

  public static File encodeFilePath(File file)
  {
    return new File(encodeFilePath(file.getAbsolutePath()));
  }

  /**
   * This method encodes the file name part of the passed in path.
   * The file name is extracted from a complete path passed in.
   */
  public static String encodeFilePath(String filePath)
  {
    String fileName = FileUtil.getFileName(filePath);
    int pos = filePath.lastIndexOf(fileName);
    return filePath.substring(0, pos) + encodeFileName(fileName);
  }

  /**
   * This method attempts to decode the file name.
   *
   * @param fileName single filename (not the entire path)
   */
  public static String decodeFileName(String fileName)
  {
    if (fileName == null || fileName.length() == 0) return fileName;

    char marker = fileName.charAt(0);

    // Only '@'-prefixed names are decoded; anything else, including names with the "_" Base64
    // prefix, is returned unchanged.
    switch (marker)
    {
      case '@':
        fileName = decodeHexFileName(fileName);
        break;

    }

    return fileName;
  }

  /**
   * This method attempts to decode a filename that is hex encoded.  It expects the filename to be leading with an @ symbol.
   *
   * @param fileName single filename (not the entire path)
   */
  private static String decodeHexFileName(String fileName)
  {
    String ext = "";
    try
    {
      //Parse out the extension
      int idx = fileName.lastIndexOf(".");
      if (idx >= 0)
      {
        ext = fileName.substring(idx);
        fileName = fileName.substring(0, idx);
      }

      //Strip out the marker
      fileName = fileName.substring(1);

      org.apache.commons.codec.binary.Hex hexCodec = new org.apache.commons.codec.binary.Hex();
      // Reverses _encodeFileName, so "@6d792066696c65.txt" gives "my file.txt". An odd number of
      // digits or a non-hex character makes the decoder throw.
      String decName = new String(hexCodec.decode(fileName.getBytes("UTF-8")), "ISO-8859-1");

      //Add the extension
      return decName + ext;
    }
    catch (Exception exc)
    {
      BbServiceManager.getLogService().logDebug("decodeFileName", exc);

      //Name was not encoded.  Pass through.
      return fileName + ext;
    }
  }

  /**
   * This method attempts to decode a string that is hex encoded.
   *
   * @param fileName single filename (not the entire path)
   */
  private static String decodeHexString(String fileName)
  {
    String ext = "";
    try
    {
      //Parse out the extension
      int idx = fileName.lastIndexOf(".");
      if (idx >= 0)
      {
        ext = fileName.substring(idx);
        fileName = fileName.substring(0, idx);
      }

      org.apache.commons.codec.binary.Hex hexCodec = new org.apache.commons.codec.binary.Hex();
      String decName = new String(hexCodec.decode(fileName.getBytes("UTF-8")), "ISO-8859-1");

      //Add the extension
      return decName + ext;
    }
    catch (Exception exc)
    {
      BbServiceManager.getLogService().logDebug("decodeFileName", exc);

      //Name was not encoded.  Pass through.
      return fileName + ext;
    }
  }

  /**
   * Looks in the directory for the file under its plain name and each known encoded form.
   * @return the name of the file found, or null if none exists
   */
  public static String findEncodedFileName(File directory, String fileName)
  {
    String ext = "";
    // The extension is split at the last dot and appended unencoded to every candidate except the
    // hashed one.
    int idx = fileName.lastIndexOf(".");
    if (idx >= 0)
    {
      ext = fileName.substring(idx);
      fileName = fileName.substring(0, idx);
    }

    //try finding the file as is
    String checkFile = checkForAsIs(directory, fileName, ext);
    if (checkFile != null) return checkFile;

    //Try finding with the _base64 prefix
    checkFile = checkForBase64(directory, fileName, ext);
    if (checkFile != null) return checkFile;

    //Try finding with the @ prefix
    checkFile = checkForFileEncoded(directory, fileName, ext);
    if (checkFile != null) return checkFile;

    //try finding with no leading prefix.
    checkFile = checkForFileEncodedNoPrefix(directory, fileName, ext);
    if (checkFile != null) return checkFile;

    //try finding the escaped file
    checkFile = checkForEscaped(directory, fileName, ext);
    if (checkFile != null) return checkFile;

    //try finding the md5 encoded file
    checkFile = checkForAsIsMD5(directory, fileName, ext);
    return checkFile;
  }

  /**
   * @param absoluteFile
   * @return the existing file under its plain or encoded name, or null if none exists
   */
  public static File findEncodedFileName(File absoluteFile)
  {
    if (absoluteFile == null) return absoluteFile;
    File directory = absoluteFile.getParentFile();
    String fileName = getFileName(absoluteFile.getAbsolutePath());
    if (fileName == null) return null;
    fileName = findEncodedFileName(directory, fileName);
    if (fileName == null) return null;
    return new File(directory, fileName);

  }

  private static String checkForBase64(File directory, String fileName, String ext)
  {
    String encodedName = "";
    try
    {  encodedName = Base64Codec.encode(fileName.getBytes("UTF-8")); }
    catch(UnsupportedEncodingException exc)
    {
       encodedName = Base64Codec.encode(fileName.getBytes());
    }

    // The candidate is BASE64_PREFIX plus the Base64Codec form of the name's UTF-8 bytes, followed
    // by the unchanged extension.
    File checkFile = new File(directory, BASE64_PREFIX + encodedName + ext);
    if (checkFile.exists()) return BASE64_PREFIX + encodedName + ext;
    return null;
  }

  private static String checkForEscaped(File directory, String fileName, String ext)
  {
    // Different names can escape to the same string ("a b" and "a-b" both give "a_b"), so this may
    // match a file stored under another name.
    String encodedName = FileUtil.escapeFileName(fileName);
    File checkFile = new File(directory, encodedName + ext);
    if (checkFile.exists()) return encodedName + ext;
    return null;
  }

  private static String checkForFileEncoded(File directory, String fileName, String ext)
  {
    String encodedName =_encodeFileName(fileName, false);
    File checkFile = new File(directory, encodedName + ext);
    if (checkFile.exists()) return encodedName + ext;
    return null;
  }

private static String checkForFileEncodedNoPrefix(File directory, String fileName, String ext)
  {
    String encodedName =_encodeFileName(fileName, false);
    if (!encodedName.startsWith(HEX_PREFIX)) return null;
    encodedName = encodedName.substring(1);
    File checkFile = new File(directory, encodedName + ext);
    if (checkFile.exists()) return encodedName + ext;
    return null;
  }

  private static String checkForAsIs(File directory, String fileName, String ext)
  {
    File checkFile = new File(directory, fileName + ext);
    if (checkFile.exists()) return fileName + ext;
    return null;
  }

  private static String checkForAsIsMD5(File directory, String fileName, String ext)
  {
    // The hash covers name and extension together and is used as the whole file name, with no
    // extension added.
    fileName = SecurityUtil.getHashValue(fileName + ext);
    File checkFile = new File(directory, fileName);
    if (checkFile.exists()) return fileName;
    return null;
  }

  public static void main(String[] args) throws Exception
  {
    String text = "ÐÐÐÐc4";
    System.out.println("original : " + text);
    String encoded = encodeFileName(text);
    System.out.println("encoded : " + encoded);
    String decoded = decodeFileName("d0d0d0d0c4");
    System.out.println("decoded : " + decoded);

    decoded = decodeFileName("hello.txt");
    System.out.println("decoded : " + decoded);
  }

  /**
   * decodeFileName recognises only this marker and _encodeFileName always adds it, so changing it
   * leaves names already stored on disk undecodable.
   */
  public final static String HEX_PREFIX = "@";
  /**
   * escapeFileName also produces underscores, so a name starting with this prefix is not
   * necessarily Base64 encoded.
   */
  public final static String BASE64_PREFIX = "_";
}
