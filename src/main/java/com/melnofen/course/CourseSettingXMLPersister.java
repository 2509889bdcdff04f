package com.melnofen.course;

import com.melnofen.content.RegistryXMLPersister;
import com.melnofen.cx.ExportContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class implements the interface for XML Creation
 *  of Course Setting content type
 */
public class CourseSettingXMLPersister implements CourseSettingXMLDef
{
	/**
	 * Persist all data from an object to the specified document
	 * 
	 * @param cs the object to persist
	 * @param doc Document to persist the object to
	 * 
	 * @return Element The element containing the child elements
	 */
	public static Element persist(CourseSetting cs, Document doc)
	{
		// Passes a null ExportContext through to the shared serializer.
		return serialize(cs, doc, null);		
	}

	/**
	 * Persist all data from an object to the specified document
	 * 
	 * @param cs the object to persist
	 * @param doc Document to persist the object to
	 * @param ec ExportContext object
	 * 
	 * @return Element The element containing the child elements
	 */
	public static Element persist(CourseSetting cs, Document doc, ExportContext ec)
	{
		return serialize(cs, doc, ec);		
	}

	/**
	 * Returns null when the setting has no course, so either persist overload can return null and
	 * callers must check for it. The course element itself becomes the root, not a separate
	 * setting element.
	 */
	private static Element serialize(CourseSetting obj, Document doc, ExportContext ec)
	{
		Element rootElement = null;

		//a course is required to build the root element
		if(obj.getCourse()!= null)
		{
			//creating element here.
			rootElement = CourseXMLPersister.persist(obj.getCourse(), doc, ec);

			// Parts are appended under the course element in this order: buttons, classification,
			// registry. An absent part is simply left out of the output.
			if( obj.getButtonStyle() != null ) rootElement.appendChild(ButtonStyleXMLPersister.persist(obj.getButtonStyle(), doc, ec));

			if( obj.getClassification() != null ) rootElement.appendChild(ClassificationXMLPersister.persist(obj.getClassification(), doc, ec));

			if( obj.getRegistry() != null ) rootElement.appendChild(RegistryXMLPersister.persist(obj.getRegistry(), doc, ec));
		}
		else 
			return null;
		
		return rootElement;
	}	
}
