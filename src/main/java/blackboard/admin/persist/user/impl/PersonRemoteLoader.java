package blackboard.admin.persist.user.impl;

import blackboard.admin.data.user.Person;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.admin.persist.user.PersonLoader;
import blackboard.admin.persist.user.impl.soap.ClientUtility;
import blackboard.admin.persist.user.impl.soap.ServerUtility;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

/**
 * The Person Remote loader object extends AdminLoader which wrap
 * the generic loader capability.
 */
public class PersonRemoteLoader extends AdminLoader implements PersonLoader
{
  public PersonRemoteLoader()
  {
    super();
  }

  public Person load(String batchUid)
    throws KeyNotFoundException, PersistenceException
  {
    //construct client utility
    ClientUtility req = new ClientUtility();
    //create remote request
    req.load(batchUid);
    //process server response and transfer to bb object 
    ServerResponse response = executeSoapCall(req);

    // The server returns its results as a string, which is unmarshalled into a list of persons.
    BbList bList = ServerUtility.unMarshallObjects((String)response.getResults());
    // Only the first unmarshalled person is returned, and any others in the response are ignored.
    return (Person)bList.get(0);
  }

  public BbList load(Person objToFind)
    throws PersistenceException
  { 
    ClientUtility req = new ClientUtility();
    req.load(objToFind);

    ServerResponse response = executeSoapCall(req);
    return ServerUtility.unMarshallObjects((String)response.getResults());
  }
}
