package blackboard.wizard.util;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.wizard.WizardBean;
import blackboard.wizard.context.WizardContext;
import blackboard.wizard.context.WizardPage;
import blackboard.wizard.context.WizardPageList;
import blackboard.xml.NonValidatingDOMParser;
import blackboard.xml.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses wizard-config.xml file and returns the data in a WizardContext object.
 * <p>
 * Wizards using this parser assume the following elements exist in their
 * wizard-config.xml file: wizard, name, version, display-name, bundle-name,
 * index-page and bean-class. The initial-page and receipt-page elements are
 * optional.
 * 
 * The page structure information will come from two hierarchies of elements,
 * one beneath the initial-page and receipt-page tags:
 * <page-name>, <page-content>, <page-bean-class>, <page-handler-class>
 * 
 * and another beneath the step-page tags:
 * <page-index>, <page-name>, <page-content>, <page-bean-class>, <page-handler-class>
 * </p>
 */
public class XmlMetaDataParser
{
  public static final String WIZARD_ELEMENT = "wizard";
  public static final String WIZARD_NAME_ATTR = "name";
  public static final String WIZARD_VERSION_ATTR = "version";
  public static final String DISPLAY_NAME_ELEMENT = "display-name";
  public static final String BUNDLE_NAME_ELEMENT = "bundle-name";
  public static final String STEP_PAGE_ELEMENT = "step-page";
  public static final String INDEX_PAGE_ELEMENT = "index-page";
  public static final String INITIAL_PAGE_ELEMENT = "initial-page";
  public static final String RECEIPT_PAGE_ELEMENT = "receipt-page";
  public static final String PAGE_NAME_ELEMENT = "page-name";
  public static final String PAGE_INDEX_ELEMENT = "page-index";
  public static final String PAGE_CONTENT_ELEMENT = "page-content";
  public static final String PAGE_BEAN_ELEMENT = "page-bean-class";
  public static final String PAGE_HANDLER_ELEMENT = "page-handler-class";
  public static final String PAGE_FINISH_ENABLED_ELEMENT = "page-finish-enabled";
  public static final String PAGE_IS_COMPLETION_ELEMENT = "page-is-completion";
  public static final String BEAN_ELEMENT = "bean-class";

  /**
   * Instantiates a WizardContext object based on the information in the XML file
   * found using the filepath specified.
   * 
   * @param relFilePath 
   * The file path in WEB-INF to the xml file containing the wizard meta data.
   * @return WizardContext
   * @throws BadWizardConfigException 
   */
  public static WizardContext parseWizardMetaData(String relFilePath) throws BadWizardConfigException
  {
    WizardContext context;

    FileInputStream in = null;
    try
    {
      // The path is resolved by the configuration service. An InitializationException means that
      // service is not ready yet.
      File configFile = BbServiceManager.getConfigurationService().resolveFile(relFilePath);
      in = new FileInputStream(configFile);
      // Parse and content errors reach the caller from the stream overload as
      // BadWizardConfigException.
      context = parseWizardMetaData(in);
    }
    catch (InitializationException i)
    {
      throw new BadWizardConfigException("Configuration Service not initialized", i);
    }
    catch (FileNotFoundException fnf)
    {
      throw new BadWizardConfigException("Could not find file: " + relFilePath, fnf);
    }
    finally
    {
      // The stream is closed whether or not parsing succeeded. If the close fails, its exception
      // is thrown from finally and replaces any exception already on its way out.
      try
      {
        if (in != null)
        {
          in.close();
        }
      }
      catch (IOException e)
      {
        throw new BadWizardConfigException("Could not close input stream", e);
      }
    }

    return context;
  }

  /**
   * Instantiates a WizardContext object from the config file as a stream.
   * 
   * @param in 
   * @return WizardContext
   */
  public static WizardContext parseWizardMetaData(InputStream in) throws BadWizardConfigException
  {
    Document doc = null;
    try
    {
      // The stream is not closed here; the caller that opened it closes it.
      InputSource inputSource = new InputSource(in);
      NonValidatingDOMParser parser = new NonValidatingDOMParser();
      doc = parser.parse(inputSource);
    }
    catch (Exception e)
    {
      // Any failure from the parser, checked or unchecked, is reported as this single exception.
      throw new BadWizardConfigException("Exception while parsing config file stream. ", e);
    }

    return parseWizardMetaData(doc);
  }

