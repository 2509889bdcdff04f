/*
 * Exercises UserDbPersister and UserDbLoader. A user with personal details must round-trip by user
 * name. A user name that is already taken must be refused both on insert and on a rename. After
 * the refused rename, the test reads the users table over plain JDBC to confirm that each name is
 * still on its original row. It then checks that renaming to a free name, and saving again under
 * the user's own name, both succeed.
 */
package blackboard.persist.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.data.DataTestSupport;
import blackboard.data.user.User;
import blackboard.persist.PersistenceException;
import blackboard.util.ExceptionUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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
    // The same id as the persisted object shows that the name lookup found the row just saved.
    assertEquals(user.getId(), loaded.getId());
    assertEquals("Ann", loaded.getGivenName());
    assertEquals("Lee", loaded.getFamilyName());
    assertEquals("ann@example.org", loaded.getEmailAddress());
    assertEquals("Springfield", loaded.getCity());
  }

  @Test
  public void aSecondUserWithATakenUserNameIsRefused() throws Exception
  {
    String name = DataTestSupport.tag("twn");
    DataTestSupport.saveUser(name);
    try
    {
      DataTestSupport.saveUser(name);
      fail("a second user was saved with the user name " + name);
    }
    catch (PersistenceException e)
    {
      // The failure must come from the USERS_AK1 unique constraint, not from some other
      // persistence error.
      assertTrue(ExceptionUtil.isSqlConstraintViolation(e, "USERS_AK1"));
    }
    // So is a user renamed to it (an update): the name stays the first user's, so that user logs in.
    User other = DataTestSupport.saveUser(name + "o");
    other.setUserName(name);
    UserDbPersister persister = (UserDbPersister)DataTestSupport.pm().getPersister(UserDbPersister.TYPE);
    try
    {
      persister.persist(other);
      fail("a user was renamed to the user name " + name);
    }
    catch (PersistenceException e)
    {
      assertTrue(ExceptionUtil.isSqlConstraintViolation(e, "USERS_AK1"));
    }
    // A direct query goes around the loaders, so the stored user_id values are read exactly as
    // they are in the table.
    try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
    {
      // Rows are ordered by pk1, so the first user comes first. The expected "name,nameo" relies
      // on saveUser using the user name as the batch uid, and means neither row changed its
      // user_id.
      PreparedStatement stmt = con.prepareStatement("select group_concat(batch_uid order by pk1) from users where user_id in (?, ?)");
      stmt.setString(1, name);
      stmt.setString(2, name + "o");
      ResultSet rst = stmt.executeQuery();
      rst.next();
      assertEquals(name + "," + name + "o", rst.getString(1));
    }
    // A free name and its own name are saved.
    other.setUserName(name + "n");
    persister.persist(other);
    // A second save with an unchanged name must not clash with the row's own name.
    other.setFamilyName("Kept");
    persister.persist(other);
    assertEquals("Kept", ((UserDbLoader)DataTestSupport.pm().getLoader(UserDbLoader.TYPE)).loadByUserName(name + "n").getFamilyName());
  }
}
