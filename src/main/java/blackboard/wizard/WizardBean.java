package blackboard.wizard;

/**
 * <code>WizardBean</code> interface is to be implemented by all classes used to store data
 * from all the wizard pages.
 */
public interface WizardBean
{
  /**
   * Unsets all the fields of the bean.
   * It allows the bean to be reused.
   */
  public void clear();
}
