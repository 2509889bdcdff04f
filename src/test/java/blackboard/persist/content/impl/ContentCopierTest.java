/*
 * Copies a folder, with a document and that document's file, into another folder that already
 * holds an item. It then checks where the copy lands, what it contains, that the copied document
 * has its file, and that the source keeps its document. Naming a document as the destination must
 * make the copy throw ValidationException.
 */
package blackboard.persist.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import blackboard.base.BbList;
import blackboard.data.DataTestSupport;
import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.CourseDocument;
import blackboard.data.course.Course;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.content.ContentFileDbLoader;
import blackboard.persist.content.ContentFileDbPersister;

import org.junit.Test;

/**
 * A copied folder lands last in the destination folder with its items and their files; a
 * document can't receive a copy.
 */
public class ContentCopierTest
{
  @Test
  public void folderIsCopiedWithItsItemsAndFiles() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Cpy"));
    ContentDbPersister persister = (ContentDbPersister)DataTestSupport.pm().getPersister(ContentDbPersister.TYPE);
    ContentFolder source = new ContentFolder();
    source.setCourseId(course.getId());
    source.setTitle("Week 3");
    persister.persist(source);
    CourseDocument doc = new CourseDocument();
    doc.setCourseId(course.getId());
    doc.setParentId(source.getId());
    doc.setTitle("Notes");
    persister.persist(doc);
    ContentFile file = new ContentFile();
    file.setContentId(doc.getId());
    file.setName("notes.pdf");
    ((ContentFileDbPersister)DataTestSupport.pm().getPersister(ContentFileDbPersister.TYPE)).persist(file);
    ContentFolder target = new ContentFolder();
    target.setCourseId(course.getId());
    target.setTitle("Archive");
    persister.persist(target);
    CourseDocument present = new CourseDocument();
    present.setCourseId(course.getId());
    present.setParentId(target.getId());
    present.setTitle("Index");
    persister.persist(present);

    ContentCopier copier = new ContentCopier(source.getId(), target.getId(), false, DataTestSupport.pm());
    copier.execute();

    // No item was skipped during the copy.
    assertFalse(copier.getSomeItemsNotCopied());
    ContentDbLoader loader = (ContentDbLoader)DataTestSupport.pm().getLoader(ContentDbLoader.TYPE);
    BbList copied = loader.loadChildren(target.getId());
    // The copy comes after the item already in the destination, so index 1 below is the copied
    // folder.
    assertEquals("Index,Week 3", DataTestSupport.titles(copied));
    BbList items = loader.loadChildren(((Content)copied.get(1)).getId());
    assertEquals("Notes", DataTestSupport.titles(items));
    // The file is looked up by the copied document's id, so it must belong to the copy and not to
    // the source document.
    BbList files = ((ContentFileDbLoader)DataTestSupport.pm().getLoader(ContentFileDbLoader.TYPE)).loadByContentId(((Content)items.get(0)).getId());
    assertEquals("notes.pdf", ((ContentFile)files.get(0)).getName());
    // The source folder still holds its document, so copying doesn't move items.
    assertEquals("Notes", DataTestSupport.titles(loader.loadChildren(source.getId())));
  }

  @Test(expected = ValidationException.class)
  public void documentCannotReceiveACopy() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Cpn"));
    CourseDocument doc = new CourseDocument();
    doc.setCourseId(course.getId());
    doc.setTitle("Single");
    ((ContentDbPersister)DataTestSupport.pm().getPersister(ContentDbPersister.TYPE)).persist(doc);
    // The same document is both source and destination; naming a document as the destination makes
    // execute throw the expected ValidationException.
    new ContentCopier(doc.getId(), doc.getId(), false, DataTestSupport.pm()).execute();
  }
}
