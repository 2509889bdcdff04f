package blackboard.platform.soap;

/**
 * Login information a SOAP client sends to the SOAP server: the virtual host name to log onto
 * and the password.
 */
public interface BbAuthentication
{
  public String getVirtualHostName();

  public String getPassword();
}
