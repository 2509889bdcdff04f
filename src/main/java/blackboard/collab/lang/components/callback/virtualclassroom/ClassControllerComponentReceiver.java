package blackboard.collab.lang.components.callback.virtualclassroom;

import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.ClientSessionReceiver;

/**
 * ClassControllerComponentReceiver
 */
public interface ClassControllerComponentReceiver extends ClientSessionReceiver {

  /**
   * Notification of the current Activity being set.
   *
   * @param activityName the Activity name
   * @param from From who
   */
  public void notifySetCurrentActivity( String activityName, UserAddress from );

}
