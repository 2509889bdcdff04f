/*
 * Fills a TrueFalseQuestionWrapper from one delimited line whose first field is the question type;
 * the next field becomes the question text and every later field sets the answer.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.TrueFalseQuestionWrapper;
import blackboard.base.FormattedText;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.util.HashMap;
import java.util.StringTokenizer;

public class TrueFalseDelimitedParser
{
    protected Id _sectionId;
    protected TrueFalseQuestionWrapper _wrapper;

    protected TrueFalseDelimitedParser(TrueFalseQuestionWrapper wrapper, Id sectionId)
    {
        _sectionId = sectionId;
	_wrapper = wrapper;
    }


    /**
     * unmarshallObject()
     *
     * @param lineSrc String
     * @param delimeter String
     * @throws PersistenceException
     */
    public void unmarshallObject(String lineSrc, String delimeter)
            throws PersistenceException
    {
        int pos = 0;
        HashMap attMap = new HashMap();
        // Delimiters are not returned as tokens, so positions count fields only.
        StringTokenizer tkn = new StringTokenizer(lineSrc, delimeter, false);
        String tmp = "";
        // Counting starts at 1 for the first field after the type, matching the cases in
        // handleAttributeMapping.
        pos = 1;

	Object lastObj = null;
        
        // remove question type
        if (tkn.hasMoreElements())
        {
	    tkn.nextElement(); 
        }
	
        while (tkn.hasMoreElements())
        {
            tmp = (String) tkn.nextElement();
            
            handleAttributeMapping(pos, tmp);

            pos++;
        }
    }
 
    /**
     * handleAttributeMapping()
     *
     * @param absolutePos int
     * @param tmp String
     */
    protected void handleAttributeMapping(int absolutePos, String tmp)
    {
	switch (absolutePos)
	{
	case 1:
	    _wrapper.setFormattedText(new FormattedText(tmp, FormattedText.Type.DEFAULT));
	    break;
	// new Boolean(String) is true only for "true" in any case, so "yes" gives false, and with
	// several trailing fields the last one wins. For "truefalse,Sky is blue?,TRUE" with delimiter
	// ",", the text is "Sky is blue?" and the answer is true.
	default:
	    _wrapper.setAnswer(new Boolean(tmp));
	    break;
	}

    }
}
