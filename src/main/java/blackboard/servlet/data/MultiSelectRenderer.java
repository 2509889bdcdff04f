package blackboard.servlet.data;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.JsResource;
import blackboard.util.TextFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspWriter;

/**
 * Multi select renderer class to show list of multi select
 * To use, 
 *              MultiSelectRenderer roleSelect = new MultiSelectRenderer(leftTitle, rightTitle, leftName, rightName, leftSelectList, rightSelectList, formName, size, width, widgetName, tagName);  
 *              roleSelect.setActionList(actionBeanList);
 *              roleSelect.print(out);
 */
public class MultiSelectRenderer
{
    //define the title of the select boxes, if blank, then not displayed
    private final String   _leftTitle;
    private final String   _rightTitle;
    
    // defines name of select widgets
    private final String   _leftName;        // name of left select box
    private final String   _rightName;       // name of right select box
    
    private final List     _leftSelectList;  // MultiSelectBeans
    private final List     _rightSelectList; // MultiSelectBeans

    private final String   _formName;         // name of form these select widget know about formName.<selectBoxName>;
    
    // size of list select widget.
    private final int   _rowsInSelectBox;    // size of list select widget.
    private final int   _selectBoxWidth;    // width of list select widget.
    private final int   _widgetLength;
    
    private final String   _widgetName;

    private List           _actionBeanList = null; // list of MultiSelectActionBean's
    
    private String         _leftValues = "";
    private String         _rightValues = "";
    
    private String         _extraBodyHtml = "";
    
    private static final String FORWARD_ARROW = "/images/ci/icons/arrowright_off.gif";
    private static final String BACKWARD_ARROW = "/images/ci/icons/arrowleft_off.gif";
    
    // Makes sure that there is room for a nice selection list to
    // represent the options in a dropdown list.  If there are more 
    // than 2 action items, then they are put in a nice little drop
    // list.
    private static final int MAX_BUTTONS = 2;
    
    
    /**
     * 
     * @param String title of left list
     * @param String title of right list
     * @param String name of left list javascript object (leftListName.value)
     * @param String name of right list
     * @param Collection of MultiSelectBeans
     * @param Collection of MultiSelectBeans
     * @param String name of form this is in
     * @param int size of select box
     * @param int width of select box
    */
    public MultiSelectRenderer( String leftTitle    , 
                                String rightTitle   ,
                                String leftName     , 
                                String rightName    ,
                                Collection leftSelectColl, 
                                Collection rightSelectColl, 
                                String formName     ,
                                int size            ,
                                int width           ,
                                String widgetName   ,
                                String TAG_NAME)
    {
        _leftTitle        = leftTitle;
        _rightTitle       = rightTitle;
        _leftName         = leftName;
        _rightName        = rightName;
        // Copied so that the in-place sort done by print reorders these lists and not the caller's
        // collections.
        _leftSelectList   = new ArrayList(leftSelectColl);
        _rightSelectList  = new ArrayList(rightSelectColl);
        _formName         = formName;
        _rowsInSelectBox  = size;
        _selectBoxWidth   = width;
        // Two box widths plus 25, so a width of 150 gives 325.
        _widgetLength     = width*2  + 25;
        _widgetName       = widgetName;
        this.TAG_NAME     = TAG_NAME;
                
        // make the hidden values storing selections
        // setup the values being stored in the select boxes        
        Iterator itr = leftSelectColl.iterator();
        while( itr.hasNext() )
        {
            MultiSelectBean selBean = (MultiSelectBean)itr.next();
            _leftValues =  _leftValues  + selBean.getValue();
            if ( itr.hasNext() )
                _leftValues =  _leftValues +","; 
        }
        itr = rightSelectColl.iterator();
        while( itr.hasNext() )
        {
            MultiSelectBean selBean = (MultiSelectBean)itr.next();
            _rightValues =  _rightValues  + selBean.getValue();
            if ( itr.hasNext() )
                _rightValues =  _rightValues +","; 
        }

    }
     
    /**
     * Sets a list of action items to be associated with each
     * multi select.
     */
    public void setActionList(Collection beanColl)
    {
        // The collection is copied. An empty one still counts as set and yields an empty button
        // cell per column.
        _actionBeanList = new ArrayList(beanColl);
    }
    
    public void setExtraBodyHtml(String bodyHtml)
    {
        _extraBodyHtml = bodyHtml;
    }
    
