package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;

/**
 * Exports the assessment creation settings onto the package itself rather than as a separate
 * entry.
 */
public class AssessmentCreationSettingsExModule
    extends ExModule
{
  /**
   * Create an instance.
   * 
   * @param cxPackage The content extensions package.
   * @param cxControl The content extensions control.
   */
  public AssessmentCreationSettingsExModule(CxPackage cxPackage,
                                            CxControl cxControl)
  {
    super(cxPackage, cxControl);
  }

  /*
   * "bblist" is the list of AssessmentCreationSetting objects.
   */

  @Override
  public PackageEntry doExport(Object bblist)
  {
    PackageEntry assessmentCreationSettingEntry = null;

    try
    {
      // The argument must be a BbList. A failed cast is caught and logged here.
      _cxPackage.setAssessmentCreationSettings((BbList) bblist);
    }
    catch (Exception e)
    {
      _cxControl.log("assessmentcreationsettingsexmodule.persist.error",
          CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    // Always null, because the settings are stored on the package and no entry is created.
    return assessmentCreationSettingEntry;
  }
}
