package com.melnofen.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Utility functions
 */

public class Utilities
{
    /**
     * Add 4 spaces to a string buffer per indent level
     * @param   s               Buffer to add spaces to
     * @param   indent          Number of levels of indent to add
     */
    public final static void addIndentToStringBuffer(StringBuffer s, int indent)
    {
        indent = indent * 4;
        while (indent > 7)
        {
            s.append("\t");
            indent -= 8;
        }
        while (indent > 0)
        {
            s.append(" ");
            indent--;
        }
    }

    /**
     * Add spaces to a string buffer.
     * @param   s               Buffer to add spaces to
     * @param   spaces          Number of spaces to add
     */
    public final static void addSpacesToStringBuffer(StringBuffer s, int spaces)
    {
        while (spaces > 7)
        {
            s.append("\t");
            spaces -= 8;
        }
        while (spaces > 0)
        {
            s.append(" ");
            spaces--;
        }
    }

    /**
     * ASCII to interger conversion.  Accepts integers, optionally surrounded
     * by whitespace, and optionally preceded by a + or - sign.  Sedecimal
     * notation is not recognized.
     * @param   s               String to convert
     * @param   index           Index  where the conversion processing starts
     * @return  Decimal notation number value of string
     */
    public final static int atoi(String s, int index)
    {
        int v;
        char c;
        boolean isNegative;

        if (s == null) return(0);
        if (index < 0) index = 0;
        v = 0;
        isNegative = false;
        while (index < s.length())
        {
            if (Character.isWhitespace(c = s.charAt(index)))
            {
                index++;
                continue;
            }
            else
            if (c == '-')
            {
                isNegative = true;
                index++;
            }
            else
            if (c == '+') index++;
            break;
        }
        while (index < s.length())
        {
            if ((c = s.charAt(index++)) < '0' || c > '9') break;
            v = v * 10 + (c - '0');
        }
        if (isNegative == true) v = -v;
        return(v);
    }

    /**
     * ASCII to interger conversion.  Accepts integers, optionally surrounded
     * by whitespace, and optionally preceded by a + or - sign.  Sedecimal
     * notation is not recognized.
     * @param   s               String to convert
     * @return  Decimal notation number value of string
     */
    public final static int atoi(String s)
    {
        return(atoi(s, 0));
    }

    /**
     * ASCII to interger conversion.  Accepts integers, optionally surrounded
     * by whitespace, and optionally preceded by a + or - sign.  Sedecimal
     * notation is not recognized.
     * @param   s               String to convert
     * @param   index           Index  where the conversion processing starts
     * @return  Decimal notation number value of string
     */
    public final static long atol(String s, int index)
    {
        long v;
        char c;
        boolean isNegative;

        if (s == null) return(0);
        if (index < 0) index = 0;
        v = 0;
        isNegative = false;
        while (index < s.length())
        {
            if (Character.isWhitespace(c = s.charAt(index)))
            {
                index++;
                continue;
            }
            else
            if (c == '-')
            {
                isNegative = true;
                index++;
            }
            else
            if (c == '+') index++;
            break;
        }
        while (index < s.length())
        {
            if ((c = s.charAt(index++)) < '0' || c > '9') break;
            v = v * 10 + (c - '0');
        }
        if (isNegative == true) v = -v;
        return(v);
    }

    /**
     * ASCII to interger conversion.  Accepts integers, optionally surrounded
     * by whitespace, and optionally preceded by a + or - sign.  Sedecimal
     * notation is not recognized.
     * @param   s               String to convert
     * @return  Decimal notation number value of string
     */
    public final static long atol(String s)
    {
        return(atol(s, 0));
    }


    /**
     * Check of a specified string is sedecimal of an exact length starting at
     * a specified offset.
     * @param   s               String to check for sedecimal length
     * @param   start           Start offset in the string
     * @param   length          Length to test
     * @return  True if the string is sedecimal of the specified length
     */
    public final static boolean isFixedLengthSedecimal(String s, int start,
            int length)
    {
        if (s == null) return(false);
        length = length + start;
        if (s.length() != length) return(false);
        for (int i = start; i < length; i++)
        {
            char c = s.charAt(i);
            if (  (c < '0' || c > '9') &&
                    (c < 'A' || c > 'F') &&
                    (c < 'a' || c > 'f'))
            return(false);
        }
        return(true);
    }

    /**
     * Check of a specified string is sedecimal of an exact length.
     * @param   s               String to check for sedecimal length
     * @param   length          Length to test
     * @return  True if the string is sedecimal of the specified length
     */
    public final static boolean isFixedLengthSedecimal(String s, int length)
    {
        return(isFixedLengthSedecimal(s, 0, length));
    }


