/*
 * Adapts a java.io.File to the FileNode interface so build utilities can walk, name and compare
 * filesystem entries. Nodes start from createRootNode, which accepts only an existing directory.
 * From there the child lookups wrap listed or resolved Files in new nodes. The path and equality
 * methods cast the other node to this class and read its wrapped File directly, so nodes from
 * other FileNode implementations cannot be mixed in. Byte comparison uses two buffers supplied by
 * the caller, and jar and war files are compared entry by entry rather than as whole files.
 */
package blackboard.buildutils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * An implementation of the FileNode interface that uses the File Domain Object.  This
 * implementation wraps a filesystem file object and forwards all of the FileNode methods
 * to that file object.
 */
public class FilesystemFileNodeImpl implements FileNode {
    /**
     * The wrapped File; it is set once in the constructor and never reassigned.
     */
    private File _file = null;

    /**
     * Constructs a FileNode implementation which wraps a filesystem specific File Domain Object. 
     * @param file the File to wrap.
     */
    private FilesystemFileNodeImpl(File file) throws IOException {
        _file = file;
    }

    protected File getRawFile() {
        return _file;
    }
    
    /* (non-Javadoc)
     * @see blackboard.buildutils.FileNode#getRelativePathFromNode(blackboard.buildutils.FileNode)
     */
    public String getRelativePathFromNode(FileNode root)
            throws ClassCastException, IOException {
        // The cast throws ClassCastException, as declared, for any other FileNode implementation.
        FilesystemFileNodeImpl rootNode = (FilesystemFileNodeImpl) root;
        String rootPath = rootNode._file.getAbsolutePath();
        String myPath = _file.getAbsolutePath();
        // Requiring a separator right after the root stops a sibling such as /a/bc from counting
        // as under root /a/b, and the length check makes the root itself throw rather than return
        // an empty path; e.g. root /a/b and node /a/b/c/d.txt leave c/d.txt once the root and
        // separator are cut off.
        if (myPath.length() > rootPath.length() && myPath.startsWith(rootPath + File.separator)) {
            String relativePath = myPath.substring(rootPath.length() + 1);
            return BuildUtils.forwardSlashify(relativePath);
        }
        throw new IOException("This node is not under the specified root");
    }

    /* (non-Javadoc)
     * @see blackboard.buildutils.FileNode#getName()
     */
    public String getName() {
        return _file.getName();
    }

    /* (non-Javadoc)
     * @see blackboard.buildutils.FileNode#isFile()
     */
    public boolean isFile() {
        return _file.isFile();
    }

    /* (non-Javadoc)
     * @see blackboard.buildutils.FileNode#isDirectory()
     */
    public boolean isDirectory() {
        return _file.isDirectory();
    }

    /* (non-Javadoc)
     * @see blackboard.buildutils.FileNode#getChildNodes()
     */
    public List getChildNodes() throws IOException {
        // Returns null, not an empty list, for a non-directory and for a directory with no entries
        // or one listFiles cannot read, so callers must check for null.
        if (! _file.isDirectory()) {
            return null;
        }
        File[] children = _file.listFiles();
        return (children == null || children.length == 0) ? null : createNodesFromFileArray(children);
    }

    /* (non-Javadoc)
     * @see blackboard.buildutils.FileNode#getAllChildNodes()
     */
    public List getAllChildNodes() throws IOException {
        // Stays null until some directory with entries is found, so a tree with no descendants
        // yields null rather than an empty list.
        ArrayList nodes = null;
        if (!_file.isDirectory()) {
            return null;
        }
        ArrayList dirs = new ArrayList();
        dirs.add(_file);
        // dirs works as a stack: taking the last element makes the walk depth-first, and every
        // file and directory below this one is added once without recursion.
        while (dirs.size() > 0) {
            File nextDir = (File) dirs.remove(dirs.size() - 1);
            File[] children = nextDir.listFiles();
            if (children != null && children.length > 0) {
                if (nodes == null) {
                    nodes = new ArrayList();
                }
                for (int i = 0; i < children.length; ++i) {
                    nodes.add(new FilesystemFileNodeImpl(children[i]));
                    if (children[i].isDirectory()) {
                        dirs.add(children[i]);
                    }
                }
            }
        }
        return nodes;
    }

    /* (non-Javadoc)
     * @see blackboard.buildutils.FileNode#getChildByName(java.lang.String)
     */
    public FileNode getChildByName(String name) throws IOException {
        // The name is trimmed and resolved against this node's path; the result may be a file or a
        // directory, and a missing entry yields null.
        File target = new File(_file, name.trim());
        if (target.exists()) {
            return new FilesystemFileNodeImpl(target);
        }
        return null;
    }

