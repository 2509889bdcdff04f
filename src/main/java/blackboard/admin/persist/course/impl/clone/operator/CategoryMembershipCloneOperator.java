package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;

import java.util.HashMap;

/**
 * The implementation of <code>category membership cloning operator</code>.
 *
 * @see blackboard.admin.persist.course.impl.clone.CloneOperator
 */

public class CategoryMembershipCloneOperator extends CloneOperator { 
    /** 
     * Instantiates a new category membership clone operator.
     *
     * @param persistenceManager instance of <code>BbPersistenceManager</code> to be used 
     * @param appVersion instance of <code>AppVersion</code> to be used
     * @param dbBasedIdMap map of database based oldID-newId mappings
     */
    public CategoryMembershipCloneOperator(BbPersistenceManager persistenceManager, AppVersion appVersion,
        HashMap dbBasedIdMap) { 
            
        super(persistenceManager, appVersion, dbBasedIdMap);
    }

    /**
     * {@inheritDoc}
     */    
    public void doDatabaseTranslation(CloneConfig cloneConfig) throws Exception {         
        CloneCallback cloneCallback = cloneConfig.getCallback();
        long lBeginSegment = System.currentTimeMillis();

        // Both category procedures are skipped together, and so is the progress report, when this
        // area is excluded.
        if (!cloneConfig.isAreaIncluded(CloneConfig.Area.CATEGORY_MEMBERSHIP)) {
            return;
        }
        // community_crse_categories_cp runs before gateway_course_categories_cp, and the single
        // CATEGORY_MEMBERSHIP segment reports their combined time.
        executeCloneProcedure("community_crse_categories_cp",
            cloneConfig.getMaximumTransactionCount());
        executeCloneProcedure("gateway_course_categories_cp",
            cloneConfig.getMaximumTransactionCount());

        // report segment progress
        doCallbackSegment(CloneCallback.Stage.CATEGORY_MEMBERSHIP,
            ConfigurationManager.getGlobalLocaleExceptionMessage("clone.categorymembership"),
            System.currentTimeMillis() - lBeginSegment);
        return;
    }
    
    /**
     * {@inheritDoc}
     */    
    public void doEmbeddedDatabaseIdTranslation(CloneConfig cloneConfig) throws Exception { 
        // Category membership has no embedded IDs or files, so the remaining hooks do nothing.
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
