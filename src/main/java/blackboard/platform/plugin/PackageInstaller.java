/*
 * Validates a plugin archive's WEB-INF/bb-manifest.xml and registers the plugin it describes. The
 * archive constructor parses the manifest through readPackageDef. That builds a PackageDef holding
 * the PlugIn plus its content handlers, navigation applications and links, module types, modules
 * and RSS channels, and collects problems as ValidationWarning objects in one shared list.
 * install() checks the permission, platform version, content system version and downgrade rules,
 * then runs InstallAction in a privileged block. InstallAction writes the records on one
 * connection in a single transaction, refreshes the plugin manager and unpacks the archive into
 * the web app directory. readPackageDef must run before install() or isNETPlugin(), because both
 * read the PackageDef it creates.
 */
package blackboard.platform.plugin;

import blackboard.base.InitializationException;
import blackboard.data.BbAttribute;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.navigation.Mask;
import blackboard.data.navigation.NavigationApplication;
import blackboard.data.navigation.NavigationItem;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionManager;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.NavigationApplicationDbPersister;
import blackboard.persist.navigation.NavigationItemDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.platform.security.BbPolicy;
import blackboard.platform.security.PermissionParser;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.portal.data.Channel;
import blackboard.portal.data.ExtraInfo;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleGroup;
import blackboard.portal.data.ModuleGroupMap;
import blackboard.portal.data.ModuleModuleGroup;
import blackboard.portal.data.ModuleType;
import blackboard.portal.data.PortalExtraInfo;
import blackboard.portal.persist.ChannelDbPersister;
import blackboard.portal.persist.ModuleGroupDbLoader;
import blackboard.portal.persist.ModuleModuleGroupDbPersister;
import blackboard.portal.persist.ModuleTypeDbLoader;
import blackboard.portal.persist.ModuleTypeDbPersister;
import blackboard.portal.servlet.PortalConfig;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;
import blackboard.util.ZipUtil;
import blackboard.xml.NonValidatingDOMParser;
import blackboard.xml.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.AccessController;
import java.security.Permission;
import java.security.Permissions;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Processes the package definition file within a plug in archive file and 
 * installs the plug in if it is valid 
 *
 */

public class PackageInstaller
{

  /**
   * The archive opened by the file constructor only to read the manifest; that constructor closes
   * it before returning, so installWebApp later works from _zipLocation instead of this handle.
   */
  private ZipFile _zip;
  /**
   * Archive path that installWebApp unzips into the plugin's web app directory; only the archive
   * constructor assigns it.
   */
  private File _zipLocation;
  /** Object model of plugin package */
  private PackageDef _package;
  /** Used to perform registrations */
  private PlugInManager _pinMgr;
 
  /**
   * Collects every ValidationWarning found while parsing and version checking; entries are only
   * ever added, never removed, so warnings from an earlier readPackageDef call stay in the list.
   */
  private Vector _manifestWarnings;
  /**
   * Lookup of existing module groups, loaded once in the no-arg constructor; readModuleDefs
   * resolves each module-group id against it and drops ids it cannot resolve.
   */
  private ModuleGroupMap _moduleGroupMap;
  // mapping of tool/tab types in bb-manifest.xml to nav item families
  private Hashtable _typeToNavFamilyMappings;
  /**
   * Defaults to true, so any warning makes readPackageDef throw; because the archive constructor
   * parses at once, turning this off only has an effect when readPackageDef is called explicitly
   * afterwards.
   */
  private boolean _failOnWarn = true;
 
  /**
   * Virtual installation taken from the current context; it selects the persistence manager, the
   * database and the web app location used by install.
   */
  VirtualInstallation _vi;
 
  private static final String STR_CRS_LINK_PARAMS = 
    "course_id=@X@course.pk_string@X@";
  /**
   * Query that formatContentHref appends to content handler action URLs, carrying both a course
   * marker and a content marker.
   */
  private static final String STR_CONTENT_PARAMS = 
    "course_id=@X@course.pk_string@X@&content_id=@X@content.pk_string@X@";  

  /**
   * Permission demanded through SecurityUtil at the start of install(), before any version check.
   */
  private Permission _installPerm = new RuntimePermission("plugin.install");
  /**
   * Ext-refs of the module types from this manifest that passed validation; readModuleDefs accepts
   * a module type listed here even when it is not installed yet.
   */
  private HashSet _modTypes = new HashSet();

  /**
   * Lets readModuleDefs test whether a module type ext-ref already exists in the database.
   */
  private ModuleTypeDbLoader _modTypeLoader;
 
  /**
   * The "plugin" resource bundle, the source of every warning and error text this class produces.
   */
  private BbResourceBundle _bundle = null;

  /**
   * Shared log service, looked up once when the class loads.
   */
  private static LogService log = BbServiceManager.getLogService();

  /**
   * Construct an installer for a plugin
   *
   * @param packageFile The plugin archive file
   * @param isEnterprisePortal
   *        not used by this constructor
   */
  public PackageInstaller(File packageFile, boolean isEnterprisePortal) 
    throws BadPackageDefException
  {
    // The no-arg constructor runs first so the warning list, bundle, services and module group map
    // exist before the manifest is read.
    this();

    _zipLocation = packageFile;
   
    try
    {
      // The archive is opened only to find and read the manifest entry; the finally block closes
      // it whether parsing succeeds or fails.
      _zip = new ZipFile(packageFile);
      ZipEntry ze = _zip.getEntry("WEB-INF/bb-manifest.xml");
      // A missing manifest entry is recorded as a warning before the read is attempted, so the
      // exception raised afterwards carries that warning.
      if (ze == null)
      {
        _manifestWarnings.add(new ValidationWarning(_bundle.getString("plugin.warning.invalid.plugin"),
                                                    _bundle.getString("manifest.error.notfound")));
      }
      // Parsing fills _package; while _failOnWarn is true, any warning collected here makes this
      // call throw.
      readPackageDef(_zip.getInputStream(ze));
    }
    catch (Exception e)
    {
      // Every failure, including a BadPackageDefException from readPackageDef, is rewrapped with
      // its toString text and the warnings gathered so far.
      throw new BadPackageDefException(e.toString(),_manifestWarnings);
    }
    finally
    {
      try
      {
        // Errors while closing are ignored so they cannot replace the parse result or the parse
        // error.
        _zip.close();
      }catch(Exception e){}
    }

  }

  /**
   * Construct an installer for a plugin. This constructor allows the dynamic portal check
   * to be made
   *
   * @param packageFile The plugin archive file
   */
  public PackageInstaller(File packageFile) throws BadPackageDefException
  {
    // Reads the current dynamic portal setting and delegates; readModuleDefs reads the same
    // setting again when it sets each module's install availability.
    this(packageFile, PortalConfig.isDynamicPortal());
  }

