package blackboard.collab.lang;

import java.util.Hashtable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * A CollabRoleEntitlementsMap manages a collection of Entitlements and 
 * associated Roles. Each Role is mapped to the list of Entitlements
 * granted to it.
 *
 */


public class CollabRoleEntitlementsMap extends Hashtable implements Externalizable  
{
    /**
     * Role keys; getStudentEntitlements looks up the two student roles by these exact strings.
     */
    public static final String MODERATOR_ROLE = "moderator";
    public static final String ACTIVE_STUDENT_ROLE = "student.active";
    public static final String PASSIVE_STUDENT_ROLE = "student.passive";


    /**
     * Add the list of entitlements to the map. If the specified role
     * already has entitlements in the map, the previous entitlements are
     * replaced with the new list.
     *
     * @param role               Role to add
     * @param roleEntitlements   Entitlements for this Role
     */
    public void put( String role, CollabEntitlementList roleEntitlements )
    {
        // Hashtable throws NullPointerException for a null role or list.
        super.put( role, roleEntitlements );        
    }

    /**
     * Convinience method. Retrieve the entitlement list for the specified Role.
     *
     * @param   role    Role 
     * @return  EntitlementList for the given Role
     */
    public CollabEntitlementList getEntitlements( String role )
    {
        // Returns null for an unmapped role; a value of another type fails the cast.
        return (CollabEntitlementList)get( role );
    }

    /**
     * Convinience method. Retrieve the entitlement list for active or passive
     * students. If isActive is true, the Entitlements for an "Active Student"
     * are returned, otherwise those for a "Passive Student".
     *
     * @return  EntitlementList for an Active or Passive Student
     */
    public CollabEntitlementList getStudentEntitlements( boolean isActive )
    {
        CollabEntitlementList list = null;
        if( isActive ){
            // Gives null when that student role has no entry.
            list = getEntitlements( ACTIVE_STUDENT_ROLE );
        } else {
            list = getEntitlements( PASSIVE_STUDENT_ROLE );
        }
        return list;
    }

    public void writeExternal( ObjectOutput out )
            throws IOException
    {
        // Writes the count, then key and list pairs in enumeration order; readExternal does not
        // depend on that order.
        out.writeInt( size() );    
        for ( Enumeration list = keys(); list.hasMoreElements(); ) {
            String key = (String)list.nextElement();
            CollabEntitlementList value = getEntitlements( key );
            out.writeObject( key );
            out.writeObject( value );
        }
    }
    
    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
    {
        // Adds to existing entries; a role already present is replaced by the streamed list.
        for( int i = in.readInt(); i > 0; i-- ) {
            String key = (String)in.readObject();
            CollabEntitlementList value = (CollabEntitlementList) in.readObject();
            put( key, value );
        }
    }
}
