/*
 * Saves rows into the files table by three routes and reloads each through its loader to compare
 * values. The routes are the uploaded file persister, the content file persister, and a direct
 * insert query for a child file. The second test links a child file to a content file by parent id
 * and loads the content file with its children. The third loads files through the folder that
 * holds their document.
 */
package blackboard.persist.content;

import static org.junit.Assert.assertEquals;

import blackboard.base.BbList;
import blackboard.data.DataTestSupport;
import blackboard.data.content.ChildFile;
import blackboard.data.content.ContentFile;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.CourseDocument;
import blackboard.data.content.UploadedFile;
import blackboard.data.course.Course;
import blackboard.persist.content.impl.ChildFileDbMap;
import blackboard.persist.impl.InsertProcedureQuery;

import org.junit.Test;

/**
 * Rows of the files table saved through the maps that share it: each loads back with its own
 * values, whatever order its map lists its parameters in.
 */
public class FileDbPersisterTest
{
  @Test
  public void uploadedFileLoadsBack() throws Exception
  {
    UploadedFile file = new UploadedFile();
    file.setFileName("essay.doc");
    file.setFileSize(2048);
    file.setFileAction(UploadedFile.Action.EMBED);
    file.setLinkName("My essay");
    ((UploadedFileDbPersister)DataTestSupport.pm().getPersister(UploadedFileDbPersister.TYPE)).persist(file, null);

    // Each value set above must come back unchanged: the name, the size 2048, the embed action and
    // the link name.
    UploadedFile loaded = ((UploadedFileDbLoader)DataTestSupport.pm().getLoader(UploadedFileDbLoader.TYPE)).loadById(file.getId(), null);
    assertEquals("essay.doc", loaded.getFileName());
    assertEquals(2048, loaded.getFileSize());
    assertEquals(UploadedFile.Action.EMBED, loaded.getFileAction());
    assertEquals("My essay", loaded.getLinkName());
  }

  @Test
  public void childFilesLoadWithTheirLinkedPage() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Fil"));
    CourseDocument doc = new CourseDocument();
    doc.setCourseId(course.getId());
    doc.setTitle("Page");
    ((ContentDbPersister)DataTestSupport.pm().getPersister(ContentDbPersister.TYPE)).persist(doc);
    ContentFile page = new ContentFile();
    page.setContentId(doc.getId());
    page.setName("page.html");
    page.setSize(300);
    page.setAction(ContentFile.Action.LINK);
    ((ContentFileDbPersister)DataTestSupport.pm().getPersister(ContentFileDbPersister.TYPE)).persist(page);
    // saved as the course importer saves the images of an imported page
    ChildFile image = new ChildFile();
    image.setParentId(page.getId());
    image.setName("logo.gif");
    image.setSize(120);
    // The insert query is built from the child file map and run directly by the persistence
    // manager, without a persister.
    DataTestSupport.pm().runDbQuery(new InsertProcedureQuery(ChildFileDbMap.MAP, image));

    // With the last argument true, the loaded page carries its child files: here the one image,
    // with size 120.
    ContentFile loaded = ((ContentFileDbLoader)DataTestSupport.pm().getLoader(ContentFileDbLoader.TYPE)).loadById(page.getId(), null, true);
    assertEquals("page.html", loaded.getName());
    BbList children = loaded.getChildFiles();
    assertEquals(1, children.size());
    assertEquals("logo.gif", ((ChildFile)children.get(0)).getName());
    assertEquals(120, ((ChildFile)children.get(0)).getSize());
  }

  @Test
  public void filesOfAFolderLoadWithTheirItem() throws Exception
  {
    Course course = DataTestSupport.saveCourse(DataTestSupport.tag("Fld"));
    ContentDbPersister persister = (ContentDbPersister)DataTestSupport.pm().getPersister(ContentDbPersister.TYPE);
    ContentFolder folder = new ContentFolder();
    folder.setCourseId(course.getId());
    folder.setTitle("Week 1");
    persister.persist(folder);
    CourseDocument doc = new CourseDocument();
    doc.setCourseId(course.getId());
    doc.setParentId(folder.getId());
    doc.setTitle("Slides");
    persister.persist(doc);
    ContentFile file = new ContentFile();
    file.setContentId(doc.getId());
    file.setName("slides.pdf");
    ((ContentFileDbPersister)DataTestSupport.pm().getPersister(ContentFileDbPersister.TYPE)).persist(file);

    // The folder's id is given, not the document's: the file is found through the document one
    // level below and keeps that document's id as its content id.
    BbList files = ((ContentFileDbLoader)DataTestSupport.pm().getLoader(ContentFileDbLoader.TYPE)).loadByContentFolderId(folder.getId());
    assertEquals(1, files.size());
    assertEquals("slides.pdf", ((ContentFile)files.get(0)).getName());
    assertEquals(doc.getId(), ((ContentFile)files.get(0)).getContentId());
  }
}
