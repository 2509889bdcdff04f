/*
 * Type-safe enumerations: private constructors mean the listed static instances are the only ones
 * built here, and equality compares their names, so a deserialized copy still equals its constant.
 */
package blackboard.collab.lang;

import java.io.Serializable;

/*
 * Type-safe enumeration classes.
 */
public class CollabEnum
{
    public static final class Access implements Serializable
    {
        private final String _enumFieldName;
        
        public final static Access ALLOWED = new Access( "ALLOWED" );
        public final static Access NOT_ALLOWED = new Access( "NOT_ALLOWED" );
        public final static Access MODERATOR_ONLY = new Access( "MODERATOR_ONLY" );
                
        private Access( String enumFieldName )
        {
            _enumFieldName = enumFieldName;
        }
       
        public String toString()
        {
            return _enumFieldName;
        }
        
        /**
         * Overloads rather than overrides Object.equals, so collections and equals(Object) calls
         * still use identity; a null argument throws NullPointerException.
         */
        public boolean equals( Access obj )
        {
            if (obj.toString().equals( _enumFieldName )) return true;
            return false;
        }
    }
    
    public final static class Reason implements Serializable
    {
        private final String _enumFieldName;
        
        public final static Reason USER_EXPELLED = new Reason( "USER_EXPELLED" );
        public final static Reason USER_LOGGED_IN = new Reason( "USER_LOGGED_IN" );
        
        private Reason( String enumFieldName )
        {
            _enumFieldName = enumFieldName;
        }

        /**
         * Overrides Object.equals and sends Reason arguments to the name comparison; null and
         * other types give false.
         */
        public boolean equals( Object obj )
        {
            if ( obj instanceof Reason ) {
                return equals( (Reason)obj );
            }                
            return false;
        }
        
        /**
         * A literal equals(null) picks this more specific overload, so it throws
         * NullPointerException rather than returning false.
         */
        public boolean equals( Reason obj )
        {
            if (obj.toString().equals( _enumFieldName )) return true;
            return false;
        }

        public String toString()
        {
            return _enumFieldName;
        }
    }
}
