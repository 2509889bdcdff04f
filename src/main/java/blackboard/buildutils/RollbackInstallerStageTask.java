package blackboard.buildutils;

import java.io.File;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Sequential;

/**
 * Rollback an individual installer task or task list.
 *<p>
 * This task looks for a state properties file and only performes the rollback
 * if it's state is properly set.
 *
 * @see blackboard.buildutils.RunInstallerStageTask
 */

public class RollbackInstallerStageTask extends Sequential {

  private File _stateFile = null;
  private int  _stage = -1;
  private String _title = "";

  public RollbackInstallerStageTask() {
    super();
  }

  public void setStateFile(File f) {
    _stateFile = f;
  }

  public void setStage(int n) {
    _stage = n;
  }

  public void setTitle(String s) {
    _title = s;
  }

  public void execute() throws BuildException {
    checkParms();
    Properties stateProps = null;
    try {
      stateProps = BuildUtils.loadProperties(_stateFile);
    } catch(Exception e) {
      throw new BuildException("Error reading state file: " + e, e);
    }
    int stage = Integer.parseInt(stateProps.getProperty("stage"));
    String state = stateProps.getProperty("state");
    // Rollback runs only when the state file shows this exact stage still "running", that is, the
    // matching RunInstallerStageTask started it but never wrote its completion. A missing "stage"
    // key fails in parseInt above, and a missing "state" key fails here.
    if( stage == _stage && state.equals("running") ) {
      log("ROLLING-BACK INSTALL STEP " + _stage + ": " + _title);
      super.execute();
      // Resetting to "start" on the same stage number lets the matching run task perform this
      // stage again on the next pass.
      setState(stage, "start", stateProps);
    }
  }

  /**
  * This method records the current stage and state of processing for the
  * installation process in the state file.
  */
  private void setState(int stage, String state, Properties props) throws BuildException {
    props.setProperty("stage", "" + stage);
    props.setProperty("state", state);
    try {
      BuildUtils.rewritePropertiesFile(props, _stateFile);
    } catch(Exception e) {
      throw new BuildException("Error writing state file: " + e, e);
    }
  }

  private void checkParms() throws BuildException {
    // -1 marks the stage as unset, so -1 itself cannot be used as a stage number.
    if( _stateFile == null || _stage == -1 ) {
      throw new BuildException("Task <" + getTaskName() + "> missing a required attribute: \"stateFile\" or \"stage\"!");
    }
  }

}
