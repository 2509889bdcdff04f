/*
 * Shows a row of record, pause and stop toggle buttons plus a bookmark button that drive a
 * session's archive recording and mirror its state. joinSession looks up the archive component,
 * registers for its events, wires all four buttons to one shared action listener and seeds the
 * toggles from the current archive state. The join-failed, leave and connection-lost callbacks
 * undo that wiring. Clicks flow through handleButtonClicked to a per-button handler that adjusts
 * the toggles and calls the archive component, while the archive callbacks update the status text
 * and re-sync the toggles. The three toggles share no ButtonGroup, so the handlers and callbacks
 * select and deselect them by hand.
 */
package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionListener;
import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.components.ArchiveComponent;
import blackboard.collab.lang.components.event.ArchiveComponentListener;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class ArchiveButtonPanel extends BbButtonPanel implements
		ClientSessionListener, ArchiveComponentListener {
	private JToggleButton _recordBtn;
	private JToggleButton _pauseBtn;
	private JToggleButton _stopBtn;
	private JButton _bookmarkBtn;

	/**
	 * Created in joinSession, so it stays null until then; removeListeners detaches it from all
	 * four buttons.
	 */
	private BtnPanel_ActionListener _btnPanelActionListener;
	private ClientSessionManager _sessionMgr;
	/**
	 * Set in joinSession from the session manager's "archive" component; it is still null if
	 * joinSession has not run.
	 */
	private ArchiveComponent _archiveComponent;
	/**
	 * Owner for the name and bookmark dialogs, assigned as the last step of joinSession.
	 */
	private Frame _parentFrame;

	private CollabResourceBundle _uiText;

	public ArchiveButtonPanel() {
		super();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setMaximumSize(ClientConstants.BTN_MAX_SIZE);
		ImageFactory imgUtil = new ImageFactory();
		BundleFactory bundleFactory = new BundleFactory();
		CollabResourceBundle toolTips = bundleFactory
				.getBundle("ToolTipText.properties"); // $NON-NLS-1$
		// Kept as a field for the status messages built in the archive callbacks; the tooltip
		// bundle is only needed during construction.
		_uiText = bundleFactory.getBundle("UIText.properties"); // $NON-NLS-1$

		_recordBtn = new JToggleButton(imgUtil.getIcon("img_record")); // $NON-NLS-1$
		_recordBtn.setToolTipText(toolTips.getString("archive_record_btn")); // $NON-NLS-1$
		_recordBtn.setMnemonic(KeyEvent.VK_R);

		_pauseBtn = new JToggleButton(imgUtil.getIcon("img_pause")); // $NON-NLS-1$
		_pauseBtn.setToolTipText(toolTips.getString("archive_pause_btn")); // $NON-NLS-1$
		_pauseBtn.setMnemonic(KeyEvent.VK_Q);

		_stopBtn = new JToggleButton(imgUtil.getIcon("img_stop")); // $NON-NLS-1$
		_stopBtn.setToolTipText(toolTips.getString("archive_stop_btn")); // $NON-NLS-1$
		_stopBtn.setMnemonic(KeyEvent.VK_T);

		_bookmarkBtn = new JButton(imgUtil.getIcon("img_bookmark")); // $NON-NLS-1$
		_bookmarkBtn.setToolTipText(toolTips.getString("archive_bookmark_btn")); // $NON-NLS-1$
		_bookmarkBtn.setMnemonic(KeyEvent.VK_B);

		// Zero margins keep each button no larger than its icon plus border.
		_recordBtn.setMargin(new Insets(0, 0, 0, 0));
		_pauseBtn.setMargin(new Insets(0, 0, 0, 0));
		_stopBtn.setMargin(new Insets(0, 0, 0, 0));
		_bookmarkBtn.setMargin(new Insets(0, 0, 0, 0));

		// Leading glue pushes the four buttons to the right end of the horizontal box.
		add(Box.createHorizontalGlue());
		add(_recordBtn);
		add(_pauseBtn);
		add(_stopBtn);
		add(_bookmarkBtn);
	}

	public void joinSession(ClientSessionManager mgr) {
		_sessionMgr = mgr;
		// The cast assumes the session's "archive" component is an ArchiveComponent; any other
		// type throws ClassCastException here.
		_archiveComponent = (ArchiveComponent) _sessionMgr
				.getComponent("archive"); //$NON-NLS-1$
		// From here on the panel receives archiveStarted, archivePaused and the other archive
		// callbacks.
		_archiveComponent.addArchiveComponentListener(this);

		_btnPanelActionListener = new BtnPanel_ActionListener();
		_recordBtn.addActionListener(_btnPanelActionListener);
		_pauseBtn.addActionListener(_btnPanelActionListener);
		_stopBtn.addActionListener(_btnPanelActionListener);
		_bookmarkBtn.addActionListener(_btnPanelActionListener);

		// Initialize the state of the buttons from what's currently reported
		// by the Archive component.
		int archiveState = _archiveComponent.getArchiveState();

		// State 3 is stopped, 1 is recording, 2 is paused.
		if (archiveState != ArchiveComponent.STOPPED) {
			// A null name becomes an empty string, so the status message argument is never null.
			String archiveName = (_archiveComponent.getArchiveName() == null) ? "" //$NON-NLS-1$
					: _archiveComponent.getArchiveName();
			// Only RECORDING and PAUSED are handled; the recording branch also sets the status
			// text through archiveStarted, while the paused branch only selects the toggle.
			switch (archiveState) {
			case ArchiveComponent.RECORDING:
				// This will also set the RECORD button.
				archiveStarted(archiveName);
				_recordBtn.setSelected(true);
				break;
			case ArchiveComponent.PAUSED:
				_pauseBtn.setSelected(true);
				break;
			}
		} else {
			// Set the STOP button.
			_stopBtn.setSelected(true);
		}

		_parentFrame = _sessionMgr.getApplicationContext().getApplicationFrame();
	}

	public void joinSessionFailed(ClientSessionManager mgr, String errorMessage) {
		removeListeners();
	}

	public void leaveSession(ClientSessionManager mgr) {
		removeListeners();
	}

	public void connectionLost(ClientSessionManager mgr) {
		removeListeners();
	}

	/**
	 * Helper method to remove all listeners added by this class.
	 */
	private void removeListeners() {
		// _archiveComponent is null if joinSession never ran, so the listener removal is skipped
		// in that case.
		if(_archiveComponent != null)
			_archiveComponent.removeArchiveComponentListener(this);

		_recordBtn.removeActionListener(_btnPanelActionListener);
		_pauseBtn.removeActionListener(_btnPanelActionListener);
		_stopBtn.removeActionListener(_btnPanelActionListener);
		_bookmarkBtn.removeActionListener(_btnPanelActionListener);
	}

	/**
	 * Builds the status text by substituting archiveName for the archive_name argument, then syncs
	 * the toggles. The isSelected guard skips the toggle changes when a click already selected
	 * record. setSelected fires no ActionEvent, so these updates do not re-enter
	 * handleButtonClicked.
	 */
	public void archiveStarted(String archiveName) {
		MessageArgList argList = new MessageArgList();
		argList.put("archive_name", new MessageArgument(archiveName, //$NON-NLS-1$
				MessageArgument.Type.STRING));
		String status = _uiText.getString("archive_recording_status", argList); //$NON-NLS-1$
		_sessionMgr.getApplicationContext().setStatus(status);

		if (!_recordBtn.isSelected()) {
			_recordBtn.setSelected(true);
			_stopBtn.setSelected(false);
			_pauseBtn.setSelected(false);
		}
	}

	/**
	 * Same pattern as archiveStarted with a fixed message: stop becomes the only selected toggle
	 * unless it already was.
	 */
	public void archiveStopped() {
		_sessionMgr.getApplicationContext().setStatus(
				_uiText.getString("archive_stopped_status")); //$NON-NLS-1$

		if (!_stopBtn.isSelected()) {
			_stopBtn.setSelected(true);
			_recordBtn.setSelected(false);
			_pauseBtn.setSelected(false);
		}
	}

	/**
	 * Pause becomes the only selected toggle unless it already was.
	 */
	public void archivePaused() {
		_sessionMgr.getApplicationContext().setStatus(
				_uiText.getString("archive_paused_status")); //$NON-NLS-1$

		if (!_pauseBtn.isSelected()) {
			_pauseBtn.setSelected(true);
			_recordBtn.setSelected(false);
			_stopBtn.setSelected(false);
		}
	}

	/**
	 * Resuming selects record and clears pause and stop, again only if record was not already
	 * selected.
	 */
	public void archiveResumed() {
		_sessionMgr.getApplicationContext().setStatus(
				_uiText.getString("archive_resumed_status")); //$NON-NLS-1$

		if (!_recordBtn.isSelected()) {
			_recordBtn.setSelected(true);
			_pauseBtn.setSelected(false);
			_stopBtn.setSelected(false);
		}
	}

	/**
	 * Status text only; a bookmark changes none of the toggles.
	 */
	public void archiveBookmarked(String bookmarkName) {
		MessageArgList argList = new MessageArgList();
		argList.put("bookmark_name", new MessageArgument(bookmarkName, //$NON-NLS-1$
				MessageArgument.Type.STRING));
		String status = _uiText
				.getString("archive_bookmarked_status", argList); //$NON-NLS-1$
		_sessionMgr.getApplicationContext().setStatus(status);
	}

	/**
	 * Runs after Swing has already flipped the toggle, so isSelected is the new state. Example:
	 * from stopped, a click selects record, stop is cleared, pause is not selected, so the name
	 * dialog opens; if it reports no archive started, the panel returns to stopped. From paused,
	 * the same click resumes instead. A click while recording unselects record and stops the
	 * archive.
	 */
	private void handleRecordBtnClicked() {
		if (_recordBtn.isSelected()) {
			// Record button was pushed in.
			_stopBtn.setSelected(false);

			if (_pauseBtn.isSelected()) {
				// Was paused. Resume.
				_pauseBtn.setSelected(false);
				_archiveComponent.resumeArchive(CallerInfo.CLIENT);
			} else {
				// Was stopped. Start recording.
				NameArchiveDialog nameDialog = new NameArchiveDialog(
						_parentFrame, _sessionMgr);
				nameDialog.show();
				// No archive call is made on this path; the toggles are only rolled back when the
				// dialog reports nothing started.
				if (!nameDialog.isArchiveStarted()) {
					// User canceled so reset state.
					_recordBtn.setSelected(false);
					_stopBtn.setSelected(true);
				}
			}
		} else {
			// Record button was popped out. Stop.
			_stopBtn.setSelected(true);
			_archiveComponent.stopArchive(CallerInfo.CLIENT);
		}
	}

	/* Handle button actions. */
	private void handlePauseBtnClicked() {
		// Pressing pause while stopped is reverted at once, with no archive call.
		if (_pauseBtn.isSelected()) {
			// Pause button was pushed in.
			if (_stopBtn.isSelected()) {
				// Was stopped. Can't pause.
				_pauseBtn.setSelected(false);
				return;
			}
			if (_recordBtn.isSelected()) {
				// Was recording. Pause.
				_recordBtn.setSelected(false);
				_archiveComponent.pauseArchive(CallerInfo.CLIENT);
			} else if (!_stopBtn.isSelected() && !_recordBtn.isSelected()) {
				// Currently neither Stop nor Record is selected.
				// which is a weird state of affairs. Deselect
				// Pause anyway.
				_pauseBtn.setSelected(false);
			}

		} else {
			// Pause button was pushed out. Resume recording.
			_recordBtn.setSelected(true);
			// Releasing pause reselects record and resumes the archive.
			_archiveComponent.resumeArchive(CallerInfo.CLIENT);
		}
	}

	/* Handle button actions. */
	private void handleStopBtnClicked() {
		// Stop acts as a latch: a click can press it in but never pop it out, leaving record as
		// the way out of the stopped state.
		if (_stopBtn.isSelected()) {
			// Stop button was pushed in.
			_recordBtn.setSelected(false);
			_pauseBtn.setSelected(false);

			_archiveComponent.stopArchive(CallerInfo.CLIENT);
		} else {
			// Stop button was popped out. Don't allow.
			_stopBtn.setSelected(true);
		}
	}

	/* Handle button actions. */
	private void handleBookmarkBtnClicked() {
		// Bookmarking is offered only while recording or paused; otherwise the click does nothing.
		if (_recordBtn.isSelected() || _pauseBtn.isSelected()) {
			BookmarkArchiveDialog bookmarkDialog = new BookmarkArchiveDialog(
					_parentFrame, _sessionMgr);
			bookmarkDialog.show();
		}
	}

	/**
	 * Dispatches by comparing the event source with each button. Any exception is printed and
	 * swallowed, following the BbButtonPanel rule that this method must not throw on the AWT event
	 * thread.
	 */
	protected void handleButtonClicked(AWTEvent e) {
		try {
			AbstractButton clickedBtn = (AbstractButton) e.getSource();

			if (clickedBtn != null) {
				if (clickedBtn.equals(_recordBtn)) {
					handleRecordBtnClicked();
				} else if (clickedBtn.equals(_pauseBtn)) {
					handlePauseBtnClicked();
				} else if (clickedBtn.equals(_stopBtn)) {
					handleStopBtnClicked();
				} else if (clickedBtn.equals(_bookmarkBtn)) {
					handleBookmarkBtnClicked();
				}
			}
		} catch (Exception ex) {
			// Log the exception, but otherwise ignore it to keep from
			// effecting system stability.
			ex.printStackTrace();
		}
	}
}
