/*
 * Static entry points that fetch the data validation service from BbServiceManager and pass
 * objects to it. The one-argument form uses the object's runtime class name as the key, and the
 * two-argument form takes an explicit key. main is a standalone run that initializes the service
 * manager from a properties file, fills in a User, validates it and prints any exception.
 */
package blackboard.platform.datavalidation;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.user.User;
import blackboard.platform.BbServiceManager;

/**
 * DataValidationUtility -- static helpers wrapping the data validation service.
 */
public class DataValidationUtility
{

  public static final void validate(BbObject obj)
    throws ValidationException
  {
      // The key is the runtime class name, so a subclass needs its own objectdef entry or
      // validation throws for a missing mapping.
      validate(obj, obj.getClass().getName());
  }
  
  public static final void validate(Object obj, final String objectDef)
    throws ValidationException
  {
  	System.out.println("dataservice: " +BbServiceManager.getDataValidationService());
  	BbServiceManager.getDataValidationService().validate(obj, objectDef);
  }
  
  public static final void main(final String[] args) {
  	User aUser= new User();
  	
  	try {
  		System.out.println("Before init");
  		// The service manager must be initialized before validate can reach the data validation
  		// service.
  		BbServiceManager.init("C:/dvplmnt/BlackBox/bbcore/projects/bb5/bbservices/base/config/service-config-standalone.properties");
  		System.out.println("After init");
  		System.out.println("before validate");
  		aUser.setGivenName("Jordan");
  		aUser.setEmailAddress("jsample");
  		aUser.setGender(User.Gender.MALE);
  		
  		validate(aUser, "blackboard.data.user.User");
  		System.out.println("after validate");
  	} catch(Exception e) {
  		e.printStackTrace();
  	}
  	
  }

}
