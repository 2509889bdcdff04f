/*
 * Reads and writes the system's admin configuration in a property repository, keeping each setting
 * under a key made from /admin/config/ plus a name. Most setters ignore null, cache the value in a
 * field and then write it. The matching getters load from the repository only while their field is
 * null, so later calls on the same instance see the cached value. Account beans, payment methods,
 * named tables and the configuration-bean getter skip the cache and read the repository on each
 * call. getInstance builds a new manager every time, so caches are not shared, and one instance
 * can return values another has since changed.
 */
package com.melnofen.ecomm.common;

import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.config.OLCOAdministrationBean;
import blackboard.ecomm.config.OLCOContactInfoBean;
import blackboard.ecomm.config.OLCOPaymentMethods;
import blackboard.ecomm.config.OLCOPermissionsBean;
import blackboard.ecomm.config.OLCOReportConfigurationBean;
import blackboard.ecomm.config.SystemAccountBean;

import com.melnofen.webcas.util.RepositoryManager;

import java.util.Hashtable;

public class OLCOMetaStoreManager {

    private OLCOPermissionsBean permissionBean;

    private OLCOSystemSetupBean systemSetupBean;

    private OLCOAdministrationBean administrationBean;

    private OLCOContactInfoBean contactInfoBean;

    private OLCOReportConfigurationBean reportConfigBean;

    private Hashtable registeredCards;

    private Hashtable systemAccounts;

    private ClearCommerce44ConfigurationBean clearCommerce44ConfigurationBean;
            
    private String smtpServer;
    
    public OLCOMetaStoreManager() {
        registeredCards = new Hashtable();
        systemAccounts = new Hashtable();
    }

    public static OLCOMetaStoreManager getInstance() {
        return new OLCOMetaStoreManager();
    }

    /**
     * Joins the fixed prefix and a name, so OLCOContactInfoBean gives
     * /admin/config/OLCOContactInfoBean; setters, getters and removeBean must pass the same name
     * to reach the same entry.
     */
    private String getAdminPath(final String bean_name)
    {
        return new StringBuffer("/admin/config/").append(bean_name).toString();
    }
    
    /**
     * Remove property from the Olco repository.
     * 
     * @param olcoBeanClass
     * @throws Exception
     */
    public void removeBean(Class olcoBeanClass) throws Exception {
        // The key is the simple class name, the text after the last dot. It matches a setter's key
        // only where that setter uses the same name; the permissions bean is mapped to its stored
        // key "OLCOPermissionBean" and its cached field is cleared. Other cached fields are not.
        String beanName = null;
        // Example: a class named com.a.OLCOAdministrationBean splits into three tokens, lastIdx is
        // 2, and the key becomes /admin/config/OLCOAdministrationBean; a nested class keeps its
        // Outer$Inner form in the last token.
        String classNameTokens[] = olcoBeanClass.getName().split("\\.");
        int numTokens = classNameTokens.length;
        int lastIdx = -1;

        if (numTokens > 0) {
            lastIdx = (numTokens - 1);
        }

        if (lastIdx >= 0) {
            beanName = classNameTokens [lastIdx];
        }

        if (null != beanName) {
            if (olcoBeanClass == OLCOPermissionsBean.class) {
                beanName = "OLCOPermissionBean";
                permissionBean = null;
            }
            String adminPath = getAdminPath(beanName);
            RepositoryManager.removePropertyByName(adminPath);
        }
    }

    /**
     * Has no null check, unlike the bean setters: the table is cached and written as given, and it
     * replaces whatever getSystemAccounts would otherwise reload.
     */
    public void setSystemAccounts(Hashtable mysa) throws Exception {
        systemAccounts = mysa;
        final String path = getAdminPath("OLCOSystemAccounts");
        RepositoryManager.setPropertyByName (path, mysa);
    }

    public Hashtable getSystemAccounts() throws Exception 
    {
        // The field starts as an empty table, so an empty or null field is reloaded from the
        // repository; a stored table replaces it.
        if (systemAccounts == null || systemAccounts.isEmpty()) 
        {
            final String path = getAdminPath("OLCOSystemAccounts");
            final Hashtable stored = (Hashtable)RepositoryManager.getPropertyByName(path);
            if (stored != null)
            {
                systemAccounts = stored;
            }
        } 
        // Can still be the empty starting table, or null if null was set, when the repository
        // holds nothing.
        return systemAccounts;
    }

