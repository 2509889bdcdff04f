// Stand-in for the ClearCommerce SSL payment API (commercial payment gateway, not available): the answer to a charge.
package clearcommerce.ssl;

public class JCharge
{
  private final String _approved;
  private final String _error;
  private final String _time;

  JCharge(String approved, String error, String time)
  {
    _approved = approved;
    _error = error;
    _time = time;
  }

  public String getApproved()
  {
    return _approved;
  }

  public String getError()
  {
    return _error;
  }

  public String getTime()
  {
    return _time;
  }

  public String getRef()
  {
    return null;
  }

  public String getCode()
  {
    return null;
  }

  public String getAVSCode()
  {
    return null;
  }

  public String getPayServ()
  {
    return null;
  }

  public String getOrdernum()
  {
    return null;
  }
}
