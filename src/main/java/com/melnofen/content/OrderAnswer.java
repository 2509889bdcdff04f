package com.melnofen.content;

/**
 * Subclass representing an ordering answer.
 */
public class OrderAnswer
	extends Answer
{
	/**
	 * Correct position and displayed order position are kept separately; both default to 0.
	 */
	int _correctPos;
	int _orderPos;
	
	public OrderAnswer()
	{
		super.setType( AnswerType.ORDERING );
	}
	
	/**
	 * Position this should be in for a correct answer
	 */
	public int getCorrectPosition()
	{
		return _correctPos;
	}

	public void setCorrectPosition( int val )
	{
		_correctPos = val;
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
