/*
 * Shows a modal dialog that asks for an archive name, prefilled with the current date and time,
 * and starts an archive under that name when the user confirms. Clicking OK, pressing Enter in the
 * text field and releasing Enter on the OK button all call submit. submit rejects a blank name by
 * showing a red warning. Otherwise it starts the archive through the session manager's archive
 * component, sets the started flag and disposes the dialog, and dispose detaches the listeners the
 * constructor attached.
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
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class NameArchiveDialog extends JDialog
{
    ////////////////////////////////////////////////////////////////////////////
    //
    // Data
    //
    ////////////////////////////////////////////////////////////////////////////

    private JTextField _nameField;
    private JButton _okBtn;
    private JLabel _warningLabel;
    /**
     * Set to true only in submit, after startArchive has returned. Closing the dialog without a
     * successful submit leaves it false.
     */
    private boolean _archiveStarted = false;
    /**
     * Both listeners are kept in fields so dispose can remove the same instances.
     */
    private BtnOk_ActionListener _btnOkActionListener;
    private KeyAdapter _btnOkKeyListener;

    // used to get the archive component.
    private ClientSessionManager _sessionMgr;

    ////////////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    ////////////////////////////////////////////////////////////////////////////

    public NameArchiveDialog(Frame frame, ClientSessionManager mgr)
    {
	//make it a modal dialog
	super(frame, true);

	_sessionMgr = mgr;

	//get the image utility and resource bundle
	ImageFactory imgUtil = new ImageFactory();
    BundleFactory bundleFactory = new BundleFactory();                   	
	CollabResourceBundle uiText = 
		bundleFactory.getBundle( 
            "UIText.properties");

	//set the dialog title
	setTitle(uiText.getString("name_archive_dialog_title"));

	//create the label
	JLabel textLabel = 
	    new JLabel(uiText.getString("name_archive_dialog_label"));


	//create the name text edit box with default textentry
    DateFormat df = 
		DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					       DateFormat.LONG);
    // The default name uses the medium date style and the long time style in the default locale,
    // so its exact text, including any time zone shown, depends on that locale.
    String defaultArchiveName = df.format(new Date());
	_nameField = new JTextField(defaultArchiveName);
	// With the whole default text selected, the first keystroke replaces it.
	_nameField.selectAll();

	//create the warning label
	_warningLabel = 
	    new JLabel(uiText.getString("name_archive_dialog_warning"));
	_warningLabel.setForeground(Color.red);
	// Stays hidden until a blank submit.
	_warningLabel.setVisible(false);


	//create the OK Button
	_okBtn = new JButton(imgUtil.getIcon("img_ok"));
	_okBtn.setPressedIcon(imgUtil.getIcon("img_ok_pressed"));
	_okBtn.setBorderPainted(false);
	_okBtn.setMargin(new Insets(0,0,0,0));
	_okBtn.setContentAreaFilled(false);
    _okBtn.setMnemonic(KeyEvent.VK_S);


	//get the content pane and create a grid bag
	//layout manager
	GridBagLayout gridbag = new GridBagLayout();
	// GridBagLayout.setConstraints stores a copy, so this one object can be changed between calls.
	// Each component keeps the values it had when it was registered.
	GridBagConstraints constraints = new GridBagConstraints();
	
	getContentPane().setLayout(gridbag);
	// REMAINDER ends the row after each component, so rows follow the add order below: warning,
	// label, field, then button.
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.insets = new Insets(5,10,5,10);
	gridbag.setConstraints(_nameField, constraints);
	gridbag.setConstraints(_warningLabel, constraints);
	// The weight is set after the field and the warning are registered, so only the label and the
	// OK button get a horizontal weight of 1.0.
	constraints.weightx = 1.0;
	gridbag.setConstraints(textLabel, constraints);
	// The button keeps its natural size and sits at the right edge of its row.
	constraints.fill = GridBagConstraints.NONE;
	constraints.anchor = GridBagConstraints.EAST;
	gridbag.setConstraints(_okBtn, constraints);

	getContentPane().add(_warningLabel);
	getContentPane().add(textLabel);
	getContentPane().add(_nameField);
	getContentPane().add(_okBtn);


	//set the size of the dialog
	setSize(300, 200);

	//position the dialog
	setLocationRelativeTo(frame);

	// make the dialog unresizable
	setResizable(false);

	// set the background color of the content pane
	getContentPane().setBackground(Color.white);




	//now add the listeners
	_btnOkActionListener = new BtnOk_ActionListener();
	// This catches Enter when the OK button has focus, on key release. Enter in the text field
	// goes through the action listener instead, because a JTextField fires an action event on
	// Enter.
	_btnOkKeyListener = new KeyAdapter() 
	{
	    public void keyReleased(KeyEvent e) 
	    {                    
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
		    submit();
		}
	    }
	};

	_okBtn.addActionListener(_btnOkActionListener);
	_nameField.addActionListener(_btnOkActionListener);
	_okBtn.addKeyListener(_btnOkKeyListener);
    }

    public boolean isArchiveStarted()
    {
	return _archiveStarted;
    }


    ////////////////////////////////////////////////////////////////////////////
    //
    // Helper methods
    //
    ////////////////////////////////////////////////////////////////////////////

    final void submit()
    {
	//trim white space off ends
	String archiveName = _nameField.getText().trim();
	// The name is trimmed first, so input made only of spaces counts as empty. For example, three
	// spaces trim to length 0, which shows the warning and keeps the dialog open for another try.
	if (archiveName.length() == 0)
	{	    
	    _warningLabel.setVisible(true);
	}
	else
	{    
	    // start the archive
	    ArchiveComponent archiveComponent = 
	    (ArchiveComponent) _sessionMgr.getComponent("archive");
	    // The component registered as "archive" is cast to ArchiveComponent. If startArchive
	    // throws, the flag is not set and dispose is not reached, so the dialog stays open.
	    archiveComponent.startArchive(archiveName, CallerInfo.CLIENT);	    

	    // flag that archive was started
	    _archiveStarted = true;

	    // dispose the dialog
	    dispose();
	}
    }

    /**
     * Dispose this dialog 
     *
     */
    @Override
    public void dispose()
    {
    	// Because submit calls dispose, this also runs after every successful submit. A second
    	// dispose does no harm, since removing listeners that are no longer attached does nothing.
    	super.dispose();

		_okBtn.removeActionListener(_btnOkActionListener);
		_nameField.removeActionListener(_btnOkActionListener);
		_okBtn.removeKeyListener(_btnOkKeyListener);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Action Listener classes
    //
    ////////////////////////////////////////////////////////////////////////////

    private class BtnOk_ActionListener implements ActionListener
    {
	/**
	 * Both the OK button and the text field share this listener, so a click and Enter in the field
	 * take the same path.
	 */
	public void actionPerformed(ActionEvent e)
	{
	    submit();
	}
    }
}
