package blackboard.buildutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

public class ProductionInstallerUtils
{
  /**
   * All state is static and shared by every caller in the JVM, so registered properties persist
   * across installer instances.
   */
  private static Properties _bbconfigProps = new Properties();
  private static File       _licenseFile;
  private static boolean    _initialized = false;
  private static Properties _loadBalancedConfig = null;
  private static PrintStream _logStream = null;

  public static String lineSep = System.getProperty("line.separator");


  private static String LOADBALANCING_CONFIG_DEFAULTS = "content/loadbalancing/bb-config.properties.original";

  //Hold lists of props whose path values need to be formatted, as Unix-style and as Windows-style paths
  private static List _pathProps;
  private static List _winPathProps;
  /**
   * Names must match trimmed property names exactly. For example, the Oracle index dir is only
   * formatted Unix-style and the MSSQL log dir only Windows-style.
   */
  static
  {
    _pathProps = new ArrayList();
    _pathProps.add("bbconfig.basedir");
    _pathProps.add("bbconfig.java.home");
    _pathProps.add("bbconfig.database.bbadmin.db.datadir");
    _pathProps.add("bbconfig.database.bbadmin.db.oracle.indexdir");

    _winPathProps = new ArrayList();
    _winPathProps.add("bbconfig.basedir.win");
    _winPathProps.add("bbconfig.java.home.win");
    _winPathProps.add("bbconfig.database.bbadmin.db.datadir.win");
    _winPathProps.add("bbconfig.database.bbadmin.db.mssql.logdir.win");
  }

  public static void log( String msg )
  {
    // Before init, after a failed log open, or after closeLogStream, messages go to System.out.
    if( _logStream != null )
    {
      _logStream.println( msg );
      _logStream.flush();
    }
    else
    {
      System.out.println( msg );
      System.out.flush();
    }
  }

  public static PrintStream getLogStream()
  {
    return( _logStream != null ) ? _logStream : System.out;
  }

  public static String getJVMInfo()
  {
    String text = "Running under Java Version "
             + System.getProperty( "java.version" ) + " by "
             + System.getProperty( "java.vendor" )  + lineSep
             + System.getProperty("java.vm.name") + " (build " + System.getProperty("java.vm.version") + " )" + lineSep
             + "OS: " + System.getProperty( "os.name" ) + " version " + System.getProperty( "os.version" ) + lineSep
             + "Java_Home: "  + System.getProperty( "java.home" )      + lineSep
             + "Java_Ext: "   + System.getProperty( "java.ext.dirs" )  + lineSep
             + "Classpath: "  + System.getProperty( "java.class.path") + lineSep;
    return text;
  }

  // Values of password properties are not written to the log
  private static String maskForLog( String name, String value )
  {
    // Case-insensitive substring test, so "bbconfig.appserver.service.password.win" is masked. A
    // null name leaves the value as it is.
    if( name != null && name.toLowerCase().indexOf("password") != -1 )
    {
      return "********";
    }
    return value;
  }

  /**
   * Sets a specified parameter in the master <code>bbconfig</code> property set. Preconditions: Only can be called after init method.
   * @param name Name of property
   * @param value Value of property.
   * @throws BuildException
   */
  public static void registerBbConfigProperty( String name, String value ) throws BuildException
  {
    if( !_initialized )
    {
      throw new BuildException("Internal Error, must call init method first");
    }
    log( "ProductionInstallerUtils.registerBbConfigProperty() "+name+"="+maskForLog(name, value) );

    // Trim off any extra spaces
    name = name.trim();
    // A null value throws NullPointerException here. The name is trimmed after logging, so the log
    // shows it untrimmed.
    value = value.trim();

    // Escape paths before we store them
    if( _pathProps.contains(name) )
    {
      value = formatPath(value);
    }
    else if( _winPathProps.contains(name) )
    {
      value = formatWinPath(value);
    }

    // Done. Register property
    _bbconfigProps.setProperty(name, value );
  }


