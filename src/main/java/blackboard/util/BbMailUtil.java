/*
 * Sends one mail described by a text file. The leading lines of the file are headers and the rest
 * is the body. main takes the file name, the SMTP host and an optional encoding, fills a BbMail
 * through parseBody, then sends it. Any failure in parsing or sending is written as a stack trace
 * to mail.log in the message file's directory. isEmpty is also the blank check that BbMail's
 * setters use.
 */
package blackboard.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class BbMailUtil
{

  /**
   * ISO-8859-1 maps each byte to one character, so any file content reads without decoding errors;
   * the encoding argument only sets how BbMail encodes the outgoing subject, body and attachment
   * names.
   */
  private static final String FILE_ENCODING = "ISO-8859-1";
  private static final String FROM_TEXT = "From: ";
  private static final String TO_TEXT = "To: ";
  private static final String BCC_TEXT = "Bcc: ";
  private static final String CC_TEXT = "Cc: ";
  private static final String SUBJECT_TEXT = "Subject: ";
  private static final String ATTACHMENT_TEXT = "Attach: ";

  public static void main( String args[] )
  {
    if ( args.length < 2 )
    {
      System.out.println( "usage: java BbMailUtil <message_body_filename> <smtp_server> <encoding>*" );
      return;
    }
    BbMail mail = new BbMail();
    // A blank host is ignored by setSmtpHost, and BbMail then looks up the configured host when it
    // sends.
    mail.setSmtpHost( args[1] );
    if ( args.length > 2 )
      mail.setEncoding( args[2] );
    try
    {
      parseBody( args[0], mail );
      mail.send();
    } catch ( Exception e )
    {
      logErrorToFile( args[0], e );
    }
  }

  public static final boolean isEmpty( String string )
  {
    // Null is tested first, and whitespace-only strings count as empty.
    return null == string || 0 == string.trim().length();
  }

  private static void parseBody( String fileName, BbMail mail )
      throws IOException
  {
    BufferedReader buffReader = null;
    buffReader = new BufferedReader( new InputStreamReader( new FileInputStream( fileName ), FILE_ENCODING ) );
    try
    {
      boolean stillInHeader = true;
      String str;
      // The header section ends at the first Subject line or at end of file, and lines matching no
      // prefix are skipped. A second To, Cc or Bcc line replaces the earlier list, while each
      // Attach line adds one more attachment.
      while ( ( stillInHeader == true ) && ( ( str = buffReader.readLine() ) != null ) )
      {
        // Prefixes are case-sensitive and include the trailing space, so "to: a@x" is skipped.
        if ( str.startsWith( TO_TEXT ) )
          mail.setTo( commaToStringList( str.substring( TO_TEXT.length() ) ) );
        else if ( str.startsWith( FROM_TEXT ) )
          mail.setFrom( str.substring( FROM_TEXT.length() ) );
        else if ( str.startsWith( CC_TEXT ) )
          mail.setCc( commaToStringList( str.substring( CC_TEXT.length() ) ) );
        else if ( str.startsWith( BCC_TEXT ) )
          mail.setBcc( commaToStringList( str.substring( BCC_TEXT.length() ) ) );
        else if ( str.startsWith( SUBJECT_TEXT ) )
        {
          mail.setSubject( str.substring( SUBJECT_TEXT.length() ) );
          stillInHeader = false;
        } else if ( str.startsWith( ATTACHMENT_TEXT ) )
        {
          String tempStr = str.substring( ATTACHMENT_TEXT.length() );
          // "/tmp/r.pdf|Report.pdf" gives the path /tmp/r.pdf and the name Report.pdf; only the
          // first pipe splits, and without one BbMail takes the name from the file.
          int pipeIdx = tempStr.indexOf( "|" );
          if ( pipeIdx != -1 )
            mail.addAttachment( tempStr.substring( 0, pipeIdx ), tempStr.substring( pipeIdx + 1 ) );
          else
            mail.addAttachment( tempStr );
        }
      }
      String bodyLine;
      // The inner loop consumes every remaining line, so the outer loop runs at most once; body
      // lines "Hi" and "Bye" become "Hi\nBye". If nothing follows Subject, setBody is never
      // called.
      while ( ( bodyLine = buffReader.readLine() ) != null )
      {
        StringBuffer messageBodyBuffer = new StringBuffer( bodyLine );
        while ( ( bodyLine = buffReader.readLine() ) != null )
          messageBodyBuffer.append( "\n" + bodyLine );
        mail.setBody( messageBodyBuffer.toString() );
      }
    }
    finally
    {
      buffReader.close();
    }
  }

  private static List commaToStringList( String csl )
  {
    // Splits on commas only; "a@x, b@y" gives ["a@x", "b@y"], and a whitespace-only token is kept
    // as "".
    StringTokenizer cslToken = new StringTokenizer( csl, "," );
    List stringList = new ArrayList();
    while ( cslToken.hasMoreTokens() )
      stringList.add( cslToken.nextToken().trim() );

    return stringList;
  }

  private static void logErrorToFile( String fileName, Exception e )
  {
    try
    {
    	File mailFile = new File( fileName );
      // FileWriter overwrites any earlier log. A bare file name has no parent, so the log is
      // created relative to the working directory.
      File logFile = new File( mailFile.getParentFile(), "mail.log" );
      FileWriter mailLog = new FileWriter( logFile );
      mailLog.write( ExceptionUtil.getStackTrace( e ) );
      mailLog.close();
    }
    catch ( Exception ex )
    {
        // If the log cannot be written, the original exception is printed to standard error
        // instead.
        e.printStackTrace();
        //no need to do anything else here
    }
  }

  private static String getFileExtention( File file )
  {
    String fileName = file.getName();
    int i = fileName.lastIndexOf( "." );
    // The dot is kept and the last one is used: "a.tar.gz" gives ".gz", and a name with no dot
    // gives "".
    if ( i == -1 )
      return "";
    else
      return fileName.substring( i );
  }
  
  private static String stripFileExtention( File file )
  {
    String fileName = file.getName();
    int i = fileName.lastIndexOf( "." );
    // "a.tar.gz" gives "a.tar", and ".profile" gives "".
    if ( i == -1 )
      return fileName;
    else
      return fileName.substring( 0, i );
  }
}
