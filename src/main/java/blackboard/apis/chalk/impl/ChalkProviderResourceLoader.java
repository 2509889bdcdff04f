/*
 * Reads provider resource rows and turns each one into a ChalkProviderResource by joining the
 * resource with its provider and title view. The course-scoped lookups also join chalk_install, so
 * a resource matches only when its title is installed in that course. Methods that take a
 * Connection use it and leave it open; the others borrow one from the default BbDatabase and
 * release it in finally. Every row goes through unmarshall, which builds Ids from the integer
 * keys, and unmarshallUID rebuilds the UID from the row when the query selects provider_uid and
 * code.
 */
package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkProvider;
import blackboard.apis.chalk.ChalkProviderResource;
import blackboard.apis.chalk.ChalkResourceUID;
import blackboard.apis.chalk.ChalkTitle;
import blackboard.apis.chalk.ChalkTitleView;
import blackboard.data.ValidationException;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChalkProviderResourceLoader 
{
    /**
     * This query selects no code or provider_uid column, so its rows cannot go through
     * unmarshallUID, and loadByUID reuses the caller's UID instead.
     */
    private static final String LOAD_BY_UID = "SELECT r.pk1, r.title_pk1, r.provider_pk1, r.view_pk1, r.resource_uid, r.url, r.isProtected " +
                                              " FROM chalk_provider_resource r, chalk_provider p, chalk_title_view v " +
                                              " WHERE " +
                                              "    p.provider_uid=? AND v.code=? AND r.resource_uid=? AND " +
                                              "   r.view_pk1=v.pk1 AND r.title_pk1=v.title_pk1 AND " +
                                              "   r.provider_pk1=p.pk1";

    /**
     * Requires an install row that links the course to the resource's title, so a resource whose
     * title is not installed in that course yields no row.
     */
    private static final String LOAD_VALIDATED_RESOURCE = "SELECT r.pk1, r.title_pk1, r.provider_pk1, r.view_pk1, r.resource_uid, r.url, r.isProtected, v.code, p.provider_uid " +
                                                          " FROM chalk_provider_resource r, chalk_provider p, chalk_title_view v, chalk_install s " +
                                                          " WHERE " +
                                                          "    s.course_pk1=? AND " +
                                                          "   s.title_pk1=r.title_pk1 AND " +
                                                          "   p.provider_uid=? AND v.code=? AND r.resource_uid=? AND " +
                                                          "   r.view_pk1=v.pk1 AND r.title_pk1=v.title_pk1 AND " +
                                                          "   r.provider_pk1=p.pk1";

    /**
     * Same as the validated query but with no view code condition, so one provider and resource
     * code can match one row for each view of an installed title.
     */
    private static final String LOAD_BY_GENERALIZED_UID = "SELECT r.pk1, r.title_pk1, r.provider_pk1, r.view_pk1, r.resource_uid, r.url, r.isProtected, v.code, p.provider_uid " +
                                                          " FROM chalk_provider_resource r, chalk_provider p, chalk_title_view v, chalk_install s " +
                                                          " WHERE " +
                                                          "    s.course_pk1=? AND " +
                                                          "   s.title_pk1=r.title_pk1 AND " +
                                                          "   p.provider_uid=? AND r.resource_uid=? AND " +
                                                          "   r.view_pk1=v.pk1 AND r.title_pk1=v.title_pk1 AND " +
                                                          "   r.provider_pk1=p.pk1";

    
    /**
     * Lists every resource of one view by the view's primary key; the provider UID and view code
     * come along so that each row can rebuild its own UID.
     */
    private static final String LOAD_BY_VIEW = "SELECT r.pk1, r.title_pk1, r.provider_pk1, r.view_pk1, r.resource_uid, r.url, r.isProtected, " +
                                                " p.provider_uid, v.code " +
                                                " FROM chalk_provider_resource r, chalk_provider p, chalk_title_view v " +
                                                " WHERE " +
                                                "    v.pk1=? AND " +
                                                "   r.view_pk1=v.pk1 AND " +
                                                "   p.pk1=r.provider_pk1";

	/**
	 * Matches every resource in every view belonging to one title, linked through the view's
	 * title_pk1.
	 */
	private static final String LOAD_BY_TITLE =
	"SELECT r.pk1, r.title_pk1, r.provider_pk1, r.view_pk1, r.resource_uid, r.url, r.isProtected, " +
	" p.provider_uid, v.code " +
	" FROM chalk_provider_resource r, chalk_provider p, chalk_title_view v " +
	" WHERE " +
	" r.view_pk1=v.pk1 AND " +
	"p.pk1=r.provider_pk1 AND " +
	"v.title_pk1=?";

	/**
	 * Hands the rows to the consumer one at a time instead of building a list. The consumer is
	 * called once per row in result order, and not at all when the title has no resources; the
	 * caller's connection stays open.
	 */
	public void loadByTitleId( Id chalkTitleId, ChalkResourceConsumer consumer, Connection connection ) throws PersistenceException
	{
		try
		{
			int titlePk = ((PkId)chalkTitleId).getPk1();

			PreparedStatement loadByTitleStatement = connection.prepareStatement( LOAD_BY_TITLE );
			try
			{
				loadByTitleStatement.setInt(1, titlePk);

				ResultSet results = loadByTitleStatement.executeQuery();

				while (results.next())
				{
					ChalkResourceUID uid = unmarshallUID(results);
					ChalkProviderResource resource = unmarshall( results, uid );
					
					consumer.consume( resource ); 
				}
				results.close();
			}
			finally
			{
				loadByTitleStatement.close();
			}
		}
		catch(SQLException oops)
		{
			throw new PersistenceException(oops);
		}
	}

	/**
	 * Returns the first matching row only. When there is no row it raises KeyNotFoundException
	 * naming the UID and the course's external id, so success never returns null.
	 */
	public ChalkProviderResource loadValidatedResource(Id courseId, ChalkResourceUID uid) throws PersistenceException, KeyNotFoundException
    {
        ChalkProviderResource resource = null;
        BbDatabase db = BbDatabase.getDefaultInstance();
        try
        {
            Connection connection = db.getConnectionManager().getConnection();
            try
            {
                int coursePk = ((PkId)courseId).getPk1();
                String providerUID = uid.getProviderUID();
                String viewCode = uid.getChalkTitleCode();
                String resourceCode = uid.getResourceCode();
                
                PreparedStatement statement = connection.prepareStatement(LOAD_VALIDATED_RESOURCE);
                statement.setInt(1, coursePk);
                statement.setString(2, providerUID);
                statement.setString(3, viewCode);
                statement.setString(4,resourceCode);
                
                ResultSet results = statement.executeQuery();
                if (!results.next())
                {
                    results.close();
                    statement.close();
                    throw new KeyNotFoundException("Resource[" + uid.toString() + "] not found in Course[id=" + courseId.toExternalString() + "]");
                }
                
                // The UID is rebuilt from the row, so the returned resource carries the provider
                // UID and view code as read from the database rather than as passed in.
                uid = unmarshallUID(results);
                resource = unmarshall(results,uid);
                
                results.close();
                statement.close();
            }
            catch(SQLException oops)
            {
                throw new PersistenceException(oops);
            }
            finally
            {
                // Runs whether the lookup succeeds, finds nothing or fails, so the borrowed
                // connection goes back to the manager.
                db.getConnectionManager().releaseConnection(connection);
            }   
        }
        catch(ConnectionNotAvailableException oops)
        {
            throw new PersistenceException(oops);
        }
        return resource;
    }

    

    /**
     * Finds resources by provider and resource code only, across all views of titles installed in
     * the course. For example, a resource code shared by two views of one installed title gives a
     * list of two, each with its own view code in its UID. No match gives an empty list, not an
     * exception.
     */
    public List loadByGeneralizedUID(Id courseId, ChalkResourceUID uid) throws PersistenceException
    {
        List list = new ArrayList();
        BbDatabase db = BbDatabase.getDefaultInstance();
        try
        {
            Connection connection = db.getConnectionManager().getConnection();
            try
            {
                int coursePk = ((PkId)courseId).getPk1();
                String providerUID = uid.getProviderUID();
                String resourceCode = uid.getResourceCode();
                
                PreparedStatement statement = connection.prepareStatement(LOAD_BY_GENERALIZED_UID);
                statement.setInt(1, coursePk);
                statement.setString(2, providerUID);
                statement.setString(3,resourceCode);
                
                ResultSet results = statement.executeQuery();
                while (results.next())
                {
                    // Each element gets the UID of its own row, because the view code differs per
                    // row and was never part of the input.
                    uid = unmarshallUID(results);
                    ChalkProviderResource resource = unmarshall(results,uid);
                    list.add(resource);
                }
                
                results.close();
                statement.close();
            }
            catch(SQLException oops)
            {
                throw new PersistenceException(oops);
            }
            finally
            {
                db.getConnectionManager().releaseConnection(connection);
            }   
        }
        catch(ConnectionNotAvailableException oops)
        {
            throw new PersistenceException(oops);
        }
        return list;
    }
    
    /**
     * The cursor must be on a row whose query selected provider_uid, code and resource_uid; a
     * column missing from the query makes getString throw SQLException.
     */
    private ChalkResourceUID unmarshallUID(ResultSet results) throws SQLException
    {
        String providerUID = results.getString("provider_uid");
        String viewCode = results.getString("code");
        String resourceCode = results.getString("resource_uid");
        
        return new ChalkResourceUID(providerUID,viewCode,resourceCode);
    }

    /**
     * Returns the resources of one view in result order, or an empty list if the view has none;
     * the caller's connection is not closed.
     */
    public List lookupByView(Id viewId, Connection connection)
        throws PersistenceException
    {
        List list = new ArrayList();
        try
        {
            PreparedStatement loadByViewStatement = connection.prepareStatement(LOAD_BY_VIEW);
            try
            {
                loadByViewStatement.setInt(1, ((PkId)viewId).getPk1());

                ResultSet results = loadByViewStatement.executeQuery();

                while (results.next()) 
                {
                    ChalkResourceUID uid = unmarshallUID(results);
                    ChalkProviderResource resource = unmarshall(results, uid);
                    list.add(resource);
                }
                results.close();
            }
            finally
            {
                loadByViewStatement.close();
            }
        } catch (SQLException oops) {
            throw new PersistenceException(oops);
        }

        return list;
    }

    /**
     * Borrows a connection from the default database, delegates to the two-argument loadByUID, and
     * releases the connection in finally even when validation or the lookup fails.
     */
    public ChalkProviderResource loadByUID(ChalkResourceUID uid)
        throws PersistenceException, ValidationException ,KeyNotFoundException
    {
        ChalkProviderResource result = null;
        BbDatabase db = BbDatabase.getDefaultInstance();
        try
        {
            Connection connection = db.getConnectionManager().getConnection();
            try {
                result = loadByUID(uid,connection);
            }
            finally
            {
                db.getConnectionManager().releaseConnection(connection);
            }   
        }
        catch(ConnectionNotAvailableException unavailable)
        {
            throw new PersistenceException(unavailable);
        }    
        return result;
    }

    /**
     * All three parts of the UID must be non-null, and a missing part raises ValidationException
     * before any SQL runs. A match returns the first row, and no match raises
     * KeyNotFoundException.
     */
    public ChalkProviderResource loadByUID(ChalkResourceUID uid,
                                          Connection connection)
        throws PersistenceException,
               ValidationException,
               KeyNotFoundException
    {
        ChalkProviderResource resource = null;

        String providerUID = uid.getProviderUID();
        String titleCode = uid.getChalkTitleCode();
        String resourceCode = uid.getResourceCode();

        if (providerUID == null)
            throw new ValidationException("providerUID must be defined");
        if (titleCode == null)
            throw new ValidationException("chalkTitleCode must be defined");
        if (resourceCode == null)
            throw new ValidationException("resourceCode must be defined.");
            
        try
        {
            PreparedStatement loadByUIDStatement = connection.prepareStatement(LOAD_BY_UID);
            try
            {
                loadByUIDStatement.setString(1, providerUID);
                loadByUIDStatement.setString(2, titleCode);
                loadByUIDStatement.setString(3, resourceCode);

                ResultSet results = loadByUIDStatement.executeQuery();
                            
                if (!results.next())
                    throw new KeyNotFoundException("Resource " + providerUID + ":" + titleCode + ":" + resourceCode + " not found.");

                // The passed UID is stored on the resource as given, because this query returns no
                // code or provider columns to rebuild it from.
                resource = unmarshall(results, uid);
                results.close();
            }
            finally
            {
                loadByUIDStatement.close();
            }
        }
        catch(SQLException oops)
        {
            throw new PersistenceException(oops);
        }

        return resource;
    }

    /**
     * The cursor must already be on a row. pk1, title_pk1, provider_pk1 and view_pk1 become Ids of
     * their own data types through the database persistence manager, while the UID comes from the
     * argument and not from the row.
     */
    private ChalkProviderResource unmarshall(ResultSet results, ChalkResourceUID uid)
        throws SQLException, PersistenceException
    {
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

        int pk = results.getInt("pk1");
        int titleId = results.getInt("title_pk1");
        int providerId = results.getInt("provider_pk1");
        int viewId = results.getInt("view_pk1");
        String resourceCode = results.getString("resource_uid");
        String url = results.getString("url");
        String isProtectedParam = results.getString("isProtected");

        String code = uid.getChalkTitleCode();
        String providerUID = uid.getProviderUID();
        
        Id id = pm.generateId(ChalkProviderResource.DATA_TYPE,pk);
        Id blTitleId = pm.generateId(ChalkTitle.DATA_TYPE, titleId);
        Id blProviderId = pm.generateId(ChalkProvider.DATA_TYPE, providerId);
        Id blViewId = pm.generateId(ChalkTitleView.DATA_TYPE, viewId);

        // Only the exact string "Y" counts as protected; "N", null or a lowercase "y" all give
        // false, which matches the "Y"/"N" values the resource persister writes.
        boolean isProtected = "Y".equals(isProtectedParam);


        ChalkProviderResource resource = new ChalkProviderResource();
        resource.setTitleId(blTitleId);
        resource.setProviderId(blProviderId);
        resource.setTitleViewId(blViewId);
        resource.setChalkResourceUID(uid);
        resource.setId(id);
        resource.setURL(url);
        resource.isProtected(isProtected);

        return resource;
       
    }
}
