package blackboard.data.qti.asi;

import blackboard.data.BbAttribute;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Iterator;

/**
 * An amalgamation of #{@link blackboard.data.qti.asi QTI elements},
 * #{@link blackboard.data.qti.asi.AsiMetadata metadata},
 * and Blackboard specific attributes.
 *
 */
public class AsiObject extends BbObject
{
	/** Creates an empty AsiObject instance. */
	public AsiObject()
	{
			// Every attribute is registered here with an unset id or a null value, so each key
			// exists from construction on.
			_bbAttributes.setId("ContainerId", Id.UNSET_ID);
			_bbAttributes.setObject("Course", null);
			_bbAttributes.setId("CourseId", Id.UNSET_ID);
			_bbAttributes.setObject("Data", null);
			_bbAttributes.setId("ObjectBankPk", Id.UNSET_ID);
			_bbAttributes.setString("PlirId", null);
			_bbAttributes.setInteger("Position", null);
			_bbAttributes.setString("Title", null);
			// Metadata is constructed from this object's own attribute set rather than standing
			// alone.
			_bbAttributes.setObject("Metadata", new AsiMetadata(_bbAttributes));
	}

	public DataType getDataType()
	{
			return DATA_TYPE;
	}


	/**
	 * Gets the value of the ContainerId property.
	 */
		public Id getContainerId()
	{
			return _bbAttributes.getId("ContainerId");
	}

	/**
	 * Sets the value of the ContainerId property.
	 *
	 * @param containerId the value to set.
	 */
		public void setContainerId(Id containerId)
	{
			_bbAttributes.setId("ContainerId", containerId);
	}

	/**
	 * Gets the value of the ObjectBankId property.
	 */
		public Id getObjectBankId()
	{
			return _bbAttributes.getId("ObjectBankPk");
	}

	/**
	 * Sets the value of the ObjectBankId property.
	 *
	 * @param objectBankId the value to set.
	 */
		public void setObjectBankId(Id objectBankId)
	{
			_bbAttributes.setId("ObjectBankPk", objectBankId);
	}

	/**
	 * Gets the value of the Position property.
	 */
		public int getPosition()
	{
			// Position starts null in the constructor, and this getter returns a primitive int. It
			// reads through getSafeInteger, not getInteger.
			return _bbAttributes.getSafeInteger("Position");
	}

	/**
	 * Sets the value of the Position property.
	 *
	 * @param position the value to set.
	 */
		public void setPosition(int position)
	{
			_bbAttributes.setInteger("Position", position);
	}

	/**
	 * Gets the value of the PlirId property.
	 */
		public String getPlirId()
	{
			return _bbAttributes.getString("PlirId");
	}

	/**
	 * Sets the value of the PlirId property.
	 *
	 * @param plirid the value to set.
	 */
		public void setPlirId(String plirid)
	{
			_bbAttributes.setString("PlirId", plirid);
	}

	/**
	 * Gets the value of the Data property.
	 */
		public Object getData()
	{
			return _bbAttributes.getObject("Data");
	}

	/**
	 * Sets the value of the Data property.
	 *
	 * @param data the value to set.
	 */
		public void setData(Object data)
	{
			_bbAttributes.setObject("Data", data);
	}

	/**
	 * Gets the value of the Metadata property.
	 */
		public AsiMetadata getMetadata()
	{
			return (AsiMetadata)_bbAttributes.getObject("Metadata");
	}

	/**
	 * Sets the value of the Metadata property. Metadata attribute values
	 * that are present in the DataModel, but missing from the AsiMetadata
	 * parameter, are not removed from the DataModel.
	 *
	 * @param metadata AsiMetadata.
	 */
		public void setMetadataFrom(AsiMetadata metadata)
	{
			// Removing by name before adding means each incoming attribute replaces any existing
			// one of that name. Attributes not named in metadata stay as they are. A null metadata
			// throws NullPointerException here.
			Iterator iterator = metadata.attributes();
			do
			{
				// This works like while (iterator.hasNext()), so an empty metadata changes
				// nothing.
				if(!iterator.hasNext())
					break;
				BbAttribute attribute = (BbAttribute)iterator.next();
				_bbAttributes.removeBbAttribute(attribute.getName());
				_bbAttributes.addBbAttribute(attribute);
			} while(true);
	}

	/**
	 * Gets the value of the CourseId property.
	 */
		public Id getCourseId()
	{
			return _bbAttributes.getId("CourseId");
	}

	/**
	 * Sets the value of the CourseId property.
	 *
	 * @param courseId the value to set.
	 */
		public void setCourseId(Id courseId)
	{
			_bbAttributes.setId("CourseId", courseId);
	}

	/**
	 * Gets the value of the Title property.
	 */
		public String getTitle()
	{
			return _bbAttributes.getString("Title");
	}

	static Class loadClass(String classname)
	{
			try
			{
					return Class.forName(classname);
			} catch(ClassNotFoundException e)
			{
					throw new NoClassDefFoundError(e.getMessage());
			}
	}

	public static final DataType DATA_TYPE = new DataType(AsiObject.__asiObjectClass == null ? (AsiObject.__asiObjectClass = loadClass("blackboard.data.qti.asi.AsiObject")) : AsiObject.__asiObjectClass);
	static Class __asiObjectClass;

}
