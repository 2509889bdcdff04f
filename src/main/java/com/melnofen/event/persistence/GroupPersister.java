/*
 * Declares how Group entities are stored and read. save, insert, update, remove and changeKey
 * write a Group, load reads by Key, GroupTemplate or Keys, and init takes Properties. Each data
 * method is paired with an overload that takes a caller-supplied java.sql.Connection. copyInto
 * names its source by a key string and its destination by a key string or a Group object. Some
 * copyInto forms also take a GroupCopyConfig, whose bits select content areas and which carries a
 * thread priority, a GroupCopyCallback and an asynchronous flag. Only the copy methods declare
 * InitializationException.
 */
package com.melnofen.event.persistence;

import com.melnofen.event.entity.Group;
import com.melnofen.event.entity.GroupTemplate;
import com.melnofen.event.entity.Key;
import com.melnofen.event.entity.Keys;
import com.melnofen.exceptions.InitializationException;
import com.melnofen.exceptions.NotFoundException;
import com.melnofen.exceptions.PersistenceException;
import com.melnofen.exceptions.ValidationException;

import java.sql.Connection;
import java.util.Collection;
import java.util.Properties;

public interface GroupPersister
{
    /**
     * Holds space, both parentheses, ampersand, slash, apostrophe and plus; as an interface field
     * it is implicitly static and final, and every implementer can read it unqualified.
     */
    public static final String INVALID_CHARS = " ()&/'+";
    
    
    /**
     * Unlike save in the Category, Link and Membership persisters, this save declares no
     * NotFoundException.
     */
    public void save( Group oGroup ) throws com.melnofen.exceptions.PersistenceException,
                                            com.melnofen.exceptions.DuplicateKeyException,
                                            com.melnofen.exceptions.ValidationException;

    /**
     * Same throws clause as the single-argument save, with the connection supplied by the caller.
     */
    public void save(Group oGroup,
                     Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                              com.melnofen.exceptions.DuplicateKeyException,
                                              com.melnofen.exceptions.ValidationException;

    /**
     * Like save here, it declares DuplicateKeyException and ValidationException but no
     * NotFoundException.
     */
    public void insert(Group oGroup ) throws com.melnofen.exceptions.PersistenceException,
                                             com.melnofen.exceptions.DuplicateKeyException,
                                             com.melnofen.exceptions.ValidationException;

    public void insert( Group oGroup,
                        Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                                 com.melnofen.exceptions.DuplicateKeyException,
                                                 com.melnofen.exceptions.ValidationException;

    /**
     * Declares DuplicateKeyException, which the update methods of the Category, Link and
     * Membership persisters do not.
     */
    public void update( Group oGroup ) throws com.melnofen.exceptions.PersistenceException,
                                               com.melnofen.exceptions.NotFoundException,
                                               com.melnofen.exceptions.DuplicateKeyException,
                                               com.melnofen.exceptions.ValidationException;

    public void update( Group oGroup,
                        Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                                 com.melnofen.exceptions.NotFoundException,
                                                 com.melnofen.exceptions.DuplicateKeyException,
                                                 com.melnofen.exceptions.ValidationException;

    public void remove( Group oGroup ) throws com.melnofen.exceptions.ValidationException,
                                              com.melnofen.exceptions.NotFoundException,
                                              com.melnofen.exceptions.PersistenceException;

    /**
     * Uses the imported short exception names; they are the same types the fully qualified clauses
     * elsewhere name.
     */
    public void remove( Group oGroup,
                         Connection conn ) throws ValidationException,
                                                  NotFoundException,
                                                  PersistenceException;

    /**
     * Takes the new key as a String, the same form copyInto uses to name groups, while load takes
     * a Key.
     */
    public void changeKey( Group oGroup,
                           String oNewKey ) throws com.melnofen.exceptions.PersistenceException,
                                                   com.melnofen.exceptions.ValidationException,
                                                   com.melnofen.exceptions.DuplicateKeyException,
                                                   com.melnofen.exceptions.NotFoundException;

    public void changeKey( Group oGroup,
                           String oNewKey,
                           Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                                    com.melnofen.exceptions.ValidationException,
                                                    com.melnofen.exceptions.DuplicateKeyException,
                                                    com.melnofen.exceptions.NotFoundException;

    /**
     * Names both ends by key string. It declares InitializationException, which no non-copy method
     * declares, and declares neither ValidationException nor DuplicateKeyException.
     */
    public void copyInto( String pSrcKey, String pDstKey ) throws PersistenceException,
                                                                  NotFoundException,
                                                                  InitializationException;

    public void copyInto( String pSrcKey,
                          String pDstKey,
                          Connection conn ) throws PersistenceException,
                                                   NotFoundException,
                                                   InitializationException;

    /**
     * Gives the destination as a Group object instead of as a key string.
     */
    public void copyInto( String pSrcKey, Group oTarget ) throws PersistenceException,
                                                                 NotFoundException,
                                                                 InitializationException;

    public void copyInto( String pSrcKey,
                          Group oTarget,
                          Connection conn ) throws PersistenceException,
                                                   NotFoundException,
                                                   InitializationException;

    /**
     * The config is a BitSet built with BitSet(9); toggleAll sets bits 0 to 8, ASSESSMENT (0)
     * through COURSE_MAIN_DATA (8), and clearAll clears them. CourseCopyConfig and
     * OrganizationCopyConfig extend it, so either can be passed here.
     */
    public void copyInto( GroupCopyConfig courseStruct,
                          String pSrcKey,
                          Group oTarget ) throws PersistenceException,
                                                 NotFoundException,
                                                 InitializationException;

    /**
     * Connection-taking form of the config-driven copy, with the same three exceptions.
     */
    public void copyInto( GroupCopyConfig courseStruct,
                          String pSrcKey,
                          Group oTarget,
                          Connection conn ) throws PersistenceException,
                                                 NotFoundException,
                                                 InitializationException;


    /**
     * Looks a group up by the general Key type rather than a group-specific key type, and declares
     * NotFoundException, which the Collection loads do not.
     */
    public Group load( Key pKey ) throws com.melnofen.exceptions.NotFoundException,
                                         com.melnofen.exceptions.PersistenceException;

    public Group load( Key pKey,
                       Connection conn ) throws com.melnofen.exceptions.NotFoundException,
                                                com.melnofen.exceptions.PersistenceException;

    /**
     * Returns a raw Collection, so callers must cast each element.
     */
    public Collection load( GroupTemplate oGroup ) throws com.melnofen.exceptions.PersistenceException;

    public Collection load( GroupTemplate oGroup,
                            Connection conn ) throws com.melnofen.exceptions.PersistenceException;

    /**
     * Reads by Keys and also returns a raw Collection with only PersistenceException declared.
     */
    public Collection load( Keys pKeys ) throws com.melnofen.exceptions.PersistenceException;

    public Collection load( Keys pKeys,
                            Connection conn ) throws com.melnofen.exceptions.PersistenceException;

    /**
     * Takes settings as Properties and declares no checked exception.
     */
    public void init( Properties the_props );

}; // end public interface GroupPersister
