package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.qti.asi.item.ResponseLabel;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;
import blackboard.persist.PersistenceException;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.util.StringUtil;

import java.io.InputStream;

/**
 * Wraps one ResponseLabel held as flow structure 0 of its flow block. The text, file and link
 * parts are created in the label only when first set.
 */
public class ResponseLabelWrapper implements AnswerList.Answer, TextFileLinkContainer
{
  private QuestionWrapper _question;
  private ResponseLabelFlowBlock _flowBlock;
  private FormattedTextWrapper _text;
  private AssessmentFileWrapper _file;
  private AssessmentLinkWrapper _link;
  
  /**
   * Constructor for extant data.
   * @param question The questions to which this answer belongs.
   * @param flowBlock The ASI data.
   */
  protected ResponseLabelWrapper(QuestionWrapper question, ResponseLabelFlowBlock flowBlock)
  {
    _question = question;
    _flowBlock = flowBlock;
    
    ResponseLabel label = getLabel();
    
    // Each part may be absent in existing data, so the fields can stay null. The accessors below
    // treat null as "not present".
    _text = FormattedTextWrapper.findIn(label);
    _file = AssessmentFileWrapper.findIn(label);
    _link = AssessmentLinkWrapper.findIn(label);
  }
  
  /**
   * Constructor for new data.
   * @param question The questions to which this answer belongs.
   * @param ident The identifier to use.
   */
  protected ResponseLabelWrapper(QuestionWrapper question, String ident)
  {
    // A new label starts with no text, file or link. They are added to the label lazily by the
    // setters.
    _question = question;
    
    _flowBlock = new ResponseLabelFlowBlock();
    ResponseLabel label = new ResponseLabel();
    label.setIdent(ident);
    _flowBlock.addFlowStructure(label);
  }
  
  /**
   * Returns the parent question.
   * @return The question.
   */
  public QuestionWrapper getQuestion()
  {
    return _question;
  }
  
  /**
   * Returns the ASI flow block that this instance wraps.
   * @return The raw data.
   */
  public ResponseLabelFlowBlock getFlowBlock()
  {
    return _flowBlock;
  }
  
  /**
   * Returns the identifier of this answer.
   * @return The ident.
   */
  public String getIdent()
  {
    return getLabel().getIdent();  
  }

  /**
   * When no text part exists, a fresh empty FormattedText is returned. It is not attached to the
   * label, so changing it has no effect.
   */
  public FormattedText getFormattedText()
  {
    return _text == null ? new FormattedText() : _text.getFormattedText();
  }

  public void setFormattedText(FormattedText formattedText)
  {
    if(_text == null)
      _text = FormattedTextWrapper.createIn(getLabel());
    _text.setFormattedText(formattedText);
  }

  public AssessmentFile getFile() throws FileSystemException, PersistenceException
  {
    return _file == null ? null : _file.getAssessmentFile(_question.getTextCourseId());
  }

  public void addFile(InputStream data, String fileName, AssessmentFile.Action action) throws FileSystemException, PersistenceException
  {
    if(_file == null)
      _file = AssessmentFileWrapper.createIn(getLabel());
    _file.addFile(_question.getTextCourseId(), data, fileName, action);
  }
  
  public void addFileReference(String path, AssessmentFile.Action action) throws FileSystemException
  {
    if (_file == null)
      _file = AssessmentFileWrapper.createIn(getLabel());
    _file.addFileReference(path, action);
  }
  
  /**
   * The wrapper and its QTI part are dropped only when no file URL remains after removal.
   * Otherwise the surviving AssessmentFile keeps its wrapper.
   */
  public void removeFile() throws FileSystemException, PersistenceException
  {
    // Are we holding onto a file?
    if (_file != null)
    {
      String courseId = _question.getTextCourseId();

      // Remove the file.  
      _file.removeFile(courseId);

      // If we still have the file, keep the AssessmentFile object around.  Else clear out the qti and remove our wrapper.
      AssessmentFile file = _file.getAssessmentFile(courseId);
      if (file == null || StringUtil.isEmpty(file.getUrl()))
      {
        AssessmentFileWrapper.removeFrom(getLabel());
        _file = null;
      }
    }
  }

  public AssessmentLink getLink()
  {
    return _link == null ? null : _link.getAssessmentLink();
  }

  /**
   * A null link or one with an empty URL removes the link part from the label instead of storing
   * an empty link.
   */
  public void setLink(AssessmentLink link)
  {
    if(link == null || StringUtil.isEmpty(link.getUrl()))
    {
      if(_link != null)
      {
        AssessmentLinkWrapper.removeFrom(getLabel());
        _link = null;
      }
    }
    else
    {
      if(_link == null)
        _link = AssessmentLinkWrapper.createIn(getLabel());
      _link.setAssessmentLink(link);
    }
  }
  
  /* package */ 
  AssessmentFileWrapper getFileWrapper()
  {
    return _file;
  }
  
  private ResponseLabel getLabel()
  {
    return (ResponseLabel)_flowBlock.getFlowStructure(0);
  }
}
