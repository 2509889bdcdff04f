package com.melnofen.webcas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.melnofen.webcas.ecomm.BbProduct;
import com.melnofen.webcas.ecomm.ProductManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The store's download servlet handing out the file of a downloadable product of the catalog.
 */
public class DownloadServletTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    BbServiceManager.init(new File("blackboard/config/service-config-standalone.properties").getAbsolutePath());
    BbServiceManager.getContextManager().setContext(((VirtualInstallationManager) BbServiceManager
        .lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
    System.clearProperty("ecomm_config_file");
    com.melnofen.webcas.PropertiesManager.getInstance().update();
  }

  private static Integer product(boolean download, boolean protect, String file)
  {
    ProductManager manager = ProductManager.getInstance();
    com.melnofen.webcas.ecomm.BbProductType type = new com.melnofen.webcas.ecomm.BbProductType();
    type.setName("Document " + System.nanoTime());
    type.setIsDownload(Boolean.valueOf(download));
    type.setIsProtected(Boolean.valueOf(protect));
    com.melnofen.webcas.ecomm.Vendor vendor = new com.melnofen.webcas.ecomm.Vendor();
    vendor.setName("Registrar " + System.nanoTime());
    BbProduct product = new BbProduct();
    product.setName("Syllabus " + System.nanoTime());
    product.setStatus(Boolean.TRUE);
    product.setProdType(manager.addNewProductType(type));
    product.setVendor(manager.addVendor(vendor));
    product.setSrcURL(file);
    return manager.addNewProduct(product).getId();
  }

  private static String download(Integer productId, String key) throws Exception
  {
    Map<String, String> parameters = new HashMap<>();
    parameters.put("prod_id", String.valueOf(productId));
    parameters.put("user_name", "ann");
    parameters.put("key", key);
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass(HttpServletRequest.class),
        new Class[] {HttpServletRequest.class}, (proxy, method, args) ->
            method.getName().equals("getParameter") ? parameters.get(args[0]) : null);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    ServletOutputStream out = new ServletOutputStream()
    {
      public void write(int b)
      {
        body.write(b);
      }
    };
    HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass(HttpServletResponse.class),
        new Class[] {HttpServletResponse.class}, (proxy, method, args) ->
            method.getName().equals("getOutputStream") ? out : null);
    new DownloadServlet().doGet(request, response);
    return body.toString("UTF-8");
  }

  private static ClassLoader getClass(Class type)
  {
    return type.getClassLoader();
  }

  @Test
  public void downloadableProductSendsItsFile() throws Exception
  {
    File file = File.createTempFile("syllabus", ".txt");
    file.deleteOnExit();
    try (FileWriter out = new FileWriter(file))
    {
      out.write("week 1: introduction");
    }
    assertEquals("week 1: introduction", download(product(true, false, file.getPath()), null));
  }

  @Test
  public void protectedProductNeedsAValidKeyAndOthersAreNoDownloads() throws Exception
  {
    try
    {
      download(product(true, true, "unused"), "WRONG-KEY");
      fail("a protected product with an unknown key");
    }
    catch (IOException expected)
    {
      assertEquals("Sorry, the key is invalid.", expected.getMessage());
    }
    try
    {
      download(product(false, false, "unused"), null);
      fail("a product that is no download");
    }
    catch (IOException expected)
    {
      assertEquals("Sorry, the product is not downloadable.", expected.getMessage());
    }
  }
}
