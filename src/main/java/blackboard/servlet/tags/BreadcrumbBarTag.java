/*
 * Renders a breadcrumb navigation bar as an HTML table from a JSP page. doStartTag runs initTag,
 * which reads the platform context, settles quick mode from the request and session, picks an
 * environment, resolves the course, builds the crumb collection (course entries, navigation
 * ancestors, content folders) and picks a CSS class. Nested BreadcrumbTag children append their
 * crumbs to the same collection through getBreadcrumbs while the body runs. doEndTag then writes
 * the opening HTML, each crumb with separators and the closing HTML, which may hold a quick edit
 * or quick display toggle link. Per-use fields are cleared in setPageContext and release so a
 * reused instance starts from defaults.
 */
package blackboard.servlet.tags;

import blackboard.base.BbList;
import blackboard.data.content.Aggregate;
import blackboard.data.content.Content;
import blackboard.data.content.ContentHandlerWrapper;
import blackboard.data.course.Course;
import blackboard.data.course.Group;
import blackboard.data.navigation.NavigationItemControl;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.course.CourseDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.UnsetContextException;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.session.BbSession;
import blackboard.platform.tracking.TrackingEventManager;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.servlet.NestedJspTagException;
import blackboard.servlet.data.Breadcrumb;
import blackboard.servlet.tags.data.ContextTag;
import blackboard.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag to handle rendering breadcrumb bar including
 * the labels and links
 */
public class BreadcrumbBarTag extends TagSupport
{
    //Constants for the background colors
	public static final String BG_COLOR_ATTRIBUTE = "breadcrumb_bg";
	
	//Constants
	public static final String PORTAL			= "portal";
	public static final String COURSE			= "course";
	public static final String QUICKEDIT		= "quick";
	public static final String CTRL_PANEL    	= "ctrl_panel";
	public static final String SYS_ADMIN     	= "sys_admin";
	private static final String DEFAULT      	= COURSE;
	private static final String ENABLE 	     	= "enable";
	private static final String DISABLE 	 	= "disable";
    /**
     * QUICK_MODE is stored in the session key and appended as mode=quick to URLs. DISPLAY_MODE is
     * appended as mode=reset to plain display links, and setMode treats any value other than
     * "quick" as leaving quick mode.
     */
    public static final String QUICK_MODE     	= "quick";
    public static final String DISPLAY_MODE     = "reset";
    /**
     * Request parameter that setMode reads and getContentUrl writes; QUICK_PARAM_STUB is the same
     * parameter with its separators already joined.
     */
    private static final String QUICK_PARAM    	= "mode";
    private static final String QUICK_PARAM_STUB= "&mode=";

	//Data mappings
	
	//Light background
	public static final String PORTAL_BG	 	= "bLight";
	/**
	 * CSS class names written into the class attribute of the table cells; setBgColor picks one
	 * per environment.
	 */
	public static final String COURSE_BG	 	= "bLight";
	//Dark Background
	public static final String CTRL_PANEL_BG 	= "bAccentLight";
	public static final String SYS_ADMIN_BG 	= "bLight";

	
	//Internal constants
    private static final String TAG_NAME= "BreadcrumbBarTag";
    
    /** The handles for quick edit */
    private static final String QUICK_EDIT_HANDLE = "cp_content_quickedit";
    private static final String QUICK_DISPLAY_HANDLE = "cp_content_quickdisplay";

    
    //Session key to keep track of the quickEdit/quickdisplay mode
	private static final String SESSION_KEY="content.edit.mode";

	// Member variables
	private String  _handle     	= null;
    /**
     * When true, content folder crumbs are added and the quick edit toggle may be rendered.
     */
    private boolean _isContent  	= false;
	private Course _course      	= null;
    private Group _group    		= null;
    private Content _content       	= null;
    private String _environment 	= null;
    private String _mode 		  	= null;
    private String _content_id  	= null;
    private String _target			= null;
    
    /**
     * First values of the tab_id and area request parameters. A non-empty tab id makes content
     * links carry tab_id and area instead of a mode parameter, drops the first folder of the
     * content path and suppresses the quick edit toggle.
     */
    private String _strTabId        = null;
    private String _strArea         = null;
    
