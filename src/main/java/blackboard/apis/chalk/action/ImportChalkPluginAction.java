/*
 * Downloads a plug-in package from the URL on a ChalkPluginDownload, installs it and saves the
 * resulting status, as a Runnable. The constructor captures the current context's virtual host;
 * run sets it again before working and releases it afterwards. Steps report failure by putting an
 * ERROR status and message on the request instead of throwing. download returns null on error, so
 * installation is skipped.
 */
package blackboard.apis.chalk.action;

import blackboard.apis.chalk.ChalkPersistenceManager;
import blackboard.apis.chalk.ChalkPluginDownload;
import blackboard.apis.chalk.impl.ChalkPluginDownloadPersister;
import blackboard.base.InitializationException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.plugin.BadPackageDefException;
import blackboard.platform.plugin.PackageDef;
import blackboard.platform.plugin.PackageInstaller;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.VersionException;
import blackboard.platform.vxi.data.VirtualHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImportChalkPluginAction
	implements Runnable
{
	private ChalkPluginDownload _request;
	private VirtualHost _host;
	
	public ImportChalkPluginAction(ChalkPluginDownload request)
		throws PersistenceException
	{
		_request = request;
		_host = getContextManager().getContext().getVirtualHost();
	}
	
	private ContextManager getContextManager()
	{
		ContextManager cm = null;
		try
		{
			cm = (ContextManager) BbServiceManager.lookupService(
					contextManagerClass == null ?
							(contextManagerClass = classForName("blackboard.platform.context.ContextManager")) :
							contextManagerClass);
		}
		catch (Exception neverHappens)
		{
			neverHappens.printStackTrace();
		}
		return cm;
	}
	
	public void run()
	{
		ContextManager cm = getContextManager();
		cm.setContext(_host);
		File packageFile = download();
		if (packageFile != null)
		{
			install(packageFile);
		}
		saveStatus();
		cm.releaseContext();
	}
	
	private void saveStatus()
	{
		try
		{
			ChalkPersistenceManager pm = ChalkPersistenceManager.instance();
			ChalkPluginDownloadPersister persister = pm.getChalkPluginDownloadPersister();
			// ERROR requests go through saveErrorMessage and every other status through
			// saveStatus; a persistence failure is only printed.
			if (_request.getStatus() == ChalkPluginDownload.Status.ERROR)
			{
				persister.saveErrorMessage(_request);
			}
			else
			{
				persister.saveStatus(_request);
			}
		}
		catch (PersistenceException oops)
		{
			oops.printStackTrace();
		}
	}
	
	private void install(File packageFile)
	{
		String errorMessage = null;
		PackageInstaller installer = null;
		
		try
		{
			// install the package and save the package id
			installer = new PackageInstaller(packageFile);
			installer.install();
			_request.setStatus(ChalkPluginDownload.Status.INSTALLED);
			Id pluginId = installer.getPackageDef().getPlugIn().getId();
			_request.getChalkPlugin().setPluginId(pluginId);
		}
		catch (VersionException badVersion)
		{
			// A VersionException is treated as the plug-in already being present. The one
			// registered under the package's vendor id and handle is looked up, and its id is
			// recorded with status DUPLICATE.
			try
			{
				// record the id of the plug-in that is already installed
				PackageDef pkg = installer.getPackageDef();
				PlugIn newPlugin = pkg.getPlugIn();
				PlugInManager pm = (PlugInManager) BbServiceManager.lookupService(
						plugInManagerClass == null ?
								(plugInManagerClass = classForName("blackboard.platform.plugin.PlugInManager")) :
								plugInManagerClass);
				PlugIn oldPlugin = pm.getPlugIn(newPlugin.getVendorId(), newPlugin.getHandle());
				_request.getChalkPlugin().setPluginId(oldPlugin.getId());
				_request.setStatus(ChalkPluginDownload.Status.DUPLICATE);
			}
			catch (InitializationException badInit)
			{
				errorMessage = badInit.getMessage();
			}
			catch (BbServiceException badService)
			{
				errorMessage = badService.getMessage();
			}
		}
		catch (IOException badIO)
		{
			errorMessage = "An error occurred while installing the System Extension: " + badIO.getMessage();
		}
		catch (PersistenceException badDB)
		{
			errorMessage = "An error occurred while installing the System Extension: " + badDB.getMessage();
		}
		catch (BadPackageDefException badPackage)
		{
			errorMessage = badPackage.getMessage();
		}
		// Any caught failure, whether in the install or in the duplicate lookup, ends the request
		// as ERROR with the message gathered above.
		if (errorMessage != null)
		{
			_request.setStatus(ChalkPluginDownload.Status.ERROR);
			_request.setErrorMessage(errorMessage);
		}
		
		// clean up the downloaded package
		packageFile.delete();
	}
	
	private void close(InputStream input)
	{
		try
		{
			input.close();
		}
		catch (IOException oops)
		{
			oops.printStackTrace();
		}
	}
	
	private void close(OutputStream output)
	{
		try
		{
			// Flushes first so buffered bytes are written before the stream closes; a failure is
			// only printed.
			output.flush();
			output.close();
		}
		catch (IOException oops)
		{
			oops.printStackTrace();
		}
	}
	
	private File download()
	{
		File packageFile = null;
		String urlParam = _request.getChalkPlugin().getURL();
		String errorMessage = null;
		
		try
		{
			URL url = new URL(urlParam);
			File tmpDir = BbServiceManager.getConfigurationService().getTempDir();
			// createTempFile gives a unique name starting with pkg and ending in .zip inside the
			// configured temp directory.
			packageFile = File.createTempFile("pkg", ".zip", tmpDir);
			OutputStream output = new FileOutputStream(packageFile);
			// The nested finally blocks close the input before the output, and close the output
			// even when opening the connection fails.
			try
			{
				URLConnection connection = url.openConnection();
				InputStream input = connection.getInputStream();
				try
				{
					downloadBytes(input, output);
				}
				finally
				{
					close(input);
				}
			}
			finally
			{
				close(output);
			}
		}
		catch (MalformedURLException badURL)
		{
			// This catch must precede the IOException one because MalformedURLException is its
			// subclass. The URL is parsed before the temp file exists, so nothing is left to
			// delete.
			errorMessage = "The specified URL for the System Extension is not valid: " + urlParam;
		}
		catch (IOException badIO)
		{
			errorMessage = "Download of System Extension failed: " + badIO.getMessage();
		}
		
		if (errorMessage != null)
		{
			_request.setErrorMessage(errorMessage);
			_request.setStatus(ChalkPluginDownload.Status.ERROR);
			// A partly written temp file is removed and null returned, which tells run to skip
			// installation.
			if (packageFile != null && packageFile.exists())
			{
				packageFile.delete();
			}
			packageFile = null;
		}
		
		return packageFile;
	}
	
	private void downloadBytes(InputStream input, OutputStream output)
		throws IOException
	{
		byte[] buffer = new byte[1024];
		int len = 0;
		// Only len bytes are written each pass, since the last read may fill part of the buffer: a
		// 2500-byte stream is copied as 1024, 1024 and 452.
		while ((len = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, len);
		}
	}
	
	static Class plugInManagerClass;
	static Class contextManagerClass;
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked ClassNotFoundException into an error, so the lazy class lookups
			// above need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
