/*
 * Metadata for an assessment, with one more property, QmdAbsoluteScoreMax, held as a boxed Float.
 */
package blackboard.data.qti.asi.assessment;

import blackboard.data.qti.asi.common.Metadata;

public interface AssessmentMetadata extends Metadata
{
    public Float getQmdAbsoluteScoreMax();
    public void setQmdAbsoluteScoreMax(Float aFloat);
}
