/*
 * Builds an HTML filter dropdown for a JSP page. Options are collected without duplicate names.
 * print then writes a label cell and a select element whose choices are sorted by display value,
 * with a localized show-all choice placed first. Every name and value is passed through a local
 * HTML escaper before output. The constructor loads the admin bundle that supplies the show-all
 * label.
 */
package blackboard.servlet.data;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.jsp.JspWriter;

public class Filter {

    /**
     * Options in insertion order; an option with the same name as one already held, per
     * FilterSelectOption.equals, is never added.
     */
    private List  _selectOptions;
    private String _filterName;
    private String _selectedValue;
    BbResourceBundle _adminBundle;

    public Filter( String filterName ) {
        _filterName = filterName;
        _selectOptions = new ArrayList();

        BundleManager bundleMgr = BbServiceManager.getBundleManager();
        _adminBundle = bundleMgr.getBundle( "admin" );
    }

    public void addOption( FilterSelectOption option ) {
        // Null options are ignored, and a later option whose name matches an earlier one is
        // dropped. The first one added wins, including its selected flag.
        if( option != null && !_selectOptions.contains( option ))
            _selectOptions.add( option );
    }

    public void print( JspWriter out )
        throws IOException {
        out.println( (new StringBuffer()).append("<td nowrap=\"true\">").append(escapeHtml(_filterName)).append(" </td>").toString() );
        out.println("<td>");
        // The filter name also serves as the select element's form field name, so the submitted
        // parameter is keyed by it.
        out.println( (new StringBuffer()).append("<select NAME=\"").append(escapeHtml(_filterName)).append("\">").toString() );

        // Sorting a copy leaves _selectOptions in insertion order, so repeated print calls produce
        // the same output.
        List options = new ArrayList(_selectOptions);
        Collections.sort(options);

        //add a default choice for selecting everything
        FilterSelectOption defaultOption = new FilterSelectOption("ALL",_adminBundle.getString("logs.filter.show_all"), false);
        // Inserted after sorting so that the show-all choice stays first; this adds it to the
        // sorted copy only.
        options.add(0,defaultOption);

        for( int x=0;x<options.size();x++) {
              FilterSelectOption option = (FilterSelectOption)options.get( x );

            // Selection comes from each option's own flag; the show-all choice is built with
            // false, so it is never marked selected.
            if( option.isSelected() )
                out.println( (new StringBuffer()).append("<OPTION VALUE=\"").append(escapeHtml(option.getName())).append("\" selected>").append(escapeHtml(option.getValue())).append("</OPTION>").toString() );
            else
                out.println( (new StringBuffer()).append("<OPTION VALUE=\"").append(escapeHtml(option.getName())).append("\">").append(escapeHtml(option.getValue())).append("</OPTION>").toString() );
        }

        out.println( "</select>");
        out.println( "</td>" );
    }

    /**
     * Escapes one character at a time, so "&amp;" is never escaped again. Returns null for null
     * input.
     */
    private static String escapeHtml( String s ) {
        if( s == null )
            return null;
        StringBuffer sb = new StringBuffer( s.length() );
        for( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            switch( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                // Single quotes are escaped as well, so values can also sit inside single-quoted
                // attributes.
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }
}
