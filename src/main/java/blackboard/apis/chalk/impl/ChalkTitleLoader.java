package blackboard.apis.chalk.impl;

import blackboard.apis.chalk.ChalkAllowedHost;
import blackboard.apis.chalk.ChalkPlugin;
import blackboard.apis.chalk.ChalkProvider;
import blackboard.apis.chalk.ChalkProviderProperty;
import blackboard.apis.chalk.ChalkProviderResource;
import blackboard.apis.chalk.ChalkTitle;
import blackboard.apis.chalk.ChalkTitleView;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a ChalkTitle together with its providers, allowed hosts, views, properties and resources.
 */
public class ChalkTitleLoader
{
  private static final String SELECT_TITLE = 
    "SELECT pk1, version, expires FROM chalk_title WHERE pk1=?";
  
  /**
   * Loads a single ChalkTitle object from the database by Id.
   * 
   * @param id Id of the ChalkTitle.
   * @return ChalkTitle.
   * @throws PersistenceException
   * @throws KeyNotFoundException
   */
  public ChalkTitle loadById(Id id)
    throws PersistenceException, KeyNotFoundException
  {
    ChalkTitle title = null;
    
    try
    {
      BbDatabase db = BbDatabase.getDefaultInstance();
      Connection connection = db.getConnectionManager().getConnection();
      // The connection is released even if loading throws.
      try { title = loadById(id, connection); }
      finally { db.getConnectionManager().releaseConnection(connection); }
    }
    catch(ConnectionNotAvailableException oops)
    {
      throw new PersistenceException(oops);
    }

    return title;
  }
  
  /**
   * Loads a single ChalkTitle object from the database by Id.
   * 
   * @param id Id of the ChalkTitle.
   * @param connection Connection of the database to access.
   * @return ChalkTitle.
   * @throws PersistenceException
   * @throws KeyNotFoundException
   */
  public ChalkTitle loadById(Id id, Connection connection)
    throws PersistenceException, KeyNotFoundException
  {
    ChalkTitle title = null;
    // The Id must be a PkId; any other Id type fails the cast.
    int pk = ((PkId)id).getPk1();
    
    try
    {
      PreparedStatement statement = connection.prepareStatement(SELECT_TITLE);
      try {
      statement.setInt(1, pk);
      ResultSet results = statement.executeQuery();

      // pk1 selects at most one row, so only the first is read.
      if(results.next())
      {
        title = unmarshallTitle(results);
        
        // Nested objects are loaded on the caller's connection once the title row is known.
        ChalkConsumer consumer = new ChalkConsumer(title);
        consumer.load(connection);
        
        results.close();
        statement.close();
      }
      else
      {
        // A missing row is reported as KeyNotFoundException rather than returning null.
        throw new KeyNotFoundException(new StringBuffer().append("ChalkTitle[pk1=").
                                       append(pk).append("] not found").toString());        
      }
      } finally { statement.close(); }
    }
    catch(SQLException oops)
    {
      throw new PersistenceException(oops);
    }
    return title;
  }

  /**
   * Loads only the outermost data for a ChalkTitle from a row of chalk_title table.
   * 
   * @param results ResultSet.
   * @return ChalkTitle.
   * @throws SQLException
   * @throws PersistenceException 
   */
  private ChalkTitle unmarshallTitle(ResultSet results) 
    throws SQLException, PersistenceException
  {
    int pk                 = results.getInt("pk1");
    String version         = results.getString("version");
    Timestamp timestamp    = results.getTimestamp("expires");
    Id id                  = BbServiceManager.getPersistenceService().getDbPersistenceManager().generateId(
                               ChalkTitle.DATA_TYPE, pk);
    GregorianCalendar expires = new GregorianCalendar();
    // The expires column is expected to be non-null.
    expires.setTime(timestamp);
    
    ChalkTitle title = new ChalkTitle();
    title.setId(id);
    title.setExpires(expires);
    title.setVersion(version);

    return title;
  }

