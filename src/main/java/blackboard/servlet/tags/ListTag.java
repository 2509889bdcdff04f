package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.servlet.NestedJspTagException;
import blackboard.servlet.data.ListRenderer;
import blackboard.util.StringUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A tag for displaying a collection of objects in a sortable, paged table
 * format. Each object of the collection is exposed to the tag body under the
 * name given by the objectId attribute, and the current row index under
 * "index".
 *
 * @see blackboard.servlet.data.ListRenderer
 */
public class ListTag extends BodyTagSupport
{
  public static final String SORT_PARAM = "sortBy";
  public static final String START_IND_PARAM = "startIndex";
  public static final String RESULTS_PER_PARAM = "resultsPerPage";
  public static final String INDEX = "index";
  private static final String TAG_NAME = "ListTag";
  private static final int DEFAULT_RESULTS_PER_PAGE = 20;
  private static final String DEFAULT_COLLECTION_LABEL = "Objects";
  private static final boolean DEFAULT_ENCODE_PARAMETERS = true;
  private Collection _collection;
  private String _objectId;
  private String _className;
  private String _type;
  private String _description;
  private String _sortUrl;
  /**
   * 0 means DEFAULT_RESULTS_PER_PAGE; a negative value puts every row on one page.
   */
  private int _resultsPerPage;
  private String _collectionLabel;
  private boolean _encodeParameters = DEFAULT_ENCODE_PARAMETERS;
  /**
   * Used only when neither the request nor the sortUrl query carries a startIndex.
   */
  private int _startPageIndex = 0;
  private String _initialSortCol;
  private ListRenderer _list;
  /**
   * Creates the ListTag, setting the defaults for the various attributes.
   */
  public ListTag()
  {
    super( );
  } // End of ListTag()

  public void setCollection(Collection col)
  {
    _collection = col;
  }

  public String getObjectId()
  {
    return _objectId;
  }

  /**
   * Attribute: objectId must be set in all list tags; this is the name under
   * which each underlying object is exposed to the tag body (so you might have
   * a list of objectId "course").
   * 
   * @param objectId
   */
  public void setObjectId(String objectId)
  {
    _objectId = objectId;
  }

  public String getClassName()
  {
    return _className;
  }

  /**
   * Attribute: Sets the className.
   * 
   * @param className
   */
  public void setClassName(String className)
  {
    _className = className;
  }

  /**
   * @param encodeParameters
   *          The encodeParameters to set.
   */
  public void setEncodeParameters(boolean encodeParameters)
  {
    _encodeParameters = encodeParameters;
  }
  
  /**
   * @return Returns the encodeParameters.
   */
  public boolean getEncodeParameters()
  {
    return _encodeParameters;
  }
  
  public String getType()
  {
    return _type;
  }

  /**
   * @param type
   *          The type to set.
   */
  public void setType(String type)
  {
    _type = type;
  }
  
  public String getDescription()
  {
    return _description;
  }
  /**
   * @param description
   *          The description to set.
   */
  public void setDescription(String description)
  {
    _description = description;
  }
  
  public void setSortUrl(String sortUrl)
  {
    _sortUrl = sortUrl;
  }
  
  public void setResultsPerPage(int resultsPerPage)
  {
    _resultsPerPage = resultsPerPage;
  }

  public void setCollectionLabel(String collectionLabel)
  {
    _collectionLabel = collectionLabel;
  }
  
  /**
   * @return Returns the initialSortCol.
   */
  public String getInitialSortCol()
  {
    return _initialSortCol;
  }
  
  /**
   * @param initialSortCol The initialSortCol to set.
   */
  public void setInitialSortCol(String initialSortCol)
  {
    _initialSortCol = initialSortCol;
  }
  
  /**
   * @return int Returns the startPageIndex.
   */
  public int getStartPageIndex()
  {
    return _startPageIndex;
  }
  
  /**
   * @param startPageIndex The startPageIndex to set.
   */
  public void setStartPageIndex(int startPageIndex)
  {
    _startPageIndex = startPageIndex;
  }

