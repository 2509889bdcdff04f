/*
 * Reads a multipart upload request part by part. It saves each non-empty file into a directory
 * built from the part's dotted name, and collects a Param for each saved file and each form field.
 * Saved files appear as "file_name0", "file_name1" and so on, with their location as the value.
 * The size limit comes from a property read once when the class loads.
 */
package com.melnofen.webcas.util;

import com.melnofen.webcas.FileNameManager;
import com.melnofen.webcas.PropertiesManager;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class FileUploader 
{	
	private static int max_file_size = 1;
	
	/**
	 * Reads "doc.max_upload_size" in megabytes; a missing or non-numeric value leaves the limit at
	 * 1, and a value of 5 becomes a 5 * 1024 * 1024 byte limit below.
	 */
	static
	{
		String tmp = null;
		tmp = PropertiesManager.getInstance().getProperty("doc.max_upload_size");
		try {
			max_file_size = Integer.parseInt(tmp);
  	} catch (Exception e) {
  		max_file_size = 1; 		
  	}	
	}
	
	public Vector process(HttpServletRequest request)
	{
		int idx = 0;
		Part part = null;
		FilePart filePart = null;
		String file_name = "";
		MultipartParser mp = null;
  Param param = null;
  Vector result = new Vector();
		Vector files = new Vector();
		try 
		{
			mp = new MultipartParser(request, max_file_size * 1024 * 1024);
			while ((part = mp.readNextPart()) != null) 
			{
				param = new Param();
				String name = part.getName();
				// Parts with no name are skipped without being counted or stored.
				if (name == null) 
				{
					continue;
				}
				if (part.isFile()) 
				{		
					Vector path = new Vector();
				
				/* 
				* Split the part name on dots into
				* the folder path of the file
				* 
				*/			
					Enumeration file_folders = Converter.split(name, ".");
					while ( file_folders != null && file_folders.hasMoreElements()) 
					{
						String tmp_str = (String) file_folders.nextElement();
						if ( tmp_str != null ) 
						{
							path.add(tmp_str);
						}	
					}
						
				// the part actually contained a file
					filePart = (FilePart) part;
					files.add(filePart);
					String fileName = filePart.getFileName();
					if (fileName != null) 
					{
						// The first dotted segment decides the output form: "hide" keeps a
						// filesystem path with forward slashes, and any other root is turned into
						// a URI.
						String tmp_root = (String)path.elementAt(0);
						File dir = FileNameManager.getFileDir(path);
						long size = filePart.writeTo(dir);
						// An empty file field writes zero bytes and produces no Param.
						if ( size > 0 ) 
						{
							
							file_name = dir.getPath() + File.separator + fileName;
							if ( tmp_root != null && !tmp_root.equals("hide") ) 
							{
								file_name = FileNameManager.getURI(file_name);
							} else {
								file_name = file_name.replace('\\', '/');
							}
							param.setName( "file_name" + idx ); 
							param.setValue(file_name);	
							result.add(param);
						}
					}
					// Counts every file part, saved or not, so numbering can skip; for example
					// "file_name0" and "file_name2".
					idx++;
				} else if (part.isParam()) {
				// it was a parameter part
					ParamPart paramPart = (ParamPart) part;
					String value = paramPart.getStringValue();
					param.setName(name);	
					param.setValue(value);
					result.add(param);
				}
			}
		} catch ( IOException e ) {
			LogWriter.logError ( "Error in ParseUploadServlet: error reading or saving file" + e );
			// Read or write failures are logged and then rethrown unchecked, so the caller gets no
			// partial result.
			throw new RuntimeException("Error reading or saving uploaded file", e);
		}					
		return result;
	}
	
}
