package blackboard.collab.client.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Listens for events which require us to paint the button raised or lowered.
 * Should be added all buttons.
 */
public class CollabButtonMouseListener implements MouseListener {

	/**
	 * Shared by every button this listener is added to. Only the outer part of each button's
	 * border is replaced with these.
	 */
	private Border _raisedBorder;
	private Border _loweredBorder;

	public CollabButtonMouseListener() {
		super();
		_raisedBorder = BorderFactory.createRaisedBevelBorder();
		_loweredBorder = BorderFactory.createLoweredBevelBorder();
	}

	/**
	 * Clear the button border.
	 */
	public void mouseClicked(MouseEvent e) {
		// Don't paint anything if it's just a click, only a press/release.
		AbstractButton btn = (AbstractButton) e.getSource();
		// Arrives after mouseReleased, so the border is already hidden. This only repeats that
		// state.
		btn.setBorderPainted(false);
	}

	/**
	 * Draws button pressed/clicked.
	 */
	public void mousePressed(MouseEvent e) {
		AbstractButton btn = (AbstractButton) e.getSource();
		if (btn.isEnabled()) {
			// Requires the button's border to be a CompoundBorder, or the cast fails on the event
			// thread. Only the inside border is kept, so repeated presses do not nest bevels.
			CompoundBorder oldBorder = (CompoundBorder) btn.getBorder();
			btn.setBorder(BorderFactory.createCompoundBorder(_loweredBorder,
					oldBorder.getInsideBorder()));
			btn.setBorderPainted(true);
			// While pressed, the content area stays unfilled, so only the lowered bevel shows.
			btn.setContentAreaFilled(false);
		}
	}

	/**
	 * Clear the button border.
	 */
	public void mouseReleased(MouseEvent e) {
		AbstractButton btn = (AbstractButton) e.getSource();
		btn.setBorderPainted(false);
	}

	/**
	 * Draws button 3D border.
	 */
	public void mouseEntered(MouseEvent e) {
		AbstractButton btn = (AbstractButton) e.getSource();
		// Disabled buttons get no hover bevel.
		if (btn.isEnabled()) {
			CompoundBorder oldBorder = (CompoundBorder) btn.getBorder();
			btn.setBorder(BorderFactory.createCompoundBorder(_raisedBorder,
					oldBorder.getInsideBorder()));
			btn.setBorderPainted(true);
		}
	}

	/**
	 * Clear the button border.
	 */
	public void mouseExited(MouseEvent e) {
		AbstractButton btn = (AbstractButton) e.getSource();
		btn.setBorderPainted(false);
	}

}
