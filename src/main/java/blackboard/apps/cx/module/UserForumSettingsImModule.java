/*
 * Imports per-user forum settings. For each record in the entry's list, it maps the user, forum
 * and last message Ids through the dependency table and persists the record on the control's
 * connection. A single try wraps the whole loop, so the first failure logs an error and skips
 * every record after it.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;
import blackboard.data.discussionboard.UserForumSettings;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.discussionboard.UserForumSettingsDbPersister;

import java.sql.Connection;

/**
 * The User forum settings Import Module class implemented for import
 */
public class UserForumSettingsImModule extends ImModule {
  public UserForumSettingsImModule(CxPackageProps cxPackageProps,
      CxControl cxControl,
      Id courseId) {
    super(cxPackageProps, cxControl, courseId);
  }

  public void doImport(PackageEntry entry) {
    BbList list = null;
    try {
      list = (BbList) entry.getObj();
      BbPersistenceManager bbPm = _cxControl.getDbPm();
      UserForumSettingsDbPersister persister;
      persister = (UserForumSettingsDbPersister) bbPm
      .getPersister("UserForumSettingsDbPersister");
      // Fetched once and reused for every record in the loop.
      Connection connection = _cxControl.getConnection();

      int iMax = list.size();
      for (int i = 0; i < iMax; i++) {
        UserForumSettings ufs = (UserForumSettings) list.get(i);
        // A mapped Id replaces the old one only when it is non-null and set. Otherwise the record
        // keeps the package's Id for that field.
        Id userId = _cxControl.processDependency(ufs.getUserId());
        if ((userId != null) && (userId.isSet())) {
          ufs.setUserId(userId);
        }
        Id forumId = _cxControl.processDependency(ufs.getForumId());
        if ((forumId != null) && (forumId.isSet())) {
          ufs.setForumId(forumId);
        }
        Id msgId = _cxControl.processDependency(ufs.getLastMsgId());
        if ((msgId != null) && (msgId.isSet())) {
          ufs.setLastMsgId(msgId);
        }

        persister.persist(ufs, connection);

      }
    }
    catch (Exception e) {
      _cxControl.log("userforumsettingsimmodule.persist.error", Log.ERROR);
      _cxControl.log(e, Log.DEBUG);

    }
  }
}
