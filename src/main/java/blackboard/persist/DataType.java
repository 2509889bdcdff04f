package blackboard.persist;

import blackboard.data.BbObject;
import blackboard.platform.BbServiceManager;

import java.util.HashMap;

public class DataType
{
   private String _name;
   
   /** cache for loader types so we don't have to compute everytime */
   private static HashMap _hmLoaderTypeCache = new HashMap();
   /** cache for persister types so we don't have to compute everytime */
   private static HashMap _hmPersisterTypeCache = new HashMap();

   /*
    * Indicates that this object has a null (non-existent) datatype. Also
    * indicates that this object doesn't have a corresponding loader or
    * persister directly. These classes may be used in containers (where they
    * may get translated into other datatypes) but should not be used in code
    * outside of containers.
    */
   public static final DataType NULL_DATA_TYPE = new DataType((Class)null);
   /**
    * This is a compile-time constant, so it is inlined and NULL_DATA_TYPE, declared above, still
    * gets this name. If it were not a constant, that name would be read as null during class
    * initialization.
    */
   private static final String STR_NULL_DATA_TYPE = "NULL_DATA_TYPE";

   /**
    * Creates a new DataType using the string name (package name and class name)
    * of this object's type.
    */
   public DataType(String name)
   {
      if (name != null)
      {
         _name = name;
      }
      else
      {
         _name = STR_NULL_DATA_TYPE;
      }
   }

   /**
    * Creates a new DataType using the Class which represents this object's type.
    */
   public DataType(Class typeClass)
   {
      if (typeClass != null)
         _name = typeClass.getName();
      else
         _name = STR_NULL_DATA_TYPE;
   }

   /**
    * DataTypes are equal by name only, so one built from a Class equals one built from the same
    * fully qualified name.
    */
   public boolean equals(Object object)
   {
      if (this == object)
         return true;
      if (object instanceof DataType)
         return _name.equals( ((DataType)object).getName());
      else
         return false;
   }

   public int hashCode()
   {
      return _name.hashCode();
   }

   public String getName()
   {
      return _name;
   }

   public String toString()
   {
      return _name;
   }

   /**
    * A method for generating the string DbLoader class name for a given data type. 
    * @param dataType the string type of the data that is to be loaded.
    * @return the string corresponding DbLoader for the specified data type or null if none was found.
    */
   public static String toDbLoaderType(DataType dataType)
   {
       // is the type already in the cache?
      if (_hmLoaderTypeCache.containsKey(dataType))
         return (String) _hmLoaderTypeCache.get(dataType);

      // A null result is cached too. The containsKey check above, not a null check, is what lets
      // later calls skip the search for types without a loader.
      String strLoaderType = dataTypeToType(dataType, true);
      // add the type for this data type to a cache to speed up subsequent calls
      _hmLoaderTypeCache.put(dataType, strLoaderType);
      return strLoaderType;
   }
   
   
   /**
    * A method for generating the string DbPersister class name for a given data type. 
    * @param dataType the string type of the data that is to be persisted.
    * @return the string corresponding DbPersister for the specified data type or null if none was found.
    */
   public static String toDbPersisterType(DataType dataType)
   {
       // is the type already in the cache?
      if (_hmPersisterTypeCache.containsKey(dataType))
         return (String) _hmPersisterTypeCache.get(dataType);

      // Same caching as toDbLoaderType, in a separate map.
      String strPersisterType = dataTypeToType(dataType, false);
      // add the type for this data type to a cache to speed up subsequent calls
      _hmPersisterTypeCache.put(dataType, strPersisterType);
      return strPersisterType;
   }


   /*
    * @param dataType: the data type will be searched in parent tree of that class
    */
   private static String dataTypeToType(DataType dataType, boolean bLoader)
   {
      // Only the shared NULL_DATA_TYPE instance is caught here. Another DataType whose name is
      // "NULL_DATA_TYPE" goes through the search.
      if (dataType == NULL_DATA_TYPE)
      {
         // the null data type doesn't have a corresponding loader/persister
         return null;
      }

      BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      DataType tmpDataType = dataType;
   	String strTemp;
      //search in the parent tree for a .DbXXXXX implementation
      while (true)
      {
         try
         {
            //try to locate the implementation in the configuration files
            strTemp = tmpDataType._name.substring(tmpDataType._name.lastIndexOf('.') + 1);
            // The lookup uses the simple class name: "blackboard.data.user.User" gives
            // "UserDbLoader" or "UserDbPersister".
            strTemp = strTemp + (bLoader ? "DbLoader" : "DbPersister");
            // A match means the manager built the implementation, which also initialises it and
            // keeps it in the manager's cache.
            if (bLoader)
               bbPm.getLoader(strTemp);
            else
               bbPm.getPersister(strTemp);
            break;
         }
         catch (Exception e)
         {
            // failed to find corresponding implementation in the configuration file.
            // search in its parent class for implementation
         }

         try
         {
            //no implementation can be found in the configuration
            // check its parent class
            Class thisClass = Class.forName(tmpDataType._name);
            Class parentClass = thisClass.getSuperclass();
            // The search stops before BbObject itself, so no BbObject loader or persister is ever
            // looked up.
            if (parentClass.getName().equals(BbObject.class.getName()))
            {
               //already arrived at the BbObject class, stop search both in the XML file and in the parent structure
               strTemp = null;
               break;
            }
            else
            {
               // The parent's DataType comes from a fresh instance. Each ancestor checked
               // therefore needs an accessible no-argument constructor and must be a BbObject;
               // otherwise the search ends with null.
               BbObject parentObj = (BbObject) parentClass.newInstance();
               tmpDataType = parentObj.getDataType();
            }
         }
         catch (Exception e)
         {
            // the parent class could not be examined; give up
            strTemp = null;
            break;
         }
      }//end while
      return strTemp;
   }

}
