package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.discussionboard.Conference;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.discussionboard.ConferenceDbLoader;

import java.util.Iterator;

/**
 * Conferences are not persisted here. Each packaged conference id is only mapped to a conference
 * that already exists at the target.
 */
public class ConferenceImModule extends ImModule
{
  public ConferenceImModule(CxPackageProps cxPackageProps,
                            CxControl cxControl,
                            Id idCourse)
  {
    super(cxPackageProps, cxControl, idCourse);
  }

  public void doImport(PackageEntry entPkg)
  {
    try
    {
      BbList list = (BbList)entPkg.getObj();
      BbPersistenceManager bbPm = _cxControl.getDbPm();

      // get the loader for conference
      ConferenceDbLoader loader = (ConferenceDbLoader)bbPm.getLoader("ConferenceDbLoader");

      Conference obj = null;
      Iterator itr = list.iterator();
      while(itr.hasNext())
      {
        obj = (Conference)itr.next();

        try
        {
          Id idConf = null;
          // A group conference is skipped entirely when groups are excluded, so no mapping is
          // registered for its old id.
          if(obj.getGroupId().isSet())
          {
            // if groups disabled, disregard group conference
            if(!_cxControl.getCxConfig().shouldInclude(CxConfig.Area.GROUP))
              continue;

            // Process group dependency
            Id idGroupNew = _cxControl.processDependency(obj.getGroupId());
            // If the group cannot be mapped, idConf stays null and that null is still registered
            // for the old id.
            if(idGroupNew != null && idGroupNew.isSet())
            {
              // load the conference id based on the group id
              Conference confNew = loader.loadByGroupId(idGroupNew, _cxControl.getConnection());
              idConf = confNew.getId();
            }
          }
          else
          {
            // main course conferences can be linked up to any already existing at the target
            idConf = CxUtil.lookupCourseConferenceId(_cxControl, _courseId);
          }

          // save mapping of old to new id for use with content referencing
          _cxControl.getContext().registerReference(obj.getId(), idConf);
        }
        catch(Exception e)
        {
          String[] args = {obj.getTitle()};
          _cxControl.log("conferenceimmodule.perist.error",
                         args,
                         CxControl.Log.ERROR);
          _cxControl.log(e, CxControl.Log.DEBUG);
        }
      }
    }
    catch(Exception e)
    {
      String msg = "conferenceimmodule.perist.record.error";
      _cxControl.log(msg, CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }
}
