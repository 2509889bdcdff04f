/*
 * Holds the parsed contents of a plug-in package: required platform and content-system versions,
 * the action for a missing content system, the PlugIn, and ordered lists of content handlers,
 * navigation items, applications, module types, modules, channels and channel items. Module groups
 * are also kept, in a map keyed by module. Package-private add and set methods fill it in, and
 * public getters return Enumerations over the backing Vectors in insertion order. toString dumps
 * the plug-in, content handlers and navigation links for logging.
 */
package blackboard.platform.plugin;

import blackboard.base.BbEnum;
import blackboard.data.navigation.NavigationApplication;
import blackboard.data.navigation.NavigationItem;
import blackboard.portal.data.Channel;
import blackboard.portal.data.ChannelItem;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleType;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Data entity representing a Blackboard Plug-In Package.
 */

public class PackageDef
{

    public PackageDef()
    {
    }

    /**
     * The setters and adders are package-private, so only code in this package can populate a
     * definition.
     */
    void setRequiredPlatformVersion(Version version)
    {
        _platformVersion = version;
    }

    public Version getRequiredPlatformVersion()
    {
        return _platformVersion;
    }

    void setRequiredContentSystemVersion(Version version)
    {
        _contentSystemVersion = version;
    }

    public Version getRequiredContentSystemVersion()
    {
        return _contentSystemVersion;
    }

    void setContentSystemMissingAction(MissingRequirementAction action)
    {
        _contentSystemMissingAction = action;
    }

    public MissingRequirementAction getContentSystemMissingAction()
    {
        return _contentSystemMissingAction;
    }


    void setPlugIn(PlugIn pin)
    {
        _pin = pin;
    }

    public PlugIn getPlugIn()
    {
        return _pin;
    }

    void addContentHandler(ContentHandler handler)
    {
        _handlers.add(handler);
    }

    public Enumeration getContentHandlers()
    {
        // Each Enumeration walks the live Vector, so adding items during iteration affects what it
        // yields.
        return _handlers.elements();
    }

    /**
     * Stores NavigationItem objects, not NavigationLink, despite the method's name.
     */
    void addNavigationLink(NavigationItem nl)
    {
        _navigationLinks.add(nl);
    }

    public Enumeration getNavigationLinks()
    {
        return _navigationLinks.elements();
    }

    void addApplication(NavigationApplication app)
    {
        _applications.add(app);
    }

    public Enumeration getApplications()
    {
        return _applications.elements();
    }

    void addModuleType(ModuleType type)
    {
        _moduleTypes.add(type);
    }

    public Enumeration getModuleTypes()
    {
        return _moduleTypes.elements();
    }

    void addModule(Module mod)
    {
        _modules.add(mod);
    }

    public Enumeration getModules()
    {
        return _modules.elements();
    }

    /**
     * put replaces any vector already stored for an equal module, so only the last call per module
     * is kept.
     */
    void addModuleGroupsToModule(Module mod, Vector vec)
    {
        _moduleGroupsByModule.put(mod, vec);
    }

    public Enumeration getModuleGroups(Module mod)
    {
        // A module with no groups registered makes get return null, and elements() then throws
        // NullPointerException. Callers must add groups for a module before asking for them.
        return ((Vector) _moduleGroupsByModule.get(mod)).elements();
    }

    void addChannel(Channel channel)
    {
        _channels.add(channel);
    }

    public Enumeration getChannels()
    {
        return _channels.elements();
    }

    void addChannelItem(ChannelItem channelItem)
    {
        _channelItems.add(channelItem);
    }

    public Enumeration getChannelItems()
    {
        return _channelItems.elements();
    }

    Version _platformVersion;
    Version _contentSystemVersion;
    MissingRequirementAction _contentSystemMissingAction;
    PlugIn _pin;
    Vector _handlers = new Vector();
    Vector _navigationLinks = new Vector();
    Vector _moduleTypes = new Vector();
    Vector _modules = new Vector();
    Vector _channels = new Vector();
    Vector _channelItems = new Vector();
    Vector _applications = new Vector();
    /**
     * Matches modules by their equals and hashCode methods.
     */
    HashMap _moduleGroupsByModule = new HashMap();

    /**
     * Returns a string representation of this object
     * This is mostly for the error log, it should not really be displayed to a
     * user.
     */
    public String toString()
    {
        StringBuffer strMessage = new StringBuffer("");
        String strLineSep = System.getProperty("line.separator");
        strMessage.append("------------------------------- " + strLineSep);
        strMessage.append("|     PLUGIN INFORMATION:     | " + strLineSep);
        strMessage.append("------------------------------- " + strLineSep);
        // Requires setPlugIn to have been called; a null plug-in throws NullPointerException here.
        strMessage.append(getPlugIn().toString() + strLineSep);
        strMessage.append(strLineSep);
        strMessage.append("CONTENT HANDLERS: " + strLineSep);
        strMessage.append("----------------- " + strLineSep);
        // Entries are numbered from 1 in the output; all other collections are left out of the
        // dump.
        for (int i = 0; i < _handlers.size(); i++)
        {
            ContentHandler ch = (ContentHandler)_handlers.elementAt(i);
            strMessage.append("Content Handler " + (i+1) + strLineSep);
            strMessage.append(ch.toString() + strLineSep);
            strMessage.append(strLineSep);
        }
        strMessage.append(strLineSep);
        strMessage.append("NAVIGATION LINKS: " + strLineSep);
        strMessage.append("----------------- " + strLineSep);
        for (int i = 0; i < _navigationLinks.size(); i++)
        {
            // Entries are added as NavigationItem, not NavigationLink
            Object nl = _navigationLinks.elementAt(i);
            strMessage.append("Navigation Link " + (i+1) + strLineSep);
            strMessage.append(nl.toString() + strLineSep);
            strMessage.append(strLineSep);
        }
        return strMessage.toString();
    }

    /**
     * Class representing enumerated values indicating which action should be taken if the
     * content system version requirement is unmet.
     */
    public static class MissingRequirementAction extends BbEnum
    {
        /**
         * Only these two instances exist, because the constructor is private.
         */
        public static final MissingRequirementAction WARN = new MissingRequirementAction("WARN");
        public static final MissingRequirementAction FAIL = new MissingRequirementAction("FAIL");

        /**
         * Registers FAIL as the default, so DEFAULT and FAIL refer to the same instance.
         */
        public static final MissingRequirementAction DEFAULT = (MissingRequirementAction) defineDefault(FAIL);

        private MissingRequirementAction(String fieldName)
        {
            super(fieldName);
        }
    }
}
