package blackboard.platform.plugin;

import java.util.StringTokenizer;

/**
 * Utility class for the version in the PlugInManifest
 */
public class Version
{
    int _major;
    int _minor;
    int _patch;
    int _build;

    public static final int GREATER_THAN = 1;
    public static final int LESS_THAN = -1;
    public static final int EQUALS = 0;
    /**
     * Equal to LESS_THAN, so a part set to -1 cannot be told apart from an absent part.
     */
    public static final int UNDEFINED = -1;

    public static final String DELIMITER = ".";

    /**
     * Creates a version using the given parameters
     *
     * @param maj the major version
     * @param min the minor version
     * @param p the patch level
     */
    public Version( int maj, int min, int p)
    {
        // The build is left undefined, so toString omits it and compare treats it as matching any
        // build.
        this( maj, min, p, UNDEFINED);
    }

    /**
     * Creates a version using the given parameters
     *
     * @param maj the major version
     * @param min the minor version
     * @param p the patch level
     * @param b the build number
     */
    public Version( int maj, int min, int p, int b)
    {
        _major = maj;
        _minor = min;
        _patch = p;
        _build = b;
    }

    public int getMajor()
    {
        return _major;
    }

    public int getMinor()
    {
        return _minor;
    }

    public int getPatch()
    {
        return _patch;
    }

    public int getBuild()
    {
        return _build;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append( String.valueOf( _major));
        buf.append( DELIMITER);
        buf.append( String.valueOf( _minor));
        // An undefined patch hides the build too: (1, 2, UNDEFINED, 5) prints "1.2".
        if( _patch != UNDEFINED)
        {
            buf.append( DELIMITER);
            buf.append( String.valueOf( _patch));
            if( _build != UNDEFINED)
            {
                buf.append( DELIMITER);
                buf.append( String.valueOf( _build));
            }
        }
        return buf.toString();
    }

    public int compare( Version v)
    {

        int result;
        if( _major == v._major)
        {
            if( _minor == v._minor)
            {
                // An undefined patch on either side counts as equal, so "2.3" and "2.3.4" compare
                // as EQUALS.
                if(( _patch == v._patch) || ( _patch == UNDEFINED) || ( v._patch == UNDEFINED))
                {
                    // Builds compare only when both patches are equal or one is undefined; an
                    // undefined build matches any build.
                    if(( _build == v._build) || ( _build == UNDEFINED) || ( v._build == UNDEFINED))
                    {
                        result = EQUALS;
                    }
                    else if( _build < v._build)
                    {
                        result = LESS_THAN;
                    }
                    else
                    {
                        result = GREATER_THAN;
                    }
                }
                else
                {
                    // Reached only when both patches are defined and different.
                    if( _patch < v._patch)
                    {
                        result = LESS_THAN;
                    }
                    else
                    {
                        result = GREATER_THAN;
                    }
                }
            }
            else if( _minor < v._minor)
            {
                result = LESS_THAN;
            }
            else
            {
                result = GREATER_THAN;
            }
        }
        else if( _major < v._major)
        {
            result = LESS_THAN;
        }
        else
        {
            result = GREATER_THAN;
        }
        return result;
    }

    /**
     * Takes the string representation of a Version and returns the
     * corresponding instance of Version.  Assumes a version string in the
     * following format: #.#.#.# (where only the first two parts are required).
     *
     * For example when you pass in a string like "2.3.4" you will get back an instance of
     * the Version class with 2 in the major position, 3 in the minor position and 4 in the
     * patch position.
     *
     * @param versionString the string representation of the Version
     * @return the Version object matching the given string representation
     * @throws VersionException if the given string can't be transformed into a Version object
     */
    public static Version parse( String versionString)
        throws VersionException
    {
        int counter = 0;
        int build = UNDEFINED;
        int patch = UNDEFINED;
        int minor = UNDEFINED;
        int major = UNDEFINED;
        int n = UNDEFINED;

        // StringTokenizer skips empty tokens, so "2..3" parses the same as "2.3".
        StringTokenizer tok = new StringTokenizer( versionString, DELIMITER);
        while( tok.hasMoreTokens())
        {
            try
            {
                // The counter advances before parsing, so a non-numeric token still uses up its
                // position: "2.x.4" leaves the minor undefined and fails.
                counter++;
                n = Integer.parseInt( tok.nextToken());
                switch( counter)
                {
                  case 1:
                    major = n;
                    break;
                  case 2:
                    minor = n;
                    break;
                  case 3:
                    patch = n;
                    break;
                  case 4:
                    build = n;
                    break;
                  default:
                    // Parts after the fourth are ignored, so "1.2.3.4.5" parses as 1.2.3.4.
                    break;
                }
            }
            catch( Exception e)
            {
                if( counter <= 4)
                {
                    throw new VersionException();
                }
            }
        }

        // A token of "-1" parses to UNDEFINED itself, so "-1.2" is rejected like a missing major.
        if(( major == UNDEFINED) || ( minor == UNDEFINED))
        {
            throw new VersionException();
        }

        return new Version( major, minor, patch, build);
    }
}
