/*
 * Adds a divider entry to the enclosing action bar's working list, so the bar renders a separator
 * at that position.
 */
package blackboard.servlet.tags;

import blackboard.servlet.data.ActionDividerBean;

import java.util.Collection;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Adds a seperator into the Action Bar Collection
 */
public class ActionDividerTag extends BodyTagSupport
{
	private static final String TAG_NAME = "ActionDividerTag";

    public int doStartTag() throws JspTagException
	{
		// Fails early, before the body runs, when the tag is not nested inside an action bar.
		ActionBarTag bar = (ActionBarTag)findAncestorWithClass(this, ActionBarTag.class);
		if(bar==null)
		{
			throw new JspTagException(TAG_NAME + " must have enclosing ActionBarTag.");
		}
		return EVAL_BODY_BUFFERED;
	}
	public int doEndTag() throws JspTagException
	{
		ActionBarTag bar = (ActionBarTag)findAncestorWithClass(this, ActionBarTag.class);
		if(bar==null)
		{
			throw new JspTagException(TAG_NAME + " must have enclosing ActionBarTag.");
		}
		// Added at the end tag, so the divider lands after entries added by earlier sibling tags
		// and before those added by later ones.
		Collection col = bar.getCollection();
		col.add(new ActionDividerBean());

		return EVAL_PAGE;
	}
}
