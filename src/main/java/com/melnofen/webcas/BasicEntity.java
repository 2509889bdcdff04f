/*
 * Base persistent entity for Castor JDO: it holds id, name, domain, creation and modification
 * dates and a version timestamp, and implements the Castor callbacks, most as logging or no-ops.
 * jdoPersistent and jdoBeforeCreate keep the database handle that jdoTransient clears.
 */
package com.melnofen.webcas;

import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.LogWriter;

import java.util.Date;

import org.exolab.castor.jdo.Database;

public class BasicEntity implements org.exolab.castor.jdo.TimeStampable,
		java.io.Serializable, org.exolab.castor.jdo.Persistent {
	/**
	 * Id and domain start at -1 until set.
	 */
	protected Integer id = new Integer(-1);
	protected String name = null;
	protected Integer domain = new Integer(-1);
	protected Date dtCreated = null;
	protected Date dtModified = null;
	/**
	 * Shared by the jdo timestamp callbacks and get/setTimeStamp, so either pair sees the other's
	 * value; starts at 0.
	 */
	protected Long _time_stamp = new Long(0);
	/**
	 * Transient so the database handle is not serialized with the entity.
	 */
	protected transient Database _db = null;

	public void setId(Integer i) {
		id = i;
	}

	public Integer getId() {
		return id;
	}

	public void setDomain(Integer i) {
		domain = i;
	}

	public Integer getDomain() {
		return domain;
	}

	public void setName(String s) {
		name = s;
	}

	public String getName() {
		// The value passes through Converter.removeSlash on read while setName stores it as given,
		// so getName can differ from what was set.
		return Converter.removeSlash(name);
	}

	public Date getDtModified() {
		return dtModified;
	}

	public void setDtModified(Date d) {
		dtModified = d;
	}

	public Date getDtCreated() {
		return dtCreated;
	}

	public void setDtCreated(Date d) {
		dtCreated = d;
	}

	public long jdoGetTimeStamp() {
		return _time_stamp.longValue();
	}

	public void jdoSetTimeStamp(long timeStamp) {
		_time_stamp = new Long(timeStamp);
	}

	public long getTimeStamp() {
		return _time_stamp.longValue();
	}

	public void setTimeStamp(long timeStamp) {
		_time_stamp = new Long(timeStamp);
	}

	public void jdoPersistent(Database db) {
		_db = db;
	}

	public void jdoTransient() {
		_db = null;
	}

	public Class jdoLoad(short accessMode) {
		return this.getClass();
	}

	public void jdoBeforeCreate(Database db) {
		LogWriter.logDebug("Before create Entity");
		_db = db;
	}

	public void jdoStore(boolean modified) {
	}

	public void jdoUpdate() {
	}

	public void jdoAfterRemove() throws Exception {
		LogWriter.logDebug("BasicEntity in jdoAfterRemove **");
	}

	public void jdoAfterCreate() {
		LogWriter.logDebug(" ** After created an Entity");
	}

	public void jdoBeforeRemove() {
	}

}
