/*
 * Loads ContentFile records from the files table by file key, by the content item a file is joined
 * to, or by the folder that holds such content items. Each public overload fills in defaults and
 * passes them on to the overload that takes a connection and a heavy flag. The light path returns
 * the mapped rows as they are. The heavy path runs fillInTheRest on each result to attach its
 * registry and, for linked HTML files, its child file records. The two inner query classes build
 * SQL joins through course_contents_files and also set each file's content id from the ccpk1
 * column.
 */
package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.registry.Registry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentFileDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.FileRegistryEntryDbLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

public class ContentFileDbLoaderImpl extends NewBaseDbLoader implements ContentFileDbLoader
{

  public ContentFile loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    // Passes a null connection and light loading, so no registry or child files are loaded.
    return loadById(id, null);
  }

  public ContentFile loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, con, false);
  }

  public ContentFile loadById(Id id, Connection con, boolean bHeavy) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ContentFileDbMap.MAP);
    query.addWhere("Id", id);
    ContentFile cf = (ContentFile)super.loadObject(query, con);
    // Heavy loading runs one more query per file on the same connection, plus another for a linked
    // HTML file.
    if (bHeavy)
    {
      return fillInTheRest(cf, con);
    }
    else
    {
      return cf;
    }
  }

  public BbList loadByContentFolderId(Id folderId) throws KeyNotFoundException, PersistenceException
  {
    return loadByContentFolderId(folderId, null);
  }

  public BbList loadByContentFolderId(Id folderId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    return loadByContentFolderId(folderId, con, false);
  }
  
  public BbList loadByContentFolderId(Id folderId, Connection con, boolean bHeavy) 
      throws KeyNotFoundException, PersistenceException
  {
    LoadByContentFolderIdQuery query = new LoadByContentFolderIdQuery(folderId);
    BbList list = (BbList)super.loadList(query, con);
    if (bHeavy)
    {
      return fillInTheRest(list, con);
    }
    else
    {
      return list;
    }
  }  
  
  public BbList loadByContentId(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadByContentId(id, null);
  }
  
  public BbList loadByContentId(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Neither heavy nor deep, so only the files joined directly to this content item come back,
    // without registry data.
    return loadByContentId(id, con, false, false);
  }
  
  public BbList loadByContentId(Id id, Connection con, boolean bHeavy, boolean bDeep) 
         throws KeyNotFoundException, PersistenceException
  {
    // With bDeep set, the query also returns files of every descendant content item listed in
    // x_course_contents.
    LoadByContentIdQuery query = new LoadByContentIdQuery(id, bDeep);
    BbList list = (BbList)super.loadList(query, con);
    if (bHeavy)
    {
      return fillInTheRest(list, con);
    }
    else
    {
      return list;
    }
  }  
  
  private ContentFile fillInTheRest(ContentFile cf, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    // The registry comes from a separate loader, looked up by name, and is read with the caller's
    // connection.
    FileRegistryEntryDbLoader loader = (FileRegistryEntryDbLoader) getLoader("FileRegistryEntryDbLoader");
    Registry registry = loader.loadRegistryByFileId(cf.getId(), con);
    cf.setRegistry(registry);
    
    // fill in any child files for linked HTML files
    String strName = cf.getName().toUpperCase();
    // Only LINK files ending in .htm or .html get child files. Any other file is returned with its
    // child files left unset.
    if (cf.getAction() == ContentFile.Action.LINK &&
        (strName.endsWith(".HTM") || strName.endsWith(".HTML")))
    {
      SimpleSelectQuery cfQuery = new SimpleSelectQuery(ChildFileDbMap.MAP);
      // Child rows are those whose ParentId equals this file's id.
      cfQuery.addWhere("ParentId", cf.getId());
      BbList cfList  = (BbList)super.loadList(cfQuery, con);
      cf.setChildFiles(cfList);
    }
    
    return cf;
  }

  /**
   * Fills in each element in place and returns the same list instance.
   */
  private BbList fillInTheRest(BbList list, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    Iterator i = list.iterator();
    while (i.hasNext())
    {
      ContentFile cf = (ContentFile)i.next();
      fillInTheRest(cf, con);
    }
    return list;
  }
  
  private class LoadByContentIdQuery extends SelectQuery
  {
    Id _id = Id.UNSET_ID;
    boolean _deep = false;
    DbUnmarshaller _um = null;
    
    public LoadByContentIdQuery(Id id, boolean deep)
    {
      _id = id;
      _deep = deep;
    }
    
    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      // The unmarshaller is built on the first row because init needs the ResultSet. Later rows
      // reuse it.
      if (_um == null)
      {
        _um = new DbBbObjectMapUnmarshaller(ContentFileDbMap.MAP, "f");
        _um.init(getContainer(), rst);
      }
      ContentFile contentFile = (ContentFile)_um.unmarshall();
      // ccpk1 is the course_contents_pk1 alias from the select list. It records which content item
      // the row came from, which in deep mode may be a descendant.
      contentFile.setContentId(Bb5Util.unmarshallId(rst, "ccpk1", Content.DATA_TYPE, getContainer()));
      addResult(contentFile);
    }

    protected Statement prepareStatement(Connection con) throws  KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      // Both selects share this column list, so the union's columns line up: ccpk1 first, then the
      // file columns under alias f.
      String selectList = new StringBuffer("ccf.course_contents_pk1 ccpk1, ").append(ContentFileDbMap.MAP.getSelectColumnListSql("f")).toString();
      
      sql.append(new StringBuffer("SELECT ").append(selectList).toString());
      
      sql.append(" FROM   files f, course_contents_files ccf ");
      
      sql.append(" WHERE  ccf.course_contents_pk1 = ? ");
      sql.append("  AND  ccf.files_pk1 = f.pk1 "); 
      
      if (_deep)
      {
        // UNION ALL joins the two selects' rows without removing duplicates.
        sql.append(" UNION ALL ");
        sql.append(new StringBuffer("SELECT ").append(selectList).toString());
        sql.append(" FROM  files f, course_contents_files ccf, x_course_contents xcc ");

        // The second select uses the same id as the ancestor in x_course_contents, so it is bound
        // twice.
        sql.append("WHERE  xcc.ancestor_pk1 = ? ");
        sql.append("  AND  xcc.descendant_pk1 = ccf.course_contents_pk1 ");
        sql.append("  AND  ccf.files_pk1 = f.pk1 "); 
      }
      
      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _id);
      // The bound parameters match the placeholders: one for a shallow query, two for a deep one.
      if (_deep)
      {
        Bb5Util.setId(stmt, 2, _id);
      }
      return stmt;
    }   
  }

  /**
   * Covers only one level: files of content items whose parent_pk1 is the given folder, not of
   * items further down.
   */
  private class LoadByContentFolderIdQuery extends SelectQuery
  {
    Id _id = Id.UNSET_ID;
    boolean _deep = false;

    public LoadByContentFolderIdQuery(Id id)
    {
      _id = id;
    }

    private DbUnmarshaller _um = null;

    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      if (_um == null)
      {
        _um = new DbBbObjectMapUnmarshaller(ContentFileDbMap.MAP, "f");
        _um.init(getContainer(), rst);
      }
      ContentFile contentFile = (ContentFile) _um.unmarshall();
      contentFile.setContentId(Bb5Util.unmarshallId(rst, "ccpk1", Content.DATA_TYPE, getContainer()));
      addResult(contentFile);
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      String selectList = ContentFileDbMap.MAP.getSelectColumnListSql("f");
      // Here ccpk1 comes after the file columns, the reverse of the content-id query. Each row's
      // content id is still read by the column name ccpk1.
      sql.append(new StringBuffer("SELECT ").append(selectList).append(", ccf.course_contents_pk1 ccpk1 ").toString());
      sql.append("FROM  files f, course_contents_files ccf, course_contents cc ");
      // files of the content items directly under the given folder
      sql.append("WHERE cc.parent_pk1 = ? ");
      sql.append("  and ccf.course_contents_pk1 = cc.pk1");
      sql.append("  and f.pk1 = ccf.files_pk1 ");

      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _id);
      return stmt;
    }
  }    
}