    //Defaults
    private String _bgColor		  		= PORTAL_BG;
    /**
     * doStartTag returns this, so the body, including nested BreadcrumbTag children, is evaluated.
     */
    private int _returnVal				= EVAL_BODY_INCLUDE;
    /**
     * Quick mode comes from the session or the request. Edit mode is true in the control panel or
     * in quick mode. _bMode is set only by setMode("enable") and lets the toggle show the quick
     * display label.
     */
    private boolean _quickMode 			= false;
    private boolean _editMode 			= false;
    private boolean _bMode              = false;
	private Context _ctx   				= null;
	private ContentHandlerWrapper _chWrapper	= null;
    /**
     * Breadcrumb objects in left-to-right order; the last one is rendered without a link.
     */
    private Collection   _breadcrumbs 	= null; 

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#setPageContext(javax.servlet.jsp.PageContext)
	 */
	public void setPageContext(PageContext pageContext) {
		super.setPageContext(pageContext);
        
        // Clears state left from an earlier use before the container sets any attributes for this
        // page.
        reset();
	}


	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release()
	{
        super.release();
        
        reset();
    }
    
    private void reset()
    {
        _handle     = null;
        _isContent  = false;
        _course     = null;
        _content    = null;
        _group      = null;
        _environment = null;
        _bgColor			= PORTAL_BG;
        _returnVal			= EVAL_BODY_INCLUDE;
        _breadcrumbs 		= null; 
        _target				= null;
        _chWrapper			= null;
        _ctx				= null;
        _quickMode			= false;
        _editMode			= false;

        _strTabId           = null;
        _strArea            = null;
    }
    
    /** 
     * Public get/set methods
     */
    public String getHandle()
    {
        return _handle;
    }

    public void setHandle(String handle)
    {
    	_handle = handle;
    }
    
    /** Set the target for all of the breadcrumbs.  

     */
    public void setTarget(String target) {
    	_target = target;
    }
    
    /** Get the target */
    public String getTarget()
    {
    	return _target;
    }
    
    /**
     * This sets the quickMode based on the mode request parameter
     * and stores the mode in the session
     */
	public void setMode(){
		// Only a non-null "mode" parameter changes the session key: "quick" turns quick mode on
		// and stores it, and any other value clears the key. With no parameter, quick mode follows
		// the stored session key. Any failure is logged and quick mode keeps whatever value it had reached.
		String requestMode=null;
		try{
			HttpServletRequest request=(HttpServletRequest)pageContext.getRequest();
			/*
			 * Getting the session
			 */
			BbSession session=BbServiceManager.getSessionManagerService().getSession(request);
			// The stored session value is read first, so with no mode parameter quick mode carries
			// over. For example, ?mode=quick turns it on and stores it, a later request without
			// the parameter stays in quick mode, and ?mode=reset turns it off.
			_quickMode=QUICK_MODE.equals(session.getGlobalKey(SESSION_KEY));
			requestMode=request.getParameter(QUICK_PARAM);
			if(requestMode!=null){
				if (QUICK_MODE.equals(requestMode)){
					_quickMode=true;
					session.setGlobalKey(SESSION_KEY,QUICK_MODE);
				}else{
					_quickMode=false;
                    // Storing null removes the key, so later requests without the parameter fall
                    // back to non-quick mode.
                    session.setGlobalKey(SESSION_KEY, null);
				}
			}

		}catch(Exception e)
		{
			BbServiceManager.getLogService().logError("Exception: Could not set QuickMode.");
		}
	}

    
    public boolean getIsContent()
    {
    	return _isContent;
    }

    public void setIsContent(boolean val)
    {
    	_isContent = val;
    }
       
    /**
     *  Figures out what course we are in and 
     *  sets _course and _group for use
     */
    private void setCourse() throws JspTagException
    {
        // The course is resolved in order: the context's course, then a database load by the
        // context's course id, then the course of an enclosing CoursePageTag. A failed load is
        // swallowed so the next fallback can still run.
        Course theCourse = _ctx.getCourse();
        Group theGroup = _ctx.getGroup();
        if( theCourse == null )
        {
           try 
           {
               Id courseId = _ctx.getCourseId();
               BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
               CourseDbLoader courseLoader = (CourseDbLoader) bbPm.getLoader( "CourseDbLoader" );
               theCourse = courseLoader.loadById(courseId);             
           }
           catch(Exception ex ) { }
        }
        if( theCourse == null )
        {
           // The class lookup is cached in a static field on first use.
           CoursePageTag cp = (CoursePageTag) findAncestorWithClass( this, coursePageTagClass != null ? coursePageTagClass : ( coursePageTagClass = classForName( "blackboard.servlet.tags.CoursePageTag") ));
           if( cp != null )
              theCourse = cp.getCourse();
        }
        _course = theCourse;       
        _group = theGroup;
        _content = _ctx.getContent();
        
        if( _course != null )
        {
        	// getContentUrl builds content links through this wrapper, and it is only created when
        	// a course was found.
        	_chWrapper = ContentHandlerWrapper.getInstance(_course);
        }
    
    }
    
