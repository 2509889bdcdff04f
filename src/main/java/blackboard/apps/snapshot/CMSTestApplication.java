/*
 * Runs a fixed round-trip test of the admin persistence layer against the live database. It builds
 * one set of objects, all tagged with the same data source batch uid: two people, a course site,
 * an organization, their memberships, two categories and the category links. It then drives each
 * persister through remove, insert, update, save, remove again, load and re-create, in a fixed
 * order, and prints one line for each step that passes. execute fetches every loader and persister
 * into fields before using any of them, so those fields are usable only once execute has started.
 * Any exception that escapes the expected-failure blocks ends the run and is rethrown wrapped in a
 * BbServiceException.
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
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.user.Person;
import blackboard.admin.persist.category.CourseCategoryLoader;
import blackboard.admin.persist.category.CourseCategoryMembershipLoader;
import blackboard.admin.persist.category.CourseCategoryMembershipPersister;
import blackboard.admin.persist.category.CourseCategoryPersister;
import blackboard.admin.persist.category.OrganizationCategoryLoader;
import blackboard.admin.persist.category.OrganizationCategoryMembershipLoader;
import blackboard.admin.persist.category.OrganizationCategoryMembershipPersister;
import blackboard.admin.persist.category.OrganizationCategoryPersister;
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
import blackboard.admin.persist.datasource.DataSourceLoader;
import blackboard.admin.persist.datasource.DataSourcePersister;
import blackboard.admin.persist.user.PersonLoader;
import blackboard.admin.persist.user.PersonPersister;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.apps.snapshot.config.SSLInitialization;
import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.db.ConstraintViolationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.Application;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.ResultCode;
import blackboard.platform.StatusCode;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.intl.BbResourceBundle;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;

/**
 * CMS Test Application
 * 
 */
public class CMSTestApplication implements Application
{
  private String snapshotFile;
  /**
   * Returned by both execute and getResultCode. Nothing in this class assigns it after this
   * initializer, so a run that finishes reports SUCCESS, and a failed run reports only through the
   * thrown exception.
   */
  private ResultCode rCode = ResultCode.SUCCESS;
  /**
   * Null until execute sets it to OPERATING right after the loaders and persisters are fetched. No
   * other value is ever assigned, so if that fetch throws, getStatusCode still returns null.
   */
  private StatusCode sCode;
  private BbResourceBundle _resBundle;
  private Properties _props;

  /**
   * Loaders for each admin object type. They are filled only by initLoadersAndPersisters, so they
   * stay null until execute calls it.
   */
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

  /**
   * Persisters for each admin object type. Like the loaders, they are assigned only in
   * initLoadersAndPersisters and are null before execute runs.
   */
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
   * The data source persister creates the shared data source at the start of execute and disables,
   * purges and removes everything under its batch uid at the end.
   */
  private DataSourcePersister dataSourcePersister;
  private DataSourceLoader dataSourceLoader;
  /**
   * Initialize Snapshot
   * 
   * @param configService The Config Service
   * @param args The arguments
   */
  public void init(ConfigurationService configService, String[] args) throws
      InitializationException
  {
	// Only the SSL setup happens here. No persistence objects are fetched, so the loader and
	// persister fields remain null until execute runs.
	SSLInitialization.init();

  }

