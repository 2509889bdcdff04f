/*
 * Holds an in-memory QTI assessment as plain fields and lists that follow the content model quoted
 * below; it neither parses nor writes XML itself. Single-valued parts such as the title, duration,
 * metadata and presentation material sit in fields that start out null. Each repeatable part lives
 * in its own ArrayList, created by the constructor. Every list is reached through the same family
 * of methods: indexed and appending add, get, set, remove, a count, a typed array copy and a
 * replace-all setter. All ways into a list take the element's own type, so the casts in the
 * getters hold.
 */
package blackboard.data.qti.asi.assessment;

import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.QtiElement;
import blackboard.data.qti.asi.common.Objective;
import blackboard.data.qti.asi.common.PresentationMaterial;
import blackboard.data.qti.asi.common.ReferenceContainer;
import blackboard.data.qti.asi.common.Rubric;
import blackboard.data.qti.asi.outcomes.OutcomesProcessing;
import blackboard.data.qti.asi.sao.SelectionOrdering;
import blackboard.data.qti.common.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Assessment implements QtiElement
{
/*
 * <!ELEMENT assessment (qticomment?, duration?, qtimetadata*,
 *                          objectives*, rubric*, assessmentcontrol*,
 *                          presentation_material?, outcomes_processing*,
 *                          assessproc_extension?, assessfeedback*,
 *                          atemfeedback*, selection_ordering?, reference?,
 *                          (sectionref | section)*, assessment_extension?)>
 */
    private AsiObject _asiWrapper                  = null;
    
    /**
     * This field and _title stay null until set, as do all other single-valued fields, so callers
     * must check them before use.
     */
    private String _plirid                         = null;   // attribute
    private String _title                          = null;   // attribute
    /**
     * This Duration comes from blackboard.data.qti.common, not from the asi.common package.
     */
    private Duration _duration                     = null;
    /**
     * The field holds one metadata object, though the content model lets qtimetadata repeat.
     */
    private AssessmentMetadata _metadata           = null;
    /**
     * The lists are raw. Their element types are fixed only by the typed methods below, which are
     * the sole way in because the fields are private.
     */
    private List _objectives                       = null;
    private List _rubrics                          = null;
    private List _controls                         = null;
    /**
     * The optional single children are left null unless set.
     */
    private PresentationMaterial _presentationMaterial  = null;
    private List _outcomesProcessings              = null;
    private List _feedback                         = null;
    private SelectionOrdering _selectionOrdering          = null;
    private ReferenceContainer _referenceContainer         = null;
    /**
     * This list matches the (sectionref | section)* part of the content model. Keeping both kinds
     * in one list of AssessmentElement preserves their relative order.
     */
    private List _assessmentElements               = null;
    
    
    public Assessment()
    {
        // Creating every list here is what lets the accessors skip null checks; no list field is
        // reassigned afterwards.
        _objectives = new ArrayList();
        _rubrics = new ArrayList();
        _controls = new ArrayList();
        _outcomesProcessings = new ArrayList();
        _feedback = new ArrayList();
        _assessmentElements = new ArrayList();
    }
    
    /**
     * The back reference is stored as given and used by no other method here.
     */
    public AsiObject getAsiWrapper() { return _asiWrapper; }
    
    public void setAsiWrapper(AsiObject asiWrapper) { _asiWrapper = asiWrapper; }
    
    public String getPlirid() { return _plirid; }
    
    public void setPlirid(String plirid) { _plirid = plirid; }
    
    public String getTitle() { return _title; }
    
    public void setTitle(String title) { _title = title; }
    
    public Duration getDuration() { return _duration; }
    
    public void setDuration(Duration duration) { _duration = duration; }
    
    public AssessmentMetadata getMetadata() { return _metadata; }
    
    public void setMetadata(AssessmentMetadata metadata) { _metadata = metadata; }
    
    /**
     * The indexed form inserts at i and shifts later objectives up. i must lie between 0 and the
     * count, or ArrayList throws IndexOutOfBoundsException: with three objectives, addObjective(3,
     * o) appends and addObjective(4, o) throws. Null is accepted and later returned by get.
     */
    public void addObjective(int i, Objective objective) { _objectives.add(i, objective); }
    public void addObjective(Objective objective) { _objectives.add(objective); }
    
    public Objective getObjective(int i)
    { return (Objective)_objectives.get(i); }
    
    /**
     * Replaces in place and returns the objective that was there, so callers can swap without a
     * separate get.
     */
    public Objective setObjective(int i, Objective objective)
    { return (Objective)_objectives.set(i, objective); }
    
    /**
     * Returns the removed objective; the ones after it move down by one index.
     */
    public Objective removeObjective(int i)
    { return (Objective)_objectives.remove(i); }
    
    public int getObjectiveCount() { return _objectives.size(); }
    
    public Objective[] getObjectives()
    { 
        // The array is sized to the current count, so toArray fills and returns this new array. It
        // shares element references with the list, but changing the array does not change the
        // list.
        Objective[] objectives = new Objective[getObjectiveCount()];
        return (Objective[])_objectives.toArray(objectives);
    }
    
    public void setObjectives(Objective[] objectives)
    {
        // Clearing runs first, so a null argument makes Arrays.asList throw after the old
        // objectives are gone, leaving the list empty. An empty array also leaves it empty, and
        // null entries are copied in as they are.
        _objectives.clear();
        _objectives.addAll(Arrays.asList(objectives));
    }
    
    /**
     * Rubrics, controls, outcomes processing, feedback and assessment elements repeat the
     * objective pattern above, with the same index rules and copy behaviour.
     */
    public void addRubric(int i, Rubric rubric) { _rubrics.add(i, rubric); }
    public void addRubric(Rubric rubric) { _rubrics.add(rubric); }
    
    public Rubric getRubric(int i)
    { return (Rubric)_rubrics.get(i); }
    
    public Rubric setRubric(int i, Rubric rubric)
    { return (Rubric)_rubrics.set(i, rubric); }
    
    public Rubric removeRubric(int i)
    { return (Rubric)_rubrics.remove(i); }
    
    public int getRubricCount() { return _rubrics.size(); }
    
    public Rubric[] getRubrics()
    { 
        Rubric[] rubrics = new Rubric[getRubricCount()];
        return (Rubric[])_rubrics.toArray(rubrics);
    }
    
    public void setRubrics(Rubric[] rubrics)
    {
        _rubrics.clear();
        _rubrics.addAll(Arrays.asList(rubrics));
    }
    
    public void addControl(int i, AssessmentControl control)
    { _controls.add(i, control); }
    
    public void addControl(AssessmentControl control)
    { _controls.add(control); }
    
    public AssessmentControl getControl(int i)
    { return (AssessmentControl)_controls.get(i); }
    
    public AssessmentControl setControl(int i, AssessmentControl control)
    { return (AssessmentControl)_controls.set(i, control); }
    
    public AssessmentControl removeControl(int i)
    { return (AssessmentControl)_controls.remove(i); }
    
    public int getControlCount()
    { return _controls.size(); }
    
    public AssessmentControl[] getControls()
    {
        AssessmentControl[] controls = new AssessmentControl[getControlCount()];
        return (AssessmentControl[])_controls.toArray(controls);
    }
    
    public void setControls(AssessmentControl[] controls)
    {
        _controls.clear();
        _controls.addAll(Arrays.asList(controls));
    }
    
    public PresentationMaterial getPresentationMaterial() { return _presentationMaterial; }
    
    public void setPresentationMaterial(PresentationMaterial presentationMaterial)
    { _presentationMaterial = presentationMaterial; }
    
    public void addOutcomesProcessing(int i, OutcomesProcessing outcomesProcessing)
    { _outcomesProcessings.add(i, outcomesProcessing); }
    
    public void addOutcomesProcessing(OutcomesProcessing outcomesProcessing)
    { _outcomesProcessings.add(outcomesProcessing); }
    
    public OutcomesProcessing getOutcomesProcessing(int i)
    { return (OutcomesProcessing)_outcomesProcessings.get(i); }
    
    public OutcomesProcessing setOutcomesProcessing(int i, OutcomesProcessing outcomesProcessing)
    { return (OutcomesProcessing)_outcomesProcessings.set(i, outcomesProcessing); }
    
    public OutcomesProcessing removeOutcomesProcessing(int i)
    { return (OutcomesProcessing)_outcomesProcessings.remove(i); }
    
    public int getOutcomesProcessingCount()
    { return _outcomesProcessings.size(); }
    
    public OutcomesProcessing[] getOutcomesProcessings()
    {
        OutcomesProcessing[] outcomesProcessings = new OutcomesProcessing[getOutcomesProcessingCount()];
        return (OutcomesProcessing[])_outcomesProcessings.toArray(outcomesProcessings);
    }
    
    public void setOutcomesProcessings(OutcomesProcessing[] outcomesProcessings)
    {
        _outcomesProcessings.clear();
        _outcomesProcessings.addAll(Arrays.asList(outcomesProcessings));
    }
    
    public void addFeedback(int i, AssessmentFeedback feedback)
    { _feedback.add(i, feedback); }
    
    public void addFeedback(AssessmentFeedback feedback)
    { _feedback.add(feedback); }
    
    public AssessmentFeedback getFeedback(int i)
    { return (AssessmentFeedback)_feedback.get(i); }
    
    public AssessmentFeedback setFeedback(int i, AssessmentFeedback feedback)
    { return (AssessmentFeedback)_feedback.set(i, feedback); }
    
    public AssessmentFeedback removeFeedback(int i)
    { return (AssessmentFeedback)_feedback.remove(i); }
    
    public int getFeedbackCount()
    { return _feedback.size(); }
    
    /**
     * The names are overloaded: getFeedback(int) returns one entry while getFeedback() returns the
     * array copy, and setFeedback likewise splits between one index and replace-all.
     */
    public AssessmentFeedback[] getFeedback()
    {
        AssessmentFeedback[] assessmentFeedbacks = new AssessmentFeedback[getFeedbackCount()];
        return (AssessmentFeedback[])_feedback.toArray(assessmentFeedbacks);
    }
    
    public void setFeedback(AssessmentFeedback[] assessmentFeedback)
    {
        _feedback.clear();
        _feedback.addAll(Arrays.asList(assessmentFeedback));
    }
    
    public SelectionOrdering getSelectionOrdering() { return _selectionOrdering; }
    
    public void setSelectionOrdering(SelectionOrdering selectionOrdering)
    { _selectionOrdering = selectionOrdering; }
    
    public ReferenceContainer getReferenceContainer() { return _referenceContainer; }
    
    public void setReferenceContainer(ReferenceContainer referenceContainer)
    { _referenceContainer = referenceContainer; }
    
    public void addAssessmentElement(int i, AssessmentElement assessmentElement)
    { _assessmentElements.add(i, assessmentElement); }
    
    public void addAssessmentElement(AssessmentElement assessmentElement)
    { _assessmentElements.add(assessmentElement); }
    
    public AssessmentElement getAssessmentElement(int i)
    { return (AssessmentElement)_assessmentElements.get(i); }
    
    public AssessmentElement setAssessmentElement(int i, AssessmentElement assessmentElement)
    { return (AssessmentElement)_assessmentElements.set(i, assessmentElement); }
    
    public AssessmentElement removeAssessmentElement(int i)
    { return (AssessmentElement)_assessmentElements.remove(i); }
    
    public int getAssessmentElementCount()
    { return _assessmentElements.size(); }
    
    /**
     * Only the assessment-element list has a clear method; the other lists are emptied by passing
     * an empty array to their replace-all setter.
     */
    public void clearAssessmentElements()
    { _assessmentElements.clear(); }
    
    public AssessmentElement[] getAssessmentElements()
    {
        AssessmentElement[] assessmentElements = new AssessmentElement[getAssessmentElementCount()];
        return (AssessmentElement[])_assessmentElements.toArray(assessmentElements);
    }
    
    public void setAssessmentElements(AssessmentElement[] assessmentElement)
    {
        _assessmentElements.clear();
        _assessmentElements.addAll(Arrays.asList(assessmentElement));
    }
}
