package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.BbFile;
import blackboard.data.ValidationException;
import blackboard.data.course.ButtonStyle;
import blackboard.data.course.Classification;
import blackboard.data.course.Course;
import blackboard.data.registry.CourseRegistryEntry;
import blackboard.data.registry.Registry;
import blackboard.data.registry.RegistryEntry;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ButtonStyleDbLoader;
import blackboard.persist.course.ClassificationDbLoader;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseDbPersister;
import blackboard.persist.registry.CourseRegistryEntryDbPersister;
import blackboard.util.FileUtil;
import blackboard.util.TextFormat;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/**
 * The import module used to restore the course settings and banner image.
 *  
 */
public class CourseSettingImModule extends ImModule
{
  /**
   * These two flags are set inside mergeCourses and read later in doImport. Nothing resets them,
   * so once true they stay true for every later entry this instance imports.
   */
  private boolean _bIsCourseNew = false;
  private boolean _bShouldRegistryBeSaved = false;
  private boolean _bShouldBannerBeCopied = false;
  
  /**
   * A constructor to construct this CourseSettingImModule with
   * given CxPackageProps and CxControl.
   */
  public CourseSettingImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
  {
    super(cxPackageProps, cxControl, courseId);
  }

  /**
   * Set the flag indicating whether the course is new.
   * 
   * @param bIsCourseNew
   */
  public void setIsCourseNew( boolean bIsCourseNew )
  {
    _bIsCourseNew = bIsCourseNew;
  }
  
