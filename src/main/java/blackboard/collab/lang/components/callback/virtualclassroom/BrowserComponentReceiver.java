package blackboard.collab.lang.components.callback.virtualclassroom;

import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.ClientSessionReceiver;

/**
 * The receiver for a {@link blackboard.collab.lang.components.virtualclassroom.BrowserComponent BrowserComponent}.
 */
public interface BrowserComponentReceiver extends ClientSessionReceiver {

    /**
     * Broadcast the given URL.
     *
     * @param url the url requested.
     * @param userAddress the address to the broadcasting user.
     */
    public void notifyBroadcastURL(String url, UserAddress userAddress);

}