    /**
     * Loops because one read may return fewer bytes than asked; it stops at len bytes or end of
     * stream and returns the count, which is 0 when len is 0 or negative.
     */
    private static int readUpTo(InputStream in, byte[] buf, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(buf, total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static List createNodesFromFileArray(File[] fileList) throws IOException {
        List nodes = new ArrayList(fileList.length);
        for (int i = 0; i < fileList.length; ++i) {
            nodes.add(new FilesystemFileNodeImpl(fileList[i]));
        }
        return nodes;
    }
    
    public static FileNode createRootNode(File localRootDir) 
            throws IOException {
        if (localRootDir.exists() && localRootDir.isDirectory()) {
            return new FilesystemFileNodeImpl(localRootDir);
        }
        throw new IOException("Bad file root: " + localRootDir.getAbsolutePath());
    }

    
    /**
     * Two archives count as equal when they hold the same number of entries and every entry here
     * exists in the other under the same name, with the same size and the same bytes; entry order
     * is not compared.
     */
    private boolean isJarFileEqual(File inFile, byte[] arrayA, byte[] arrayB) throws IOException {
        InputStream ADataStream = null;
        InputStream BDataStream = null;
        JarFile jf1 = null;
        JarFile jf2 = null;
    
        try { 
            jf1 = new JarFile(_file);
            jf2 = new JarFile(inFile);
            if (jf1.size() != jf2.size()) {
                return false;
            }
            Enumeration e = jf1.entries();
            while (e.hasMoreElements()) {
                JarEntry entry1 = (JarEntry)e.nextElement();
                JarEntry entry2 = (JarEntry)jf2.getEntry(entry1.getName());
                if (entry2 == null) {
                    return false;
                }
                if (entry1.getSize() != entry2.getSize()) {
                    return false;
                }
                ADataStream = jf1.getInputStream(entry1);
                BDataStream = jf2.getInputStream(entry2); 
                int size = arrayA.length;
                int aBytes = ADataStream.read(arrayA, 0, size);
                // The other stream is read up to exactly as many bytes as the first read returned,
                // so chunks line up and a shorter count means the contents differ.
                int bBytes = readUpTo(BDataStream, arrayB, aBytes);
                while (aBytes > 0) {
                    if (bBytes != aBytes) {
                        return false;
                    }
                    for (int x = 0; x < aBytes; x++) {
                        if (arrayA[x] != arrayB[x]) {
                            return false;
                        }
                    }
                    aBytes = ADataStream.read(arrayA, 0, size);
                    bBytes = readUpTo(BDataStream, arrayB, aBytes);
                }
            }
            return true;
        } finally {
            if (ADataStream != null) 
                ADataStream.close();
            if (BDataStream != null)
                BDataStream.close();
            if (jf1 != null)
                jf1.close();
            if (jf2 != null)
                jf2.close();
        }
    }
    
    /**
     * arrayA sets the chunk size, and arrayB must be at least as long because up to arrayA.length
     * bytes are read into it; both are scratch space overwritten on each call.
     */
    public boolean isEqual(FileNode fNode, byte[] arrayA, byte[] arrayB) throws IOException {
        FileInputStream fileAInStream = null;
        FileInputStream fileBInStream = null;
        DataInputStream ADataStream = null;
        DataInputStream BDataStream = null;
        
        FilesystemFileNodeImpl fNodeImpl = (FilesystemFileNodeImpl)fNode;
        File inputFile = fNodeImpl._file;
        
        // Only the argument is checked to be a regular file; this node's File is opened as is.
        if (!inputFile.isFile()) { 
            throw new IOException("Unable to recognize: " + inputFile.getAbsolutePath() + 
                    "as a valid file");
        }
        
        // The archive test looks only at the argument's path suffix, so a .jar argument is
        // compared by entries whatever this node's name is.
        if (inputFile.getAbsolutePath().trim().endsWith(".jar") || 
                inputFile.getAbsolutePath().trim().endsWith(".war")) {
            return isJarFileEqual(inputFile, arrayA, arrayB);            
        }
        
        // A length mismatch decides the result without opening either file.
        if (_file.length() != inputFile.length()) {
            return false;
        }
        
        try {
            fileAInStream = new FileInputStream(_file);
            fileBInStream = new FileInputStream(inputFile);
            ADataStream = new DataInputStream(fileAInStream);
            BDataStream = new DataInputStream(fileBInStream);
            int size = arrayA.length;
            int aBytes = ADataStream.read(arrayA, 0, size);
            // Same lockstep scheme as the archive comparison: at end of the first stream aBytes is
            // -1, readUpTo reads nothing, and the loop ends with true, since the lengths already
            // matched.
            int bBytes = readUpTo(BDataStream, arrayB, aBytes);
            while (aBytes > 0) {
                if (bBytes != aBytes) {
                    return false;
                }
                for (int x = 0; x < aBytes; x++) {
                    if (arrayA[x] != arrayB[x]) {
                        return false;
                    }
                }
                aBytes = ADataStream.read(arrayA, 0, size);
                bBytes = readUpTo(BDataStream, arrayB, aBytes);
            }
            return true;
        } finally {
            if (fileAInStream != null)
                fileAInStream.close();
            if (fileBInStream != null)
                fileBInStream.close();
            if (ADataStream != null)
                ADataStream.close();
            if (BDataStream != null) 
                BDataStream.close();
        }
    }
}
