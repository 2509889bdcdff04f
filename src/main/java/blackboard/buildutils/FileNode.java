package blackboard.buildutils;

import java.io.IOException;
import java.util.List;

public interface FileNode
{
  /**
   * Returns relative path from given FileNode.
   * 
   * @throws IOException
   * @throws ClassCastException
   */
  public String getRelativePathFromNode(FileNode node)
          throws ClassCastException, IOException;
  
  /**
   * Returns name of file node
   */
  public String getName();
  
  /**
   * Returns true if this node is a file; false otherwise.
   */
  public boolean isFile();
  
  /**
   * Returns true if this node is a directory; false otherwise.
   */
  public boolean isDirectory();
  
  /**
   * Returns true if this file node equals another node by performing a byte
   * comparison of files. Comparison is made streaming bytes in from input 
   * streams; buffers passed in are used if this method must perform a file 
   * comparison on other files for the purposes of loading content into memory.
   * This buffer is passed in so that it may be reused across multiple comparisons,
   * thereby minimizing object creation costs.
   * 
   * @throws IOException
   */
  public boolean isEqual(FileNode otherNode, byte[] buf1, byte[] buf2)
                  throws IOException;
  
  /**
   * Returns list of FileNode instances that are children of this file node
   * if and only if the file node is a directory; returns null otherwise.
   * 
   * There is no "deep" recursion on this method. Only the direct children of
   * this FileNode are enumerated.
   */
  public List getChildNodes()
          throws IOException;
  
  /**
   * Returns a list of all children (i.e., "deep" recursion).
   * @throws IOException
   */
  public List getAllChildNodes() throws IOException;
  
  /**
   * Get a child FileNode by name--returns null if there is no matching
   * child node.
   * 
   * @throws IOException
   */
  public FileNode getChildByName(String childName)
          throws IOException;
}
