/*
 * Models one QTI section as a mutable node: single-valued parts sit in plain fields with getters
 * and setters, while each repeating part lives in its own list created by the constructor. Every
 * list is reached through the same set of calls: positional add, get, set and remove, a count, a
 * freshly built array copy, and a bulk replace that clears before adding. The lists are private
 * and filled only through parameters typed to the matching element class, so the casts applied on
 * read cannot fail. A section is itself a SectionElement, so child sections can be nested in the
 * section-element list beside other section elements.
 */
package blackboard.data.qti.asi.section;

import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.QtiElement;
import blackboard.data.qti.asi.assessment.AssessmentElement;
import blackboard.data.qti.asi.common.Objective;
import blackboard.data.qti.asi.common.PresentationMaterial;
import blackboard.data.qti.asi.common.ReferenceContainer;
import blackboard.data.qti.asi.common.Rubric;
import blackboard.data.qti.asi.objectbank.ObjectBankElement;
import blackboard.data.qti.asi.outcomes.OutcomesProcessing;
import blackboard.data.qti.asi.sao.SelectionOrdering;
import blackboard.data.qti.common.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 *  <xmp>
 *  <!ELEMENT section (duration?, qticomment?, qtimetadata?, precondition*, postcondition*,
 *  objectives*, rubric*, asi-control*, presentation_material?,outcomes_processing*, sectionfeedback*,
 *  (selection_ordering?, reference?, (item|itemref|section|sectionref)*))>
 *  </xmp>
 */


