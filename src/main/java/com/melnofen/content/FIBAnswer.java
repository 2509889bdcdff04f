package com.melnofen.content;

/**
 * Represents an answer for use in fill in the blank, multiple fill in the blank,
 * any word, and single choice type questions.  Those question types require that
 * answers be ordered in different ways.
 *
 */

public class FIBAnswer extends Answer {

    /**
     * Order is kept apart from the answer's rank. It defaults to 0.
     */
    int _orderNum;

    /**
     * Calls super() and then sets type to the fill in the blank type (2)
     */
    public FIBAnswer( ){

        // The FILL_IN_THE_BLANK type code marks a fill-in-the-blank answer.
        super.setType(AnswerType.FILL_IN_THE_BLANK);

    }

    /** Seperate value indicating order of answer as opposed to value
     * denoting this answer in relation to others in same problem.
     * @return int orderNum for these questions.
     */
    public int getOrder() {

        return _orderNum;

    }

    /** Sets the order for questions where answers have an ordinal
     * position apart from the rank of the answer in a particular question.
     * @param val int representation of relative order.
     */
    public void setOrder( int val ) {

        _orderNum = val;

    }
}
