/*
 * Loads metadata records from meta_main, either alone or, in heavyweight mode, together with their
 * format, catalog entries and contributors. Overloads without a connection pass null and those
 * without a flag pass false, so every call ends in a three-argument version. Lightweight loads use
 * a SimpleSelectQuery over MetadataDbMap. Heavyweight loads run a hand-built join with
 * meta_formats through the inner query classes, after which fillInTheRest issues two more selects
 * per record. Every metadata query keeps only rows with row_status 0.
 */
package blackboard.persist.content.metadata.impl;

import blackboard.base.BbList;
import blackboard.data.content.metadata.Metadata;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.impl.ContentDbMap;
import blackboard.persist.content.metadata.MetadataDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.navigation.impl.CourseTocDbMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * Data-access object for lightweight and heavyweight loads of metadata sets.
 */
public class MetadataDbLoaderImpl extends NewBaseDbLoader implements MetadataDbLoader
{
  //
  // Load by ID
  //

  public Metadata loadById (Id id)
         throws KeyNotFoundException, PersistenceException
  {
    // A null connection is handed down unchanged through the overloads to the base loader.
    return loadById (id, (Connection) null);
  }

  public Metadata loadById (Id id, Connection connection)
         throws KeyNotFoundException, PersistenceException
  {
    return loadById (id, connection, false);
  }

  public Metadata loadById (Id id, Connection connection, boolean bHeavyweight)
         throws KeyNotFoundException, PersistenceException
  {
    // Heavy path: the join fills Format through the nested mapping, then fillInTheRest adds
    // catalog entries and contributors. A record whose meta_format_pk1 matches no meta_formats row
    // is not returned by the join, even though the lightweight select below would find it.
    if (bHeavyweight)
    {
      HeavyLoadByIdQuery query = new HeavyLoadByIdQuery(id);
      Metadata obj = (Metadata)super.loadObject (query, connection);
      return fillInTheRest (obj, connection);
    }

    // The lightweight path reads only meta_main columns, matching Id and requiring RowStatus 0, so
    // a record with any other row status is not found.
    SimpleSelectQuery query = new SimpleSelectQuery(MetadataDbMap.MAP);
    query.addWhere ("Id", id);
    query.addWhere ("RowStatus", new Integer(0));
    return (Metadata) super.loadObject (query, connection);
  }


  //
  // Load by Content Id
  //

  public Metadata loadByContentId (Id iContentId)
         throws KeyNotFoundException, PersistenceException
  {
    return loadByContentId (iContentId, (Connection) null);
  }

  public Metadata loadByContentId (Id iContentId, Connection connection)
         throws KeyNotFoundException, PersistenceException
  {
    return loadByContentId (iContentId, connection, false);
  }

  public Metadata loadByContentId (Id iContentId, Connection connection, boolean bHeavyweight)
         throws KeyNotFoundException, PersistenceException
  {
    // Same split as loadById, but keyed on course_contents_pk1 instead of pk1.
    if (bHeavyweight)
    {
      HeavyLoadByContentIdQuery query = new HeavyLoadByContentIdQuery(iContentId);
      Metadata obj = (Metadata)super.loadObject (query, connection);
      return fillInTheRest (obj, connection);
    }

    SimpleSelectQuery query = new SimpleSelectQuery(MetadataDbMap.MAP);
    query.addWhere ("ContentId", iContentId);
    query.addWhere ("RowStatus", new Integer(0));
    return (Metadata) super.loadObject (query, connection);
  }


  //
  // Load Metadata objects for a given TOC ID
  //

  public BbList loadByTocId (Id tocId)
         throws KeyNotFoundException, PersistenceException
  {
    return loadByTocId (tocId, (Connection) null);
  }

  public BbList loadByTocId (Id tocId, Connection connection)
         throws KeyNotFoundException, PersistenceException
  {
    return loadByTocId (tocId, connection, false);
  }

