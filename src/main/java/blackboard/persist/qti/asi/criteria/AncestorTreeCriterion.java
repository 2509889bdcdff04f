package blackboard.persist.qti.asi.criteria;

import blackboard.base.BbEnum;
import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;
import blackboard.persist.qti.results.impl.ResultObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Criteria for selecting all AssessmentObjects within the tree rooted at a
 * particular ancestor. This criterion captures the ancestor id, ancestor
 * inclusion, the distance from the ancestor to return, and the comparison
 * operation to perform with the distance value.
 * 
 */
public class AncestorTreeCriterion extends StructureCriterion
{

  /**
   * Constructs an AncestorTreeCriterion
   */
  public AncestorTreeCriterion()
  {
    // Integer.MAX_VALUE means "no depth limit": toSql() and marshal() both leave out the distance
    // clause and its placeholder when the depth has this value.
    _ancestorId = Id.UNSET_ID;
    _depth = Integer.MAX_VALUE;
    _ancestorIncluded = true;
    _depthOperator = DepthOperator.DEFAULT;
    _qtiType = QtiType.DEFAULT;
  }

  /**
   * Initializes AncestorTreeCriterion with ancestorId
   * 
   * @param Id
   *          ancestorId
   */
  public AncestorTreeCriterion(Id ancestorId)
  {
    _ancestorId = ancestorId;
    _depth = Integer.MAX_VALUE;
    _ancestorIncluded = true;
    _depthOperator = DepthOperator.DEFAULT;
    _qtiType = QtiType.DEFAULT;
  }

  /**
   * Initializes AncestorTreeCriterion with ancestor id and depth
   * 
   * @param Id
   *          ancestorId
   * @param int depth
   */
  public AncestorTreeCriterion(Id ancestorId, int depth)
  {
    _ancestorId = ancestorId;
    _depth = depth;
    _ancestorIncluded = true;
    _depthOperator = DepthOperator.DEFAULT;
    _qtiType = QtiType.DEFAULT;
  }

  /**
   * Initializes AncestorTreeCriterion with ancestor id, depth and qti type
   * 
   * @param Id
   *          ancestorId
   * @param int depth
   * @param QtiType qtiType
   */
  public AncestorTreeCriterion(Id ancestorId, int depth, QtiType qtiType)
  {
    _ancestorId = ancestorId;
    _depth = depth;
    _ancestorIncluded = true;
    _depthOperator = DepthOperator.DEFAULT;
    _qtiType = qtiType;
  }

  /**
   * Main SELECT clause implementation.
   * 
   * @return SQL select statement.
   */
  public String toSql()
  {
    StringBuffer sql = new StringBuffer();
    String tableAlias = "ASI";
    String mainTableName = AsiObjectDbMap.ASI_OBJECT_MAP.getTableName();
    String tableName = AsiObjectDbMap.ASI_STRUCTURE_MAP.getTableName();
    // RESULT switches the alias and both tables to the result tree. marshal() makes the same
    // switch for its mappings, so the bound types match the tables queried.
    if (QtiType.RESULT == _qtiType)
    {
      tableAlias = "RESULT";
      mainTableName = ResultObjectDbMap.RESULT_OBJECT_MAP.getTableName();
      tableName = ResultObjectDbMap.RESULT_STRUCTURE_MAP.getTableName();
    }
    // The whole subquery is wrapped in parentheses so it can sit as one operand inside an
    // AndCriterion.
    sql.append(" ( " + tableAlias + ".pk1 in ( ");
    //
    // Optionally include the ancestor id
    //
    if (_ancestorIncluded)
    {
      // The ancestor is picked by its own pk1 and joined to its descendants with UNION ALL. Any
      // duplicate rows from UNION ALL do not change the result, because the union only feeds an IN
      // list.
      sql.append(" select pk1 from " + mainTableName + " " + tableAlias
          + " ");
      sql
          .append(" where " + tableAlias + ".pk1 = ? ");
      sql.append(" UNION ALL ");
    }
    // Placeholder order is: ancestor id (only when included), ancestor id again for
    // x.ancestor_pk1, then distance (only when limited). marshal() must bind values in exactly
    // this order.
    sql
        .append(" select pk1 from " + mainTableName + " "
            + tableAlias + ", " + tableName + " x ");
    sql.append(" where " + tableAlias 
        + ".pk1=x.descendant_pk1 and x.ancestor_pk1=? ");
    // This test must stay identical to the one in marshal(). Otherwise the number of placeholders
    // and the number of bound values differ.
    if (Integer.MAX_VALUE != _depth)
    {
      // The operator's field name is the SQL comparison text. For example, DEFAULT (LTE) with
      // depth 2 produces "distance <= ?", which is bound to 2.
      sql.append(" and distance " + _depthOperator.toFieldName() + " ? ");
    }
    sql.append(" ) ");
    sql.append(" ) ");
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
    // the ancestor itself, bound first to match the order in toSql()
    if (_ancestorIncluded)
    {
      DbMapping ancestorMapping = AsiObjectDbMap.ASI_OBJECT_MAP
          .getMapping("Id");
      if (QtiType.RESULT == _qtiType)
      {
        ancestorMapping = ResultObjectDbMap.RESULT_OBJECT_MAP
          .getMapping("Id");
      }
      // colIndex arrives as the index of the last bound parameter, so it is incremented before
      // each bind. A caller starting at 0 binds the first value at JDBC index 1.
      colIndex++;
      ancestorMapping.marshall(container, stmt, colIndex, _ancestorId);
    }

    // ancestor id
    DbMapping mapping = AsiObjectDbMap.ASI_STRUCTURE_MAP
        .getMapping("AncestorId");
    if (QtiType.RESULT == _qtiType)
    {
      mapping = ResultObjectDbMap.RESULT_STRUCTURE_MAP
          .getMapping("AncestorId");
    }
    colIndex++;
    // Always bound, even when the ancestor itself was bound above, because toSql() always emits
    // the x.ancestor_pk1 placeholder.
    mapping.marshall(container, stmt, colIndex, _ancestorId);
    
    // depth
    if (Integer.MAX_VALUE != _depth)
    {
      DbMapping distanceMapping = AsiObjectDbMap.ASI_STRUCTURE_MAP
          .getMapping("Distance");
      if (QtiType.RESULT == _qtiType)
      {
        distanceMapping = ResultObjectDbMap.RESULT_STRUCTURE_MAP
            .getMapping("Distance");
      }
      colIndex++;
      distanceMapping.marshall(container, stmt, colIndex, new Integer(_depth));
    }
    return colIndex;
  }

