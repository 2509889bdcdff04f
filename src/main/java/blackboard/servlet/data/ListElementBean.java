/*
 * Holds the display settings of one cell in a rendered list table: width, label, content,
 * alignment, wrapping and an optional comparator. The renderer reads the first row's beans to
 * build the sort and header rows, and each row's beans to build data cells. A non-null comparator
 * makes a column sortable.
 */
package blackboard.servlet.data;

import java.util.Comparator;

/**
 * Encapsulate a list element and all its required properties.
 */
public class ListElementBean
{
  /**
   * Assigns every field, so align and valign end up as the passed values, null included, and the
   * field initializers never survive construction.
   */
  public ListElementBean (String width, String abbr, String href, String label, String content, String name, Comparator comparator, boolean nowrap, String align, String valign)
  {
    _width = width;
    _abbr = abbr;
    _href = href;
    _label = label;
    _content = content;
    _name = name;
    _comparator = comparator;
    _nowrap = nowrap;
    _align = align;
    _valign = valign;
  }

  public void setWidth (String width)
  {
    _width = width;
  }

  public String getWidth () { return _width; }

  public void setAbbr (String abbr)
  {
    _abbr = abbr;
  }

  public String getAbbr () { return _abbr; }

  public void setHref (String href)
  {
    _href = href;
  }

  public String getHref () { return _href; }

  public void setLabel (String label)
  {
    _label = label;
  }

  public String getLabel () { return _label; }

  public void setName (String name)
  {
    _name = name;
  }

  public String getName () { return _name; }

  public void setContent (String cnt)
  {
    _content = cnt;
  }

  public String getContent () { return _content; }

  public Comparator getComparator ()
  {
    return _comparator;
  }
  public void setComparator (Comparator comparator)
  {
    _comparator = comparator;
  }

  public boolean getNowrap ()
  {
    return _nowrap;
  }
  public void setNowrap (boolean val)
  {
    _nowrap = val;
  }

  public String getAlign ()
  {
    return _align;
  }
  public void setAlign (String val)
  {
    _align = val;
  }

  public String getValign ()
  {
    return _valign;
  }
  public void setValign (String val)
  {
    _valign = val;
  }


  private static final String HREF_ATTRIBUTE = "href";
  private String _width;
  private String _abbr;
  private String _href;
  private String _label;
  private String _content;
  private String _name;
  /**
   * Non-null marks the column as sortable; the renderer sorts the whole list with it when this
   * bean's name matches the requested sort name.
   */
  private Comparator _comparator;
  private boolean _nowrap;
  private String _align = "left";
  private String _valign = "middle";

}
