package blackboard.data.content;

/**
 * A folder that holds a Sequence and decides which child content types it accepts by handler name.
 */
public interface Aggregate extends Folder
{
  /**
   * Return the Sequence associated with this aggregate.
   * @return The Sequence of this aggregate.
   */
  public Sequence getSequence();

  /**
   * indicates whether this aggregate will accept content of a particular type as a child.
   * @param handlerName the handler name of the content in question.
   * @return true if content of that type is accepted.
   */
  public boolean acceptsType(String handlerName);

  /**
   * Removes a child content object.
   * @param content the content object to be removed from this aggregate.
   */
  void remove(Content content);
  
}
