package blackboard.data.qti.results;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.outcomes.DeclareVariable;
import blackboard.data.qti.asi.outcomes.Variables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The values of the Grade element correspond to the values of 
 * Outcome variables of verbal type, and are used for displaying 
 * meaningful grades to users.
 */
public class Grade {
  /**
   * Creates a new Grade object.
   */
  public Grade() {
    // The member list is created in both constructors, so it is never null.
    _members = new ArrayList();
  }

  /**
   * Creates a new Grade object.
   * @param variable Variable to get all properties from
   */
  public Grade(DeclareVariable variable) {
    _members = new ArrayList();
    // Any non-enumerated variable is rejected before a field is read from it. A null variable
    // throws NullPointerException here instead.
    if (Variables.VariableType.ENUMERATED != variable.getVariableType())
      throw new IllegalArgumentException(
        "Variables used in Grades must be of type 'Enumerated'.");
    _variableName = variable.getVariableName();
    // The cut value must be a String, otherwise a ClassCastException is thrown. A null cut gives a
    // GradeCut holding null.
    _gradeCut = new GradeCut((String)variable.getCutValue());
    // Copies the variable's member names in order. A null member array throws
    // NullPointerException.
    setMembers(variable.getMembers());
  }

  /**
   * Get the variableName
   * @return the variableName
   */
  public String getVariableName() {
    return _variableName;
  }

  /**
   * Set the variableName
   * @param variableName variableName to set
   */
  public void setVariableName(String variableName) {
    _variableName = variableName;
  }

  /**
   * Get the status
   * @return the status
   */
  public Status getStatus() {
    return _status;
  }

  /**
   * Get the status
   * @return the status
   */
  public String getStatusAsString() {
    // The status starts as DEFAULT (VALID), and setStatus rejects null.
    return _status.toFieldName();
  }

  /**
   * Set the status
   * @param status status to set
   */
  public void setStatus(Status status) {
    if (null == status)
      throw new IllegalArgumentException("The status attribute may not be null.");
    _status = status;
  }

  /**
   * Set the status
   * @param status status to set, non-null
   */
  public void setStatusAsString(String status) {
    // The input is trimmed first, so " Valid " matches VALID. A null string throws
    // NullPointerException. The Status class is looked up once and then cached in statusClass.
    _status =
      (Status)BbEnum.fromFieldName(
        status.trim(),
        statusClass == null ? (statusClass = loadClass("blackboard.data.qti.results.Grade$Status")) : statusClass);
  }

  /**
   * Get the gradeValue
   * @return the gradeValue
   */
  public GradeValue getGradeValue() {
    return _gradeValue;
  }

  /**
   * Set the gradeValue
   * @param gradeValue gradeValue to set
   */
  public void setGradeValue(GradeValue gradeValue) {
    _gradeValue = gradeValue;
  }

  /**
   * Get the gradeCut
   * @return the gradeCut
   */
  public GradeCut getGradeCut() {
    return _gradeCut;
  }

  /**
   * Set the gradeCut
   * @param gradeCut gradeCut to set
   */
  public void setGradeCut(GradeCut gradeCut) {
    _gradeCut = gradeCut;
  }

  /**
   * Inserts the specified String at the specified position in this list. Shifts
   * the String currently at that position (if any) and any subsequent Strings to
   * the right (adds one to their indices).
   * @param index position to insert the String at
   * @param member String to insert at the position
   */
  public void addMember(int index, String member) {
    _members.add(index, member);
  }

  /**
   * Appends the specified String to the end of this list.
   * @param member String to append to the list
   */
  public void addMember(String member) {
    _members.add(member);
  }

  /**
   * Returns the String at the specified position in this list.
   * @param index position to copy
   * @return the String at the position
   */
  public String getMember(int index) {
    return (String)_members.get(index);
  }

  /**
   * Replaces the String at the specified position in this list with the specified
   * String.
   * @param index position to replace
   * @param member String to set at the position
   * @return the String previously at that position, or null if none
   */
  public String setMember(int index, String member) {
    return (String)_members.set(index, member);
  }

  /**
   * Removes the String at the specified position in this list. Shifts any
   * subsequent Strings to the left (subtracts one from their indices).
   * @param index position to remove
   * @return the String at the position, or null if none
   */
  public String removeMember(int index) {
    return (String)_members.remove(index);
  }

  /**
   * Get the number of Strings in the list
   * @return the number of Strings in the list
   */
  public int getMemberCount() {
    return _members.size();
  }

  /**
   * Copies the contents of this list into an array of size getMemberCount()
   * @return array of contents
   */
  public String[] getMembers() {
    String[] members = new String[getMemberCount()];
    return (String[])_members.toArray(members);
  }

