package blackboard.text;

/**
 * Implementations return the markup of an embedded object: its opening part, all of it, and its
 * closing part.
 */
public interface Renderer
{
    public StringBuffer getStartHtml();

    public StringBuffer getHtml();

    public StringBuffer getEndHtml();
}
