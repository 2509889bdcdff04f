package blackboard.data.registry;

import blackboard.base.BbList;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of registry entries looked up by key. A later entry with the same key replaces the
 * earlier one.
 */
public class Registry
{
  private Map _entries = new LinkedHashMap();

  public Registry()
  {
  }

  /**
   * Builds the registry from a list of RegistryEntry objects, as the registry loaders return it.
   */
  public Registry(BbList entryList)
  {
    if (entryList != null)
    {
      for (Iterator i = entryList.iterator(); i.hasNext(); )
      {
        addEntry((RegistryEntry)i.next());
      }
    }
  }

  public void addEntry(RegistryEntry entry)
  {
    _entries.put(entry.getKey(), entry);
  }

  /**
   * @return the entry of the key, or null when the registry holds none
   */
  public RegistryEntry getEntry(String strKey)
  {
    return (RegistryEntry)_entries.get(strKey);
  }

  /**
   * @return the value of the key, or null when the registry holds no entry for it
   */
  public String getValue(String strKey)
  {
    RegistryEntry entry = getEntry(strKey);
    return (entry == null) ? null : entry.getValue();
  }

  /**
   * @return the RegistryEntry objects, in the order they were added
   */
  public Enumeration entries()
  {
    return Collections.enumeration(_entries.values());
  }
}
