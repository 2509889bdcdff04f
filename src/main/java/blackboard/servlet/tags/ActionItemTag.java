package blackboard.servlet.tags;

import blackboard.servlet.data.ActionItemBean;

import java.util.Collection;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 *  This tag is used to specify an action item for an action bar. The 
 *  ActionItem tag makes an ActionItemBean available to the ActionBar
 *  which is the enclosing tag object. 
 */
public class ActionItemTag extends BodyTagSupport
{
	//tag attributes
	private String _href;
	private String _title;
	private String _imgUrl;
	private String _target;
	private String _folder;

	//accessor methods for the tag attributes
	public void setHref( String href )
	{
		_href = href;
	}
	/**
	 * 
	 * @return the href
	 */
	public String getHref()
	{
		return _href;
	}

	public void setTitle( String title )
	{
		_title = title;
	}
	/**
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return _title;
	}

	/**
	 * 
	 * @param href the image url
	 */
	public void setImgUrl( String href )
	{
		_imgUrl = href;
	}

	/**
	 * 
	 * @return the image URL
	 */
	public String getImgUrl()
	{
		return _imgUrl;
	}

	/**
	 * @param target the target of the link
	 */
	public void setTarget( String target )
	{
		_target = target;
	}
	
	/**
	 * @return the target of the link
	 */
	public String getTarget()
	{
		return _target;
	}

	/**
	 * @param folder the folder that the link points to 
	 */
	public void setFolder( String folder )
	{
		_folder = folder;
	}

	/**
	 * @return folder the folder that the link points to 
	 */
	public String getFolder()
	{
		return _folder;
	}
	/**
	 * @return an ActionItemBean that corresponds to the action item
	 * being represented by the tag
	 */
	public ActionItemBean getActionItem()
	{
		// Builds a new bean on each call. The constructor takes title before href, the same order
		// doEndTag uses.
		return new ActionItemBean(_title, _href, _imgUrl, _target, _folder);
	}

	/**
	 * It checks that there is an enclosing ActionBarTag
	 * @return EVAL_BODY_TAG
	 */
	public int doStartTag() throws JspTagException
	{
		// The ActionBarTag class is loaded by name on first use and cached in actionBarTagClass,
		// so later lookups reuse it.
		ActionBarTag actionBar 
			= (ActionBarTag) BodyTagSupport.findAncestorWithClass( 
			this, actionBarTagClass == null ?
			( actionBarTagClass = loadClass("blackboard.servlet.tags.ActionBarTag")) 
			: actionBarTagClass); 
		// An ActionItemTag outside an ActionBarTag fails here, before its body is evaluated.
		if(actionBar == null)
			throw new JspTagException(
				"ActionItemTag must have enclosing ActionBarTag.");
		return EVAL_BODY_TAG;
	}

	/**
	 * It adds itself to its enclosing ActionBarTag object
	 * @return EVAL_PAGE
	 */
	public int doEndTag() throws JspTagException
	{
		ActionBarTag actionBar 
			= (ActionBarTag) BodyTagSupport.findAncestorWithClass( 
			this, actionBarTagClass == null ?
			( actionBarTagClass = loadClass("blackboard.servlet.tags.ActionBarTag")) 
			: actionBarTagClass); 
		if(actionBar == null)
			throw new JspTagException(
				"ActionItemTag must have enclosing ActionBarTag.");
		// The item is added when the tag closes, so items reach the bar in the order they appear
		// in the page.
		Collection collection = actionBar.getCollection();
		ActionItemBean actionItem = new ActionItemBean(_title, _href, _imgUrl, _target, _folder);
		collection.add(actionItem);
		return EVAL_PAGE;
	}

	static Class actionBarTagClass;
	static Class loadClass(String className)
	{
		try{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e){
			// This turns the checked exception into an Error, so the tag methods need not declare
			// it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
