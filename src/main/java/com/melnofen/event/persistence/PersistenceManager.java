/*
 * Starts a Blackboard service layer from a configuration file and hands out persister objects
 * whose classes are named in properties. A caller gets the one shared manager from getInstance and
 * calls init first: it merges system properties into the given ones, finds the service
 * configuration file, starts BbServiceManager and sets the installation context if none is set.
 * initPersister then picks a type prefix. Each get...Persister method reads the class name stored
 * under "<type>.<kind>", builds it once and caches it. main runs a scripted round trip against a
 * live installation: cleanup, expected failures, inserts, saves, loads by key and removals.
 */
package com.melnofen.event.persistence;

import blackboard.db.BbDatabase;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.UnsetContextException;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.melnofen.event.entity.CourseCategory;
import com.melnofen.event.entity.CourseCategoryKey;
import com.melnofen.event.entity.CourseLink;
import com.melnofen.event.entity.CourseLinkKey;
import com.melnofen.event.entity.CourseSite;
import com.melnofen.event.entity.Enrollment;
import com.melnofen.event.entity.Group;
import com.melnofen.event.entity.Key;
import com.melnofen.event.entity.Membership;
import com.melnofen.event.entity.MembershipKey;
import com.melnofen.event.entity.OrganizationCategory;
import com.melnofen.event.entity.OrganizationCategoryKey;
import com.melnofen.event.entity.OrganizationLink;
import com.melnofen.event.entity.OrganizationLinkKey;
import com.melnofen.event.entity.OrganizationMembership;
import com.melnofen.event.entity.Person;
import com.melnofen.event.entity.StaffAssignment;
import com.melnofen.exceptions.InitializationException;
import com.melnofen.exceptions.PersistenceException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Controls the behavior of the legacy bridge.
 */
public class PersistenceManager
{
  /**
   * Property key whose value, when present, names the service configuration file directly, so
   * getServiceConfigurationFile skips its class-path search.
   */
  public static final String SERVICE_CONFIGURATION = "service.config.file";
  /**
   * Property key for the installation id that init uses to set the platform context; init writes
   * the resolved id back under this key, so the key is present after init succeeds.
   */
  public static final String CONTEXT_BBUID_SETTING = "context.bbuid.setting";
  /**
   * Id used by init when the properties carry no CONTEXT_BBUID_SETTING.
   */
  public static final String DEFAULT_CONTEXT_BBUID = "bb_bb60";
  /**
   * File name compared with the end of each class-path entry when SERVICE_CONFIGURATION is not
   * set.
   */
  public static final String SERVICE_CONFIGURATION_FILE = "service-config-snapshot-jdbc.properties";
  /**
   * Shared instance, created lazily by getInstance.
   */
  private static PersistenceManager _aManager;
  /**
   * Cached persisters, each null until its getter first builds one; the same object is then
   * returned on every later call, even if initPersister changes the type.
   */
  private PersonPersister _personPersister;
  private GroupPersister _groupPersister;
  private MembershipPersister _membershipPersister;
  private LinkPersister _linkPersister;
  private CategoryPersister _categoryPersister;
  /**
   * After init this is the caller's Properties object with system properties merged in; the
   * getters read persister class names from it.
   */
  private Properties _props = new Properties();
  /**
   * Handed to each persister's init; only the two-argument initPersister sets it, so it is null on
   * a fresh manager otherwise.
   */
  private Properties _persisterProps;
  /**
   * Lower-cased key prefix; for example "direct" makes getPersonPersister read the property
   * "direct.person".
   */
  private String _persisterType;
  /**
   * Type values for initPersister, giving key prefixes such as "direct.group" or "xml.group".
   */
  public static final String DIRECT = "direct";
  public static final String XML = "xml";
  
