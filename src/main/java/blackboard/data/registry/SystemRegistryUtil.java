package blackboard.data.registry;

import blackboard.base.NestedRuntimeException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;

/**
 * Reads and writes single values of the system registry. Persistence failures are rethrown
 * unchecked.
 */
public class SystemRegistryUtil
{
  /**
   * @return the value stored under the key, or strDefault when the registry has no entry for it
   */
  public static String getString(String strKey, String strDefault)
  {
    try
    {
      return SystemRegistryEntryDbLoader.Default.getInstance().loadByKey(strKey).getValue();
    }
    catch (KeyNotFoundException e)
    {
      return strDefault;
    }
    catch (Exception e)
    {
      throw new NestedRuntimeException(e);
    }
  }

  /**
   * Stores the value under the key, updating the entry if there is one.
   */
  public static void setString(String strKey, String strValue)
  {
    try
    {
      SystemRegistryEntryDbLoader loader = SystemRegistryEntryDbLoader.Default.getInstance();
      SystemRegistryEntry entry = null;
      try
      {
        entry = loader.loadByKey(strKey);
      }
      catch (KeyNotFoundException e)
      {
        entry = new SystemRegistryEntry(strKey, strValue);
        entry.setCanBeModified(true);
      }
      entry.setValue(strValue);
      SystemRegistryEntryDbPersister.Default.getInstance().persist(entry);
      loader.refreshCache();
    }
    catch (Exception e)
    {
      throw new NestedRuntimeException(e);
    }
  }
}
