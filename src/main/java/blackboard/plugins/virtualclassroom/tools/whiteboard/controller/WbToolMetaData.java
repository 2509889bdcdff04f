/*
 * Holds the descriptive data for one drawing tool: its name, tooltip, implementing class, icon
 * path and allowed role ids. The icon path is stored as given.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Meta data for a drawing tool plugin for the drawing program.
 *
 */
public class WbToolMetaData
{
	private String _name;
	private String _toolTipText;
	private String _implClass;
	private String _iconUrl;
	private String[] _supportedRoleIds;

	public WbToolMetaData(String name, String toolTipText,
						   String implClass, String iconUrl, String[] supportedRoleIds)
	{
		_name = name;
		_toolTipText = toolTipText;
		_implClass = implClass;
		// Unlike WbActionMetaData, the path is not looked up in an image bundle.
		_iconUrl = iconUrl;
		_supportedRoleIds = supportedRoleIds;
	}

	public String getName()
	{
		return _name;
	}

	public String getToolTipText()
	{
		return _toolTipText;
	}

	public String getImplClassName()
	{
		return _implClass;
	}

	public String getIconUrl()
	{
		return _iconUrl;
	}

	/**
	 * The icon is loaded relative to the implementing class; this returns null when no resource is
	 * found, and throws ClassNotFoundException if the class itself is missing.
	 */
	public ImageIcon getIcon() throws ClassNotFoundException
	{
		URL imageUrl = Class.forName(_implClass).getResource(_iconUrl);

		if (imageUrl != null)
			return new ImageIcon(imageUrl);
		else
			return null;
	}

	public String[] getSupportedRoleIds()
	{
		return _supportedRoleIds;
	}
}
