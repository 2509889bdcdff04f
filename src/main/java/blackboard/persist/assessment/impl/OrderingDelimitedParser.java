package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.OrderingQuestionWrapper;
import blackboard.base.FormattedText;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * 
 * Unmarshalls a delimited line into an ordering question.
 */

public class OrderingDelimitedParser
{
  protected Id _sectionId;
  protected OrderingQuestionWrapper _wrapper;

  protected OrderingDelimitedParser(OrderingQuestionWrapper wrapper, Id sectionId)
  {
    _sectionId = sectionId;
    _wrapper = wrapper;
  }

  /**
   * @param lineSrc
   * @param delimeter
   * @throws PersistenceException
   */
  public void unmarshallObject(String lineSrc, String delimeter) throws PersistenceException
  {
    HashMap map = new HashMap();

    // Each character of delimeter is a separator, and runs of separators merge. For example,
    // "X||Q|A" yields X, Q and A, so empty fields shift the positions that follow.
    StringTokenizer tkn = new StringTokenizer(lineSrc, delimeter, false);
    String tmp = "";
    int pos = 1;

    Object lastObj = null;
    // Skip the leading field
    if (tkn.hasMoreElements()) tkn.nextElement();

    while (tkn.hasMoreElements()) {
      tmp = (String) tkn.nextElement();

      // First field is the question text, the rest are answers
      handleAttributeMapping(pos, tmp);
      // pos counts fields after the skipped one. Position 1 is the question text, and each later
      // field is an answer.
      pos++;

    }

  }

  /**
   * 
   * @param absolutePos
   * @param tmp
   */
  protected void handleAttributeMapping(int absolutePos, String tmp)
  {
    switch (absolutePos) {
      case 1: // Question Text
        _wrapper.setFormattedText(new FormattedText(tmp, FormattedText.Type.DEFAULT));
        break;

      default: // Answers
        OrderingQuestionWrapper.OrderingAnswer answer = _wrapper.addOrderingAnswer();
        // Display order is 1-based. For example, "X|Q|A|B" gives A order 1 and B order 2.
        answer.setDisplayOrder(absolutePos - 1);
        answer.setFormattedText(new FormattedText(tmp, FormattedText.Type.DEFAULT));
        break;
    }
  }

}
