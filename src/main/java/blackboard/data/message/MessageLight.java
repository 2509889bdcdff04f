package blackboard.data.message;

/**
 * The few fields of a course message read back from an archive's message list (id, subject,
 * folder name and file name), without loading the message itself.
 */
public class MessageLight
{
  private String _id;
  private String _subject;
  private String _folder;
  private String _fileName;

  public String getId()
  {
    return _id;
  }

  public void setId(String id)
  {
    _id = id;
  }

  public String getSubject()
  {
    return _subject;
  }

  public void setSubject(String subject)
  {
    _subject = subject;
  }

  public String getFolder()
  {
    return _folder;
  }

  public void setFolder(String folder)
  {
    _folder = folder;
  }

  public String getFileName()
  {
    return _fileName;
  }

  public void setFileName(String fileName)
  {
    _fileName = fileName;
  }
}
