package blackboard.apis.assessment;

import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.platform.filesystem.FileSystemException;

/**
 * An indexed list of answers.
 */
public abstract class AnswerList
{

  /**
   * Convenience method that converts the answer list to an array
   * @return an array of answers in each list
   */
  public final Answer[] getAnswers()
  {
    // The array is sized from the count at call time and filled for indexes 0 to count-1. An empty
    // list gives a zero-length array.
    Answer[] answers = new Answer[getAnswerCount()];
    for(int i = 0; i < answers.length; i++)
    {
      answers[i] = getAnswer(i);
    }
    return answers;
  }

  /**
   * Retrieves the answer at the specified index (analogous to {@link java.util.List#get(int)}
   * @param index the index of the answer
   * @return the answer at that index (if defined)
   */
  public abstract Answer getAnswer(int index);

  /**
   * Retrieves the number of answers in this list
   * @return the number of answers in this list
   */
  public abstract int getAnswerCount();

  /**
   * Retrieves the min number of answers that are required in this list
   * @return the min number of answers that are required in this list
   */
  public abstract int getMinAnswerCount();

  /**
   * Creates and adds a new answer to the list
   * @return the newly-created answer
   */
  public abstract Answer addAnswer();

  /**
   * Removes the answer at the specified index (analogous to {@link java.util.List#remove(int)}
   * @param index the index of the answer that should be removed
   */
  public abstract void removeAnswer(int index) throws FileSystemException, PersistenceException, ValidationException;

  /**
   * Defines the methods common to answers in this list
   */
  public interface Answer
  {

    /**
     * Answers reach their question through this. AnswerFeedback uses it to find the QTI item and
     * the text course id.
     */
    QuestionWrapper getQuestion();

  }

}
