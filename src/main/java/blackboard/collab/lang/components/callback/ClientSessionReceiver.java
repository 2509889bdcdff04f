package blackboard.collab.lang.components.callback;

import blackboard.collab.lang.messaging.Message;

/**
 * ClientSessionReceiver
 */
public interface ClientSessionReceiver {

  /**
   * Callback for delivering a message from a component to the client.
   *
   * @param message the message to deliver
   */
  public void deliverMessage( Message message );

}
