package com.melnofen.util.log;

/**
 * Receives the progress text of a long-running operation (archive, import, conversion).
 */
public interface OutputReceiver
{
  public void print(String text);

  public void println(String text);
}
