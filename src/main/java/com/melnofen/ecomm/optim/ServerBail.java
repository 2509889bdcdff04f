package com.melnofen.ecomm.optim;

/**
 * Tells the Optim server that the client leaves the connection: $output=optim::ServerBail($input);
 */
public class ServerBail implements Command
{
  public String getRequestString()
  {
    return "$input = {};\n$output=optim::ServerBail($input);";
  }

  /**
   * The server answers nothing to ServerBail.
   */
  public void setResponseString(String response)
  {
  }
}
