/*
 * Adapts the compose window for whiteboard text. It shows a localized title, and it sets the input
 * area's font and text color from the figure style and its background to the given color. It also
 * hides the equation button and gives the send button an insert-text icon.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools;

import blackboard.collab.client.equation.BbEquationManager;
import blackboard.collab.client.ui.ComposeMsgWindow;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

public class TextToolInputWindow extends ComposeMsgWindow
{
    /**
     * Style kept for the font and pen color set below.
     */
    FigureStyleAttributes _style;

    public TextToolInputWindow(
            Frame frame,
            BbEquationManager eqMgr,
            FigureStyleAttributes style,
            Color bgColor)
    {
        super(frame, eqMgr);
        BundleFactory bundleFactory = new BundleFactory();
        CollabResourceBundle _uiText = bundleFactory.getBundle("UIText.properties");

        // override some of the inherited properties
        ((Frame) this).setTitle(_uiText.getString("tool_input_window_title"));

        _style = style;
        Font f = new Font(_style.getFont(), Font.PLAIN, _style.getFontSize());
        super._inputArea.setFont(f);
        super._inputArea.setForeground( _style.getPenColor());
        // TextTool passes the color of the shape under the click, so typed text previews against
        // that color.
        super._inputArea.setBackground(bgColor);
        super._equationBtn.setVisible(false);

        ImageFactory imgUtil = new ImageFactory();
        super._sendBtn.setIcon(imgUtil.getIcon("img_wb_insert_text"));
    }
}
