package com.melnofen.content;

import com.melnofen.db.Id;
import com.melnofen.exceptions.ValidationException;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Persistance object for attachments.
 * <p>Stores files that are attached to various things.
 */
public class Attachment
{

	/**
	 * Unique id.
	 */
	private Id					_id = new Id();

	private String				_fileName = null;

	private String				_linkName = null;
	
	private String				_fileAction = null;

	private int					_fileSize = 0;

	private boolean				_bIsRecycled = false;

	/**
	 * Created and modified start as the current time rather than null, so the Date setters work on
	 * a new object.
	 */
	private Calendar			_created = Calendar.getInstance();

	private Calendar			_modified = Calendar.getInstance();

	private Id					_docId = new Id();

	private Registry			_reg = null;

	private String				_refText = null;
	
	private String				_strContentId = null;

	/**
	 * getChildFiles returns this Vector itself, so callers that add to it change the attachment.
	 */
	private Vector				_vectChildFiles = new Vector();

	/**
	 * These are the usual fileAction values, but setFileAction accepts any string.
	 */
	public static final String	ACTION_LINK = "link";
	public static final String	ACTION_EMBED = "embed";
	public static final String	ACTION_PACK = "package";


	/**
	 * Validate.
	 * <p>
	 * Throws if any warnings were collected.
	 * @exception ValidationException
	 */
	protected void validate() throws ValidationException
	{
		// Each call collects its warnings on a fresh exception; only a non-empty warning list
		// throws.
		ValidationException ve = new ValidationException();

		if ( ve.getWarnings().size() > 0 )
			throw ve;
	}



	/**
	 * Get the Id.
	 * @return The Id.
	 */
	public Id getId()
	{
		return _id;
	}

	/**
	 * Set the Id and build the reference text from it.
	 * @param id The Id.
	 */
	public void setId( Id id ) 
	{
		_id = id; 
		// The identifier is built only here, so getIdentifier returns null until setId runs. For
		// id X it reads @X@file_id(X)@X@. A null id is stored first and then throws
		// NullPointerException, leaving the old identifier in place.
		_refText = "@X@file_id("+id.toString()+")@X@";	
	}

	/**
	 * Get the identifier.
	 * @return The reference text built from the id.
	 */
	public String getIdentifier()
	{
		return _refText;
	}

	/**
	 * Get the name of the file.
	 * @return The name of the file.
	 */
	public String getFileName()
	{
		return _fileName;
	}

	/**
	 * Set the name of the file.
	 * @param name The name of the file.
	 */
	public void setFileName( String name )
	{
		_fileName = name;
	}

	/**
	 * Get the link name of the file.
	 * @return The link name of the file.
	 */
	public String getLinkName()
	{
		return _linkName;
	}

	/**
	 * Set the link name of the file.
	 * @param name The link name of the file.
	 */
	public void setLinkName( String name )
	{
		_linkName = name;
	}

	/**
	 * Get the size of the file.
	 * @return The size of the file.
	 */
	public int getFileSize()
	{
		return _fileSize;
	}

	/**
	 * Set the size of the file.
	 * @param size The size of the file.
	 */
	public void setFileSize( int size )
	{
		_fileSize = size;
	}


	/**
	 * Getter - recycle bit.
	 * @return the recycle bit.
	 */
	public boolean getIsRecycled(){return _bIsRecycled;}
	/**
	 * Setter - recycle bit.
	 * @param bIsRecycled
	 */
	public void setIsRecycled( boolean bIsRecycled ){_bIsRecycled = bIsRecycled;}

	/**
	 * Get the file-action.
	 * @return the file-action.
	 */
	public String getFileAction()
	{
		return _fileAction;
	}
	/**
	 * Set the file-action.
	 */
	public void setFileAction( String action )
	{
		_fileAction = action;
	}

	/**
	 * Get created date. 
	 * @return Date created
	 */
	public Calendar getCreatedDate()
	{
		return _created;
	}

	/**
	 * Set created date. 
	 * @param cal Date created
	 */
	public void setCreatedDate( Calendar cal )
	{
		_created = cal;
	}

	/**
	 * Set created date. 
	 * @param date Date created
	 */
	public void setCreatedDate( Date date )
	{
		// The held Calendar is changed in place, so one passed earlier through
		// setCreatedDate(Calendar) sees the new time. After setCreatedDate(null) this call throws.
		_created.setTime(date);
	}
	
	/**
	 * Get modified date. 
	 * @return Date modified
	 */
	public Calendar getModifiedDate()
	{
		return _modified;
	}

	/**
	 * Set modified date. 
	 * @param cal Date modified
	 */
	public void setModifiedDate( Calendar cal )
	{
		_modified = cal;
	}

	/**
	 * Set modified date. 
	 * @param date Date modified
	 */
	public void setModifiedDate( Date date )
	{
		// Same in-place change as setCreatedDate(Date).
		_modified.setTime(date);
	}

	/**
	 * Get document this is attached to, if any.
	 */
	public Id getCourseDocumentId()
	{
		return _docId;
	}

	/**
	 * Set document this is attached to, if any.
	 */
	public void setCourseDocumentId( Id docId )
	{
		_docId = docId;
	}

	/**
	 * Get ContentId.
	 * @return ContentId String
	 */
	public String getContentId()
	{
		return _strContentId;
	}

	/**
	 * Set ContentId.
	 * @param strContentId String
	 */
	public void setContentId( String strContentId ) { _strContentId = strContentId; }
	
	/**
	 * Add a file to the child files of this attachment.
	 */
	public void addChildFile( String strFile )
	{
		_vectChildFiles.addElement(strFile);
	}

	/**
	 * Get child files of this attachment.
	 */
	public Vector getChildFiles()
	{
		return _vectChildFiles;
	}
	

	/**
	 * Getter - registry.
	 * @return the registry.
	 */
	public Registry getRegistry(){return _reg;}
	/**
	 * Setter - registry.
	 * @param reg
	 */
	public void setRegistry( Registry reg ){_reg = reg;}

}
