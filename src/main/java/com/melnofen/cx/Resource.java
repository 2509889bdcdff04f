package com.melnofen.cx;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Blackboard CX resource base class.
 */
public class Resource
{
   // private data members
   private String       _strId          = null; // unique identifier
   private String       _strBaseUrl     = null; // base url for relative file paths
   private String       _strDataFile    = null; // name of descriptor file
   private int          _nType          = X_BB_INVALID;   // resource type (an X_BB_ constant)

   private Manifest     _manifest        = null; // manifest that owns this data file
   private DataFile     _dataFile        = null; // resource descriptor file
   private Vector       _vectFiles       = new Vector(); // set of files associated with resource

   // constants
   public static final int X_BB_MIN            = 1;  // minimum resource type number
   public static final int X_BB_DOCUMENT       = 1;  // resource/x-bb-document resource type number
   public static final int X_BB_STAFFINFO      = 2;  // resource/x-bb-staffinfo resource type number
   public static final int X_BB_ANNOUNCEMENT   = 3;  // resource/x-bb-announcement resource type number
   public static final int X_BB_TASK           = 4;  // resource/x-bb-task resource type number
   public static final int X_BB_EVENT          = 5;  // resource/x-bb-event resource type number
   public static final int X_BB_QUIZ           = 6;  // assessment/x-bb-quiz resource type number
   public static final int X_BB_POOL           = 7;  // assessment/x-bb-pool resource type number
   public static final int X_BB_SURVEY         = 8;  // assessment/x-bb-survey resource type number
   public static final int X_BB_COURSESETTING  = 9;  // course/x-bb-coursesetting resource type number
   public static final int X_BB_USER           = 10; // course/x-bb-user resource type number
   public static final int X_BB_GROUP          = 11; // course/x-bb-group resource type number
   public static final int X_BB_DISCUSSIONBOARD= 12; // resource/x-bb-discussionboard resource type number
   public static final int X_BB_CALENDAR       = 13; // resource/x-bb-calendar resource type number
   public static final int X_BB_TRACKINGINFO   = 14; // course/x-bb-trackinginfo resource type number
   public static final int X_BB_EXTERNALLINK   = 15; // resource/x-bb-externallink resource type number
   /**
    * convertIntTypeToString uses this as its upper bound. It must equal the array length, 15 here,
    * or types are missed or indexing runs past the array.
    */
   public static final int X_BB_MAX            = 15; // maximum resource type number
   public static final int X_BB_INVALID        = -1; // invalid resource type number
   public static final String STR_X_BB_INVALID = "invalid"; // string for invalid type
   /**
    * Entry n-1 holds the string for type n, so X_BB_DOCUMENT (1) is element 0 and
    * X_BB_EXTERNALLINK (15) is element 14. Add any new type to the end of this array, together
    * with its constant and a raised X_BB_MAX, or the two conversions below fall out of step.
    */
   protected static final String[] _aStringTypes = // string versions of resource types
   {
      "resource/x-bb-document",
      "resource/x-bb-staffinfo",
      "resource/x-bb-announcement",
      "resource/x-bb-task",
      "resource/x-bb-event",
      "assessment/x-bb-quiz",
      "assessment/x-bb-pool",
      "assessment/x-bb-survey",
      "course/x-bb-coursesetting",
      "course/x-bb-user",
      "course/x-bb-group",
      "resource/x-bb-discussionboard",
      "resource/x-bb-calendar",
      "course/x-bb-trackinginfo",
      "resource/x-bb-externallink"
   };


  /**
   * Constructor that takes an identifier and a type as arguments. The base url is assumed
   * to be identical to the resource identifier unless it is explicitly modified.
   */
   protected Resource (Manifest manifest, String strId, int nType)
   {
      _manifest = manifest;
      _strId = strId;
      _nType = nType;
      // The default base URL is the identifier as given. It does not pass through setBaseUrl, so
      // trailing separators in the identifier stay.
      _strBaseUrl = strId;
   }


   /**
    * Return the unique resource identifier. This identifier uniquely idenfities
    * the resource in the context of the parent Manifest.
    *
    * @return  the resource identifier string
    */
   public String getIdentifier()
   {
      return _strId;
   }


   /**
    * Return the numeric resource type.
    *
    * @return  the type represented as an integer (one of the resource type constants)
    */
   public int getType()
   {
      return _nType;
   }


   /**
    * Set the resource Type.
    *
    * @param   nType the integer type
    */
   public void setType (int nType)
   {
      // No range check is made; an out-of-range value later converts to "invalid".
      _nType = nType;
   }


   /**
    * Return the base Url to which all (relative) contained file paths can
    * be resolved. By default, the base Url of a resource is identical to the
    * identifier. However, it can be explicitly modified by a user of the
    * Resource class if necessary.
    *
    * @return  the base Url
    */
   public String getBaseUrl()
   {
      return _strBaseUrl;
   }


