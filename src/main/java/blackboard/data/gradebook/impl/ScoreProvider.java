package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

/**
 * A reference object for an external module which can provide scores for
 * Grade Center entries.
 */
public class ScoreProvider extends BbObject
{
    /**
     * Data type
     */
    static Class scoreProviderClass;
    /**
     * DATA_TYPE is built from this class, which is looked up once by name through classForName and then
     * cached in the static field.
     */
    public static final DataType DATA_TYPE = new DataType(scoreProviderClass == null ? (scoreProviderClass = classForName("blackboard.data.gradebook.impl.ScoreProvider")) : scoreProviderClass);
    
    /**
     * Construct this BB object
     */
    public ScoreProvider()
    {
        // Set the attributes to their defaults
        _bbAttributes.setString(ScoreProviderDef.HANDLE, null);
        _bbAttributes.setString(ScoreProviderDef.NAME, null);
        _bbAttributes.setString(ScoreProviderDef.REVIEW_ACTION, null);
        _bbAttributes.setString(ScoreProviderDef.GRADE_ACTION, null);
        // Multiple response columns are off by default. This class offers no getter or setter for
        // the flag.
        _bbAttributes.setBoolean(ScoreProviderDef.ALLOW_MULTIPLE, Boolean.FALSE);
    }

    /**
     * Returns the data type for this BB object
     * 
     * @return DataType
     */
    public DataType getDataType()
    {
        return DATA_TYPE;
    }
    
    /**
     * The unique handle of the score provider.
     * @return handle
     */
    public String getHandle()
    {
        return _bbAttributes.getSafeString(ScoreProviderDef.HANDLE);
    }

    /**
     * Sets the handle
     * 
     * @param handle
     */
    public void setHandle(String handle)
    {
        // The attribute is described as unique, but this setter stores any value, null included,
        // without checking it.
        _bbAttributes.setString(ScoreProviderDef.HANDLE, handle);
    }
    
    /**
     * @return the reviewAction
     */
    public String getReviewAction()
    {
        return _bbAttributes.getSafeString(ScoreProviderDef.REVIEW_ACTION);
    }

    /**
     * @param reviewAction the reviewAction to set
     */
    public void setReviewAction(String reviewAction)
    {
        _bbAttributes.setString(ScoreProviderDef.REVIEW_ACTION, reviewAction);
    }

    /**
     * @return the gradeAction
     */
    public String getGradeAction()
    {
        return _bbAttributes.getSafeString(ScoreProviderDef.GRADE_ACTION);
    }

    /**
     * @param gradeAction the gradeAction to set
     */
    public void setGradeAction(String gradeAction)
    {
        _bbAttributes.setString(ScoreProviderDef.GRADE_ACTION, gradeAction);
    }
    
    
    /**
     * Get the name of the provider
     * 
     * @return the name
     */
    public String getName()
    {
        return _bbAttributes.getSafeString(ScoreProviderDef.NAME);
    }

    /**
     * Sets the name of the score provider
     * 
     * @param name
     */
    public void setName(String name)
    {
        _bbAttributes.setString(ScoreProviderDef.NAME, name);
    }

    /**
     * A missing class surfaces as the unchecked NoClassDefFoundError, so the static DATA_TYPE
     * initializer needs no try block.
     */
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

}
