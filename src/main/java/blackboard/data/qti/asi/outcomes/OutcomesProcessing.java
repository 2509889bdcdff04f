package blackboard.data.qti.asi.outcomes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** JavaBean implementation for the QTI 1.2 "outcomesprocessing" element. */
public class OutcomesProcessing
{


  /** Constructor */
  public OutcomesProcessing()
  {
    // All four lists exist from construction; the outcomes and the score model stay null until
    // set.
    _objectsConditions = new ArrayList();
    _processingParameters = new ArrayList();
    _mapOutputs = new ArrayList();
    _outcomesFeedbackTests = new ArrayList();
  }



  /** Returns the score model, or the default one if none is set. */
  public String getScoreModel()
  {
    // A null score model reads as "SumOfScores", so setting null restores the default. An empty
    // string is not null and is returned as is.
    if (_scoreModel == null)
      return _scoreModelDefault;

    return _scoreModel;
  }



  /** Sets the score model. */
  public void setScoreModel(String scoreModel)
  {
    _scoreModel = scoreModel;
  }



  /** Returns the outcomes. */
  public Outcomes getOutcomes()
  {
    // Null until setOutcomes is called; no Outcomes object is created here.
    return _outcomes;
  }



  /** Sets the outcomes. */
  public void setOutcomes(Outcomes outcomes)
  {
    _outcomes = outcomes;
  }



  /** Adds the specified object to the specified position in the list. */
  public void addObjectsCondition(int index, ObjectsCondition objectsCondition)
  {
    // index must be from 0 to the list size inclusive, otherwise IndexOutOfBoundsException.
    _objectsConditions.add(index, objectsCondition);
  }



  /** Adds the specified object to the end of the list. */
  public void addObjectsCondition(ObjectsCondition objectsCondition)
  {
    _objectsConditions.add(objectsCondition);
  }



  /** Retrieves the object at the specified index. */
  public ObjectsCondition getObjectsCondition(int index)
  {
    // index must be from 0 to size minus 1, otherwise IndexOutOfBoundsException.
    return (ObjectsCondition)_objectsConditions.get(index);
  }



  /** Replaces the object at the specified position. */
  public ObjectsCondition setObjectsCondition(int index, ObjectsCondition objectsCondition)
  {
    return (ObjectsCondition)_objectsConditions.set(index, objectsCondition);
  }



  /** Removes the object at the specified position. */
  public ObjectsCondition removeObjectsCondition(int index)
  {
    return (ObjectsCondition)_objectsConditions.remove(index);
  }



  /** Returns the number of elements in the list. */
  public int getObjectsConditionsCount()
  {
    return _objectsConditions.size();
  }



  /** Returns the elements of the list as an array. */
  public ObjectsCondition[] getObjectsConditions()
  {
    ObjectsCondition[] objectsConditions = new ObjectsCondition[getObjectsConditionsCount()];
    // A typed array is needed for the cast; elements keep list order.
    return (ObjectsCondition[])_objectsConditions.toArray(objectsConditions);
  }



  /** Replaces the list elements with the elements in the array. */
  public void setObjectsConditions(ObjectsCondition[] objectsConditions)
  {
    // Clearing comes first, so a null array throws NullPointerException with the list already
    // empty.
    _objectsConditions.clear();
    // addAll copies the references; later changes to the array do not reach the list.
    _objectsConditions.addAll(Arrays.asList(objectsConditions));
  }



  /**
   * Adds the specified object to the specified position in the list.
   */
  public void addProcessingParameter(int index, ProcessingParameter processingParameter)
  {
    // Same index range as addObjectsCondition: 0 to the list size inclusive.
    _processingParameters.add(index, processingParameter);
  }



  /** Adds the specified object to the end of the list. */
  public void addProcessingParameter(ProcessingParameter processingParameter)
  {
    _processingParameters.add(processingParameter);
  }



  /** Retrieves the object at the specified index. */
  public ProcessingParameter getProcessingParameter(int index)
  {
    return (ProcessingParameter)_processingParameters.get(index);
  }



  /** Replaces the object at the specified position. */
  public ProcessingParameter setProcessingParameter(int index, ProcessingParameter processingParameter)
  {
    return (ProcessingParameter)_processingParameters.set(index, processingParameter);
  }



  /** Removes the object at the specified position. */
  public ProcessingParameter removeProcessingParameter(int index)
  {
    return (ProcessingParameter)_processingParameters.remove(index);
  }



  /** Returns the number of elements in the list. */
  public int getProcessingParametersCount()
  {
    return _processingParameters.size();
  }