  /**
   * Persist a course along with the updated registry to database.
   * 
   * @param entry
   */
  public void doImport(PackageEntry entry)
  {
    try
    {
      Course courseInPackage = (Course)entry.getObj();
      
      BbPersistenceManager bbPm = _cxControl.getDbPm();
      
      CourseDbLoader loader =
          (CourseDbLoader)bbPm.getLoader("CourseDbLoader");

      Course courseInSystem = loader.loadById( _courseId,
                                          _cxControl.getConnection(),
                                          true);
      // When the package holds no course, the system course is loaded but nothing is written.
      if (courseInPackage != null)
      {
        // mergeCourses must run before the flag checks below, because it is what sets
        // _bShouldRegistryBeSaved and _bShouldBannerBeCopied.
        Course course = mergeCourses( courseInSystem, courseInPackage );

        CourseDbPersister persister = (CourseDbPersister)
          bbPm.getPersister("CourseDbPersister");

        // The course is persisted before saveRegistry, which stamps every registry entry with
        // course.getId().
        persister.persist( course, _cxControl.getConnection());

        if( _bShouldRegistryBeSaved )
        {
          saveRegistry( bbPm, course );
        }

        if( _bShouldBannerBeCopied )
        {
          // Copy the banner image over course files dir.
          BbFile file = course.getBannerImageFile();
  
          if( CxUtil.isValidBbFile( file ) )
          {
            try
            {
              File baseFile = CxUtil.getBaseCourseDir( _cxControl.getCxConfig().getCourseId());
              File targetFile = new File( baseFile, file.getPath() );

              File sourceFile = entry.getFile(file.getPath());
              
              // The containment check is on the target, because that is the path written to. The
              // source comes from the package entry and may be null when the package lacks the
              // file.
              if ( sourceFile != null && sourceFile.exists()
                   && isWithinDirectory( baseFile, targetFile ) )
              {
                // The result of mkdirs is not checked. If the directory cannot be made, copyFile
                // fails and the catch below logs it.
                targetFile.getParentFile().mkdirs();
                
                FileUtil.copyFile(sourceFile, targetFile);
              }
              else
              {
                String[] args =  { file.getPath() };
                _cxControl.log("crssettingsimmodule.banner.notlocated", args,
                               CxControl.Log.WARNING);
              }
            }
            catch (Exception e)
            {
              String[] args = { file.getPath(), e.getLocalizedMessage() };
              _cxControl.log("crssettingsimmodule.banner.copy.error", args,
                             CxControl.Log.ERROR);
              _cxControl.log(e, CxControl.Log.DEBUG);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      _cxControl.log("crssettingsimmodule.persist.error",
                     CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }

  /**
   * Check that the given file resolves to a location inside the given directory.
   */
  private static boolean isWithinDirectory( File baseDir, File file )
    throws IOException
  {
    String basePath = baseDir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    // With the trailing separator, base "/data/c1" accepts "/data/c1/banner.gif" but not
    // "/data/c10/banner.gif".
    String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
    return filePath.startsWith( prefix );
  }

  /**
   * Merge all data in course record from course package into the one in 
   * same course. The fields affected depend on the operation and if the
   * course is new. All operations are related to course setting saving and 
   * restoring.
   * 
   * @param courseInSystem
   * @param courseInPackage
   * @return a merged course object
   * @throws PersistenceException
   */
  private Course mergeCourses( Course courseInSystem, Course courseInPackage )
    throws PersistenceException
  {
    // The levels are cumulative. A restore merges all three. An import into a new course merges
    // middle and little. Any other import merges only little, which covers button style,
    // navigation look and banner.
    boolean bMergeLittle = false;
    boolean bMergeMiddle = false;
    boolean bMergeAll = false;
    
    // A restore merges all data
    if( _cxControl.getCxConfig().getOperation() == CxConfig.Operation.RESTORE )
    {
      bMergeAll = true;
      bMergeMiddle = true;
      bMergeLittle = true;
    }
    else if( _bIsCourseNew )
    {
      bMergeMiddle = true;
      bMergeLittle = true;
    }
    else
    {
      bMergeLittle = true;
    }

    BbPersistenceManager bbPm = _cxControl.getDbPm();
    
    if( bMergeLittle )
    {
      Id buttonStyleId = resolveButtonStyleId(bbPm,
              courseInPackage.getButtonStyle(),
              courseInSystem.getButtonStyleId());
      
      courseInSystem.setButtonStyleId( buttonStyleId );
      
      courseInSystem.setNavStyle( courseInPackage.getNavStyle() );
      courseInSystem.setIsNavCollapsible( courseInPackage.getIsNavCollapsible() );
      String strColor = courseInPackage.getNavColorFg();
      // A null or empty colour in the package keeps the colour already on the system course.
      if ( strColor != null && strColor.length() != 0)
      {
        courseInSystem.setNavColorFg( strColor );
      }
      strColor = courseInPackage.getNavColorBg();
      if ( strColor != null && strColor.length() != 0 )
      {
        courseInSystem.setNavColorBg( strColor );
      }

      BbFile banner = courseInPackage.getBannerImageFile();
      if( CxUtil.isValidBbFile( banner ) )
        // set the file reference. We will physically copy the file
        // into the course directory later.
      {
        // Only the reference is set here. The flag tells doImport to copy the file once the course
        // has been persisted.
        courseInSystem.setBannerImageFile( banner );
        _bShouldBannerBeCopied = true;
      }
    }
    
    if( bMergeMiddle )
    {
      courseInSystem.setTitle( courseInPackage.getTitle() );
      courseInSystem.setDescription( courseInPackage.getDescription() );
      courseInSystem.setServiceLevelType( courseInPackage.getServiceLevelType() );
      
      // Log a warning when the service level doesn't match the CreateOrg setting.
      boolean bCreateOrg = _cxControl.getCxConfig().getFeature("CreateOrg");
      // This only warns; the service level taken from the package is kept either way.
      if(bCreateOrg)
      {
        if(courseInSystem.getServiceLevelType() != Course.ServiceLevel.COMMUNITY)
          _cxControl.log("crssettingsimmodule.org.not.created", CxControl.Log.WARNING );
      }
      else
      {
        if(courseInSystem.getServiceLevelType() == Course.ServiceLevel.COMMUNITY)
          _cxControl.log("crssettingsimmodule.course.not.created", CxControl.Log.WARNING );
      }      
    }

    if( bMergeAll )
    {
      // The package batch uid is used only when no other course already holds it; otherwise the
      // system course keeps its own.
      String finalBatchUid = resolveBatchUid(bbPm,
              courseInPackage.getBatchUid(),
              courseInSystem.getBatchUid());
      
      courseInSystem.setBatchUid( finalBatchUid );
      courseInSystem.setIsAvailable( courseInPackage.getIsAvailable() );
      courseInSystem.setAllowGuests( courseInPackage.getAllowGuests() );
      courseInSystem.setAllowObservers( courseInPackage.getAllowObservers() );
      // A null or empty locale in the package leaves the system locale unchanged.
      if(courseInPackage.getLocale() != null)
      {
        if(courseInPackage.getLocale().length() > 0)
        {
          courseInSystem.setLocale( courseInPackage.getLocale());
        }
      }
      courseInSystem.setIsLocaleEnforced( courseInPackage.getIsLocaleEnforced() );
      courseInSystem.setDurationType( courseInPackage.getDurationType() );
      courseInSystem.setStartDate( courseInPackage.getStartDate() );
      courseInSystem.setEndDate( courseInPackage.getEndDate() );
      courseInSystem.setNumDaysOfUse( courseInPackage.getNumDaysOfUse() );
      courseInSystem.setEnrollmentType( courseInPackage.getEnrollmentType());
      courseInSystem.setEnrollmentStartDate( courseInPackage.getEnrollmentStartDate());
      courseInSystem.setEnrollmentEndDate( courseInPackage.getEnrollmentEndDate());
      courseInSystem.setFee( courseInPackage.getFee());
      courseInSystem.setEnrollmentAccessCode( courseInPackage.getEnrollmentAccessCode());
      courseInSystem.setClassificationId( resolveClassificationId(bbPm,
              courseInPackage.getClassification(),
              courseInSystem.getClassificationId()) );
      courseInSystem.setPaceType( courseInPackage.getPaceType());
      courseInSystem.setShowInCatalog( courseInPackage.getShowInCatalog());
      courseInSystem.setIsLockedOut( courseInPackage.getIsLockedOut());
      courseInSystem.setHasDescriptionPage( courseInPackage.getHasDescriptionPage());
      courseInSystem.setInstitutionName( courseInPackage.getInstitutionName());
      courseInSystem.setAbsoluteLimit( courseInPackage.getAbsoluteLimit());
      courseInSystem.setSoftLimit( courseInPackage.getSoftLimit());
      courseInSystem.setUploadLimit( courseInPackage.getUploadLimit());

      Registry registry = mergeRegistry( courseInSystem.getRegistry(),
                                         courseInPackage.getRegistry() );

      courseInSystem.setRegistry( registry );
    }    
    return courseInSystem;
  }

  /**
   * Merge the course registry in the course that is restoring to with the 
   * course registry in the package. Entries with keys starting with the
   * collab_ prefix are skipped. Same key entries are replaced and new key
   * entries are added.
   * 
   * @param regInSystem
   * @param regInPackage
   * @return the merged course registry
   */
  private Registry mergeRegistry( Registry regInSystem,
                                  Registry regInPackage )
  {
    // With no registry in the package, the system registry is returned as is, and that may be
    // null.
    if( regInPackage != null )
    {
      if ( regInSystem == null )
      {
        regInSystem = new Registry();
      }
      
      Enumeration list = regInPackage.entries();

      if (list.hasMoreElements())
      {
        RegistryEntry regEntry = null;
        RegistryEntry existingRegEntry = null;
       
        while( list.hasMoreElements())
        {
          regEntry = (RegistryEntry)list.nextElement();
          // Keys starting with "collab_" are never copied. The save flag is set only when at least
          // one other entry was merged.
          if(!regEntry.getKey().startsWith("collab_"))
          {
            if( ( existingRegEntry = regInSystem.getEntry( regEntry.getKey() ) )
               == null )
            {
              regInSystem.addEntry( regEntry );
            }
            else
            {
              // An existing entry is updated in place, so the system registry keeps its own entry
              // object for that key.
              existingRegEntry.setValue( regEntry.getValue() );
            }
          
            _bShouldRegistryBeSaved = true;
          }
        }
      }
    }
    
    return regInSystem;
  }
 
  /**
   * Persist the entries in the registry to the database. If registry is null or
   * has no entries . Nothing will be persisted.
   *
   * @param bbPm
   * @param obj
   * @throws PersistenceException
   * @throws ValidationException
   */
  private void saveRegistry(BbPersistenceManager bbPm, Course obj)
      throws PersistenceException, ValidationException
    {
      Registry reg = obj.getRegistry();
      if ( reg != null )
      {
        Enumeration list = reg.entries();

        if (list.hasMoreElements())
        {
          CourseRegistryEntry regEntry = null;
          CourseRegistryEntryDbPersister persister = (CourseRegistryEntryDbPersister)
                                                     bbPm.getPersister("CourseRegistryEntryDbPersister");
          while( list.hasMoreElements())
          {
            regEntry = (CourseRegistryEntry)list.nextElement();
            // Every entry in the merged registry is persisted, not only those from the package.
            // Each must be a CourseRegistryEntry for the cast; a failure here ends the loop and is
            // logged by doImport.
            regEntry.setCourseId( obj.getId() );
            persister.persist( regEntry, _cxControl.getConnection());
          }
        }
      }
    }
 
  
  /**
   * Get the classification id to be used. If the classification is not found,
   * the given default classification would be used. It finds the Batchuid in the 
   * system, if not found the default Classification id would be used.
   *
   * @param bbPm
   * @param classif
   * @param defaultId
   * @return the resolved Id with a valid classification id
   * @throws PersistenceException
   */
  private Id resolveClassificationId( BbPersistenceManager bbPm,
                                      Classification classif,
                                      Id defaultId )
    throws PersistenceException
  {
    Id id = null;
    
    if (classif != null )
    {
      String[] strs = { (classif.getParent() == null ) ?
                        null : classif.getParent().getPersistentTitle(),
                        classif.getPersistentTitle()
                      };
      // The uid has the form "parent:child", so a classification "Music" under "Arts" gives
      // "Arts:Music".
      String strBatchUid = TextFormat.join( strs, ":" );
      if (strBatchUid != null && strBatchUid.length() > 0)
      {
        // A value with no colon gets "ROOT:" in front, so "Music" becomes "ROOT:Music".
        if( strBatchUid.indexOf(":") == -1 )
        {
          strBatchUid = new StringBuffer().append("ROOT:").append(strBatchUid).toString();
        }
        
        ClassificationDbLoader cLoader = (ClassificationDbLoader)bbPm
            .getLoader("ClassificationDbLoader");
        try
        {
          classif = cLoader.loadByBatchUid(strBatchUid, _cxControl.getConnection());
          id = classif.getId();
        }
        catch (KeyNotFoundException knfe)
        {
          // A missing classification is only logged at INFO, and the default below is used.
          String[] args = { strBatchUid };
          _cxControl.log("crssettingsimmodule.classification.notlocated", args,
                         CxControl.Log.INFO);
        }
      }
    }
    
    // if now null, set to the default
    if (!bbPm.getContainer().isValidId(id))
    {
      _cxControl.log("crssettingsimmodule.default.classification",
                     CxControl.Log.INFO);
      // The fallback is the course's current classification. Only when that is unset is an id
      // generated.
      if (defaultId.isSet())
      {
        id = defaultId;
      }
      else
      {
        id = bbPm.generateId(Classification.DATA_TYPE, 113);
      }
    }
    return id;
  }

  /**
   * Get the button style id to be used. If the button style with the given
   * name and shape is not found, the default id would be used. If the default id
   * is not set, the first button style id would be used.
   * 
   * @param bbPm
   * @param bStyle
   * @param defaultId
   * @return the resolved button style id
   * @throws PersistenceException
   */
  private Id resolveButtonStyleId( BbPersistenceManager bbPm,
                                  ButtonStyle bStyle,
                                  Id defaultId )
    throws PersistenceException
  {
    Id id = null;
    
    if( bStyle != null )
    {
      ButtonStyleDbLoader bLoader = (ButtonStyleDbLoader)bbPm.getLoader(
        "ButtonStyleDbLoader");
     
      try
      {
        // The match is by name and shape together. When there is no match, the package name is
        // logged and the default below applies.
        bStyle = bLoader.loadByNameAndShape( bStyle.getName(),
                                             bStyle.getShape(),
                                             _cxControl.getConnection() );
        id = bStyle.getId();
      }
      catch (KeyNotFoundException knfe)
      {
        String[] args = { bStyle.getName() };
        _cxControl.log("crssettingsimmodule.btnstyle.notlocated", args,
                       CxControl.Log.INFO);
      }
    }

    // if now null, set to the default
    if (!bbPm.getContainer().isValidId(id))
    {
      _cxControl.log("crssettingsimmodule.default.btnstyle",
                     CxControl.Log.INFO);
      // The fallback is the course's current button style. Only when that is unset is an id
      // generated.
      if (defaultId.isSet())
      {
        id = defaultId;
      }
      else
      {
        id = bbPm.generateId( ButtonStyle.DATA_TYPE, 1 );
      }
    }
    return id;
  }
  
  /**
   * Resolve BatchUid to be used in the course restoring. If an existing course
   * uses the BatchUid in backup data, default BatchUid would be used.
   * 
   * @param bbPm
   * @param strBatchUid
   * @param defaultBatchUid
   * @return the resolved BatchUid
   */
  private String resolveBatchUid(BbPersistenceManager bbPm, String strBatchUid, String defaultBatchUid)
  {
    // A null or empty uid, or one equal to the course's current uid, needs no lookup and keeps the
    // current uid.
    if(strBatchUid == null || strBatchUid.length() == 0 || strBatchUid.equals(defaultBatchUid))
    {
      return defaultBatchUid;
    }
    
    try
    {
      CourseDbLoader loader = (CourseDbLoader)bbPm
          .getLoader("CourseDbLoader");

      // Finding a course means the uid is taken, so the default is kept. Only KeyNotFoundException
      // shows the uid is free. Any other error also falls back to the default, so a taken uid is
      // never assigned.
      loader.loadByBatchUid(strBatchUid, _cxControl.getConnection());
      
      // log warning message if we find the BatchUid exist and use the default BatchUid
      _cxControl.log("crssettingsimmodule.batchuid.exists", CxControl.Log.WARNING);      
    }
    catch (KeyNotFoundException knfe)
    {
      return strBatchUid;
    }
    catch (Exception e)
    {
      _cxControl.log("crssettingsimmodule.validate.uniqueness",
                     CxControl.Log.WARNING);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
    
    return defaultBatchUid;
  }
  
}
