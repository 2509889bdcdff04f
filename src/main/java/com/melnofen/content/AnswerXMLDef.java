package com.melnofen.content;

/**
 * Definitions for Answer XML persistance. 
 */
public interface AnswerXMLDef extends QuestionXMLDef
{

}