  /**
   * Runs a fixed scenario: it clears leftovers, checks that dependent records and updates fail
   * before their supporting records exist, inserts and saves everything, loads each record back
   * through the persisters, removes everything, checks that second removals fail, then saves
   * absent records and removes them again. Progress is printed after each step, and the first
   * exception that is not caught locally ends the run.
   */
  public static void main(String[] args)
  {
    // Starts with the loaded file's entries and gains the service configuration path before it is
    // passed to init.
    Properties dbProps = new Properties();
    FileInputStream config = null;
    
    try
    {
      config = new FileInputStream(
          "c:/melnofen.com/perforce/LS/mainline/projects/apis/legacy-bridge/docs/standalone.properties.mssql.bb");
      PersistenceManager mgr = PersistenceManager.getInstance();
      dbProps.load(config);
      // With this key set, getServiceConfigurationFile returns this path as given and does not
      // search the class path.
      dbProps.setProperty(PersistenceManager.SERVICE_CONFIGURATION,
          "C:/Blackboard.com/installations/6.x/installs/windows-mssql-bb60/blackboard/config/service-config-snapshot-jdbc.properties");

      config.close();
      // init has to run before the persister getters: it starts the service manager and fills
      // _props, which holds the class names the getters look up.
      mgr.init(dbProps);
      // Uses the one-argument form, so the getters read "direct.*" keys and _persisterProps stays
      // null.
      mgr.initPersister(PersistenceManager.DIRECT);
      Person person = new Person();
      Person person_2 = new Person();
      Group group = new Group();
      Group group_2 = new Group();
      Membership membership = new Membership();
      Enrollment enroll = new Enrollment();
      OrganizationMembership orgmem = new OrganizationMembership();
      StaffAssignment staff = new StaffAssignment();
      CourseCategory crs_cat = new CourseCategory();
      OrganizationCategory org_cat = new OrganizationCategory();
      CourseLink crs_cat_mem = new CourseLink();
      OrganizationLink org_cat_mem = new OrganizationLink();
      CourseSite course = new CourseSite();
      
      // The keys link the records: the enrollment and organization membership use person "11111",
      // the membership and staff assignment use person "33333", and the enrollment, staff
      // assignment and course link refer to the course key "ACRTHG101_CRS".
      person.setDataSourceKey("SIS");
      person.setEmail("hbaal@school.example");
      person.setLastName("Baal");
      person.setFirstName("Hannibal");
      person.setKey("33333");
      person.setPassword("hbaal");
      person.setUserName("hbaal");
      person.setSystemRole("a");
      person.setStatus(0);
      person.setTitle("General");
      person_2.setDataSourceKey("SIS");
      person_2.setEmail("ahun@school.example");
      person_2.setLastName("Hun");
      person_2.setFirstName("Atillah");
      person_2.setKey("11111");
      person_2.setPassword("ahun");
      person_2.setUserName("ahun");
      person_2.setSystemRole("a");
      person_2.setStatus(0);
      person_2.setTitle("General");
      
      enroll.setDataSourceKey("SIS");
      enroll.setCourseSiteKey("ACRTHG101_CRS");
      enroll.setPersonKey("11111");

      staff.setDataSourceKey("SIS");
      staff.setCourseSiteKey("ACRTHG101_CRS");
      staff.setPersonKey("33333");
      staff.setRole("p");

      orgmem.setDataSourceKey("SIS");
      orgmem.setOrganizationKey("ACRTHG101_ORG");
      orgmem.setPersonKey("11111");
      orgmem.setRole("p");

      crs_cat.setKey("ACRTHGCAT");
      crs_cat.setDataSourceKey("SIS");
      crs_cat.setFrontPageIndicator(true);
      crs_cat.setIsAvailable(true);
      crs_cat.setTitle("Carthage Course Category");
      org_cat.setKey("ACRTHGCAT");
      org_cat.setDataSourceKey("SIS");
      org_cat.setFrontPageIndicator(true);
      org_cat.setIsAvailable(true);
      org_cat.setTitle("Carthage Organization Category");

      group.setId("CRTHG101");
      group.setDataSourceKey("SIS");
      group.setKey("ACRTHG101");
      group.setServiceLevel("f");
      group.setTitle("Intimidation through Mammoths");
      group.setInstitutionName("Carthage");
      group.setDescription("Discussion of the use ");
      group.setStatus(0);
      group.setSoftLimit(0);
      group.setAbsoluteLimit(0);
      group.setUploadLimit(0);

      membership.setDataSourceKey("SIS");
      membership.setGroupKey("ACRTHG101");
      membership.setPersonKey("33333");
      membership.setRole("p");

      crs_cat_mem.setCategoryKey("ACRTHGCAT");
      crs_cat_mem.setDataSourceKey("SIS");
      crs_cat_mem.setGroupKey("ACRTHG101_CRS");
      crs_cat_mem.setIsAvailable(true);
      org_cat_mem.setCategoryKey("ACRTHGCAT");
      org_cat_mem.setDataSourceKey("SIS");
      org_cat_mem.setGroupKey("ACRTHG101_ORG");
      org_cat_mem.setIsAvailable(true);
      course.setId("CRTHG101_CRS");
      course.setDataSourceKey("SIS");
      course.setKey("ACRTHG101_CRS");
      course.setServiceLevel("f");
      course.setTitle("Intimidation through Mammoths");
      course.setInstitutionName("Carthage");
      course.setDescription("Discussion of the use ");
      course.setStatus(0);
      course.setSoftLimit(0);
      course.setAbsoluteLimit(0);
      course.setUploadLimit(0);

      // group_2 carries the organization key "ACRTHG101_ORG" that the organization membership and
      // organization link refer to.
      group_2.setId("CRTHG101_ORG");
      group_2.setDataSourceKey("SIS");
      group_2.setKey("ACRTHG101_ORG");
      group_2.setServiceLevel("c");
      group_2.setTitle("Intimidation through Mammoths");
      group_2.setInstitutionName("Carthage");
      group_2.setDescription("Discussion of the use ");
      group_2.setStatus(0);
      group_2.setSoftLimit(0);
      group_2.setAbsoluteLimit(0);
      group_2.setUploadLimit(0);
      group_2.setAllowEnroll("I");

      // Removes anything left by an earlier run. Each remove has its own try, so a missing record
      // does not stop the rest of the cleanup.
      try
      {
        membership.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        course.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        person.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        person_2.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        group.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        group_2.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        enroll.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        staff.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        orgmem.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        crs_cat_mem.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        org_cat_mem.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        crs_cat.remove();
      }
      catch (Exception exc)
      {
      }
      ;
      try
      {
        org_cat.remove();
      }
      catch (Exception exc)
      {
      }
      ;

      // Inserts dependent records while the persons and groups they refer to are still absent. An
      // exception is the expected result, so the catch prints "success"; a call that does not
      // throw prints nothing.
      try
      {
        membership.insert();
      }
      catch (Exception nfe)
      {
        System.out.println("insert membership without supporting object(s) success!");
      }

      try
      {
        enroll.insert();
      }
      catch (Exception nfe)
      {
        System.out.println("insert enrollment without supporting object(s) success!");
      }

      try
      {
        orgmem.insert();
      }
      catch (Exception nfe)
      {
        System.out.println("insert organization membership without supporting object(s) success!");
      }

      // Expects save to throw for the same reason: the supporting records do not exist yet.
      try
      {
        membership.save();
      }
      catch (Exception nfe)
      {
        System.out.println("save membership without supporting object(s) success!");
      }

      try
      {
        enroll.save();
      }
      catch (Exception nfe)
      {
        System.out.println("save enrollment without supporting object(s) success!");
      }

      try
      {
        orgmem.save();
      }
      catch (Exception nfe)
      {
        System.out.println("save organization membership without supporting object(s) success!");
      }

      // Updates of records that were never inserted are also expected to throw.
      try
      {
        person.update();
      }
      catch (Exception nfe)
      {
        System.out.println("Update not found success (Person)!");
      }

      try
      {
        person_2.update();
      }
      catch (Exception nfe)
      {
        System.out.println("Update not found success (Person_2)!");
      }

      try
      {
        membership.update();
      }
      catch (Exception nfe)
      {
        System.out.println("Update not found success (Membership)!");
      }

      try
      {
        enroll.update();
      }
      catch (Exception nfe)
      {
        System.out.println("Update not found success (Enrollment)!");
      }

      try
      {
        orgmem.update();
      }
      catch (Exception nfe)
      {
        System.out.println("Update not found success (OrganizationMembership)!");
      }

      // From here on, calls are not wrapped, so any exception jumps to the outer catch and ends
      // the run. Persons, the course and the groups are inserted before the memberships,
      // enrollment and links that refer to them, and each category is inserted before its link.
      person.insert();
      System.out.println("person insertion succeeded");
      course.insert();
      System.out.println("course insertion succeeded");
      person_2.insert();
      System.out.println("person insertion succeeded");
      group.insert();
      System.out.println("group insertion succeeded");
      group_2.insert();
      System.out.println("group_2 insertion succeeded");
      membership.insert();
      System.out.println("membership insertion succeeded");
      staff.insert();
      System.out.println("staff assignment insertion succeeded");
      enroll.insert();
      System.out.println("enrollment insertion succeeded");
      orgmem.insert();
      System.out.println("organization membership insertion succeeded");
      crs_cat.insert();
      System.out.println("course category insertion succeeded");
      org_cat.insert();
      System.out.println("organization category insertion succeeded");
      crs_cat_mem.insert();
      System.out.println("course category membership insertion succeeded");
      org_cat_mem.insert();
      System.out.println("organization category membership insertion succeeded");
      
      // Saves records that now exist, so these calls act on stored data.
      membership.save();
      System.out.println("membership save succeeded");

      // Sets allow-enroll before the save so that the first load below prints the stored value.
      course.setAllowEnroll("I");
      
      course.save();
      System.out.println("course save succeeded");

      group.save();
      System.out.println("group save succeeded");

      group_2.save();
      System.out.println("group_2 save succeeded");

      person.save();
      System.out.println("person save succeeded");

      person_2.save();
      System.out.println("person save succeeded");

      staff.save();
      System.out.println("staff assignment save succeeded");

      enroll.save();
      System.out.println("enrollment save succeeded");

      orgmem.save();
      System.out.println("oranization membership save succeeded");

      crs_cat.save();
      System.out.println("course category save succeeded");

      org_cat.save();
      System.out.println("organization category save succeeded");

      org_cat_mem.save();
      System.out.println("organization category membership save succeeded");

      crs_cat_mem.save();
      System.out.println("course category membership save succeeded");

      // This first call builds and caches the person persister from the "direct.person" property;
      // the next call reuses it.
      mgr.getPersonPersister().load(new Key(person.getKey()));
      System.out.println("person load by key succeeded");
      mgr.getPersonPersister().load(new Key(person_2.getKey()));
      System.out.println("person_2 load by key succeeded");

      // The cast expects the group persister to return a CourseSite for the course key; any other
      // type throws ClassCastException and ends the run.
      CourseSite courseLoad = (CourseSite) mgr.getGroupPersister().load(new Key(course.getKey()));
      System.out.println("course load by key (1) succeeded");

      System.out.println("allow enroll: " + courseLoad.getAllowEnroll());
      
      // Changes allow-enroll and saves again, so the second load shows whether the new value was
      // stored.
      course.setAllowEnroll("S");
      course.save();
      
      courseLoad = (CourseSite) mgr.getGroupPersister().load(new Key(course.getKey()));
      System.out.println("course load by key (2) succeeded");
      System.out.println("allow enroll: " + courseLoad.getAllowEnroll());

      mgr.getGroupPersister().load(new Key(group.getKey()));
      System.out.println("group load by key succeeded");
      mgr.getGroupPersister().load(new Key(group_2.getKey()));
      System.out.println("group_2 load by key succeeded");
      System.out.println(group_2);

      // Each membership key is built from the person key and group key read from the record.
      mgr.getMembershipPersister().load(new MembershipKey(enroll.getPersonKey(), enroll.getGroupKey()));
      System.out.println("enroll load by key succeeded");

      mgr.getMembershipPersister().load(new MembershipKey(staff.getPersonKey(), staff.getGroupKey()));
      System.out.println("staff load by key succeeded");

      mgr.getMembershipPersister().load(new MembershipKey(orgmem.getPersonKey(), orgmem.getGroupKey()));
      System.out.println("orgmem load by key succeeded");

      // Category keys are filled through setKey, while the link keys below take the category key
      // and the group key in their constructors.
      CourseCategoryKey cKey = new CourseCategoryKey();
      cKey.setKey(crs_cat.getKey());
      mgr.getCategoryPersister().load(cKey);
      System.out.println("crs_cat load by key succeeded");

      OrganizationCategoryKey oKey = new OrganizationCategoryKey();
      oKey.setKey(org_cat.getKey());
      mgr.getCategoryPersister().load(oKey);
      System.out.println("org_cat load by key succeeded");

      CourseLinkKey ccKey = new CourseLinkKey(crs_cat_mem.getCategoryKey(),
                                               crs_cat_mem.getGroupKey());
      mgr.getLinkPersister().load(ccKey);
      System.out.println("crs_cat_mem load by key succeeded");

      OrganizationLinkKey olKey = new OrganizationLinkKey(org_cat_mem.getCategoryKey(),
                                                           org_cat_mem.getGroupKey());
      mgr.getLinkPersister().load(olKey);
      System.out.println("org_cat_mem load by key succeeded");

      // Removes in reverse dependency order: memberships, then the category links, then the
      // categories, then the persons, the groups and finally the course.
      membership.remove();
      System.out.println("membership remove succeeded");
      staff.remove();
      System.out.println("staff assignment remove succeeded");
      enroll.remove();
      System.out.println("enrollment remove succeeded");
      orgmem.remove();
      System.out.println("organization membership remove succeeded");
      org_cat_mem.remove();
      System.out.println("organization category membership remove succeeded");
      crs_cat_mem.remove();
      System.out.println("course category membership remove succeeded");
      crs_cat.remove();
      System.out.println("course category remove succeeded");
      org_cat.remove();
      System.out.println("organization category remove succeeded");
      person.remove();
      System.out.println("person remove succeeded");
      person_2.remove();
      System.out.println("person remove succeeded");
      group.remove();
      System.out.println("group remove succeeded");
      group_2.remove();
      System.out.println("group_2 remove succeeded");
      course.remove();
      System.out.println("course remove succeeded");
      // Removing again after the records are gone is expected to throw, and each catch reports
      // that as success.
      try
      {
        person.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Person)!");
      }
      try
      {
        person_2.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Person_2)!");
      }

