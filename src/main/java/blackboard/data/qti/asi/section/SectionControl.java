/*
 * Gives section-level controls their own type by subclassing AsiControl with no added members.
 */
package blackboard.data.qti.asi.section;

public class SectionControl extends
  blackboard.data.qti.asi.common.AsiControl
{
}
