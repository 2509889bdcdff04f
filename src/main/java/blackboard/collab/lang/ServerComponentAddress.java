/*
 * Address of a server-side component, named by application and component, and optionally by
 * session id and key. A null session key marks a static component and a non-null key marks a
 * session component, so the two-argument constructor always builds a static address. The fields
 * are transient yet written by hand through Externalizable, using writeObject so null values
 * survive the round trip.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ServerComponentAddress extends Address implements Externalizable {
    
    private transient String _appName;
    private transient String _componentName;
    private transient String _sessionId;
    private transient String _sessionKey;
    
	static final long serialVersionUID = -5614783592931258836L;
	
    /**
     * No-argument constructor used by externalization; readExternal then sets every field.
     */
    public ServerComponentAddress() {
    	;
    }
    
    public ServerComponentAddress(String appName, String componentName) {
        _appName = appName;    
        _componentName = componentName;
        _sessionId = null;
        _sessionKey = null;
    }
    
    
    public ServerComponentAddress(String appName, String componentName, String sessionId, String sessionKey) {
        _appName = appName;
        _componentName = componentName;
        _sessionId = sessionId;
        _sessionKey = sessionKey;
    }
    
    public String toString() {
        return "[ component address: appName=" + _appName + ",componentName=" + _componentName + ",sessionId=" + _sessionId + ",sessionKey=" + _sessionKey + " ]";
    }
    
    public boolean isStaticComponent() {
        return _sessionKey == null;
    }
    
    public boolean isSessionComponent() {
        return _sessionKey != null;
    }
    
    public String getAppName() {
        return _appName;
    }
    
    public String getComponentName() {
        return _componentName;
    }
    
    public String getSessionId() {
        return _sessionId;
    }
    
    public String getSessionKey() {
        return _sessionKey;
    }
    
    public int getType() {
        // Type code 2 sets this address kind apart from UserAddress, which returns 1.
        return 2;
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        
        out.writeObject(_appName);
        out.writeObject(_componentName);
        out.writeObject(_sessionId);
        out.writeObject(_sessionKey);
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        
        // Reads in the exact order writeExternal wrote: app name, component name, session id,
        // session key.
        _appName = (String)in.readObject();
        _componentName = (String)in.readObject();
        _sessionId = (String)in.readObject();
        _sessionKey = (String)in.readObject();
    }
}
