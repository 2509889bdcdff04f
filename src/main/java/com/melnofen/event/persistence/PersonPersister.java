/*
 * Declares the contract for writing, rekeying, removing and reading Person entities, with each
 * operation offered twice: once on its own and once taking a java.sql.Connection supplied by the
 * caller. Failures are reported through checked exceptions, so callers can tell duplicate keys,
 * missing entities and rule violations apart from general storage errors.
 */
package com.melnofen.event.persistence;

import com.melnofen.event.entity.Key;
import com.melnofen.event.entity.Keys;
import com.melnofen.event.entity.Person;
import com.melnofen.event.entity.PersonTemplate;
import com.melnofen.exceptions.DuplicateKeyException;
import com.melnofen.exceptions.NotFoundException;
import com.melnofen.exceptions.PersistenceException;
import com.melnofen.exceptions.ValidationException;

import java.sql.Connection;
import java.util.Collection;
import java.util.Properties;

/**
 * Interface for all persisters of Person entities
 */
public interface PersonPersister {
	void save(Person acctGroup) throws PersistenceException, DuplicateKeyException, ValidationException;

	void save(Person acctGroup, Connection con) throws PersistenceException, DuplicateKeyException, ValidationException;

	void insert(Person acctGroup) throws PersistenceException, DuplicateKeyException, ValidationException;

	void insert(Person acctGroup, Connection con) throws PersistenceException, DuplicateKeyException, ValidationException;

	/**
	 * Among the write operations, only update, remove and changeKey declare NotFoundException;
	 * save and insert do not.
	 */
	void update(Person acctGroup) throws PersistenceException, DuplicateKeyException, NotFoundException, ValidationException;

	void update(Person acctGroup, Connection con) throws PersistenceException, DuplicateKeyException, NotFoundException, ValidationException;

	void remove(Person acctGroup) throws ValidationException, NotFoundException, PersistenceException;

	void remove(Person acctGroup, Connection con) throws ValidationException, NotFoundException, PersistenceException;

	/**
	 * The throws clause lets a key change fail with either DuplicateKeyException or
	 * NotFoundException.
	 */
	void changeKey(Person acctGroup, String strNewKey) throws PersistenceException, ValidationException, DuplicateKeyException, NotFoundException;

	void changeKey(Person acctGroup, String strNewKey, Connection con) throws PersistenceException, ValidationException, DuplicateKeyException, NotFoundException;

	Person load(Key writableKey) throws NotFoundException, PersistenceException;

	Person load(Key writableKey, Connection con) throws NotFoundException, PersistenceException;

	/**
	 * Multi-result loads return a raw Collection and, unlike load(Key), declare no
	 * NotFoundException.
	 */
	Collection load(PersonTemplate writableTemplate) throws PersistenceException;

	Collection load(PersonTemplate writableTemplate, Connection con) throws PersistenceException;

	Collection load(Keys writableKeys) throws PersistenceException;

	Collection load(Keys writableKeys, Connection con) throws PersistenceException;

	/**
	 * Configuration arrives as Properties, and no checked exception is declared here.
	 */
	void init(Properties props);
}
