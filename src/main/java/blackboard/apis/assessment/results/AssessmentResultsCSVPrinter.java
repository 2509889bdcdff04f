/*
 * Writes assessment results as CSV to a PrintWriter. printTo first prints a header row and then
 * each user's attempt, with users sorted by user id. The row layout chosen at construction sets
 * the shape of the output. In USER_PER_ROW a user's whole attempt goes on one line with numbered
 * column groups. In QUESTION_PER_ROW each question attempt gets its own line, and user columns
 * repeat on each. Columns are comma-separated through csvPrint, which tracks the start of a line
 * in the shared _newRow flag, so cells must be printed in row order and each row closed with
 * csvEndRow. User columns and score columns appear only for assessments of type TEST.
 */
package blackboard.apis.assessment.results;

import blackboard.apis.assessment.AssessmentAttemptWrapper;
import blackboard.apis.assessment.AssessmentWrapper;
import blackboard.apis.assessment.QuestionAttemptWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.LocalizationUtil;
import blackboard.util.StringUtil;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AssessmentResultsCSVPrinter
{
	/*
	 * Row type
	 * 1 - one row per student
	 * 2 - one row per question 
	 * 
	 * export column constants
	 */
	public static final int USER_PER_ROW = 1;
  public static final int QUESTION_PER_ROW = 2;
  /**
   * EXPORT_TYPE_MAX equals QUESTION_PER_ROW, the highest accepted layout code.
   */
  public static final int EXPORT_TYPE_MAX = 2;
	
	private BbResourceBundle _bundle;
	private NumberFormat _numberFormat;
	  
	/**
	 * True at the start of a line so that csvPrint skips the leading comma. csvEndRow sets it back
	 * after each line.
	 */
	private boolean _newRow;
	private int _type;
	
	private final String QUESTION_ID;
	
	private final String DOWNLOAD_ERROR_ROW;
	private final String UNSUPPORTED_QUESTION_TYPE;
	private final String QUESTION;
	private final String ANSWER;
	private final String POSSIBLE_POINTS;
	private final String AUTO_SCORE;
	private final String MANUAL_SCORE;
	private final String USER_ID;
	private final String LAST_NAME;
	private final String FIRST_NAME;
	
	/**
	 * All column labels are read from the bundle once, before the type is checked. A type outside
	 * 1 to 2 throws IllegalArgumentException.
	 */
	public AssessmentResultsCSVPrinter( int type )
	{
  	_bundle = BbServiceManager.getBundleManager().getBundle( "assessment" );
  	_numberFormat = LocalizationUtil.getNumberFormat();
	  _newRow = true;
    
    QUESTION_ID = _bundle.getString( "questionId" );
    
    DOWNLOAD_ERROR_ROW = _bundle.getString( "download.err.row" );
    UNSUPPORTED_QUESTION_TYPE = _bundle.getString( "unsuppportedQuestionType" );
    QUESTION = _bundle.getString( "question" );
    ANSWER = _bundle.getString( "answer" );
    POSSIBLE_POINTS = _bundle.getString( "possiblePoints" );
    AUTO_SCORE = _bundle.getString( "autoScore" );
    MANUAL_SCORE = _bundle.getString( "manualScore" );
    USER_ID = _bundle.getString( "userIdLabel" );
    LAST_NAME = _bundle.getString( "lastNameLabel" );
    FIRST_NAME = _bundle.getString( "firstNameLabel" );
    
    if( type < USER_PER_ROW || type > QUESTION_PER_ROW )
      throw new IllegalArgumentException();
    _type = type;
	}
	
  /**
   * attempts maps each User to that user's AssessmentAttemptWrapper, and its keys give the row
   * order after sorting.
   */
  public void printTo( AssessmentWrapper assessment, Map attempts, PrintWriter out ) throws PersistenceException
  {
    /*
     * Print header columns
     */
    printHeaderRow( assessment, out );
    
    /*
     * Sort the results by user id.
     */
    List users = new ArrayList( attempts.keySet() );
    // Null keys sort first, and two keys that are not both Users compare as equal. Otherwise users
    // are ordered by their ids.
    Collections.sort( users, new Comparator()
    {
      public int compare( Object o1, Object o2 )
      {
        if( o1 == o2 ) return 0;
        
        if( o1 == null ) return -1;
      
        if( o2 == null ) return 1;
        
        if( o1 instanceof User && o2 instanceof User )
          return ((User)o1).getId().compareTo( ((User)o2).getId() );
          
        return 0; 
      }
    } );
    
    /*
     * print all results
     */
    for( int i = 0, iMax = users.size(); i < iMax; i++ )
    {
      // Any exception for one user prints an error row and moves on to the next user. Cells
      // already printed for that user are kept, so the error cell can follow them on the same
      // line.
      try
      {
        User user = (User)users.get( i );
        AssessmentAttemptWrapper attempt = (AssessmentAttemptWrapper)attempts.get( user );
        printAttempt( assessment, user, attempt, out );
        
      } catch( Exception e )
      {
        printErrorRow(out);
      }
    }
  }
	
	private void printHeaderRow( AssessmentWrapper assessment, PrintWriter out ) throws PersistenceException
	{
	  AsiMetadata.BbmdAssessmentType assessmentType = assessment.getAssessmentType();
	  	  
	  if( assessmentType == AsiMetadata.BbmdAssessmentType.TEST )
	  {
	    /*
	     * print static headers required for Tests only
	     */
	    csvPrint( USER_ID, out );
	    csvPrint( LAST_NAME, out );
	    csvPrint( FIRST_NAME, out );
	  }
	  
	  
	  // QUESTION_PER_ROW needs one unnumbered group of question columns. USER_PER_ROW prints one
	  // group per question, numbered from 1 to the count with random blocks expanded. For example,
	  // 3 questions give "… 1", "… 2" and "… 3" groups.
	  if( _type == QUESTION_PER_ROW )
	  {
	    printQuestionHeader( "", assessmentType, out );
	  }
	  else
	  {
	    /*
	     * print dynamic question headers
	     */
	  	for( int i = 1; i <= assessment.getQuestionCountExpandingRandomBlocks(); i++ )
	  	{
	  	  printQuestionHeader( " " + i, assessmentType, out );
	  	}
	  }
	  
	  csvEndRow( out );
	}

	
	/**
	 * Prints three columns, plus three score columns for tests, so each group is 3 or 6 wide.
	 */
	private void printQuestionHeader( String idSuffix, AsiMetadata.BbmdAssessmentType assessmentType, PrintWriter out )
	{
	  csvPrint( QUESTION_ID + idSuffix, out );
	  csvPrint( QUESTION + idSuffix, out );
	  csvPrint( ANSWER + idSuffix, out );
	  
	  if( assessmentType == AsiMetadata.BbmdAssessmentType.TEST )
	  {
	    csvPrint( POSSIBLE_POINTS + idSuffix, out );
	    csvPrint( AUTO_SCORE + idSuffix, out );
	    csvPrint( MANUAL_SCORE + idSuffix, out );
	  }
	}


	/**
	 * In USER_PER_ROW one line holds the user info and then every question. In the other layout
	 * each question ends its own line and repeats the user info for tests.
	 */
	private void printAttempt( AssessmentWrapper assessment, User user, AssessmentAttemptWrapper attempt, PrintWriter out )  throws PersistenceException
  {
    AsiMetadata.BbmdAssessmentType assessmentType = assessment.getAssessmentType();
    List questionAttempts = attempt.getContents();
    
    if( _type == USER_PER_ROW )
    {
      if( assessmentType == AsiMetadata.BbmdAssessmentType.TEST ) printUserInfo( user, out );
      
      for( int i = 0; i < questionAttempts.size(); i++ )
      {
        QuestionAttemptWrapper qaw = (QuestionAttemptWrapper)questionAttempts.get(i);
        printQuestionInfo( i+1, assessmentType, qaw, out );
      }
      
      csvEndRow( out );
    }
    else
    {
      for( int i = 0; i < questionAttempts.size(); i++ )
      {
        if( assessmentType == AsiMetadata.BbmdAssessmentType.TEST ) printUserInfo( user, out );
        
        QuestionAttemptWrapper qaw = (QuestionAttemptWrapper)questionAttempts.get(i);
        printQuestionInfo( i+1, assessmentType, qaw, out );
        
        csvEndRow( out );
      }
    }
  }
	
	private void printUserInfo( User user, PrintWriter out )
	{
    csvPrint( user.getUserName(), out );
    csvPrint( user.getFamilyName(), out );
    csvPrint( user.getGivenName(), out );
	}
	
	private void printQuestionInfo( int questionIndex, AsiMetadata.BbmdAssessmentType assessmentType, QuestionAttemptWrapper qaw, PrintWriter out ) 
	{
		QuestionWrapper question = qaw.getQuestion();
		
    // The id cell is the label plus the 1-based position of the question within this attempt.
    csvPrint( QUESTION_ID + " " + questionIndex, out );
    csvPrint( question.getFormattedText().getText(), out );
    
    String answer;
    // Question types whose answer cannot be rendered signal this with IllegalAccessException and
    // get the localized unsupported-type text.
    try
    {
      answer = qaw.getAnswerAsString();
      
    }catch( IllegalAccessException e )
    {
      answer = UNSUPPORTED_QUESTION_TYPE;
    }
    csvPrint( answer , out);
    
    if( assessmentType == AsiMetadata.BbmdAssessmentType.TEST )
    {
      Float scorePossible = qaw.getPointsPossible();
      csvPrint( formatFloatOrNull(scorePossible), out );
      
      Float autoScore = qaw.getAutoPoints();
      csvPrint( formatFloatOrNull(autoScore), out );
      
      Float manualScore = qaw.getManualPoints();
      csvPrint( formatFloatOrNull(manualScore), out );
    }
	}
	
  /**
   * A null score becomes an empty cell. Other scores use the locale's number format.
   */
  private String formatFloatOrNull( Float num )
  {
    return (num != null)?_numberFormat.format( num ):"";
  }
  
  /**
   * Each cell is wrapped in double quotes, and inner quotes are doubled. CR and LF each become the
   * two characters \n, and a tab becomes \t. For example, a"b followed by CRLF then c is written
   * as "a""b\n\nc".
   */
  private void csvPrint( String value, PrintWriter out )
  {
    if( !_newRow ) out.print( "," ); else _newRow = false;
    
    if( StringUtil.notEmpty( value ) )
    {
      StringBuffer buf = new StringBuffer();
      char[] chars = value.toCharArray();
      for( int i = 0; i < chars.length; i++ )
      {
        char thisChar = chars[ i ];
        switch( thisChar )
        {
          case '"':
            buf.append( "\"\"" );
            break;
          case '\r':
          case '\n':
            buf.append( "\\n" );
            break;
          case '\t':
            buf.append( "\\t" );
            break;
          default:
            buf.append( thisChar );
            break;
        }
      }
      value = buf.toString();
    }
    
    // furthermore, also append double quotes to the beginning and end of string
    // to escape out commas in CSV
    out.print( "\"" + value + "\"" );
  }
	
  /**
   * Ends the line and marks the next cell as the first of a new row.
   */
  private void csvEndRow( PrintWriter out )
  {
    out.println();
    _newRow = true;
  }
  
  private void printErrorRow( PrintWriter out )
  {
    csvPrint( DOWNLOAD_ERROR_ROW, out );
    csvEndRow( out );
  }
	
}
