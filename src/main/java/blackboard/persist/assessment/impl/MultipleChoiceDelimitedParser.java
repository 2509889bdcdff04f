/*
 * Fills a Multiple Choice question wrapper from one delimited line. unmarshallObject drops the
 * first token and passes each remaining token, with its 1-based position, to
 * handleAttributeMapping, which subclasses may override. Position 1 sets the question text. Any
 * later token either adds an answer or, when it matches the localized correct marker, sets the
 * correct answer index.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.MultipleChoiceQuestionWrapper;
import blackboard.apis.assessment.ResponseLabelWrapper;
import blackboard.base.FormattedText;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Delimited parser for Multiple Choice Question. 
 * Unmarshalls a delimited string into the question wrapper.
 */
public class MultipleChoiceDelimitedParser 
{
  protected Id _sectionId;
  protected MultipleChoiceQuestionWrapper _wrapper;
  
  protected MultipleChoiceDelimitedParser(MultipleChoiceQuestionWrapper wrapper,Id sectionId)
  {
    _sectionId = sectionId;
    _wrapper = wrapper; 
  }

  public void unmarshallObject(String lineSrc, String delimeter)
      throws PersistenceException
  {
    HashMap attrMap = new HashMap();
    // Delimiters are not returned as tokens, so only field values take position numbers.
    StringTokenizer tkn = new StringTokenizer(lineSrc, delimeter, false);
    String tmp = "";
    int pos = 1;
    Object lastObj = null;

    //skip the key token
    if (tkn.hasMoreElements())
      tkn.nextElement();

    // Adjacent delimiters yield no empty token, so an empty field takes no position; each
    // character of delimeter acts as a delimiter on its own.
    while (tkn.hasMoreElements())
    {
      tmp = (String) tkn.nextElement();
      handleAttributeMapping(pos, tmp);
      pos++;
    }
  }
  
  
  /**
   * Override in subclasses to customize behaviour.
   */
  protected void handleAttributeMapping(int absolutePos, String tmp)
  {
    switch (absolutePos)
    {
      case 1 : 
        _wrapper.setFormattedText( new FormattedText(tmp, FormattedText.Type.DEFAULT));
        break;
  
      default :
      {
        // The token is compared case-insensitively with the assessment bundle's correct string.
        // The index is the position minus 2, so a marker at position 3 gives index 1, and the
        // marker itself adds no answer.
        if (tmp.equalsIgnoreCase(BbServiceManager.getBundleManager().getBundle("assessment").getString("correct")))
        {
          _wrapper.setCorrectAnswerIndex(absolutePos - 2);
          return;
        }
  
        ResponseLabelWrapper answer = _wrapper.addAnswer();
        answer.setFormattedText( new FormattedText(tmp, FormattedText.Type.DEFAULT));
    }
    break;
  }
  }
}