  public PackageInstaller()
  {
    _bundle = BbServiceManager.getBundleManager().getBundle("plugin");
    _manifestWarnings = new Vector();
    // Keys are lower case because getNavigationLinkFamilyFromType lower-cases its input; the empty
    // type falls back to tools_area, the same family as "tool" and "course_tool".
    _typeToNavFamilyMappings = new Hashtable();
    _typeToNavFamilyMappings.put("tool","tools_area");
    _typeToNavFamilyMappings.put("communication","communication");
    _typeToNavFamilyMappings.put("course_tool","tools_area");
    _typeToNavFamilyMappings.put("","tools_area");
    try
    {
      // The Class objects for these lookups are cached in static fields by classForName, so each
      // name is resolved once and reused.
      _vi = ((ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? contextManagerClass = classForName("blackboard.platform.context.ContextManager") :
                        contextManagerClass)).
                 getContext().getVirtualInstallation();
      _pinMgr = (PlugInManager)BbServiceManager.safeLookupService(plugInManagerClass == null ? plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager") :
                        plugInManagerClass);
      // Every module group is loaded once here; groups added after this installer is built are not
      // seen by readModuleDefs.
      ModuleGroupDbLoader mgDbLdr = (ModuleGroupDbLoader)BbPersistenceManager.getInstance(_vi).getLoader("ModuleGroupDbLoader");
      _moduleGroupMap = new ModuleGroupMap(mgDbLdr.loadAll());
      // Shared default loader used by readModuleDefs to look up installed module types by ext-ref.
      _modTypeLoader = ModuleTypeDbLoader.Default.getInstance();
    }
    catch (InitializationException ie)
    {
      // Initialization and persistence failures become unchecked exceptions, so this constructor
      // declares no checked exceptions.
      throw new RuntimeException(ie);
    }
    catch (PersistenceException pe)
    {
      throw new RuntimeException(pe);
    }
  }

  public PackageInstaller(PlugInManager plugInManager)
  {
    this();
    // Replaces the manager looked up by this(), so the supplied PlugInManager does the version
    // checks and registrations in install().
    _pinMgr = plugInManager;
  }

  /**
   * Returns the package definition object
   */
  public PackageDef getPackageDef()
  {
    return _package;
  }
  
