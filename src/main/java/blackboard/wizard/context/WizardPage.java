package blackboard.wizard.context;

import blackboard.wizard.WizardPageHandler;

import javax.servlet.ServletRequest;

/**
 * This represents a single page in the wizard.
 * WizardPage contains a title, contentPage to be displayed, and a Handler(optional).
 */
public abstract class WizardPage
{
  protected String _title;
  protected String _contentPage;
  protected WizardPageHandler _pageHandler;
  /**
   * Meant to hold one of the status constants below. setPageStatus stores any string, so compare
   * statuses with equals.
   */
  protected String _pageStatus = INCOMPLETE; //default state of a page.
  protected boolean _finishEnabled = false; //finish button disabled by default.
  protected boolean _isCompletionPage = false; //is completion page?

  public static final String COMPLETE = "complete";
  public static final String CURRENT_PAGE = "current";
  public static final String INCOMPLETE = "incomplete";
  public static final String CURRENT_REVISITED = "revisited";

  public abstract void populateData(ServletRequest request);

  /**
   * Accessor Method.
   * @return Title of the page
   */
  public String getTitle()
  {
    return _title;
  }

  /**
   * Mutator.
   * @param title Page title
   */
  public void setTitle(String title)
  {
    _title = title;
  }

  /**
   * Accessor Method
   * @return Content page of the wizard page
   */
  public String getContentPage()
  {
    return _contentPage;
  }

  /**
   * Mutator.
   * @param conPage Content page of the wizard page
   */
  public void setContentPage(String conPage)
  {
    _contentPage = conPage;
  }


  /**
   * Accessor Method
   * @return Handler class to do any work or validate user entered data in the page
   */
  public WizardPageHandler getPageHandler()
  {
    return _pageHandler;
  }

  /**
   * Mutator. Loads and instantiates the handler class through the context class loader.
   * @param handlerClassname Page Handler class name
   */
  public void setPageHandler(String handlerClassname)
  {
    try
    {
      // Loading through the context class loader lets handler classes visible to the running web
      // application be found, not only those visible to this class's own loader.
      Thread t = Thread.currentThread();
      ClassLoader cl = t.getContextClassLoader();  
      // The handler class needs an accessible no-argument constructor. A class that does not
      // implement WizardPageHandler fails with ClassCastException, which is not caught here.
      _pageHandler = (WizardPageHandler)cl.loadClass(handlerClassname).newInstance();
      // Links the handler back to its page before anyone uses it.
      _pageHandler.setWizardPage(this);
    }
    catch(ClassNotFoundException e)
    {
      // Checked loading failures are rethrown unchecked. On any failure before the assignment,
      // _pageHandler keeps its previous value.
      throw new IllegalArgumentException("Handler classname " + handlerClassname + " is invalid.");

    }
    catch(InstantiationException i)
    {
      throw new IllegalArgumentException("Handler class " + handlerClassname + " could not be instantiated.");

    }
    catch(IllegalAccessException a)
    {
      throw new IllegalArgumentException("Handler class " + handlerClassname + " could not be instantiated due to access to the class.");
    }
  }

  /**
   * Accessor Method.
   * @return Page status
   */
  public String getPageStatus()
  {
    return _pageStatus;
  }

  /**
   * Mutator.
   * @param pageStatus Page status
   */
  public void setPageStatus(String pageStatus)
  {
    _pageStatus = pageStatus;
  }


  /**
   * Mutator
   * @param finishFlag finish enabled on this page.
   */
  public void setFinishEnabled(boolean finishFlag)
  {
    _finishEnabled = finishFlag;
  }

  /**
   * Accessor Method
   * @return if finish button should be shown on the wizard control
   */
  public boolean isFinishEnabled()
  {
    return _finishEnabled;
  }
  
  /**
   * Mutator.
   * @param isCompletionPage True if this is a completion page.
   */
  public void setIsCompletionPage(boolean isCompletionPage)
  {
    _isCompletionPage = isCompletionPage;
  }
  
  /**
   * Accessor Method
   * @return True if this is a completion page.
   */
  public boolean isCompletionPage()
  {
    return _isCompletionPage;
  }  
}
