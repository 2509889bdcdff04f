/*
 * Adapts the application's legacy Group entities to the platform's admin persistence services.
 * Each write converts the Group with GroupLegacyConversion and hands it to the course-site
 * persister when it is a CourseSite, or to the organization persister otherwise. Reads go through
 * the course-site loader and convert each result back to a legacy Group. Every path calls init
 * before touching the platform, so callers need no separate setup step, and platform exceptions
 * are translated into the application's own exception types. The copy methods turn a
 * GroupCopyConfig into a CloneConfig for a course-site clone; each single-argument form passes a
 * null Connection to its two-argument form.
 */
package com.melnofen.event.dbimpl;

import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.CourseSiteLoader;
import blackboard.admin.persist.course.CourseSitePersister;
import blackboard.admin.persist.course.OrganizationLoader;
import blackboard.admin.persist.course.OrganizationPersister;
import blackboard.base.BbList;
import blackboard.platform.BbServiceManager;

import com.melnofen.event.entity.CourseSite;
import com.melnofen.event.entity.Group;
import com.melnofen.event.entity.GroupLegacyConversion;
import com.melnofen.event.entity.GroupTemplate;
import com.melnofen.event.entity.Key;
import com.melnofen.event.entity.Keys;
import com.melnofen.event.persistence.GroupCopyConfig;
import com.melnofen.event.persistence.GroupPersister;
import com.melnofen.exceptions.DuplicateKeyException;
import com.melnofen.exceptions.InitializationException;
import com.melnofen.exceptions.NotFoundException;
import com.melnofen.exceptions.PersistenceException;
import com.melnofen.exceptions.ValidationException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

public class GroupPersisterDBImpl implements GroupPersister
{
   /**
    * Platform services fetched by name in init; they are reassigned on every init call, so they
    * always hold the result of the most recent lookup.
    */
   CourseSitePersister _crsPersister;
   CourseSiteLoader    _crsLoader;
   OrganizationPersister _orgPersister;
   OrganizationLoader  _orgLoader;

   public GroupPersisterDBImpl()
   {
      super();
   }

   /**
    * Each service is looked up by its registered name and cast to the expected interface. Any
    * failure, including a ClassCastException when a lookup returns another type, is rethrown as an
    * unchecked RuntimeException that carries only the original's toString text, not the original
    * exception as its cause.
    */
   public void init(Properties props)
   {
      try {
         _crsPersister = (CourseSitePersister)
             BbServiceManager.getPersistenceService()
             .getDbPersistenceManager().getPersister("CourseSitePersister");
         _crsLoader = (CourseSiteLoader)
             BbServiceManager.getPersistenceService()
             .getDbPersistenceManager().getLoader("CourseSiteLoader");
         _orgPersister = (OrganizationPersister)
             BbServiceManager.getPersistenceService()
             .getDbPersistenceManager().getPersister("OrganizationPersister");
         _orgLoader = (OrganizationLoader)
             BbServiceManager.getPersistenceService()
             .getDbPersistenceManager().getLoader("OrganizationLoader");
      } catch (Throwable t) {
        throw new RuntimeException(t.toString());
      }
   }

   /**
    * save
    *
    * @param objToSave Group
    * @throws PersistenceException
    * @throws DuplicateKeyException
    * @throws ValidationException
    * @see Persister#save(Persistable)
    */
   public void save(Group objToSave) throws PersistenceException,
       DuplicateKeyException, ValidationException
   {
     // The two-argument form does the work; null is passed for the connection.
     save(objToSave, null);
   }
   public void save(Group objToSave, Connection con) throws
       PersistenceException, DuplicateKeyException, ValidationException
   {
      // The instanceof test picks the target: a CourseSite is converted with
      // convertLegacyGroupToCourseSiteAdmin for the course-site persister, and any other Group is
      // converted to an organization. A null objToSave fails the instanceof test and so takes the
      // organization branch.
      try {
         // Fetching the services again here means save works even when the caller never called
         // init.
         this.init(null);
         if (objToSave instanceof CourseSite) {
           _crsPersister.save(GroupLegacyConversion.convertLegacyGroupToCourseSiteAdmin(objToSave));
         }
         else {
           _orgPersister.save(GroupLegacyConversion.convertLegacyGroupToOrganization(objToSave));
         }
      }
      catch (blackboard.data.ValidationException ve) {
        // Only the platform exception's text is carried into the application's
        // ValidationException.
        throw new ValidationException(ve.toString());
      }

      catch (blackboard.db.ConstraintViolationException cve) {
        // A database constraint violation is reported as DuplicateKeyException.
        throw new DuplicateKeyException(cve.toString());
      }
      catch (Exception exc) {
        // This catch must come after the specific ones, because Java rejects a catch clause for a
        // type an earlier clause already covers. Anything else ends up as a PersistenceException
        // that keeps the original as its cause.
        throw new PersistenceException(exc.toString(), exc);
      }
   }

