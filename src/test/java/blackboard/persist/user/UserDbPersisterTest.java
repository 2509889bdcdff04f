package blackboard.persist.user;

import static org.junit.Assert.assertEquals;

import blackboard.data.DataTestSupport;
import blackboard.data.user.User;

import org.junit.Test;

/**
 * Saves a user with personal information (the fields User inherits from UserInfo) and loads it.
 */
public class UserDbPersisterTest
{
  @Test
  public void savedUserLoadsByUserNameWithPersonalInformation() throws Exception
  {
    String name = DataTestSupport.tag("usr");
    UserDbPersister persister = (UserDbPersister)DataTestSupport.pm().getPersister(UserDbPersister.TYPE);
    User user = new User();
    user.setUserName(name);
    user.setPassword("secret");
    user.setGivenName("Ann");
    user.setFamilyName("Lee");
    user.setEmailAddress("ann@example.org");
    user.setCity("Springfield");
    persister.persist(user);

    User loaded = ((UserDbLoader)DataTestSupport.pm().getLoader(UserDbLoader.TYPE)).loadByUserName(name);
    assertEquals(user.getId(), loaded.getId());
    assertEquals("Ann", loaded.getGivenName());
    assertEquals("Lee", loaded.getFamilyName());
    assertEquals("ann@example.org", loaded.getEmailAddress());
    assertEquals("Springfield", loaded.getCity());
  }
}
