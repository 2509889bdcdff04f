/*
 * Iterates a collection and exposes each element as a page attribute, so nested filter tags can
 * mark the current element for removal and add select options. After the loop it removes the
 * marked elements from the collection and writes a filter bar. Nested tags reach this instance
 * through addFilterOption and setRemove. The remove flag is per-element state; the filtered list
 * and option maps are created in doInitBody and hold per-loop state, so the body tag lifecycle
 * order must be kept.
 */
package blackboard.servlet.tags;

import blackboard.servlet.data.Filter;
import blackboard.servlet.data.FilterSelectOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This tag iterates over the collection passed in as parameter.
 * The Initial body of a Filter List must be a Filter Tag, at the
 * moment this tag has not validation, that is, the Initial Body
 * could have a different tag too.
 *
 */
public class FilterListTag extends BodyTagSupport
{
    /**
     * This is the caller's own collection: doEndTag removes filtered elements from this same
     * object, so it must support removeAll.
     */
    private Collection _collection;

    /**
     * Elements flagged for removal during the loop.
     */
    private List _filteredObjs;

    /**
     * Holds filter names in order of first appearance, and this order sets the order of the select
     * elements in the bar.
     */
    private List _listFilters;

    /**
     * Maps a filter name to its Filter, which collects options over all iterations.
     */
    private HashMap _selectOptions;

    private String _title;

    private String _objectId;

    private String _className;

    /**
     * Null when the collection is empty, which makes doStartTag skip the body.
     */
    private Iterator _iterator;

    /**
     * A nested FilterTag sets this for the current element, and doAfterBody clears it once that
     * element is recorded.
     */
    private boolean _flagRemove = false;


    /**
     * set the title property of the filter tag
     * @param title
     */
    public void setTitle(String title)
    {
        _title = title;
    }

    public String getTitle()
    {
        return _title;
    }

    public void setObjectId(String objectId)
    {
        _objectId = objectId;
    }

    public String getObjectId()
    {
        return _objectId;
    }

    /**
     * Resets the loop state so a reused instance starts fresh; listElements must not be null,
     * since its size is read.
     */
    public void setCollection(Collection listElements)
    {
        _collection = listElements;
        _iterator = null;
        _filteredObjs = null;
        _selectOptions = null;
        _listFilters = null;

        if(listElements.size() > 0)
            _iterator = listElements.iterator();
    }

    public Collection getCollection()
    {
        return _collection;
    }

    public void setClassName(String className)
    {
        _className = className;
    }

    public String getClassName()
    {
        return _className;
    }

    public void setRemove()
    {
        _flagRemove = true;
    }

    /**
     * Only valid inside the body, because the maps are created in doInitBody and are null before
     * it. Example: three iterations that each add an option to "status" give one Filter with three
     * options and one entry in _listFilters.
     */
    public void addFilterOption(String filterName, FilterSelectOption option)
    {
        Filter filter;
        Object value;

        value = _selectOptions.get(filterName);
        if(value == null)
        {
            filter = new Filter(filterName);
            _listFilters.add(filterName);
        }
        else
        {
            filter = (Filter)value;
        }

        filter.addOption(option);
        _selectOptions.put(filterName, filter);
    }

    public int doStartTag() throws JspException
    {
        //verify if the collection is not empty
        if(_iterator == null)
            return SKIP_BODY;

        if(_iterator.hasNext())
        {
            // Exposes the first element under _objectId before the first body pass.
            pageContext.setAttribute(_objectId, _iterator.next());
            return EVAL_BODY_TAG;
        }
        else
            return SKIP_BODY;
    }

    /**
     * Runs once, before the first body pass, so options and removals build up over every iteration
     * rather than per element.
     */
    public void doInitBody() throws JspException
    {
        _filteredObjs = new ArrayList();
        _selectOptions = new HashMap();
        _listFilters = new ArrayList();
    }

    public int doAfterBody() throws JspException
    {
        if(_flagRemove)
        {
            // This is still the element the body just processed, because the next element is set
            // only further down.
            _filteredObjs.add(pageContext.getAttribute(_objectId));
            _flagRemove = false;
        }

        BodyContent body = getBodyContent();

        try
        {
            // Writes this pass's output to the enclosing writer; clearing the body afterwards
            // keeps it from being written again with the next pass.
            body.writeOut(getPreviousOut());
        }
        catch(IOException ioe)
        {
            throw new JspTagException("FilterTag: " + ioe.getMessage());
        }

        body.clearBody();

        if(_iterator.hasNext())
        {
            pageContext.setAttribute(_objectId, _iterator.next());

            return EVAL_BODY_TAG;
        }
        else
            return SKIP_BODY;

    }

    public int doEndTag() throws JspException
    {
        // Removal waits until iteration ends so the live iterator is not disturbed.
        if(_filteredObjs != null && !_filteredObjs.isEmpty())
            _collection.removeAll(_filteredObjs);

        try
        {

            // Null means the body never ran because the collection was empty, so no filter bar is
            // written.
            if(_listFilters == null)
                return EVAL_PAGE;

            String title = getTitle();

            if(title == null)
                title = "";

            //write the filter bar with its <select> elements
            JspWriter out = pageContext.getOut();

            out.println("<table width=\"100%\" class=\"bMedium\" cellspacing=\"0\" cellpadding=\"1\" border=\"0\" summary=\"\">");
            out.println("<tr>");
            out.println("<td>");
            out.println("<table class=\"bAccentLight\" cellspacing=\"0\" cellpadding=\"3\" border=\"0\" summary=\"\">");
            out.println("<tr>");
            out.println("<td nowrap=\"true\">");
            out.println("<span class=\"skipLinks\"><a href=\"#endFilterBar\"><img src=\"/images/ci/misc/skipnav.gif\" width=\"1\" height=\"1\" alt=\"Skip the filter bar\" border=\"0\"></a></span>");
            out.println("<span class=\"label\">" + title + "</span>");
            out.println("</td>");

            //for each filter in the body
            for(int x = 0; x < _listFilters.size(); x++)
            {
                String filterName = null;
                Object value;
                Filter filter;

                // Each name here has a Filter in the map, since addFilterOption adds both
                // together.
                filterName = (String)_listFilters.get(x);
                value = _selectOptions.get(filterName);
                filter = (Filter)value;

                filter.print(out);
            }
            out.println("<td nowrap>");
            out.println("<a href=\"javascript:document.forms[0].submit();\" border=\"0\">");
            out.println("<img src=\"/images/ci/actionbar/go.gif\" alt=\"Go\" border=0 >");
            out.println("</a>");
            out.println("</td>");
            out.println("<td width=\"100%\"><img src=\"/images/spacer.gif\" height=\"1\" width=\"1\" alt=\"\"></td>"); //glue
            out.println("<td nowrap><a id=\"endFitlerBar\" name=\"endFilterBar\"><img src=\"/images/spacer.gif\" width=\"1\" height=\"1\" alt=\"\"></a></td>");
            out.println("</tr>");
            out.println("</table>");
            out.println("</td>");
            out.println("</tr>");
            out.println("</table>");

            return EVAL_PAGE;
        }
        catch(IOException ioe)
        {
            throw new JspTagException("FilterListTag: " + ioe.getMessage());
        }
    }

    /**
     * Drops the loop state; the collection, iterator and remove flag are left as they are.
     */
    public void release()
    {
        _selectOptions = null;
        _filteredObjs = null;
        _listFilters = null;
    }
}
