/*
 * Each getter forwards to the wrapped CxPackage, so holders of this object can read package info,
 * type, cartridge info and protection without getting a reference to the package.
 */
package blackboard.apps.cx;

import blackboard.apps.cx.cartridge.CxCartridgeInfo;

/**
 * Read-only view of selected properties of a CxPackage.
 */
public class CxPackageProps
{
  private CxPackage _cxPackage = null;
  
  public CxPackageProps(CxPackage cxPackage)
  {
    _cxPackage = cxPackage;
  }

  public CxPackageInfo getPackageInfo()
  {
    return _cxPackage.getPackageInfo();
  }

  public CxPackage.Type getPackageType()
  {
    return _cxPackage.getPackageType();
  }
  
  public CxCartridgeInfo getCartridgeInfo()
  {
    return _cxPackage.getCartridgeInfo();
  }
  
  public boolean areContentsProtected()
  {
    return _cxPackage.areContentsProtected();
  }
}
