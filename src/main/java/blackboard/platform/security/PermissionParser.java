/*
 * Converts between Permission objects and a small XML form in which each permission element
 * carries type, name and actions attributes. The type is either a short name registered in the
 * static tables (runtime, socket, attribute, persist) or a full class name, and
 * buildPermissionObject turns it into an instance by calling a public constructor that takes two
 * strings. Permissions can be read from an XML string through a SAX handler or from an already
 * parsed DOM element. serializePermissions writes the same form back, using short names where one
 * is registered, so a round trip yields the same types.
 */
package blackboard.platform.security;

import java.lang.reflect.Constructor;
import java.security.Permission;
import java.security.Permissions;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class PermissionParser 
{
  
  /**
   * Pairs each short type name with its permission class; the class fields are filled in here as
   * the array is built.
   */
  static Object[][] _permArray = { { "runtime", PermissionParser.runtimePermissionClass==null?
                                                (PermissionParser.runtimePermissionClass = classForName("java.lang.RuntimePermission")):
                                                PermissionParser.runtimePermissionClass },
                                   { "socket", PermissionParser.socketPermissionClass==null?
                                                (PermissionParser.socketPermissionClass = classForName("java.net.SocketPermission")):
                                                PermissionParser.socketPermissionClass },
                                   { "attribute", PermissionParser.attributePermissionClass==null?
                                                (PermissionParser.attributePermissionClass = classForName("blackboard.data.AttributePermission")):
                                                PermissionParser.attributePermissionClass },
                                   { "persist", PermissionParser.persistPermissionClass==null?
                                                (PermissionParser.persistPermissionClass = classForName("blackboard.persist.PersistPermission")):
                                                PermissionParser.persistPermissionClass } };
 
  /**
   * _permMap looks up a class from a lowercase short name, and _nameMap does the reverse for
   * serializing; both are filled from _permArray in the static block below.
   */
  static HashMap _permMap = new HashMap();
  static HashMap _nameMap = new HashMap();
  /**
   * Holds lowercase keys of the form class name, dot, permission name, which isRestricted checks
   * against.
   */
  static HashSet _restrictedPerms; 
  /**
   * Both entries are String, so only permission classes with a public (String, String) constructor
   * can be built.
   */
  static Class[] _constructorArgs= { PermissionParser.stringClass==null?(PermissionParser.stringClass = classForName("java.lang.String")):PermissionParser.stringClass, PermissionParser.stringClass==null?(PermissionParser.stringClass = classForName("java.lang.String")):PermissionParser.stringClass };
  // Element names
  final static String STR_TYPE = "type";
  final static String STR_NAME = "name"; 
  final static String STR_ACTIONS = "actions"; 
  final static String STR_PERMISSION = "permission";  
  final static String STR_PERMISSIONS = "permissions"; 
	
  /**
   * These fields have no initializers, so the values assigned while _permArray was built are kept
   * when class initialization finishes.
   */
  static Class runtimePermissionClass;
	static Class socketPermissionClass;
	static Class attributePermissionClass;
	static Class persistPermissionClass;
	static Class stringClass; 	
  
  static{    
    for(int i=0;i<_permArray.length;i++){
      _permMap.put(_permArray[i][0],_permArray[i][1]); 
      _nameMap.put(_permArray[i][1],_permArray[i][0]); 
    }
    _restrictedPerms = new HashSet();
  }  
  
  public static String getPermissionType(Permission perm){
    return (String)_nameMap.get(perm.getClass());
  }
  
  
  /**
   * A registered short name is matched case-insensitively, so Runtime gives RuntimePermission; any
   * other string is tried as a full class name, and a failed load returns null.
   */
  public static Class getPermissionClass(String type){
    if(type == null){
      return null;
    }
    Class permType = (Class)_permMap.get(type.toLowerCase());    
    if(permType == null){
      try{
        permType = Class.forName(type);         
      }catch(Exception e){
      }
    }
    return permType;
  }
  
  public static Permissions parsePermissions(String permDef){
    Permissions permList = new Permissions();

    try{
      //Parse our string
      PermissionHandler permParser = new PermissionHandler(permList);
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // External general and parameter entities are turned off, so the parsed definition cannot
      // pull in outside content.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      java.io.StringReader reader = new java.io.StringReader(permDef);
      InputSource is = new InputSource(reader);
      parser.parse(is, permParser);
    }catch(Exception e){
      // A parse error is printed, not thrown; permissions added before the error stay in the
      // returned list.
      e.printStackTrace();
    }    
    return permList;  
  }
  
  public static Permissions parsePermissions(Element elem){
    Permissions permList = new Permissions();
    Permission perm = null;

    // getElementsByTagName matches permission elements at any depth below elem, in document order.
    NodeList permElements = elem.getElementsByTagName(STR_PERMISSION);        
    for(int i=0;i<permElements.getLength();i++){
      Element elemPerm = (Element)permElements.item(i);
      String permName =  elemPerm.getAttribute(STR_NAME);
      String permType =  elemPerm.getAttribute(STR_TYPE);
      String permActions =  elemPerm.getAttribute(STR_ACTIONS);
      if(permActions == null){
        permActions = "";
      }
      else{
        permActions = permActions.trim();
      }
       // An element with neither a name nor a type is skipped; if only one of them is given, the
       // element still reaches buildPermissionObject, which returns null when no permission can be
       // built.
       if(  (permName == null || permName.length()==0) && 
            (permType == null || permType.length()==0) ){
       continue;
      }
      permName = permName.trim();
      permType = permType.trim();
      perm =  buildPermissionObject(permType,permName,permActions);
      if(perm != null){
        permList.add(perm);
      }
      perm = null;
    }
    return permList;  
  }
  
/**
 * this method serializes a permissions collection in the following format.
 * <?xml version="1.0" encoding="UTF-8"?><permissions><permission 
 * type="java.lang.RuntimePermission" name="createClassLoader" actions=""/>
 * <permission type="java.net.SocketPermission" name="*" actions="accept"/>
 * </permissions>
 * @param permList
 * @return
 */
  public static String serializePermissions(Permissions permList)
  {
    StringBuffer buf = new StringBuffer();
    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    buf.append("<permissions>");
    // Permissions.elements walks every permission of every class in the collection, and each one
    // becomes a permission element with no whitespace between them.
    for(Enumeration perms = permList.elements(); perms.hasMoreElements();)
    {
      Permission perm = (Permission) perms.nextElement();
      String permString = buildPermissionString(perm);
      buf.append(permString);
    }
    buf.append("</permissions>");
    return buf.toString();
  }

  /**
   * Creates a permission object by reflection, using a constructor that takes
   * the name and the actions.  The type is either one of the registered short
   * names (case insensitive) or a full class name like
   * java.security.SecurityPermission.
   * @param type
   * @param name
   * @param actions
   * @return the permission, or null if it could not be created or is restricted
   */
  public static Permission buildPermissionObject(String type,
      String name,
      String actions)
  {
    
    // Calls toLowerCase on type, so a null type throws; the SAX handler checks for null before
    // calling.
    Class permClass = (Class)_permMap.get(type.toLowerCase());
    Object permObj = null;
    Object[] args = new Object[]{name,actions};    
    
    if(permClass == null){
      try{
        // An unregistered type is loaded without running its static initializers, and is dropped
        // unless it is a Permission subclass.
        permClass =  Class.forName(type, false, PermissionParser.class.getClassLoader());
        if(!Permission.class.isAssignableFrom(permClass)){
          permClass = null;
        }
      }
      catch(Exception e){
      }
    }
    if(permClass!=null){
      try{            
        Constructor objConst = permClass.getConstructor( PermissionParser._constructorArgs );
        // Any failure here, such as no (String, String) constructor or an exception thrown by it,
        // leaves permObj null.
        permObj = objConst.newInstance(args);
      }
      catch (Exception e){
      }     
    }   
    Permission perm = (Permission) permObj;
    // Restricted permissions are not created.
    if(perm != null && !isRestricted(perm)){    
      return perm;
    }    
    return null;
        
  }
  
  public static boolean isRestricted(Permission perm){
    // Builds the key from lowercase class and permission names, so a RuntimePermission named
    // exitVM is checked as java.lang.runtimepermission.exitvm.
    return _restrictedPerms.contains( perm.getClass().getName().toLowerCase() + "." + perm.getName().toLowerCase() );  
  }
    
  // Parser class specific to permissions.
  static class PermissionHandler extends DefaultHandler
  {
    Permissions _perms;
    PermissionHandler(Permissions perms){
      _perms = perms;
    }

    public void startElement(String namespace, String lname,
                                               String qname, Attributes attrs)
    {      
      // Only permission elements are handled, matched by qualified name; the enclosing permissions
      // element and any other elements are ignored.
      if(qname.equals(STR_PERMISSION)){
        String permType = attrs.getValue(PermissionParser.STR_TYPE);
        if(permType != null){
          permType = permType.trim();
        }
        String permName = attrs.getValue(PermissionParser.STR_NAME);
        if(permName != null){
          permName = permName.trim();
        }
        String permActions = attrs.getValue(PermissionParser.STR_ACTIONS);
        if(permActions != null){
          permActions = permActions.trim();
        }
        Permission perm = permType == null ? null : PermissionParser.buildPermissionObject(permType, permName, permActions);
        if(perm != null){
          _perms.add(perm);
        }
      }
    }
  }
  
  private static String buildPermissionString(Permission perm)
  {
    // Registered classes are written with their short name, such as runtime, and others with their
    // full class name, which buildPermissionObject accepts when reading back.
    String type = (String)_nameMap.get(perm.getClass());
    if (type == null)
    {
      type = perm.getClass().getName();
    }
    String name = perm.getName();
    String actions = perm.getActions();
    // Null actions are written as an empty attribute, so every element has all three attributes.
    if (actions == null)
    {
      actions = "";
    }
    String permString =
        "<permission type=\"" + escapeAttribute(type) + "\" name=\"" +
        escapeAttribute(name) + "\" actions=\"" + escapeAttribute(actions) + "\"/>";
    return permString;
  }

  // Escapes XML special characters for use inside a double-quoted attribute.
  private static String escapeAttribute(String value)
  {
    if (value == null)
    {
      return null;
    }
    // "&" is replaced first so the entities added by the later replacements are not escaped again.
    // For example, a"b becomes a&quot;b.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static Class classForName(String s) 
  {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      // Turns the checked exception into an Error so it can be thrown from the static field
      // initializers.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }  
}