    public Course getCourse()
    {
        return _course;
    }
    
    public void setBreadcrumbs( Collection breadcrumbs )
    {
        _breadcrumbs = breadcrumbs;
    }
    
    /**
     *  Builds the breadcrumbs in the order they appear from left to right:
     *  the course entries, the navigation item ancestors and, for content
     *  pages, the content folder path.
     */
    public void setBreadcrumbs() throws Exception
    {
        // The parameter map is only consulted when a query string is present. A request without
        // one yields no tab_id or area.
        HttpServletRequest req = ((HttpServletRequest) this.pageContext.getRequest());
        String query = req.getQueryString();
        Map   hReqParams;
        if( query != null && query.length() > 0 )
           hReqParams = req.getParameterMap();
        else
           hReqParams = new HashMap();
        _strTabId = getParameterFromHttpUtilsHashtable( hReqParams, "tab_id" );
        _strArea  = getParameterFromHttpUtilsHashtable( hReqParams, "area" );     
        Collection bc = new java.util.ArrayList();
        NavigationItemControl nic = ContextTag.getNavigationItemControl(pageContext);
        Breadcrumb theBreadcrumb = null;
        // An explicit handle takes precedence over the context's navigation control. Otherwise the
        // context's handle is adopted, so tracking and getBreadcrumbs see a handle.
        if (StringUtil.notEmpty(_handle))
        {
        	nic = NavigationItemControl.createInstance(_handle, _strTabId);
        }
        else if ( nic != null )
        	_handle = nic.getHandle();
        
        // initTag sets _environment before this point. Outside the system admin and portal
        // environments, two leading crumbs aimed at the "content" frame are added: the courses or
        // communities list, then the course top. The tracking event type follows the same choice.
        if( _course != null && !_environment.equalsIgnoreCase( SYS_ADMIN ) && !_environment.equalsIgnoreCase( PORTAL ) )
        { 
           // Add the top level for the courses or communities list
           NavigationItemControl tempNic;
           if (_course.getServiceLevelType() == Course.ServiceLevel.COMMUNITY)
              tempNic = NavigationItemControl.createInstance( "lf_community", _strTabId );
           else
              tempNic = NavigationItemControl.createInstance( "lf_courses", _strTabId );
           theBreadcrumb = new Breadcrumb();
           theBreadcrumb.setContent(tempNic.getLabel(_course, null, _group));
           theBreadcrumb.setHref(tempNic.getUrl(_course, null, _group));
           theBreadcrumb.setTarget("content");
           bc.add(theBreadcrumb);
           
            // Add the top of the course tree
            tempNic = NavigationItemControl.createInstance("course_top", _strTabId );
            theBreadcrumb = new Breadcrumb();
            theBreadcrumb.setContent(tempNic.getLabel(_course, null, _group));
            theBreadcrumb.setHref(tempNic.getUrl(_course, null, _group));
            theBreadcrumb.setTarget("content");
            bc.add(theBreadcrumb);

            track(TrackingEvent.Type.COURSE_ACCESS);
        }
        else
        	track(TrackingEvent.Type.PAGE_ACCESS);
        
	   if( nic != null )
	   {
	   	// Each ancestor becomes a crumb in list order. In quick mode the "control_panel" entry is
	   	// skipped.
	   	BbList lst = nic.loadAncestors();
		
	   	for(int i=0;i<lst.size();i++)		
	   	{
	   		nic = (NavigationItemControl)lst.get(i);
	   		
	   		if ((!_quickMode) || (!("control_panel".equals(nic.getHandle()))))
	   		{
	   			String nicLabel = nic.getLabel(_course,null,_group);
	   			String nicUrl = nic.getUrl(_course,null,_group);
	   			theBreadcrumb = new Breadcrumb();
	   			theBreadcrumb.setContent( nicLabel );
	   			theBreadcrumb.setHref( nicUrl );
	   			bc.add( theBreadcrumb );
	   		}
	   	}
	   }
	   
	   if(_isContent)
	   {
           //add the content path
           addContentCrumbs( bc );
	   }
       
       _breadcrumbs = bc;
    }
    
