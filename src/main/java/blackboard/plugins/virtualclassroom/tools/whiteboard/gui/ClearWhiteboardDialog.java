/*
 * Shows a confirmation dialog before the whiteboard is erased and records whether the user pressed
 * OK, which the caller reads afterward through getOkClicked.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.CollabConfirmationDialog;

import java.awt.Frame;

/**
 * Confirms to the user that he will be erasing the whiteboard.
 */
public class ClearWhiteboardDialog extends CollabConfirmationDialog 
{
  /**
   * Only ever set to true and never reset, so a reused dialog keeps reporting OK.
   */
  private boolean _okClicked = false;

  public ClearWhiteboardDialog(Frame frame, ClientSessionManager sessionManager)
  {
    super(frame, sessionManager);
    setTitle(_uiText.getString("wb_clear_dialog_title"));
    setSize(325, 200);
  }

  protected void insertContent()
  {
    String part1Text = _uiText.getString("wb_clear_dialog_part1_text");
    String part2Text = _uiText.getString("wb_clear_dialog_part2_text");

    try {
      // Part one goes at offset 0 and part two at the current end, so the two styled texts appear
      // in that order.
      _doc.insertString(0, part1Text, _part1Style);
      _doc.insertString(_doc.getLength(), part2Text, _part2Style);
      _display.repaint();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  protected void okBtnClicked()
  {
    _okClicked = true;
  }

  public boolean getOkClicked()
  {
    return _okClicked;
  }
}
