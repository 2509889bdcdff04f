package blackboard.data.navigation;

import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.CourseNavigationApplicationDbLoader;
import blackboard.persist.navigation.NavigationApplicationDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.persistence.PersistenceService;

/**
 * Static checks for whether a navigation application is enabled, read from the enabled mask of the
 * system-wide application record and, for course tools, from the per-course record. Every call
 * loads fresh from the database; nothing is cached here.
 */
public class NavigationApplicationUtil
{
    /**
     * Is the system application enabled for the course UI.
     * @param appName
     */
    public static boolean loadIsSysCourseAppEnabled(String appName) throws KeyNotFoundException,
    PersistenceException
    {
        // The course-UI check reads mask value 2. The org and system checks pass 4 and 1, so all
        // three read entries of the same mask.
        return loadApplication(appName, 2);
    }
    
    /**
     * Is the system, and higher level (course) application enabled for the course UI.
     * @param appName
     */
    public static boolean loadIsSysCourseAppEnabledComplete(String appName) throws KeyNotFoundException,
    PersistenceException
    {
        return (loadIsSysCourseAppEnabled(appName) ||
                (loadIsSysCourseAppEnabled(appName) && loadIsSysOrgAppEnabled(appName)) ||
                (loadIsSysCourseAppEnabled(appName) && loadIsSysOrgAppEnabled(appName) && loadIsSysAppEnabled(appName)));
    }

    /**
     * Is the system application enabled for the org UI.
     * @param appName
     */
    public static boolean loadIsSysOrgAppEnabled(String appName) throws KeyNotFoundException,
    PersistenceException
    {
        return loadApplication(appName, 4);
    }    
    
    /**
     * Is the system, and higher level (org,course) application enabled for the org UI.
     * @param appName
     */
    public static boolean loadIsSysOrgAppEnabledComplete(String appName) throws KeyNotFoundException,
    PersistenceException
    {
        return (loadIsSysOrgAppEnabled(appName) ||
                (loadIsSysCourseAppEnabled(appName) && loadIsSysOrgAppEnabled(appName)) ||
                (loadIsSysCourseAppEnabled(appName) && loadIsSysOrgAppEnabled(appName) && loadIsSysAppEnabled(appName)));
    }
    
    /**
     * Is the system application enabled for the system UI.
     * @param appName
     */
    public static boolean loadIsSysAppEnabled(String appName) throws KeyNotFoundException,
    PersistenceException
    {
        return loadApplication(appName, 1);
    }    
    
    /**
     * Is the system application enabled.
     * @param appName
     * @param maskValue
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    private static boolean loadApplication(String appName, int maskValue) throws KeyNotFoundException,
    PersistenceException
    {
        // The three system-level checks all go through this method and differ only in the mask
        // value passed.
        PersistenceService pService = BbServiceManager.getPersistenceService();
        BbPersistenceManager bManager = pService.getDbPersistenceManager();
        // The cast depends on the loader registered under this name being a
        // NavigationApplicationDbLoader; any other type fails with ClassCastException.
        NavigationApplicationDbLoader appLoader = (NavigationApplicationDbLoader) bManager.getLoader("NavigationApplicationDbLoader");    
        NavigationApplication application = appLoader.loadByApplication(appName);
        Mask enabledMask = application.getIsEnabledMask();
        return enabledMask.getValue(maskValue);
    }
    
    /**
     * Is the course application enabled for the course UI.
     * @param appName
     * @param courseId
     * @throws PersistenceException 
     * @throws KeyNotFoundException 
     */
    public static boolean loadIsCourseToolEnabled(String appName, Id courseId) throws KeyNotFoundException,
    PersistenceException
    {
        PersistenceService pService = BbServiceManager.getPersistenceService();
        BbPersistenceManager bManager = pService.getDbPersistenceManager();
        CourseNavigationApplicationDbLoader loader = 
            (CourseNavigationApplicationDbLoader) bManager.getLoader(
                    "CourseNavigationApplicationDbLoader");
        // Only the course id and application name identify the record; no service level or mask is
        // involved at this level.
        CourseNavigationApplication app = loader.loadByCourseIdAndApplication(courseId, appName);
        
        //enable course tool if it exists in the db and its enabled
        if (app != null && app.getIsEnabled())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Is the system, and higher level (course) application enabled for the course UI.
     * @param appName
     * @param courseId
     * @throws PersistenceException 
     * @throws KeyNotFoundException 
     */
    public static boolean loadIsCourseToolAndSysCourseAppEnabled(String appName, 
                                                                 Id courseId) 
    throws KeyNotFoundException, PersistenceException
    {
        // The system-level check runs first, so the per-course record is loaded only when it
        // passes. Exceptions from either load propagate unchanged.
        if (loadIsSysCourseAppEnabledComplete(appName) && loadIsCourseToolEnabled(appName, courseId))
        {
            return true;
        }
        else
        {
            return false;
        }        
    }
    
    /**
     * Is the system, and higher level (org) application enabled for the course UI.
     * @param appName
     * @param courseId
     * @throws PersistenceException 
     * @throws KeyNotFoundException 
     */
    public static boolean loadIsCourseToolAndSysOrgAppEnabled(String appName, 
                                                              Id courseId) 
    throws KeyNotFoundException, PersistenceException
    {
        // Same order as the course variant, with the org-level check in front.
        if (loadIsSysOrgAppEnabledComplete(appName) && loadIsCourseToolEnabled(appName, courseId))
        {
            return true;
        }
        else
        {
            return false;
        }        
    }
    
    /**
     * Is the system, and higher level application enabled for the course UI.
     * @param appName
     * @param courseId
     * @param serviceLevel
     * @return true if the application is enabled
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
    public static boolean loadIsCourseToolAndSysAppEnabled(String appName, 
            Id courseId, Course.ServiceLevel serviceLevel) 
        throws KeyNotFoundException, PersistenceException
    {
        boolean bIsEnabled = false;
        
        // Only COMMUNITY uses the org checks. Every other level, including a null serviceLevel,
        // falls through to the course checks.
        if (serviceLevel == Course.ServiceLevel.COMMUNITY)
        {
            if (loadIsCourseToolAndSysOrgAppEnabled(appName, courseId))
            {
                bIsEnabled = true;
            }
        }
        else
        {
            if (loadIsCourseToolAndSysCourseAppEnabled(appName, courseId))
            {
                bIsEnabled = true;
            }
        }
        
        return bIsEnabled;
    }
    
    /**
     * Assert that the tool is enabled
     * @param appName
     * @param courseId
     * @param serviceLevel
     * @throws Exception
     */
    public static void assertCourseToolAndSysAppEnabled(String appName, 
            Id courseId, Course.ServiceLevel serviceLevel) throws Exception
    {
        // Persistence exceptions from the checks pass through as they are. Only a plain false
        // result becomes the generic Exception below, so callers must catch Exception.
        if (!loadIsCourseToolAndSysAppEnabled(appName, courseId, serviceLevel))
        {
            throw new Exception("Tool is unavailable.");
        }
    }    
}
