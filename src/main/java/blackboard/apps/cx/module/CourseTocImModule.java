package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.ValidationException;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.StaffInfoFolder;
import blackboard.data.navigation.CourseToc;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.content.StaffInfoDbPersister;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.persist.navigation.CourseTocDbPersister;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * The Import module to restore CourseTOC entries for the restored course pages.
 *  
 */
public class CourseTocImModule extends ImModule
{
  /**
   * This becomes true after the first TOC flagged as entry point is applied. Later new TOCs have
   * the flag cleared, and setEntryPoint is never called again by this instance.
   */
  private boolean _bSetEntryPoint = false;
  
  private HashMap _tocLocaleMap = new HashMap();

  /**
   * Constructor to construct this CourseTocImModule with given CxPackageProps, CxControl and courseId.
   * 
   * @param cxPackageProps
   * @param cxControl
   * @param courseId Course id used to associate with this Course TOC.
   */
  public CourseTocImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
  {
    super (cxPackageProps, cxControl, courseId);
    _tocLocaleMap = CxUtil.initDesignTemplateMapping(cxControl);
  }

  /**
   * Persist a CourseTOC item into system. This method only need to handle the
   * creation of default content or Staff Info top folders. All items
   * should be created via their own module.
   * 
   * @param entry
   */
  public void doImport(PackageEntry entry)
  {
    CourseToc tocInPackage = null;
    
    try
    {
      tocInPackage = (CourseToc)entry.getObj();
      
      if (!CxUtil.shouldIncludeCourseToc(_cxControl, tocInPackage))
      {
        return;
      }
      
      BbPersistenceManager bbPm = _cxControl.getDbPm();
      CourseTocDbLoader loader =  (CourseTocDbLoader) bbPm.getLoader("CourseTocDbLoader");
      CourseTocDbPersister persister =
        (CourseTocDbPersister)bbPm.getPersister("CourseTocDbPersister");

      CourseToc tocInSystem = null;
      
      int nIndex = 0;
      boolean bFoundToc = false;
      String strTocLabel = null;
      // Candidate labels are tried in turn: "Content", "Content1", "Content2" and so on. Only the
      // unsuffixed label is run through the design-template mapping. The loop stops at the first
      // label not used in the course, and the new TOC takes that label. It also stops at the first
      // existing TOC with the same target type, which is then reused.
      while( true )
      {
        strTocLabel = new StringBuffer().append(tocInPackage.getPersistentLabel())
            .append(nIndex == 0 ? "" : String.valueOf(nIndex)).toString();

        if( 0 == nIndex )
        {
          strTocLabel = CxUtil.matchLabelAgainstTemplate( strTocLabel, _tocLocaleMap);
        }
        
        try
        {
          tocInSystem = loader.loadByCourseIdAndLabel(_courseId,
              strTocLabel, _cxControl.getConnection());
        }
        catch (KeyNotFoundException knfe)  // ok
        {
          tocInPackage.setLabel(strTocLabel);  // set label
          break;
        }

        // The label is taken by a TOC of a different target type, so the next suffix is tried.
        if(!doMatch(tocInSystem, tocInPackage))
        {
          nIndex ++;
          continue;
        }

        bFoundToc = true;
        
        // map the old TOC id to the existing TOC id
        Id idBefore = _cxControl.getXmlPm().generateId( tocInPackage.getId().getDataType(),
            entry.getExternalIdentifier() );
        
        // Nothing is persisted for a reused TOC. The package id is pointed at the existing TOC, so
        // imported items referring to it attach there.
        _cxControl.getContext().registerReference(idBefore, tocInSystem.getId());
        
        // update remaining ids to match newly found course toc
        tocInPackage.setId(tocInSystem.getId());
        tocInPackage.setCourseId(tocInSystem.getCourseId());
        tocInPackage.setContentId(tocInSystem.getContentId());            
        tocInPackage.setLabel(strTocLabel);
        break;
      }

      if( !bFoundToc )
      {
        // set parent course id the same Course that this is associated with.
        tocInPackage.setCourseId( _courseId );
        
        // clear the entry point flag if an entry point has already been set
        if( _bSetEntryPoint )
        {
          tocInPackage.setIsEntryPoint( false );
        }
        
        // enable content TOCs unless restoring
        if( tocInPackage.getTargetType() == CourseToc.Target.CONTENT )
        {
          // On restore, the enabled state from the package is kept.
          if( _cxControl.getCxConfig().getOperation() != CxConfig.Operation.RESTORE )
          {
            tocInPackage.setIsEnabled(true);
          }
        }
        
        // create folder if require ( top level content/staff info folder for
        // CONTENT and STAFF_INFO TOCs )
        processTopFolderReqs(bbPm, tocInPackage);
        
        // The package-side id is derived before persist, and is then mapped to the id the TOC
        // holds after persist.
        Id idBefore = _cxControl.getXmlPm().generateId(
            tocInPackage.getId().getDataType(), entry.getExternalIdentifier() );
        
        persister.persist( tocInPackage, _cxControl.getConnection() );
        _cxControl.getContext().registerReference(idBefore, tocInPackage.getId());
      }

      // This applies to reused and new TOCs alike. The flag is set even when the stored procedure
      // fails, because setEntryPoint logs its own errors and does not throw.
      if( !_bSetEntryPoint && tocInPackage.getIsEntryPoint() )
      {
        setEntryPoint( bbPm, tocInPackage );
        _bSetEntryPoint = true;
      }
    }
    catch (Exception e)
    {
      if (tocInPackage != null)
      {
        String[] args =  { tocInPackage.getPersistentLabel() };
        _cxControl.log("crstocimmodule.persist.error", args, 
                     CxControl.Log.ERROR);
      }
      else
      {
        _cxControl.log("crstocimmodule.persist.record.error", CxControl.Log.ERROR);
      }
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }


  /**
   * Compare two CourseToc items based on their target types.
   * 
   * @return if match
   */
  private boolean doMatch(CourseToc toc1, CourseToc toc2)
  {
    return (toc1.getTargetType() == toc2.getTargetType() );
  }
  
  /**
   * Create the default folder, if necessary, for content or staff info TOC
   * items. The content id of a content TOC item is updated with the newly
   * created folder.
   * 
   * @param obj
   * @throws PersistenceException
   * @throws ValidationException
   */
  private void processTopFolderReqs( BbPersistenceManager bbPm, CourseToc obj )
    throws PersistenceException, ValidationException
  {
    // NOTE that we do NOT update the copied TOC's conditional release
    //   (i.e., isAlwaysShown and releaseDate)
    
    if (obj.getTargetType() == CourseToc.Target.CONTENT)
    {
      ContentFolder folder = new ContentFolder();
      
      folder.setCourseId( _courseId );
      // The content folder title uses the template-matched label, while the staff info folder uses
      // the raw label.
      folder.setTitle( CxUtil.matchLabelAgainstTemplate( obj.getPersistentLabel(), _tocLocaleMap) );
      folder.setParentId( Id.UNSET_ID );
      ContentDbPersister cPersister = (ContentDbPersister)
                                      bbPm.getPersister("ContentDbPersister");
      cPersister.persist( folder, _cxControl.getConnection() );

      obj.setContentId(folder.getId());
    }
    else if (obj.getTargetType() == CourseToc.Target.STAFF_INFO)
    {
      // The lookup throws KeyNotFoundException when the course has no staff info top folder. Only
      // then is one created, so a course never gets a second one. The TOC's content id is not
      // changed in this branch.
      try
      {
        // check if we already have a folder here
        CxUtil.lookupStaffInfoTopFolderId(_cxControl, _courseId);
      }
      catch (KeyNotFoundException knfe)
      {
        StaffInfoFolder folder = new StaffInfoFolder();
      
        folder.setCourseId( _courseId );
        folder.setTitle( obj.getPersistentLabel() );
        folder.setParentId(Id.UNSET_ID);
        
        StaffInfoDbPersister siPersister = (StaffInfoDbPersister)
                                           bbPm.getPersister("StaffInfoDbPersister");
        siPersister.persist( folder, _cxControl.getConnection() );
      }
    }
  }
  
  /**
   * Set the given CourseToc as the course entry point using a stored procedure.
   * 
   * @param bbPm
   * @param courseToc The CourseToc that is set as the entry point.
   */
  private void setEntryPoint(BbPersistenceManager bbPm, CourseToc courseToc)
  {
    try
    {
      SetEntryPointQuery query = new SetEntryPointQuery(this, _courseId, courseToc.getPersistentLabel());
      bbPm.runDbQuery(query, _cxControl.getConnection());
    }
    catch (Exception e)
    {
      _cxControl.log("crstocimmodule.update.entrypoint", CxControl.Log.INFO);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

  /**
   * Update the entry point using a procedure.
   */
  private static class SetEntryPointQuery extends StoredProcedureQuery
  {
    public SetEntryPointQuery(CourseTocImModule module, Id courseId, String tocLabel)
    {
      super("fix_course_toc");
      _courseId = null;
      _tocLabel = null;
      _courseId = courseId;
      _tocLabel = tocLabel;
      addInputParameter("crsmain_pk1");
      addInputParameter("label");
    }

    protected void marshallParams(CallableStatement stmt)
        throws SQLException
    {
      // The positions are looked up by the names registered in the constructor, so these names
      // must match the addInputParameter calls.
      Bb5Util.setId(stmt, getColumnPosition("crsmain_pk1"), _courseId);
      DbUtil.setString(stmt, getColumnPosition("label"), _tocLabel);
    }

    private Id _courseId;
    private String _tocLabel;
  }

}
