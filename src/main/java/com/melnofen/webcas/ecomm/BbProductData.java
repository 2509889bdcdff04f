package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.LogWriter;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A flat form of BbProduct that holds the vendor, product type and categories as ids, for import
 * and export.
 */
public class BbProductData extends BasicEntity
{

    //product ID (SKU)
    private String sku="";
    //description
    private String description="";
    //list price
    private Float listPrice=new Float(0);
    //tax rate
    private Float tax=new Float(0);
    private Boolean taxExempt=Boolean.FALSE;
    //indicator of it's active or not
    private Boolean status=Boolean.TRUE;
    //image path
    private String image="";
    //related URL
    private String link="";
    //creator id
    private Integer creator=new Integer(0);
    //categories
    private String categories=null;
    //vendor
    private Integer vendor=null;
    private Integer ffcenter=null;
    //available from
    private Date availableStart=null;
    //available
    private Date availableEnd=null;
    //promotion
    private Boolean isPromotion=Boolean.FALSE;
    private Date promoStart=null;
    private Date promoEnd=null;
    //special instruction
    private String specialInstruction=null;
    //indicate if need any info(name, address,...)
    private Boolean needInfo=Boolean.FALSE;
    private Integer prodType=null;
    //product source URL
    private String srcURL=null;

        
    public BbProductData()
    { }

    public BbProductData(BbProduct prod)
    {
	// A null product leaves every field at its default, with categories still null.
	if( prod == null) return;
	this.name=prod.getName();
	// The product getters strip slashes, so description, SKU and special instruction are stored
	// here without them.
	this.description=prod.getDescription();
	this.sku=prod.getProductId();
	this.listPrice=prod.getListPrice();
	this.tax=prod.getTax();
	this.taxExempt=prod.getTaxExempt();
	this.status=prod.getStatus();
	this.image=prod.getImage();
	this.link=prod.getLink();
	this.creator=prod.getCreator();
	Vector cats=prod.getCategoryList();
	// Builds a comma-terminated id list, e.g. "3,7," for categories 3 and 7; null entries and id
	// -1 are left out.
	categories="";
	for(int i=0;cats != null && i<cats.size();i++)
	{
	    Category cat=(Category)cats.elementAt(i);
	    if(cat!=null && cat.getId().intValue() != -1)
		categories+=cat.getId()+",";
	}
	this.availableStart=prod.getAvailableStart();
	this.availableEnd=prod.getAvailableEnd();
	this.isPromotion=prod.getIsPromotion();
	this.promoStart=prod.getPromoStart();
	this.promoEnd=prod.getPromoEnd();
	// A missing vendor or product type is stored as -1.
	this.vendor=(prod.getVendor() == null ?
		     new Integer(-1) : prod.getVendor().getId());
	this.specialInstruction=prod.getSpecialInstruction();
	this.needInfo=prod.getNeedInfo();
	this.prodType=(prod.getProdType() == null ?
		       new Integer(-1) : prod.getProdType().getId());
	this.srcURL=prod.getSrcURL();
    }

    /**
     * Rebuilds a product, resolving ids through ProductManager; ffcenter has no counterpart on
     * BbProduct and is not carried over.
     */
    public BbProduct toBbProduct()
	throws Exception
    {
	BbProduct prod=new BbProduct();
	ProductManager prodmgr=ProductManager.getInstance();
	prod.setName(this.name);
	prod.setDescription(this.description);
	prod.setProductId(this.sku);
	// The price is reformatted again by the product setter.
	prod.setListPrice(this.listPrice);
	prod.setTax(this.tax);
	prod.setTaxExempt(this.taxExempt);
	prod.setStatus(this.status);
	prod.setImage(this.image);
	prod.setLink(this.link);
	prod.setCreator(this.creator);
	// Accepts commas, semicolons and whitespace as separators, so the trailing comma written above
	// yields no empty token.
	StringTokenizer st=new StringTokenizer(categories == null ? "" : categories,",; \t\r\n");
	String	tmpcatstr=null;
	Integer	tmpcatid=null;
	Category tmpcat=null;
	while(st != null && st.hasMoreTokens())
	{
	    tmpcatstr=st.nextToken();
	    LogWriter.logDebug("Importing product to category "+tmpcatstr);
	    if(tmpcatstr != null)
	    {
		try
		{
		    // A token that is not a number is logged and skipped; the rest still import.
		    tmpcatid=Integer.valueOf(tmpcatstr);
		}
		catch(Exception e)
		{
		    LogWriter.logError("Error parsing category id "+tmpcatstr);
		    continue;
		}
		// Ids with no matching category are dropped without a log entry.
		tmpcat=prodmgr.getCategoryById(tmpcatid);
		if(tmpcat != null)
		    prod.addCategory(tmpcat);
	    }
	}
	prod.setAvailableStart(this.availableStart);
	prod.setAvailableEnd(this.availableEnd);
	prod.setIsPromotion(this.isPromotion);
	prod.setPromoStart(this.promoStart);
	prod.setPromoEnd(this.promoEnd);
	// A vendor or type id of -1 goes to the lookup like any other id.
	prod.setVendor(prodmgr.getVendorById(this.vendor));
	prod.setSpecialInstruction(this.specialInstruction);
	prod.setNeedInfo(this.needInfo);
	prod.setProdType(prodmgr.getProductTypeById(this.prodType));
	prod.setSrcURL(this.srcURL);
		
	return prod;
    }
	
    ////////////// Getters and Setters Area //////////////////

    /**
     * Sets the product ID
     * @param s product ID
     */
    public void setSku(String s)
    {
	sku=s;
    }

    /**
     * Gets product ID
     * @return sku
     */
    public String getSku()
    {
	return sku;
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
			
    public String getDescription()
    {
	return description;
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
	return (this.specialInstruction);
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

    public String getCategories()
    {	
	return categories;
    }
    public void setCategories(String cats)
    {
	this.categories=cats;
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
	// The price is reformatted on every set, the same way as in BbProduct.
	listPrice=Converter.reformatDollar(p);
    }
		
    public Integer getVendor()
    {
	return this.vendor;
    }
		
    public void setVendor(Integer p)
    {
	this.vendor=p;
    }
    public Integer getFfcenter()
    {
	return this.ffcenter;
    }
		
    public void setFfcenter(Integer p)
    {
	this.ffcenter=p;
    }

    public Integer getProdType()
    {
	return prodType;
    }
		
    public void setProdType(Integer p)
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

		
}
