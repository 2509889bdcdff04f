/*
 * Client-side archive control. Start, stop, pause, resume and bookmark requests become outgoing
 * messages, each marked with serial set to TRUE. Server notifications come back through
 * deliverMessage, which matches the message name and calls the notify method of the same name.
 * Each notify method logs a line to standard output and fires the matching
 * ArchiveComponentListener event. The archive state and name are transient and carried explicitly
 * through writeExternal and readExternal, state before name.
 */
package blackboard.collab.client.component.impl;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.components.ArchiveComponent;
import blackboard.collab.lang.components.callback.ArchiveComponentReceiver;
import blackboard.collab.lang.components.event.ArchiveComponentListener;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ArchiveComponentClientImpl extends BaseClientSessionComponent 
	implements ArchiveComponent, ArchiveComponentReceiver, Externalizable
{

	/**
	 * Defaults to STOPPED for instances built by the no-arg constructor, until readExternal
	 * assigns it.
	 */
	private transient int _archiveState = STOPPED;
	/**
	 * Null until an archive is started. Set by startArchive, cleared by stopArchive, or restored
	 * by the constructor or readExternal.
	 */
	private transient String _archiveName;

	/*------------------------------------------------------------
	 * constructor
	 *------------------------------------------------------------*/
	
	public ArchiveComponentClientImpl () { }

	public ArchiveComponentClientImpl (ServerComponentAddress serverCompAddress,
		int archiveState, String archiveName)
	{
		super (serverCompAddress);
		_archiveState = archiveState;
		_archiveName = archiveName;
	}
	
	/*------------------------------------------------------------
	 * ClientSessionComponent methods
	 *------------------------------------------------------------*/

	public void clientSideInit (ClientAppSession session)
	{
		super.clientSideInit (session);
	}

	/*------------------------------------------------------------
	 * ArchiveComponent methods
	 *------------------------------------------------------------*/

	public void addArchiveComponentListener (ArchiveComponentListener l)
	{
		super.addListener (ArchiveComponentListener.class, l);
	}

	public void removeArchiveComponentListener (ArchiveComponentListener l)
	{
		super.removeListener (ArchiveComponentListener.class, l);
	}

	public void startArchive (String archiveName, CallerInfo context)
	{
		// The name is recorded before the request is posted, so getArchiveName returns it even
		// before the server's notifyStartArchive arrives.
		_archiveName = archiveName;
		Message m = super.instantiateOutMessage ("startArchive");
		// Every archive request sets serial to TRUE, whereas the chat component lets the caller
		// choose the value.
		m.setArg ("serial", Boolean.TRUE);
		m.setArg ("archiveName", archiveName);
		super.safePostOutMessage (m);
	}

	public void stopArchive (CallerInfo context)
	{
		// The name is cleared at once, without waiting for the server's stop notification.
		_archiveName = null;
		Message m = super.instantiateOutMessage ("stopArchive");
		m.setArg ("serial", Boolean.TRUE);
		super.safePostOutMessage (m);
	}
	
	public void pauseArchive (CallerInfo context)
	{
		Message m = super.instantiateOutMessage ("pauseArchive");
		m.setArg ("serial", Boolean.TRUE);
		super.safePostOutMessage (m);
	}

	public void resumeArchive (CallerInfo context)
	{
		Message m = super.instantiateOutMessage ("resumeArchive");
		m.setArg ("serial", Boolean.TRUE);
		super.safePostOutMessage (m);
	}
	
	public void bookmarkArchive (String bookmarkName, CallerInfo context)
	{
		Message m = super.instantiateOutMessage ("bookmarkArchive");
		m.setArg ("serial", Boolean.TRUE);
		// deliverMessage reads the name back under this same key from a notifyBookmarkArchive
		// message.
		m.setArg ("bookmarkName", bookmarkName);
		super.safePostOutMessage (m);
	}
	
	public int getArchiveState ()
	{
		return _archiveState;
	}
	
	public String getArchiveName ()
	{
		// Reflects the most recent local start or stop call, or the value restored at construction
		// or deserialization.
		return _archiveName;
	}

	public void notifyStartArchive (String archiveName) 
	{
		// The name from the server message is passed on to listeners registered through
		// addArchiveComponentListener.
		System.out.println (archiveName+" ARCHIVE STARTED");
		super.fireEvent (ArchiveComponentListener.Dispatcher.dispatchArchiveStarted (archiveName),
				ArchiveComponentListener.class);
    }

	public void notifyStopArchive () 
	{
		System.out.println ("ARCHIVE STOPPED");
		super.fireEvent (ArchiveComponentListener.Dispatcher.dispatchArchiveStopped (),
				ArchiveComponentListener.class);
    }

	public void notifyPauseArchive () 
	{
		System.out.println ("ARCHIVE PAUSED");
		super.fireEvent (ArchiveComponentListener.Dispatcher.dispatchArchivePaused (),
				ArchiveComponentListener.class);
    }

	public void notifyResumeArchive () 
	{
		System.out.println ("ARCHIVE RESUMED");
		super.fireEvent (ArchiveComponentListener.Dispatcher.dispatchArchiveResumed (),
				ArchiveComponentListener.class);
    }

	public void notifyBookmarkArchive (String bookmarkName) 
	{
		System.out.println ("ARCHIVE BOOKMARKED");
		super.fireEvent (ArchiveComponentListener.Dispatcher.dispatchArchiveBookmarked (bookmarkName),
				ArchiveComponentListener.class);
    }

	/*------------------------------------------------------------
	 * ArchiveComponentReceiver methods
	 *------------------------------------------------------------*/
	
	/**
	 * Dispatches an incoming server message to the matching receiver method.
	 */
	public void deliverMessage (Message msg)
	{
		// Dispatch goes through the receiver interface; on the client that receiver is this object
		// itself.
		ArchiveComponentReceiver receiver = this;
		String msgName = MessageProtocol.getName (msg);
		
		// Names must match exactly, and an unknown name falls through every branch with no effect.
		// For example, "notifyBookmarkArchive" with bookmarkName "intro" leads to
		// notifyBookmarkArchive("intro") and an archive-bookmarked event.
		if (msgName.equals ("notifyStartArchive"))
		{
			// If the argument is not a String, the cast throws ClassCastException.
			String archiveName = (String) msg.getArg ("archiveName");
			System.out.println ("IN RECEIVER DELIVER MSG: archiveName="+archiveName);
			receiver.notifyStartArchive (archiveName);
		}
		else if (msgName.equals ("notifyStopArchive"))
		{
			receiver.notifyStopArchive ();
		}
		else if (msgName.equals ("notifyPauseArchive"))
		{
			receiver.notifyPauseArchive ();
		}
		else if (msgName.equals ("notifyResumeArchive"))
		{
			receiver.notifyResumeArchive ();
		}
		else if (msgName.equals ("notifyBookmarkArchive"))
		{
			String bookmarkName = (String) msg.getArg ("bookmarkName");
			receiver.notifyBookmarkArchive (bookmarkName);
		}
	}


	/*------------------------------------------------------------
	 * Externalizable methods
	 *------------------------------------------------------------*/
	
	public void writeExternal (ObjectOutput out) throws IOException
	{
		super.writeExternal (out);
		// The int state is written before the name object; readExternal reads them in the same
		// order after the base state.
		out.writeInt (_archiveState);
		out.writeObject (_archiveName);		
	}

	public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal (in);
		_archiveState = in.readInt ();
		_archiveName = (String) in.readObject ();
	}

	/**
	 * Fixed serialVersionUID that keeps previously written streams readable.
	 */
	static final long serialVersionUID = 7610629383366365102L;

}
