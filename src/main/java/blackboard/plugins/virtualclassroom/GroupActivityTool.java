/*
 * A classroom tool that can also gain and lose the classroom's focus.
 */
package blackboard.plugins.virtualclassroom;

public interface GroupActivityTool extends ClassroomTool
{
    void givenClassroomFocus(boolean includeURL);
    void lostClassroomFocus();
}
