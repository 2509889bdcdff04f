/*
 * Maps the application's legacy Link entities, each identified by a group key and a category key,
 * onto the platform's category-membership admin services. Writes convert a Link with
 * CategoryMembershipLegacyConversion and send a CourseLink to the course membership persister, and
 * any other Link to the organization one. Reads choose the course or organization loader from the
 * class of the key or template, then convert the results back. Every path runs init first, which
 * fetches the four services afresh from BbServiceManager, and platform exceptions are translated
 * into the application's own types.
 */
package com.melnofen.event.dbimpl;

import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.persist.category.CourseCategoryMembershipLoader;
import blackboard.admin.persist.category.CourseCategoryMembershipPersister;
import blackboard.admin.persist.category.OrganizationCategoryMembershipLoader;
import blackboard.admin.persist.category.OrganizationCategoryMembershipPersister;
import blackboard.base.BbList;
import blackboard.platform.BbServiceManager;

import com.melnofen.event.entity.CategoryMembershipLegacyConversion;
import com.melnofen.event.entity.CourseLink;
import com.melnofen.event.entity.CourseLinkKey;
import com.melnofen.event.entity.CourseLinkTemplate;
import com.melnofen.event.entity.Keys;
import com.melnofen.event.entity.Link;
import com.melnofen.event.entity.LinkKey;
import com.melnofen.event.entity.LinkTemplate;
import com.melnofen.event.persistence.LinkPersister;
import com.melnofen.exceptions.DuplicateKeyException;
import com.melnofen.exceptions.NotFoundException;
import com.melnofen.exceptions.PersistenceException;
import com.melnofen.exceptions.ValidationException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

public class LinkPersisterDBImpl implements LinkPersister
{
   /**
    * Set by name in init on each operation; the course pair serves CourseLink values and the
    * organization pair serves every other Link.
    */
   CourseCategoryMembershipPersister _crsPersister;
   OrganizationCategoryMembershipPersister _orgPersister;
   CourseCategoryMembershipLoader    _crsLoader;
   OrganizationCategoryMembershipLoader _orgLoader;

   public LinkPersisterDBImpl()
   {
      super();
   }

   /**
    * Any lookup or cast failure becomes an unchecked RuntimeException carrying only the original's
    * toString text. Callers that go through the persistence methods therefore see it unwrapped,
    * because their catch of Exception wraps it as a PersistenceException.
    */
   public void init(Properties props)
   {
      try {
         _crsPersister = (CourseCategoryMembershipPersister)
             BbServiceManager.getPersistenceService()
             .getDbPersistenceManager().getPersister(
             "CourseCategoryMembershipPersister");
         _crsLoader = (CourseCategoryMembershipLoader)
             BbServiceManager.getPersistenceService()
             .getDbPersistenceManager().getLoader(
             "CourseCategoryMembershipLoader");
         _orgPersister = (OrganizationCategoryMembershipPersister)
             BbServiceManager.getPersistenceService()
             .getDbPersistenceManager()
             .getPersister("OrganizationCategoryMembershipPersister");
         _orgLoader = (OrganizationCategoryMembershipLoader)
             BbServiceManager.getPersistenceService()
             .getDbPersistenceManager().getLoader(
             "OrganizationCategoryMembershipLoader");
      } catch (Throwable t) {
        throw new RuntimeException(t.toString());
      }
   }



   /**
    * save
    *
    * @param objToSave Link
    * @throws PersistenceException
    * @throws ValidationException
    * @throws NotFoundException
    * @throws DuplicateKeyException
    * @see Persister#save(Persistable)
    */
   public void save(Link objToSave) throws PersistenceException,
       ValidationException, NotFoundException, DuplicateKeyException
   {
     // The two-argument form does the work; null is passed for the connection.
     save(objToSave, null);
   }

