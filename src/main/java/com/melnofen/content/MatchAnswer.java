/*
 * Holds a matching answer as two Vectors, one of choices and one of match items, and links an item
 * to a choice by storing the choice on the item.
 */
package com.melnofen.content;

import com.melnofen.db.Id;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Subclass representing a match answer.
 */
public class MatchAnswer
	extends Answer
{
	private Vector _choices;
	private Vector _answers;
	private Hashtable _matchedAnswer;
	
	public MatchAnswer()
	{
		super.setType(AnswerType.MATCHING);
		
		_answers = new Vector(); 
		_choices = new Vector();
		_matchedAnswer = new Hashtable();
	}
	
	public void addChoice( Choice val )
	{
		_choices.add( val );
	}

	/**
	 * Stores the given Vector itself, so later changes made by the caller show here; passing null
	 * makes addChoice and setQuestionId throw.
	 */
	public void setChoiceList( Vector val )
	{
		_choices = val;
	}

	public void setMatchItemList( Vector val )
	{
		_answers = val;
	}
	
	/**
	 * Only the elements held at call time receive the id; items added afterwards do not.
	 */
	public void setQuestionId(Id val)
	{
		fillQuestionId( _choices, val );
		fillQuestionId( _answers, val );
	}
	
	private void fillQuestionId( Vector held, Id val )
	{
		Enumeration list = held.elements();
		Answer a;
		while( list.hasMoreElements() )
		{
			a = (Answer)list.nextElement();
			a.setQuestionId( val );
		}
	}
	
	public Vector getChoiceList()
	{
		return _choices;
	}
	
	public Vector getMatchItemList()
	{
		return _answers;
	}
	
	public void addAnswer( MatchItem ans )
	{
		_answers.add( ans );
	}
	
	/**
	 * Does not add the item to the match item list; call addAnswer for that.
	 */
	public void addMapping( MatchItem a, Choice c )
	{
		a.setChoice( c );
	}

}
