package blackboard.servlet.tags;

import blackboard.servlet.data.FilePickerRenderer;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Renders a file picker for a form using a FilePickerRenderer.
 */
public class FilePickerTag extends TagSupport
{
    private String _formName;

    private String _pickerName;

    private String _displayName = "";

    private boolean _multipleFiles = false;

    /**
     * The name attribute of the form
     * @param formName
     */
    public void setFormName(String formName)
    {
        _formName = formName;
    }

    /**
     * The name attribute of the file element
     * @param pickerName
     */
    public void setPickerName(String pickerName)
    {
        _pickerName = pickerName;
    }

    /**
     * The display name
     * @param displayName
     */
    public void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    /**
     * Whether multiple files or not
     * @param multipleFiles
     */
    public void setMultipleFiles(boolean multipleFiles) {
        _multipleFiles = multipleFiles;
    }

    /**
     * Renders the file picker.
     * @return SKIP_BODY
     * @throws JspException
     */
    public int doStartTag()
            throws JspException
    {
        // create the file picker renderer
        FilePickerRenderer renderer = new FilePickerRenderer(_formName, _pickerName, _displayName, _multipleFiles);

        try
        {
            // render the file picker
            renderer.render(pageContext);
        }
        catch(IOException e)
        {
            throw new JspException(e);
        }
        catch(ServletException f)
        {
            throw new JspException(f);
        }
        return SKIP_BODY;
    }
}
