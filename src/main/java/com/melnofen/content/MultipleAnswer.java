/*
 * A multiple choice answer option that adds only an order position to Answer, with the MULTIPLE
 * type set on construction.
 */
package com.melnofen.content;

/**
 * Subclass representing a multiple choice answer.
 */
public class MultipleAnswer
	extends Answer
{
	int _orderPos;
	
	public MultipleAnswer()
	{
		super.setType( AnswerType.MULTIPLE );
	}
	
	public int getOrderPosition()
	{
		return _orderPos;
	}
	
	public void setOrderPosition( int val )
	{
		_orderPos = val;
	}
}
