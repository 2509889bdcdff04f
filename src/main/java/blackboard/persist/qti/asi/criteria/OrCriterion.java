package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used by the AsiObjectDelegate in order to perform searches
 * for asi objects by metadata.  This query is performed against the asi table.
 * This criterion logically Ors the metadata criteria it contains.
 */
public class OrCriterion extends LogicalCriterion
{
    // The or'ed criteria
    private List /* MetadataCriterion & LogicalCriterion */ _metadataCriteria = null;


    private static final String OR = " or ";



    /**
     * Constructor
     */
    public OrCriterion()
    {
        super();
        _metadataCriteria = new ArrayList();
    }




    // inherit documentation
    public boolean hasOperands()
    {
        // toSql requires at least one operand, so check this before building SQL.
        return (!_metadataCriteria.isEmpty());
    }




    // inherit documentation
    public String toSql()
    {
        // Where stuff goes
        StringBuffer sql = new StringBuffer();
        sql.append(" ( ");
        
        // Define the or'ed criteria
        sql.append(((SelectionCriterion)_metadataCriteria.get(0)).toSql());
        
        
        // Process the rest if they exist
        for (Iterator iterator = _metadataCriteria.subList(1, _metadataCriteria.size()).iterator(); iterator.hasNext(); ) {
            sql.append(OR);
            sql.append(((SelectionCriterion)iterator.next()).toSql());
        }

        // Return the where clause
        sql.append(" ) ");
        return (sql.toString());
    }


  
    // inherit documentation
    public int marshal(Container container, PreparedStatement stmt, int columnPosition)
        throws SQLException, PersistenceException
    {
        // Bind to the metadata field
        for (Iterator iterator = _metadataCriteria.iterator(); iterator.hasNext(); ) {
            // Operands are bound in the same list order that toSql emits them, so placeholders
            // line up. Each child returns its last used slot, which the next child continues from.
            columnPosition = ((SelectionCriterion)iterator.next()).marshal(container, stmt, columnPosition);
        }

        
        // All done
        return (columnPosition);
    }


    

    /**
     * Adds a metadata criterion to the or criterion
     * @param metadataCriterion a metadata based criterion
     */
    public void addMetadataCriterion(MetadataCriterion metadataCriterion)
    {
        _metadataCriteria.add(metadataCriterion);
    }



    /**
     * Adds a logical criterion to the or criterion
     * @param logicalCriterion a logical based criterion
     */
    public void addLogicalCriterion(LogicalCriterion logicalCriterion)
    {
        _metadataCriteria.add(logicalCriterion);
    }
}
