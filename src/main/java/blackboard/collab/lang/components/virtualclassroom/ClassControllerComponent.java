package blackboard.collab.lang.components.virtualclassroom;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ClassroomToolMetaData;
import blackboard.collab.lang.components.event.virtualclassroom.ClassControllerComponentListener;

/**
 * Listeners added here are ClassControllerComponentListener instances, whose
 * currentActivityUpdated takes the sender and the tool name as a string.
 */
public interface ClassControllerComponent {
  
  public static final String DEFAULT_NAME = "classController";
  
  
  /**
   * Sets the current activity.
   * 
   * @param groupActivityToolName the group activity tool name.
   * @param callerInfo information about the caller.
   */
  public void setCurrentActivity(String groupActivityToolName, CallerInfo callerInfo);
  
  
  /**
   * Returns the current group activity name.
   * 
   * @return the current group activity name.
   */
  public String getCurrentGroupActivityName();
  
  
  /**
   * Adds a class controller component listener.
   * 
   * @param listener the class controller component listener to add.
   */
  public void addClassControllerComponentListener(ClassControllerComponentListener listener);
  
  
  /**
   * Removes a class controller component listener.
   * 
   * @param listener the class controller component listener to remove.
   */
  public void removeClassControllerComponentListener(ClassControllerComponentListener listener);
  
  
  /**
   * Returns the meta data for all group activity tools defined for the 
   * virtual classroom.
   * 
   * @return all group activity tool metadata.
   */
  public ClassroomToolMetaData[] getToolMetaData();
}
