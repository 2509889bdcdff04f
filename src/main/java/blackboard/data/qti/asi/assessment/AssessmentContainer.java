/*
 * Persisted record linking an assessment Id to a course Id, kept as named Id attributes in the
 * inherited _bbAttributes and read and written through getters and setters. DATA_TYPE is the
 * record type that getDataType returns.
 */
package blackboard.data.qti.asi.assessment;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class AssessmentContainer extends BbObject {
    /**
     * The class is resolved by name and cached in assessmentContainerClass during class
     * initialisation. classForName turns a ClassNotFoundException into a NoClassDefFoundError.
     */
    public static final DataType DATA_TYPE = new DataType((AssessmentContainer.assessmentContainerClass == null)?(AssessmentContainer.assessmentContainerClass = classForName("blackboard.data.qti.asi.assessment.AssessmentContainer")):AssessmentContainer.assessmentContainerClass);
    static Class assessmentContainerClass;
    
    public AssessmentContainer() {
        super();
        // Both keys start out registered with null Ids.
        _bbAttributes.setId("AssessmentId", null);
        _bbAttributes.setId("CourseId", null);
    }
    
    public DataType getDataType() { return DATA_TYPE; }
    
    public Id getAssessmentId() {
        return _bbAttributes.getId("AssessmentId");
    }
    
    public void setAssessmentId(Id assessmentId) {
        _bbAttributes.setId("AssessmentId", assessmentId);
    }
    
    public Id getCourseId()
    { return _bbAttributes.getId("CourseId"); }
    
    public void setCourseId(Id courseId)
    { _bbAttributes.setId("CourseId", courseId); }
    
    static Class classForName(String cName) {
        try {
            return Class.forName(cName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
