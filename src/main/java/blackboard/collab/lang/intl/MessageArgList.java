package blackboard.collab.lang.intl;

import java.util.Hashtable;
import java.util.Vector;

import java.util.Enumeration;

/**
 * Named message arguments, each mapped to its MessageFormat argument tag.
 */
public class MessageArgList {
  /**
   * Counts arguments added by put and serves as the next tag index, so each tag's number equals
   * its object's position in _vMsgArgs.
   */
  private int _iArgCount = 0;
  private Vector _vMsgArgs = new Vector();
  private Hashtable _argsList = new Hashtable();
  
  public MessageArgList() { }
  
  
  /**
   * Adds an argument under the given name, unless the name is already used.
   *
   * @param key argument name
   * @param arg the argument
   */
  public void put(String key, MessageArgument arg)
  {
    // A name already present is ignored entirely, so no object is added and indexes stay aligned.
    if (!_argsList.containsKey(key))
    {
      _vMsgArgs.addElement(arg.getObject());
      String argTag = getArgTag(arg);
      _argsList.put(key, argTag);
      _iArgCount++;
    }
  }
  
  
  /**
   * Returns the argument tag stored for the given name.
   *
   * @param key argument name
   * @return argument tag
   */
  public String get(String key)
  {
    return (String)_argsList.get(key);
  }
  
  
  /**
   *
   * @return number of arguments added by put
   */
  public int size()
  {
    return _iArgCount;
  }
  
  
  /**
   *
   * @return the argument objects
   */
  public Object[] getArgObjects()
  {
    return _vMsgArgs.toArray();
  }
  
  
  /**
   * Builds the MessageFormat argument tag, e.g. "{0, date, short}".
   *
   * @param arg the argument
   * @return argument tag
   */
  private String getArgTag(MessageArgument arg)
  {
    // Read before the increment in put, so the first argument gets "{0}".
    String argTag = "{" + _iArgCount;
    String objType = arg.getObjectType().getArgumentValue();
    String objStyle = arg.getObjectStyle();
    
    // STRING has an empty value, so its tag is just "{n}". A style is added only after a type:
    // NUMBER with CURRENCY_STYLE as third argument gives "{2, number, currency}".
    if (objType != null && objType.length() > 0)
    {
      argTag += ", " + objType;
      if (objStyle != null && objStyle.length() > 0)
      {
        argTag += ", " + objStyle;
      }
    }
    argTag += "}";
    return argTag;
  }
  
  
  /**
   *
   * @return enumeration of argument names
   */
  private Enumeration getKeys()
  {
    return _argsList.keys();
  }
  
  
  /**
   * Adds the arguments and argument tags of another list.
   *
   * @param list the list to add
   */
  public void addArgList(MessageArgList list)
  {
    // Tags are copied with their numbers moved past this list's arguments, and _iArgCount, and
    // so size(), counts the added objects.
    Enumeration keys = list.getKeys();
    Object[] argObjects = list.getArgObjects();
    int offset = _iArgCount;
    
    for (int i = 0; i < argObjects.length; i++)
    {
      _vMsgArgs.addElement(argObjects[i]);
      _iArgCount++;
      if (keys.hasMoreElements())
      {
        Object key = keys.nextElement();
        String tag = list.get((String)key);
        int end = (tag.indexOf(',') < 0) ? tag.indexOf('}') : tag.indexOf(',');
        Object value = "{" + (Integer.parseInt(tag.substring(1, end).trim()) + offset) + tag.substring(end);
        _argsList.put(key, value);
      }
    }
  }
}
