package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.MatchingQuestionWrapper;
import blackboard.base.FormattedText;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class MatchingDelimitedParser
{
  protected Id _sectionId;

  protected MatchingQuestionWrapper _wrapper;

  protected MatchingDelimitedParser(MatchingQuestionWrapper wrapper, Id sectionId)
  {

    _sectionId = sectionId;
    _wrapper = wrapper;
  }

  public void unmarshallObject(String lineSrc, String delimeter)
      throws PersistenceException
  {
    Map tmpMap = new HashMap();
    // Delimiters are not returned as tokens; only fields count toward pos.
    StringTokenizer tkn = new StringTokenizer(lineSrc, delimeter, false);
    String tmp = "";
    int pos = 1;
    Object lastObj = null;
    // The first time the currentToken is a token, since the delimeter
    // needs to be included;
    if (tkn.hasMoreElements())
    {
      tkn.nextElement();
    }
    // toggle is true at pos 1, which sets the text, so even positions get false and odd positions
    // from 3 get true.
    boolean toggle = true;
    while (tkn.hasMoreElements())
    {
      tmp = (String) tkn.nextElement();
      handleAttributeMapping(pos, toggle, tmp);
      toggle = !toggle;
      //Key will be absolute position within malformd delimted string
      pos++;
    }
  }

  // Check for attributes we are interested in.
  protected void handleAttributeMapping(int absolutePos, boolean toggle, String tmp)
  {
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
        // A left match at odd pos p points at index (p - 3) / 2, e.g. pos 3 gives 0 and pos 5 gives 1.
        if (toggle)
        {
          MatchingQuestionWrapper.LeftMatch leftMatch = _wrapper.addLeftMatch();
          leftMatch.setRightMatchIndex((absolutePos - 3) / 2);
          leftMatch.setFormattedText(new FormattedText(tmp, FormattedText.Type.DEFAULT));
        }
        else
        {
          // Right matches are appended in order, one per even position.
          MatchingQuestionWrapper.RightMatch rightMatch = _wrapper.addRightMatch();
          rightMatch.setFormattedText(new FormattedText(tmp, FormattedText.Type.DEFAULT));
        }
        break;
      }
    }
  }
}
