package com.melnofen.cx;

import java.io.IOException;

/**
 * Resource file class.
 */
public class ResourceFile extends DataFile
{
   // private data members
   private String _strAttributes = null; // attribute string for file


   /**
    * Constructor.
    */
   protected ResourceFile (Manifest manifest, Resource resource, String strName, String strPath)
   {
      // strPath carries the owning resource's base URL, as passed by Resource.addFile.
      super (manifest, resource, strName, strPath);
   }


   /**
    * Constructor.
    */
   protected ResourceFile (Manifest manifest, Resource resource,
                           String strName, String strPath, String strSource)
   throws IOException
   {
      // May throw IOException while reading the source, in which case no object is created.
      super (manifest, resource, strName, strPath, strSource);
   }


   /**
    * Return the attribute string associated with the file.
    *
    * @return the attribute string associated with the file
    */
   public String getFileAttributes()
   {
      // Null until setFileAttributes is called.
      return _strAttributes;
   }

   /**
    * Set the attribute string associated with the file.
    *
    * @param    strAttributes the attribute string to associate with the file
    */
   public void setFileAttributes (String strAttributes)
   {
      _strAttributes = strAttributes;
   }


}
