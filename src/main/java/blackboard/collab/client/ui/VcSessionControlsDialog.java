/*
 * Gives the Virtual Classroom session controls dialog a fixed size and its list of controllable
 * tools.
 */
package blackboard.collab.client.ui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.lang.ClassroomToolMetaData;
import blackboard.collab.lang.components.virtualclassroom.ClassControllerComponent;

import java.util.Vector;

/**
 * Implementation of the session controls dialog for the VC.
 */
public class VcSessionControlsDialog extends SessionControlsDialog
{
  public VcSessionControlsDialog(ClientSessionManager mgr)
  {
    super(mgr);

    // This runs after super(mgr), so the 300 by 400 pixel size replaces any size the parent set.
    setSize(300, 400);
  }
  
  /**
   * Lists chat and private message rights first, then one entry per tool reported by the class
   * controller, in array order. If no tools are reported, the list holds just those two entries.
   */
  protected Vector instantiateTools()
  {
    ClassControllerComponent classController = (ClassControllerComponent) 
                                 _sessionMgr.getComponent("classController");
    
    Vector tools = new Vector();
    tools.add(new ControlsTool(_uiText.getString("controls_chat_rights_label"), 
                               "tool.chat.base"));
    tools.add(new ControlsTool(_uiText.getString("controls_private_msg_rights_label"), 
                               "tool.privatemsg.base"));
    
    ClassroomToolMetaData[] metaData = classController.getToolMetaData();
    for(int i = 0; i < metaData.length; i++)
    {        
      tools.add(new ControlsTool(metaData[i].getName(), metaData[i].getEntitlementKey()));
    }
    return tools;
  }
}
