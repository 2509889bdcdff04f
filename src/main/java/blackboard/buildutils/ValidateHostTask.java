/*
 * Sets a named project property to "true" when two given host names match, comparing only the part
 * before the first dot and ignoring case. When they differ the property is left untouched, so
 * build files can test whether it is set at all.
 */
package blackboard.buildutils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Echo;

/**
 *
 *
 * This task will validate the hostname of the server against the
 * hostname that is being passed in.  If they match it sets a
 * property to true.  The name of the property will be assigned
 * in the parameters for this task.
 *
 */
public class ValidateHostTask extends Task {

  private String _hostName;
  private String _localHost;
  private String _propertyName;

  public void setHostName(String hostName) {
    _hostName = hostName;
  }

  public void setLocalHostName(String hostName) {
    _localHost = hostName;
  }

  public void setValidateProperty(String propertyName) {
    _propertyName = propertyName;
  }

  public void execute() throws BuildException {

    // All three attributes are required; any missing one fails the build.
    if (_hostName == null || _localHost == null || _propertyName == null)
      throw new BuildException("Values required for hostName, localHostName and validateProperty");
    else {
        if (checkHostNames()) {
          Project p = super.getProject();
          p.setProperty(_propertyName, "true");
        }
    }
  }

  /**
   * Truncates both fields in place at the first dot, then compares ignoring case, so "Web01.a.b"
   * and "web01" match; names without a dot are compared whole.
   */
  private boolean checkHostNames() {
    if (_hostName.indexOf(".") > -1) {
      _hostName = _hostName.substring(0,_hostName.indexOf("."));
    }
    if (_localHost.indexOf(".") > -1) {
      _localHost = _localHost.substring(0,_localHost.indexOf("."));
    }
    return _hostName.equalsIgnoreCase(_localHost);
  }

  /*
   *  Compares the resolved address of the given host name with
   *  the address of the local host.
   */
  private boolean checkIPAddresses() {
    // Resolves the given host and the local host through InetAddress, echoing each step, and
    // returns false with a warning if either lookup fails.
    Project p = super.getProject();
    Echo echoTask = (Echo)p.createTask("echo");
    echoTask.setMessage("The validate host name unresolved is : " + _hostName);
    echoTask.execute();
    InetAddress inputHost;
    try {
        inputHost = InetAddress.getByName(_hostName);
        echoTask.setMessage("The validate host name is : " + inputHost.toString());
        echoTask.execute();
    } catch (java.net.UnknownHostException ukhe) {
      String message= "Warning : Unable to verify collaboration server configuration for \n" +
        "localhost.  If the collaboration server is configured for this host you must \n" +
        " manually start or stop it.";
      echoTask.setMessage(message);
      echoTask.execute();
      return false;

    }

    InetAddress localHost;
    try {
      localHost = InetAddress.getLocalHost();
      echoTask.setMessage("The localhost name is : " + localHost.toString());
      echoTask.execute();
    } catch (java.net.UnknownHostException ukhe) {
      String message= "Warning : Unable to verify collaboration server configuration for \n" +
        "localhost.  If the collaboration server is configured for this host you must \n" +
        " manually start or stop it.";
      echoTask.setMessage(message);
      echoTask.execute();
      return false;
    }

    // InetAddress equality compares the IP addresses, so two different names resolving to the same
    // address count as equal.
    if (inputHost.equals(localHost))
      return true;
    else
      return false;
  }

}
