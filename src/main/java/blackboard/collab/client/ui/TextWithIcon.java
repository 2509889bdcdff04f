package blackboard.collab.client.ui;

import javax.swing.Icon;

public class TextWithIcon
{
  protected Object _text;
  protected Icon _icon;

  /**
   * Create a TextWithIcon with the specified text and icon
   */
  public TextWithIcon(Object text, Icon icon)
  {
    _text = text;
    _icon = icon;
  }

  public Icon getIcon()
  {
    return _icon;
  }
  
  public Object getText()
  {
    return _text;
  }
  
  public String toString()
  {
    // Throws NullPointerException when the text is null. The table renderer shows this string.
    return _text.toString();
  }
}
