package blackboard.buildutils;

/**
 * Names of Ant project properties. BUILD_VERBOSE is read by BuildUtils.isBuildVerbose.
 */
public interface Constants 
{
    /**
     *  The absolute path to the root of the building project.
     */
    public static final String BUILD_FS_PROJECT_ROOT = "build.filesystem.project.root";

    /**
     *  Specifies whether a build_verbose version of the build should be build. There are no guarantees 
     *  what this will do.
     */
    public static final String BUILD_VERBOSE = "build.verbose";
    
    public static final String ARGS_LOCAL_PROJECT_TARGET = "args.local.project.target";
}
