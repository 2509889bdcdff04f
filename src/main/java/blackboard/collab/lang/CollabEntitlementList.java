package blackboard.collab.lang;

import java.util.ArrayList;
import java.util.Iterator;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * CollabEntitlementList is a ordered list of entitlements. Each position in
 * the list represents a unique capability within the Collaboration toolset.
 *
 */
public class CollabEntitlementList extends ArrayList implements Externalizable
{

// We override the following interfaces:
//  - add(int index, Object element)
//  - add(Object element)
//  - set(int index, Object element)
// ...to enforce that only CollabEntitlement objects are added/set to the list.
// If another class type is passed to one of these methods, an 
// IllegalArgumentException is thrown.

    /**
     * Insert the specified entitlement at the specified position
     * in this list.  Shifts the element currently at that position
     * (if any) and any subsequent elements to the right (adds one to their
     * indices).
     *
     * @param index index at which the specified element is to be inserted.
     * @param entitlement entitlement to be inserted.
     */
    public void add(int index, CollabEntitlement entitlement )
                  
    {
        // Unlike add(int, Object), this overload accepts null; it is chosen at compile time when
        // the argument's static type is CollabEntitlement.
        super.add( index, entitlement );
    }

    /**
     * add() method; overriding from the base class ArrayList. 
     * Will throw IllegalArgumentException if an object other than 
     * CollabEntitlement is passed to this method
     * @param index index at which the specified element is to be inserted
     * @param obj object to be stored at the specified position.
     */
    public void add( int index, Object obj )
                  
