package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.LogWriter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

import org.exolab.castor.jdo.Database;

/**
 * The object that holds Product info
 *
 */
public class BbProduct extends BasicEntity
{

    private String courseId=null;
    //product name
    private String name=null;
    private String productId="";
    //description
    private String description="";
    private String descriptionType="S";
    //list price
    private Float listPrice=new Float(0);
    //tax rate
    private Float tax=new Float(0);
    private Boolean taxExempt=Boolean.FALSE;
    //indicator of it's active or not
    private Boolean status=Boolean.TRUE;
    //indicator of it's deleted or not (the store's queries list products with isDeleted=0)
    private Boolean isDeleted=Boolean.FALSE;
    //image path
    private String image="";
    //related URL
    private String link="";
    //creator id
    private Integer creator=new Integer(0);
    private Date dtCreated=null;
    private Date dtModified=null;
    //categories
    private Vector categoryList=new Vector();
    //available from
    private Date availableStart=null;
    //available
    private Date availableEnd=null;
    //promotion
    private Boolean isPromotion=Boolean.FALSE;
    private Date promoStart=null;
    private Date promoEnd=null;
    /**
     * Every load below reads vendor.getId() and prodType.getId(), so both must be set before a
     * store.
     */
    private Vendor vendor=null;
    //special instruction
    private String specialInstruction=null;
    //indicate if need any info(name, address,...)
    private Boolean needInfo=Boolean.FALSE;
    private BbProductType prodType=null;
    //product source URL
    private String srcURL=null;

    private Integer inventory = null;
    private boolean isAutoFulfill = false;

    /** 
    * Default constructor
    */
    public BbProduct()
    { }

    /**
     * Constructor 1
     * @param n product name
     * @param cat category
     * @param p price
     */		    
    public BbProduct(String n,Category cat, Float p)
    { 
	// Goes through createProduct, so the price is reformatted and the category is appended.
	this.createProduct(n, cat, p);
    }

    /**
     * Creates (Primary Key) 
     * @param name product name
     * @param cat category
     * @param listPrice price
     */
			    
    public synchronized void createProduct(String name,Category cat,Float listPrice)
    {
	// Appends to the category list rather than replacing it.
	this.name=name;
	this.categoryList.add(cat);
	this.listPrice=Converter.reformatDollar(listPrice);
    }
	
    ////////////// Getters and Setters Area //////////////////

    /**
     * Gets the course id
     * @return <code>courseId</code>
     */
    public String getCourseId()
    {
	return courseId;
    }


    /**
     * Seets the course id
     * @param courseId The course id
     */	
    public void setCourseId(String courseId)
    {
	this.courseId=courseId;
    }

    /**
     * Gets the product name
     * @return name
     */
    public String getName()
    {
	return name;
    }

    /**
     * Sets product name
     * @param	name		the name 
     */	
    public void setName(String name)
    {
	this.name=name;
    }

    /**
     * Sets the product ID
     * @param s product ID
     */
    public void setProductId(String s)
    {
	productId=s;
    }

    /**
     * Gets product ID
     * @return productId
     */
    public String getProductId()
    {
	
	// Slashes are removed only on read; the stored value keeps them.
	return Converter.removeSlash(productId);
    }
	
    /**
     * Sets product description
     * @param des product description
     */
			
    public void setDescription(String des)
    {
	description=des;
    }

    /**
     * Gets product description
     * @return description
     */
			
    public  String getDescription()
    {
	// Slashes are removed only on read; the stored value keeps them.
	return Converter.removeSlash(description);
    }

    /**
     * Gets product start date
     * @return availableStart
     */
    public Date getAvailableStart()
    {
	return availableStart;
    }
		
    /**
     * Sets product start date
     * @param d start date
     */
    public void setAvailableStart(Date d)
    {
	this.availableStart=d;
    }
	
    /**
     * Gets the product's end date
     * @return availableEnd
     */
    public Date getAvailableEnd()
    {
	return availableEnd;
    }

    /**
     * Sets the product's end date
     * @param d end date
     */
    public void setAvailableEnd(Date d)
    {
	this.availableEnd=d;
    }

    /**
     * Checks product is promotion or not
     * @return isPromotion
     */
    public Boolean getIsPromotion()
    {
	return isPromotion;
    }
	
