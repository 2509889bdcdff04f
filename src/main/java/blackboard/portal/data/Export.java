/*
 * Builds a plug-in manifest from a PlugIn and a Vector of Module objects, either as an XML string
 * (toXml) or as the single WEB-INF/bb-manifest.xml entry of a zip file (toTempFile). Both walk the
 * same path: plug-in metadata, the required system version from the registry, vendor and
 * http-action values, then for each module its attributes, its ExtraInfo XML and its module groups
 * loaded from the database. toXml XML-escapes text while toTempFile URL-encodes it, and only
 * toTempFile adds RSS channel data for channel modules. Set the plug-in and modules before calling
 * either output method.
 */
package blackboard.portal.data;

import blackboard.base.BbList;
import blackboard.data.registry.RegistryEntry;
import blackboard.data.role.PortalRole;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.plugin.PlugIn;
import blackboard.portal.persist.ChannelDbLoader;
import blackboard.portal.persist.ModuleGroupDbLoader;
import blackboard.portal.servlet.PortalUtil;
import blackboard.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;

public class Export
{


  /**
   * Starts as an empty PlugIn so the output methods have an object to read before setPlugIn is
   * called.
   */
  private PlugIn		_pi = new PlugIn();
  /**
   * Each element is cast to Module when read, so any other type fails with ClassCastException
   * during output.
   */
  private Vector		_vModules = new Vector();
  
  /**
   * Name of the only entry toTempFile writes into the zip.
   */
  private static final String STR_MANIFEST = "WEB-INF/bb-manifest.xml";  //$NON-NLS-1$
   


  public PlugIn getPlugIn()
  {
    return _pi;
  }

  public void setPlugIn(PlugIn pi)
  {
    _pi = pi;
  }

  public Vector getPlugInModules()
  {
    return _vModules;
  }

  /**
   * Stores the caller's Vector reference itself, so later changes the caller makes to it show up
   * in the next output.
   */
  public void setPlugInModules(Vector modules)
  {
    _vModules = modules;
  }
  

