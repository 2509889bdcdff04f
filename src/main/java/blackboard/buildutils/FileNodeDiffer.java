package blackboard.buildutils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class FileNodeDiffer
{
  private FileNode _sourceRoot;

  private FileNode _destinationRoot;
  
  private byte[] _byteXArray;
  private byte[] _byteYArray;
  
  private static final int defaultBufferSize = 8192;
  
  public FileNodeDiffer(FileNode sourceRoot, FileNode destinationRoot)
  {
    _sourceRoot = sourceRoot;
    _destinationRoot = destinationRoot;
    _byteXArray = new byte[defaultBufferSize];
    _byteYArray = new byte[defaultBufferSize];
  }
  
  /**
   * List all files only under the source root. 
   * @throws IOException
   */
  public List listFilesOnlyUnderSourceRoot()
          throws IOException
  {
    List filesOnlyInSource = new LinkedList();
    diffFileNode(_sourceRoot, _destinationRoot, filesOnlyInSource);
    
    return(filesOnlyInSource);
  }
  
  /**
   * List all files only under the destination root.
   * 
   * @throws IOException
   */
  public List listFilesOnlyUnderDestRoot()
          throws IOException
  {
    List filesOnlyInDest = new LinkedList();
    diffFileNode(_destinationRoot, _sourceRoot, filesOnlyInDest);
    
    return(filesOnlyInDest);
  }
  
  /**
   * List all files under the source root that have changed (i.e., byte comparison
   * detected a different file content with a one to one file name mapping under
   * the destination root).
   *  
   * @throws IOException
   */
  public List listFilesModifiedInSourceRoot()
          throws IOException
  {
    List filesModifiedInSource = new LinkedList();
    listModifiedFiles(_sourceRoot, _destinationRoot, filesModifiedInSource);
    
    return(filesModifiedInSource);
  }
  
  /**
   * Method that actually perform the diff between two file node objects.
   * 
   * Assumes that a file in the destination root has a one-to-one name (relative path) mapping.
   * 
   * @param nodeA
   * @param nodeB
   * @param filesOnlyInNodeA
   */
  private void diffFileNode(FileNode nodeA, FileNode nodeB, List filesOnlyInNodeA)
          throws IOException
  {
    List nodeAChildren = nodeA.getChildNodes();
    if (nodeAChildren != null)
    {
      /*
       * Get child nodes of node A and check them against node B.
       */
      for (int i = 0; i < nodeAChildren.size(); i ++)
      {
        FileNode nodeAChild = (FileNode) nodeAChildren.get(i);
        
        FileNode nodeBChild = nodeB.getChildByName(nodeAChild.getName());
        if (nodeBChild == null)
        {
          /* 
           * Non existent under node B; add it to the list along with
           * everything beneath it.
           */
          filesOnlyInNodeA.add(nodeAChild);
          List subtree = nodeAChild.getAllChildNodes();
          if (subtree != null) filesOnlyInNodeA.addAll(subtree);
        }
        else
        {
          if (nodeAChild.isFile() && nodeBChild.isFile())
          {
            /*
             * Don't add files that appear in both; we are enumerating files under first node only
             * that don't exist under the second node.
             */
            continue;
          }
          else if (nodeAChild.isDirectory() && nodeBChild.isDirectory())
          {
            /*
             * Recursively call diff method on both nodes so we can examine further down the tree.
             */
            diffFileNode(nodeAChild, nodeBChild, filesOnlyInNodeA);
          }
          else
          {
            /*
             * Node types don't match (file vs. directory); treat as only under node A.
             */
            filesOnlyInNodeA.add(nodeAChild);
            List subtree = nodeAChild.getAllChildNodes();
            if (subtree != null) filesOnlyInNodeA.addAll(subtree);
          }
        }
      }
    }
    
  }
  
  /**
   * Method that lists all files that have changed.
   * 
   * Assumes that a file in the destination root has a one-to-one name (relative path) mapping.
   * 
   * @param nodeA
   * @param nodeB
   * @param nodeAModifiedFiles
   */
  private void listModifiedFiles(FileNode nodeA, FileNode nodeB, List nodeAModifiedFiles)
          throws IOException
  {
    List nodeAChildren = nodeA.getChildNodes();
    if (nodeAChildren != null)
    {
      /*
       * Get child nodes of node A and check them against node B.
       */
      for (int i = 0; i < nodeAChildren.size(); i ++)
      {
        FileNode nodeAChild = (FileNode) nodeAChildren.get(i);
        
        FileNode nodeBChild = nodeB.getChildByName(nodeAChild.getName());
        if (nodeBChild != null)
        {
          if (nodeAChild.isFile() && nodeBChild.isFile())
          {
            /*
             * Do a byte comparison on files and add this file to list if contents do no match.
             */
            if (nodeAChild.isEqual(nodeBChild, _byteXArray, _byteYArray) == false)
            { 
              nodeAModifiedFiles.add(nodeAChild);
            }
          }
          else if (nodeAChild.isDirectory() && nodeBChild.isDirectory())
          {
            /*
             * Recursively call this method on child dirs so we can inspect rest of tree.
             */
            listModifiedFiles(nodeAChild, nodeBChild, nodeAModifiedFiles);
            
          }
          
          /*
           * Don't bother checking other cases where node types don't match; first method 
           * (diffFileNode) should track these.
           */
        }
        
      }
    }
  }
  
  /**
   * Command line entry point: prints the differences between two directories.
   * 
   * @param args
   * @throws Exception
   */
  public static void main(String[] args)
          throws Exception
  {
    if (args == null || args.length < 2)
    {
      System.out.println("Usage: java blackboard.buildutils.FileNodeDiffer {localPathA} {localPathB}");
      System.exit(1);
    }
    
    FileNode rootA = FilesystemFileNodeImpl.createRootNode(new File(args[0]));
    FileNode rootB = FilesystemFileNodeImpl.createRootNode(new File(args[1]));
    
    FileNodeDiffer differ = new FileNodeDiffer(rootA, rootB);
    System.out.println("\n=======================================================");
    System.out.println("-         Source root: " + args[0] + "");
    System.out.println("-         Files only in source root...<<");
    System.out.println("=======================================================\n");
    
    
    List l = differ.listFilesOnlyUnderSourceRoot();
    for (int i = 0; i < l.size(); i ++)
    {
      FileNode next = (FileNode) l.get(i);
      System.out.println("<<" + next.getRelativePathFromNode(rootA));
    }
    
    System.out.println("\n=======================================================");
    System.out.println("-         Destination root: " + args[1]);
    System.out.println("-         Files only in destination root...>>");
    System.out.println("=======================================================\n");
    
    l = differ.listFilesOnlyUnderDestRoot();
    for (int i = 0; i < l.size(); i ++)
    {
      FileNode next = (FileNode) l.get(i);
      System.out.println(">>" + next.getRelativePathFromNode(rootB));
    }
    
    System.out.println("\n=======================================================");
    System.out.println("-         Modified files");
    System.out.println("-         Files in src and dest that changed...<>");
    System.out.println("=======================================================\n");
    
    l = differ.listFilesModifiedInSourceRoot();
    for (int i = 0; i < l.size(); i ++)
    {
      FileNode next = (FileNode) l.get(i);
      System.out.println("<>" + next.getRelativePathFromNode(rootA));
    }
  }
}
