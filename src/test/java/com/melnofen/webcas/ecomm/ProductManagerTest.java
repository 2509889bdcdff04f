/*
 * Tests the store's ProductManager on its configured database. Setup starts the platform services
 * in the default virtual installation and rereads the store settings. Each test then creates
 * vendors and products through the product helper and checks lookup, cart totals, invoices,
 * removal and revival, and catalog export and import. Nothing is deleted, so names and product ids
 * carry nanoTime suffixes to avoid clashing with rows from earlier runs.
 */
package com.melnofen.webcas.ecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The store library's catalog, cart and invoice through ProductManager (managers in this JVM,
 * rmi.status=off) on the Castor JDO database of blackboard/config/webcas.
 */
public class ProductManagerTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    // The services have to be initialised and a context set before ProductManager or the settings
    // are used.
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager) BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    // the store's settings come from config/webcas.properties of the installation
    System.clearProperty("ecomm_config_file");
    // The settings are reread after the property is cleared, so the installation's file is used
    // even if another test in this JVM set ecomm_config_file.
    com.melnofen.webcas.PropertiesManager.getInstance().update();
  }

  /**
   * Creates a new vendor and an active product with the given price under it, and returns the
   * product as addNewProduct returns it; the tests take its id from that object.
   */
  private static BbProduct product(ProductManager manager, String name, float price)
  {
    Vendor vendor = new Vendor();
    vendor.setName("Campus Books " + System.nanoTime());
    vendor = manager.addVendor(vendor);
    BbProduct product = new BbProduct();
    product.setName(name);
    product.setProductId("SKU-" + System.nanoTime());
    product.setListPrice(Float.valueOf(price));
    product.setStatus(Boolean.TRUE);
    product.setVendor(vendor);
    return manager.addNewProduct(product);
  }

  @Test
  public void productsGoIntoTheCartAndTheInvoice() throws Exception
  {
    ProductManager manager = ProductManager.getInstance();
    BbProduct mug = product(manager, "Mug", 4.5f);
    BbProduct book = product(manager, "Book", 20f);
    BbProduct stored = manager.getProductById(mug.getId());
    assertEquals("Mug", stored.getName());
    assertEquals(4.5f, stored.getListPrice().floatValue(), 0.001);

    ShoppingCart cart = new ShoppingCart();
    cart.addProduct(stored, Integer.valueOf(2), "");
    cart.addProduct(manager.getProductById(book.getId()), Integer.valueOf(1), "");
    // Two mugs at 4.50 plus one book at 20.00 give 9 + 20 = 29.
    assertEquals(29f, cart.getTotal(), 0.001);

    Invoice invoice = new Invoice();
    // The invoice total is taken from the cart, so the stored 29 checks that the cart's value
    // survives the trip through the database.
    invoice.setTotalAmount(Float.valueOf(cart.getTotal()));
    invoice.setBillName("Ann Smith");
    Invoice saved = manager.addNewInvoice(invoice);
    Invoice loaded = manager.getInvoiceById(saved.getId());
    assertEquals("Ann Smith", loaded.getBillName());
    assertEquals(29f, loaded.getTotalAmount().floatValue(), 0.001);
  }

  @Test
  public void pricesAddUpUnderACommaDecimalLocale()
  {
    Locale locale = Locale.getDefault();
    // The default locale becomes one that writes 2,5 for two and a half, and the finally block
    // restores it so other tests keep theirs; two pens at 1.25 must still total 2.5.
    Locale.setDefault(Locale.GERMANY);
    try
    {
      ShoppingCart cart = new ShoppingCart();
      cart.addProduct(product(ProductManager.getInstance(), "Pen", 1.25f), Integer.valueOf(2), "");
      assertEquals(2.5f, cart.getTotal(), 0.001);
    }
    finally
    {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void removedProductIsOffSaleUntilRevived()
  {
    ProductManager manager = ProductManager.getInstance();
    BbProduct lamp = product(manager, "Lamp", 9f);
    // Removal and revival go by id, while isExistingProduct takes the product object.
    manager.removeProduct(lamp.getId());
    assertFalse(manager.isExistingProduct(lamp));
    manager.reviveProduct(lamp.getId());
    assertTrue(manager.isExistingProduct(lamp));
  }

  @Test
  public void unknownProductIsNotFound()
  {
    // No test creates this id, and the lookup must give null instead of throwing.
    assertNull(ProductManager.getInstance().getProductById(Integer.valueOf(999999)));
  }

  @Test
  public void exportedCatalogImportsIntoADomainWithItsVendor() throws Exception
  {
    ProductManager manager = ProductManager.getInstance();
    String name = "Atlas " + System.nanoTime();
    BbProduct atlas = product(manager, name, 12.25f);
    // The export is called with -1, and its XML must contain the new product's name element.
    String xml = manager.ExportProductCatalog(Integer.valueOf(-1));
    assertTrue(xml, xml.contains("<name>" + name + "</name>"));

    File file = File.createTempFile("catalog", ".xml");
    file.deleteOnExit();
    Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    Integer vendorId = atlas.getVendor().getId();
    // The exported file is imported into domain 42 under the original vendor's id; getError of 0
    // marks success.
    assertEquals(0, manager.ImportProductCatalog(file.getPath(), "administrator", Integer.valueOf(42), vendorId).getError());
    OrderedHashtable imported = manager.getProductListByVendor(vendorId);
    // Counting the matches, instead of stopping at the first, checks that exactly one domain-42
    // product with this name was made and that it kept the 12.25 price.
    int copies = 0;
    for (int i = 0; i < imported.size(); i++)
    {
      BbProduct product = (BbProduct) imported.getValueAt(i);
      if (product.getName().equals(name) && product.getDomain().intValue() == 42)
      {
        assertEquals(12.25f, product.getListPrice().floatValue(), 0.001);
        copies++;
      }
    }
    assertEquals(1, copies);
  }

  @Test
  public void catalogWithoutProductListOrFileIsRefused() throws Exception
  {
    File file = File.createTempFile("catalog", ".xml");
    file.deleteOnExit();
    // This catalog has a vendors element but no products. The three-argument import must throw for
    // it, and it must also throw for a path that does not exist, each with its own message.
    Files.write(file.toPath(), "<product-catalog><vendors/></product-catalog>".getBytes(StandardCharsets.UTF_8));
    try
    {
      ProductManager.getInstance().ImportProductCatalog(file.getPath(), "administrator", Integer.valueOf(42));
      fail("a catalog without products");
    }
    catch (Exception expected)
    {
      assertEquals("No products were found.", expected.getMessage());
    }
    try
    {
      ProductManager.getInstance().ImportProductCatalog(file.getPath() + ".missing", "administrator", Integer.valueOf(42));
      fail("no such file");
    }
    catch (Exception expected)
    {
      assertEquals("Sorry, source XML file doesn't exist.", expected.getMessage());
    }
  }
}