    /**
     * Sets product is promotion
     * @param ip The product is a promotion item, set a <code>true</code> to the param
     */	
    public void setIsPromotion(Boolean ip)
    {
	this.isPromotion=ip;
    }
	
    /**
     * Gets promotion start date
     * @return promoStart
     */
    public Date getPromoStart()
    {
	return promoStart;
    }
	
    /**
     * Sets promotion start date
     * @param d promotion start date
     */
    public void setPromoStart(Date d)
    {
	this.promoStart=d;
    }

    /**
     * Gets promotion end date
     * @return promoEnd
     */
    public Date getPromoEnd()
    {
	return promoEnd;
    }
	
    /**
     * Sets promotion end date
     * @param d promotion end date
     */
    public void setPromoEnd(Date d)
    {
	this.promoEnd=d;
    }

    /**
     * Gets tax rate
     * @return tax
     */
    public Float getTax()
    {
	return tax;
    }

    /**
     * Sets tax rate
     * @param t tax rate
     */
    public void setTax(Float t)
    {
	this.tax=t;
    }
	
    /**
     * Gets is tax exempt
     * @return Boolean
     */
    public Boolean getTaxExempt()
    {
	return taxExempt;
    }

    /**
     * Sets tax exempt
     * @param e tax exempt
     */
    public void setTaxExempt(Boolean e)
    {
	this.taxExempt=e;
    }

    /**
     * Getes the product status
     * @return status
     */
    public Boolean getStatus()
    {
	return status;
    }

    /**
     * Sets the status to the product
     * @param s product status
     */	
    public void setStatus(Boolean s)
    {
	this.status=s;
    }

    public Boolean getIsDeleted()
    {
	return isDeleted;
    }

    public void setIsDeleted(Boolean d)
    {
	this.isDeleted=d;
    }

    /**
     * Gets the image url
     * @return <code>image</code>
     */	
    public String getImage()
    {
	return this.image;
    }


    /**
     * Sets the image url
     * @param i image url
     */
    public void setImage(String i)
    {
	this.image=i;
    }

    /**
     * Gets the special instruction
     * @return <code>specialInstruction</code>
     */
    public String getSpecialInstruction()
    {
	// Slashes are removed only on read; the stored value keeps them.
	return Converter.removeSlash(specialInstruction);
    }

    /**
     * Sets the special instruction
     * @param i special instruction;
     */	
    public void setSpecialInstruction(String i)
    {
	this.specialInstruction=i;
    }
	
    /**
     * Gets required info
     * @return <code>needInfo</code>
     */		
    public Boolean getNeedInfo()
    {
	return needInfo;
    }
		
    /**
     * Sets the required information to the product
     * @param ip the required info
     */
    public void setNeedInfo(Boolean ip)
    {
	needInfo=ip;
    }

    /**
     * Gest a related url
     * @return link
     */	
    public String getLink()
    {
	return this.link;
    }

    /**
     * Sets a related url
     * @param l related url
     */

    public void setLink(String l)
    {
	this.link=l;
    }
				
    /**
     * Gets an user id who creates the product
     * @return user id
     */
    public Integer getCreator()
    {
	return creator;
    }
	
    /**
     * Sets an user id who creates the product
     * @param u user id
     */
    public void setCreator(Integer u)
    {
	this.creator=u;
    }

    /**
     * Gets category list
     * @return categoryList
     */
    public Vector getCategoryList()
    {
	// Returns the live Vector, so changes by the caller alter this product.
	return categoryList;
    }

    public void addCategory(Category cat)
    {
		categoryList.add(cat);
    }

    /**
     *  Set category list
     */
    public void setCategoryList(Vector cats)
    {
		categoryList=cats;
    }
	
    /**
     * Replaces the whole list; ids with no matching category are skipped, so the list can end up
     * shorter than the array.
     */
    public void setCategoryid(Integer[] cats)
    {
	this.categoryList=new Vector();
	for(int i=0;i<cats.length;i++)
	{
	    Category cat=ProductManager.getInstance().getCategoryById(cats[i]);
	    if(cat != null)
	    {
		this.categoryList.add(cat);
		LogWriter.logDebug("Adding cat "+cat.getId()+" to product");
	    }
	}
				
    }

    /**
     * Getes product price
     * @return listPrice
     */
    public Float getListPrice()
    {
	return listPrice;
    }
		
