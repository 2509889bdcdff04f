package blackboard.platform.intl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains formatted objects that are passed to the Message Handler to be inserted into
 * the resource bundle string.
 */
public class MessageArgList
{
   /**
    * Default constructor. Creates an empty message argument list.
    */
   public MessageArgList()
   {
      // _iArgCount is the index that the next argument added by put will receive.
      _iArgCount = 0;
      _vMsgArgs = new Vector();
      _argsList = new Hashtable();
   }

   /**
    *  Adds a formatted object to the MessageArgList.
    *
    *@param  argName  The argument name in the message string.
    *@param  arg      The argument to add with type and style information.
    */
   public void put(final String argName, final MessageArgument arg)
   {
      // A name that is already present is ignored. The first argument under a name keeps its
      // object and tag.
      if (!_argsList.containsKey(argName))
      {
         _vMsgArgs.addElement(arg.getObject());

         // The tag is built before the count grows, so it carries this object's position in
         // _vMsgArgs. The first argument gets index 0.
         final String argTag = getArgTag(arg);
         _argsList.put(argName, argTag);

         _iArgCount++;
      }
   }

   /**
    *  Gets the formatted string of an object in the list.
    *
    *@param  argName  The argument name in the message string
    *@return          The formatted string of the object in message format argument form
    */
   public String get(final String argName)
   {
      return (String)_argsList.get(argName);
   }

   /**
    *  Gets the number of formatted objects in the list.
    *
    *@return    The number of formatted objects in the list.
    */
   public int size()
   {
      return _iArgCount;
   }

   /**
    *  Gets an array of the underlying Objects in the MessageArgList to be passed
    *  as an Object[] to the Message Handler to be formatted.
    *
    *@return    Array of the underlying Objects in the MessageArgList.
    */
   public Object[] getArgObjects()
   {
      return _vMsgArgs.toArray();
   }

   /*
    * Creates a formatted string for the specified argument to be embedded
    * in the requested message string.
    */
   private String getArgTag(final MessageArgument arg)
   {
      // A NUMBER argument at index 2 with style "integer" gives "{2, number, integer}". A STRING
      // argument at the same index gives "{2}".
      String argTag = new StringBuffer().append("{").append(_iArgCount).toString();

      // eg: {0, date, short}
      final String objType = arg.getObjectType().getArgumentValue();

      final String objStyle = arg.getObjectStyle();

      if (objType != null && objType.length() > 0)
      {
         argTag = new StringBuffer().append(argTag).append(", ").append(objType).toString();

         // A style is only written after a type. Without a type, the style is dropped.
         if (objStyle != null && objStyle.length() > 0)
         {
            argTag = new StringBuffer().append(argTag).append(", ").append(objStyle).toString();
         }
      }

      argTag = new StringBuffer().append(argTag).append("}").toString();

      return argTag;
   }

   /*
    * Gets an enumeration of the references to the argument objects in the MessageArgList.
    */
   private Enumeration getKeys()
   {
      return _argsList.keys();
   }

   /*
    * Adds references to the arguments from another MessageArgList to this MessageArgList.
    */
   public void addArgList(final MessageArgList list)
   {
      // Source objects are appended in order. Name/tag pairs are copied with their indices moved
      // past this list's existing objects, one per object while names remain.
      final Enumeration keys = list.getKeys();
      final Object[] argObjects = list.getArgObjects();
      final int offset = _iArgCount;

      for (int i = 0; i < argObjects.length; i++)
      {
         _vMsgArgs.addElement(argObjects[i]);
         _iArgCount++;
         if (keys.hasMoreElements())
         {
            final Object key = keys.nextElement();
            final Object value = shiftArgTag(list.get((String)key), offset);
            _argsList.put(key, value);
         }
      }
   }

   /*
    * Returns the argument tag with its index increased by the given offset.
    */
   private static String shiftArgTag(final String argTag, final int offset)
   {
      int end = argTag.indexOf(',');
      if (end < 0)
      {
         end = argTag.indexOf('}');
      }
      final int index = Integer.parseInt(argTag.substring(1, end).trim());
      return new StringBuffer().append("{").append(index + offset).append(argTag.substring(end)).toString();
   }
   private int _iArgCount;
   private Vector _vMsgArgs;
   private Hashtable _argsList;
}
