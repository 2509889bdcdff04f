/*
 * Renders a collection as a paged, sortable HTML table on a JSP page. A caller builds rows of
 * ListElementBean cells through addNewRow, getCurrentRow and addLastRowToList. ensureSorted then
 * uses the current row's beans to pick a comparator, sorts the full list and opens an iterator
 * over just the current page, which the caller walks with hasNext and getNextObject. print writes
 * the table, taking the first stored row as column definitions for the sort and header rows, then
 * the data rows and a pagination bar; links are built by writing startIndex and sortBy into the
 * shared request parameter map.
 */
package blackboard.servlet.data;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.intl.MessageArgList;
import blackboard.platform.intl.MessageArgument;
import blackboard.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspWriter;

public class ListRenderer
{
  /**
   * Public Constructor
   */
  public ListRenderer (Collection collection, String label, int startIndex,
                        int resultsPerPage, String sortedColumn,
                        String baseSortUrl, Map requestParams)
  {
    // Delegates with encoding on, so keys and values in built links are URL-encoded.
    this (collection, label, startIndex, resultsPerPage, sortedColumn,
      baseSortUrl, requestParams, true);
  }

  /**
   * Public Constructor
   *
   * @param encodeParameters Whether to encode the parameters. ONLY set this to
   *   false if all the parameters are already encoded.
   */
  public ListRenderer (Collection collection, String label, int startIndex,
                        int resultsPerPage, String sortedColumn,
                        String baseSortUrl, Map requestParams, boolean encodeParameters)
  {
    // Copies the collection so that sorting reorders this list, not the caller's collection.
    _list = new ArrayList (collection);
    _label = label;
    _startIndex = startIndex;
    _resultsPerPage = resultsPerPage;
    _sortedColumn = sortedColumn;
    _baseSortUrl = baseSortUrl;
    _requestParams = requestParams;
    _encodeParameters = encodeParameters;
    _currentRow = null;
    _sorted = false;
    _currentIndex = 0;

    // Looks up the bundle manager, loading its Class once and caching it in the static field; the
    // "tags" bundle supplies the caption, sort alt text, record marker and paging labels.
    BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService((bundleManagerClass != null) ?
                                                                                  bundleManagerClass : (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")));
    _bundle = bundleMgr.getBundle ("tags");
  }

  public List getList ()
  {
    return _list;
  }

  public List getCurrentRow ()
  {
    return _currentRow;
  }

  public void addNewRow ()
  {
    // Starts a fresh row; a row not yet passed to addLastRowToList is dropped, since only that
    // method stores rows in _listRows.
    _currentRow = new ArrayList ();
  }

  public int getCurrentIndex ()
  {
    return _currentIndex;
  }

  /**
   * _currentIndex is only a counter for the caller; nothing in this class reads it.
   */
  public void incrementIndex ()
  {
    _currentIndex++;
  }

  /**
   * Needs ensureSorted to have run first, since only it assigns _iterator.
   */
  public boolean hasNext ()
  {
    return _iterator.hasNext ();
  }

  public Object getNextObject ()
  {
    return _iterator.next ();
  }

  /**
   * Stores the row being built; when no row is open, as right after ensureSorted, nothing is
   * added.
   */
  public void addLastRowToList ()
  {
    if (_currentRow != null)
      _listRows.add (_currentRow);
  }

  /**
   * Runs once: later calls leave the iterator alone. It clears _currentRow after use, so the row
   * that supplied the comparators is kept only if it was stored beforehand.
   */
  public void ensureSorted (boolean displaySortRow)
  {
    if (! _sorted)
    {
      List sublist = getSortedSublist (displaySortRow);

      _iterator = sublist.iterator ();
      _currentRow = null;
    }
    _sorted = true;
  }

  /**
   * Sorts _list in place when a sort row is shown and the sort name matches a column, then returns
   * the page slice. A name "x" sorts ascending by column x's comparator and "-x" by its reverse; a
   * name containing "null", which String.valueOf produces for a missing sort column in links,
   * skips sorting. The scan reads _currentRow, so it must hold the column beans at that point.
   */
  private List getSortedSublist (boolean displaySortRow)
  {
    if (displaySortRow)
    {
      String sortName = _sortedColumn;

      // make sure we have a sort variable
      if (StringUtil.notEmpty (sortName) && sortName.indexOf ("null") < 0)
      {
        // want to iterate through the set to find the sort cell
        Iterator it = _currentRow.iterator ();
        while (it.hasNext ())
        {
          ListElementBean le = (ListElementBean) it.next ();
          String name = le.getName ();

          if (StringUtil.notEmpty (name) && name.equals (sortName))
          {
            Comparator cmp = le.getComparator ();

            if (cmp != null)
              Collections.sort (_list, cmp);

            // Stops at the first column whose name matches, even one with no comparator, leaving
            // the list in its incoming order.
            break;
          }
          else if (StringUtil.notEmpty (name) &&
            (new StringBuffer ().append ("-").append (name).toString ().equals (sortName)))
          {
            if (le.getComparator () != null)
            {
              Comparator cmp = new ReverseComparator (le.getComparator ());
              Collections.sort (_list, cmp);
            }
            break;
          }
        }
      }
    }

    // don't display results past the iterator size
    int size = _list.size ();
    // Clips the page end to the list size: with 23 items, start 20 and 10 per page, endIndex drops
    // from 30 to 23, giving items 20 to 22. _startIndex must not exceed the size, or subList
    // throws.
    int endIndex = _startIndex + _resultsPerPage;
    if (size < endIndex)
    {
      endIndex = size;
    }

    return _list.subList (_startIndex, endIndex);
  }

  /**
   * Writes nothing when no rows were stored. The first stored row serves as column definitions for
   * both the sort and header rows, and every stored row, that first one included, is also written
   * as a data row.
   */
  public void print (JspWriter out, boolean displaySortRow, boolean displayHeaderRow) throws IOException
  {
    if (! _listRows.isEmpty ())
    {
      final String TABLE_SUMMARY  = _label + _bundle.getString ("list.caption");

      out.println ("<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\"" +
        "        border=\"0\" summary=\"" + TABLE_SUMMARY + "\" >");


      Collection firstRow = (Collection) _listRows.get (0);

      out.print (getSortRowHtml (displaySortRow, firstRow));

      out.print (getHeaderRowHtml (displayHeaderRow, firstRow));

      // Iterate through the list of rows
      Iterator rows = _listRows.iterator ();
      int rowCount = 0;
      while (rows.hasNext ())
      {
        Collection thisRow = (Collection) rows.next ();

        // rowCount starts at zero, so even rows get the white class and odd rows the light class.
        out.println (getDataRowHtml (thisRow, rowCount));

        rowCount++;
      }

      out.println ("</table>");

      out.println (getPaginationHtml ());
    }
  }

  /**
   * Emits one cell per column plus a divider cell, then a trailing spacer. A column gets a sort
   * arrow only when it has both a label and a comparator; others get a spacer. Each arrow links to
   * the next sort state at the current start index.
   */
  private String getSortRowHtml (boolean displaySortRow, Collection thisRow)
  {
    StringBuffer html = new StringBuffer ("");

    if (displaySortRow)
    {
      String sortName = _sortedColumn;
      // Treats the text "null" like an empty name so no column shows as the active sort.
      if (StringUtil.isEmpty (sortName) || sortName.equals ("null"))
        sortName = "";

      Iterator colItr = thisRow.iterator ();
      html.append ("<tr class=\"bAccentDark\" height=\"10\">\n");

      while (colItr.hasNext ())
      {
        ListElementBean le = (ListElementBean) colItr.next ();

        html.append ("\t<td align=\"center\" ");
        if (le.getNowrap () == true)
          html.append (" nowrap ");

        if (! StringUtil.isEmpty (le.getWidth ()))
        {
          html.append (" width=\"");
          html.append (le.getWidth ());
          html.append ("\" ");
        }
        html.append (">");

        if (! StringUtil.isEmpty (le.getLabel ()) && le.getComparator () != null)
        {
          MessageArgList msgList = new MessageArgList ();
          msgList.put ("label", new MessageArgument (le.getLabel (), MessageArgument.Type.STRING));

          final String SORT_LABEL = _bundle.getString ("list.alt.sort", msgList);

          // make SORT field
          if (le.getName ().equals (sortName))
          {
            // Currently ascending on this column: the link asks for "-name", a descending sort,
            // and shows the on image.
            html.append ("<a href=\"");
            html.append (getSafeSortUrl (new StringBuffer ("-").append (le.getName ()).toString (), _startIndex));
            html.append ("\">");
            html.append ("<img src=\"");
            html.append (SORT_IMAGE_ON);
            html.append ("\" alt=\"");
            html.append (SORT_LABEL);
            html.append ("\"  height=\"5\" width=\"10\" border=\"0\"/>");
            html.append ("</a>");
          }
          else if ((new StringBuffer ("-").append (le.getName ())).toString ().equals (sortName))
          {
            // Currently descending: the link returns to the plain name, an ascending sort, and
            // shows the up image.
            html.append ("<a href=\"");
            html.append (getSafeSortUrl (le.getName (), _startIndex));
            html.append ("\">");
            html.append ("<img src=\"");
            html.append (SORT_IMAGE_UP_ON);
            html.append ("\" alt=\"");
            html.append (SORT_LABEL);
            html.append ("\"  height=\"5\" width=\"10\" border=\"0\"/>");
            html.append ("</a>");
          }
          else
          {
            // Not the active column: the link starts an ascending sort on it.
            html.append ("<a href=\"");
            html.append (getSafeSortUrl (le.getName (), _startIndex));
            html.append ("\">");
            html.append ("<img src=\"");
            html.append (SORT_IMAGE_OFF);
            html.append ("\" alt=\"");
            html.append (SORT_LABEL);
            html.append ("\"  height=\"5\" width=\"10\" border=\"0\"/>");
            html.append ("</a>");
          }
        }
        else
        {
          // Add a spacing image.
          html.append ("<img src=\"/images/spacer.gif\" height=\"5\" width=\"10\" border=\"0\" alt=\"\"/>");
        }

        html.append ("</td>\n");
        html.append ("\t<td width=\"2\" height=\"10\">");
        html.append ("<img src=\"/images/ci/misc/gb_divider_66999c.gif\" height=\"10\" width=\"2\" alt=\"\">");
        html.append ("</td>\n");
      }
      html.append ("\t<td width=\"12\"><img src=\"/images/spacer.gif\" height=\"5\" width=\"10\" border=\"0\" alt=\"\"/></td>\n");
      html.append ("</tr>\n\n");
    }

    return html.toString ();
  }

  /**
   * Centres the headers of sortable columns and uses the bean's own align for the rest; an empty
   * label becomes a spacer image.
   */
  private static String getHeaderRowHtml (boolean displayHeaderRow, Collection thisRow)
  {
    StringBuffer html = new StringBuffer ("");
    if (displayHeaderRow)
    {
      Iterator colItr = thisRow.iterator ();

      html.append ("<tr class=\"bAccentMedium\">\n");

      while (colItr.hasNext ())
      {
        ListElementBean le = (ListElementBean) colItr.next ();

        String align = "center";
        if (le.getComparator () == null)
        {
          align = le.getAlign ();
        }
        html.append (new StringBuffer ("\t<th align=\"").append (align).append ("\" ").toString ());
        if (le.getNowrap () == true)
          html.append (" nowrap ");

        if (! StringUtil.isEmpty (le.getWidth ()))
        {
          html.append (" width=\"");
          html.append (le.getWidth ());
          html.append ("\" ");
        }
        html.append (">");

        if (! StringUtil.isEmpty (le.getLabel ()))
        {
          html.append ("<span class=\"colHeader\">");
          html.append (le.getLabel ());
          html.append ("</span>");
        }
        else
        {
          // Add a spacing image.
          html.append ("<img src=\"/images/spacer.gif\" height=\"5\" width=\"10\" border=\"0\" alt=\"\"/>");
        }

        html.append ("</th>\n");
        html.append ("\t<td width=\"2\" height=\"10\">");
        html.append ("<img src=\"/images/ci/misc/gb_divider_66999c.gif\" height=\"10\" width=\"2\" alt=\"\">");
        html.append ("</td>\n");
      }
      html.append ("\t<td width=\"12\"><img src=\"/images/spacer.gif\" height=\"5\" width=\"10\" border=\"0\" alt=\"\"/></td>\n");

      html.append ("</tr>\n");
    }
    return html.toString ();
  }

  /**
   * A null row yields an empty string. A null bean skips its data cell but still emits the divider
   * cell, so that row has one cell fewer than its neighbours. Empty content becomes a non-breaking
   * space.
   */
  private static String getDataRowHtml (Collection thisRow, int rowCount)
  {
    StringBuffer html = new StringBuffer ("");

    if (thisRow != null)
    {
      /* Set background color */
      String strBackgroundClass = "bWhite";
      if ((rowCount % 2) == 1)
      {
          strBackgroundClass = "bLight";
      }

      Iterator colItr = thisRow.iterator ();

      html.append ("<tr>\n");

      while (colItr.hasNext ())
      {
        ListElementBean le = (ListElementBean) colItr.next ();

        if (le != null)
        {
          html.append ("\t<td ");

          html.append ("align=\"");
          html.append (le.getAlign());
          html.append ("\" valign=\"");
          html.append (le.getValign());
          html.append ("\" ");

          if (le.getNowrap () == true)
            html.append (" nowrap ");

          html.append ("class=\"");
          html.append (strBackgroundClass);
          html.append ("\">");
          html.append ("<span class=\"listItem\">");

          String content = le.getContent ();
          if (! StringUtil.isEmpty (content))
          {
            html.append (content);
          }
          else
          {
            html.append ("&nbsp;");
          }

          html.append ("</span>");
          html.append ("</td>\n");
        }

        html.append ("\t<td width=\"2\" height=\"10\"");
        html.append (" class=\"");
        html.append (strBackgroundClass);
        html.append ("\"><img src=\"/images/spacer.gif\" height=\"22\" width=\"2\" alt=\"\">");
        html.append ("</td>\n");


      }

      html.append ("\t<td width=12 ");
      html.append (" class=\"");
      html.append (strBackgroundClass);
      html.append ("\" >&nbsp;</td>\n");

      html.append ("</tr>\n\n");
    }
    return html.toString ();
  }

  /**
   * Builds the paging bar only when the list outgrows one page. With 23 items, 10 per page and
   * start 10: the marker reads 11 to 20, previous links to 0 and next to 20, and the loop draws
   * 1-10, 11-20 and 21-23, leaving 11-20 unlinked as the current page since 10/10 is 1.
   */
  private String getPaginationHtml ()
  {
    StringBuffer html = new StringBuffer ("");

    int numItems = _list.size ();

    if (_resultsPerPage < numItems)
    {
      int startIndex = _startIndex;

      int endIndex = startIndex + _resultsPerPage;
      if (endIndex > numItems)
      {
        endIndex = numItems;
      }

      // Clamped at zero so a start inside the first page links back to 0.
      int previousIndex = startIndex - _resultsPerPage;

      if (previousIndex < 0)
        previousIndex = 0;

      String previousUrl = "";
      String nextUrl = "";
      boolean isPrevious = false;
      boolean isNext = false;

      if (endIndex < numItems)
      {
        isNext = true;
        nextUrl = getSafeSortUrl (_sortedColumn, endIndex);
      }

      if (startIndex > 0)
      {
        isPrevious = true;
        previousUrl = getSafeSortUrl (_sortedColumn, previousIndex);
      }

      MessageArgList msgList = new MessageArgList ();
      msgList.put ("label"      , new MessageArgument (_label, MessageArgument.Type.STRING));
      msgList.put ("start_index", new MessageArgument (String.valueOf (_startIndex + 1), MessageArgument.Type.STRING));
      msgList.put ("end_index"  , new MessageArgument (String.valueOf (endIndex), MessageArgument.Type.STRING));

      final String RECORD_MARKER  = _bundle.getString ("list.record_marker", msgList);
      final String PREVIOUS  = _bundle.getString ("list.previous");
      final String NEXT  = _bundle.getString ("list.next");

      html.append ("<div class=\"space\">");
      html.append ("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">\n");
      html.append ("\t<tr>\n");

      html.append ("\t\t<td class=\"bLight\" width=\"5\">");
      html.append ("<img src=\"/images/spacer.gif\" height=\"1\" width=\"5\" alt=\"\"></td>\n");

      html.append ("\t\t<td class=\"bLight\">\n\t\t\t<div class=\"sessionCount\">");
      // The count shows the full list size, not the size of the current page.
      html.append (_list.size ());
      html.append (" ");
      html.append (_label);
      html.append ("</div>\n");

      html.append ("\t\t\t<div class=\"recordMarker\">");
      html.append (RECORD_MARKER);
      html.append ("</div>\n");
      html.append ("\t\t</td>\n");

      html.append ("\t\t<td align=\"right\" valign=\"center\" class=\"bLight\" nowrap>\n");
      html.append ("\t\t\t<div class=\"pagingNav\">");

      if (isPrevious)
      {
        html.append ("<a href=\"");
        html.append (previousUrl);
        html.append ("\"><b>");
        html.append (PREVIOUS);
        html.append ("</b></a>&nbsp;&nbsp;");
      }

      // Ceiling division for the page count; _resultsPerPage must be positive here.
      int numLoops = numItems / _resultsPerPage;
      int mod = numItems % _resultsPerPage;
      if (mod > 0)
        numLoops++;

      for (int i = 0; i < numLoops; i++)
      {
        startIndex = i * _resultsPerPage;

        endIndex = startIndex + _resultsPerPage;

        if (endIndex > numItems)
        {
          endIndex = numItems;
        }

        boolean isLinked = true;
        // The page holding _startIndex is printed as plain text; a start that is not a multiple of
        // the page size still marks the page it falls in.
        if (_startIndex / _resultsPerPage == i)
          isLinked = false;

        if (isLinked)
        {
          html.append ("\n<a href=\"");

          String sortUrl = getSafeSortUrl (_sortedColumn, startIndex);
          html.append (sortUrl);
          html.append ("\">");
        }
        html.append (String.valueOf (startIndex + 1));
        html.append ("-");
        html.append (String.valueOf (endIndex));

        if (isLinked)
        {
          html.append ("</a> ");
        }
        else
        {
          html.append (" ");
        }
      }

      if (isNext)
      {
        html.append ("&nbsp;&nbsp;<a href=\"");
        html.append (nextUrl);
        html.append ("\"><b>");
        html.append (NEXT);
        html.append ("</b></a>");
      }

      html.append ("</div>\n");

      html.append ("\t\t</td>\n");
      html.append ("\t\t<td width=\"5\" class=\"bLight\">");
      html.append ("<img src=\"/images/spacer.gif\" height=\"1\" width=\"5\" alt=\"\">");
      html.append ("</td>\n");

      html.append ("\t</tr>\n");
      html.append ("</table>\n</div>\n\n");

    }

    return html.toString ();
  }

  /**
   * Writes startIndex and sortBy into the caller's parameter map, replacing earlier values, so
   * each link carries all other request parameters plus these two. String.valueOf turns a null
   * name into "null", which the sort checks treat as no sort.
   */
  private String getSafeSortUrl (String name, int startIndex)
  {
    // Add startIndex and sortBy params to params
    _requestParams.put ("startIndex", new String[] {String.valueOf (startIndex)});

    _requestParams.put ("sortBy", new String[] {String.valueOf (name)});

    return new StringBuffer ()
      .append (_baseSortUrl)
      .append ("?")
      .append (getQuery (_requestParams)).toString ();
  }

  /**
   * Joins every value of every key as key=value pairs separated by "&"; a key with several values
   * repeats. Order follows the map's iteration order. With encoding on, keys and values go through
   * URLEncoder's one-argument form, which uses the platform default charset.
   */
  private String getQuery (Map params)
  {
    StringBuffer query = new StringBuffer ();

    Iterator keys = params.keySet ().iterator ();
    int i = 0;
    while (keys.hasNext ())
    {
      String key = (String) keys.next ();

      String[] values = (String[]) params.get (key);

      for (int j = 0; j < values.length; j++)
      {
        // Adds a separator before every pair except the first pair of the first key.
        if (i > 0 || j > 0)
          query.append ("&");
        if (_encodeParameters)
          query.append (URLEncoder.encode (key));
        else
          query.append (key);
        query.append ("=");
        if (_encodeParameters)
          query.append (URLEncoder.encode (values[j]));
        else
          query.append (values[j]);
      }

      i++;
    }

    return query.toString ();
  }

  private final List _list;
  private final String _label;

  private final int _startIndex;

  private final int _resultsPerPage;

  private final String _sortedColumn;
  private final String _baseSortUrl;
  private final Map _requestParams;
  private final boolean _encodeParameters;
  private BbResourceBundle _bundle;

  /**
   * Set only by ensureSorted; walks the current page slice, not the full list.
   */
  private Iterator _iterator;
  /**
   * Rows stored by addLastRowToList, in order; print reads them.
   */
  private final List _listRows = new ArrayList ();
  private List _currentRow;
  private boolean _sorted;
  private int _currentIndex;

  private static final String SORT_IMAGE_OFF = "/images/ci/icons/sort_off.gif";
  private static final String SORT_IMAGE_ON = "/images/ci/icons/sort_on.gif";
  private static final String SORT_IMAGE_UP_ON = "/images/ci/icons/sort_on_up.gif";

  /**
   * Flips the order of a wrapped comparator by negating its result, for "-name" sort requests.
   */
  private static class ReverseComparator implements Comparator
  {
    public ReverseComparator (Comparator c)
    {
      _c = c;
    }

    public int compare (Object o1, Object o2)
    {
      return -1 * _c.compare (o1, o2);
    }

    private Comparator _c;
  }

  /**
   * Caches the BundleManager Class after the first constructor call loads it.
   */
  static Class bundleManagerClass;

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no throws
   * clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
