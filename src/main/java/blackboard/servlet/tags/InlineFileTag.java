package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Custom tag that inserts contents of specified file into the page.
 * Missing file is indicated by some error text. A large file is preceded
 * by a warning text.
 */
public class InlineFileTag extends TagSupport
{
    private static final long MAX_FILE_SIZE = 100 * 1024;
    private String _path;

    /**
     * Setter for the path parameter
     * @param path The location of the file to be inlined.
     */
    public void setPath(String path)
    {
        _path = path;
    }

    /**
     * Getter for the path parameter
     * @return The location of the file to be inlined.
     */
    public String getPath()
    {
        return _path;
    }

    /**
     * Does nothing.
     *
     * @return SKIP_BODY
     * @throws JspTagException
     */
    public int doStartTag() throws JspTagException
    {
        return SKIP_BODY;
    }

    /**
     * Write the file and return all done!
     *
     * @throws JspTagException
     * @return
     */
    public int doEndTag() throws JspTagException
    {
        try
        {
            JspWriter out = pageContext.getOut();

            // wrap in PRE so formatting is preserved
            out.println("<p><pre>");

            // do the actual work now
            writeFile(out);

            out.println("</pre>");
        }
        catch(Exception e)
        {
            throw new JspTagException("Could not read from file: " + _path);
        }

        return EVAL_PAGE;
    }

    /**
     * writes the file to the JSP's output
     *
     * @throws IOException
     */
    private void writeFile(JspWriter out) throws IOException
    {
        BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService(BundleManager.class);
        BbResourceBundle bundle = bundleMgr.getBundle("tags");

        final String MISSING_LOG = bundle.getString("log.missing");
        final String LARGE_LOG = bundle.getString("log.large");

        String fileContents;
        File file = new File(_path);

        if(!file.exists())
        {
            out.println(MISSING_LOG);
            return;
        }

        // for huge file, print a warning first
        if(file.length() > MAX_FILE_SIZE)
        {
            out.println(LARGE_LOG);
        }

        fileContents = FileUtil.readStringFromFile(file);

        out.println(fileContents);
    }
}
