package blackboard.buildutils;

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
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Mapper;
import org.apache.tools.ant.util.FileNameMapper;

/**
 * Static helpers for build tasks: properties files, path strings, template deployment with token
 * replacement, backups, file copies and MD5 hex strings. Progress messages go to System.out.
 */
public final class BuildUtils
{
    /////////////////////////////////////////
    // Public methods

    /**
     *  Writes the given properties object to <file>. Note that you probably 
     *  shouldn't use this for files that were previously Properties files,
     *  since the format will change. Also, some of Java's Properties idiosyncracies
     *  make it impossible to preserve the exact output.
     *
     *  @param  props  The properties
     *  @param  filePath  The file to write them into. The file should not exist.
     *  @throws IOException  Error writing file
     */
    public static final void writePropertiesFile(Properties props, String filePath)
    throws IOException
    {
        writePropertiesFile(props, new File(filePath), false);
    }

    /**
     *  Writes the given properties object to <file>. Note that you probably 
     *  shouldn't use this for files that were previously Properties files, 
     *  since the format will change. Also, some of Java's Properties idiosyncracies
     *  make it impossible to preserve the exact output.
     *
     *  @param  props  The properties
     *  @param  file  The file to write them into. The file should not exist.
     *  @throws IOException  Error writing file
     */
    public static final void writePropertiesFile(Properties props, File file)
    throws IOException
    {
        writePropertiesFile(props, file, false);
    }
    
    /**
     *  Rewrites the given properties object to <file>, overwriting any data in
     *  the file if it exists. Note that you probably shouldn't use this for 
     *  files that were previously Properties files, since the format will change.
     *  Also, some of Java's Properties idiosyncracies make it impossible to preserve 
     *  the exact output.
     *   
     *  @param  props  The properties
     *  @param  filePath  The file to write them into.
     *  @throws IOException  Error writing file
     */
    public static final void rewritePropertiesFile(Properties props, String filePath)
    throws IOException
    {
        writePropertiesFile(props, new File(filePath), true);
    }

    /**
     *  Rewrites the given properties object to <file>, overwriting any data in
     *  the file if it exists. Note that you probably shouldn't use this for 
     *  files that were previously Properties files, since the format will change.
     *  Also, some of Java's Properties idiosyncracies make it impossible to preserve 
     *  the exact output.
     *
     *  @param  props  The properties
     *  @param  file  The file to write them into.
     *  @throws IOException  Error writing file
     */
    public static final void rewritePropertiesFile(Properties props, File file)
    throws IOException
    {
        writePropertiesFile(props, file, true);
    }

