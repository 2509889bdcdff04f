/*
 * Declares how Membership entities are stored and read. save, insert, update and remove take a
 * Membership, and init takes Properties. load returns one Membership for a MembershipKey, or a raw
 * Collection for a MembershipTemplate or a Keys value. Every data method is paired with a form
 * that adds a caller-supplied java.sql.Connection. As with the Link persister there is no
 * changeKey. The write methods declare ValidationException and NotFoundException, while only save
 * and insert add DuplicateKeyException.
 */
package com.melnofen.event.persistence;

import com.melnofen.event.entity.Keys;
import com.melnofen.event.entity.Membership;
import com.melnofen.event.entity.MembershipKey;
import com.melnofen.event.entity.MembershipTemplate;

import java.sql.Connection;
import java.util.Collection;
import java.util.Properties;

public interface MembershipPersister
{
    /**
     * Declares all four exceptions, the same set as insert.
     */
    public void save( Membership pMembership ) throws com.melnofen.exceptions.PersistenceException,
                                                      com.melnofen.exceptions.DuplicateKeyException,
                                                      com.melnofen.exceptions.NotFoundException,
                                                      com.melnofen.exceptions.ValidationException;

    /**
     * Same throws clause as the single-argument save, with the connection supplied by the caller.
     */
    public void save( Membership pMembership,
                      Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                               com.melnofen.exceptions.DuplicateKeyException,
                                               com.melnofen.exceptions.NotFoundException,
                                               com.melnofen.exceptions.ValidationException;

    /**
     * Declares DuplicateKeyException and NotFoundException together, so callers of insert must be
     * ready for either.
     */
    public void insert( Membership pMembership ) throws com.melnofen.exceptions.PersistenceException,
                                                        com.melnofen.exceptions.DuplicateKeyException,
                                                        com.melnofen.exceptions.NotFoundException,
                                                        com.melnofen.exceptions.ValidationException;

    public void insert( Membership pMembership,
                        Connection conn ) throws com.melnofen.exceptions.PersistenceException,
                                                 com.melnofen.exceptions.DuplicateKeyException,
                                                 com.melnofen.exceptions.NotFoundException,
                                                 com.melnofen.exceptions.ValidationException;

    /**
     * Declares no DuplicateKeyException, unlike save and insert.
     */
    public void update( Membership pMembership ) throws com.melnofen.exceptions.PersistenceException,
                                                        com.melnofen.exceptions.NotFoundException,
                                                        com.melnofen.exceptions.ValidationException;

    /**
     * Connection-taking twin of update, with an identical throws clause.
     */
    public void update( Membership pMembership,
                        Connection conn) throws com.melnofen.exceptions.PersistenceException,
                                                com.melnofen.exceptions.NotFoundException,
                                                com.melnofen.exceptions.ValidationException;

    /**
     * Declares the same three exceptions as update; their order in the clause does not matter.
     */
    public void remove( Membership pMembership ) throws com.melnofen.exceptions.ValidationException,
                                                        com.melnofen.exceptions.NotFoundException,
                                                        com.melnofen.exceptions.PersistenceException;

    public void remove( Membership pMembership,
                        Connection conn ) throws com.melnofen.exceptions.ValidationException,
                                                 com.melnofen.exceptions.NotFoundException,
                                                 com.melnofen.exceptions.PersistenceException;


    /**
     * Returns a single Membership and is the only read here that declares NotFoundException.
     */
    public Membership load( MembershipKey pMemberKey ) throws com.melnofen.exceptions.NotFoundException,
                                                      com.melnofen.exceptions.PersistenceException;

    /**
     * Connection-taking form of the single-key read, with the same two exceptions.
     */
    public Membership load( MembershipKey pMemberKey,
                            Connection conn ) throws com.melnofen.exceptions.NotFoundException,
                                           com.melnofen.exceptions.PersistenceException;



    /**
     * Returns a raw Collection, so callers must cast each element to Membership themselves.
     */
    public Collection load( MembershipTemplate oMembership ) throws com.melnofen.exceptions.PersistenceException;

    public Collection load( MembershipTemplate oMembership,
                            Connection conn ) throws com.melnofen.exceptions.PersistenceException;

    /**
     * Reads by a Keys value and declares only PersistenceException.
     */
    public Collection load( Keys pKeys ) throws com.melnofen.exceptions.PersistenceException;

    public Collection load( Keys pKeys,
                            Connection conn ) throws com.melnofen.exceptions.PersistenceException;

    /**
     * Takes settings as Properties and declares no checked exception.
     */
    public void init( Properties the_props );

}; // end public interface MembershipPersister