      try
      {
        group.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Group)!");
      }
      try
      {
        group_2.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Group_2)!");
      }

      try
      {
        membership.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Membership)!");
      }
      try
      {
        staff.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Staff Assignment)!");
      }
      try
      {
        enroll.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Enrollment)!");
      }
      try
      {
        orgmem.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Organization Membership)!");
      }
      try
      {
        org_cat_mem.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Organization Category Membership)!");
      }
      try
      {
        crs_cat_mem.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Course Category Membership)!");
      }
      try
      {
        crs_cat.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Course Category)!");
      }
      try
      {
        org_cat.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Organization Category)!");
      }
      try
      {
        course.remove();
      }
      catch (Exception nfe)
      {
        System.out.println("Remove not found success (Course)!");
      }

      // The run expects save to succeed on records that no longer exist, and the unwrapped removes
      // that follow expect those records to be present again.
      person.save();
      person_2.save();
      course.save();
      group.save();
      group_2.save();
      membership.save();
      staff.save();
      enroll.save();
      orgmem.save();
      System.out.println("Save successful (non-existing)");
      membership.remove();
      staff.remove();
      enroll.remove();
      orgmem.remove();
      person.remove();
      person_2.remove();
      group.remove();
      group_2.remove();
      course.remove();
      System.out.println("All removals successful (pre-existing)");
      System.out.println("Success!");
    }
    catch (Exception exc)
    {
      // Reached by the first unexpected exception; the trace is printed and no cleanup runs, so
      // records inserted before the failure stay in place.
      exc.printStackTrace();
      System.out.println("Error : " + exc.toString());
    }
  }

  /**
   * Private, so getInstance is the only way to obtain a manager. Every persister starts null so
   * that each getter builds its own on first use.
   */
  private PersistenceManager()
  {
    _personPersister = null;
    _membershipPersister = null;
    _groupPersister = null;
    _persisterProps = null;
    _linkPersister = null;
    _categoryPersister = null;
  }

  /**
   * Creates the shared manager on the first call and returns that same object afterwards, whether
   * or not init has run.
   */
  public static PersistenceManager getInstance()
  {
    if (_aManager == null)
    {
      _aManager = new PersistenceManager();
    }
    return (_aManager);
  }

  /**
   * Keeps the given object itself as _props, so the merge and the write-back below change the
   * caller's Properties too.
   */
  public void init(Properties props)
  {
    
    _props = props;
    // System properties overwrite supplied entries with the same key. They also provide
    // java.class.path and path.separator for the configuration-file search.
    _props.putAll(System.getProperties());

    File serviceConfigFile = getServiceConfigurationFile();
    // Fails before starting anything when neither the configured path nor the class-path search
    // gives a file that exists.
    if (!serviceConfigFile.exists())
    {
      throw new RuntimeException(
          "Could not discover path for service-config-standalone.properties file. "
              + "Please consult classpath/registered properties.");
    }

    // If no id is supplied, DEFAULT_CONTEXT_BBUID is used and stored; a supplied id is kept as it
    // is.
    String contextBbUidSetting = _props.getProperty(CONTEXT_BBUID_SETTING,
        DEFAULT_CONTEXT_BBUID);

    _props.setProperty(CONTEXT_BBUID_SETTING, contextBbUidSetting);

    try
    {
      // The service manager has to be started from this file before the two service lookups below
      // can succeed.
      BbServiceManager.init(serviceConfigFile.getAbsolutePath());
      ContextManager cMgr = (ContextManager) BbServiceManager
          .safeLookupService(ContextManager.class);

      VirtualInstallationManager vMgr = (VirtualInstallationManager) BbServiceManager
          .safeLookupService(VirtualInstallationManager.class);

      // getContext throws UnsetContextException when no context is set yet. Only in that case does
      // the catch set the context to the installation with the chosen id, so an existing context
      // is left unchanged.
      try
      {
        cMgr.getContext();
      }
      catch (UnsetContextException uce)
      {
        cMgr.setContext(vMgr.getVirtualInstallationByBbuid(contextBbUidSetting));
      }

    }
    catch (Exception exc)
    {
      exc.printStackTrace(System.err);
      // Any failure during startup, including a failed context lookup, is printed to stderr and
      // rethrown unchecked with the cause's text.
      throw new RuntimeException("Could not initialize service manager. " + exc.toString());
    }
  }

  /**
   * An explicit SERVICE_CONFIGURATION value is returned as a File without checking that it exists;
   * init does that check. Otherwise the class path is scanned and the first matching entry that
   * exists wins.
   */
  private File getServiceConfigurationFile()
  {
    /* An explicitly configured file wins; otherwise search the class path for it */
    String configuredName = _props.getProperty(SERVICE_CONFIGURATION);
    String javaClassPath = _props.getProperty("java.class.path");
    String delim = _props.getProperty("path.separator");

    if (null != configuredName)
    {
      return new File(configuredName);
    }

    // For example, with delimiter ":" and a class path
    // "lib/a.jar:conf/service-config-snapshot-jdbc.properties", the second entry matches; it is
    // returned only if that file exists, and otherwise the search moves on.
    StringTokenizer tkn = new StringTokenizer(javaClassPath, delim);
    while (tkn.hasMoreElements())
    {
      String section = (String) tkn.nextElement();
      if (section.endsWith(SERVICE_CONFIGURATION_FILE))
      {
        File relFile = new File(section);
        if (relFile.exists())
        {
          return relFile;
        } // continue looking
      }
    }

    // When nothing matches, returns a File with a fixed name, which init then tests with exists().
    return new File("???");
  }

  /**
   * Returns the live merged object, not a copy, so changes made through it affect later persister
   * lookups.
   */
  public Properties getProperties()
  {
    return _props;
  }

  /**
   * Only sets the key prefix, lower-cased so that "DIRECT" and "direct" both read "direct.*" keys;
   * persisters that are already cached are not rebuilt.
   */
  public void initPersister(String val)
  {
    _persisterType = val;
    if (_persisterType != null)
    {
      _persisterType = _persisterType.toLowerCase();
    }
  }

  /**
   * Like the one-argument form, but also keeps props for the persisters' init calls. System
   * properties are merged into props, which changes the caller's object.
   */
  public void initPersister(String val, Properties props)
  {
    _persisterType = val;
    if (_persisterType != null)
    {
      _persisterType = _persisterType.toLowerCase();
    }
    _persisterProps = props;
    _persisterProps.putAll(System.getProperties());
  }

  /**
   * On the first call this reads the class name under "<type>.person", trims surrounding spaces,
   * builds the class with its no-argument constructor and calls init on it with _persisterProps.
   * Any failure is wrapped in InitializationException, including a missing key, whose null value
   * makes trim throw.
   */
  public PersonPersister getPersonPersister() throws InitializationException
  {
    if (null != _personPersister)
    {
      return (_personPersister);
    }

    try
    {
      // If initPersister was never called, the type is null and the key looked up becomes
      // "null.person".
      Class tmp = Class.forName(_props.getProperty(_persisterType + ".person").trim());

      _personPersister = (PersonPersister) tmp.newInstance();
      _personPersister.init(_persisterProps);
    }
    catch (Exception exc)
    {
      throw new InitializationException("Could not provide PersonPersister due to [" + exc.toString()
          + "].");
    }

    return (_personPersister);
  }

  /**
   * Follows the same pattern as getPersonPersister, using the key "<type>.group"; main casts its
   * load result for a course key to CourseSite.
   */
  public GroupPersister getGroupPersister() throws InitializationException
  {
    if (null != _groupPersister)
    {
      return (_groupPersister);
    }

    try
    {
      Class tmp = Class.forName(_props.getProperty(_persisterType + ".group").trim());

      _groupPersister = (GroupPersister) tmp.newInstance();
      _groupPersister.init(_persisterProps);
    }
    catch (Exception exc)
    {
      throw new InitializationException("Could not provide GroupPersister due to ["
          + exc.getMessage() + "].");
    }
    return (_groupPersister);
  }

  /**
   * Follows the same pattern, using the key "<type>.membership"; main loads enrollments, staff
   * assignments and organization memberships through it with MembershipKey values.
   */
  public MembershipPersister getMembershipPersister() throws InitializationException
  {
    if (null != _membershipPersister)
    {
      return (_membershipPersister);
    }

    try
    {
      Class tmp = Class.forName(_props.getProperty(_persisterType + ".membership").trim());

      _membershipPersister = (MembershipPersister) tmp.newInstance();
      _membershipPersister.init(_persisterProps);
    }
    catch (Exception exc)
    {
      throw new InitializationException("Could not provide MembershipPersister due to ["
          + exc.getMessage() + "].");
    }

    return (_membershipPersister);
  }

  /**
   * Follows the same pattern, using the key "<type>.link"; main passes it both course and
   * organization link keys.
   */
  public LinkPersister getLinkPersister() throws InitializationException
  {
    if (null != _linkPersister)
    {
      return (_linkPersister);
    }

    try
    {
      Class tmp = Class.forName(_props.getProperty(_persisterType + ".link").trim());

      _linkPersister = (LinkPersister) tmp.newInstance();
      _linkPersister.init(_persisterProps);
    }
    catch (Exception exc)
    {
      throw new InitializationException("Could not provide LinkPersister due to ["
          + exc.getMessage() + "].");
    }

    return (_linkPersister);
  }

  /**
   * Follows the same pattern, using the key "<type>.category"; main loads both course and
   * organization categories through it.
   */
  public CategoryPersister getCategoryPersister() throws InitializationException
  {
    if (null != _categoryPersister)
    {
      return (_categoryPersister);
    }

    try
    {
      Class tmp = Class.forName(_props.getProperty(_persisterType + ".category").trim());

      _categoryPersister = (CategoryPersister) tmp.newInstance();
      _categoryPersister.init(_persisterProps);
    }
    catch (Exception exc)
    {
      throw new InitializationException("Could not provide CategoryPersister due to ["
          + exc.getMessage() + "].");
    }

    return (_categoryPersister);
  }

  /**
   * Asks the default BbDatabase instance, and any PersistenceException from it goes straight to
   * the caller.
   */
  public boolean isOracle() throws PersistenceException
  {
    return BbDatabase.getDefaultInstance().isOracle();
  }
}
