/*
 * Carries out, on the receiving side, the calls that ClientUtility prepares. Each static method
 * takes its string arguments by position, turns XML text back into membership objects through
 * unMarshallObjects, and hands them to a database persister or loader looked up by name. For the
 * membership-based methods, the first parsed membership decides whether the organization or the
 * course implementation handles the whole request. Write results go back as serialized objects,
 * mostly the external ids of the affected memberships, while loads go back as XML produced by
 * ClientUtility.convertToString. The session methods use a snapshot persister chosen by a
 * caller-supplied name.
 */
package blackboard.admin.persist.category.impl.soap.categorymembership;

import blackboard.admin.data.category.CategoryMembership;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.persist.category.CourseCategoryMembershipLoader;
import blackboard.admin.persist.category.CourseCategoryMembershipPersister;
import blackboard.admin.persist.category.OrganizationCategoryMembershipLoader;
import blackboard.admin.persist.category.OrganizationCategoryMembershipPersister;
import blackboard.admin.persist.impl.soap.IServerUtility;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.authority.RuntimeAuthority;
import blackboard.admin.snapshot.persist.Results;
import blackboard.admin.snapshot.persist.SnapshotPersister;
import blackboard.admin.snapshot.persist.impl.RemoteResults;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.util.ObjectSerializer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class ServerUtility implements IServerUtility
{

    /**
     * Attribute key under which the session-bound save attaches the list of external id strings to
     * its Results.
     */
    public static final String ID_LIST = "categorymembership.id.list";
    
	/**
     * Insert a CategoryMembership
     *
     * @param obj
     * @return String.the serialized results from obj
     * @throws PersistenceException
     * @throws ConstraintViolationException 
     * @throws ValidationException
     */
    public static String insert(String obj) throws PersistenceException, ConstraintViolationException, ValidationException
    {
        // An empty parse returns an empty string rather than a serialized list.
        BbList list = unMarshallObjects(obj);
        if (list.isEmpty())
        {
            return "";
        }

        ArrayList aList = new ArrayList(list.size());

        // Only this first element picks the persister. Each later element is cast to the same
        // type, so a list mixing organization and course memberships throws ClassCastException
        // when the other kind is reached, after the earlier ones were already inserted.
        CategoryMembership pObj = (CategoryMembership) list.get(0);
        
        if (pObj instanceof OrganizationCategoryMembership)
        {
            OrganizationCategoryMembershipPersister p = (OrganizationCategoryMembershipPersister) getPersister("OrganizationCategoryMembershipPersister");
            OrganizationCategoryMembership tmp = null;
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                tmp = (OrganizationCategoryMembership) iter.next();
                p.insert(tmp);
                // The id is read after insert returns, and ids are kept in list order.
                aList.add(tmp.getId().toExternalString());
            }
        } else {
            CourseCategoryMembershipPersister p = (CourseCategoryMembershipPersister) getPersister("CourseCategoryMembershipPersister");
            CourseCategoryMembership tmp = null;
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                tmp = (CourseCategoryMembership) iter.next();
                p.insert(tmp);
                aList.add(tmp.getId().toExternalString());
            }
        }
        // Example: two course memberships give a serialized ArrayList of two external id strings,
        // with the first membership's id first.
        return ObjectSerializer.serializeObject(aList);
    }

    /**
     * updates a CategoryMembership
     *
     * @param obj
     * @throws PersistenceException
     * @throws ConstraintViolationException 
     * @throws ValidationException
     */
    public static String update(String obj) throws PersistenceException, ConstraintViolationException, ValidationException
    {
        // Same flow as insert, but each membership goes through update; an empty parse returns "".
        BbList list = unMarshallObjects(obj);
        if (list.isEmpty())
        {
            return "";
        }

        ArrayList aList = new ArrayList(list.size());

        CategoryMembership pObj = (CategoryMembership) list.get(0);
        
        if (pObj instanceof OrganizationCategoryMembership)
        {
            OrganizationCategoryMembershipPersister p = (OrganizationCategoryMembershipPersister) getPersister("OrganizationCategoryMembershipPersister");
            OrganizationCategoryMembership tmp = null;
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                tmp = (OrganizationCategoryMembership) iter.next();
                p.update(tmp);
                aList.add(tmp.getId().toExternalString());
            }
        }
        else
        {
            CourseCategoryMembershipPersister p = (CourseCategoryMembershipPersister) getPersister("CourseCategoryMembershipPersister");
            CourseCategoryMembership tmp = null;
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                tmp = (CourseCategoryMembership) iter.next();
                p.update(tmp);
                aList.add(tmp.getId().toExternalString());
            }
        }
        return ObjectSerializer.serializeObject(aList);        
    }

    /**
     * Saves a CategoryMembership
     *
     * @param obj
     * @throws PersistenceException
     * @throws ConstraintViolationException 
     * @throws ValidationException
     */
    public static String save(String obj) throws PersistenceException, ConstraintViolationException, ValidationException
    {
        // Same flow as insert with save in place of insert; this is the overload that the client's
        // one-argument save reaches.
        BbList list = unMarshallObjects(obj);
        if (list.isEmpty())
        {
            return "";
        }

        CategoryMembership pObj = (CategoryMembership) list.get(0);
        ArrayList aList = new ArrayList(list.size());
    
        if (pObj instanceof OrganizationCategoryMembership)
        {
            OrganizationCategoryMembershipPersister p = (OrganizationCategoryMembershipPersister) getPersister("OrganizationCategoryMembershipPersister");
            OrganizationCategoryMembership tmp = null;
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                tmp = (OrganizationCategoryMembership) iter.next();
                p.save(tmp);
                aList.add(tmp.getId().toExternalString());
            }
        }
        else
        {
            CourseCategoryMembershipPersister p = (CourseCategoryMembershipPersister) getPersister("CourseCategoryMembershipPersister");
            CourseCategoryMembership tmp = null;
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                tmp = (CourseCategoryMembership) iter.next();
                p.save(tmp);
                aList.add(tmp.getId().toExternalString());
            }
        }
        return ObjectSerializer.serializeObject(aList);        
    }

    /**
     * Saves a CategoryMembership
     *
     * @param obj
     * @param session
     * @param strProps
     * @throws PersistenceException
     * @return String.the serialized results from obj
     */
    public static String save(String obj, String session, String strProps) throws PersistenceException
    {
        // strProps is the serialized Authority settings that the client adds as the third
        // argument; it must deserialize to Properties, or the cast throws.
        Properties props = (Properties) ObjectSerializer.deSerializeObject(strProps);
        // The settings go to the parser here, unlike the one-argument unMarshallObjects, which
        // passes null.
        BbList list = unMarshallObjects(props, obj);
        Results results = null;
        
        // An empty list gives a null pObj; null is not an OrganizationCategoryMembership, so the
        // course persister receives the empty list.
        CategoryMembership pObj = list.isEmpty() ? null : (CategoryMembership) list.get(0);
        if (pObj instanceof OrganizationCategoryMembership)
        {
            OrganizationCategoryMembershipPersister p = (OrganizationCategoryMembershipPersister) getPersister("OrganizationCategoryMembershipPersister");
            // The whole list is saved within the given session in one call, and the persister
            // returns a Results instead of ids.
            results = p.save(list, session);
        } else {
            CourseCategoryMembershipPersister p = (CourseCategoryMembershipPersister) getPersister("CourseCategoryMembershipPersister");
            results = p.save(list, session);
        }
        
        CategoryMembership tmp = null;
        // Ids are gathered after the list save, from the same objects that were saved, in list
        // order.
        Iterator iter = list.iterator();
        ArrayList aList = new ArrayList(list.size());
        while (iter.hasNext()) 
        {
            tmp = (CategoryMembership) iter.next();
            aList.add(tmp.getId().toExternalString());
        }
        ((RemoteResults) results).setAttribute(ID_LIST, aList);        
        // The Results, now carrying ID_LIST, is serialized as a whole; a persister returning a
        // Results that is not a RemoteResults would fail the cast before this line.
        return ObjectSerializer.serializeObject(results);
    }

    /**
     * Removes a CategoryMembership
     *
     * @param obj
     * @throws PersistenceException
     * @throws ValidationException
     */
    public static void remove(String obj) throws PersistenceException, ValidationException
    {
        // Parsing works as in removeList, but only the first membership is passed to remove; the
        // client's single remove sends one-element documents.
        BbList list = unMarshallObjects(obj);
        if (list.isEmpty())
        {
            return;
        }

        CategoryMembership pObj = (CategoryMembership) list.get(0);

        if (pObj instanceof OrganizationCategoryMembership)
        {
            OrganizationCategoryMembershipPersister p = (OrganizationCategoryMembershipPersister) getPersister("OrganizationCategoryMembershipPersister");
            p.remove((OrganizationCategoryMembership) pObj);
        }
        else
        {
            CourseCategoryMembershipPersister p = (CourseCategoryMembershipPersister) getPersister("CourseCategoryMembershipPersister");
            p.remove((CourseCategoryMembership) pObj);
        }
    }

    /**
     * Removes a CategoryMembership XML object
     *
     * @param obj
     * @return String.the serialized results from obj
     * @throws PersistenceException
     * @throws ValidationException
     */
    public static String removeList(String obj) throws PersistenceException, ValidationException
    {
        BbList list = unMarshallObjects(obj);
        if (list.isEmpty())
        {
            // Unlike the other write methods, an empty parse here returns null rather than "".
            return null;
        }

        CategoryMembership pObj = (CategoryMembership) list.get(0);
        
        if (pObj instanceof OrganizationCategoryMembership)
        {
            OrganizationCategoryMembershipPersister p = (OrganizationCategoryMembershipPersister) getPersister("OrganizationCategoryMembershipPersister");
            // The persister removes the whole list, and its return value is serialized unchanged
            // for the caller.
            return ObjectSerializer.serializeObject(p.remove(list));
        } 
        else
        {
            CourseCategoryMembershipPersister p = (CourseCategoryMembershipPersister) getPersister("CourseCategoryMembershipPersister");
            return ObjectSerializer.serializeObject(p.remove(list));
        }
    }

    /**
     * Store a new snapshot session that will be used for mark&sweep.
     *
     * @param dataSourceBatchUid dataSourceBatchUid that owns the session
     * @param persisterType type of the persister
     * @return Id of the newly created session
     * @throws PersistenceException 
     */
    public static String createSession(String dataSourceBatchUid, String persisterType) throws PersistenceException
    {
        // persisterType is a database persister name supplied by the client; it must name a
        // SnapshotPersister, or the cast throws ClassCastException. The id that the persister
        // creates is returned.
        SnapshotPersister p = (SnapshotPersister) getPersister(persisterType);
        return p.createSession(dataSourceBatchUid);
    }

    /**
     * Store a specified snapshot session that will be used for mark&sweep.
     *
     * @param dataSourceBatchUid dataSourceBatchUid that owns the session
     * @param persisterType type of the persister
     * @param sessionId of the newly created session
     * @throws PersistenceException 
     */
    public static void createSession(String dataSourceBatchUid, String persisterType, String sessionId) throws PersistenceException
    {
        // Registers the session under the caller's sessionId instead of generating one, so nothing
        // is returned.
        SnapshotPersister p = (SnapshotPersister) getPersister(persisterType);
        p.createSession(dataSourceBatchUid, sessionId);
    }

    /**
     * Closes a snapshot session.
     *
     * @param strSessionId Id of the session to close
     * @param persisterType type of persiter
     * @throws PersistenceException 
     */
    public static void closeSession(String strSessionId, String persisterType) throws PersistenceException
    {
        // Closes the session through the snapshot persister named by persisterType.
        SnapshotPersister p = (SnapshotPersister) getPersister(persisterType);
        p.closeSession(strSessionId);
    }

    /**
     * Load a CategoryMembership object.
     *
     * @param crsBatchUid
     * @param categoryBatchUid
     * @param loaderType
     * @return .the serialized results from obj
     * @throws PersistenceException
     * @throws blackboard.persist.KeyNotFoundException 
     */
    public static String load(String crsBatchUid, String categoryBatchUid, String loaderType) throws PersistenceException, KeyNotFoundException
    {
        CategoryMembership obj = null;

        // Exact string match: only "OrganizationCategoryMembershipLoader" selects the organization
        // loader, and any other name is cast to CourseCategoryMembershipLoader. A null loaderType
        // throws NullPointerException here.
        if (loaderType.equals("OrganizationCategoryMembershipLoader"))
        {
            OrganizationCategoryMembershipLoader l = (OrganizationCategoryMembershipLoader) getLoader(loaderType);
            obj = l.load(crsBatchUid, categoryBatchUid);
        } else {
            CourseCategoryMembershipLoader l = (CourseCategoryMembershipLoader) getLoader(loaderType);
            obj = l.load(crsBatchUid, categoryBatchUid);
        }
        // Returns the loaded membership as the same single-document XML that the client builds for
        // its requests.
        return ClientUtility.convertToString(obj);    
    }

    /**
     * Gets a CategoryMembership object using an XML string.
     *
     * @param template
     * @return String the serialized list of loaded objects
     * @throws PersistenceException 
     */
    public static String loadByTemplate(String template) throws PersistenceException
    {
        // The template arrives as XML and is parsed like any write request; an empty parse returns
        // "".
        BbList list = unMarshallObjects(template);
        if (list.isEmpty())
        {
            return "";
        }

        CategoryMembership pObj = (CategoryMembership) list.get(0);
        
        if (pObj instanceof OrganizationCategoryMembership)
        {
            OrganizationCategoryMembershipLoader oLoader = (OrganizationCategoryMembershipLoader) getLoader("OrganizationCategoryMembershipLoader");
            // The loaded list replaces the parsed one, so only the first template is used.
            list = oLoader.load((OrganizationCategoryMembership) pObj);
        }
        else
        {
            CourseCategoryMembershipLoader cLoader = (CourseCategoryMembershipLoader) getLoader("CourseCategoryMembershipLoader");
            list = cLoader.load((CourseCategoryMembership) pObj);
        }
        // The result comes back inside one enterprise root, with one serialized document per
        // loaded membership.
        return ClientUtility.convertToString(list);
    }
    
    /**
     * Persisters and loaders come from the database persistence manager, while ClientUtility uses
     * the XML persistence manager to build the request text.
     */
    private static Persister getPersister(String persisterType) throws PersistenceException
    {
        return BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister(persisterType);
    }

    private static Loader getLoader(String loaderType) throws PersistenceException
    {
        return BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(loaderType);
    }

    /**
     * Parses without settings; the three-argument save is the only caller here that supplies them.
     */
    public static BbList unMarshallObjects(String src) throws PersistenceException
    {
        return unMarshallObjects(null, src);
    }

    public static BbList unMarshallObjects(Properties props, String src) throws PersistenceException
    {
        try
        {
            // The text is encoded as UTF-8 bytes and run through a RuntimeAuthority with the
            // MANUAL operation; execute runs first, then getObjectList supplies the parsed
            // memberships.
            RuntimeAuthority ra = new RuntimeAuthority(props, new ByteArrayInputStream(src.getBytes("UTF-8")), Authority.Operation.MANUAL);
            ra.execute();
            return ra.getObjectList();
        }
        catch (Exception exc)
        {
            // Any failure, including a null src or a parse error, comes back as a
            // PersistenceException that wraps the cause.
            throw new PersistenceException(exc);
        }
    }
}
