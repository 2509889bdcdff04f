package blackboard.apps.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Runs the data source manager from its start. Without an integration.apis licence its actions stop
 * at the licence check; its parameter checks come before that.
 */
public class DSMApplicationTest
{
  @Test
  public void listingDataSourcesStopsAtTheLicenceCheck() throws Exception
  {
    Launch run = Launch.run(DSMApplication.class.getName(), "-f", "LIST");

    assertTrue(run.output, run.output.contains("License for component 'integration.apis' not found."));
    assertEquals(run.output, Launch.FAILURE_STATUS, run.status);
  }

  @Test
  public void creatingADataSourceWithoutItsKeyIsRefused() throws Exception
  {
    Launch run = Launch.run(DSMApplication.class.getName(), "-f", "CREATE", "-d", "no key");

    assertTrue(run.output, run.output.contains("Flags {-b:External Key,-f:Function} required."));
    assertEquals(run.output, Launch.FAILURE_STATUS, run.status);
  }
}
