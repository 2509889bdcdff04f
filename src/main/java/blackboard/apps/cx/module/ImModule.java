package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.persist.Id;
import blackboard.util.FileUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * <code>ImModule</code> is a base class that subclasses to represent 
 * different data types that can be imported from a package.
 *
 */
public abstract class ImModule
{
	protected CxPackageProps _cxPackageProps = null;
	protected CxControl _cxControl = null;
	protected Id _courseId = null;
    private HashMap _designTocDefaults = new HashMap();
	
	public ImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId) {
		_cxPackageProps = cxPackageProps;
		_cxControl = cxControl;
        _courseId = courseId;
	}

    /**
     * 
     * @param pe package entry object
     */
	public abstract void doImport(PackageEntry pe);
    
    /**
     * Format the file name so that it can be saved as a Unicode file name.
     */
    protected String formatForML(String fileName)
    throws UnsupportedEncodingException
    {
        // BB6 names are decoded and then re-encoded. Names from other package types, and BB5 names
        // not starting with "_", are returned unchanged.
        if(_cxPackageProps.getPackageType() == CxPackage.Type.BB6)
        {
            fileName = FileUtil.decodeFileName(fileName);
            return FileUtil.encodeFileName(fileName);
        }
        else if(_cxPackageProps.getPackageType() == CxPackage.Type.BB5 && 
            fileName.startsWith("_"))
        {            
            // Only the part before the last "." is converted and the extension is reattached. For
            // "_a.b.txt", "_a.b" is converted and ".txt" is kept. A name without a dot is
            // converted whole.
            String ext = "";
            int idx = fileName.lastIndexOf(".");
            if(idx >= 0)
            {
                ext = fileName.substring(idx);
                fileName = fileName.substring(0, idx);
            }
            
            fileName = CxUtil.convertBase64ToSingleByte(fileName);
            fileName += ext;
            return FileUtil.encodeFileName(fileName);
        }
        else
            return fileName;
    }
    
    /**
     * Convert file name to ISO format that Blackboard uses in imports and exports
     */
    protected String convertToBbISOString(String fileName)
    throws UnsupportedEncodingException
    {
        // Same mapping as formatForML, but without the final encodeFileName step.
        if(_cxPackageProps.getPackageType() == CxPackage.Type.BB6)
        {
            return FileUtil.decodeFileName(fileName);
        }
        else if(_cxPackageProps.getPackageType() == CxPackage.Type.BB5 && 
                fileName.startsWith("_"))
        {            
            String ext = "";
            int idx = fileName.lastIndexOf(".");
            if(idx >= 0)
            {
                ext = fileName.substring(idx);
                fileName = fileName.substring(0, idx);
            }
            return CxUtil.convertBase64ToSingleByte(fileName) + ext;
        }
        else 
            return fileName;
    }
}
