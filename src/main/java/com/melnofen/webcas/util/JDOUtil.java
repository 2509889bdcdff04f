/*
 * Builds Castor JDO Database handles for the current virtual installation. It reads a JDO
 * configuration file named by a property, fills its {db.*} placeholders with that installation's
 * connection details, loads the resulting XML into Castor and opens the named database. Both
 * getDefaultDB and getDBByName call getVirtualInstallation and then parseJDOConfiguration, so each
 * call rereads and reloads the configuration. parseJDOConfiguration briefly sets the thread's
 * context to the installation to learn the database type, and releases it before substituting.
 */
package com.melnofen.webcas.util;

import blackboard.db.BbDatabase;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.UnsetContextException;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.FileUtil;

import com.melnofen.webcas.PropertiesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.JDO;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class JDOUtil {
  private static FileOutputStream fout = null;

  /**
   * Regex patterns for the literal placeholders in the config file, such as {db.host}; the braces
   * and dots are escaped so replaceAll matches them exactly.
   */
  private static final String DB_HOST  = "\\{db\\.host\\}";
  private static final String DB_PORT  = "\\{db\\.port\\}";
  private static final String DB_NAME  = "\\{db\\.name\\}";
  private static final String DB_USER  = "\\{db\\.user\\}";
  private static final String DB_PASS  = "\\{db\\.password\\}";

  /**
   * Opens the database named by the jdo.databasename property plus '-' and the installation's Bb
   * UID. That is the same suffix parseJDOConfiguration appends to every 'webcasdb' in the config.
   * Any failure is wrapped in a RuntimeException.
   */
  public static Database getDefaultDB() {
    JDO jdo = null;
    Database db = null;
    try {
      VirtualInstallation vi = getVirtualInstallation();
      String dbname = PropertiesManager.getInstance().getProperty("jdo.databasename");
      dbname = dbname + "-" + vi.getBbUid();

      String configXml = parseJDOConfiguration(vi);
      InputSource inputSource = new InputSource(new StringReader(configXml));
      // Load configuration from stream

      JDO.loadConfiguration(inputSource, new DefaultHandler(), null);

      // Create JDO
      jdo = new JDO(dbname);

      db = jdo.getDatabase();

      return db;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Works like getDefaultDB, but the caller gives the full database name, so it must already carry
   * any installation suffix; the configuration is loaded with this class's class loader.
   */
  public static Database getDBByName(String name) {
    JDO jdo = null;
    Database db = null;
    try {
      VirtualInstallation vi = getVirtualInstallation();
      String configXml = parseJDOConfiguration(vi);

      InputSource inputSource = new InputSource(new StringReader(configXml));
      // Load configuration from stream
      JDO.loadConfiguration(inputSource, null, Class.forName("com.melnofen.webcas.util.JDOUtil").getClassLoader());

      jdo = new JDO(name);

      db = jdo.getDatabase();

      return db;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The installation of the thread's context. Calls to the managers over RMI (StartServer) run on
   * threads of the RMI runtime, which carry no context: they get the default installation, the one
   * StartServer sets for its own thread.
   */
  private static VirtualInstallation getVirtualInstallation() throws Exception {
    try {
      return BbServiceManager.getContextManager().getContext().getVirtualInstallation();
    } catch (UnsetContextException e) {
      return ((VirtualInstallationManager) BbServiceManager.lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation();
    }
  }

  /**
   * Returns the config file text with its placeholders filled from vi; the declared exceptions
   * come from reading the file and from the context and persistence lookups.
   */
  public static String parseJDOConfiguration(VirtualInstallation vi) 
                                        throws IOException, PersistenceException, UnsetContextException {
    String configStr = null;
    File jdoConfigFile = new File(PropertiesManager.getInstance().getProperty("jdo.configuration"));
    configStr = FileUtil.readStringFromFile(jdoConfigFile);

    String host = vi.getDbHost(); 
    String dbInstance = vi.getDbInstance();
    // A named instance is only used for SQL Server. The context is set to vi so the persistence
    // service reports that installation's database, then released before substitution.
    if (dbInstance != null && dbInstance.length() > 0) {
      ContextManager ctxMgr = BbServiceManager.getContextManager();

      ctxMgr.setContext(vi);

      BbPersistenceManager pMgr = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      DatabaseContainer container = (DatabaseContainer)pMgr.getContainer();
      BbDatabase db = container.getBbDatabase();

      if (db.isSqlServer()) {
        // escaped backslash, since the host is used as a regex replacement below
        String DB_INSTANCE_SEPARATOR = "\\\\";
        // Example: host dbsrv and instance inst make host dbsrv\\inst (two backslashes), which
        // replaceAll writes into the config as dbsrv\inst.
        host = host + DB_INSTANCE_SEPARATOR + dbInstance;        
      }       
      ctxMgr.releaseContext();
    } 

    // The host is a replacement string, so replaceAll treats any $ or \ in it specially; the SQL
    // Server separator is doubled for this. The user and password are quoted.
    String tmp = configStr.replaceAll(DB_HOST, host);
    tmp = tmp.replaceAll(DB_PORT, String.valueOf(vi.getDbPort()));
    tmp = tmp.replaceAll(DB_NAME, vi.getBbUid());
    tmp = tmp.replaceAll(DB_USER, Matcher.quoteReplacement(vi.getDbUser()));
    tmp = tmp.replaceAll(DB_PASS, Matcher.quoteReplacement(vi.getDbPass()));
   
    // Every occurrence of webcasdb gets '-' and the Bb UID appended, the same suffix getDefaultDB
    // adds to its name.
    tmp = tmp.replaceAll("webcasdb", "webcasdb-" + vi.getBbUid());

    return tmp;
  }
}
