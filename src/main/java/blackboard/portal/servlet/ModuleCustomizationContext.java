package blackboard.portal.servlet;

/**
 * Simple class which contains state information for the ModuleCustomization servlet
 * (blackboard.portal.servlet.ModuleCustomizationServlet)
 *
 */
public class ModuleCustomizationContext
{
   private String _returnUrl;
   private String _managementNavItem;
   private String _tabId = null;

   /**
    * @param returnUrl To which URL the customization page should return
    * @param managementNavItem Which navigation item should be highlighted
    */
   public ModuleCustomizationContext(String returnUrl, String managementNavItem)
   {
      _returnUrl = returnUrl;
      _managementNavItem = managementNavItem;
   }

  /**
   * @param returnUrl To which URL the customization page should return
   * @param managementNavItem Which navigation item should be highlighted
   * @param tabId The ID of the tab that contains for the layout that contains the module.
   *              This redirects the tab output back to the correct tab.
   */
  public ModuleCustomizationContext( String returnUrl, String managementNavItem, String tabId )
  {
    this( returnUrl, managementNavItem );
    _tabId = tabId;
  }

  public String getReturnUrl()
  {
    return _returnUrl;
  }

  public void setReturnUrl(String returnUrl)
  {
    _returnUrl = returnUrl;
  }

  public String getManagementNavItem()
  {
    return _managementNavItem;
  }

  public void setManagementNavItem(String managementNavItem)
  {
    _managementNavItem = managementNavItem;
  }

  public String getTabId() {

    return _tabId;
  }

  /**
  * @param tabId The ID of the tab that contains for the layout that contains the module.
  *              This redirects the tab output back to the correct tab.
  */
  public void setTabId( String tabId ) {

    _tabId = tabId;
  }
}
