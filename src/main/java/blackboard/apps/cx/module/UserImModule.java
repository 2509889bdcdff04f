/*
 * Imports users from the package and matches them against existing accounts by user name and
 * email. For each packaged user it tries the plain name, then the name with 1, 2, 3 appended. It
 * stops at an existing account with the same email, which is reused, or at a free name, which the
 * new user takes. New users then have their batch uid, portal role and system role adjusted.
 * Observers are skipped, and the rest are persisted with their registry entries, each path
 * registering the package Id against the system Id.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.registry.Registry;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.UserRegistryEntryDbPersister;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.persist.user.UserDbLoader;
import blackboard.persist.user.UserDbPersister;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * The User Import Module class implemented for import
 * 
 *  
 */
public class UserImModule extends ImModule {
  public UserImModule(CxPackageProps cxPackageProps,
                      CxControl cxControl,
                      Id courseId) {
    super(cxPackageProps, cxControl, courseId);
  }

  public void doImport(final PackageEntry entry) {
    User userInPackage = null;
    User userInSystem = null;
    try {
      BbList list = (BbList) entry.getObj();

      BbPersistenceManager bbPm = _cxControl.getDbPm();
      UserDbLoader loader = (UserDbLoader) bbPm.getLoader("UserDbLoader");
      UserDbPersister persister = (UserDbPersister) bbPm
                                  .getPersister("UserDbPersister");

      for (Iterator itr = list.iterator(); itr.hasNext();) {
        userInPackage = (User) itr.next();
        try {
          int nIndex = 0;
          boolean bFoundUser = false;
          // Names are tried in order: for jsmith the loop tries jsmith, then jsmith1, jsmith2 and
          // so on. It ends only by break, either on an email match or on a free name.
          do {
            String strUserName = userInPackage.getUserName() + 
                                 (nIndex == 0 ? "" : String.valueOf(nIndex));
            try {
              userInSystem = loader.loadByUserName(strUserName, 
            	  _cxControl.getConnection());
              
              // An existing account counts as the same person only if its email matches, ignoring
              // case. The packaged user is then mapped to that account and is not persisted again.
              if (doMatch(userInSystem, userInPackage)) {
                bFoundUser = true;
                _cxControl.getContext().registerReference(
                    userInPackage.getId(),
                    userInSystem.getId());
                String[] args = { userInPackage.getUserName()};
                _cxControl.log(
                        "userimmodule.username.already.exists",
                        args,
                        Log.INFO);
                break;
              }
              ++nIndex;
            }
            catch (KeyNotFoundException knfe) {
              // KeyNotFoundException means no user has this name, so the name is free. A conflict
              // warning is logged only when a suffix had to be added.
              if (!strUserName.equals(userInPackage.getUserName())) {
                String[] args = { 
                         userInPackage.getUserName(), strUserName };
                _cxControl.log("userimmodule.username.conflict", args, Log.WARNING);
              }

              // The new user takes the free name, for example jsmith2 when jsmith and jsmith1
              // belong to users with other emails.
              userInPackage.setUserName(strUserName);
              break;
            }
          }
          while(true);
          if (!bFoundUser) {
            handleBatchUid(userInPackage);
            
            handlePortalRole(userInPackage);

            dealWithUserRole(userInPackage);

          		  // Observers are logged as errors and skipped, so they are neither persisted nor
          		  // registered in the context.
          		  if(userInPackage.getSystemRole() == User.SystemRole.OBSERVER) {
            	 String[] args = { userInPackage.getUserName() };
                _cxControl.log("userimmodule.username.observer", args, Log.ERROR);
                continue;
          		  }


            // Kept before persist so the package Id can be paired with the Id the user holds after
            // persist.
            Id idBefore = userInPackage.getId();
            persister.persist(userInPackage, _cxControl.getConnection());
            _cxControl.getContext().registerReference(idBefore,userInPackage.getId());

            saveRegistry(bbPm, userInPackage);
          }
        }
        catch (Exception e) {
          if (userInPackage != null) {
            String[] args = { userInPackage.getUserName() };
            _cxControl.log("userimmodule.perist.error", args, Log.ERROR);
          }
          else {
          	_cxControl.log("userimmodule.persist.arecord.error", Log.ERROR);
          }
          _cxControl.log(e, Log.DEBUG);

        }
      }
    }
    catch (Exception e) {
    	// Reached when the entry is not a list, a loader or persister cannot be found, or an
    	// element is not a User. The users not yet processed are then not imported.
    	_cxControl.log("userimmodule.persist.records.error", Log.ERROR);
    	_cxControl.log(e, Log.DEBUG);

    }
  }

