/*
 * Saves, deletes and repositions course content, and records or clears per-user review marks. The
 * two-argument persist opens its own connection in a privileged block, turns off autocommit,
 * writes the content row through ContentDbMap.MAP and then each attached file on the same
 * connection. It commits at the end, or rolls back and wraps any failure. The markReviewed and
 * markUnreviewed overloads funnel into versions that take a connection, passing null for missing
 * dates or connections. The two reposition methods call each other: given a null connection, the
 * connection version starts a transaction whose callback calls it again with a live connection.
 */
package blackboard.persist.content.impl;

import blackboard.base.AppVersion;
import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.content.ContentStatus;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DatabaseTransaction;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.content.ContentFileDbPersister;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.SecurityUtil;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class ContentDbPersisterImpl extends NewBaseDbPersister implements ContentDbPersister
{
    /**
     * Looked up by name in init; stays null if that lookup throws a PersistenceException.
     */
    ContentFileDbPersister _filePersister;
    
    public ContentDbPersisterImpl() {
        this._filePersister = null;
    }
    
    @Override
    public void init(final BbPersistenceManager pm, final AppVersion appVersion) {
        // The create, modify and delete permissions are set before super.init runs; deleteById
        // checks _deletePermission.
        this._createPermission = new PersistPermission("Content", "create");
        this._modifyPermission = new PersistPermission("Content", "modify");
        this._deletePermission = new PersistPermission("Content", "delete");
        super.init(pm, appVersion);
        try {
            this._filePersister = (ContentFileDbPersister)this.getPersister("ContentFileDbPersister");
        }
        catch (PersistenceException pe) {
            this._filePersister = null;
        }
    }
    
    public void persist(final Content target) throws ValidationException, PersistenceException {
        Connection con = null;
        final ConnectionManager cm = this._bbDatabase.getConnectionManager();
        try {
            // The connection is obtained inside doPrivileged so the pool is reached with this
            // code's permissions rather than those of the calling code.
            con = AccessController.doPrivileged((PrivilegedExceptionAction<Connection>)new PrivilegedExceptionAction() {
                @Override
                public Object run() throws ConnectionNotAvailableException {
                    return cm.getConnection();
                }
            });
            // With autocommit off, the content row and all its file rows commit together at the
            // commit below, or none do.
            con.setAutoCommit(false);
            this.persist(target, con);
            con.commit();
        }
        catch (Exception e) {
            // Any failure, including a ValidationException, is rolled back and rethrown as a
            // PersistenceException with the localized content.error.persist message, the original
            // kept as the cause.
            DbUtil.rollbackConnection(con);
            final BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("content");
            throw new PersistenceException(bundle.getString("content.error.persist"), e);
        }
        finally {
            cm.releaseConnection(con);
        }
    }
    
    /**
     * The caller owns the connection: this method neither commits nor releases it, so the outer
     * persist or the caller's transaction decides the outcome.
     */
    public void persist(final Content target, final Connection con) throws ValidationException, PersistenceException {
        // The content row is written before the loop, so the id read inside it is the one for this
        // row; an empty file list writes nothing more.
        super.doPersist(ContentDbMap.MAP, target, con);
        final List fileList = target.getContentFiles();
        for (int i = 0; i < fileList.size(); ++i) {
            final ContentFile file = (ContentFile)fileList.get(i);
            final Id contentId = target.getId();
            // Every file is linked to this content and written on the same connection; the file
            // persister inserts new files and updates those already saved.
            file.setContentId(contentId);
            this._filePersister.persist(file, con);
        }
    }
    
    @Override
    public void markReviewed(final Id contentId, final Id userId, final Calendar reviewDate) throws PersistenceException, ValidationException {
        // Null connection passed through, leaving connection handling to doPersist.
        this.markReviewed(contentId, userId, reviewDate, null);
    }
    
    @Override
    public void markReviewed(final Id contentId, final Id userId, final Calendar reviewDate, final Connection con) throws PersistenceException, ValidationException {
        // One ContentStatus per call, keyed by user and content; reviewDate may be null, as the
        // shorter overloads pass.
        final ContentStatus cntStatus = new ContentStatus();
        cntStatus.setUserId(userId);
        cntStatus.setContentId(contentId);
        cntStatus.setReviewedDate(reviewDate);
        try {
            super.doPersist(ContentStatusDbMap.MAP, cntStatus, con);
        }
        catch (PersistenceException e) {
            // An existing review record for this user and content is not an error.
            if (e.getMessage().toLowerCase().indexOf("course_contents_reviewed_ak1") == -1) {
                throw e;
            }
        }
    }
    
    @Override
    public void markReviewed(final Id contentId, final Id userId) throws PersistenceException, ValidationException {
        this.markReviewed(contentId, userId, null, null);
    }
    
    @Override
    public void markReviewed(final Id contentId, final Id userId, final Connection con) throws PersistenceException, ValidationException {
        this.markReviewed(contentId, userId, null, con);
    }
    
    @Override
    public void markUnreviewed(final Id contentId, final Id userId) throws PersistenceException, ValidationException {
        this.markUnreviewed(contentId, userId, null);
    }
    
    @Override
    public void markUnreviewed(final Id contentId, final Id userId, final Connection con) throws PersistenceException, ValidationException {
        // Deletes only status rows matching both the content id and the user id, so other users'
        // review marks stay in place.
        final SimpleDeleteQuery sdq = new SimpleDeleteQuery(ContentStatusDbMap.MAP);
        sdq.addWhere("ContentId", contentId);
        sdq.addWhere("UserId", userId);
        super.runQuery(sdq, con);
    }
    
    @Override
    public void deleteById(final Id id) throws KeyNotFoundException, PersistenceException {
        this.deleteById(id, null);
    }
    
    @Override
    public void deleteById(final Id id, final Connection con) throws KeyNotFoundException, PersistenceException {
        // The permission check runs before the query is built, so a caller lacking delete rights
        // fails without touching the database; the one-argument overload goes through here too.
        SecurityUtil.checkPermission(this._deletePermission);
        // Deletion runs as a delete procedure built from MAP, with the content id as its only
        // parameter.
        final DeleteProcedureQuery query = new DeleteProcedureQuery(ContentDbMap.MAP);
        query.addParameter("Id", id);
        super.runQuery(query, con);
    }
    
    @Override
    public void reposition(final Id id, final int newPosition) throws KeyNotFoundException, PersistenceException {
        try {
            // Runs the transaction with this code's permissions; performTransaction supplies a
            // connection and calls back into the connection-taking overload with it.
            AccessController.doPrivileged((PrivilegedExceptionAction<Object>)new PrivilegedExceptionAction() {
                @Override
                public Object run() throws KeyNotFoundException, PersistenceException {
                    try {
                        ContentDbPersisterImpl.this._bbDatabase.getConnectionManager().performTransaction((DatabaseTransaction)new DatabaseTransaction("OutcomeDefinitionDbPersisterImpl.reposition") {
                            @Override
                            public void run(final Connection con) throws PersistenceException {
                                ContentDbPersisterImpl.this.reposition(id, newPosition, con);
                            }
                        });
                    }
                    catch (ValidationException e) {
                        // The transaction can raise ValidationException, which this method does
                        // not declare, so it is wrapped.
                        throw new PersistenceException(e);
                    }
                    return null;
                }
            });
        }
        catch (PrivilegedActionException e) {
            // PrivilegedActionException carries the checked exception thrown inside run; it is
            // unwrapped so callers see the original KeyNotFoundException or PersistenceException
            // type, and anything else is wrapped.
            final Throwable rootCause = e.getCause();
            if (rootCause instanceof KeyNotFoundException) {
                throw (KeyNotFoundException)rootCause;
            }
            if (rootCause instanceof PersistenceException) {
                throw (PersistenceException)rootCause;
            }
            throw new PersistenceException(e.getCause());
        }
    }
    
    @Override
    public void reposition(final Id id, final int newPosition, final Connection con) throws KeyNotFoundException, PersistenceException {
        // A null connection sends the call to the transactional overload, which calls back here
        // with a real connection, so the mutual recursion stops after one round.
        if (con == null) {
            this.reposition(id, newPosition);
        }
        else {
            final RepositionContentQuery query = new RepositionContentQuery(id, newPosition);
            this.runQuery(query, con);
        }
    }
    
    /**
     * Calls the reposition_course_contents stored procedure with the content id and its new
     * position. The parameter names registered in the constructor are the same strings
     * marshallParams uses to find each parameter's position, so they must stay in step.
     */
    class RepositionContentQuery extends StoredProcedureQuery
    {
        private static final String CONTENT_ID_PARAMETER = "course_contents_pk1";
        private static final String NEW_POSITION_PARAMETER = "new_position";
        private Id _contentId;
        private int _newPosition;
        
        public RepositionContentQuery(final Id contentId, final int newPosition) {
            super("reposition_course_contents");
            super.addInputParameter("course_contents_pk1");
            super.addInputParameter("new_position");
            this._contentId = contentId;
            this._newPosition = newPosition;
        }
        
        @Override
        protected void marshallParams(final CallableStatement stmt) throws SQLException {
            // getColumnPosition turns each registered parameter name into its index in the call
            // before the id and the integer are bound.
            Bb5Util.setId(stmt, this.getColumnPosition("course_contents_pk1"), this._contentId);
            DbUtil.setInteger(stmt, this.getColumnPosition("new_position"), this._newPosition);
        }
    }
}
