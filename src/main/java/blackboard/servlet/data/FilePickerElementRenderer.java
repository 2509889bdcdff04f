package blackboard.servlet.data;

import java.io.IOException;

import javax.servlet.jsp.PageContext;

/**
 * Creates UI elements for the file selection dialog.
 * Descendants of this class abstract away the file picker
 * implementation.
 */
public abstract class FilePickerElementRenderer
{
    /**
     * Shared disabled renderer that draws nothing. Because the instance is shared, setting names
     * on it affects every user of it.
     */
    public static final FilePickerElementRenderer NULL = new FilePickerElementRenderer()
    {
        public boolean isEnabled()
        {
            return false;
        }

        public void render(PageContext pageContext)
        {
        }
    };

    protected String _formName;
    protected String _pickerName;

    /**
     * Form name that will enclose the file picker.
     *
     * @param formName formName
     */
    public void setFormName(String formName)
    {
        _formName = formName;
    }

    /**
     * Name to use for the file path form field.
     *
     * @param pickerName pickerName
     */
    public void setPickerName(String pickerName)
    {
        _pickerName = pickerName;
    }

    /**
     * Properly configured and ready to display.
     *
     * @return isEnabled
     */
    public abstract boolean isEnabled();

    /**
     * Callers check isEnabled before calling render.
     */
    public abstract void render(PageContext pageContext)
            throws IOException;
}
