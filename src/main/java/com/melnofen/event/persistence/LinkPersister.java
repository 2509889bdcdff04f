/*
 * Declares how Link entities are stored and read. save, insert, update and remove write a Link,
 * and load reads one by LinkKey or several by LinkTemplate or Keys, returning a raw Collection for
 * the latter two. Each data method has a twin that also takes a java.sql.Connection, and init
 * accepts Properties. Unlike the Category and Group persisters it declares no changeKey, so
 * nothing here changes a Link's key.
 */
package com.melnofen.event.persistence;

import com.melnofen.event.entity.Keys;
import com.melnofen.event.entity.Link;
import com.melnofen.event.entity.LinkKey;
import com.melnofen.event.entity.LinkTemplate;

import java.sql.Connection;
import java.util.Collection;
import java.util.Properties;

public interface LinkPersister
{
    /**
     * Declares all four exceptions, the same set as insert.
     */
    public void save( Link oLink ) throws com.melnofen.exceptions.PersistenceException,
                                           com.melnofen.exceptions.DuplicateKeyException,
                                           com.melnofen.exceptions.NotFoundException,
                                           com.melnofen.exceptions.ValidationException;

    /**
     * Same throws clause as the single-argument save, with the connection supplied by the caller.
     */
    public void save( Link oLink,
                      Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                               com.melnofen.exceptions.DuplicateKeyException,
                                               com.melnofen.exceptions.NotFoundException,
                                               com.melnofen.exceptions.ValidationException;

    /**
     * Declares NotFoundException alongside DuplicateKeyException.
     */
    public void insert( Link oLink ) throws com.melnofen.exceptions.PersistenceException,
                                            com.melnofen.exceptions.DuplicateKeyException,
                                            com.melnofen.exceptions.NotFoundException,
                                            com.melnofen.exceptions.ValidationException;

    public void insert( Link oLink,
                        Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                                 com.melnofen.exceptions.DuplicateKeyException,
                                                 com.melnofen.exceptions.NotFoundException,
                                                 com.melnofen.exceptions.ValidationException;

    /**
     * Leaves out DuplicateKeyException, unlike save and insert.
     */
    public void update( Link oLink ) throws com.melnofen.exceptions.PersistenceException,
                                            com.melnofen.exceptions.NotFoundException,
                                            com.melnofen.exceptions.ValidationException;

    public void update( Link oLink,
                        Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                                 com.melnofen.exceptions.NotFoundException,
                                                 com.melnofen.exceptions.ValidationException;

    /**
     * Declares the same three exceptions as update, only listed in a different order, which has no
     * effect.
     */
    public void remove( Link oLink ) throws com.melnofen.exceptions.ValidationException,
                                            com.melnofen.exceptions.NotFoundException,
                                            com.melnofen.exceptions.PersistenceException;

    public void remove( Link oLink,
                        Connection conn ) throws com.melnofen.exceptions.ValidationException,
                                                 com.melnofen.exceptions.NotFoundException,
                                                 com.melnofen.exceptions.PersistenceException;

    /**
     * The only Link read that declares NotFoundException and returns a single typed object.
     */
    public Link load( LinkKey pKey ) throws com.melnofen.exceptions.NotFoundException, com.melnofen.exceptions.PersistenceException;

    public Link load( LinkKey pKey,
                      Connection conn ) throws com.melnofen.exceptions.NotFoundException, com.melnofen.exceptions.PersistenceException;

    /**
     * Returns a raw Collection, so the element type is not checked at compile time.
     */
    public Collection load( LinkTemplate oLink ) throws com.melnofen.exceptions.PersistenceException;

    public Collection load( LinkTemplate oLink,
                            Connection conn ) throws com.melnofen.exceptions.PersistenceException;

    /**
     * Reads by Keys, the type shared with the other persisters.
     */
    public Collection load( Keys pKeys ) throws com.melnofen.exceptions.PersistenceException;

    public Collection load( Keys pKeys,
                            Connection conn ) throws com.melnofen.exceptions.PersistenceException;

    /**
     * Takes settings as Properties and declares no checked exception.
     */
    public void init( Properties the_props );

}; // end public interface LinkPersister