    public void setPermissionBean(OLCOPermissionsBean myOpb) throws Exception 
    {
        // Passing null changes neither the cache nor the stored entry; the other bean setters
        // behave the same way.
        if (myOpb == null) 
        {
            return;
        }
        
        permissionBean = myOpb;
        // The key is OLCOPermissionBean, without the s in the class name; removeBean maps to this
        // same key, so the two must change together.
        final String path = getAdminPath("OLCOPermissionBean");
        RepositoryManager.setPropertyByName (path, myOpb);
    }

    public OLCOPermissionsBean getPermissionBean() throws Exception {

        // A null from the repository leaves the field null, so the next call queries the
        // repository again.
        if (permissionBean == null) {
            final String path = getAdminPath("OLCOPermissionBean");
            permissionBean = (OLCOPermissionsBean) RepositoryManager
                    .getPropertyByName(path);
        }

        return permissionBean;
    }

    public void setAdministrationBean(OLCOAdministrationBean myOab)
            throws Exception {

        if (myOab == null) {
            return;
        }

        administrationBean = myOab;
        final String path = getAdminPath("OLCOAdministrationBean");
        RepositoryManager.setPropertyByName(path, administrationBean);
    }

    public OLCOAdministrationBean getAdministrationBean() throws Exception {

        if (administrationBean == null) {
            final String path = getAdminPath("OLCOAdministrationBean");
            administrationBean = (OLCOAdministrationBean) RepositoryManager
                    .getPropertyByName(path);
        }

        return administrationBean;
    }

    public void setContactInfoBean(OLCOContactInfoBean myCib) throws Exception {

        if (myCib == null) {
            return;
        }
        
        contactInfoBean = myCib;
        final String path = getAdminPath("OLCOContactInfoBean");
        RepositoryManager.setPropertyByName(path, contactInfoBean);
    }

    public OLCOContactInfoBean getContactInfoBean() throws Exception {

        if (contactInfoBean == null) {
            final String path = getAdminPath("OLCOContactInfoBean");
            contactInfoBean = (OLCOContactInfoBean) RepositoryManager
                    .getPropertyByName(path);
        }

        return contactInfoBean;
    }

    public void setSystemSetupBean(OLCOSystemSetupBean myOssb) throws Exception 
    {
        if (myOssb == null) 
        {
            return;
        }

        // The field is cached before the write, so if the repository call throws, this instance
        // still returns the new bean.
        systemSetupBean = myOssb;
        
        final String path = getAdminPath("OLCOSystemSetupBean");
        RepositoryManager.setPropertyByName(path, myOssb);

    }

    public OLCOSystemSetupBean getSystemSetupBean() throws Exception 
    {
        if (systemSetupBean == null) 
        {
            final String path = getAdminPath("OLCOSystemSetupBean");
            systemSetupBean = (OLCOSystemSetupBean) RepositoryManager.getPropertyByName(path);
        }

        return systemSetupBean;
    }

    public void setReportConfigurationBean(OLCOReportConfigurationBean myRcb) throws Exception 
    {
        if (myRcb == null) 
        {
            return;
        }

        reportConfigBean = myRcb;
        
        final String path = getAdminPath("OLCOReportConfigurationBean");
        RepositoryManager.setPropertyByName(path, myRcb);
    }
    
    public OLCOReportConfigurationBean getReportConfigurationBean() throws Exception {

        if (reportConfigBean == null) {
            final String path = getAdminPath("OLCOReportConfigurationBean");
            reportConfigBean = (OLCOReportConfigurationBean) RepositoryManager
                    .getPropertyByName(path);
        }

        return reportConfigBean;
    }
    
