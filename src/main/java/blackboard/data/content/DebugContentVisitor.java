/*
 * Prints each Content element it enters to standard output, headed by a slash-separated path of
 * the external ids of all elements currently entered. The path is a stack, so visitContent and
 * leaveContent must come in matched pairs.
 */
package blackboard.data.content;

import java.util.Stack;

public class DebugContentVisitor
    implements ContentVisitor
{

    public void visitContent(Content element)
    {
        _path.push(element);
        System.out.println((new StringBuffer()).append("Visit Element: ").append(getPath()).append("\n").append(element.toString()).toString());
    }

    public void leaveContent(Content element)
    {
        // Pops without checking, so a leave with no matching visit throws EmptyStackException.
        _path.pop();
    }

    private String getPath()
    {
        StringBuffer result = new StringBuffer();
        // Index 0 is the bottom of the stack, so the outermost element is printed first.
        for(int i = 0; i < _path.size(); i++)
        {
            Content pathElement = (Content)_path.elementAt(i);
            result.append((new StringBuffer()).append("/").append(pathElement.getId().toExternalString()).toString());
        }

        return result.toString();
    }

    protected Stack _path;

    public DebugContentVisitor()
    {
        _path = new Stack();
    }
}
