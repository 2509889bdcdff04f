package blackboard.collab.lang;

/**
 * Reentrant lock owned by one thread at a time. It counts nested grabs, and once closed it stops
 * granting or releasing.
 */
public class Semaphore {
    
    private String _name;
    private Object _lock;
    private volatile Thread _lockHolder;
    /**
     * Each successful grab must be paired with one release by the same thread.
     */
    private volatile int _lockCount;
    private volatile boolean _closed;

    public Semaphore() {
    	this("");
    }
    
    public Semaphore(String name) {
        _lock = new Object();
        _name = name;
        _closed = false;
        _lockCount = 0;
    }
    
    //
    //	Attempt to grab the lock.  Do nothing if unable to obtain it.
    //
    //	NOTE:  May be called multiple times by the same thread.
    //
    public boolean grabLock() {
        
        // After close, grabs fail without touching the monitor.
        if (_closed) return false;
        
        synchronized(_lock) {
            
            //
            // Give up if locked and the locker is not the
            // current thread.
            //
            if (_lockHolder != null && _lockHolder != Thread.currentThread()) {
                log("denied lock");
                return false;
            }
            
            //
            //	SET APPROPRIATE FLAGS TO MARK LOCK
            //
            _lockHolder = Thread.currentThread();
            // Nested grabs stack: a holder that grabs three times needs three releases before
            // others can enter.
            ++_lockCount;
            
            log("grabbed lock ");
            return true;
        }
    }
    
    //
    // Grab the lock, and if necessary, wait in the lock
    // until we can get the lock.  Prior to returning,
    // we will have the lock, or else we will have
    // closed.
    //
    public void waitForLock() throws InterruptedException {
        
        if (_closed) {
        	throw new InterruptedException("Semaphore closed.  Can't wait for lock.");
        }
        
        log("synchronizing in waitForLock()");

        //
        //	WE HAVE TO SYNC WHEN WAITING, EVEN WHEN NOT NOTIFYING!!!
        //
        synchronized(_lock) {
            log("got monitor in waitForLock()");
            for (;;) {
                //
                //	TRY TO GET THE LOCK
                //
                if (grabLock()) {
                    return;
                }
                if (_closed) {
                    throw new InterruptedException("Semaphore closed.  Can't wait for lock.");
                }
                log("couldn't grab lock, going into wait");
                //
                //	COULD NOT GRAB LOCK, SO GO INTO WAIT
                //
                _lock.wait();
                log("back from wait");
                
                // close wakes every waiter, and each one leaves here with an exception instead of
                // the lock.
                if (_closed) {
                    throw new InterruptedException("Semaphore closed during wait");
                }
            }
        }
    }
    
    //
    // Release the lock
    //
    public boolean releaseLock() {
        
        // After close, releases are refused and the recorded holder is left as it was.
        if (_closed) {
        	return false;
        }

        boolean freedLock = false;
        
        log("synchronizing in releaseLock()");
        
        synchronized (_lock) {
            
            log("got monitor in releaseLock()");

            // A release from a thread that does not hold the lock changes nothing and returns
            // false.
            if (_lockHolder != null && _lockHolder == Thread.currentThread()) {
                --_lockCount;
                log("had lock in releaseLock().  lock count is now " + _lockCount);
                if (_lockCount == 0) {
                    log("count is zero so releasing and notifying...");
                    freedLock = true;
                    _lockHolder = null;
                    // One waiter is enough, since only one thread can take the lock.
                    _lock.notify();
                }
                log("done releasing");
            } else {
                log("did not have lock in release");
            }
            
            // true only for the release that actually freed the lock.
            return freedLock;
        }
    }

    //
    // Return true if the lock is grabbed by any Thread.
    //    
    public boolean isLocked() {
        
        // Reports unlocked once closed, whatever holder is recorded.
        if (_closed) {
        	return false;
        }
        
        synchronized (_lock)  {
            return (_lockHolder != null);
        }
    }
	
    //
    // Returns true if the current Thread holds the lock.
    //	
    public boolean haveLock() {
        
        if (_closed) {
        	return false;
        }
        
        synchronized (_lock) {
            return (_lockHolder == Thread.currentThread());
        }
    }
    
	//
    //	Utility debugging / assertion method to make sure the caller holds the lock
    //
    public void assertHaveLock() throws InternalError {
        if (_closed) throw new InternalError("lock is closed");
        synchronized (_lock) {
            if (_lockHolder != Thread.currentThread()) {
                throw new InternalError("Assertion Failed.  Lock not held by current thread. " + _name);
            }
        }
    }
	
    //
    //	Closes the semaphore and wakes all waiting threads
    //
    public void close() {
        synchronized (_lock) {
            _closed = true;
            _lock.notifyAll();
        }
    }
    
    //
    //	true if CLOSED
    //
    public boolean isClosed() {
        return _closed;
    }
    
    //
    //	LOGGING (disabled)
    //
    private void log(String msg) {
    }
}
