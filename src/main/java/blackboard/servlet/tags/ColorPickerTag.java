package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.servlet.NestedJspTagException;
import blackboard.util.TextFormat;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag Implementation - bbUI:colorPicker
 * Writes a picker for the form--normally, used inside of a bbUI:item
 */
public class ColorPickerTag extends TagSupport
{

  private String _name  =  null;
  private String _color = "FFFFFF";
  /**
   * The unquoted 0 indexes document.forms by position; setFormName quotes the name so forms['x']
   * is looked up by name.
   */
  private String _formName = "0"; // default to first form on page

  public ColorPickerTag()
  {
  }

  public void setName(String name)
  {
    _name = name;
  }

  public void setFormName(String formName)
  {
    _formName = "'" + formName + "'";
  }

  public void setColor(String color)
  {
    if (color.startsWith("#")) {
      // Strips one leading #, so "#ff0000" is stored as "ff0000", matching the swatch file form.
      _color = color.substring(1, color.length());
    } else {
      _color = color;
    }
  }

  public int doStartTag() throws JspTagException
  {
    try {
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("tags");

    String COLOR_ALT = TextFormat.escape( bundle.getString("colorpicker.current_color_choice") );
    String LAUNCH_PALETTE = TextFormat.escape( bundle.getString("colorpicker.launch") );

    String color = TextFormat.escape( _color );
    // Upper-cased only for the file name: "ff0000" loads /images/swatches/FF0000.gif, while the
    // hidden field keeps the original case.
    String colorFile = TextFormat.escape( _color.toUpperCase() );

    StringBuffer html = new StringBuffer();

    //display current color
    html.append("<img name=\"" + _name + "_img\" width=30 height=30 alt=\"" + COLOR_ALT +" (" + color + ")");
    html.append("\" border=1 src=\"/images/swatches/" + colorFile + ".gif\" /> ");

    //write out hidden field to store current color
    html.append( "<input type=hidden name=\"" + _name + "\" value=\"" + color + "\" />" );

    //write out anchor tag and button with javascript which calls the form.hiddenColorField and img (to change color)
    html.append("<a href=\"javascript:openColorPicker(window.document.forms[" + _formName + "]." + _name
             + ", document.images['" + _name + "_img'])\">" );
    html.append("<img  alt=\"" + LAUNCH_PALETTE + "\" border=0 src=\"/images/swatches/picker.gif\" /></a>" );

    JspWriter out = pageContext.getOut();
    out.print( html );

    return (SKIP_BODY);
    } catch (Exception e) {
      // Bundle lookups and writer errors are wrapped in one tag exception.
      throw new NestedJspTagException( "Exception in ColorPickerTag: ", e );
    }
  }

}
