/*
 * Exercises the content persister on a course in three ways. It saves a folder with documents and
 * moves one of them, saves a folder inside a database transaction that then fails, and re-saves an
 * edited document together with its attached file. Reads go through the content loader, so each
 * test also checks how items come back: as their own class, in sibling order, not at all after the
 * rollback, or with the edited file value.
 */
package blackboard.persist.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blackboard.data.DataTestSupport;
import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.CourseDocument;
import blackboard.data.course.Course;
import blackboard.db.DatabaseTransaction;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;

import java.sql.Connection;

import org.junit.Test;

/**
 * Saves a folder with documents: the handler picks the class on load, new items are appended at
 * the end of their folder, reposition moves an item among its siblings, and a failed transaction
 * saves nothing.
 */
public class ContentDbPersisterTest
{
  @Test
  public void folderChildrenKeepTheirOrderAndCanBeMoved() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Cnt"));
    ContentDbPersister persister = (ContentDbPersister)DataTestSupport.pm().getPersister(ContentDbPersister.TYPE);
    ContentDbLoader loader = (ContentDbLoader)DataTestSupport.pm().getLoader(ContentDbLoader.TYPE);

    ContentFolder folder = new ContentFolder();
    folder.setCourseId(course.getId());
    folder.setTitle("Week 1");
    persister.persist(folder);
    Content[] docs = new Content[3];
    for (int i = 0; i < docs.length; i++)
    {
      docs[i] = new CourseDocument();
      docs[i].setCourseId(course.getId());
      docs[i].setParentId(folder.getId());
      docs[i].setTitle("Doc " + (i + 1));
      // Each document is saved after the previous one, which gives the order Doc 1, Doc 2, Doc 3
      // checked below.
      persister.persist(docs[i]);
    }

    // The folder and the document load back as their own classes, not as plain Content.
    assertTrue(loader.loadById(folder.getId()) instanceof ContentFolder);
    assertTrue(loader.loadById(docs[0].getId()) instanceof CourseDocument);
    assertEquals("Doc 1,Doc 2,Doc 3", DataTestSupport.titles(loader.loadChildren(folder.getId())));

    // Position 1 is the first place: Doc 3 moves to the front and the others shift down one,
    // giving Doc 3, Doc 1, Doc 2.
    persister.reposition(docs[2].getId(), 1);
    assertEquals("Doc 3,Doc 1,Doc 2", DataTestSupport.titles(loader.loadChildren(folder.getId())));
  }

  @Test
  public void aFailedTransactionSavesNothingWhenTheContextSharesOneConnection() throws Exception
  {
    final Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Cnx"));
    final ContentDbPersister persister = (ContentDbPersister)DataTestSupport.pm().getPersister(ContentDbPersister.TYPE);
    final ContentDbLoader loader = (ContentDbLoader)DataTestSupport.pm().getLoader(ContentDbLoader.TYPE);
    final ContentFolder folder = new ContentFolder();
    folder.setCourseId(course.getId());
    folder.setTitle("Week 1");
    Context ctx = BbServiceManager.getContextManager().getContext();
    // The attribute is removed again in the finally block, so the setting doesn't carry over to
    // later use of this context even when an assertion fails.
    ctx.setAttribute("cache-connection", Boolean.TRUE);
    try
    {
      // the folder is saved on the transaction's connection and read back on the context's
      // connection, which is the same one; then the transaction fails
      ((DatabaseContainer)DataTestSupport.pm().getContainer()).getBbDatabase().getConnectionManager()
          .performTransaction(new DatabaseTransaction("ContentDbPersisterTest")
          {
            public void run(Connection con) throws PersistenceException, ValidationException
            {
              persister.persist(folder, con);
              loader.loadById(folder.getId());
              // Throwing here makes performTransaction end without committing; the exception
              // reaches the caller with its message, as the catch below checks.
              throw new PersistenceException("stopped");
            }
          });
      // Reached only if the transaction did not pass the exception on.
      fail();
    }
    catch (PersistenceException e)
    {
      assertEquals("stopped", e.getMessage());
    }
    finally
    {
      ctx.removeAttribute("cache-connection");
    }
    try
    {
      // After the rollback the folder must be gone: KeyNotFoundException is the passing path, and
      // a load that succeeds fails the test.
      loader.loadById(folder.getId());
      fail("the folder was saved");
    }
    catch (KeyNotFoundException e)
    {
    }
  }

  @Test
  public void anEditedFileIsSavedWithItsItem() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Cnf"));
    ContentDbPersister persister = (ContentDbPersister)DataTestSupport.pm().getPersister(ContentDbPersister.TYPE);
    ContentDbLoader loader = (ContentDbLoader)DataTestSupport.pm().getLoader(ContentDbLoader.TYPE);
    CourseDocument doc = new CourseDocument();
    doc.setCourseId(course.getId());
    doc.setTitle("Syllabus");
    ContentFile file = new ContentFile();
    file.setName("syllabus.pdf");
    file.setLinkName("Syllabus");
    doc.addContentFile(file);
    // The file is saved along with the document, so the reload below finds it as part of the item.
    persister.persist(doc);

    // the item is edited with its files and saved again
    Content edited = loader.loadById(doc.getId(), null, false, true);
    // The document has only the one file, so index 0 is the file added above.
    ContentFile attached = (ContentFile)edited.getContentFiles().get(0);
    attached.setLinkName("Syllabus, revised");
    persister.persist(edited);

    // The file is reloaded through its own loader, so the assertion checks the saved file rather
    // than the object held by the item.
    ContentFile saved = ((ContentFileDbLoader)DataTestSupport.pm().getLoader(ContentFileDbLoader.TYPE)).loadById(attached.getId());
    assertEquals("Syllabus, revised", saved.getLinkName());
  }
}
