package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ClientConstants;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This class listens for HyperlinkEvents in the display.
 * It listens for click, hovering, and exit events and calls the
 * appropriate actions to open the link or change the cursor states.
 */
public class DisplayHyperlinkListener
    implements HyperlinkListener
{
    /**
     * A reference to the ClientSessionManager
     */
    private ClientSessionManager _sessionMgr;

    /**
     * Constructor which saves the manager reference.
     */
    public DisplayHyperlinkListener(ClientSessionManager sessionMgr) {

        // Save reference to ClientSessionManager
        _sessionMgr = sessionMgr;
    }

    
    /**
     * Handler for Hyperlink Events
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        /** Check the event type and call the appropriate
         *  action for the event (e.g. ENTERED -> change cursor)
         */
        if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {

            // Get the URL the hyperlink points to.
            URL link = e.getURL();
            if (link == null) {
                return;
            }

            /** Check to see if the link is an email address
             *  and if it is open it as an email link.
             *  Otherwise open the document in a new frame.
             */
            if(link.getProtocol() != null && link.getProtocol().equals("mailto")) {
                // Only the mailto protocol goes to the email handler. Every other protocol, http
                // and file included, opens in a new frame.
                _sessionMgr.getApplicationContext().openEmailLink(link);
            } else {
                // The link opens in a new frame rather than in the display that raised the event.
                _sessionMgr.getApplicationContext().showDocInNewFrame(link);
            }


        } else if (e.getEventType().equals(HyperlinkEvent.EventType.ENTERED)) {

            // Change the mouse cursor to point finger.
            _sessionMgr.getApplicationContext().getApplicationFrame().setCursor(
                                    ClientConstants.HAND_CURSOR);
             
        } else if (e.getEventType().equals(HyperlinkEvent.EventType.EXITED)) {

            // Change the mouse back to the default cursor.
            _sessionMgr.getApplicationContext().getApplicationFrame().setCursor(
                                    ClientConstants.DEFAULT_CURSOR);
            
        }
    }


}
