package blackboard.platform.security.authorization.data;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.persist.DataType;

import java.math.BigInteger;

public class Entitlement
    extends BbObject
{

  private String _entitlementUid = null;
  private int _loadOrder = 0;
  private BigInteger _bitMask = null;
  
  public static final DataType DATA_TYPE = new DataType(Entitlement.class);
  
  public static void init() {}

  /**
   * Constructor
   */
  public Entitlement()
  {
    // The uid lives in _bbAttributes under EntitlementDef.ENTITLEMENT_UID, not in the
    // _entitlementUid field.
    _bbAttributes.setString(EntitlementDef.ENTITLEMENT_UID, null);
  }


  /**
   * @return the load order
   */
  public int getLoadOrder()
  {
    return _loadOrder;
  }
  
  
  /**
   * @return true if the load order is set
   */
  private boolean getLoadOrderSet()
  {
    // Zero means unset, so bit 0 is never used by any mask.
    return _loadOrder > 0;
  }
  
  /**
   * Sets the load order, which determines the bit used in the mask.
   * 
   * @param loadOrder
   */
  public void setLoadOrder(int loadOrder)
  {
    // only allow setting the load order one time
    if (!getLoadOrderSet())
    {
      // Zero or a negative value leaves the order unset, so a later call may still set it. Once it
      // is positive, it is fixed.
      _loadOrder = loadOrder;
    }
  }
  
  /**
   * @return the entitlements bit mask
   */
  public BigInteger getMask()
  {
    return _bitMask;
  }
  
  /**
   * Builds the bit mask from the load order.
   */
  public void setMask()
  {
    // only allow setting the mask if there is a load order
    if (getLoadOrderSet())
    {
      // Load order 3 gives mask 8 (binary 1000). Until a positive load order exists, the mask
      // stays null.
      setMask(BigInteger.ZERO.setBit(getLoadOrder()));
    }
  }
  
    
  /**
   * set the bit mask 
   * 
   * @param mask
   */
  private void setMask(BigInteger mask)
  {
    _bitMask = mask;
  }
  
  
  /**
   * @return the entitlement uid
   */
  public String getEntitlementUid()
  {
    return _bbAttributes.getSafeString(EntitlementDef.ENTITLEMENT_UID);
  }

  /**
   * set the entitlement uid
   * 
   * @param entitlementUid
   */
  public void setEntitlementUid(String entitlementUid)
  {
    _bbAttributes.setString(EntitlementDef.ENTITLEMENT_UID, entitlementUid);
  }
  
  public void validate() throws ValidationException{}

  /**
   * @return the DDS data type of this data object
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }
  
  /**
   * Use the platform-specific line separator to separate items in the list.
   * 
   * @return a string representation of this object.
   * 
   * @see blackboard.data.BbObject#toString(java.lang.String)
   */
  public String toString()
  {
    return toString(System.getProperty("line.separator"));
  }
  
  
  /**
   * Allow the caller to specify the separator to use between properties
   * 
   * @param separator
   * @return a string representation of this object.
   * 
   * @see blackboard.data.BbObject#toString(java.lang.String)
   */
  public String toString(String separator)
  {
    StringBuffer buf = new StringBuffer(super.toString());
    buf.append(" : _entitlementUid=" + getEntitlementUid());
    
    buf.append(" : _bitMask=" + getMask() + separator);

    return buf.toString();
  }
}