  public BbList loadByTocId (Id tocId, Connection connection, boolean bHeavyweight)
         throws KeyNotFoundException, PersistenceException
  {
    // One query class serves both modes; the flag decides whether the format columns and join are
    // added, and in heavy mode each loaded element is completed afterwards.
    LoadByTocIdQuery query = new LoadByTocIdQuery(tocId, bHeavyweight);
    BbList list = (BbList)super.loadList (query, connection);

    if (bHeavyweight)
    {
      // Cost example: if a TOC's subtree holds 3 metadata records, a heavy load takes 1 join query
      // plus 2 selects per record, 7 queries in all.
      list = fillInTheRest (list, connection);
    }

    return list;
  }


  //
  // Subroutines for heavyweight loading
  //
  private Metadata fillInTheRest (Metadata obj, Connection connection)
          throws KeyNotFoundException, PersistenceException
  {
    // Get the Catalog entries
    SimpleSelectQuery query1 = new SimpleSelectQuery(CatalogEntryDbMap.MAP);
    // Both child selects filter only by the metadata key, with no row-status condition, since
    // neither child map defines one.
    query1.addWhere ("MetadataId", obj.getId());
    BbList entries = (BbList)super.loadList (query1, connection);

    // Get the Contributors
    SimpleSelectQuery query2 = new SimpleSelectQuery(ContributorDbMap.MAP);
    query2.addWhere ("MetadataId", obj.getId());
    BbList contribs = (BbList)super.loadList (query2, connection);

    // The same Metadata instance is updated and returned, so callers holding obj also see the
    // children.
    obj.setCatalogEntries (entries);
    obj.setContributors (contribs);
    return obj;
  }

  /**
   * Completes each element of the list in place and returns the same list; an empty list issues no
   * extra queries.
   */
  private BbList fillInTheRest (BbList list, Connection connection)
          throws KeyNotFoundException, PersistenceException
  {
    Iterator i = list.iterator();
    while (i.hasNext())
    {
      fillInTheRest ((Metadata)i.next(), connection);
    }
    return list;
  }


  //
  // Inner classes - SQL queries
  //
  public class HeavyLoadByIdQuery extends UnmarshallSelectQuery
  {
    /**
     * Metadata key bound to the query's single placeholder.
     */
    Id _id = null;
    public HeavyLoadByIdQuery (Id id)
    {
      _id = id;
    }

    /**
     * Reads meta_main columns under alias mm and fills the Format property from the mf columns;
     * these aliases match those in prepareStatement and must be changed together.
     */
    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
             new DbBbObjectMapUnmarshaller (MetadataDbMap.MAP, "mm");
      um.addNestedMapping ("Format", FormatDbMap.MAP, "mf");
      return um;
    }

    protected java.sql.Statement prepareStatement (Connection con)
            throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // Select columns for the Metadata record and Format
      sql.append ("SELECT " + MetadataDbMap.MAP.getSelectColumnListSql ("mm") + ",");
      sql.append ("       " + FormatDbMap.MAP.getSelectColumnListSql ("mf"));

      // Tables and join part
      sql.append (" FROM " + MetadataDbMap.MAP.getTableName()  + " mm,");
      sql.append ("      " + FormatDbMap.MAP.getTableName()  + " mf");
      // Inner join: only metadata with a matching format row are selected.
      sql.append (" WHERE mm.meta_format_pk1 = mf.pk1");

      // Where clause
      sql.append ("       AND mm.row_status = 0");
      sql.append ("       AND mm.pk1 = ?");

