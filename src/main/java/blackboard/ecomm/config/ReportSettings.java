/*
 * Gathers the report schedule (start day and month count) and contact details from two beans in
 * the store manager that CardSystemSetting loads. load copies both beans into the fields. persist
 * reloads both beans, overwrites them from the fields and stores them again. delete removes both
 * bean types. The constructor is private, so instances come from loadCurrentSettings, which calls
 * load. When no contact bean is stored, a default one is built from system registry entries.
 */
package blackboard.ecomm.config;

import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;

import java.sql.Connection;

import javax.servlet.ServletException;

public class ReportSettings
{
	/**
	 * A missing report bean becomes a new one with empty strings, so start day and month count
	 * both load as 1.
	 */
	public void load() throws Exception
	{
		OLCOReportConfigurationBean configBean = loadOLCOReportConfigurationBean();
		setStartDay(configBean.getStartDate());
		setNumMonths(configBean.getNumOfMonths());
		OLCOContactInfoBean contactInfoBean = loadOLCOContactInfoBean();
		setEmail(contactInfoBean.getEmail());
		setAddress1(contactInfoBean.getAddress1());
		setAddress2(contactInfoBean.getAddress2());
		setCity(contactInfoBean.getCity());
		setState(contactInfoBean.getState());
		setCountry(contactInfoBean.getCountry());
		setZipCode(contactInfoBean.getZip());
		setPhone(contactInfoBean.getPhone());
		setOlcoName(contactInfoBean.getOlcoName());
		setSchoolName(contactInfoBean.getSchoolName());
		setNote(contactInfoBean.getNote());
		return;
	}
	
	public void persist() throws Exception
	{
		// Each bean is reloaded before its fields are overwritten, so any other properties of the
		// loaded objects are written back as they were read.
		OLCOMetaStoreManager olcoStoreMgr = CardSystemSetting.loadOLCOMetaStoreManager();
		OLCOReportConfigurationBean configBean = loadOLCOReportConfigurationBean();
		// The int fields are stored as decimal strings, so a start day of 1 is saved as "1" and a
		// later load parses it back to 1.
		configBean.setStartDate(String.valueOf(getStartDay()));
		configBean.setNumOfMonths(String.valueOf(getNumMonths()));
		olcoStoreMgr.setReportConfigurationBean(configBean);
		OLCOContactInfoBean contactInfoBean = loadOLCOContactInfoBean();
		contactInfoBean.setEmail(getEmail());
		contactInfoBean.setAddress1(getAddress1());
		contactInfoBean.setAddress2(getAddress2());
		contactInfoBean.setCity(getCity());
		contactInfoBean.setState(getState());
		contactInfoBean.setCountry(getCountry());
		contactInfoBean.setZip(getZipCode());
		contactInfoBean.setPhone(getPhone());
		contactInfoBean.setOlcoName(getOlcoName());
		contactInfoBean.setSchoolName(getSchoolName());
		contactInfoBean.setNote(getNote());
	    olcoStoreMgr.setContactInfoBean(contactInfoBean);
		return;
	}
	
	public void delete() throws Exception
	{
		OLCOMetaStoreManager olcoStoreMgr = CardSystemSetting.loadOLCOMetaStoreManager();
		// Each Class is looked up by name once and then cached in its static field, so later calls
		// reuse the cached value.
		olcoStoreMgr.removeBean(contactInfoBeanClass != null ? contactInfoBeanClass : (contactInfoBeanClass = classForName("blackboard.ecomm.config.OLCOContactInfoBean")));
		olcoStoreMgr.removeBean(reportConfigBeanClass != null ? reportConfigBeanClass : (reportConfigBeanClass = classForName("blackboard.ecomm.config.OLCOReportConfigurationBean")));
		return;
	}

	public void setNote(String note)
	{
		_note = note;
		return;
	}
	
	public String getNote()
	{
		return _note;		
	}
	
	public void setSchoolName(String schoolName)
	{
		_schoolName = schoolName;
		return;
	}
	
	public String getSchoolName()
	{
		return _schoolName;
	}
	
	public void setOlcoName(String olcoName)
	{
		_olcoName = olcoName;
		return;
	}
	
	public String getOlcoName()
	{
		return _olcoName;
	}
	
	public void setPhone(String phone)
	{
		_phone = phone;
		return;
	}
	
	public String getPhone()
	{
		return _phone;
	}
	
	public void setZipCode(String zip)
	{
		_zip = zip;
		return;
	}
	
	public String getZipCode()
	{
		return _zip;
	}
	
	public void setCountry(String country)
	{
		_country = country;
		return;
	}

	public String getCountry()
	{
		return _country;
	}

	public void setState(String state)
	{
		_state = state;
		return;
	}
	
	public String getState()
	{
		return _state;
	}

	public void setCity(String city)
	{
		_city = city;
		return;
	}

	public String getCity()
	{
		return _city;
	}

	public void setAddress1(String address1)
	{
		_address1 = address1;
		return;
	}
	
	public String getAddress1()
	{
		return _address1;
	}
	
	public void setAddress2(String address2)
	{
		_address2 = address2;
		return;
	}
	
	public String getAddress2()
	{
		return _address2;
	}
	
	public void setEmail(String email)
	{
		_email = email;
		return;
	}
	
    public String getEmail()
	{
		return _email;
	}
    
	/**
	 * A null or empty string gives 1. Otherwise the text is parsed, so "3" gives 3 and "abc"
	 * throws NumberFormatException. There is no range check, so "0" or "-2" is stored as given.
	 */
	public void setNumMonths(String strNumMonths)
	{
		int numMonths = 1;
		
		if (StringUtil.notEmpty(strNumMonths))
		{
			numMonths = Integer.parseInt(strNumMonths);			
		}
		
		setNumMonths(numMonths);
		return;
	}
	