  /**
   * Get Value of property
   * @param name
   * @return String
   * @throws BuildException When property has not been set.
   */
  public static String getRegisteredBbConfigProperty( String name ) throws BuildException
  {
    log( "ProductionInstallerUtils.getRegisteredBbConfigProperty() "+name );

    if( _bbconfigProps.containsKey(name) )
    {
      return _bbconfigProps.getProperty(name);
    }
    else
    {
      throw new BuildException("Internal Error, can't access property '"+name+"' before has been set.");
    }

  }


  /**
   * Similar to registerBbConfigProperty, but takes in a Properties object
   * @param props
   * @throws BuildException Conveys any error
   */
  public static void registerBbConfigProperties( Properties props ) throws BuildException
  {
    log( "ProductionInstallerUtils.registerBbConfigProperties()" );

    // Only entries held directly in props are copied, not its defaults, and every key must be a
    // String. An empty set registers nothing and also skips the init check.
    Enumeration e = props.keys();
    while( e.hasMoreElements() )
    {
      String key = (String)e.nextElement();
      registerBbConfigProperty(key, props.getProperty(key));
    }
  }

  /**
   * Specify the license file to use. Must call before instantiating installer.
   * @param file
   * @throws BuildException Conveys any error
   */
  public static void registerLicenseFile( File file ) throws BuildException
  {
    log( "ProductionInstallerUtils.registerLicenseFile() "+file.getAbsolutePath() );

    // The check is case-sensitive, so "license.XML" is rejected.
    if( !file.getName().endsWith(".xml") )
    {
      throw new BuildException( "License file does not end with '.xml': "+file.getAbsolutePath());
    }

    if( !file.exists() || !file.canRead() )
    {
      throw new BuildException( "Can't read license file: "+file.getAbsolutePath());
    }

    _licenseFile=file;
    // The result is discarded. The call reads the file once, so an unreadable license fails here
    // rather than later. _licenseFile is set first because checkLicenseKey throws while it is
    // null.
    allowRemoteDbInstall(); // test to make sure license file can be read.
  }

  /**
   * Initialize the installer. Call before any other installer method.
   * @throws BuildException Conveys any error
   */
  public static void initForInstall() throws BuildException
  {
    if( _initialized )
    {
      return;
    }

    // The flag is set before the log is opened, so a failed open is not retried by a later call,
    // and log() keeps writing to System.out. Install and uninstall share this flag, so whichever
    // init runs first decides the log file.
    _initialized = true;

    // Setup the log file location
    try
    {
      File logFile = new File(guessLogDir(), "bb6_install_log.txt");
      // No stream exists yet at this point, so this line goes to System.out, not to the file.
      log(lineSep + "creating log file: " + logFile.getAbsolutePath());
      // Opened in append mode with autoflush, so repeated runs add to the same file in the temp
      // directory.
      _logStream = new PrintStream(new FileOutputStream(logFile.getAbsolutePath(), true), true);
    }
    catch( java.io.FileNotFoundException e )
    {
      throw new BuildException( "error creating installer log file: "+e,e );
    }

    log( "-----------------------------------------------------------" );
    log( "-----------------------------------------------------------" );
    log( "------------------ Starting new install -------------------" );
    log( "------------ "+new Date()+" -----------------"+lineSep );
    log( getJVMInfo() );
  }
 
  public static File guessLogDir()
  {
  	// Note: This returns the %TEMP% directory, which is probably the best place 
  	// to store a log file.
  	
    // First, try to get the system temp dir
    File logDir = null;
    try
    {
      // A temp file is created only to learn the temp directory, then deleted.
      File tempFile = File.createTempFile("temp", ".txt"); 
      logDir = tempFile.getParentFile(); 
      tempFile.delete();  
    }
    catch( IOException ignore)
    {
    	// ah well, give up.
    }

    // If that doesn't work, just use C:\, root, or current.
    if (logDir == null || !logDir.exists())
    {
      // Falls back in order to C:\, then the filesystem root, then the absolute current directory.
      // On Unix "C:\" is a relative name that normally does not exist, so "/" is chosen.
      logDir = new File("C:\\");
      if (!logDir.exists())
        logDir = new File("/");
      if (!logDir.exists())
        logDir = new File(".").getAbsoluteFile();
    }
    return logDir;
  }    

