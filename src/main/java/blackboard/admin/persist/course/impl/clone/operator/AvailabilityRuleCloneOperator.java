package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;

import java.util.HashMap;

/**
 * The implementation of <code>availability Rule cloning operator</code>.
 *
 * @see blackboard.admin.persist.course.impl.clone.CloneOperator
 */

public class AvailabilityRuleCloneOperator extends CloneOperator { 
    /** 
     * Instantiates a new availability rules clone operator.
     *
     * @param persistenceManager instance of <code>BbPersistenceManager</code> to be used 
     * @param appVersion instance of <code>AppVersion</code> to be used
     * @param dbBasedIdMap map of database based oldID-newId mappings
     */
    public AvailabilityRuleCloneOperator(BbPersistenceManager persistenceManager, AppVersion appVersion,
        HashMap dbBasedIdMap) { 
            
        super(persistenceManager, appVersion, dbBasedIdMap);
    }

    /**
     * {@inheritDoc}
     */    
    public void doDatabaseTranslation(CloneConfig cloneConfig) throws Exception {         
        cloneConfig.getCallback();
        long lBeginSegment = System.currentTimeMillis();

        // This operator runs only when the ALL area is included, not a specific area. It also
        // reports no progress segment, even when it does work.
        if (!cloneConfig.isAreaIncluded(CloneConfig.Area.ALL)) {
            return;
        }
        // course_contents_reviewed_cp runs first. avl_rule_cp precedes avl_crit_cp, which precedes
        // the three avl_crit_acl_* procedures. Keep this sequence when adding a procedure.
        executeCloneProcedure("course_contents_reviewed_cp",
            cloneConfig.getMaximumTransactionCount());                
        executeCloneProcedure("avl_rule_cp",
            cloneConfig.getMaximumTransactionCount());                
        executeCloneProcedure("avl_crit_cp",
            cloneConfig.getMaximumTransactionCount());                
        executeCloneProcedure("avl_crit_acl_group_cp",
            cloneConfig.getMaximumTransactionCount());                
        executeCloneProcedure("avl_crit_acl_portal_role_cp",
            cloneConfig.getMaximumTransactionCount());                
        executeCloneProcedure("avl_crit_acl_user_cp",
            cloneConfig.getMaximumTransactionCount());                

        return;
    }
    
    /**
     * {@inheritDoc}
     */    
    public void doEmbeddedDatabaseIdTranslation(CloneConfig cloneConfig) throws Exception { 
        // There is no embedded-ID, directory or file step for availability rules; only the
        // database procedures above apply.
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
