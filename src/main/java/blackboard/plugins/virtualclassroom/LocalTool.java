package blackboard.plugins.virtualclassroom;

/**
 * AskQuestionTool is one such tool. It adds nothing beyond ClassroomTool.
 */
public interface LocalTool extends ClassroomTool
{
    // marker interface to indicate which tools are local only
}
