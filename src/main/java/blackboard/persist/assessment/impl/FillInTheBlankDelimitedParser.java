package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.FillInTheBlankQuestionWrapper;
import blackboard.base.FormattedText;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class FillInTheBlankDelimitedParser
{
  protected Id _sectionId;

  protected FillInTheBlankQuestionWrapper _wrapper;

  protected FillInTheBlankDelimitedParser(FillInTheBlankQuestionWrapper wrapper,
      Id sectionId)
  {
    _sectionId = sectionId;
    _wrapper = wrapper;
  }

  public void unmarshallObject(String lineSrc, String delimeter)
      throws PersistenceException
  {
    Map tmpMap = new HashMap();
    // Delimiters are not returned as tokens and do not count toward pos; only fields do.
    // Consecutive delimiters give no empty field.
    StringTokenizer tkn = new StringTokenizer(lineSrc, delimeter, false);
    String tmp = "";
    int pos = 1;
    Object lastObj = null;

    // The first time the currentToken is a token, since the delimeter
    // needs to be included;

    if (tkn.hasMoreElements())
    {
      // The first token is discarded and never mapped.
      tkn.nextElement();
    }

    while (tkn.hasMoreElements())
    {
      tmp = (String) tkn.nextElement();
      handleAttributeMapping(pos, tmp);
      //Key will be absolute position within malformd delimted string
      pos++;
    }
  }

  // Check for attributes we are interested in.
  protected void handleAttributeMapping(int absolutePos, String tmp)
  {
    // Position 1 sets the question text; every later position appends one new answer, so n mapped
    // tokens give n - 1 answers.
    switch (absolutePos)
    {
      // resource# 1 = Text
      case 1:
      {
        _wrapper.setFormattedText(new FormattedText(tmp,
            FormattedText.Type.DEFAULT));
        break;
      }
      //resource#2 - the rest are answers
      default:
      {
        FillInTheBlankQuestionWrapper.FillInTheBlankAnswer answer = (FillInTheBlankQuestionWrapper.FillInTheBlankAnswer) _wrapper.getAnswerList().addAnswer();
        answer.setText(tmp);
        break;
      }
    }
  }
}