    /**
     * Check a string to see if it is a UUID of the format:
     * 12345678abcdef00123456789a0b0c0d
     * @param   id              String to check
     * @return  True if the string is a valid UUID
     */
    public final static boolean isUUID(String id)
    {
        return(isFixedLengthSedecimal(id, 32));
    }

    /**
     * Check a string to see if it's a HTML web color -- a sedecimal #rrggbb
     * value.  
     * @param   color           HTML color tag
     * @return  True if the string is a web color tag
     */
    public final static boolean isWebColor(String color)
    {
        if (color == null) return(false);
        if (color.length() == 6) return(isFixedLengthSedecimal(color, 6));
        if (    color.startsWith("#") == true && color.length() == 7)
            return(isFixedLengthSedecimal(color, 1, 6));
        return(false);
    }

    /**
     * Derive path from a filename
     * @param   pathName        File name to parse
     * @return  Path portion of the filename
     */
    public final static String getPath(String pathName)
    {
        int z;

        z = pathName.lastIndexOf("/");
        z = Math.max(z, pathName.lastIndexOf("\\"));
        z = Math.max(z, pathName.lastIndexOf(File.separator));
        if (z > -1) return(pathName.substring(0, z));
        return(pathName);
    }

    /**
     * Derive basename from a filename
     * @param   pathName        File name to parse
     * @return  Basename portion of the filename
     */
    public final static String getBasename(String pathName)
    {
        int z;

        z = pathName.lastIndexOf("/");
        z = Math.max(z, pathName.lastIndexOf("\\"));
        z = Math.max(z, pathName.lastIndexOf(File.separator));
        if (z > -1) pathName = pathName.substring(z + 1);
        if ((z = pathName.lastIndexOf(".")) > -1)
            return(pathName.substring(0, z));
        return(pathName);
    }

    /**
     * Derive filename from a filename
     * @param   pathName        File name to parse
     * @return  Filename portion of the filename
     */
    public final static String getFilename(String pathName)
    {
        int z;

        z = pathName.lastIndexOf("/");
        z = Math.max(z, pathName.lastIndexOf("\\"));
        z = Math.max(z, pathName.lastIndexOf(File.separator));
        if (z > -1) return(pathName.substring(z + 1));
        return(pathName);
    }

    /**
     * Derive the extension of a filename.  If no extension is present the
     * default is returned.
     * @param   pathName        Filename to get extension for
     * @param   defaultExtension
     *                          Default file extension to return
     * @return  Filename's extension
     */
    public final static String getExtension(String pathName,
            String defaultExtension)
    {
        int z;

        pathName = getFilename(pathName);
        if ((z = pathName.lastIndexOf(".")) > -1 &&
                z + 1 < pathName.length())
            return(pathName.substring(z));
        if (defaultExtension != null &&
                defaultExtension.length() > 0 &&
                defaultExtension.startsWith(".") == false)
            defaultExtension = "." + defaultExtension;
        return(defaultExtension);
    }

    /**
     * Normalize a filename.
     * @param   filename        Filename to normalize
     * @param   basePath        Short base path for filename.  If the filename
     *                          starts with this the base path this strips
     *                          of portion of the filename string.
     * @return  Normalized filename
     */
    public static String normalizeFilename(String filename, String basePath)
    {
        int dotdot;
        int prev;

        filename = filename.replace('\\', '/');
        if (File.separator.equals("/") == false)
            filename = filename.replace(File.separatorChar, '/');
        if (filename.startsWith("/")) filename = filename.substring(1);
        while ((dotdot = filename.indexOf("../")) > -1)
        {
            if (dotdot == 0)
            {
                filename = filename.substring(3);
            }
            else if ((prev = filename.substring(0, dotdot - 1).
                    lastIndexOf("/")) > -1)
            {
                filename = filename.substring(0, prev) +
                        filename.substring(dotdot + 2);
            }
            else
            {
                filename = filename.substring(dotdot + 3);
            }
        }
        while ((dotdot = filename.indexOf("./")) > -1)
        {
            filename =
                    filename.substring(0, dotdot) +
                    filename.substring(dotdot + 2);
        }
        if (filename.equals("..") || filename.endsWith("/.."))
            filename = normalizeFilename(filename + "/", null);
        if (basePath != null)
        {
            basePath = normalizeFilename(basePath);
            if (basePath.length() > 0 &&
                    filename.startsWith(basePath))
            {
                filename = filename.substring(basePath.length());
                filename = normalizeFilename(filename, null);
            }
        }
        return(filename);
    }

    /**
     * Normalize a filename.  Strips redundant ".." and "." path items as well
     * as converting windows style separators to unix style ones.
     * @param   filename        Filename to normalize
     * @return  Normalized filename
     */
    public static String normalizeFilename(String filename)
    {
        return(normalizeFilename(filename, null));
    }


