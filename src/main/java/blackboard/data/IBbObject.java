package blackboard.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * All Blackboard BbObjects are persistable.  This interface abstracts
 * the necessities of what a persistable object needs to provide for its
 * Persisters.
 */
public interface IBbObject {
  /**
   * Provides access to all attributes of the IBbObject. Persister clients
   * should use this access method to get and set attributes (e.g., from
   * Javascript). Client applications should limit direct access to IBbObject
   * attributes and, instead, manipulate objects through the business facade
   * methods for a specific object type.
   * 
   * @return  The BbAttributes instance containing the IBbObject attributes.
   */
  public BbAttributes getBbAttributes();
  
  /**
   * Gets primary id.
   *
   * @return Id
   */
  public Id getId();

  /**
   * Sets primary id.
   *
   * @param iId
   */
  public void setId(Id iId);

  /**
   * Gets the date/time this object was created.
   *
   * @return Calendar
   */
  public Calendar getCreatedDate();

  /**
   * Sets the date/time this object was created.
   *
   * @param cCreatedDate the date/time this object was created.
   */
  public void setCreatedDate(Calendar cCreatedDate);

  /**
   * Gets the date/time this object was last modified.
   *
   * @return Calendar
   */
  public Calendar getModifiedDate();

  /**
   * Sets the date/time this object was last modified.
   *
   * @param cModifiedDate the date/time this object was last modified.
   */
  public void setModifiedDate(Calendar cModifiedDate);

  /**
   * Returns the DataType of the object.
   *
   * @return DataType
   */
  public DataType getDataType();

  /**
   * Validates object.
   *
   * @throws blackboard.data.ValidationException
   */
  public void validate() throws ValidationException;

}
