/*
 * Tests StartServer's RMI side. Class setup creates a registry on port 1099 in this JVM, points
 * the services at the standalone config, clears the ecomm settings file and runs StartServer.main.
 * The tests then look the managers up by name and call bean definition and product methods
 * remotely. The last test instead points the settings at a port where no server listens and checks
 * that role lookups yield null.
 */
package com.melnofen.webcas.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnofen.webcas.bean.Pagelet;
import com.melnofen.webcas.ecomm.BbProduct;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.user.UserGroupManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * StartServer binds its five managers in the RMI registry on port 1099, and a client uses them
 * over RMI: the bean definitions of webapps/portal/WEB-INF/config and the store's products.
 */
public class StartServerTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    // The registry is created here, before main runs, so the test expects main to bind its
    // managers into this registry.
    LocateRegistry.createRegistry(1099);
    System.setProperty("bbservices_config", new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    System.clearProperty("ecomm_config_file");
    com.melnofen.webcas.PropertiesManager.getInstance().update();
    StartServer.main(new String[0]);
  }

  @Test
  public void managersAreBoundAsRemoteObjects() throws Exception
  {
    // Naming.list returns whole URLs, so each manager is matched by its trailing /name.
    String[] names = Naming.list("rmi://localhost/");
    for (String manager : new String[] { "UserGroupManager", "UserManager", "BeanDefinitionManager", "ProductManager", "RepositoryManager" }) {
      assertTrue(manager, Arrays.stream(names).anyMatch(n -> n.endsWith("/" + manager)));
    }
    // A dynamic proxy class shows the lookup returned an RMI stub and not a local manager object.
    assertTrue(Proxy.isProxyClass(Naming.lookup("rmi://localhost/ProductManager").getClass()));
  }

  @Test
  public void beanDefinitionsAreReadOverRmi() throws Exception
  {
    BeanDefinitionManagerServer definitions = (BeanDefinitionManagerServer) Naming.lookup("rmi://localhost/BeanDefinitionManager");
    Pagelet cart = definitions.getPageletByNameAndType("cart", "jsp");
    assertEquals("Shopping Cart", cart.getBeanTitle());
    // The jsp cart pagelet is expected to carry two properties, and an unknown pagelet name must
    // come back as null.
    assertEquals(2, cart.getProperties().size());
    assertNull(definitions.getPageletByName("no-such-pagelet"));
  }

  @Test
  public void productIsStoredAndReadOverRmi() throws Exception
  {
    ProductManagerServer products = (ProductManagerServer) Naming.lookup("rmi://localhost/ProductManager");
    Vendor vendor = new Vendor();
    vendor.setName("Rmi Books " + System.nanoTime());
    BbProduct product = new BbProduct();
    product.setName("Lamp");
    product.setProductId("RMI-" + System.nanoTime());
    product.setListPrice(Float.valueOf(12.5f));
    product.setStatus(Boolean.TRUE);
    // The vendor that addVendor returns is attached, so the product refers to the vendor as the
    // server stored it.
    product.setVendor(products.addVendor(vendor));
    Integer id = products.addNewProduct(product).getId();
    assertEquals("Lamp", products.getProductById(id).getName());
    assertNull(products.getProductById(Integer.valueOf(999999)));
  }

  @Test
  public void roleLookupsOfAClientThatFoundNoServerAtItsStartGiveNull() throws Exception
  {
    // Binding port 0 and then closing the socket gives a port where nothing listens, unless
    // another process takes it in the meantime.
    int closed;
    try (ServerSocket socket = new ServerSocket(0))
    {
      closed = socket.getLocalPort();
    }
    Properties settings = new Properties();
    settings.setProperty("rmi.status", "on");
    settings.setProperty("rmi.server", "localhost:" + closed);
    File config = File.createTempFile("webcas", ".properties");
    config.deleteOnExit();
    try (OutputStream out = new FileOutputStream(config))
    {
      settings.store(out, null);
    }
    // These settings turn RMI on toward the dead port; the finally block clears the property and
    // rereads the settings so later tests use the installation's file again.
    System.setProperty("ecomm_config_file", config.getPath());
    com.melnofen.webcas.PropertiesManager.getInstance().update();
    try
    {
      UserGroupManager groups = UserGroupManager.getInstance();
      assertNull(groups.getPrimaryRoleByName("Student"));
      assertNull(groups.getAdminRoleById(Integer.valueOf(1)));
    }
    finally
    {
      System.clearProperty("ecomm_config_file");
      com.melnofen.webcas.PropertiesManager.getInstance().update();
    }
  }
}
