/*
 * A JSP body tag that adds one breadcrumb inside an enclosing BreadcrumbBarTag. The href and
 * content attributes fill a Breadcrumb object. doStartTag checks that the enclosing bar exists and
 * asks for the body to be buffered. doEndTag uses the buffered body text as the crumb label and
 * appends the crumb to the bar's collection, so the bar renders it after its own crumbs.
 */
package blackboard.servlet.tags;

import blackboard.servlet.NestedJspTagException;
import blackboard.servlet.data.Breadcrumb;

import java.util.Collection;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/*
 *  Tag to handle rendering individual aspects of the breadcrumbBarTag
 */
public class BreadcrumbTag extends BodyTagSupport
{
    private String _href        	= null;  
    private String _target      	= null;
    /**
     * A fresh Breadcrumb is created on every reset, because the bar's collection keeps a reference
     * to each added object. Reusing one would let a later use overwrite an earlier crumb.
     */
    private Breadcrumb _bc		  	= new Breadcrumb();
    
    public void setPageContext(PageContext pageContext) 
    {
        super.setPageContext(pageContext);
        reset();
    }


    public void release()
    {
        super.release();
        
        reset();
    }
    
    private void reset()
    {
        _href         = null;
        _target       = null;
        _bc = new Breadcrumb();
    }
    
    public void setHref(String href)
    {
        _href = href;
        _bc.setHref(href);
    }
    
    public String getHref()
    {
       return _href;
    }
    
    public void setTarget(String target) 
    {
       _target = target;
    }
    
    public String getTarget() 
    {
       return _target;
    }
    
    public void setContent(String content)
    {
    	_bc.setContent(content);
    }
    
    public Breadcrumb getBreadcrumb()
    {
    	return _bc;
    }
    
    public String getContent()
    {
    	return _bc.getContent();
    }
    
    public int doStartTag()
        throws JspTagException
    {
        BreadcrumbBarTag bcb = (BreadcrumbBarTag)BodyTagSupport.findAncestorWithClass(this, breadcrumbBarTagClass != null ? breadcrumbBarTagClass : ( breadcrumbBarTagClass = classForName( "blackboard.servlet.tags.BreadcrumbBarTag") ));
        if( bcb == null )
        {
           throw new JspTagException("BreadcrumbTag must have enclosing BreadcrumbBarTag.");
        }
        
        // The body is buffered so doEndTag can read it as the crumb label.
        return EVAL_BODY_BUFFERED;
    }
    
    public int doEndTag()
        throws JspTagException
    {
        try
        { 
           // Body text, when present, replaces any content set through the attribute.
           if( this.getBodyContent() != null )
           {
              String title = this.getBodyContent().getString();
              setContent(title);
           }
           
           BreadcrumbBarTag bcb = (BreadcrumbBarTag) BodyTagSupport.findAncestorWithClass(this, breadcrumbBarTagClass != null ? breadcrumbBarTagClass : ( breadcrumbBarTagClass = classForName( "blackboard.servlet.tags.BreadcrumbBarTag") ));
           if( bcb == null )
           {
              throw new JspTagException("BreadcrumbTag must have enclosing BreadcrumbBarTag.");
           }
           // getBreadcrumbs may build the bar's crumbs first if none exist yet. This crumb is
           // appended after them, so it renders last, as plain text, unless a later sibling adds
           // another.
           Collection theBreadcrumbs = bcb.getBreadcrumbs();
  		   theBreadcrumbs.add( _bc );
				
		   return EVAL_PAGE;
        }
        catch(Exception e)
        {
           throw new NestedJspTagException(e);
        }
    }
    //
    // Cached class lookup
    //
    static Class breadcrumbBarTagClass;
    
    // Fakes a .class method call, see Java Language Specification.
    static Class classForName(String className)
    {
        try
        { 
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