    /**
     * Adds a breadcrumb for each folder on the current content path.
     */
    private void addContentCrumbs( Collection bc ) throws RuntimeBbServiceException, PersistenceException, KeyNotFoundException
    {
        // The external id string is kept in _content_id. Crumbs are added only when the context
        // holds a set content id.
        Id contentId = _ctx.getContentId();
        _content_id = contentId != null ? contentId.toExternalString() : null;
        List contentList = null;

        if( contentId != null && contentId.isSet() )
        {
           contentList = getContentPath( contentId );
       	   if( contentList != null )
       	   {    
	          for( int i=0; i < contentList.size(); i++ )
	          {
	             Content theContent = (Content)contentList.get( i );
	             // Only folders become crumbs. When a tab id is present, the first entry of the
	             // path (index 0) is skipped.
	             if( theContent != null && theContent.getIsFolder() && 
	                 ( StringUtil.isEmpty(_strTabId) || i != 0 )   ) 
	             {
	                String url;
                    theContent.getId().toExternalString();

                    // Links follow the current edit and quick flags. In quick mode they target
                    // "_self".
                    url = getContentUrl( theContent, _editMode, _quickMode );
 
	                Breadcrumb theBreadcrumb = new Breadcrumb();
	                if (_quickMode)
	                { 
	                	theBreadcrumb.setTarget("_self");
	                }

	                theBreadcrumb.setContent(theContent.getTitle());
	                theBreadcrumb.setHref(url);
	                bc.add( theBreadcrumb );
	             }
	          }
       	   }
        }
       
       // The new crumbs are also merged into _breadcrumbs. When setBreadcrumbs is the caller, it
       // then replaces _breadcrumbs with bc, which already holds them.
       if( _breadcrumbs == null )
          _breadcrumbs = new ArrayList();

       _breadcrumbs.addAll(bc);
    }
    
    /**
     * Get the content path from the context or from persistence.
     */
    private List getContentPath( Id contentId ) throws RuntimeBbServiceException, PersistenceException, KeyNotFoundException
    {
        // A path the context already holds under this attribute is used first; otherwise
        // ContentDbLoader loads it from the database.
        List contentList = (List) _ctx.getAttribute("content.context.path.key");

        if( contentList == null )
        {
           BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
           ContentDbLoader contentLoader = (ContentDbLoader)bbPm.getLoader( "ContentDbLoader" );
           contentList = contentLoader.loadContentPath(contentId);
        }
        
        return contentList;
    }
    
    /** This returns the breadcrumbs, building them first
     *  if they are not set yet and a handle is known
     */
    public Collection getBreadcrumbs() throws Exception
    {
       // A collection that is already built is returned as is. It is only built here when a handle
       // is known; otherwise null is returned.
       if( _breadcrumbs == null && _handle != null )
          setBreadcrumbs();
       return _breadcrumbs;
    }
    
    public void setEnvironment(String environment)
       throws JspTagException
    {
	   // Matching ignores case, and the value is stored exactly as given. Any other value throws a
	   // JspTagException.
	   if(( environment.equalsIgnoreCase( PORTAL )  ) || 
          ( environment.equalsIgnoreCase( COURSE ) ) ||
		  ( environment.equalsIgnoreCase( QUICKEDIT ) ) ||
	      ( environment.equalsIgnoreCase( CTRL_PANEL ) ) || 
          ( environment.equalsIgnoreCase( SYS_ADMIN )   ) )
		{
	    	_environment = environment;
		}
		else
		{
		   String errorMsg = "Supported environments are: " + 
                             PORTAL + ", " + 
		    		         COURSE + ", " + 
                             QUICKEDIT + ", " + 
                             CTRL_PANEL + ", " +  
                             SYS_ADMIN + ", " +
                             QUICKEDIT;
		    throw new JspTagException(environment + " is an unsupported environment." +
		       errorMsg);
		}
    }
    
    public String getEnvironment()
    {
        return _environment;
    }
    
