package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkAllowedHost;
import blackboard.apis.chalk.ChalkConfiguration;
import blackboard.apis.chalk.ChalkPlugin;
import blackboard.apis.chalk.ChalkProvider;
import blackboard.apis.chalk.ChalkProviderProperty;
import blackboard.apis.chalk.ChalkProviderResource;
import blackboard.apis.chalk.ChalkResourceUID;
import blackboard.apis.chalk.ChalkTitle;
import blackboard.apis.chalk.ChalkTitleView;
import blackboard.apis.chalk.ChalkTool;
import blackboard.apis.chalk.ValidationReport;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.data.navigation.NavigationApplication;
import blackboard.db.BbDatabase;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.navigation.CourseNavigationApplicationDbLoader;
import blackboard.persist.navigation.CourseNavigationApplicationDbPersister;
import blackboard.persist.navigation.CourseNavigationItemDbLoader;
import blackboard.persist.navigation.CourseNavigationItemDbPersister;
import blackboard.persist.navigation.NavigationApplicationDbLoader;
import blackboard.platform.BbServiceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChalkDescriptorPersister      
{   
  
  private ChalkTitlePersister _titlePersister;  
  private ChalkAllowedHostPersister _hostPersister;
  private ChalkProviderPersister _providerPersister;
  private ChalkProviderLoader _providerLoader;
  private ChalkProviderPropertyPersister _propertyPersister;
  private ChalkProviderResourcePersister _resourcePersister;
  private ChalkPluginPersister _pluginPersister;
  private ChalkTitleViewPersister _viewPersister;
  private ChalkTitleViewLoader _viewLoader;
  private ChalkNavigationUtil _navigationUtil;
  private NavigationApplicationDbLoader _navigationLoader;
  private CourseNavigationItemDbPersister _navigationPersister;
  private CourseNavigationApplicationDbPersister _courseAppPersister;
  private CourseNavigationApplicationDbLoader _courseAppLoader;
  private ChalkToolPersister _toolPersister;
  
  public ChalkDescriptorPersister()
  {
    BbPersistenceManager pman = BbServiceManager.getPersistenceService().getDbPersistenceManager();
    _titlePersister = new ChalkTitlePersister();
    _hostPersister = new ChalkAllowedHostPersister();
    _providerLoader = new ChalkProviderLoader();
    _providerPersister = new ChalkProviderPersister();
    _propertyPersister = new ChalkProviderPropertyPersister();
    _resourcePersister = new ChalkProviderResourcePersister();
    _pluginPersister = new ChalkPluginPersister();
    _viewPersister = new ChalkTitleViewPersister();
    _viewLoader = new ChalkTitleViewLoader();
    _navigationUtil = new ChalkNavigationUtil();
    _toolPersister = new ChalkToolPersister();
    // Failures are only printed. The affected persister or loader field stays null and fails on
    // first use.
    try
    {
      _navigationPersister = (CourseNavigationItemDbPersister) pman
          .getPersister("CourseNavigationItemDbPersister");
      _courseAppPersister = (CourseNavigationApplicationDbPersister) pman
          .getPersister("CourseNavigationApplicationDbPersister");
      _courseAppLoader = (CourseNavigationApplicationDbLoader) pman
          .getLoader("CourseNavigationApplicationDbLoader");
      _navigationLoader = (NavigationApplicationDbLoader) pman
          .getLoader("NavigationApplicationDbLoader");
    }
    catch (Throwable oops)
    {
      oops.printStackTrace();
    }    
  }
  
  public  void save(ValidationReport report, Course course, ChalkTitle title, Connection connection)
    throws PersistenceException, ValidationException
  {
    // Validation runs before anything is read or written, so an invalid title never reaches the
    // database.
    title.validate(true);

    ChalkDescriptorInfo info = new ChalkDescriptorInfo();
    info.course = course;
    info.courseId = course.getId();
    info.title = title;
    info.connection = connection;
    info.report = report;
    info.legacyTitle = loadLegacyTitle(title,connection);
    // Must run after legacyTitle is set, since it compares the new expiration with the stored one.
    info.setAllowUpdate();
    if (info.legacyTitle == null )
      insertTitle(info);
    else
      updateTitle(info);
  }
  
  private void updateTitle(ChalkDescriptorInfo info) 
        throws PersistenceException, ValidationException
  {
    info.isInsertMode = false;
    ChalkTitle legacy = info.legacyTitle;
    ChalkTitle current = info.title;
    
    // Transfer the effective dates from the legacy title
    legacy.setExpires(current.getExpires());
    // Later steps read the title id from the new title, such as host deletion and resource title
    // ids. So the new title takes the stored id before anything is written.
    current.setId(legacy.getId());
    
    // Hosts of all providers are deleted here and reinserted per provider by updateView under the
    // same flag, so both happen or neither does. When the flag is false, providers are still
    // matched by UID, and an unknown provider still aborts the save.
    if (info.allowUpdate)
    {
      // Just update the title's expiration date
      _titlePersister.updateExpiration(legacy.getId(), legacy.getExpires(),info.connection );
      // Remove the existing set of hosts for this title.
      _hostPersister.deleteByTitleId( current.getId(), info.connection );
    }
    

    
    List sequence = info.title.getProviders();
    Iterator walker = sequence.iterator();
    
    while ( walker.hasNext() )
    {
      info.provider = (ChalkProvider) walker.next();
      updateProvider(info);
    }
    
    // Runs on every update, even when allowUpdate is false, so course applications are enabled
    // regardless of expiration.
    enableCourseNavigation(info); // Ensure all of the applications are enabled.
  }
  
   
  
  private void insertTitle(ChalkDescriptorInfo info) 
    throws PersistenceException, ValidationException
  {
    info.isInsertMode = true;
    // Persisted before the providers because hosts, views and resources all take their title id
    // from it.
    _titlePersister.insert(info.title,info.connection);
    
    List sequence = info.title.getProviders();
    Iterator walker = sequence.iterator();

    while(walker.hasNext())
    {
      info.provider = (ChalkProvider) walker.next();
      insertProvider(info);
    }
    // On insert, course navigation is touched only when some provider view has tools;
    // insertApplication sets anyTools. The loader caches are refreshed first.
    if (info.anyTools)
    {
      invalidateNavigationCache();
      enableCourseNavigation(info);
    }
  }
  
  private ChalkTitle loadLegacyTitle(ChalkTitle title, Connection connection)
    throws PersistenceException
  {
    
    ChalkTitle result = null;
    // Only the first provider identifies an existing title. Its UID plus its view code locate the
    // stored view, and that view's title id names the legacy title. The title must carry at least
    // one provider.
    ChalkProvider provider = (ChalkProvider) (title.getProviders()).get(0);
    ChalkTitleView view = provider.getView();
    
    String providerUID = provider.getUID();
    String viewCode = view.getCode();

    ChalkTitleViewLoader loader = new ChalkTitleViewLoader();
    
    try
    {
      view = loader.lookupByProviderAndView(providerUID,viewCode,connection);
      Id titleId = view.getTitleId();
      ChalkTitleLoader titleLoader = new ChalkTitleLoader();
      result = titleLoader.loadById(titleId, connection);
    }
    catch (KeyNotFoundException oops)
    {
      // The key doesn't exist, so we have to insert a new record.
    }
    // Null means no stored view matched, which selects the insert path in save.
    return result;
  }
  
  /**
   *  Transfer all of the Chalk View information from a legacy view to a new one.
   *  
   *  <li> Hosts
   *  <li> Properties
   *  <li> Resources 
   *  <li> Plugins
   *  
   * @param info The context for this operation.
   * @throws PersistenceException
   */
  private void updateView(ChalkDescriptorInfo info)
    throws PersistenceException
  {
    ChalkTitleView current = info.provider.getView();
    ChalkTitleView legacy = info.legacyProvider.getView();
    current.setId(legacy.getId());

    ValidationReport report = info.report;
    // A differing code is only reported; nothing here writes the new code, and the view keeps the
    // stored id.
    report.assertTrue( legacy.getCode().equals(current.getCode()), 
        "Ignoring change in the code for the Chalk Title View", 
        "Previous value was '" + legacy.getCode() +
              "' but new value is '" + current.getCode() + "'"
        );
    
    if (info.allowUpdate)
    {      
      updateHosts(info);
      updateProperties(info);
      updateResources(info);
      updatePlugins(info);
    }
  }
  
  private void enableCourseNavigation(ChalkDescriptorInfo info)
    throws PersistenceException, ValidationException
  {
    loadCourseApplications(info);          // Prefetch the list of CourseApplications that the course references.
    enableChalkCourseApp(info);             // This CourseApplication is used for all Chalk Titles
    

    List sequence = info.title.getProviders();
    Iterator walker = sequence.iterator();
    while (walker.hasNext())
    {
      ChalkProvider provider = (ChalkProvider) walker.next();
      enableProviderApplication(info,provider);
    }
  }
  /**
   *  Enable the Chalk course application for this title.
   */
  private void enableChalkCourseApp(ChalkDescriptorInfo info)
    throws PersistenceException, ValidationException
  {
    String appName = ChalkConfiguration.instance().getChalkCourseApplicationName();
    NavigationApplication app = _navigationLoader.loadByApplication(appName,info.connection);
    enableCourseApplication(info,app);
    
  }
  
  /**
   *  Enable the CourseNavigationApplication associated with the current Chalk Provider.
   *  
   *  <li> Only providers whose view contains tools are handled.
   *  <li> Fetch the NavigationApplication by the application name configured for the provider.
   *  <li> Enable the matching CourseApplication for the Course.
   *  
   *  Failures are added to the validation report.
   *  
   * @param info The context for this operation.
   */
  private void updateCourseApplication(ChalkDescriptorInfo info)
  {
    ChalkProvider provider = info.provider;
    ChalkTitleView view = provider.getView();
    List toolList = view.getToolList();
    if (toolList != null)
    {
      if (toolList.size() > 0)
      {
        String appName = ChalkConfiguration.instance().getApplicationName(provider);
        try
        {
          // Unlike insertApplication, a missing application is not created here.
          // getNavigationApplication throws, and the failure is recorded in the report.
          NavigationApplication app = info.getNavigationApplication(appName);
          enableCourseApplication(info,app);
        }
        catch(Throwable oops)
        {
          String error = "Failure while enabling CourseNavigationApplication:" + appName;
          info.report.addThrowable(error,oops);
        }
      }
    }
  }
  
  private void enableCourseApplication(ChalkDescriptorInfo info, NavigationApplication app)
  {
    Id courseId = info.courseId;
    // Reuses the course's existing row when the prefetched list has one. Otherwise a new row
    // copies the guest and observer permissions and the label from the navigation application. If
    // the list failed to load, a new row is always built.
    CourseNavigationApplication courseApp = info.lookupCourseApplication(app.getApplication());
    if (courseApp == null)
    {
      courseApp = new CourseNavigationApplication();
      courseApp.setAllowGuests(app.getCanAllowGuest());
      courseApp.setApplication(app.getApplication());
      courseApp.setAllowObservers(app.getCanAllowObserver());
      courseApp.setCourseId(info.courseId);
      courseApp.setLabel(app.getLabel());
    }
    // Existing rows are enabled as well, so a disabled row is switched back on by every save that
    // reaches here.
    courseApp.setIsEnabled(true);
    try
    {
      // Failures are recorded in the report instead of thrown, so one failing application does not
      // stop the others.
      _courseAppPersister.persist(courseApp);
    }
    catch (Throwable oops)
    {
      String error = "Failure while enabling CourseNavigationApplication: " + app.getName();
      info.report.addThrowable(error,oops);
    }
  }
  
  
  private void enableProviderApplication(ChalkDescriptorInfo info, ChalkProvider provider)
  {
    ChalkTitleView view = provider.getView();
    NavigationApplication app = view.getApplication();
    // An application is attached to the view in insertView. Without one, the insert path skips the
    // provider, while the update path looks the application up by its configured name.
    if (app != null)
    {
      enableCourseApplication(info,app);
    }
    else if (!info.isInsertMode)
    {
      info.provider = provider;
      updateCourseApplication(info);
    }
  }
  
  /**
   *  Update the set of hosts associated with the provider.
   *  <li> The previous hosts of the title are removed in updateTitle(), so the
   *  new set of host names and IP's is simply inserted again.
   *
   */
  private void updateHosts(ChalkDescriptorInfo info)
    throws PersistenceException
  {
    insertHosts(info);
  }
  
  /**
   *  Update the properties associated with this view.
   * @param info The context for this operation.
   */
  private void updateProperties(ChalkDescriptorInfo info)
  {
    ValidationReport report = info.report;
    List current = (info.provider.getView()).getProperties();
    // Copied so matched entries can be removed without altering the legacy view's own list.
    // Whatever remains after the loop is a property the new descriptor dropped.
    List legacy = new ArrayList((info.legacyProvider.getView()).getProperties());
    Iterator sequence = current.iterator();
    while (sequence.hasNext())
    {
      ChalkProviderProperty newProperty = (ChalkProviderProperty) sequence.next();
      String name = newProperty.getLocalName();
      String value = newProperty.getValue();

      ChalkProviderProperty oldProperty = removePropertyByName(legacy,name);
      // Matched by local name, first match only. A new name is ignored and a changed value is only
      // reported; neither is written. The stored property's id is copied onto the new one.
      boolean propertyExists = report.assertTrue(oldProperty != null, "Ignoring new property " 
             + name + " = '" + value,
              "New properties cannot be added to a Chalk Title during an update."
      );
    
      if (propertyExists)
      {
        newProperty.setId(oldProperty.getId());
        report.assertTrue(value.equals(oldProperty.getValue()),
            "Ignoring change in property " + name + " from " + value + " to " + oldProperty.getValue(),
            "Property values cannot be changed during an update."
        );
      }
    }
    // Any property that is not in the new set of properties will generate a warning.
    sequence = legacy.iterator();
    while (sequence.hasNext())
    {
      ChalkProviderProperty oldProperty = (ChalkProviderProperty) sequence.next();
      report.addWarning("The new Chalk Title Descriptor is missing property " +
          oldProperty.getLocalName() + " = " + oldProperty.getValue(),
          "");
    }
  }
  
  /**
   *  Remove a property by name from a list of properties.  The method returns
   *  the property with the same name.
   *
   * @param list The list of properties to search; the match is removed from it.
   * @param name The local name of the property.
   * @return The removed property, or null if no property has this name.
   */
  private ChalkProviderProperty removePropertyByName(List list, String name)
  {
    ChalkProviderProperty result = null;
    Iterator sequence = list.iterator();
    while (sequence.hasNext())
    {
      ChalkProviderProperty p = (ChalkProviderProperty) sequence.next();
      if (p.getLocalName().equals(name))
      {
        result = p;
        sequence.remove();
        break;
      }
    }
    return result;
  }
  
  /**
   *  Update all of the Chalk resources associated with the view.  The new information
   *  is used to replace the older (legacy) view information.  Any changes to the URL or
   *  the protection field are stored in the DB.
   * @param info  The context for this operation.
   */
  private void updateResources(ChalkDescriptorInfo info)
    throws PersistenceException
  {
    ValidationReport report = info.report;
    List current = (info.provider.getView()).getResources();
    // Keyed by resource code. If two legacy resources share a code, the later one wins, and the
    // earlier one is neither updated nor reported.
    Map legacy = mapResources((info.legacyProvider.getView()).getResources());
    Id providerId = info.provider.getId();
    Iterator sequence = current.iterator();
    
    while (sequence.hasNext())
    {
      ChalkProviderResource newResource = (ChalkProviderResource) sequence.next();
      String uid = newResource.getUID().getResourceCode();
      
      ChalkProviderResource oldResource = (ChalkProviderResource)legacy.remove(uid);
      boolean resourceExists = report.assertTrue(oldResource != null,
        "Ignoring new resource[code='" + uid + "']",
                "New resources cannot be added to a Chalk Title during an update."
      );

      if (resourceExists)
      {
        oldResource.setURL( newResource.getURL());
        oldResource.isProtected( newResource.isProtected());
        newResource.setProviderId(providerId);
        newResource.setId( providerId);
        newResource.setTitleId( info.title.getId());
        newResource.setTitleViewId( oldResource.getTitleViewId());
        // Only URL and protection are written, through the stored resource object. Afterwards the
        // new resource carries the stored resource's id.
        _resourcePersister.updateUrlAndProtection(oldResource,info.connection);
        
        newResource.setId(oldResource.getId());
      }   
    }
    
    // Any resource that is not in the new set of resources will generate a warning.
    sequence = legacy.values().iterator();
    while (sequence.hasNext())
    {
      ChalkProviderResource oldResource = (ChalkProviderResource) sequence.next();
      
      report.addWarning("Resource [uid='" 
        + oldResource.getUID()
        + "'] is missing from the new Chalk Title Descriptor.",
        ""
      );
    }
  }
  
  private Map mapResources(List resourceList)
  {
    Map map = new HashMap();
    Iterator sequence = resourceList.iterator();
    while (sequence.hasNext())
    {
      ChalkProviderResource resource = (ChalkProviderResource) sequence.next();
      map.put(resource.getUID().getResourceCode(), resource);
    }
    return map;
  }
  
  private void updatePlugins(ChalkDescriptorInfo info)
    throws PersistenceException
  {
    ValidationReport report = info.report;
    List current = (info.provider.getView()).getPlugins();
    // Keyed by plugin UID; a later duplicate replaces an earlier one.
    Map legacy = mapPlugins((info.legacyProvider.getView()).getPlugins());
    Iterator sequence = current.iterator();
    
    while (sequence.hasNext())
    {
      ChalkPlugin newPlugin = (ChalkPlugin) sequence.next();
      ChalkPlugin oldPlugin = (ChalkPlugin) legacy.remove(newPlugin.getUID());
      boolean pluginExists = report.assertTrue(oldPlugin != null,
        "Ignoring new plugin [uid='" + 
          newPlugin.getUID() +
          "']",
          "Cannot add new plugins during the update of a Chalk Title."
      );
      if (pluginExists)
      {
        newPlugin.setId( oldPlugin.getId());
        report.assertTrue(newPlugin.getDescription().equals(oldPlugin.getDescription()),
          "Ignoring new description for plugin[uid='" + newPlugin.getUID() + "']",
          "Cannot update plugin descriptions during the update of a Chalk Title."
        );
        report.assertTrue(newPlugin.getName().equals(oldPlugin.getName()),
            "Ignoring new name for plugin[uid='" + newPlugin.getUID() + "']",
            "Cannot update plugin name during the update of a Chalk Title."
          );
        String newURL = newPlugin.getURL();
        String oldURL = oldPlugin.getURL();
        // Name and description differences are only reported. The URL is the only plugin field
        // written, and only when it differs. The new plugin's URL must not be null.
        if (!newURL.equals(oldURL))
        {
          oldPlugin.setURL(newURL);
          _pluginPersister.updateURL(oldPlugin,info.connection);
        }
      }
    }
    
    sequence = legacy.values().iterator();
    while (sequence.hasNext())
    {
      ChalkPlugin plugin = (ChalkPlugin) sequence.next();
      
      String uid = plugin.getUID();
      
      report.addWarning("Plugin[uid='" + uid + "'] is missing from the new Chalk Title Descriptor.",
      "The set of plugins is not changed during the update of a Chalk Title Descriptor."
      );
    }
  }
  
  private Map mapPlugins(List pluginList)
  {
    Map map = new HashMap();
    Iterator sequence = pluginList.iterator();
    while (sequence.hasNext())
    {
      ChalkPlugin plugin = (ChalkPlugin) sequence.next();
      map.put(plugin.getUID(), plugin);
    }
    return map;
  }
  
  /**
   *  Insert the new ChalkProvider for the new Title record.  An existing provider
   *  with the same UID is reused.  Exactly one ChalkTitleView is associated with the
   *  ChalkProvider.  The view can include many tools, properties, resources and plugins.
   *
   * @param info  The context for this operation
   * @throws PersistenceException             
   */
  private void insertProvider(ChalkDescriptorInfo info)
       throws PersistenceException, ValidationException
  {
    ChalkProvider provider = info.provider; 

    try
    {
      // A provider with the same UID is reused by id, so several titles can share one provider
      // row. Only the not-found case inserts.
      ChalkProvider legacy = _providerLoader.loadByUID(provider.getUID(),info.connection);
      provider.setId(legacy.getId());
    }
    catch (KeyNotFoundException oops)
    {
      _providerPersister.insert(provider,info.connection);  // Save the Chalk Provider associated with the Title.
    }
    // Hosts and the view both need provider.getId(), so they follow the lookup or insert.
    insertHosts(info);
    insertView(info);   // Insert the View, Properties, Resources, Plugins and Tools
    
  }

  /**
   *  Update the data associated with a Chalk Provider.  The new data is
   *  used to update the legacy data.  Changes are stored in the database.
   *  
   * @param info  The context for this operation.
   * @throws PersistenceException
   */
  private void updateProvider(ChalkDescriptorInfo info)
    throws PersistenceException
  {
    
    ChalkProvider current = info.provider;
    // Assigns info.legacyProvider as a side effect, and updateView and the update methods below
    // read it. A UID unknown to the legacy title throws PersistenceException after earlier
    // providers have already been processed.
    ChalkProvider legacy = info.legacyProvider = info.legacyTitle.lookupProviderByUID(info.provider.getUID());
    String uid = current.getUID();
    if (legacy == null)
      throw new PersistenceException("Cannot add new provider[uid='" + uid + "'] to existing title.");
    current.setId( legacy.getId());
    updateView(info);  // Update the Hosts, Properties, Resources and Plugins
  }
  
  /**
   *  Insert a set of properties associated with a specific Chalk View.  This is a view associated
   *  with an existing Chalk Provider.
   *
   * @param info The context for this operation.
   * @throws PersistenceException
   */
  private void insertProperties(ChalkDescriptorInfo info)
    throws PersistenceException
  {
    ChalkProvider provider = info.provider;
    ChalkTitleView view = provider.getView();
    Id viewId = view.getId();
    List sequence = view.getProperties();
    Iterator walker = sequence.iterator();
 
    while(walker.hasNext())
    {
      ChalkProviderProperty p = (ChalkProviderProperty) walker.next();
      p.setViewId(viewId);
      _propertyPersister.insert( p, info.connection);
    }
  }

  /**
   *  Insert the information associated with one or more Chalk Provider resources
   *  associated with a specific Title View. 
   * @param info The context for this operation.
   * @throws PersistenceException
   */
  private void insertResources(ChalkDescriptorInfo info)
    throws PersistenceException
  {
    ChalkTitle title = info.title;
    ChalkProvider provider = info.provider;
    ChalkTitleView view = provider.getView();
    Id titleId = title.getId();
    Id providerId = provider.getId();
    Id viewId = view.getId();

    List sequence = view.getResources();
    Iterator walker = sequence.iterator();
 
    while(walker.hasNext())
    {
      ChalkProviderResource r = (ChalkProviderResource) walker.next();
      r.setProviderId(providerId);
      r.setTitleId(titleId);
      r.setTitleViewId(viewId);
      _resourcePersister.insert( r, info.connection);
    }
  }
  
  private void insertPlugins(ChalkDescriptorInfo info)
    throws PersistenceException
  {
    ChalkProvider provider = info.provider;
    ChalkTitleView view = provider.getView();
    Id viewId = view.getId();
    List sequence = view.getPlugins();
    Iterator walker = sequence.iterator();
 
    while(walker.hasNext())
    {
      ChalkPlugin plugin = (ChalkPlugin) walker.next();
      plugin.setViewId(viewId);
      _pluginPersister.insert( plugin, info.connection);
    }
  }

  /**
   *  For the specific Chalk Provider, the list of machines that can access the resources associated
   *  with this provider.  Hosts can be provided as domain names or IP Addresses.  If the name is a
   *  domain name and it resolves to one or more IP Addresses, those addresses are added to
   *  the database as derived hosts.  Wildcard host names will be stored as provided in the Title Descriptor.
   * @param info   The context for this operation.
   * @throws PersistenceException
   */
  private void insertHosts(ChalkDescriptorInfo info)
    throws PersistenceException
  {
    ChalkProvider provider = info.provider;
    List hostList = provider.getHosts();
    Iterator sequence = hostList.iterator();
    // Shared across all hosts of this provider, so an address that several names resolve to is
    // stored as a derived host only once. It holds resolved addresses only, not the names as
    // given.
    Set memory = new HashSet();
      
    while(sequence.hasNext())
    {
      ChalkAllowedHost host = (ChalkAllowedHost) sequence.next();
      String hostname = host.getHostName();
      host.setProviderId(provider.getId());
      host.setTitleId( info.title.getId());
      
      // Wildcard host names are not resolved
      if (hostname.indexOf('*') == -1)
      {
        // Insert the resolved Ip addresses
        try
        {
          InetAddress[] address = java.net.InetAddress.getAllByName(hostname); 
          for (int i=0;i<address.length;i++)
          {
            String hostAddress = address[i].getHostAddress();
            if (!hostAddress.equals(hostname) )  // Skip addresses equal to the host name and duplicates
            {
              if (!memory.contains(hostAddress))
              {
                memory.add(hostAddress);
                ChalkAllowedHost derived = new ChalkAllowedHost(host);
                derived.isDerived(true);
                derived.setHostName(hostAddress);
                _hostPersister.insert( derived, info.connection );
              }
            }
          }
          
        }
        catch (UnknownHostException oops)  // The desired host does not resolve, so issue a warning and continue.
        {
          // An unresolvable name is only warned about; the name itself is still inserted below.
          info.report.addWarning( "Host '" + hostname + "' is unknown","" );
        }
      }

      // Insert the original hostname from the Title Descriptor
      _hostPersister.insert( host, info.connection );
    }
  }

  /**
   *  Insert the view associated with a provider, along with its properties,
   *  resources, plugins and tools.
   * @param info  The context for this operation.
   * @throws PersistenceException
   */
  private void insertView(ChalkDescriptorInfo info)    
        throws PersistenceException, ValidationException
  {
    ChalkTitle title = info.title;
    ChalkProvider provider = info.provider;
    ChalkTitleView view = provider.getView();
    view.setTitleId(title.getId());
    view.setProviderId(provider.getId());
    // Resolved before the view is persisted so the stored view references the application.
    NavigationApplication app = insertApplication(info);
    if (app != null) 
    {
      view.setApplication(app);
    }
    // Properties, resources and plugins read view.getId(), so the view is persisted before them.
    // Tools read the title view id from the resources, so resources come before tools.
    _viewPersister.insert( view,info.connection );
    insertProperties(info);
    insertResources(info);
    insertPlugins(info);
    insertTools(info,app);

 }

  private NavigationApplication insertApplication(ChalkDescriptorInfo info)
      throws PersistenceException, ValidationException
  {
    NavigationApplication app = null;
    ChalkProvider provider = info.provider;
    ChalkTitleView view = provider.getView();
    List toolList = view.getToolList();
    
    // A null or empty tool list leaves app null, which makes insertTools a no-op.
    if (toolList != null && !toolList.isEmpty() )
    {
      info.anyTools = true;
      String appName = ChalkConfiguration.instance().getApplicationName(provider);
      // Reuses the application cached under the configured name, and creates one only when none
      // exists.
      app = info.lookupNavigationApplication(appName);
      if (app == null)
        app = _navigationUtil.createApplication(provider,info.connection);
    }
    return app;
  }
  /**
   *  Insert one or more navigation items (tools) for the specified title view.
   * @param info The context for this operation.
   * @param app The navigation application of the view, or null if the view has no tools.
   * @throws PersistenceException
   */
  private void insertTools(ChalkDescriptorInfo info, NavigationApplication app)
          throws PersistenceException, ValidationException
  {
    if (app !=null) // The view must contain at least one tool.
    {
      ChalkProvider provider = info.provider;
      ChalkTitleView view = provider.getView();
      List toolList = view.getToolList();
      Iterator sequence = toolList.iterator();
      while (sequence.hasNext())
      {
        ChalkTool tool = (ChalkTool) sequence.next();
        insertTool(info,app,tool);
      }
      // Runs once per view, after all of its tools are saved.
      disableTools(app,info.report);
    }
  }
  
  private void invalidateNavigationCache()
  {
    // Errors are only printed, and the save goes on.
    try
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      pm.refreshLoader("NavigationApplicationDbLoader");
      pm.refreshLoader("NavigationItemDbLoader");
    }
    catch (Exception oops)
    {
      oops.printStackTrace();
    }
  }
  
  /**
   *  Insert a single navigation item (tool).
   * @param info The context for this operation.
   * @param app The navigation application of the view.
   * @param tool The tool to insert.
   * @throws PersistenceException
   */
  private void insertTool(ChalkDescriptorInfo info, NavigationApplication app, ChalkTool tool)
          throws PersistenceException, ValidationException
  {
    String resourceCode = tool.getResourceCode();
    String error = "Could not install Tool[resourcekey=" + resourceCode + "]";
    String constraint = null;
    ChalkTitleView view = info.provider.getView();
    ChalkProviderResource resource = view.lookupResourceByCode(resourceCode);
    if (resource == null)
    {
      // Every tool must name a resource code defined in the same view. Otherwise the whole save
      // stops here.
      throw new PersistenceException("Resource '" + resourceCode + "' not found");
    }
    ChalkResourceUID resourceUID = resource.getUID();
    
    _navigationUtil.getNavigationItem(info.report,info.course,app,tool,resourceUID);
    tool.setResourceCode( resourceUID.getResourceCode());
    // Depends on insertResources having set the title view id on this resource.
    tool.setViewId(resource.getTitleViewId());
    _toolPersister.save(tool,info.connection);
    
  }
  
  /**
   *  Hide the tools of the application through the chalk_hide_app stored procedure.
   *  Failures are added to the report as warnings.
   * @param app The navigation application whose tools are hidden.
   * @param report The report that receives warnings.
   */
  private void disableTools(NavigationApplication app, ValidationReport report)
  {
    try
    {
      String sql = "{call chalk_hide_app(?,?)}";
      
      BbDatabase db = BbDatabase.getDefaultInstance();
      // A separate connection from the default database, not info.connection, so this call's work
      // is independent of the caller's connection. It is released in the finally block whether or
      // not the call succeeds.
      Connection connection = db.getConnectionManager().getConnection();
      try
      {
        String application = app.getApplication();
        String label = app.getLabel();
        CallableStatement call = connection.prepareCall(sql);
        try
        {
          call.setString(1,application);
          call.setString(2,label);
          call.executeUpdate();
        }
        finally
        {
          call.close();
        }
      }
      finally
      {
        db.getConnectionManager().releaseConnection(connection);
      }
    }
    catch (Throwable oops)
    {
      String error = "An error occurred while trying to disable tools";
      String constraint = oops.getMessage();
      report.addWarning(error,constraint);
    }
  }

 
  private void loadCourseApplications(ChalkDescriptorInfo info)
  {
    // Loaded at most once per save. A failed load leaves the list null and only adds to the
    // report, and lookups then find nothing.
    if (info.courseAppList == null)
    {
      try
      {
        info.courseAppList = _courseAppLoader.loadByCourseId(info.courseId, info.connection);
      }
      catch(Throwable oops)
      {
        info.report.addThrowable("failed to enable tools",oops);
      }
    }
  }
  
  /**
   * Per-save context shared by all steps. provider and legacyProvider point at the provider
   * currently being processed.
   */
  static class ChalkDescriptorInfo
  {
    boolean allowUpdate;
    boolean isInsertMode = false;
    Course course;
    Id courseId;
    ChalkTitle title;
    ChalkProvider provider;
    
    Set courseNavigationItems;
    
    ChalkTitle legacyTitle;
    ChalkProvider legacyProvider;
    Connection connection;
    ValidationReport report = new ValidationReport();
    private Map _applicationMap;
 
    List courseAppList;   // A cached list of course applications.
    boolean anyTools = false;
    
    
    /**
     * The comparison is strict. A new title that expires on exactly the stored date does not
     * update hosts, properties, resources or plugins. With no legacy title the flag is true.
     */
    void setAllowUpdate()
    {
      // Updates are only applied when the new title expires later than the stored one

      allowUpdate = (legacyTitle == null) || title.getExpires().after( legacyTitle.getExpires() );
    }
    
    public NavigationApplication getNavigationApplication(String applicationName)
        throws PersistenceException
    {
      NavigationApplication app = lookupNavigationApplication(applicationName);
      if (app == null)
        throw new PersistenceException("NavigationApplication: " + applicationName + " not found.");
      return app;
    }
    
    public NavigationApplication lookupNavigationApplication(String applicationName)
      throws PersistenceException
    {
      // Built once per save from every navigation application, keyed by application name.
      // Applications created later in the same save are not added to this map.
      if (_applicationMap == null)
      {
        _applicationMap = new HashMap();
        NavigationApplicationDbLoader loader =(NavigationApplicationDbLoader) BbServiceManager.getPersistenceService()
            .getDbPersistenceManager().getLoader("NavigationApplicationDbLoader");
        List list = loader.loadAll();
        Iterator sequence = list.iterator();
        while (sequence.hasNext())
        {
          NavigationApplication app = (NavigationApplication) sequence.next();
          String name = app.getApplication();
          _applicationMap.put(name,app);
        }
      }
      return (NavigationApplication) _applicationMap.get(applicationName);
    }
    
    void loadCourseNavigationItems()
    {
      if (courseNavigationItems == null)
      {
        try
        {
          CourseNavigationItemDbLoader navLoader = (CourseNavigationItemDbLoader) BbServiceManager.getPersistenceService()
              .getDbPersistenceManager().getLoader("CourseNavigationItemDbLoader");
          List list = navLoader.loadByCourseId(courseId);
          courseNavigationItems = new HashSet();
          Iterator sequence = list.iterator();
          while (sequence.hasNext())
          {
            CourseNavigationItem item = (CourseNavigationItem) sequence.next();
            String handle = item.getInternalHandle();
            courseNavigationItems.add(handle);
          }
        }
        catch (Exception oops)
        {
          oops.printStackTrace();
        }
      }
    }

    /**
     *  Find the record in the course application table for a specific application
     * @param appName The short system name for the Blackboard application.  This
     *                is the key to the table CourseNavigationApplication.
     * @return CourseNavigationApplication or null if not found
     */
    CourseNavigationApplication lookupCourseApplication(String appName)
    {
      CourseNavigationApplication result = null;
      if (courseAppList != null)
      {
        Iterator sequence = courseAppList.iterator();
        while (sequence.hasNext())
        {
          CourseNavigationApplication candidate = (CourseNavigationApplication) sequence.next();
          if ( appName.equals( candidate.getApplication()))
          {
            result = candidate;
            break;
          }
        }
      }
      return result;
    }
  }
}
