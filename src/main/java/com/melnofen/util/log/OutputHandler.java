package com.melnofen.util.log;

/**
 * An operation that sends its progress text to the OutputReceivers added to it.
 */
public interface OutputHandler
{
  public void addOutputReceiver(OutputReceiver outputReceiver);

  public void removeOutputReceiver(OutputReceiver outputReceiver);
}