   /**
    * insert
    *
    * @param objToSave Group
    * @throws PersistenceException
    * @throws DuplicateKeyException
    * @throws ValidationException
    * @see Persister#insert(Persistable)
    */
   public void insert(Group objToSave) throws PersistenceException,
       DuplicateKeyException, ValidationException
   {
     insert(objToSave, null);
   }

   public void insert(Group objToSave, Connection con) throws
       PersistenceException, DuplicateKeyException, ValidationException
   {
     // Same routing as save, but calls insert. There is no clause for the platform
     // ValidationException here, so a validation failure during insert reaches the final catch and
     // becomes a PersistenceException.
     try {
         this.init(null);
         if (objToSave instanceof CourseSite) {
          _crsPersister.insert(GroupLegacyConversion.convertLegacyGroupToCourseSiteAdmin(objToSave));
         }
         else {
           _orgPersister.insert(GroupLegacyConversion.convertLegacyGroupToOrganization(objToSave));
         }
      }
      catch (blackboard.db.ConstraintViolationException cve) {
        throw new DuplicateKeyException(cve.toString());
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }

   }

   /**
    * update
    *
    * @param objToSave Group
    * @throws PersistenceException
    * @throws ValidationException
    * @throws NotFoundException
    * @throws DuplicateKeyException
    * @see Persister#update(Persistable)
    */
   public void update(Group objToSave) throws PersistenceException,
       ValidationException,
       NotFoundException, DuplicateKeyException
   {
     update(objToSave, null);
   }
   public void update(Group objToSave, Connection con) throws PersistenceException,
       ValidationException,
       NotFoundException, DuplicateKeyException
   {
      // Routing matches save. This method also maps the platform KeyNotFoundException to
      // NotFoundException.
      try {
         this.init(null);
         if (objToSave instanceof CourseSite) {
            _crsPersister.update(GroupLegacyConversion.convertLegacyGroupToCourseSiteAdmin(objToSave));
         }
         else {
           _orgPersister.update(GroupLegacyConversion.convertLegacyGroupToOrganization(objToSave));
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
    * changeKey
    *
    * @param objToSave Group
    * @param newKey String
    * @throws PersistenceException
    * @throws ValidationException
    * @throws DuplicateKeyException
    * @throws NotFoundException
    * @see Persister#changeKey(Persistable, String)
    */
   public void changeKey(Group objToSave, String newKey) throws
       PersistenceException, ValidationException, DuplicateKeyException,
       NotFoundException
   {
     changeKey(objToSave, newKey, null);
   }
   public void changeKey(Group objToSave, String newKey, Connection con) throws
       PersistenceException, ValidationException, DuplicateKeyException,
       NotFoundException
   {
     // The group is converted without newKey, and newKey is passed unchanged to the persister
     // alongside it. The exception mapping matches update.
     try {
         this.init(null);
         if (objToSave instanceof CourseSite) {
           _crsPersister.changeKey(GroupLegacyConversion.convertLegacyGroupToCourseSiteAdmin(objToSave), newKey);
         }
         else {
           _orgPersister.changeKey(GroupLegacyConversion.convertLegacyGroupToOrganization(objToSave), newKey);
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
    * remove
    *
    * @param obj Group
    * @throws ValidationException
    * @throws PersistenceException
    * @throws NotFoundException
    * @see Persister#remove(Persistable)
    */
   public void remove(Group obj) throws ValidationException, PersistenceException,
       NotFoundException
   {
     remove(obj, null);
   }

   public void remove(Group objToRemove, Connection con) throws ValidationException, PersistenceException,
       NotFoundException
   {
     // Routing matches save. A missing key surfaces as NotFoundException, a validation failure as
     // ValidationException, and everything else as PersistenceException.
     try {
         this.init(null);
         if (objToRemove instanceof CourseSite) {
           _crsPersister.remove(GroupLegacyConversion.convertLegacyGroupToCourseSiteAdmin(objToRemove));
         }
         else {
           _orgPersister.remove(GroupLegacyConversion.convertLegacyGroupToOrganization(objToRemove));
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
    * Load
    *
    * @param obj Key
    * @return Group
    * @throws NotFoundException
    * @throws PersistenceException
    * @see Loader#load(Key)
    */
   public Group load(Key obj) throws NotFoundException, PersistenceException
   {
      return load(obj, null);
   }

   public Group load(Key key, Connection con) throws NotFoundException,
       PersistenceException
   {
      // Only the course-site loader is used, keyed by the string from key.getKey(), and its result
      // is converted back to a legacy Group. Every exception, including a null key or a key the
      // loader cannot find, is wrapped as PersistenceException.
      try {
         this.init(null);
         return (GroupLegacyConversion.convertCourseSiteToLegacy(_crsLoader.load(key.getKey())));
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }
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
      // Keys are loaded in enumeration order through load(Key), which runs init itself. The first
      // failure stops the loop and discards the partial list, and an element that is not a Key
      // fails its cast and is reported the same way. For example, three keys where the second
      // fails give a PersistenceException, not a list of one; an empty Keys gives an empty list.
      ArrayList list = new ArrayList();
      try {
         Enumeration keys = keyList.elements();
         while (keys.hasMoreElements()) {
            list.add(load((Key)keys.nextElement()));
         }
      }
      catch (Exception exc) {
       throw new PersistenceException(exc.toString(), exc);
     }
      return list;

   }

   /**
    * load
    *
    * @param template GroupTemplate
    * @return Collection
    * @throws PersistenceException
    * @see Loader#load(Template)
    */
   public Collection load(GroupTemplate template) throws PersistenceException
   {
      return load(template, null);
   }

   public Collection load(GroupTemplate template, Connection con) throws PersistenceException
   {
      BbList list = null;
      ArrayList col = new ArrayList();
      try {
         this.init(null);
         // The legacy template is converted to a platform CourseSite and passed to the course-site
         // loader as a template. Each returned element is cast to the admin CourseSite and
         // converted, so the result keeps the loader's order; no matches give an empty collection.
         list = _crsLoader.load(GroupLegacyConversion.convertLegacyGroupToCourseSiteAdmin(template));
         Iterator iter = list.iterator();
         while (iter.hasNext()) {
            blackboard.admin.data.course.CourseSite admin = (blackboard.admin.data.course.CourseSite) iter.next();
            col.add(GroupLegacyConversion.convertCourseSiteToLegacy(admin));
         }
      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }
      return col;
   }

   /**
    * copyInto
    *
    * @param srcKey String
    * @param tgtKey String
    * @throws PersistenceException
    * @throws NotFoundException
    * @throws InitializationException
    * @see Persister#copyInto(String, String)
    */
   public void copyInto(String srcKey, String tgtKey) throws PersistenceException,
       NotFoundException, InitializationException
   {
      copyInto(srcKey, tgtKey, null);
   }

   public void copyInto(String srcKey, String tgtKey, Connection con) throws
       PersistenceException, NotFoundException,
       InitializationException
   {
      // A fresh GroupCopyConfig has toggleAll applied before delegating, so this form copies with
      // whatever flags toggleAll leaves set.
      GroupCopyConfig config = new GroupCopyConfig();
      config.toggleAll();
      copyInto(config, srcKey, tgtKey,con);
   }

   /**
    * copyInto
    *
    * @param srcKey String
    * @param tgtGroup Group
    * @throws PersistenceException
    * @throws NotFoundException
    * @throws InitializationException
    * @see Persister#copyInto(String, Persistable)
    */
   public void copyInto(String srcKey, Group tgtGroup) throws PersistenceException,
       NotFoundException,
       InitializationException
   {
      copyInto(srcKey, tgtGroup, null);
   }

   public void copyInto(String srcKey, Group tgtGroup, Connection con) throws PersistenceException,
       NotFoundException,
       InitializationException
   {
     // The flags are built the same way as in the key-to-key form.
     GroupCopyConfig config = new GroupCopyConfig();
      config.toggleAll();
      copyInto(config, srcKey, tgtGroup,con);
   }

   /**
    * copyInto
    *
    * @param config GroupCopyConfig
    * @param srcKey String
    * @param tgtGroup Group
    * @throws PersistenceException
    * @throws NotFoundException
    * @throws InitializationException
    * @see Persister#copyInto(GroupCopyConfig, String, Persistable)
    */
   public void copyInto(GroupCopyConfig config, String srcKey, Group tgtGroup)
       throws PersistenceException, NotFoundException, InitializationException
   {
      copyInto(config, srcKey, tgtGroup, null);
   }

   public void copyInto(GroupCopyConfig config, String srcKey, Group tgtGroup, Connection con)
       throws PersistenceException, NotFoundException, InitializationException
   {
      try {
        // The target is saved first, so it is stored under its key before the clone runs. Any
        // failure here, whatever its type, is wrapped under a fixed message, and the clone is not
        // attempted.
        this.save(tgtGroup, con);
      }catch (Exception ve) {
        throw new PersistenceException("Could not persist due target group failure. ", ve);
      }
      // The clone target is whatever key tgtGroup reports after the save.
      copyInto(config, srcKey, tgtGroup.getKey(), con);
   }

   /**
    * Copy to an existing Group
    * @param srcKey String
    * @param tgtKey String
    */
   public void copyInto(GroupCopyConfig config, String srcKey, String tgtKey)
       throws PersistenceException, NotFoundException, InitializationException
   {
      copyInto(config, srcKey, tgtKey, null);
   }

   public void copyInto(GroupCopyConfig config, String srcKey, String tgtKey, Connection con)
       throws PersistenceException, NotFoundException, InitializationException
   {
// Each enabled GroupCopyConfig flag adds one CloneConfig area. COURSE_DOCUMENTS and EXTERNAL_LINKS
// both map to Area.CONTENT, so either one alone includes content: with only EXTERNAL_LINKS set,
// the clone gets CONTENT and nothing else. This mapping runs outside the try, so a null config
// throws an unwrapped NullPointerException.
CloneConfig cfg = new CloneConfig();
      if (config.get(GroupCopyConfig.ANNOUNCEMENTS)) cfg.includeArea(CloneConfig.Area.ANNOUNCEMENT);
      if (config.get(GroupCopyConfig.ASSESSMENT)) cfg.includeArea(CloneConfig.Area.ASSESSMENT);
      if (config.get(GroupCopyConfig.CALENDAR)) cfg.includeArea(CloneConfig.Area.CALENDAR);
      if (config.get(GroupCopyConfig.CATEGORIES)) cfg.includeArea(CloneConfig.Area.CATEGORY_MEMBERSHIP);
      if (config.get(GroupCopyConfig.COURSE_DOCUMENTS)) cfg.includeArea(CloneConfig.Area.CONTENT);
      if (config.get(GroupCopyConfig.COURSE_MAIN_DATA)) cfg.includeArea(CloneConfig.Area.SETTING);
      if (config.get(GroupCopyConfig.DISCUSSION_BOARD)) cfg.includeArea(CloneConfig.Area.DISCUSSION_BOARD);
      if (config.get(GroupCopyConfig.EXTERNAL_LINKS)) cfg.includeArea(CloneConfig.Area.CONTENT);
      if (config.get(GroupCopyConfig.STAFF_INFORMATION)) cfg.includeArea(CloneConfig.Area.STAFF_INFORMATION);

     // The callback is set only when one is present; otherwise CloneConfig keeps its own default.
     if (config.getCallbackObject() != null) {
        cfg.setCallback(config.getCallbackObject());
      }
      try {
         this.init(null);
         // The clone always goes through the course-site persister, from srcKey into tgtKey. Every
         // failure, including a missing source, is wrapped as PersistenceException.
         _crsPersister.clone(srcKey, tgtKey, cfg);

      }
      catch (Exception exc) {
        throw new PersistenceException(exc.toString(), exc);
      }

   }

}
