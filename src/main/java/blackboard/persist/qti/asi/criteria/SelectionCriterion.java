package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is an abstract base class and its descendants are used by the  
 * AsiObjectDelegate in order to perform searches of asi objects.
 */
public abstract class SelectionCriterion
{


    /**
     * Returns the sql equivalent of this sql selection
     * @return the sql equivalent of this sql selection
     */
    public abstract String toSql();


    
    
    /**
     * Binds all of the criteria from this selection to the supplied
     * prepared statement, starting at next position after the supplied
     * position value
     * @param container the associated persistence context
     * @param stmt the prepared statement into which the bound parameters are to be placed
     * @param columnPosition the last occupied entry within the prepared statement
     * @return the new last occupied entry in the prepared statement
     */
    public abstract int marshal(Container container, PreparedStatement stmt, int columnPosition)
        throws SQLException, PersistenceException;
    
}
