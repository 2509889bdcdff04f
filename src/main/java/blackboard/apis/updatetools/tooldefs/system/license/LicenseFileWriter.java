/*
 * Replaces a license file with freshly generated XML. The new content is written to a temp file in
 * the target's directory; any existing file is then backed up into "backups" and deleted, and the
 * temp file is renamed into its place. Header attributes come from the given strings, and each
 * license adds its own XML through serializeAsXml. I/O errors, as well as a failed delete or
 * rename, become FatalUpdateToolException.
 */
package blackboard.apis.updatetools.tooldefs.system.license;

import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.platform.License;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public final class LicenseFileWriter
{
	public static final void rewriteLicenseFile(File targetLicenseFile,License[] newLicenses, String productName, String clientId, String productOwnedId, String key) throws FatalUpdateToolException
	{
		try
		{
			File parentDir = targetLicenseFile.getParentFile();
			FileUtil.assertExists(parentDir);
			
			// Created next to the target, so the final step is a rename within one directory.
			File tempFile = File.createTempFile("temp-new-licence",".xml",parentDir);
			streamLicenseXml(tempFile,newLicenses,productName,clientId,productOwnedId,key);
			// The new content is complete before the old file is touched, so a failed write leaves
			// the existing file as it was.
			if(targetLicenseFile.exists())
			{
				FileUtil.makeBackup(targetLicenseFile, "backups");
				if(!targetLicenseFile.delete())
					throw new FatalUpdateToolException("Could not delete existing license file: "+targetLicenseFile.getAbsolutePath());
			}
			// By this point any old file survives only as the backup made above.
			if(!tempFile.renameTo(targetLicenseFile))
				throw new FatalUpdateToolException("Could not move new license file: "+targetLicenseFile.getAbsolutePath());
		}
		catch(FileNotFoundException e)
		{
			throw new FatalUpdateToolException("Error writing license file: "+e,e);
		}
		catch(IOException e)
		{
			throw new FatalUpdateToolException("Error writing license file: "+e,e);
		}
	}

	private static final void streamLicenseXml(File tempFile, License[] newLicenses, String productName, String clientId, String productOwnedId, String key) throws IOException
	{
		FileWriter out = null;
		try
		{
			out = new FileWriter(tempFile);
			String body = getLicenseFileContents(newLicenses, productName, clientId, productOwnedId, key);
			out.write(body,0,body.length());
			out.flush();
		}
		finally
		{
			// Close errors are only printed, so they never fail the rewrite.
			if(out != null)
				try{out.close();}catch(IOException e){e.printStackTrace();}
		}
	}

	private static String getLicenseFileContents(License[] newLicenses, String productName, String clientId, String productOwnedId, String key)
	{
		StringBuffer b = new StringBuffer();
		String ret = System.getProperty("line.separator");
		b.append("<blackboard-licenses");
		// Each attribute appears only when its value is non-null; with only productName "X" set,
		// the opening tag is <blackboard-licenses product-name="X" >.
		if(productName != null)
			b.append(" product-name=\""+productName+"\" ");
		if(clientId != null)
			b.append(" client-id=\""+clientId+"\" ");
		if(productOwnedId != null)
			b.append(" product-owned-id=\""+productOwnedId+"\" ");
		if(key != null)
			b.append(" key=\""+key+"\" ");
		b.append(">"+ret);
		// Each license is preceded by a line separator; an empty array yields a root element with
		// no children.
		for(int i=0; i<newLicenses.length; i++)
		{
			b.append(ret);
			b.append(newLicenses[i].serializeAsXml(ret));
		}
		b.append(ret);
		b.append("</blackboard-licenses>"+ret);
		return b.toString();
	}
}
