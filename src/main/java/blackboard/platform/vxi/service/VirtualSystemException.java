package blackboard.platform.vxi.service;

/**
 * Unchecked, so the lookup methods throw it without callers having to declare it.
 */
public class VirtualSystemException 
    extends RuntimeException
{
    /**
     * Constructs a new VirtualSystemException object.
     * 
     */
    public VirtualSystemException() {}
    
    /**
     * Constructs a new VirtualSystemException object.
     * 
     * @param msg
     */
    public VirtualSystemException(String msg) {
       super(msg);   
    }
}
