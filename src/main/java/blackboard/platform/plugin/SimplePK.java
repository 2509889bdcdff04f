package blackboard.platform.plugin;

import blackboard.util.TextFormat;

import gnu.regexp.RE;
import gnu.regexp.REMatch;

/**
 * Represents a simple pk object as used by PlugIn and others. Composed of
 * two values that uniquely identify a row in a table. Easily translates
 * to a String form that uniquely identifies the row. This string can be used
 * as a query param, for example.
 * <br><br>
 */

public class SimplePK
{
  /**
   * -1 marks an unset value; both fields keep it unless a constructor assigns them.
   */
  private int _nPk1 = -1;

  private int _nPk2 = -1;

  private static final int ID_NOT_SET = -1;

  /**
   * Create an instance given a set of pk values
   */
  public SimplePK( int nPk1, int nPk2)
  {
    _nPk1 = nPk1;
    _nPk2 = nPk2;
  }

  /**
   * Create an instance given a set of pk values
   */
  public SimplePK( String strPk1, String strPk2)
    throws IllegalArgumentException
  {
    try
    {
      // A null argument leaves that part at -1, so the instance reports isSet() false.
      if( null != strPk1)
      {
        _nPk1 = Integer.parseInt( strPk1);
      }
      if( null != strPk2)
      {
        _nPk2 = Integer.parseInt( strPk2);
      }
    }
    catch( NumberFormatException nfe)
    {
      // Only the message of the NumberFormatException is kept, not the exception as cause.
      throw new IllegalArgumentException( nfe.toString());
    }
  }

  /**
   * Create an instance given the String representation of this Id.
   * @param strPk1Pk2 in the form _pk1_pk2
   */
  public SimplePK( String strPk1Pk2)
    throws IllegalArgumentException
  {
    try
    {
      // Digits only, so negative values cannot be parsed; one or more underscores may precede each
      // number.
      RE re = new RE( "_+(\\d+)_+(\\d+)");
      REMatch match = re.getMatch( strPk1Pk2);
      if( null == match)
      {
        // This exception is caught below and replaced, so callers only ever see the "Unable to
        // parse" message.
        throw new IllegalArgumentException( new StringBuffer().append( "Invalid SimplePK string provided [").append(
          strPk1Pk2).append( "].").toString());
      }
      _nPk1 = Integer.parseInt( TextFormat.getSubstring( match, strPk1Pk2, 1));
      // A digit run too long for int makes parseInt throw, which is also reported as a parse
      // failure.
      _nPk2 = Integer.parseInt( TextFormat.getSubstring( match, strPk1Pk2, 2));
    }
    catch( Exception e)
    {
      throw new IllegalArgumentException( new StringBuffer().append( "Unable to parse provided SimplePK string [").append(
        strPk1Pk2).append( "].").toString());
    }
  }


  /*
   * Determines whether this Id has a value set, as compared to an Id that is
   * created but has not yet persisted (or been set). 
   * @return true if this instance has a set pk.
   */
  public boolean isSet()
  {
    // Both parts must be set; a single -1 makes the whole key unset.
    if( ( _nPk1 != ID_NOT_SET) && ( _nPk2 != ID_NOT_SET))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public int getPk1()
  {
    return _nPk1;
  }

  public int getPk2()
  {
    return _nPk2;
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  //  Overrides
  //
  /**
   * Two instances are equal when both primary key values match.
   */
  public boolean equals( Object obj)
    throws ClassCastException
  {
    // A null or non-SimplePK argument is never equal.
    if( !( obj instanceof SimplePK))
    {
      return false;
    }
    SimplePK anId = (SimplePK)obj;

    return(
      ( _nPk1 == anId._nPk1)
      &&
      ( _nPk2 == anId._nPk2));
  }

  /**
   * Orders by the first primary key value, then by the second.
   */
  public int compareTo( Object obj)
    throws ClassCastException
  {
    SimplePK anId = (SimplePK)obj;

    if( _nPk1 < anId._nPk1)
    {
      return -1;
    }
    else if( _nPk1 > anId._nPk1)
    {
      return 1;
    }
    else if( _nPk2 < anId._nPk2)
    {
      return -1;
    }
    else if( _nPk2 > anId._nPk2)
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }

  public int hashCode()
  {
    // Uses only the first value, which stays consistent with equals since equal keys share it.
    return _nPk1;
  }

  public String toString()
  {
    if( isSet())
    {
      // For (3, 7) this gives "_3_7", which the single-string constructor parses back to the same
      // key.
      return new StringBuffer().append( "_").append( Integer.toString( _nPk1)).append( "_").append( Integer.toString( _nPk2)).toString();
    }
    else
    {
      return "{unset id}";
    }
  }
}
