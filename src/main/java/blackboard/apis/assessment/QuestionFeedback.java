package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemFeedback;
import blackboard.persist.PersistenceException;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.util.StringUtil;

import java.io.InputStream;

/**
 * this class is a wrapper class that itendeds to ease the access to
 * text/file/link data for feedback.
 */
public class QuestionFeedback implements TextFileLinkContainer
{
  // fields ----------------------------------------------------------
  private QuestionWrapper _question;
  private String _ident;               // the ident of the feedback
  private MaterialFlowBlock _block;    // the block of materials that gets parsed for feedbackish things
  private FormattedTextWrapper _text;  // the text for this feedback data
  private AssessmentFileWrapper _file; // the file for this feedback data
  private AssessmentLinkWrapper _link; // the link for this feedback data

  // constructors ----------------------------------------------------

  private QuestionFeedback( QuestionWrapper parentQuestionWrapper, String ident, MaterialFlowBlock block )
  {
    // The text, file and link wrappers start as null and are created in the block only when first
    // set.
    this( parentQuestionWrapper, ident, block, null, null, null );
  }

  private QuestionFeedback( QuestionWrapper parentQuestionWrapper, String ident, MaterialFlowBlock block, FormattedTextWrapper ftw, AssessmentFileWrapper afdw, AssessmentLinkWrapper aldw )
  {
    _question = parentQuestionWrapper;
    _ident = ident;
    _block = block;
    _text = ftw;
    _file = afdw;
    _link = aldw;
  }

  // methods ---------------------------------------------------------

  // create methods
  public static QuestionFeedback createIn( QuestionWrapper parentQuestionWrapper, String ident )
  {
    // get the underlying index holding the text data
    Item item = parentQuestionWrapper.getItem();

    // create a new feedback and put it in there
    blackboard.data.qti.asi.item.ItemFeedback qti_feedback = new ItemFeedback();
    // Nothing checks for an existing feedback with this ident. findIn and remove act only on the
    // first match.
    item.addFeedback( qti_feedback );

    // set the ident for this feedback
    qti_feedback.setIdent( ident );

    // create a block for this feedback to go into
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    qti_feedback.addFlowBlock( flowBlock );

    // return a new feedback with nulls for the file, text and link wrappers
    return new QuestionFeedback( parentQuestionWrapper, ident, flowBlock );
  }

  // find methods
  public static QuestionFeedback findIn( QuestionWrapper parentQuestionWrapper, String ident )
  {
    // get the underlying index holding the text data
    Item item = parentQuestionWrapper.getItem();

    // find the feedback with the given ident
    ItemFeedback fb = null;
    // Returns null when no feedback has this ident. Only flow block 0 of the match is used.
    for( int i = 0; i < item.getFeedbackCount(); i++ )
    {
      ItemFeedback current = item.getFeedback( i );
      if( current.getIdent().equals( ident ) )
      {
        fb = current;
        break;
      }
    }

    // if fb not null something has been created
    if( fb != null )
    {
      // get the flow block
      MaterialFlowBlock block = fb.getFlowBlock( 0 );

      // create and return a QuestionFeedback with formatted text, file and link wrappers created from the block
      FormattedTextWrapper ftw = FormattedTextWrapper.findIn( block );
      AssessmentFileWrapper afdw = AssessmentFileWrapper.findIn( block );
      AssessmentLinkWrapper aldw = AssessmentLinkWrapper.findIn( block );

      return new QuestionFeedback( parentQuestionWrapper, ident, block, ftw, afdw, aldw );
    }

    return null;
  }

  // Set / Get methods -----------------------------------------------

  // return the FormattedText for this feedback, or an empty one if the feedback has no text
  public FormattedText getFormattedText()
  {
    // if this feedback block has no text return a new formatted text
    return (_text == null) ? new FormattedText() : _text.getFormattedText();
  }

  // set the FormattedText for this feedback
  public void setFormattedText( FormattedText formattedText )
  {
    // if the text is null, create the text inside _block
    if( _text == null )
    {
      // The text wrapper is added to the block only when text is first set.
      _text = FormattedTextWrapper.createIn( _block );
    }

    _text.setFormattedText( formattedText );
  }

  public void addFile( InputStream is, String filename, AssessmentFile.Action action ) throws FileSystemException, PersistenceException
  {
    if( _file == null )
    {
      _file = AssessmentFileWrapper.createIn( _block );
    }
    // Files are stored under the question's text course id.
    _file.addFile( getTextCourseId(), is, filename, action );
  }

  public AssessmentFile getFile() throws FileSystemException, PersistenceException
  {
    return (_file == null) ? null : _file.getAssessmentFile( getTextCourseId() );
  }

  public void removeFile() throws FileSystemException, PersistenceException
  {
    if( _file != null )
    {
      String cId = getTextCourseId();
      _file.removeFile( cId );

      // The wrapper is dropped from the block only when no file or URL is left after removal.
      AssessmentFile af = _file.getAssessmentFile( cId );
      if( af == null || StringUtil.isEmpty( af.getUrl() ) )
      {
        AssessmentFileWrapper.removeFrom( _block );
        _file = null;
      }
    }
  }

  // return the link or null if absent.
  public AssessmentLink getLink()
  {
    return (_link == null) ? null : _link.getAssessmentLink();
  }

  // set the link
  public void setLink( AssessmentLink l )
  {
    // A null link or empty URL removes any existing link instead of storing it.
    if( l != null && StringUtil.notEmpty( l.getUrl() ) )
    {
      if( _link == null )
      {
        _link = AssessmentLinkWrapper.createIn( _block );
      }
      _link.setAssessmentLink( l );
    }
    else if( _link != null )
    {
      AssessmentLinkWrapper.removeFrom( _block );
      _link = null;
    }
  }

  // removes the data that is associated with this feedback
  public void remove() throws FileSystemException, PersistenceException
  {
    // The file is removed first, while its wrapper is still reachable. Then only the first
    // feedback entry with this ident is taken off the item.
    removeFile();

    Item item = _question.getItem();
    for( int i = 0; i < item.getFeedbackCount(); i++ )
    {
      if( item.getFeedback( i ).getIdent().equals( _ident ) )
      {
        item.removeFeedback( i );
        return;
      }
    }
  }

  public boolean isEmpty() throws PersistenceException, FileSystemException
  {
    FormattedText ft = getFormattedText();
    AssessmentLink al = getLink();
    AssessmentFile af = getFile();

    // Empty means text, link and file are each absent or blank.
    return (ft == null || StringUtil.isEmpty(ft.getText())) && (al == null || StringUtil.isEmpty(al.getUrl())) && (af == null || StringUtil.isEmpty(af.getUrl()));
  }

  private String getTextCourseId() throws PersistenceException
  {
    return _question.getTextCourseId();
  }
}
