/*
 * Empty marker interface for the entries held in an assessment's element list.
 */
package blackboard.data.qti.asi.assessment;

public interface AssessmentElement
{
}
