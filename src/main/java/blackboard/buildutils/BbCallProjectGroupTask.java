/*
 * Builds every project in a named group by making one target, "group:<name>", that depends on each
 * project's target, and then executing it. Ant runs every dependency before that target, which has
 * no work of its own. The project list comes from BbProjectTask, and initAllProjects is called
 * first. The generated target replaces any earlier one of the same name, so the task can run more
 * than once in a build.
 */
package blackboard.buildutils;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

/**
 * invoke all projects in a group sequentially.
 */
public class BbCallProjectGroupTask extends Task
{
   
   private String _projectGroup;
   private String _localTarget;

   public void setProjectGroup(String projectGroup)
   {
      _projectGroup = projectGroup;
   }

   public void setLocalTarget(String localTarget)
   {
      _localTarget = localTarget;
   }


  public void execute() throws BuildException
  {
      BbProjectTask.initAllProjects(getProject());
      super.log("invoking group build: '" + _projectGroup + "'" + " with target: " + _localTarget);
      String targetName = "group:" + _projectGroup;
      createGroupTarget(targetName);
      getProject().executeTarget(targetName);
   }

    private void createGroupTarget(String targetName) throws BuildException
    {
        // The vector is joined with commas and split again, and each name is trimmed before it
        // becomes a dependency.
        String projectsInGroup = toStringList(BbProjectTask.listProjectsInGroup(_projectGroup));
        Target target = new Target();
        target.setName(targetName);
        target.setProject(getProject());
        StringTokenizer tok = new StringTokenizer(projectsInGroup, ",", false);
        // An empty group would give a target with nothing to run, so the build fails instead; the
        // message shows the full name, e.g. "group:web".
        boolean atLeastOne = false;
        while (tok.hasMoreTokens())
        {
            atLeastOne = true;
            target.addDependency(tok.nextToken().trim());
        }
        if (!atLeastOne)
        {
            throw new BuildException("Error: no projects found in group name '" + targetName + "'.");
        }
        super.log("creating target for group: '" + target.getName() + "'");
        getProject().addOrReplaceTarget(target.getName(), target);// replaces the group target added by an earlier run of this task.
        
    }

   /**
    * Joins elements with commas and no trailing comma: [a, b, c] gives "a,b,c", and an empty
    * vector gives "". Every element must be a String or the cast throws.
    */
   private static final String toStringList(Vector v)
   {
      StringBuffer s = new StringBuffer();
      for (Enumeration e = v.elements(); e.hasMoreElements();)
      {
         s.append((String)e.nextElement());
         if (e.hasMoreElements())
         {
            s.append(",");
         }
      }
      return s.toString();
   }


  /**
   * Both attributes are required.
   */
  protected void validateAttributes() throws BuildException
    {
        if (_projectGroup == null){
            throw new BuildException("Error, projectGroup can't be null");
        }

        if (_localTarget == null){
            throw new BuildException("Error, localTarget can't be null");
        }
    }

}
