/*
 * Records when a connection was created and when it last read, wrote and enqueued a message, with
 * a count of each. Each notify method stamps the current time and adds one to its counter.
 */
package blackboard.collab.lang.transport;

import java.util.Date;

public class MessageConnectionStats {
    
    private Date _creationTime;
    private Date _lastReadTime;
    private Date _lastWriteTime;
    private Date _lastEnqueueTime;

    private int _writeCount;
    private int _readCount;
    private int _enqueueCount;

    public MessageConnectionStats() {
        _creationTime = new Date();
        // Until an event happens, all three last-event times are the creation Date, so a zero
        // count, not a null time, shows that no such event has occurred yet.
        _lastReadTime = _lastWriteTime = _lastEnqueueTime = _creationTime;
        _writeCount = _readCount = _enqueueCount = 0;
    }
    
    public Date getCreationTime() { return _creationTime; }
    public Date getLastReadTime() { return _lastReadTime; }
    public Date getLastWriteTime() { return _lastWriteTime; }
    public Date getLastEnqueueTime() { return _lastEnqueueTime; }

    public void notifyMessageSent() {
        _lastWriteTime = new Date();
        _writeCount++;
    }
    
    public void notifyMessageRead() {
        _lastReadTime = new Date();
        _readCount++;
    }
    
    public void notifyMessageEnqueued() {
        _lastEnqueueTime = new Date();
        _enqueueCount++;
    }

    public int getWriteCount() { return _writeCount; }
    public int getReadCount() { return _readCount; }
    public int getEnqueueCount() { return _enqueueCount; }    
}
