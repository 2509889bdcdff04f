package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Modal OK/Cancel dialog. Subclasses fill the text pane through insertContent and supply the OK
 * action through okBtnClicked. Both buttons close the dialog.
 */
public abstract class CollabConfirmationDialog extends JDialog
    implements ActionListener {

    /** Cancel button */
    protected JButton _cancelBtn;

    /** OK button */
    protected JButton _okBtn;

    /** JTextPane that displays the dialog's content */
    protected JTextPane _display;

    /** DefaultStyledDocument for the JTextPane */
    protected DefaultStyledDocument _doc;

    /** Bold style used for a part of the displayed content */
    protected Style _part1Style;

    /** Base style used for a part of the displayed content */
    protected Style _part2Style;

    /** An KeyListener for the OK and Cancel buttons */
    protected BtnKeyListener _btnKeyListener;

    /** Text for UI elements */
    protected CollabResourceBundle _uiText;

    /** The session manager for this session */
    protected ClientSessionManager _sessionMgr;

    /**
    * Creates the dialog's components.
    *
    * @param parentFrame the frame from which this dialog is opened from.
    * @param sessionMgr the session manager for this conference.
    */
    public CollabConfirmationDialog(Frame parentFrame,
        ClientSessionManager sessionMgr) {
        // Call the parent's constructor with modal set to true
        super(parentFrame, true);

        _sessionMgr = sessionMgr;

        ImageFactory imgUtil = new ImageFactory();
        BundleFactory rbf = new BundleFactory();

        CollabResourceBundle toolTips = rbf.getBundle(
                "ToolTipText.properties");
        _uiText = rbf.getBundle("UIText.properties");

        // Cancel button
        _cancelBtn = new JButton(imgUtil.getIcon("img_cancel"));
        _cancelBtn.setPressedIcon(imgUtil.getIcon("img_cancel_pressed"));
        _cancelBtn.setMargin(new Insets(0, 0, 0, 0));
        _cancelBtn.setBorderPainted(false);
        _cancelBtn.setContentAreaFilled(false);
        _cancelBtn.getAccessibleContext().setAccessibleDescription(toolTips.getString(
                "cancel_btn"));
        _cancelBtn.setMnemonic(KeyEvent.VK_C);

        // OK button
        _okBtn = new JButton(imgUtil.getIcon("img_ok"));
        _okBtn.setPressedIcon(imgUtil.getIcon("img_ok_pressed"));
        _okBtn.setMargin(new Insets(0, 0, 0, 0));
        _okBtn.setBorderPainted(false);
        _okBtn.setContentAreaFilled(false);
        _okBtn.getAccessibleContext().setAccessibleDescription(toolTips.getString(
                "ok_btn"));
        _okBtn.setMnemonic(KeyEvent.VK_S);

        // Register the action and key listeners for the buttons
        _btnKeyListener = new BtnKeyListener(this);
        _cancelBtn.addActionListener(this);
        _okBtn.addActionListener(this);
        _cancelBtn.addKeyListener(_btnKeyListener);
        _okBtn.addKeyListener(_btnKeyListener);

        // Initialize the text pane
        StyleContext styleContext = new StyleContext();
        _doc = new DefaultStyledDocument(styleContext);
        _display = new JTextPane(_doc);
        _display.setBackground(ClientConstants.DIALOG_BG_COLOR);

        // Set the appearance attributes of the text pane
        Style defaultStyle = styleContext.getStyle(StyleContext.DEFAULT_STYLE);
        _part2Style = styleContext.addStyle("part2Style", defaultStyle);
        // part1Style is a child of part2Style, so it inherits the font family and background and
        // overrides only the size and bold.
        _part1Style = _doc.addStyle("part1Style", _part2Style);

        // A font size that is not a plain integer, such as "12pt", throws here. Every setting
        // after it in this block is then skipped and keeps its inherited default.
        try {
            StyleConstants.setFontFamily(_part2Style,
                _uiText.getString("confirm_dialog_font_family"));
            StyleConstants.setFontSize(_part2Style,
                Integer.parseInt(_uiText.getString(
                        "confirm_dialog_part2_fontsize")));
            StyleConstants.setBackground(_part2Style,
                ClientConstants.DIALOG_BG_COLOR);

            StyleConstants.setFontSize(_part1Style,
                Integer.parseInt(_uiText.getString(
                        "confirm_dialog_part1_fontsize")));
            StyleConstants.setBold(_part1Style, true);
            StyleConstants.setBackground(_part1Style,
                ClientConstants.DIALOG_BG_COLOR);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Set the text pane as uneditable
        _display.setEditable(false);

        // Organize the layout for the dialog's components
        JPanel southPanel = new JPanel();
        southPanel.setBackground(ClientConstants.DIALOG_BG_COLOR);
        southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        southPanel.add(_cancelBtn);
        southPanel.add(_okBtn);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        contentPane.add(_display, "Center");
        contentPane.add(southPanel, "South");

        // Populate the text pane
        insertContent();

        setLocationRelativeTo(parentFrame);
        setResizable(false);
    }

    /**
     * Inner class for handling an OK or Cancel key click.
     */
    private static class BtnKeyListener extends KeyAdapter {
        private final CollabConfirmationDialog dialog;

        private BtnKeyListener(CollabConfirmationDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Enter on the focused OK button confirms and closes. Enter on Cancel only closes.
         */
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if (e.getSource().equals(dialog._okBtn)) {
                    dialog.okBtnClicked();
                }

                // kill the dialog 
                dialog.dispose();
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Any other source, meaning Cancel, closes the dialog without calling okBtnClicked.
        if (e.getSource().equals(_okBtn)) {
            okBtnClicked();
        }

        dispose();
    }

    public void dispose() {
        super.dispose();

        // Listeners are detached after super.dispose so the buttons can no longer call
        // okBtnClicked or dispose on a closed dialog.
        _cancelBtn.removeActionListener(this);
        _okBtn.removeActionListener(this);
        _cancelBtn.removeKeyListener(_btnKeyListener);
        _okBtn.removeKeyListener(_btnKeyListener);
    }

    /**
     * Called just before the dialog closes, and only when OK is chosen by click or by Enter.
     */
    protected abstract void okBtnClicked();
    protected abstract void insertContent();
}
