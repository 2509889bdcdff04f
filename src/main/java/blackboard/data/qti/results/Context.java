package blackboard.data.qti.results;

import blackboard.data.qti.common.GenericIdentifier;
import blackboard.data.qti.common.QtiDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Context is the fourth main section in the result schema. 
 * There are two possible locations to declare Context: in section 
 * results and in item results. item results contexts override 
 * section results contexts. In this way, each high level section 
 * result and/or item result may have its own context, oful 
 * sub-section results oful item results. The fields required in 
 * context are extensible and dynamic, so that the system is very 
 * flexible and lets the application designer choose the contexts 
 * in which to store the result values. If no context has been 
 * declared, the qti_result refers to the item itself (and its 
 * constituents like StimulusMaterial), and the assessment element.
 */
public class Context {
  /**
   * Creates a new Context object.
   */
  public Context() {
    // Both lists are created here and never replaced, so they are never null. Each keeps the order
    // of insertion.
    _genericIdentifiers = new ArrayList();
    _dates = new ArrayList();
  }

  /**
   * Get the name
   * @return the name
   */
  public String getName() {
    return _name;
  }

  /**
   * Set the name
   * @param name name to set
   */
  public void setName(String name) {
    _name = name;
  }

  /**
   * Inserts the specified GenericIdentifier at the specified position in this list.
   * Shifts the GenericIdentifier currently at that position (if any) and any
   * subsequent GenericIdentifiers to the right (adds one to their indices).
   * @param index position to insert the GenericIdentifier at
   * @param genericIdentifier GenericIdentifier to insert at position
   */
  public void addGenericIdentifier(int index, GenericIdentifier genericIdentifier) {
    // The index must be in 0..getGenericIdentifierCount() inclusive, otherwise the list throws
    // IndexOutOfBoundsException.
    _genericIdentifiers.add(index, genericIdentifier);
  }

  /**
   * Appends the specified GenericIdentifier to the end of this list.
   * @param genericIdentifier GenericIdentifier to append to the list
   */
  public void addGenericIdentifier(GenericIdentifier genericIdentifier) {
    _genericIdentifiers.add(genericIdentifier);
  }

  /**
   * Returns the GenericIdentifier at the specified position in this list.
   * @param index position to copy
   * @return the GenericIdentifier at the specified position
   */
  public GenericIdentifier getGenericIdentifier(int index) {
    // The list is untyped. The cast holds because only GenericIdentifier values can be added
    // through these methods.
    return (GenericIdentifier)_genericIdentifiers.get(index);
  }

  /**
   * Replaces the GenericIdentifier at the specified position in this list with the
   * specified GenericIdentifier.
   * @param index position to replace
   * @param genericIdentifier GenericIdentifier to set at position
   * @return the GenericIdentifier previously at that position, or null if none
   */
  public GenericIdentifier setGenericIdentifier(
    int index,
    GenericIdentifier genericIdentifier) {
    // Throws for an index outside 0..count-1. It returns null only if a null was stored there.
    return (GenericIdentifier)_genericIdentifiers.set(index, genericIdentifier);
  }

  /**
   * Removes the GenericIdentifier at the specified position in this list. Shifts any
   * subsequent GenericIdentifiers to the left (subtracts one from their indices).
   * @param index position to remove
   * @return the GenericIdentifier at the position, or null if none
   */
  public GenericIdentifier removeGenericIdentifier(int index) {
    // Later identifiers shift down one index.
    return (GenericIdentifier)_genericIdentifiers.remove(index);
  }

  /**
   * Get the number of GenericIdentifiers in the list
   * @return the number of GenericIdentifiers in the list
   */
  public int getGenericIdentifierCount() {
    return _genericIdentifiers.size();
  }

  /**
   * Copies the contents of this list into an array of size getGenericIdentifierCount().
   * @return array of contents
   */
  public GenericIdentifier[] getGenericIdentifiers() {
    // Returns a fresh copy sized to the count, so an empty list gives a zero-length array. Changes
    // to the array do not reach the list.
    GenericIdentifier[] genericIdentifiers = new GenericIdentifier[getGenericIdentifierCount()];
    return (GenericIdentifier[])_genericIdentifiers.toArray(genericIdentifiers);
  }

  /**
   * Set the contents of this list to the elements of the array
   * @param genericIdentifiers array of all list elements
   */
  public void setGenericIdentifiers(GenericIdentifier[] genericIdentifiers) {
    // Clears before reading the array, so a null array empties the list and then throws
    // NullPointerException.
    _genericIdentifiers.clear();
    _genericIdentifiers.addAll(Arrays.asList(genericIdentifiers));
  }

  /**
   * Inserts the specified Date at the specified position in this list. Shifts the Date
   * currently at that position (if any) and any subsequent Dates to the right (adds one to
   * their indices).
   * @param index position to insert the Date at
   * @param date date to insert at position
   */
  public void addDate(int index, QtiDate date) {
    // The index must be in 0..getDateCount() inclusive.
    _dates.add(index, date);
  }

  /**
   * Appends the specified Date to the end of this list.
   * @param date Date to append to the list
   */
  public void addDate(QtiDate date) {
    _dates.add(date);
  }

  /**
   * Returns the Date at the specified position in this list.
   * @param index position to copy
   * @return the Date at the specified position
   */
  public QtiDate getDate(int index) {
    return (QtiDate)_dates.get(index);
  }

  /**
   * Replaces the Date at the specified position in this list with the specified Date.
   * @param index position to replace
   * @param date Date to set at position
   * @return the Date previously at that position, or null if none
   */
  public QtiDate setDate(int index, QtiDate date) {
    // Throws for an index outside 0..getDateCount()-1. It returns null only if a null was stored
    // there.
    return (QtiDate)_dates.set(index, date);
  }

  /**
   * Removes the Date at the specified position in this list. Shifts any subsequent
   * Dates to the left (subtracts one from their indices).
   * @param index position to remove
   * @return the Date at the position, or null if none
   */
  public QtiDate removeDate(int index) {
    return (QtiDate)_dates.remove(index);
  }

  /**
   * Get the number of Dates in the list
   * @return the number of Dates in the list
   */
  public int getDateCount() {
    return _dates.size();
  }

  /**
   * Copies the contents of this list into an array of size getDateCount()
   * @return array of contents
   */
  public QtiDate[] getDates() {
    // Returns a fresh copy. An empty list gives an empty array.
    QtiDate[] dates = new QtiDate[getDateCount()];
    return (QtiDate[])_dates.toArray(dates);
  }

  /**
   * Set the contents of this list to the elements of the array
   * @param dates array of all list elements
   */
  public void setDates(QtiDate[] dates) {
    // Clears first, so a null array leaves the list empty and then throws.
    _dates.clear();
    _dates.addAll(Arrays.asList(dates));
  }

  /**
   * The name starts null and is never validated.
   */
  private String _name = null;
  private List _genericIdentifiers = null;
  private List _dates = null;
}
