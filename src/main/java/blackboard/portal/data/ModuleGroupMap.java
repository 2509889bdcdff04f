/*
 * Indexes a list of ModuleGroup records so callers can find a group by institution role, by role
 * id or label text, or as the everyone group. The constructor does all the work and loads each
 * role group's portal role from the database; the lookup methods only read the maps.
 */
package blackboard.portal.data;

import blackboard.base.BbList;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.role.PortalRoleDbLoader;

import java.util.HashMap;
import java.util.Map;

public class ModuleGroupMap {

  /**
   * Keys are mixed: PortalRole objects for each role group, plus User.InstRole values for
   * non-removable roles.
   */
  private Map _hashMapByRole = new HashMap();

  private Map _hashMapByLabel;

  private Map _hashMapByRoleId = new HashMap();

  private ModuleGroup _everyoneMG;

  static Class userInstRoleClass;

  /**
   * Keys are lower-cased, so a later group with the same lower-cased role id or label replaces an
   * earlier one; groups of neither type are skipped.
   */
  public ModuleGroupMap(BbList bbLst) {
    _hashMapByLabel = new HashMap();
    for (int i = 0; i < bbLst.size(); i++) {
      ModuleGroup mg = (ModuleGroup) bbLst.get(i);
      if (mg.getModuleGroupType() == ModuleGroup.Type.INST_ROLE) {
        PortalRole pr = null;
        try {
          pr = PortalRoleDbLoader.Default.getInstance().loadById(mg.
              getPortalRoleId());
        }
        catch (KeyNotFoundException knfe) {
          throw new IllegalStateException("Portal role not found for module group", knfe);
        }
        catch (PersistenceException pe) {
          throw new IllegalStateException("Portal role could not be loaded for module group", pe);
        }
        _hashMapByRole.put(pr, mg);
        _hashMapByRoleId.put(pr.getRoleID().toLowerCase(), mg);
        _hashMapByLabel.put(pr.getLabel().toLowerCase(), mg);
        // Non-removable roles also map to the InstRole whose field name is the role id, adding its
        // default display name as another label key.
        if (!pr.isRemovable()) {
          User.InstRole instRole = (User.InstRole) User.InstRole.
              fromFieldName(pr.getRoleID(),
              (userInstRoleClass == null ?
               (userInstRoleClass =
                classForName("blackboard.data.user.User$InstRole")) :
               userInstRoleClass));
          _hashMapByLabel.put(instRole.getDefaultDisplayName().toLowerCase(), mg);
          _hashMapByRole.put(instRole, mg);
        }
      }
      else if (mg.getModuleGroupType() == ModuleGroup.Type.EVERYONE) {
        // With several EVERYONE groups in the list, the last one wins.
        _everyoneMG = mg;
        _hashMapByRoleId.put("everyone", mg);
        _hashMapByLabel.put("everyone", mg);
      }
    }
  }

  public ModuleGroup getModuleGroupByRole(User.InstRole ir) {
    return ( (ModuleGroup) _hashMapByRole.get(ir));
  }

  public ModuleGroup getModuleGroupEveryone() {
    return _everyoneMG;
  }

  /**
   * Lower-cases the reference and tries role ids before labels, so "Everyone" becomes "everyone"
   * and matches the EVERYONE group. Returns null when neither map matches, and a null reference
   * throws NullPointerException.
   */
  public ModuleGroup fromReference(String reference) {
    ModuleGroup moduleGroup = (ModuleGroup)_hashMapByRoleId.get(reference.toLowerCase());
    if(moduleGroup==null) {
      return (ModuleGroup)_hashMapByLabel.get(reference.toLowerCase());
    }
    return moduleGroup;
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
