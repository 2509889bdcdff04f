/*
 * An HTML editor kit that draws elements named "equation" with EquationView and hands every other
 * element to the standard HTML view factory.
 */
package blackboard.collab.client.equation;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

public class EquationViewHTMLEditorKit extends HTMLEditorKit
{
	public Object clone() 
	{
		// Returns a new kit instead of copying fields, since the kit holds no state.
		return new EquationViewHTMLEditorKit();
	}

	public ViewFactory getViewFactory()
	{
		// A new factory is made on each call.
		return new EquationViewFactory();
	}

	
  static public class EquationViewFactory extends HTMLFactory 
	{
		public View create(Element elem)
		{
			Object tag = elem.getName();
			// The choice is made only by the element name; attributes do not affect it.
			if (tag.equals("equation")) 
			{
				AttributeSet set = elem.getAttributes();
				String mathml = (String)set.getAttribute("mathml");
				return new EquationView(elem);
			} 
			else 
			{
				return super.create(elem);
			} // if-else
		} // create
	} // EquationViewFactory
} // EquationViewHTMLEditorKit
