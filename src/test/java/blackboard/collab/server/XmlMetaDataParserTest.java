/*
 * Starts the platform services once from the collab-server properties, then parses server.xml
 * relative to the blackboard directory and walks the resulting metadata. It expects exactly two
 * apps whose first static component is named "login". Every session component of every client type
 * must be non-null, and the second connection manager must be named "http".
 */
package blackboard.collab.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import blackboard.collab.lang.meta.ClientTypeMetaData;
import blackboard.collab.lang.meta.CollabAppMetaData;
import blackboard.collab.lang.meta.ServerMetaData;
import blackboard.platform.BbServiceManager;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped server configuration (blackboard/apps/collab-server/config) as Server.main reads it:
 * every component a client type names is declared and its template resolves.
 */
public class XmlMetaDataParserTest
{
  @BeforeClass
  public static void initServices() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-collab-server.properties").getAbsolutePath());
  }

  @Test
  public void shippedConfigurationDeclaresEveryComponentItUses() throws Exception
  {
    ServerMetaData config = XmlMetaDataParser.parseServerMetaData(new File("blackboard"), "apps/collab-server/config/server.xml");
    CollabAppMetaData[] apps = config.getApps();
    // The count is exact, so adding or removing an app in server.xml breaks this test.
    assertEquals(2, apps.length);
    for (int i = 0; i < apps.length; i++)
    {
      // Only index 0 is checked, and an app with no static components fails here with an index
      // error rather than an assertion.
      assertEquals("login", apps[i].getStaticComponents()[0].getName());
      ClientTypeMetaData[] clients = apps[i].getClientTypes();
      for (int j = 0; j < clients.length; j++)
        for (int k = 0; k < clients[j].getSessionComponents().length; k++)
          assertNotNull(apps[i].getName() + "/" + clients[j].getName() + " component " + k,
                        clients[j].getSessionComponents()[k]);
    }
    // Index 1 is the second connection manager; the first is not checked.
    assertNotNull(config.getConnectionManagers()[1]);
    assertEquals("http", config.getConnectionManagers()[1].getName());
  }
}
