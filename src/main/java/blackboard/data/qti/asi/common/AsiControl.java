/*
 * Adds the view attribute to a QTI control. It defaults to View.DEFAULT and can be set either as a
 * View or by its field name.
 */
package blackboard.data.qti.asi.common;

import blackboard.base.BbEnum;
import blackboard.data.qti.common.Control;

public abstract class AsiControl extends Control
{
/* 
 * extension: (<!ATTLIST control
 *              view      (All|Administrator|AdminAuthority|Assessor|
          *                   Author|Candidate|InvigilatorProctor|Psychometrician|
          *                   Scorer|Tutor) "All"
 *            >
 */
    private View _view                = View.DEFAULT;  // attribute
    
    
    public View getView() { return _view; }
    
    public String getViewAsString()
    { return _view.toFieldName(); }
    
    /**
     * Null is refused with IllegalArgumentException, which leaves the previous view in place.
     */
    public void setView(View view) throws IllegalArgumentException
    { 
        if (null == view)
        {
            throw new IllegalArgumentException("The view attribute may not be null.");
        }
        _view = view;
    }
    
    /**
     * Trims before the lookup, so " Author " matches the same as "Author". A null string throws
     * NullPointerException from trim. The View class is resolved once and cached in viewClass.
     */
    public void setViewAsString(String view)
    { _view = (View)BbEnum.fromFieldName(view.trim(), (viewClass == null)?(viewClass = classForName("blackboard.data.qti.asi.common.View")):viewClass);
    }
    
    static Class viewClass;
    
    static Class classForName(String cName) {
        try {
            return Class.forName(cName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
