package blackboard.data.gradebook.impl;

import blackboard.data.BbObjectDef;

/**
 * The interface contains the attribute names of the ScoreProvider and
 * ScoreProviderAction objects.
 */
public interface ScoreProviderDef extends BbObjectDef
{
    /**
     * The unique handle of the score provider.
     */
    public static final String HANDLE = "handle";

    /**
     * The unique name of the score provider.
     */
    public static final String NAME = "name";
    
    /**
     * The handle used by the Grade Center in order to return the user to the review page.
     */
    public static final String REVIEW_ACTION = "reviewAction";
    
    /**
     * The handle used by the Grade Center in order to return the user to the grading page.
     */
    public static final String GRADE_ACTION = "gradeAction";
    
    /**
     * Whether we allow multiple response columns to be created from this provider, regardless of attempts
     */
    public static final String ALLOW_MULTIPLE = "allowMultiple";

    /**
     * The unique name of the action.
     */
    public static final String ACTION_NAME = "name";
    
    /**
     * The description of the action.
     */
    public static final String ACTION_DESC = "description";
    
    /**
     * The URL of the action.
     */
    public static final String ACTION_URL = "actionUrl";
    
    /**
     * Required Key: The Id of the Score Provider
     */
    public static final String SCORE_PROVIDER_ID = "scoreProviderId";
}
