/*
 * Saves two files of different types for a single attempt id, then loads them back both by attempt
 * and by attempt plus file type. The type filter must return only the instructor-comments file,
 * with its own name and size.
 */
package blackboard.persist.gradebook.impl.impl;

import static org.junit.Assert.assertEquals;

import blackboard.base.BbList;
import blackboard.data.DataTestSupport;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.persist.Id;
import blackboard.persist.gradebook.impl.AttemptFileDbLoader;
import blackboard.persist.gradebook.impl.AttemptFileDbPersister;

import org.junit.Test;

/**
 * An attempt's files load by attempt and by file type.
 */
public class AttemptFileDbPersisterTest
{
  @Test
  public void attemptFilesLoadByAttemptAndType() throws Exception
  {
    // The attempt id is built from 900000000 plus the nanosecond clock modulo 10000000, which
    // makes a fresh id likely on each run. No Attempt row is saved; only the id is used.
    Id attemptId = DataTestSupport.pm().generateId(blackboard.data.gradebook.impl.Attempt.DATA_TYPE, String.valueOf(900000000 + System.nanoTime() % 10000000L));
    AttemptFileDbPersister persister = (AttemptFileDbPersister)DataTestSupport.pm().getPersister(AttemptFileDbPersister.TYPE);
    String[] names = { "answer.txt", "comments.txt" };
    AttemptFile.FileType[] types = { AttemptFile.FileType.STUDENT, AttemptFile.FileType.INSTRUCTOR_COMMENTS };
    for (int i = 0; i < names.length; i++)
    {
      AttemptFile file = new AttemptFile();
      file.setAttemptId(attemptId);
      file.setFileType(types[i]);
      file.setName(names[i]);
      // Sizes 10 and 11 tell the two files apart. The comments file, at index 1, must load with
      // size 11.
      file.setSize(10 + i);
      persister.persist(file);
    }

    AttemptFileDbLoader loader = (AttemptFileDbLoader)DataTestSupport.pm().getLoader(AttemptFileDbLoader.TYPE);
    // Both files share the attempt id, so the unfiltered load returns 2.
    assertEquals(2, loader.loadByAttemptId(attemptId).size());
    BbList comments = loader.loadByAttemptIdAndFileType(attemptId, AttemptFile.FileType.INSTRUCTOR_COMMENTS);
    assertEquals(1, comments.size());
    assertEquals("comments.txt", ((AttemptFile)comments.get(0)).getName());
    assertEquals(11, ((AttemptFile)comments.get(0)).getSize());
  }
}
