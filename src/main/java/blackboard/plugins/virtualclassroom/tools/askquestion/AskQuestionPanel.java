/*
 * Builds the control panel where a user types a question and sends it to the session's question
 * component. A label, a wrapping text area and a row of compose and send buttons are laid out in
 * nested BorderLayout and BoxLayout panels. Send stays disabled until a key release leaves
 * non-blank text; then it sends the trimmed text, clears the area and disables itself again.
 * Compose opens a separate question window instead of using the text area.
 */
package blackboard.plugins.virtualclassroom.tools.askquestion;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.CollabButtonMouseListener;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.components.virtualclassroom.QuestionComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

/**
 * Panel for the ask a question tool.
 * The question is made on the question component.
 */
public class AskQuestionPanel extends JPanel
        implements ActionListener {

    private JTextArea _input;
    private JButton _sendBtn;
    private JButton _composeBtn;

    /**
     * Taken from the context once and used to fetch the question component on each send.
     */
    private ClientSessionManager _sessionMgr;
    private ClassroomToolContext _context;
    private AskQuestionTool _parentTool;

    public AskQuestionPanel(ClassroomToolContext context, AskQuestionTool parentTool) {
        this._context = context;
        this._parentTool = parentTool;
        this._sessionMgr = context.getSessionManager();

        ImageFactory imgUtil = new ImageFactory();
        BundleFactory b = new BundleFactory();
        CollabResourceBundle toolTips = b.getBundle("ToolTipText.properties");
        CollabResourceBundle uiText = b.getBundle("UIText.properties");

        // label pointing to text area
        JLabel inputLbl = new JLabel(uiText.getString("question_label"));
        inputLbl.setHorizontalAlignment(SwingConstants.LEFT);
        inputLbl.setAlignmentX(Component.LEFT_ALIGNMENT);

        // text area
        _input = new JTextArea();
        _input.setLineWrap(true);
        _input.setWrapStyleWord(true);
        _input.setAlignmentX(Component.LEFT_ALIGNMENT);
        inputLbl.setLabelFor(_input);
        JScrollPane inputScrollPane = new JScrollPane(_input);

        CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createRaisedBevelBorder(),
                BorderFactory.createEmptyBorder(5,5,5,5));

        // compose button
        _composeBtn = new JButton(imgUtil.getIcon("img_compose"));
        _composeBtn.setBorder(compoundBorder);
        _composeBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
        _composeBtn.setBorderPainted(false);
        _composeBtn.setToolTipText(toolTips.getString("compose_btn"));

        // send button
        _sendBtn = new JButton(imgUtil.getIcon("img_send"));
        _sendBtn.setBorder(compoundBorder);
        _sendBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
        _sendBtn.setBorderPainted(false);
        // Starts disabled because the text area is empty; InputKeyListener enables it once
        // non-blank text is typed.
        _sendBtn.setEnabled(false);
        _sendBtn.setToolTipText(toolTips.getString("send_btn"));


        // attach listeners
        _sendBtn.addActionListener(this);
        _composeBtn.addActionListener(this);
        _sendBtn.addMouseListener(new CollabButtonMouseListener());
        _composeBtn.addMouseListener(new CollabButtonMouseListener());
        // Only key releases update the send button, so text changed without a key release leaves
        // its state as it was.
        _input.addKeyListener(new InputKeyListener(this));


        // add components to the parent panel
        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
        btnPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        mainPanel.add(inputLbl, BorderLayout.NORTH);
        mainPanel.add(inputScrollPane, BorderLayout.CENTER);
        mainPanel.add(btnPanel, BorderLayout.SOUTH);
        btnPanel.add(_composeBtn);
        btnPanel.add(Box.createHorizontalGlue());
        btnPanel.add(_sendBtn);

        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
        _input.requestDefaultFocus();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Both buttons share this listener, so the source is compared with each field to pick the
        // action; the cast expects only buttons to be registered.
        AbstractButton btn = (AbstractButton)e.getSource();

        if (btn.equals(_sendBtn))
        {
            // Example: input "  Why?  " is sent as "Why?".
            String questionText = _input.getText().trim();
            QuestionComponent quesComponent = (QuestionComponent)
                    _sessionMgr.getComponent("question");
            quesComponent.askQuestion(questionText, CallerInfo.CLIENT);
            // setText fires no key event, so send is disabled here by hand to match the now-empty
            // area.
            _input.setText("");
            _sendBtn.setEnabled(false);
        }

        else if (btn.equals(_composeBtn))
        {
            // The compose window sends through the question component itself; this panel's text
            // area is not involved.
            SubmitQuestionWindow quesWindow = new SubmitQuestionWindow(_sessionMgr);
            quesWindow.show();
        }
    }

    /**
     * To be called when the tool is selected, therefore when the tool panel appears
     */
    public void setInputFocus()
    {
        // Called by AskQuestionTool.selected right after the panel is put in the controls area, so
        // typing can start at once.
        _input.requestFocus();
    }

    /**
     * Watches the input text area to decide when the send button should be clickable.
     */
    private static class InputKeyListener extends KeyAdapter
    {
        /**
         * A static nested class given the panel explicitly; it reads the panel's private fields
         * directly.
         */
        private final AskQuestionPanel panel;

        private InputKeyListener(AskQuestionPanel panel)
        {
            this.panel = panel;
        }

        public void keyReleased(KeyEvent e)
        {
            // Example: typing only spaces keeps send disabled because the trimmed length is 0;
            // typing "a" enables it; deleting back to blank disables it again.
            String text = panel._input.getText().trim();
            if (text.length() > 0)
                panel._sendBtn.setEnabled(true);
            else
                panel._sendBtn.setEnabled(false);
        }
    }
}