    public void setMode(String mode)
       throws JspTagException
    {
	   // Only "enable" is accepted, in any case. It sets _bMode, which getEndHtml needs to label
	   // the quick display link.
	   if( mode.equalsIgnoreCase( ENABLE  ) ) 
		{
		   _mode = mode;
           
           if(_mode.equalsIgnoreCase(ENABLE))
              _bMode = true;
           return;
		}
		else
		{
		   String errorMsg = "Supported mode is: " + 
                             ENABLE;
		    throw new JspTagException(mode + " is an unsupported mode." + errorMsg);
		   
		}
    }
    
    public String getMode()
    {
       return _mode;
    }
    
    private void setBgColor()
    {
	   // Branch order matters: the control panel wins over quick mode. The course environment or
	   // quick mode gives COURSE_BG. An environment that matches no branch, such as "quick" with
	   // quick mode off, keeps the default PORTAL_BG.
	   if( _environment.equalsIgnoreCase( CTRL_PANEL )  )
	   {
	      _bgColor =  CTRL_PANEL_BG;
       }
	   else if( _environment.equalsIgnoreCase( COURSE ) || _quickMode == true )
	   {
	      _bgColor = COURSE_BG;
	   }
	   else if( _environment.equalsIgnoreCase( SYS_ADMIN ) )
	   {
	      _bgColor = SYS_ADMIN_BG;
	   }
	   else if( _environment.equalsIgnoreCase( PORTAL ) )
	   {
		   _bgColor = PORTAL_BG;
	   }      
    }
    
    private void initTag() throws NestedJspTagException
    {
    	try
    	{
    		
    		// The context must be loaded first, because setCourse, setBreadcrumbs and track all
    		// read _ctx.
    		getContext();
            /*
             * This sets the quickMode based on the request parameter. There is no role check here.
             */
            setMode();
            // With no environment attribute, the handle decides. For example, "cp_content" gives
            // ctrl_panel, while null or "course_top" gives course.
            if(StringUtil.isEmpty(_environment))
            {
    	    	if(_handle != null && 
    	    	     (_handle.startsWith( "cp_" ) || _handle.equals("control_panel")))
    	    	{
    		    	_environment = CTRL_PANEL;
    	    	}    
    	    	else
    	    	{
    	    		_environment =COURSE;
    	    	}
            }
	    	//In control panel or quick mode, links are rendered editable.
	    	_editMode=(_environment.equalsIgnoreCase(CTRL_PANEL)||_quickMode);
    	    // setCourse must run before setBreadcrumbs, because crumb labels and content URLs need
    	    // _course and _chWrapper. setBgColor needs the final environment and quick mode.
    	    setCourse();
    	    setBreadcrumbs();
    	    setBgColor();
    	}
    	catch(Exception e)
    	{
    		// Any failure while setting up the tag is wrapped, so doStartTag fails with a
    		// JspTagException.
    		throw new NestedJspTagException(e);
    	}
    	
    }

    private void track(TrackingEvent.Type type)
	{
    	// The event records the context's user, course and content ids, the handle and the label
    	// of the context's navigation control. Any failure is swallowed so rendering continues.
    	NavigationItemControl nic = null;
		try
		{
			TrackingEvent te = new TrackingEvent();
			nic = ContextTag.getNavigationItemControl(pageContext);

		        te.setType(type);
	   	        te.setUserId(_ctx.getUserId());
	            te.setCourseId(_ctx.getCourseId());
	            te.setContentId(_ctx.getContentId());
	            te.setInternalHandle(_handle);
	            if(nic != null) te.setData(nic.getLabel());
	        
                TrackingEventManager tMgr = 
                            (TrackingEventManager) BbServiceManager.lookupService(
                                         trackingEventManagerClass != null ? trackingEventManagerClass : ( trackingEventManagerClass = classForName( "blackboard.platform.tracking.TrackingEventManager") ));
                tMgr.postTrackingEvent(te);
           
		}
		catch(Exception ex)
		{
			// tracking failures are ignored
		}
	}

	private void getContext() throws RuntimeBbServiceException, 
		UnsetContextException
	    {
		    // Uses the context for the current request, which later steps read through _ctx.
		    ContextManager cm =
		      (ContextManager) BbServiceManager.safeLookupService( contextManagerClass != null ? contextManagerClass : ( contextManagerClass = classForName( "blackboard.platform.context.ContextManager") ));
		    _ctx = cm.getContext();
	    }

    public int doStartTag()
		throws JspTagException
    {
    	initTag();
    	return _returnVal;
    }
    
