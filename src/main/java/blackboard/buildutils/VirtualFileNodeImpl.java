/*
 * Builds an in-memory tree of FileNode entries from path strings, without touching the disk. A
 * root comes from createRootNode, and createChildNode adds children under a directory node, each
 * storing its full normalized path; lookups walk those child lists by name or by a slash-separated
 * relative path.
 */
package blackboard.buildutils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class VirtualFileNodeImpl implements FileNode {

  private String _path;
  private boolean _isDirectory;
  private List _childNodes;

  private VirtualFileNodeImpl(String path, boolean isDirectory) throws IOException {
    _path = BuildUtils.forwardSlashify(path.trim());
    _isDirectory = isDirectory;
  }

  private VirtualFileNodeImpl(String rootPath, String name, boolean isDirectory) throws IOException {
     _path = BuildUtils.forwardSlashify(rootPath.trim() + "/" + name.trim()) ;
     _isDirectory = isDirectory;
  }

  public String getRelativePathFromNode(FileNode root)
    throws ClassCastException, IOException {
    // The root must be a VirtualFileNodeImpl; any other FileNode implementation causes a
    // ClassCastException here.
    VirtualFileNodeImpl rootNode = (VirtualFileNodeImpl)root;

    String rootPath = rootNode._path;
    String myPath = _path;

    // The node must lie strictly below the root: with root "a/b", node "a/b/c/d.txt" gives
    // "c/d.txt", while "a/bc" and "a/b" itself are rejected.
    if ( (myPath.length() <= rootPath.length()) ||
        (!myPath.startsWith(rootPath + "/"))) {
      throw new IOException("This node is not under the specified root");
    }

    // otherwise we're ok
    // we start forward one from where rootPath left off because
    // trailing slash is not part of rootPath
    String relativePath = myPath.substring(rootPath.length() + 1);
    return relativePath;
  }


  public String getName() {
    return BuildUtils.getFileName(_path);
  }


  public boolean isEqual(FileNode fNode, byte[] arrayX, byte[] arrayY)
    throws IOException {

    throw new RuntimeException("fix me later");
  }

  public boolean isFile() {
    return !_isDirectory;
  }


  public boolean isDirectory() {
    return _isDirectory;
  }


  public List getChildNodes() throws IOException {
    return _childNodes;
  }


  public List getAllChildNodes() throws IOException {
    return null;
  }

  public FileNode getChildByName(String name)
    throws IOException {

    // Linear search of the direct children only; with no children it returns null, and since
    // duplicates are allowed the first match wins.
    if (_childNodes != null) {

      name = name.trim();

      Iterator itr = _childNodes.iterator();
      while (itr.hasNext()) {
        FileNode next = (FileNode)itr.next();
        if (next.getName().equals(name)) {
          return next;
        }
      }
    }
    return null;
  }


  public FileNode getChildByRelativePath(String relativePath)
    throws IOException {
    // StringTokenizer drops empty segments, so "c//d" acts like "c/d"; a path with no segments
    // leaves the current node at this and yields null.
    StringTokenizer tokens = new StringTokenizer(relativePath, "/");
    FileNode currentNode = this;

    while(tokens.hasMoreTokens()) {
      String next = tokens.nextToken();
      currentNode = currentNode.getChildByName(next);
      if (currentNode == null) {
        return null;
      }
    }

    return (currentNode == this ? null : currentNode);
  }


  public void createChildNode(String name, boolean isDirectory)
    throws IOException {
    if (!_isDirectory) {
      throw new IOException("Error: this node is not a directory.  Can't add children");
    }

    // The child list is created lazily, so a directory with no children reports null from
    // getChildNodes.
    if (_childNodes == null) {
      _childNodes = new LinkedList();
    }

    _childNodes.add(new VirtualFileNodeImpl(_path, name, isDirectory));
  }


  public static void createFile(FileNode node, String relativeFilePath, boolean isDirectory) {
    throw new RuntimeException("not implemented");
  }


  public static VirtualFileNodeImpl createRootNode(String path)
    throws IOException {
    return new VirtualFileNodeImpl(path, true);
  }





}