  /**
   * Output an xml representation of the export object
   * 
   * @return a String of XML
   */
  public String toXml()
  {    
  
    // Text values are XML-escaped, not URL-encoded as in toTempFile. A null getter
    // result appears as the text "null".
    StringBuffer exp = new StringBuffer();
  
    exp.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
  
    exp.append("<").append("manifest").append(">");
  
    exp.append("<").append("plugin").append(">");
    exp.append("<").append("name").append(" value=\"").append(escapeXml(_pi.getName())).append("\"/>");
    exp.append("<").append("description").append(" value=\"").append(escapeXml(_pi.getDescription())).append("\"/>");
    // Handle and version are written exactly as returned, with no escaping.
    exp.append("<").append("handle").append(" value=\"").append(_pi.getHandle()).append("\"/>");
    exp.append("<").append("version").append(" value=\"").append(_pi.getVersion()).append("\"/>");
  
    exp.append("<").append("requires").append(">");
    // getSystemVersion throws a RuntimeException on lookup failure, which ends toXml with nothing
    // returned.
    exp.append("<").append("version").append(" value=\"").append(getSystemVersion()).append("\"/>");
    exp.append("</").append("requires").append(">");
  
    exp.append("<").append("vendor").append(">");
    exp.append("<").append("id").append(" value=\"").append(_pi.getVendorId()).append("\"/>");
    exp.append("<").append("name").append(" value=\"").append(escapeXml(_pi.getVendorName())).append("\"/>");
    exp.append("<").append("url").append(" value=\"").append(escapeXml(_pi.getVendorURL())).append("\"/>");
    exp.append("<").append("description").append(" value=\"").append(escapeXml(_pi.getVendorDescription())).append("\"/>");
    exp.append("</").append("vendor").append(">");
  
    exp.append("<").append("http-actions").append(">");
    exp.append("<").append("config").append(" value=\"").append(_pi.getHttpActionConfig()).append("\"/>");
    exp.append("<").append("remove").append(" value=\"").append(_pi.getHttpActionRemove()).append("\"/>");
    exp.append("</").append("http-actions").append(">");    
    
    // With a null or empty module Vector, no module-defs element is written and the plugin element
    // closes right after http-actions.
    if ( ( _vModules != null ) && ( _vModules.size() != 0 ) )
    {
      
      Module      m = null;
      String		eiString;
      
      exp.append("<").append("module-defs").append(">");
  
      for ( int i = 0; i < _vModules.size(); i++ )
      {
  
        m = (Module) _vModules.elementAt(i);
        
        BbList mgList = new BbList();
        
        // A module without groups is still written with an empty
        // module-groups element.
        try
        {
        	mgList = ModuleGroupDbLoader.Default.getInstance().loadByModuleId( m.getId() );
        }
        catch ( KeyNotFoundException ke)
        {
        	
        }
        catch ( PersistenceException pe)
        {
        	// Wrapped unchecked because toXml declares no checked exceptions; this ends the whole
        	// export.
        	throw new RuntimeException( "Failed to load module groups.", pe );
        }
        
        exp.append("<").append("module");
        // Only title and description go through escapeXml; the flag and type attributes are
        // written as returned.
        exp.append(" type=\"").append(m.getModuleTypeExtRef()).append("\"");
        exp.append(" isadmin=\"").append(m.getAdminInd()).append("\"");
        exp.append(" hidetitle=\"").append(m.getHideTitleInd()).append("\"");
        exp.append(" useraddable=\"").append(m.getUserAddableInd()).append("\"");
        exp.append(" isdeletable=\"").append(m.getDeletableInd()).append("\"");
        exp.append(" isdetachable=\"").append(m.getDetachableInd()).append("\"");
        exp.append(" title=\"").append(escapeXml(m.getTitle())).append("\">");
        exp.append("<description>");
        exp.append(escapeXml(m.getDescription()));
        exp.append("</description>");

        //add ExtraInfo
        ExtraInfo ei = m.getPortalExtraInfo().getExtraInfo();
        Document eiDocument = ei.toXmlDocument();
        eiString = "";
        
        try 
        {
        	// If serialization fails, eiString stays empty and the module is written without its
        	// extra-info XML.
        	eiString =XmlUtil.createStringFromDoc( eiDocument, false);
        }
        catch ( IOException ioExc ) {}	        	
        
        exp.append(eiString);
        
        exp.append("<module-groups>");
        for ( int j=0; j<mgList.size(); j++)
        {
        	ModuleGroup mg = (ModuleGroup)mgList.get(j);
        	
        	// The everyone group is written as everyone, any other group by its role. A group whose
        	// role cannot be loaded is skipped, and the loop continues.
        	try 
        	{
				// Any group that is not EVERYONE is treated as role-based, so its portal role is
				// loaded by Id (one database call per group).
				if ( mg.getModuleGroupType() == ModuleGroup.Type.EVERYONE )
				{
					exp.append("<module-group id=\"everyone\"/>");
				}
				else
				{
					PortalRole role  =  PortalRoleDbLoader.Default.getInstance().loadById(mg.getPortalRoleId() );
					exp.append("<module-group id=\"").append(role.getRoleID()).append("\"/>");
				}
			}
        	catch(Exception e)
			{
        		// Failures are only printed to standard error; no module-group element is written
        		// for this group.
        		e.printStackTrace();
        	}       	
        }
        exp.append("</module-groups>");
        exp.append("</").append("module").append(">");
      }
  
      exp.append("</").append("module-defs").append(">");
    }
    exp.append("</").append("plugin").append(">");  
    exp.append("</").append("manifest").append(">");  
    
    return exp.toString();
  
  }

