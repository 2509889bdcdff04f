package blackboard.data;

import java.util.Vector;

/**
 * This class represents an exception that occured during a validation operation
 * on a business object. It contains a <code>Vector</code> instance comprised of
 * zero to many <code>ValidationWarning</code> instances. A
 * <code>ValidationWarning</code> indicates the nature of specific constraints
 * that must be met in order for the data within a business object to be 
 * considered valid.
 */
public class ValidationException
  extends Exception
{
  /**
   * Creates a ValidationException instance.
   */
  public ValidationException()
  {
    // Without a message, super.getMessage() is null, so getMessage lists only the warnings.
    _warnings = new Vector();
  }
  
  /**
   * Creates a ValidationException instance with the specified message.
   * 
   * @param str  The message.
   */
  public ValidationException(String str)
  {
    super(str);
    _warnings = new Vector();
  }
  
  /**
   * Creates a ValidationException instance containing the supplied
   * ValidationWarning instances.
   * 
   * @param warnings A Vector of ValidationWarning instances. The supplied
   *                 Vector instance is used as is and saved in the new
   *                 ValidationException instance.
   */
  public ValidationException(Vector warnings)
  {
    // The Vector is kept by reference, so later changes to it show up here. A null Vector makes
    // getMessage, include and addWarning throw NullPointerException.
    _warnings = warnings;
  }
  
  /**
   * Returns a Vector containing the ValidationWarning instances contained 
   * within this ValidationException instance.
   * 
   * @return The Vector of ValidationWarning instances.
   */
  public Vector getWarnings()
  {
    return(_warnings);
  }

  /**
   * Includes the warnings found within the supplied ValidationException.
   * If there were no warnings, a warning carrying that exception's message is added.
   * @param ve ValidationException
   */
  public void include( ValidationException ve )
  {
	  Vector v = ve.getWarnings();
	  // With no warnings, the other exception's full getMessage text becomes the constraint of a
	  // single new warning.
	  if ( v.isEmpty() )
		  addWarning( "Embedded Validation Exception.", ve.getMessage() );
	  else
		  this._warnings.addAll( v );
  }
  
  /**
   * Adds a new warnings within the contained ValidationWarning instances
   * @param error String
   * @param constraint String
   */
  public void addWarning( String error, String constraint )
  {
    this.addWarning( new ValidationWarning( error, constraint ) );
  }

  /**
   * Adds a new warnings within the contained ValidationWarning instances
   */
  public void addWarning( ValidationWarning vw )
  {
	 this._warnings.addElement( vw );
  }
  
  /**
   * Get the exception message
   * 
   * @return  Formatted string containing exception message String and
   *          Warnings
   * 
   * @see java.lang.Throwable#getMessage()
   */
  public String getMessage()
  {
     StringBuffer base = new StringBuffer();
    
     // First, let's place the message in
     String strSuperMsg = super.getMessage();
     // Each part is followed by _lineSep. Message "Bad" with one warning ("E", "C") gives "Bad E.
     // C " with a trailing space.
     if ( strSuperMsg != null)
     {
        base.append( strSuperMsg );
        base.append( _lineSep );
     } 

     // Now add each warning message, separated by _lineSep.
     for( int i = 0; i < this._warnings.size(); i++ )
     {
        // Every element must be a ValidationWarning; anything else passed through the Vector
        // constructor throws ClassCastException here.
        ValidationWarning warning = (ValidationWarning)this._warnings.elementAt(i);
        base.append( warning.toString() );
        base.append( _lineSep );
     }
    
     return( base.toString() );
  }

  /**
   * Converts to string.
   * 
   * @return  Warnings message
   * 
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
     return( this.getMessage() );
  }
  
  private Vector _warnings = null;
  /**
   * This is a single space, not the platform line separator, so the whole message stays on one
   * line.
   */
  private static String _lineSep = " ";
}