    public int doEndTag()
    	throws JspTagException
    {
        try
        { 
       	 
	   	    JspWriter out = pageContext.getOut();
	   	    //Must flush to keep the ordering correct
	   	    out.flush();
	   	    // Start, body and end are assembled into one buffer and printed once. doEndTag runs
	   	    // after the body, so crumbs added by nested BreadcrumbTags are included.
	   	    StringBuffer html = new StringBuffer();
           
	   	    html.append(getStartHtml());	   	    
	   	    html.append(getBodyHtml());
	   	    html.append(getEndHtml());
	   	    
	   	    out.print(html); 
	   	    
	   	    return EVAL_PAGE;
        }
        catch(Exception e)
        {
            BbServiceManager.getLogService().logError("Exception: ", e);
            // The error is logged with its stack trace before being rethrown as a JspTagException.
            throw new JspTagException( "Exception in " + TAG_NAME + ": " + e );  	    
        }
    }
    
    private StringBuffer getStartHtml()
    {
        StringBuffer html = new StringBuffer("");
        html.append("\n\n\n<!-- Start Breadcrumb Navigation -->" );
        html.append("<table cellspacing=\"0\" border=\"0\" cellpadding=\"0\" width=\"100%\">");
        html.append("\n\t<tr>");
        html.append("\n\t\t<td align=\"left\" class=\"");
	    html.append(_bgColor);
	    // A one-pixel image links to the #endNav anchor written by getEndHtml, giving a way to
	    // skip past the navigation. The span opened here is closed in getEndHtml.
	    html.append("\" valign=\"middle\"><a href=\"");
        html.append("#endNav\">");
        html.append("<img src=\"/images/spacer.gif\" alt=\"");
        html.append(getBundle().getString("breadcrumbbar.skip_nav"));
        html.append("\" height=\"1\" width=\"1\" border=\"0\">");
        html.append("</a>");
        html.append("<span class=\"breadcrumb\">");
        return html;
    }         
    
    private StringBuffer getEndHtml()
    {
        StringBuffer html = new StringBuffer("");
        html.append("</span>");       
        html.append("</td>\n\t");
        
        //In CP, don't show the quickdisplay/quickedit link.
        if(canRenderQuickEdit( _content ))
        {
            // Both flags are inverted so the link switches modes. For example, in display mode
            // (edit false, quick false) getContentUrl(content, true, true) gives the control panel
            // view URL plus "&mode=quick".
            String toggleUrl = getContentUrl(_content, !_editMode, !_quickMode );
            
            //Set the text with the display or quickedit header dependent on the settings
            String toggleText = "";
            try
            {
            	// When not editing, the text is the quick edit label. When editing with _bMode
            	// set, it is the quick display label. When editing without _bMode, or if a lookup
            	// fails, the link is written with empty text.
            	if (!_editMode) 
                {
                	NavigationItemControl nic = NavigationItemControl.createInstance(QUICK_EDIT_HANDLE);
                	toggleText = nic.getLabel().toUpperCase();
                }
                else if ((_bMode) && (_editMode))
                {
                	NavigationItemControl nic = NavigationItemControl.createInstance(QUICK_DISPLAY_HANDLE);
                	toggleText = nic.getLabel().toUpperCase();
                }
            }
            catch(Exception e) {}
            
            html.append("<td align=\"right\" nowrap class=\"")
            .append(_bgColor)
            .append("\">")
            .append("<span class=\"breadcrumb\">")
            .append("<A ");
            if (getTarget() != null && !"".equals(getTarget()))
            {
                html.append(" target=\"" + getTarget() + "\" ");
            }
            html.append("HREF=\"")
    	    .append(toggleUrl)
    	    .append("\">")
    	    .append(toggleText)
    	    .append("</A></span></td>");
        }
        html.append("</tr>");
        
        html.append("\n\t<tr height=\"5\">");
        html.append("\n\t\t<td><a name=\"endNav\">");
        html.append("<img src=\"/images/spacer.gif\" alt=\"");
        html.append(getBundle().getString("breadcrumbbar.end_skip_nav"));
        html.append("\" height=\"1\" width=\"1\">");
        html.append("</a></td>");
        html.append("\n\t</tr>");
        html.append("\n</table>");
        html.append("\n\n<!-- End Breadcrumb Navigation -->\n\n\n");
        
        return html;
    }
    
    
    /**
     * This generates and renders the array of breadcrumbs
     * 
     */
    private StringBuffer getBodyHtml() 
    {
        StringBuffer html = new StringBuffer("");
        
    	if((_breadcrumbs !=null)&&(_breadcrumbs.size() > 0))
    	{ 
    		// Every crumb except the last is rendered as a link followed by the bundle's
    		// separator. A null crumb, or one with null content, is skipped. For three crumbs A, B
    		// and C, A and B become links each followed by a separator, and C is plain text.
    		Object[] bcArray = _breadcrumbs.toArray();

    		Breadcrumb theBreadcrumb = null;
            String content = "";
    		int i;
            for(i=0;i<(bcArray.length - 1);i++)	
            {
            	theBreadcrumb = (Breadcrumb)bcArray[i];
                if( theBreadcrumb != null && 
                    (content = theBreadcrumb.getContent()) != null )
                {
                	html.append(theBreadcrumb.renderHtml(true, getTarget()));
                    html.append(" " + getBundle().getString("breadcrumbbar.separator") );                
                }
            }
            //The last breadcrumb is rendered without a link or separator.
            //If the breadcrumb or its content is null, it is not printed.
            theBreadcrumb = (Breadcrumb)bcArray[i];
			if( theBreadcrumb != null && 
                (content = theBreadcrumb.getContent()) != null )
			{
				html.append(" " + theBreadcrumb.renderHtml(false, ""));
			}        
        }    	
    	
    	return html;
    }
    
