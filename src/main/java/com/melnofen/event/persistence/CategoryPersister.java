/*
 * Declares how Category entities are stored and read. save, insert, update, remove and changeKey
 * each take a Category. load reads one Category by CategoryKey, or several by a CategoryTemplate
 * or a Keys value. init takes a Properties object. Each data method comes as a pair, one form
 * without and one with a java.sql.Connection, so a caller can pass a connection it already holds.
 * Only the write methods and the single-key load declare NotFoundException; the template and Keys
 * loads declare PersistenceException alone.
 */
package com.melnofen.event.persistence;

import com.melnofen.event.entity.Category;
import com.melnofen.event.entity.CategoryKey;
import com.melnofen.event.entity.CategoryTemplate;
import com.melnofen.event.entity.Keys;

import java.sql.Connection;
import java.util.Collection;
import java.util.Properties;

public interface CategoryPersister
{
    /**
     * Declares all four exceptions, the same set as insert; update below leaves out
     * DuplicateKeyException.
     */
    public void save( Category pCategory ) throws com.melnofen.exceptions.PersistenceException,
                                                  com.melnofen.exceptions.DuplicateKeyException,
                                                  com.melnofen.exceptions.NotFoundException,
                                                  com.melnofen.exceptions.ValidationException;

    /**
     * Same throws clause as the single-argument save, with the connection supplied by the caller.
     */
    public void save( Category pCategory,
                      Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                               com.melnofen.exceptions.DuplicateKeyException,
                                               com.melnofen.exceptions.NotFoundException,
                                               com.melnofen.exceptions.ValidationException;

    /**
     * The new key arrives as a plain String rather than as a CategoryKey, the type that load
     * takes.
     */
    public void changeKey( Category pCategory,
                           String oNewKey ) throws com.melnofen.exceptions.PersistenceException,
                                                   com.melnofen.exceptions.ValidationException,
                                                   com.melnofen.exceptions.DuplicateKeyException,
                                                   com.melnofen.exceptions.NotFoundException;

    /**
     * Connection-taking twin of changeKey; its exceptions are identical, only listed in the same
     * order.
     */
    public void changeKey( Category pCategory,
                           String oNewKey,
                           Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                                    com.melnofen.exceptions.ValidationException,
                                                    com.melnofen.exceptions.DuplicateKeyException,
                                                    com.melnofen.exceptions.NotFoundException;

    /**
     * Declares NotFoundException alongside DuplicateKeyException, so callers of insert face both
     * in the signature.
     */
    public void insert( Category pCategory ) throws com.melnofen.exceptions.PersistenceException,
                                                    com.melnofen.exceptions.DuplicateKeyException,
                                                    com.melnofen.exceptions.NotFoundException,
                                                    com.melnofen.exceptions.ValidationException;

    public void insert( Category pCategory,
                        Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                                 com.melnofen.exceptions.DuplicateKeyException,
                                                 com.melnofen.exceptions.NotFoundException,
                                                 com.melnofen.exceptions.ValidationException;

    /**
     * The only Category write method that does not declare DuplicateKeyException.
     */
    public void update( Category pCategory ) throws com.melnofen.exceptions.PersistenceException,
                                                    com.melnofen.exceptions.NotFoundException,
                                                    com.melnofen.exceptions.ValidationException;

    public void update( Category pCategory,
                        Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                                 com.melnofen.exceptions.NotFoundException,
                                                 com.melnofen.exceptions.ValidationException;

    /**
     * Lists ValidationException first, but it declares the same three exceptions as update, since
     * order in a throws clause carries no meaning.
     */
    public void remove( Category pCategory ) throws com.melnofen.exceptions.ValidationException,
                                                    com.melnofen.exceptions.NotFoundException,
                                                    com.melnofen.exceptions.PersistenceException;

    public void remove( Category pCategory,
                        Connection conn ) throws com.melnofen.exceptions.ValidationException,
                                                 com.melnofen.exceptions.NotFoundException,
                                                 com.melnofen.exceptions.PersistenceException;

    /**
     * The only read that returns a single Category, and the only one that declares
     * NotFoundException.
     */
    public Category load( CategoryKey pKey ) throws com.melnofen.exceptions.NotFoundException,
                                                    com.melnofen.exceptions.PersistenceException;

    public Category load( CategoryKey pKey,
                          Connection conn ) throws com.melnofen.exceptions.NotFoundException,
                                                   com.melnofen.exceptions.PersistenceException;

    /**
     * Returns a raw Collection, so the element type is not checked at compile time and callers
     * must cast each element.
     */
    public Collection load( CategoryTemplate pTemplate ) throws com.melnofen.exceptions.PersistenceException;

    public Collection load( CategoryTemplate pTemplate,
                            Connection conn ) throws com.melnofen.exceptions.PersistenceException;

    /**
     * Reads by a Keys value, the same type the Group, Link and Membership persisters accept, and
     * also returns a raw Collection.
     */
    public Collection load( Keys pKeys ) throws com.melnofen.exceptions.PersistenceException;

    public Collection load( Keys pKeys,
                            Connection conn ) throws com.melnofen.exceptions.PersistenceException;

    /**
     * Takes settings as Properties and declares no checked exception.
     */
    public void init( Properties the_props );

}; // end public interface CategoryPersister
