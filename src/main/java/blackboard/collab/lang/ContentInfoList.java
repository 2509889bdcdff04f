/*
 * Keeps an ArrayList that holds only content items. The Object overloads of add and set reject
 * anything else, typed getters cast on the way out, and a wrapper iterator hands back items
 * without casts at the call site. Serialization writes the element count, then each element, and
 * reading calls readObject that many times.
 */
package blackboard.collab.lang;

import java.util.ArrayList;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ContentInfoList
    extends ArrayList
    implements Externalizable
{
    public void add( int index, ContentInfo contentInfo )
	{
		if( contentInfo != null )
		{
			super.add( index, contentInfo );
		}
	}


    public void add( int index, Object element )
	{
		// A null element fails this instanceof test too, so null is rejected here with
		// IllegalArgumentException just like a wrong type.
		if( !( element instanceof ContentInfo ) )
        {
            throw new IllegalArgumentException();
        }

        if( element != null )
		{
			super.add( index, element );
		}
	}

	public boolean add( Object element ) 
	{
		if( !( element instanceof ContentInfo ) )
        {
            throw new IllegalArgumentException();
        }

        if( element != null )
		{
			return( super.add( element ) );
		}
		else
		{
			return( false );
		}
	}

    public boolean add( ContentInfo contentInfo )
	{
		// A null is not added, and false is returned instead.
		if( contentInfo != null )
		{
			return( super.add( contentInfo ) );
		}
		else
		{
			return( false );
		}
	}
		
    public ContentInfo[] toCourseDocumentArray()
	{
		return (ContentInfo[])super.toArray(
									new ContentInfo[ size() ] );
	}
	
    public ContentInfoList cloneContentInfoList()
	{
		// ArrayList.clone gives a shallow copy, so both lists share the same ContentInfo objects.
		return (ContentInfoList) super.clone();
	}

    public ContentInfo getContentInfo( int index )
	{
		return (ContentInfo)super.get( index );
	}

    public ContentInfo removeContentInfo( int index )
	{
		return (ContentInfo)super.remove( index );
	}

    public ContentInfo set( int index, ContentInfo contentInfo )
	{
		return (ContentInfo)super.set( index, contentInfo );
	}

    public Object set( int index, Object element )
	{
		if( !( element instanceof ContentInfo ) )
        {
            throw new IllegalArgumentException();
        }

        return super.set( index, element );
    }

    public Iterator getContentInfoIterator()
	{
		return new Iterator( super.iterator() );
	}


    /**
     * Wraps the list's own iterator, so it shares that iterator's behaviour when the list is
     * changed structurally mid-iteration.
     */
    public final class Iterator
	{
		 java.util.Iterator _itr;

		 protected Iterator( java.util.Iterator itr )
		{
			_itr = itr;
		}

		 public boolean hasNext()
		{
			return _itr.hasNext();
		}

		 public ContentInfo next()
		{
			return (ContentInfo)_itr.next();
		}
	}

	/**
	 * <p>for externalizable
	 *
	 */
    public void writeExternal( ObjectOutput out )
        throws IOException
    {
        java.lang.Object value;

        out.writeInt( size() );
        ContentInfoList.Iterator itr = getContentInfoIterator();
        while( itr.hasNext() )
        {
            value = (java.lang.Object)(itr.next());
            out.writeObject( value );
        }
    }

	/**
	 * <p>for externalizable
	 *
	 */
    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException
    {
        int nSize;
        ContentInfo value;

        nSize = in.readInt();
        while( nSize > 0 )
        {
           value = (ContentInfo)(in.readObject());
           // Because value is typed ContentInfo, this calls add(ContentInfo), so a null read from
           // the stream is skipped and the list can end up shorter than nSize.
           add( value );
           nSize--;
        }
    }
}