   public void save(Link objToSave, Connection con) throws PersistenceException,
       ValidationException, NotFoundException, DuplicateKeyException
   {
      // A CourseLink is converted with convertLegacyLinkToCourseAdmin for the course persister.
      // Any other Link, including null (which fails the instanceof test), is converted for the
      // organization persister.
      try {
         this.init(null);
         if (objToSave instanceof CourseLink) {
          _crsPersister.save(CategoryMembershipLegacyConversion.convertLegacyLinkToCourseAdmin(objToSave));
         }
         else {
           _orgPersister.save(CategoryMembershipLegacyConversion.convertLegacyLinkToOrganizationAdmin(objToSave));
         }
      }
      catch (blackboard.data.ValidationException ve) {
        // save maps validation and missing-key failures but has no constraint-violation clause, so
        // a duplicate during save surfaces as PersistenceException.
        throw new ValidationException(ve.toString());
      }
      catch (blackboard.persist.KeyNotFoundException knf) {
        throw new NotFoundException(knf.toString());
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }

   }

   /**
    * insert
    *
    * @param objToSave Link
    * @throws PersistenceException
    * @throws DuplicateKeyException
    * @throws NotFoundException
    * @throws ValidationException
    * @see Persister#insert(Persistable)
    */
   public void insert(Link objToSave) throws PersistenceException,
       DuplicateKeyException, NotFoundException, ValidationException
   {
     insert(objToSave, null);
   }

   public void insert(Link objToSave, Connection con) throws PersistenceException,
       DuplicateKeyException, NotFoundException, ValidationException
   {
      // Routing matches save. insert additionally maps a ConstraintViolationException to
      // DuplicateKeyException, and that clause sits before the catch of Exception, which would
      // otherwise absorb it.
      try {
         this.init(null);
         if (objToSave instanceof CourseLink) {
            _crsPersister.insert(CategoryMembershipLegacyConversion.convertLegacyLinkToCourseAdmin(objToSave));
         }
         else {
           _orgPersister.insert(CategoryMembershipLegacyConversion.convertLegacyLinkToOrganizationAdmin(objToSave));
         }
      }
      catch (blackboard.data.ValidationException ve) {
        throw new ValidationException(ve.toString());
      }
      catch (blackboard.db.ConstraintViolationException cve) {
        throw new DuplicateKeyException(cve.toString());
      }
      catch (blackboard.persist.KeyNotFoundException knf) {
        throw new NotFoundException(knf.toString());
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }

   }

   /**
    * update
    *
    * @param objToSave Link
    * @throws PersistenceException
    * @throws ValidationException
    * @throws NotFoundException
    * @see Persister#update(Persistable)
    */
   public void update(Link objToSave) throws PersistenceException,
       ValidationException, NotFoundException
   {
     update(objToSave, null);
   }

   public void update(Link objToSave, Connection con) throws PersistenceException,
       ValidationException, NotFoundException
   {
      // Routing and exception mapping match save: validation becomes ValidationException, a
      // missing key becomes NotFoundException, and the rest becomes PersistenceException.
      try {
         this.init(null);
         if (objToSave instanceof CourseLink) {
          _crsPersister.update(CategoryMembershipLegacyConversion.convertLegacyLinkToCourseAdmin(objToSave));
         }
         else {
           _orgPersister.update(CategoryMembershipLegacyConversion.convertLegacyLinkToOrganizationAdmin(objToSave));
         }
      }
      catch (blackboard.data.ValidationException ve) {
        throw new ValidationException(ve.toString());
      }

      catch (blackboard.persist.KeyNotFoundException knf) {
        throw new NotFoundException(knf.toString());
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }


   }


   /**
    * remove
    *
    * @param obj Link
    * @throws PersistenceException
    * @throws ValidationException
    * @throws NotFoundException
    * @see Persister#remove(Persistable)
    */
   public void remove(Link obj) throws PersistenceException,
       ValidationException, NotFoundException
   {
     remove(obj, null);
   }

