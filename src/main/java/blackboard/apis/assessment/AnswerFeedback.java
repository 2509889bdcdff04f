package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemFeedback;
import blackboard.data.qti.asi.item.Solution;
import blackboard.data.qti.asi.item.SolutionMaterial;
import blackboard.persist.PersistenceException;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.util.StringUtil;

import java.io.InputStream;

/**
 * The wrapper for answer feedback content, consisting of a {@link FormattedText} instance and optionally an {@link
 * AssessmentFile} instance and/or and {@link AssessmentLink} instance.
 */
public class AnswerFeedback implements TextFileLinkContainer
{

  private AnswerFeedbackContainer _answer;
  private MaterialFlowBlock _block;

  private FormattedTextWrapper _text;
  private AssessmentFileWrapper _file;
  private AssessmentLinkWrapper _link;

  private AnswerFeedback(AnswerFeedbackContainer answer, MaterialFlowBlock block)
  {
    this(answer, block, null, null, null);
  }

  private AnswerFeedback(AnswerFeedbackContainer answer, MaterialFlowBlock block, FormattedTextWrapper text,
                         AssessmentFileWrapper file, AssessmentLinkWrapper link)
  {
    _answer = answer;
    _block = block;
    _text = text;
    _file = file;
    _link = link;
  }

  /**
   * Proceeds from the QuestionWrapper to the associated Item, and creates a new ItemFeedback object, adds a Solution
   * with a SolutionMaterial and a MaterialFlowBlock, which are wrapped in a newly-created AnswerFeedback object
   * @param answer the parent question
   * @return a new AnswerFeedback instance
   */
  public static AnswerFeedback createIn(AnswerFeedbackContainer answer)
  {
    // Builds the chain Item, ItemFeedback, Solution, SolutionMaterial, MaterialFlowBlock. findIn
    // reads index 0 at each level, so this shape must stay as it is. Calling createIn twice for
    // one answer adds a second feedback with the same ident, which lookups never reach.
    Item qtiItem = answer.getQuestion().getItem();
    ItemFeedback itemFeedback = new ItemFeedback();
    // The answer's ident is the only link between this feedback and its answer; findIn and remove
    // both match on it.
    itemFeedback.setIdent(answer.getIdent());
    qtiItem.addFeedback(itemFeedback);

    Solution solution = new Solution();
    itemFeedback.addSolution(solution);

    SolutionMaterial solutionMaterial = new SolutionMaterial();
    solution.addSolutionMaterial(solutionMaterial);

    MaterialFlowBlock block = new MaterialFlowBlock();
    solutionMaterial.addFlowBlock(block);

    return new AnswerFeedback(answer, block);
  }

