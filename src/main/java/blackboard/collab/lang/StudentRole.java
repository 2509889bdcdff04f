/*
 * Student role that holds an active flag, the time the hand was raised and a position in the
 * raised-hand queue. Becoming active lowers the hand and resets the position to 0. Only the active
 * flag is externalized, so a copy that has been read back has the hand down and position 0 from
 * the constructor.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

//
// ROLE FOR STUDENTS
//
// Tracks whether the student is active and the student's raised-hand state.
//
public class StudentRole extends Role implements Externalizable {
	
	
	
	//
	// MEMBERS
	//
	
	public final static String ID = "student";
	
	private transient boolean _isActive;
	/**
	 * Null means the hand is down; isHandRaised tests exactly that.
	 */
	private Date _handRaiseTime;
	private int _queuePos;
	
	static final long serialVersionUID = -8707556025498224109L;


	//
	// PUBLIC INTERFACE
	//
	
	public StudentRole() {
        _queuePos = 0;
		_isActive = true;
	}
	
	
	public String toExternalString() {
		return ID;
	}
	
	
	public boolean isHandRaised() {
		return _handRaiseTime != null;
	}
    
    public int getQueuePosition() {
        return _queuePos;
    }
    
    public void setQueuePosition(int queuePos) {
        _queuePos = queuePos;
    }
    
	public void handRaised(Date serverTimeStamp) {
		// A raise is recorded only while the student is inactive; for an active student the call
		// does nothing.
		if (!_isActive) {
			_handRaiseTime = serverTimeStamp;
		}
	}
	
	
	public void handLowered()
    {
		_handRaiseTime = null;
        _queuePos = 0;
	}
	
	
	public Date getHandRaisedTime()
    {
		return _handRaiseTime;
	}
	
    
	public boolean isActive() {
		return _isActive;
	}
	
	
	public void activeStatusChanged(boolean newIsActive) {
		_isActive = newIsActive;
		if (newIsActive) {
			handLowered();
		}
	}
	
	
	public void writeExternal(ObjectOutput out) throws IOException
    {
		out.writeBoolean(_isActive);
	}
	
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
		_isActive = in.readBoolean();
	}
}
