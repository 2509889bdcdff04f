package com.melnofen.ecomm.optim;

/**
 * Tells the Optim server that the client leaves the connection: $output=optim::ServerBail($input);
 */
public class ServerBail implements Command
{
  private String _response;

  public String getRequestString()
  {
    return "$input = {};\n$output=optim::ServerBail($input);";
  }

  public void setResponseString(String response)
  {
    _response = response;
  }
}
