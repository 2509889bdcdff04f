/*
 * Describes one property of a validated class: its name, declared type, display title, UI type and
 * an ordered set of Rule objects. unMarshall builds it from a propertydef element, loading one
 * Rule class per child element by reflection and letting each rule read its own settings. validate
 * reads the value through a no-argument getter derived from the name, checks it against the
 * declared data type and then each rule, and throws one ValidationException carrying every
 * warning. invokeMethod reads the same getter but swallows failures and returns null.
 */
package blackboard.platform.datavalidation;

import blackboard.data.ValidationException;
import blackboard.platform.datavalidation.rule.Rule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.mail.internet.InternetAddress;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertyDef
{
  private static final String UI_NAME = "name";
  private static final String OBJ_TYPE = "type";
  private static final String UI_TITLE = "title";
  private static final String UI_TYPE = "uitype";
  private static final String CLASS_STUB = "blackboard.platform.datavalidation.rule.";
  private static final String METHOD_STUB = "get";
  /**
   * Empty parameter array, used both to find a no-argument getter and to invoke it.
   */
  private static final Class[] PARAMS = new Class[0];

  private String _strName;
  private String _strType;
  private String _strTitle;
  private String _strUIType;
  private ArrayList _lRules;
  private HashMap _hRules;

  private PropertyDef()
  {
    _lRules = new ArrayList();
    _hRules = new HashMap();
  }

  public String getName()
  {
    return _strName;
  }

  public void setName(String val)
  {
    _strName = val;
  }

  public String getType()
  {
    return _strType;
  }

  public void setType(String val)
  {
    _strType = val;
  }

  public String getTitle()
  {
    return _strTitle;
  }

  public void setTitle(String val)
  {
    _strTitle = val;
  }

  public String getUIType()
  {
    return _strUIType;
  }

  public void setUIType(String val)
  {
    _strUIType = val;
  }

  public void addRule(Rule val)
  {
    _lRules.add(val);
    // Keyed by class name, so a second rule of the same class replaces the first in this map, yet
    // both stay in _lRules and both run.
    _hRules.put(val.getClass().getName(), val);
  }

  public HashMap getRules() {
	  return _hRules;
  }
  
  public Rule getRule(Object key)
  {
    return (Rule)_hRules.get(key);
  }

  public void validate(Object obj)
    throws ValidationException
  {
    ValidationException ve = new ValidationException();
    Iterator iter = _lRules.iterator();
    StringBuffer methodName = new StringBuffer(getName());
    
    Method m;
    try
    { 
    	// Derives the getter from the property name, e.g. givenName gives getGivenName; an empty
    	// name makes charAt throw, which the catch below turns into a warning.
    	methodName.setCharAt(0, Character.toUpperCase(methodName.charAt(0)));
    	System.out.println("methodName = "+methodName);
	      m = obj.getClass().getMethod(new StringBuffer()
	      .append(METHOD_STUB)
	      .append(methodName.toString()).toString(), PARAMS);
	      System.out.println("method = "+m);
	      
	      Object val = m.invoke(obj, PARAMS);
	        
	      System.out.println("value : "+val);
	      // The type check runs before any rule; if it throws, control jumps to the catch and no
	      // rule is evaluated.
	      DataType.validateObjectForDataType(this, val);
	      
	      while (iter.hasNext())
	      {
	        Rule r = (Rule)iter.next();
	        
	        // Each failing rule adds one warning with the property title and the rule class, e.g.
	        // title E-mail and rule Required give "Rule constraint failed on E-mail" with detail
	        // {blackboard.platform.datavalidation.rule.Required}.
	        if(!r.isValid(val)) {
	        	ve.addWarning(new StringBuffer().append("Rule constraint failed on ").append(getTitle()).toString(),
		            new StringBuffer().append("{").append(r.getClass().getName()).append("}").toString());
	        }
	      }
    }
    catch(Exception e)
    {
    	System.out.println(new StringBuffer().append(" catching exception: ").append(e.toString()).toString());
    	// A missing getter, an invocation error, a type failure or a throwing rule all end here;
    	// warnings already added by earlier rules are kept alongside this one.
    	ve.addWarning(new StringBuffer().append("Validation failed ( get").append(methodName.toString()).append(") .").toString(), e.getMessage());
    }
   
    

    if (!(ve.getWarnings().isEmpty()))
    {
      throw ve;
    }
  }
  
  /**
   * Uses the same getter lookup as validate but skips type and rule checks; any failure returns
   * null, so a null result does not tell a null value from an error.
   */
  public Object invokeMethod(Object obj) {
	  StringBuffer methodName = new StringBuffer(getName());
	    Object val=null;  
	    Method m;
	    try
	    {
	    	methodName.setCharAt(0, Character.toUpperCase(methodName.charAt(0)));
	    	System.out.println("methodName = "+methodName);
	    	m = obj.getClass().getMethod(new StringBuffer()
		      .append(METHOD_STUB)
		      .append(methodName.toString()).toString(), PARAMS);
	      System.out.println("method = "+m);
	      
	      val = m.invoke(obj, PARAMS);
	    }catch(Exception e) {
	    	System.out.println("Error invoking method: "+e.toString());
	    }
	    return val;
  }

  public static final PropertyDef unMarshall(Node aNode)
    throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InstantiationException
  {  
    PropertyDef def = new PropertyDef();

    NamedNodeMap nnm = aNode.getAttributes();
    // All four attributes are required: getNamedItem returns null for an absent one, and
    // getNodeValue then throws NullPointerException.
    def.setName(nnm.getNamedItem(UI_NAME).getNodeValue());
    def.setTitle(nnm.getNamedItem(UI_TITLE).getNodeValue());
    def.setType(nnm.getNamedItem(OBJ_TYPE).getNodeValue());
    def.setUIType(nnm.getNamedItem(UI_TYPE).getNodeValue());

    NodeList nList = aNode.getChildNodes();

    for (int cnt = 0; cnt < nList.getLength(); ++cnt)
    {
      Node currNode = nList.item(cnt);

      if (currNode.getNodeType() == Node.ELEMENT_NODE)
      {
        // Each child element names a rule class in the rule package, e.g. <required> -> Required
        StringBuffer buf = new StringBuffer(currNode.getNodeName());
        buf.setCharAt(0, Character.toUpperCase(buf.charAt(0)));

        String className = new StringBuffer().append(CLASS_STUB).append(buf.toString()).toString();

        // A child element with no matching rule class throws ClassNotFoundException, which aborts
        // this property and, in the loader, the whole objectdef.
        Class c = Class.forName(className);

        // The rule class needs an accessible no-argument constructor, and the cast fails if the
        // class is not a Rule.
        Rule r = (Rule)c.newInstance();
        // The rule reads its own settings from its element before it is added.
        r.unMarshall(currNode);

        def.addRule(r);
      }
    }

    return def;
  }

  /**
   * Checks a value against the declared type: date and email get extra checks, and any other type
   * passes unchecked.
   */
  public static final class DataType
  {
    public static final String EMAIL_TYPE = "email";
    public static final String DATE_TYPE = "date";

    public static final void validateObjectForDataType(PropertyDef pDef, Object val)
      throws ValidationException
    {
      String cmp = pDef.getType();

      // A null value passes the type check whatever the declared type.
      if(val == null)
    	  return;
      
      try
      {
        if (cmp.equals(DATE_TYPE))
        {
          // A date value must have all time-of-day fields at zero
          Calendar cal = (Calendar)val;
          // A Calendar set to midnight passes and one set to 09:30 fails; a value that is not a
          // Calendar makes the cast throw, which is reported as invalid data.
          if (cal.get(Calendar.HOUR_OF_DAY) != 0 || cal.get(Calendar.MINUTE) != 0 || cal.get(Calendar.MILLISECOND) != 0 || cal.get(Calendar.SECOND) != 0)
          {
            throw new Exception("Calendar includes extraneous information.");
          }
        }
        else if (cmp.equals(EMAIL_TYPE))
        {
          // Constructing InternetAddress parses the string and throws AddressException on bad
          // syntax; the object itself is discarded.
          new InternetAddress(val.toString());
        }
      }
      catch (Exception exc)
      {
        // The message joins the declared type with the cause, e.g. "Data invalid for type [date
        // ].Calendar includes extraneous information.."
        throw new ValidationException(new StringBuffer().append("Data invalid for type [").append(cmp).append(" ].").append(exc.getMessage()).append(".").toString());
      }
    }
  }
}
