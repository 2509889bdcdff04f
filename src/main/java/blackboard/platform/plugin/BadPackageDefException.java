/*
 * An exception for a bad package definition that carries a Vector of warnings with its message;
 * every constructor passes through the two-argument one, which defaults to "Bad Package
 * Definition" and an empty Vector.
 */
package blackboard.platform.plugin;

import java.util.Vector;

public class BadPackageDefException extends Exception
{
    Vector _warnings;

    static String DEF_MESSAGE = "Bad Package Definition";
    public BadPackageDefException()
    {
        this(DEF_MESSAGE, new Vector());
    }

    public BadPackageDefException(String msg)
    {
        this(msg, new Vector());
    }

    public BadPackageDefException(Vector warnings)
    {
        this(DEF_MESSAGE, warnings);
    }

    public BadPackageDefException(String msg, Vector warnings)
    {
        super(msg);
        // The Vector given is stored as the same reference, so later changes by the caller show
        // through getWarnings.
        _warnings = warnings;
    }

    public Vector getWarnings()
    {
        return _warnings;
    }
}
