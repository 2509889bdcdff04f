package com.melnofen.webcas.util;

import com.melnofen.webcas.ecomm.BbProduct;
import com.melnofen.webcas.ecomm.BbProductKey;
import com.melnofen.webcas.ecomm.ProductManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet to put out a product file in a binary format - pushes the data
 * straight to the client
 *
 * Request parameters:
 *
 * @param prod_id - id of the product to download
 * @param user_name - user whose product keys are checked
 * @param key - product key, required for protected products
 *
 */
 
public class DownloadServlet extends HttpServlet
{
	
	public void init( ServletConfig config )
		throws ServletException
	{
		super.init(config);
	}

	public void doGet( HttpServletRequest req, HttpServletResponse res ) 
		throws ServletException, IOException
	{
		doPost(req, res);
	}

	public void doPost( HttpServletRequest req, HttpServletResponse res ) 
		throws ServletException, IOException
	{
		res.setContentType("application/octet-stream");
		OutputStream out = res.getOutputStream();
		Integer     prod_id = XPUtil.getIntegerParameter(req, "prod_id");
		String			user_name = req.getParameter("user_name");
		String			key = req.getParameter("key");
		ProductManager prod_mgr = ProductManager.getInstance();
		BbProduct prod = prod_mgr.getProductById(prod_id);
		String receiptText = null;
		
		OrderedHashtable user_key_table = prod_mgr.getProductKeyTable(user_name, prod_id);
		BbProductKey pk = null;
		boolean isValidKey = false;
		for(int i = 0; user_key_table != null  && i < user_key_table.size(); i++) {
			pk = (BbProductKey) user_key_table.getValueAt(i);
			if ( pk != null && key != null && key.equalsIgnoreCase(pk.getKeyString()) ) {
				isValidKey = true;
				break;
			}
		}
		
		if(prod.getIsProtected() && !isValidKey)
		{
			throw new IOException("Sorry, the key is invalid.");
		} 

		if(!prod.getIsDownload())
		{
			receiptText = "Sorry, the product is not downloadable.";
			throw new IOException(receiptText);
		}

		String filename = prod.getSrcURL();
    LogWriter.logDebug("Pushing file " + filename);
    File outfile = new File(filename);
    if (outfile == null)
    {
      throw new IOException("Sorry, source doesn't exist.");
    }

    long fsize = outfile.length();
    res.setContentLength((int) fsize);
    InputStream is = new FileInputStream(outfile);
    try {
    /*- write buffer size is 32k */
    byte[] buf = new byte[32768];
    int nRead  = 0;

    while ( (nRead = is.read(buf)) != -1)
    {    /* -- writes the to the output stream   */
      out.write(buf, 0, nRead);
    }
    } finally {
      is.close();
    }

    out.flush();
    out.close();
  }

  public String getServletInfo()
  {
    return "Download servlet";
  }
  

}
