package blackboard.data.qti.asi.outcomes;

import blackboard.base.BbEnum;

/**
 * DisplayFeedback provides information regarding the feedback that
 * should be presented to the candidate.
 */
public class DisplayFeedback
{

    private String _linkRefId = null;
    /**
     * Starts as FeedbackType.DEFAULT, which is defined as RESPONSE.
     */
    private FeedbackType _feedbackType = FeedbackType.DEFAULT;

    /**
     * Get the linkrefid for the feedback.
     *
     * @see <code>setLinkRefId</code>
     */
    public String getLinkRefId()
    {
        return _linkRefId;
    }

    /**
     * Set the linkrefid for the feedback. The linkrefid should point to a Feedback object
     * contained within the same section in which the rubric appears.
     *
     * @param linkRefId
     *         the identifier for the feedback.
     */
    public void setLinkRefId(String linkRefId)
    {
        _linkRefId = linkRefId;
    }

    /**
     * Get the feedback type.
     *
     * @see <code>setFeedbackType</code>
     */
    public FeedbackType getFeedbackType()
    {
        return _feedbackType;
    }

    /**
     * Get the feedback type as a String.
     *
     * @see <code>setFeedbackType</code>
     */
    public String getFeedbackTypeAsString()
    {
        return _feedbackType.toFieldName();
    }

    /**
     * Set the feedback type.
     *
     * @param feedbackType
     *         the feedback type to use.
     */
    public void setFeedbackType(FeedbackType feedbackType) throws IllegalArgumentException
    {
        // Rejecting null keeps getFeedbackTypeAsString able to call toFieldName at any time.
        if (null == feedbackType)
        {
            throw new IllegalArgumentException("The feedbackType attribute may not be null.");
        }

        _feedbackType = feedbackType;
    }

    /**
     * Set the feedback type.
     *
     * @param feedbackType
     *         the feedback type to use.
     */
    public void setFeedbackTypeAsString(String feedbackType) throws IllegalArgumentException
    {
        // There is no null check here, so a null string throws NullPointerException from trim.
        // Surrounding whitespace is removed before the lookup.
        _feedbackType = (FeedbackType) BbEnum.fromFieldName(feedbackType.trim(), FeedbackType.class);
    }

    /**
     * Defines the different types of feedback that may be presented to a candidate.
     */
    public static final class FeedbackType extends BbEnum
    {

        /**
         * Constructor
         */
        private FeedbackType(String fieldName)
        {
            // The private constructor means the only values are the constants declared in this
            // class.
            super(fieldName);
        }

        /**
         * A method to retrieve the enumerated values defined for this class.
         */
        public static FeedbackType[] getValues()
        {
            return (FeedbackType[]) BbEnum.getValues(FeedbackType.class);
        }

        /**
         * A method to retrieve the enumerated value for the specified
         * persistence field name.
         */
        public static FeedbackType fromFieldName(String fieldName) throws IllegalArgumentException
        {
            return (FeedbackType) BbEnum.fromFieldName(fieldName, FeedbackType.class);
        }

        /**
         * Return feedback with the item response visually suppressed.
         */
        public static final FeedbackType RESPONSE = new FeedbackType("Response");

        /**
         * Return feedback with the item solution visually suppressed.
         */
        public static final FeedbackType SOLUTION = new FeedbackType("Solution");

        /**
         * Return feedback with an item hint.  The exact meaning of hint will depend
         * on the content repository and the use of a specific Hint within a referenced
         * Feedback object.
         */
        public static final FeedbackType HINT = new FeedbackType("Hint");

        /**
         * Default feedback type: response mode.
         */
        public static final FeedbackType DEFAULT = (FeedbackType) defineDefault(RESPONSE);
    }

}
