/*
 * Persistent entity pairing a BbProduct with a product count. Before creation and on update, the
 * product reference is replaced by the BbProduct loaded from the Castor Database by the same ID.
 * Load errors are only logged, and the old reference stays.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.util.LogWriter;

import org.exolab.castor.jdo.Database;

public class Inventory extends BasicEntity
{
    private BbProduct product = null;
    private Integer numberOfProducts = null;

	public Inventory()
	{
	    super();
	}

	public void setNumberOfProducts( Integer num)
	{
	    numberOfProducts = num;
	}

	public Integer getNumberOfProducts()
	{
	    return (numberOfProducts);
	}

	public void setProduct( BbProduct product )
	{
	    this.product = product;
	}

	public BbProduct getProduct()
	{
	    return (product);
	}

	public void jdoUpdate()
	{
	    try
	    {
	        if ( product != null )
	        {
	            product = (BbProduct) _db.load ( Class.forName ("com.melnofen.webcas.ecomm.BbProduct"), product.getId() );
	        }
	    } catch (Exception e)
	    {
	        LogWriter.logError ( "Error loading BbProduct in Inventory." + e);
	    }
	}

	/**
	 * Stores the Database for the later load in jdoUpdate. If jdoUpdate runs while _db is null,
	 * the resulting exception is caught and logged.
	 */
	public void jdoBeforeCreate(Database db)
	{
        _db = db;

	    try
	    {
	        if ( product != null )
	        {
	            product = (BbProduct) _db.load ( Class.forName ("com.melnofen.webcas.ecomm.BbProduct"), product.getId() );
	        }
	    } catch (Exception e)
	    {
	        LogWriter.logError ( "Error loading BbProduct in Inventory before create." + e);
	    }
	}
}
