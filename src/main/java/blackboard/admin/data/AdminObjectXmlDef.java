package blackboard.admin.data;

/**
 * This interface defines the XML tag and attribute names used by the XML 
 * persistence framework classes for persisting and creating administrator 
 * infrastructure data objects to and from XML.
 * <br>
 * NOTE: The XML hierarchy for these data objects is defined in the XmlDef of the specific object.
 * 
 */
public interface AdminObjectXmlDef {
  
  /**
   * The Blackboard scheme name.
   */
  public final static String BLACKBOARD_SCHEME = "Blackboard, Inc.";
  
  /**
   * XML attribute name for the internal Id of embedded data objects.
   */ 
  public final static String INTERNAL_ID = "x_bb_internal_id";
  
  /**
   * XML attribute name for the XML file or embedded source of the object.
   */ 
  public final static String EMBEDDED_SOURCE = "x_bb_embedded_source";

  /**
   * XML attribute value for data extensions.
   */
  public static final String EXTENSION = "extension";

  /**
   * XML attribute value for the enterprise data model.
   */
  public static final String ENTERPRISE = "enterprise";

  /**
   * XML attribute value for the source Blackboard scheme name.
   */
  public static final String BB_SOURCE = "Bb Platform";
  
  /**
   * The flag tag name used to represent flag data object attributes row status.
   */ 
  public final static String ROW_STATUS = "x_bb_row_status";
  
  /**
   * The XML date format string for representing time element values.
   */
  public static final String TIME_FORMAT = "yyyy-MM-dd";
  
  /**
   * XML attribute value for the manifest type ATTRIBUTE.
   */
  public static final String SOURCE = "source";
  
  /**
   * The tag name for the source id attribute.
   */
  public final static String SOURCE_ID = "sourcedid";
  
  /**
   * The flag attribute name used to represent flag data object attributes rec status.
   */ 
  public final static String REC_STATUS = "recstatus";
  
  /**
   * The name of the attribute used to represent the AdminObject
   * data source attribute.
   */
  public final static String INTERNAL_DATA_SOURCE = "x_bb_data_source_id";

  /*
   * The name of the attribute used to represent the AdminObject
   * batch uid attribute.
   */
  public final static String BATCH_UID = "id";
  
  /**
   * The attribute name used to represent the availability flag.
   */ 
  public final static String AVAILABLE   = "x_bb_available";

  /**
   * The name of the optional attribute used in ADU corrected record sets
   * to cross-reference the correction with the data source's batch uid
   * of the source to which the correction must be applied.
   */ 
  public final static String DATA_SOURCE_BATCH_UID = "x_bb_datasource_key";
  
  /**
   * The cross reference UID (record factory reference) between a 
   * batch origin element and a Blackboard system internal Id object factory instance.
   */
  public final static String REPLACEMENT_BATCH_UID = "x_bb_replacementkey";
  
  /**
   * The cross reference UID (origin reference) between a corrected item and it's 
   * data source (at the column level).
   */
  public final static String ERROR = "x_bb_error";
}
