package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.persist.BbPersistenceManager;

import java.util.HashMap;

/**
 * The implementation of <code>chat session cloning operator</code>.
 *
 * @see blackboard.admin.persist.course.impl.clone.CloneOperator
 */

public class ChatSessionCloneOperator extends CloneOperator { 
    /** 
     * Instantiates a new chat session clone operator.
     *
     * @param persistenceManager instance of <code>BbPersistenceManager</code> to be used 
     * @param appVersion instance of <code>AppVersion</code> to be used
     * @param dbBasedIdMap map of database based oldID-newId mappings
     */
    public ChatSessionCloneOperator(BbPersistenceManager persistenceManager, AppVersion appVersion,
        HashMap dbBasedIdMap) { 
            
        super(persistenceManager, appVersion, dbBasedIdMap);
    }

    /**
     * {@inheritDoc}
     */    
    public void doDatabaseTranslation(CloneConfig cloneConfig) throws Exception {         
        CloneCallback cloneCallback = cloneConfig.getCallback();
        long lBeginSegment = System.currentTimeMillis();

        // If chat sessions are excluded, neither the course-level nor the group-level session is
        // cloned, and no CHAT_SESSION segment is reported.
        if (!cloneConfig.isAreaIncluded(CloneConfig.Area.CHAT_SESSION)) {
            return;
        }
        executeCloneProcedure("course_collab_session_cp",
            cloneConfig.getMaximumTransactionCount());

        // clone chat sessions at group level
        if (cloneConfig.isAreaIncluded(CloneConfig.Area.GROUP)) {
            // Group sessions need GROUP as well, since only groups cloned by that area exist in
            // the target.
            executeCloneProcedure("group_collab_session_cp",
                cloneConfig.getMaximumTransactionCount());
        }

        // report segment progress
        doCallbackSegment(CloneCallback.Stage.CHAT_SESSION,
            ConfigurationManager.getGlobalLocaleExceptionMessage("clone.chat.session"),
            System.currentTimeMillis() - lBeginSegment);

        return;
    }
    
    /**
     * {@inheritDoc}
     */    
    public void doEmbeddedDatabaseIdTranslation(CloneConfig cloneConfig) throws Exception { 
        // Chat sessions have no embedded IDs or directories, so these hooks do nothing.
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
