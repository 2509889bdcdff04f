package blackboard.collab.lang.components.callback;

import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.UserAddress;

import java.util.Date;

/**
 * Callback interface for the user list component.
 */
public interface UserListComponentReceiver extends ClientSessionReceiver {

  /**
   * Notification of a user being added.
   *
   * @param user the user being added
   *
   * @see blackboard.collab.lang.components.UserListComponent#getUserList() 
   */
  public void userAdded( CollabUser user );

  /**
   * Notification of a user being removed.
   *
   * @param addr    the address of the user being removed
   * @param reason  the reason for the user being removed
   *
   * @see CollabEnum.Reason
   */
  public void userRemoved( UserAddress addr, CollabEnum.Reason reason );

  /**
   * Notification of a user's hand being raised or lowered.
   *
   * @param address     the address of the user who's hand's is being raised or lowered
   * @param raised      the student's raised hand status
   * @param timestamp a timestamp of when this occurred
   */
  public void studentHandStatusUpdated( UserAddress address, Boolean raised, Date timestamp );

  /**
   * Notification of users' active state.
   *
   * @param addresses the addresses of the users whose active state changed
   * @param active    the users' active status
   */
  public void userActiveStatusUpdated( UserAddress[] addresses, Boolean active );

  /**
   * Notification of a user's input controller
   *
   * @param controller  the user who changed the control status
   * @param controlled  the control status
   */
  public void sessionControlStatusUpdated( UserAddress controller, Boolean controlled );

  /**
   * Notification of a user's private messaging access.
   *
   * @param address the address of the user who changed the access
   * @param access  the private messaging access
   */
  public void privateMsgAccessUpdated( UserAddress address, CollabEnum.Access access );

  /**
   * Notification of the session being ended.
   *
   * @param controller  the user who ended the session
   */
  public void sessionEnded( UserAddress controller );

}
