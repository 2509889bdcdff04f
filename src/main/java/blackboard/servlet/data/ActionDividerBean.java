/*
 * Bean with no fields or behaviour, standing for a divider among action items.
 */
package blackboard.servlet.data;

public class ActionDividerBean {

    public ActionDividerBean() {
    }
}
