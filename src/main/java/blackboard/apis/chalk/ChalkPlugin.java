/*
 * Describes a plugin: its Id, uid, name, url, description, and the view and plugin Ids it links
 * to. Validation requires name, uid and url to be set.
 */
package blackboard.apis.chalk;

import blackboard.persist.DataType;
import blackboard.persist.Id;

public class ChalkPlugin extends ChalkObject
	{
	public static final DataType DATA_TYPE=new DataType(ChalkPlugin.class);
	private Id _id;
	private String _uid;
	private String _name;
	private String _url;
	private String _description;
	private Id _viewId;
	private Id _pluginId;

	
	public ChalkPlugin()
		{
		
		}

	public Id getId()
		{
		return _id;
		}
		
	public void setId(Id id)
		{
		_id=id;
		}

	public Id getViewId()
		{
		return _viewId;
		}
		
	public void setViewId(Id viewId)
		{
		_viewId=viewId;
		}

	public String getUID()
		{return _uid;}

	public void setUID(String uid)
		{_uid=uid;}

	public void setName(String name)
		{
		_name=name;
		}
		
	public String getName()
		{return _name;}
		
	public void setURL(String url)
		{_url=url;}

	public String getURL()
		{return _url;}

	public void setDescription(String description)
		{_description=description;}
	
	public String getDescription()
		{return _description;}

	public Id getPluginId()
		{return _pluginId;}

	public void setPluginId(Id pluginId)
		{_pluginId=pluginId;}
	
	/**
	 * All three checks run and report independently. Only null counts as undefined, so empty
	 * strings pass, and `deep` is not used here.
	 */
	public void validate(ValidationReport report, boolean deep)
		{
		report.assertTrue(isDefined(_name),"ChalkPlugin name not defined.","ChalkPlugin objects must have a well-defined name");
		report.assertTrue(isDefined(_uid),"ChalkPlugin uid not defined.","ChalkPlugin objects must have a well-defined uid");
		report.assertTrue(isDefined(_url),"ChalkPlugin url not defined.","ChalkPlugin objects must have a well-defined url");
		}
		
	}
