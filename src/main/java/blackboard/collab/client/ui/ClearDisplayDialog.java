/*
 * Modal dialog offering two ways to clear chat: only this client's chat view, or the chat history
 * through the session's chat component. The two radio buttons share a ButtonGroup with the local
 * option preselected, so one of them is selected when OK fires submit. Cancel, OK and Enter keys
 * route to dispose or submit, and dispose removes every listener the constructor attached.
 */
package blackboard.collab.client.ui;

import blackboard.collab.client.component.ChatView;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog for choosing which chat display to clear.
 */
public class ClearDisplayDialog extends JDialog {
	private JRadioButton _localDisplayBtn;
	private JRadioButton _allDisplayBtn;
	private JButton _okBtn;
	private JButton _cancelBtn;

	/**
	 * Both are fetched once at construction; submit uses the view for a local clear and the
	 * component for clearing all displays.
	 */
	private ChatComponent _chatComponent;
	private ChatView _chatView;
	
	private ActionListener _cancelActionListener;
	private ActionListener _okActionListener;
	/**
	 * One instance serves both radio buttons and the OK button; it tells them apart by event
	 * source.
	 */
	private BtnKeyListener _btnKeyListener;

	public ClearDisplayDialog(Frame f, ClientSessionManager sessionMgr) {
		super(f, true);
		
		_chatComponent = (ChatComponent)sessionMgr.getComponent("chat"); //$NON-NLS-1$
		_chatView = sessionMgr.getChatView();

		ImageFactory imgUtil = new ImageFactory();
		BundleFactory bundleFactory = new BundleFactory();
		CollabResourceBundle toolTips = bundleFactory
				.getBundle("ToolTipText.properties"); //$NON-NLS-1$
		CollabResourceBundle uiText = bundleFactory
				.getBundle("UIText.properties"); //$NON-NLS-1$
		setTitle(uiText.getString("clear_display_title"));

		getContentPane().setLayout(new BorderLayout());

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		Box southPanel = Box.createHorizontalBox();

		JLabel title = new JLabel(uiText.getString("clear_display_label"));
		_localDisplayBtn = new JRadioButton(uiText.getString("clear_display_local"));
		_allDisplayBtn = new JRadioButton(uiText.getString("clear_display_all"));
		_localDisplayBtn.setMnemonic(KeyEvent.VK_L);
		_allDisplayBtn.setMnemonic(KeyEvent.VK_A);

		// The group keeps the radio buttons mutually exclusive; selecting local up front means
		// submit finds a choice even if the user changes nothing.
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(_localDisplayBtn);
		btnGroup.add(_allDisplayBtn);
		
		_localDisplayBtn.setSelected(true);

		// Panels and radio buttons get the dialog color so they match the content pane behind
		// them.
		getContentPane().setBackground(ClientConstants.DIALOG_BG_COLOR);
		mainPanel.setBackground(ClientConstants.DIALOG_BG_COLOR);
		southPanel.setBackground(ClientConstants.DIALOG_BG_COLOR);
		_localDisplayBtn.setBackground(ClientConstants.DIALOG_BG_COLOR);
		_allDisplayBtn.setBackground(ClientConstants.DIALOG_BG_COLOR);

		_okBtn = new JButton(imgUtil.getIcon("img_ok"));
		_okBtn.setPressedIcon(imgUtil.getIcon("img_ok_pressed"));
		_okBtn.setBorderPainted(false);
		_okBtn.setMargin(new Insets(0, 0, 0, 0));
		_okBtn.setContentAreaFilled(false);
		_okBtn.getAccessibleContext().setAccessibleDescription(
				toolTips.getString("ok_btn")); //$NON-NLS-1$
		_okBtn.setMnemonic(KeyEvent.VK_S);

		_cancelBtn = new JButton(imgUtil.getIcon("img_cancel")); //$NON-NLS-1$
		_cancelBtn.setPressedIcon(imgUtil.getIcon("img_cancel_pressed")); //$NON-NLS-1$
		_cancelBtn.setBorderPainted(false);
		_cancelBtn.setMargin(new Insets(0, 0, 0, 0));
		_cancelBtn.setContentAreaFilled(false);
		_cancelBtn.getAccessibleContext().setAccessibleDescription(
				toolTips.getString("cancel_btn")); //$NON-NLS-1$
		_cancelBtn.setMnemonic(KeyEvent.VK_C);

		// Cancel closes the dialog without clearing anything.
		_cancelActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		_cancelBtn.addActionListener(_cancelActionListener);
		
		_okActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				submit();
			}
		};
		_okBtn.addActionListener(_okActionListener);
		
		_btnKeyListener = new BtnKeyListener(this);
		_localDisplayBtn.addKeyListener(_btnKeyListener);
		_allDisplayBtn.addKeyListener(_btnKeyListener);
		_okBtn.addKeyListener(_btnKeyListener);

		// Adds a 30-pixel empty margin on all four sides around the title and choices.
		mainPanel.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));

		mainPanel.add(title);
		mainPanel.add(_localDisplayBtn);
		mainPanel.add(_allDisplayBtn);
		
		// Glue pushes Cancel and OK to the right edge of the bottom row.
		southPanel.add(Box.createHorizontalGlue());
		southPanel.add(_cancelBtn);
		southPanel.add(_okBtn);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);

		setSize(300, 200);
		setLocationRelativeTo(f);
		setResizable(false);
	}

	/**
	 * Local clears only this client's chat view; the all option asks the chat component to clear
	 * its history, passing Boolean.FALSE. Both paths then dispose, and with neither selected the
	 * dialog just closes.
	 */
	private void submit() {
		if(_localDisplayBtn.isSelected()) {
			_chatView.clearLocalChatDisplay();
		} else if(_allDisplayBtn.isSelected()) {
			_chatComponent.clearChatHistory(Boolean.FALSE, CallerInfo.CLIENT);
		}
		
		dispose();
	}

    /**
     * Reached from submit, from Cancel and from the Enter key path; listeners are detached after
     * the window is released so further events cannot reach submit.
     */
    public void dispose() {
        super.dispose();

        _okBtn.removeActionListener(_okActionListener);
        _cancelBtn.removeActionListener(_cancelActionListener);
        _localDisplayBtn.removeKeyListener(_btnKeyListener);
		_allDisplayBtn.removeKeyListener(_btnKeyListener);
		_okBtn.removeKeyListener(_btnKeyListener);        
    }
    
    /**
     * Static, so it holds the dialog explicitly; as a nested class it can still read the dialog's
     * private button fields.
     */
    private static class BtnKeyListener extends KeyAdapter {
        private final ClearDisplayDialog dialog;
        private BtnKeyListener(ClearDisplayDialog dialog) {
            this.dialog = dialog;
        }
        /**
         * Only Enter released on a button counts. Enter on OK submits, and Enter on a radio button
         * selects it, which the group turns into deselecting the other one.
         */
        public void keyReleased(KeyEvent e) {
            if (e.getSource() instanceof AbstractButton
                && e.getKeyCode() == KeyEvent.VK_ENTER) {
                AbstractButton btn = (AbstractButton) e.getSource();
                if (btn.equals(dialog._okBtn)) {
                    dialog.submit();
                } else if (btn.equals(dialog._cancelBtn)) {
                    dialog.dispose();
                } else {
                    btn.setSelected(true);
                }
            }
        }
    }
}
