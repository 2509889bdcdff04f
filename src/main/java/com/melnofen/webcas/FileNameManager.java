/*
 * Builds and creates files and directories under configured roots: generated documents go into a
 * per-run subdirectory of doc.dir/AUTOCREATED, images under doc.dir/images/AUTO, and uploads under
 * upload.dir. A static counter, file_id, shared by the synchronized methods, keeps generated names
 * distinct, and most builders reject paths that resolve outside their base through isWithin.
 * getFile creates missing parent directories and an empty file, and getURI maps a file under the
 * root to a web path.
 */
package com.melnofen.webcas;

import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class FileNameManager {
	private static String docDir = "";
	private static String uploadDir = "";
	private static String rootDir = "";
	/**
	 * Set to the class-load time in milliseconds, so each run writes generated files under its own
	 * subdirectory.
	 */
	private static String unique = "";
	/**
	 * Advanced after naming by getFile and before naming by the no-argument getFileDir; access
	 * goes through synchronized methods.
	 */
	private static int file_id = 0;
	
	private static final String fps = File.separator;

        static {
		rootDir = PropertiesManager.getInstance().getProperty("doc.dir");
		uploadDir = PropertiesManager.getInstance().getProperty("upload.dir");
		
		docDir = rootDir + fps + "AUTOCREATED";
		
		// With no upload.dir, uploads go to a sibling upload directory of doc.dir.
		if (uploadDir == null)
                    uploadDir = rootDir + fps + ".." + fps + "upload";
		
		Date now = new Date();
		unique = Long.toString(now.getTime());
        }
	
	public static FileNameManager getInstance(){
		return new FileNameManager();
	}
	
	public static synchronized File getAutoFile(){
            String filename = docDir + fps + unique + fps + "other" + fps + file_id;
            return getFile(filename);
	}
	
	public static synchronized File getFileDir(Vector path){
		if(path==null || path.size()<1)
			return null;
		
                // A first element of hide, in any case, sends the path to the upload root and is
                // kept as a directory name: hide,a gives uploadDir/hide/a/.
                String tmp_root = (String) path.elementAt(0);
                
                if (tmp_root != null && tmp_root.equalsIgnoreCase("hide"))
                    return getFileDir(uploadDir,path);
                else
                    return getFileDir(docDir,path);
	}
        
        public static synchronized File getUploadDir(Vector path){
            return getFileDir(uploadDir, path);
        }

	/**
	 * Elements are joined with separators, so an element such as .. can climb out; isWithin then
	 * makes this return null instead of a directory. Missing directories are created.
	 */
	public static synchronized File getFileDir(String root, Vector path){
		StringBuffer sb = new StringBuffer();
		sb.append(root);
		sb.append(fps);
		for(int i=0; path!=null && i<path.size(); i++){
			sb.append((String)path.elementAt(i));
			sb.append(fps);
		}
		String dirname = sb.toString();
		File dirFile = new File(dirname);
		if(!isWithin(root, dirFile))
			return null;
		if(!dirFile.exists())
			dirFile.mkdirs();
		return dirFile;
	}
	
	public static synchronized File getFileDir(){
		// creates a new directory named after the next file_id
		file_id++;
		// Since the counter rises first, a counter of 0 yields file_1.
		String dirname = docDir + fps + unique + fps 
								+ "file_" + file_id + fps;
		File dirFile = new File(dirname);
		if(!dirFile.exists())
			dirFile.mkdirs();
		
		return dirFile;	
	}
	
	public static synchronized File getAutoFile(String category, String desc, String ext){
            // desc and the counter are joined with no separator: desc inv, counter 5, ext pdf
            // gives inv5.pdf.
            String filename = docDir + fps + unique + fps + category + fps + desc + file_id+"." + ext;
		if(!isWithin(docDir, new File(filename)))
			return null;
		return getFile(filename);
	}
	
	public static synchronized File getBeanTitleImage(String beanId, String beanName){
		if(beanName!=null)
			beanName = beanName.replace(' ', '_');
		else{
			// A null name uses the counter and advances it, and getFile advances it again, so that
			// call consumes two values.
			beanName = ""+file_id;
			file_id++;
		}
		String filename = rootDir + fps + "images" + fps 
							+ "AUTO" + fps + beanId + fps 
							+beanName + ".gif";
		if(!isWithin(rootDir + fps + "images" + fps + "AUTO", new File(filename)))
			return null;
		return getFile(filename);		
	}
	
	public static synchronized File getTabImage(String name){
		if(name!=null )
			name = name.replace(' ', '_');
		else{
			name = ""+file_id;
			file_id++;
		}
		String filename = rootDir + fps + "images" + fps 
							+ "AUTO" + fps + "tab" + fps
							+ name + ".gif";
		if(!isWithin(rootDir + fps + "images" + fps + "AUTO" + fps + "tab", new File(filename)))
			return null;
		return getFile(filename);		
	}
	
	public static synchronized File getDomainImageFile(String domain_name, String file_name){
		if(domain_name!=null)
			domain_name = domain_name.replace(' ', '_');
		else{
			domain_name = ""+file_id;
			file_id++;
		}
		String filename = rootDir + fps + "images" + fps 
							+ "AUTO" + fps + domain_name +fps+file_name;
		if(!isWithin(rootDir + fps + "images" + fps + "AUTO", new File(filename)))
			return null;
		return getFile(filename);	
	}
	
	public static synchronized File getAutoFile(String category, String ext){
            String filename = docDir + fps + unique + fps + category + fps + file_id+"." + ext;
		if(!isWithin(docDir, new File(filename)))
			return null;
		return getFile(filename);
	}
	
	/**
	 * createNewFile leaves an existing file as it is; creation errors are only logged and the File
	 * is still returned.
	 */
	private static File getFile(String filename){
            file_id++;
            File f = new File(filename);
            String dir = f.getParent();
            File dirFile = new File(dir);
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            try{
                f.createNewFile();
            }catch(Exception e){
                LogWriter.logError("Error: failed to create a new file "+e);
            }
            return f;
	}

	public static String getURI(String filename){
            if(filename == null)
                    return null;
            // Only names starting exactly with rootDir are mapped; for root /d/ and
            // /d/images/x.gif the result is /webapps/portal/webcas/images/x.gif.
            if(filename.indexOf(rootDir)!=0)
                    return null;
            String uri = filename.substring(rootDir.length());
            if(uri!=null){
                uri = uri.replace('\\','/');
                uri = "/webapps/portal/webcas/"+uri;
            }
            return uri;
	}

	/**
	 * Only resolves and checks the path; nothing is created.
	 */
	public static File getUploadedFile(String filename){
		String fpath = uploadDir + fps + filename;
		File fout = new File(fpath);
		if(!isWithin(uploadDir, fout))
			return null;
		return fout;
	}

	private static boolean isWithin(String base, File f){
		try{
			String b = new File(base + fps).getCanonicalPath();
			String p = f.getCanonicalPath();
			// Canonical paths resolve .. and symbolic links first; adding the separator makes
			// /base2 fail the prefix test for /base, while the base itself still matches.
			String prefix = b.endsWith(fps) ? b : b + fps;
			if(p.equals(b) || p.startsWith(prefix))
				return true;
		}catch(IOException e){
			LogWriter.logError("Error: failed to resolve path "+e);
			return false;
		}
		LogWriter.logError("Error: path is outside of its base directory: "+f);
		return false;
	}

}