    private String getContentUrl( Content content, boolean renderEditable, boolean renderQuick )
    {
        StringBuffer url = new StringBuffer();
        // Editable links, and every link in the system admin environment, use the control panel
        // view URL; all others use the plain view URL.
        if( renderEditable || _environment.equalsIgnoreCase( SYS_ADMIN ) )
        {
           url.append(_chWrapper.getCpViewUrl(content));             
        }
        else
        {
           url.append(_chWrapper.getViewUrl(content));        
        }
        //Figure out the URL
        if( StringUtil.notEmpty( _strTabId ) )
        {
           url.append( "&tab_id=" + encodeParam( _strTabId ) );
           if( _strArea != null )
              url.append( "&area=" + encodeParam( _strArea ) );
        }
        else if(canRenderQuickEdit( content ) && renderQuick)
        {
             url.append("&")
                .append(QUICK_PARAM)
                .append("=")
                .append(QUICK_MODE);
        }
        else if(!renderEditable && !renderQuick)
        {
            url.append("&")
               .append(QUICK_PARAM)
               .append("=")
               .append(DISPLAY_MODE);
        }
       
        return url.toString(); 
    }
    
    /**
     * This will check to see if the breadcrumb will be using the quickedit url
     */
    private boolean canRenderQuickEdit(Content content)
    {
    	// All conditions must hold: a content page, no tab id, the course.content.MODIFY
    	// entitlement, content that is an Aggregate (null fails the instanceof test), and either
    	// quick mode or an environment other than the control panel.
    	return (_isContent&&(StringUtil.isEmpty(_strTabId) &&  userHasContentModify() && (content instanceof Aggregate) &&  (_quickMode||(!_environment.equalsIgnoreCase(CTRL_PANEL)))));
    }

    private boolean userHasContentModify()
    {
    	return SecurityUtil.userHasEntitlement("course.content.MODIFY");
    }
    
    private static BbResourceBundle getBundle()
    {
        return BbServiceManager.getBundleManager().getBundle("tags");
    }
    private static String encodeParam(String value)
    {
       // Values are encoded as UTF-8. If that encoding is unsupported, an empty string is
       // returned.
       if (value == null)
         return null;
       try
       {
         return URLEncoder.encode(value, "UTF-8");
       }
       catch (UnsupportedEncodingException e)
       {
         return "";
       }
    }
    private String getParameterFromHttpUtilsHashtable(Map hReqParams, String key)
    {
       // The parameter map holds a String array per name; only the first value is used. A missing
       // or empty array gives null.
       String[] values = (String[]) hReqParams.get(key);
       if ((values != null) && (values.length > 0))
         return values[0];
       return null;
    }
    //
    // Cached class lookups
    //
    static Class coursePageTagClass;
    static Class trackingEventManagerClass;
    static Class contextManagerClass;
    
    // Fakes a .class method call, see Java Language Specification.
    static Class classForName(String className)
    {
        try
        { 
            // A missing class becomes a NoClassDefFoundError, so callers do not handle a checked
            // exception.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }  
}
