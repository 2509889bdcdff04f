package com.melnofen.content;

import com.melnofen.db.Id;
import com.melnofen.exceptions.ValidationException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a single message in a discussion board forum
 */
public class Message extends CourseResource
{

  // database fields
  private Id _iUserId                  = new Id();
  /**
   * Ids start as fresh Id objects rather than null, so getters return non-null until a setter
   * stores null.
   */
  private Id _iForumId                 = new Id();
  private Id _iArchiveId               = new Id();
  private int _nRowStatus              = 0;
  private boolean _bIsFromCartridge       = false;
  private boolean _bPostAsAnonymous       = false;
  private boolean _bIsThreadLocked        = false;
  private int _nHitCount               = 0;
  private String _strPostedEmail       = "";
  private String _strPostedName        = "";
  /**
   * File alone defaults to null; MessageXMLPersister treats null and empty alike.
   */
  private String _strFile              = null;

  // vector of messages
  private Vector _vectMessages         = new Vector();



  protected void validate()
    throws ValidationException
  {
    ValidationException ve = new ValidationException();

    if (ve.getWarnings().size() > 0)
      throw ve;
  }


  // Getters and setters
  public Id getUserId() { return _iUserId; }
    public void setUserId( Id iUserId ) { _iUserId = iUserId; }

  public Id getForumId() { return _iForumId; }
    public void setForumId( Id iForumId ) { _iForumId = iForumId; }

  public Id getArchiveId() { return _iArchiveId; }
    public void setArchiveId( Id iArchiveId ) { _iArchiveId = iArchiveId; }

  public int getRowStatus() { return _nRowStatus; }
    public void setRowStatus( int nRowStatus ) { _nRowStatus = nRowStatus; }

  public boolean getIsFromCartridge() { return _bIsFromCartridge; }
    public void setIsFromCartridge( boolean bIsFromCartridge ) { _bIsFromCartridge = bIsFromCartridge; }

  public boolean getPostAsAnonymous() { return _bPostAsAnonymous; }
    public void setPostAsAnonymous( boolean bPostAsAnonymous ) { _bPostAsAnonymous = bPostAsAnonymous; }

  public boolean getIsThreadLocked() { return _bIsThreadLocked; }
    public void setIsThreadLocked( boolean bIsThreadLocked ) { _bIsThreadLocked = bIsThreadLocked; }

  public int getHitCount() { return _nHitCount; }
    public void setHitCount( int nHitCount ) { _nHitCount = nHitCount; }

  /**
   * Subject and message text are stored as the inherited title and body.
   */
  public String getSubject() { return getTitle(); }
    public void setSubject( String strSubject ) { setTitle( strSubject ); }

  public void setPostedEmail( String strPostedEmail ) { _strPostedEmail = strPostedEmail; }
    public String getPostedEmail() { return _strPostedEmail; }

  public String getPostedName() { return _strPostedName; }
    public void setPostedName( String strPostedName ) { _strPostedName = strPostedName; }

  public String getMessageText() { return getBody(); }
    public void setMessageText( String strMessageText ) { setBody( strMessageText ); }

  public String getFile() { return _strFile; }
    public void setFile( String strFile ) { _strFile = strFile; }


  /**
   * Add a message to the end of the message list
   */
  public void addMessage( Message msg )
  {
    addMessage( msg, -1 );
  }

  /**
   * Add a message at the specified position
   */
  public void addMessage( Message msg, int nPos )
  {
    // Any position outside 0..size appends, so -1 means "at the end"; a position equal to size
    // also appends.
    if( nPos >= 0 && nPos <= _vectMessages.size() )
      _vectMessages.insertElementAt( msg, nPos );
    else
      _vectMessages.addElement( msg );

    // Ids are rewritten after insertion, so the child takes this message's forum id and its
    // parent id becomes this message's id.
    msg.setForumId( this.getForumId() );
    msg.setParentId( this.getId() );
  }

  /**
   * get the vector of immediate child messages
   */
  public Vector getMessages()
  {
    return _vectMessages;
  }

  /**
   * Given a map of messages, attaches each message that has a parent id
   * to its parent and returns the messages without a parent id.
   */
  public static Vector orderMessages(HashMap map)
  {
    Message msg = null;
    Message parent = null;
    Id parentId = null;
    Vector roots = new Vector();

    // HashMap iteration order is unspecified, so replies are attached in no fixed order.
    Collection vals = map.values();
    Iterator it = vals.iterator();

    while(it.hasNext()) {

      msg = (Message)it.next();

      // if it has a parent
      parentId = msg.getParentId();
      if(parentId.isSet())
      {
        // find the parent
        parent = (Message)(map.get(parentId));
        // Lookup relies on Id equality by value; a message whose parent is not in the map is
        // put among the roots.
        if(parent != null)
        {
          // put it inside of the parent
          parent.addMessage(msg);
        }
        else
        {
          roots.add(msg);
        }
      }

      // otherwise put this in the top-level
      else
      {
        // Messages without a set parent id, or whose parent is missing, are returned; nested
        // ones are reached through their parents.
        roots.add(msg);
      }
    }

    return roots;
  }

  public static Vector orderMessages(Vector vect)
  {
    HashMap map = new HashMap();
    Message msg = null;

    for( int i = 0 ; i < vect.size() ; i++ )
    {
    	msg = (Message)vect.elementAt(i);
    	// A later message with the same id replaces an earlier one.
    	map.put( msg.getId(), msg );
    }
    
    return orderCourseResources( map );
  }
}
