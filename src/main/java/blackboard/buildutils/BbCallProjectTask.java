/*
 * Runs the Ant target whose name equals the projectDir attribute, after
 * BbProjectTask.initAllProjects.
 */
package blackboard.buildutils;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * helper to invoke another project.  executes the target named after the specified
 * project directory.
 */
public class BbCallProjectTask extends Task
{
   private String _localTarget;
   private String _projectDir;

   public void setProjectDir(String projectDir)
   {
      _projectDir = projectDir;

   }

   public void setLocalTarget(String localTarget)
   {
      _localTarget = localTarget;
   }

  public void execute() throws BuildException
  {
      BbProjectTask.initAllProjects(getProject());
      Project p = getProject();
      super.log("CALLING PROJECT: '" + _projectDir + "'" + " with target: " + _localTarget);
      // The directory string is used as the target name as is, so it must match a target exactly;
      // otherwise Ant's executeTarget throws a BuildException.
      p.executeTarget(_projectDir);
   }

    /**
     * Both attributes are required.
     */
    protected void validateAttributes() throws BuildException
    {
        if (_projectDir == null){
            throw new BuildException("Error, projectDir can't be null");
        }

        if (_localTarget == null){
            throw new BuildException("Error, localTarget can't be null");
        }
    }



}
