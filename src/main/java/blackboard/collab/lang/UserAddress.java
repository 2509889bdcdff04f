/*
 * User address made of a server IP, kept by the Address superclass, and a user guid. Equality and
 * hashing use only the guid, so two addresses with the same guid but different server IPs are
 * equal and hash alike.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class UserAddress extends Address implements Externalizable {

	private transient String _userGuid;
	
	static final long serialVersionUID = 9113049268141686151L;
	
	public UserAddress() {
		;
	}
	
	public String toString() {
	
		return "{useraddr guid=" + _userGuid + ", server_ip=" + super.getServerIp() + "}";
	}
	
	public UserAddress(String serverIp, String userGuid) {
		super(serverIp);
		_userGuid = userGuid;
	}
	
	public String getUserGuid() {
		return _userGuid;
	}
	
	public int hashCode() {
	
		return _userGuid.hashCode();
	}
	
	public boolean equals(Object obj) {
	
		if (!(obj instanceof UserAddress)) {
			return false;
		}
		UserAddress a = (UserAddress)obj;
		return a.getUserGuid().equals(_userGuid);
	}
	
	public int getType() {
		return 1;
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		// Superclass data goes first; readExternal must read the guid after it.
		super.writeExternal(out);
		out.writeUTF(_userGuid);
	}
	
    
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		_userGuid = in.readUTF();
	}
}
