/*
 * Contract for objects that supply the opening and closing HTML around rendered content.
 */
package blackboard.servlet;

public interface Renderer
{
    public StringBuffer getStartHtml() throws Exception;
    public StringBuffer getEndHtml() throws Exception;
}
