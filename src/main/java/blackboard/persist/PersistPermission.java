/*
 * Represents a named permission for persistence operations and decides whether one such permission
 * covers another. The constructor lowercases the name, then normalizeActions turns the free-form
 * action text into a bit mask in _perm and a rewritten action string. implies compares names
 * exactly and compares masks bitwise. The main method builds a read permission and a write
 * permission and prints whether each implies the other.
 */
package blackboard.persist;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * A permission object for the Persist Service. 
 * <p>
 * Permission names <b>must</b> follow the dot notation, as with java.*, 
 * and contain the simple object name (e.g., "user.role")
 */
public class PersistPermission extends BasicPermission
{

    private String _actions;
    /**
     * Bit flags for the action mask; the word "read" maps to LOAD, and "persist" sets CREATE and
     * MODIFY together.
     */
    private static final int NONE = 0x00;
    private static final int LOAD = 0x01;
    private static final int CREATE = 0x02;
    private static final int MODIFY = 0x04;
    private static final int DELETE = 0x08;
    private static final int PERSIST = CREATE | MODIFY;
    /**
     * Bit mask built by normalizeActions; it stays NONE when the action text is null, empty or
     * contains no recognised word.
     */
    private int _perm;

    public PersistPermission( String name, String actions )
    {
        // Lowercasing the name makes names compare without regard to case; a null name throws
        // NullPointerException here.
        super( name.toLowerCase(), actions );
        // _actions must be assigned first, because normalizeActions reads it and then replaces it
        // with the rewritten list.
        _actions = actions;
        normalizeActions();
    }

    public boolean implies( Permission p )
    {
        if ( !( p instanceof PersistPermission ) ) {
            return false;
        }

        // A permission with no action bits is implied by none, so a request whose actions matched
        // no keyword is always refused.
        PersistPermission temp = (PersistPermission)p;
        // Names must match exactly, with no wildcard matching. Every requested action bit must be
        // held, so "read,delete" implies "read" but "read" does not imply "read,delete".
        return getName().equals( p.getName() ) && temp._perm != NONE && ( _perm & temp._perm ) == temp._perm;
    }

    public String getActions()
    {
        return _actions;
    }

    private void normalizeActions()
    {
        StringBuffer result = new StringBuffer();
        _perm = NONE;

        // Null or empty action text leaves _perm at NONE and _actions as it was given.
        if ( _actions == null || _actions.length() == 0 ) {
            return;
        } else if ( _actions.equals( "*" ) ) {
            _perm = CREATE | MODIFY | LOAD | DELETE;
            result.append( "create,modify,read,delete" );
            return;
        } else {

            // Each word is found by case-insensitive substring search, so separators and input
            // order don't matter and the output lists words in a fixed order; for example
            // "Read,Persist" gives _perm 0x07 and actions "read,create,modify".
            if ( _actions.toLowerCase().indexOf( "create" ) != -1 ) {
                result.append( "create" );
                _perm |= CREATE;
            }

            if ( _actions.toLowerCase().indexOf( "modify" ) != -1 ) {
                if ( result.length() > 0 ) {
                    result.append( "," );
                }
                result.append( "modify" );
                _perm |= MODIFY;
            }

            if ( _actions.toLowerCase().indexOf( "read" ) != -1 ) {
                if ( result.length() > 0 ) {
                    result.append( "," );
                }
                result.append( "read" );
                _perm |= LOAD;
            }

            if ( _actions.toLowerCase().indexOf( "persist" ) != -1 ) {
                if ( result.length() > 0 ) {
                    result.append( "," );
                }
                result.append( "create,modify" );
                _perm |= CREATE | MODIFY;
            }

            if ( _actions.toLowerCase().indexOf( "delete" ) != -1 ) {
                if ( result.length() > 0 ) {
                    result.append( "," );
                }
                result.append( "delete" );
                _perm |= DELETE;
            }

            _actions = result.toString();
        }
    }

    /** Dummy way to test this class. */
    public static void main( String[] arg )
    {

        PersistPermission userPasswordRead = new PersistPermission( "user.password", "read" );
        // "write" matches no keyword, so this permission gets mask NONE and actions "", and both
        // implies calls below print false.
        PersistPermission userPasswordWrite = new PersistPermission( "user.password", "write" );

        System.out.println( "userPasswordRead: " + userPasswordRead.getName() + ", " + userPasswordRead.getActions() );
        System.out.println( "userPasswordWrite: " + userPasswordWrite.getName() + ", " + userPasswordWrite.getActions() );

        System.out.println( "userPasswordWrite().implies( userPasswordRead ): " + userPasswordWrite.implies( userPasswordRead ) );
        System.out.println( "userPasswordRead().implies( userPasswordWrite ): " + userPasswordRead.implies( userPasswordWrite ) );

    }
}
