/*
 * Holds a response-processing record: a score model name that reads back as "SumOfScores" while
 * unset, an Outcomes object, and an ordered list of ResponseCondition entries. The list is created
 * in the constructor, so it is never null, and is managed through index-based add, get, set and
 * remove or replaced wholesale from an array.
 */
package blackboard.data.qti.asi.outcomes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResponseProcessing
{
	public ResponseProcessing()
	{
		_responseConditions = new ArrayList();
	}
	
	public String getScoreModel()
	{
		// A null model, whether never set or cleared with setScoreModel(null), reads back as the
		// default.
		if (null == _scoreModel) {
			return _scoreModelDefault;
		}
		return _scoreModel;
	}

	public void setScoreModel(String scoreModel)
	{
		_scoreModel = scoreModel;
	}
	
	public Outcomes getOutcomes()
	{
		return _outcomes;
	}
	
	public void setOutcomes (Outcomes outcomes) 
	{
		_outcomes = outcomes;
	}
	
	public void addResponseCondition(int index, ResponseCondition responseCondition)
	{
		// The index must lie between 0 and the current count inclusive, else the list throws
		// IndexOutOfBoundsException; entries at and after it shift up by one.
		_responseConditions.add(index, responseCondition);
	}
	
	public void addResponseCondition(ResponseCondition responseCondition)
	{
		_responseConditions.add(responseCondition);
	}
	
	public ResponseCondition getResponseCondition(int index)
	{
		return (ResponseCondition)_responseConditions.get(index);
	}
	
	public ResponseCondition setResponseCondition(int index, ResponseCondition responseCondition)
	{
		return (ResponseCondition)_responseConditions.set(index, responseCondition);
	}
	
	public ResponseCondition removeResponseCondition(int index)
	{
		return (ResponseCondition)_responseConditions.remove(index);
	}
	
	public int getResponseConditionCount()
	{
		return _responseConditions.size();
	}
	
	public ResponseCondition[] getResponseConditions()
	{
		ResponseCondition[] responseConditions = new ResponseCondition[getResponseConditionCount()];
		// The array is sized to the count, so toArray fills it and returns a new
		// ResponseCondition[] on each call, which callers can change without touching the list.
		return (ResponseCondition[])_responseConditions.toArray(responseConditions);
	}
	
	public void setResponseConditions (ResponseCondition[] responseConditions)
	{
		// Clearing first makes the array replace the list rather than extend it; a null array
		// throws NullPointerException from Arrays.asList after the list has already been emptied.
		_responseConditions.clear();	
		_responseConditions.addAll(Arrays.asList(responseConditions));
	}
	
	private String _scoreModel = null;
	private Outcomes _outcomes = null;
	private List _responseConditions = null;
	private static final String _scoreModelDefault = "SumOfScores";

}
