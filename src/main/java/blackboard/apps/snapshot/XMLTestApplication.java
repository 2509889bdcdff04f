/*
 * Runs as a platform Application that builds admin data records from fixed literal values and
 * prints the XML form of several of them to standard output. The work happens in execute. It first
 * looks up database loaders and persisters by name, then sets the status to OPERATING and fills in
 * people, a course, an organization, memberships, categories and category memberships. Records
 * point to one another through matching batch uid strings. It then serializes five of them through
 * the XML persister classes, each into its own DOM document. Failures are printed and rethrown as
 * BbServiceException; on normal return the result code is SUCCESS.
 */
package blackboard.apps.snapshot;

import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.course.Enrollment;
import blackboard.admin.data.course.Organization;
import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.data.user.Person;
import blackboard.admin.persist.category.CourseCategoryLoader;
import blackboard.admin.persist.category.CourseCategoryMembershipLoader;
import blackboard.admin.persist.category.CourseCategoryMembershipPersister;
import blackboard.admin.persist.category.CourseCategoryPersister;
import blackboard.admin.persist.category.OrganizationCategoryLoader;
import blackboard.admin.persist.category.OrganizationCategoryMembershipLoader;
import blackboard.admin.persist.category.OrganizationCategoryMembershipPersister;
import blackboard.admin.persist.category.OrganizationCategoryPersister;
import blackboard.admin.persist.category.impl.CategoryMembershipXmlPersisterImpl;
import blackboard.admin.persist.category.impl.CategoryXmlPersisterImpl;
import blackboard.admin.persist.course.CourseSiteLoader;
import blackboard.admin.persist.course.CourseSitePersister;
import blackboard.admin.persist.course.EnrollmentLoader;
import blackboard.admin.persist.course.EnrollmentPersister;
import blackboard.admin.persist.course.OrganizationLoader;
import blackboard.admin.persist.course.OrganizationMembershipLoader;
import blackboard.admin.persist.course.OrganizationMembershipPersister;
import blackboard.admin.persist.course.OrganizationPersister;
import blackboard.admin.persist.course.StaffAssignmentLoader;
import blackboard.admin.persist.course.StaffAssignmentPersister;
import blackboard.admin.persist.course.impl.AdminCourseXmlPersisterImpl;
import blackboard.admin.persist.course.impl.MembershipXmlPersisterImpl;
import blackboard.admin.persist.user.PersonLoader;
import blackboard.admin.persist.user.PersonPersister;
import blackboard.admin.persist.user.impl.PersonXmlPersisterImpl;
import blackboard.apps.snapshot.config.SSLInitialization;
import blackboard.base.InitializationException;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.platform.Application;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.ResultCode;
import blackboard.platform.StatusCode;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.xml.XmlUtil;

import java.util.Calendar;
import java.util.Properties;

import org.w3c.dom.Document;

public class XMLTestApplication implements Application
{
  
    private String snapshotFile;
    /**
     * Starts as SUCCESS and no code here assigns it again, so both execute and getResultCode
     * report SUCCESS whenever execute returns without throwing.
     */
    private ResultCode rCode = ResultCode.SUCCESS;
    /**
     * Stays null until execute sets it to OPERATING after the loader and persister lookups
     * succeed; if a lookup throws, getStatusCode keeps returning null.
     */
    private StatusCode sCode;
    
    private BbResourceBundle _resBundle;
    private Properties _props;
    
    //Loaders
    private CourseSiteLoader cLoader;
    private OrganizationLoader orgLoader;
    private EnrollmentLoader eLoader;
    private OrganizationMembershipLoader orgMemLoader;
    private StaffAssignmentLoader saLoader;
    private PersonLoader pLoader;
    private CourseCategoryLoader crsCatLoader;
    private OrganizationCategoryLoader orgCatLoader;
    private CourseCategoryMembershipLoader crsCatMemLoader;
    private OrganizationCategoryMembershipLoader orgCatMemLoader;
    
    //Persisters
    private CourseSitePersister cPersister;
    private OrganizationPersister orgPersister;
    private EnrollmentPersister ePersister;
    private OrganizationMembershipPersister orgMemPersister;
    private StaffAssignmentPersister saPersister;
    private PersonPersister pPersister;
    private CourseCategoryPersister crsCatPersister;
    private OrganizationCategoryPersister orgCatPersister;
    private CourseCategoryMembershipPersister crsCatMemPersister;
    private OrganizationCategoryMembershipPersister orgCatMemPersister;
    
    
    /**
     * Both the configuration service and the preference array are ignored; the only setup done
     * here is the SSL initialization.
     */
    public void init(ConfigurationService configService, String[] prefs) throws InitializationException
    {
        SSLInitialization.init();
    }
    