  /**
   * Instantiates a WizardContext object from the config file as an org.w3c.dom
   * Document.
   * 
   * @param doc 
   * @return WizardContext
   */
  public static WizardContext parseWizardMetaData(Document doc) throws BadWizardConfigException
  {
    WizardContext wizContext = null;
    WizardPageList pageList = new WizardPageList();

    try
    {
      Thread t = Thread.currentThread();
      // Bean classes are loaded through the thread's context class loader, so classes visible to
      // the running web application can be found.
      ClassLoader cl = t.getContextClassLoader();

      // Parse and set the name, version, display name, and bundle name of the
      // wizard
      Element wizElem = doc.getDocumentElement();
      String wizardName = wizElem.getAttribute(WIZARD_NAME_ATTR);
      String wizardVersion = wizElem.getAttribute(WIZARD_VERSION_ATTR);

      Element displayNameElem = XmlUtil.getFirstNamedElement(wizElem, DISPLAY_NAME_ELEMENT);
      String wizardDisplayName = XmlUtil.getElementValue(displayNameElem);

      Element bundleNameElem = XmlUtil.getFirstNamedElement(wizElem, BUNDLE_NAME_ELEMENT);
      String wizardBundleName = XmlUtil.getElementValue(bundleNameElem);

      // Parse and set the data for the wizard's index page
      Element indexPageElem = XmlUtil.getFirstNamedElement(wizElem, INDEX_PAGE_ELEMENT);
      String indexPage = XmlUtil.getElementValue(indexPageElem);

      // Display and page names in the file are bundle keys. The bundle name must therefore be read
      // before any of them is resolved.
      BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle(wizardBundleName);
      wizardDisplayName = _bundle.getString(wizardDisplayName);

      // Check for the initial page element. If it exists, parse and set the
      // data for that page
      Element initialPageElem = XmlUtil.getFirstNamedElement(wizElem, INITIAL_PAGE_ELEMENT);
      // The initial page is optional; without it, the page list has no init page.
      if (initialPageElem != null)
      {
        // Parse the initial page
        Element initPageNameElem = XmlUtil.getFirstNamedElement(initialPageElem, PAGE_NAME_ELEMENT);
        String initPageName = XmlUtil.getElementValue(initPageNameElem);

        Element initPageContentElem = XmlUtil.getFirstNamedElement(initialPageElem, PAGE_CONTENT_ELEMENT);
        String initPageContent = XmlUtil.getElementValue(initPageContentElem);

        Element initPageBeanElem = XmlUtil.getFirstNamedElement(initialPageElem, PAGE_BEAN_ELEMENT);
        String initPageBean = XmlUtil.getElementValue(initPageBeanElem);

        Element initPageHandlerElem = XmlUtil.getFirstNamedElement(initialPageElem, PAGE_HANDLER_ELEMENT);
        String initPageHandler = XmlUtil.getElementValue(initPageHandlerElem);

        // Set initPage data
        Class initPageBeanClass = cl.loadClass(initPageBean);
        WizardPage initPage = (WizardPage) initPageBeanClass.newInstance();
        initPage.setTitle(_bundle.getString(initPageName));
        initPage.setContentPage(initPageContent);
        initPage.setPageHandler(initPageHandler);
        pageList.setInitPage(initPage);
      }

      // Parse and set the data for all of the wizard's step pages
      Element pageElem = null;
      // This matches step-page elements at any depth under the root, in document order, not only
      // direct children.
      NodeList pageElements = wizElem.getElementsByTagName(STEP_PAGE_ELEMENT);
      for (int i = 0; i < pageElements.getLength(); i++)
      {
        pageElem = (Element) pageElements.item(i);

        Element pageNameElem = XmlUtil.getFirstNamedElement(pageElem, PAGE_NAME_ELEMENT);
        String pageName = XmlUtil.getElementValue(pageNameElem);

        Element pageIndexElem = XmlUtil.getFirstNamedElement(pageElem, PAGE_INDEX_ELEMENT);
        String pageIndex = XmlUtil.getElementValue(pageIndexElem);
        // The -1 is never used: the parse either succeeds or throws.
        int iPageIndex = -1;
        try
        {
          // page-index must be a decimal integer, for example "2" becomes 2. Anything else fails
          // this page.
          iPageIndex = Integer.valueOf(pageIndex).intValue();
        }
        catch (NumberFormatException n)
        {
          // This is thrown inside the outer try. The catch at the end rewraps it under the general
          // message, with this one as the cause.
          throw new BadWizardConfigException("Invalid page index for " + pageName, n);
        }

        Element pageContentElem = XmlUtil.getFirstNamedElement(pageElem, PAGE_CONTENT_ELEMENT);
        String pageContent = XmlUtil.getElementValue(pageContentElem);

        Element pageBeanElem = XmlUtil.getFirstNamedElement(pageElem, PAGE_BEAN_ELEMENT);
        String pageBean = XmlUtil.getElementValue(pageBeanElem);

        Element pageHandlerElem = XmlUtil.getFirstNamedElement(pageElem, PAGE_HANDLER_ELEMENT);
        String pageHandler = XmlUtil.getElementValue(pageHandlerElem);

        Element pageFinishElem = XmlUtil.getFirstNamedElement(pageElem, PAGE_FINISH_ENABLED_ELEMENT);
        // Finish stays off when the element is absent. Boolean.valueOf yields true only for "true"
        // in any case, so any other value also means off.
        boolean bFinishEnabled = false;
        if (pageFinishElem != null)
        {
          String pageFinishEnabled = XmlUtil.getElementValue(pageFinishElem);
          bFinishEnabled = Boolean.valueOf(pageFinishEnabled).booleanValue();
        }

        // Set pageN data
        Class pageBeanClass = cl.loadClass(pageBean);
        WizardPage page = (WizardPage) pageBeanClass.newInstance();
        page.setTitle(_bundle.getString(pageName));
        page.setContentPage(pageContent);
        page.setPageHandler(pageHandler);
        page.setFinishEnabled(bFinishEnabled);
        // Pages are placed by their page-index value, not by their order in the file.
        pageList.add(iPageIndex, page);
      }

      // Check for the receipt page element. If it exists, parse and set the
      // data for that page
      Element receiptPageElem = XmlUtil.getFirstNamedElement(wizElem, RECEIPT_PAGE_ELEMENT);
      if (receiptPageElem != null)
      {
        // Parse the receipt page
        Element receiptPageNameElem = XmlUtil.getFirstNamedElement(receiptPageElem, PAGE_NAME_ELEMENT);
        String receiptPageName = XmlUtil.getElementValue(receiptPageNameElem);

        Element receiptPageContentElem = XmlUtil.getFirstNamedElement(receiptPageElem, PAGE_CONTENT_ELEMENT);
        String receiptPageContent = XmlUtil.getElementValue(receiptPageContentElem);

        Element receiptPageBeanElem = XmlUtil.getFirstNamedElement(receiptPageElem, PAGE_BEAN_ELEMENT);
        String receiptPageBean = XmlUtil.getElementValue(receiptPageBeanElem);

        Element receiptPageHandlerElem = XmlUtil.getFirstNamedElement(receiptPageElem, PAGE_HANDLER_ELEMENT);
        String receiptPageHandler = XmlUtil.getElementValue(receiptPageHandlerElem);

        // Set receiptPage data
        Class receiptPageBeanClass = cl.loadClass(receiptPageBean);
        WizardPage receiptPage = (WizardPage) receiptPageBeanClass.newInstance();
        receiptPage.setTitle(_bundle.getString(receiptPageName));
        receiptPage.setContentPage(receiptPageContent);
        receiptPage.setPageHandler(receiptPageHandler);
        // Only the receipt page is flagged as the completion page. Initial and step pages never
        // set this flag here.
        receiptPage.setIsCompletionPage(true);
        pageList.setReceiptPage(receiptPage);
      }

      // Parse and set the name of the wizard's bean class
      Element beanElem = XmlUtil.getFirstNamedElement(wizElem, BEAN_ELEMENT);
      String beanClassname = XmlUtil.getElementValue(beanElem);
      // bean-class is required: the wizard bean is created the same way as the page beans.
      Class beanClass = cl.loadClass(beanClassname);
      WizardBean bean = (WizardBean) beanClass.newInstance();

      wizContext = new WizardContext(wizardName, wizardVersion, indexPage, pageList, bean, wizardDisplayName);
    }
    catch (Exception e)
    {
      // Every failure in this method ends up here, including missing elements, bad class names and
      // the page-index error above.
      throw new BadWizardConfigException("Error parsing wizard-config.xml", e);
    }

    return wizContext;
  }

  /**
   * Test harness which parses one of the wizard's configuration files and prints
   * the resulting WizardContext to standard output.
   * <p>
   * The main method takes one argument which is the Blackboard home directory
   * path. For example, /c:/bb_home.
   * </p>
   * @param args 
   */
  public static void main(String[] args) throws Exception
  {
    File bbBaseDir = new File(args[0]);
    // Needs the home directory as args[0] and reads
    // webapps/ccwizard/WEB-INF/config/wizard-config.xml beneath it.
    FileInputStream in = new FileInputStream(bbBaseDir.getAbsolutePath() + File.separator + "webapps" + File.separator
        + "ccwizard" + File.separator + "WEB-INF" + File.separator + "config" + File.separator + "wizard-config.xml");

    try
    {
      WizardContext md = XmlMetaDataParser.parseWizardMetaData(in);
      // The printed form is whatever WizardContext's toString returns.
      System.out.println("WizardContext: " + md);
    }
    finally
    {
      if (in != null)
      {
        in.close();
      }
    }

  }

}
