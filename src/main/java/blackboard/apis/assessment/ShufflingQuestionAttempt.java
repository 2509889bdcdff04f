package blackboard.apis.assessment;

/*
 * ShufflingQuestionAttempt interface
 *
 */
public interface ShufflingQuestionAttempt
{
    /**
     * getOrder
     *
     * Get the array of integers indicating the positions of the original lookup
     * integers in this attempt shuffle.
     *
     * @return ordered 0x0-base array of ints
     */
    public int[] getOrder();

    /**
     * getLookupOrder
     *
     * Get the array of integers indicating the original lookup order.
     * These can be used to identify the original answer data entities even when
     * they are lined up against a shuffle order
     *
     * @return ordered 0x0-base array of ints
     */
    public int[] getLookupOrder();

    /**
     * setOrder
     * @param order
     */
    public void setOrder(int[] order);

    /**
     * setLookupOrder
     * @param lookupOrder
     */
    public void setLookupOrder(int[] lookupOrder);

    /**
     * shuffle
     */
    public void shuffle();
}