  /**
   * Initialize the uninstaller. Call before any other uninstaller method.
   * @throws BuildException Conveys any error
   */  
  public static void initForUninstall() throws BuildException
  {
    if( _initialized )
        return;

    _initialized = true;

    // Setup the log file location
    try
    {
      File logFile = new File(guessLogDir(), "bb6_uninstall_log.txt");
      _logStream = new PrintStream (new FileOutputStream (logFile.getAbsolutePath(), true),true);
    }
    catch (java.io.FileNotFoundException e)
    {
      // Unlike install, a failure to open the log is not fatal; messages go to System.out instead.
      log("ERROR CREATING LOG FILE:" + e);
      e.printStackTrace();
    }

    log( "-----------------------------------------------------------" );
    log( "-----------------------------------------------------------" );
    log( "--------------- starting uninstall ----------------------" );
    log( "---------- "+new Date()+" -----------------" );
    log( ProductionInstallerUtils.getJVMInfo() );
  }

  /**
   * In this license, does the user have permission to install database on remote machine.
   * @return True if remote db install allowed; Otherwise not.
   * @throws BuildException Convey's error.
   */
  public static boolean allowRemoteDbInstall() throws BuildException
  {
    return checkLicenseKey( "enterprise.platform" );
  }

  /**
   * In this license, does the user have permission to allow for SSL install.
   * @return True if SSL install allowed; Otherwise not.
   * @throws BuildException Convey's error.
   */
  public static boolean allowSSLInstall() throws BuildException
  {
    return checkLicenseKey( "security.ssl" );
  }

  // True if any line of the license file contains the given key name
  private static boolean checkLicenseKey( String keyName ) throws BuildException
  {
      if( _licenseFile==null )
      {
        throw new BuildException("Usage Error, this method must be called after registerLicenseFile()");
      }

      boolean allowRemote = false;
      BufferedReader in = null;
      try
      {
          StringBuffer sb = new StringBuffer();

          in = new BufferedReader( new FileReader(_licenseFile) );

          String nextLine = in.readLine();
          while( nextLine!=null )
          {
              // Plain substring match on each line, with no XML parsing. The key counts wherever
              // it appears, even inside a comment or a longer name. Reading stops at the first
              // match, and an empty file gives false.
              if( nextLine.indexOf(keyName) != -1 )
              {
                  allowRemote = true;
                  break;
              }

              nextLine = in.readLine();
          }
      }
      catch( FileNotFoundException e )
      {
          throw new BuildException( "Bad license file path: "+e, e);
      }
    catch( IOException e )
    {
        throw new BuildException("Error checking license file: "+e,e) ;
    }
    finally
    {
      if( in != null )
      {
        try
        {
          in.close();
        }
        catch( IOException e )
        {
          // Because it is thrown from finally, a close failure replaces any exception already
          // leaving the try block.
          throw new BuildException("Error closing license file: "+e,e) ;
        }
      }
    }

      return allowRemote;
  }

  /**
   * A replacement for the bbconfig.basedir (but not bbconfig.basedir.win). Make sure makes sure basedir is in correct format required by the installer.
   * @param value Base Directory to format.
   * @return Properly formatted basedir. In Windows: C:/foo/bar. In Unix: /mnt/foo/bar
   */
  private static String formatPath( String value )
  {
    return BuildUtils.forwardSlashify(value);
  }


  /**
   * A replacement for the bbconfig.basedir.win. Converts Path to Windows format.
   * @param value Path to format.
   * @return Properly formatted path. In Windows: C:\\foo\\bar. In Unix: /mnt/foo/bar
   */
  private static String formatWinPath( String value )
  {
    return BuildUtils.escapeBackslashes(BuildUtils.backSlashify(value));
  }