    /**
     *  Writes the given properties object to <filePath>. Note that you probably 
     *  shouldn't use this for files that were previously Properties files, since
     *  the format will change. Also, some of Java's Properties idiosyncracies 
     *  make it impossible to preserve the exact output.
     *
     *  @param  props  The properties
     *  @param  file  The file to write them into.
     *  @param  overwrite specifies whether to overwrite the file if it exists
     *  @throws IOException If error writing file
     */
    public static final void writePropertiesFile(Properties props, File file, boolean overwrite)
    throws IOException
    {
        // With overwrite false, an existing file fails the call before anything is written.
        if (file.exists() && !overwrite)
        {
            throw new IOException("File already exists: " + file.getAbsolutePath());
        }
        
        // The parent directory has to exist already. It is not created here.
        if (!file.getParentFile().exists())
        {
            throw new IOException("Dir doesn't exist: " + file.getParentFile().getAbsolutePath());
        }
        
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            // Properties.store writes a comment line, a timestamp line and then the entries in no
            // fixed order. This is why a rewritten file loses its earlier layout.
            props.store(out, "");
        }
        finally
        {
            if (out != null)
            {
                // A failure while closing is ignored.
                try { out.close(); } catch (IOException e1) { }
            }
        }
    }
    
    /**
     *  Loads the given properties from <code>file</code>.
     *
     *  @param file the file to create the properties from
     *  @return the properties read from <code>file</code>
     *  @throws FileNotFoundException if the file can't be located on the filesystem
     *  @throws IOException if there is an error reading from the file
     */
    public static final Properties loadProperties(File file)
    throws FileNotFoundException, IOException
    {
        Properties p = new Properties();
        InputStream in = null;
        try
        {
            in = new BufferedInputStream(new FileInputStream(file));
            // Properties.load reads the bytes as ISO-8859-1 with backslash escapes.
            p.load(in);
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
        }
        
        return p;
    }

    /**
     *  Converts <code>val</code> so that it can be saved in a properties file.
     *
     *  @param val the string to convert
     *  @return the converted version
     *  @todo add this method
     */
    public static String escapeForPropertiesFile(String val)
    {
        throw new RuntimeException("not implemented");
    }

    /**
     *  Converts a directory path into it's package name, given the absolute
     *  path of the source root.
     *  
     *  @param  dir  The directory path.
     *  @param  srcRootDir  The source root directory
     *  @return  The package of the whole directory
     *  @throws IOException  If some I/O problem occurs
     */
    public static final String directoryPathToPackage(File dir,
                                                      File srcRootDir)
    throws IOException
    {
        String dirPath = dir.getAbsolutePath();
        String srcPath = srcRootDir.getAbsolutePath();

        // dir has to lie strictly below srcRootDir, and the +1 skips the separator after the root.
        // Root /src with dir /src/blackboard/util gives "blackboard/util", then "blackboard.util".
        // Passing the root itself throws StringIndexOutOfBoundsException.
        String packageDirs = dirPath.substring(srcPath.length() + 1);

        return packageDirs.replace(File.separatorChar, '.');
    }

    /**
     *  Converts a windows path to a unix path.
     *
     *  @param  path The windows path to convert.
     *  @returns The converted path.
     */
    public static final String forwardSlashify(String path)
    {
        // Hand coded implementation
        path = path.replace('\\', '/');
        
        // At most one trailing slash is removed: "a\b\" gives "a/b", while "a//" gives "a/".
        return path.endsWith("/") ? path.substring(0, path.length()-1) : path;
    }

    /**
     *  Converts a unix path  to a windows path.
     *
     *  @param  path The unix path to convert.
     *  @returns The converted path.
     */
    public static final String backSlashify(String path)
    {
        // Hand coded implementation
        path = path.replace('/', '\\');
        
        // At most one trailing backslash is removed: "a/b/" gives "a\b".
        return path.endsWith("\\") ? path.substring(0, path.length()-1) : path;
    }

    /**
     *  Escapes the backslashes in <code>path</code>
     *
     *  @param  path The windows path to convert.
     *  @returns The converted path.
     */
    public static final String escapeBackslashes(String path)
    {
        // Every backslash is doubled, so C:\tmp becomes C:\\tmp.
        return strReplace(path, "\\", "\\\\");
    }
    
    /**
     *  Replaces all instances of strToReplace in source with replaceWithStr.
     *
     *  @param source the string to be replaced
     *  @param strToReplace the string to replace.
     *  @param replaceWithStr the string to substitute
     *  @return the new string
     */
    public static final String strReplace(String source,
                                          String strToReplace,
                                          String replaceWithStr) 
    {
        // Matches are found left to right without overlap. The search resumes in the source after
        // each match, so inserted text is never searched again. Replacing "aa" with "b" in "aaa"
        // gives "ba".
        StringBuffer ret = new StringBuffer();
        int lastEndToken = 0;
        int nextStartToken = source.indexOf(strToReplace, 0);

        while (nextStartToken != -1) 
        {
            // all of the characters up until the next token start
            // are part of the returned string
            ret.append(source.substring(lastEndToken, nextStartToken));

            // this is the old string that was substituted with
            // the new one
            ret.append(replaceWithStr);

            // we wait until the end of the old string before we
            // start looking for it again
            lastEndToken = nextStartToken + strToReplace.length();
            nextStartToken = source.indexOf(strToReplace, lastEndToken);
        }

        // all of the remaining characters in the string are the
        // ends of already substituted strings
        ret.append(source.substring(lastEndToken, source.length()));
        return ret.toString();
    }

    /**
     *  Replaces all backslashes and forward slashes in <code>path</code> with
     *  the file separator for the current operating system.
     *
     *  @param path the file path to translate
     *  @return the new path name
     */
    public static final String localizeFilePath(String path)
    {
        path = path.replace('\\', File.separatorChar);
        path = path.replace('/', File.separatorChar);

        // Both separator kinds become the local one, and at most one trailing separator is
        // removed. "a/b/" gives "a\b" on Windows and "a/b" elsewhere.
        return path.endsWith(String.valueOf(File.separatorChar)) ? path.substring(0, path.length()-1) : path;
    }

    /**
     *  Retrieve the file name and extension from a path.
     *  For example, given /some/test/path/file.png, it will return
     *  file.png.
     *
     *  @param filePath the path that contains the file name
     *  @return the returned file name
     */
    public static final String getFileName(String filePath)
    {
        // Only '/' counts as a separator here, so "a\b.png" is returned whole.
        int lastSlash = filePath.lastIndexOf("/");
        if (lastSlash == -1)
            return filePath;

        return filePath.substring(lastSlash + 1);
    }

    /**
     *  Applies a series of mappers to value. This uses the FileNameMapper interface,
     *  but can be used whenever you want to apply a "chain of mappers" to a value.
     *  
     *  @param value the starting value
     *  @param mapperList a List mappers to apply to the value
     *  @param allowNull specifies whether null values can be returned by the mapper
     *
     *  @return the new value, or null
     */
    public static final String mapValue(String value, List mapperList, boolean allowNull)
    {
        String mappedValue = value;

        // next() is called before hasNext(), so mapperList must hold at least one Mapper or
        // NoSuchElementException is thrown. The chain stops at the first null result, which can
        // only come back when allowNull is true.
        Iterator itr = mapperList.iterator();
        do
        {
            Mapper mapper = (Mapper)itr.next();
            mappedValue = mapValue(mappedValue, mapper.getImplementation(), allowNull);
        }
        while ((mappedValue != null) && (itr.hasNext()));

        return mappedValue;
    }

    /**
     *  Applies a mapper to value, and returns the new "mapped" value. This method
     *  will only apply a mapper that returns a single value when mapping value.
     *
     *  @param value The original string to map
     *  @param mapper The mapper to use to translate value to a new value
     *  @param allowNull Specifies whether it is valid for the mapper to return a null value
     *  @return the new MAPPED value.
     */
    public static final String mapValue(String value, FileNameMapper mapper, boolean allowNull)
        throws BuildException
    {
        // A mapper returns null when it does not match. Exactly one result is accepted, and more
        // than one always throws.
        String ret[] = mapper.mapFileName(value);
        
        if ((ret == null) || (ret.length == 0)) {
            if (allowNull)
                return null;
            
            throw new BuildException("not sure how to handle setting a null property.  fix later");
        }

        if (ret.length > 1)
            throw new BuildException("Not sure how mappers that return more than one value.");

        return ret[0];
    }

    /**
     *  Calls {@link #backupAndDeployAllTemplates(java.io.File, boolean, boolean, java.lang.String, java.lang.String,
     *  java.util.Hashtable, boolean, java.lang.String, java.io.File, java.io.File) } with
     *  <code>BbBaseDir</code> and <code>backupDir</code> set to null.
     *
     *  @param dir the directory with files to template
     *  @param overwrite specifies whether to replace files if they already exist in the filesystem
     *  @param preserveLastModified specifies whether the destination file should have the timestamp of the
     *  source (template) file
     *  @param tokenStart the string that marks the beginning of a token that should be replaced
     *  @param tokenEnd the string that marks the end of a token that should be replaced
     *  @param filters the Hashtable to use for replacing values
     *  @param filtersMustExist if set to true, then all tokens must have entries in <code>filters</code>
     *  @param templateExtension the extension of the files to deploy in <code>dir</code>
     *  @throws IOException if there is a file I/O error
     *  @throws BuildException if there is a problem deploying the file
     */
    public static void deployAllTemplates(File dir, 
                                          boolean overwrite, 
                                          boolean preserveLastModified,
                                          String tokenStart,
                                          String tokenEnd,
                                          Hashtable filters,
                                          boolean filtersMustExist,
                                          String templateExtension)
        throws IOException, BuildException
    {
        // With a null backupDir, no backup is taken.
        backupAndDeployAllTemplates(dir, overwrite, preserveLastModified, tokenStart, tokenEnd, 
                                    filters, filtersMustExist, templateExtension, null, null);
    }
    
    /**
     *  Calls {@link #backupAndDeployTemplate(java.io.File , boolean , boolean , java.lang.String , java.lang.String ,
     *  java.util.Hashtable , boolean , java.io.File , java.io.File) } on all subdirectories and
     *  files in <code>dir</code> whose extension match <code>templateExtension</code>. 
     *
     *  @param dir the directory with files to template
     *  @param overwrite specifies whether to replace files if they already exist in the filesystem
     *  @param preserveLastModified specifies whether the destination file should have the timestamp of the
     *  source (template) file
     *  @param tokenStart the string that marks the beginning of a token that should be replaced
     *  @param tokenEnd the string that marks the end of a token that should be replaced
     *  @param filters the Hashtable to use for replacing values
     *  @param filtersMustExist if set to true, then all tokens must have entries in <code>filters</code>
     *  @param templateExtension the extension of the files to deploy in <code>dir</code>
     *  @param BbBaseDir the base directory that backup paths are made relative to
     *  @param backupDir If defined, begin creating backups in this diretory
     *  @throws IOException if there is a file I/O error
     *  @throws BuildException if there is a problem deploying the file
     */
    public static void backupAndDeployAllTemplates(File dir, 
                                                   boolean overwrite, 
                                                   boolean preserveLastModified,
                                                   String tokenStart,
                                                   String tokenEnd,
                                                   Hashtable filters,
                                                   boolean filtersMustExist,
                                                   String templateExtension,
                                                   File BbBaseDir,
                                                   File backupDir)
        throws IOException, BuildException
    {
        if ((!dir.exists()) || (!dir.isDirectory()))
            throw new BuildException("bad directory: " + dir.getAbsolutePath());

        // recurse on all subdirectories first
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (files == null)
        {
            throw new BuildException("Error reading files list for dir '" + dir.getAbsolutePath() + "'");
        }
        
        // Entries are handled in the order listFiles gives them, and a subdirectory is recursed
        // into as soon as it is reached.
        for (int i = 0; i < files.length; i++)
        {
            File next = files[i];
            if (next.isDirectory())
            {
                backupAndDeployAllTemplates(next, overwrite, preserveLastModified, tokenStart, tokenEnd, 
                                            filters, filtersMustExist, templateExtension, BbBaseDir, backupDir);
            }
            else if (next.getName().endsWith(templateExtension))
            {
                // endsWith is a plain suffix test, so "template" also matches "mytemplate". The
                // extension can be passed with or without its dot.
                backupAndDeployTemplate(next, overwrite, preserveLastModified, tokenStart, tokenEnd, 
                                        filters, filtersMustExist, BbBaseDir, backupDir);
            }
        }
    }
    
    /**
     *  Calls {@link #backupAndDeployTemplate(java.io.File , boolean , boolean , java.lang.String , java.lang.String ,
     *  java.util.Hashtable , boolean , java.io.File , java.io.File) } with <code>BbBaseDir</code> and
     *  <code>backupDir</code> set to null.
     *
     *  @param sourceFile  the .template file that will be deployed
     *  @param overwrite If set to false, a deployed file will only be created if the template is newer
     *  @param preserveLastModified If set to true, then the newly deployed file has the same last modified 
     *    time as the template
     *  @param tokenStart the string that marks the beginning of a token that should be replaced
     *  @param tokenEnd the string that marks the end of a token that should be replaced
     *  @param filters the Hashtable to use for replacing values
     *  @param filtersMustExist if set to true, then all tokens must have entries in <code>filters</code>
     *  @throws IOException if there is a problem creating the deployed file
     *  @throws BuildException if there is a problem deploying the file
     */
    public static void deployTemplate(File sourceFile, 
                                      boolean overwrite, 
                                      boolean preserveLastModified,
                                      String tokenStart,
                                      String tokenEnd,
                                      Hashtable filters,
                                      boolean filtersMustExist)
        throws IOException, BuildException
    {
        backupAndDeployTemplate(sourceFile, overwrite, preserveLastModified, tokenStart, tokenEnd, filters,
                                filtersMustExist, null, null);
    }
    
    /**
     *  Deploys a template file with the same name in the same directory as <code>sourceFile</code>, but with 
     *  the template extension removed. 
     *
     *  @param sourceFile  the .template file that will be deployed
     *  @param overwrite If set to false, a deployed file will only be created if the template is newer
     *  @param preserveLastModified If set to true, then the newly deployed file has the same last modified 
     *    time as the template
     *  @param tokenStart the string that marks the beginning of a token that should be replaced
     *  @param tokenEnd the string that marks the end of a token that should be replaced
     *  @param filters the Hashtable to use for replacing values
     *  @param filtersMustExist if set to true, then all tokens must have entries in <code>filters</code>
     *  @param BbBaseDir the base directory that backup paths are made relative to
     *  @param backupDir If defined, begin creating backups in this diretory
     *  @throws IOException if there is a problem creating the deployed file
     *  @throws BuildException if there is a problem deploying the file
     */
    public static void backupAndDeployTemplate(File sourceFile, 
                                               boolean overwrite, 
                                               boolean preserveLastModified,
                                               String tokenStart,
                                               String tokenEnd,
                                               Hashtable filters,
                                               boolean filtersMustExist,
                                               File BbBaseDir,
                                               File backupDir)
        throws IOException, BuildException
    {
        String fileName = sourceFile.getName();
        int i = fileName.lastIndexOf(".");
        if (i == -1)
        {
            throw new BuildException("Can't deploy a template without extension in name: " 
                                     + sourceFile.getAbsolutePath());
        }
        
        // Only the last extension is dropped: "web.xml.template" deploys to "web.xml" beside the
        // template.
        File destFile = new File(sourceFile.getParentFile(), fileName.substring(0, i));
        
        backupAndDeployTemplate(sourceFile, destFile, overwrite, preserveLastModified,
                                tokenStart, tokenEnd, filters, filtersMustExist, BbBaseDir, backupDir);
    }
    
    /**
     *  Deploys the <code>sourceFile</code>, giving the new file the name <code>destFile</code>.
     *  The deployed file may not be in the same location as <code>sourceFile</code>.
     *
     *  @param sourceFile  the .template file that will be deployed
     *  @param destFile the file that will be created
     *  @param overwrite If set to false, a deployed file will only be created if the template is newer
     *  @param preserveLastModified If set to true, then the newly deployed file has the same last modified 
     *    time as the template
     *  @param tokenStart the string that marks the beginning of a token that should be replaced
     *  @param tokenEnd the string that marks the end of a token that should be replaced
     *  @param filters the Hashtable to use for replacing values
     *  @param filtersMustExist if set to true, then all tokens must have entries in <code>filters</code>
     *  @throws IOException if there is a problem creating the deployed file
     *  @throws BuildException if there is a problem deploying the file
     */
    public static void deployTemplate(File sourceFile, 
                                      File destFile, 
                                      boolean overwrite, 
                                      boolean preserveLastModified,
                                      String tokenStart,
                                      String tokenEnd,
                                      Hashtable filters,
                                      boolean filtersMustExist)
        throws IOException, BuildException
    {
        backupAndDeployTemplate(sourceFile, destFile, overwrite, preserveLastModified, tokenStart, tokenEnd,
                                filters, filtersMustExist, null, null);
    }
    
    /**
     *  Deploys the <code>sourceFile</code>, giving the new file the name <code>destFile</code>.
     *  The deployed file may not be in the same location as <code>sourceFile</code>.
     *
     *  @param sourceFile  the .template file that will be deployed
     *  @param destFile the file that will be created
     *  @param overwrite If set to false, a deployed file will only be created if the template is newer
     *  @param preserveLastModified If set to true, then the newly deployed file has the same last modified 
     *    time as the template
     *  @param tokenStart the string that marks the beginning of a token that should be replaced
     *  @param tokenEnd the string that marks the end of a token that should be replaced
     *  @param filters the Hashtable to use for replacing values
     *  @param filtersMustExist if set to true, then all tokens must have entries in <code>filters</code>
     *  @param BbBaseDir the base directory that backup paths are made relative to
     *  @param backupDir If defined, begin creating backups in this diretory
     *  @throws IOException if there is a problem creating the deployed file
     *  @throws BuildException if there is a problem deploying the file
     */
    public static void backupAndDeployTemplate(File sourceFile, 
                                               File destFile, 
                                               boolean overwrite, 
                                               boolean preserveLastModified,
                                               String tokenStart,
                                               String tokenEnd,
                                               Hashtable filters,
                                               boolean filtersMustExist,
                                               File BbBaseDir,
                                               File backupDir)
        throws IOException, BuildException
    {
        // A missing destination reports lastModified 0, so it is always deployed. An existing one
        // is rewritten only when overwrite is set or the template is newer.
        if (overwrite || (destFile.lastModified() < sourceFile.lastModified()))
        {
            log("\ndeploying template " + sourceFile.getAbsolutePath() + "\n   destination:" + destFile.getAbsolutePath());
            
            // if a backup directory is defined, then take a backup of the currently
            // deployed file, if one exists
            if (backupDir != null)
            {
                // The backup is taken before the destination is opened for writing, which
                // truncates it.
                makeBackup(destFile, BbBaseDir, backupDir);
            }
            
            File parent = destFile.getParentFile();
            if (!parent.exists()) 
                parent.mkdirs();
            
            // FileReader and FileWriter use the platform default charset. Each line is ended with
            // newLine, so line endings become the platform's and the output always ends with one.
            BufferedReader in = new BufferedReader(new FileReader(sourceFile));
            BufferedWriter out = new BufferedWriter(new FileWriter(destFile));
            
            String newline = null;
            String line = in.readLine();

            while(line != null)
            {
                // Empty lines skip token replacement and are copied as a bare line break.
                if(line.length() == 0)
                {
                    out.newLine();
                }
                else
                {
                    // replace tokens with their values
                    try
                    {
                        newline = strReplace(line, filters, tokenStart, tokenEnd, filtersMustExist);
                    }
                    catch(BuildException e)
                    {
                        // The template path is prefixed to the replacement error's message.
                        throw new BuildException("Error deploying template '" + sourceFile.getAbsolutePath()
                                                 + "'.  Reason: " + e.getMessage() );
                    }
                    out.write( newline );
                    out.newLine();
                }
                line = in.readLine();
            }

            out.close();
            in.close();

            // make the last modfied on the new
            // file equal to the template file that was
            // used to create it
            if (preserveLastModified)
            {
                // The output gets the template's timestamp, so a later run with overwrite false
                // sees it as current and skips it. A negative time is replaced by the current
                // time.
                long time = sourceFile.lastModified();
                
                // can lastModified ever return a negative value??
                time = time < 0 ? System.currentTimeMillis() : time;
                destFile.setLastModified(time);
            }
        }
    }
    
    /**
     *  Used to replace the tokens in your template files with their values. Uses
     *  tokenStart and tokenEnd for the start and end tokens.  For example, if your 
     *  using the default values:
     *  &lt;Token id=&quot;foo&quot;&gt;
     *       ${foo}
     *  &lt;/Token&gt;
     *
     *  @param s The linestring that needs replacing of tokens
     *  @param tokens A hastable list of - name/value replacement pairs, to be 
     *  matched when replacing tokens
     *  @param tokenStart The opening token identifier.  Example for default
     *  stringReplace, enter < . . . eg; tokenStart = "<"
     *  @param tokenEnd The closing token identifier.  Example for default
     *  stringReplace, enter > . . . eg; tokenEnd = ">"
     *  @param filtersMustExist if set to true, then all tokens from the template
     *    must have entries in the filters variable
     *  @return s A fully replaced string
     *  @throws BuildException if a token was found, but no entry is in <code>filters</code>
     *   for that token 
     */
    public static String strReplace(String s, 
                                    Hashtable tokens, 
                                    String tokenStart, 
                                    String tokenEnd,
                                    boolean filtersMustExist)
        throws BuildException
    {
        StringBuffer b;
        String token = null;
        String value = null;
        int i = 0;

        // get the first start token
        int nextTokenIndex = s.indexOf(tokenStart);
        // A line without tokenStart is returned as the same object, without copying.
        if(nextTokenIndex > -1)
        {
            // prevent erros from malformed references
            try
            {
                b = new StringBuffer();
                do
                {
                    // check to see if the token is an escaped token start (i.e. has two them in a row)
                    if ((s.indexOf(tokenStart, nextTokenIndex + 1)) == ((nextTokenIndex + 1)))
                    {
                        // append all the stuff up until and including the first token start
                        b.append(s.substring(i, nextTokenIndex + 1));

                        // reset i to be the beginning of the next token
                        i = nextTokenIndex + 1;
                    }
                    else
                    {
                        // The end search starts one character past tokenStart, so a token name is
                        // at least one character long. With no tokenEnd after it, the loop ends
                        // and the rest of the line is copied unchanged.
                        int endIndex = s.indexOf(tokenEnd, nextTokenIndex + tokenStart.length() + 1);
                        if (endIndex == -1)
                            break;

                        token = s.substring(nextTokenIndex + tokenStart.length(), endIndex);

                        // append everything up until (and excluding)
                        // the next token
                        b.append(s.substring(i, nextTokenIndex));

                        // check the hash
                        if (tokens.containsKey(token))
                        {
                            // there is a value for this token, so
                            // append it
                            value = ((String)tokens.get(token)).trim();                                
                            // Values are trimmed before insertion, so surrounding spaces in a
                            // filter value never reach the output.
                            log("\treplacing: " + tokenStart + token + tokenEnd + " -> " + value);
                            b.append(value);

                            // Resumes after the end marker. With "@" markers and token "name" at
                            // index 4, i becomes 4 + 1 + 4 + 1 = 10.
                            i = nextTokenIndex + tokenStart.length() + token.length() + tokenEnd.length();
                        }
                        else
                        {
                            // there were no filters passed for this token
                            if (filtersMustExist)
                                throw new BuildException("No filter for '" + tokenStart + token + tokenEnd + "'.");
                            else
                                log("\tWARNING: no value provided for token " + tokenStart + token + tokenEnd);

                            b.append(tokenStart);

                            // For an unknown token only tokenStart is copied, and scanning resumes
                            // right after it, so the name and end marker are scanned again as
                            // text. With "@" markers and only b defined, "@a@b@" gives "@aX",
                            // where X is b's value.
                            i = nextTokenIndex + tokenStart.length();
                        }
                    }
                    
                    nextTokenIndex = s.indexOf(tokenStart, i);
                } 
                while(nextTokenIndex > -1);
                
                b.append(s.substring(i));
                return b.toString();            
            }
            catch(StringIndexOutOfBoundsException e)
            {
                // Any index error discards the partial result and returns the line unreplaced.
                return s;
            }
        }
        return s;
    }

    private static final void log(String msg)
    {
        System.out.println(msg);
    }

    /**
     *  Returns the hex string representation of a byte array.
     *
     *  @param bytes the bytes to convert to a hex string
     *  @return returns the converted bytes
     */
    private static final String getHexString(byte[] bytes)
    {

        char[] chars = new char[bytes.length * 2];

        //Each byte becomes two hex characters: the high four bits first, then the low four bits
        for(int i = 0; i < bytes.length; i++)
        {
            // Each byte gives two uppercase hex digits, high nibble first. The masks handle
            // negative bytes, so byte -1 gives "FF" and 0x3A gives "3A".
            chars[(i * 2) + 1] = getChar(bytes[i] & 0x0F);
            chars[(i * 2)] = getChar((bytes[i] & 0xF0) >> 4);
        }

        return new String(chars);
    }

    /**
     *  Returns the upper-case character for the corresponding integer arguement
     *
     *  @param i the value to convert to a hex digit
     *  @return returns the upper-case character
     */
    private static final char getChar(int i)
    {
        // Character.forDigit returns lowercase letters for 10 to 15, hence the upper-casing: 10
        // gives 'A'.
        return Character.toUpperCase(Character.forDigit(i, HEX_RADIX));
    }

    private static MessageDigest _md;
    public static final String HASH_ALGORITHM = "MD5";
    private static final int HEX_RADIX = 16;

    /**
     *  Returns a hex string hash value for the string passed in.
     *
     *  @param input The key that will be used to produce the hash
     *  @return md5HexString A hashed hex string
     */
    public static final String stringToMd5Hash(String input)
    {

        // The digest is created on first use and kept in a static field for all later calls.
        if(_md == null)
        {
            try
            {
                _md = MessageDigest.getInstance(HASH_ALGORITHM);
            }
            catch(NoSuchAlgorithmException nsa)
            {
                nsa.printStackTrace();
                // Only the message of the NoSuchAlgorithmException is kept in the unchecked
                // exception.
                throw new RuntimeException(nsa.getMessage());
            }
        }

        String output = null;

        // ISO-8859-1 encodes characters above U+00FF as '?', so such input hashes like its '?'
        // form. MD5 gives 16 bytes, so the result is 32 hex characters.
        try
        {
            //The hash value is first produced from the ISO-8859-1 bytes of the input. If that
            //fails, the hash value is instead produced using the default character set
            //for the underlying platform
            output = getHexString(_md.digest(input.getBytes("ISO-8859-1")));
        }
        catch(Exception exc)
        {
            output = getHexString(_md.digest(input.getBytes()));
        }

        // Reset so the next call starts from an empty digest.
        _md.reset();
        return output;
    }

    /**
     *  Effectively copies the contents of <code>sourceFile</code> to
     *  the relative path <code>baseDir</code> under the path
     *  <code>backupDir</code>.  Thus, if you call:
     *  <pre>
     *     makeBackup(new File("C:/source/java/A.java"),
     *                           new File("C:/source/java"),
     *                           new File("C:/tmp/backupdir"));
     *  </pre> 
     *  then
     *  <pre>
     *    C:/tmp/backupdir/A.java 
     *  </pre>
     *  will be written, with contents identical to 
     *  <code>sourceFile</code>.
     *
     *  @param sourceFile the file that will be backed up
     *  @param baseDir the relative file path to add to the backup directory
     *  @param backupDir the backup directory
     *  @throws IOException If some I/O problem occurs
     */
    public static void makeBackup(File sourceFile, File baseDir, File backupDir) throws IOException
    {
        // A missing source leaves nothing to back up, and no backup file is created.
        if (!sourceFile.exists())
            return;

        // The backup lands at backupDir plus the source path relative to baseDir. A source outside
        // baseDir gets its whole absolute path appended.
        File backupFile = new File(backupDir.getAbsolutePath() + 
                                   File.separator + 
                                   BuildUtils.getRelativePath(baseDir, 
                                                              sourceFile));
        
        log("\ncreating backup " + backupFile.getAbsolutePath());

        if (!backupFile.getParentFile().exists()) 
        {
            backupFile.getParentFile().mkdirs();
        }

        // jcopy is called with overwrite on, so any earlier backup at this path is replaced.
        backupFile.createNewFile();
        jcopy(sourceFile, backupFile, true);
    }
    
    /**
     *  Gets the relative path from a base directory to a target file.
     *
     *  @param fileBaseDir The base file location.
     *  @param fileTarget The target file location.
     *  @return The relative path to fileTarget from fileBaseDir.
     */
    public static String getRelativePath(File fileBaseDir, File fileTarget) 
    {
        String strRelPath = null;
        // The trailing separator keeps base /a/b from matching /a/bc.
        String strBaseDir = formatPath(fileBaseDir.getAbsolutePath()) + File.separator;
        String strTarget = formatPath(fileTarget.getAbsolutePath());

        // Convert the drive letter to lower case to avoid mismatched comparison of the same drive
        if(strBaseDir.substring(1,3).equals(":\\"))
        {
           // Drive letters are lowercased on both sides so C:\ and c:\ compare equal. The rest of
           // the path stays case-sensitive.
           strBaseDir = strBaseDir.substring(0,1).toLowerCase() + strBaseDir.substring(1);
        }
        if(strTarget.substring(1,3).equals(":\\"))
        {
           strTarget = strTarget.substring(0,1).toLowerCase() + strTarget.substring(1);
        }

        if (strTarget.startsWith(strBaseDir)) 
        {
            strRelPath = strTarget.substring(strBaseDir.length());
        } 
        else 
        {                        
            // A target outside the base directory comes back as its full absolute path.
            strRelPath = strTarget;
        }

        // Add a file seperator for a directory
        if (fileTarget.isDirectory())
        {
            // Directories get a trailing separator, which sets them apart from files in the
            // result.
            strRelPath = strRelPath + File.separator;
        }

        return strRelPath;
    }

    /**
     *  Convert the seperators of a file path to the appropriate seperator for the
     *  operating system that this code is run on.
     *
     *  @param src The string representation of a file path.  
     */
    public static String formatPath(String src) 
    {
        return src.replace('\\',File.separatorChar).replace('/',File.separatorChar);
    }

    /**
     *  Copies one file to another, replacing <code>destinationFile</code> if it exists
     *  
     *  @param sourceFile the source of bytes to read
     *  @param destinationFile the file that will be written
     *  @throws IOException if an I/O error occurs 
     */
    public static void copyFile(File sourceFile, File destinationFile) throws IOException
    {
        // The destination is always overwritten.
        jcopy(sourceFile, destinationFile, true);
    }
    
    /**
     *  Writes the contents of <code>source</code> to <code>dest</code>
     *  
     *  @param source the source of bytes to read
     *  @param dest the file that will be written
     *  @param shouldOverwrite if false and <code>dest</code> already exists
     *  then a new file will not be created
     *  @throws IOException if an I/O error occurs 
     */
    private static void jcopy(File source, File dest, boolean shouldOverwrite) throws IOException
    {
		// With shouldOverwrite false, an existing destination is left untouched and nothing is
		// read.
		if ((!shouldOverwrite) && (dest.exists()))
			return;
	
        OutputStream out = null;
        InputStream in = null;
       
        try
        {
            out = new BufferedOutputStream(new FileOutputStream(dest), 4096);
            in = new BufferedInputStream(new FileInputStream(source), 4096);
            byte[] b = new byte[4096];
            
            int read = 0;
            
            while (read != -1)
            {
                // The loop ends when read returns -1. A read of 0 writes nothing.
                if ((read = in.read(b, 0, b.length)) > 0)
                    out.write(b, 0, read);
            }
            
            out.flush();
        }
		finally
		{
			if (out != null) out.close();
			if (in != null)  in.close();
		}
	}

    public static boolean isBuildVerbose(Task task)
    {
    	// new Boolean(String) is true only for "true" in any case. An unset property gives null
    	// and so false.
    	Boolean verboseValue = new Boolean(task.getProject().getProperty(
			Constants.BUILD_VERBOSE));

        return (verboseValue.booleanValue());
    }
}
