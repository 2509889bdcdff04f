/*
 * A persistable description of a content handler. Every accessor reads and writes the inherited
 * _bbAttributes map under string keys that match the names in ContentHandlerDef, and the
 * constructor seeds each key with a default. getName localizes the stored name through the
 * content_handlers bundle, and getPersistentName returns it raw. validate checks emptiness and
 * maximum lengths and appends warnings to a Vector that keeps them until clearValidationWarnings.
 * getValidationMessage checks emptiness only and returns a text report without touching that
 * Vector.
 */
package blackboard.platform.plugin;

import blackboard.data.BbObject;
import blackboard.data.ValidationWarning;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.LocalizationUtil;

import java.util.Vector;

public class ContentHandler extends BbObject
{
    public static final String RESOURCE_BUNDLE = "content_handlers";
    
    SimplePK _pk;
    Id _pluginId;
    String _name;
    String _handle;
    boolean _available = true;
    String _pinHandle;
    String _actionCreate;
    String _actionModify;
    String _actionRemove;
    String _iconToolbar;
    String _iconList;
    String _actionView;
    String _actionCpView;
    String _applicationHandle;
    /**
     * Gathers ValidationWarning objects from validate; each call appends, so running validate
     * twice without clearing it doubles every warning.
     */
    Vector _warnings = new Vector();

    static Class contentHandlerClass;
    /**
     * Resolved once during class initialization; contentHandlerClass is still null here, so
     * classForName runs and the result is cached.
     */
    public static final DataType DATA_TYPE = new DataType(contentHandlerClass == null ? (contentHandlerClass = classForName("blackboard.platform.plugin.ContentHandler")) : contentHandlerClass);

    public ContentHandler()
    {
        super();
        // Each key gets a value up front: strings start empty, Available is false, CanCopy is
        // true, PlugInId is unset and Application is null.
        _bbAttributes.setString("Name", "");
        _bbAttributes.setString("Handle", "");
        _bbAttributes.setString("HttpActionCreate", "");
        _bbAttributes.setString("HttpActionModify", "");
        _bbAttributes.setString("HttpActionRemove", "");
        _bbAttributes.setBoolean("Available", Boolean.FALSE);
        _bbAttributes.setBoolean("CanCopy", Boolean.TRUE);
        _bbAttributes.setString("IconList", "");
        _bbAttributes.setString("IconToolbar", "");
        _bbAttributes.setId("PlugInId", Id.UNSET_ID);
        _bbAttributes.setString("HttpActionView", "");
        _bbAttributes.setString("HttpActionCPView", "");
        _bbAttributes.setString("Application", null);
    }

    /* 
     * @see blackboard.data.BbObject#getDataType()
     */
    public DataType getDataType()
    {
        return DATA_TYPE;
    }
    
    /**
     * @return the stored, unlocalized name
     */
    public String getPersistentName()
    {
        return _bbAttributes.getSafeString("Name");
    }
    