  /**
   * Creates an installer specialized for upgrading an existing application server.
   * @throws FileNotFoundException
   * @throws BuildException
   */
  public static BuildRunner instantiateAppOnlyInstaller() throws FileNotFoundException, BuildException
  {
    log( "ProductionInstallerUtils.instantiateAppOnlyInstaller() " );
    return instantiateInstaller( "install.appserver", true );
  }
  /**
   * Create an installer
   * @throws FileNotFoundException If file can't be found
   * @throws BuildException Conveys error
   */
  public static BuildRunner instantiateInstaller() throws FileNotFoundException, BuildException
  {
      log( "ProductionInstallerUtils.instantiateInstaller() " );
      return instantiateInstaller( "install", true );
  }

  
  /**
   * Create a client installer
   * @throws FileNotFoundException If file can't be found
   * @throws BuildException Conveys error
   */
  public static BuildRunner instantiateClientInstaller() throws FileNotFoundException, BuildException
  {
      log( "ProductionInstallerUtils.instantiateClientInstaller() " );
      // Set required configuration back to default values.
      registerBbConfigProperty("bbconfig.unix.username", "bbuser");
      registerBbConfigProperty("bbconfig.database.bbadmin.db.name", "bbadmin");
      registerBbConfigProperty("bbconfig.setup.type", "SnapshotClient");
      
      return instantiateInstaller( "install.client", false );
  }