  /**
   * @return String containing comma-delimited names
   */
  public String getMembersAsString() {
    // Every member is followed by a comma, including the last. For example, A and B give "A,B,",
    // and an empty list gives "".
    StringBuffer members = new StringBuffer();
    Iterator i = _members.iterator();
    while (i.hasNext()) {
      members.append((String)i.next());
      members.append(",");
    }
    return (members.toString());
  }

  /**
   * Set the contents of this list to the elements of the array
   * @param members array of all list elements
   */
  public void setMembers(String[] members) {
    _members.clear();
    _members.addAll(Arrays.asList(members));
  }

  /**
   * Set the contents of this list to the entries of a comma-delimited string.
   * @param members comma-delimited String
   */
  public void setMembersAsString(String members) {
    // This replaces the members, as setMembers does.
    // StringTokenizer skips empty tokens: "A,,B," yields A and B. Tokens are not trimmed, so "A,
    // B" yields "A" and " B". A null string throws NullPointerException.
    StringTokenizer st = new StringTokenizer(members.trim(), ",");
    _members.clear();
    while (st.hasMoreTokens()) {
      addMember(st.nextToken());
    }
  }

  /**
   * Load a class.
   * @param szClass name of class to load
   * @return loaded class
   */
  static Class loadClass(String szClass) {
    try {
      // The checked ClassNotFoundException is rethrown as NoClassDefFoundError, so the static
      // lookups need no throws clause.
      return (Class.forName(szClass));
    } catch (ClassNotFoundException ex) {
      throw (new NoClassDefFoundError(ex.getMessage()));
    }
  }

  /**
   * Validation status.
   */
  public static final class Status extends BbEnum {
    /**
     * The constructor is private, so the constants below are the only Status values.
     */
    private Status(String fieldName) {
      super(fieldName);
    }

    /**
     * Return list of enums
     * @return list of enums
     */
    public static Status[] getValues() {
      return (
        (Status[])BbEnum.getValues(
          statusClass == null ? (statusClass = loadClass("blackboard.data.qti.results.Grade$Status")) : statusClass));
    }

    /**
     * Retrieve the enum based on the field name.
     * @param fieldName Field name.
     * @return the Status
     * @exception IllegalArgumentException If field name cannot be mapped to
     *              enumeration.
     */
    public static Status fromFieldName(String fieldName)
      throws IllegalArgumentException {
      return (
        (Status)BbEnum.fromFieldName(
          fieldName,
          statusClass == null ? (statusClass = loadClass("blackboard.data.qti.results.Grade$Status")) : statusClass));
    }

    public static final Status VALID = new Status("Valid");
    public static final Status NOANSWER = new Status("Noanswer");
    public static final Status ERROR = new Status("Error");
    /**
     * DEFAULT is the same object as VALID, and it is the initial status of every Grade.
     */
    public static final Status DEFAULT = (Status) defineDefault(Status.VALID);
  }

  /**
   * The value that must be reached to be included in the grade.
   */
  public static class GradeCut {
    /**
     * Creates a new GradeCut object.
     */
    public GradeCut() {
    }

    /**
     * Creates a new GradeCut object.
     * @param gradeCut GradeCut to initialize from
     */
    public GradeCut(String gradeCut) {
      _value = gradeCut;
    }

    /**
     * Get the value
     * @return the value
     */
    public String getValue() {
      return _value;
    }

    /**
     * Set the value
     * @param value value to set
     */
    public void setValue(String value) {
      _value = value;
    }

    private String _value = null;
  }

  /**
   * The value of the Grade.
   */
  public static class GradeValue {
    /**
     * Creates a new GradeValue object.
     */
    public GradeValue() {
    }

    /**
     * Creates a new GradeValue object.
     * @param gradeValue GradeValue to initialize from
     */
    public GradeValue(String gradeValue) {
      _value = gradeValue;
    }

    /**
     * Get the value
     * @return the value
     */
    public String getValue() {
      return _value;
    }

    /**
     * Set the value
     * @param value value to set
     */
    public void setValue(String value) {
      _value = value;
    }

    private String _value = null;
  }

  /**
   * A Grade built with the no-argument constructor keeps this name until setVariableName or the
   * DeclareVariable constructor changes it.
   */
  private String _variableName = "SCORE";
  private Variables.VariableType _variableType =
    Variables.VariableType.ENUMERATED;
  private Status _status = Status.DEFAULT;
  private GradeValue _gradeValue = null;
  private GradeCut _gradeCut = null;
  private List _members = null;
  /**
   * Filled lazily on first use. A concurrent first use only repeats the lookup of the same class.
   */
  static Class statusClass;
}
