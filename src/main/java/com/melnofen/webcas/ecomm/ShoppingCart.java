/*
 * Keeps a cart as an OrderedHashtable from Integer keys to BbItem entries, and computes totals and
 * an HTML summary from it. New items get keys from a counter that only grows, so keys are not
 * positions: the loops walk entries by position with getValueAt, while appendItem, updateItem and
 * deleteItem address an entry by key. addProduct checks the product with ProductManager, finds any
 * existing entry for it with productIndex and hands both to appendItem, which merges quantities
 * and notes.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.beans.Beans;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Vector;

public class ShoppingCart extends Beans implements Serializable
{
  private OrderedHashtable oht = new OrderedHashtable();
  /**
   * Holds the last key handed out; starting at -1 makes the first added item key 0. Deletions
   * never lower it, so keys are not reused.
   */
  private Integer index = new Integer(-1);

  public ShoppingCart()
  {
    LogWriter.logInfo("** Creating a Shopping Cart **");
  }

  /**
   * Increments before adding, so the item is stored under the new value of index.
   */
  public void addItem(BbItem bb_item)
  {
    incrIndex();
    oht.add(index, bb_item);
  }

  public void addProduct(BbProduct prod, Integer num, String note)
  {
    // Products unknown to ProductManager are logged and dropped, leaving the cart unchanged.
    if (!ProductManager.getInstance().isExistingProduct(prod))
    {
      LogWriter.logError("**Trying to add an invalid product with id: " + prod.getId());
      return;
    }
    // product is valid
    BbItem bbitem = new BbItem(prod, num);
    if (note != null)
    {
      bbitem.setNote(note);
    }
    //--merge with an existing item for the same product, if any--//
    int found = productIndex(prod.getId());
    appendItem(found, bbitem);
  }

  /**
   * idx is a key as returned by productIndex, or -1 for a new entry. For -1 the item is added only
   * if its count is positive. Otherwise idx must be an existing key and bb_item must be non-null,
   * since both items' notes are read first.
   */
  public void appendItem(int idx, BbItem bb_item)
  {
    if (idx == -1)
    {
      if ((bb_item != null) && (bb_item.getNumberOfItems() > 0))
        addItem(bb_item);
    }
    else
    {
      BbItem old_item = (BbItem)oht.getValue(new Integer(idx));
      String note = null;
      // Notes merge as old;new when both exist, otherwise whichever one is present. For example,
      // an old note gift and a new note red give gift;red.
      if (old_item.getNote() == null)
      {
         if (bb_item.getNote() != null)
            note = bb_item.getNote();
      }
      else
      {
         // old_item has a msg
         if (bb_item.getNote() != null)
         {
            //both item has msg
            StringBuffer sb = new StringBuffer();
            sb.append(old_item.getNote());
            sb.append(";");
            sb.append(bb_item.getNote());
            note = sb.toString();
         }
         else
         {
            note = old_item.getNote();
         }


      }
      int old_num = old_item.getNumberOfItems();
      // The new item takes the summed count and merged note and is stored under the old key, so 2
      // in the cart plus 3 gives 5. A count of 0 or less deletes the existing entry instead of
      // adding to it.
      if ((bb_item != null) && (bb_item.getNumberOfItems() > 0))
      {
        bb_item.setNumberOfItems(bb_item.getNumberOfItems() + old_num);
        bb_item.setNote(note);
        oht.add(new Integer(idx), bb_item);
      }
      else
      {
        //--delete item--//
        deleteItem(idx);
      }

    }
  }

  /**
   * Replaces the entry at key idx with bb_item as given, without merging. A negative key is
   * ignored, and a count of 0 or less removes the entry.
   */
  public void updateItem(int idx, BbItem bb_item)
  {
    if (idx < 0)
    {
      return;
    }
    else
    {
      if (bb_item.getNumberOfItems() <= 0)
      {
        deleteItem(idx);
      }
      else
      {
        oht.add(new Integer(idx), bb_item);
      }
    }
  }

  public void deleteItem(int idx)
  {
    oht.remove(new Integer(idx));
  }

  private void incrIndex()
  {
    index = new Integer(index.intValue() + 1);
  }

  public int getIndex()
  {
    return(index.intValue());
  }

  /**
   * Adds each item's subtotal by position and passes the sum through Converter.reformatDollar; an
   * empty cart sums to 0.
   */
  public float getTotal()
  {
    float total = 0;
    Vector item_index = oht.getKeys();

    for(int i =0; i<item_index.size(); i++)
    {
      BbItem bbitem = (BbItem)oht.getValueAt(i);
      total += bbitem.getSubtotal();
    	
    }
    return com.melnofen.webcas.util.Converter.reformatDollar(new Float(total)).floatValue();
  }

  /**
   * Sums counts over every entry that holds the product, so it still counts correctly if a product
   * sits in more than one entry.
   */
  public int getNumberOfProductById( Integer prod_id )
  {
      int num = 0;
      for (int i=0; i < oht.getSize(); i++)
      {
         BbItem item = (BbItem)oht.getValueAt(i);
         if (item.hasProduct(prod_id))
           num += item.getNumberOfItems();
      }
      return num;
  }

  /**
   * Returns the key, not the position, of the first entry holding the product, or -1 if there is
   * none; addProduct passes this result to appendItem.
   */
  public int productIndex( Integer prod_id )
  {
      for (int i=0; i < oht.getSize(); i++)
      {
         BbItem item = (BbItem)oht.getValueAt(i);
        if (item.hasProduct(prod_id))
           return ((Integer)oht.getKeyAt(i)).intValue();
      }
      return -1;
  }

  //show the items
  public void printCart(Writer out) throws IOException
  {
    String bg1 = "#CCCCCC";
    String bg2 = "#999999";
    String bg  = null;

     int row = 0;
      out.write("<table>");
        out.write("<tr bgcolor=\"#CCCCFF\">");
        out.write("<td>");
        out.write("<font face=\"Arial, Helvetica, sans-serif\" size=\"1\">");
        out.write("Item");
        out.write("</font>");
        out.write("</td>");
        out.write("<td>");
        out.write("<font face=\"Arial, Helvetica, sans-serif\" size=\"1\">");
        out.write("Number");
        out.write("</font>");
        out.write("</td>");
         out.write("<td>");
        out.write("<font face=\"Arial, Helvetica, sans-serif\" size=\"1\">");
        out.write("Total");
        out.write("</font>");
        out.write("</td>");
        out.write("</tr>");
   for(int i = 0; i<oht.getSize(); i++)
    {
    	BbItem item = (BbItem)oht.getValueAt(i);
        BbProduct prod = item.getProduct();
        
        // Row backgrounds alternate, starting with #CCCCCC for the first item row.
        bg = (row % 2 == 0) ? bg1: bg2;
        
        out.write("<tr bgcolor=" + bg +">");
        out.write("<td>");
        out.write("<font face=\"Arial, Helvetica, sans-serif\" size=\"1\">");
        out.write(prod.getName());
        out.write("</font>");
      	out.write("</td>");
      	
        out.write("<td>");
        out.write("<font face=\"Arial, Helvetica, sans-serif\" size=\"1\">" + item.getNumberOfItems());
        out.write("</font>");
      	out.write("</td>");

		out.write("<td>");
        out.write("<font face=\"Arial, Helvetica, sans-serif\" size=\"1\">" + item.getSubtotal());
        out.write("</font>");
        out.write("</td>");

      	out.write("</tr>");
        row++;
    }
      out.write("<tr>");
      out.write("<td>");
      out.write("<font face=\"Arial, Helvetica, sans-serif\" size=\"1\">");
      out.write("Total");
      out.write("</font>");
      out.write("</td>");
      	out.write("<td>");
      	out.write("&nbsp;");
      out.write("</td>");
    
      out.write("<td align=right>");
      // The footer uses getTotal, so it is reformatted, while the row subtotals come straight from
      // BbItem.getSubtotal.
      out.write("<font face=\"Arial, Helvetica, sans-serif\" size=\"1\">" + getTotal() + "</font>");
      out.write("</td>");
      out.write("</tr>");
   	
   


    out.write("</table>");
  }

   /**
    * Returns the live table, so changes made through it change the cart directly.
    */
   public OrderedHashtable getContents() { return(oht); }

   public void setContents(OrderedHashtable contents) {
      // A null argument leaves both the current contents and the key counter unchanged.
      if (contents == null)
         return;
      this.oht=contents;
      // The next key is one more than the larger of size and the highest loaded key. After loading
      // 3 entries keyed 0 to 2 the next added item gets key 4, and after clearCart the next gets key 1.
      int next = contents.size();
      for (int i = 0; i < contents.getSize(); i++)
      {
         int key = ((Integer)contents.getKeyAt(i)).intValue();
         if (key > next)
            next = key;
      }
      index = new Integer(next);
    }

    public void clearCart()
    {
       setContents(new OrderedHashtable());
    }

}
