/*
 * Holds a course id together with that course's users and outcome definitions, each loaded through
 * its database loader. The no-argument setUsers and setOutcomeDefinitions load by the current
 * _courseId, so setCourseId must come first. The getters load only when their list is null; the
 * constructor starts both lists as empty BbLists, so a new sheet returns empty lists until a
 * loader runs.
 */
package blackboard.data.gradebook.impl;

import blackboard.base.BbList;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbLoader;
import blackboard.persist.user.UserDbLoader;

import java.util.List;

public class GradeSheet extends BbObject
{
  public GradeSheet()
  {
    _users = new BbList();
    _outcomeDefinitions = new BbList();
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  public void setUsers()
  {
    UserDbLoader loader;
    // On PersistenceException the stack trace is printed and the previous list stays in place; no
    // error reaches the caller.
    try
    {
      loader = UserDbLoader.Default.getInstance();
      setUsers(loader.loadByCourseId(_courseId));
    }
    catch (PersistenceException pe)
    {
      pe.printStackTrace();
    }
  }

  protected void setUsers(List users)
  {
    _users = users;
  }

  public List getUsers()
  {
    // Reached only when the list has been set to null, for example through setUsers(null); the
    // result may still be null if loading fails.
    if (_users == null)
    {
      setUsers();
    }
    return _users;
  }

  public void setOutcomeDefinitions()
  {
    OutcomeDefinitionDbLoader loader;
    try
    {
      loader = OutcomeDefinitionDbLoader.Default.getInstance();
      setOutcomeDefinitions(loader.loadByCourseId(_courseId));
    }
    catch (PersistenceException pe)
    {
      pe.printStackTrace();
    }
  }

  protected void setOutcomeDefinitions(List outcomeDefinitions)
  {
    _outcomeDefinitions = outcomeDefinitions;
  }

  public List getOutcomeDefinitions()
  {
    if (_outcomeDefinitions == null)
    {
      setOutcomeDefinitions();
    }
    return _outcomeDefinitions;
  }

  public void setCourseId(Id courseId)
  {
    _courseId = courseId;
  }

  public Id getCourseId()
  {
    return _courseId;
  }

  private List _users = null;
  private List _outcomeDefinitions = null;
  /**
   * Starts null; the loading methods pass it to the loaders as is.
   */
  private Id _courseId;

  static Class gradeSheetClass;

  /**
   * Built from this class, which classForName resolves once and caches in gradeSheetClass.
   */
  public static final DataType DATA_TYPE = new DataType(
                                                        (gradeSheetClass==null
                                                        ? (gradeSheetClass=classForName("blackboard.data.gradebook.impl.GradeSheet"))
                                                        : gradeSheetClass));

  /**
   * Returns the Class object for the class with the specified name.
   */
  static Class classForName(String className) {
    try { 
      return Class.forName(className);
    } catch (ClassNotFoundException e) { 
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
