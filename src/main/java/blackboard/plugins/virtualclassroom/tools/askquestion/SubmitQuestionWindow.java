/*
 * Compose window for writing a longer question, passing compose_question_window_title to the base
 * window, hiding the equation button and adding a gray label strip on top. It registers itself on
 * the send button and shows itself on construction. handleSendBtnClicked sends the text through
 * the session's question component, then disposes the window.
 */
package blackboard.plugins.virtualclassroom.tools.askquestion;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.ComposeMsgWindow;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.components.virtualclassroom.QuestionComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A compose window with a send button and a text area.
 * On send, it sends the text as a new question.
 */
public class SubmitQuestionWindow
    extends ComposeMsgWindow
    implements ActionListener
{
    private ClientSessionManager _sessionMgr;

    public SubmitQuestionWindow(ClientSessionManager sessionMgr)
    {
        super(sessionMgr.getApplicationContext().getApplicationFrame(),
                sessionMgr.getEquationManager(),
                "compose_question_window_title");

        super._equationBtn.setVisible(false);
        _sessionMgr = sessionMgr;

        Panel northPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
        northPanel.setBackground(Color.lightGray);

        BundleFactory b = new BundleFactory();
        CollabResourceBundle uiText = b.getBundle("UIText.properties");

        JLabel subjectLbl = new JLabel(uiText.getString("compose_question_label"));
        northPanel.add(subjectLbl);
        this.add(northPanel, BorderLayout.NORTH);

        super._sendBtn.addActionListener(this);

        // Shown here, so a caller does not need to show it; AskQuestionPanel still calls show
        // afterward.
        this.setVisible(true);
    }

    public void handleSendBtnClicked()
    {
      String s = getText();
      // questions longer than 1000 characters are cut off
      if(s.length()>1000)
      {
          BundleFactory b = new BundleFactory();
          CollabResourceBundle uiText = b.getBundle("UIText.properties");
          super._inputArea.setText(s.substring(0,1000));
          JOptionPane.showMessageDialog(this,uiText.getString("dialog_message"));
      }
        QuestionComponent questionComponent = (QuestionComponent)
                _sessionMgr.getComponent("question");
        // Calls getText again instead of reusing s, after the input area may have been cut.
        questionComponent.askQuestion(getText(), CallerInfo.CLIENT);
        dispose();
    }
}
