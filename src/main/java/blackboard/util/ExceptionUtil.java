/*
 * Turns a throwable's stack trace into a string, and tests whether an SQLException, reached
 * directly or through NestedException wrappers, has a message containing a given name.
 */
package blackboard.util;

import blackboard.base.NestedException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

public class ExceptionUtil
{
  public static final String getStackTrace( Throwable t )
  {
    StringWriter sw = null;
    PrintWriter pw = null;
    String strTrace = "";

    try
    {
      sw = new StringWriter();
      pw = new PrintWriter( sw );

      t.printStackTrace( pw );
      strTrace = sw.toString();
    } finally
    {
      if ( null != pw )
        pw.close();

      if ( null != sw )
        try
        {
          sw.close();
        } catch ( Exception e )
        {
          // Ignored
        }
    }

    return strTrace;
  } // getStackTrace()

  public static final boolean isSqlConstraintViolation( Throwable t, String strName )
  {
    Throwable tmp = t;
    // Unwraps NestedException layers until an SQLException turns up; any other type, or a null
    // nested exception, gives false.
    while ( !( tmp instanceof SQLException ) )
    {
      if ( tmp instanceof NestedException )
        tmp = ( (NestedException) tmp ).getNestedException();
      else
        return false;
    }

    // This is a substring test, so "FK_USER" also matches a message naming "FK_USER_ROLE".
    return ( tmp.getMessage().indexOf( strName ) != -1 );
  } // isSqlConstraintViolation()

  public static final boolean isSqlConstraintViolation( Throwable t, String[] strNameArray )
  {
    // Returns true as soon as any name matches; an empty array gives false.
    for ( int cnt = 0; cnt < strNameArray.length; cnt++ )
    {
      if ( isSqlConstraintViolation( t, strNameArray[cnt] ) )
        return true;
    }

    return false;
  } // isSqlConstraintViolation()
}
