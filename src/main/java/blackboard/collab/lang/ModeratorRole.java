/*
 * Moderator role with no state: it reports the "moderator" ID that Role's role lists use, and
 * externalization reads and writes nothing.
 */
package blackboard.collab.lang;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ModeratorRole extends Role implements Externalizable {
    
    public final static String ID = "moderator";

    public String toExternalString() {
        return ID;
    }
	
    public void writeExternal(ObjectOutput out) throws IOException {}
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {}
}