   /**
    * Set the base Url to which all (relative) contained file paths can be resolved.
    * All trailing slash ('/') and backslash ('\') characters are removed from the
    * URL by this method.
    *
    * @param   strBaseUrl the base URL to be used for the resource.
    */
   protected void setBaseUrl (String strBaseUrl)
   {
      // remove trailing '/'s or '\'s
      StringBuffer strBuf = new StringBuffer (strBaseUrl);
      // Walks back from the end and stops at the first other character, so only trailing
      // separators are removed. "a/b//\" becomes "a/b", and a string made only of separators
      // becomes empty. A null argument fails in the StringBuffer constructor.
      for ( int nLoop = strBuf.length() - 1 ; nLoop >= 0 ; --nLoop )
      {
         char ch = strBuf.charAt (nLoop);
         if (ch == '\\' || ch == '/')
            strBuf.deleteCharAt (nLoop);
         else
            break;
      }
      _strBaseUrl = strBuf.toString();
   }


   /**
    * Return the name of the data (descriptor) file for this resource.
    *
    * @return  the name of the resource's data file
    */
   public String getDataFileName()
   {
      // The default is computed once and cached; setDataFileName(null) brings the default back on
      // the next call.
      if (_strDataFile == null)
      {
         // if not explicitly set, use default which is <identifier>.dat
         _strDataFile = new StringBuffer().append(_strId).append(".dat").toString();
      }
      return _strDataFile;
   }


   /**
    * Set the data (descriptor) file name for this resource.
    *
    * @param   strDataFile the data file (optional, defaults to <identifier>.dat)
    */
   protected void setDataFileName (String strDataFile)
   {
      _strDataFile = strDataFile;
   }


   /**
    * Return the DataFile object representing the resource's data file. The
    * object is created on first use.
    *
    * @return  the resource's data file
    */
   public DataFile getDataFile()
   {
      // Built once, with the name in force at this point; a later setDataFileName does not rename
      // an existing DataFile. The path argument is empty, unlike resource files, which get the
      // base URL.
      if (_dataFile == null)
         _dataFile = new DataFile (_manifest, this, getDataFileName(), "");
      return _dataFile;
   }


   /**
    * Add a resource file to the set of files associated with the resource.
    *
    * @param   strRelPath the resource file path
    * @return  the added resource file
    */
   public ResourceFile addFile (String strRelPath)
   {
      // Allocate and add a ResourceFile object corresponding to the supplied path.
      ResourceFile rf = new ResourceFile (_manifest, this, strRelPath, _strBaseUrl);
      // Each file keeps the base URL in force at this call, so a later setBaseUrl leaves earlier
      // files unchanged. The same path may be added twice; getFile then returns the first one.
      _vectFiles.addElement (rf);
      return rf;
   }


   /**
    * Add a resource file to the set of files associated with the resource,
    * using the supplied source for its data.
    *
    * @param   strRelPath the resource file path
    * @param   strSource  the source from which the file data is to be obtained
    * @return  the added resource file
    * @throws  IOException if an I/O error occurs while retrieving/adding file data
    */
   public ResourceFile addFile (String strRelPath, String strSource)
   throws IOException
   {
      // Allocate and add a ResourceFile object corresponding to the supplied path.
      ResourceFile rf = new ResourceFile (_manifest, this, strRelPath, _strBaseUrl, strSource);
      // Reached only if the constructor did not throw, so a failed read from the source adds
      // nothing.
      _vectFiles.addElement (rf);
      return rf;
   }


   /**
    * Return the ResourceFile object whose file name equals the specified
    * (relative) resource file reference.
    *
    * @param   strRelPath the (relative) path of the resource file to return
    * @return  the ResourceFile object corresponding to the resource file, or null if it is not found
    */
   public ResourceFile getFile (String strRelPath)
   {
      for (int nLoop = 0; nLoop < _vectFiles.size(); nLoop++)
      {
         ResourceFile rf = (ResourceFile) _vectFiles.elementAt (nLoop);
         // Exact, case-sensitive string match with no path normalization, so "a\b" and "a/b" are
         // different files.
         if (rf.getFileName().equals (strRelPath))
            return rf;
      }
      return null;
   }


   /**
    * Return the collection of resource files associated with the resource.
    *
    * @return  the associated collection of resource files
    */
   public Enumeration getFiles()
   {
      // The enumeration runs over the live vector, not a snapshot.
      return _vectFiles.elements ();
   }


   /**
    * Return the string representation of the resource type corresponding to
    * the supplied resource type number.
    *
    * @param   nType the numeric resource type number
    * @return  the resource type string corresponding to the supplied number.
    */
   protected static String convertIntTypeToString (int nType)
   {
      // The range check comes first, so an out-of-range type yields the "invalid" string instead
      // of throwing ArrayIndexOutOfBoundsException. For example, 6 maps to element 5,
      // "assessment/x-bb-quiz".
      if (nType < X_BB_MIN || nType > X_BB_MAX)
         return STR_X_BB_INVALID;
      else
         return _aStringTypes[nType-1];
   }


   /**
    * Return the numeric resource type corresponding to the supplied resource
    * type string.
    *
    * @param   strType the resource type string
    * @return  the resource type number corresponding to the string
    */
   protected static int convertStringTypeToInt (String strType)
   {
      if (strType == null)
         return X_BB_INVALID;
      // Matching is exact and case-sensitive. "invalid" and any unknown string give X_BB_INVALID,
      // so a type that converts to "invalid" also converts back to an invalid type.
      for (int nLoop = 0; nLoop < _aStringTypes.length; nLoop++)
      {
         if (strType.equals (_aStringTypes[nLoop]))
            return nLoop + 1;
      }
      return X_BB_INVALID;
   }


}
