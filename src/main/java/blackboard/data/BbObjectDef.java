package blackboard.data;

/**
 * Definition of constants for class BbObject
 */
public interface BbObjectDef {
  /** Primary id */
  public final static String ID = "Id";
  /** The date/time this object was created */
  public final static String CREATED_DATE = "CreatedDate";
  /** The date/time this object was last modified */
  public final static String MODIFIED_DATE = "ModifiedDate";
}
