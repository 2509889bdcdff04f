/*
 * Collects string constants used as attribute names for QTI objects, each with a trailing note
 * naming the value's type. AssessmentContainer stores its Ids under the same literals as
 * ASSESSMENT_ID and COURSE_ID.
 */
package blackboard.data.qti.asi.common;

import blackboard.data.BbObjectDef;

public interface CommonDef extends BbObjectDef
{
    /**
     * These values are stored keys. AssessmentContainer spells "AssessmentId" and "CourseId"
     * itself, so changing a value here without changing those literals splits one attribute across
     * two names.
     */
    public static final String ASSESSMENT_ID                = "AssessmentId";     // type=Id of Assessment
    public static final String CONTAINER_ID                 = "ContainerId";      // type=Id of Container
    public static final String ITEM_ID                      = "ItemId";           // type=Id of Item
    public static final String SECTION_ID                   = "SectionId";        // type=Id of Section
    public static final String COURSE_ID                    = "CourseId";         // type=Id of Course
    public static final String PLIRID                       = "PlirId";           // type=String
    public static final String TITLE                        = "Title";            // type=String
    public static final String DURATION                     = "Duration";         // type=Duration
    public static final String VIEW                         = "View";             // type=View
    public static final String REFERENCE                    = "Reference";        // type=String
    public static final String LINKREFID                    = "LinkRefId";        // type=String
    public static final String POSITION                     = "Position";         // type=Integer
    /**
     * List-valued keys note the list type each holds, such as FlowBlockList or RubricList, rather
     * than a single object type.
     */
    public static final String FLOW_BLOCKS                  = "FlowBlocks";       // type=FlowBlockList
    public static final String METADATA                     = "Metadata";
    public static final String PRESENTATION_MATERIAL        = "PresentationMaterial"; // type=PresentationMaterial
    public static final String CONTROLS                     = "Controls";         // type=AsiControlList
    public static final String RUBRICS                      = "Rubrics";          // type=RubricList
    public static final String FEEDBACK                     = "Feedback";         // type=FeedbackList
    /**
     * The three switch keys share the FeedbackSwitch type but are separate attribute names.
     */
    public static final String HINT_SWITCH                  = "HintSwitch";       // type=FeedbackSwitch
    public static final String SOLUTION_SWITCH              = "SolutionSwitch";   // type=FeedbackSwitch
    public static final String FEEDBACK_SWITCH              = "FeedbackSwitch";   // type=FeedbackSwitch
    /**
     * Preconditions and postconditions are distinct keys of the same ConditionsList type.
     */
    public static final String PRECONDITIONS                = "Preconditions";    // type=ConditionsList
    public static final String POSTCONDITIONS               = "Postconditions";   // type=ConditionsList
    public static final String OBJECTIVES                   = "Objectives";       // type=ObjectiveList
    public static final String IDENT                        = "Ident";            // type=String
}
