// Stand-in for the ClearCommerce SSL payment API (commercial payment gateway, not available): the charge request (card, amount, gateway settings).
package clearcommerce.ssl;

public class JRequest
{
  private int _result;
  private String _cardNumber;
  private String _expMonth;
  private String _expYear;
  private String _email;
  private int _chargeType;
  private String _addr;
  private String _zip;
  private String _certfile;
  private String _configFile;
  private String _host;
  private String _keyfile;
  private short _port;
  private double _chargeTotal;

  public void setResult(int value)
  {
    _result = value;
  }

  public void setCardNumber(String value)
  {
    _cardNumber = value;
  }

  public void setExpMonth(String value)
  {
    _expMonth = value;
  }

  public void setExpYear(String value)
  {
    _expYear = value;
  }

  public void setEmail(String value)
  {
    _email = value;
  }

  public void setChargeType(int value)
  {
    _chargeType = value;
  }

  public void setAddr(String value)
  {
    _addr = value;
  }

  public void setZip(String value)
  {
    _zip = value;
  }

  public void setCertfile(String value)
  {
    _certfile = value;
  }

  public void setConfigFile(String value)
  {
    _configFile = value;
  }

  public void setHost(String value)
  {
    _host = value;
  }

  public void setKeyfile(String value)
  {
    _keyfile = value;
  }

  public void setPort(short value)
  {
    _port = value;
  }

  public void setChargeTotal(double value)
  {
    _chargeTotal = value;
  }
}
