/*
 * Shows one session user's contact details as HTML in a dialog. It offers buttons to send that
 * user a private message and to close the window, and, when a non-student views a student, to
 * expel the user or mark them active or passive. The constructor builds the layout, fills the HTML
 * document through insertUserInfo, registers as a listener on the user-list and access components,
 * and adds the window to a static registry shared by every window. Access and user-list events
 * keep the private-message button and the active/passive radio buttons current, while clicks and
 * Enter key releases both go through btnSubmit. dispose undoes the listener registrations and
 * takes the window out of the registry, and userRemoved uses that registry to close every window
 * showing a removed user.
 */
package blackboard.collab.client.ui.userlist;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.ComposePrivateMsgWindow;
import blackboard.collab.client.ui.DisplayHyperlinkListener;
import blackboard.collab.client.ui.ExpelUserDialog;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEnum;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.UserListComponent;
import blackboard.collab.lang.components.event.AccessComponentListener;
import blackboard.collab.lang.components.event.UserListComponentListener;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.collab.lang.intl.MessageArgList;
import blackboard.collab.lang.intl.MessageArgument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This class creates and displays the user information window
 * which appears when UserInfo button is clicked
 */
public class UserInfoWindow extends JDialog
                            implements UserListComponentListener, 
                                       AccessComponentListener
{
   private JTextPane _display;
   private JButton   _expelBtn;
   private JRadioButton _activateBtn;
   private JRadioButton _deactivateBtn;
   private JButton   _privateMsgBtn;
   private JButton   _closeBtn;

   /**
    * _kit parses HTML into _outputDoc, the document shown in _display. Both must exist before
    * insertUserInfo runs.
    */
   private HTMLEditorKit _kit = new HTMLEditorKit();
   private HTMLDocument _outputDoc;
   private BtnClicked_ActionListener _btnClickedActionListener;
   private BtnKeyListener  _btnKeyListener;
   private DisplayHyperlinkListener  _displayHyperlinkListener;
   /**
    * Both flags are set once in the constructor, from the local user's role and the viewed user's
    * role. They decide whether the expel and active/passive controls are added and how
    * MODERATOR_ONLY access is handled.
    */
   private boolean _isClientStudent = false;
   private boolean _isUserStudent = false;
   private CollabUser _user;
   private ClientSessionManager _clientSessionMgr;
   private AccessComponent _accessComponent;
   private UserListComponent _userListComponent;
   /**
    * Static, so shared by all instances. Each constructor adds its window at the end and dispose
    * removes it, so the registry holds the windows still open.
    */
   private static Vector _infoWindows = new Vector();
   private CollabResourceBundle _uiText;

   public UserInfoWindow(CollabUser user, ClientSessionManager sessionMgr) {
      // The application frame becomes the dialog's owner.
      super(sessionMgr.getApplicationContext().getApplicationFrame());
      _user                 = user;
      _clientSessionMgr     = sessionMgr;
      _userListComponent    = (UserListComponent) _clientSessionMgr.getComponent("userList");
      _userListComponent.addUserListComponentListener(this);
      _accessComponent      = (AccessComponent) _clientSessionMgr.getComponent("access");
      _accessComponent.addAccessComponentListener(this);
      _userListComponent.getPrivateMessagingAccess();
      // isActive stays false unless the viewed user has a StudentRole, and it is only read inside
      // the student branch below.
      boolean isActive = false;
      if (_clientSessionMgr.getLocalUser().getRole() instanceof StudentRole)
         _isClientStudent = true;
      if (_user.getRole() instanceof StudentRole) {
         _isUserStudent     = true;
         isActive           = ((StudentRole)_user.getRole()).isActive();
      }

      ImageFactory imgUtil = new ImageFactory();
      BundleFactory b = new BundleFactory();
      CollabResourceBundle toolTips = b.getBundle("ToolTipText.properties");
      // _uiText is kept in a field because insertUserInfo reads many strings from it later.
      _uiText = b.getBundle("UIText.properties");

      MessageArgList argList = new MessageArgList();
      argList.put("username", new MessageArgument(user.getFirstLastName(), MessageArgument.Type.STRING));
      setTitle(_uiText.getString("user_info_title", argList));

      _display = new JTextPane();
      _display.setBackground(ClientConstants.DIALOG_BG_COLOR);
      JPanel mainPanel  = new JPanel();
      JPanel btnPanel   = new JPanel();
      JPanel closePanel = new JPanel();

      // The expel, active and passive buttons are always built, but they are added to the layout
      // only in the student branch below.
      _expelBtn = new JButton( imgUtil.getIcon( "img_expel_user" ) );
      _expelBtn.setMargin(new   Insets(0, 0, 0, 0));
      _expelBtn.setMaximumSize (ClientConstants.BTN_MAX_SIZE);
      _expelBtn.setToolTipText( (toolTips.getString("expel_btn")) );
      _expelBtn.setMnemonic(KeyEvent.VK_X);

      _activateBtn = new JRadioButton( _uiText.getString("user_info_active") );
      _activateBtn.setMargin(new Insets(0, 0, 0, 0));
      _activateBtn.setMaximumSize (ClientConstants.BTN_MAX_SIZE);
      _activateBtn.setToolTipText( (toolTips.getString("active_btn")) );
      _activateBtn.setMnemonic(KeyEvent.VK_A);

      _deactivateBtn = new JRadioButton( _uiText.getString("user_info_passive") );
      _deactivateBtn.setMargin(new Insets(0, 0, 0, 0));
      _deactivateBtn.setMaximumSize (ClientConstants.BTN_MAX_SIZE);
      _deactivateBtn.setToolTipText( (toolTips.getString("passive_btn")) );
      _deactivateBtn.setMnemonic(KeyEvent.VK_D);

      // The group makes the two radio buttons mutually exclusive, so selecting one deselects the
      // other.
      ButtonGroup btnGroup = new ButtonGroup();
      btnGroup.add(_activateBtn);
      btnGroup.add(_deactivateBtn);

      _privateMsgBtn = new JButton( imgUtil.getIcon("img_private_msg") );
      _privateMsgBtn.setMargin(new Insets(5, 0, 5, 0));
      _privateMsgBtn.setMaximumSize (ClientConstants.BTN_MAX_SIZE);
      _privateMsgBtn.setToolTipText( (toolTips.getString("private_msg_btn")) );
      _privateMsgBtn.setMnemonic(KeyEvent.VK_P);
   
      // The close button paints only its icons, with no border or filled background. It carries
      // its text as an accessible description rather than a tooltip.
      _closeBtn = new JButton( imgUtil.getIcon("img_close_window") );
      _closeBtn.setMargin(new Insets(5, 0, 5, 0));
      _closeBtn.setMaximumSize (ClientConstants.BTN_MAX_SIZE);
      _closeBtn.getAccessibleContext().setAccessibleDescription( (toolTips.getString("close_window_btn")) );
      _closeBtn.setMnemonic(KeyEvent.VK_C);
      _closeBtn.setPressedIcon( imgUtil.getIcon("img_close_window_pressed") );
      _closeBtn.setBorderPainted(false);
      _closeBtn.setContentAreaFilled(false);
      _closeBtn.setAlignmentY(Component.TOP_ALIGNMENT);

      // One action listener and one key listener are shared by all five buttons; btnSubmit tells
      // them apart by the event source.
      _btnClickedActionListener = new BtnClicked_ActionListener();

      _expelBtn.addActionListener       (_btnClickedActionListener);
      _activateBtn.addActionListener    (_btnClickedActionListener);
      _deactivateBtn.addActionListener  (_btnClickedActionListener);
      _privateMsgBtn.addActionListener  (_btnClickedActionListener);
      _closeBtn.addActionListener       (_btnClickedActionListener);
      _btnKeyListener = new BtnKeyListener(this);
      _expelBtn.addKeyListener        (_btnKeyListener);
      _activateBtn.addKeyListener     (_btnKeyListener);
      _deactivateBtn.addKeyListener   (_btnKeyListener);
      _privateMsgBtn.addKeyListener   (_btnKeyListener);
      _closeBtn.addKeyListener        (_btnKeyListener);

      btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
      // The expel and active/passive controls appear only when the local user is not a student and
      // the viewed user is one. The private-message button is added in every case.
      if(!_isClientStudent && _isUserStudent) {   
         btnPanel.add(_expelBtn);
         btnPanel.add(Box.createHorizontalGlue());
         if (isActive) // If there is a group of JRadioButtons ( in a ButtonGroup)
            _activateBtn.setSelected(true); // one of them must be selected before showing the buttons
         else
            _deactivateBtn.setSelected(true);
         btnPanel.add( new JLabel (imgUtil.getIcon( "img_activate_user" )) );
         btnPanel.add(_activateBtn);
         btnPanel.add( new JLabel (imgUtil.getIcon( "img_deactivate_user" )) );
         btnPanel.add(_deactivateBtn);
      }
      // Horizontal glue takes up the spare width, pushing the private-message button to the right
      // edge.
      btnPanel.add(Box.createHorizontalGlue());
      btnPanel.add(_privateMsgBtn);

      _display.setEditorKit(_kit);
      try {
         // The document comes from the same kit, so that the kit's read call in insertUserInfo can
         // parse into it.
         _outputDoc = (HTMLDocument)_kit.createDefaultDocument();
      } catch( Exception e) {
         System.out.println ("Setting initial HTML failed.");
         e.printStackTrace();
      }
      closePanel.setBackground(ClientConstants.DIALOG_BG_COLOR);
      closePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      closePanel.add(_closeBtn);

      mainPanel.setLayout(new BorderLayout());
      mainPanel.add(_display, BorderLayout.CENTER);
      mainPanel.add(closePanel, BorderLayout.SOUTH);
      // The document is attached before insertUserInfo fills it. Keeping the pane non-editable is
      // what lets HTML link clicks reach DisplayHyperlinkListener.
      _display.setDocument(_outputDoc);
      _display.setEditable(false);
      _displayHyperlinkListener = new DisplayHyperlinkListener(_clientSessionMgr);
      _display.addHyperlinkListener(_displayHyperlinkListener);
      _display.setBackground(ClientConstants.DIALOG_BG_COLOR);

      Container contentPane = this.getContentPane();
      contentPane.setLayout(new BorderLayout());
      contentPane.add(mainPanel, BorderLayout.CENTER);
      contentPane.add(btnPanel, BorderLayout.SOUTH);

      // The dialog is 400 by 300 pixels and placed 100 pixels right of and below the application
      // frame. For example, a frame at (50, 20) puts the dialog at (150, 120).
      setSize(400,300);
      Point p = _clientSessionMgr.getApplicationContext().getApplicationFrame().getLocation();
      setLocation (p.x + 100, p.y + 100);

      // By this point _uiText and _outputDoc are set, which insertUserInfo needs.
      insertUserInfo();

      // Enable/Disable private message button appropriately
      _privateMsgBtn.setEnabled( _accessComponent.isPrivateMsgAllowed( _clientSessionMgr.getLocalUserRole() ) );

      // Registration in the shared registry comes last, after the window is fully built.
      _infoWindows.addElement(this);
   }

   public
   void dispose()
   {
      // The constructor's registrations are removed after the dialog itself is disposed.
      // removeElement does nothing if the window is no longer in the registry.
      super.dispose();
      _infoWindows.removeElement(this);
      if (_userListComponent != null)
         _userListComponent.removeUserListComponentListener(this);
      if (_accessComponent != null)
         _accessComponent.removeAccessComponentListener(this);
      _expelBtn.removeActionListener(_btnClickedActionListener);
      _activateBtn.removeActionListener(_btnClickedActionListener);
      _deactivateBtn.removeActionListener(_btnClickedActionListener);
      _privateMsgBtn.removeActionListener(_btnClickedActionListener);
      _expelBtn.removeKeyListener(_btnKeyListener);
      _activateBtn.removeKeyListener(_btnKeyListener);
      _deactivateBtn.removeKeyListener(_btnKeyListener);
      _privateMsgBtn.removeKeyListener(_btnKeyListener);
      _display.removeHyperlinkListener(_displayHyperlinkListener);
   } 

   private void insertUserInfo() {
      // Every field is escaped before it goes into the HTML, so characters such as < or & in user
      // data show as text rather than markup. Null fields stay null and are tested as null further
      // down.
      String name = escapeHtml(_user.getFirstLastName());
      String email = escapeHtml(_user.getEmailAddress());
      String webpage = escapeHtml(_user.getWebPage());
      String street1 = escapeHtml(_user.getStreet1());
      String street2 = escapeHtml(_user.getStreet2());
      String city = escapeHtml(_user.getCity());
      String state = escapeHtml(_user.getState());
      String zip = escapeHtml(_user.getZipCode());
      String country = escapeHtml(_user.getCountry());
      String homePhone = escapeHtml(_user.getHomePhone1());
      String mobilePhone = escapeHtml(_user.getMobilePhone());
      String workPhone = escapeHtml(_user.getBusinessPhone1());
      String workFax = escapeHtml(_user.getBusinessFax());
      
      // Each address part that is null or only whitespace is replaced by an empty string, together
      // with its separator, so the address format leaves no stray separator. For example, a city
      // of "Springfield" with a state of "  " keeps city and city_sep but passes an empty region
      // and region_sep.
      String street1Separator = _uiText.getString("user_info_street1_separator");
      if (street1 == null || street1.trim().length() == 0) {
         street1Separator = "";
         street1 = "";
      }
      
      String street2Separator = _uiText.getString("user_info_street2_separator");
      if (street2 == null || street2.trim().length() == 0) {
         street2Separator = "";
         street2 = "";
      }

      String citySeparator = _uiText.getString("user_info_city_separator");
      if (city == null || city.trim().length() == 0) {
         citySeparator = "";
         city = "";
      }

      String regionSeparator = _uiText.getString("user_info_region_separator");
      if (state == null || state.trim().length() == 0) {
         regionSeparator = "";
         state = "";
      }

      String postalCodeSeparator = _uiText.getString("user_info_postalcode_separator");
      if (zip == null || zip.trim().length() == 0) {
         postalCodeSeparator = "";
         zip = "";
      }

      String countrySeparator = _uiText.getString("user_info_country_separator");
      if (country == null || country.trim().length() == 0) {
         countrySeparator = "";
         country = "";
      }

      // The twelve arguments supply each address part and its separator to the
      // user_info_address_format message.
      MessageArgList args = new MessageArgList();
      
      args.put("street1", new MessageArgument(street1, MessageArgument.Type.STRING));
      args.put("street1_sep", new MessageArgument(street1Separator, MessageArgument.Type.STRING));

      args.put("street2", new MessageArgument(street2, MessageArgument.Type.STRING));
      args.put("street2_sep", new MessageArgument(street2Separator, MessageArgument.Type.STRING));

      args.put("city", new MessageArgument(city, MessageArgument.Type.STRING));
      args.put("city_sep", new MessageArgument(citySeparator, MessageArgument.Type.STRING));

      args.put("region", new MessageArgument(state, MessageArgument.Type.STRING));
      args.put("region_sep", new MessageArgument(regionSeparator, MessageArgument.Type.STRING));

      args.put("postal_code", new MessageArgument(zip, MessageArgument.Type.STRING));
      args.put("postalcode_sep", new MessageArgument(postalCodeSeparator, MessageArgument.Type.STRING));

      args.put("country", new MessageArgument(country, MessageArgument.Type.STRING));
      args.put("country_sep", new MessageArgument(countrySeparator, MessageArgument.Type.STRING));

      StringBuffer address = new StringBuffer();
      address.append(_uiText.getString("user_info_address_format", args));

      // Unlike the address parts, phone numbers are tested only for null, so an empty string still
      // gets its label. A home phone is followed by two spaces to set it apart from the mobile
      // entry. With a home phone of 123 and no mobile phone, the line is the home label, then 123,
      // then two spaces.
      StringBuffer phone = new StringBuffer();
      // print home phone if it exists
      phone.append( (homePhone!=null) ? new StringBuffer().append(_uiText.getString("user_info_home_phone_label"))
                                                            .append(homePhone)
                                                            .append("  ")
                                                            .toString()
                                                    : "" );

      // print mobile phone if it exists
      phone.append( (mobilePhone!=null) ? new StringBuffer().append(_uiText.getString("user_info_mobile_phone_label"))
                                                            .append(mobilePhone)
                                                                .toString()
                                                    : "" );

      // Work phone and fax follow the same pattern, with two spaces after the work phone.
      StringBuffer work = new StringBuffer();
      // print business phone if it exists
      work.append( (workPhone!=null) ? new StringBuffer().append(_uiText.getString("user_info_work_phone_label"))
                                                            .append(workPhone).append("  ")
                                                                .toString()
                                                    : "" );
      // print business fax if it exists
      work.append( (workFax!=null) ? new StringBuffer().append(_uiText.getString("user_info_fax_phone_label"))
                                                            .append(workFax).toString()
                                                    : "" );

      try {
         StringBuffer insertSB = new StringBuffer();
         String text;
         // One argument list is reused for every section. Each section adds its key before
         // formatting, so later messages also receive the earlier keys.
         MessageArgList argList = new MessageArgList();

         argList.put("username", new MessageArgument(name, MessageArgument.Type.STRING));
         text = _uiText.getString("user_info_html_start", argList);
         insertSB.append(text);

         // Each optional section is added only when its value exists: email and website when not
         // null, and address, phone and work when their buffers are not empty.
         if (email!=null) {
            argList.put("email", new MessageArgument(email, MessageArgument.Type.STRING));
            text = _uiText.getString("user_info_email", argList);
            insertSB.append(text);
         }
         if(address.length() > 0) {
            argList.put("address", new MessageArgument(address.toString(), MessageArgument.Type.STRING));
            text = _uiText.getString("user_info_address", argList);
            insertSB.append(text);
         }

         if(phone.length() > 0) {
            argList.put("phone", new MessageArgument(phone.toString(), MessageArgument.Type.STRING));
            text = _uiText.getString("user_info_phone", argList);
            insertSB.append(text);
         }

         if(work.length() > 0) {
            argList.put("work_phone", new MessageArgument(work.toString(), MessageArgument.Type.STRING));
            text = _uiText.getString("user_info_work_phone", argList);
            // print appropriate phone numbers
            insertSB.append(text);
         }
         if (webpage != null) {
            argList.put("website", new MessageArgument(webpage, MessageArgument.Type.STRING));
            text = _uiText.getString("user_info_website", argList);
            insertSB.append(text);
         }
         insertSB.append(_uiText.getString("user_info_html_end"));
         // The assembled HTML is parsed into the document at its current end, so it follows
         // whatever the document already holds. Any formatting or parse exception is printed and
         // the window stays open.
         _kit.read(new StringReader(insertSB.toString()), _outputDoc, _outputDoc.getLength());
         _display.repaint();
      } catch (Exception e) {
            e.printStackTrace();
      }
   }

   /**
    * Replaces the five HTML-significant characters with entities. For example, "Tom & 'Jo' <x>"
    * becomes "Tom &amp; &#39;Jo&#39; &lt;x&gt;". Null returns null.
    */
   private static String escapeHtml(String s) {
      if (s == null)
         return null;
      // The buffer starts at the input length and grows as entities add characters.
      StringBuffer sb = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case '&':  sb.append("&amp;");  break;
            case '<':  sb.append("&lt;");   break;
            case '>':  sb.append("&gt;");   break;
            case '"':  sb.append("&quot;"); break;
            case '\'': sb.append("&#39;");  break;
            default:   sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * closeInfoWindow reads this to match registered windows against a removed user.
    */
   public CollabUser getUser() { return _user; }

   private void closeInfoWindow(CollabUser user){
        UserInfoWindow tempWindow = null;
        CollabUser tempUser = null;
        // The loop walks a clone because dispose removes each closed window from _infoWindows
        // during the loop. Windows are matched by user id, so every open window for that user
        // closes.
        Enumeration e = ((Vector) _infoWindows.clone()).elements();
        while(e.hasMoreElements()){
          tempWindow = (UserInfoWindow) e.nextElement();
          tempUser = tempWindow.getUser();
          if ( tempUser.getUserId().equals( user.getUserId() ) ) {
             tempWindow.dispose();
          }
        }
    }

   public
   void studentEntitlementsUpdated(CollabRoleEntitlementsMap studentEntlsMap)
   {
      // The button follows whether the access component allows private messages for the local
      // user's role.
      _privateMsgBtn.setEnabled( _accessComponent.isPrivateMsgAllowed( _clientSessionMgr.getLocalUserRole() ) );
   }

   public
   void studentHandStatusUpdated(UserAddress[] userAddresses) {}

   public
   void userActiveStatusUpdated(UserAddress[] userAddresses, boolean makeUsersActive) {

      // The cast holds because _isUserStudent is true only when the viewed user's role is a
      // StudentRole. Here the radio buttons follow the viewed user's active state.
      if (!_isClientStudent && _isUserStudent) {
         StudentRole role = (StudentRole)_user.getRole();
         if(role.isActive()) {
            _activateBtn.setSelected(true);
         } else {
            _deactivateBtn.setSelected(true);
         }
      }

      // Private-message access is checked again from the access component, with no regard to any
      // selection.
      _privateMsgBtn.setEnabled(_accessComponent.isPrivateMsgAllowed(_clientSessionMgr.getLocalUserRole()));
   }

   public
   void sessionControlStatusUpdated(UserAddress user, boolean userHasControl) {}

   public
   void privateMsgAccessUpdated(UserAddress from, CollabEnum.Access privateMsgAccess)
   {
      // MODERATOR_ONLY disables the button only for a student viewer and enables it for everyone
      // else, whereas UserButtonPanel disables it for every role. Any other access value leaves
      // the button as it is.
      if (privateMsgAccess.equals(CollabEnum.Access.ALLOWED))
         _privateMsgBtn.setEnabled(true);
      else if (privateMsgAccess.equals(CollabEnum.Access.NOT_ALLOWED))
         _privateMsgBtn.setEnabled(false);
      else if (privateMsgAccess.equals(CollabEnum.Access.MODERATOR_ONLY))
         if (_isClientStudent)
            _privateMsgBtn.setEnabled(false);
         else
            _privateMsgBtn.setEnabled(true); 
   }

   public void sessionEnded(CollabUser user) {}

   public void userAdded(CollabUser user) {}

   /**
    * Every open window receives this event, and closeInfoWindow closes each registered window for
    * the removed user, which may include this one. Windows for other users stay open.
    */
   public void userRemoved(CollabUser user, CollabEnum.Reason reason) {
      closeInfoWindow(user);
   }

   private
   void btnSubmit(Object source)
   {
      // The user-list component is fetched again by name on each click rather than read from the
      // _userListComponent field.
      UserListComponent listComponent = (UserListComponent)_clientSessionMgr.getComponent("userList");

      // The source is compared with each button in turn; a source matching none of them does
      // nothing.
      if ( source.equals(_expelBtn )) {
         Frame f = _clientSessionMgr.getApplicationContext().getApplicationFrame();
         // The expel dialog gets the application frame as its owner, not this window.
         ExpelUserDialog expelDialog = new ExpelUserDialog(f, _user, _clientSessionMgr);
         expelDialog.show();
      }
      else if (source.equals(_activateBtn)) {
         // Active and passive requests send a one-element array holding the viewed user's address,
         // with CallerInfo.CLIENT. The radio buttons are set again from the user's role when
         // userActiveStatusUpdated arrives.
         UserAddress[] users = {_user.getAddress()};
         listComponent.updateUserActiveStatus( users, Boolean.TRUE, CallerInfo.CLIENT);
      }
      else if (source.equals(_deactivateBtn)) {
         UserAddress[] users = {_user.getAddress()};
         listComponent.updateUserActiveStatus( users, Boolean.FALSE, CallerInfo.CLIENT);
      }
      else if ( source.equals(_privateMsgBtn)) {
         CollabUser[] users = { _user };
         ComposePrivateMsgWindow composeBox = new ComposePrivateMsgWindow(users, _clientSessionMgr);
         composeBox.show();
      }
      else if ( source.equals(_closeBtn)) {
         // Close runs this window's dispose, which also removes it from the registry and the
         // components.
         dispose();
      }
   }
      
   // inner class that handles event when button is clicked
   private
   class BtnClicked_ActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent evt) 
      {
         btnSubmit(evt.getSource());
      }
   }

   // inner class that handles key events on button
   private static
   class BtnKeyListener extends KeyAdapter
   {
      /**
       * The window is held explicitly because the class is static and has no enclosing instance.
       */
      private final UserInfoWindow userInfoWindow;

      private
      BtnKeyListener(UserInfoWindow userInfoWindow)
      {
         this.userInfoWindow = userInfoWindow;
      }

      public void keyReleased(KeyEvent evt)
      {
         // Only a released Enter key acts, passing the button that had the key event to btnSubmit
         // just as a click would. Every other key is ignored.
         int key = evt.getKeyCode();
         
         switch (key) {
            case KeyEvent.VK_ENTER:
               userInfoWindow.btnSubmit(evt.getSource());
         }
      }
   }
}
