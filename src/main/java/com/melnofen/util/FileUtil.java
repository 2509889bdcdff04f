package com.melnofen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Manages various file utilities.
 *
 */
public class FileUtil {

    public static final int WINDOWS_NT = 0;
    public static final int WINDOWS_2000 = 1;
    public static final int OTHER = 2;
    public static String osCopyCommand = "cp -rf {0} {1}";
    public static String osMoveCommand = "mv -f {0} {1}";
    public static final String TAR_ZIP = "gz";
    public static final String WIN_ZIP = "zip";
    public static final int BUFFER_SIZE = 10 * 1024; // 10k
    public static int os;

    static {
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version", "0");
        int pos = osVersion.indexOf(".");
        if (pos != -1) {
            osVersion = osVersion.substring(0, pos);
        }
        float fVersion = Float.parseFloat(osVersion);


        if (osName.indexOf("Windows 2000") != -1) {
            osCopyCommand = "cmd /C xcopy {0} {1} /E /Y > NUL";
            osMoveCommand = "cmd /c move {0} {1} > NUL";
            os = WINDOWS_2000;
        } else if (osName.indexOf("Windows") != -1 && fVersion > 4.0f) {
            // default to win2k for anything after NT
            osCopyCommand = "cmd /C xcopy {0} {1} /E /Y > NUL";
            osMoveCommand = "cmd /c move {0} {1} > NUL";
            os = WINDOWS_2000;
        } else if (osName.indexOf("Windows") != -1) {
            osCopyCommand = "cmd /C xcopy {0} {1} /E > NUL";
            osMoveCommand = "cmd /c move {0} {1} > NUL";
            os = WINDOWS_NT;
        } else {
            os = OTHER;
        }
    }

    public static void copyDirectory(File in, File out) throws IOException {
        StringBuffer commandLine = new StringBuffer();
        Object[] args = null;
        if (in.exists()) {
            args = new Object[]{in.getAbsolutePath(), out.getAbsolutePath()};
            if (!out.exists() && !out.mkdirs()) {
                throw new IOException("Could not create output directory. " + out.toString());
            }

            try {
                String[] cmdArray = null;
                switch (os) {
                    case OTHER:
                        String[] files = getDirectoryListing(in);
                        if (files.length == 0) {
                            return;
                        }
                        ArrayList cmd = new ArrayList();
                        String[] parts = osCopyCommand.split(" ");
                        for (int cnt = 0; cnt < parts.length; cnt++) {
                            if ("{0}".equals(parts[cnt])) {
                                for (int f = 0; f < files.length; f++) {
                                    cmd.add(files[f]);
                                }
                            } else if (parts[cnt].length() > 0) {
                                cmd.add(MessageFormat.format(parts[cnt], args));
                            }
                        }
                        cmdArray = (String[]) cmd.toArray(new String[cmd.size()]);
                        StringBuffer fileListing = new StringBuffer();
                        for (int cnt = 0; cnt < files.length; cnt++) {
                            fileListing.append(files[cnt]+" ");           
                        }
                        args = new Object[]{fileListing.toString(), out.getAbsolutePath()};
                        break;
                }
                commandLine.append(MessageFormat.format(osCopyCommand, args));
                Process p = cmdArray != null ? Runtime.getRuntime().exec(cmdArray)
                        : Runtime.getRuntime().exec(commandLine.toString());
                int val = p.waitFor();
                if (val != 0) {
                    throw new Exception("Native process failed with exit value of : " + val);
                }
            } catch (Exception e) {
                throw new IOException("Failure occurred during native copy: " + e.getMessage());
            }
        }
    }
    
    public static String[] getDirectoryListing(File in) {
    	ArrayList aList = new ArrayList();
    	String[] files = in.list();
    	if (files==null) {
    		files = new String[0];
    		return files;
    	}

    	File ftmp = null;

		for (int cnt = 0; cnt < files.length; cnt++) {
			ftmp = new File(in, files[cnt] );
			aList.add(ftmp.getAbsolutePath());
		}
		files = new String[aList.size()];
		if (aList.size()>0) {
			aList.toArray(files);
		}
		return files;
    }

    /**
     * Uses native OS calls to copy files, falling back to a stream copy
     * if the native command could not be started.
     */
    public static void copy(File in, File out) throws IOException {
        boolean bFailed = false;
        Object[] args = null;
        if (in.exists()) {
            if (os == WINDOWS_NT || os == WINDOWS_2000) {
                if (out.exists()) {
                    out.delete();
                }
            }
            args = new Object[]{in.getAbsolutePath(), out.getAbsolutePath()};
            Process p = null;
            try {
                p = Runtime.getRuntime().exec(command(osCopyCommand, args));
            } catch (Exception e) {
                bFailed = true;
            }
            if (p != null) {
                waitForNative(p, "copy");
            }
        }
        if (bFailed) {
            copyFile(in, out);
        }
    }

