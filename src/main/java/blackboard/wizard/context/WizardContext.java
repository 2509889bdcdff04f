package blackboard.wizard.context;

import blackboard.persist.Id;
import blackboard.wizard.WizardBean;

/**
 * <code>WizardContext</code> represents the context of the wizard. A wizard bean
 * instance, controller state information, and control information needed for
 * navigation is all saved in one place in this instance.
 */
public class WizardContext
{
  private String _wizardName = ""; //name of the wizard.
  private String _wizardVersion = ""; //version of the wizard
  private String _wizardIndexPage = "/index.jsp"; //index page of the wizard
  private WizardPageList _pageList;
  /**
   * Position in the wizard. -1 is the initial page, 0 to size-1 are the normal pages in _pageList,
   * and size is the receipt page. Neither the initial page nor the receipt page is stored at a
   * list index.
   */
  private int _currentIndex = -1;
  private WizardBean _bean;
  private String _wizDisplayName = "";
  /**
   * Starts unset, and neither constructor assigns it. Only setUserId changes it.
   */
  private Id _userId = Id.UNSET_ID;
  private boolean _isAdmin = false;

  /**
   * Constructs a WizardContext with the bean instance and page list specified.
   * This is used by the client to set up the Wizard.
   * @param wizardName - name of the wizard.
   * @param wizardVersion - version of the wizard
   * @param wizardIndexPage - index page of the wizard
   * @param pageList - list of pages in the wizard.
   * @param bean - wizard bean instance.
   * @param wizDisplayName - displayable wizard name
   */
  public WizardContext(String wizardName, String wizardVersion, String wizardIndexPage, WizardPageList pageList, WizardBean bean, String wizDisplayName)
  {
    _wizardName = wizardName;
    _wizardVersion = wizardVersion;
    _wizardIndexPage = wizardIndexPage;
    _pageList = pageList;
    _bean = bean;
    _wizDisplayName = wizDisplayName;
    _currentIndex = -1;
  }
  
  /**
   * Constructs an empty WizardContext.
   */
  public WizardContext()
  {
    // _pageList and _bean stay null here. Navigation or clearContext before they are set throws
    // NullPointerException.
    _currentIndex = -1;
  }

  /**
   * Accessor Method.
   * @return name of the Wizard
   */
  public String getWizardName()
  {
    return _wizardName;
  }

  /**
   * Accessor Method
   * @return version number of the Wizard
   */
  public String getWizardVersion()
  {
    return _wizardVersion;
  }

  /**
   * Accessor Method
   * @return index page of the wizard.
   */
  public String getWizardIndexPage()
  {
    return _wizardIndexPage;
  }

  /**
   * Accessor Method.
   * @return Wizard Page list
   */
  public WizardPageList getPageList()
  {
    return _pageList;
  }


  /**
   * Accessor Method.
   * @return Wizard bean instance
   */
  public WizardBean getWizardBean()
  {
    return _bean;
  }

  /**
   * Mutator.
   * @param bean Wizard Bean
   */
  public void setWizardBean(WizardBean bean)
  {
    _bean = bean;
  }

  /**
   * Accessor Method.
   * @return Wizard Display Name
   */
  public String getWizardDisplayName()
  {
    return _wizDisplayName;
  }
  
  /**
   * Accessor Method.
   * @return Id User Id
   */
  public Id getUserId()
  {
    return _userId;
  }

  /**
   * Mutator.
   * @param userId Id The user id
   */
  public void setUserId(Id userId)
  {
    _userId = userId;
  }
  
  /**
   * Accessor Method
   * @return Validate admin status .
   */
  public boolean isAdmin()
  {
    return _isAdmin;
  }

  /**
   * Mutator.
   * @param isAdmin Status of admin user or not
   */
  public void setIsAdmin(boolean isAdmin)
  {
    _isAdmin = isAdmin;
  }

  /**
   * Accessor Method
   * @return The initial page of the wizard.
   */
  public WizardPage getInitialPage()
  {
    return _pageList.getInitPage();
  }

  /**
   * Accessor Method
   * @return The receipt of the wizard.
   */
  public WizardPage getReceiptPage()
  {
    // Moves the index to the receipt position as a side effect. After this call, getCurrentPage
    // keeps returning the receipt page, and prevPage steps back to the last normal page.
    _currentIndex = _pageList.size();
    return _pageList.getReceiptPage();
  }


  /**
   * This method should be invoked to go to next Page of the wizard.
   * @return next page
   */
  public WizardPage nextPage()
  {
    //increment index
    _currentIndex++;
    //get next page
    return ((WizardPage) _pageList.get(_currentIndex));
  }

  /**
   * To go to previous page, invoke this method
   * @return previous page
   */
  public WizardPage prevPage()
  {
    // From index 0, or already at the initial page, going back lands on the initial page at -1.
    // The index never drops below -1.
    if(_currentIndex > 0)
    {
      //decrement index
      _currentIndex--;
      //get previous page
      return ((WizardPage) _pageList.get(_currentIndex));
    }
    else
    {
      //user has reached the first page in the wizard navigating from second page
      _currentIndex = -1;
      //hence display it
      return getInitialPage();
    }
  }

  /**
   * This method should be invoked to get the current Page of the wizard.
   * @return current page
   */
  public WizardPage getCurrentPage()
  {
    // The two ends are checked first because the initial and receipt pages have no list index.
    if(_currentIndex == -1)
      return getInitialPage();
    else if(_currentIndex == _pageList.size())
      return getReceiptPage();
    else
      return ((WizardPage) _pageList.get(_currentIndex));
  }


  /**
   * This method should be invoked to get current page number in the wizard.
   * @return Current Page number
   */
  public int getCurrentPageNum()
  {
    // One-based for display. With 3 normal pages, the initial page gives 0, the first normal page
    // 1, and the receipt page 4.
    return _currentIndex + 1;
  }

  /**
   * This method should be invoked to get the total number of normal pages
   * @return total number of pages in the wizard
   */
  public int getTotalPageNums()
  {
    // Counts only the list pages. The initial and receipt pages are not included.
    return _pageList.size();
  }


  /**
   * This method clears the wizard bean and resets the current page to the initial page.
   */
  public void clearContext()
  {
    // Only the bean and the position are reset. Page titles, handlers and statuses are left as
    // they are.
    _bean.clear();
    _currentIndex = -1;
  }

  /**
   * This method can be used to move to specified a page in the wizard(by setting current index to the specified index).
   * @param index Wizard Page index in Page List
   */
  public void setCurrentIndex(int index)
  {
    // Stored without a range check. Values outside -1 to size do not match the scheme described on
    // _currentIndex.
    _currentIndex = index;
  }

  /**
   * Override Method.
   * This method could be used to debug the contents of Wizard Context.
   * @return String - String representation of the Wizard Context( information is quite limited)
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("\nWizard Name:"+ _wizardName);
    sb.append("\nWizard Version:" + _wizardVersion);
    sb.append("\nWizard Display Name:"+ _wizDisplayName);
    sb.append("\nBean:" + _bean);
    sb.append("\nPage List:" + _pageList);
    return sb.toString();

  }
  

}
