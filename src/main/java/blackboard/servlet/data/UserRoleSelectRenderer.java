/*
 * Renders a two-list role picker as HTML: a left multi-select list, a right multi-select list,
 * arrow links that move options between them, and a read-only primary role field. The constructor
 * fixes all inputs at creation. It keeps two encodings of each name: a TextFormat.format form for
 * markup and a JsResource.encode form for the quoted arguments of onClick handlers. It also
 * precomputes comma-joined value strings for both lists. setActionList and setExtraBodyHtml change
 * state that later output reads, so they must run before print to affect it. print then writes
 * hidden inputs, the nested tables and the sorted options of both lists.
 */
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

public class UserRoleSelectRenderer
	{
	private final		String		_leftTitle;
	private final		String		_rightTitle;
	private final		String		_primaryTitle;
	private final		String		_secondaryTitle;
	private final		String		_leftName;
	private final		String		_rightName;
	private final		String		_primaryFieldName;
	/**
	 * Private copies of the caller's collections; selectOptionsDisplay sorts these in place on
	 * each print, so the caller's collections keep their order.
	 */
	private final		List		_leftSelectList;
	private final		List		_rightSelectList;
	private final		String		_primaryRoleName;
	private final		String		_primaryRoleId;
	private final		String		_formName;
	private final		int			_rowsInSelectBox;
	private final		int			_selectBoxWidth;
	/**
	 * Derived from the box width, for example a width of 200 gives 200*2 + 25 = 425.
	 */
	private final		int			_widgetLength;
	private final		String		_widgetName;
	private final		String		TAG_NAME;
	
	/**
	 * Stays null until setActionList is called; actionDisplay then writes only an empty cell.
	 */
	private				List		_actionBeanList = null;
	/**
	 * Comma-joined values of the left list as built by the constructor, for example "10,20"; an
	 * empty list leaves it "".
	 */
	private				String		_leftValues = "";
	private				String		_rightValues = "";
	private				String		_extraBodyHtml = "";

	/**
	 * JavaScript-encoded forms of the names, placed inside single-quoted arguments of the
	 * generated onClick handlers.
	 */
	private				String		_leftNameJS = "";
	private				String		_rightNameJS = "";
	private				String		_primaryFieldNameJS = "";
	private				String		_widgetNameJS = "";
	private				String		_formNameJS = "";
	                  
	private static final String		FORWARD_ARROW = "/images/ci/icons/arrowright_off.gif";
	private static final String		BACKWARD_ARROW = "/images/ci/icons/arrowleft_off.gif";

	/**
	 * Up to this many actions are drawn as separate buttons; more than this switch actionDisplay
	 * to a drop-down with a Go button.
	 */
	private static final int MAX_BUTTONS = 2;
	
	public UserRoleSelectRenderer(String leftTitle, String rightTitle, String primaryTitle, String secondaryTitle,
									String leftName, String rightName, String primaryFieldName, 
									Collection leftSelectList, Collection rightSelectList, String primaryRoleName, 
									String primaryRoleId,	String formName, int rowsInSelectBox, 
									int selectBoxWidth, String widgetName, String tagName)
		{
		// Titles and names are formatted once here because print concatenates them straight into
		// the markup.
		_leftTitle = TextFormat.format(leftTitle,0);
		_rightTitle = TextFormat.format(rightTitle,0);
		_primaryTitle = TextFormat.format(primaryTitle,0);
		_secondaryTitle = TextFormat.format(secondaryTitle,0);
		_leftName = TextFormat.format(leftName,0);
		_rightName = TextFormat.format(rightName,0);
		_primaryFieldName = TextFormat.format(primaryFieldName,0);
		
		// Encodes the raw constructor arguments, not the formatted fields above, because these
		// values end up in script arguments rather than in markup.
		_leftNameJS	= JsResource.encode(leftName);
		_rightNameJS	= JsResource.encode(rightName);
		_primaryFieldNameJS	= JsResource.encode(primaryFieldName);
		_widgetNameJS = JsResource.encode(widgetName);
		_formNameJS = JsResource.encode(formName);

		// new ArrayList throws NullPointerException on a null collection, so both lists must be
		// non-null, though they may be empty.
		_leftSelectList = new ArrayList(leftSelectList);
		_rightSelectList = new ArrayList(rightSelectList);
		_primaryRoleName = TextFormat.format(primaryRoleName,0);
		// Stored unformatted and written as-is into the hidden primary-value input.
		_primaryRoleId = primaryRoleId;
		_formName = formName;
		_rowsInSelectBox=rowsInSelectBox;
		_selectBoxWidth=selectBoxWidth;
		_widgetLength = selectBoxWidth*2 + 25; 
		_widgetName = widgetName;
		TAG_NAME = tagName;
		
		// Joins the values of the original collections in iteration order; every element must be a
		// MultiSelectBean or the cast throws ClassCastException.
		Iterator leftItr = leftSelectList.iterator();
		MultiSelectBean m;

		while (leftItr.hasNext())
			{
			m = (MultiSelectBean) leftItr.next();
			_leftValues = new StringBuffer().append(_leftValues).append(m.getValue()).toString();

			// A comma is appended only when another element follows, so values "10" and "20" give
			// "10,20" with no trailing comma.
			if(leftItr.hasNext())
				{
				_leftValues = new StringBuffer().append(_leftValues).append(",").toString();
				}
			}
		
		Iterator rightItr = rightSelectList.iterator();

		while (rightItr.hasNext())
			{
			m = (MultiSelectBean) rightItr.next();
			_rightValues = new StringBuffer().append(_rightValues).append(m.getValue()).toString();

			if (rightItr.hasNext())
				{
				_rightValues = new StringBuffer().append(_rightValues).append(",").toString();
				}
			}
		}
	
	/**
	 * Copies the collection, so later changes to the caller's collection do not reach the rendered
	 * actions.
	 */
	public void setActionList(Collection actionBeanList)
		{
		_actionBeanList = new ArrayList(actionBeanList);
		}

	/**
	 * Written verbatim by print just before the inner table's closing tag, so it should be markup
	 * that is valid inside a table.
	 */
	public void setExtraBodyHtml(String extraBodyHtml)
		{
		_extraBodyHtml = extraBodyHtml;
		}
	
	public void print(JspWriter out) throws IOException
		{
		// Messages are looked up in the "tags" bundle on every print call; the two JavaScript
		// messages are encoded with encodeHTML because they become onClick arguments.
		BbResourceBundle		bundle			= BbServiceManager.getBundleManager().getBundle("tags");
		String					selectOneMsg	= TextFormat.format(bundle.getString("roleselect.selectone.text"), 0);
		String					movePrimaryRightAlt	= TextFormat.format(bundle.getString("roleselect.primary.moveright.alt"),0);
		String					moveRightAlt	= TextFormat.format(bundle.getString("roleselect.moveright.alt"),0);
		String					moveLeftAlt		= TextFormat.format(bundle.getString("roleselect.moveleft.alt"),0);
		String					moveMsgJS		= JsResource.encodeHTML(bundle.getString("roleselect.selectionbeforemove"));
		String					noRoleMsgJs		= JsResource.encodeHTML(bundle.getString("roleselect.selectionbeforemove.noRolePresent")); 

		out.println("<link type=\"text/css\" href=\"/ui/styles/blackboard.css\" rel=\"stylesheet\">         ");
		out.println("<SCRIPT type=\"text/javascript\" src=\"/javascript/multiselect.js\" > "); 
		out.println("</script> ");
		// Hidden field names are prefixed with the widget name, so a widget named "roles" submits
		// roles_left_values, roles_right_values and roles_primary_value.
		out.println("<input type=\"hidden\" name=\"" + _widgetName + "_left_values\" value=\"" + TextFormat.format(_leftValues,0) + "\" >");
		out.println("<input type=\"hidden\" name=\"" + _widgetName + "_right_values\" value=\"" + TextFormat.format(_rightValues,0) + "\" >");
		out.println("<input type=\"hidden\" name=\"" + _widgetName + "_primary_value\" value=\"" + _primaryRoleId + "\">");
		
		out.println("<table cellpadding=\"2\" cellspacing=\"0\" class=\"bLight\" style=\"border:1px #cccccc solid;\">");
		
		out.println( "   <tr>");
		out.println( "     <td><span class=\"label\">"+_leftTitle+"</span>" );
		out.println( "     </td>");
		out.println( "     <td><span class=\"label\" style=\"margin-left:27px;\">"+_rightTitle+"</span>");
		out.println( "     </td>");
	    out.println( "   </tr>");

		out.println( "     <tr>");
		// The left list is always ten rows tall; only its width comes from the constructor.
		out.println( "       <td><br><SELECT style=\"WIDTH: " + _selectBoxWidth + "px\" size=\"10\" name=\""	+ _leftName + "\" multiple >" );

		// Sorts the left list by label and then writes its options, so the displayed order never
		// depends on the input order.
		selectOptionsDisplay(out, _leftSelectList);

		out.println( "          </select>");

		out.println( "     </td>");
		out.println( "     <td valign=\"top\">");
		out.println( "       <table border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
		out.println( "         <tr>");
		
		// Passes the left select name, the primary field name, the form, the widget name and the
		// selection-required message to switchPrimary.
		out.println( "           <td><br><a href=\"#move\" onClick=\"return switchPrimary('"+ _leftNameJS + "', '" + _primaryFieldNameJS + "', '" + _formNameJS + "', '" + _widgetNameJS+"','"+moveMsgJS+"')\">" );
		out.println( "             <img src=\""+FORWARD_ARROW+"\" width=\"16\" height=\"16\" hspace=\"3\" border=\"0\" alt=\""+movePrimaryRightAlt+"\"></a></td>");
		out.println( "           <td><div style=\"font-weight:bold;font-size:0.9em;\">"+_primaryTitle+"</div><input readonly type=\"text\" style=\"width:250px;\" value=\""+_primaryRoleName + "\" name=\""+_primaryFieldName+"\"></td>");

		out.println( "         </tr>");
		out.println( "         <tr>");
		out.println( "           <td colspan=\"2\"><hr color=\"#cccccc\" size=\"1\" noshade></td>");
		out.println( "         </tr>");
		out.println( "         <tr>");
		out.println( "           <td>&nbsp;</td>");
		out.println( "           <td><div style=\"font-weight:bold;font-size:0.9em;\">"+_secondaryTitle+"</div></td>");
		out.println( "         </tr>");
		out.println( "         <tr>");
		out.println( "           <td>");
		// The true flag marks a left-to-right move; the link below swaps the two list names and
		// passes false for the reverse move.
		out.println( "             <a href=\"#move\" onClick=\"return switchUserRoleColumns('"+ _leftNameJS + "', '" + _rightNameJS +"','"+_formNameJS+"',"+
					 																					"true,'"+_widgetNameJS+"','"+moveMsgJS+"','"+noRoleMsgJs+"')\">");
		out.println( "             <p><img src=\""+FORWARD_ARROW+"\" width=\"16\" height=\"16\" hspace=\"3\" border=\"0\" alt=\""+moveRightAlt+"\">");
		out.println( "             </a></p>");
		
		out.println( "             <a href=\"#move\" onClick=\"return switchUserRoleColumns('"+ _rightNameJS + "', '" + _leftNameJS +"','"+_formNameJS+"',"+
		 																					"false,'"+_widgetNameJS+"','"+moveMsgJS+"','"+noRoleMsgJs+"')\">");
		out.println( "             <img src=\""+BACKWARD_ARROW+"\" width=\"16\" height=\"16\" hspace=\"3\" border=\"0\" alt=\""+moveLeftAlt+"\"></p>");
		out.println( "             </a></p>");
		out.println( "           </td>");
		out.println( "           <td>");
		// The right list is six rows tall with the same width as the left one.
		out.println( "             <SELECT style=\"WIDTH: " + _selectBoxWidth + "px\" size=\"6\" name=\""	+ _rightName + "\" multiple >");

		selectOptionsDisplay(out,_rightSelectList);

		out.println( "             </SELECT>                                                 ");
		out.println( "           </TD>");
		out.println( "         </tr>");
		
		// Any extra HTML lands after the right list's row, inside the inner table.
		out.println( _extraBodyHtml );

		out.println( "       </table>");
		out.println( "      </td>");
		out.println( "     </tr>");
	    out.println( "   </table>");		
		}

	/**
	 * Prints the options of a select box, sorted by label ignoring case.
	 */
	private void selectOptionsDisplay(JspWriter out, List selectList) throws IOException
		{
		// Orders beans by label without regard to case; a null label in either bean throws
		// NullPointerException.
		Comparator c = new Comparator()
			{
			public boolean equals (Object o1, Object o2)
				{
				MultiSelectBean m1 = (MultiSelectBean) o1;
				MultiSelectBean m2 = (MultiSelectBean) o2;

				return(m1.getLabel().equals(m2.getLabel()));
				}

			public int compare(Object o1, Object o2)
				{
				MultiSelectBean k1 = (MultiSelectBean) o1;
				MultiSelectBean k2 = (MultiSelectBean) o2;
		
				String s1 = k1.getLabel();
				String s2 = k2.getLabel();

				// For example, "admin" sorts before "Guest" because case is ignored.
				return (s1.compareToIgnoreCase(s2));
				}
		};

		// Collections.sort is stable and works in place, so labels that differ only by case keep
		// their list order, and the field list itself stays reordered after this call.
		Collections.sort(selectList,c);	
		
		for(int row=0;row<selectList.size();row++)
			{
			MultiSelectBean selectObj= (MultiSelectBean)selectList.get(row);
			String label=null;
			String value=null;
			// Only beans flagged as selected get the selected attribute, which presets them in the
			// rendered list.
			if (selectObj.IsSelected())
				{
				out.println(" <OPTION value=\"" + TextFormat.format(selectObj.getValue(),0) + "\" selected>" +TextFormat.format(selectObj.getLabel(),0)+"</option>");
				}
			else
				{
				out.println(" <OPTION value=\"" + TextFormat.format(selectObj.getValue(),0) + "\">" +TextFormat.format(selectObj.getLabel(),0)+"</option>");
				}	
			}
		}
	
	
	/**
	 * Prints the actions as buttons, or as a drop-down with a Go button when there are more than MAX_BUTTONS.
	 */
	private void actionDisplay(JspWriter out,String selectedBoxName) throws IOException
		{
		BbResourceBundle		bundle			= BbServiceManager.getBundleManager().getBundle("tags");
		String					goToMsg			= JsResource.encodeHTML(bundle.getString("roleselect.selectionbeforego"));

		if (_actionBeanList != null )
			{
			// With two actions, each becomes its own button; a third action switches to the
			// drop-down branch.
			if(_actionBeanList.size() <= MAX_BUTTONS)
				{
				out.println("      <TD >               ");

				for(int row=0;row<_actionBeanList.size();row++)
					{
					MultiSelectActionBean actionBean= (MultiSelectActionBean)_actionBeanList.get(row);
					// Each button calls its action's JavaScript function with the select box name
					// and the raw form name.
					out.println("       <input type=\"button\" onClick=\"javascript:" + actionBean.getJavaScriptFunc()+ "('" +selectedBoxName + "','"+ _formName +"')\" value=\"" + actionBean.getLabel()+ "\" class=\"inlineAction\">");
					}
				out.println("      </TD>                              ");
				}
			else
				{
				// The drop-down name is derived from the box name, so "leftBox" gives
				// "leftBoxdropDown", and the Go button uses that name to find it.
				String dropDownName = selectedBoxName+"dropDown";
				out.println("      <TD > <select name=\"" +dropDownName+"\"> "); 
	
				for(int row=0;row<_actionBeanList.size();row++)
					{
					MultiSelectActionBean actionBean= (MultiSelectActionBean)_actionBeanList.get(row);
					out.println("    <OPTION value=\"" + actionBean.getValue() + "\">" +actionBean.getLabel()+"</option>   ");
					}
				out.println("      </select>               ");
				// goTo receives the drop-down, the target box, the form, both list names and the
				// message shown when nothing is selected.
				out.println("      <input TYPE=\"BUTTON\" class=\"inlineAction\" value=\"Go\" onclick=\"goTo('" 
								+ dropDownName + "','"
								+ selectedBoxName + "','"
								+ _formName +"','"
								+ _leftName + "','" + _rightName +"','"+goToMsg+"');\" > ");
				out.println("      </TD>                              ");	
				}
			}
		else
			{
			// An empty cell is still written when no actions are set, so the row keeps its column
			// count.
			out.println("    <TD >&nbsp;</TD>                        ");
			}
		}
	}
