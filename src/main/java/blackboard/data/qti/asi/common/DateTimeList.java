/*
 * A BbList constructed with the DateTime class, which is resolved by name once and cached in
 * dateTimeClass. A failed lookup surfaces as NoClassDefFoundError.
 */
package blackboard.data.qti.asi.common;

import blackboard.base.BbList;

public class DateTimeList extends BbList
{
    public DateTimeList()
    { super((dateTimeClass == null)?(dateTimeClass = classForName("blackboard.data.qti.asi.common.DateTime")):dateTimeClass); }
    
    static Class dateTimeClass;
    
    static Class classForName(String cName) {
        try {
            return Class.forName(cName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