    // Splits the command template before the paths go in, so a path with a space stays one argument.
    private static String[] command(String template, Object[] args) {
        String[] parts = template.split(" ");
        for (int cnt = 0; cnt < parts.length; cnt++) {
            parts[cnt] = MessageFormat.format(parts[cnt], args);
        }
        return parts;
    }

    private static void waitForNative(Process p, String op) throws IOException {
        int val;
        p.getOutputStream().close();
        try {
            val = p.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted during native " + op);
        }
        if (val != 0) {
            throw new IOException("Native " + op + " failed with exit value of : " + val);
        }
    }

    private static void copyFile(File in, File out) throws IOException {
        InputStream is = new FileInputStream(in);
        try {
            OutputStream fos = new FileOutputStream(out);
            try {
                copy(is, fos);
            } finally {
                fos.close();
            }
        } finally {
            is.close();
        }
    }

    public static void copy(InputStream src, String tgtPath) throws IOException {
        tgtPath = formatPath(tgtPath);
        File tgt = new File(tgtPath);
        File tgtParent = tgt.getParentFile();
        if (tgtParent != null && !tgtParent.exists()) {
            tgtParent.mkdirs(); // create parent directory
        }

        FileOutputStream hTgt = new FileOutputStream(tgt);

        copy(src, hTgt);

        hTgt.close();
    }

    /**
     * Reads the whole file as text using the platform encoding.
     */
    public static String convertFileToAscii(File in) throws IOException {

        StringBuffer bfr = new StringBuffer(BUFFER_SIZE); // max read per read
        char[] buf = new char[BUFFER_SIZE];

        InputStreamReader io = new InputStreamReader(new FileInputStream(in));
        int read = 0;

        while ((read = io.read(buf)) != -1) {
            bfr.append(buf, 0, read);
        }

        io.close();

        return bfr.toString();
    }

    public static void move(File src, File dest) throws IOException {
        boolean bFailed = false;
        Object[] args = null;
        if (src.exists()) {
            if (os == WINDOWS_NT || os == WINDOWS_2000) {
                if (dest.exists()) {
                    dest.delete();
                }
            }
            // Make sure the parent directory exists
            File pFile = dest.getParentFile();
            if (pFile != null && !pFile.exists()) {
                pFile.mkdirs();
            }
            args = new Object[]{src.getAbsolutePath(), dest.getAbsolutePath()};
            Process p = null;
            try {
                p = Runtime.getRuntime().exec(command(osMoveCommand, args));
            } catch (Exception e) {
                bFailed = true;
            }
            if (p != null) {
                waitForNative(p, "move");
            }
        }
        if (bFailed) {
            copyFile(src, dest);
            src.delete();
        }
    }

    /**
     * Deletes all files and subdirectories under dir, then dir itself.
     * Returns whether the final deletion of dir was successful.
     */
    public static boolean delete(File dir) {
        // pick up the easy one first
        if (!dir.isDirectory())
            return dir.delete();


        String[] files = dir.list();
        for (int i = 0; files != null && i < files.length; i++) {
            File tempFile = new File(dir, files[i]);
            if (tempFile.isDirectory())
                delete(tempFile);
            else
                tempFile.delete();
        }
        return dir.delete();
    }

    /**
     * Convenience method to return the size of file. If the
     * file is a directory it will traverse itself and return
     * the collective directory objects size.
     *
     * @param f The file or directory to measure
     * @return The size in bytes
     */
    public static long size(File f) {
        long total = 0L;
        File ftmp = null;

        if (f.isDirectory()) {
            String[] files = f.list();
            for (int i = 0; files != null && i < files.length; i++) {
                ftmp = new File(f, files[i]);
                total += FileUtil.size(ftmp);
            }
        } else {
            total += f.length();
        }
        return total;
    }

    /**
     * Copies input stream to output.
     * Does not close either stream.
     */
    public static void copy(InputStream is, OutputStream os) throws IOException {
        int read = 0;
        byte buf[] = new byte[BUFFER_SIZE];
        while ((read = is.read(buf)) != -1) {
            os.write(buf, 0, read);
        }
    }

    /**
     * Strips the path out of the passed file and returns
     * the file name only.
     */
    public static String getFileName(String src) {
        if (src == null || src.length() == 0) {
            return src;
        }

        File hFile = new File(src);

        return hFile.getName();
    }

    /**
     * Convienience method for testing input to see if entry
     * is marked as a zip or tar.gz
     */
    public static boolean markedAsZipped(File file) {
        return markedAsZipped(file.getName());

    }

