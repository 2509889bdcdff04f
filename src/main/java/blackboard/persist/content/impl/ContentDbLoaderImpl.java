package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.content.Aggregate;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.ContentFileDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.FilteredDbObjectMap;
import blackboard.persist.navigation.impl.CourseTocDbMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Class used for <CODE>Content</CODE> data value object loading.
 */
public class ContentDbLoaderImpl extends NewBaseDbLoader implements ContentDbLoader
{
  // delegate
  private ContentFileDbLoader _fileLoader = null;

  ////////////////////////////////////////////////////////////////////////
  // methods to load Content
  ////////////////////////////////////////////////////////////////////////

  /**
   * Loads a <code>Content</code> object using the specified id.
   * <br><b>N.B.:</b> Use this variant to load without a Connection
   *
   * @param id  The id of the <code>Content</code> object
   * @return The <code>Content</code> object
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Content loadById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * Loads a <code>Content</code> object using the specified id.
   * <br><b>N.B.:</b> Use this variant to load with a Connection
   *
   * @param id  The id of the <code>Content</code> object
   * @param con A connection
   * @return The <code>Content</code> object
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Content loadById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    /*
    *  default to light load
    */
    return loadById(id, con, false, false);
  }

  /**
   * Loads a <code>Content</code> object using the specified id, deep load
   * flag, and heavy load flag.
   * <p>
   * If <code>bDeep</code> is true the exact hierarchy of the resulting
   * <code>Content</code> object will be reflected in returned result.  If
   * <code>bDeep</code> is false, only the specified <code>Content</code>
   * object, and no children will be returned.
   * <p>
   * If <code>bHeavy</code> is true the resulting objects will contain all
   * <code>ContentFile</code> meta-data.
   * <p>
   * <b>N.B.:</b> Use this variant to load with a Connection
   * </p>
   * @param id - The id of the <code>Content</code> object
   * @param con - A database Connection object
   * @param bDeep - <code>true</code> to load heirarchy; <code>false</code>
   *      otherwise
   * @param bHeavy - <code>true</code> to load Content Files; <code>false</code>
   *      otherwise
   * @return The <code>Content</code> object
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Content loadById(Id id, Connection con, boolean bDeep, boolean bHeavy)
      throws KeyNotFoundException, PersistenceException
  {
    Content obj = null;
    /*
    *  load the Content object
    */
    if (! bDeep)
    {
      /*
      *  Load the content object with all of the required fields
      */
      SimpleSelectQuery query = new SimpleSelectQuery(ContentDbMap.MAP);
      // Only the item itself is selected. A heavy load then fetches its files separately and adds
      // each one directly.
      query.addWhere("Id", id);

      //get the content object
      obj = (Content) super.loadObject(query, con);

      //check to see if they want the heavy load
      if (bHeavy)
      {
        //associate the files
        ContentFileDbLoader loader = getFileLoader();
        BbList list = loader.loadByContentId(id, con);

        for (int i=0; i<list.size(); i++)
          obj.addContentFile((ContentFile)list.get(i));
      }
    }
    else
    {
      //get all content objects and build the tree structure
      BbList list = loadListById(id, con, bHeavy);
      // The item comes back as root, with descendants attached in position order under each
      // parent.
      obj = this.buildTree(list);
    }
    return obj;
  }

  /**
   * Loads a list of <code>Content</code> object that nested below the
   * specified id.
   * <br><b>N.B.:</b> Use this variant to load without a Connection
   *
   * @param id  The id of the <code>Content</code> object
   * @return The <code>Content</code> object's descendants
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadListById(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadListById(id, null);
  }

  /**
   * Loads a list of <code>Content</code> object that nested below the
   * specified id.
   * <br><b>N.B.:</b> Use this variant to load with a Connection
   *
   * @param id  The id of the <code>Content</code> object
   * @param con A connection
   * @return A list of the <code>Content</code> object's descendants
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadListById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return loadListById(id, con, false);
  }

  /**
   * Loads a list of <code>Content</code> objects nested beneath the
   * the specified id.  The <code>bHeavy</code> flag indicates whether or not
   * to load additional attached <code>ContentFiles</code> meta-data.
   *
   * @param id - A unique identifier to load
   * @param con - Database Connection object
   * @param bHeavy - <code>true</code> to load <code>ContentFile</code> objects
   * @return The item followed by its descendants, ordered by distance and position
   * @throws KeyNotFoundException - Thrown if a foreign key (associated object)
   *      could not be found
   * @throws PersistenceException - Thrown if any other generic persistence
   *      exception occurs.
   */
  public BbList loadListById(Id id, Connection con, boolean bHeavy)
      throws KeyNotFoundException, PersistenceException
  {
    // Rows sort by distance, then position. Example: item X at 0, its children at 1 in position
    // order, grandchildren at 2. Grandchildren of different parents are interleaved by position,
    // but each parent still receives its own children in ascending position.
    LoadDescendantQuery query = new LoadDescendantQuery(id);
    BbList list = (BbList) super.loadList(query, con);
    BbList files = null;

    if (bHeavy)
    {
      ContentFileDbLoader loader = getFileLoader();
      // Files are fetched in one call keyed on the top id and matched to items by content id.
      // Files whose content is not in the list are ignored.
      files = loader.loadByContentId(id, con, true, true);
      attachFiles(list, files);
    }
    return list;
  }

  /**
   * Loads a <code>Content</code> object that maps to the specified course_toc
   * id.
   * <br><b>N.B.:</b> Use this variant to load without a Connection
   *
   * @param tocId The id of the course_toc entry
   * @return The <code>Content</code> object if it exists
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Content loadByTocId(Id tocId) throws KeyNotFoundException, PersistenceException
  {
    return loadByTocId(tocId, null);
  }

  /**
   * Loads a <code>Content</code> object that maps to the specified course_toc
   * id.
   * <br><b>N.B.:</b> Use this variant to load with a Connection
   *
   * @param tocId The id of the course_toc entry
   * @param con The <code>Connection</code> to reuse
   * @return The <code>Content</code> object if it exists
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Content loadByTocId(Id tocId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    return loadByTocId(tocId, con, false);
  }

  /**
   * Loads a <code>Content</code> object that maps to the specified course_toc
   * id.  If deep is true this object is loaded into the <code>Content</code>
   * hierarchy.
   * <br><b>N.B.:</b> Use this variant to load with a Connection
   *
   * @param tocId The id of the course_toc entry
   * @param con The <code>Connection</code> to reuse
   * @param bDeep Specifies whether to load the <code>Content</code> hierarchy
   * @return The <code>Content</code> object if it exists
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Content loadByTocId(Id tocId, Connection con, boolean bDeep) throws KeyNotFoundException, PersistenceException
  {
    LoadByTocIdQuery query = new LoadByTocIdQuery(tocId, bDeep);
    BbList list = (BbList) super.loadList(query, con);
    // The first row is the linked item at distance 0, so buildTree returns it, with descendants
    // attached only when bDeep is true.
    return buildTree(list);
  }

  /**
   * Loads a the list of <code>Content</code> objects that represent the
   * path to the <code>Content</code> specified by the given <code>Id</code>,
   * root first.
   * <br><b>N.B.:</b> Use this variant to load without a Connection
   *
   * @param id The id of the <code>Content</code> object
   * @return The <code>Content</code> object's ancestors
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadContentPath(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadContentPath(id, null);
  }

  /**
   * Loads a the list of <code>Content</code> objects that represent the
   * path to the <code>Content</code> specified by the given <code>Id</code>,
   * root first.
   * <br><b>N.B.:</b> Use this variant to load with a Connection
   *
   * @param id The id of the <code>Content</code> object
   * @return The <code>Content</code> object's ancestors
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadContentPath(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    LoadAncestorQuery query = new LoadAncestorQuery(id, true);
    return (BbList) super.loadList(query, con);
  }

  /**
   * Loads the path for the given <code>Content</code> that is
   * specified by contentId along with the status information for every item
   * in the path for the specified user.
   * @param contentId The <code>Id</code> of the <code>Content</code>
   *                  of interest.
   * @param userId The <code>Id</code> of the user
   * @param con The <code>Connection</code> to use when loading
   * @return List containing <code>Content</code> ancestors and the user's
   *         <code>ContentStatus</code> for each, sorted ancestor first
   * @throws PersistenceException If an error occurred while loading
   */
  public List loadPathAndStatus(Id contentId, Id userId, Connection con) throws PersistenceException
  {
    LoadAncestorAndStatusQuery query =
        new LoadAncestorAndStatusQuery(contentId, userId);
    return super.loadList(query, con);
  }

  /**
   * Loads the children of a specified content piece.
   * <br><b>N.B.:</b> Use this variant to load without a Connection
   *
   * @param id The id of the <code>Content</code> object
   * @return The children of the <code>Content</code> object
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadChildren(Id id)
      throws KeyNotFoundException, PersistenceException
  {
    return loadChildren(id, null);
  }

  /**
   * Loads the children of a specified content piece.
   * <br><b>N.B.:</b> Use this variant to load with a Connection
   *
   * @param id The id of the <code>Content</code> object
   * @param con A connection
   * @return The children of the <code>Content</code> object
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadChildren(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    return (BbList) loadChildren(id, false, con);
  }

  /**
   *  Loads the children of a parent with the option of "heavy" loading.  "Heavy"
   *  loading will load any attached ContentFile objects.
   *
   * @param id The id of the <code>Content</code> object
   * @param heavy If true, then the <code>ContentFile</code> mappings will be
   * 							attached to the results.
   * @param con A connection
   * @return The children of the <code>Content</code> object
   * @throws PersistenceException
   */
  public List loadChildren(Id id, boolean heavy, Connection con)
      throws PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ContentDbMap.MAP);
    query.addWhere("ParentId", id);
    query.addOrderBy("Position");
    List list = super.loadList(query, con);

    if (heavy)
    {
      //associate the files
      List files = getFileLoader().loadByContentFolderId(id, con);
      // Files are fetched by the parent folder id and then attached to each child by content id.
      attachFiles(list, files);
    }
    return list;
  }

  /**
   * Loads all reviewable <code>Content</code> objects of the given course.
   * <br><b>N.B.:</b> Use this variant to load without a Connection
   *
   * @param id The <code>Id</code> of the course
   * @return List of the reviewable <code>Content</code> items sorted by title
   * @throws PersistenceException
   */
  public List loadReviewableByCourseId(Id id) throws PersistenceException
  {
    return loadReviewableByCourseId(id, null);
  }

  /**
   * Loads all reviewable <code>Content</code> objects of the given course.
   * <br><b>N.B.:</b> Use this variant to load with a Connection
   *
   * @param id The <code>Id</code> of the course
   * @param con A <code>Connection</code> to use
   * @return List of the reviewable <code>Content</code> items sorted by title
   * @throws PersistenceException
   */
  public List loadReviewableByCourseId(Id id, Connection con) throws PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ContentDbMap.BASE_MAP);
    query.addWhere("CourseId", id);
    query.addWhere("IsReviewable", Boolean.TRUE);
    query.addOrderBy("Title");
    return super.loadList(query, con);
  }

  /**
   * Loads all children of a given <code>Content</code> object which are
   * available to the given user, together with the user's review status.
   *
   * The resulting <code>List</code> is sorted according to the Position column's value
   *
   * @param parentId The <code>Id</code> of the parent
   * @param userId The <code>Id</code> of the user
   * @param bHeavy - <code>true</code> to load <code>ContentFile</code> objects
   * @param con - A database Connection object
   * @return List containing the children of the given parent
   * @throws KeyNotFoundException - Thrown if a foreign key (associated object)
   *      could not be found
   * @throws PersistenceException - Thrown if any other generic persistence
   *      exception occurs.
   */
  public List loadAvailableChildren(Id parentId, Id userId, boolean bHeavy, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SelectQuery query= new LoadAvailableChildrenQuery(parentId, userId);
    List list = super.loadList(query, con);
    if (bHeavy)
    {
      ContentFileDbLoader loader = getFileLoader();
      // Files are looked up from the parent id and matched by content id. Only files belonging to
      // a returned child are attached.
      List files = loader.loadByContentId(parentId, con, true, true);
      attachFiles(list, files);
    }
    return list;
  }

  /**
   * Loads the Map View list based on the given user and course
   * @param userId The <code>Id</code> of the user for whom to load
   *               <code>ContentStatus</code> data.
   * @param courseId The <code>Id</code> of the course of interest.
   * @param con A <code>Connection</code>
   * @return A list of the Map View data formatted as a tree.
   * @throws PersistenceException
   */
  public List loadMapView(Id userId, Id courseId, Connection con) throws PersistenceException
  {
    SelectQuery query = new LoadMapViewQuery(userId, courseId);
    List rawList = super.loadList(query, con);
    List rootList = buildTrees(rawList);
    return rootList;
  }


  /**
   * Loads the <code>Content</code> linked from the course_toc entry with the
   * given label in the given course.
   * <br><b>N.B.:</b> Use this variant to load with a Connection.
   *
   * @param strTitle The label of the course_toc entry.
   * @param courseId The course of the course_toc entry.
   * @param con The Connection
   * @param bDeep boolean indicating whether we should load the entire hierarchy
   * @return The <code>Content</code> object.
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Content loadByTocTitleAndCourseId(String strTitle, Id courseId, Connection con, boolean bDeep)
      throws KeyNotFoundException, PersistenceException
  {
    LoadByTocTitleAndCourseIdQuery query = new LoadByTocTitleAndCourseIdQuery(strTitle, courseId, bDeep);
    BbList list = (BbList) super.loadList(query, con);
    return buildTree(list);
  }

  /**
   * Loads all of the valid available modified content after the specified date
   * for the given user.
   *  <br><b>N.B.:</b> Use this variant to load with a Connection.
   *
   * @param userId - The <code>Id</code> of the user
   * @param dateCheck - Only content modified after this date is returned
   * @return - A list of content objects that match this criteria
   * @throws PersistenceException
   */
  public List loadModifiedSince(Id userId, Calendar dateCheck, Connection con)
      throws PersistenceException
  {
    LoadModifiedSinceQuery query = new LoadModifiedSinceQuery(userId, dateCheck);
    return super.loadList(query, con);
  }

  ////////////////////////////////////////////////////////////////////////
  // private helper methods
  ////////////////////////////////////////////////////////////////////////

  /**
   * Loads the file loader, if necessary
   */
  private ContentFileDbLoader getFileLoader()
      throws PersistenceException
  {
    // The file loader is looked up on first use and reused by later calls on this instance.
    if (_fileLoader == null)
      _fileLoader = (ContentFileDbLoader)getLoader("ContentFileDbLoader");

    return _fileLoader;
  }

  /**
   * Iterates through the files and sets the files for the corresponding
   * <CODE>Content</CODE> object.
   *
   * @params list The <CODE>Content</CODE> list to attach the files to.
   * @params files The Files to attach to the <CODE>Content</CODE> objects.
   */
  private void attachFiles(List list, List files)
  {
    // A null or empty content list or file list leaves every item unchanged.
    if (list == null || list.size() == 0 || files == null || files.size() == 0)
      return;

    int i = 0;
    Content content = null;
    HashMap contentMap = new HashMap();

    for (i=0; i<list.size(); i++)
    {
      content = (Content) list.get(i);
      // If the list holds the same id twice, the later object replaces the earlier one and only it
      // receives files.
      contentMap.put( content.getId(), content);
    }

    ContentFile file = null;
    for (i=0; i<files.size(); i++)
    {
      file = (ContentFile) files.get(i);
      content = (Content) contentMap.get(file.getContentId());
      if (content != null)
        content.addContentFile(file);
    }
  }

  /**
   * Build an hierarchy out of an ordered list of <CODE>Content</CODE> objects.
   * <p>
   * <b>Notes:</b>  This method assumes the list contains an ordered list of
   *  <CODE>Content</CODE> objects.  **/
  private Content buildTree(BbList list)
  {
    // No rows gives null, so the loaders that build a tree return null rather than throwing when
    // nothing matches.
    if (list == null || list.size() == 0)
      return null;

    Content content = null;
    Aggregate parent = null;
    HashMap parentMap = new HashMap();

    //grab the root object, never bumped from this point
    Content root = (Content) list.get(0);
    // The first row becomes the root, so callers must sort the requested item first at distance 0.
    // Every query feeding this method ends in "ORDER BY distance, position_1" for that reason.
    parentMap.put(root.getId(), root);

    //insert descendants into the tree
    for (int i=1; i<list.size(); i++)
    {
      content = (Content) list.get(i);
      // A parent must already be in the map, so it has to appear earlier in the list. A row whose
      // parent is absent is not attached, but it is still mapped, so its own descendants hang
      // under it and are unreachable from the root. Example: A(0), B(1, parent A), C(2, parent B)
      // gives A→B→C; without B, C is mapped but attached to nothing.
      parent = (Aggregate) parentMap.get(content.getParentId());
      if (parent != null)
        parent.addContent(content);
      parentMap.put(content.getId(), content);
    }
    return root;
  }

  /**
   * Build an array of <CODE>Content</CODE> hierarchies out of an ordered list
   * of <CODE>Content</CODE> objects.
   * <p>
   * <b>Notes:</b>  This method assumes the list contains an ordered list of
   *  <CODE>Content</CODE> objects.  **/
  private List buildTrees(List list)
  {
    // Null or empty input yields an empty list, never null.
    List rootList = new ArrayList();

    if (list == null || list.size() == 0)
      return rootList;

    Content current;
    Aggregate parent = null;
    HashMap parentMap = new HashMap();

    for (int i = 0; i < list.size(); i++)
    {
      // An item counts as a root only when its parent id is UNSET_ID. An item whose parent is set
      // but missing from the list is neither a root nor attached.
      current = (Content) list.get(i);
      // If the Parent is unset, this is a Root entry
      if (current.getParentId() == Id.UNSET_ID)
        rootList.add(current);

      // Attach to an already mapped parent, then map the current item as a possible parent for later items
      if (parentMap.get(current.getParentId()) instanceof Aggregate)
      {
        parent = (Aggregate)parentMap.get(current.getParentId());
        if (parent != null)
          parent.addContent(current);
      }
      parentMap.put(current.getId(), current);
    }
    return rootList;
  }

  ////////////////////////////////////////////////////////////////////////
  // Query related methods
  ////////////////////////////////////////////////////////////////////////

  /*
   *  Loads a given Content object and its descendants
   */
  private class LoadDescendantQuery extends UnmarshallSelectQuery
  {
    Id _id = Id.UNSET_ID;

    public LoadDescendantQuery(Id id)
    {
      _id = id;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(ContentDbMap.MAP,"cc");
      return um;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      //
      //  SQL to load the descendants
      //
      sql.append("SELECT ");
      sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
      //  distance is returned by the query to enable us to do the SQL order by
      sql.append(", xcc.distance, cc.position position_1");

      sql.append(" FROM ");
      sql.append(ContentDbMap.MAP.getTableName());
      sql.append(" cc,");

      sql.append("      ");
      sql.append(ContentDbMap.MAP.getTableName());
      sql.append(" cc2,");

      sql.append("      x_course_contents xcc ");
      sql.append(" WHERE cc2.pk1 = ?");
      sql.append("       AND xcc.ancestor_pk1 = cc2.pk1");
      sql.append("       AND xcc.descendant_pk1 = cc.pk1");

      //  add support to load the ancestor
      sql.append(" ");
      // In a UNION the result columns take their names from the first SELECT. That is why the
      // first branch aliases cc.position as position_1 and the ORDER BY uses the alias. This
      // branch needs no aliases but must match the first in column count and type.
      sql.append("UNION ALL");
      sql.append(" ");

      sql.append("SELECT ");
      sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
      //  distance is returned by the query to enable us to do the SQL order by
      sql.append(", 0, cc.position");

      sql.append(" FROM ");
      sql.append(ContentDbMap.MAP.getTableName());
      sql.append(" cc");

      sql.append(" WHERE cc.pk1 = ?");

      //  the resulting list must be ordered by distance for processing to work
      sql.append(" ORDER BY distance, position_1");

      // The check runs before the statement is prepared or any id is bound.
      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Both placeholders take the same id: the ancestor key in the closure branch and the item's
      // own key in the second branch.
      Bb5Util.setId(stmt, 1, _id);
      Bb5Util.setId(stmt, 2, _id);
      return stmt;
    }
  };

  /**
   *  Load the ancestors of a content item
   */
  private class LoadAncestorQuery extends UnmarshallSelectQuery
  {
    Id _id = Id.UNSET_ID;
    boolean _bRootFirstOrder = true;

    /**
     * Defaults to root first, the same order loadContentPath asks for explicitly.
     */
    public LoadAncestorQuery(Id id)
    {
      this(id, true);
    }

    public LoadAncestorQuery(Id id, boolean bRootFirstOrder)
    {
      _id = id;
      _bRootFirstOrder = bRootFirstOrder;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(ContentDbMap.MAP,"cc");
      return um;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      //
      //  SQL to load back the ancestors
      //
      sql.append("SELECT ");
      sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
      //  distance is returned by the query to enable us to do the SQL order by
      sql.append(", xcc.distance dist");

      sql.append(" FROM ");
      sql.append(ContentDbMap.MAP.getTableName());
      sql.append(" cc,");

      sql.append("      x_course_contents xcc");

      // Ancestors come from closure rows where the item is the descendant, plus the item itself at
      // 0. Example: for an item whose root is at distance 3, root-first order gives 3, 2, 1, 0;
      // the other order starts with the item.
      sql.append(" WHERE xcc.descendant_pk1 = ? ");
      sql.append("       AND xcc.ancestor_pk1 = cc.pk1");


      //  add support to load the item itself
      sql.append(" ");
      sql.append("UNION ALL");
      sql.append(" ");

      sql.append("SELECT ");
      sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
      //  distance is returned by the query to enable us to do the SQL order by
      sql.append(", 0 dist");

      sql.append(" FROM ");
      sql.append(ContentDbMap.MAP.getTableName());
      sql.append(" cc");
      sql.append(" WHERE cc.pk1 = ?");

      sql.append(" ORDER BY dist");

      //  largest distance first puts the root at the head of the list
      if (_bRootFirstOrder)
        sql.append(" DESC");
      else
        sql.append(" ASC");

      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _id);
      Bb5Util.setId(stmt, 2, _id);
      return stmt;
    }
  };


  /**
   * Loads one parent's children that pass the server-side availability check for the user, in
   * position order. Each child carries the user's review row, nested as ContentStatus.
   */
  private class LoadAvailableChildrenQuery extends UnmarshallSelectQuery
  {
    Id _parentId;
    Id _userId;
    FilteredDbObjectMap _statusMap;
    String[] _statusFields = {"ReviewedDate", "ContentId", "UserId"};

    /**
     * This creates the query that is used for loading available children.
     * Availability is checked on the server by the content_is_available
     * function, so the Oracle and MSSQL variants use separate SQL statements.
     *
     * @param parentId The parent content id.
     * @param userId The user id.
     */
    public LoadAvailableChildrenQuery(Id parentId, Id userId)
    {
      _parentId = parentId;
      _userId = userId;
      _statusMap = new FilteredDbObjectMap(ContentStatusDbMap.MAP, _statusFields);
      _statusMap.setMarshallPrimaryKeys(false);
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(ContentDbMap.MAP,"cc");
      um.addNestedMapping("ContentStatus", _statusMap, "ccr");
      return um;
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      if (_bbDatabase.isOracle())
      {
        sql.append("SELECT ");

        sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
        sql.append(", \n");
        sql.append(_statusMap.getSelectColumnListSql("ccr"));
        sql.append(" FROM course_contents cc, course_contents_reviewed ccr" + " \n");
        // The (+) marks are Oracle's outer-join syntax. The user filter sits on the joined side,
        // so it limits which review row matches instead of removing children that have none.
        sql.append(" WHERE ccr.course_contents_pk1(+) = cc.pk1 and ccr.users_pk1(+) = ? and \n");
        sql.append(" cc.parent_pk1 = ? and ");
        sql.append(" content_is_available( cc.PK1, ?, cc.available_ind, cc.start_date, cc.end_date, SYSDATE )");
        sql.append(" = 'Y' and cc.available_ind = 'Y' \n");
        sql.append(" ORDER BY cc.position ");
      }
      else
      {
        sql.append("SELECT ");

        sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
        sql.append(", \n");
        sql.append(_statusMap.getSelectColumnListSql("ccr"));
        sql.append(" FROM course_contents cc LEFT JOIN course_contents_reviewed ccr ON \n");
        // The user condition must stay in the ON clause. In WHERE it would turn the LEFT JOIN into
        // an inner join and drop every child the user has never reviewed.
        sql.append(" ccr.course_contents_pk1 = cc.pk1 and ccr.users_pk1 = ? \n");
        sql.append(" WHERE \n");
        sql.append(" cc.parent_pk1 = ? and \n");
        // {fn now()} is the JDBC escape for the current timestamp. Here the function is called
        // through the dbo schema on SQL Server and unqualified on MySQL; on Oracle it is
        // unqualified and uses SYSDATE.
        sql.append(_bbDatabase.isMySql() ? " " : " dbo.");
        sql.append("content_is_available( cc.PK1, ?, cc.available_ind, cc.start_date, cc.end_date, {fn now()} )\n");

        sql.append(" = 'Y' and cc.available_ind = 'Y' \n");
        sql.append(" ORDER BY cc.position\n");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Bind order follows placeholder order in both dialects: user for the review join, parent,
      // then user again for content_is_available.
      Bb5Util.setId(stmt, 1, _userId);
      Bb5Util.setId(stmt, 2, _parentId);
      Bb5Util.setId(stmt, 3, _userId);
      return stmt;
    }
  }

  /**
   * Builds the course map. It returns content linked from the course's table of contents, plus
   * descendants of content linked by CONTENT_LINK entries, each with this user's availability
   * result and review date.
   */
  private class LoadMapViewQuery extends UnmarshallSelectQuery
  {
    DbBbObjectMap _contentMap;
    DbBbObjectMap _statusMap;
    String[] _contentFields = {"Id", "Title", "Position", "ParentId",
                               "IsReviewable", "IsSequential", "ContentHandler"};
    String[] _statusFields = {"PassesRule", "ReviewedDate"};
    Id _userId;
    Id _courseId;

    LoadMapViewQuery(Id userId, Id courseId)
    {
      _contentMap =
          new FilteredDbObjectMap(ContentDbMap.BASE_MAP, _contentFields);
      _statusMap =
          new FilteredDbObjectMap(ContentStatusDbMap.MAP, _statusFields);
      _userId = userId;
      _courseId = courseId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(_contentMap, "");
      um.addNestedMapping("ContentStatus", _statusMap, "");
      return um;

    }

    protected Statement prepareStatement(Connection con)
        throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();

      if (_bbDatabase.isOracle())
      {
        sql.append("select cc.pk1, cc.TITLE, cc.PARENT_PK1, cc.CNTHNDLR_HANDLE, cc.POSITION, cc.SEQUENTIAL_IND, cc.REVIEWABLE_IND, ");
        sql.append("    content_is_available( cc.PK1, ?, cc.available_ind, cc.start_date, cc.end_date, SYSDATE ) PassesRule, ");
        sql.append("    ccr.REVIEW_DATE, xcc.distance ");
        sql.append("  from COURSE_CONTENTS cc, COURSE_CONTENTS_REVIEWED ccr, ");
        sql.append(  "    COURSE_TOC ct, X_COURSE_CONTENTS xcc ");
        sql.append("  where cc.PK1 = ccr.COURSE_CONTENTS_PK1(+) and ccr.USERS_PK1(+)=?  ");
        sql.append(  "  and ct.COURSE_CONTENTS_PK1 = xcc.ANCESTOR_PK1 ");
        sql.append(  "     and xcc.DESCENDANT_PK1 = cc.PK1 and ct.PK1 in ");
        sql.append(  " (select pk1 from COURSE_TOC where CRSMAIN_PK1 = ? and TARGET_TYPE = 'CONTENT_LINK' )");
        // UNION rather than UNION ALL, so a row produced identically by both branches appears
        // once.
        sql.append("union \n");
        // Linked items themselves get distance 0, their table-of-contents position rather than
        // their folder position, a fixed 'Y' PassesRule and a null review date. The cast gives the
        // null a date type so the column types of both branches line up.
        sql.append("select cc.pk1, cc.TITLE, cc.PARENT_PK1, cc.CNTHNDLR_HANDLE, ct.POSITION, cc.SEQUENTIAL_IND, cc.REVIEWABLE_IND, 'Y' PassesRule, cast (null as date) REVIEW_DATE, 0 distance \n");
        sql.append("  from COURSE_CONTENTS cc, COURSE_TOC ct \n");
        sql.append("  where cc.PK1 = ct.COURSE_CONTENTS_PK1 and ct.CRSMAIN_PK1 = ? \n");
        // Sorting by distance puts every parent before its children, which buildTrees needs to
        // attach items.
        sql.append("order by distance, POSITION");
      }
      else if (_bbDatabase.isMySql())
      {
        sql.append("select cc.pk1, cc.TITLE, cc.PARENT_PK1, cc.CNTHNDLR_HANDLE, cc.POSITION, cc.SEQUENTIAL_IND, cc.REVIEWABLE_IND, ");
        sql.append("    content_is_available( cc.PK1, ?, cc.available_ind, cc.start_date, cc.end_date, {fn now()} ) PassesRule, ");
        sql.append("    ccr.REVIEW_DATE \n");
        sql.append("  from course_contents cc LEFT JOIN course_contents_reviewed ccr \n");
        sql.append("    on ccr.COURSE_CONTENTS_PK1 = cc.PK1 and ccr.USERS_PK1 = ?, \n");
        sql.append("    course_toc ct, x_course_contents xcc \n");
        sql.append("  where ct.COURSE_CONTENTS_PK1 = xcc.ANCESTOR_PK1 \n");
        sql.append("     and xcc.DESCENDANT_PK1 = cc.PK1 and ct.PK1 in \n");
        sql.append(" (select pk1 from course_toc where CRSMAIN_PK1 = ? and TARGET_TYPE = 'CONTENT_LINK' )\n");
        sql.append("union \n");
        sql.append("select cc.pk1, cc.TITLE, cc.PARENT_PK1, cc.CNTHNDLR_HANDLE, ct.POSITION, cc.SEQUENTIAL_IND, cc.REVIEWABLE_IND, 'Y', null \n");
        sql.append("  from course_contents cc, course_toc ct \n");
        sql.append("  where cc.PK1 = ct.COURSE_CONTENTS_PK1 and ct.CRSMAIN_PK1 = ? \n");
        sql.append("order by PARENT_PK1, POSITION");
      }
      else
      {
        sql.append("select cc.pk1, cc.TITLE, cc.PARENT_PK1, cc.CNTHNDLR_HANDLE, cc.POSITION, cc.SEQUENTIAL_IND, cc.REVIEWABLE_IND, ");
        sql.append("    dbo.content_is_available( cc.PK1, ?, cc.available_ind, cc.start_date, cc.end_date, {fn now()} ) PassesRule, ");
        sql.append("    ccr.REVIEW_DATE \n");
        sql.append("  from COURSE_CONTENTS cc LEFT JOIN COURSE_CONTENTS_REVIEWED ccr \n");
        sql.append("    on ccr.COURSE_CONTENTS_PK1 = cc.PK1 and ccr.USERS_PK1 = ?, \n");
        sql.append("    COURSE_TOC ct, X_COURSE_CONTENTS xcc \n");
        sql.append("  where ct.COURSE_CONTENTS_PK1 = xcc.ANCESTOR_PK1 \n");
        sql.append("     and xcc.DESCENDANT_PK1 = cc.PK1 and ct.PK1 in \n");
        sql.append(" (select pk1 from COURSE_TOC where CRSMAIN_PK1 = ? and TARGET_TYPE = 'CONTENT_LINK' )\n");
        sql.append("union \n");
        sql.append("select cc.pk1, cc.TITLE, cc.PARENT_PK1, cc.CNTHNDLR_HANDLE, ct.POSITION, cc.SEQUENTIAL_IND, cc.REVIEWABLE_IND, 'Y', null \n");
        sql.append("  from COURSE_CONTENTS cc, COURSE_TOC ct \n");
        sql.append("  where cc.PK1 = ct.COURSE_CONTENTS_PK1 and ct.CRSMAIN_PK1 = ? \n");
        // This branch selects no distance column, so it orders by parent key and position instead.
        sql.append("order by cc.PARENT_PK1, cc.POSITION");
      }

      // Placeholders in order: user for content_is_available, user for the review join, course for
      // the CONTENT_LINK subquery, course for the linked-items branch. Both dialects keep this
      // order.
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _userId);
      Bb5Util.setId(stmt, 2, _userId);
      Bb5Util.setId(stmt, 3, _courseId);
      Bb5Util.setId(stmt, 4, _courseId);

      return stmt;
    }

  }

  /**
   *  Load the entire path of a content item, including the provided user's
   *  track of progress for each
   */
  private class LoadAncestorAndStatusQuery extends UnmarshallSelectQuery
  {
    Id _id = Id.UNSET_ID;
    Id _userId = Id.UNSET_ID;
    FilteredDbObjectMap _contentMap;
    FilteredDbObjectMap _statusMap;
    String[] _contentFields = {"Id", "ParentId", "Title", "IsAvailable", "ContentHandler"};
    String[] _statusFields = {"ReviewedDate", "PassesRule"};

    public LoadAncestorAndStatusQuery(Id id, Id userId)
    {
      _id = id;
      _userId = userId;
      _contentMap = new FilteredDbObjectMap(ContentDbMap.BASE_MAP, _contentFields);
      _statusMap = new FilteredDbObjectMap(ContentStatusDbMap.MAP, _statusFields);
      _statusMap.setMarshallPrimaryKeys(false);
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(_contentMap,"cc");
      // PassesRule and review_date are selected without the cc prefix, hence the empty prefix for
      // the nested status mapping.
      um.addNestedMapping("ContentStatus", _statusMap, "");
      return um;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      if (_bbDatabase.isOracle())
      {
        sql.append("SELECT ");
        sql.append(_contentMap.getSelectColumnListSql("cc"));
        sql.append(", ");
        sql.append("content_is_available( cc.pk1, ?, cc.available_ind, cc.start_date, cc.end_date, SYSDATE) PassesRule,");
        sql.append(" ccr.review_date, xcc.distance dist\n");
        sql.append(" FROM course_contents cc, course_contents_reviewed ccr ");
        sql.append(", x_course_contents xcc\n");

        // With the outer join, an ancestor the user has not reviewed still appears, with a null
        // review_date.
        sql.append(" WHERE ccr.course_contents_pk1(+) = cc.pk1 and ccr.users_pk1(+) = ? ");
        sql.append("       AND xcc.descendant_pk1 = ? ");
        sql.append("       AND xcc.ancestor_pk1 = cc.pk1");

        //  add support to load the item itself
        sql.append(" \n");
        sql.append("UNION ALL \n");

        sql.append("SELECT ");
        sql.append(_contentMap.getSelectColumnListSql("cc"));
        sql.append(", ");
        sql.append(" content_is_available( cc.pk1, ?, cc.available_ind, cc.start_date, cc.end_date, SYSDATE) PassesRule,");
        sql.append(" ccr.review_date, 0 dist \n");
        sql.append(" FROM course_contents cc, course_contents_reviewed ccr ");

        sql.append(" WHERE ccr.course_contents_pk1(+) = cc.pk1 and ccr.users_pk1(+) = ? ");
        sql.append("       AND cc.pk1 = ?");

        // Always root first; unlike LoadAncestorQuery there is no flag for the reverse order.
        sql.append(" ORDER BY dist");
        sql.append(" DESC");
      }
      else
      {
        sql.append("SELECT ");
        sql.append(_contentMap.getSelectColumnListSql("cc"));
        sql.append(", ");
        sql.append(_bbDatabase.isMySql() ? "" : "dbo.");
        sql.append("content_is_available( cc.pk1, ?, cc.available_ind, cc.start_date, cc.end_date, {fn now()}) PassesRule,");
        sql.append(" ccr.review_date, xcc.distance dist\n");
        sql.append(" FROM course_contents cc left join course_contents_reviewed ccr ");
        sql.append(" on ccr.course_contents_pk1 = cc.pk1 and ccr.users_pk1 = ?");
        sql.append(", x_course_contents xcc\n");

        sql.append(" WHERE xcc.descendant_pk1 = ? ");
        sql.append("       AND xcc.ancestor_pk1 = cc.pk1");

        //  add support to load the item itself
        sql.append(" \n");
        sql.append("UNION ALL \n");

        sql.append("SELECT ");
        sql.append(_contentMap.getSelectColumnListSql("cc"));
        sql.append(", ");
        sql.append(_bbDatabase.isMySql() ? " " : " dbo.");
        sql.append("content_is_available( cc.pk1, ?, cc.available_ind, cc.start_date, cc.end_date, {fn now()}) PassesRule,");
        sql.append(" ccr.review_date, 0 dist\n");
        sql.append(" FROM course_contents cc left join course_contents_reviewed ccr ");
        sql.append(" on ccr.course_contents_pk1 = cc.pk1 and ccr.users_pk1 = ?");

        sql.append(" WHERE cc.pk1 = ?");

        sql.append(" ORDER BY dist");
        sql.append(" DESC");
      }


      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Placeholders in order: user for content_is_available, user for the review join, the item
      // as descendant, then user, user and item again for the branch that loads the item itself.
      // The MSSQL text keeps the same order, because the SELECT-list function comes before the ON
      // clause.
      Bb5Util.setId(stmt, 1, _userId);
      Bb5Util.setId(stmt, 2, _userId);
      Bb5Util.setId(stmt, 3, _id);
      Bb5Util.setId(stmt, 4, _userId);
      Bb5Util.setId(stmt, 5, _userId);
      Bb5Util.setId(stmt, 6, _id);
      return stmt;
    }
  };

  /*
   *  Load the content linked from the course_toc entry with the given label
   *  in the given course, optionally with its descendants
   */
  private class LoadByTocTitleAndCourseIdQuery extends UnmarshallSelectQuery
  {
    Id _id = Id.UNSET_ID;
    boolean _deep = false;
    String _title;

    public LoadByTocTitleAndCourseIdQuery(String title, Id courseId, boolean deep)
    {
      // _id holds the course id, not a content id.
      _id = courseId;
      _deep = deep;
      _title = title;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(ContentDbMap.MAP,"cc");
      return um;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      //
      //  SQL to load back the ancestor
      //
      sql.append("SELECT ");
      sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
      //  distance is returned by the query to enable us to do the sql order by
      sql.append(", 0 distance, cc.position position_1");

      sql.append(" FROM ");
      sql.append(ContentDbMap.MAP.getTableName());
      sql.append(" cc,");

      sql.append("      ");
      sql.append(CourseTocDbMap.MAP.getTableName());
      sql.append(" ctoc");

      sql.append(" WHERE cc.pk1 = ctoc.course_contents_pk1 ");
      // If several table-of-contents entries in the course share the label, each linked item
      // returns at distance 0. buildTree makes only the first of them the root.
      sql.append("       AND ctoc.label = ?");
      sql.append("       AND ctoc.crsmain_pk1 = ?");

      // Without _deep the statement has two placeholders, with it four, so the binds below test
      // the same flag.
      if (_deep)
      {
        //  add support to load the descendants
        sql.append(" ");
        sql.append("UNION ALL");
        sql.append(" ");

        sql.append("SELECT ");
        sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
        sql.append(", distance, cc.position");

        sql.append(" FROM ");
        sql.append(ContentDbMap.MAP.getTableName());
        sql.append(" cc,");

        sql.append("      ");
        sql.append(CourseTocDbMap.MAP.getTableName());
        sql.append(" ctoc,");

        sql.append("      x_course_contents xcc");

        sql.append(" WHERE xcc.ancestor_pk1 = ctoc.course_contents_pk1");
        sql.append("       AND xcc.descendant_pk1 = cc.pk1 ");
        sql.append("       AND ctoc.label = ?");
        sql.append("       AND ctoc.crsmain_pk1 = ?");
      }

      //  the resulting list must be ordered by distance for processing to work
      sql.append(" ORDER BY distance, position_1");

      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      stmt.setString(1, _title);
      Bb5Util.setId(stmt, 2, _id);
      if (_deep)
      {
        stmt.setString(3, _title);
        Bb5Util.setId(stmt, 4, _id);
      }
      return stmt;
    }
  };

  /*
   *  Load the content linked from a course_toc entry, optionally with its
   *  descendants
   */
  private class LoadByTocIdQuery extends UnmarshallSelectQuery
  {
    Id _id = Id.UNSET_ID;
    boolean _deep = false;

    public LoadByTocIdQuery(Id id, boolean deep)
    {
      _id = id;
      _deep = deep;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
          new DbBbObjectMapUnmarshaller(ContentDbMap.MAP,"cc");
      return um;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      //
      //  SQL to load back the ancestor
      //
      sql.append("SELECT ");
      sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
      //  distance is returned by the query to enable us to do the sql order by
      sql.append(", 0 distance, cc.position position_1");

      sql.append(" FROM ");
      sql.append(ContentDbMap.MAP.getTableName());
      sql.append(" cc,");

      sql.append("      ");
      sql.append(CourseTocDbMap.MAP.getTableName());
      sql.append(" ctoc");

      sql.append(" WHERE cc.pk1 = ctoc.course_contents_pk1");
      sql.append("       AND ctoc.pk1 = ?");

      // The descendants are those of the content linked from this entry. The first branch supplies
      // that item at distance 0, so buildTree takes it as root.
      if (_deep)
      {
        //  add support to load the descendants
        sql.append(" ");
        sql.append("UNION ALL");
        sql.append(" ");

        sql.append("SELECT ");
        sql.append(ContentDbMap.MAP.getSelectColumnListSql("cc"));
        sql.append(", distance, cc.position");

        sql.append(" FROM ");
        sql.append(ContentDbMap.MAP.getTableName());
        sql.append(" cc,");

        sql.append("      ");
        sql.append(CourseTocDbMap.MAP.getTableName());
        sql.append(" ctoc,");

        sql.append("      x_course_contents xcc");

        sql.append(" WHERE xcc.ancestor_pk1 = ctoc.course_contents_pk1");
        sql.append("       AND xcc.descendant_pk1 = cc.pk1");
        sql.append("       AND ctoc.pk1 = ?");
      }

      //  the resulting list must be ordered by distance for processing to work
      sql.append(" ORDER BY distance, position_1");

      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _id);
      // The second placeholder exists only when the descendant branch was appended.
      if (_deep)
        Bb5Util.setId(stmt, 2, _id);

      return stmt;
    }
  };

  /*
   *  Return the available content modified after a given date in all of the
   *  user's courses
   */
  private class LoadModifiedSinceQuery extends UnmarshallSelectQuery
  {
    DbBbObjectMap _map;
    Id _userId;
    Calendar _sinceDate;
    String[] _fields =
    {
            "CourseId", "Id", "Title", "Position",
            "CreatedDate", "ModifiedDate", "ContentHandler", "Folder", "ParentId" };

    private LoadModifiedSinceQuery(Id userId, Calendar sinceDate)
    {
      _userId = userId;
      _sinceDate = sinceDate;

      _map = new FilteredDbObjectMap(ContentDbMap.BASE_MAP, _fields);
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(_map, "cc");
    }

    protected Statement prepareStatement(Connection con)
        throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      sql.append("select ");
      sql.append(_map.getSelectColumnListSql("cc"));
      sql.append(" from ");
      sql.append(_map.getTableName());
      sql.append(" cc, ");
      // Joining course_users limits results to courses where the user has a course_users row.
      sql.append("course_users cu where ");
      sql.append("cu.users_pk1 = ? ");
      sql.append("and cu.crsmain_pk1 = cc.crsmain_pk1 ");
      // Strictly later: content modified exactly at the given time is not returned.
      sql.append("and cc.dtmodified > ? ");

      // Availability is evaluated for the same user through cu.users_pk1, so only one user
      // placeholder is needed.
      if (_bbDatabase.isOracle())
        sql.append(" and content_is_available( cc.PK1, cu.users_pk1, cc.available_ind, cc.start_date, cc.end_date, SYSDATE ) = 'Y'");
      else if (_bbDatabase.isMySql())
        sql.append(" and content_is_available( cc.PK1, cu.users_pk1, cc.available_ind, cc.start_date, cc.end_date, {fn now()} ) = 'Y'");
      else
        sql.append(" and dbo.content_is_available( cc.PK1, cu.users_pk1, cc.available_ind, cc.start_date, cc.end_date, getdate() ) = 'Y'");

      // There is no ORDER BY, so row order is whatever the database returns.
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _userId);
      DbUtil.setCalendar(stmt, 2, _sinceDate);

      return stmt;
    }
  }

}
