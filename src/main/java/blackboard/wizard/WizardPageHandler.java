package blackboard.wizard;

import blackboard.wizard.context.WizardContext;
import blackboard.wizard.context.WizardPage;

/**
 * <code>WizardPageHandler</code> is the interface that should be implemented by all classes
 * which need to handle the users input in the wizard pages.
 */
public interface WizardPageHandler
{
  /**
   * If there is a work to be done before the page is shown, perform the work in this method.
   */
  public void initPage(WizardContext context)
  throws WizardException;

  /**
   * Set the wizard page with which this handler is associated to.
   */
  public void setWizardPage(WizardPage page);
  
  /**
   * When the page is finished, perform any work you need to do on the data gathered
   * in this method.
   */
  public void processPage(WizardContext context)
  throws WizardException;

  /**
   * Validate the user entered data in the wizard page by the user.
   */
  public void validate()
  throws WizardValidationException;

}
