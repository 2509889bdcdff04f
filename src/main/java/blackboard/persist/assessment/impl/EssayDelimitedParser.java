package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.EssayQuestionWrapper;
import blackboard.base.FormattedText;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Splits one delimited line into essay question text and answer text and stores them on the
 * wrapper.
 */
public class EssayDelimitedParser
{
    protected Id _sectionId;
    protected EssayQuestionWrapper _wrapper;
    protected Vector _vAnswers;

    protected EssayDelimitedParser(EssayQuestionWrapper wrapper, Id sectionId)
    {
        _sectionId = sectionId;
        _wrapper = wrapper;
        _vAnswers = new Vector();
    }

    /**
     * Given a delimited string, this method parses the delimited string and 
     * assigns the question text and answer text to the wrapper. Order matters
     * in the delimited string that is being parsed.
     * 
     * @param lineSrc -- Delimited Stream of Answers
     * @param delimeter -- The character the source is delimited on
     * @throws PersistenceException
     */
    public void unmarshallObject(String lineSrc, String delimeter) throws PersistenceException
    {
        HashMap hmAnswers = new HashMap();

        // Delimiters are not returned as tokens, so positions count fields only.
        StringTokenizer tkn = new StringTokenizer(lineSrc, delimeter, false);
        String tmp = "";
        int pos = 1;
        Object lastObj = null;

        // The first token is dropped before numbering starts at 1.
        if(tkn.hasMoreElements()) tkn.nextElement(); // throw first one away

        while(tkn.hasMoreElements())
        {
            tmp = (String) tkn.nextElement();

            handleAttributeMapping(pos, tmp);

            pos++;
        }

        FormattedText[] list = new FormattedText[_vAnswers.size()];
        
        _vAnswers.copyInto(list);

        // Only the first collected answer reaches the wrapper; if no answer was collected,
        // the answer text is left unset.
        if(list.length > 0) _wrapper.setAnswerText(list[0]);
    }

    protected void handleAttributeMapping(int absolutePos, String tmp)
    {
        switch (absolutePos)
        {
            // Question text
            case 1:
               _wrapper.setFormattedText(new FormattedText(tmp, FormattedText.Type.DEFAULT));
            break;

            default:
              _vAnswers.add(new FormattedText(tmp, FormattedText.Type.DEFAULT));
        }
    }
}
