package blackboard.platform.security.authentication;

import org.apache.commons.codec.digest.Md5Crypt;

import java.nio.charset.StandardCharsets;

/**
 * Unix MD5-based crypt ("$1$salt$hash"), handed on to commons-codec's Md5Crypt. The salt may be a
 * whole stored hash (its salt part is used) or a bare salt.
 */
public class UnixMD5Crypt
{
  private static final String MAGIC = "$1$";

  public static String crypt(String password, String salt)
  {
    if (!salt.startsWith(MAGIC))
    {
      salt = MAGIC + salt;
    }
    return Md5Crypt.md5Crypt(password.getBytes(StandardCharsets.UTF_8), salt);
  }
}