    public void setAccountBean(SystemAccountBean oab) throws Exception
    {
    	try 
    	{
	        if (oab == null) 
	        {
	            return;
	        }
	
	        // Each account has its own entry, so account id 7 gives the key
	        // /admin/config/SystemAccountBean7.
	        final String beanPath = this.getAdminPath(new StringBuffer("SystemAccountBean").append(oab.getAccountId()).toString());
	        SystemAccountBean loadBean = (SystemAccountBean) RepositoryManager.getPropertyByName(beanPath);
	        // Reads the stored bean first so that fields not copied below keep their stored
	        // values; when no entry is stored, a fresh bean is filled instead.
	        if (loadBean == null)
	        {
	        	loadBean = new SystemAccountBean();
	        }

	        loadBean.setAccountId(oab.getAccountId());
	        loadBean.setAccountName(oab.getAccountName());
	        loadBean.setDepositFunds(oab.getDepositFunds());
	        loadBean.setQueryHistory(oab.getQueryHistory());
	        loadBean.setViewBalance(oab.getViewBalance());
	        
	        loadBean.setDepositIncrement(oab.getDepositIncrement());
	        loadBean.setMaxCentValue(oab.getMaxCentValue());
	        loadBean.setMaxDollarValue(oab.getMaxDollarValue());
	        loadBean.setMinCentValue(oab.getMinCentValue());
	        loadBean.setMinDollarValue(oab.getMinDollarValue());
	
	        // Writes the merged bean back under the same key; nothing is cached for accounts.
	        RepositoryManager.setPropertyByName(beanPath, loadBean);
    	}
    	catch (Exception e)
    	{
    		// Exceptions are printed and then passed on to the caller.
    		System.out.println(new StringBuffer("Exception : ").append(e.toString()).toString());
    		throw e;
    	}
    }

    public SystemAccountBean getAccountBean(String accountId) 
    {
        // Reads the repository on every call and returns null when no bean is stored for that id.
        final String path = getAdminPath(new StringBuffer("SystemAccountBean").append(accountId).toString());
        final SystemAccountBean accountBean = (SystemAccountBean) RepositoryManager.getPropertyByName(path);
        return accountBean;
    }

    public void setClearCommerce44Bean(ClearCommerce44ConfigurationBean myCcb) throws Exception {
        if (myCcb == null) {
            return;
        }
        
        this.clearCommerce44ConfigurationBean = myCcb;
        final String path = getAdminPath("ClearCommerce44ConfigurationBean");
        RepositoryManager.setPropertyByName(path, myCcb);
    }

    public ClearCommerce44ConfigurationBean getClearCommerce44Bean()
    {
        // Always reloads and overwrites the cached field, even with null, so a value set on this
        // instance is replaced by whatever the repository returns.
        final String path = getAdminPath("ClearCommerce44ConfigurationBean");
        clearCommerce44ConfigurationBean = (ClearCommerce44ConfigurationBean) RepositoryManager
                .getPropertyByName(path);

        return clearCommerce44ConfigurationBean;
    }
    
    public void setSmtpServer(String mySmtp) throws Exception {
        if (mySmtp == null) {
            return;
        }
        
        smtpServer = mySmtp;
        // Built directly rather than through getAdminPath, but the key lands under the same prefix
        // with the lowercase name smtpserver; the getter must use the same literal.
        final String path = "/admin/config/smtpserver";
        RepositoryManager.setPropertyByName(path, smtpServer);
    }
    
    public String getSmtpServer() throws Exception {

        if (smtpServer == null) 
        {
            final String path = "/admin/config/smtpserver";
            // The cast expects a String in that entry; any other type stored there throws
            // ClassCastException.
            smtpServer = (String)
                    RepositoryManager.getPropertyByName(path);
        }

        return smtpServer;
    }
    
    public void setPaymentMethods(OLCOPaymentMethods paymentMethods) throws Exception
    {
        if (paymentMethods == null) {
            return;
        }

        // Payment methods are stored but not cached; getPaymentMethods reads them back on every
        // call.
        final String path = getAdminPath("OLCOPaymentMethods");
        RepositoryManager.setPropertyByName(path, paymentMethods);
    }
    
    public OLCOPaymentMethods getPaymentMethods() throws Exception
    {
    	final String path = getAdminPath("OLCOPaymentMethods");
        final OLCOPaymentMethods paymentMethods = (OLCOPaymentMethods) RepositoryManager.getPropertyByName(path);
        return paymentMethods;
    }
    
    public Hashtable getNamedSystemProperties(final String name) 
    {
    	// Any name lands under the same prefix as the fixed keys, so OLCOSystemAccounts here reads
    	// the same table as getSystemAccounts; a name that holds a bean instead of a table makes
    	// the cast throw ClassCastException.
    	final String path = getAdminPath(name);
        return (Hashtable) RepositoryManager.getPropertyByName(path);
    }
    
    public void setNamedSystemProperties(final String name, final Hashtable prop) throws Exception 
    {
        // Writes without touching any cached field, so a getter on this instance that already
        // cached the same key keeps returning its old value.
        RepositoryManager.setPropertyByName(getAdminPath(name), prop);
    }
    
}
