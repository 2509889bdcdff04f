/*
 * Declares the logging service, which is itself a Log and also manages a default log, logs looked
 * up by name and newly defined file logs. Verbosity is a fixed set of five levels with text forms
 * used to read and write them.
 */
package blackboard.platform.log;

import blackboard.platform.BbServiceException;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;

public interface LogService extends CorePlatformService, SingletonService, Log
{
    public void setDefaultLog(Log log);

    public Log getDefaultLog();

    public Log getConfiguredLog(String s);

    public void defineNewFileLog(String logName, String fileName, LogService.Verbosity verbosityLevel, boolean createFile)
            throws BbServiceException;

    /**
     * Type-safe enumeration: the private constructor makes the constants below the only instances,
     * so they are compared with ==.
     */
    public static final class Verbosity
    {
        public int getLevelAsInt()
        {
            return _level;
        }

        public String toExternalString()
        {
            // The final throw is reached only by an instance other than the five constants, and
            // the private constructor keeps any such instance from being made outside this class.
            if(this == FATAL)
                return "fatal";
            if(this == ERROR)
                return "error";
            if(this == WARNING)
                return "warning";
            if(this == INFORMATION)
                return "information";
            if(this == DEBUG)
                return "debug";
            else
                throw new InternalError("Unknown enumeration element in Verbosity");
        }

        public static Verbosity fromExternalString(String extString)
        {
            // Matching ignores case, and unknown or null text yields DEFAULT. For example, "Error"
            // gives ERROR with level 1, while "verbose" gives DEBUG.
            if("warning".equalsIgnoreCase(extString))
                return WARNING;
            if("fatal".equalsIgnoreCase(extString))
                return FATAL;
            if("error".equalsIgnoreCase(extString))
                return ERROR;
            if("information".equalsIgnoreCase(extString))
                return INFORMATION;
            if("debug".equalsIgnoreCase(extString))
                return DEBUG;
            else
                return DEFAULT;
        }

        private int _level;
        /**
         * Lower numbers are more severe, from FATAL at 0 to DEBUG at 4.
         */
        public static final Verbosity FATAL = new Verbosity(0);
        public static final Verbosity ERROR = new Verbosity(1);
        public static final Verbosity WARNING = new Verbosity(2);
        public static final Verbosity INFORMATION = new Verbosity(3);
        public static final Verbosity DEBUG = new Verbosity(4);
        /**
         * An alias rather than a new instance, so toExternalString on it returns debug.
         */
        public static final Verbosity DEFAULT = DEBUG;

        private Verbosity(int level)
        {
            _level = level;
        }
    }

}
