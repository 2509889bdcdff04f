/*
 * Shows a window where the local user answers one received question, then sends the answer and
 * closes. The constructor builds the form: the question text, a response area, a private checkbox
 * and a send button that starts disabled. InputKeyListener turns the send button on or off after
 * each key release, based on whether the trimmed response is blank. SendBtn_ActionListener
 * combines the original question, the local user's address and name, the trimmed response and the
 * checkbox state into a new CollabQuestion. It gives that object to the session's question
 * component and then disposes the window.
 */
package blackboard.plugins.virtualclassroom.tools.questioninbox;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.components.virtualclassroom.QuestionComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class QuestionResponseWindow extends JFrame
{

	private JTextArea _questionArea;
	/**
	 * The trimmed text of this area becomes the response body, and InputKeyListener reads it to
	 * decide whether sending is allowed.
	 */
	JTextArea _responseArea;
	private JButton _sendBtn;
	private JCheckBox _privateCheck;

	private ClientSessionManager _sessionMgr;
	/**
	 * The question being answered; the send listener passes it to the CollabQuestion constructor
	 * to tie the response to it.
	 */
	private CollabQuestion _questionObj;


	/**
	 * Construct a new QuestionResponseWindow.
	 * 
	 */
	public QuestionResponseWindow(CollabQuestion question, ClientSessionManager mgr)
	{
		// Tooltip and UI strings are looked up by key from two separate property bundles.
		BundleFactory bundleFactory = new BundleFactory();
		CollabResourceBundle toolTips = bundleFactory.getBundle("ToolTipText.properties");
		CollabResourceBundle _uiText = bundleFactory.getBundle("UIText.properties");

		setTitle(_uiText.getString("question_response_window_label"));

		_sessionMgr = mgr;
		_questionObj = question;

		ImageFactory imgUtil = new ImageFactory();

		JLabel questionLbl = new JLabel(_uiText.getString("question_response_window_label_question"));
		JLabel responseLbl = new JLabel(_uiText.getString("question_response_window_label_response"));

		_questionArea = new JTextArea();
		_questionArea.setLineWrap(true);
		// Line wrap is on but word wrap is not, so long question words can break mid-word, unlike
		// the response area.
		_questionArea.setText(_questionObj.getQuestionText());
        
        questionLbl.setLabelFor(_questionArea);
        _questionArea.setToolTipText(toolTips.getString("question_display"));

		// The vertical scrollbar is always shown and the horizontal one never is; with line wrap
		// on, long lines fold instead of scrolling sideways.
		JScrollPane questionScrollPane = new JScrollPane(_questionArea,
														 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
														 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		_responseArea = new JTextArea();
		_responseArea.setLineWrap(true);
		_responseArea.setWrapStyleWord(true);
        responseLbl.setLabelFor(_responseArea);
        _responseArea.setToolTipText(toolTips.getString("question_response_display"));
		JScrollPane responseScrollPane = 
				new JScrollPane(_responseArea,
								JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
								JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		JPanel qaPanel = new JPanel();
		qaPanel.setLayout(new BoxLayout(qaPanel, BoxLayout.Y_AXIS));
		// A Y_AXIS BoxLayout positions children by their alignmentX, so all four get
		// LEFT_ALIGNMENT to share one left edge; mixed values would shift them against each other.
		questionLbl.setAlignmentX(Component.LEFT_ALIGNMENT);
		responseLbl.setAlignmentX(Component.LEFT_ALIGNMENT);
		questionScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		responseScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		qaPanel.add(questionLbl);
		qaPanel.add(questionScrollPane);
		qaPanel.add(Box.createVerticalStrut(10));
		qaPanel.add(responseLbl);
		qaPanel.add(responseScrollPane);

		_sendBtn = new JButton(imgUtil.getIcon("img_send"));
		_sendBtn.setMargin(new Insets(5,5,5,5));
		_sendBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		// The button stays disabled until InputKeyListener sees non-blank text, so the window
		// opens with nothing sendable.
		_sendBtn.setEnabled(false);
        _sendBtn.getAccessibleContext().setAccessibleDescription (toolTips.getString("send_btn"));

		_privateCheck = new JCheckBox(_uiText.getString("question_response_window_label_private"));

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
		southPanel.add(_privateCheck);
		// The glue takes up the free width, keeping the checkbox at the left and the send button
		// at the right.
		southPanel.add(Box.createHorizontalGlue());
		southPanel.add(_sendBtn);

		getContentPane().add(qaPanel, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		setSize(400, 300);
		setLocation(400, 300);

		// listeners
		_responseArea.addKeyListener(new InputKeyListener(this));
		_sendBtn.addActionListener(new SendBtn_ActionListener());
		// Focus is requested once the window is actually open, so typing goes straight into the
		// response area.
		addWindowListener(new WindowAdapter()
						  {
							  public void windowOpened(WindowEvent e)
							  { _responseArea.requestFocus(); }
						  });
	}

	private class SendBtn_ActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			//
			// set user name and join with question object to create
			// a valid response
			//
			CollabQuestion newResponse = 
					new CollabQuestion(_questionObj,
									   _sessionMgr.getLocalUserAddress(),
									   _sessionMgr.getLocalUser().getFirstLastName(),
									   _responseArea.getText().trim(),
									   _privateCheck.isSelected());

			// The component is fetched by the key "question" and cast; the checkbox state is read
			// twice, once as the response's private flag and once to choose the private or public
			// respond call.
			QuestionComponent questionComponent = 
					(QuestionComponent)_sessionMgr.getComponent("question");

			//
			// let the question component know the question has been answered
			//
			if (_privateCheck.isSelected())
				questionComponent.privateRespondToQuestion(newResponse, CallerInfo.CLIENT);
			else
				questionComponent.respondToQuestion(newResponse, CallerInfo.CLIENT);

			// The window closes after one send, so each window produces at most one response.
			dispose();
		}
	}

	/**
	 * A static nested class, so it reaches the window's fields through the reference passed to its
	 * constructor.
	 */
	private static class InputKeyListener extends KeyAdapter
	{
		private final QuestionResponseWindow window;

		private InputKeyListener(QuestionResponseWindow window)
		{
			this.window = window;
		}

		/**
		 * This runs on key release, so the text already holds the typed character; for example, a
		 * response of only spaces trims to "" and leaves the button disabled.
		 */
		public void keyReleased(KeyEvent e)
		{
			String text = window._responseArea.getText().trim();

			if (text.length() > 0)
				window._sendBtn.setEnabled(true);
			else
				window._sendBtn.setEnabled(false);
		}
	}
}