    /**
     * Fetches each loader and persister from the database persistence manager, using a string key
     * equal to the simple name of its interface. Each result is cast to that interface, so a key
     * bound to an object of another type throws ClassCastException. That exception, or any failure
     * from the service manager, propagates to execute and is wrapped there.
     */
    private void initLoadersAndPersisters() throws Exception
    {
      // Every lookup goes through the same chain of service manager, persistence service and
      // database persistence manager; only the key and the cast change from line to line.
      pLoader = (PersonLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("PersonLoader");
      cLoader = (CourseSiteLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseSiteLoader");
      orgLoader = (OrganizationLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("OrganizationLoader");
      eLoader = (EnrollmentLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("EnrollmentLoader");
      orgMemLoader = (OrganizationMembershipLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("OrganizationMembershipLoader");
      saLoader = (StaffAssignmentLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("StaffAssignmentLoader");
      crsCatLoader = (CourseCategoryLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseCategoryLoader");
      orgCatLoader = (OrganizationCategoryLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("OrganizationCategoryLoader");
      crsCatMemLoader = (CourseCategoryMembershipLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseCategoryMembershipLoader");
      orgCatMemLoader = (OrganizationCategoryMembershipLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("OrganizationCategoryMembershipLoader");
      
      // Persisters are looked up the same way as the loaders above, but through getPersister
      // instead of getLoader.
      pPersister = (PersonPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("PersonPersister");
      cPersister = (CourseSitePersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("CourseSitePersister");
      orgPersister = (OrganizationPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("OrganizationPersister");
      ePersister = (EnrollmentPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("EnrollmentPersister");
      orgMemPersister = (OrganizationMembershipPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("OrganizationMembershipPersister");
      saPersister = (StaffAssignmentPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("StaffAssignmentPersister");
      crsCatPersister = (CourseCategoryPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("CourseCategoryPersister");
      orgCatPersister = (OrganizationCategoryPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("OrganizationCategoryPersister");
      crsCatMemPersister = (CourseCategoryMembershipPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("CourseCategoryMembershipPersister");
      orgCatMemPersister = (OrganizationCategoryMembershipPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("OrganizationCategoryMembershipPersister");
    }
    
    /**
     * Builds the records and writes their XML only if the lookups succeed. Any exception along the
     * way, including one thrown while serializing, skips the rest of the printing and leaves the
     * stack trace on standard error before the wrapped exception is thrown.
     */
    public ResultCode execute() throws BbServiceException
    {
        try{
          
          // Runs before anything else, so a failed lookup stops execute before any record is built
          // and before the status is set.
          initLoadersAndPersisters();
          // Marks the application as running; no later step here changes it, so it stays OPERATING
          // even after execute finishes or throws during serialization.
          sCode = StatusCode.OPERATING;

          // Each record starts empty and is filled by setters below. Links between records are
          // plain batch uid strings, not object references, so the strings have to match exactly.
          Person person_1 = new Person();
          Person person_2 = new Person();
          CourseSite course = new CourseSite();
          Organization org1 = new Organization();
          Enrollment enroll = new Enrollment();
          OrganizationMembership orgmem = new OrganizationMembership();
          StaffAssignment staff = new StaffAssignment();
          CourseCategory crs_cat = new CourseCategory();
          OrganizationCategory org_cat = new OrganizationCategory();
          
          CourseCategoryMembership crs_cat_mem = new CourseCategoryMembership();
          OrganizationCategoryMembership org_cat_mem = new OrganizationCategoryMembership();
          
          // Both people use the data source batch uid "SIS", as do every other record below. This
          // person's batch uid "33333" is what the enrollment and the organization membership
          // refer to.
          person_1.setDataSourceBatchUid("SIS");
          person_1.setEmailAddress("hbaal@carthage.com");
          person_1.setFamilyName("Baal");
          person_1.setGivenName( "Hannibal" );
          person_1.setBatchUid("33333");
          person_1.setPassword("hbaal");
          person_1.setUserName("hbaal");
          person_1.setSystemRole(User.SystemRole.SYSTEM_ADMIN);
          person_1.setTitle("General");
          // Calendar.getInstance gives the current moment in the default time zone and locale, so
          // this date differs on every run; the course and enrollment dates below are set the same
          // way.
          person_1.setBirthDate(Calendar.getInstance());
          person_1.setBusinessFax("111-111-1111");
          person_1.setBusinessPhone1("111-111-1111");
          person_1.setBusinessPhone1("111-111-1111");
          person_1.setBusinessPhone2("222-222-2222");
          
          person_1.setCity("Carthage");
          person_1.setCompany("War and combat");
          person_1.setCountry("Rome");
          person_1.setDepartment("Destruction");
          person_1.setEducationLevel(User.EducationLevel.POST_GRADUATE_SCHOOL);
          person_1.setGender(User.Gender.MALE);
          person_1.setHomeFax("111-111-1111");
          person_1.setHomePhone1("111-111-1111");
          person_1.setHomePhone2("222-222-2222");
          person_1.setInstitutionRole(User.InstRole.FACULTY);
          person_1.setIsAvailable(true);
          person_1.setIsInfoPublic(true);
          person_1.setJobTitle("Commander");
          person_1.setMiddleName("Ba");
          person_1.setMobilePhone("000-000-0000");
          person_1.setPassword("mypassword");
          person_1.setReplacementBatchUid("remove this");
          person_1.setShowAddContactInfo(true);
          person_1.setShowAddressInfo(true);
          person_1.setShowEmailInfo(true);
          person_1.setShowWorkInfo(true);
          person_1.setState("NC");
          person_1.setStreet1("111 Anystreet");
          person_1.setStreet2("2222 Any street");
          person_1.setStudentId("iamhannibal");
          person_1.setWebPage("http://www.warlords.com");
          person_1.setZipCode("00000");
          
          person_2.setDataSourceBatchUid("SIS");
          person_2.setEmailAddress("ahun@carthage.com");
          person_2.setFamilyName("Hun");
          person_2.setGivenName( "Atillah" );
          // This batch uid "11111" is the one the staff assignment refers to.
          person_2.setBatchUid("11111");
          person_2.setPassword("ahun");
          person_2.setUserName("ahun");
          person_2.setSystemRole(User.SystemRole.SYSTEM_ADMIN);
          person_2.setTitle("General");
          
          // The course batch uid "ACRTHG101_CRS" is referenced by the enrollment, the staff
          // assignment and the course category membership.
          course.setCourseId("CRTHG101_CRS");
          course.setDataSourceBatchUid("SIS");
          course.setBatchUid("ACRTHG101_CRS");
          course.setTitle( "Intimidation through Mammoths" );
          course.setInstitutionName("Carthage");
          course.setDescription("Discussion of the use ");
          course.setAbsoluteLimit(1000);
          course.setAllowGuests( true );
          course.setAllowObservers( true );
          course.setClassificationBatchUid("ROOT:Literature / Linguistics");
          course.setDurationType(Course.Duration.CONTINUOUS);
          course.setEndDate(Calendar.getInstance());
          course.setEnrollmentAccessCode("yoyo");
          course.setEnrollmentEndDate(Calendar.getInstance());
          course.setEnrollmentStartDate(Calendar.getInstance());
          course.setEnrollmentType(Course.Enrollment.INSTRUCTOR_LED);
          course.setFee(0);
          course.setHasDescriptionPage(true);
          course.setInstitutionName("carthage in the news");
          course.setIsAvailable(true);
          course.setIsLockedOut(true);
          course.setNumDaysOfUse(100);
          course.setPaceType(Course.Pace.INSTRUCTOR_LED);
          course.setReplacementBatchUid("take this out");
          course.setShowInCatalog(true);
          course.setSoftLimit(1000L);
          course.setStartDate(Calendar.getInstance());
          course.setTemplateBatchUid("template");
          course.setUploadLimit(5000L);
          
          org1.setOrganizationId("CRTHG101_ORG");
          org1.setDataSourceBatchUid("SIS");
          // The organization batch uid "ACRTHG101_ORG" is referenced by the organization
          // membership and the organization category membership.
          org1.setBatchUid("ACRTHG101_ORG");
          org1.setTitle( "Intimidation through Mammoths" );
          org1.setInstitutionName("Carthage");
          org1.setDescription("Discussion of the use ");
          
          // Ties the course to the first person by their batch uids and gives that person the
          // INSTRUCTOR role.
          enroll.setDataSourceBatchUid("SIS");
          enroll.setCourseSiteBatchUid("ACRTHG101_CRS");
          enroll.setPersonBatchUid("33333");
          enroll.setEnrollmentDate(Calendar.getInstance());
          enroll.setHasCartridgeAccess(true);
          enroll.setIntroduction("intro to me");
          enroll.setIsAvailable(true);
          enroll.setLinkName1("link1");
          enroll.setLinkDescription1("desc1");
          enroll.setLinkUrl1("url1");
          enroll.setLinkName2("link2");
          enroll.setLinkDescription2("desc2");
          enroll.setLinkUrl2("url2");
          enroll.setLinkName3("link3");
          enroll.setLinkDescription3("desc3");
          enroll.setLinkUrl3("url3");
          enroll.setNotes("notes");
          enroll.setPersonalInfo("personal info");
          enroll.setRole(CourseMembership.Role.INSTRUCTOR);
          
          // Ties the same course to the second person with the STUDENT role.
          staff.setDataSourceBatchUid("SIS");
          staff.setCourseSiteBatchUid("ACRTHG101_CRS");
          staff.setPersonBatchUid("11111");
          staff.setRole(CourseMembership.Role.STUDENT);
          
          // Ties the organization to the first person, again with the INSTRUCTOR role.
          orgmem.setDataSourceBatchUid("SIS");
          orgmem.setOrganizationBatchUid("ACRTHG101_ORG");
          orgmem.setPersonBatchUid("33333");
          orgmem.setRole( CourseMembership.Role.INSTRUCTOR);
          
          // The course category and the organization category share the batch uid "ACRTHGCAT";
          // both category memberships name it as their category.
          crs_cat.setBatchUid("ACRTHGCAT");
          crs_cat.setDataSourceBatchUid("SIS");
          crs_cat.setFrontPageInd(true);
          crs_cat.setIsAvailable(true);
          crs_cat.setTitle("Carthage Course Category");
          crs_cat.setParentBatchUid("no parent");
          crs_cat.setReplacementBatchUid("replace this");
          
          org_cat.setBatchUid("ACRTHGCAT");
          org_cat.setDataSourceBatchUid("SIS");
          org_cat.setFrontPageInd(true);
          org_cat.setIsAvailable(true);
          org_cat.setTitle("Carthage Organization Category");
          
          // Links the organization to the category through their batch uids.
          org_cat_mem.setCategoryBatchUid("ACRTHGCAT");
          org_cat_mem.setDataSourceBatchUid("SIS");
          org_cat_mem.setOrganizationBatchUid("ACRTHG101_ORG");
          org_cat_mem.setIsAvailable(true);
          
          // Links the course to the category through their batch uids.
          crs_cat_mem.setCategoryBatchUid("ACRTHGCAT");
          crs_cat_mem.setDataSourceBatchUid("SIS");
          crs_cat_mem.setCourseSiteBatchUid("ACRTHG101_CRS");
          crs_cat_mem.setIsAvailable(true);
          
          
          // These XML persister implementations are created directly with their constructors,
          // separately from the database persisters fetched by name above. Each one is handed the
          // target document, and the node it returns is then attached to that document by the
          // caller.
          PersonXmlPersisterImpl pXmlPersister = new PersonXmlPersisterImpl();
          AdminCourseXmlPersisterImpl cXmlPersister = new AdminCourseXmlPersisterImpl();
          MembershipXmlPersisterImpl mXmlPersister = new MembershipXmlPersisterImpl();
          CategoryMembershipXmlPersisterImpl catMemPersister = new CategoryMembershipXmlPersisterImpl();
          CategoryXmlPersisterImpl catPersister = new CategoryXmlPersisterImpl();
          
          // A DOM document may hold only one document element, so appending a second record to the
          // same document would fail. That is why a new document is built before each record
          // below.
          Document doc = XmlUtil.buildDocument();
          
          // Only the first person, the course, the enrollment, the course category and the course
          // category membership are serialized, in that order. Each is printed as soon as its
          // document is built.
          doc.appendChild(pXmlPersister.persist(person_1,doc));
          // The string built from the document goes to standard output. The following println of
          // "\r\n" adds a line separator of its own as well, so each XML block is followed by
          // blank lines.
          System.out.println(XmlUtil.createStringFromDoc(doc));
          System.out.println("\r\n");
          doc = XmlUtil.buildDocument();
          doc.appendChild(cXmlPersister.persist(course,doc));
          System.out.println(XmlUtil.createStringFromDoc(doc));
          System.out.println("\r\n");
          doc = XmlUtil.buildDocument();
          doc.appendChild(mXmlPersister.persist(enroll,doc));
          System.out.println(XmlUtil.createStringFromDoc(doc));
          System.out.println("\r\n");
          doc = XmlUtil.buildDocument();
          doc.appendChild(catPersister.persist(crs_cat,doc));
          System.out.println(XmlUtil.createStringFromDoc(doc));
          System.out.println("\r\n");
          doc = XmlUtil.buildDocument();
          doc.appendChild(catMemPersister.persist(crs_cat_mem,doc));
          System.out.println(XmlUtil.createStringFromDoc(doc));

        } catch( Exception exc ){
          // The stack trace is printed before wrapping, so the failure appears on standard error
          // even if the caller does not log it; the result code is left as SUCCESS.
          exc.printStackTrace();
          throw new BbServiceException(exc);
        }
        return rCode;
  
    }
    
    public ResultCode getResultCode()
    {
        return rCode;
    }
    
    /**
     * Returns null if execute has not reached the point where the status is set.
     */
    public StatusCode getStatusCode()
    {
        return sCode;
    }
    
    /**
     * Nothing is stopped here and execute never checks for an abort, so a call during execute has
     * no effect on it.
     */
    public void abort()
    {
        //we have nothing to do here
    }
}
