/*
 * Renders the current document image to JPEG bytes with ImageIO and fires a TakeSnapshot event
 * carrying those bytes and the local user's guid. Any failure while encoding or firing is printed
 * and swallowed.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.actions;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbAction;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.TakeSnapshot;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

public class TakeSnapshotAction extends WbAction {

    public void doAction() {
        System.out.println("Action Performed: " + this.getClass().getName());
        WbDocument doc = _context.getCurrentDocument();
        BufferedImage img = doc.getCurrentImage();
        try{
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // ImageIO.write returns false instead of throwing when no JPEG writer fits the image;
            // that result is ignored, so the event may carry zero bytes.
            ImageIO.write(img, "jpeg", outStream);
            ((DistributedComponent)doc).fireEvent(
                        new TakeSnapshot(doc, outStream.toByteArray(), doc.getLocalUserGuid()),
                        DistributedComponentEventListener.class);
        }
        catch(Exception e){
            // Errors, including a null image or a failure during firing, only print a stack trace;
            // no event is fired if encoding throws.
            e.printStackTrace();
        }
    }
}