  /**
   * This consumer is called to add ChalkProviders to the title, then the
   * ChalkTitleViews of providers and so on.
   */
  static class ChalkConsumer 
    implements ChalkProviderConsumer, ChalkTitleViewConsumer,
    ChalkPropertyConsumer, ChalkResourceConsumer,
    ChalkPluginConsumer, ChalkAllowedHostConsumer
  {
    private ChalkTitle _title;
    private Map _providerMap;
    private Map _viewMap;

    /**
     * The constructor of a ChalkConsumer.
     * 
     * @param title ChalkTitle object being loaded.
     */
    ChalkConsumer(ChalkTitle title)
    {
      _title = title;
      // Starts an empty provider list so consume(ChalkProvider) can append to it.
      _title.setProviders(new ArrayList());
      _providerMap = new HashMap();
      _viewMap     = new HashMap();
    }

    /**
     * Loads nested objects sequentially from the database and delivers them to the consumer.
     * Objects are delivered by calling consume method with the new object. The consumer
     * keeps providers and views by Id so that their children can be attached to them.
     * 
     * @throws PersistenceException
     */
    void load(Connection connection)
      throws PersistenceException
    {
      // Order matters: providers must be consumed before hosts and views look them up, and views
      // before properties, resources and plugins look them up.
      loadProviders(connection);
      loadHosts(connection);
      loadViews(connection);
      loadProperties(connection);
      loadResources(connection);
      loadPlugins(connection);
    }

    /**
     * Loads the providers of the title.
     * @param connection Connection to persistence database.
     * @throws PersistenceException
     */
    private void loadProviders(Connection connection)
      throws PersistenceException
    {
      ChalkProviderLoader loader = new ChalkProviderLoader();
      loader.loadByTitleId(_title.getId(), this, connection);
    }

    /**
     * Loads the allowed hosts of the providers.
     * @param connection Connection to persistence database.
     * @throws PersistenceException
     */
    private void loadHosts(Connection connection)
      throws PersistenceException
    {
      ChalkAllowedHostLoader loader = new ChalkAllowedHostLoader();
      loader.loadByTitleId(_title.getId(), this, connection);
    }

    /**
     * Loads a provider's additional views.
     * @param connection Connection to persistence database.
     * @throws PersistenceException
     */
    private void loadViews(Connection connection)
      throws PersistenceException
    {
      ChalkTitleViewLoader loader = new ChalkTitleViewLoader();
      loader.loadByTitleId(_title.getId(), this, connection);
    }

    /**
     * Loads provider properties.
     * @param connection Connection to persistence database.
     * @throws PersistenceException
     */
    private void loadProperties(Connection connection)
      throws PersistenceException
    {
      ChalkProviderPropertyLoader loader = new ChalkProviderPropertyLoader();
      loader.loadByTitleId(_title.getId(), this, connection);
    }

    /**
     * Loads provider resources.
     * @param connection Connection to persistence database.
     * @throws PersistenceException
     */
    private void loadResources(Connection connection)
      throws PersistenceException
    {
      ChalkProviderResourceLoader loader = new ChalkProviderResourceLoader();
      loader.loadByTitleId(_title.getId(), this, connection);
    }

    // Plugins are not loaded from the database.
    private void loadPlugins(Connection connection)
      throws PersistenceException
    {
    }

    public void consume(ChalkProvider provider)
    {
      _title.getProviders().add(provider);
      _providerMap.put(provider.getId(), provider);
      // Each provider gets an empty host list so consume(ChalkAllowedHost) can append to it.
      provider.setHosts(new ArrayList());
    }

    public void consume(ChalkAllowedHost host)
    {
      // The host's provider must already be in the map; an unknown provider Id gives null here.
      ChalkProvider provider = (ChalkProvider)_providerMap.get(host.getProviderId());
      provider.getHosts().add(host);
    }

    public void consume(ChalkTitleView view)
    {
      ChalkProvider provider = (ChalkProvider)_providerMap.get(view.getProviderId());
      // A provider holds one view; a second view for the same provider replaces the first.
      provider.setView(view);
      // Empty child lists let the property, resource and plugin consumers append without null
      // checks.
      view.setProperties(new ArrayList());
      view.setResources(new ArrayList());
      view.setPlugins(new ArrayList());
      _viewMap.put(view.getId(), view);
    }

    public void consume(ChalkProviderProperty property)
    {
      // The view must already have been consumed; an unknown view Id gives null here.
      ChalkTitleView view = (ChalkTitleView)_viewMap.get(property.getViewId());
      view.getProperties().add(property);
    }
    
    public void consume(ChalkProviderResource resource)
    {
      // Resources use getTitleViewId as their link to the view.
      ChalkTitleView view = (ChalkTitleView)_viewMap.get(resource.getTitleViewId());
      view.getResources().add(resource);
    }
    
    public void consume(ChalkPlugin plugin)
    {
      ChalkTitleView view = (ChalkTitleView)_viewMap.get(plugin.getViewId());
      view.getPlugins().add(plugin);
    }
  }
}
