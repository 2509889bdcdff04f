package blackboard.collab.client.ui;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * Base class for all button panels
 */
public abstract class BbButtonPanel extends JPanel {

	public BbButtonPanel() {
		super();
	}

	/**
	 * Non-static so it can call the enclosing panel's handleButtonClicked for every button sharing
	 * this instance.
	 */
	public class BtnPanel_ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			handleButtonClicked(e);
		}
	}

	public static class BtnPanel_KeyListener extends KeyAdapter {
		private final BbButtonPanel panel;
		public BtnPanel_KeyListener(BbButtonPanel panel) {
			this.panel = panel;
		}
		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Enter passes the KeyEvent into the same handler as clicks. The event source is
				// the focused component.
				panel.handleButtonClicked(e);
			}
		}
	}

	/**
	 * Should handle pushing of all buttons on the panel. This method should
	 * not throw a runtime exception since it runs on the AWT event thread.
	 */
	protected abstract void handleButtonClicked(AWTEvent e);
}
