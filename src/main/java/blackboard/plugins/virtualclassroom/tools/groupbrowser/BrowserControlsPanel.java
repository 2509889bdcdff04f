package blackboard.plugins.virtualclassroom.tools.groupbrowser;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.ui.CollabButtonMouseListener;
import blackboard.collab.client.util.ClientConstants;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.components.virtualclassroom.BrowserComponent;
import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.collab.lang.intl.ImageFactory;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class BrowserControlsPanel extends JPanel
{
   private JTextField _input;
   private JButton _goBtn;
   /**
    * Items are localized label strings, not codes, so handleBrowserAction matches them by string
    * equality against the same bundle keys.
    */
   private JComboBox _actionList;
   private ClientSessionManager _sessionMgr;
   private ClassroomToolContext _context;
   /**
    * Passed to setCurrentActivity before a broadcast so that the owning tool becomes the
    * classroom's current activity.
    */
   private GroupBrowserTool _tool;
   /**
    * Kept as a field, unlike the tooltip bundle, because handleBrowserAction looks up the action
    * labels again on every call.
    */
   private CollabResourceBundle _uiText;

   public BrowserControlsPanel(GroupBrowserTool tool, ClassroomToolContext context)
   {
      _tool = tool;
      _context = context;
      _sessionMgr = context.getSessionManager();

      new ImageFactory();
      BundleFactory bundleFactory = new BundleFactory();
      CollabResourceBundle tipText = bundleFactory.getBundle("ToolTipText.properties");

      _uiText = bundleFactory.getBundle("UIText.properties");

      JLabel inputLbl = new JLabel(_uiText.getString("browser_url_input_label"));
      inputLbl.setHorizontalAlignment(SwingConstants.LEFT);
      inputLbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);

      _input = new JTextField();
      inputLbl.setLabelFor(_input);
      _input.setMaximumSize(ClientConstants.TEXTFIELD_MAX_SIZE);
      _input.setAlignmentX(JTextField.LEFT_ALIGNMENT);
      _input.setToolTipText(tipText.getString("url_input"));
      // A JTextField fires an ActionEvent when Enter is pressed, so typing a URL and pressing
      // Enter submits it like the Go button.
      _input.addActionListener(new BtnSubmit_ActionListener());

      Box mainPanel = Box.createVerticalBox();

      JPanel btnPanel = new JPanel();
      btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
      btnPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

      // Glue above and below the label, field and button row centers them vertically within the
      // box.
      mainPanel.add(Box.createVerticalGlue());
      mainPanel.add(inputLbl);
      mainPanel.add(_input);
      mainPanel.add(btnPanel);
      mainPanel.add(Box.createVerticalGlue());

      _actionList = new JComboBox();
      _actionList.addItem(_uiText.getString("browser_display_to_class"));
      _actionList.addItem(_uiText.getString("browser_preview_in_new_window"));
      _actionList.setBackground(Color.white);
      _actionList.setToolTipText(tipText.getString("group_browser_action_list"));
      // A fixed 200x30 preferred and maximum size keeps the combo box from stretching across the
      // horizontal BoxLayout row.
      _actionList.setPreferredSize(new Dimension(200, 30));
      _actionList.setMaximumSize(new Dimension(200, 30));
      _actionList.setFont(ClientConstants.getPlainFont(11));

      _goBtn = new JButton(_uiText.getString("panel_go"));
      _goBtn.setBorder(ClientConstants.BTN_COMPOUND_BORDER);
      _goBtn.setMaximumSize(ClientConstants.BTN_MAX_SIZE);
      _goBtn.setPreferredSize(new Dimension(60, 30));
      _goBtn.setBorderPainted(false);
      _goBtn.addMouseListener(new CollabButtonMouseListener());
      _goBtn.addActionListener(new BtnSubmit_ActionListener());
      // Runs the action when Enter is released while the Go button has focus.
      _goBtn.addKeyListener(new Btn_KeyListener(this));
      _goBtn.setToolTipText(tipText.getString("ok_btn"));

      btnPanel.add(_actionList);
      btnPanel.add(_goBtn);

      setLayout(new BorderLayout());
      add(mainPanel, BorderLayout.CENTER);
   }

   public void handleBrowserAction()
   {
      // The cast holds because only String items are added to the combo box.
      String action = (String)_actionList.getSelectedItem();
      String urlStr = _input.getText().trim();

      if (urlStr.length() > 0)
      {
         if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://"))
         {
            urlStr = "http://" + urlStr;
         }

         if (action.equals(_uiText.getString("browser_display_to_class")))
         {
            // Selecting this tool as the current activity comes before the broadcast so that the
            // classroom is showing this tool when the URL is sent.
            _context.setCurrentActivity(_tool);

            // The component is looked up by name on each call rather than cached in a field.
            BrowserComponent bc = (BrowserComponent)_sessionMgr
                  .getComponent("browser");
            bc.broadcastURL(urlStr, CallerInfo.CLIENT);
         }
         else if (action.equals(_uiText.getString("browser_preview_in_new_window")))
         {
            try
            {
               if (urlStr.length() > 0)
               {
                  _sessionMgr.getApplicationContext().showDocInNewFrame(urlStr);
               }
            }
            catch (MalformedURLException m)
            {
               // A malformed URL is only printed to the error stream, and the panel and its input
               // stay as they were.
               m.printStackTrace();
            }
         }
      }
   }

   /**
    * One instance serves the text field and another serves the Go button; both delegate to
    * handleBrowserAction.
    */
   private class BtnSubmit_ActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         handleBrowserAction();
      }
   }

   /**
    * A static nested class has no outer instance, so the panel is passed in explicitly.
    */
   public static class Btn_KeyListener extends KeyAdapter
   {
      private final BrowserControlsPanel panel;

      public Btn_KeyListener(BrowserControlsPanel panel)
      {
         this.panel = panel;
      }

      public void keyReleased(KeyEvent event)
      {
         if (event.getKeyCode() == KeyEvent.VK_ENTER)
         {
            panel.handleBrowserAction();
         }
      }
   }
}