  /**
   * Tag start method; sets up the list renderer and exposes the first object
   * of the list to the tag body.
   * 
   * @return EVAL_BODY_BUFFERED if the list has at least one object,
   *         SKIP_BODY if it is empty
   */
  public int doStartTag()
  {
    init();
    
    ListRenderer list = _list;
    // INDEX is set even for an empty list, and doEndTag still prints the renderer in that case.
    pageContext.setAttribute( INDEX, new Integer( list.getCurrentIndex() ) );
    if( !list.getList().isEmpty() )
    {
      Object object = list.getList().get( 0 );
      pageContext.setAttribute( _objectId, object );
      // A new row is opened before every body pass; getCurrentRow returns it while the body runs.
      list.addNewRow();
      return EVAL_BODY_BUFFERED;
    }
    return SKIP_BODY;
  } // End of StartTag()

  public int doAfterBody()
  {
    ListRenderer list = _list;
    boolean displaySortRow = _isDisplaySortRow;
    // This closes the pass just evaluated. The index and the INDEX attribute advance first, then
    // the row filled by the body is added to the list before the next row is opened.
    list.incrementIndex();
    pageContext.setAttribute( INDEX, new Integer( list.getCurrentIndex() ) );
    list.ensureSorted( displaySortRow );
    list.addLastRowToList();
    if( list.hasNext() )
    {
      Object object = list.getNextObject();
      list.addNewRow();
      pageContext.setAttribute( getObjectId(), object );
      return EVAL_BODY_AGAIN;
    }
    return SKIP_BODY;
  } // End of AfterBody()

  /**
   * Tag end method, prints out the list and removes the index attribute.
   * 
   * @return EVAL_PAGE
   */
  public int doEndTag() throws JspException
  {
    try
    {
      _list.print( pageContext.getOut(), _isDisplaySortRow, _isDisplayHeaderRow );
    }
    catch ( IOException ioe )
    {
      BbServiceManager.getLogService().logError( "IOException in ListTag: ", ioe );
      throw new NestedJspTagException( "IOException in ListTag: ", ioe );
    }
    catch( Exception exception )
    {
      BbServiceManager.getLogService().logError( "Exception: ", exception );
      throw new NestedJspTagException( "Exception in ListTag: ", exception );
    }
    
    // Reached only when printing succeeds; after an exception, INDEX stays in the page context.
    pageContext.removeAttribute( INDEX );
    return EVAL_PAGE;
  }
  

  /**
   * Usable only after doStartTag, since _list is created in init.
   */
  public List getCurrentRow()
  {
    return _list.getCurrentRow();
  }
  
  private void init()
  {
    Collection collection = _collection;
    String collectionLabel = _collectionLabel;
    if ( StringUtil.isEmpty( collectionLabel ) )
    {
      collectionLabel = DEFAULT_COLLECTION_LABEL;
    } //if
    int resultsPerPage = _resultsPerPage;
    // a negative value shows the whole collection on one page
    if ( resultsPerPage < 0 )
    {
      // With an empty collection, a negative setting ends up as 0 rows per page, because the zero
      // check below is not reached.
      resultsPerPage = collection.size();
    } //if
    else if ( resultsPerPage == 0 )
    {
      // 0 is also the unset value of the int field, so an omitted resultsPerPage gives 20 rows per
      // page.
      resultsPerPage = DEFAULT_RESULTS_PER_PAGE;
    } //else if
    boolean encodeParameters = _encodeParameters;
    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
    String rootUrl = getRootUrl( _sortUrl, req );
    Map params = getParameterMap( _sortUrl, req );
    
    // identify the start index
    int startIndex;
    try
    {
      // The request parameter, or the sortUrl query when one is given, takes precedence over the
      // startPageIndex attribute.
      String startIndexString = getParameter( params, START_IND_PARAM );
      if ( !StringUtil.isEmpty( startIndexString ) )
      {
        startIndex = Integer.parseInt( startIndexString );
      } //if
      else
      {
        startIndex = _startPageIndex;
      } //else
    } //try
    catch ( NumberFormatException ignore )
    {
      startIndex = 0;
    } //catch
    // The resolved start index is written back, so the renderer's parameters carry it even when it
    // came from the attribute or the bad-value fallback.
    params.put( START_IND_PARAM, new String[] { String.valueOf( startIndex ) } );
    
    // identify the column that dictates the sort order
    String sortCol = getParameter( params, SORT_PARAM );
    if ( StringUtil.isEmpty( sortCol ) )
    {
      sortCol = _initialSortCol;
    } //if
    
    _list = new ListRenderer( collection, collectionLabel, startIndex, resultsPerPage, sortCol, rootUrl, params, 
                              encodeParameters );
  }
  
