package com.melnofen.webcas.util;

import blackboard.platform.BbServiceManager;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.ecomm.ProductCatalogData;

import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * XPUtil represents common utilities that supports webcas day-to-day operations:
 * <li> supplying value of the integer parameter by the parameter name; </li>
 * <li> redirecting request to display reception page which depends on processing results; </li>
 * <li> performing common encryption work for-certain-case purposes; </li>
 */

public class XPUtil {

    /** Retrieve an integer parameter from the request
     * @param req the request from which to retrieve the parameter
     * @param name the name of the parameter
     * @return the parameter value; -1 if not found
     */
    public static int getIntParameter( HttpServletRequest req, String name) {
        int result = -1;

        if ((req == null) || (name == null))
            return -1;

        String param_str = req.getParameter(name);
        if((param_str == null) || param_str.equals("")) {
            return -1;
        }

        try {
            result = Integer.parseInt(param_str);
        } catch (Exception e) {
            LogWriter.logError("Error in XPUtil.getIntParameter: " + e);
        }

        return result;
    }

    /** Retrieve an Integer parameter from the request
     * @param req the request from which to retrieve the parameter
     * @param name the name of the parameter
     * @return the parameter value; -1 if not found
     */
    public static Integer getIntegerParameter( HttpServletRequest req, String name) {
        return new Integer(getIntParameter(req, name));
    }

    /**
     * Like {@link #getIntegerParameter(HttpServletRequest,String)}, but returns
     * the <code>def_val</code> if the parameter has not been set or is an invalid
     * value.
     */
    public static int getIntegerParameter( HttpServletRequest req, String name, int def_val) {
        int result = def_val;

        if ((req == null) || (name == null))
            return def_val;

        String param_str = req.getParameter(name);
        if((param_str == null) || param_str.equals("")) {
            return def_val;
        }

        try {
            result = Integer.parseInt(param_str);
        } catch (Exception e) {
            LogWriter.logError("Error in XPUtil.getIntParameter: " + e);
        }

        return result;
    }

    
    /** Retrieve a long parameter from the request
     * @param req the request from which to retrieve the parameter
     * @param name the name of the parameter
     * @return the parameter value; -1 if not found
     */
    public static Long getLongParameter( HttpServletRequest req, String name) {
        return new Long(getlongParameter(req, name));
    }

    /** Retrieve a long parameter from the request
     * @param req the request from which to retrieve the parameter
     * @param name the name of the parameter
     * @return the parameter value; -1 if not found
     */
    public static long getlongParameter( HttpServletRequest req, String name) {
        long result = -1L;

        if ((req == null) || (name == null))
            return -1L;

        String param_str = req.getParameter(name);
        if((param_str == null) || param_str.equals("")) {
            return -1L;
        }

        try {
            result = Long.parseLong(param_str);
        } catch (Exception e) {
            LogWriter.logError("Error in XPUtil.getlongParameter: " + e);
        }

        return result;
    }

    /** Redirect request to display reception page
     * @param res the response to which to forward redirection request
     * @param status status of processed query (operation) by an external subsystem
     * @param emsg reception of processed operation
     * @exception Exception thrown when can not redirect
     */
    public static void issueReceipt(HttpServletResponse res, boolean status, String emsg) throws Exception {
        emsg = URLEncoder.encode(emsg);
        String result = (status ? "Success" : "Failure");
        res.sendRedirect("/webapps/portal/webcas/receipt.jsp" + "?msg=" + emsg + "&result=" + result);
    }

    public static Object ImportData(String mapping_name, String filename) throws Exception {
        Mapping mapping = new Mapping();
        File srcfile = new File(filename);
        if(srcfile == null || srcfile.exists() == false)
            throw new Exception("Sorry, source XML file doesn't exist.");
        FileReader freader = new FileReader(srcfile);
        try {
            mapping.loadMapping(mapping_name);
            Unmarshaller unmarshaller = new Unmarshaller(mapping);
            return unmarshaller.unmarshal(freader);
        } finally {
            freader.close();
        }
    }
    public static ProductCatalogData ImportProductCatalog(String filename) throws Exception {
        return (ProductCatalogData)ImportData(BbServiceManager.getConfigurationService().resolveFile("config/webcas/webcas_defs.xml").getAbsolutePath(), filename);
    }
    public static String ExportProductCatalog(ProductCatalogData be) throws Exception {
        return ExportData(BbServiceManager.getConfigurationService().resolveFile("config/webcas/webcas_defs.xml").getAbsolutePath(), be);
    }
    public static String ExportData(String mapping_name, BasicEntity be) throws Exception {
        Mapping mapping = new Mapping();

        StringWriter sw = new StringWriter();
        mapping.loadMapping(mapping_name);
        Marshaller marshaller = new Marshaller(sw);
        marshaller.setMapping(mapping);
        marshaller.setMarshalAsDocument(true);
        marshaller.marshal(be);
        return sw.getBuffer().toString();
    }
    /**
     * Generates new dated digital Key
     * @param msg message to build the key from
     * @param secret_key secret key used for encryption
     * @return new dated digital key
     */
    public static String generateDatedDigitalKey(String msg, String secret_key) {
        return generateDigitalKey(msg, secret_key, true);
    }
	/**
	 * Generates new digital Key and makes it dated if required
	 * @param msg message to build the key from
	 * @param secret_key secret key used for encryption
	 * @param isDated
	 * @return new digital key that is dated if required
	 */
	public static String generateDigitalKey(String msg, String secret_key, boolean isDated) {
		String message = "This should make a handsome key" + msg;
		if (isDated) message += "_" + new Date().getTime();
		byte[] buf = message.getBytes();
		byte[] arrCipherText = null;
		try {
			ByteArrayCipher bcipher = new ByteArrayCipher();
			arrCipherText = bcipher.encrypt(buf, secret_key); 
		}
		catch (Exception ex) {
			LogWriter.logError("Error in encryption:" + ex.toString());
			return null;
		}
		arrCipherText.toString();
		long hash = 0;
		for (short i = 0; i < arrCipherText.length; i++) {
			hash += ((long) arrCipherText[i]) << ((i%4)*8);
		}
		return Long.toHexString(hash);
	}

}