      // Create the PreparedStatement
      _id.assertIsSet();
      PreparedStatement stmt = con.prepareStatement (sql.toString());
      // Binds the id to the only placeholder, mm.pk1 = ?.
      Bb5Util.setId (stmt, 1, _id);
      return stmt;
    }
  }


  /**
   * Same join as HeavyLoadByIdQuery, but matched on the content item key rather than the metadata
   * key.
   */
  public class HeavyLoadByContentIdQuery extends UnmarshallSelectQuery
  {
    Id _contentId = null;
    public HeavyLoadByContentIdQuery (Id contentId)
    {
      _contentId = contentId;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
             new DbBbObjectMapUnmarshaller (MetadataDbMap.MAP, "mm");
      um.addNestedMapping ("Format", FormatDbMap.MAP, "mf");
      return um;
    }

    protected java.sql.Statement prepareStatement (Connection con)
            throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // Select columns for the Metadata record and Format
      sql.append ("SELECT " + MetadataDbMap.MAP.getSelectColumnListSql ("mm") + ",");
      sql.append ("       " + FormatDbMap.MAP.getSelectColumnListSql ("mf"));

      // Tables and join part
      sql.append (" FROM " + MetadataDbMap.MAP.getTableName()  + " mm,");
      sql.append ("      " + FormatDbMap.MAP.getTableName()  + " mf");
      sql.append (" WHERE mm.meta_format_pk1 = mf.pk1");

      // Where clause
      sql.append ("       AND mm.row_status = 0");
      sql.append ("       AND mm.course_contents_pk1 = ?");

      // Create the PreparedStatement
      _contentId.assertIsSet();
      PreparedStatement stmt = con.prepareStatement (sql.toString());
      Bb5Util.setId (stmt, 1, _contentId);
      return stmt;
    }
  }


  /**
   * Finds metadata for content items below a course TOC entry. x_course_contents links the TOC's
   * content item as ancestor to each descendant content item, and each descendant's metadata row
   * is selected. In heavy mode, format columns, table and join are added in three separate places
   * that must stay in step.
   */
  private class LoadByTocIdQuery extends UnmarshallSelectQuery
  {
    /**
     * Default only; the constructor overwrites it with the given id.
     */
    private Id _id = Id.UNSET_ID;
    private boolean _bHeavy = false;
    public LoadByTocIdQuery (Id id, boolean bHeavy)
    {
      super();
      _id = id;
      _bHeavy = bHeavy;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um =
             new DbBbObjectMapUnmarshaller (MetadataDbMap.MAP, "mm");

      // If loading heavyweight, add mapping for Format object
      if (_bHeavy)
      {
        um.addNestedMapping ("Format", FormatDbMap.MAP, "mf");
      }
      return um;
    }

    protected Statement prepareStatement (Connection con)
      throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // Select the Metadata record columns
      sql.append ("SELECT " + MetadataDbMap.MAP.getSelectColumnListSql ("mm"));

      // If loading heavyweight object, put in join for Format
      if (_bHeavy)
      {
        // The leading comma continues the mm column list.
        sql.append (", " + FormatDbMap.MAP.getSelectColumnListSql ("mf"));
      }

      // From the metadata, content and TOC tables and the content hierarchy link
      sql.append (" FROM " + MetadataDbMap.MAP.getTableName()  + " mm,");
      if (_bHeavy)
      {
        // Trailing comma because the content table follows in the FROM list.
        sql.append ("      " + FormatDbMap.MAP.getTableName()  + " mf,");
      }
      sql.append ("      " + ContentDbMap.MAP.getTableName()  + " cc,");
      sql.append ("      " + CourseTocDbMap.MAP.getTableName()  + " ctoc,");
      sql.append ("      x_course_contents xcc");

      // Join part
      sql.append (" WHERE xcc.ancestor_pk1 = ctoc.course_contents_pk1");
      sql.append ("       AND xcc.descendant_pk1 = cc.pk1");
      sql.append ("       AND cc.pk1 = mm.course_contents_pk1");
      // If loading heavyweight object, put in join for Format
      if (_bHeavy)
      {
        sql.append ("       AND mm.meta_format_pk1 = mf.pk1");
      }

      // The ID and default row_status where clauses
      sql.append ("       AND mm.row_status = 0");
      // The only placeholder, bound to the TOC id below.
      sql.append ("       AND ctoc.pk1 = ?");

      // Create the PreparedStatement
      _id.assertIsSet();
      PreparedStatement stmt = con.prepareStatement (sql.toString());
      Bb5Util.setId (stmt, 1, _id);
      return stmt;
    }
  }
}
