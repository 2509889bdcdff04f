/*
 * Modal dialog that asks for a bookmark name and, once a non-blank name is given, tells the
 * session's archive component to bookmark it. Clicking OK, pressing Enter in the text field, or
 * releasing Enter on the focused OK button all lead to submit. submit either shows the red warning
 * for a blank name or bookmarks and disposes the dialog, and dispose detaches the listeners the
 * constructor added.
 */
package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.components.ArchiveComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog for retrieving a name for an archive bookmark.
 */
public class BookmarkArchiveDialog extends JDialog {

    private JTextField _bookmarkField;
    private JButton _okBtn;
    private JLabel _warningLabel;
    /**
     * Shared by the OK button and the text field; a JTextField fires an ActionEvent when Enter is
     * pressed in it.
     */
    private BtnOk_ActionListener _okActionListener;
    private KeyAdapter _okKeyListener;

    private ClientSessionManager _sessionMgr;

    public BookmarkArchiveDialog(Frame owner, ClientSessionManager sessionMgr) {
        // modal dialog
        super(owner, true);
        _sessionMgr = sessionMgr;

        ImageFactory imgUtil = new ImageFactory();
        BundleFactory bundleFactory = new BundleFactory();
        CollabResourceBundle uiText = bundleFactory.getBundle("UIText.properties"); //$NON-NLS-1$

        setTitle(uiText.getString("bookmark_dialog_title"));

        JLabel textLabel = new JLabel(uiText.getString("bookmark_dialog_label")); //$NON-NLS-1$
        _bookmarkField = new JTextField();

        _warningLabel = new JLabel(uiText.getString("bookmark_dialog_warning")); //$NON-NLS-1$
        _warningLabel.setForeground(Color.red);
        _warningLabel.setVisible(false);

        _okBtn = new JButton(imgUtil.getIcon("img_ok")); //$NON-NLS-1$
        _okBtn.setPressedIcon(imgUtil.getIcon("img_ok_pressed")); //$NON-NLS-1$
        _okBtn.setBorderPainted(false);
        _okBtn.setMargin(new Insets(0, 0, 0, 0));
        _okBtn.setContentAreaFilled(false);
        _okBtn.setMnemonic(KeyEvent.VK_S);

        _okActionListener = new BtnOk_ActionListener();
        // Covers Enter released while the OK button has focus.
        _okKeyListener = new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    submit();
                }
            }
        };

        _okBtn.addActionListener(_okActionListener);
        _bookmarkField.addActionListener(_okActionListener);
        _okBtn.addKeyListener(_okKeyListener);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        getContentPane().setLayout(gridbag);

        // REMAINDER puts each component on its own row, stacked in add order: warning, label,
        // field, OK. setConstraints copies the constraints, so later changes affect only
        // components set after them: the field gets weightx 0, the labels and button 1.0, and only
        // the button is anchored east without fill.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 10, 5, 10);
        gridbag.setConstraints(_bookmarkField, constraints);

        constraints.weightx = 1.0;
        gridbag.setConstraints(textLabel, constraints);

        gridbag.setConstraints(_warningLabel, constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(_okBtn, constraints);

        getContentPane().add(_warningLabel);
        getContentPane().add(textLabel);
        getContentPane().add(_bookmarkField);
        getContentPane().add(_okBtn);

        setSize(300, 200);
        setLocationRelativeTo(owner);
        setResizable(false);
        getContentPane().setBackground(Color.white);
    }

    /**
     * Listeners are removed after the window is released, so after disposal OK and Enter no longer
     * call submit.
     */
    public void dispose() {
        super.dispose();

        _okBtn.removeActionListener(_okActionListener);
        _bookmarkField.removeActionListener(_okActionListener);
        _okBtn.removeKeyListener(_okKeyListener);
    }

    private class BtnOk_ActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            submit();
        }
    }

    final void submit() {
        // Trimming makes a name of only spaces count as empty; in that case the warning becomes
        // visible and the dialog stays open for another try.
        String bookmark = _bookmarkField.getText().trim();
        if (bookmark.length() == 0) {
            _warningLabel.setVisible(true);
        } else {
            // Looked up on each submit rather than stored; the cast assumes the "archive"
            // component is an ArchiveComponent.
            ArchiveComponent archiveComponent = (ArchiveComponent) _sessionMgr
                    .getComponent("archive"); //$NON-NLS-1$
            archiveComponent.bookmarkArchive(bookmark, CallerInfo.CLIENT);
            dispose();
        }
    }
}
