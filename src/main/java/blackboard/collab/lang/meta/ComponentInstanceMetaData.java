/*
 * Describes one component instance by name, implementation class, the template it is built from
 * and whether it is static; values are kept exactly as passed and only read afterwards.
 */
package blackboard.collab.lang.meta;

public 
class ComponentInstanceMetaData
	{
	private String _name;
	private String _implClass;
	private String _templateName;
	private boolean _isStatic;

	public ComponentInstanceMetaData (String name, String implClass, String templateName, boolean isStatic)
		{
		_name = name;
		_templateName = templateName;
		_isStatic = isStatic;
		_implClass = implClass;
		}

	public String getName ()
		{ return _name; }

	public String getTemplateName ()
		{ return _templateName; }

	public boolean isStatic ()
		{ return _isStatic; }

	public String getImplClass ()
		{ return _implClass; }

	public String toString ()
		{
		// All four fields appear in the printed form.
		return "[ componentInstance (name="+_name
					+",implClass="+_implClass
					+",templateName="+_templateName
					+",isSatic="+_isStatic+") ]";
		}
	}