    /**
     * Get the number of free bytes on a file system.  Works under Unix
     * operating systems.
     * @param   path            Path to check on
     * @return  Long number of bytes free, or -1 if it could not be determined
     */
    public static long freeSpaceUnix(String path)
    {
        long freeSpace;
        BufferedReader reader;

        freeSpace = -1;
        reader = null;
        try
        {
            Execute exec;
            String s;

            exec = new Execute();
            exec.execute("df " + (path == null ? "." : path));
            s = exec.getStdout();
            reader = new BufferedReader(new StringReader(s));
            boolean isFirst = true;
            long blockSize = 1024;

            lines:
            while ((s = reader.readLine()) != null)
            {
                if (isFirst)
                {
                    int bSizePos = s.indexOf("-blocks");
                    if (bSizePos > 0)
                    {
                        char sizeMod;

                        sizeMod = s.charAt(--bSizePos);
                        while (bSizePos >= 0 &&
                                Character.isWhitespace(
                                s.charAt(bSizePos)) == false)
                            bSizePos--;
                        blockSize = atol(s, bSizePos);
                        switch (Character.toLowerCase(sizeMod))
                        {
                            case 'k':
                                blockSize *= 1024;
                                break;

                            case 'm':
                                blockSize *= 1024 * 1024;
                                break;

                            case 'g':
                                blockSize *= 1024 * 1024 * 1024;
                                break;

                            case 't':
                                blockSize *= 1024L * 1024 * 1024 * 1024;
                                break;

                            default:
                                break;
                        }
                    }
                    isFirst = false;
                    continue;
                }
                // The fourth column holds the available block count
                StringTokenizer t = new StringTokenizer(s);
                int col = 0;
                while (t.hasMoreElements())
                {
                    String val;

                    val = (String) t.nextElement();
                    if (col++ == 3)
                    {
                        freeSpace = atol(val) * blockSize;
                        break lines;
                    }
                }
            }
        }
        catch (IOException ex)
        {
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ex)
                {
                }
            }
        }
        return(freeSpace);
    }

    /**
     * Get the number of free bytes on a file system.  Works under Microsoft
     * Windows operating systems.
     * @param   path            Path to check
     * @return  Long number of bytes free
     */
    public static long freeSpaceMSWindows(String path)
    {
        File f;

        f = new File(path == null ? "." : path);
        if (f.exists() == false) return(-1);
        return(f.getUsableSpace());
    }

    /**
     * Get the number of free bytes on a file system.  WIndows and Unix systems
     * are detected and used the appropriate free space function depending on
     * the operation system of the current running JVM.
     * @param   path            Path to check
     * @return  Long number of bytes free
     */
    public static long freeSpace(String path)
    {
        String osname;
        
        osname = (String) System.getProperties().get("os.name");
        if (osname != null && osname.toLowerCase().
                indexOf("windows") > -1)
            return(freeSpaceMSWindows(path));
        return(freeSpaceUnix(path));
    }

    /**
     * Get the bytes of a string in UTF8 format.
     * @param   s               String to get UTF8 bytes for
     * @return  Array of bytes in UTF8 format for the specified string
     */
    public final static byte[] getUTF8(String s)
    {
        try
        {
            return(s.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException ex)
        {
            return(s.getBytes());
        }
    }

    /**
     * Convert an array of bytes in UTF8 format to a string.
     * @param   b               UTF8 byte array
     * @return  Byte array converted to a string
     */
    public final static String getStringFromUTF8(byte[] b)
    {
        try
        {
            return(new String(b, "UTF-8"));
        }
        catch (UnsupportedEncodingException ex)
        {
        }
        return(new String(b));
    }

    /**
     * Convert a portion of an array of bytes in UTF8 format to a string.
     * @param   b               UTF8 byte array
     * @param   startOffset     Start offset
     * @param   endOffset       Number of bytes to convert
     * @return  Byte array portion converted to a string
     */
    public final static String getStringFromUTF8(byte[] b, int startOffset,
            int endOffset)
    {
        try
        {
            return(new String(b, startOffset, endOffset, "UTF-8"));
        }
        catch (UnsupportedEncodingException ex)
        {
        }
        return(new String(b, startOffset, endOffset));
    }

    /**
     * Generic load properties read from file function.
     * @param   filename        File to read properties from
     * @param   settings        Optional settings object to read properties 
     *                          into.  If this is null then a new Properties
     *                          object is allocated.
     * @return  Properties object reference passed in or one allocated by this
     *          function.  If the file wasn't found, or any other I/O error
     *          occurred, the settings object is undefined.
     */
    public final static Properties loadSettings(String filename,
            Properties settings)
    {
        FileInputStream stream;

        stream = null;
        try
        {
            stream = new FileInputStream(filename);
            if (settings == null) settings = new Properties();
            settings.load(stream);
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception ex)
                {
                    stream = null;
                }
            }
        }
        return(settings);
    }

    /**
     * Generic load properties read from file function.
     * @param   filename        File to read properties from
     * @return  Properties object reference passed in or one allocated by this
     *          function.  If the file wasn't found, or any other I/O error
     *          occurred, the settings object is undefined.
     */
    public final static Properties loadSettings(String filename)
    {
        return(loadSettings(filename, new Properties()));
    }

    /**
     * Generic load properties read from file function.  In the case of errors
     * this function attempts several access methods to read the properties
     * file.  First if the file is a standard path it attempts to load it and
     * return it if found.  If the file is not found and it contains no path
     * information it assumes it's in the user's home directory.  Failing that
     * it assumes the file is located in lastPath.  If all access attempts
     * fail an empty Properties object is returned.
     * @param   filename        File to read properties from
     * @param   lastPath        Optional path to check for the settings file.
     *                          This is usually the path where the class
     *                          executable/manifest resides.  This may be null.
     * @param   sourceFilenameProperty
     *                          Optional Property tag to add to the settings
     *                          returned containing the source file path
     *                          and name.  This is useful when resaving
     *                          settings to disk, as it allows you to save
     *                          the changes to the file loaded in case the
     *                          file loaded wasn't the same as the filename
     *                          passed in, because the file wasn't found
     *                          in the orginal location.
     * @return  Properties object loaded, or an empty one if no file could be
     *          loaded.
     */
    public final static Properties loadSettings(String filename,
            String lastPath,
            String sourceFilenameProperty)
    {
        Properties settings;

        if ((settings = loadSettings(filename, null)) != null)
        {
            if (sourceFilenameProperty != null)
            {
                settings.put(sourceFilenameProperty, filename);
            }
        }
        else
        if (filename.indexOf("/") == -1 &&
                filename.indexOf("\\") == -1 &&
                filename.indexOf(File.separator) == -1)
        {
            String path;

            // No drive or sub path -- check home and last path
            path = (String) System.
                    getProperties().get("user.home");
            if (path.endsWith("/") == false &&
                    path.endsWith("\\") == false &&
                    path.endsWith(File.separator) == false)
                path = path + File.separator;
            if ((settings = loadSettings(path +
                    filename, null)) != null)
            {
                if (sourceFilenameProperty != null)
                {
                    settings.put(sourceFilenameProperty, path +
                            filename);
                }
            }
            else if (lastPath != null)
            {
                path = lastPath;
                if (path.endsWith("/") == false &&
                        path.endsWith("\\") == false &&
                        path.endsWith(File.separator) == false)
                    path = path + File.separator;
                if ((settings = loadSettings(path +
                        filename, null)) != null)
                {
                    if (sourceFilenameProperty != null)
                    {
                        settings.put(sourceFilenameProperty, path +
                                filename);
                    }
                }
            }
        }
        if (settings == null)
            settings = new Properties();
        return(settings);
    }

    /**
     * Find the directory for a specified class file.  This is based on the
     * class path settings in the Properties java.class.path used when
     * invoking the current JVM.  The desired class file needs a fully
     * qualified package path for proper resolution.
     * @param   className       Class name to find
     * @return  String path of the directory where the class was found, or
     *          an empty string if the class was not found
     */
    public final static String getClassDir(String className)
    {
        File f;
        try
        {
            StringTokenizer t;

            if (className.endsWith(".class"))
                className =
                        className.substring(0, className.
                        lastIndexOf(".class"));
            className = className.replace('.',
                    File.separatorChar) +
                    ".class";
            t = new StringTokenizer(System.getProperties().getProperty(
                    "java.class.path"),
                    System.getProperties().getProperty(
                    "path.separator"));
            while (t.hasMoreTokens())
            {
                String path;

                path = t.nextToken();
                if (path.endsWith("/") == false &&
                        path.endsWith("\\") == false &&
                        path.endsWith(File.separator) == false)
                    path += File.separator + className;
                else
                    path += className;
                if ((f = new File(path)).exists() &&
                        f.isFile())
                {
                    path = f.getCanonicalPath();
                    int i;
                    if ((i = path.lastIndexOf(File.separator)) > -1)
                        path = path.substring(0, i + 1);
                    else if (path.endsWith(File.separator) == false)
                        path += File.separator;
                    return(path);
                }
            }
        }
        catch (NullPointerException ex)
        {
        }
        catch (IOException ex)
        {
        }
        return("");
    }

    /**
     * Find the directory for a specified class instance.  This is based on the
     * class path settings in the Properties java.class.path used when
     * invoking the current JVM.
     * @param   classInstance   Class to find the path for
     * @return  String path of the directory where the class was found, or
     *          an empty string if the class was not found
     */
    public final static String getClassDir(Class classInstance)
    {
        return(getClassDir(classInstance.getName()));
    }
}
