/*
 * Copies a course's chat archive records and files during a clone. doDatabaseTranslation does work
 * only when CHAT_ARCHIVE is included. In that case it runs the course-level description procedure,
 * adds further procedures depending on whether MEMBERSHIP and GROUP are also included, and then
 * reports the elapsed time for the CHAT_ARCHIVE stage. getDirectoryTranslation resolves an old
 * directory string through the VC_ARCHIVE_EVENT entry of the id map held by the base class.
 * doContentDirectoryTranslation passes the target course's collab/archives directory to the
 * inherited directory translation. doEmbeddedDatabaseIdTranslation does nothing.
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
 * The implementation of <code>chat archive cloning operator</code>.
 *
 * @see blackboard.admin.persist.course.impl.clone.CloneOperator
 */

public class ChatArchiveCloneOperator extends CloneOperator { 
    /** 
     * Instantiates a new chat archive clone operator.
     *
     * @param persistenceManager instance of <code>BbPersistenceManager</code> to be used 
     * @param appVersion instance of <code>AppVersion</code> to be used
     * @param dbBasedIdMap map of database based oldID-newId mappings
     */
    public ChatArchiveCloneOperator(BbPersistenceManager persistenceManager, AppVersion appVersion,
        HashMap dbBasedIdMap) { 
            
        super(persistenceManager, appVersion, dbBasedIdMap);
    }

    /**
     * {@inheritDoc}
     */    
    public void doDatabaseTranslation(CloneConfig cloneConfig) throws Exception {         
        CloneCallback cloneCallback = cloneConfig.getCallback();
        // The start time is taken before any check. Because arguments are evaluated left to right,
        // the reported duration also covers the lookup of the localized stage message.
        long lBeginSegment = System.currentTimeMillis();

        if (!cloneConfig.isAreaIncluded(CloneConfig.Area.CHAT_ARCHIVE)) {
            // Returning here skips every procedure and the progress callback, so an excluded area
            // reports no stage.
            return;
        }
        executeCloneProcedure("course_collab_archive_desc_cp",
            cloneConfig.getMaximumTransactionCount());

        // clone chat report course level
        if (cloneConfig.isAreaIncluded(CloneConfig.Area.MEMBERSHIP)) {
            // Course-level event rows are cloned only when MEMBERSHIP is included. The description
            // procedure above runs whenever CHAT_ARCHIVE is included.
            executeCloneProcedure("course_vc_archive_event_cp",
                cloneConfig.getMaximumTransactionCount());
        }

        // clone chat report group level
        if (cloneConfig.isAreaIncluded(CloneConfig.Area.GROUP)) {
            // Group-level work needs GROUP. For example, with CHAT_ARCHIVE and GROUP included but
            // not MEMBERSHIP, only course_collab_archive_desc_cp and group_collab_archive_desc_cp
            // run.
            executeCloneProcedure("group_collab_archive_desc_cp",
                cloneConfig.getMaximumTransactionCount());

            // clone chat report group level
            if (cloneConfig.isAreaIncluded(CloneConfig.Area.MEMBERSHIP)) {
                // This check sits inside the GROUP branch, so group event rows need both GROUP and
                // MEMBERSHIP.
                executeCloneProcedure("group_vc_archive_event_cp",
                    cloneConfig.getMaximumTransactionCount());
            }
        }

        // report segment progress
        doCallbackSegment(CloneCallback.Stage.CHAT_ARCHIVE,
            ConfigurationManager.getGlobalLocaleExceptionMessage("clone.chat.log"),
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
        
        // do database lookup for VC_ARCHIVE_EVENT
        dbBasedIdMap = (HashMap)_dbBasedIdMap.get("VC_ARCHIVE_EVENT");
        // If the id map has no VC_ARCHIVE_EVENT entry, HashMap.get returns null, and that null is
        // passed on unchanged.
        return resolveTextBasedMapping(dbBasedIdMap, strOldDirectory);
    }
    
    /**
     * Caches the FileSystemService class for all instances of this class. It is separate from the
     * field of the same name in AssessmentCloneOperator, because a static field belongs to the
     * class that declares it.
     */
    static Class m_FileSystemService_class;

    /**
     * {@inheritDoc}
     */    
    public void doContentDirectoryTranslation(CloneConfig cloneConfig) throws Exception {         
        if (!cloneConfig.isAreaIncluded(CloneConfig.Area.CHAT_ARCHIVE)) {
            return;
        }
        
        // do chat archive copy
        Class fileSystemServiceClass = m_FileSystemService_class == null ?
            (m_FileSystemService_class = loadClass("blackboard.platform.filesystem.FileSystemService")) : 
            m_FileSystemService_class;
        FileSystemService fileSystemService = (FileSystemService)BbServiceManager.safeLookupService(fileSystemServiceClass);
        
        // path for target
        File targetPath = fileSystemService.getCourseDirectory(_tgtSite.getCourseId());
        // File.separator joins the two names into one child path, so a course directory /c becomes
        // /c/collab/archives on a system that uses slashes.
        targetPath = new File(targetPath, "collab" + File.separator + "archives");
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
            // that keeps only the message, so the static lookup above needs no throws clause for
            // it.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return loadedClass;
    }

    
}