  private boolean doMatch(User user1, User user2) {
	  return user1.getEmailAddress().equalsIgnoreCase(user2.getEmailAddress());
  }

  
  /**
   * Lowers system admin, system support, course creator, course support and account admin roles to
   * USER, and sets USER when there is no role. Other roles are kept, and observers are rejected by
   * the caller. A warning is logged when the role changed, for example when COURSE_CREATOR becomes
   * USER.
   */
  private void dealWithUserRole(User obj) {
    User.SystemRole sysRole = obj.getSystemRole();
    
    // check to make sure there is a sys role
    if(sysRole == null) {
      obj.setSystemRole(User.SystemRole.USER);
      return;
    }
    
    // if there is a role, change it depending on which one it is
    if(sysRole == User.SystemRole.SYSTEM_ADMIN) {
      obj.setSystemRole(User.SystemRole.USER);
    } else if(sysRole == User.SystemRole.SYSTEM_SUPPORT) {
      obj.setSystemRole(User.SystemRole.USER);
    } else if(sysRole == User.SystemRole.COURSE_CREATOR) {
      obj.setSystemRole(User.SystemRole.USER);
    } else if(sysRole == User.SystemRole.COURSE_SUPPORT) {
      obj.setSystemRole(User.SystemRole.USER);
    } else if(sysRole == User.SystemRole.ACCOUNT_ADMIN) {
      obj.setSystemRole(User.SystemRole.USER);      
    } else if(sysRole == User.SystemRole.GUEST) {
      // currently retain guest user role
    } else if(sysRole == User.SystemRole.USER) {
      // currently retain user user role
    } else if(sysRole == User.SystemRole.OBSERVER) {
      // obs user role will be caught by caller
    } else if(sysRole == User.SystemRole.INTEGRATION) {
    	// currently retain integration user role
    }
  		  
    if(sysRole != obj.getSystemRole()) {
  	  String[] args = { obj.getUserName(), sysRole.toFieldName(), obj.getSystemRole().toFieldName() };
      _cxControl.log("userimmodule.sysrole.changed", args, Log.WARNING);
    }
  }

  /**
   * Keeps a non-empty batch uid only when no user in the system already holds it. An empty uid, a
   * uid already in use, or a failed lookup all leave the batch uid null. For example, a packaged
   * uid that loads an existing user logs an in-use warning and is cleared.
   */
  private void handleBatchUid(User obj) {
    String strBatchUid = obj.getBatchUid();
    if ((strBatchUid != null) && (strBatchUid.length() != 0)) {
      try {
        UserDbLoader loader = (UserDbLoader) _cxControl.getDbPm()
                              .getLoader("UserDbLoader");
        loader.loadByBatchUid(strBatchUid, _cxControl.getConnection());
        String[] args = { obj.getUserName() };
        _cxControl.log("userimmodule.batchuid.inuse", args, Log.WARNING);
      }
      catch (KeyNotFoundException knfe) {
        // No user holds this uid, so returning here keeps it on the imported user.
        return;
      }
      catch (Exception e) {
        String[] args = { obj.getUserName() };
        _cxControl.log("userimmodule.validate.uniqueness", 
                       args,
                       Log.WARNING);
        _cxControl.log(e, Log.DEBUG);
      }
    }
    obj.setBatchUid(null);
  }

  /**
   * Replaces the packaged portal role with the system's role of the same role id. It uses the
   * default role when the user has none or the id is not found. A failure to load even the default
   * role is logged at error level.
   */
  private void handlePortalRole(User obj) {
    PortalRoleDbLoader loader = null;
    PortalRole newRole = null;
    PortalRole role = obj.getPortalRole();

    try {
      loader = (PortalRoleDbLoader) _cxControl.getDbPm().getLoader(
                                       "PortalRoleDbLoader");

      // Load the matching portal role, or the default one when the
      // user has none
      if (role != null) {
        newRole = loader.loadByRoleId(role.getRoleID(), 
							      		  _cxControl.getConnection());
        obj.setPortalRole(newRole);
      }
      else {
    	  obj.setPortalRole(loader.loadDefault(_cxControl.getConnection()));
      }
    }
    catch (KeyNotFoundException k) {
      // The packaged role id does not exist here, so the default role is used and a warning names
      // the old id, the user and the new role.
      try {
        newRole = loader.loadDefault(_cxControl.getConnection());
        obj.setPortalRole(newRole);
        String[] args = { role.getRoleID(), obj.getUserName(),
                          newRole.getPersistentLabel() };
        _cxControl.log("userimmodule.primaryrole.notexist", args, Log.WARNING);
      }
      catch (Exception e) {
      	_cxControl.log("userimmodule.load.default", Log.ERROR);
        _cxControl.log(e, Log.ERROR);
      }
    }
    catch (Exception p) {
      String[] args = { role.getRoleID() };
      _cxControl.log("userimmodule.load.role", args, Log.ERROR);
      _cxControl.log(p, Log.ERROR);
    }
  }

  /**
   * Saves each entry of the user's registry under the user's stored Id. A null or empty registry
   * persists nothing, and persistence failures propagate to the caller's per-user catch.
   */
  private void saveRegistry(BbPersistenceManager bbPm, User obj) throws PersistenceException, ValidationException {
    Registry reg = obj.getRegistry();

    if (reg != null) {
      Enumeration list = reg.entries();

      if (list.hasMoreElements()) {
        UserRegistryEntry regEntry = null;
        UserRegistryEntryDbPersister persister;
        persister = (UserRegistryEntryDbPersister) bbPm
                    .getPersister("UserRegistryEntryDbPersister");
        while (list.hasMoreElements()) {
          regEntry = (UserRegistryEntry) list.nextElement();
          regEntry.setUserId(obj.getId());
          persister.persist(regEntry, _cxControl.getConnection());
        }
      }
    }
  }

}
