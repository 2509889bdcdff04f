/*
 * Abstract link between a group and a category, with availability, status and data source key.
 * Each setter sets its bit in a five-position BitSet before storing the value, so the mask records
 * that a field was assigned even when the value is null or unchanged. insert, update, save and
 * remove each hand the entity to the link persister from the PersistenceManager singleton.
 */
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

public abstract class Link implements Entity
{
	public static final int GROUPKEY_POS = 0;
	public static final int CATEGORYKEY_POS = 1;
	public static final int STATUS_POS = 2;
	public static final int ISAVAILABLE_POS = 3;
	public static final int DATASOURCEKEY_POS = 4;
	/**
	 * This is one past the highest position above. It sizes the update mask here and the like mask
	 * in LinkTemplate.
	 */
	public static final int MAXFIELD_SIZE = 5;
	
	private String _strCategoryKey;
	private String _dataSrcKey;
	private String _strOrgKey;
	private Boolean _bIsAvailable;
	
	/**
	 * The field is protected so subclasses can set bits directly. getFieldMask returns this same
	 * instance, so changes a caller makes to the mask change the entity's mask.
	 */
	protected BitSet _fieldUpdateMask = new BitSet(MAXFIELD_SIZE);
	private Integer _iStatus;
	
	public Link() {
		// Availability defaults to true, but ISAVAILABLE_POS stays clear until a setter is called,
		// so the default alone is not marked as assigned.
		_bIsAvailable = new Boolean(true);
	}
	
	public BitSet getFieldMask() {
		return _fieldUpdateMask;
	}
	
	public Integer getStatus() {
		return _iStatus;
	}
	
	public void setStatus(Integer val) {
		_fieldUpdateMask.set(STATUS_POS);
		_iStatus = val;
	}

	public void setStatus(int val) {
		// The primitive overload boxes and delegates, so the mask bit is set in one place.
		setStatus(new Integer(val));
	}

	public String getCategoryKey() {
		return _strCategoryKey;
	}	
	
	public void setCategoryKey(String val) {
		_fieldUpdateMask.set(CATEGORYKEY_POS);
		_strCategoryKey = val;
	}
	
	public String getDataSourceKey() {
		return _dataSrcKey;
	}

	public void setDataSourceKey(String val) {
		_fieldUpdateMask.set(DATASOURCEKEY_POS);
		_dataSrcKey = val;
	}

	public String getGroupKey() {
		return _strOrgKey;
	}	
	
	public void setGroupKey(String val) {
		_fieldUpdateMask.set(GROUPKEY_POS);
		_strOrgKey = val;
	}	
	
	public void setIsAvailable(Boolean val) {
		_fieldUpdateMask.set(ISAVAILABLE_POS);
		_bIsAvailable = val;
	}
	
	public void setIsAvailable(boolean val) {
		setIsAvailable(new Boolean(val));
	}
	
	public Boolean getIsAvailable() {
		return _bIsAvailable;
	}
	
	/**
	 * The data source key is not included in this text.
	 */
	public String toString() {
		return new StringBuffer ("Contents:= ")
			.append("group_key=").append(_strOrgKey)
			.append(";category_key=").append(_strCategoryKey)
			.append(";is_available=").append(_bIsAvailable)
			.append(";status=").append(_iStatus).toString();
	}
	
	public void print(OutputStream os) throws IOException {
		// Each entry ends with CRLF. The bytes use the platform's default charset.
		os.write(new StringBuffer(toString()).append("\r\n").toString().getBytes());
	}

    /* (non-Javadoc)
     * @see com.melnofen.event.entity.Entity#insert()
     */
    public void insert() throws ValidationException, PersistenceException, DuplicateKeyException, NotFoundException, InitializationException {
    	// The singleton and its link persister are looked up on every call and not cached.
    	PersistenceManager.getInstance().getLinkPersister().insert(this);

    }

    /* (non-Javadoc)
     * @see com.melnofen.event.entity.Entity#update()
     */
    public void update() throws ValidationException, PersistenceException, InitializationException, NotFoundException {
    	PersistenceManager.getInstance().getLinkPersister().update(this);

    }

    /* (non-Javadoc)
     * @see com.melnofen.event.entity.Entity#save()
     */
    public void save() throws ValidationException, PersistenceException, InitializationException, NotFoundException, DuplicateKeyException {
    	PersistenceManager.getInstance().getLinkPersister().save(this);

    }

    /* (non-Javadoc)
     * @see com.melnofen.event.entity.Entity#remove()
     */
    public void remove() throws ValidationException, PersistenceException, InitializationException, NotFoundException {
    	PersistenceManager.getInstance().getLinkPersister().remove(this);

    }

	static final long serialVersionUID = -252397521996040838L;
}
