/*
 * Keeps a tree of page breadcrumbs and renders the path from a root down to the current page as
 * HTML. Every crumb made by the three-argument constructor or by update is entered, keyed by url,
 * in one static registry shared by all instances. setParent resolves parent urls against that
 * registry, so a parent must be registered before a child links to it by url. getTrace climbs from
 * a crumb through its parents, and printTrace turns that list into links.
 */
package com.melnofen.webcas.layout;

import com.melnofen.webcas.util.OrderedHashtable;

import java.util.Vector;

import javax.servlet.jsp.PageContext;

/**
 * <p>Description: To save breadcrumb </p>
 */
public class BreadCrumb {
    
    /**
     * Registry shared by the whole class, keyed by crumb url.
     */
    private static OrderedHashtable crumbs = new OrderedHashtable();
    
    // parent breadcrumb
    private OrderedHashtable parents       = new OrderedHashtable();     
    
    private String           parentUrl     = "";
    
    private String           name          = "";
    
    private String           url           = "";
    
    /**
     * Depth counter for getList; it lives on the crumb whose getTrace runs, not on each crumb
     * visited, and both methods synchronize on that crumb.
     */
    private int              count         = 0;

    public BreadCrumb() {
        
    }

    /**
     * parent must be non-null, since its url is read at once; the new crumb is both linked to
     * parent and registered under crumbUrl.
     */
    public BreadCrumb( BreadCrumb parent, String crumbName, String crumbUrl ) {
        
        parents.add( parent.getUrl(), parent );
        this.name = crumbName;
        this.url = crumbUrl;
        crumbs.add( this.url, this );
    }

    public void setParentUrl( String parentLink ) {
        parentUrl = parentLink;
    }
    
    public int getNumParents() {
        return parents.size();
    }

    /**
     * Only a url already in the registry is linked, but parentUrl is set either way, so getTrace's
     * first step still looks this url up in parents.
     */
    public void setParent( String parentLink ) {
    
        BreadCrumb p = (BreadCrumb)crumbs.get( parentLink );

        if (p != null)
            parents.add( parentLink, p );

        parentUrl = parentLink;
    }

    public BreadCrumb getParent() {

        if (parents.size() == 0)
            return null;
        
        return (BreadCrumb)parents.getValueAt( 0 );
    }

    public BreadCrumb getParent( String url ) {
        
        if (url == null)
            return null;
        
        return (BreadCrumb)parents.get( url );
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
    
    public void update( String parentLink, String crumbName, String crumbUrl ) {
        
        if (parents.containsKey( parentLink ))
            setParent( parentLink );
        
        this.name = crumbName;
        this.url = crumbUrl;
        
        crumbs.add( this.url, this );
    }
    
    public boolean hasParent( String parentLink ) {
        return parents.containsKey( parentLink );
    }
    
    /**
     * parentUrl starts as "". While it is empty, the first step takes the first parent instead
     * of looking one up by that key.
     */
    public synchronized Vector getTrace() {
        // the depth guard in getList starts fresh for every trace
        count = 0;
        return getList( this, "".equals( parentUrl ) ? null : parentUrl );
    }

    /**
     * Builds the list root-first by recursing into the parent before appending bc. Example: C has
     * parent B, B has parent A; getList(C) recurses to B, then to A, which has no parent and
     * returns [A]; the callers append to give [A, B, C], and count ends at 2. Only the first call
     * uses parentLink; deeper calls pass null and follow first parents.
     */
    public synchronized Vector getList( BreadCrumb bc, String parentLink ) {

        BreadCrumb tmp_parent = null;
        
        if (parentLink != null)
            tmp_parent = bc.getParent( parentLink );
        else
            tmp_parent = bc.getParent();
        
        Vector list = new Vector();

        // at most 10 ancestors are followed
        if (count < 10) {

            if (tmp_parent != null) {
                
                // Incremented before recursing, so a trace holds at most 11 crumbs, and a cycle of
                // parents stops there.
                count++;
                
                Vector p_list = getList( tmp_parent, null );
            
                for (int i=0; i<p_list.size(); i++)
                    list.add( p_list.elementAt( i ) );
            } 
        }
        
        list.add( bc );
        
        return list;        
    }

    public void printTrace( PageContext pc ) throws Exception {
        
        Vector trace = getTrace();
        
        pc.getOut().println("<BODY  BGCOLOR=\"#FFFFFF\"  LINK=\"#003366\"  ALINK=\"#669999\"  VLINK=\"#003366\"  MARGINWIDTH=\"5\"  MARGINHEIGHT=\"0\"  LEFTMARGIN=\"5\"  TOPMARGIN=\"0\" >");

        pc.getOut().println("<table border=\"0\" width=\"100%\" bgcolor=\"#F0F0F0\" cellpadding=\"1\" cellspacing=\"0\"><tr> ");
        pc.getOut().println("<td align=\"left\" valign=\"middle\" bgcolor=\"#F0F0F0\"><font face=\"Arial, Helvetica, sans-serif\" size=\"1\">");
        
        for (int i=0; i<trace.size()-1; i++) {
            
            BreadCrumb bc = (BreadCrumb)trace.elementAt( i );
            pc.getOut().println("&nbsp;<a href=\"" + bc.getUrl() + "\" target=\"_self\"> " + bc.getName() + " </a> &nbsp;&gt; " );
        }

        // The trace always ends with this crumb, so it is printed as plain text while every
        // ancestor before it becomes a link.
        BreadCrumb bc = (BreadCrumb)trace.elementAt( trace.size()-1 );
        pc.getOut().println("&nbsp;" + bc.getName() + " &nbsp;" );
        
        pc.getOut().println("</font></td>");
        pc.getOut().println("</tr></table>");
    }    
}
