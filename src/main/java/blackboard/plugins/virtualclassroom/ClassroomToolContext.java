package blackboard.plugins.virtualclassroom;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.util.ApplicationContext;

import java.net.MalformedURLException;

import javax.swing.JPanel;

/**
 * Services the host offers each tool. Methods that take a client argument are passed the calling
 * tool, as AskQuestionTool passes this. Tools compare getSelectedTool() with this to decide
 * whether to redraw their controls.
 */
public interface ClassroomToolContext
{
    // Provides access to the application context to
    // get resource bundles, etc.
    public ApplicationContext getAppContext();

    // Provides access to the session manager for registering listeners
    // and accessing components
    public ClientSessionManager getSessionManager();

    // Returns the tool that's currently active in the course room,
    // or null if there isn't one.
    public GroupActivityTool getCurrentActivity();

    // Returns the tool specified as the currently selected tool in the
    // tool bar.  If there aren't any tools yet or none selected yet, null is returned.
    public ClassroomTool getSelectedTool();

    // Displays the specified page in a content panel within the tool's area.
    public void showPageInBrowser(ClassroomTool client,
                                  String url) throws MalformedURLException;
    // Displays the specified panel in a content panel within the tool's area.
    public void showPanelInBrowser(ClassroomTool client,
                                   JPanel panel);
    // Displays the specified control panel within the tool's controls area.
    public void showControlsPanel(ClassroomTool client,
                                  JPanel panel);
    // Makes the specified tool current by, for example, loading it into the content browser.
    public void setCurrentActivity(GroupActivityTool activity);
    // Refreshes the tool that is currently active.
    public void returnToCurrentActivity();
    // update tool when needed (called by tool)
    public void updateTool(ClassroomTool client);
    
}
