/*
 * Holds the descriptive data for one whiteboard action: its name, implementing class, icon and
 * allowed role ids. The icon key is resolved through an image-name bundle when the object is
 * constructed.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller;

import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Meta data for an action plugin for the drawing program.
 *
 */
public class WbActionMetaData
{
	private String _name;
	private String _implClass;
	private String _iconUrl;
	private String[] _supportedRoleIds;

	public WbActionMetaData(String name, String implClass, String iconUrl, String[] supportedRoleIds)
	{
		_name = name;
		_implClass = implClass;
		_supportedRoleIds = supportedRoleIds;

		// The argument is a key into Images.properties and the stored value is what it maps to; a
		// null key leaves _iconUrl null.
		if (iconUrl != null)
		{
			BundleFactory bundleUtil = new BundleFactory();
			CollabResourceBundle imageNames = 
					bundleUtil.getBundle("Images.properties");
			_iconUrl = imageNames.getString(iconUrl);
		}

	}

	public String getName()
	{
		return _name;
	}

	public String getImplClassName()
	{
		return _implClass;
	}

	public String getIconUrl()
	{
		return _iconUrl;
	}

	public ImageIcon getIcon() throws ClassNotFoundException
	{
		// The icon path is resolved with Class.getResource on the implementing class, so a
		// relative path is read from that class's package; ClassNotFoundException is passed to the
		// caller.
		URL imageUrl = Class.forName(_implClass).getResource(_iconUrl);
		return new ImageIcon(imageUrl);
	}

	public String[] getSupportedRoleIds()
	{
		return _supportedRoleIds;
	}
}