    public void print(JspWriter out)
        throws IOException
    {
        BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("tags");
        String moveRightAlt = TextFormat.format( bundle.getString("roleselect.moveright.alt"), 0);
        String moveLeftAlt = TextFormat.format( bundle.getString("roleselect.moveleft.alt"), 0);
        // The message is HTML-encoded because it is placed inside the onClick attribute as a
        // script string argument.
        String moveMsg = JsResource.encodeHTML(bundle.getString("roleselect.selectionbeforemove"));
        
        out.println( "<link type=\"text/css\" href=\"/ui/styles/blackboard.css\" rel=\"stylesheet\">         " );
        out.println( "<SCRIPT type=\"text/javascript\" src=\"/javascript/multiselect.js\" > " ); 
        out.println( "</script> " ); 
        // Hidden fields are named from _widgetName, the same prefix passed to switchColumns below.
        // The joined values are escaped for the attribute.
        out.println("<input type=\"hidden\" name=\""+_widgetName+"_left_values\" value=\""+escapeHtml(_leftValues)+"\" >");
        out.println("<input type=\"hidden\" name=\""+_widgetName+"_right_values\" value=\""+escapeHtml(_rightValues)+"\" >");
        out.println("<table cellspacing=\"0\"  border=\"0\" class=\"bMedium\" >");
        out.println("   <tr><td>" );
        out.println("    <table cellpadding=\"3\" cellspacing=\"3\" border=\"0\" class=\"bLight\">" );
        out.println("     <tr>" );
        out.println("       <td><span class=\"label\">"+_leftTitle+"</span></TD>" );
        out.println("       <TD >&nbsp;</td>" );
        out.println("       <td><span class=\"label\">"+_rightTitle+"</span></TD>" ); 
        out.println("     </tr>" );
        out.println("     <tr>" );
        out.println("       <TD >" );
        out.println("          <SELECT style=\"WIDTH: "+_selectBoxWidth+"px\" size=\""+_rowsInSelectBox+"\" name=\""+_leftName+"\" multiple >" );
        // Options are written in label order, case-insensitive, and not in the order the lists
        // were given.
        selectOptionsDisplay ( out, _leftSelectList );
        out.println("          </select>" );
        out.println("       </td>" );
        out.println("       <td >" );
        // The boolean is true for the left-to-right arrow and false for the right-to-left one
        // below. Both pass the same form, widget and message.
        out.println("          <p><a href=\"#move\" onClick=\"return switchColumns('"+_leftName+"', '"+_rightName+"','"+_formName+"',true,'"+_widgetName+"','"+moveMsg+"')\">" );
        out.println("           <img src=\""+FORWARD_ARROW+"\" width=\"16\" height=\"16\" hspace=\"3\" border=\"0\" alt=\""+moveRightAlt+"\">" );
        out.println("          </a></p>" );
        out.println("          <p><a href=\"#move\" onClick=\"return switchColumns('"+_rightName+"', '"+_leftName+"','"+_formName+"',false,'"+_widgetName+"','"+moveMsg+"')\">" );
        out.println("           <img src=\""+BACKWARD_ARROW+"\" width=\"16\" height=\"16\" hspace=\"3\" border=\"0\" alt=\""+moveLeftAlt+"\">" );
        out.println("          </a></p>" );
        out.println("       </td>" ); 
        out.println("       <td >" );
        out.println("          <SELECT style=\"WIDTH: "+_selectBoxWidth+"px\" size=\""+_rowsInSelectBox+"\" name=\""+_rightName+"\" multiple >" );
        selectOptionsDisplay ( out, _rightSelectList );
        out.println("          </SELECT>                                                 " );
        out.println("       </td>                                                      " );
        out.println("     </tr>                                                        " );
        out.println("     <TR>                                                         " );
        // Each column gets its own action cell, bound to that column's select box name. The
        // 25-pixel spacer keeps the middle column aligned.
        actionDisplay ( out, _leftName );
        out.println("       <TD bgcolor=\"#eeeeee\" width=\"25\">&nbsp;</td>             " );
        actionDisplay ( out, _rightName );
        out.println("     </tr>                                                        " );
        // Written as-is inside the inner table, after the action row.
        out.println(_extraBodyHtml);
        out.println("    </table>                                                      " );
        out.println("   </td>                                                      " );
        out.println("  </tr>                                                      " );
        out.println(" </table>                                                      " );
    }

