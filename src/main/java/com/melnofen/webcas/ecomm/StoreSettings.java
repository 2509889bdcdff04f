/*
 * Reads and writes three store settings. The name lives in the description of ProductManager's
 * root category, while the contact email and tax live as named RepositoryManager properties.
 * loadCurrentSettings builds a snapshot object from these sources; the static persist methods
 * write each value back on its own and never read the instance fields.
 */
package com.melnofen.webcas.ecomm;

import blackboard.platform.BbServiceManager;

import com.melnofen.webcas.util.RepositoryManager;

public class StoreSettings
{
    private String _storeName;
    private String _storeEmail;
    private String _storeTax;

    public static StoreSettings loadCurrentSettings()
    {
    
        StoreSettings settings = new StoreSettings();
        
        Category root = ProductManager.getInstance().getRootCategory();
        settings.setStoreName(root.getDescription());
        settings.setStoreEmail((String)RepositoryManager.getPropertyByName("CampusStoreEmail"));
        
        // A missing tax property becomes an empty string, while a missing email stays null.
        String storeTax = (String)RepositoryManager.getPropertyByName("CampusStoreTax");
        if ( storeTax == null )
            storeTax = "";
        
        settings.setStoreTax(storeTax);
        
        return settings;
    
    }
        
    /**
     * Writes name, email and tax in that order; a failure writing email or tax is logged and does
     * not stop the steps that follow it.
     */
    public static void persistStoreSettings( 
        String storeName,
        String storeEmail,
        String storeTax )
        
    {
        persistStoreName(storeName);
        persistStoreEmail(storeEmail);
        persistStoreTax(storeTax);
    }
    
    public static void persistStoreName( String storeName )
    {
        ProductManager prodMgr = ProductManager.getInstance();
        Category root = prodMgr.getRootCategory();
        
        // A null or empty name leaves the root category untouched, whereas email and tax are
        // written whatever their value.
        if ( storeName != null && !storeName.equals("") )
        {
            root.setDescription(storeName);
            prodMgr.updateCategory(root);
        }
    
    }
    
    public static void persistStoreEmail( String storeEmail )
    {
        try
        {
            RepositoryManager.setPropertyByName( "CampusStoreEmail", storeEmail );
        }
        catch(Exception ex)
        {
             // The exception is logged and swallowed, so callers get no sign that the email was
             // not saved.
             BbServiceManager.getLogService().logError("", ex);   
        }   
        
    }

    public static void persistStoreTax( String storeTax )
    {
        try
        {
            RepositoryManager.setPropertyByName( "CampusStoreTax", storeTax );
        }
        catch(Exception ex)
        {
             BbServiceManager.getLogService().logError("", ex);   
        }   
        
    }
    
    public String getStoreEmail()
    {
        return _storeEmail;
    }

    public void setStoreEmail(String storeEmail)
    {
        _storeEmail = storeEmail;
    }

    public String getStoreName()
    {
        return _storeName;
    }

    public void setStoreName(String storeName)
    {
        _storeName = storeName;
    }

    public String getStoreTax()
    {
        return _storeTax;
    }

    public void setStoreTax(String storeTax)
    {
        _storeTax = storeTax;
    }
}
