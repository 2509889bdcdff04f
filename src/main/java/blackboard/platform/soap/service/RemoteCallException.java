/*
 * Reports a failed SOAP call: it carries either the Fault the server returned, which toString
 * appends after a localized label, or a wrapped Java exception.
 */
package blackboard.platform.soap.service;

import blackboard.base.NestedException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import org.apache.soap.Fault;

public class RemoteCallException extends NestedException
{
  private Fault _fault;
  private BbResourceBundle _bundle;

  public RemoteCallException(String msg, Fault fault)
  {
    super(msg);
    BundleManager bundleManager = (BundleManager)BbServiceManager.
        safeLookupService(BundleManager.class);
    // The bundle is loaded only when a fault is supplied, which is the only case toString uses it.
    _bundle = bundleManager.getBundle("soap");
    _fault = fault;
  }

  public Fault getNestedFault()
  {
     return _fault;
  }

  public RemoteCallException(String msg, Exception nestedException)
  {
    // Leaves the fault and bundle null, so toString adds nothing to the superclass text.
    super(msg, nestedException);
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append( super.toString());
    if ( _fault != null)
    {
      sb.append( "| " + _bundle.getString("soap.fault.nested") + " | ");
      sb.append( _fault);
    }
    return sb.toString();
  }
}
