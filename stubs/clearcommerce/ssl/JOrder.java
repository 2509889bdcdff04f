// Stand-in for the ClearCommerce SSL payment API (commercial payment gateway, not available): the order (billing and shipping address, items, subtotal).
package clearcommerce.ssl;

import java.util.ArrayList;
import java.util.List;

public class JOrder
{
  private String _userid;
  private String _bname;
  private String _bcompany;
  private String _baddr1;
  private String _bcity;
  private String _bstate;
  private String _bzip;
  private String _bcountry;
  private String _sname;
  private String _saddr1;
  private String _saddr2;
  private String _scity;
  private String _sstate;
  private String _szip;
  private String _scountry;
  private String _phone;
  private String _fax;
  private String _comments;
  private String _oid;
  private double _subtotal;

  public void setUserid(String value)
  {
    _userid = value;
  }

  public void setBname(String value)
  {
    _bname = value;
  }

  public void setBcompany(String value)
  {
    _bcompany = value;
  }

  public void setBaddr1(String value)
  {
    _baddr1 = value;
  }

  public void setBcity(String value)
  {
    _bcity = value;
  }

  public void setBstate(String value)
  {
    _bstate = value;
  }

  public void setBzip(String value)
  {
    _bzip = value;
  }

  public void setBcountry(String value)
  {
    _bcountry = value;
  }

  public void setSname(String value)
  {
    _sname = value;
  }

  public void setSaddr1(String value)
  {
    _saddr1 = value;
  }

  public void setSaddr2(String value)
  {
    _saddr2 = value;
  }

  public void setScity(String value)
  {
    _scity = value;
  }

  public void setSstate(String value)
  {
    _sstate = value;
  }

  public void setSzip(String value)
  {
    _szip = value;
  }

  public void setScountry(String value)
  {
    _scountry = value;
  }

  public void setPhone(String value)
  {
    _phone = value;
  }

  public void setFax(String value)
  {
    _fax = value;
  }

  public void setComments(String value)
  {
    _comments = value;
  }

  public void setOid(String value)
  {
    _oid = value;
  }

  public void setSubtotal(double value)
  {
    _subtotal = value;
  }

  public double getSubtotal()
  {
    return _subtotal;
  }

  public void addItems(JOrderItem item)
  {
    _items.add(item);
  }

  private final List _items = new ArrayList();
}