  /**
   * Writes the same manifest structure as toXml, encoded as UTF-8 bytes into one zip entry, except
   * that text values are URL-encoded (for example "My Portal" becomes "My+Portal"). Any failure
   * deletes the partly written file and is rethrown as an IOException.
   */
  public void toTempFile(File outFile) throws IOException
  {
    ZipOutputStream zos = null;
    
    try {
      FileOutputStream fos = new FileOutputStream( outFile );
      zos = new ZipOutputStream( fos );
      ZipEntry zipEntry = new ZipEntry( STR_MANIFEST );
      zos.putNextEntry( zipEntry );      
      zos.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes("UTF-8"));
      zos.write("<manifest>".getBytes("UTF-8"));
      zos.write("<plugin>".getBytes("UTF-8"));
      zos.write(("<name value=\"" + URLEncoder.encode(_pi.getName(),"UTF-8") + "\"/>").getBytes("UTF-8"));
      zos.write(("<description value=\"" + URLEncoder.encode(_pi.getDescription(),"UTF-8") + "\"/>").getBytes("UTF-8"));
      zos.write(("<handle value=\"" + _pi.getHandle() + "\"/>").getBytes("UTF-8"));
      zos.write(("<version value=\"" + _pi.getVersion() + "\"/>").getBytes("UTF-8"));
      zos.write("<requires>".getBytes("UTF-8"));
      // This file names the tag bbversion, while toXml uses version inside requires.
      zos.write(("<bbversion value=\"" + getSystemVersion() + "\"/>").getBytes("UTF-8"));
      zos.write("</requires>".getBytes("UTF-8"));
      zos.write("<vendor>".getBytes("UTF-8"));
      zos.write(("<id value=\"" + _pi.getVendorId() + "\"/>").getBytes("UTF-8"));
      zos.write(("<name value=\"" + URLEncoder.encode(_pi.getVendorName(),"UTF-8") + "\"/>").getBytes("UTF-8"));
      zos.write(("<url value=\"" + URLEncoder.encode(_pi.getVendorURL(),"UTF-8") + "\"/>").getBytes("UTF-8"));
      zos.write(("<description value=\"" + URLEncoder.encode(_pi.getVendorDescription(),"UTF-8") + "\"/>").getBytes("UTF-8"));
      zos.write("</vendor>".getBytes("UTF-8"));
      zos.write("<http-actions>".getBytes("UTF-8"));
      zos.write(("<config value=\"" + _pi.getHttpActionConfig() + "\"/>").getBytes("UTF-8"));
      zos.write(("<remove value=\"" + _pi.getHttpActionRemove() + "\"/>").getBytes("UTF-8"));
      zos.write("</http-actions>".getBytes("UTF-8"));
      
      if ( ( _vModules != null ) && ( _vModules.size() != 0 ) )
      {
        
        Module      m = null;
        String		eiString;
        
        zos.write("<module-defs>".getBytes("UTF-8"));

        for ( int i = 0; i < _vModules.size(); i++ )
        {
    
          m = (Module) _vModules.elementAt(i);
          
          BbList mgList = new BbList();
          
          try
          {
          	mgList = ModuleGroupDbLoader.Default.getInstance().loadByModuleId( m.getId() );
          }
          catch ( KeyNotFoundException ke)
          {
          	
          }
          catch ( PersistenceException pe)
          {
          	// Rethrown here and caught by the outer catch, which deletes the file and wraps it as
          	// an IOException.
          	throw pe;
          }
          
          zos.write("<module".getBytes("UTF-8"));
          zos.write((" type=\"" + m.getModuleTypeExtRef() + "\"").getBytes("UTF-8"));
          zos.write((" isadmin=\"" + m.getAdminInd() + "\"").getBytes("UTF-8"));
          zos.write((" hidetitle=\"" + m.getHideTitleInd() + "\"").getBytes("UTF-8"));
          zos.write((" useraddable=\"" + m.getUserAddableInd() + "\"").getBytes("UTF-8"));
          zos.write((" isdeletable=\"" + m.getDeletableInd() + "\"").getBytes("UTF-8"));
          zos.write((" isdetachable=\"" + m.getDetachableInd() + "\"").getBytes("UTF-8"));
          zos.write((" title=\"" + URLEncoder.encode( m.getTitle(),"UTF-8" ) + "\">").getBytes("UTF-8"));
          zos.write("<description>".getBytes("UTF-8"));
          zos.write(URLEncoder.encode(m.getDescription(),"UTF-8").getBytes("UTF-8"));
          zos.write("</description>".getBytes("UTF-8"));
          
          //add ExtraInfo
          ExtraInfo ei = m.getPortalExtraInfo().getExtraInfo();
          Document eiDocument = ei.toXmlDocument();
          eiString = "";
          try {
        	  eiString = XmlUtil.createStringFromDoc( eiDocument, false);
          }
          catch ( IOException ioExc ) {}
          zos.write(eiString.getBytes("UTF-8"));
         
          zos.write("<module-groups>".getBytes("UTF-8"));
          for(int j=0; j<mgList.size(); j++)
          {
          	ModuleGroup mg = (ModuleGroup)mgList.get(j);
          	try 
          	{
          		
          		// Only INST_ROLE and EVERYONE groups are written; groups of any other type add
          		// nothing to the module.
          		if ( mg.getModuleGroupType() == ModuleGroup.Type.INST_ROLE ) 
          		{
          			PortalRole role  =  PortalRoleDbLoader.Default.getInstance().loadById( mg.getPortalRoleId() );
          			zos.write(("<module-group id=\"" + role.getRoleID() + "\"/>").getBytes("UTF-8"));
          		}
          		else if ( mg.getModuleGroupType() == ModuleGroup.Type.EVERYONE )
          		{
          			zos.write("<module-group id=\"everyone\"/>".getBytes("UTF-8"));
          		}          		
			}
          	catch(Exception e)
  			{
          		// The failure is logged and printed, and the loop continues with the next group.
          		BbServiceManager.getLogService().logError("Problem in getting role from PortalRoleId", e);
          		e.printStackTrace();
          	}       	
          }

          zos.write("</module-groups>".getBytes("UTF-8"));
          zos.write("</module>".getBytes("UTF-8"));
          
          // Channel modules get rss-channel elements written after their closing module tag, so
          // these are siblings of the module inside module-defs.
          if (( m.getModuleTypeExtRef().equals("portal/channel")))
          {        		       

            	PortalExtraInfo pei     = m.getPortalExtraInfo();          	
            	// The module's extra info key channel.id holds the ext-ref used to find its
            	// channel.
            	String strChannelExtRef = pei.getExtraInfo().getValue("channel.id");
            	// All channels are loaded for each channel module and scanned linearly. Every
            	// case-insensitive ext-ref match is written, so duplicate ext-refs produce more
            	// than one rss-channel element.
            	BbList channelList 		= ChannelDbLoader.Default.getInstance().loadAll();
            	
            	for (int j=0; j<channelList.size(); j++)
            	{
            		Channel channel      = (Channel)channelList.get(j);
            		String thisChannelExtRef = channel.getExtRef();
            		 
            		if (thisChannelExtRef.equalsIgnoreCase(strChannelExtRef))
            		{
            			zos.write("<rss-channel".getBytes("UTF-8"));
                        zos.write((" title=\"" + URLEncoder.encode(channel.getTitle(),"UTF-8") + "\"").getBytes("UTF-8"));
                        // The ext-ref is written as-is, while the title and URLs are URL-encoded.
                        zos.write((" ext-ref=\"" + thisChannelExtRef + "\"").getBytes("UTF-8"));
                        zos.write((" update-frequency=\"" + channel.getUpdateFrequency() + "\">").getBytes("UTF-8"));
                        zos.write("<data-url>".getBytes("UTF-8"));
                        zos.write(URLEncoder.encode(channel.getDataUrl(),"UTF-8").getBytes("UTF-8"));
                        zos.write("</data-url>".getBytes("UTF-8"));
                        zos.write("<link-url>".getBytes("UTF-8"));
                        zos.write(URLEncoder.encode(channel.getChannelUrl(),"UTF-8").getBytes("UTF-8"));
                        zos.write("</link-url>".getBytes("UTF-8"));
                        zos.write("<image-url>".getBytes("UTF-8"));
                        zos.write(URLEncoder.encode(channel.getImageUrl(),"UTF-8").getBytes("UTF-8"));
                        zos.write("</image-url>".getBytes("UTF-8"));
                        zos.write("</rss-channel>".getBytes("UTF-8"));
            		}
            	}
            
          }

          
        }
        zos.write("</module-defs>".getBytes("UTF-8"));
      }
      zos.write("</plugin>".getBytes("UTF-8"));  
      zos.write("</manifest>".getBytes("UTF-8"));  
    } 
    catch (Exception e) 
    {
      // Any exception stops writing. The partly written zip is closed and removed, and the
      // failure reaches the caller as an IOException.
      if (zos != null)
      {
        // Closes the zip first so the file can be deleted, then nulls zos so the finally block
        // does not close it a second time.
        try
        {
          zos.close();
        }
        catch (IOException closeExc)
        {
        }
        zos = null;
        outFile.delete();
      }
      IOException ioExc = new IOException( "Failed to write the manifest." );
      // Keeps the original exception as the cause, since the message alone does not say what
      // failed.
      ioExc.initCause( e );
      throw ioExc;
    } 
    finally 
    {
      // On success this close finishes the entry and writes the zip directory; an IOException here
      // reaches the caller.
      if (zos != null) 
      {
        zos.close();
      }
    }
  }
  /**
   * Looks up the system registry loader by name and reads the release_number entry. Returns null
   * when no entry exists, which the manifest then shows as the text "null". Any exception becomes
   * a RuntimeException without a cause attached.
   */
  private String getSystemVersion()
  {
  
    String systemVersion = null;
  
    try
    {    
    	SystemRegistryEntryDbLoader sysRegLoader =
        (SystemRegistryEntryDbLoader) BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader(
        "SystemRegistryEntryDbLoader"); //$NON-NLS-1$

      RegistryEntry registryEntry = sysRegLoader.loadByKey( "release_number" ); //$NON-NLS-1$
      
      if( registryEntry != null )
      {
        systemVersion = registryEntry.getValue();
      }
  
    }
    catch ( Exception exc )
    {
      throw new RuntimeException( "Failed to retrieve system version information." );  //$NON-NLS-1$
    }  
    return systemVersion;
  }

  /**
   * String.valueOf turns null into the text "null" before it is escaped, so a missing value never
   * causes an exception here.
   */
  private static String escapeXml(Object value)
  {
    return PortalUtil.escapeHtml( String.valueOf( value ) );
  }
}
