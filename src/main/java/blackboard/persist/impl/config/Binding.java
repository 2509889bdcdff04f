/*
 * Holds one configured rule that ties an application name, a list of version numbers and a list of
 * version types to an implementation class name. DataObjectBindings asks each rule in turn whether
 * it matches an AppVersion.
 */
package blackboard.persist.impl.config;

import blackboard.base.AppVersion;
import blackboard.persist.PersistenceException;

import java.util.Vector;

class Binding
{
	private String _appName = null; // Application Name
	private Vector _versions = null; // Vector of version numbers
	private Vector _types = null; // Vector of version types
	private String _implClassName = null; // Name of impl class

    Binding(String appName, Vector types, Vector versions, String implClassName)
	{
		_appName = appName;
		_types = types;
		_versions = versions;
		_implClassName = implClassName;
	}

	/**
	 * Matches only when the name equals and both lists contain the version's value, each compared
	 * with equals.
	 */
	boolean isMatch(AppVersion ver)
	{
		return (
			_appName.equals(ver.getAppName())
				&& _versions.contains(ver.getVersionNum())
				&& _types.contains(ver.getType()));
	}

	Object getImplInstance() throws PersistenceException
	{
		try {
		    // Each call builds a new instance with the no-argument constructor, and any failure is
		    // wrapped in PersistenceException.
		    return Class.forName(_implClassName).newInstance();
		}
		catch (Exception e)
		{
			throw new PersistenceException("Exception while instantiating loader/persister instance", e);
		}
	}
}