   public void remove(Link obj, Connection con) throws PersistenceException,
       ValidationException, NotFoundException
   {
     // Removal uses the same routing and mapping as update.
     try {
         this.init(null);
         if (obj instanceof CourseLink) {
          _crsPersister.remove(CategoryMembershipLegacyConversion.convertLegacyLinkToCourseAdmin(obj));
         }
         else {
            _orgPersister.remove(CategoryMembershipLegacyConversion.convertLegacyLinkToOrganizationAdmin(obj));
         }

      }
      catch (blackboard.data.ValidationException ve) {
        throw new ValidationException(ve.toString());
      }

      catch (blackboard.persist.KeyNotFoundException knf) {
        throw new NotFoundException(knf.toString());
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }

   }

   /**
    * load
    *
    * @param key LinkKey
    * @return Link
    * @throws NotFoundException
    * @throws PersistenceException
    * @see Loader#load(Key)
    */
   public Link load(LinkKey key) throws NotFoundException, PersistenceException
   {
      return load(key, null);
   }

   public Link load(LinkKey key, Connection con) throws NotFoundException,
       PersistenceException
   {
      // The key's class decides the loader: a CourseLinkKey goes to the course loader and any
      // other LinkKey to the organization loader, each queried by the group key and category key
      // pair. Every exception, including a missing membership, is wrapped as PersistenceException
      // rather than NotFoundException.
      BbList list = null;
      try {
         this.init(null);
         if (key instanceof CourseLinkKey) {
           return (CategoryMembershipLegacyConversion.convertCourseCategoryMembershipToLegacy(
               _crsLoader.load(key.getGroupKey(), key.getCategoryKey())));
         }
         else {
           return (CategoryMembershipLegacyConversion.convertOrganizationCategoryMembershipToLegacy(
               _orgLoader.load(key.getGroupKey(), key.getCategoryKey())));

        }
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }

   }

   /**
    * load
    *
    * @param Template LinkTemplate
    * @return Collection
    * @throws PersistenceException
    * @see Loader#load(Template)
    */
   public Collection load(LinkTemplate Template) throws PersistenceException
   {
     return load(Template,null);
   }

   public Collection load(LinkTemplate template, Connection con) throws PersistenceException
   {
      BbList list = null;
      ArrayList col = new ArrayList();
      try {
         this.init(null);
         // The template's class picks the conversion, the loader and the element cast together. A
         // CourseLinkTemplate yields course memberships and any other template yields organization
         // memberships. Results keep the loader's order, and no matches give an empty collection.
         if (template instanceof CourseLinkTemplate) {
           list = _crsLoader.load(CategoryMembershipLegacyConversion.convertLegacyLinkToCourseAdmin(template));
           Iterator iter = list.iterator();
           while (iter.hasNext()) {
            CourseCategoryMembership admin = (CourseCategoryMembership) iter.next();
              col.add(CategoryMembershipLegacyConversion.convertCourseCategoryMembershipToLegacy(admin));
           }
         }
         else {
           list = _orgLoader.load(CategoryMembershipLegacyConversion.convertLegacyLinkToOrganizationAdmin(template));
           Iterator iter = list.iterator();
           while (iter.hasNext()) {
            OrganizationCategoryMembership admin = (OrganizationCategoryMembership) iter.next();
              col.add(CategoryMembershipLegacyConversion.convertOrganizationCategoryMembershipToLegacy(admin));
           }

        }
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }
      return col;

   }

   /**
    * load
    *
    * @param keyList Keys
    * @return Collection
    * @throws PersistenceException
    * @see Loader#load(Keys)
    */
   public Collection load(Keys keyList) throws PersistenceException
   {
     return load(keyList, null);
   }

   public Collection load(Keys keyList, Connection con) throws PersistenceException
   {
      // Each element is cast to LinkKey and loaded through load(LinkKey), so course and
      // organization keys may be mixed in one Keys. The first failure stops the loop and discards
      // the partial list; for example, two good keys followed by one missing key give a
      // PersistenceException, not two links. An empty Keys returns an empty list without calling
      // init.
      ArrayList list = new ArrayList();
      try {
         Enumeration keys = keyList.elements();
         while (keys.hasMoreElements()) {
            list.add(load((LinkKey)keys.nextElement()));
         }
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }
      return list;

   }

}
