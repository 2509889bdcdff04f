/*
 * Shares the entitlement key strings of the classroom tools and a chat message count of 100;
 * interface fields are implicitly public, static and final.
 */
package blackboard.collab.lang;

public interface CollabConstants
{
    String CHAT_ENTITLEMENT_KEY = "tool.chat.base";
    String PRIVATE_MSG_ENTITLEMENT_KEY = "tool.privatemsg.base";
    String COURSE_MAP_ENTITLEMENT_KEY = "tool.coursemap.base";
    String WHITEBOARD_ENTITLEMENT_KEY = "tool.whiteboard.base";
    String GROUP_BROWSER_ENTITLEMENT_KEY = "tool.groupbrowser.base";
    String ASK_QUESTION_ENTITLEMENT_KEY = "tool.askquestion.base";
    String QUESTION_INBOX_ENTITLEMENT_KEY = "tool.questioninbox.base";

    int MAX_CHAT_MSGS = 100;    
}
