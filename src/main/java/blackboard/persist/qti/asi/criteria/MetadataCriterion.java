package blackboard.persist.qti.asi.criteria;

import blackboard.base.BbEnum;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is used by the AsiObjectDelegate in order to perform searches
 * for asi objects by metadata.  This query is performed against the asi table.
 */
public class MetadataCriterion extends SelectionCriterion
{
    // This is the name of the field
    private String _mdName = null;


    // This is the value of the field
    private Object _mdValue = null;


    // This is the type of operation being performed on the field
    private MetadataCriterion.MetadataOperator _mdOperator = MetadataOperator.DEFAULT;



    /**
     * Defines the metadata's operator type
     */
    public static final class MetadataOperator extends BbEnum
    {
        /**
         * Private constructor
         */
        private MetadataOperator(String fieldName)
        {
            // The field name is the operator's SQL text, which toSql appends verbatim after the
            // column name.
            super (fieldName);
        }

        
        /**
         * Returns the set of MetadataOperator values
         * @return array set of MetadataOperator values
         */
        public static MetadataOperator[] getValues()
        {
            return ((MetadataOperator[])getValues(MetadataOperator.class));
        }

        
        /**
         * Returns the MetadataOperator associated with the supplied fieldName value.  If a MetadataOperator
         * is not associated with the supplied fieldName, then an IllegalArgumentException is thrown.
         * @param fieldName identifies the underlying MetadataOperator object
         * @return MetadataOperator object
         * @exception IllegalArgumentException if a MetadataOperator is not associated
         *                                     with the supplied fieldName value
         */
        public static MetadataOperator fromFieldName(String fieldName)
            throws IllegalArgumentException
        {
            // Looks the operator up by its SQL text; for example "<=" returns LTE.
            return ((MetadataOperator)fromFieldName(fieldName, MetadataOperator.class));
        }

        /**
         * MetadataOperator object for the equals operator
         */
        public static final MetadataOperator EQ = new MetadataOperator("=");

        /**
         * MetadataOperator object for the not equals operator
         */
        public static final MetadataOperator NEQ = new MetadataOperator("<>");

        /**
         * MetadataOperator object for the less than operator
         */
        public static final MetadataOperator LT = new MetadataOperator("<");
        
        /**
         * MetadataOperator object for the less than equal to operator
         */
        public static final MetadataOperator LTE = new MetadataOperator("<=");
        
        /**
         * MetadataOperator object for the greater than operator
         */
        public static final MetadataOperator GT = new MetadataOperator(">");
        
        /**
         * MetadataOperator object for the greater than equal to operator
         */
        public static final MetadataOperator GTE = new MetadataOperator(">=");

        /**
         * MetadataOperator object for the like operator
         */
        public static final MetadataOperator LIKE = new MetadataOperator("like");

        /**
         * MetadataOperator object for the is null operator
         */
        public static final MetadataOperator IS_NULL = new MetadataOperator("is null");

        /**
         * MetadataOperator object for the is not null operator
         */
        public static final MetadataOperator IS_NOT_NULL = new MetadataOperator("is not null");

        /**
         * MetadataOperator object for the default operator
         */
        public static final MetadataOperator DEFAULT = (MetadataOperator)defineDefault(EQ);

    }
    



    /**
     * Constructor
     */
    public MetadataCriterion()
    {
        // Leaves the name and value null and the operator at DEFAULT, which is EQ.
        super();
    }

    

    /**
     * Constructor with parameters
     * @param metadataOperator the binary operator to evaluate
     * @param metadataName the name of the metadata field
     * @param metadataValue the value of the metadata field
     */
    public MetadataCriterion(MetadataOperator metadataOperator, String metadataName, Object metadataValue)
    {
        super();
        _mdName = metadataName;
        _mdValue = metadataValue;
        // Goes through the setter so that a null operator is rejected here as well.
        setMetadataOperator(metadataOperator);
    }



    // inherit documentation
    public String toSql()
    {
        // Where stuff goes
        String tableAlias = "ASI";
        
        // Define the metadata criterion
        StringBuffer sql = new StringBuffer();
        // The metadata name is inserted as raw text, not bound, so it must be a column of the ASI
        // table. The same string is also the key for the mapping lookup in marshal.
        sql.append(tableAlias + "." + _mdName);
        // The operator is set off by spaces, so EQ gives "ASI.<name> = ?" and IS_NULL gives
        // "ASI.<name> is null".
        sql.append(" " + _mdOperator.toFieldName() + " ");
        // IS_NULL and IS_NOT_NULL take no placeholder; every other operator takes exactly one.
        if (operatorNeedsParameter()) {
            sql.append("?");
        }
        
        // Return the where clause
        return (sql.toString());
    }


  
    // inherit documentation
    public int marshal(Container container, PreparedStatement stmt, int columnPosition)
        throws SQLException, PersistenceException
    {
        // Field type
        DbMapping mapping = AsiObjectDbMap.ASI_OBJECT_MAP.getMapping(_mdName);
        // The value is converted by the mapping registered under the metadata name and written to
        // the slot after columnPosition. The returned position is the last slot used.
        if (operatorNeedsParameter()) {
            mapping.marshall(container, stmt, ++columnPosition, _mdValue);
        }
        
        
        // Return current column
        return (columnPosition);
    }


    

    /**
     * Returns the name of the metadata field
     * @return the name of the metadata field
     */
    public String getMetadataName()
    {
        return (_mdName);
    }



    /**
     * Set the metadata name
     * @param metadataName the name of the metadata field
     */
    public void setMetadataName(String metadataName)
    {
        _mdName = metadataName;
    }  




    /**
     * Returns the value of the metadata field
     * @return the value of the metadata field
     */
    public Object getMetadataValue()
    {
        return (_mdValue);
    }



    /**
     * Set the metadata value
     * @param metadataValue the value of the metadata field
     */
    public void setMetadataValue(Object metadataValue)
    {
        _mdValue = metadataValue;
    }  

    

    /**
     * Returns the binary operator
     * @return the binary operator
     */
    public MetadataOperator getMetadataOperator()
    {
        return (_mdOperator);
    }



    /**
     * Sets the binary operator to use
     * @param metadataOperator the binary operator to use
     */
    public void setMetadataOperator(MetadataOperator metadataOperator)
    {
        // Validate and set
        if (null == metadataOperator) {
            // A null operator is refused so that toSql can always call toFieldName on it.
            throw new IllegalArgumentException("The metadataOperator attribute may not be null.");
        }
        _mdOperator = metadataOperator;
   }




    /**
     * Checks to see whether the Operator needs a parameter
     * @return whether the Operator needs a parameter
     */
   private boolean operatorNeedsParameter()
   {
       // Comparing by identity works because the private constructor means only the constants
       // declared in MetadataOperator exist.
       return ((MetadataOperator.IS_NULL != _mdOperator) &&
               (MetadataOperator.IS_NOT_NULL != _mdOperator));    
   }    
}
