/*
 * Loads numbered header and footer template text from doc.dir/templates once, at class load, and
 * hands it out by index. beanhead i and beanfoot i form style i; loading stops at the first index
 * where either file can't be read, with at most 100 tried.
 */
package com.melnofen.webcas;

import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class StyleManager {
	// hope there are no more than 100 templates
	private static Vector beanHeader = new Vector();
	private static Vector beanFooter = new Vector();
	private static int numOfStyles = 0;
	
	public static StyleManager getInstance(){
		return new StyleManager();
	}
	
	public static String getBeanHeader(int idx){
            // Bounds use numOfStyles, not the vector sizes: with beanhead0, beanhead1 and
            // beanfoot0 present, two headers load but only style 0 is served.
            if (idx >= numOfStyles || idx < 0){
                LogWriter.logError("Error header style index is out of bound:"+idx);
		return null;
            }
            return (String) beanHeader.elementAt(idx);
	}

	public static String getBeanFooter(int idx){	
            if (idx >= numOfStyles || idx < 0){
                LogWriter.logError("Error footer style index is out of bound:"+idx);
                return null;
            }
            return (String) beanFooter.elementAt(idx);
	}
	
	// read in all the templates:
	static {
            String docdir = null;
            docdir = PropertiesManager.getInstance().getProperty("doc.dir");
            String ps = File.separator;
            File bh = null, bf = null;
            for(int i=0; i< 100; i++){
                FileReader fr = null;
				char[] data = null;
				int chars = 0;
				int n = 0;
				int size = 0;
				try{
					bh = new File(docdir+ps+"templates"+ps+"beanhead"+i+".inc");
					fr = new FileReader(bh);
					// The buffer is sized from the byte length; the read loop stops at end of
					// file, and only the characters actually read become the string.
					size = (int)bh.length();
					data = new char[size];
					chars = 0;
					while(chars < size && (n = fr.read(data, chars, size - chars)) != -1)
						chars += n;
					beanHeader.addElement(new String(data, 0, chars));
				}catch(Exception e){
					// A missing header ends the list quietly unless it is the first; a missing
					// footer is always logged.
					if(i==0)
						LogWriter.logError("Error: error loading header template :"+e);
					break;
				}finally{
					if(fr!=null){
						try{
							fr.close();
						}catch(Exception e){}
					}
				}
				try{
					bf =  new File(docdir+ps+"templates"+ps+"beanfoot"+i+".inc");
					fr = new FileReader(bf);
					size = (int)bf.length();
					data = new char[size];
					chars = 0;
					while(chars < size && (n = fr.read(data, chars, size - chars)) != -1)
						chars += n;
					beanFooter.addElement(new String(data, 0, chars));
					// Counted only after the footer loads, so a style exists only as a complete
					// pair.
					numOfStyles++;
				}catch(Exception e){
					LogWriter.logError("Error: error loading footer template :"+e);
					break;
				}finally{
					if(fr!=null){
						try{
							fr.close();
						}catch(Exception e){}
					}		
				}
			}
	}
}
