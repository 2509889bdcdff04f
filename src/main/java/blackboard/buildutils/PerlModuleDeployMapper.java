package blackboard.buildutils;

import java.io.File;

import org.apache.tools.ant.util.FileNameMapper;

/**
 * Maps perl module source paths to their deployed paths by removing the
 * directory that directly contains each file.
 */
public class PerlModuleDeployMapper implements FileNameMapper {

    /**
     * from and to are ignored; the mapping is fixed.
     */
    public void setFrom(String from) {
    }

    public void setTo(String to) {
    }

    /**
     * Removes the parent directory of the source file from its path, e.g.
     * appName/adptool.pl gets mapped to adptool.pl and
     * appName/somedir/adptool.pl gets mapped to appName/adptool.pl
     */
    public String[] mapFileName(String sourceFileName)
    {
        StringBuffer file = new StringBuffer(sourceFileName);
        int lastSlash = sourceFileName.lastIndexOf(File.separator);
        // Only File.separator counts as a slash. a/b/c.pl gives lastSlash 3 and secondToLastSlash
        // 1, and removing "/b" leaves a/c.pl. With at most one separator, the second search
        // returns -1.
        int secondToLastSlash = sourceFileName.lastIndexOf(File.separator, lastSlash - 1);
        // drop the directory that directly contains the file
        if(lastSlash != -1 && secondToLastSlash != -1)
            file.replace(secondToLastSlash, lastSlash, "");
        else if(lastSlash != -1)
            file.replace(0, lastSlash + 1, "");
        
        return new String[]{file.toString()};
        
    }

}
