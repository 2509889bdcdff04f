/*
 * Installs a title described by a descriptor file into one course. It parses the file into a
 * ChalkTitle, saves it with ChalkDescriptorPersister, then writes each provider view's properties
 * into the course's property directories, all on one JDBC connection with auto-commit off. A
 * caller may lend a connection through setConnection before execute; the action then neither
 * commits, rolls back nor releases it, so the caller owns the transaction. Otherwise execute takes
 * a connection from the default database's pool, commits or rolls back itself, and hands the
 * connection back in a finally block. The ValidationReport is opened at the start of execute and
 * closed in its outer finally.
 */
package blackboard.apis.chalk.action;

import blackboard.apis.chalk.ChalkCourseProperties;
import blackboard.apis.chalk.ChalkPersistenceManager;
import blackboard.apis.chalk.ChalkPlugin;
import blackboard.apis.chalk.ChalkPluginDownload;
import blackboard.apis.chalk.ChalkProvider;
import blackboard.apis.chalk.ChalkProviderProperty;
import blackboard.apis.chalk.ChalkTitle;
import blackboard.apis.chalk.ChalkTitleView;
import blackboard.apis.chalk.Directory;
import blackboard.apis.chalk.ValidationReport;
import blackboard.apis.chalk.descriptor.ChalkDescriptorParser;
import blackboard.apis.chalk.impl.ChalkDescriptorPersister;
import blackboard.apis.chalk.impl.ChalkPluginDownloadPersister;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.platform.BbServiceManager;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class InstallChalkTitleAction
{

  /**
   * The Course itself is not loaded here; getCourse loads it from this id the first time execute
   * needs it.
   */
  public InstallChalkTitleAction(Id courseId, File descriptor,
                                 ValidationReport log)
  {
    _courseId = courseId;
    _descriptorFile = descriptor;
    _log = log;
  }



  /**
   * The course is used as given, so no database load happens later; it must be non-null, because
   * its id is read here.
   */
  public InstallChalkTitleAction(Course course,
                                 File descriptor,
                                 ValidationReport log)
  {
    _course = course;
    _courseId = course.getId();
    _descriptorFile = descriptor;
    _log = log;
  }


  /**
   * A non-null connection makes execute join the caller's transaction, and commit and release are
   * left to the caller. Call this before execute.
   */
  public void setConnection(Connection connection)
  {
    _connection = connection;
  }



  // Only roll back connections this action opened itself.
  private void rollback(Connection connection)
  {
      if (_connection == null)
        {
            try
            {
                // Auto-commit is switched back on after the rollback so the connection returns to
                // the pool in its usual mode.
                connection.rollback();
                connection.setAutoCommit(true);
            }
            catch (SQLException silentFailure)
            {
                // The failure is printed and swallowed so that the exception which caused the
                // rollback still reaches the caller of execute.
                silentFailure.printStackTrace(System.err);
            }
        }
  }



  /**
   * Loads the course through the persistence service's CourseDbLoader only when no course was
   * given or loaded yet, then caches it in _course for later calls.
   */
  private Course getCourse()
    throws PersistenceException
  {
    if (_course == null)
      {
        CourseDbLoader loader;
        loader = (CourseDbLoader) BbServiceManager.getPersistenceService()
            .getDbPersistenceManager().getLoader("CourseDbLoader");
        _course = loader.loadById(_courseId);
      }
    return _course;
  }



  public void execute()
    throws PersistenceException,
           ValidationException,
           IOException,
           SAXException,
           ConnectionNotAvailableException

  {
    boolean ok = false;
    ValidationReport report = _log;
    report.open();
    try
    {
      ChalkDescriptorParser parser = new ChalkDescriptorParser();

      Course course = getCourse();
      course.getCourseId();
      // The descriptor is parsed before any connection is taken, so a bad file fails with
      // IOException or SAXException without touching the database; the report is still closed.
      _title = parser.parse(_descriptorFile);

      BbDatabase database = BbDatabase.getDefaultInstance();

      Connection connection = _connection;
      if (connection == null)
        {
          connection = database.getConnectionManager().getConnection();
        }
      try
        {
          try
          {
            try
            {
              // With auto-commit off, the title save and every property write commit or roll back
              // together.
              connection.setAutoCommit(false);

              ChalkDescriptorPersister persister = new ChalkDescriptorPersister();

              persister.save(report, course, _title, connection);
              ChalkCourseProperties props;
              // The properties object is bound to the same connection, so its writes belong to the
              // same transaction as the title save.
              props = new ChalkCourseProperties(_courseId, connection);
              props.open();
              addCourseProperties(props,_title);
              // A borrowed connection is not committed here; its transaction is completed by
              // whoever supplied it.
              if (_connection == null)
                {
                  connection.commit();
                  connection.setAutoCommit(true);
                }
            }
            catch (SQLException oops)
            {
              // Wrapping the SQLException as a PersistenceException lets the catch just outside
              // roll back the work; this nesting order is needed for that.
              throw new PersistenceException(oops);
            }
          }
          catch (PersistenceException oops)
          {
            // Only PersistenceException and ValidationException lead to a rollback here, and each
            // is rethrown unchanged.
            rollback(connection);
            throw oops;
          }
          catch (ValidationException oops)
          {
            rollback(connection);
            throw oops;
          }
          ok = true;
        }
        finally
        {

          // Only a connection taken from the pool above is released; a borrowed one stays open for
          // its owner.
          if (_connection == null)
            {
              database.getConnectionManager().releaseConnection(connection);
            }
        }
    }
    finally
    {
      // This balances report.open, so the report is closed whether the parse, the save or the
      // commit succeeds or throws.
      report.close();
    }
  }



  /**
   * Reads _title, so it depends on execute having parsed the descriptor first; each provider's
   * plugins are handed on in order.
   */
  private void importPlugins(ValidationReport report)
  {
    Iterator sequence = _title.getProviders().iterator();
    while (sequence.hasNext())
      {
        ChalkProvider provider = (ChalkProvider) sequence.next();
        importPlugins(report, provider);
      }
  }



  private void importPlugins(ValidationReport report,
                             ChalkProvider provider)
  {
    Iterator sequence = provider.getView().getPlugins().iterator();
    while (sequence.hasNext())
      {
        ChalkPlugin plugin = (ChalkPlugin) sequence.next();
        importPlugin(report, plugin);
      }
  }


  /**
   * Inserts a download record with status 1 for the plugin and, only if that insert succeeds,
   * starts an ImportChalkPluginAction on a new thread for it. A failed insert adds a warning
   * naming the plugin UID, and no thread is started.
   */
  private void importPlugin(ValidationReport report,
                            ChalkPlugin plugin)
  {
    ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
    ChalkPluginDownloadPersister persister;
    persister = pm.getChalkPluginDownloadPersister();
    ChalkPluginDownload download = new ChalkPluginDownload();
    download.setChalkPlugin(plugin);
    download.setChalkPluginId(plugin.getId());
    download.setStatus(1);
    try
    {
      persister.insert(download);
      ImportChalkPluginAction action = new ImportChalkPluginAction(download);
      Thread thread = new Thread(action);
      thread.start();
    }
    catch (PersistenceException oops)
    {
      String message;
      message = "Could not initiate download of PlugIn ";
      message += plugin.getUID();
      report.addWarning(message, "");
    }
  }

  /**
   * Stays null until execute has parsed the descriptor.
   */
  public ChalkTitle getChalkTitle()
  {
    return _title;
  }



  private void addCourseProperties(ChalkCourseProperties properties,
                                   ChalkTitle title)
    throws PersistenceException,
           ValidationException
  {
    Iterator sequence = title.getProviders().iterator();
    while (sequence.hasNext())
      {
        ChalkProvider provider = (ChalkProvider) sequence.next();
        addCourseProperties(properties, provider);
      }
  }



  /**
   * Each property is stored under the path provider UID, then view code, then its local name. For
   * example, a provider with UID p1, view code v and property color with value red sets color to
   * red in directory p1/v. A view with no properties writes nothing.
   */
  private void addCourseProperties(ChalkCourseProperties properties,
                                   ChalkProvider provider)
    throws PersistenceException,
           ValidationException

  {
    ChalkTitleView view = provider.getView();
    List propertyList = view.getProperties();
    Iterator sequence = propertyList.iterator();
    while (sequence.hasNext())
      {
        ChalkProviderProperty property;
        property = (ChalkProviderProperty) sequence.next();
        String name = property.getLocalName();
        String value = property.getValue();
        Directory providerDir = properties.mkdir(provider.getUID());
        Directory viewDir = providerDir.mkdir(view.getCode());
        viewDir.setValue(name, value);
      }
  }



  private File _descriptorFile;
  private Id _courseId;
  private Course _course;
  private ChalkTitle _title;
  private ValidationReport _log;
  /**
   * Null means the action manages its own pooled connection; non-null means the connection was
   * supplied through setConnection.
   */
  private Connection _connection;
}
