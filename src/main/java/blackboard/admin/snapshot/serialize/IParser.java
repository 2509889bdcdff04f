package blackboard.admin.snapshot.serialize;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.SnapshotException;
import blackboard.admin.snapshot.authority.Authority;

import java.io.InputStream;
import java.util.BitSet;

/**
 * Parser interface to implement common methods to facilitate
 * the user-usage methods.
 */
public interface  IParser
{
  /**
   * For multi-line XML fields.
   */
  public static final String EMBED = "embed";

  /**
   * Initializes the parser with configuration information for
   * which data to process.
   *
   * @param   authority   The authority driving this parse.
   * @param   in          The stream to read data from.
   */
  public void init (Authority authority, InputStream in);

  /**
   * Executes the parser to process the topology provided to this
   * parser.
   */
  public void execute ()
    throws SnapshotException;

  /**
   * Queues the data object to the persistence engine.
   *
   * @param obj IAdminObject to be processed.
   */
  public void queue (IAdminObject obj);

  /**
   * Local override mask to signify which fields to override
   * from user values.
   *
   * @return the override mask
   */
  public BitSet getOverrideMask ();
}
