/*
 * Collects, for one data object kind, the Binding rules added from config and picks the
 * implementation rule for a given AppVersion.
 */
package blackboard.persist.impl.config;

import blackboard.base.AppVersion;
import blackboard.persist.PersistenceException;

import java.util.Vector;

class DataObjectBindings
{
	String _kind;
	Vector bindings = new Vector(2);

    public DataObjectBindings(String kind)
	{
		_kind = kind;
	}

	protected void addBinding(String appName, Vector typeList, Vector versionList, String implClassName)
	{
		bindings.addElement(new Binding(appName, typeList, versionList, implClassName));
	}

	/**
	 * Returns the earliest added match, so earlier config entries win over later overlapping ones;
	 * returns null when none match.
	 */
	Binding getMatchingBinding(AppVersion version) throws PersistenceException
	{
		Binding next;
		for (int i=0; i < bindings.size(); i++) {
			next = (Binding)bindings.elementAt(i);
			if (next.isMatch(version))
				return next;
		}
		return null;
	}
}