    /**
     * Convienience method for testing input to see if entry
     * is marked as a zip or tar.gz
     */
    public static boolean markedAsZipped(String zipFileName) {
        if (!zipFileName.endsWith(TAR_ZIP)
                && !zipFileName.endsWith(WIN_ZIP)) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the file.separator value on non host OS with the correct file.separator
     * value.
     *
     * @param src The path to format
     */
    public static String formatPath(String src) {
        String tmp = null;
        if (File.separator.equals("/")) {

            tmp = TextFormat.replace(src, "\\", File.separator);
        } else {
            tmp = TextFormat.replace(src, "/", File.separator);
        }

        return tmp;
    }

    /**
     * Copy the contents of a directory
     */
    public static void copyDirectory(String strSourceDir, String strDestinationDir) throws IOException {
        copyDirectory(new File(strSourceDir), new File(strDestinationDir));
    }

    /**
     * Move a directory.
     */
    public static void moveDirectory(String strSourceDir, String strDestinationDir) throws IOException {
        moveDirectory(new File(strSourceDir), new File(strDestinationDir));
    }

    /**
     * Move a directory.
     */
    public static void moveDirectory(File fSourceDir, File fDestinationDir) throws IOException {
        String[] straAllFiles = fSourceDir.list();
        if (straAllFiles == null)
            return;

        for (int i = 0; i < straAllFiles.length; i++) {
            File sourceFile = new File(fSourceDir.getPath() + File.separator + straAllFiles[i]);
            int relPathIdx = sourceFile.getPath().indexOf(fSourceDir.getPath());
            String strSourceFile = sourceFile.getPath().substring(relPathIdx + fSourceDir.getPath().length());
            String strDestinationFile = fDestinationDir.getAbsolutePath() + File.separator + strSourceFile;
            File destinationFile = new File(strDestinationFile);
            if (sourceFile.isDirectory()) {
                moveDirectory(sourceFile, destinationFile);
            } else if (sourceFile.isFile()) {
                move(sourceFile, destinationFile);
            }
        }
        // remove the leftover directories
        if (fSourceDir.isDirectory() && fSourceDir.exists()) {
            fSourceDir.delete();
        }
    }

    /**
     * Unzip's the zipFile into the directory dstDirectory.
     * Zipped files with a path set up as a directory structure will
     * automatically be created under into dstDirectory.
     */
    public static void unzipFiles(File zipFile, File dstDirectory)
            throws IOException {
        BufferedInputStream bStream = new BufferedInputStream(
                new FileInputStream(zipFile));
        ZipInputStream aZipStream = new ZipInputStream(bStream);
        ZipEntry aZipEntry;
        // loop through each entry
        while ((aZipEntry = aZipStream.getNextEntry()) != null) {
            String rawName = aZipEntry.getName();
            rawName = FileUtil.formatPath(rawName);

            File vFile = new File(dstDirectory, rawName);
            // if it's a directory, skip
            if (rawName.endsWith(File.separator)) {
                continue;
            }
            // skip entries that would land outside the target directory
            if (!vFile.getCanonicalPath().startsWith(dstDirectory.getCanonicalPath() + File.separator)) {
                continue;
            }
            // read the file contents
            vFile.getParentFile().mkdirs();

            FileOutputStream aFileStream = new FileOutputStream(vFile);
            BufferedOutputStream oStream = new BufferedOutputStream(aFileStream);

            byte readBytes[] = new byte[BUFFER_SIZE];
            long bytesRead = aZipStream.read(readBytes, 0, BUFFER_SIZE);
            while (bytesRead > 0) {
                oStream.write(readBytes, 0, (int) bytesRead);
                bytesRead = aZipStream.read(readBytes, 0, BUFFER_SIZE);
            }

            oStream.close();
        }

        aZipStream.close();
        bStream.close();
    }

    /**
     * Updates a properties file. If the property does not exist it will be
     * created. If the property is set to null it will be completely removed
     * from the file. Changes are written directly to the disk file.
     *
     * @param f        The properties file which will be changed
     * @param propName The fully qualified properties name
     * @param propVal  The new value to write to the properties file.
     * @throws java.io.IOException Thrown upon failure during the file
     *                             operations.
     */
    public static void updatePropertiesFile(File f,
                                            String propName, String propVal)
            throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(f));
        String strLine;
        // The properties exist as keys in key=value format.
        String strLineSep = System.getProperty("line.separator"); // platform dependent line separator
        StringBuffer data = new StringBuffer("");
        while ((strLine = br.readLine()) != null) {
            String aVal = strLine.trim();
            boolean isProp = aVal.startsWith(propName)
                    && (aVal.length() == propName.length()
                    || "=: \t\f".indexOf(aVal.charAt(propName.length())) != -1);
            if (!isProp) // if we didn't find a the property, append it to 'data'
            {
                data.append(strLine);
                data.append(strLineSep);
            }
        }
        // add the property if it's not null
        if (propVal != null) {
            data.append(propName + "=" + propVal);
            data.append(strLineSep);
        }
        br.close();

        // now write the data back to the file
        BufferedWriter bw = new BufferedWriter(new FileWriter(f));
        bw.write(data.toString());
        bw.close();
    }
}
