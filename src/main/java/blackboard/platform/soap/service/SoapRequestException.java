/*
 * Signals a local failure while building or sending a SOAP request, optionally wrapping its cause.
 */
package blackboard.platform.soap.service;

import blackboard.base.NestedException;

public class SoapRequestException extends NestedException
{

  public SoapRequestException(String msg)
  {
    super(msg);
  }

  public SoapRequestException(String msg, Exception nestedException)
  {
    super(msg, nestedException);
  }
}
