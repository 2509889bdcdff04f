/*
 * Holds the wizard's step pages in a BbList, and keeps the initial page and the receipt page in
 * separate fields outside the list. Typed wrappers cast list elements back to WizardPage, and the
 * add methods skip null pages. Cloning copies the list through BbList.clone and then sets the same
 * initial and receipt pages on the copy.
 */
package blackboard.wizard.context;

import blackboard.base.BbList;

/**
 * This represents a list of wizard pages.
 */
public class WizardPageList extends BbList
{
  /**
   * Kept outside the list, so size() and the step indexes do not include this page or the receipt
   * page.
   */
  WizardPage _initPage = null;
  WizardPage _receiptPage = null;

  /**
   * A null page is ignored without any error, so the list does not change.
   */
  public void add(int index, WizardPage wizardPage)
  {
    if(wizardPage != null)
      super.add(index,wizardPage);
  }

  /**
   * For a null page this returns false and leaves the list as it is.
   */
  public boolean add(WizardPage wizardPage)
  {
    if(wizardPage != null)
      return super.add(wizardPage);
    return false;
  }

  public WizardPage[] toWizardPageArray()
  { 

    // The array is sized to size(), so toArray fills it and returns it as a WizardPage array.
    return (WizardPage[]) super.toArray(new WizardPage[size()]);
  }
  
  public WizardPageList cloneWizardPageList()
  {
    // The clone's initial and receipt pages are set explicitly on the next two lines.
    WizardPageList pageList = (WizardPageList) super.clone();
    pageList.setInitPage(_initPage);
    pageList.setReceiptPage(_receiptPage);
    return pageList;
  }  
  
  public WizardPage getStepPage(int index)
  {
    return (WizardPage) super.get(index);
  }

  public WizardPage getInitPage()
  {
    return _initPage;
  }

  public WizardPage getReceiptPage()
  {
    return _receiptPage;
  }


  public void setInitPage(WizardPage initPage)
  {
    _initPage = initPage;
  }

  public void setReceiptPage(WizardPage receiptPage)
  {
    _receiptPage = receiptPage;
  }  

  public WizardPage removeStepPage(int index)
  {
   return (WizardPage) super.remove(index);
  }

  public WizardPage set(int index, WizardPage wizardPage)
  {
   return (WizardPage) super.set(index,wizardPage);
  }

  /**
   * Wraps the list iterator so callers get WizardPage elements without casting.
   */
  public Iterator getWizardPageIterator()
  {
    return (new Iterator(super.iterator()));
  }

  //Adapter for WizardPage wrapping an Iterator of WizardPage
  public final class Iterator
  {
    java.util.Iterator _itr;
    protected Iterator(java.util.Iterator itr)
    {
      _itr = itr;
    }

    public boolean hasNext()
    {
      return _itr.hasNext();
    }

    public WizardPage next()
    {
      return (WizardPage) _itr.next();
    }
  }
}
