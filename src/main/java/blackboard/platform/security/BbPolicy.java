/*
 * Acts as a Java security Policy that grants permissions per code source from a local list of
 * entries, and falls back to the wrapped default policy for code with no matching entry. Entries
 * are added, replaced or removed at run time through addCodeSource and removeCodeSource, and
 * getPermissions reads the list on each call, so a change applies to the next lookup. A fixed
 * read-only set holding the contentPersist and contentLoad runtime permissions is shared through
 * getDefaultPermissions.
 */
package blackboard.platform.security;

import blackboard.base.InitializationException;

import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.util.Enumeration;
import java.util.Vector;

public class BbPolicy extends Policy
{
  Policy _default;
  Vector _localPolicies;
  static AllPermission _grantAll; 
  static Permissions _defaultPermissions;
  static String[] _webapps = new String[] { "assessment", "blackboard", "login",
                                     "portal", "taglibs" };
  static{
    _defaultPermissions = new Permissions();
    _defaultPermissions.add(new RuntimePermission("contentPersist"));
    _defaultPermissions.add(new RuntimePermission("contentLoad"));   
    _defaultPermissions.setReadOnly(); 		  
  }
  
	public BbPolicy(Policy defaultPolicy)
		throws InitializationException
	{
		_default = defaultPolicy;
		_localPolicies = new Vector();
	}	
	
	public void addCodeSource(CodeSource codeSource, PermissionCollection perms) 
	{
		PolicyEntry newEntry = new PolicyEntry(codeSource,perms);
		boolean found = false;
		// An entry whose code source equals the new one is replaced in place and keeps its
		// position; otherwise the new entry is appended.
		for(int i=0;i<_localPolicies.size();i++){
			PolicyEntry tempEntry = (PolicyEntry)_localPolicies.elementAt(i);
			if(codeSource.equals(tempEntry._source)){
				_localPolicies.set(i,newEntry);
				found = true;
				break;
			}
		}
		if(!found){
			_localPolicies.add(new PolicyEntry(codeSource,perms));
		}		
	}

  public void removeCodeSource(CodeSource codeSource)
  {
    for(int i=0;i<_localPolicies.size();i++){
      PolicyEntry entry = (PolicyEntry)_localPolicies.elementAt(i);
      if(entry._source.equals(codeSource)){
        _localPolicies.removeElementAt(i);
        break;
      }
    }
  }
	
	public PermissionCollection getPermissions(CodeSource codesource ) 
	{
		PermissionCollection permissions = null;		
		Enumeration e = _localPolicies.elements();
    PolicyEntry entry = null;
		while(e.hasMoreElements()){
      entry = (PolicyEntry)e.nextElement();
			// The loop does not stop at a match, so the last matching entry wins: with an entry
			// for a directory ending in /- followed by one for a jar inside it, that jar's code
			// gets the second entry's permissions.
			if(entry._source.implies(codesource)){
				permissions=entry._perms;
			}
		}
	  if(permissions==null){
	    permissions = _default.getPermissions(codesource);   
	  }
		// Returns a fresh Permissions holding the same permission objects, so adding to the result
		// does not change the stored entry.
		return clone(permissions);     
	}

	private PermissionCollection clone(PermissionCollection perms){
		PermissionCollection newInstance = new Permissions(); 
		Enumeration e = perms.elements();
		while(e.hasMoreElements()){		
			newInstance.add((Permission)e.nextElement());
		}
		return newInstance;
  }
  
  public void refresh(){
    _default.refresh();
  }
  
  public static Permissions getDefaultPermissions(){
    return _defaultPermissions;
  }

  private class PolicyEntry{
    PermissionCollection _perms;
    CodeSource _source;
    PolicyEntry(CodeSource source,PermissionCollection perms){
      _perms = perms;
      _source = source;
    }    
  }  
}