  /**
   * Create an installer with a specified Ant target.
   * @param antTarget Ant target to run
   * @throws FileNotFoundException If file can't be found
   * @throws BuildException Conveys error
   */
  private static BuildRunner instantiateInstaller( String antTarget, boolean enforcePropDeclarations ) throws FileNotFoundException, BuildException
  {
      if( _licenseFile==null )
      {
          throw new BuildException("You must set license file first using registerLicenseFile()");
      }

      // Default values for required properties.
      registerBbConfigProperty("bbconfig.appserver.maxthreads", "100");
      registerBbConfigProperty("bbconfig.appserver.minthreads", "50");
      registerBbConfigProperty("bbconfig.appserver.service.account.win", "");
      registerBbConfigProperty("bbconfig.appserver.service.password.win", "");
      registerBbConfigProperty("bbconfig.appserver.service.starttype.win", "AUTO_START");
      registerBbConfigProperty("bbconfig.collabserver.portnumber.ssl.default", "8443");
      registerBbConfigProperty("bbconfig.collabserver.service.account.win", "");
      registerBbConfigProperty("bbconfig.collabserver.service.password.win", "");
      registerBbConfigProperty("bbconfig.oracle.client.drivertype", "thin");
      registerBbConfigProperty("bbconfig.smtpserver.connectiontype", "default");
      registerBbConfigProperty("bbconfig.smtpserver.connectiontype", "default");
      registerBbConfigProperty("bbconfig.webserver.outboundproxy.url", "");
      registerBbConfigProperty("bbconfig.security.provider", "org.bouncycastle.jce.provider.BouncyCastleProvider");
      registerBbConfigProperty("bbconfig.database.bbadmin.db.maxpoolsize", "10");
      registerBbConfigProperty("bbconfig.database.bbadmin.db.minpoolsize", "1");
      registerBbConfigProperty("bbconfig.database.bbadmin.db.mssql.initpoolsize", "1");
      registerBbConfigProperty("bbconfig.database.bb_60.db.maxpoolsize", "10");
      registerBbConfigProperty("bbconfig.database.bb_60.db.minpoolsize","1");
      registerBbConfigProperty("bbconfig.database.bb_60.db.mssql.initpoolsize","1");
      registerBbConfigProperty("bbconfig.database.bb_60.db.timeout","300");
      registerBbConfigProperty("bbconfig.database.bbstats.db.maxpoolsize", "10");
      registerBbConfigProperty("bbconfig.database.bbstats.db.minpoolsize", "0");
      registerBbConfigProperty("bbconfig.database.bbstats.db.mssql.initpoolsize", "0");
      registerBbConfigProperty("bbconfig.database.bbstats.db.timeout", "300");

      registerBbConfigProperty("bbconfig.unix.httpd.keepalive", "On");
      registerBbConfigProperty("bbconfig.unix.httpd.keepalivetimeout","15");
      registerBbConfigProperty("bbconfig.unix.httpd.minspareservers","5");
      registerBbConfigProperty("bbconfig.unix.httpd.maxspareservers","10");
      registerBbConfigProperty("bbconfig.unix.httpd.maxclients","200");
      registerBbConfigProperty("bbconfig.unix.httpd.startservers","10");
      registerBbConfigProperty("bbconfig.unix.httpd.maxrequestsperchild","1024");

      registerBbConfigProperty("bbconfig.unix.modperl.minspareservers","3");
      registerBbConfigProperty("bbconfig.unix.modperl.maxspareservers","5");
      registerBbConfigProperty("bbconfig.unix.modperl.maxclients","20");
      registerBbConfigProperty("bbconfig.unix.modperl.maxrequestsperchild","512");
      registerBbConfigProperty("bbconfig.unix.modperl.startservers","5");
      registerBbConfigProperty("bbconfig.unix.modperl.keepalive","On");

      registerBbConfigProperty("bbconfig.collabserver.http.writethreads","5");
      registerBbConfigProperty("bbconfig.collabserver.tcp.writethreads","20");
      registerBbConfigProperty("bbconfig.collabserver.lwchat.workerthreads","10");
      registerBbConfigProperty("bbconfig.collabserver.vchat.workerthreads","10");
      registerBbConfigProperty("bbconfig.collabserver.run.on.localhost", "true");


      registerBbConfigProperty("bbconfig.unix.ssl.certificatefile","/usr/local/blackboard/apps/httpd/conf/ssl.crt/server.crt");
      registerBbConfigProperty("bbconfig.unix.ssl.certificatekeyfile","/usr/local/blackboard/apps/httpd/conf/ssl.key/server.key");

      // OS separators; backslashes in the file separator are escaped.
      _bbconfigProps.setProperty( "bbconfig.os.file.separator", BuildUtils.escapeBackslashes(File.separator) );
      _bbconfigProps.setProperty( "bbconfig.os.path.separator", File.pathSeparator );


      // bbconfig.basedir must be registered before this point. If it is absent, getProperty
      // returns null and new File(null) throws NullPointerException.
      File blackboardDir  = new File( _bbconfigProps.getProperty( "bbconfig.basedir" ) );
      if( !blackboardDir.exists() )
      {
        throw new FileNotFoundException("Can't find blackboard dir: " + blackboardDir.getAbsolutePath());
      }

        // Config files are written now, before the runner is built, so a deploy failure stops
        // creation.
        installConfigFile(blackboardDir, _bbconfigProps, enforcePropDeclarations);

        File antXml = new File( blackboardDir, "system"
                                                 +File.separator+"tooldefs" +File.separator
                                                 +"install"+File.separator+"CoreClientInstall"+File.separator
                                                 +"production-installer.xml" );
        File workingDir = antXml.getParentFile();

        Properties definedProps = new Properties();
        definedProps.setProperty( "antargs.basedir.relative", blackboardDir.getAbsolutePath() );
        definedProps.setProperty( "antargs.licensefile.path", _licenseFile.getAbsolutePath() );

        BuildRunner br = new BuildRunner(antXml, workingDir, antTarget, definedProps );
        br.configureOutStreams(_logStream, _logStream );
        return br;
  }


  /**
   * Instantiate build runner to just configure an already installed product to be running under SSL
   * @param blackboardDir Location of the install directory
   * @return Build Runner
   * @throws FileNotFoundException
   * @throws BuildException
   */
  public static BuildRunner instantiateSSLInstaller( File blackboardDir ) throws FileNotFoundException, BuildException
  {
      // Needs only the license. No config file is deployed, init is not required, and output goes
      // to System.out instead of the install log.
      if( _licenseFile==null )
      {
          throw new BuildException("You must set license file first using registerLicenseFile()");
      }

      File antXml = new File( blackboardDir, "system"
                                                 +File.separator+"tooldefs" +File.separator
                                                 +"install"+File.separator+"CoreClientInstall"+File.separator
                                                 +"production-installer.xml" );
      File workingDir = antXml.getParentFile();

      Properties definedProps = new Properties();
      definedProps.setProperty( "antargs.basedir.relative", blackboardDir.getAbsolutePath() );
      definedProps.setProperty( "antargs.licensefile.path", _licenseFile.getAbsolutePath() );

      BuildRunner br = new BuildRunner(antXml, workingDir, "configure.ssl", definedProps );
      br.configureOutStreams(System.out, System.out );
      return br;
  }