    /**
     * Sets product list price
     * @param p
     */
    public void setListPrice(Float p)
    {
	// Every path that sets the price passes through reformatDollar, including the constructor.
	listPrice=Converter.reformatDollar(p);
    }
		
    public Vendor getVendor()
    {
	return this.vendor;
    }
		
    public void setVendor(Vendor p)
    {
	this.vendor=p;
    }

    public BbProductType getProdType()
    {
	return prodType;
    }
		
    public void setProdType(BbProductType p)
    {
	prodType=p;
    }

    public void setSrcURL(String s)
    {
	this.srcURL=s;
    }

    public String getSrcURL()
    {
	return srcURL;
    }



    static Class productClass;
    static Class categoryClass;
    /**
     * accessMode is ignored; the Class object is looked up once and cached in a static field.
     */
    public Class jdoLoad(short accessMode)
    {
	return (productClass == null) ?
	  (productClass = loadClass("com.melnofen.webcas.ecomm.BbProduct")) : productClass;
    }

    public void jdoStore(boolean cachable)
    {
    }



    /**
     * Replaces the category, vendor and product type references with fresh copies loaded from _db.
     */
    public void jdoUpdate()
    {
	// Any failure is logged and swallowed; dtModified is still stamped.
	Vector tmp_cats=new Vector();
	try
	    {
		// Reloading the categories, vendor and product type
		if(categoryList != null)
		    {
			for(int i=0;i<categoryList.size();i++)
			    {
				Category c=(Category)categoryList.elementAt(i);
				if(c != null)
				    {
					Category new_c=(Category)_db.load(Class.forName("com.melnofen.webcas.ecomm.Category"),c.getId());
					tmp_cats.add(new_c);
				    }
			    }
		    }
		// This assignment sits inside the try, so a failure in the loop keeps the old list.
		categoryList=tmp_cats;
		// Vendor and product type load only after every category has loaded.
		vendor=(Vendor)_db.load(Class.forName("com.melnofen.webcas.ecomm.Vendor"),vendor.getId());
		prodType=(BbProductType)_db.load(Class.forName("com.melnofen.webcas.ecomm.BbProductType"),prodType.getId());
	    }
	catch(Exception e)
	    {
		LogWriter.logError("Error: in BbPortal jdoUpdate "+e);
	    }
	dtModified=new Date();
    }


    /**
     * Keeps db in _db for later jdoUpdate calls, then swaps each reference for the copy loaded in
     * this database.
     */
    public void jdoBeforeCreate(Database db)
    {
	this._db=db;
	Vector tmp_cats=new Vector();
	try {
	    /* Loading the categories */
	    if(categoryList!=null){
		for(int i=0;i<categoryList.size();i++)
		    {
			Category cat=(Category)categoryList.elementAt(i);
			if(cat != null)
			    {
				Category tmp_cat=(Category)_db.load((categoryClass != null) ? categoryClass : (categoryClass=loadClass("com.melnofen.webcas.ecomm.Category")),cat.getId());
				tmp_cats.add(tmp_cat);
			    }
		    }
	    }
	}
	catch(Exception e)
	    {
		LogWriter.logError("Error loading the jdoBeforeCreate in BbProduct,IN THE INNER LOOP table "+e);
		throw new RuntimeException("Error loading the categories in BbProduct jdoBeforeCreate: "+e);
	    }
	// Reached only when every category loaded.
	categoryList=tmp_cats;
			
	try
	    {
		// Loading Vendor Data
		Class vendorDefinitionClass=Class.forName("com.melnofen.webcas.ecomm.Vendor");
		// A failure here skips the product type load too; both keep their prior objects.
		vendor=(Vendor)_db.load(vendorDefinitionClass,vendor.getId());
				
		Class bbProductTypeDefinitionClass=Class.forName("com.melnofen.webcas.ecomm.BbProductType");
		prodType=(BbProductType)_db.load(bbProductTypeDefinitionClass,prodType.getId());
	    }
	catch(Exception error)
	    {
		LogWriter.logError("Error loading the jdoBeforeCreate in BbProduct table "+error);
	    }
				
				
	// Stamped even when the loads above failed.
	this.dtCreated=new Date();
    }


