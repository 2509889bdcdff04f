package com.melnofen.event.entity;

import com.melnofen.event.persistence.PersistenceManager;
import com.melnofen.exceptions.DuplicateKeyException;
import com.melnofen.exceptions.InitializationException;
import com.melnofen.exceptions.NotFoundException;
import com.melnofen.exceptions.PersistenceException;
import com.melnofen.exceptions.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.BitSet;

/**
 * Abstract base for categories. Each setter records its field in _fieldUpdateMask, and the legacy
 * conversion copies only fields whose bit is set.
 */
abstract public class Category implements Entity { 
  //------------------------------------------------------------------------------------------
  // fields
  public static final int CATEGORYKEY_POS		            = 0;		  // Indicates the location within the BitSet
  public static final int STATUS_POS                    = 1;	      // Indicates the location within the BitSet
  public static final int ISAVAILABLE_POS               = 2;				// Indicates the location within the BitSet
  public static final int TITLE_POS                     = 3;			  // Indicates the location within the BitSet
  public static final int FRONTPAGEIND_POS              = 4;			// Indicates the location within the BitSet
  public static final int DATASOURCEKEY_POS             = 5;  
  public static final int PARENT_CATEGORY_KEY_POS       = 6;  
  /**
   * One above the highest *_POS value; a new field needs a position below this, and this must be
   * raised to match.
   */
  public static final int MAXFIELD_SIZE                 = 7;				// Indicates the number of fields that can
                                                            // be updated
  private String      _strCategoryKey;
  private String      _strParentCategoryKey;
  private String      _dataSrcKey;
  private String      _strTitle;
  private Boolean     _bIsAvailable;
  private Boolean     _bFrontPageInd;
  /**
   * Protected so subclasses can mark fields. Setters set bits here, but nothing in this class
   * clears them.
   */
  protected BitSet    _fieldUpdateMask                = new BitSet(MAXFIELD_SIZE);
  private Integer     _iStatus;
  //--------------------------------------------------------------------------------------------
  // constructors
  public Category() {
    // These defaults are assigned directly, not through the setters, so their bits stay clear and
    // conversion to an admin category does not copy them.
    _bIsAvailable       = new Boolean(true);
    _bFrontPageInd      = new Boolean(true);              // initially shown on the front page
  }  
  
	//--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that fetches the field mask (or the fields that are modified).
	 * @return Returns the field mask.
	 */
	public BitSet getFieldMask() {
		// Returns the live mask, not a copy, so a caller's changes alter what later conversion
		// copies.
		return _fieldUpdateMask;
	}
  
  /**
   * Null until a status setter runs; the constructor gives no default.
   */
  public Integer getStatus () {
    return _iStatus;
  }
  
  public String getDataSourceKey() {
    return _dataSrcKey;
  }
  //--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that sets the data source key field.
	 */
	public void setDataSourceKey(String val) {
		_fieldUpdateMask.set(DATASOURCEKEY_POS);
		_dataSrcKey= val;
	}

  
  //--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that sets the status field.
	 */
	public void setStatus(Integer val) {
		_fieldUpdateMask.set(STATUS_POS);				
		_iStatus = val;	
	}
  //--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that sets the status field.
	 */
	public void setStatus(int val) {
   // Boxes the value and goes through setStatus(Integer), so STATUS_POS is marked the same way.
   setStatus (new Integer(val));
	}    
  public String getKey () {
    return _strCategoryKey;
  }
  //--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that sets the category key.
	 */
	public void setKey(String val) {
		_fieldUpdateMask.set(CATEGORYKEY_POS);				
		_strCategoryKey = val;		
	} 
  
  public String getParentKey () {
    return _strParentCategoryKey;
  } 
  //--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that sets the parent category key.
	 */
	public void setParentKey(String val) {
		_fieldUpdateMask.set(PARENT_CATEGORY_KEY_POS);				
		_strParentCategoryKey = val;		
	}
  
  public String getTitle() {
    return _strTitle;
  }
  //--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that sets the title.
	 */
	public void setTitle(String val) {
		_fieldUpdateMask.set(TITLE_POS);				
		_strTitle = val;		
	} 
	//--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that sets the isavailable field.
	 */
	public void setIsAvailable(Boolean val) {
		_fieldUpdateMask.set(ISAVAILABLE_POS);				
		_bIsAvailable = val;
	}
  //--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that sets the isavailable field.
	 */
	public void setIsAvailable(boolean val) {
		setIsAvailable(new Boolean(val));
	}
  
  //--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that retrieves the isavailable field.
	 */
	public Boolean getIsAvailable() {
		return _bIsAvailable;
	}
  
  //--------------------------------------------------------------------------------------------------------------------------------------
  /** Method that sets the frontpageindicator
   */
	public void setFrontPageIndicator(Boolean val) {
		_fieldUpdateMask.set(FRONTPAGEIND_POS);				
		_bFrontPageInd = val;
	}
  //--------------------------------------------------------------------------------------------------------------------------------------
  /** Method that sets the frontpageindicator
   */
	public void setFrontPageIndicator(boolean val) {
		setFrontPageIndicator(new Boolean(val));
	}
	//--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that retrieves the frontpageindicator field.
	 * @return Boolean - Either null, or TRUE, or FALSE
	 */
	public Boolean getFrontPageIndicator() {
		return _bFrontPageInd;
	}  

  
	//--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that displays the contents of the category for logging purposes.
	 * @return Returns a string containing the contents.
	 */
	public String toString() {
		// The data source key and parent key are not included in this text.
		return 	new StringBuffer()
              .append("Contents:= " )
              .append("category_key=").append(_strCategoryKey)
              .append(";is_available=").append(_bIsAvailable)
              .append(";status=").append(_iStatus)
              .append(";frontpage_ind=").append(_bFrontPageInd)
              .append(";title=").append(_strTitle)
         .toString();
	}
 


	
	//--------------------------------------------------------------------------------------------------------------------------------------
	/** Method that writes the contents of the category to the output stream provided.
	 * @param os OutputStream - Stream to write information to. 
	 * @throws IOException
	 */
	public void print(OutputStream os) throws IOException {
		// Writes the text with a CRLF line end, encoded in the platform default charset by
		// getBytes().
		os.write( new StringBuffer()
							.append(toString()).append("\r\n")
						.toString()
				  .getBytes());		
	}
  
  /**
   * This and the other persistence methods hand the entity to the category persister from the
   * PersistenceManager singleton. The entity keeps no persistence state of its own.
   */
  public void insert () 
    throws ValidationException,
           PersistenceException,
           DuplicateKeyException,
           NotFoundException,
           InitializationException {
    
    PersistenceManager.getInstance().getCategoryPersister() .insert (this);
  }
  
  public void update () 
    throws ValidationException,
           PersistenceException,
           InitializationException,
           NotFoundException {
    PersistenceManager.getInstance().getCategoryPersister() .update (this);
  }
  
  public void changeKey (String newKey)          
    throws PersistenceException,          
           InitializationException,
           NotFoundException,
           ValidationException,
           DuplicateKeyException {
    PersistenceManager.getInstance().getCategoryPersister() .changeKey (this, newKey);
  }
  
  public void save () 
    throws ValidationException,     
           PersistenceException,
           InitializationException,
           NotFoundException,
           DuplicateKeyException {
    PersistenceManager.getInstance().getCategoryPersister() .save (this);
  }
  
  public void remove () 
    throws ValidationException,          
           PersistenceException,
           InitializationException,
           NotFoundException {
    PersistenceManager.getInstance().getCategoryPersister() .remove (this);
  }

  
}