  /**
   * Similar to instantiateInstaller(), but creates a BuildRunner for deploying TsServ.
   * @return Build Runner
   * @throws FileNotFoundException
   * @throws BuildException
   */
  public static BuildRunner instantiateTsServInstaller() throws FileNotFoundException, BuildException
  {
      log( "ProductionInstallerUtils.instantiateTsServInstaller() ");

      // Unlike instantiateInstaller, no license file is required here, and the Ant run gets an
      // empty license path.
      registerBbConfigProperty("bbconfig.database.bbadmin.machine.instancename", "");
      registerBbConfigProperty("bbconfig.unix.username", "bbuser");

      registerBbConfigProperty("bbconfig.server.service.account.win", "LocalSystem");
      registerBbConfigProperty("bbconfig.server.service.password.win", "");
      registerBbConfigProperty("bbconfig.server.service.starttype.win", "AUTO_START");


      // OS separators; backslashes in the file separator are escaped.
      _bbconfigProps.setProperty( "bbconfig.os.file.separator", BuildUtils.escapeBackslashes(File.separator) );
      _bbconfigProps.setProperty( "bbconfig.os.path.separator", File.pathSeparator );


      File blackboardDir  = new File( _bbconfigProps.getProperty( "bbconfig.basedir" ) );
      if( !blackboardDir.exists() )
      {
        throw new FileNotFoundException("Can't find blackboard dir: " + blackboardDir.getAbsolutePath());
      }

      installConfigFile(blackboardDir, _bbconfigProps, false);

      File antXml = new File( blackboardDir, "system"
                                               +File.separator+"tooldefs" +File.separator
                                               +"install"+File.separator+"CoreClientInstall"+File.separator
                                               +"production-installer.xml" );
      File workingDir = antXml.getParentFile();

      Properties definedProps = new Properties();
      definedProps.setProperty( "antargs.basedir.relative", blackboardDir.getAbsolutePath() );
      definedProps.setProperty( "antargs.licensefile.path", "" );

      BuildRunner br = new BuildRunner(antXml, workingDir, "install.tsserv", definedProps );
      br.configureOutStreams( _logStream, _logStream );
      return br;
  }

  /**
   * Create an uninstaller.
   * @return BuildRunner
   * @throws FileNotFoundException If file can't be found
   * @throws BuildException Conveys error
   */
  public static BuildRunner instantiateUninstaller(File blackboardDir, String setupType) throws FileNotFoundException, BuildException
  {
    // Opens the uninstall log unless an init already ran, in which case the existing stream is
    // reused.
    initForUninstall();
    log("ProductionInstallerUtils.instantiateUninstaller() " + blackboardDir.getAbsolutePath());
    if (!blackboardDir.exists())
    {
      throw new FileNotFoundException("Can't find blackboard dir: " + blackboardDir.getAbsolutePath());
    }

    File antXml = new File(blackboardDir, "system"
                                             +File.separator+"tooldefs" +File.separator
                                             +"install"+File.separator+"CoreClientInstall"+File.separator
                                             +"production-installer.xml");
    File workingDir = antXml.getParentFile();

    // properties passed to Ant
    Properties definedProps = new Properties();

    String target = "uninstall";

    // setupType must be non-null. Only the exact "AppServer" gives "uninstall.appserver"; anything
    // else gives "uninstall".
    if (setupType.equals("AppServer"))
    {
      target += ".appserver";
    }

    definedProps.setProperty("antargs.basedir.relative", blackboardDir.getAbsolutePath());

    BuildRunner br = new BuildRunner(antXml, workingDir, target, definedProps);
    br.configureOutStreams(_logStream, _logStream);
    return br;
  }

