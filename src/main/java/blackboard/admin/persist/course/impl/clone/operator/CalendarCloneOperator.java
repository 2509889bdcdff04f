package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;

import java.util.HashMap;

/**
 * The implementation of <code>calendar cloning operator</code>.
 *
 * @see blackboard.admin.persist.course.impl.clone.CloneOperator
 */

public class CalendarCloneOperator extends CloneOperator { 
    /** 
     * Instantiates a new calendar clone operator.
     *
     * @param persistenceManager instance of <code>BbPersistenceManager</code> to be used 
     * @param appVersion instance of <code>AppVersion</code> to be used
     * @param dbBasedIdMap map of database based oldID-newId mappings
     */
    public CalendarCloneOperator(BbPersistenceManager persistenceManager, AppVersion appVersion, HashMap dbBasedIdMap) { 
        super(persistenceManager, appVersion, dbBasedIdMap);
    }

    /**
     * {@inheritDoc}
     */    
    public void doDatabaseTranslation(CloneConfig cloneConfig) throws Exception {         
        CloneCallback cloneCallback = cloneConfig.getCallback();
        // The timer starts before the area check; the reported duration spans only calendar_cp.
        long lBeginSegment = System.currentTimeMillis();

        // If the calendar area is excluded, the method returns before the callback, so no CALENDAR
        // segment is reported.
        if (!cloneConfig.isAreaIncluded(CloneConfig.Area.CALENDAR)) {
            return;
        }
        executeCloneProcedure("calendar_cp",
            cloneConfig.getMaximumTransactionCount());

        // report segment progress
        doCallbackSegment(CloneCallback.Stage.CALENDAR,
            ConfigurationManager.getGlobalLocaleExceptionMessage("clone.calendar"),
            System.currentTimeMillis() - lBeginSegment);
        return;
    }
    
    /**
     * {@inheritDoc}
     */    
    public void doEmbeddedDatabaseIdTranslation(CloneConfig cloneConfig) throws Exception { 
        // Calendar data needs no embedded-ID or content directory pass; both hooks do nothing.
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
        return;
    }
        
}