  /** Returns the elements of the list as an array. */
  public ProcessingParameter[] getProcessingParameters()
  {
    ProcessingParameter[] processingParameters = new ProcessingParameter[getProcessingParametersCount()];
    // The array is sized to the list, so toArray fills and returns it.
    return (ProcessingParameter[])_processingParameters.toArray(processingParameters);
  }



  /** Replaces the list elements with the elements in the array. */
  public void setProcessingParameters(ProcessingParameter[] processingParameters)
  {
    // A null array throws after clearing, leaving no parameters.
    _processingParameters.clear();
    _processingParameters.addAll(Arrays.asList(processingParameters));
  }



  /** Adds the specified object to the specified position in the list. */
  public void addMapOutput(int index, MapOutput mapOutput)
  {
    // Same index range as the other positional adds.
    _mapOutputs.add(index, mapOutput);
  }



  /** Adds the specified object to the end of the list. */
  public void addMapOutput(MapOutput mapOutput)
  {
    _mapOutputs.add(mapOutput);
  }



  /** Retrieves the object at the specified index. */
  public MapOutput getMapOutput(int index)
  {
    return (MapOutput)_mapOutputs.get(index);
  }



  /** Replaces the object at the specified position. */
  public MapOutput setMapOutput(int index, MapOutput mapOutput)
  {
    return (MapOutput)_mapOutputs.set(index, mapOutput);
  }



  /** Removes the object at the specified position. */
  public MapOutput removeMapOutput(int index)
  {
    return (MapOutput)_mapOutputs.remove(index);
  }



  /** Returns the number of elements in the list. */
  public int getMapOutputsCount()
  {
    return _mapOutputs.size();
  }



  /** Returns the elements of the list as an array. */
  public MapOutput[] getMapOutputs()
  {
    MapOutput[] mapOutputs = new MapOutput[getMapOutputsCount()];
    return (MapOutput[])_mapOutputs.toArray(mapOutputs);
  }



  /** Replaces the list elements with the elements in the array. */
  public void setMapOutputs(MapOutput[] mapOutputs)
  {
    _mapOutputs.clear();
    // The array's order becomes the list's order.
    _mapOutputs.addAll(Arrays.asList(mapOutputs));
  }



  /** Adds the specified object to the specified position in the list. */
  public void addOutcomesFeedbackTest(int index, OutcomesFeedbackTest outcomesFeedbackTest)
  {
    // Same index range as the other positional adds.
    _outcomesFeedbackTests.add(index, outcomesFeedbackTest);
  }



  /** Adds the specified object to the end of the list. */
  public void addOutcomesFeedbackTest(OutcomesFeedbackTest outcomesFeedbackTest)
  {
    _outcomesFeedbackTests.add(outcomesFeedbackTest);
  }



  /** Retrieves the object at the specified index. */
  public OutcomesFeedbackTest getOutcomesFeedbackTest(int index)
  {
    return (OutcomesFeedbackTest)_outcomesFeedbackTests.get(index);
  }



  /** Replaces the object at the specified position. */
  public OutcomesFeedbackTest setOutcomesFeedbackTest(int index, OutcomesFeedbackTest outcomesFeedbackTest)
  {
    return (OutcomesFeedbackTest)_outcomesFeedbackTests.set(index, outcomesFeedbackTest);
  }



  /** Removes the object at the specified position. */
  public OutcomesFeedbackTest removeOutcomesFeedbackTest(int index)
  {
    return (OutcomesFeedbackTest)_outcomesFeedbackTests.remove(index);
  }



  /** Returns the number of elements in the list. */
  public int getOutcomesFeedbackTestCount()
  {
    return _outcomesFeedbackTests.size();
  }



  /** Returns the elements of the list as an array. */
  public OutcomesFeedbackTest[] getOutcomesFeedbackTests()
  {
    OutcomesFeedbackTest[] outcomesFeedbackTests = new OutcomesFeedbackTest[getOutcomesFeedbackTestCount()];
    return (OutcomesFeedbackTest[])_outcomesFeedbackTests.toArray(outcomesFeedbackTests);
  }



  /** Replaces the list elements with the elements in the array. */
  public void setOutcomesFeedbackTests(OutcomesFeedbackTest[] outcomesFeedbackTests)
  {
    _outcomesFeedbackTests.clear();
    // addAll copies the references; later changes to the array do not reach the list.
    _outcomesFeedbackTests.addAll(Arrays.asList(outcomesFeedbackTests));
  }



  // instance data members
  private String _scoreModel = null;
  private Outcomes _outcomes = null;
  private List _objectsConditions = null;
  private List _processingParameters = null;
  private List _mapOutputs = null;
  private List _outcomesFeedbackTests = null;
  /**
   * Returned by getScoreModel whenever no score model is set.
   */
  private static final String _scoreModelDefault = "SumOfScores";

} // OutcomesProcessing