  /**
   * Get the id of the ancestor.
   * 
   * @return the ancestorId
   */
  public Id getAncestorId()
  {
    return _ancestorId;
  }

  /**
   * Set the id of the ancestor.
   * 
   * @param ancestorId
   *          the id of the ancestor
   */
  public void setAncestorId(Id ancestorId)
  {
    _ancestorId = ancestorId;
  }

  /**
   * Get the depth of the subtree starting with the ancestor node and
   * descendants.
   * 
   * @return the depth
   */
  public int getDepth()
  {
    return _depth;
  }

  /**
   * Set the depth of the subtree starting with the ancestor node and
   * descendants.
   * 
   * @param depth
   *          the depth
   */
  public void setDepth(int depth)
  {
    // No range check is made. Passing Integer.MAX_VALUE removes the distance filter again.
    _depth = depth;
  }

  /**
   * Indicates if the ancestor id is to be returned in the collection.
   * 
   * @return boolean indicating if ancestor is included
   */
  public boolean isAncestorIncluded()
  {
    return _ancestorIncluded;
  }

  /**
   * Set the include ancestor flag.
   * 
   * @param ancestorIncluded
   *          ancestor inclusion indication
   */
  public void setAncestorIncluded(boolean ancestorIncluded)
  {
    _ancestorIncluded = ancestorIncluded;
  }

  /**
   * Gets the depth operator to perform the distance comparison between the
   * ancestor and descendants.
   * 
   * @return DepthOperator
   */
  public DepthOperator getDepthOperator()
  {
    return _depthOperator;
  }

  /**
   * Sets the depth operator to perform the distance comparison between the
   * ancestor and descendants.
   * 
   * @param depthOperator
   *          DepthOperator
   */
  public void setDepthOperator(DepthOperator depthOperator)
  {
    // Null is rejected because toSql() calls toFieldName() on the operator whenever the depth is
    // limited.
    if (null == depthOperator)
      throw new IllegalArgumentException(
          "The depthOperator attribute may not be null.");
    _depthOperator = depthOperator;
  }

  //
  // Inner classes
  //

  /**
   * This type-safe enum represents the depth operator to perform the distance
   * comparison between the ancestor and descendants.
   */
  public static final class DepthOperator extends BbEnum
  {
    public static DepthOperator[] getValues()
    {
      return (DepthOperator[])BbEnum.getValues(DepthOperator.class);
    }

    /**
     * Converts a string field name to the matching DepthOperator enum value.
     * 
     * @param fieldName
     *          the field name value of the DepthOperator
     * @return DepthOperator that matches the given field name
     * @throws IllegalArgumentException
     */
    public static DepthOperator fromFieldName(String fieldName)
        throws IllegalArgumentException
    {
      return (DepthOperator)BbEnum.fromFieldName(fieldName, DepthOperator.class);
    }

    private DepthOperator(String fieldName)
    {
      super(fieldName);
    }

    public static final DepthOperator EQ = new DepthOperator("=");

    public static final DepthOperator NEQ = new DepthOperator("<>");

    public static final DepthOperator LT = new DepthOperator("<");

    public static final DepthOperator LTE = new DepthOperator("<=");

    public static final DepthOperator GT = new DepthOperator(">");

    public static final DepthOperator GTE = new DepthOperator(">=");

    /**
     * With the LTE default, a depth alone selects descendants within that many levels of the
     * ancestor.
     */
    public static final DepthOperator DEFAULT = (DepthOperator)defineDefault(LTE);
  }
  
  /**
   * This type-safe enum represents the kind of QTI object tree (assessment
   * or result) to search.
   */
  public static final class QtiType extends BbEnum
  {
    public static QtiType[] getValues()
    {
      return (QtiType[])BbEnum.getValues(QtiType.class);
    }

    /**
     * Converts a string field name to the matching QtiType enum value.
     * 
     * @param fieldName
     *          the field name value of the QtiType
     * @return QtiType that matches the given field name
     * @throws IllegalArgumentException
     */
    public static QtiType fromFieldName(String fieldName)
        throws IllegalArgumentException
    {
      return (QtiType)BbEnum.fromFieldName(fieldName, QtiType.class);
    }

    private QtiType(String fieldName)
    {
      super(fieldName);
    }

    public static final QtiType ASI = new QtiType("Asi");

    public static final QtiType RESULT = new QtiType("Result");

    /**
     * Trees are searched in the ASI tables unless RESULT is chosen in the constructor.
     */
    public static final QtiType DEFAULT = (QtiType)defineDefault(ASI);
  }

  //
  // Private Data
  //

  private Id _ancestorId;

  private int _depth;

  private boolean _ancestorIncluded;

  private DepthOperator _depthOperator;
  
  /**
   * No setter exists, so the tree kind is fixed once the criterion is constructed.
   */
  private QtiType _qtiType;
}
