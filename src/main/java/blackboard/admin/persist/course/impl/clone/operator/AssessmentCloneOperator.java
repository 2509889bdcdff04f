/*
 * Copies the assessment area of a course during a clone through steps inherited from
 * CloneOperator. When ASSESSMENT is included, doDatabaseTranslation runs six stored procedures in
 * a fixed order and then reports the elapsed time for the ASSESSMENT stage.
 * getDirectoryTranslation maps an old directory string through the QTI_ASI_DATA entry of the id
 * map held by the base class. doContentDirectoryTranslation gets the target course directory from
 * the file system service and passes two paths beneath it to the inherited directory translation.
 * doEmbeddedDatabaseIdTranslation does nothing.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;

import java.io.File;
import java.util.HashMap;

/**
 * The implementation of <code>assessment cloning operator</code>.
 *
 * @see blackboard.admin.persist.course.impl.clone.CloneOperator
 */

public class AssessmentCloneOperator extends CloneOperator { 
    /** 
     * Instantiates a new assessment clone operator.
     *
     * @param persistenceManager instance of <code>BbPersistenceManager</code> to be used 
     * @param appVersion instance of <code>AppVersion</code> to be used
     * @param dbBasedIdMap map of database based oldID-newId mappings
     */
    public AssessmentCloneOperator(BbPersistenceManager persistenceManager, AppVersion appVersion, HashMap dbBasedIdMap) { 
        super(persistenceManager, appVersion, dbBasedIdMap);
    }

    /**
     * {@inheritDoc}
     */    
    public void doDatabaseTranslation(CloneConfig cloneConfig) throws Exception {         
        CloneCallback cloneCallback = cloneConfig.getCallback();
        // The start time is taken before the area check. Arguments are evaluated left to right, so
        // the reported duration also includes the lookup of the localized stage message.
        long lBeginSegment = System.currentTimeMillis();

        if (!cloneConfig.isAreaIncluded(
            CloneConfig.Area.ASSESSMENT)) {

            // Returning here skips both the procedures and the progress callback, so an excluded
            // area reports no stage at all.
            return;
        }

        // Each procedure runs in the order written, and each receives the same maximum transaction
        // count from the configuration.
        executeCloneProcedure("category_cp",
            cloneConfig.getMaximumTransactionCount());

        // clone assessment
        executeCloneProcedure("c_creation_setting_cp",
            cloneConfig.getMaximumTransactionCount());
        executeCloneProcedure("qti_asi_data_cp",
            cloneConfig.getMaximumTransactionCount());
        executeCloneProcedure("item_category_cp",
            cloneConfig.getMaximumTransactionCount());
        executeCloneProcedure("course_assessment_cp",
            cloneConfig.getMaximumTransactionCount());
        executeCloneProcedure("a_creation_setting_cp",
            cloneConfig.getMaximumTransactionCount());

        // report segment progress
        doCallbackSegment(CloneCallback.Stage.ASSESSMENT,
            ConfigurationManager.getGlobalLocaleExceptionMessage("clone.assessment"),
            System.currentTimeMillis() - lBeginSegment);
        return;
    }
    
    /**
     * {@inheritDoc}
     */    
    public void doEmbeddedDatabaseIdTranslation(CloneConfig cloneConfig) throws Exception { 
        return;
    }
    
    /**
     * {@inheritDoc}
     */    
    public String getDirectoryTranslation(String strOldDirectory) { 
        HashMap dbBasedIdMap = null;
        
        // ASSESSMENT directory translation
        // do database lookup for QTI_ASI_DATA
        dbBasedIdMap = (HashMap)_dbBasedIdMap.get("QTI_ASI_DATA");
	    // If the id map has no QTI_ASI_DATA entry, HashMap.get returns null, and that null is
	    // passed on unchanged.
	    return resolveTextBasedMapping(dbBasedIdMap, strOldDirectory);
    }
    
    /**
     * Caches the FileSystemService class. Because the field is static, every instance shares it;
     * it is filled on the first content-directory pass and reused after that.
     */
    static Class m_FileSystemService_class;

    /**
     * {@inheritDoc}
     */    
    public void doContentDirectoryTranslation(CloneConfig cloneConfig) throws Exception {         
        if (!cloneConfig.isAreaIncluded(CloneConfig.Area.ASSESSMENT)) {
            return;
        }
        
        // do assessment copy
        Class fileSystemServiceClass = m_FileSystemService_class == null ?
            (m_FileSystemService_class = loadClass("blackboard.platform.filesystem.FileSystemService")) : 
            m_FileSystemService_class;
        FileSystemService fileSystemService = (FileSystemService)BbServiceManager.safeLookupService(fileSystemServiceClass);
        
        // path for target
        File targetPath = fileSystemService.getCourseDirectory(_tgtSite.getCourseId());
        // For a course directory /c, this yields /c/assessment, which is translated first.
        targetPath = new File(targetPath, "assessment");
        doDirectoryPathTranslation(targetPath.getAbsolutePath());
        
        // path for assignment
        targetPath = new File(targetPath, "assignment");
        // Because targetPath was reassigned above, this path sits inside the assessment directory
        // (/c/assessment/assignment in the example) and is translated second.
        doDirectoryPathTranslation(targetPath.getAbsolutePath());
        return;
    }

    /**
     * Load class.
     *
     * @param className string class name
     * @return class instance
     */
    static Class loadClass(String className) {
        Class loadedClass = null;
        try {
            loadedClass = Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError
            // that keeps only the message, so callers need not declare it.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return loadedClass;
    }    
    
    
}
