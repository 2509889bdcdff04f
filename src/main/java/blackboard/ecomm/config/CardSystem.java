/*
 * Wraps the card system value string that CardSystemSetting.asCardSystem passes to the protected
 * constructor.
 */
package blackboard.ecomm.config;

public class CardSystem
{
  private String currentCardSystem;

  protected CardSystem(String sys_type) throws Exception
  {
    currentCardSystem = sys_type;
  }
}
