package com.melnofen.content;

/**
 * Represents a choice, as in a multiple choice and any other question type
 * having to do with selecting from a list.  This class is needed since
 * answer objects in general are not supposed to have any kind of ordering.
 *
 */

public class Choice extends Answer {

    /**
     * Ordinal position among the choices. It stays 0 until setOrderPosition is called.
     */
    int _pos;

    /** Calls super() and then sets the answer type to the choice type (5)
     */
    public Choice(){
        // The MATCHING_CHOICE type code marks this answer as a choice.
        super.setType(AnswerType.MATCHING_CHOICE);
    }

    /** Provides the ordinal position of the choice text within the question
     * from drop down choices.
     * @return position as int
     */
    public int getOrderPosition() {
        return _pos;
    }

    /** Sets the ordinal position for the choice in relation to other choice
     * answers.
     * @param val int value of the relative position.
     */
    public void setOrderPosition( int val ) {
        _pos = val;
    }
}
