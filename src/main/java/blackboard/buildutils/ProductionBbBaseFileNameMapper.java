/*
 * Ant file name mapper that strips one OS marker and one DB marker from a relative path. It then
 * places the path under a blackboard directory whose name carries those markers, OS first and DB
 * second. Paths without markers end up under a plain blackboard directory.
 */
package blackboard.buildutils;

import java.io.File;

import org.apache.tools.ant.util.FileNameMapper;

public class ProductionBbBaseFileNameMapper implements FileNameMapper
{
    private static final int    ID_OS_WINDOWS  = 10;
    private static final int    ID_OS_LINUX    = 11;
    private static final int    ID_OS_SOLARIS  = 12;
    private static final String OS_WINDOWS     = ".os-windows";
    private static final String OS_LINUX       = ".os-linux";
    private static final String OS_SOLARIS     = ".os-solaris";
    private static final String OS_UNIX        = ".os-unix";
    /**
     * Search order: only the first marker in this list that appears is removed, and only its first
     * occurrence.
     */
    private static final String[] OS_TYPES = new String[] { OS_WINDOWS, OS_LINUX, OS_SOLARIS, OS_UNIX };

    private static final int    ID_DB_MSSQL     = 100;
    private static final int    ID_DB_ORACLE    = 101;
    private static final String DB_MSSQL        = ".db-mssql";
    private static final String DB_ORACLE       = ".db-oracle";
    private static final String[] DB_TYPES = new String[] { DB_MSSQL, DB_ORACLE };

    public void setFrom(String from) {
    }

    public void setTo(String to) {
    }

    /**
     * Removes the first OS marker and the first DB marker found in the source file name
     * and puts the result under a "blackboard" directory carrying those markers, e.g.
     * a/b.os-linux/c.db-oracle/f.txt gets mapped to blackboard.os-linux.db-oracle/a/b/c/f.txt
     */
    public String[] mapFileName(String sourceFileName)
    {
        StringBuffer file = new StringBuffer(sourceFileName);
        String prefix = null;
        
        for(int i=0; i < OS_TYPES.length; i++) {
			// The OS search can use the original name because nothing has been removed from the
			// buffer yet.
			int start = sourceFileName.indexOf(OS_TYPES[i]);
			if(start != -1) {
				file.replace(start, start + OS_TYPES[i].length(), "");
				prefix = OS_TYPES[i];
				break;
			}
        }
        
        for(int i=0; i < DB_TYPES.length; i++) {
			// The DB search reads the edited buffer because removing the OS marker shifts every
			// later index.
			int start = file.toString().indexOf(DB_TYPES[i]);
			if(start != -1) {
				file.replace(start, start + DB_TYPES[i].length(), "");
				prefix = (prefix == null)
							? DB_TYPES[i]
							: prefix + DB_TYPES[i];
				break;
			}
		}
				
        // Example: conf.db-mssql/z.sql has no OS marker, so the prefix is .db-mssql and the result
        // is blackboard.db-mssql/conf/z.sql; x/y.txt becomes blackboard/x/y.txt, using
        // File.separator.
        prefix = "blackboard" + 
        		 ((prefix == null) ? "" : prefix) + 
				 File.separator;
        file.insert(0, prefix);

        return new String[]{file.toString()};
    }
}