public class Section implements QtiElement, AssessmentElement, SectionElement,
  ObjectBankElement
{
  /**
   * The single-valued fields all start null and change only through their setters, so callers must
   * handle null for any part not yet set.
   */
  private AsiObject _asiWrapper = null;
  private String _plirid = null;
  private String _title = null;

  private Duration _duration = null;
  private SectionMetadata _metadata = null;

  /**
   * These are raw lists: element types are held only by the typed add and set methods, and reads
   * cast back to the matching class.
   */
  private List _preconditions = null;
  private List _postconditions = null;

  private List _objectives = null;
  private List _rubrics = null;

  private List _controls = null;

  private PresentationMaterial _presentationMaterial = null;

  private List _outcomesProcessings = null;
  private List _feedback = null;

  private SelectionOrdering _selectionOrdering = null;
  private ReferenceContainer _referenceContainer = null;

  /**
   * Children stay in insertion order as placed by the index-taking calls, and may mix any
   * SectionElement implementations, including nested Section objects.
   */
  private List _sectionElements = null;

  /**
   * Every list is created here and never reassigned, so the list fields are never null and an
   * empty section reports zero counts and empty arrays.
   */
  public Section()
  {
    _preconditions = new ArrayList();
    _postconditions = new ArrayList();
    _objectives = new ArrayList();
    _rubrics = new ArrayList();
    _controls = new ArrayList();
    _outcomesProcessings = new ArrayList();
    _feedback = new ArrayList();
    _sectionElements = new ArrayList();
  }

  public AsiObject getAsiWrapper()
  {
    return _asiWrapper;
  }

  public void setAsiWrapper(AsiObject asiWrapper)
  {
    _asiWrapper = asiWrapper;
  }

  public String getPlirid()
  {
    return _plirid;
  }

  public void setPlirid(String plirid)
  {
    _plirid = plirid;
  }

  public String getTitle()
  {
    return _title;
  }

  public void setTitle(String title)
  {
    _title = title;
  }

  public Duration getDuration()
  {
    return _duration;
  }

  public void setDuration(Duration duration)
  {
    _duration = duration;
  }

  public SectionMetadata getMetadata()
  {
    return _metadata;
  }

  public void setMetadata(SectionMetadata metadata)
  {
    _metadata = metadata;
  }

  /**
   * Inserts at index and shifts the element there and all later ones up by one; index may run from
   * 0 to the count, so with 2 preconditions index 2 appends and index 3 throws
   * IndexOutOfBoundsException.
   */
  public void addPrecondition(int index, SectionPrecondition precondition)
  {
    _preconditions.add(index, precondition);
  }

  public void addPrecondition(SectionPrecondition precondition)
  {
    _preconditions.add(precondition);
  }

  /**
   * Index must be from 0 to count minus 1, otherwise ArrayList throws IndexOutOfBoundsException; a
   * null stored through an add call comes back as null.
   */
  public SectionPrecondition getPrecondition(int index)
  {
    return (SectionPrecondition)_preconditions.get(index);
  }

  /**
   * Replaces in place without changing the count and returns the element that was at index before.
   */
  public SectionPrecondition setPrecondition(int index, SectionPrecondition precondition)
  {
    return (SectionPrecondition) _preconditions.set(index, precondition);
  }

  /**
   * Removes and returns the element and shifts later ones down, so index 2 of [a, b, c, d] returns
   * c and leaves d at index 2.
   */
  public SectionPrecondition removePrecondition(int index)
  {
    return (SectionPrecondition)_preconditions.remove(index);
  }

  public int getPreconditionCount()
  {
    return _preconditions.size();
  }

  /**
   * The array is sized to the count, so toArray fills and returns this same new array; each call
   * gives a fresh array, and changing its slots does not alter the section, though the elements
   * themselves are shared.
   */
  public SectionPrecondition[] getPreconditions()
  {
    SectionPrecondition[] preconditions = new SectionPrecondition[getPreconditionCount()];
    return (SectionPrecondition[])_preconditions.toArray(preconditions);
  }

  /**
   * Clears first, then copies the array's references in order, so the list becomes exactly the
   * given elements; later writes to the passed array do not reach the section.
   */
  public void setPreconditions(SectionPrecondition[] preconditions)
  {
    _preconditions.clear();
    _preconditions.addAll(Arrays.asList(preconditions));
  }

  /**
   * Postcondition calls follow the same index rules and copy behaviour as the precondition calls.
   */
  public void addPostcondition(int index, SectionPostcondition postcondition)
  {
    _postconditions.add(index, postcondition);
  }

  public void addPostcondition(SectionPostcondition postcondition)
  {
    _postconditions.add(postcondition);
  }

  public SectionPostcondition getPostcondition(int index)
  {
    return (SectionPostcondition)_postconditions.get(index);
  }

  public SectionPostcondition setPostcondition(int index, SectionPostcondition postcondition)
  {
    return (SectionPostcondition)_postconditions.set(index, postcondition);
  }

  public SectionPostcondition removePostcondition(int index)
  {
    return (SectionPostcondition)_postconditions.remove(index);
  }

  public int getPostconditionCount()
  {
    return _postconditions.size();
  }

  public SectionPostcondition[] getPostconditions()
  {
    SectionPostcondition[] postconditions = new SectionPostcondition[getPostconditionCount()];
    return (SectionPostcondition[])_postconditions.toArray(postconditions);
  }

  public void setPostconditions(SectionPostcondition[] postconditions)
  {
    _postconditions.clear();
    _postconditions.addAll(Arrays.asList(postconditions));
  }

  /**
   * Objective calls use the same pattern: the indexed add accepts 0 to the count, while get, set
   * and remove accept 0 to count minus 1.
   */
  public void addObjective(int index, Objective objective)
  {
    _objectives.add(index, objective);
  }

  public void addObjective(Objective objective)
  {
    _objectives.add(objective);
  }

  public Objective getObjective(int index)
  {
    return (Objective)_objectives.get(index);
  }

  public Objective setObjective(int index, Objective objective)
  {
    return (Objective)_objectives.set(index, objective);
  }

  public Objective removeObjective(int index)
  {
    return (Objective)_objectives.remove(index);
  }

  public int getObjectiveCount()
  {
    return _objectives.size();
  }

  public Objective[] getObjectives()
  {
    Objective[] objectives = new Objective[getObjectiveCount()];
    return (Objective[])_objectives.toArray(objectives);
  }

  public void setObjectives(Objective[] objectives)
  {
    _objectives.clear();
    _objectives.addAll(Arrays.asList(objectives));
  }

  public void addRubric(int index, Rubric rubric)
  {
    _rubrics.add(index, rubric);
  }

  public void addRubric(Rubric rubric)
  {
    _rubrics.add(rubric);
  }

  public Rubric getRubric(int index)
  {
    return (Rubric)_rubrics.get(index);
  }

  public Rubric setRubric(int index, Rubric rubric)
  {
    return (Rubric)_rubrics.set(index, rubric);
  }

  public Rubric removeRubric(int index)
  {
    return (Rubric)_rubrics.remove(index);
  }

  public int getRubricCount()
  {
    return _rubrics.size();
  }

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

  /**
   * Control calls keep SectionControl entries under the same index and copy rules.
   */
  public void addControl(int index, SectionControl control)
  {
    _controls.add(index, control);
  }

  public void addControl(SectionControl control)
  {
    _controls.add(control);
  }

  public SectionControl getControl(int index)
  {
    return (SectionControl)_controls.get(index);
  }

  public SectionControl setControl(int index, SectionControl control)
  {
    return (SectionControl)_controls.set(index, control);
  }

  public SectionControl removeControl(int index)
  {
    return (SectionControl)_controls.remove(index);
  }

  public int getControlCount()
  {
    return _controls.size();
  }

  public SectionControl[] getControls()
  {
    SectionControl[] controls = new SectionControl[getControlCount()];
    return (SectionControl[])_controls.toArray(controls);
  }

  public void setControls(SectionControl[] controls)
  {
    _controls.clear();
    _controls.addAll(Arrays.asList(controls));
  }

  public PresentationMaterial getPresentationMaterial()
  {
    return _presentationMaterial;
  }

  public void setPresentationMaterial(PresentationMaterial presentationMaterial)
  {
    _presentationMaterial = presentationMaterial;
  }

  public void addOutcomesProcessing(int index, OutcomesProcessing outcomesProcessing)
  {
    _outcomesProcessings.add(index, outcomesProcessing);
  }

  public void addOutcomesProcessing(OutcomesProcessing outcomesProcessing)
  {
    _outcomesProcessings.add(outcomesProcessing);
  }

  public OutcomesProcessing getOutcomesProcessing(int index)
  {
    return (OutcomesProcessing)_outcomesProcessings.get(index);
  }

  public OutcomesProcessing setOutcomesProcessing(int index, OutcomesProcessing outcomesProcessing)
  {
    return (OutcomesProcessing)_outcomesProcessings.set(index, outcomesProcessing);
  }

  public OutcomesProcessing removeOutcomesProcessing(int index)
  {
    return (OutcomesProcessing)_outcomesProcessings.remove(index);
  }

  public int getOutcomesProcessingCount()
  {
    return _outcomesProcessings.size();
  }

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

  public void addFeedback(int index, SectionFeedback feedback)
  {
    _feedback.add(index, feedback);
  }

  public void addFeedback(SectionFeedback feedback)
  {
    _feedback.add(feedback);
  }

  public SectionFeedback getFeedback(int index)
  {
    return (SectionFeedback)_feedback.get(index);
  }

  public SectionFeedback setFeedback(int index, SectionFeedback feedback)
  {
    return (SectionFeedback)_feedback.set(index, feedback);
  }

  public SectionFeedback removeFeedback(int index)
  {
    return (SectionFeedback)_feedback.remove(index);
  }

  public int getFeedbackCount()
  {
    return _feedback.size();
  }

  /**
   * Without an index this overload returns an array copy of all feedback rather than a single
   * entry, unlike getFeedback(int).
   */
  public SectionFeedback[] getFeedback()
  {
    SectionFeedback[] feedback = new SectionFeedback[getFeedbackCount()];
    return (SectionFeedback[])_feedback.toArray(feedback);
  }

  public void setFeedback(SectionFeedback[] feedback)
  {
    _feedback.clear();
    _feedback.addAll(Arrays.asList(feedback));
  }

  /**
   * Selection ordering and the reference container are single parts kept beside the child list,
   * each null until set.
   */
  public SelectionOrdering getSelectionOrdering()
  {
    return _selectionOrdering;
  }

  public void setSelectionOrdering(SelectionOrdering selectionOrdering)
  {
    _selectionOrdering = selectionOrdering;
  }

  public ReferenceContainer getReferenceContainer()
  {
    return _referenceContainer;
  }

  public void setReferenceContainer(ReferenceContainer referenceContainer)
  {
    _referenceContainer = referenceContainer;
  }

  /**
   * Child elements use the same list calls, but unlike the other repeating parts they can also be
   * emptied with clearSectionElements.
   */
  public void addSectionElement(int index, SectionElement sectionElement)
  {
    _sectionElements.add(index, sectionElement);
  }

  public void addSectionElement(SectionElement sectionElement)
  {
    _sectionElements.add(sectionElement);
  }

  public SectionElement getSectionElement(int index)
  {
    return (SectionElement)_sectionElements.get(index);
  }

  public SectionElement setSectionElement(int index, SectionElement sectionElement)
  {
    return (SectionElement)_sectionElements.set(index, sectionElement);
  }

  public SectionElement removeSectionElement(int index)
  {
    return (SectionElement)_sectionElements.remove(index);
  }

  public int getSectionElementCount()
  {
    return _sectionElements.size();
  }

  /**
   * Empties only the child list, so the count drops to zero while every other part of the section
   * stays as it was.
   */
  public void clearSectionElements()
  {
    _sectionElements.clear();
  }

  public SectionElement[] getSectionElements()
  {
    SectionElement[] sectionElements = new SectionElement[getSectionElementCount()];
    return (SectionElement[])_sectionElements.toArray(sectionElements);
  }

  /**
   * Replaces every child at once; an empty array has the same effect as clearSectionElements.
   */
  public void setSectionElements(SectionElement[] sectionElements)
  {
    _sectionElements.clear();
    _sectionElements.addAll(Arrays.asList(sectionElements));
  }
}