  /**
   * Searches for an existing ItemFeedback object with the parent answer's ident, and returns the AnswerFeedback if
   * found
   * @param answer the parent question
   * @return an existing AnswerFeedback instance
   */
  public static AnswerFeedback findIn(AnswerFeedbackContainer answer)
  {
    Item qtiItem = answer.getQuestion().getItem();
    ItemFeedback itemFeedback = null;
    for(int i = 0; i < qtiItem.getFeedbackCount(); i++)
    {
      if(qtiItem.getFeedback(i).getIdent().equals(answer.getIdent()))
      {
        itemFeedback = qtiItem.getFeedback(i);
        break;
      }
    }

    if(itemFeedback != null)
    {
      // Assumes the shape built by createIn. A matching feedback that has no solution, material or
      // flow block fails here instead of returning null.
      Solution solution = itemFeedback.getSolution(0);
      SolutionMaterial solutionMaterial = solution.getSolutionMaterial(0);
      MaterialFlowBlock block = solutionMaterial.getFlowBlock(0);
      FormattedTextWrapper text = FormattedTextWrapper.findIn(block);
      AssessmentFileWrapper file = AssessmentFileWrapper.findIn(block);
      AssessmentLinkWrapper link = AssessmentLinkWrapper.findIn(block);
      return new AnswerFeedback(answer, block, text, file, link);
    }
    // No feedback in the item carries this answer's ident.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public FormattedText getFormattedText()
  {
    // With no text stored, this returns a new empty FormattedText rather than null. Edits to that
    // object are not kept; only setFormattedText stores text.
    return _text == null ? new FormattedText() : _text.getFormattedText();
  }

  /**
   * {@inheritDoc}
   */
  public void setFormattedText(FormattedText formattedText)
  {
    if(_text == null)
    {
      // Wrappers are added to the block lazily, so the block holds text only once text has been
      // set.
      _text = FormattedTextWrapper.createIn(_block);
    }

    _text.setFormattedText(formattedText);
  }

  /**
   * {@inheritDoc}
   */
  public void addFile(InputStream data, String fileName, AssessmentFile.Action action)
      throws FileSystemException, PersistenceException
  {
    if(_file == null)
    {
      _file = AssessmentFileWrapper.createIn(_block);
    }

    _file.addFile(getTextCourseId(), data, fileName, action);
  }

  /**
   * {@inheritDoc}
   */
  public AssessmentFile getFile() throws FileSystemException, PersistenceException
  {
    return _file == null ? null : _file.getAssessmentFile(getTextCourseId());
  }

  /**
   * {@inheritDoc}
   */
  public void removeFile() throws FileSystemException, PersistenceException
  {
    if(_file != null)
    {
      String courseId = getTextCourseId();
      _file.removeFile(courseId);

      // The file wrapper is taken out of the block only when removing the file leaves no URL
      // behind.
      AssessmentFile file = _file.getAssessmentFile(courseId);
      if(file == null || StringUtil.isEmpty(file.getUrl()))
      {
        AssessmentFileWrapper.removeFrom(_block);
        _file = null;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public AssessmentLink getLink()
  {
    return _link == null ? null : _link.getAssessmentLink();
  }

  /**
   * {@inheritDoc}
   */
  public void setLink(AssessmentLink link)
  {
    // A null link, or one with an empty URL, clears any existing link instead of storing it.
    if(link != null && StringUtil.notEmpty(link.getUrl()))
    {
      if(_link == null)
      {
        _link = AssessmentLinkWrapper.createIn(_block);
      }
      _link.setAssessmentLink(link);
    }
    else if(_link != null)
    {
      AssessmentLinkWrapper.removeFrom(_block);
      _link = null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void remove() throws FileSystemException, PersistenceException
  {
    // The file is removed first, so if that throws, the feedback entry is still in the item.
    removeFile();

    Item qtiItem = _answer.getQuestion().getItem();
    for(int i = 0; i < qtiItem.getFeedbackCount(); i++)
    {
      // Only the first feedback with a matching ident is removed.
      if(qtiItem.getFeedback(i).getIdent().equals(_answer.getIdent()))
      {
        qtiItem.removeFeedback(i);
        break;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean isEmpty() throws PersistenceException, FileSystemException
  {
    // Empty only if text, link and file all lack content
    FormattedText text = getFormattedText();
    AssessmentLink link = getLink();
    AssessmentFile file = getFile();
    return ((text == null || StringUtil.isEmpty(text.getText())) &&
            (link == null || StringUtil.isEmpty(link.getUrl())) &&
            (file == null || StringUtil.isEmpty(file.getUrl())));
  }

  /**
   * Retrieves the text course id of the parent question.
   * @return the text course id
   * @throws PersistenceException if the id could not be determined
   */
  private String getTextCourseId() throws PersistenceException
  {
    return _answer.getQuestion().getTextCourseId();
  }

  /**
   * Implemented by the instance that "owns" the AnswerFeedback object
   */
  public interface AnswerFeedbackContainer extends AnswerList.Answer
  {
    /**
     * Must be unique among the feedbacks of one item, because lookups stop at the first match.
     */
    String getIdent();
  }
}
