package blackboard.data.content;

/**
 * Visitor of a content tree walked by Content.traverseContent: visitContent before an item's
 * children, leaveContent after them.
 */
public interface ContentVisitor
{
  public void visitContent(Content element);

  public void leaveContent(Content element);
}
