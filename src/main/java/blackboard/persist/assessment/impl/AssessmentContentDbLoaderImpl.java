package blackboard.persist.assessment.impl;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.assessment.AssessmentContentDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DB Loader implementation for AssessmentContentDbLoader.
 *
 */
public class AssessmentContentDbLoaderImpl extends NewBaseDbLoader implements AssessmentContentDbLoader
{

  /**
   * @see blackboard.persist.assessment.AssessmentContentDbLoader#loadParentFolderTitleByAssessmentId(blackboard.persist.Id)
   */
  public String loadParentFolderTitleByAssessmentId(Id assessmentId)
      throws PersistenceException
  {
    return loadParentFolderTitleByAssessmentId(assessmentId, null);
  }

  /**
   * @see blackboard.persist.assessment.AssessmentContentDbLoader#loadParentFolderTitleByAssessmentId(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public String loadParentFolderTitleByAssessmentId(Id assessmentId, Connection con)
      throws PersistenceException
  {
    // Looks up by QTI assessment id (qti_asi_data_pk1), not by the course_assessment key.
    AssessmentContentParentFolderTitleQuery query = new AssessmentContentParentFolderTitleQuery(this, assessmentId);

    try
    {
      // Note: I doubt there's a case in which query will retrieve multiple rows, so go
      // ahead and return the first item off the list if it exists.
      //
      return (String)super.loadObject(query, con);
    }
    catch(KeyNotFoundException e)
    {
      // No matching row is not an error for this lookup. The KeyNotFoundException from loadObject
      // becomes a null return.
      return null;
    }
  }



  /**
   * SelectQuery to load the AssessmentContentParentFolderTitle.
   */
  private static class AssessmentContentParentFolderTitleQuery extends SelectQuery
  {
    /**
     * Finds the title of the content folder that holds the content item linked to a QTI
     * assessment.
     */
    AssessmentContentParentFolderTitleQuery(AssessmentContentDbLoaderImpl loader, Id assessmentId)
    {
      this.loader = loader;
      _assessmentId = assessmentId;
    }


    /**
     * @see blackboard.persist.impl.SelectQuery#prepareStatement(java.sql.Connection)
     */
    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT p.title");
      sql.append("  FROM course_contents p,");
      sql.append("       course_contents i,");
      sql.append("       link l,");
      sql.append("       course_assessment c");
      // Join path: assessment c is the source of link l, l points at content item i, and p is the
      // parent of i.
      sql.append(" WHERE p.pk1 = i.parent_pk1");
      sql.append("   AND i.pk1 = l.course_contents_pk1");
      // Restricts links to those whose source is a course assessment, so link_source_pk1 is
      // matched only against course_assessment keys.
      sql.append("   AND l.link_source_table = 'COURSE_ASSESSMENT'");
      sql.append("   AND l.link_source_pk1 = c.pk1");
      sql.append("   AND c.qti_asi_data_pk1 = ?");

      //@todo this check is questionable, just checking for first arg of where clause? Why not assert assessmentId greater then zero (the value
      // used to say the value is not yet saved)
      _assessmentId.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Binds the QTI assessment id to the only placeholder.
      Bb5Util.setId(stmt, 1, _assessmentId);
      return stmt;
    }


    /**
     * @see blackboard.persist.impl.SelectQuery#processRow(java.sql.ResultSet)
     */
    protected void processRow(ResultSet rst) throws SQLException
    {
      // Every matching row adds its title as a result.
      addResult(rst.getString(1));
    }

    private Id _assessmentId;

    private final AssessmentContentDbLoaderImpl loader;
  }
}