	public void setNumMonths(int numMonths)
	{
		_numMonths = numMonths;
		return;
	}
    
	public int getNumMonths()
	{
		return _numMonths;
	}
	
	/**
	 * Follows the same rule as setNumMonths(String): an empty string gives 1, and any other text
	 * is parsed without a range check.
	 */
	public void setStartDay(String strStartDay)
	{
		int startDay = 1;
		
		if (!StringUtil.isEmpty(strStartDay))
		{
			startDay = Integer.parseInt(strStartDay);
		}
		
		setStartDay(startDay);
		return;
	}
	
	public void setStartDay(int startDay)
	{
		_startDay = startDay;	
		return;
	}
	
	public int getStartDay()
	{
		return _startDay;
	}
	
	public static ReportSettings loadCurrentSettings() throws Exception
	{
		ReportSettings settings = new ReportSettings();
		settings.load();	
		return settings;
	}

	private ReportSettings()
	{
		return;
	}
	
	/**
	 * A lookup failure is wrapped in a ServletException. A null result is replaced with a new
	 * empty bean that is not saved here.
	 */
	private static OLCOReportConfigurationBean loadOLCOReportConfigurationBean() throws Exception
	{
		OLCOMetaStoreManager olcoStoreMgr = CardSystemSetting.loadOLCOMetaStoreManager();			
		OLCOReportConfigurationBean reportConfigBean;

		try
		{
		    reportConfigBean = olcoStoreMgr.getReportConfigurationBean();				
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
		
		if (null == reportConfigBean)
		{
			reportConfigBean = new OLCOReportConfigurationBean();
		}
		
		return reportConfigBean;
	}
	
	/**
	 * A null contact bean is replaced with a registry-based default. Lookup, connection and
	 * persistence failures all surface as ServletException.
	 */
	private static OLCOContactInfoBean loadOLCOContactInfoBean() throws Exception
	{
		OLCOMetaStoreManager olcoStoreMgr = CardSystemSetting.loadOLCOMetaStoreManager();			
		OLCOContactInfoBean contactInfoBean = null;

		try
		{
			contactInfoBean = olcoStoreMgr.getContactInfoBean();				
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
		
		if (contactInfoBean == null)
		{
			try
			{
			    contactInfoBean = createDefaultOLCOContactInfoBean();
			}
			catch (ConnectionNotAvailableException cnae)
			{
			    throw new ServletException(cnae);				
			}
			catch (PersistenceException pe)
			{
				throw new ServletException(pe);
			}
		}
		
		return contactInfoBean;
	}
	
	/**
	 * Uses one pooled connection for up to five registry lookups and copies each non-null value
	 * into the bean. A KeyNotFoundException from any lookup ends the lookups but keeps values
	 * already read: if the zip key is missing, city and state come from the registry, while zip,
	 * country and school name do not.
	 */
	private static OLCOContactInfoBean createDefaultOLCOContactInfoBean() throws PersistenceException, ConnectionNotAvailableException
	{
		 OLCOContactInfoBean contactInfoBean = new OLCOContactInfoBean();
         BbPersistenceManager persistMgr = BbServiceManager.getPersistenceService().getDbPersistenceManager();
         SystemRegistryEntryDbLoader sysRegLoader = (SystemRegistryEntryDbLoader) persistMgr.getLoader("SystemRegistryEntryDbLoader");
         ConnectionManager connMgr = BbServiceManager.getJdbcService().getDefaultDatabase().getConnectionManager();
         Connection conn = null;
         
         try
         {   
        	// The connection is released in the finally block whether or not the lookups succeed.
        	conn = connMgr.getConnection();
            String city = sysRegLoader.loadByKey("register_city", conn).getValue();
            String state = sysRegLoader.loadByKey("register_state", conn).getValue();
            String zip = sysRegLoader.loadByKey("register_zip", conn).getValue();
            String country = sysRegLoader.loadByKey("register_country", conn).getValue();
            String instName = sysRegLoader.loadByKey("register_name", conn).getValue();
            
            if (null != city)
            {
            	contactInfoBean.setCity(city);
            }
            
            if (null != state)
            {
            	contactInfoBean.setState(state);
            }
            
            if (null != zip)
            {
            	contactInfoBean.setZip(zip);
            }
            
            if (null != country)
            {
            	contactInfoBean.setCountry(country);
            }
            
            if (null != instName)
            {
            	contactInfoBean.setSchoolName(instName);
            }     
         }
         catch (KeyNotFoundException knfe)
         {
             // Don't worry about retrieving stored default values for information 
        	 // not found...
         }
         finally
         {
             if (connMgr != null)
                 connMgr.releaseConnection(conn);
          }
         
         return contactInfoBean;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need not
	 * declare it.
	 */
	static Class classForName(String className)
	{
	    try
	    {
	        return Class.forName(className);
	    }
	    catch (ClassNotFoundException e)
	    {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}

	private int _startDay;
	private int _numMonths;
	private String _email;
	private String _address1;
	private String _address2;
	private String _city;
	private String _state;
	private String _country;
	private String _zip;
	private String _phone;
	private String _olcoName;
	private String _schoolName;
	private String _note;
	
	/**
	 * Filled lazily by delete, so both stay null until delete first runs.
	 */
	static Class reportConfigBeanClass;
	static Class contactInfoBeanClass;		
}