  /**
   * Returns true if the plugin is a .NET plugin
   */
  public boolean isNETPlugin()
  {
    // Needs readPackageDef to have run so that _package exists; a manifest without a plugin
    // element yields false.
    if (_package.getPlugIn() == null)
    {
      return false;
    }
    
    // Only NET_WEBAPP counts, which readPackageDef chooses when webapp-type is "net" in any letter
    // case.
    if (_package.getPlugIn().getDeployType() == PlugIn.DeployType.NET_WEBAPP)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Install the plugin abstracted by this object
   * 
   * @throws VersionException If the Blackboard version does not match those required of the plugin.
   */
  public void install()
    throws VersionException, PersistenceException, IOException
  {
    // Check for permission
    SecurityUtil.checkPermission(_installPerm);

    // Ensure platform requirements are met
    if(_pinMgr.getPlatformVersion().compare(_package.getRequiredPlatformVersion()) < 0)
    {
      // compare returns a negative value when the running platform is older than the manifest's
      // bbversion, so the install stops here before anything is written.
      throw new VersionException(_bundle.getString("plugin.error.platform.version",
                                                      new Object[] {_package.getRequiredPlatformVersion(),
                                                                    _pinMgr.getPlatformVersion()}));
    }

    // Ensure Content Systems requirements are met
    checkContentSystemVersion();

    // The parsed plugin; for an upgrade or reinstall it shares vendor id and handle with the
    // installed one.
    PlugIn target = _package.getPlugIn();
    
    // Check if the plugin is installed and if any downgrading will occur
    PlugIn check = _pinMgr.getPlugIn(target.getVendorId(), target.getHandle());
    // A null check means a first install; an installed version newer than the target is rejected,
    // while an equal version goes on as a reinstall and an older one as an upgrade.
    if(check != null && check.getVersion().compare(target.getVersion()) > 0)
    {
      throw new VersionException(_bundle.getString("plugin.error.plugin.version"));
    }

    try
    {
      // doPrivileged runs the action with this code's own permissions, so callers further up the
      // stack do not limit the database and file work inside it.
      AccessController.doPrivileged(new InstallAction(target, check));
    }
    catch (Exception e)
    {
      // Any failure inside the action, including the PersistenceException it throws itself, is
      // wrapped again under the register error message.
      throw new PersistenceException(_bundle.getString("plugin.error.register"), e);
    }
  }

  /**
   * Checks the package's content system requirements to ensure that the content system minimum is met
   *
   * @throws VersionException if the content system requirement isn't met, or if the plug-in is supposed to work with a
   *          Content System, but one is not present.
   */
  private void checkContentSystemVersion()
      throws VersionException
  {
    Version requiredVersion = _package.getRequiredContentSystemVersion();
    // Without a csversion value nothing is required and the content system is not checked at all.
    if(requiredVersion != null)
    {
      Version contentSystemVersion = _pinMgr.getContentSystemVersion();
      // A null version means no content system is present on this server.
      if (contentSystemVersion != null)
      {
        // A negative compare means the installed content system is older than the manifest
        // requires, for example 1.5 against a required 2.0.
        if(contentSystemVersion.compare(requiredVersion) < 0)
        {
          throw new VersionException(_bundle.getString("plugin.error.contentsystem.badversion",
                                                         new Object[] {requiredVersion,
                                                                       contentSystemVersion}));
        }
      }
      else
      {
        // FAIL, DEFAULT and a null action left by an unrecognised ifMissing value all stop the
        // install here; only WARN lets it continue.
        if(_package.getContentSystemMissingAction() != PackageDef.MissingRequirementAction.WARN)
        {
          throw new VersionException(_bundle.getString("plugin.error.contentsystem.missing"));
        }
        else
        {
          // This warning is added after parsing, so _failOnWarn does not turn it into a failure;
          // callers see it only through getWarnings.
          _manifestWarnings.add(new ValidationWarning(_bundle.getString("plugin.warning.contentsystem.missing.error"),
                                                      _bundle.getString("plugin.warning.contentsystem.missing.constraint")));
        }
      }
    }
  }

  /**
   * Get the _failOnWarn field
   * 
   * @return _failOnWarn as a boolean
   */
  public boolean getFailOnWarn()
  {
    return _failOnWarn;
  }
  
  /**
   * Set the _failOnWarn field
   * @param value the value to set it to
   */
  public void setFailOnWarn(boolean value)
  {
    this._failOnWarn = value;
  }

  /**
   * Reads the XML description of this plugin
   *
   * @param manifestStream
   *        stream representing the manifest file
   * @throws BadPackageDefException
   *        thrown if the manifest definition contains an error
   */
  public void readPackageDef(InputStream manifestStream)
    throws BadPackageDefException
  {
    try
    {
      InputSource inputSource = new InputSource( manifestStream );
      NonValidatingDOMParser parser = new NonValidatingDOMParser();
      // The whole manifest is parsed into a DOM before any field is read; a malformed document
      // throws and is reported through the general catch below.
      Document doc = parser.parse(inputSource);

      // A fresh PackageDef replaces any earlier one on every call, while _manifestWarnings keeps
      // what earlier calls recorded.
      _package = new PackageDef();
      Element rootElem = doc.getDocumentElement();
      Element pinElem = XmlUtil.getFirstNamedElement(rootElem, "plugin");

      String pinName = XmlUtil.getValueElementValue(pinElem, "name");
      String pinHandle = XmlUtil.getValueElementValue(pinElem, "handle");
      String pinDesc = XmlUtil.getValueElementValue(pinElem, "description"); 
      String pinDeployType = XmlUtil.getValueElementValue(pinElem, "webapp-type");

      String versionStr = XmlUtil.getValueElementValue(pinElem, "version");
      // A malformed version string throws here, and the general catch turns it into a
      // BadPackageDefException carrying only the message.
      Version v = Version.parse(versionStr);
      
      Element requiresElem = XmlUtil.getFirstNamedElement(pinElem, "requires");
      String bbVersionStr = XmlUtil.getValueElementValue(requiresElem, "bbversion");
      Version bbV = Version.parse(bbVersionStr);
      
      // Got platform version
      _package.setRequiredPlatformVersion(bbV);

      // May record a warning for an unknown ifMissing value and sets the content system
      // requirement that install() checks later.
      readCSVersion(requiresElem);

      Element vendElem = XmlUtil.getFirstNamedElement(pinElem, "vendor");
      
      String vendId = XmlUtil.getValueElementValue(vendElem, "id");
      String vendName = XmlUtil.getValueElementValue(vendElem, "name"); 
      String vendUrl = XmlUtil.getValueElementValue(vendElem, "url");
      String vendDesc = XmlUtil.getValueElementValue(vendElem, "description");

      String httpActionConfig;
      String httpActionRemove;

      Element httpActionsElem = XmlUtil.getFirstNamedElement(pinElem, "http-actions");
      // http-actions is optional; without it both the config and the remove action stay null.
      if(httpActionsElem != null)
      {
        httpActionConfig = XmlUtil.getValueElementValue(httpActionsElem, "config");
        httpActionRemove = XmlUtil.getValueElementValue(httpActionsElem, "remove");
      }
      else
      {
        httpActionConfig = null;
        httpActionRemove = null;
      }

      // set permissions if any
      Permissions perms; 
      Element pluginPermissions = XmlUtil.getFirstNamedElement(pinElem, "permissions");
      // Without a permissions element the plugin receives BbPolicy's default permissions instead.
      if(pluginPermissions != null)
        perms = PermissionParser.parsePermissions(pluginPermissions);
      else
        perms = BbPolicy.getDefaultPermissions();

      PlugIn plugIn = new PlugIn();
      // Display fields are URL-decoded as UTF-8, so "My+Tool%21" becomes "My Tool!"; vendor id and
      // handle are stored as written and are later joined into application ids.
      plugIn.setName(URLDecoder.decode(pinName, "UTF-8"));
      plugIn.setDescription(URLDecoder.decode(pinDesc, "UTF-8"));
      plugIn.setVendorName(URLDecoder.decode(vendName, "UTF-8"));
      plugIn.setVendorId(vendId);
      plugIn.setVendorURL(URLDecoder.decode(vendUrl, "UTF-8"));
      plugIn.setVendorDescription(URLDecoder.decode(vendDesc, "UTF-8"));
      plugIn.setVersion(v);
      plugIn.setHandle(pinHandle);
      plugIn.setHttpActionConfig(httpActionConfig);
      // The plugin starts switched off, and its permissions are kept as serialized text in the
      // "PermissionsString" attribute, which a same-version reinstall replaces with the installed
      // value.
      plugIn.setHttpActionRemove(httpActionRemove);
      // initially set the switch to off
      plugIn.isAvailable(false);
      // Add the permissions as an attribute:
      plugIn.getBbAttributes().setString("PermissionsString", PermissionParser.serializePermissions(perms));
      
      // Set the Deploy type
      PlugIn.DeployType wType = PlugIn.DeployType.JAVA_WEBAPP;
      
      // Any other webapp-type, for example "java" or an empty value, keeps JAVA_WEBAPP.
      if (pinDeployType.equalsIgnoreCase("net")) // net
      {
        wType = PlugIn.DeployType.NET_WEBAPP;
      }
      
      plugIn.setDeployType(wType);
      
      // Validation records warnings on the plugin rather than throwing; they are merged into the
      // shared list below.
      plugIn.validate();
      
      _manifestWarnings.addAll(plugIn.getValidationWarnings());
	  
      // Stored before handlers and module types are read, because isNETPlugin, called from
      // readModuleTypeDefs, reads the plugin from _package.
      _package.setPlugIn(plugIn);
      
      Element handlersElement = XmlUtil.getFirstNamedElement(pinElem, "content-handlers");
      // Handlers that fail validation add warnings and are left out of the package.
      readContentHandlerDefs(handlersElement, plugIn);

      // read optional application definitions
      Element appElement = XmlUtil.getFirstNamedElement(pinElem, "application-defs");
      // Reads the application-defs element and each application's links, if the element is
      // present.
      readApplicationDefs(appElement, plugIn);
	
      // links defined directly under the plugin get an application
      // that matches the plugin definition
      Element linksElement = XmlUtil.getFirstNamedElement(pinElem, "links", false);
      // Links placed directly under the plugin share one application named after the plugin, whose
      // id is vendor id, hyphen, handle; vendor "acme" and handle "grades" give "acme-grades".
      if(linksElement != null)
      {
        NavigationApplication app = new NavigationApplication();
        app.setName(plugIn.getName());
        app.setLabel(plugIn.getName());
        app.setApplication(new StringBuffer().append(plugIn.getVendorId()).append("-").append(plugIn.getHandle()).toString());
        _package.addApplication(app);
      
        readNavigationLinkDefs(linksElement, plugIn, app);
      }

      
      // Module definitions
      Element moduleDefs = XmlUtil.getFirstNamedElement(pinElem, "module-defs");
      // Module types are read first so that readModuleDefs can accept modules whose type is
      // declared in this same manifest.
      readModuleTypeDefs(moduleDefs, plugIn);
      readModuleDefs(moduleDefs, plugIn);
      readChannelDefs(moduleDefs, plugIn); 

    
      // Content Handler definitions
      PlugInManager pluginMgr = (PlugInManager)BbServiceManager.safeLookupService(plugInManagerClass == null ? plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager") :
                            plugInManagerClass);
      // Each parsed handler is checked against the handles already registered on this server.
      Enumeration e = _package.getContentHandlers();
      ContentHandler pconch = null;
      ContentHandler exconch = null; 
      String handle = null;
      // make sure we cannot overwrite an existing record unless the plugin is the parent
      while(e.hasMoreElements())
      {
        // get the type from the prospective content handler
        pconch = (ContentHandler) e.nextElement();
        // Reaching a registered handle is a conflict only when no installed plugin has this vendor
        // id and handle; when one does, the handler is that plugin's own and InstallAction reuses
        // its id.
        handle = pconch.getHandle();
        exconch = pluginMgr.getContentHandler( handle );
        if(exconch != null)
        {
          PlugIn check = _pinMgr.getPlugIn(plugIn.getVendorId(), plugIn.getHandle());
          if(check == null)
          {
            _manifestWarnings.add(new ValidationWarning( _bundle.getString("plugin.warning.invalid.plugin"), _bundle.getString("plugin.ch.handle.taken", handle)));
          }
        }
        exconch = null;
      } 

      // Warnings from every reader and from plugin validation are checked together here; with
      // _failOnWarn false the parsed package is kept and the warnings stay available through
      // getWarnings.
      if(!_manifestWarnings.isEmpty()) 
      {
        if(_failOnWarn)
        {
          throw new BadPackageDefException(_bundle.getString("install.bad.manifest"), _manifestWarnings);
        }
      }
    }
    catch(BadPackageDefException bpde)
    {
      // Passed through unchanged so that its warning list reaches the caller.
      throw bpde;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      // Other failures, such as parse errors, bad versions, bad numbers or an unknown module type,
      // keep only the message and lose the warning list.
      throw new BadPackageDefException( e.getMessage() );
    }
  }
  
  /**
   * Reads the CS version elements:
   *  <csversion ifMissing="warn/fail/default">The minimum Content Systems version
   *
   * @param requiresElem Parent element to find CS Version info in.
   * @throws VersionException if the version cannot be parsed.
   */
  private void readCSVersion(Element requiresElem)
    throws VersionException
  {
    Element csVersionElement = XmlUtil.getFirstNamedElement(requiresElem, "csversion");
    if(csVersionElement != null)
    {
      // Requirements defined
      String csVersionStr = XmlUtil.getValueElementValue(csVersionElement);
      // An empty csversion element sets no required version, so checkContentSystemVersion skips
      // the check even when ifMissing is given.
      if(StringUtil.notEmpty(csVersionStr))
      {
        Version csVersion = Version.parse(csVersionStr);
        _package.setRequiredContentSystemVersion(csVersion);
      }
      
      // Action identifier defined.
      String ifMissingStr = csVersionElement.getAttribute("ifMissing");
      // DOM getAttribute returns an empty string for a missing attribute, so leaving ifMissing out
      // selects DEFAULT.
      PackageDef.MissingRequirementAction csMissingAction;
      if(StringUtil.isEmpty(ifMissingStr))
        csMissingAction = PackageDef.MissingRequirementAction.DEFAULT;
      else
      {
        // Matching is case-sensitive, so "Warn" or "FAIL" count as invalid.
        if(ifMissingStr.equals("fail"))
          csMissingAction = PackageDef.MissingRequirementAction.FAIL;
        else if(ifMissingStr.equals("warn"))
          csMissingAction = PackageDef.MissingRequirementAction.WARN;
        // Invalid action defined.
        else
        {
          // A null action makes checkContentSystemVersion fail when no content system is present,
          // the same result as FAIL.
          csMissingAction = null;
          _manifestWarnings.add(new ValidationWarning( _bundle.getString("plugin.warning.ifMissing.error",
                                                                          ifMissingStr),
                                                       _bundle.getString("plugin.warning.ifMissing.constraint")));
        }
      }
        
      _package.setContentSystemMissingAction(csMissingAction);
    }
  }

  /**
   * Builds a ModuleType for each module-type element; types that validate are added to the package
   * and their ext-refs recorded in _modTypes, while types that fail only add warnings. Returns at
   * once when module-defs is absent.
   */
  private void readModuleTypeDefs(Element elem, PlugIn plugIn)
    throws ValidationException 
  {
    if(elem == null) return;
  
    Element element = null;
    Element jspElem = null;
    // getElementsByTagName matches module-type elements at any depth below module-defs, nested
    // ones included.
    NodeList typeElements = elem.getElementsByTagName("module-type");

    for(int i=0;i<typeElements.getLength();i++)
    {
      element = (Element) typeElements.item(i);
      ModuleType type = new ModuleType();
 
      // .NET module types are served through DotNetProxyModuleClass; Java module types keep
      // whatever class name ModuleType starts with.
      if (isNETPlugin())
      {
        type.setClassName("blackboard.portal.servlet.DotNetProxyModuleClass");
      }
      
      String title = element.getAttribute("title");
      String extRef = element.getAttribute("ext-ref");
       
      String jspDir;
      // Java plugins read jsp-dir and the jsp element, and every other deploy type reads web-dir
      // and the web element.
      if (plugIn.getDeployType() == PlugIn.DeployType.JAVA_WEBAPP)
      {    
        jspDir = XmlUtil.getElementValue(element, "jsp-dir");
      }
      else // dot net
      {
        jspDir = XmlUtil.getElementValue(element, "web-dir");
      }

      // Need to check to see if the element exists:
      if (plugIn.getDeployType() == PlugIn.DeployType.JAVA_WEBAPP)
      {    
        // The view, edit and admin pages are read from this element below; any that are absent are
        // looked up individually.
        jspElem = XmlUtil.getFirstNamedElement(element, "jsp");
      }  
      else // dot net
      {
        jspElem = XmlUtil.getFirstNamedElement(element, "web");
      }
      // Note that since we don't know what elements are inside the jspElem, we have
      // to sort of brute force this:
    
      // We've got three different possible elements:
      String jspView  = XmlUtil.getElementValue(jspElem, "view");
      String jspEdit  = XmlUtil.getElementValue(jspElem, "edit");
      String jspAdmin = XmlUtil.getElementValue(jspElem, "admin");
     
      // Boolean.valueOf yields true only for "true" in any letter case, so an absent uicreatable
      // attribute means false.
      boolean isUiCreatable = Boolean.valueOf(element.getAttribute("uicreatable"));

      type.setTitle(title);
      type.setExtRef(extRef);
      type.setJspDir(jspDir);
      type.setViewJsp(jspView);
      type.setEditJsp(jspEdit);
      type.setAdminJsp(jspAdmin);
      type.setUICreatableInd(isUiCreatable);
      try {
        // Only a type that validates is added and its ext-ref remembered; a failing type
        // contributes its warnings and is dropped, so modules referring to it are rejected unless
        // the type is already installed.
        type.validate();
        _modTypes.add(type.getExtRef());
        _package.addModuleType(type);
      }
      catch (ValidationException ve)
      {
        _manifestWarnings.addAll(ve.getWarnings());
      }
    }
  }

  // read optional NavigationApplication definitions and populate list
  private void readApplicationDefs(Element elem, PlugIn plugIn)
    throws BadPackageDefException 
  {
    // Returns at once when application-defs is absent.
    if(elem == null) return;
    NodeList appElements = elem.getElementsByTagName("application");
    for(int i=0;i<appElements.getLength();i++)
    {
      Element appElem = (Element) appElements.item(i);
      String appHandle = appElem.getAttribute("handle");
      String appTypeString = appElem.getAttribute("type");
      String appName = appElem.getAttribute("name");
      boolean useSsl = Boolean.valueOf(appElem.getAttribute("use-ssl"));
      boolean canAllowGuest = Boolean.valueOf(appElem.getAttribute("can-allow-guest"));

      NavigationApplication.Type appType;
      // The type is matched ignoring case; any other value, including an absent attribute, gives
      // SHARED.
      if("course".equalsIgnoreCase(appTypeString)) appType = NavigationApplication.Type.COURSE;
      else if("system".equalsIgnoreCase(appTypeString)) appType = NavigationApplication.Type.SYSTEM;
      else appType = NavigationApplication.Type.SHARED;

      NavigationApplication app = new NavigationApplication();
      // The application id joins vendor id and the application's handle, for example "acme-grades"
      // for vendor "acme" and handle "grades".
      app.setApplication(new StringBuffer().append(plugIn.getVendorId()).append("-").append(appHandle).toString());
      app.setName(appName);
      app.setLabel(appName);
      app.setType(appType);
      app.setCanAllowGuest(canAllowGuest);
      app.setUseSsl(useSsl);
      
      try
      {
        // An application that fails validation is left out, but its links are still read below and
        // tied to its id.
        app.validate();
        _package.addApplication(app);
      }
      catch (ValidationException ve)
      {
        _manifestWarnings.addAll(ve.getWarnings());
      }
      
      Element linkElements = XmlUtil.getFirstNamedElement(appElem, "links");
      if(linkElements == null)
      {
        // Every application needs a links element; without one parsing stops, and readPackageDef
        // passes this exception on unchanged.
        throw new BadPackageDefException(_bundle.getString("manifest.error.app-def.links"));
      }
      readNavigationLinkDefs(linkElements,plugIn,app);
    }
  }

  /** Read channel definitions */
  private void readChannelDefs(Element elem, PlugIn plugIn) throws ValidationException
  {
    if(elem == null) return;
    // Each rss-channel element at any depth below module-defs becomes a Channel.
    NodeList channelElements = elem.getElementsByTagName("rss-channel");
    Element element = null;
    Channel channel = null;

    for(int i=0;i<channelElements.getLength();i++)
    {
      element = (Element) channelElements.item(i);
      channel = new Channel();
 
      String title = element.getAttribute("title");
      String extRef = element.getAttribute("ext-ref");
      String strUpdateFrequency = element.getAttribute("update-frequency");

      String dataUrl = XmlUtil.getElementValue(element, "data-url");
      String linkUrl = XmlUtil.getElementValue(element, "link-url");
      String imageUrl = XmlUtil.getElementValue(element, "image-url");

      int updateFrequency;
    
      try
      {
        // Title and URLs are URL-decoded as UTF-8; the ext-ref is stored as written.
        channel.setTitle(URLDecoder.decode(title, "UTF-8"));
        channel.setExtRef(extRef);
        channel.setDataUrl(URLDecoder.decode(dataUrl, "UTF-8"));
        channel.setChannelUrl(URLDecoder.decode(linkUrl, "UTF-8"));
        channel.setImageUrl(URLDecoder.decode(imageUrl, "UTF-8"));
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
        // Every Java platform supports UTF-8, so this branch is not expected to run.
        throw new ValidationException(e.getLocalizedMessage());
      }
   
      // An empty update-frequency leaves the Channel default; a non-numeric value throws
      // NumberFormatException, which readPackageDef reports as a BadPackageDefException.
      if(strUpdateFrequency != null)
      {
        if(strUpdateFrequency.equals(""))
        {
          // Nothing to set
        }
        else
        {
          updateFrequency = Integer.valueOf(strUpdateFrequency).intValue();
          channel.setUpdateFrequency(updateFrequency);
        }
      }

      try
      {
        // Only a channel that validates is added; otherwise its warnings join the shared list.
        channel.validate();
        _package.addChannel(channel);
      }
      catch (ValidationException ve)
      {
        _manifestWarnings.addAll(ve.getWarnings());
      }
    }
  }


  /**
   * Reads each module definition from the plug in manifest
   *
   * @param elem Contains all module XML definition elements
   */

  private void readModuleDefs(Element elem, PlugIn plugIn)
    throws ValidationException 
  {
  
    // Returns at once when module-defs is absent.
    if(elem == null) return;

    // Read on every call; each module's install availability follows whether the dynamic portal is
    // on at that moment.
    boolean isEnterprisePortal = PortalConfig.isDynamicPortal();

    NodeList nodes = elem.getElementsByTagName("module");
    Element moduleElement = null;
    Element extraInfoElement = null;

    for(int i=0;i<nodes.getLength();i++)
    {
      Module module = new Module();

      moduleElement = (Element) nodes.item(i);
 
      String moduleType = moduleElement.getAttribute("type");
      String moduleTitle = moduleElement.getAttribute("title");

      //look at modules installed + new ones to be installed
      // first check if this is an already installed module
      boolean modTypeInstalled = false;
      try
      {
        // Any exception from the lookup, not only a missing row, counts as the type not being
        // installed.
        _modTypeLoader.loadByExtRef(moduleType);
        modTypeInstalled = true;
      }
      catch (Exception e) {}
   
      if (!modTypeInstalled)
      {
        // check to see if it is a new module in the manifest
        if (!_modTypes.contains(moduleType))
        {  
          // An unknown module type records a warning and throws, which stops reading the remaining
          // modules and reaches readPackageDef's general catch.
          ValidationWarning vw = new ValidationWarning(_bundle.getString("manifest.error.unknown.module-type",new Object[] {moduleTitle, moduleType}));
          _manifestWarnings.add(vw);         	
          throw new ValidationException();
        }
      } 
      
      
      // Each flag uses Boolean.valueOf, so only "true" in any letter case sets it and absent
      // attributes mean false.
      boolean isAdmin = Boolean.valueOf(moduleElement.getAttribute("isadmin"));
      boolean isDeletable = Boolean.valueOf(moduleElement.getAttribute("isdeletable"));
      boolean hideTitle = Boolean.valueOf(moduleElement.getAttribute("hidetitle"));
      // Logs the parsed hideTitle flag at debug level.
      BbServiceManager.getLogService().getDefaultLog().logDebug("hideTitle="+hideTitle);
      boolean userAddable = Boolean.valueOf(moduleElement.getAttribute("useraddable"));

      String moduleDesc = XmlUtil.getElementValue(moduleElement, "description");
      String strDetachable = moduleElement.getAttribute("isdetachable");
      String strSortPriority = moduleElement.getAttribute("sort-priority");
     
      // install availability follows the dynamic portal setting
      module.setInstallAvailable(isEnterprisePortal);
      
      try 
      {
        // Title and description are URL-decoded; the type ext-ref is stored as written.
        module.setTitle(URLDecoder.decode(moduleTitle, "UTF-8"));
        module.setModuleTypeExtRef(moduleType);
        module.setDescription(URLDecoder.decode(moduleDesc, "UTF-8"));
      
        module.setAdminInd(isAdmin);
        module.setHideTitleInd(hideTitle);
        module.setDeletableInd(isDeletable);
        module.setUserAddableInd(userAddable);
        // InstallAction sets the module's plugin id again from the persisted plugin before
        // registering it.
        module.setPlugInId(plugIn.getId());
      }
      catch (UnsupportedEncodingException e1)
      {
        e1.printStackTrace();
        throw new ValidationException(e1.getLocalizedMessage());
      }
        
      // set detachable indicator
      // format: "isdetachable" = { true | false }
      if(strDetachable != null)
      {
        // An empty isdetachable leaves the Module default; any other text goes through
        // Boolean.valueOf, so only "true" turns it on.
        if(strDetachable.equals(""))
        {
          // Nothing to set
        }
        else
        {
          boolean isDetachable = Boolean.valueOf(strDetachable).booleanValue();
          module.setDetachableInd(isDetachable);
        }         
      }

      // sort-priority attribute
      // format: sort-priority = (num)
      if(strSortPriority != null) 
      {
        if(strSortPriority.equals(""))
        {
          // Nothing to set
        }
        else
        {
          // A non-numeric sort-priority throws NumberFormatException and aborts the whole parse.
          int sortPriority = Integer.valueOf(strSortPriority).intValue();
          module.setSortPriority(sortPriority);
        }
      } 

      // Read the ExtraInfo element into the PortalExtraInfo object
      extraInfoElement = XmlUtil.getFirstNamedElement(moduleElement, "ExtraInfo");
      // ExtraInfo.fromElement receives null when the module has no ExtraInfo element.
      PortalExtraInfo extraInfo = new PortalExtraInfo();
      extraInfo.setExtraInfo(ExtraInfo.fromElement(extraInfoElement));
      module.setPortalExtraInfo(extraInfo);

      // module groups
      // They look like this in the bb-manifest.xml file
      // <module-group id="content_control_panel" />
      Element moduleGroupsElem = XmlUtil.getFirstNamedElement(moduleElement, "module-groups");
      Vector modGroups = new Vector();
      if(moduleGroupsElem != null)
      {
        NodeList moduleGroupNodeList = moduleGroupsElem.getElementsByTagName("module-group");
        for(int j=0; j < moduleGroupNodeList.getLength(); j++)
        {
          Element moduleGroupElem = (Element) moduleGroupNodeList.item(j);
          // Blank ids are skipped, and ids not found in _moduleGroupMap are dropped without a
          // warning.
          String moduleGroupKey = moduleGroupElem.getAttribute("id");
          // Check for a null module group key
          if(moduleGroupKey != null && !moduleGroupKey.equals(""))
          {
            ModuleGroup modGrp = _moduleGroupMap.fromReference(moduleGroupKey);
            if(modGrp != null)
              modGroups.add(modGrp);
          }
        }
      }
      // Add the modules to the package def
      _package.addModule(module);
      // The group list is stored per module so that InstallAction can link the groups once the
      // module has an id.
      _package.addModuleGroupsToModule(module, modGroups);
    }
  }

  /**
   * Reads in the list of content handlers defined in a plug in manifest file
   *
   * @param handlersElement Contains all plug in definition elements
   */
  private void readContentHandlerDefs(Element handlersElement, PlugIn plugIn)
  {
    // Recomputed for every handler from its own can-copy value.
    boolean canCopy = true;
	  
    // Returns at once when content-handlers is absent.
    if(handlersElement == null) return;
    NodeList handlerList = handlersElement.getElementsByTagName("content-handler");
    for(int i=0;i<handlerList.getLength();i++)
    {
      Element handlerElem = (Element) handlerList.item(i);

      String handlerName = XmlUtil.getValueElementValue(handlerElem, "name");
      String handlerHandle = XmlUtil.getValueElementValue(handlerElem, "handle");
      Element actionsElem = XmlUtil.getFirstNamedElement(handlerElem, "http-actions");

      String actionCreate = XmlUtil.getValueElementValue(actionsElem, "create");
      String actionModify = XmlUtil.getValueElementValue(actionsElem, "modify");
      String actionRemove = XmlUtil.getValueElementValue(actionsElem, "remove");
      String actionCanCopy = XmlUtil.getValueElementValue(actionsElem, "can-copy");
      // Only "false" in any letter case turns copying off; an absent value leaves it on.
      canCopy = !"false".equalsIgnoreCase(actionCanCopy);

      Element iconsElem = XmlUtil.getFirstNamedElement(handlerElem, "icons");
      String iconList = XmlUtil.getValueElementValue(iconsElem, "listitem");
      String iconToolbar = XmlUtil.getValueElementValue(iconsElem,"toolbar");

      ContentHandler contentHandler = new ContentHandler();
      contentHandler.setName(handlerName);
      contentHandler.setHandle(handlerHandle);
      // Each action URI is resolved against the plugin by PlugInUtil.getUri, then
      // formatContentHref appends the course and content query, joined with "?" or "&" as the URI
      // requires.
      contentHandler.setHttpActionCreate(formatContentHref(PlugInUtil.getUri(plugIn,actionCreate)));
      contentHandler.setHttpActionModify(formatContentHref(PlugInUtil.getUri(plugIn,actionModify)));
      contentHandler.setHttpActionRemove(formatContentHref(PlugInUtil.getUri(plugIn,actionRemove)));
      // Icon URIs are resolved but get no query.
      contentHandler.setIconList(PlugInUtil.getUri(plugIn,iconList));
      contentHandler.setIconToolbar(PlugInUtil.getUri(plugIn,iconToolbar));
      // New handlers start switched off, like the plugin itself.
      contentHandler.isAvailable(false);          
      contentHandler.canCopy(canCopy);
      
      // validate records warnings on the handler; a handler with any warning is not added to the
      // package.
      contentHandler.validate();
      Vector chWarnings = contentHandler.getValidationWarnings();
      if( !(chWarnings.isEmpty()) )
      {
        _manifestWarnings.addAll(chWarnings);
      }
      else
      { 
        _package.addContentHandler(contentHandler);
      }
    }
  }

  /**
   * Reads the tool, communication, system tools and other tool location definitions
   * in a plug in manifest file
   * 
   * @param linksElement contains all plug in links element
   * @param plugIn the plug in for which these links belong
   * @param app the navigation application these links belong to
   */
  private void readNavigationLinkDefs(Element linksElement, PlugIn plugIn, NavigationApplication app)
  {
    String family;
    String subGroup;
    NavigationItem.NavigationType type;
    NavigationItem.ComponentType componentType;

    String name;
    String href;
    String description;
    String iconList;

    if(linksElement!=null)
    {
      // getElementsByTagName matches link elements at any depth below this links element.
      NodeList linksList = linksElement.getElementsByTagName("link");
      for(int i=0;i<linksList.getLength();i++)
      {
        Element linkElem = (Element) linksList.item(i);
        String linkType = XmlUtil.getValueElementValue(linkElem, "type");
        name = XmlUtil.getValueElementValue(linkElem, "name");
        href = XmlUtil.getValueElementValue(linkElem, "url");
        description = XmlUtil.getValueElementValue(linkElem, "description");

        // icons are optional
        Element iconsElem = XmlUtil.getFirstNamedElement(linkElem, "icons");
        // Icons are optional; without them iconList is null and is still passed to
        // PlugInUtil.getUri below.
        if(iconsElem != null)
          iconList = XmlUtil.getValueElementValue(iconsElem, "listitem");
        else
          iconList = null;

        Mask mask;
        String entitlementUid;

        //if type is course_tool set new values
        if("course_tool".equals(linkType))
        {
          // Course tools go to the control panel family and course_tools subgroup, and their href
          // gets the course query appended.
          family = "control_panel";
          subGroup = "course_tools";
          type = NavigationItem.NavigationType.COURSE;
          componentType = NavigationItem.ComponentType.CP_ENTRY;
          entitlementUid = "course.control_panel.VIEW";
          mask = new Mask(3);
          href = formatCourseHref(href);
        }
        else if("system_tool".equals(linkType))
        {
          // System tools go to the admin_main family, system_tools subgroup, and their href is
          // left unchanged.
          family = "admin_main";
          subGroup = "system_tools";
          type = NavigationItem.NavigationType.SYSTEM;
          componentType = NavigationItem.ComponentType.ADMIN_ENTRY;
          mask = new Mask(1);
          entitlementUid = "system.admin.VIEW";
        }
        else if("user_tool".equals(linkType))
        {
          // User tools use family "0" with an empty subgroup and an unchanged href.
          family = "0";
          subGroup = "";
          type = NavigationItem.NavigationType.SYSTEM;
          componentType = NavigationItem.ComponentType.SYSTEM_ENTRY;
          mask = new Mask(1);
          entitlementUid = "system.generic.VIEW";
        }
        else if("tool".equals(linkType))
        {
          // Plain tools and communication links are course entries whose href gets the course
          // query appended.
          family = "course_tools_area";
          subGroup = "";
          type = NavigationItem.NavigationType.COURSE;
          componentType = NavigationItem.ComponentType.COURSE_ENTRY;
          href = formatCourseHref(href); 
          mask = new Mask(3);
          entitlementUid = "course.tools.VIEW";
        }
        else if("communication".equals(linkType))
        {
          family = "communication";
          subGroup = "";
          type = NavigationItem.NavigationType.COURSE;
          componentType = NavigationItem.ComponentType.COURSE_ENTRY;
          href = formatCourseHref(href);
          mask = new Mask(3);
          entitlementUid = "course.communication.VIEW";
        }
        else if("cs_action".equals(linkType))
        {
          // Every cs_ link type is a system level entry with ComponentType NONE and the generic
          // view entitlement; only the family, equal to the type name, differs.
          family = "cs_action";
          subGroup = "";
          type = NavigationItem.NavigationType.SYSTEM;
          componentType = NavigationItem.ComponentType.NONE;
          mask = new Mask(1);
          entitlementUid = "system.generic.VIEW";
        }
        else if("cs_tool".equals(linkType))
        {
          family = "cs_tools";
          subGroup = "";
          type = NavigationItem.NavigationType.SYSTEM;
          componentType = NavigationItem.ComponentType.NONE;
          mask = new Mask(1);
          entitlementUid = "system.generic.VIEW";
        }
        else if("cs_modify_file".equals(linkType))
        {
          family = "cs_modify_file";
          subGroup = "";
          type = NavigationItem.NavigationType.SYSTEM;
          componentType = NavigationItem.ComponentType.NONE;
          mask = new Mask(1);
          entitlementUid = "system.generic.VIEW";
        }
        else if("cs_modify_folder".equals(linkType))
        {
          family = "cs_modify_folder";
          subGroup = "";
          type = NavigationItem.NavigationType.SYSTEM;
          componentType = NavigationItem.ComponentType.NONE;
          mask = new Mask(1);
          entitlementUid = "system.generic.VIEW";
        }
        else if("cs_manage_portfolio".equals(linkType))
        {
          family = "cs_manage_portfolio";
          subGroup = "";
          type = NavigationItem.NavigationType.SYSTEM;
          componentType = NavigationItem.ComponentType.NONE;
          mask = new Mask(1);
          entitlementUid = "system.generic.VIEW";
        }
        else if("cs_my_portfolios".equals(linkType))
        {
          family = "cs_my_portfolios";
          subGroup = "";
          type = NavigationItem.NavigationType.SYSTEM;
          componentType = NavigationItem.ComponentType.NONE;
          mask = new Mask(1);
          entitlementUid = "system.generic.VIEW";
        }
        else
        {
          // An unrecognised type records a warning and returns, so the remaining links of this
          // element are not read, while links read before it stay in the package.
          _manifestWarnings.add(new ValidationWarning(_bundle.getString("navigation.message.invalid",new Object[] {name, linkType}), _bundle.getString("navigation.warning.link")));
          return;
        }

        // The handle joins the application id and the link's one-based position, so the second
        // link of "acme-grades" becomes "acme-grades-nav-2".
        String handle = new StringBuffer().append(app.getApplication()).append("-nav-").append((i+1)).toString();
            
        NavigationItem navigationItem = new NavigationItem();
        navigationItem.setInternalHandle( handle );
        navigationItem.setLabel( name );
        navigationItem.setApplication( app.getApplication() );
        navigationItem.setFamily( family );
        navigationItem.setSubGroup( subGroup );
        // Resolved after any course query was appended above.
        navigationItem.setHref( PlugInUtil.getUri(plugIn,href) );
        navigationItem.setDescription( description );
        navigationItem.setSrc( PlugInUtil.getUri(plugIn,iconList) );
        navigationItem.setNavigationType( type );
        navigationItem.setComponentType( componentType );
        navigationItem.setIsEnabledMask( mask );
        navigationItem.setEntitlementUid( entitlementUid );
        
        try
        {
          // Only a link that validates is added; otherwise its warnings join the shared list.
          navigationItem.validate();
          _package.addNavigationLink(navigationItem);
        }
        catch(ValidationException ve)
        {
          Vector nlWarnings = ve.getWarnings();
          _manifestWarnings.addAll(nlWarnings);
        }
      }
    }
  }

  /**
   * Appends STR_CRS_LINK_PARAMS with "?" when orig has no query and with "&" otherwise: "tool.jsp"
   * becomes "tool.jsp?course_id=..." and "tool.jsp?a=1" becomes "tool.jsp?a=1&course_id=...".
   * Callers pass a non-null href.
   */
  private String formatCourseHref(String orig)
  {
    if(orig.indexOf("?") < 0)
      orig = new StringBuffer().append(orig).append("?").toString();
    else
      orig = new StringBuffer().append(orig).append("&").toString();
    orig = new StringBuffer().append(orig).append(STR_CRS_LINK_PARAMS).toString();
    return orig;
  }

  /**
   * Same joining rule as formatCourseHref but appends STR_CONTENT_PARAMS, so "edit.jsp?x=1"
   * becomes "edit.jsp?x=1&course_id=...&content_id=...".
   */
  private String formatContentHref(String orig)
  {
    if(orig.indexOf("?") < 0)
      orig = new StringBuffer().append(orig).append("?").toString();
    else
      orig = new StringBuffer().append(orig).append("&").toString();
    orig = new StringBuffer().append(orig).append(STR_CONTENT_PARAMS).toString();
    return orig;
  }



  /**
   * Return any non fatal warnings that occured during processing
   */
  public Vector getWarnings()
  {
    // Returns the live Vector that this installer keeps adding to, not a copy.
    return _manifestWarnings;
  }



  /** Unpacks contents of the archive .zip file */
  private void installWebApp()
    throws IOException, PlugInException
  {
    // Directory chosen by the plugin manager for this plugin under the current virtual
    // installation.
    File webAppLoc = _pinMgr.getWebAppLocation(_package.getPlugIn(), _vi);

    // The old directory is deleted first so files from an earlier version do not remain beside the
    // new ones.
    FileUtil.delete(webAppLoc);
    // Unpacks the entire archive, not only the web app entries, into the fresh directory.
    ZipUtil.unzip(_zipLocation,webAppLoc);
  }

  private String getNavigationLinkFamilyFromType(String strType)
  {
    // Lower-cases before the lookup, so "Tool" gives "tools_area"; a type with no mapping gives
    // null.
    return (String) _typeToNavFamilyMappings.get(strType.toLowerCase());
  }
  
  /**
   * Cached Class objects filled on first use by the lookups in the constructor and readPackageDef.
   */
  private static Class contextManagerClass;
  private static Class plugInManagerClass;
  //Class.forName wrapper
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch(ClassNotFoundException e)
    {
      // A missing class becomes an Error, so callers need no checked exception handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Registers the parsed package for install(); an upgrade removes the old plugin and writes every
   * record inside one transaction, while a same-version reinstall copies attributes and writes
   * nothing. Both then refresh the manager and unpack the archive.
   */
  private class InstallAction implements PrivilegedExceptionAction
  {
    /**
     * The parsed plugin and the installed plugin with the same vendor id and handle, or null on a
     * first install.
     */
    PlugIn _target, _check;

    private InstallAction(PlugIn target, PlugIn check)
    {
      _target = target;
      _check = check;
    }

    public Object run()
      throws Exception
    {

      ConnectionManager cmgr = null;
      BbPersistenceManager bbpm = null;
      Connection conn = null;

      PlugInDbPersister pip = null;
      ContentHandlerDbPersister chp = null;
      ModuleTypeDbPersister modTypePersister = null;
      ModuleModuleGroupDbPersister modModGroupPersister = null;
      ChannelDbPersister channelPersister = null;
      NavigationApplicationDbPersister appPersister = null;
      NavigationItemDbPersister navPersister = null;
      // Stays true on a first install and on an upgrade; only an equal installed version clears
      // it.
      boolean isNewerVersion = true;

      try
      {
        // All persisters come from the manager of this installer's virtual installation.
        bbpm = BbPersistenceManager.getInstance(_vi);
        pip = (PlugInDbPersister) bbpm.getPersister("PlugInDbPersister");
        chp = (ContentHandlerDbPersister) bbpm.getPersister("ContentHandlerDbPersister");
        modTypePersister = (ModuleTypeDbPersister) bbpm.getPersister("ModuleTypeDbPersister");
        modModGroupPersister = (ModuleModuleGroupDbPersister) bbpm.getPersister("ModuleModuleGroupDbPersister");
        channelPersister = (ChannelDbPersister) bbpm.getPersister("ChannelDbPersister");
        appPersister = (NavigationApplicationDbPersister) bbpm.getPersister("NavigationApplicationDbPersister");
        navPersister = (NavigationItemDbPersister) bbpm.getPersister("NavigationItemDbPersister");

        cmgr = BbDatabase.getInstance(_vi).getConnectionManager();
        conn = cmgr.getConnection();
        // Auto-commit is off so that every record written below becomes visible together at the
        // commit, or not at all.
        conn.setAutoCommit(false);

        // handle install of some version of a plugin (newer or same)
        if (_check != null)
        {          
          // An equal version is a reinstall that only copies attributes and skips every database
          // write; otherwise the old plugin is removed through the manager, which takes no
          // connection here, before the new records are written.
          if (_check.getVersion().compare(_target.getVersion()) == 0)
          {
            isNewerVersion = false;

            // handle all the attributes
            List atts =  _check.getBbAttributes().getBbAttributeList();
            Iterator attsItr = atts.iterator();
            while (attsItr.hasNext())
            {
              BbAttribute bbAtt = (BbAttribute) attsItr.next();
              // Remove then add, so each installed attribute, such as PermissionsString, replaces
              // the value parsed from the manifest.
              _target.getBbAttributes().removeBbAttribute(bbAtt.getName());
              _target.getBbAttributes().addBbAttribute(bbAtt);
            }
          }
          else // a newer version
          {
            // Remove the old plugin
            PackageInstaller.this._pinMgr.removePlugIn(_check.getId());
          }
        }
          
        // The plugin is persisted first because every later record is stamped with
        // _target.getId().
        if (isNewerVersion)
        {  
          // Register the plugin
          pip.persist(_target, conn);

          // Register content handlers and other bits
          Enumeration e = PackageInstaller.this._package.getContentHandlers();
          while(e.hasMoreElements())
          {
            ContentHandler ch = (ContentHandler) e.nextElement();
            if(_check != null)
            {
              // During an upgrade a handler keeping its handle takes the old record's id, so it is
              // persisted under that id.
              ContentHandler oldHandler = PackageInstaller.this._pinMgr.getContentHandler(ch.getHandle());
              if(oldHandler != null)
                ch.setId(oldHandler.getId());
            }
            ch.setPlugInId(_target.getId());
            chp.persist(ch, conn);
          }

          e = PackageInstaller.this._package.getApplications();
          NavigationApplication app = null;
          while(e.hasMoreElements())
          {
            app = (NavigationApplication) e.nextElement();
            app.setPlugInId(_target.getId());
            // Applications must be stored before their navigation items, which refer to them by
            // application id.
            appPersister.persist(app,conn);
          }

          e = PackageInstaller.this._package.getNavigationLinks();
          NavigationItem ni = null;
          while(e.hasMoreElements())
          {
            ni = (NavigationItem) e.nextElement();
            // Navigation items carry no plugin id; readNavigationLinkDefs tied them to their
            // application through the application id.
            navPersister.persist(ni,conn);
          }
      
          e = PackageInstaller.this._package.getModuleTypes();
          ModuleType type = null;
          while(e.hasMoreElements())
          {
            type = (ModuleType) e.nextElement();
            type.setPlugInId(_target.getId());
            // Module types are stored before modules, which refer to them by ext-ref.
            modTypePersister.persist(type, conn);
          }
    
          e = PackageInstaller.this._package.getChannels();
          Channel channel = null;
          while(e.hasMoreElements())
          {
            channel = (Channel) e.nextElement();
            channel.setPlugInId(_target.getId());
            channelPersister.persist(channel, conn);
          }

          e = PackageInstaller.this._package.getModules();
          Module module = null;

          Enumeration modGroups = null;
          ModuleGroup mg = null;
          ModuleModuleGroup mmg = null;

          while(e.hasMoreElements())
          {
            module = (Module) e.nextElement();
            module.setPlugInId(_target.getId());
            // The manager registers each module on the same connection, so modules join the
            // transaction.
            PackageInstaller.this._pinMgr.registerModule(module, conn);
        
	          // figure out if the module has to be associated with any module groups
	          modGroups = PackageInstaller.this._package.getModuleGroups(module);
            // Each module group read from the manifest becomes one link record, written after the
            // module was registered.
            while(modGroups.hasMoreElements())
            {
              mg = (ModuleGroup) modGroups.nextElement();
              mmg = new ModuleModuleGroup();
              // Uses the id the module received from registerModule.
              mmg.setModuleId(module.getId());
              mmg.setModuleGroupId(mg.getId());
              modModGroupPersister.persist(mmg,conn);
            }
          }

          // Commits the upgrade's records before the manager is reinitialised and the archive is
          // unpacked; a same-version reinstall reaches those steps with nothing written.
          conn.commit();
        }

        // re-initialize the plug in manager's cache
        PackageInstaller.this._pinMgr.reInit();

	      // perform web-app operations
        PackageInstaller.this.installWebApp();
      
        // Runs after the files are in place, so cached plugin data is reloaded from the new state.
        PackageInstaller.this._pinMgr.invalidateCaches();
      }
      catch (Exception e)
      {
        // Rollback undoes only uncommitted writes; a failure after the commit, such as during
        // unzipping, leaves the committed records in place.
        DbUtil.rollbackConnection(conn);
        e.printStackTrace();
        throw new PersistenceException("",e);
      }
      finally
      {
        // The connection is released on success and on failure.
        cmgr.releaseConnection(conn);
      }

      // doPrivileged's result is not used by install(), so the action returns null.
      return null;

    }
  }
}