    // For Tax rate calculation
    public Float getAfterTax()
    {
	// Exempt products return the list price unchanged.
	if ( this.taxExempt )
	    {
		return this.listPrice;
	    }
		
	java.math.BigDecimal bdListPrice      = new java.math.BigDecimal(this.listPrice.floatValue());
	java.math.BigDecimal bdTaxRate        = new java.math.BigDecimal(this.tax.floatValue());

	// tax is a percentage, e.g. 8.25 becomes 0.0825, then 1.0825 after the add.
	bdTaxRate              = bdTaxRate.movePointLeft(2);
	bdTaxRate              = bdTaxRate.add(new java.math.BigDecimal(1.0));
		
	java.math.BigDecimal afterTaxAmt    = bdListPrice.multiply(bdTaxRate);
	// For example, 10.00 × 1.0825 = 10.825, which rounds half up to 10.83.
	afterTaxAmt = afterTaxAmt.setScale(2,BigDecimal.ROUND_HALF_UP);
	return new Float( afterTaxAmt.floatValue());
    }

    public Float getTaxAmount()
    {
	// An exempt product has zero tax whatever rate is stored.
	if ( this.taxExempt )
	    {
		return new Float(0);
	    }

	java.math.BigDecimal bdListPrice      = new java.math.BigDecimal(this.listPrice.floatValue());
	java.math.BigDecimal bdTaxRate        = new java.math.BigDecimal(this.tax.floatValue());

	bdTaxRate              = bdTaxRate.movePointLeft(2);

	java.math.BigDecimal taxAmt    = bdListPrice.multiply(bdTaxRate);
	// For example, 10.00 × 0.0825 = 0.825, which rounds half up to 0.83.
	taxAmt = taxAmt.setScale(2,BigDecimal.ROUND_HALF_UP);
	return new Float( taxAmt.floatValue());
    }

    /**
     * These flags live on the product type; without one, a set does nothing and a get returns
     * FALSE.
     */
    public void setIsDownload(Boolean b)
    {
	if ( this.prodType !=null)
	    this.prodType.setIsDownload(b);
    }

    public Boolean getIsDownload()
    {
	if ( this.prodType !=null)
	    return this.prodType.getIsDownload();

	return Boolean.FALSE;
    }

    public void setIsProtected(Boolean b)
    {
	if ( this.prodType !=null)
	    this.prodType.setIsProtected(b);
    }

    public Boolean getIsProtected()
    {
	if ( this.prodType !=null)
	    return this.prodType.getIsProtected();

	return Boolean.FALSE;
    }
	
    public void setIsAutoKey(Boolean b)
    {
	if ( this.prodType !=null)
	    this.prodType.setIsAutoKey(b);
    }

    public Boolean getIsAutoKey()
    {
	if ( this.prodType !=null)
	    return this.prodType.getIsAutoKey();

	return Boolean.FALSE;
    }

    public void setIsUserInputPrice(Boolean b)
    {
	if ( this.prodType !=null)
	    this.prodType.setIsUserInputPrice(b);
    }

    public Boolean getIsUserInputPrice()
    {
	if ( this.prodType !=null)
	    return this.prodType.getIsUserInputPrice();

	return Boolean.FALSE;
    }

	
	
    public String getDescriptionType()
    {
	return descriptionType;
    }

    public void setDescriptionType(String descriptionType)
    {
	this.descriptionType = descriptionType;
    }
	
    public boolean isAutoFulfill()
    {
	return this.isAutoFulfill;
    }
    
    public void setAutoFulfill(boolean isAutoFulfill)
    {
	this.isAutoFulfill = isAutoFulfill;
    }
	
    public Integer getInventory()
    {
	return this.inventory;
    }
    
    public void setInventory(Integer inventory)
    {
	this.inventory = inventory;
    }
    
    /**
     * A null inventory means unlimited stock, so the call always succeeds.
     */
    public boolean decrementInventory()
    {
	return decrementInventory(1);
    }

    public boolean decrementInventory(int num)
    {
	if (null != this.inventory)
	    {
		// Returns false only when a count exists and is less than num; the count is then left
		// unchanged.
		if (this.inventory.intValue() >= num)
		    {
			this.inventory = new Integer(this.inventory.intValue()-num);
			return true;
		    }
		else
		    return false;
	    }
	else
	    return true; // if inventory is null, assume unlimited
    }

    // Loads a class by name
    static Class loadClass(String className)
    {
	try
	    {
		return Class.forName(className);
	    } catch (ClassNotFoundException e)
		{
		    throw new NoClassDefFoundError(e.getMessage());
		}
    }
	
}
