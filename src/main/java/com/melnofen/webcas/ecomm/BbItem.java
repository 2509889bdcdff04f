/*
 * Pairs one product with a quantity and a free-text note, computes the line subtotal from list
 * price and quantity, and writes the line as an HTML table.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.Converter;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

public class BbItem implements Serializable
{
    BbProduct bbp=null;
    Integer numItems=null;
    String note=null;


    public BbItem(Integer prod_id,Integer num)
    {
	// Looks the product up through the ProductManager singleton; the methods below check for a
	// null product.
	bbp=ProductManager.getInstance().getProductById(prod_id);
	numItems=num;
    }
	
    public BbItem(BbProduct b,Integer num)
    {
	bbp=b;
	numItems=num;
    }

    public float getSubtotal()
    {
	if(bbp != null && numItems != null)
	{
	    // Example: list price 2.50 times 3 items gives 7.5 before reformatDollar is applied.
	    float tmp=bbp.getListPrice().floatValue()*numItems.intValue();
	    return Converter.reformatDollar(new Float(tmp)).floatValue();
	}
	// NaN rather than 0 marks a missing product or quantity, and any sum that includes it becomes
	// NaN.
	return Float.NaN;
    }

    public int getNumberOfItems()
    {
	if(this.numItems == null) return 0;
	return this.numItems.intValue();
    }

    public void setNumberOfItems(int i)
    {
	this.numItems=new Integer(i);
    }

    public BbProduct getProduct()
    {
	return this.bbp;
    }

    public boolean hasProduct(Integer prod_id)
    {
	if(bbp == null) return false;
	// prod_id must be non-null; ids are compared by int value, not by Integer identity.
	return (bbp.getId().intValue() == prod_id.intValue());
    }

    public void printItem(Writer out)
	throws IOException
    {
	out.write("<table>");
	BbProduct bbp=this.getProduct();
	// Without a product, only the empty table tags are written.
	if(bbp != null)
	out.write("<tr><td width=100>"+
			       bbp.getName()+
			       "</td><td width=50>"+
			       bbp.getListPrice()+
			       "</td><td width=50>"+
			       this.getNumberOfItems()+
			       "</td><td width=50 align=right>"+
			       this.getSubtotal()+
			       "</td></tr>");
	out.write("</table>");
    }
    
    public String getNote()
    {
	return note;
    }
    
    public void setNote(String n)
    {
	note = n;
    }
}
