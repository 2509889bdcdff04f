package blackboard.admin.snapshot.authority;

import blackboard.admin.snapshot.SnapshotException;
import blackboard.admin.snapshot.serialize.XmlParser;
import blackboard.base.BbList;
import blackboard.persist.PersistenceException;

import java.io.InputStream;
import java.util.Properties;

/**
 * Runtime Authority is a non-transactional authority which just serves to populate a list of objects from the provided
 * input stream.
 * 
 */
public class RuntimeAuthority extends Authority 
{
  
  /**
   * Standard constructor 
   * @param props properties to use during parsing
   * @param in input stream to parse
   * @param operation operation to perform
   * @throws Exception if the authority cannot be initialized
   */
  public RuntimeAuthority(Properties props, InputStream in, Operation operation) throws Exception 
  {
    // The XmlParser fills this authority's object list; the second constructor argument is always
    // null here.
    super(props, null, new XmlParser(), in, operation);
  }
  
  /**
   * Null Object commit 
   */
  @Override
  public void commit() throws SnapshotException
  {
    
  }

  /**
   * Runs as a non-transactional authority 
   * @throws SnapshotException if an error occurs
   * @throws PersistenceException if an error occurs
   */
  @Override
  public void execute() throws SnapshotException, PersistenceException
  {
    // init binds the parser to this authority and the stream, so it must run before execute. The
    // parser's results land in this authority rather than being committed.
    _parser.init(this, _in);
    _parser.execute();
  }

  /**
   * Returns the list of objects loaded from the input stream into this authority
   * @return list of objects from the input stream
   */
  public BbList getObjectList() 
  {
    // Returns the list the parser filled, not a copy. It holds results only after execute has run.
    return _list;
  }

  /**
   * Null Object error stream writer 
   */
  @Override
  public void writeToErrorStream(String text)
  {
    // nothing going here
  }

  /**
   * Null Object std out message 
   */
  @Override
  public void stdOutWriteMessage(String msg)
  {
    // nothing going here, either
  }

  /**
   * Null Object log count
   */
  @Override
  public void stdOutLogCount(boolean bIncrementCount)
  {
    // nothing to count
  }

  /**
   * Null Object logError
   */
  @Override
  public void logError(String msg, Exception e) throws SnapshotException
  {
    // errors are not logged
  }

	/**
	 * Like the other output hooks, this discards its text, so getObjectList is the only way
	 * results come out.
	 */
	@Override
	protected void writeStdOutReport(String msg)
	{
	  // no report is written
	}
  
}