  /**
   * Looks up each loader and persister by its registered name and casts it to the interface of the
   * field it fills. A name that resolves to some other type fails with a ClassCastException, which
   * execute wraps like any other failure.
   */
  private void initLoadersAndPersisters() throws Exception{
	// Every lookup asks the persistence service for its database persistence manager anew and then
	// requests the named loader from it.
	pLoader = (PersonLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getLoader("PersonLoader");
	cLoader = (CourseSiteLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
	  .getLoader("CourseSiteLoader");
    orgLoader = (OrganizationLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getLoader("OrganizationLoader");
    eLoader = (EnrollmentLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getLoader("EnrollmentLoader");
    orgMemLoader = (OrganizationMembershipLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getLoader("OrganizationMembershipLoader");
    saLoader = (StaffAssignmentLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getLoader("StaffAssignmentLoader");
    crsCatLoader = (CourseCategoryLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getLoader("CourseCategoryLoader");
    orgCatLoader = (OrganizationCategoryLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getLoader("OrganizationCategoryLoader");
    crsCatMemLoader = (CourseCategoryMembershipLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getLoader("CourseCategoryMembershipLoader");
    orgCatMemLoader = (OrganizationCategoryMembershipLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getLoader("OrganizationCategoryMembershipLoader");



    // Persisters use the same lookup through getPersister, and each name pairs with exactly one
    // field.
    pPersister = (PersonPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("PersonPersister");
    cPersister = (CourseSitePersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("CourseSitePersister");
    orgPersister = (OrganizationPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("OrganizationPersister");
    ePersister = (EnrollmentPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("EnrollmentPersister");
    orgMemPersister = (OrganizationMembershipPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
    .getPersister("OrganizationMembershipPersister");
    saPersister = (StaffAssignmentPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("StaffAssignmentPersister");
    crsCatPersister = (CourseCategoryPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("CourseCategoryPersister");
    orgCatPersister = (OrganizationCategoryPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("OrganizationCategoryPersister");
    crsCatMemPersister = (CourseCategoryMembershipPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("CourseCategoryMembershipPersister");
    orgCatMemPersister = (OrganizationCategoryMembershipPersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("OrganizationCategoryMembershipPersister");


    // The order of lookups within this method does not matter, because execute uses none of these
    // fields until the method returns.
    dataSourcePersister = (DataSourcePersister) BbServiceManager.getPersistenceService().getDbPersistenceManager()
      .getPersister("DataSourcePersister");
    dataSourceLoader = (DataSourceLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(
    "DataSourceLoader");
  }

  /**
   * Execute Snapshot
   * 
   * @throws BbServiceException if error occurs
   * @return Result code
   */
  public ResultCode execute() throws BbServiceException {
	try{
	    // Kept only to check, through isValidId, the ids written onto objects after each insert.
	    BbPersistenceManager pm =
	        BbServiceManager.getPersistenceService().getDbPersistenceManager();
	    
	    // Must come before any persister or loader call below, since every one of those fields
	    // starts out null.
	    initLoadersAndPersisters();
	    sCode = StatusCode.OPERATING;

	    // One instance of each admin object is built here and reused through every phase. Later
	    // phases rely on the ids the persisters write back into these same objects, so reassigning
	    // a variable changes what all the following steps act on.
	    Person person_1 = new Person();
	    Person person_2 = new Person();
	    CourseSite course = new CourseSite();
	    Organization org = new Organization();
	    Enrollment enroll = new Enrollment();
	    OrganizationMembership orgmem = new OrganizationMembership();
	    StaffAssignment staff = new StaffAssignment();
	    CourseCategory crs_cat_parent = new CourseCategory();
	    CourseCategory crs_cat_child = new CourseCategory();
	    OrganizationCategory org_cat_parent = new OrganizationCategory();
	    OrganizationCategory org_cat_child = new OrganizationCategory();
	    CourseCategoryMembership crs_cat_mem = new CourseCategoryMembership();
	    OrganizationCategoryMembership org_cat_mem = new OrganizationCategoryMembership();

	    // data source of all test objects, created below in case not already there
	    DataSource dSource = new DataSource();
	    // Every object below carries this same data source batch uid. The final disable, purge and
	    // remove calls use that uid to clear all of them together.
	    dSource.setBatchUid("SIS");
	    
	    person_1.setDataSourceBatchUid("SIS");
	    person_1.setEmailAddress("hbaal@carthage.com");
	    person_1.setFamilyName("Baal");
	    person_1.setGivenName("Hannibal");
	    // This batch uid is how the enrollment and the organization membership below refer to this
	    // person.
	    person_1.setBatchUid("33333");
	    person_1.setPassword("hbaal");
	    person_1.setUserName("hbaal");
	    person_1.setSystemRole(User.SystemRole.SYSTEM_ADMIN);
	    person_1.setTitle("General");

	    person_2.setDataSourceBatchUid("SIS");
	    person_2.setEmailAddress("ahun@carthage.com");
	    person_2.setFamilyName("Hun");
	    person_2.setGivenName("Atillah");
            // The staff assignment below refers to this second person by this batch uid.
            person_2.setBatchUid("11111");
	    person_2.setPassword("ahun");
	    person_2.setUserName("ahun");
	    person_2.setSystemRole(User.SystemRole.SYSTEM_ADMIN);
	    person_2.setTitle("General");
	    
	    course.setCourseId("CRTHG101_CRS");
	    course.setDataSourceBatchUid("SIS");
	    // The enrollment, staff assignment and course link refer to the course by this batch uid,
	    // not by the course id.
	    course.setBatchUid("ACRTHG101_CRS");
	    course.setTitle("Intimidation through Mammoths");
	    course.setInstitutionName("Carthage");
	    course.setDescription("Discussion of the use ");

	    org.setOrganizationId("CRTHG101_ORG");
	    org.setDataSourceBatchUid("SIS");
	    // The organization membership and the organization link refer to the organization by this
	    // batch uid.
	    org.setBatchUid("ACRTHG101_ORG");
	    org.setTitle("Intimidation through Mammoths");
	    org.setInstitutionName("Carthage");
	    org.setDescription("Discussion of the use ");
	    
	    // Memberships name their parents only by batch uid, with no parent ids set. The checks
	    // further down expect inserting them before the parents exist to raise
	    // PersistenceException.
	    enroll.setDataSourceBatchUid("SIS");
	    enroll.setCourseSiteBatchUid("ACRTHG101_CRS");
	    enroll.setPersonBatchUid("33333");

	    staff.setDataSourceBatchUid("SIS");
	    staff.setCourseSiteBatchUid("ACRTHG101_CRS");
	    staff.setPersonBatchUid("11111");
	    staff.setRole(CourseMembership.Role.STUDENT);

	    orgmem.setDataSourceBatchUid("SIS");
	    orgmem.setOrganizationBatchUid("ACRTHG101_ORG");
	    orgmem.setPersonBatchUid("33333");
	    orgmem.setRole(CourseMembership.Role.INSTRUCTOR);

	    // Parent and child categories of both kinds start with the same batch uid. Only the parent
	    // objects are persisted, until the organization child is given its own batch uid near the
	    // end.
	    crs_cat_parent.setBatchUid("ACRTHGCAT");
	    crs_cat_parent.setDataSourceBatchUid("SIS");
	    crs_cat_parent.setFrontPageInd(true);
	    crs_cat_parent.setIsAvailable(true);
	    crs_cat_parent.setTitle("Carthage Course Category");
	    
	    org_cat_parent.setBatchUid("ACRTHGCAT");
	    org_cat_parent.setDataSourceBatchUid("SIS");
	    org_cat_parent.setFrontPageInd(true);
	    org_cat_parent.setIsAvailable(true);
	    org_cat_parent.setTitle("Carthage Organization Category");
	    
	    crs_cat_child.setBatchUid("ACRTHGCAT");
	    crs_cat_child.setDataSourceBatchUid("SIS");
	    crs_cat_child.setFrontPageInd(true);
	    crs_cat_child.setIsAvailable(true);
	    crs_cat_child.setTitle("Carthage Course Category");
	    
	    org_cat_child.setBatchUid("ACRTHGCAT");
	    org_cat_child.setDataSourceBatchUid("SIS");
	    org_cat_child.setFrontPageInd(true);
	    org_cat_child.setIsAvailable(true);
	    org_cat_child.setTitle("Carthage Organization Category");

	    // Each link names its category by the batch uid given to the parent categories above, and
	    // names its course site or organization by that object's batch uid.
	    org_cat_mem.setCategoryBatchUid("ACRTHGCAT");
	    org_cat_mem.setDataSourceBatchUid("SIS");
	    org_cat_mem.setOrganizationBatchUid("ACRTHG101_ORG");
	    org_cat_mem.setIsAvailable(true);

	    crs_cat_mem.setCategoryBatchUid("ACRTHGCAT");
	    crs_cat_mem.setDataSourceBatchUid("SIS");
	    crs_cat_mem.setCourseSiteBatchUid("ACRTHG101_CRS");
	    crs_cat_mem.setIsAvailable(true);    
	    

	    // remove all DB rows before we get started
		try{
			// Creating the data source is wrapped so that a data source that already exists, or
			// any other failure here, is ignored and the cleanup goes on.
			dataSourcePersister.create(dSource);
		}
		catch(Exception exc){}

	    // Each cleanup remove sits in its own empty catch, so a row that is already absent does
	    // not stop the rest. Every link or membership is removed before the categories, people,
	    // course or organization it refers to.
	    try{
	      crsCatMemPersister.remove(crs_cat_mem);
		}
		catch(Exception exc){}

		try{
		  orgCatMemPersister.remove(org_cat_mem);
		}
		catch(Exception exc){}
		
		try{
	      crsCatPersister.remove(crs_cat_parent);
		}
		catch(Exception exc){}

		try{
		  orgCatPersister.remove(org_cat_parent);
		}
		catch(Exception exc){}
		try{
	      ePersister.remove(enroll);
		}
		catch(Exception exc){}

		try{		
	      orgMemPersister.remove(orgmem);
		}
		catch(Exception exc){}

		try{
	      saPersister.remove(staff);
		}
		catch(Exception exc){}

		try{
		  pPersister.remove(person_1);
		}
		catch(Exception exc){}

		try{

	      pPersister.remove(person_2);
		}
		catch(Exception exc){}

		try{
		  cPersister.remove(course);
		}
		catch(Exception exc){}

		try{
		  orgPersister.remove(org);
		}
		catch(Exception exc){}
		


		// insert and save without supporting object(s) inserted should throw a
		// PersistenceException
		
		try{
		  // Each expected failure here catches only PersistenceException. If the call succeeds,
		  // nothing is printed and the run goes on; an exception of any other type skips to the
		  // outer catch and ends the run.
		  ePersister.insert(enroll);
		}
		catch(PersistenceException nfe){
		  System.out.println("insert enrollment without supporting object(s) success!");
		}
		try{		
		  saPersister.insert(staff);
		}
		catch(PersistenceException nfe){
		  System.out.println("insert staff assignment without supporting object(s) success!");
		}
		try{
		  orgMemPersister.insert(orgmem);
		}
		catch(PersistenceException nfe){
		  System.out.println("insert organization membership without supporting object(s) success!");
		}
		try{
		  orgCatMemPersister.insert(org_cat_mem);
		}
		catch(PersistenceException nfe){
		  System.out.println("insert organization link without supporting object(s) success!");
		}

		try{		  
		  crsCatMemPersister.insert(crs_cat_mem);
		}
		catch(PersistenceException nfe){
		  System.out.println("insert course link without supporting object(s) success!");
		}

		try{
		  // The same five relationship objects are tried again through save, which must also
		  // report PersistenceException while their parents are absent.
		  ePersister.save(enroll);
		}
		catch(PersistenceException nfe){
		  System.out.println("save enrollment without supporting object(s) success!");
		}
		
		try{
		  saPersister.save(staff);
		}
		catch(PersistenceException nfe){
		  System.out.println("save staff assignment without supporting object(s) success!");
		}
		try{
		  orgMemPersister.save(orgmem);
		}
		catch(PersistenceException nfe){
		  System.out.println("save organization membership without supporting object(s) success!");
		}
		
		try{
		  orgCatMemPersister.save(org_cat_mem);
		}
		catch(PersistenceException nfe){
		  System.out.println("save organization link without supporting object(s) success!");
		}

		try{		  
		  crsCatMemPersister.save(crs_cat_mem);
		}
		catch(PersistenceException nfe){
		  System.out.println("save course link without supporting object(s) success!");
		}


		// update of non-existing objects should throw a PersistenceException
		try{
		  // Both persons share one try. A throw from either call prints the same single message,
		  // and a throw from the first call means the second is never attempted.
		  pPersister.update(person_1);
		  pPersister.update(person_2);
		}
		catch(PersistenceException nfe){
		  System.out.println("Update not found success (Person)!");
		}
		try{
		  cPersister.update(course);
		}
		catch(PersistenceException nfe){
		  System.out.println("Update not found success (Course)!");
		}
		try{
		  orgPersister.update(org);
		}
		catch(PersistenceException nfe){
		  System.out.println("Update not found success (Organization)!");
		}

		
		try{
		  // The relationship updates use the same "without supporting object(s)" messages as the
		  // insert and save checks above, since their parents are still missing at this point.
		  ePersister.update(enroll);
		}
		catch(PersistenceException nfe){
		  System.out.println("update enrollment without supporting object(s) success!");
		}
		try{
		  saPersister.update(staff);
		}
		catch(PersistenceException nfe){
		  System.out.println("update staff assignment without supporting object(s) success!");
		}
		try{
		  orgMemPersister.update(orgmem);
		}
		catch(PersistenceException nfe){
		  System.out.println("update organization membership without supporting object(s) success!");
		}
		try{
		  // Category updates print the "not found" messages, the same as person, course and
		  // organization.
		  crsCatPersister.update(crs_cat_parent);
		}
		catch(PersistenceException nfe){
		  System.out.println("Update not found success (course Category)!");
		}
		try{
		  orgCatPersister.update(org_cat_parent);
		}
		catch(PersistenceException nfe){
		  System.out.println("Update not found success (organization Category)!");
		}

		try{
		  orgCatMemPersister.update(org_cat_mem);
		}
		catch(PersistenceException nfe){
		  System.out.println("update organization link without supporting object(s) success!");
		}
		try{		  
		  crsCatMemPersister.update(crs_cat_mem);
		}
		catch(PersistenceException nfe){
		  System.out.println("update course link without supporting object(s) success!");
		}


		// inserts must set a valid id on each object
		
		cPersister.insert(course);
		// isValidId on the object's own id confirms that the insert wrote a generated id back into
		// it. A false result throws a plain Exception, which the outer catch wraps. Parents go in
		// first: course, organization, then both people, and only then the memberships that name
		// them.
		if(pm.isValidId(course.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("course insertion succeeded");
		

		orgPersister.insert(org);
		if(pm.isValidId(org.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("organization insertion succeeded");

		pPersister.insert(person_1);
		if(pm.isValidId(person_1.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("person 1 insertion succeeded");
		
		pPersister.insert(person_2);
		if(pm.isValidId(person_2.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("person 2 insertion succeeded");


		// The organization membership can be inserted now because its organization and person rows
		// both exist.
		orgMemPersister.insert(orgmem);
		if(pm.isValidId(orgmem.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("org membership insertion succeeded");

		saPersister.insert(staff);
		if(pm.isValidId(staff.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("staff assignment insertion succeeded");
		
		ePersister.insert(enroll);
		if(pm.isValidId(enroll.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("enrollment membership insertion succeeded");

		// Both categories are inserted before the two links below, which need the categories as
		// well as the course and organization inserted above.
		crsCatPersister.insert(crs_cat_parent);
		if(pm.isValidId(crs_cat_parent.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("course category insertion succeeded");

		orgCatPersister.insert(org_cat_parent);
		if(pm.isValidId(org_cat_parent.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("organization category insertion succeeded");


		crsCatMemPersister.insert(crs_cat_mem);
		if(pm.isValidId(crs_cat_mem.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("course link insertion succeeded");
		
		orgCatMemPersister.insert(org_cat_mem);
		if(pm.isValidId(org_cat_mem.getId()) == false)
		  throw new Exception("Id correction did not occur");
		System.out.println("organization link insertion succeeded");


		// duplicate inserts must throw ConstraintViolationException
		
		try{
		  // Each duplicate insert catches only ConstraintViolationException. These objects now
		  // hold the valid ids set by the phase above, so each call repeats an existing row by
		  // both id and batch uid.
		  pPersister.insert(person_1);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of person success!");
		}
		try{
		  orgPersister.insert(org);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of organization success!");
		}

		try{		  
		  cPersister.insert(course);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of course success!");
		}
		// The category duplicates reuse the just-inserted objects, so their ids and shared batch
		// uid match the stored rows.
		try{		  
		  crsCatPersister.insert(crs_cat_parent);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of course category success!");
		}

		try{		  
		  orgCatPersister.insert(org_cat_parent);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of organization category success!");
		}

		try{
		  ePersister.insert(enroll);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of enrollment success!");
		}
		try{		  
		  saPersister.insert(staff);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of staff assignment success!");
		}
		try{		  
		  orgMemPersister.insert(orgmem);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of organization membership success!");
		}
		try{
		  orgCatMemPersister.insert(org_cat_mem);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of organization category membership success!");
		}
		try{		  
		  crsCatMemPersister.insert(crs_cat_mem);
		}
		catch(ConstraintViolationException cve){
		  System.out.println("duplicate insert of course category membership success!");
		}
		 
		// test updates
		cPersister.update(course);
		System.out.println("course update succeeded");
		orgPersister.update(org);
		System.out.println("organization update succeeded");
		pPersister.update(person_1);
		System.out.println("person 1 update succeeded");
		pPersister.update(person_2);
		System.out.println("person 2 update succeeded");
		
		// These membership fields are changed before the update so that it carries new values to
		// the stored row, including a null enrollment date and availability set to false.
		orgmem.setHasCartridgeAccess(false);
		orgmem.setIntroduction("Modified Introduction");
		orgmem.setNotes("Modified Notes");
		orgmem.setPersonalInfo("Modified Personal Info");
		orgmem.setIsAvailable(false);
		orgmem.setEnrollmentDate(null);

		orgMemPersister.update(orgmem);
		System.out.println("org membership update succeeded");

		
		staff.setHasCartridgeAccess(false);
		staff.setIntroduction("Modified Introduction");
		staff.setNotes("Modified Notes");
		staff.setPersonalInfo("Modified Personal Info");
		staff.setIsAvailable(false);
		staff.setEnrollmentDate(null);
		
		saPersister.update(staff);
		System.out.println("staff assignment update succeeded");

		
		// The enrollment, both categories and both links are updated without changes.
		ePersister.update(enroll);
		System.out.println("enrollment membership update succeeded");
		
		crsCatPersister.update(crs_cat_parent);
		System.out.println("course category update succeeded");
		
		orgCatPersister.update(org_cat_parent);
		System.out.println("organization category update succeeded");

		crsCatMemPersister.update(crs_cat_mem);
		System.out.println("course link update succeeded");
		
		orgCatMemPersister.update(org_cat_mem);
		System.out.println("organization link update succeeded");

		// test save on existing instances
		
		ePersister.save(enroll);
		// Here save runs on rows that exist. Further down, after the removes, it runs on rows that
		// do not exist. Both paths must finish without an exception, since none is caught.
		System.out.println("enroll save succeeded");
		saPersister.save(staff);
		System.out.println("staff save succeeded");
		orgMemPersister.save(orgmem);
		System.out.println("org membership save succeeded");
		
		cPersister.save(course);
		System.out.println("course save succeeded");
		orgPersister.save(org);
		System.out.println("organization save succeeded");
		pPersister.save(person_1);
		System.out.println("person_1 save succeeded");
		pPersister.save(person_2);
		System.out.println("person_2 save succeeded");

		crsCatPersister.save(crs_cat_parent);
		System.out.println("course category save succeeded");
		orgCatPersister.save(org_cat_parent);
		System.out.println("organization category save succeeded");

		crsCatMemPersister.save(crs_cat_mem);
		System.out.println("course link save succeeded");
		orgCatMemPersister.save(org_cat_mem);
		System.out.println("organization link save succeeded");

		// test removes

		ePersister.remove(enroll);
		// Memberships are removed before the people and the course or organization they reference,
		// which is the reverse of the insert order.
		System.out.println("enroll remove succeeded");
		saPersister.remove(staff);
		System.out.println("staff remove succeeded");
		orgMemPersister.remove(orgmem);
		System.out.println("org membership remove succeeded");
		pPersister.remove(person_1);
		System.out.println("person 1 remove succeeded");	  
		pPersister.remove(person_2);
		System.out.println("person 2 remove succeeded");	  
		
		// category links are removed before the categories
		crsCatMemPersister.remove(crs_cat_mem);
		System.out.println("course link remove succeeded");
		orgCatMemPersister.remove(org_cat_mem);
		System.out.println("organization link remove succeeded");

		// Categories are removed only after both links that name them are gone.
		crsCatPersister.remove(crs_cat_parent);
		System.out.println("course category remove succeeded");
		orgCatPersister.remove(org_cat_parent);
		System.out.println("organization category remove succeeded");
		
		// Course and organization are removed last, once the enrollment, staff assignment,
		// memberships and links that refer to them have been removed.
		cPersister.remove(course);
		System.out.println("course remove succeeded");
		orgPersister.remove(org);
		System.out.println("org remove succeeded");
		
		// non existing pk object removes must throw KeyNotFoundException

		try{
		  // These objects still hold their ids from the insert phase, so each remove targets a key
		  // that was just deleted. As in the update checks, both persons share one try and the
		  // first throw skips the second remove.
		  pPersister.remove(person_1);
		  pPersister.remove(person_2);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (Person)!");
		}
		
		try{
		  cPersister.remove(course);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (Course)!");
		}
		try{
		  orgPersister.remove(org);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (Organization)!");
		}
		try{
		  // The relationship removes also catch only KeyNotFoundException, so any other exception
		  // type ends the run.
		  ePersister.remove(enroll);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (enroll)!");
		}
		try{		  
		  saPersister.remove(staff);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (staff)!");
		}
		try{
		  orgMemPersister.remove(orgmem);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (Org Membership)!");
		}
		try{
		  crsCatPersister.remove(crs_cat_parent);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (Course Category)!");
		}
		
		try{
		  orgCatPersister.remove(org_cat_parent);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (Organization Category)!");
		}
		try{
		  crsCatMemPersister.remove(crs_cat_mem);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (Course link)!");
		}

		try{
		  orgCatMemPersister.remove(org_cat_mem);
		}
		catch(KeyNotFoundException nfe){
		  System.out.println("Remove not found success (Organization link)!");
		}


		// Save non-existing objects
		// must not throw exceptions
		
		pPersister.save(person_1);
		// These saves run on objects whose rows were just removed, so each save has to create the
		// row again. The batch uid loads below depend on those rows being there.
		pPersister.save(person_2);
		cPersister.save(course);
		orgPersister.save(org);

		// Relationship saves come after the person, course and organization saves, so their
		// parents exist again by the time each one runs.
		ePersister.save(enroll);
		saPersister.save(staff);
		orgMemPersister.save(orgmem);

		crsCatPersister.save(crs_cat_parent);
		orgCatPersister.save(org_cat_parent);
		crsCatMemPersister.save(crs_cat_mem);
		orgCatMemPersister.save(org_cat_mem);
		
		System.out.println("Save successful (non-existing)");


		// test loads
		
		// load using batchuids
		Iterator iter = null;
		// Each load by batch uid replaces the local variable with the object the loader returns.
		// Every later step, including the final removes, therefore works on the loaded instances
		// rather than the ones built at the start.
		person_1 = pLoader.load(person_1.getBatchUid()); 
		System.out.println("load of person 1 by batch uid successful");
		person_2 = pLoader.load(person_2.getBatchUid());
		System.out.println("load of person 2 by batch uid successful");
		course = cLoader.load(course.getBatchUid());
		System.out.println("load of course by batch uid successful");
		org = orgLoader.load(org.getBatchUid());
		System.out.println("load of org by batch uid successful");
		// Memberships are loaded by their two parent batch uids. The organization link passes the
		// organization uid first and the category uid second, and the course link does the same
		// with the course site uid.
		enroll = eLoader.load(enroll.getCourseSiteBatchUid(), enroll.getPersonBatchUid());
		System.out.println("load of enroll by batch uid successful");
		staff = saLoader.load(staff.getCourseSiteBatchUid(), staff.getPersonBatchUid());
		System.out.println("load of staff by batch uid successful");
		orgmem = orgMemLoader.load(orgmem.getOrganizationBatchUid(), orgmem.getPersonBatchUid());
		System.out.println("load of orgmem by batch uid successful");
		crs_cat_parent = crsCatLoader.load(crs_cat_parent.getBatchUid());
		System.out.println("load of crs cat by batch uid successful");
		org_cat_parent = orgCatLoader.load(org_cat_parent.getBatchUid());
		System.out.println("load of org cat by batch uid successful");
		org_cat_mem = orgCatMemLoader.load(org_cat_mem.getOrganizationBatchUid(), org_cat_mem.getCategoryBatchUid());
		System.out.println("load of org cat mem by batch uid successful");
		crs_cat_mem = crsCatMemLoader.load(crs_cat_mem.getCourseSiteBatchUid(), crs_cat_mem.getCategoryBatchUid());
		System.out.println("load of crs cat mem by batch uid successful");

		// Loading with an object as the argument returns a BbList of matches, and exactly one
		// match is required. Any other count throws an Exception that carries it: for example 0 if
		// no stored row matches, or 2 if the values match two rows.
		BbList list = pLoader.load(person_1);
		if(list.size() != 1)
		  throw new Exception("person 1 load failed with "+list.size()+" count");
		System.out.println("Load of person 1 successful");		

		// The update template carries only the id, the batch uid and a changed given name, and is
		// sent through save. Loading with that same template must then match exactly one row.
		Person uPerson_1 = new Person();
		uPerson_1.setId(person_1.getId());
		uPerson_1.setBatchUid(person_1.getBatchUid());
		uPerson_1.setGivenName("changed");
		pPersister.save(uPerson_1);
		list = pLoader.load(uPerson_1);
		if(list.size() != 1)
		  throw new Exception("Modification of person 1 failed with "+list.size()+" count");
		System.out.println("Modification of person 1 successful");
		
		list = pLoader.load(person_2);
		if(list.size() != 1)
		  throw new Exception("person 2 load failed with "+list.size()+" count");
		System.out.println("Load of person  2 successful");		
		// The same template object is reused for person 2 by overwriting its id and batch uid. Its
		// given name stays changed, and its password is set to the value
		// ConversionUtility.getHashValue returns for the string.
		uPerson_1.setId(person_2.getId());
		uPerson_1.setBatchUid(person_2.getBatchUid());
		uPerson_1.setGivenName("changed");
		uPerson_1.setPassword(ConversionUtility.getHashValue("changed"));
		pPersister.save(uPerson_1);
		list = pLoader.load(uPerson_1);
		if(list.size() != 1)
		  throw new Exception("Modification of person 2 failed with "+list.size()+" count");
		Person cPerson = (Person)list.get(0);
		System.out.println("Modification of person 2 successful");		

		list = cLoader.load(course);		
		if(list.size() != 1)
		  throw new Exception("course load failed with "+list.size()+" count");
		System.out.println("Load of course successful");		
		// The course, organization and both category templates change only the title. They keep
		// the id and batch uid, so save targets the existing row.
		CourseSite uCourse = new CourseSite();
		uCourse.setId(course.getId());
		uCourse.setTitle("changed");
		uCourse.setBatchUid(course.getBatchUid());
		cPersister.save(uCourse);
		list = cLoader.load(uCourse);
		if(list.size() != 1)
		  throw new Exception("Modification of course failed with "+list.size()+" count");
		System.out.println("Modification of course successful");		


		list = orgLoader.load(org);
		if(list.size() != 1)
		  throw new Exception("org load failed with "+list.size()+" count");
		System.out.println("Load of org successful");		
		Organization uOrg = new Organization();
		uOrg.setId(org.getId());
		uOrg.setTitle("changed");
		uOrg.setBatchUid(org.getBatchUid());
		orgPersister.save(uOrg);
		list = orgLoader.load(uOrg);
		if(list.size() != 1)
		  throw new Exception("Modification of organization failed with "+list.size()+" count");
		System.out.println("Modification of organization successful");		

		list = eLoader.load(enroll);
		// On a wrong count, the enrollment is printed before the Exception is thrown, unlike the
		// other count checks.
		if(list.size() != 1)
		{
		  System.out.println(enroll);
		  throw new Exception("enrollment load failed with "+list.size()+" count");
		}
		System.out.println("Load of enrollment successful");		
		// Membership and link templates carry the id, availability set to false and the two parent
		// batch uids. The uids are copied so the template still names the same pair the batch uid
		// loads above used.
		Enrollment uEnroll = new Enrollment();
		uEnroll.setId(enroll.getId());
		uEnroll.setIsAvailable(false);
		uEnroll.setCourseSiteBatchUid(enroll.getCourseSiteBatchUid());
		uEnroll.setPersonBatchUid(enroll.getPersonBatchUid());
		ePersister.save(uEnroll);
		list = eLoader.load(uEnroll);
		if(list.size() != 1)
		  throw new Exception("Modification of enrollment failed with "+list.size()+" count");
		System.out.println("Modification of enrollment successful");		

		list = saLoader.load(staff);
		if(list.size() != 1)
		  throw new Exception("staff load failed with "+list.size()+" count");
		System.out.println("Load of staff successful");		
		StaffAssignment uStaff = new StaffAssignment();
		uStaff.setId(staff.getId());
		uStaff.setIsAvailable(false);
		uStaff.setCourseSiteBatchUid(staff.getCourseSiteBatchUid());
		uStaff.setPersonBatchUid(staff.getPersonBatchUid());
		saPersister.save(uStaff);
		list = saLoader.load(uStaff);
		if(list.size() != 1)
		  throw new Exception("Modification of staff assignment failed with "+list.size()+" count");
		System.out.println("Modification of staff assignment successful");		

		list = orgMemLoader.load(orgmem);
		if(list.size() != 1)
		  throw new Exception("org membership load failed with "+list.size()+" count");
		System.out.println("Load of org membership successful");		
		OrganizationMembership uOrgMem = new OrganizationMembership();
		uOrgMem.setId(orgmem.getId());
		uOrgMem.setIsAvailable(false);
		uOrgMem.setPersonBatchUid(orgmem.getPersonBatchUid());
		uOrgMem.setOrganizationBatchUid(orgmem.getOrganizationBatchUid());
		orgMemPersister.save(uOrgMem);
		list = orgMemLoader.load(uOrgMem);
		if(list.size() != 1)
		  throw new Exception("Modification of organization membership failed with "+list.size()+" count");
		System.out.println("Modification of organization membership successful");

		list = crsCatMemLoader.load(crs_cat_mem);
		if(list.size() != 1)
		  throw new Exception("couse link load failed with "+list.size()+" count");
		System.out.println("Load of course link successful");		
		CourseCategoryMembership uCrsCatMem = new CourseCategoryMembership();
		uCrsCatMem.setId(crs_cat_mem.getId());
		uCrsCatMem.setIsAvailable(false);
		uCrsCatMem.setCourseSiteBatchUid(crs_cat_mem.getCourseSiteBatchUid());
		uCrsCatMem.setCategoryBatchUid(crs_cat_mem.getCategoryBatchUid());
		crsCatMemPersister.save(uCrsCatMem);
		list = crsCatMemLoader.load(uCrsCatMem);
		if(list.size() != 1)
		  throw new Exception("Modification of course category membership failed with "+list.size()+" count");
		System.out.println("Modification of course category membership successful");

		list = orgCatMemLoader.load(org_cat_mem);
		if(list.size() != 1)
		  throw new Exception("organization link load failed with "+list.size()+" count");
		System.out.println("Load of organization link successful");		
		OrganizationCategoryMembership uOrgCatMem = new OrganizationCategoryMembership();
		uOrgCatMem.setId(org_cat_mem.getId());
		uOrgCatMem.setIsAvailable(false);
		uOrgCatMem.setOrganizationBatchUid(org_cat_mem.getOrganizationBatchUid());
		uOrgCatMem.setCategoryBatchUid(org_cat_mem.getCategoryBatchUid());
		orgCatMemPersister.save(uOrgCatMem);
		list = orgCatMemLoader.load(uOrgCatMem);
		if(list.size() != 1)
		  throw new Exception("Modification of organization category membership failed with "+list.size()+" count");
		System.out.println("Modification of organization category membership successful");

		list = crsCatLoader.load(crs_cat_parent);
		if(list.size() != 1)
		  throw new Exception("course category load failed with "+list.size()+" count");
		System.out.println("Load of course category successful");		
		CourseCategory uCrsCat = new CourseCategory();
		uCrsCat.setId(crs_cat_parent.getId());
		uCrsCat.setTitle("changed");
		uCrsCat.setBatchUid(crs_cat_parent.getBatchUid());
		crsCatPersister.save(uCrsCat);
		list = crsCatLoader.load(uCrsCat);
		if(list.size() != 1)
		  throw new Exception("Modification of course category failed with "+list.size()+" count");
		System.out.println("Modification of course category successful");		
		
		list = orgCatLoader.load(org_cat_parent);
		if(list.size() != 1)
		  throw new Exception("organization category load failed with "+list.size()+" count");
		System.out.println("Load of organization category successful");		
		OrganizationCategory uOrgCat = new OrganizationCategory();
		uOrgCat.setId(org_cat_parent.getId());
		uOrgCat.setTitle("changed");
		uOrgCat.setBatchUid(org_cat_parent.getBatchUid());
		orgCatPersister.save(uOrgCat);
		list = orgCatLoader.load(uOrgCat);
		if(list.size() != 1)
		  throw new Exception("Modification of organization category failed with "+list.size()+" count");
		System.out.println("Modification of organization category successful");		

		// Gives the organization child its own batch uid so it no longer shares the parent's, and
		// saves it as a separate category. It then sets the child's parent batch uid to the
		// parent's and writes that change with update, after which the parent is loaded again by
		// its batch uid.
		org_cat_child.setBatchUid("GOODCHILD");
		org_cat_child.setDataSourceBatchUid("SIS");
		orgCatPersister.save(org_cat_child);
		org_cat_child.setParentBatchUid("ACRTHGCAT");
		orgCatPersister.update(org_cat_child);
		orgCatLoader.load(org_cat_parent.getBatchUid());
				
		// remove all DB rows
		crsCatMemPersister.remove(crs_cat_mem);
		orgCatMemPersister.remove(org_cat_mem);
		// Same order as the remove test above: links first, then categories, memberships, people,
		// and course and organization last. Nothing here is caught, so any failure ends the run.
		crsCatPersister.remove(crs_cat_parent);
		orgCatPersister.remove(org_cat_parent);		
		ePersister.remove(enroll);
		orgMemPersister.remove(orgmem);
		saPersister.remove(staff);
		pPersister.remove(person_1);
		pPersister.remove(person_2);
		cPersister.remove(course);
		orgPersister.remove(org);

		// Loads course sites matching a template with only a course id set, reusing list for the
		// result.
		CourseSite helpSite = new CourseSite();
		helpSite.setCourseId("src101");
		list = cLoader.load(helpSite);

		
		System.out.println("All removals successful (pre-existing)");


		// unset the ids so that the following saves create the objects again

		person_1.setId(Id.UNSET_ID);
		person_2.setId(Id.UNSET_ID);
		course.setId(Id.UNSET_ID);
		org.setId(Id.UNSET_ID);

		// Besides their own ids, the memberships and links lose the ids that pointed at their
		// deleted parents. Only the batch uids are left to identify those parents on the next
		// save.
		enroll.setCourseId(Id.UNSET_ID);
		enroll.setId(Id.UNSET_ID);
		enroll.setUserId(Id.UNSET_ID);
		
		staff.setCourseId(Id.UNSET_ID);
		staff.setId(Id.UNSET_ID);
		staff.setUserId(Id.UNSET_ID);

		orgmem.setCourseId(Id.UNSET_ID);
		orgmem.setId(Id.UNSET_ID);
		orgmem.setUserId(Id.UNSET_ID);

		crs_cat_parent.setId(Id.UNSET_ID);
		org_cat_parent.setId(Id.UNSET_ID);

		crs_cat_mem.setId(Id.UNSET_ID);
		crs_cat_mem.setCourseSiteId(Id.UNSET_ID);
		crs_cat_mem.setCategoryId(Id.UNSET_ID);

		org_cat_mem.setId(Id.UNSET_ID);
		org_cat_mem.setOrganizationId(Id.UNSET_ID);
		org_cat_mem.setCategoryId(Id.UNSET_ID);
		
		// Marks every attribute of these objects dirty, so each attribute counts as changed on the
		// next save. For person, course and organization, the ReplacementBatchUid attribute is
		// then marked clean again, leaving it alone out of that change set.
		orgmem.getBbAttributes().setIsDirtyCascading(true);
		enroll.getBbAttributes().setIsDirtyCascading(true);
		staff.getBbAttributes().setIsDirtyCascading(true);
		person_1.getBbAttributes().setIsDirtyCascading(true);
		person_1.getBbAttributes().getBbAttribute("ReplacementBatchUid").setIsDirty(false);
		person_2.getBbAttributes().setIsDirtyCascading(true);
		person_2.getBbAttributes().getBbAttribute("ReplacementBatchUid").setIsDirty(false);
		course.getBbAttributes().setIsDirtyCascading(true);
		course.getBbAttributes().getBbAttribute("ReplacementBatchUid").setIsDirty(false);
		org.getBbAttributes().setIsDirtyCascading(true);
		org.getBbAttributes().getBbAttribute("ReplacementBatchUid").setIsDirty(false);

		// create 
		pPersister.save(person_1);
		// Parents are saved before the memberships that name them, as in the insert phase, because
		// each save here has to create its row.
		pPersister.save(person_2);
		cPersister.save(course);
		orgPersister.save(org);

		ePersister.save(enroll);
		saPersister.save(staff);
		orgMemPersister.save(orgmem);

		// The categories' data source id is cleared before they are saved again, while the other
		// objects are saved with theirs unchanged.
		crs_cat_parent.setDataSourceId(Id.UNSET_ID);
		org_cat_parent.setDataSourceId(Id.UNSET_ID);

		crsCatPersister.save(crs_cat_parent);
		orgCatPersister.save(org_cat_parent);

		// Links are saved last, once both categories and the course and organization exist again.
		crsCatMemPersister.save(crs_cat_mem);
		orgCatMemPersister.save(org_cat_mem);

		// The cutoff for disable and purge is the current time plus one month: a run at time T
		// passes T plus one month, a point after the creation of every object made in this run.
		// The shared batch uid selects the objects, and the data source itself is removed last.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 1);
		dataSourcePersister.disableAllAdminObjects(dSource.getBatchUid(),cal);
		dataSourcePersister.purgeAllAdminObjects(dSource.getBatchUid(),cal);
		dataSourcePersister.removeByBatchUid(dSource.getBatchUid());
		System.out.println("Success!");
		
		}
		catch(Exception exc){
		  // Wraps every failure that escapes the phases above, including the plain Exceptions
		  // thrown on a bad id or a bad count. In that case sCode stays OPERATING and rCode stays
		  // SUCCESS.
		  throw new BbServiceException(exc);
		}
	    // Reached only when every phase has completed, with rCode still at its initial SUCCESS.
	    return rCode;
	  }

  /**
   * Get the Result Code
   * 
   * @return The Result Code
   */
  public ResultCode getResultCode()
  {
    // Returns the same value execute returns, because no code here assigns rCode.
    return rCode;
  }

  /**
   * Get the Status Code
   * 
   * @return The status code
   */
  public StatusCode getStatusCode()
  {
    return sCode;
  }

  /** Abort Snapshot
   * 
   * 
   */
  public void abort()
  {
  }
}