  /**
   * Install the template file in <code>bb-config.properties.template</code>.
   * @throws FileNotFoundException
   * @throws BuildException
   */
  private static void installConfigFile( File blackboardDir, Properties bbconfigProps, boolean enforcePropDeclarations ) throws FileNotFoundException, BuildException
  {
    File templateFile  = new File(blackboardDir, "config" + File.separator + "bb-config.properties.template");
    File deployedFile  = new File(blackboardDir, "config" + File.separator + "bb-config.properties");

    log("ProductionInstallerUtils.installConfigFile() " + deployedFile.getAbsolutePath());

    log("INSTALL CONFIG FILE......");

    if (!templateFile.exists())
    {
      throw new FileNotFoundException("Can't find template file: " + templateFile.getAbsolutePath());
    }

    try
    {
      // add build.library.version and build.number from project.properties to _bbconfigProps
      File projectPropertiesFile = new File(blackboardDir,  "config"
                                                           + File.separator + "project.properties");
      Properties projectProperties = new Properties();

      FileInputStream projectIn = new FileInputStream(projectPropertiesFile);
      try
      {
        projectProperties.load(projectIn);
      }
      finally
      {
        projectIn.close();
      }

      // Both keys must exist in project.properties, because getProperty returns null for a missing
      // key and Properties.setProperty rejects null with NullPointerException. They are written
      // before the deploy below so the template can use them, since callers pass this same object
      // as bbconfigProps.
      _bbconfigProps.setProperty("build.library.version", projectProperties.getProperty("build.library.version"));
      _bbconfigProps.setProperty("build.number", projectProperties.getProperty("build.number"));
    }
    catch (IOException e)
    {
      throw new BuildException("IOException while deploying config file: " + e, e);
    }

    try
    {
      // Log the bbconfig props gathered by the installer, without password values
      Properties loggedProps = new Properties();
      Enumeration keys = bbconfigProps.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        loggedProps.setProperty(key, maskForLog(key, bbconfigProps.getProperty(key)));
      }
      loggedProps.store(_logStream, "Properties gathered by installer UI:");

      BuildUtils.deployTemplate(templateFile, deployedFile, true, true, "@","@", bbconfigProps, enforcePropDeclarations);
    }
    catch (IOException e)
    {
      throw new BuildException("IOException while deploying config file: " + e, e);
    }

    /*********************************************************************
     * Deploy authentication.properties from its template
     ********************************************************************/

    // Template for authentication.properties
    File authTemplateFile  = new File( blackboardDir, "config"+File.separator+"authentication.properties.template");

    // Create a new deployed file
    File authDeployedFile = new File( blackboardDir, "config"+File.separator+"authentication.properties");

    log("INSTALL AUTHENTICATION CONFIG FILE......");

    if (!authTemplateFile.exists())
    {
        throw new FileNotFoundException("Can't find template file: " + authTemplateFile.getAbsolutePath());
    }