    {
        // null fails instanceof, so it is rejected here along with every other type.
        if (obj instanceof CollabEntitlement) {
            super.add(index,obj);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * add() method; overriding from the base class ArrayList. 
     * Will throw IllegalArgumentException if an object other than 
     * CollabEntitlement is passed to this method.
     * Appends the specified element to the end of this list.
     *
     * @param obj element to be appended to this list.
     * @return <tt>true</tt> (as per the general contract of the 
     *         <tt>Collection.add</tt> method).
     */
    public boolean add( Object obj )
                  
    {
        boolean result = false;
        if (obj instanceof CollabEntitlement) {
            result = super.add(obj);
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }

    /**
     * Accepts null; readExternal reaches this overload, while addEntitlements reaches add(Object).
     */
    public boolean add( CollabEntitlement entitlement )
    {
        return super.add( entitlement );
    }

    public boolean remove( CollabEntitlement entitlement )
    {
        // null returns false without searching. Other arguments of static type Object go to the
        // inherited remove(Object), which matches with equals, so only the same instance.
        if ( entitlement != null ) {
            return super.remove( entitlement );
        } else {
            return false;
        }
    }

    public CollabEntitlement[] toEntitlementArray()
    {
        // Passing an array of the right type makes the runtime array a CollabEntitlement[], so the
        // cast holds.
        return (CollabEntitlement [])
            super.toArray( new CollabEntitlement[ size() ] );
    }

    public CollabEntitlementList cloneEntitlementList()
    {
        // Shallow copy: the new list shares the same entitlement objects.
        return (CollabEntitlementList)super.clone();
    }

    /**
     * Get an entitlement at a particular position
     * @param index position of the entitlement in the list
     * @return CollabEntitlement value at the specified location
     */
    public CollabEntitlement getEntitlement( int index )
    {
        return (CollabEntitlement)super.get( index );
    }

    /**
     * set() method; overloading the base class ArrayList. 
     * @param index position to set the specified entitlement.
     * @param e entitlement to be stored at the specified position.
     * @return CollabEntitlement entitlement previously at the specified 
     *         position.
     */

    public CollabEntitlement set( int index, CollabEntitlement e )
    {
        return (CollabEntitlement)super.set( index, e );
    }

    /**
     * set() method; overriding from the base class ArrayList. 
     * Will throw IllegalArgumentException if an object other than 
     * CollabEntitlement is passed to this method
     * @param index position to set the specified entitlement.
     * @param obj entitlement to be stored at the specified position.
     * @return Object object previously at the specified position.
     */
    public Object set (int index, Object obj) 
    {
        Object theObj = null;
        if (obj instanceof CollabEntitlement) {
            theObj = super.set(index, obj);
        } else {
            throw new IllegalArgumentException();
        }
        return theObj;
    }

    /**
     * Compares the entitlement list supplied as an argument
     * with the entitlement list associated with calling object and 
     * returns true if any entitlement in the input list matches
     * with one or more of the entitlement in the list associated 
     * with the calling object.
     *
     * @param otherEntitlements the entitlement list that will be checked against
     * the list associated with this object
     * @return true if  any of the entitlements in the input list matches
     * with one or more of the entitlements in the list associated 
     * with this object otherwise return false.
     */
    public boolean hasAny( CollabEntitlementList otherEntitlements )
    {
        // Stops at the first match; a null or empty argument gives false.
        boolean result = false;
        
        if ( otherEntitlements != null ) {
            for ( int i = 0; i < otherEntitlements.size(); i++) {
                result = has( otherEntitlements.getEntitlement(i) );
                if (result == true) break;
            }
        }

        return result;
    }

    /**
     * Checks if all of the entitlements in the specified list are also
     * found in the list associated with the calling object.
     *
     * @param otherEntitlements the entitlement list that will be checked
     *         against with this object
     * @return true if all of the entitlements specified in otherEntitlements
     *         are also found in this object; false if otherEntitlements is
     *         null or empty
     */
    public boolean hasAll( CollabEntitlementList otherEntitlements )
    {
        // A null or empty argument gives false, not true; otherwise stops at the first entitlement
        // not found.
        boolean result = false;
        
        if ( otherEntitlements != null ) {
            for ( int i = 0; i < otherEntitlements.size(); i++ ) {
                result = has( otherEntitlements.getEntitlement(i) );
                if (result == false) break;
            }
        }

        return result;
    }

    /**
     * test if the specified entitlement is in this object.
     * @param anEntitlement the target entitlement
     * @return true if this object contain the specified entitlement.
     * @see #contains
     */
    public boolean has( CollabEntitlement anEntitlement )
    {
        // contains relies on CollabEntitlement.equals, which is identity, so a copy with an equal
        // key is not found; has(String) compares keys instead.
        return contains( anEntitlement );
    }

    /**
     * test if the entitlement with specified key is in this object.
     * @param entitlementKey the target entitlement key
     * @return true if this object contain the given entitlement specified
     * by its key.
     */
    public boolean has( String entitlementKey )
    {
        // Every element and its key must be non-null; a null entitlementKey argument returns
        // false.
        for (int i = 0; i < size(); i++) {
            CollabEntitlement e = getEntitlement(i);
            if (e.getEntitlementKey().equals(entitlementKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Take a list of Entitlements and add them to the ArrayList of Entitlements
     * contained by this object.
     *
     * @param entitlements EntitlementList to add
     */

    public void addEntitlements( CollabEntitlementList entitlements )
    {
        if( entitlements != null ) {
            // Locking the argument only excludes code that also locks it; the list's own methods
            // take no lock.
            synchronized( entitlements ) {
                for(Iterator iterator = entitlements.iterator();
                    iterator.hasNext();) {
                    // iterator.next() is an Object, so add(Object) runs and a non-entitlement
                    // throws after the earlier items were already added.
                    add( iterator.next() );
                }
            }
        }
    }

    /**
     * Take a list of Entitlements and remove them from the ArrayList of
     * Entitlements contained by this object.
     *
     * @param entitlements EntitlementList to remove
     */
    public void removeEntitlements( CollabEntitlementList entitlements )
    {
        if ( entitlements != null ) {
            synchronized( entitlements ) {
                for (Iterator iterator = entitlements.iterator();
                    iterator.hasNext();) {
                    // Calls the inherited remove(Object), which drops the first equal occurrence,
                    // so one removal happens per element of the argument.
                    remove( iterator.next() );
                }
            }
        }
    }

    public void writeExternal( ObjectOutput out )
            throws IOException
    {
        // Holds this list's lock so code that also locks it cannot change the size between the
        // count and the entries.
        synchronized( this ) {
            out.writeInt( size() );
            for( Iterator itr = this.iterator(); itr.hasNext(); ) {
                CollabEntitlement value = (CollabEntitlement)itr.next();
                out.writeObject( value );
            }
        }
    }

    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
    {
        // Appends to whatever the list already holds; a count of 0 or less reads nothing.
        for( int i = in.readInt(); i > 0; i-- ) {
            CollabEntitlement value = (CollabEntitlement)in.readObject();
            add( value );
        }
    }
}
