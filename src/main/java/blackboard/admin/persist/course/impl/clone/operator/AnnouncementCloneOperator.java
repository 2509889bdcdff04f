package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;

import java.util.HashMap;

/**
 * The implementation of <code>announcement cloning operator</code>.
 *
 * @see blackboard.admin.persist.course.impl.clone.CloneOperator
 */

public class AnnouncementCloneOperator extends CloneOperator { 
    /** 
     * Instantiates a new announcement clone operator.
     *
     * @param persistenceManager instance of <code>BbPersistenceManager</code> to be used 
     * @param appVersion instance of <code>AppVersion</code> to be used
     * @param dbBasedIdMap map of database based oldID-newId mappings
     */
    public AnnouncementCloneOperator(BbPersistenceManager persistenceManager, AppVersion appVersion, HashMap dbBasedIdMap) { 
        super(persistenceManager, appVersion, dbBasedIdMap);
    }

    /**
     * {@inheritDoc}
     */    
    public void doDatabaseTranslation(CloneConfig cloneConfig) throws Exception {         
        CloneCallback cloneCallback = cloneConfig.getCallback();
        // The start time is taken before the area check, so the reported duration covers only the
        // clone procedure below.
        long lBeginSegment = System.currentTimeMillis();

        // When announcements are excluded, the method returns before the callback, so no
        // ANNOUNCEMENT progress segment is reported.
        if (!cloneConfig.isAreaIncluded(CloneConfig.Area.ANNOUNCEMENT)) {
            return;
        }
        executeCloneProcedure("announcements_cp",
            cloneConfig.getMaximumTransactionCount());

        // report segment progress
        doCallbackSegment(CloneCallback.Stage.ANNOUNCEMENT,
            ConfigurationManager.getGlobalLocaleExceptionMessage("clone.announcement"),
            System.currentTimeMillis() - lBeginSegment);
        return;
    }
    
    /**
     * {@inheritDoc}
     */    
    public void doEmbeddedDatabaseIdTranslation(CloneConfig cloneConfig) throws Exception { 
        // Announcements have no embedded-ID pass; this hook does nothing.
        return;
    }
    
    /**
     * {@inheritDoc}
     */    
    public String getDirectoryTranslation(String strOldDirectory) { 
        // no path translation here, should just pass back original old string.        
        return strOldDirectory;
    }
    
    /**
     * {@inheritDoc}
     */    
    public void doContentDirectoryTranslation(CloneConfig cloneConfig) throws Exception {         
        // Announcements have no content directory to copy, so there is no path work here.
        return;
    }

    
}
