package blackboard.data.qti.asi.outcomes;

import blackboard.base.BbEnum;

/**
 * JavaBean implementation for the QTI 1.2 "outcomesmetadata" element. 
 */
public class OutcomesMetadata
  extends ObjectsCriterion
{


  /**
   * Constructor
   */
  public OutcomesMetadata()
  {
    // do nothing
  }
  

  
  /**
   * Constructor
   */
  public OutcomesMetadata(MetadataOperator metadataOperator, 
                          String metadataName, String metadataValue)
  {
    _metadataName = metadataName;
    _metadataValue = metadataValue;
    // The operator goes through the setter so null is rejected; name and value are stored
    // unchecked and may be null.
    setMetadataOperator(metadataOperator);
  }
  

  
  /**
   * Returns the metadata name.
   */
  public String getMetadataName()
  {
    return _metadataName;
  }



  /**
   * Sets the metadata name.
   */
  public void setMetadataName(String metadataName)
  {
    _metadataName = metadataName;
  }



  /**
   * Returns the metadata value.
   */
  public String getMetadataValue()
  {
    return _metadataValue;
  }



  /**
   * Sets the metadata value.
   */
  public void setMetadataValue(String metadataValue)
  {
    _metadataValue = metadataValue;
  }


  /**
   * Returns the metadata operator.
   */
  public MetadataOperator getMetadataOperator()
  {
    return _metadataOperator;
  }


  /**
   * Returns the field name of the metadata operator.
   */
  public String getMetadataOperatorAsString()
  {
    // Throws NullPointerException if the operator is null; the field starts as DEFAULT, and
    // setMetadataOperator refuses null.
    return _metadataOperator.toFieldName();
  }



  /**
   * Sets the metadata operator.
   * @throws IllegalArgumentException if metadataOperator is null
   */
  public void setMetadataOperator(MetadataOperator metadataOperator)
  {
    if (null == metadataOperator)
      throw new IllegalArgumentException("The metadataOperator attribute may not be null.");

    _metadataOperator = metadataOperator;
  }



  /**
   * Sets the metadata operator from its field name.
   */
  public void setMetadataOperatorAsString(String metadataOperator)
  {
    // Surrounding whitespace is trimmed before lookup, so " GT " finds GT; a null string throws
    // NullPointerException. The class object is loaded on first use and cached in
    // metadataOperatorClass.
    _metadataOperator = (MetadataOperator)BbEnum.fromFieldName(metadataOperator.trim(), 
      metadataOperatorClass != null ? metadataOperatorClass :
        (metadataOperatorClass = loadClass("blackboard.data.qti.asi.outcomes.OutcomesMetadata$MetadataOperator")));
  }



  /*
   * The type-safe enumeration for OutcomesMetadata_metadataoperator values
   */
  public static final class MetadataOperator
    extends BbEnum
  {
  
    // enumeration class for values 
    private MetadataOperator(String fieldName)
    {
      super(fieldName);
    } // MetadataOperator
  
  
    // returns all of the values of the enumeration
    public static MetadataOperator[] getValues()
    {
      // The name uses '$' for the nested class, so renaming this class or its package fails only
      // at run time, in loadClass.
      return (MetadataOperator[])BbEnum.getValues((metadataOperatorClass != null) ? metadataOperatorClass : 
        (metadataOperatorClass = loadClass("blackboard.data.qti.asi.outcomes.OutcomesMetadata$MetadataOperator")));
    }
  
  
    // returns the enumeration with the field name specified
    public static MetadataOperator fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      // Shares the same cached class object as getValues and setMetadataOperatorAsString.
      return (MetadataOperator)BbEnum.fromFieldName(fieldName, (metadataOperatorClass != null) ? metadataOperatorClass :
        (metadataOperatorClass = loadClass("blackboard.data.qti.asi.outcomes.OutcomesMetadata$MetadataOperator")));
    }
  
  
    // the value definitions
    /** "EQ" */
    public static final MetadataOperator EQ = new MetadataOperator("EQ"); 
    /** "NEQ" */
    public static final MetadataOperator NEQ = new MetadataOperator("NEQ"); 
    /** "LT" */
    public static final MetadataOperator LT = new MetadataOperator("LT"); 
    /** "LTE" */
    public static final MetadataOperator LTE = new MetadataOperator("LTE"); 
    /** "GT" */
    public static final MetadataOperator GT = new MetadataOperator("GT"); 
    /** "GTE" */
    public static final MetadataOperator GTE = new MetadataOperator("GTE"); 


    /** default value */    	
    public static final MetadataOperator DEFAULT = (MetadataOperator)defineDefault(EQ);
    
  
  } // MetadataOperator


  // the class object for the enumerated attributes
  static Class metadataOperatorClass = null;


  
  /**
   * Loads the class with the specified name.
   * @param className the fully qualified class name
   * @return the loaded class
   */
  static Class loadClass(String className)
  {
    try
    {
      // Class.forName also initializes the loaded class, which creates its enumeration constants.
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)    
    {
      // Rethrown as an Error so the static callers need not declare a checked exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  
  
  // instance data members
  private String _metadataName = null;
  private String _metadataValue = null;
  /**
   * Starting at DEFAULT gives a bean built with no arguments an operator before any setter runs.
   */
  private MetadataOperator _metadataOperator = MetadataOperator.DEFAULT;


} // OutcomesMetadata
