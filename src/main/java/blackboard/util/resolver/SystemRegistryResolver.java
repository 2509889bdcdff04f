/*
 * Resolves a method name under the "system" key: two registry keys are read from the database,
 * "site_id" gives the current context's virtual host name, and any other name gives null.
 */
package blackboard.util.resolver;

import blackboard.base.NestedRuntimeException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;

import java.util.HashSet;
import java.util.Set;

public class SystemRegistryResolver implements ResolverComponent
{
  /**
   * Lower-case registry keys that resolve may load, filled once in the constructor.
   */
  private Set _supportedRegKeys = new HashSet();

  public SystemRegistryResolver()
  {
    _supportedRegKeys.add("release_number");
    _supportedRegKeys.add("sysadmin_email_designate");
  }

  public String[] getKeys()
  {
    return new String[] { "system" };
  }

  public String resolve(String method, String[] attributes)
  {
    try
    {
        // Lower-casing makes the match case-insensitive, so "Release_Number" finds the same entry.
        String regKey = method.toLowerCase();
        if (_supportedRegKeys.contains(regKey))
        {
          SystemRegistryEntry sre = SystemRegistryEntryDbLoader.Default.getInstance().loadByKey(regKey);
          return sre.getValue();
        }
        else if (!"site_id".equalsIgnoreCase(method)) {
          return null; 
        }
        else {
          return BbServiceManager.getContextManager().getContext().getVirtualHost().getHostname();
        }
    }
    catch (KeyNotFoundException knfe) {
    }
    catch (PersistenceException pe) {
      // A database failure becomes unchecked, while a key absent from the registry falls through
      // to the final null.
      throw new NestedRuntimeException(pe);
    }
    return null;
  }
}
