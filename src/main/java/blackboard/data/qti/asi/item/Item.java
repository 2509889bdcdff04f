/*
 * Models one assessment item: identifying strings, an attempt limit, a duration, metadata, a
 * presentation and an optional extension. It also keeps seven ordered lists, for preconditions,
 * postconditions, objectives, controls, rubrics, response processings and feedback. Each list has
 * the same set of position-based methods, which follow ArrayList index rules and return new arrays
 * from their bulk getters. processResponses is the one method with logic: it walks the response
 * processings in order and, for each response, records the declared variables in a fresh Outcomes
 * object and applies the SetVariable entries of matching conditions. Every other part is only
 * stored and returned.
 */
package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.QtiElement;
import blackboard.data.qti.asi.common.Objective;
import blackboard.data.qti.asi.common.Rubric;
import blackboard.data.qti.asi.objectbank.ObjectBankElement;
import blackboard.data.qti.asi.outcomes.DeclareVariable;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.SetVariable;
import blackboard.data.qti.asi.outcomes.Variables;
import blackboard.data.qti.asi.section.SectionElement;
import blackboard.data.qti.common.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An item is an individual question, puzzle, problem, exercise.
 * 
 */
public
class Item
    implements QtiElement, SectionElement, ObjectBankElement
{
    /*============================================================================================
        Variables
       ============================================================================================*/
    private AsiObject                    _asiWrapper        = null;
    /**
     * The string fields have no default and are returned exactly as stored, null included.
     */
    private String        _plirid            = null;
    private String        _title             = null;
    private String        _label             = null;
    /**
     * Plain int with no initializer, so it reads 0 until setMaximumAttempts runs; no range is
     * checked on set.
     */
    private int __maximumAttempts;
    private Duration      _duration          = null;
    private ItemMetadata _metadata          = null;
    private List          _preconditions     = null;
    private List          _postconditions    = null;
    private List          _objectives        = null;
    private List          _controls          = null;
    private List          _rubrics           = null;
    /**
     * Null until setPresentation is called; no method here reads it.
     */
    private Presentation _presentation      = null;
    /**
     * processResponses runs these in list order, so insertion order decides which processing acts
     * first.
     */
    private List          _responseProcessings = null;
    /**
     * Typed as ItemFeedback, so subclasses such as HintItemFeedback can be stored here too.
     */
    private List          _feedback          = null;
    /**
     * Null until setExtension is called; no other method here uses it.
     */
    private ItemProcExtension _extension       = null;

    /*============================================================================================
        Item
       ============================================================================================*/

    /**
     * Creates new Item
     */
    public Item()
    {
        // All seven lists exist from construction, so counts start at 0 and bulk getters return
        // empty arrays rather than null.
        _preconditions = new ArrayList();
        _postconditions = new ArrayList();
        _objectives = new ArrayList();
        _controls = new ArrayList();
        _rubrics =  new ArrayList();
        _responseProcessings = new ArrayList();
        _feedback = new ArrayList();
    }

    /**
     * Gets the asiWrapper.
     */
    public AsiObject getAsiWrapper()
    {
        // Returned as stored; Item itself never assigns this field except through setAsiWrapper.
        return _asiWrapper;
    }

    /**
     * Sets the asiWrapper.
     */
    public void setAsiWrapper(final AsiObject asiWrapper)
    {
        _asiWrapper = asiWrapper;
    }

    /**
     * Gets the plirid.
     */
    public String getPlirid()
    {
        return _plirid;
    }

    /**
     * Sets the plirid.
     */
    public void setPlirid(final String plirid)
    {
        _plirid = plirid;
    }

    /**
     * Gets the title.
     */
    public String getTitle()
    {
        return _title;
    }

    /**
     * Sets the title.
     */
    public void setTitle(final String title)
    {
        _title = title;
    }

    /**
     * Gets the label.
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * Sets the label.
     */
    public void setLabel(final String label)
    {
        _label = label;
    }

    /**
     * Gets the maximumAttempts.
     */
    public int getMaximumAttempts()
    {
        return __maximumAttempts;
    }

    /**
     * Sets the maximumAttempts.
     */
    public void setMaximumAttempts(final int maximumAttempts)
    {
        __maximumAttempts = maximumAttempts;
    }

    /**
     * Gets the duration.
     */
    public Duration getDuration()
    {
        return _duration;
    }

    /**
     * Sets the duration.
     */
    public void setDuration(final Duration duration)
    {
        _duration = duration;
    }

    /**
     * Gets the metadata.
     */
    public ItemMetadata getMetadata()
    {
        return _metadata;
    }

    /**
     * Sets the metadata.
     */
    public void setMetadata(final ItemMetadata metadata)
    {
        _metadata = metadata;
    }


    /**
     * Inserts and shifts later preconditions up; index may be 0 to the current count, otherwise
     * ArrayList throws IndexOutOfBoundsException.
     */
    public void addPrecondition(final int index, final ItemPrecondition precondition)
    {
        _preconditions.add(index, precondition);
    }


    public void addPrecondition(final ItemPrecondition precondition)
    {
        _preconditions.add(precondition);
    }


    public ItemPrecondition getPrecondition(final int index)
    {
        return (ItemPrecondition)_preconditions.get(index);
    }


    public ItemPrecondition setPrecondition(final int index, final ItemPrecondition precondition)
    {
        // Replaces in place and returns the previous entry, leaving the count unchanged.
        return (ItemPrecondition)_preconditions.set(index, precondition);
    }


    public ItemPrecondition removePrecondition(final int index)
    {
        return (ItemPrecondition)_preconditions.remove(index);
    }


    public int getPreconditionCount()
    {
        return _preconditions.size();
    }


    public ItemPrecondition[] getPreconditions()
    {
        ItemPrecondition[] preconditions = new ItemPrecondition[getPreconditionCount()];
        // toArray fills the presized array and returns it, so each call gives a new array while
        // the element objects stay shared.
        return (ItemPrecondition[])_preconditions.toArray(preconditions);
    }


    public void setPreconditions(final ItemPrecondition[] preconditions)
    {
        // Clears before reading the argument, so a null array empties the list and then throws
        // NullPointerException from Arrays.asList.
        _preconditions.clear();
        _preconditions.addAll(Arrays.asList(preconditions));
    }


    /**
     * Same positional rules as the precondition methods: index 0 to the current count for insert,
     * 0 to count minus 1 elsewhere.
     */
    public void addPostcondition(final int index, final ItemPostcondition postcondition)
    {
        _postconditions.add(index, postcondition);
    }


    public void addPostcondition(final ItemPostcondition postcondition)
    {
        _postconditions.add(postcondition);
    }


    public ItemPostcondition getPostcondition(final int index)
    {
        return (ItemPostcondition)_postconditions.get(index);
    }


    public ItemPostcondition setPostcondition(final int index, final ItemPostcondition postcondition)
    {
        return (ItemPostcondition)_postconditions.set(index, postcondition);
    }


    public ItemPostcondition removePostcondition(final int index)
    {
        return (ItemPostcondition)_postconditions.remove(index);
    }


    public int getPostconditionCount()
    {
        return _postconditions.size();
    }


    public ItemPostcondition[] getPostconditions()
    {
        ItemPostcondition[] postconditions = new ItemPostcondition[getPostconditionCount()];
        return (ItemPostcondition[])_postconditions.toArray(postconditions);
    }


    public void setPostconditions(final ItemPostcondition[] postconditions)
    {
        _postconditions.clear();
        _postconditions.addAll(Arrays.asList(postconditions));
    }


    public void addObjective(final int index, final Objective objective)
    {
        _objectives.add(index, objective);
    }


    public void addObjective(final Objective objective)
    {
        // Appends without checking for duplicates, so the same objective added twice is held twice
        // and counted twice.
        _objectives.add(objective);
    }


    public Objective getObjective(final int index)
    {
        return (Objective)_objectives.get(index);
    }


    public Objective setObjective(final int index, final Objective objective)
    {
        return (Objective)_objectives.set(index, objective);
    }


    public Objective removeObjective(final int index)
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


    public void setObjectives(final Objective[] objectives)
    {
        _objectives.clear();
        _objectives.addAll(Arrays.asList(objectives));
    }


    public void addControl(final int index, final ItemControl control)
    {
        _controls.add(index, control);
    }


    public void addControl(final ItemControl control)
    {
        _controls.add(control);
    }


    public ItemControl getControl(final int index)
    {
        return (ItemControl)_controls.get(index);
    }


    public ItemControl setControl(final int index, final ItemControl control)
    {
        return (ItemControl)_controls.set(index, control);
    }


    public ItemControl removeControl(final int index)
    {
        // Later controls shift down by one; removing index 0 from three controls moves the former
        // index 1 to 0 and leaves a count of 2.
        return (ItemControl)_controls.remove(index);
    }


    public int getControlCount()
    {
        return _controls.size();
    }


    public ItemControl[] getControls()
    {
        ItemControl[] controls = new ItemControl[getControlCount()];
        return (ItemControl[])_controls.toArray(controls);
    }


    public void setControls(final ItemControl[] controls)
    {
        _controls.clear();
        _controls.addAll(Arrays.asList(controls));
    }


    public void addRubric(final int index, final Rubric rubric)
    {
        _rubrics.add(index, rubric);
    }


    public void addRubric(final Rubric rubric)
    {
        _rubrics.add(rubric);
    }


    public Rubric getRubric(final int index)
    {
        // An out-of-range index throws IndexOutOfBoundsException; a stored null is returned as
        // null.
        return (Rubric)_rubrics.get(index);
    }


    public Rubric setRubric(final int index, final Rubric rubric)
    {
        return (Rubric)_rubrics.set(index, rubric);
    }


    public Rubric removeRubric(final int index)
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


    public void setRubrics(final Rubric[] rubrics)
    {
        _rubrics.clear();
        // The array's references are copied into the list, so replacing array slots later does not
        // change the rubrics held here.
        _rubrics.addAll(Arrays.asList(rubrics));
    }

    /**
     * Gets the presentation.
     */
    public Presentation getPresentation()
    {
        return _presentation;
    }

    /**
     * Sets the presentation.
     */
    public void setPresentation(final Presentation presentation)
    {
        _presentation = presentation;
    }


    /**
     * Position here is run order in processResponses: inserting at 0 makes the new processing run
     * before all others.
     */
    public void addResponseProcessing(final int index, final ResponseProcessing responseProcessing)
    {
        _responseProcessings.add(index, responseProcessing);
    }


    public void addResponseProcessing(final ResponseProcessing responseProcessing)
    {
        _responseProcessings.add(responseProcessing);
    }


    public ResponseProcessing getResponseProcessing(final int index)
    {
        return (ResponseProcessing)_responseProcessings.get(index);
    }


    public ResponseProcessing setResponseProcessing(final int index, final ResponseProcessing responseProcessing)
    {
        return (ResponseProcessing)_responseProcessings.set(index, responseProcessing);
    }


    public ResponseProcessing removeResponseProcessing(final int index)
    {
        return (ResponseProcessing)_responseProcessings.remove(index);
    }


    public int getResponseProcessingCount()
    {
        return _responseProcessings.size();
    }


    public ResponseProcessing[] getResponseProcessings()
    {
        ResponseProcessing[] responseProcessings = new ResponseProcessing[getResponseProcessingCount()];
        return (ResponseProcessing[])_responseProcessings.toArray(responseProcessings);
    }


    public void setResponseProcessings(final ResponseProcessing[] responseProcessings)
    {
        _responseProcessings.clear();
        // The replaced list is what the next processResponses call iterates over.
        _responseProcessings.addAll(Arrays.asList(responseProcessings));
    }


    public void addFeedback(final int index, final ItemFeedback feedback)
    {
        _feedback.add(index, feedback);
    }


    public void addFeedback(final ItemFeedback feedback)
    {
        _feedback.add(feedback);
    }


    public ItemFeedback getFeedback(final int index)
    {
        return (ItemFeedback)_feedback.get(index);
    }


    public ItemFeedback setFeedback(final int index, final ItemFeedback feedback)
    {
        return (ItemFeedback)_feedback.set(index, feedback);
    }


    public ItemFeedback removeFeedback(final int index)
    {
        return (ItemFeedback)_feedback.remove(index);
    }


    public int getFeedbackCount()
    {
        return _feedback.size();
    }


    /**
     * Overloaded with getFeedback(int): with an index it returns one entry, without arguments all
     * of them as a new array.
     */
    public ItemFeedback[] getFeedback()
    {
        ItemFeedback[] feedback = new ItemFeedback[getFeedbackCount()];
        return (ItemFeedback[])_feedback.toArray(feedback);
    }


    public void setFeedback(final ItemFeedback[] feedback)
    {
        _feedback.clear();
        _feedback.addAll(Arrays.asList(feedback));
    }

        /**
         * Runs each response processing in list order over every response. Each declared variable
         * is put into one local Outcomes object as a Grade or Score, and SetVariable entries of
         * matching conditions are applied to that object.
         */
        public blackboard.data.qti.results.Outcomes processResponses(blackboard.data.qti.results.Response[] responses)
        {
            // A new Outcomes per call, so results never carry over between calls. With no response
            // processings, this empty object is returned even for a null responses array, because
            // responses is only read inside the outer loop.
            blackboard.data.qti.results.Outcomes outcomes = new blackboard.data.qti.results.Outcomes();
            
            // Outer loop over processings, inner over responses: with two processings and three
            // responses the inner body runs six times.
            for( Iterator rpIter=_responseProcessings.iterator(); rpIter.hasNext();)
            {
                ResponseProcessing rp = (ResponseProcessing)rpIter.next();
                for( int r=0; r<responses.length; r++)
                {
                    // Fetched again for every response, so the declarations are put into outcomes
                    // before each response is evaluated; with 3 declared variables and 2
                    // responses, 6 Grade or Score objects are put for this processing.
                    DeclareVariable[] decVar = rp.getOutcomes().getDeclareVariables();
                    for( int v=0; v < decVar.length; v++)
                    {
                        // Enumerated variables become a Grade; every other variable type becomes a
                        // Score.
                        if(Variables.VariableType.ENUMERATED == decVar[v].getVariableType())
                        {
                            outcomes.putGrade(new blackboard.data.qti.results.Grade(decVar[v]));
                        }
                        else
                        {
                            outcomes.putScore(new blackboard.data.qti.results.Score(decVar[v]));
                        }
                    }
                    
                    ResponseCondition[] rc = rp.getResponseConditions();
                    // Conditions are tried in array order against the current response only.
                    for( int c=0; c<rc.length;c++)
                    {
                        boolean matched = rc[c].evaluate(responses[r]);
                        if(matched)
                        {
                            SetVariable[] setV = rc[c].getSetVariables();
                            for(int sv=0; sv<setV.length; sv++)
                            {
                                // An IllegalArgumentException from one SetVariable is dropped and
                                // the loop goes on, so the remaining SetVariable entries of the
                                // same condition are still applied.
                                try {
                                outcomes.setVariable(setV[sv]);
                                }
                                catch (IllegalArgumentException iae){}
                            }
                        }
                        // Read only after a condition that matched. NO ends the chain
                        // for this response only, and the next response starts again at the first
                        // condition.
                        if(matched && ResponseCondition.Continue.NO == rc[c].getContinue())
                        {
                            break;
                        }
                    }
                }
            }
            
            return outcomes;
        }

    public ItemProcExtension getExtension()
    {
        return _extension;
    }


    public void setExtension(final ItemProcExtension extension)
    {
        // Replaces any earlier extension; null is accepted and leaves the item without one.
        _extension = extension;
    }
}