  protected boolean getIsDisplayHeaderRow()
  {
    return _isDisplayHeaderRow;
  }
  
  protected void setIsDisplayHeaderRow( boolean isDisplayHeaderRow )
  {
    _isDisplayHeaderRow = isDisplayHeaderRow;
  }
  
  protected boolean getIsDisplaySortRow()
  {
    return _isDisplaySortRow;
  }
  
  protected void setIsDisplaySortRow( boolean isDisplaySortRow )
  {
    _isDisplaySortRow = isDisplaySortRow;
  }
  
  /**
   * Both default to false and change only through the protected setters; the sort flag drives both
   * ensureSorted and print.
   */
  private boolean _isDisplayHeaderRow = false;
  private boolean _isDisplaySortRow = false;
  
  private String getRootUrl( String sortUrl, HttpServletRequest req )
  {
    if ( StringUtil.notEmpty( sortUrl ) )
    {
      return getRootUrl( sortUrl );
    } //if
    else
    {
      // Without a sortUrl, links are rooted at the current request URI, which holds no query
      // string.
      return req.getRequestURI();
    } //else
  } // end of getRootUrl()
  
  private String getRootUrl( String url )
  {
    // quest > 0 means a URL that begins with "?" is returned unchanged; "list.jsp?a=1" gives
    // "list.jsp".
    int quest = url.indexOf( "?" );
    if ( quest > 0 )
    {
      return url.substring( 0, quest );
    } //if
    else
    {
      return url;
    } //else
  } // end of getRootUrl()

  private Map getParameterMap( String sortUrl, HttpServletRequest req )
  {
    if ( StringUtil.notEmpty( sortUrl ) )
    {
      return getParameterMap( sortUrl );
    } //if
    else
    {
      // This is a copy, so the startIndex put in init never alters the request's own parameter
      // map.
      return new HashMap( req.getParameterMap() );
    } //else
  } // end of getParameterMap()
  
  /**
   * Parses the query of the sortUrl attribute into the same name → String[] form as the servlet
   * parameter map. Values are kept as written and are not URL-decoded. Repeated names collect
   * their values in order: "a=1&b=2&a=3" gives a=["1","3"], b=["2"]. A URL with no "?" or no "="
   * yields an empty map.
   */
  private Map getParameterMap( String url )
  {
    Map params = new HashMap();
    String query = getQuery( url );
    for ( ; ; )
    {
      int ampIndex = query.indexOf( "&" );
      if ( ampIndex < 0 )
      {
        ampIndex = query.length();
      } //if
      int equalIndex = query.indexOf( "=" );
      if ( equalIndex < 0 )
      {
        // Parsing stops once no "=" is left in the rest of the query.
        break;
      } //if
      if ( equalIndex > ampIndex )
      {
        // A parameter without "=" is skipped.
        query = query.substring( ampIndex + 1 );
        continue;
      } //if
      String key = query.substring( 0, equalIndex );
      String val = query.substring( equalIndex + 1, ampIndex );
      if ( params.containsKey( key ) )
      {
        String[] oldValues = (String[])params.get( key );
        int oldValuesLength = oldValues.length;
        String[] newValues = new String[ oldValuesLength + 1 ];
        System.arraycopy( oldValues, 0, newValues, 0, oldValuesLength );
        newValues[ oldValuesLength ] = val;
        params.put( key, newValues );
      } //if
      else
      {
        params.put( key, new String[] { val } );
      } //else
      
      if ( ampIndex >= query.length() )
      {
        break;
      } //if
      query = query.substring( ampIndex + 1 );
    } //for
    return params;
  } //end of getParameterMap()
    
  private String getQuery( String url )
  {
    // Same rule as getRootUrl: the text after the first "?", or "" when there is none or it is the
    // first character.
    int quest = url.indexOf( "?" );
    if ( quest > 0 )
    {
      return url.substring( quest + 1 );
    } //if
    else
    {
      return "";
    } //else
  } // end of getQuery()
  
  private String getParameter( Map params, String key )
  {
    // Only the first value of a repeated parameter is used; null when the name is absent or has no
    // values.
    String[] values = (String[])params.get( key );
    if ( values != null && values.length > 0 )
    {
      return values[ 0 ];
    } //if
    return null;
  } // end of getParameter()
  
} //EOF
