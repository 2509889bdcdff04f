package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Given an assessment id, a course id and an ancestor id, selects the
 * AssessmentObjects of the course that are not the ancestor itself and that
 * no object in the ancestor tree references as its object bank. Optionally,
 * this criterion can also specify an assessment id; the object with that id
 * is added to the selected set.
 * 
 */
public class AvailableObjectBankCriterion extends StructureCriterion
{

  /**
   * Initializes AvailableObjectBankCriterion with courseId and ancestorId
   * 
   * @param id
   *          assessment id to be used to calculate the set
   * @param ancestorId
   *          ancestor id of the tree to be checked for references
   * @param courseId
   *          course id of the course to be used in the search
   */
  public AvailableObjectBankCriterion(Id id, Id ancestorId, Id courseId) 
  {
      // id may be null; the OR branch and its placeholder are then left out.
      _id = id;
      _ancestorId = ancestorId;
      _courseId = courseId;
  }

  /**
   * Main SELECT clause implementation.
   * 
   * @return SQL select statement.
   */
  public String toSql() 
  {
      StringBuffer sql = new StringBuffer();
      // Shape: ((not exists(...) and ASI.pk1<>? and ASI.crsmain_pk1=?) or ASI.pk1=?). The OR part
      // is present only when _id is non-null.
      sql.append(" ( ( ( not exists ( ");
      sql.append(" select 1 from ");
      sql.append(AsiObjectDbMap.ASI_OBJECT_MAP.getTableName() + " ASI2, ");
      sql.append(AsiObjectDbMap.ASI_STRUCTURE_MAP.getTableName() + " XASI2 ");
      // Placeholder 1: the ancestor whose tree is scanned for object-bank references.
      sql.append("  where XASI2.ancestor_pk1 = ? and ");
      // An object is dropped when any object in the ancestor's tree names it as its object bank.
      sql.append("        ASI2.objectbank_pk1 = ASI.pk1 and ");
      sql.append("        XASI2.descendant_pk1 = ASI2.pk1 ) ) ");
      // do not return the ancestor itself
      sql.append(" and ASI.pk1<>? ");
      // Placeholder 3: the course id.
      sql.append(" and ASI.crsmain_pk1 = ? ) ");
      // This null test must match the one in marshal(); there are 3 placeholders without an id and
      // 4 with one.
      if (null != _id)
      {
          sql.append(" or ASI.pk1=? )");
      }
      else
      {
          sql.append(" )");
      }
      return sql.toString();
  }

  /**
   * Subclasses must implement this method and insert their variable name/value
   * data into the statement stream.
   * 
   * @param container
   *          Container context.
   * @param stmt
   *          Prepared statement.
   * @param colIndex
   *          Column index of next statement value.
   * @return Incremented input column index.
   * @exception PersistenceException
   * @exception SQLException
   */
  public int marshal(Container container, PreparedStatement stmt, int colIndex)
      throws SQLException, PersistenceException 
  {
      // ancestorId
      DbMapping ancestorMapping = AsiObjectDbMap.ASI_STRUCTURE_MAP
          .getMapping("AncestorId");
      colIndex++;
      ancestorMapping.marshall(container, stmt, colIndex, _ancestorId);

      // id of the object to exclude
      DbMapping mapping = AsiObjectDbMap.ASI_OBJECT_MAP
          .getMapping("Id");
      colIndex++;
      // use ancestorId value, since the ancestor itself is excluded
      mapping.marshall(container, stmt, colIndex, _ancestorId);

      // courseId
      mapping = AsiObjectDbMap.ASI_OBJECT_MAP
          .getMapping("CourseId");
      colIndex++;
      mapping.marshall(container, stmt, colIndex, _courseId);

      // optionally add id
      if (null != _id)
      {
          mapping = AsiObjectDbMap.ASI_OBJECT_MAP
            .getMapping("Id");
          colIndex++;
          mapping.marshall(container, stmt, colIndex, _id);
      }
      
      return colIndex;
  }

  //
  // Accessors
  //

  /**
   * Get the assessment object id.
   * 
   * @return Id assessment object id
   */
  public Id getId() 
  {
      return _id;
  }

  /**
   * Set the id of the assessment object.
   * 
   * @param id
   *          the id of the assessment object
   */
  public void setId(Id id) 
  {
      _id = id;
  }

  /**
   * Get the ancestor id
   * 
   * @return the ancestor id
   */
  public Id getAncestorId() 
  {
      return _ancestorId;
  }

  /**
   * Set the ancestor id
   * 
   * @param ancestorId
   *          the ancestor id
   */
  public void setAncestorId(Id ancestorId) 
  {
      _ancestorId = ancestorId;
  }

  /**
   * Get the course id
   * 
   * @return the course id
   */
  public Id getCourseId() 
  {
      return _courseId;
  }

  /**
   * Set the course id
   * 
   * @param courseId
   *          the course id
   */
  public void setCourseId(Id courseId) 
  {
      _courseId = courseId;
  }

  //
  // Private Data
  //

  private Id _id = Id.UNSET_ID;

  private Id _ancestorId = Id.UNSET_ID;

  private Id _courseId = Id.UNSET_ID;
}