    /**
     * @return String
     */
    public String getName()
    {
        // The stored name is the lookup key in the content_handlers bundle, so this value can
        // differ from getPersistentName; validation and toString both use this localized form.
        return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, this.getPersistentName());
    }

    /**
     * 
     * @param name
     */
    public void setName(String name)
    {
        _bbAttributes.setString("Name", name);
    }

    /**
     * @return String
     */
    public String getHandle()
    {
        return _bbAttributes.getSafeString("Handle");
    }
    
    /**
     * 
     * @param handle
     */
    public void setHandle(String handle)
    {
        _bbAttributes.setString("Handle", handle);
    }

    public boolean isAssignment() {
        // These type checks compare the whole handle with a fixed string, case-sensitively; an
        // empty handle matches none of them.
        return "resource/x-bb-assignment".equals(this.getHandle());
    }

    public boolean isSurvey() {
        return "resource/x-bb-asmt-survey-link".equals(this.getHandle());
    }
    
    public boolean isTest() {
        return "resource/x-bb-asmt-test-link".equals(this.getHandle());
    }

    public boolean isAvailable()
    {
        return _bbAttributes.getSafeBoolean("Available");
    }
   
    /**
     * 
     * @param avail
     */
    public void isAvailable(boolean avail)
    {
        // This overload of isAvailable takes a boolean and writes it to Available; it is the
        // setter for the getter above.
        _bbAttributes.setBoolean("Available", avail);
    }
    
    public boolean canCopy()
    {
        return _bbAttributes.getSafeBoolean("CanCopy");
    }
    
    /**
     * @param canCopy
     */
    public void canCopy(boolean canCopy)
    {
        // This overload of canCopy takes a boolean and stores it under CanCopy.
        _bbAttributes.setBoolean("CanCopy", canCopy);
    }
    

    /**
     * @return String
     */
    public String getHttpActionCreate()
    {
        return _bbAttributes.getSafeString("HttpActionCreate");
    }
    
    /**
     * @param action
     */
    public void setHttpActionCreate(String action)
    {
        _bbAttributes.setString("HttpActionCreate", action);
    }

    /**
     * @return String
     */
    public String getHttpActionModify()
    {
        return _bbAttributes.getSafeString("HttpActionModify");
    }

    /**
     * @param action
     */
    public void setHttpActionModify(String action)
    {
        _bbAttributes.setString("HttpActionModify", action);
    }
    
    /**
     * @return String
     */
    public String getHttpActionRemove()
    {
        return _bbAttributes.getSafeString("HttpActionRemove");
    }

    /**
     * @param action
     */
    public void setHttpActionRemove(String action)
    {
        _bbAttributes.setString("HttpActionRemove", action);
    }
    
    /**
     * @return The HTTP action view.
     */
    public String getHttpActionView()
    {
        return _bbAttributes.getSafeString("HttpActionView");
    }

    /**
     * @param action
     */
    public void setHttpActionView(String action)
    {
        _bbAttributes.setString("HttpActionView", action);
    }
    
    /**
     * @return The HttpActionCPView action handle.
     */
    public String getHttpActionCpView()
    {
        return _bbAttributes.getSafeString("HttpActionCPView");
    }

    /**
     * @param action The HttpActionCPView action handle.
     */
    public void setHttpActionCpView(String action)
    {
        _bbAttributes.setString("HttpActionCPView", action);
    }
    
    /**
     * @return String application handle of this content handler.
     */
    public String getApplication()
    {
        return _bbAttributes.getSafeString("Application");
    }

    /**
     * @param appHandle The application handle.
     */
    public void setApplication(String appHandle)
    {
        _bbAttributes.setString("Application", appHandle);
    }

    /**
     * @return String
     */
    public String getIconToolbar()
    {
        return _bbAttributes.getSafeString("IconToolbar");
    }
    
    /**
     * @param iconToolbar
     */
    public void setIconToolbar(String iconToolbar)
    {
        _bbAttributes.setString("IconToolbar", iconToolbar);
    }

    /**
     * @return String
     */
    public String getIconList()
    {
        return _bbAttributes.getSafeString("IconList");
    }
    
    /**
     * @param iconList
     */
    public void setIconList(String iconList)
    {
        _bbAttributes.setString("IconList", iconList);
    }

    /**
     * @return Id
     */
    public Id getPlugInId()
    {
        return _bbAttributes.getSafeId("PlugInId");
    }
    
    /**
     * @param id
     */
    public void setPlugInId(Id id)
    {
        _bbAttributes.setId("PlugInId", id);
    }
    
    /**
     * Returns a user-friendly report of what is missing from the content handler object.
     * @return the report, empty if nothing is missing
     */
    public String getValidationMessage()
    {
        // Each empty field adds one message from the plugin bundle, formatted with the localized
        // name as argument 0 and the line separator as argument 1. If only the handle and list
        // icon are empty, the result is those two messages joined; if none are empty, it is "".
        // Lengths are not checked here.
        StringBuffer strMessage = new StringBuffer("");
        String strLineSep = System.getProperty("line.separator");

        BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("plugin");
        Object[] argList = new Object[2];
        argList[0] = this.getName();
        argList[1] = strLineSep;

        if (stringIsEmpty(this.getName()))
            strMessage.append(_bundle.getString("content.message.name",argList));
        if (stringIsEmpty(this.getHandle()))
            strMessage.append(_bundle.getString("content.message.handle", argList));
        if (stringIsEmpty(this.getHttpActionCreate()))
            strMessage.append(_bundle.getString("content.message.http.create", argList));
        if (stringIsEmpty(this.getHttpActionModify()))
            strMessage.append(_bundle.getString("content.message.http.modify", argList));
        if (stringIsEmpty(this.getHttpActionRemove()))
            strMessage.append(_bundle.getString("content.message.http.remove", argList));
        if (stringIsEmpty(this.getIconList()))
            strMessage.append(_bundle.getString("content.message.listitem", argList));
        if (stringIsEmpty(this.getIconToolbar()))
            strMessage.append(_bundle.getString("content.message.toolbar", argList));
        return strMessage.toString();
    }
    
    public void validate()
    {
      BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("plugin");
      String testString = this.getName();
      // Limits: name 50, handle 65, each HTTP action 512, each icon 255 characters; an empty
      // field, or one over its limit, adds one warning. For example, a 70-character handle adds
      // one warning whose message includes that handle. Because the name check uses the localized
      // name, a short stored name with a translation over 50 characters is also flagged.
      if (stringIsEmpty(testString) || testString.length() > 50)
      {
        _warnings.add(new ValidationWarning(_bundle.getString("content.warning.handle"), 
            _bundle.getString("content.warning.handle.name")));
      }
      testString = this.getHandle();
      if (stringIsEmpty(testString) || testString.length() > 65)
      {
        _warnings.add(new ValidationWarning(_bundle.getString("content.warning.handle"),
            _bundle.getString("content.warning.handle.string", new String[] {testString})));
      }
      testString = this.getHttpActionCreate();
      if (stringIsEmpty(testString) || testString.length() > 512)
      {
        _warnings.add(new ValidationWarning(_bundle.getString("content.warning.handle"),
            _bundle.getString("content.warning.http.create", new String[] {testString})));
      }
      testString = this.getHttpActionModify();
      if (stringIsEmpty(testString) || testString.length() > 512)
      {
        _warnings.add(new ValidationWarning(_bundle.getString("content.warning.handle"),
            _bundle.getString("content.warning.http.modify", new String[] {testString})));
      }
      testString = this.getHttpActionRemove();
      if (stringIsEmpty(testString) || testString.length() > 512)
      {
        _warnings.add(new ValidationWarning(_bundle.getString("content.warning.handle"),
            _bundle.getString("content.warning.http.remove", new String[] {testString})));
      }
      testString = this.getIconList();
      if (stringIsEmpty(testString) || testString.length() > 255)
      {
        _warnings.add(new ValidationWarning(_bundle.getString("content.warning.handle"),
            _bundle.getString("content.warning.list.icon", new String[] {testString})));
      }
      testString = this.getIconToolbar();
      if (stringIsEmpty(testString) || testString.length() > 255)
      {
        _warnings.add(new ValidationWarning(_bundle.getString("content.warning.handle"),
            _bundle.getString("content.warning.toolbar.icon", new String[] {testString})));
      }
    }

    /**
     * Returns the live Vector itself, so a caller that changes it changes this object's warnings.
     */
    public Vector getValidationWarnings()
    {
      return _warnings;
    }

    public void clearValidationWarnings()
    {
      _warnings.clear();
    }
    
    /**
     * Only null and "" count as empty; a whitespace string such as "  " returns false.
     */
    public static boolean stringIsEmpty(String str)
    {
        return((str == null) || str.equals(""));
    }

    public String toString()
    {
        // Writes one label and value per line using the localized name; view actions, application
        // and CanCopy are not included.
        StringBuffer strMessage = new StringBuffer("");
        String strLineSep = System.getProperty("line.separator");

        strMessage.append("PK: ").append(this.getId()).append(strLineSep);
        strMessage.append("PlugIn PK: ").append(this.getPlugInId()).append(strLineSep);
        strMessage.append("Name: ").append(this.getName()).append(strLineSep);
        strMessage.append("Handle: ").append(this.getHandle()).append(strLineSep);
        strMessage.append("HTTP Action Create: ").append(this.getHttpActionCreate()).append(strLineSep);
        strMessage.append("HTTP Action Modify: ").append(this.getHttpActionModify()).append(strLineSep);
        strMessage.append("HTTP Action Remove: ").append(this.getHttpActionRemove()).append(strLineSep);
        strMessage.append("Icon Toolbar: ").append(this.getIconToolbar()).append(strLineSep);
        strMessage.append("Icon List: ").append(this.getIconList()).append(strLineSep);
        strMessage.append("Available: ").append(this.isAvailable()).append(strLineSep);

        return strMessage.toString();
    }


    /**
     * Same conversion as in the persistence service: a missing class surfaces as
     * NoClassDefFoundError.
     */
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch(ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
