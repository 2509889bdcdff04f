/*
 * Gives section-level feedback its own type by subclassing Feedback with no added members.
 */
package blackboard.data.qti.asi.section;

public class SectionFeedback extends
  blackboard.data.qti.asi.common.Feedback
{
}
