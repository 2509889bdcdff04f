// Stand-in for the ClearCommerce SSL payment API (commercial payment gateway, not available): one item of an order.
package clearcommerce.ssl;

public class JOrderItem
{
  private int _itemNumber;
  private String _itemID;
  private String _description;
  private double _price;
  private int _quantity;
  private String _softFile;
  private String _serial;
  private int _eSDType;

  public void setItemNumber(int value)
  {
    _itemNumber = value;
  }

  public void setItemID(String value)
  {
    _itemID = value;
  }

  public void setDescription(String value)
  {
    _description = value;
  }

  public void setPrice(double value)
  {
    _price = value;
  }

  public void setQuantity(int value)
  {
    _quantity = value;
  }

  public void setSoftFile(String value)
  {
    _softFile = value;
  }

  public void setSerial(String value)
  {
    _serial = value;
  }

  public void setESDType(int value)
  {
    _eSDType = value;
  }

  public double getPrice()
  {
    return _price;
  }
}
