/*
 * Serializable bean of payment gateway connection and account settings, with each field starting
 * at a default. Most setters store their argument as given; setMode rejects a value with none of
 * the mode letters, setPipeline logs unknown names but stores them anyway, and the password is
 * held only in encrypted form. Encryption and decryption both build a cipher from the current key
 * field, so the key must be set before the password and stay the same afterwards for getPassword
 * to return the original text.
 */
package blackboard.ecomm.config;

import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import com.melnofen.cas.security.crypto.PaymentGatewayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.Serializable;

public class ClearCommerce44ConfigurationBean implements Serializable
{
  private String hostName = "payments.example";
  private String port = "12000";
  private String mode = "Y";
  private String userName = "IUSR_ClearCommerce";
  private String key = "abcdefghijklmnop";
  private String password = "";
  /**
   * Stays null until setClientID is called.
   */
  private Integer clientID = null;
  private String pipeline = "Payment";
  private String customerEmail = "";
  private Boolean useCrypto = Boolean.TRUE;
  private Boolean useCVV2 = Boolean.FALSE;

  public static final String MODE_PRODUCTION = "P";
  public static final String MODE_TESTING = "T";
  public static final String MODE_INTERNAL = "R";
  public static final String MODE_ACCEPTS = "Y";
  public static final String MODE_REJECTS = "N";

  public void setHostName(String hn)
  {
    hostName = hn;
  }

  public String getHostName()
  {
    return hostName;
  }

  public void setPort(String cp)
  {
    port = cp;
  }

  public String getPort()
  {
    return port;
  }

  public void setMode(String m)
  {
    // Accepts any string with at least one of P, T, R, Y or N anywhere in it, so "XYZ" passes
    // because of its Y; only null or a string with none of these letters throws.
    if ((m == null)
        || (m.indexOf("P") == -1 && m.indexOf("T") == -1 && m.indexOf("R") == -1
            && m.indexOf("Y") == -1 && m.indexOf("N") == -1))
      throw new RuntimeException("Mode invalid: " + m);
    mode = m;
  }

  public String getMode()
  {
    return mode;
  }

  public void setUserName(String s)
  {
    userName = s;
  }

  public String getUserName()
  {
    return userName;
  }

  public void setKey(String k)
  {
    key = k;
  }

  public String getKey()
  {
    return key;
  }

  public void setPassword(String m)
  {
    // Null or empty input, or a failed encryption, leaves the stored password empty; the failure
    // is logged, not thrown.
    String encryptPass = "";

    if (StringUtil.notEmpty(m))
    {
      try
      {
        // Uses the key held at this moment, so a later setKey makes this stored value
        // undecryptable with the new key.
        encryptPass = PaymentGatewayCipher.getDefaultInstance(key).getEncryptedKey(m);
      }
      catch (Exception e)
      {
        BbServiceManager.getLogService().logError("Problem encrypting Password:", e);
      }
    }

    password = encryptPass;
  }

  public String getPassword()
  {
    // Returns the empty string when nothing is stored or decryption fails, so callers cannot tell
    // those cases apart from an empty password.
    String decryptPass = "";

    if (StringUtil.notEmpty(password))
    {
      try
      {
        decryptPass = PaymentGatewayCipher.getDefaultInstance(key).getDecryptedKey(
            password);
      }
      catch (Exception e)
      {
        BbServiceManager.getLogService().logError("Problem decrypting Password:", e);
      }
    }

    return decryptPass;
  }

  public void setClientID(Integer c)
  {
    clientID = c;
  }

  public Integer getClientID()
  {
    return clientID;
  }

  public void setPipeline(String s)
  {
    // Unlike setMode, a null or unknown pipeline is only logged, then stored anyway.
    if ((s == null)
        || !(s.equals("Payment") || s.equals("PaymentFA") || s.equals("PaymentNoFraud")
            || s.equals("Settlement") || s.equals("Shipping") || s.equals("Tax")))
    {
      LogWriter.logError("Error setting Pipeline, shouldn't be " + s);
    }

    pipeline = s;
  }

  public String getPipeline()
  {
    return pipeline;
  }

  public void setCustomerEmail(String s)
  {
    customerEmail = s;
  }

  public String getCustomerEmail()
  {
    return customerEmail;
  }

  public void setUseCrypto(Boolean b)
  {
    useCrypto = b;
  }

  public Boolean getUseCrypto()
  {
    return useCrypto;
  }

  public void setUseCVV2(Boolean b)
  {
    useCVV2 = b;
  }

  public Boolean getUseCVV2()
  {
    return useCVV2;
  }
}