    try
    {
      // Set all the default values for the authentication file
      Properties authDefaultProps = BuildUtils.loadProperties(new File(blackboardDir, "config"+File.separator+"internal" + File.separator + "authentication_defaults.properties"));

      // Filled only from the defaults file. Values registered through registerBbConfigProperty are
      // not used here, and declarations are always enforced.
      BuildUtils.deployTemplate( authTemplateFile, authDeployedFile, true, true, "@", "@", authDefaultProps, true );
    }
    catch( IOException e )
    {
        throw new BuildException("IOException while deploying auth config file: "+e,e);
    }
  }

  /**
   * Check whether load balancing is possible for this user.
   */
  public static boolean allowLoadBalancing()
  {
    // Tied to the same "enterprise.platform" license entry as remote database install.
    // BuildException is unchecked, so no throws clause is needed.
    return allowRemoteDbInstall();
  }

  private static Properties doGetLoadBalancedConfig() throws BuildException
  {
    File blackboardDir  = new File(_bbconfigProps.getProperty("bbconfig.basedir"));
    if (!blackboardDir.exists())
    {
      log("Can't find blackboard dir: " + blackboardDir.getAbsolutePath());
      return new Properties();
    }

    File propsFile =
        new File(blackboardDir, LOADBALANCING_CONFIG_DEFAULTS.replace('/', File.separatorChar));

    if (!propsFile.exists())
    {
      log("Cannot load the load balanced configuration. File not found: " + propsFile.getAbsolutePath());
      return new Properties();
    }

    try
    {
      return BuildUtils.loadProperties(propsFile);
    }
    catch (IOException e)
    {
      throw new BuildException("IOException while loading config file: " + propsFile.getAbsolutePath() + " " + e, e);
    }
  }

  private static Properties getLoadBalancedConfig() throws BuildException
  {
    try
    {
      return doGetLoadBalancedConfig();
    }
    catch (Exception e)
    {
      log("ignoring error loading config: " + e);
      e.printStackTrace(getLogStream());
      return new Properties();
    }
  }

  /**
   * Get a default value from the captive load balanced configuration file.
   * @param bbConfigKey
   * @param defaultIfNotFound
   * @return the property value in question, or defaultIfNotFound if not set.
   * @throws BuildException
   */
  public static String getDefaultValue(String bbConfigKey, String defaultIfNotFound) throws BuildException
  {
    // The first result is cached for the life of the JVM, even an empty one. If bbconfig.basedir
    // is registered only after the first call, later calls still see the empty set.
    if (_loadBalancedConfig == null)
    {
      _loadBalancedConfig = getLoadBalancedConfig();
    }

    String returnVal = _loadBalancedConfig.getProperty(bbConfigKey);
    // An empty value counts as unset. The result is trimmed, so a null defaultIfNotFound with no
    // match throws NullPointerException.
    if (returnVal == null || returnVal.length() == 0)
    {
      returnVal = defaultIfNotFound;
    }

    return returnVal.trim();
  }

  /**
    * Get a default value from the captive load balanced configuration file.
    * @param bbConfigKey
    * @return the property value in question, or "" if not set.
    * @throws BuildException
    */

  public static String getDefaultValue(String bbConfigKey) throws BuildException
  {
    return getDefaultValue(bbConfigKey, "");
  }


  //=========================================================//
  //                 UNINSTALL FUNCTIONS                     //
  //=========================================================//


  /**
   * Shuts down logging stream
   */
  public static void closeLogStream()
  {
    // Throws NullPointerException if no stream is open. Afterwards log() falls back to System.out,
    // and since _initialized stays true, neither init method reopens a file.
    _logStream.close();
    _logStream = null;
  }

  /**
   * Returns a list of all directories and files in the blackboard-6.x
   * directory that can be deleted if the user chooses to remove Application Server.
   * excludes server and docs and content directory.
   * @param BbHomeDir the blackboard home directory
   * @return list of files under the blackboard-6.x directory that are candidates for deletion
   */
  public static File[] getAppserverDeleteList(File BbHomeDir)
  {
    // A path that is not a directory gives an empty array.
    if (!BbHomeDir.isDirectory()) return new File[0];

    ArrayList fileList = new ArrayList();
    File[] files = BbHomeDir.listFiles();
    String name;

    for (int i=0; i<files.length; i++)    {
      if (files[i].isDirectory()) {
        name = files[i].getName();
        // At top level every file is a candidate, and so is every directory except content, server
        // and docs. Names compare case-sensitively.
        if (!(name.equals("content") || name.equals("server") || name.equals("docs"))) {
          fileList.add(files[i]);
        }
      }
      else {
        // add files
        fileList.add(files[i]);
      }
    }

    File docsDir = new File(BbHomeDir, "docs");
    files = docsDir.listFiles();
    // Inside docs everything except vi is added. A missing docs directory gives null here and is
    // skipped.
    if (files != null) {
      for (int i=0; i<files.length; i++) {
        name = files[i].getName();
        if (!(name.equals("vi") )) {
          fileList.add(files[i]);
        }
      }
    }

    return (File[])fileList.toArray(new File[0]);
  }
}
