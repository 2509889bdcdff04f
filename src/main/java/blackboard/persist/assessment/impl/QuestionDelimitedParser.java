/*
 * Imports questions from a delimited text stream, one question per line, persisting each one
 * through its QuestionWrapper. execute reads the lines and passes each to unmarshallObject.
 * unmarshallObject looks up the line's first field in a static map of type keys and obtains a
 * wrapper through getObjectInstance. It then hands the whole line and the delimiter to the parser
 * for that type, which fills the wrapper. Exceptions from any line, and an IOException while
 * reading, go into the error list without stopping earlier work, so callers read getErrorList
 * after execute.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.EssayQuestionWrapper;
import blackboard.apis.assessment.FillInTheBlankQuestionWrapper;
import blackboard.apis.assessment.MatchingQuestionWrapper;
import blackboard.apis.assessment.MultipleChoiceQuestionWrapper;
import blackboard.apis.assessment.OrderingQuestionWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.TrueFalseQuestionWrapper;
import blackboard.base.BbList;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.StringTokenizer;

public class QuestionDelimitedParser
{
    protected InputStream _in;
    protected Id _sectionId;
    protected String _delimeter;
    protected BbList _questionList;
    /**
     * Keys are the type words that open each line, and lookups are case-sensitive, so "Essay"
     * finds no type.
     */
    protected static HashMap _hQuestionTypeMap = new HashMap();

    private static String MULTIPLE = "mutiple";
    private static String TF = "truefalse";
    private static String FILL_IN_THE_BLANK = "fillin";
    private static String ESSAY = "essay";
    private static String ORDERING = "ordering";
    private static String MATCH = "match";

    private BbList _errorList;
	
    static
    {
	_hQuestionTypeMap.put(MULTIPLE, AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE);
	_hQuestionTypeMap.put("multiple", AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE);
	_hQuestionTypeMap.put(TF, AsiMetadata.BbmdQuestionType.TRUE_FALSE);
	_hQuestionTypeMap.put(FILL_IN_THE_BLANK, AsiMetadata.BbmdQuestionType.FILL_IN_THE_BLANK);
	_hQuestionTypeMap.put(ESSAY, AsiMetadata.BbmdQuestionType.ESSAY);
	_hQuestionTypeMap.put(ORDERING, AsiMetadata.BbmdQuestionType.ORDERING);
	_hQuestionTypeMap.put(MATCH, AsiMetadata.BbmdQuestionType.MATCHING);
    }
    
    /**
     * delim goes straight to StringTokenizer, so each of its characters is a separate field
     * separator; with ",;" a line splits on either character.
     */
    public QuestionDelimitedParser(InputStream in, Id sectionId,
                                   String delim)
    {
        _in = new BufferedInputStream(in);
        _sectionId = sectionId;
        _delimeter = delim;
        _questionList = new BbList();
        _errorList = new BbList();
    }

    public BbList getErrorList()
    {
        return _errorList;
    }

    /**
     * Reads one question per non-empty line and persists it; failures
     * are collected in the error list.
     */
    public void execute()
    {
        PersistenceException pe = null;
        LineNumberReader src = new LineNumberReader(new InputStreamReader(new BufferedInputStream(_in)));
        String tmpLine = null;
        Object obj = null;
        try
        {
            // Lines that are empty or only whitespace are skipped after trimming, so they add
            // nothing to the error list.
            while ((tmpLine = src.readLine()) != null)
            {
                tmpLine = tmpLine.trim();
                if (tmpLine.length() ==0) continue;
                // The inner try keeps one bad line from ending the loop: its exception is stored
                // and reading goes on with the next line.
                try
                {
                    obj = unmarshallObject(tmpLine);
                    ((QuestionWrapper)obj).persist();
                }
                catch (Exception exc)
                {
                    _errorList.add(exc);
                }
            }
        }
        catch (IOException io)
        {
            // A read failure ends the import, and questions persisted from earlier lines stay
            // persisted.
            _errorList.add(io);
        }
    }

    /**
     * unmarshallObject()
     *
     * @param lineSrc String
     * @return Object
     * @throws PersistenceException
     */
    protected Object unmarshallObject(String lineSrc) throws PersistenceException
    {
        AsiMetadata.BbmdQuestionType qType = null;
        HashMap attMap = new HashMap();
        // Delimiters are returned as tokens here, but only the first token is read, so the type
        // key is the text before the first delimiter character; for "essay|What is X?" with
        // delimiter "|", the key is "essay".
        StringTokenizer tkn = new StringTokenizer(lineSrc, _delimeter, true);
        String tmp = "";

        // 1st pos is the question type
        if (tkn.hasMoreElements())
        {
            qType = (AsiMetadata.BbmdQuestionType) _hQuestionTypeMap.get((String) tkn.nextElement());
        }

	// The wrapper is created before the branches below, which cast it to the class for its type
	// and let that type's parser re-read the full line.
	QuestionWrapper objToReturn = getObjectInstance(qType);

	// A key absent from the map leaves qType null, so none of these branches run and the wrapper
	// comes back unfilled.
	if (qType == AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE)
	{
	    MultipleChoiceDelimitedParser mcP = new MultipleChoiceDelimitedParser((MultipleChoiceQuestionWrapper)objToReturn, _sectionId);
	    mcP.unmarshallObject(lineSrc, _delimeter);
	}
	else if (qType == AsiMetadata.BbmdQuestionType.TRUE_FALSE)
	{
	    TrueFalseDelimitedParser tfP = new TrueFalseDelimitedParser((TrueFalseQuestionWrapper)objToReturn, _sectionId);
	    tfP.unmarshallObject(lineSrc, _delimeter);
	}
	else if (qType == AsiMetadata.BbmdQuestionType.FILL_IN_THE_BLANK)
	{
	    FillInTheBlankDelimitedParser fibP = new FillInTheBlankDelimitedParser((FillInTheBlankQuestionWrapper)objToReturn, _sectionId);
	    fibP.unmarshallObject(lineSrc, _delimeter);
	}
	else if (qType == AsiMetadata.BbmdQuestionType.ESSAY)
	{
	    EssayDelimitedParser esP = new EssayDelimitedParser((EssayQuestionWrapper)objToReturn, _sectionId);
	    esP.unmarshallObject(lineSrc, _delimeter);
	}
	else if (qType == AsiMetadata.BbmdQuestionType.ORDERING)
	{
	    OrderingDelimitedParser orP = new OrderingDelimitedParser((OrderingQuestionWrapper)objToReturn, _sectionId);
	    orP.unmarshallObject(lineSrc, _delimeter);
	}
	else if (qType == AsiMetadata.BbmdQuestionType.MATCHING)
	{
	    MatchingDelimitedParser mP = new MatchingDelimitedParser((MatchingQuestionWrapper)objToReturn,_sectionId);
	    mP.unmarshallObject(lineSrc, _delimeter);
	}

	// execute persists the returned wrapper.
	return objToReturn;
    }
    private void queue(Object eObject)
	{
		_questionList.add(eObject);
		
	}

    /**
     * getObjectInstance()
     *
     * @param qType BbmdQuestionType
     * @return QuestionWrapper
     * @throws PersistenceException
     */
    protected QuestionWrapper getObjectInstance(AsiMetadata.BbmdQuestionType qType)
            throws PersistenceException
    {
        // Subclasses can override this to supply the wrapper; here it is created in the section
        // given to the constructor.
        return QuestionWrapper.create(_sectionId, qType);
    }

}
