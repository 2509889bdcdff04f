/*
 * Chooses the license handler for a component. The dotted component name becomes a class name,
 * that class is loaded and instantiated reflectively, and on any failure the default
 * BaseLicenseHandlerImpl is returned instead. Either choice is logged through the runtime's tool
 * log.
 */
package blackboard.apis.updatetools.tooldefs.system.license;

import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.tooldefs.system.license.handlers.BaseLicenseHandlerImpl;

import java.util.StringTokenizer;

public final class LicenseConfigHandlerFactory
{
	public static final LicenseConfigHandler newInstance(String componentName,SystemMaintenanceToolRuntime runtime) throws FatalUpdateToolException
	{
		// Computed outside the try, so a failure here, such as a null name, which StringTokenizer
		// rejects, escapes instead of falling back to the default.
		String componentClass = componentNameToHandlerClass(componentName);
		try
		{
			// Needs a public no-argument constructor and a class implementing
			// LicenseConfigHandler; a missing class, a failed cast or a constructor exception is
			// caught as Throwable below.
			LicenseConfigHandler handler = (LicenseConfigHandler)Class.forName(componentClass).newInstance();
			runtime.getToolLog().logFatal("using custom license handler '"+componentClass+"' for component '"+componentName+"'.");
			return handler;
		}
		catch(Throwable t)
		{
			// no custom handler could be loaded, fall back to the default one
			runtime.getToolLog().logFatal("using default license handler for component '"+componentName+"'.");
			return new BaseLicenseHandlerImpl();
		}
	}


	private static final String componentNameToHandlerClass(String componentName) throws FatalUpdateToolException
	{
		StringBuffer className = new StringBuffer("blackboard.apis.updatetools.license.handlers.");

		// Example: "course.catalog" gives tokens "course" and "catalog", yielding
		// blackboard.apis.updatetools.license.handlers.CourseCatalogLicenseHandler.
		StringTokenizer toks = new StringTokenizer(componentName,".");

		while(toks.hasMoreTokens())
		{
			String next = toks.nextToken();
			// Tokens are never empty, because StringTokenizer skips consecutive dots, so charAt(0)
			// is always in range.
			className.append(Character.toUpperCase(next.charAt(0)));
			className.append(next.substring(1));
		}

		className.append("LicenseHandler");

		return className.toString();
	}
}
