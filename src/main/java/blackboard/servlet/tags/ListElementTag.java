package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.servlet.data.ListElementBean;
import blackboard.util.StringUtil;

import java.util.Comparator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Represents a single element of the current row of an enclosing ListTag.
 */
public class ListElementTag
        extends BodyTagSupport
{
  // //
  // //////////////////////////////////////////////////////////////////// ////
  // ----- PRIVATE FIELDS ----- ////
  // //////////////////////////////////////////////////////////////////// ////

  private static final String TAG_NAME = "ListElementTag";

  private static final String HREF_ATTRIBUTE = "href";

  private String _width; // tag

  private String _abbr; // tag

  private String _href; // tag

  private String _label; // tag

  private String _content;

  private String _name; // tag

  private Comparator _comparator; // tag

  private boolean _nowrap; // tag

  /**
   * Default alignment for the cell when these attributes are not set.
   */
  private String _align = "left"; // tag

  private String _valign = "middle"; // tag

  // //
  // //////////////////////////////////////////////////////////////////// ////
  // ----- PUBLIC INTERFACE ----- ////
  // //////////////////////////////////////////////////////////////////// ////

  public void setWidth(String width)
  {
    _width = width;
  }

  public String getWidth()
  {
    return _width;
  }

  public void setAbbr(String abbr)
  {
    _abbr = abbr;
  }

  public String getAbbr()
  {
    return _abbr;
  }

  public void setHref(String href)
  {
    _href = href;
  }

  public String getHref()
  {
    return _href;
  }

  public void setLabel(String label)
  {
    _label = label;
  }

  public String getLabel()
  {
    return _label;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public void setContent(String cnt)
  {
    _content = cnt;
  }

  public String getContent()
  {
    return _content;
  }

  public Comparator getComparator()
  {
    return _comparator;
  }

  public void setComparator(Comparator comparator)
  {
    _comparator = comparator;
  }

  public boolean getNowrap()
  {
    return _nowrap;
  }

  public void setNowrap(boolean val)
  {
    _nowrap = val;
  }

  public String getAlign()
  {
    return _align;
  }

  public void setAlign(String val)
  {
    _align = val;
  }

  public String getValign()
  {
    return _valign;
  }

  public void setValign(String val)
  {
    _valign = val;
  }

  // ---------------------------------------------------------------------------
  // Method: doStartTag
  // The body should be evaluated first.
  // ---------------------------------------------------------------------------
  public int doStartTag()
          throws JspException
  {
    // Make sure that this list element is a descendant of a list tag element
    // from which it can get its header row information.
    ListTag list = (ListTag) BodyTagSupport.findAncestorWithClass(this, ListTag.class);
    // Checked here so that the error appears before the body is evaluated. doEndTag repeats the
    // check.
    if (null == list) {
      BbServiceManager.getLogService().logError("ListElementTag must have enclosing ListTag.");
      throw new JspException("ListElementTag must have enclosing ListTag.");
    }

    // The body is buffered so that doEndTag can store it as this element's content.
    return EVAL_BODY_BUFFERED;
  }

  // ---------------------------------------------------------------------------
  // Method: doEndTag
  // ---------------------------------------------------------------------------
  public int doEndTag()
          throws JspException
  {
    // Read the contents of the tag from the body.
    BodyContent bt = getBodyContent();
    // The whole buffered body text, untrimmed, becomes the cell content.
    String content = bt == null ? "" : bt.getString();

    setContent(content);

    // Make sure that this list element is a descendant of a list tag element
    // from which it can get its header row information.
    ListTag list = (ListTag) BodyTagSupport.findAncestorWithClass(this, ListTag.class);
    if (null == list) {
      BbServiceManager.getLogService().logError("ListElementTag must have enclosing ListTag.");
      throw new JspException("ListElementTag must have enclosing ListTag.");
    }

    // If this list element has a label, the entire header row
    // should be displayed at the top of the list. Let the outer
    // ListTag know this and it'll do the work.
    if (StringUtil.notEmpty(_label)) {
      // A single labelled element is enough to turn on the header row for the whole list. Nothing
      // here turns it off again.
      list.setIsDisplayHeaderRow(true);
    }

    // If this list element is sortable, the sort row should be displayed.
    // Let the outer ListTag know this and it'll do the work.
    if (null != _comparator) {
      // This flag is set before the name check, so it stays set on the list even when the
      // exception below is thrown.
      list.setIsDisplaySortRow(true);
      if (StringUtil.isEmpty(_name)) {
        // A sortable element must carry a name, so a comparator without one is rejected.
        throw new JspException("A sortable list element must have a NAME attribute to sort properly. Please add a name attribute to element " + _label + ".");
      }
    }

    // Add the list element to the current row.
    List row = list.getCurrentRow();
    // Elements are appended in tag order, so the order of ListElement tags in the page fixes the
    // column order.
    row.add(new ListElementBean(_width, _abbr, _href, _label, _content, _name,
            _comparator, _nowrap, _align, _valign));

    return EVAL_PAGE;
  }
}
