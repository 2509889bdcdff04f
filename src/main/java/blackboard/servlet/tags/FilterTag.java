/*
 * Adds one option to the enclosing filter list for the element being iterated. When an active
 * filter value differs from this element's property, it marks that element for removal. Example:
 * with filter value "Open", property "Closed" marks the element for removal with an unselected
 * option, while property "Open" keeps it and selects the option.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.servlet.data.FilterSelectOption;
import blackboard.util.StringUtil;

import java.net.URLDecoder;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class FilterTag extends TagSupport
{
    private String _propertyValue;

    private String _filterValue;

    private String _name;

    private boolean _selected = false;
    

    public void setPropertyValue(String propertyValue)
    {
        _propertyValue = propertyValue;
    }

    public String getPropertyValue()
    {
        return _propertyValue;
    }

    public void setFilterValue(String filterValue)
    {
        // Decodes URL encoding with the platform default charset, so "In+Progress" becomes "In
        // Progress".
        _filterValue = URLDecoder.decode(filterValue);
    }

    public String getFilterValue()
    {
        return _filterValue;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public int doStartTag() throws JspTagException
    {
        FilterListTag filterList;

        filterList = (FilterListTag)TagSupport.findAncestorWithClass(this, FilterListTag.class);

        if(filterList == null)
        {
            BbServiceManager.getLogService().logError("FilterTag must be used only within a FilterListTag");
            throw new JspTagException("FilterTag must be used only within a FilterListTag");
        }

        // An empty filter value or "ALL" keeps every element; _propertyValue must be non-null here
        // and below.
        if(StringUtil.notEmpty(_filterValue) && !_filterValue.equals("ALL") && !_propertyValue.equals(_filterValue))
        {
            //set the flag to remove the objects
            filterList.setRemove();
        }

        if(_propertyValue.equals(_filterValue))
            _selected = true;
        else
            _selected = false;

        // The property value is used as both the option value and its label.
        FilterSelectOption option = new FilterSelectOption( _propertyValue, _propertyValue, _selected);

        filterList.addFilterOption(_name, option);

        return EVAL_BODY_INCLUDE;
    }
}
