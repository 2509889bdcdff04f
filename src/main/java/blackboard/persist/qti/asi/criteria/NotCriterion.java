package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is used by the AsiObjectDelegate in order to perform searches
 * for asi objects by metadata.  This query is performed against the asi table.
 * This criterion logically Nots the metadata criteria it contains.
 */
public class NotCriterion extends LogicalCriterion
{
    // The and'ed criteria which are negated
    private AndCriterion _metadataCriteria = null;


    private static final String NOT = " not ";



    /**
     * Constructor
     */
    public NotCriterion()
    {
        super();
        // The children are held in one AndCriterion, so the negation covers their conjunction: NOT
        // (a AND b), not each child separately.
        _metadataCriteria = new AndCriterion();
    }




    // inherit documentation
    public boolean hasOperands()
    {
        // Reports no operands until something is added, so an enclosing criterion can tell that
        // this one has nothing to negate.
        return (_metadataCriteria.hasOperands());
    }




    // inherit documentation
    public String toSql()
    {
        // Where stuff goes
        StringBuffer sql = new StringBuffer();
        sql.append(" ( ");
        
        // Define the and'ed criteria
        sql.append(NOT);
        // The NOT adds no placeholder; all bound values come from the inner and criterion, in the
        // same order that marshal binds them.
        sql.append(_metadataCriteria.toSql());
        
        // Return the where clause
        sql.append(" ) ");
        return (sql.toString());
    }


  
    // inherit documentation
    public int marshal(Container container, PreparedStatement stmt, int columnPosition)
        throws SQLException, PersistenceException
    {
        // Let the and criterion do all of the real work
        return (_metadataCriteria.marshal(container, stmt, columnPosition));
    }



    /**
     * Adds a metadata criterion to the not criterion
     * @param metadataCriterion a metadata based criterion
     */
    public void addMetadataCriterion(MetadataCriterion metadataCriterion)
    {
        _metadataCriteria.addMetadataCriterion(metadataCriterion);
    }



    /**
     * Adds a logical criterion to the not criterion
     * @param logicalCriterion a logical based criterion
     */
    public void addLogicalCriterion(LogicalCriterion logicalCriterion)
    {
        _metadataCriteria.addLogicalCriterion(logicalCriterion);
    }
}
