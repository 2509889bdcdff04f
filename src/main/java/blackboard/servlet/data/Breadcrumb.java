package blackboard.servlet.data;

import blackboard.util.StringUtil;

/**
 * One breadcrumb entry, rendered as an upper-cased label that may be a link.
 */
public class Breadcrumb
{
    private String _content;
    private String _href;
    private String _target;

    public void setHref(String href)
    {
        _href = href;
    }

    public String getHref()
    {
        return _href;
    }

    public void setContent(String content)
    {
        _content = content;
    }

    public String getContent()
    {
        return _content;
    }

    public void setTarget(String target)
    {
        _target = target;
    }

    public String getTarget()
    {
        return _target;
    }

    
    /**
     * Renders the breadcrumb.
     *
     * @param withLink determines whether the href of the breadcrumb is added or not.
     *
     * @param defaultTarget is the target of the anchor tag if no value is specified in
     * the internal target.
     */
    public String renderHtml(boolean withLink, String defaultTarget)
    {
        StringBuffer html = new StringBuffer();
        String targetCode = "";
        
        // A link is rendered only when withLink is true and href is non-empty; otherwise plain
        // text is written.
        if(_href != null && _href.length()>0 && withLink)
        {
            // If the internal target is empty we'll use the default target
            if( StringUtil.isEmpty( _target ) )
            {
                if( StringUtil.notEmpty( defaultTarget ) )
                    targetCode = (new StringBuffer()).append("target=\"").append(escapeHtml(defaultTarget)).append("\"").toString();
            } else
                targetCode = (new StringBuffer()).append("target=\"").append(escapeHtml(_target)).append("\"").toString();

            //set the breadcrumb content and the html element
            html.append(
                    (new StringBuffer()).append(" <a href = \"").append(escapeHtml(_href)).append("\" ").append(targetCode).append(">").append(
                    escapeHtml(_content.toUpperCase())).append("</a>").toString());

        }
        else
        {
            // Content must be set before rendering, because toUpperCase is called on it.
            html.append(escapeHtml(_content.toUpperCase()));
        }
        
        return html.toString();
    }

    /**
     * Escapes one character at a time, so the "&amp;" it writes is never escaped again. Returns
     * null for null input.
     */
    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