    /**
     * write out option tags
     */
    private void selectOptionsDisplay ( JspWriter out , List selectList )
        throws IOException
    {
        // Orders beans by label, ignoring case. A null label on either side throws
        // NullPointerException.
        class Comp implements java.util.Comparator
        {
            public Comp() 
            {
            }
            
            public boolean equals(Object obj1, Object obj2) 
            {
                MultiSelectBean objBean1 = (MultiSelectBean)obj1;
                MultiSelectBean objBean2 = (MultiSelectBean)obj2;
                String s1 = objBean1.getLabel();
                String s2 = objBean2.getLabel();
                return s1.equals(s2);
            }
            
            public int compare(Object obj1, Object obj2) 
            {
                MultiSelectBean objBean1 = (MultiSelectBean)obj1;
                MultiSelectBean objBean2 = (MultiSelectBean)obj2;
                String s1 = objBean1.getLabel();
                String s2 = objBean2.getLabel();
                return s1.compareToIgnoreCase(s2);
            }
        }

        Comp c = new Comp();
        // Collections.sort is stable, so labels equal apart from case keep their incoming relative
        // order.
        Collections.sort(selectList,c);
                
        for ( int row = 0 ; row < selectList.size() ; row++ )
        {                        
            MultiSelectBean selectObj = (MultiSelectBean)selectList.get(row);
            String label = null;
            String value = null;
            // Preselected beans get the selected attribute, so the browser shows them highlighted
            // on load.
            if ( selectObj.IsSelected() == true )
            {
                out.println(" <OPTION value=\""+escapeHtml(selectObj.getValue())+"\" selected>"+escapeHtml(selectObj.getLabel())+"</option>" );        
            }
            else
            {
                out.println(" <OPTION value=\""+escapeHtml(selectObj.getValue())+"\">"+escapeHtml(selectObj.getLabel())+"</option>" );        
            }
        }
    }

    /**
     * escapes text for use in HTML content and attribute values
     */
    private static String escapeHtml( Object text )
    {
        // Null input gives null, which string concatenation then writes out as "null".
        if ( text == null )
        {
            return null;
        }
        String s = text.toString();
        // Sized to the input; the buffer grows when characters expand into entities.
        StringBuffer sb = new StringBuffer( s.length() );
        for ( int i = 0 ; i < s.length() ; i++ )
        {
            char c = s.charAt( i );
            switch ( c )
            {
                case '&':  sb.append( "&amp;" );  break;
                case '<':  sb.append( "&lt;" );   break;
                case '>':  sb.append( "&gt;" );   break;
                case '"':  sb.append( "&quot;" ); break;
                // The apostrophe is encoded as well, so output also holds inside single-quoted
                // attribute values.
                case '\'': sb.append( "&#39;" );  break;
                default:   sb.append( c );
            }
        }
        return sb.toString();
    }
    
    /**
     * write out dropdown list or buttons depending on how many action items there are.
     */
    private void actionDisplay ( JspWriter out , String selectedBoxName )
        throws IOException
    {
        BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("tags");
        String goToMsg = JsResource.encodeHTML(bundle.getString("roleselect.selectionbeforego"));
        
        // if there are no action items, then just display empty space.
        if ( _actionBeanList == null )
        {
            out.println("    <TD >&nbsp;</TD>                        " );
        }
        else if ( _actionBeanList.size() <= MAX_BUTTONS )
        {
            out.println("      <TD >               " );
            // write out buttons
            for ( int row = 0 ; row < (_actionBeanList.size()) ; row++ )
            {
                MultiSelectActionBean actionBean = (MultiSelectActionBean)_actionBeanList.get(row);
                // The action's function is called with this column's box name and the form name.
                out.println("       <input type=\"button\" onClick=\"javascript:"+actionBean.getJavaScriptFunc()+"('"+selectedBoxName+"','"+_formName+"')\" value=\""+actionBean.getLabel()+"\" class=\"inlineAction\">" );
            }
            out.println("      </TD>                              " );
        }
        // write out drop down list and go button
        else
        {
            // For example, a box named "roles" gives "rolesdropDown". Each column passes its own
            // box name, so distinct box names keep the two lists apart.
            String dropDownName = selectedBoxName+"dropDown";
            out.println("      <TD > <select name=\""+dropDownName+"\"> " );
            for ( int row = 0 ; row < (_actionBeanList.size()) ; row++ )
            {
                MultiSelectActionBean actionBean = (MultiSelectActionBean)_actionBeanList.get(row);
                out.println("    <OPTION value=\""+actionBean.getValue()+"\">"+actionBean.getLabel()+"</option>   " );
            }
            out.println("      </select>               " );
            // goTo receives the drop-down, the acting box, the form, both box names and the
            // message shown when nothing is selected.
            out.println("      <input TYPE=\"BUTTON\" class=\"inlineAction\" value=\"Go\" onclick=\"goTo('"+dropDownName+"','"+selectedBoxName+"','"+_formName+"','"+_leftName+"','"+_rightName+"','"+goToMsg+"');\" > " );
            out.println("      </TD>                              " );
        }
    }
    private final String TAG_NAME;

}
