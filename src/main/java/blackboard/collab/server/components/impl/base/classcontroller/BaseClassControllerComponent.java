/*
 * Keeps the server-side state of a classroom's class controller: which group activity tool is
 * current, and a fixed table of five tool descriptors. initSessionComponent fills the table and
 * sets the current activity to the whiteboard name. setCurrentActivity replaces that name and
 * posts a notify event through the shared session. instantiateClientComponent derives default
 * student entitlements from the table and registers them with the session's "access" component. It
 * then builds the client-side counterpart from the current activity and the table. Listener
 * registration is not supported here and throws.
 */
package blackboard.collab.server.components.impl.base.classcontroller;

import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.impl.virtualclassroom.ClassControllerComponentClientImpl;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ClassroomToolMetaData;
import blackboard.collab.lang.CollabEntitlement;
import blackboard.collab.lang.CollabEntitlementList;
import blackboard.collab.lang.CollabException;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.CollabUser;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.event.virtualclassroom.ClassControllerComponentListener;
import blackboard.collab.lang.components.virtualclassroom.ClassControllerComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.transport.MessageConnection;
import blackboard.collab.server.ServerProtocol;
import blackboard.collab.server.SessionServerComponent;
import blackboard.collab.server.components.impl.base.BaseSessionComponent;
import blackboard.platform.BbServiceManager;

import java.io.IOException;

public class BaseClassControllerComponent extends BaseSessionComponent implements SessionServerComponent, 
                                                                                 ClassControllerComponent {
    
    protected void initSessionComponent() {
        // The default matches the name given to _toolMetaData[1], so a new session starts on the
        // whiteboard tool.
        _groupActivityToolName = INITIAL_ACTIVITY;

        // The size must equal the number of slots filled below, because instantiateClientComponent
        // reads every element and an empty slot would be null there.
        _toolMetaData = new ClassroomToolMetaData[5];
        
        _toolMetaData[0] = new ClassroomToolMetaData(
                    "Course Map", 
                    "toolname_course_map",
                    "blackboard.plugins.virtualclassroom.tools.coursemap.CourseMapTool", 
                    "vc_coursemap_off.gif", Role.STUDENT_AND_MODERATOR,
                    "tool.coursemap.base");
        
        _toolMetaData[1] = new ClassroomToolMetaData(
                    "Whiteboard", 
                    "toolname_whiteboard",
                    "blackboard.plugins.virtualclassroom.tools.whiteboard.WhiteboardTool", 
                    "vc_whiteboard_off.gif", Role.STUDENT_AND_MODERATOR,
                    "tool.whiteboard.base");
        
        _toolMetaData[2] = new ClassroomToolMetaData(
                    "Group Browser", 
                    "toolname_group_browser",
                    "blackboard.plugins.virtualclassroom.tools.groupbrowser.GroupBrowserTool", 
                    "vc_groupbrowser_off.gif", Role.STUDENT_AND_MODERATOR,
                    "tool.groupbrowser.base");
        
        _toolMetaData[3] = new ClassroomToolMetaData(
                    "Ask Question", 
                    "toolname_ask_question",
                    "blackboard.plugins.virtualclassroom.tools.askquestion.AskQuestionTool", 
                    "vc_askquestion_off.gif", Role.STUDENT_AND_MODERATOR,
                    "tool.askquestion.base");
        
        _toolMetaData[4] = new ClassroomToolMetaData(
                    "Question Inbox", 
                    "toolname_question_inbox",
                    "blackboard.plugins.virtualclassroom.tools.questioninbox.QuestionInboxTool", 
                    "vc_questioninbox_off.gif", Role.STUDENT_AND_MODERATOR,
                    "tool.questioninbox.base");
    }
    
    public void setCurrentActivity(String groupActivityToolName, CallerInfo context) {
        try {
            // The field is set before anything can fail, so a CollabException from the address
            // lookup or the event setup leaves the new activity stored, posts no event, and is
            // only logged.
            _groupActivityToolName = groupActivityToolName;
            
            UserAddress from = _session.getUserAddress(context.getConnection());
            
            // The event carries both the caller's address and the new tool name as named
            // arguments, which the receiving side reads by those keys.
            Message e = ServerProtocol.instantiateOutEvent("notifySetCurrentActivity", from, this);
            e.setArg("from", from);
            e.setArg("groupActivityToolName", _groupActivityToolName);
            
            _session.postOutEvent(e);
        } catch (CollabException ce) {
            BbServiceManager.getLogService().logError("", ce);
        }

    }
    
    /**
     * The component keeps no per-user state, so joins and leaves need no handling.
     */
    public void userLeftSession(CollabUser UNUSED, 
            MessageConnection UNUSED2) {};

    public void userJoinedSession(CollabUser UNUSED, 
            MessageConnection UNUSED2) {};
            
    public void addClassControllerComponentListener(ClassControllerComponentListener UNUSED) {
        throw new RuntimeException("listener not implemented in server component");
    }

    public void removeClassControllerComponentListener(ClassControllerComponentListener UNUSED) {
        throw new RuntimeException("listener not implemented in server component");
    }

    public String getCurrentGroupActivityName() {
        return _groupActivityToolName;
    }
    
    /**
     * Returns the field's own array reference, not a copy, so changes by a caller are seen by this
     * component.
     */
    public ClassroomToolMetaData[] getToolMetaData() {
        return _toolMetaData;
    }
    
    public BaseClientSessionComponent instantiateClientComponent() throws IOException {

        CollabEntitlementList activeEntitlements = new CollabEntitlementList();
        CollabEntitlementList passiveEntitlements = new CollabEntitlementList();
        CollabRoleEntitlementsMap map = new CollabRoleEntitlementsMap();

        // With the five entries above, "student.active" gets four entitlements (every key except
        // "tool.questioninbox.base") and "student.passive" gets one ("tool.askquestion.base").
        // Keys are matched by exact string, so renaming a key in initSessionComponent changes
        // these lists.
        for (int i = 0; i < _toolMetaData.length; i++) {
            // Active students get every tool except the question inbox.
            if (!_toolMetaData[i].getEntitlementKey().equals("tool.questioninbox.base")) {
                activeEntitlements.add(new CollabEntitlement(_toolMetaData[i].getName(), 
                                                             _toolMetaData[i].getEntitlementKey()));
            }
            if (_toolMetaData[i].getEntitlementKey().equals("tool.askquestion.base")){
                passiveEntitlements.add(new CollabEntitlement(_toolMetaData[i].getName(), 
                                                     _toolMetaData[i].getEntitlementKey()));                
            }
        }
            
        map.put("student.active", activeEntitlements);
        map.put("student.passive", passiveEntitlements);
        
        // Requires the session to hold a component registered as "access" that implements
        // AccessComponent. The defaults are registered each time a client component is built.
        AccessComponent accessComponent = (AccessComponent)_session.getComponent("access");
        accessComponent.registerDefaultEntitlements(map);
        
        // Built after the entitlements are registered, from the activity name current at that
        // moment.
        return new ClassControllerComponentClientImpl(super.getComponentAddress(), 
                                                      _groupActivityToolName,
                                                      _toolMetaData);
    }

    /**
     * Name of the current group activity tool, replaced on each setCurrentActivity call.
     */
    private String _groupActivityToolName;
    /**
     * Filled once in initSessionComponent and read by both getToolMetaData and
     * instantiateClientComponent.
     */
    private ClassroomToolMetaData[] _toolMetaData;
    
    private static final String INITIAL_ACTIVITY = "Whiteboard";

}
