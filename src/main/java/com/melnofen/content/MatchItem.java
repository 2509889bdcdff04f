/*
 * One item of a matching answer that records its order position and the choice it matches, kept
 * either as a Choice object or as just its Id.
 */
package com.melnofen.content;

import com.melnofen.db.Id;

/**
 * Subclass representing an item of a match answer.
 */
public class MatchItem
	extends Answer
{
	int _orderNum;
	Id _matchId;
	Choice _choice;
	
	public MatchItem()
	{
		super.setType( AnswerType.MATCHING_ANSWER );
	}
	
	public int getOrderPosition()
	{
		return _orderNum;
	}
	
	public void setOrderPosition( int val )
	{
		_orderNum = val;
	}
	
	public void setChoiceId( Id val )
	{
		_matchId = val;
	}

	/**
	 * An attached Choice takes precedence over a separately stored id.
	 */
	public Id getChoiceId()
	{
		if (_choice != null)
			return _choice.getId();
		return _matchId;
	}
	
	public void setChoice( Choice val )
	{
		_choice = val;
		if (_choice != null)
			setChoiceId( _choice.getId() );
	}
	
	public Choice getChoice()
	{
		return _choice;
	}

}
