package blackboard.servlet.data;

/**
 * One action of a multi-select widget: its label, the JavaScript function its button calls and
 * the value of its drop-down option.
 */
public class MultiSelectActionBean
{
  private String _label;
  private String _javaScriptFunc;
  private String _value;

  public MultiSelectActionBean( String label, String javaScriptFunc, String value )
  {
    _label = label;
    _javaScriptFunc = javaScriptFunc;
    _value = value;
  }

  public String getLabel()
  {
    return _label;
  }

  public String getJavaScriptFunc()
  {
    return _javaScriptFunc;
  }

  public String getValue()
  {
    return _value;
  }
}
