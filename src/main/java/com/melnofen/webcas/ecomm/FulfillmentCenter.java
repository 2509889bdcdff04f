package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.Converter;

/**
 * A fulfillment center record. The getters for description, contact names and note strip slashes;
 * email, phone and uid are returned as stored.
 */
public class FulfillmentCenter extends BasicEntity
{
    /** The public description of this Fulfillment Center */
    private String description = "";

    /** Contact first name of this Fulfillment Center */
    private String contactFirst = "";
    /** Contact last name of this Fulfillment Center */
    private String contactLast = "";
    /** Contact phone number of this Fulfillment Center */
    private String contactPhone = "";
    /** Contact email of this Fulfillment Center */
    private String contactEmail = "";
    /** Private note */
    private String note = "";
    /** Contact user name of this Fulfillment Center */
    private String contactUid = "";

	/** Logical deleted flag */
	private Boolean isDeleted = Boolean.FALSE;

    public FulfillmentCenter()
    {
        super();
    }

    public void setContactEmail ( String email)
    {
        contactEmail = email;
    }

    /**
     * Returned unchanged, unlike the name getters.
     */
    public String getContactEmail()
    {
        return ( contactEmail );
    }

    public void setContactFirst ( String first )
    {
        this.contactFirst = first;
    }

    public String getContactFirst()
    {
        // Setters store raw text; only the getters strip slashes.
        return( Converter.removeSlash(contactFirst));
    }

    public void setContactLast ( String last )
    {
        this.contactLast = last;
    }

    public String getContactLast()
    {
        return( Converter.removeSlash(contactLast));
    }

    public void setContactPhone ( String phone )
    {
        contactPhone = phone;
    }

    public String getContactPhone()
    {
        return( contactPhone );
    }

    public void setDescription ( String description )
    {
        this.description = description;
    }

    public String getDescription ()
    {
        return ( Converter.removeSlash(this.description) );
    }

    public void setContactUid ( String uid )
    {
        contactUid = uid;
    }

    public String getContactUid()
    {
        return ( contactUid );
    }

	public void setNote ( String newNote )
	{
		note = newNote;
	}
	
	public String getNote()
	{
		return ( Converter.removeSlash(note) );
	}
	
	public Boolean getIsDeleted()
	{
		return this.isDeleted;
	}
	
	public void setIsDeleted ( Boolean isDeleted )
	{
		this.isDeleted = isDeleted;
	}

}
