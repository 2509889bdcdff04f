/*
 * Ant file name mapper that inserts the from and to versions between a file's base name and its
 * extension, turning dots and hyphens in that part into underscores.
 */
package blackboard.buildutils;

import org.apache.tools.ant.util.FileNameMapper;

public class ExecutableFileMapper implements FileNameMapper
{

  String _fromVersion;
  String _toVersion;

  public void setFrom(String from)
  {
    _fromVersion = from;
  }
  public void setTo(String to)
  {
    _toVersion = to;
  }

  public String[] mapFileName(String file)
  {
    // get the name before '.extension'.
    int index = file.indexOf('.');
    if( index < 0)
    {
      index = file.length();
    }
    String prefix = file.substring(0, index);
    if( ! prefix.endsWith("_"))
    {
      prefix = prefix + '_';
    }
    String suffix = file.substring(index);

    StringBuffer target = new StringBuffer(prefix);
    if( _fromVersion != null)
    {
      target.append(_fromVersion + "_to_");
    }
    if( _toVersion != null)
    {
      target.append(_toVersion);
    }

    // E.g. setup-db.sh with from 1.0 and to 2.0 gives setup_db_1_0_to_2_0.sh; the suffix is
    // appended afterwards, so its dots stay.
    for( int i = 0; i < target.length(); i ++)
    {
      char ch = target.charAt(i);
      if( ch == '.' || ch == '-')
      {
        target.setCharAt(i, '_');
      }
    }

    target.append( suffix);
    String newFile = target.toString();
    return( new String[] { newFile} );
  }

}
