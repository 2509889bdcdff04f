package blackboard.plugins.virtualclassroom.tools.questioninbox;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.CollabButtonMouseListener;
import blackboard.collab.client.ui.TextWithIcon;
import blackboard.collab.client.ui.TextWithIconCellRenderer;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CollabQuestion;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.event.virtualclassroom.QuestionComponentListener;
import blackboard.collab.lang.components.virtualclassroom.QuestionComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This is the main panel for the question inbox tool.
 * This panel is made up of two panels (top panel contains the list of question
 * and the bottom panel shows the question).
 * 
 */
public class QuestionInboxPanel
	extends JPanel
	implements ClientSessionListener, QuestionComponentListener {

	
	/**
	 * This is the JTable where a list of questions is displayed.
	 */
	private JTable _inbox;
	
	/**
	 * The table data model which contains a list of CollabQuestion objects.
	 */
	private InboxDataModel _inboxModel;
	
	/**
	 * The text area which shows the selected question.
	 */
	private JTextArea _questionArea;
	
	
	/**
	 * The button which shows the response window when clicked.
	 */
	private JButton _respondBtn;
	
	
	/**
	 * The button which deletes the currently selected question.
	 */
	private JButton _deleteBtn;
	
	
	/**
	 * The check box which toggles between displaying all or only unanswered
	 * questions.
	 */
	private JCheckBox _showUnansweredBox;
	
	
	/**
	 * The reference to the client session manager.
	 */
	private ClientSessionManager _sessionMgr;
	
	/**
	 * The reference to the question component.
	 */
	private QuestionComponent _questionComponent;
	
	
	/**
	 * The reference to the tool context.
	 */
	private ClassroomToolContext _context;
	
	/**
	 * The reference to the parent tool.
	 */
	private QuestionInboxTool _parentTool;
	
	/**
	 * The number of unanswered questions in the data model.
	 */
	private int _unansweredQuestions = 0;
	
	/**
	 * This flag indicates whether only unanswered questions are to be
	 * displayed.
	 */
	private boolean _showOnlyUnansweredQuestions = false;
	
	/**
	 * Kept as a field because the header renderer built below reads it each time the From header
	 * is painted, not only during construction.
	 */
	CollabResourceBundle _uiText;

	
	/**
	 * This class is the QuestionInboxTool's main panel.
	 * @param context The tool context.
	 * @param parentTool The parent tool.
	 */
	public QuestionInboxPanel(
		ClassroomToolContext context,
		QuestionInboxTool parentTool) {

		_context = context;
		_parentTool = parentTool;
		ImageFactory imgUtil = new ImageFactory();

		BundleFactory bundleFactory = new BundleFactory();
		CollabResourceBundle toolTips = bundleFactory.getBundle("ToolTipText.properties");
		_uiText = bundleFactory.getBundle("UIText.properties");

		JPanel inboxPanel = new JPanel(new BorderLayout());
		JPanel qaPanel = new JPanel(new BorderLayout());

		JPanel btnPanel = new JPanel();

		qaPanel.setLayout(new BoxLayout(qaPanel, BoxLayout.X_AXIS));
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));

		// The question pane sits in the SOUTH slot of a BorderLayout, which honours this preferred
		// height of 100.
		qaPanel.setPreferredSize(new Dimension(200, 100));

		// Create the data model, JTable and add it to a JScrollPane.
		_inboxModel = new InboxDataModel(new CollabQuestion[0]);
		// The model starts empty. Rows arrive only through joinSession and questionReceived, which
		// the question component can reach only after joinSession registers this panel.
		_inbox = new JTable(_inboxModel);
		_inbox.setBackground(ClientConstants.INBOX_COLOR);
		_inbox.setShowVerticalLines(false);
		// Single selection lets every handler treat getSelectedRow as the one question acted on.
		_inbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Keeps the From and status columns at indices 0 and 1, where they are fetched below to
		// attach renderers.
		_inbox.getTableHeader().setReorderingAllowed(false);
		_inbox.setPreferredScrollableViewportSize(new Dimension(200, 64));
		JScrollPane inboxScrollPane = new JScrollPane(_inbox);

		TableColumn fromColumn = _inbox.getColumnModel().getColumn(InboxDataModel.FROM_COLUMN);
		fromColumn.setPreferredWidth(180);

		InboxCellRenderer inboxCellRenderer = new InboxCellRenderer();

		fromColumn.setCellRenderer(inboxCellRenderer);

		BevelBorder border =
			new BevelBorder(
				BevelBorder.RAISED,
				Color.lightGray,
				Color.gray);

		DefaultTableCellRenderer fromHeaderRenderer =
			new DefaultTableCellRenderer() {
				// The header value is ignored, so the From header always shows the localised text
				// with the raised bevel.
				protected void setValue(Object value) {
					setBorder (border);
					setBackground(Color.lightGray);
					setText(_uiText.getString("question_inbox_from"));
				}
			};

		fromHeaderRenderer.setToolTipText(toolTips.getString("inbox_from"));
		fromColumn.setHeaderRenderer(fromHeaderRenderer);
		
		//The column with an icon in the header and question status icons
		
		TableColumn statusColumn = _inbox.getColumnModel().getColumn(InboxDataModel.STATUS_COLUMN);
		statusColumn.setPreferredWidth(30);
		
		QuestionStatusCellRenderer quesStatusCellRenderer = new QuestionStatusCellRenderer();
		statusColumn.setCellRenderer(quesStatusCellRenderer);
		
		TextWithIconCellRenderer statusHeaderRenderer = new TextWithIconCellRenderer();
		statusColumn.setHeaderRenderer(statusHeaderRenderer);
		((JComponent) statusHeaderRenderer).setToolTipText(toolTips.getString("inbox_status"));
		
		// The status header is an icon with empty text, the same icon the respond button uses.
		TextWithIcon statusHeader = new TextWithIcon("",imgUtil.getIcon("img_question_replied"));
		statusColumn.setHeaderValue(statusHeader);

		// Add the scroll pane to the top panel.
		inboxPanel.add(inboxScrollPane, BorderLayout.CENTER);

		// Add a label and a text area to the bottom panel.
		JPanel questionPanel = new JPanel(new BorderLayout());
		_questionArea = new JTextArea();
		_questionArea.setEditable(false);
		_questionArea.setLineWrap(true);
		_questionArea.setWrapStyleWord(true);
		// Margins are top 3, left 5, bottom 3, right 5 pixels.
		_questionArea.setMargin(new Insets(3, 5, 3, 5));

		JLabel questionLbl = new JLabel(_uiText.getString("question_inbox_question_label"));
		JScrollPane questionScrollPane = new JScrollPane(_questionArea);
		questionPanel.add(questionLbl, BorderLayout.NORTH);
		questionPanel.add(questionScrollPane, BorderLayout.CENTER);

		qaPanel.add(questionPanel);
		qaPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		CompoundBorder compoundBorder =
			BorderFactory.createCompoundBorder(
				BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(1, 3, 1, 3));

		_respondBtn = new JButton(imgUtil.getIcon("img_question_replied"));
		_respondBtn.setBorder(compoundBorder);
		_respondBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_respondBtn.setBorderPainted(false);
		_respondBtn.addMouseListener(new CollabButtonMouseListener());
		// Each button gets its own listener instance, and the listener picks the action by event
		// source.
		_respondBtn.addActionListener(new BtnActionListener());		
		_respondBtn.setToolTipText(toolTips.getString("respond_btn"));

		_deleteBtn = new JButton(imgUtil.getIcon("img_delete"));
		_deleteBtn.setBorder(compoundBorder);
		_deleteBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		_deleteBtn.setBorderPainted(false);
		_deleteBtn.addMouseListener(new CollabButtonMouseListener());
		_deleteBtn.addActionListener(new BtnActionListener());
		_deleteBtn.setToolTipText(toolTips.getString("delete_btn"));

		_showUnansweredBox = new JCheckBox(_uiText.getString("question_inbox_unanswered"));
		Font f = _showUnansweredBox.getFont();
		Font newFont = new Font(f.getName(),Font.PLAIN,11);
		_showUnansweredBox.setFont(newFont);
		
		_showUnansweredBox.setMargin(new Insets(0, 0, 0, 0));
		_showUnansweredBox.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Reads isSelected rather than the event, so both checking and unchecking pass
					// the box's current state.
					showUnansweredChanged(_showUnansweredBox.isSelected());
				}
			});

		btnPanel.add(_respondBtn);
		btnPanel.add(_deleteBtn);
		btnPanel.add(Box.createHorizontalGlue());
		btnPanel.add(_showUnansweredBox);
		// Both buttons stay disabled until a row is selected and the entitlement check passes.
		setButtonsEnabled(false);

		setLayout(new BorderLayout());
		add(btnPanel, BorderLayout.NORTH);
		add(inboxPanel, BorderLayout.CENTER);
		add(qaPanel, BorderLayout.SOUTH);

		// Listen for when the selection changes.
		ListSelectionModel rowSelectModel = _inbox.getSelectionModel();
		rowSelectModel.addListSelectionListener(
			new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					int selectedRow = _inbox.getSelectedRow();
					if (selectedRow != -1) {
						// A selected row implies a row exists, and rows exist only after
						// joinSession, so _sessionMgr is set by the time this runs.
						AccessComponent accessComponent =
							(AccessComponent) (_sessionMgr.getComponent("access"));

						// The buttons are enabled only when the local user's role holds this
						// tool's entitlement key.
						if (accessComponent.isEntitlementAllowed(
							_parentTool.getMetaData().getEntitlementKey(),
							_sessionMgr.getLocalUserRole())) {
							setButtonsEnabled(true);
						}
						CollabQuestion question =
							_inboxModel.getQuestionAt(selectedRow);

						if (question != null) {
							_questionArea.setText(question.getQuestionText());
							// Moves the caret to 0 so a long question is shown from its start.
							_questionArea.setCaretPosition(0);
						}
					} else {
						// No selection, for example after the last row is removed: clear the text
						// and disable both buttons.
						setButtonsEnabled(false);
						_questionArea.setText("");
						_questionArea.setCaretPosition(0);
					}
				}
			});

	}

	/**
	 * This method sets the buttons (delete / respond ) to enabled / disabled.
	 * @param enabled This boolean indicates whether the buttons are to be 
	 * enabled or disabled.
	 */
	private void setButtonsEnabled(boolean enabled) {
		_deleteBtn.setEnabled(enabled);
		_respondBtn.setEnabled(enabled);
	}

	/**
	 * This method is called when the value of the Show Unanswered check box is
	 * changed.
	 * @param showUnansweredOnly This flag indicates whether only unanswered 
	 * questions are to be displayed or not.
	 */
	public void showUnansweredChanged(boolean showUnansweredOnly) {
		// The flag is also read by joinSession and updateInbox, so it decides how later arrivals
		// and responses are shown.
		_showOnlyUnansweredQuestions = showUnansweredOnly;

		// clear the inbox and get a new list depending on the flag.
		if (_showOnlyUnansweredQuestions) {
			_inboxModel.removeAnsweredQuestions();
		} else {
			// Answered questions removed by the filter are gone from the model, so the full list
			// is fetched again from the question component.
			_inboxModel.replaceQuestionList(_questionComponent.getQuestionList());
		}
		// clear the question area or select the first row
		if (_inboxModel.getRowCount() == 0) {
			_questionArea.setText("");
		} else {
			// Selecting row 0 fires the selection listener, which fills the question area and sets
			// the buttons.
			_inbox.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * This method deletes the currently selected question.
	 */
	private void deleteSelectedQuestion() {
		int selectedRow = _inbox.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected. In that case the method returns here
		// when no question is found.
		CollabQuestion question = _inboxModel.getQuestionAt(selectedRow);
		if (question == null) {
			return;
		}
		// A null responder means unanswered. This is the same rule addQuestions uses to increment
		// the count, so the two stay balanced.
		if (question.getResponder() == null) {
			_unansweredQuestions--;
		}
		// delete it from the question component.
		_questionComponent.deleteQuestion(question.getQuestionId());

		// delete it from the table.
		_inboxModel.removeQuestionAt(selectedRow);
		_questionArea.setText("");

		// update the tool "tab".
		updateToolTitle();

		// update row selection.
		if (_inboxModel.getRowCount() == 0) {
			// will disable the buttons.
		} else {
			// Keeping the same index selects the row that moved up into the deleted slot. If the
			// last row was deleted, the new last row is selected instead. Example: with 5 rows,
			// deleting row 4 leaves 4 rows, so row 3 is selected.
			if (selectedRow < _inboxModel.getRowCount()) {
				_inbox.setRowSelectionInterval(selectedRow, selectedRow);
			} else {
				_inbox.setRowSelectionInterval(
					_inboxModel.getRowCount() - 1,
					_inboxModel.getRowCount() - 1);
			}
		}
	}

	/**
	 * This method adds a single question to the inbox.
	 */
	private void addQuestion(CollabQuestion question) {
		// Wraps the single question so the counting and selection logic lives only in
		// addQuestions.
		CollabQuestion[] questionArray = { question };
		addQuestions(questionArray);
	}

	/**
	 * Add the question(s) to the list.
	 */
	private void addQuestions(CollabQuestion[] questions) {
		// The selection is captured before rows are added so the same index can be reselected
		// afterwards.
		int selectedRow = _inbox.getSelectedRow();

		for (int i = 0; i < questions.length; i++) {
			if (questions[i].getResponder() == null) {
				_unansweredQuestions++;
			}
			_inboxModel.addQuestion(questions[i]);
		}

		// The tab title is updated once per batch, not once per question.
		updateToolTitle();

		if (_inboxModel.getRowCount() > 0) {
			if (selectedRow == -1) {
				// With no previous selection, the first row is selected so the question area is
				// filled at once.
				_inbox.setRowSelectionInterval(0, 0);
			} else {
				_inbox.setRowSelectionInterval(selectedRow, selectedRow);
			}
		}
	}

	/**
	 * Updates the tool "tab" title with the number of unanswered questions.
	 */
	private void updateToolTitle() {
		_parentTool.setQuestionCount(_unansweredQuestions);
	}

	/**
	 * This method enables or disables all actions taken by this tool.
	 * This method is called when an entitlement is modified.
	 * @param isEnabled This is a flag to enable or disable the tool.
	 */
	public void setActionsEnabled(boolean isEnabled) {
		setButtonsEnabled(isEnabled);
	}

	/**
	 * This method is called when a question response is received. If only 
	 * unanswered questions are displayed, the question is removed from the 
	 * list.
	 */
	public void questionResponseReceived(CollabQuestion question) {
		updateInbox(question);
	}

	/**
	 * This method is called when a private question response is received.
	 */
	public void privateQuestionResponseReceived(CollabQuestion question) {
		updateInbox(question);
	}

	/**
	 * This method is called when a question is received. The question is
	 * added to the list of questions.
	 */
	public void questionReceived(CollabQuestion question) {
		addQuestion(question);
	}

	/**
	 * This method is called by questionResponseReceived and 
	 * privateQuestionResponseReceived methods.
	 * @param question The CollabQuestion with a non-null response and
	 * responder fields.
	 */
	private void updateInbox(CollabQuestion question) {
		// The selection is captured before the model changes so it can be restored or clamped
		// afterwards.
		int selectedRow = _inbox.getSelectedRow();
		int questionRow =
			_inboxModel.getRowForQuestion(question.getQuestionId());

		// The count drops only if the stored copy is still unanswered. The answered copy replaces
		// it below, so a second response to the same question does not decrement twice.
		CollabQuestion ques = _inboxModel.getQuestionAt(questionRow);
		if (ques != null && ques.getResponder() == null) {
			_unansweredQuestions--;
		}

		updateToolTitle();
		// update view
		if (_showOnlyUnansweredQuestions) {
			// In unanswered-only mode the answered question leaves the list. The selection is then
			// clamped the same way as after a delete.
			_inboxModel.removeQuestionAt(questionRow);
			if (_inboxModel.getRowCount() > 0 && selectedRow != -1) {
				if (selectedRow < _inboxModel.getRowCount()) {
					_inbox.setRowSelectionInterval(selectedRow, selectedRow);
				} else {
					_inbox.setRowSelectionInterval(
						_inboxModel.getRowCount() - 1,
						_inboxModel.getRowCount() - 1);
				}
			}
		} else {
			// Replaces the row in place with the answered copy, so later responder checks on this
			// row see it as answered.
			_inboxModel.setQuestionAt(question, questionRow);
			if (selectedRow != -1) {
				_inbox.setRowSelectionInterval(selectedRow, selectedRow);
			}
		}
	}

	/**
	 * Implementation of the method from 
	 * blackboard.collab.client.component.ClientSessionListener
	 */
	public void joinSession(ClientSessionManager mgr) {
		// Stored first because the selection listener and the respond window read it.
		_sessionMgr = mgr;

		// get the question component
		_questionComponent =
			(QuestionComponent) _sessionMgr.getComponent("question");
		_questionComponent.addQuestionComponentListener(this);

		// get list of questions in session.
		CollabQuestion[] questions = _questionComponent.getQuestionList();

		// The model is still empty when the session is joined, so the unanswered-only filter is
		// applied to the fetched list here rather than through removeAnsweredQuestions.
		if (_showOnlyUnansweredQuestions) {
			Vector newQuestionList = new Vector();
			for (int i = 0; i < questions.length; i++) {
				if (questions[i].getResponder() == null) {
					newQuestionList.addElement(questions[i]);
				}
			}

			questions =
				(CollabQuestion[]) (newQuestionList.toArray(new CollabQuestion
					[newQuestionList.size()]));
		}

		// Goes through addQuestions so that unanswered questions in the initial list are counted
		// in the tab title.
		addQuestions(questions);

		if (_inboxModel.getRowCount() > 0 && _inbox.getSelectedRow() == -1) {
			_inbox.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Implementation of the method from 
	 * blackboard.collab.client.component.ClientSessionListener
	 */
	public void leaveSession(ClientSessionManager mgr) {
	}

	/**
	 * Implementation of the method from 
	 * blackboard.collab.client.component.ClientSessionListener
	 */
	public void connectionLost(ClientSessionManager mgr) {
	}

	/**
	 * Implementation of the method from 
	 * blackboard.collab.client.component.ClientSessionListener
	 */
	public void joinSessionFailed(ClientSessionManager mgr, String reason) {
	}

	/**
	 * This private inner class implements ActionListener.
	 * The actionPerformed method is called when a button on this panel is
	 * clicked.
	 */
	private class BtnActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// The listener is attached only to the respond and delete buttons, so the source is
			// one of them.
			AbstractButton btn = (AbstractButton) e.getSource();

			if (btn.equals(_deleteBtn)) {
				deleteSelectedQuestion();
			} else if (btn.equals(_respondBtn)) {
				CollabQuestion question =
					_inboxModel.getQuestionAt(_inbox
						.getSelectedRow());

				if (question != null) {
					// The window receives the session manager along with the selected question.
					QuestionResponseWindow responseWindow =
						new QuestionResponseWindow(question, _sessionMgr);
					responseWindow.show();
				}
			}
		}
	}
}
