package blackboard.servlet.data;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.servlet.util.InterfaceManager;
import blackboard.util.StringUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

/**
 * Renders the file picker by setting its request attributes and including
 * the file picker JSP.
 */
public class FilePickerRenderer
{

	/**
	 * JSP included at the end of render; it reads the request attributes set just before the
	 * include.
	 */
	private static final String JSP = "/taglib/file-picker.jsp";

	private final String _formName;
	private final String _pickerName;

	/** If non-empty, this string is substituted into the "exactly two files entered" error specified in tags resources */
	private final String _displayName;
	private final boolean _multipleFiles;

	/**
	 *
	 * @param formName Form name that will enclose the file picker.
	 * @param pickerName individual picker name in the case of multiple file prompts on the form.
	 * @param displayName <em>(may be null)</em>
	 * name of the file grouping, used to specialize the "Exactly two
	 * files entered" error message.
	 * @param multipleFiles whether the error message is wrapped in the multiple files message.
	 */
	public FilePickerRenderer(String formName, String pickerName, String displayName, boolean multipleFiles)
	{
		_formName = formName;
		_pickerName = pickerName;
		_displayName = displayName;
		_multipleFiles = multipleFiles;
	}

	/**
	 * Publishes form and picker names, labels and the error text as request attributes, then
	 * includes the JSP.
	 */
	public void render(PageContext pageContext) throws IOException, ServletException
	{
		pageContext.setAttribute("formName", _formName, PageContext.REQUEST_SCOPE);
		pageContext.setAttribute("pickerName", _pickerName, PageContext.REQUEST_SCOPE);

		BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("tags");
		pageContext.setAttribute("localFileLabel", bundle.getString("filepicker.label.local"), PageContext.REQUEST_SCOPE);
		pageContext.setAttribute("csFileLabel", bundle.getString("filepicker.label.cs"), PageContext.REQUEST_SCOPE);
		pageContext.setAttribute("bothNonemptyError", getTwoFilesEnteredError(bundle), PageContext.REQUEST_SCOPE);

		FilePickerElementRenderer csRenderer = getCSRenderer();
		// Names are set only on an enabled renderer, so the shared NULL instance is never changed.
		if(csRenderer.isEnabled())
		{
			csRenderer.setFormName(_formName);
			csRenderer.setPickerName(_pickerName);
			pageContext.setAttribute("csRenderer", csRenderer, PageContext.REQUEST_SCOPE);
		}

		// Flushes output already written so that it appears before the included JSP's output.
		pageContext.getOut().flush();

		InterfaceManager.include(pageContext, JSP);
	}

	/**
	 * The display name, when non-empty, is substituted into the message. The result is then
	 * wrapped in the multiple-files message when that flag is set.
	 */
	private String getTwoFilesEnteredError(BbResourceBundle bundle)
	{
		String twoFilesEnteredError;
		if (StringUtil.notEmpty(_displayName))
		{
			twoFilesEnteredError = bundle.getString("filepicker.error.twoFilesEnteredWithName", _displayName);
		}
		else
		{
			twoFilesEnteredError = bundle.getString("filepicker.error.twoFilesEntered");
		}
		if (_multipleFiles)
		{
			twoFilesEnteredError = bundle.getString("filepicker.error.multipleFiles", twoFilesEnteredError);
		}
		return twoFilesEnteredError;
	}

	// Loads the content system renderer if it is deployed; otherwise returns a disabled renderer.
	private FilePickerElementRenderer getCSRenderer()
	{
		try
		{
			// Loaded through the context class loader and initialized. A new instance is created
			// on each render.
			Class csRendererClass = Class.forName(
				"blackboard.cms.renderer.CSFilePickerElementRenderer",
				true,
				Thread.currentThread().getContextClassLoader());

			return (FilePickerElementRenderer) csRendererClass.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			// A missing class, an inaccessible constructor or a failed instantiation all fall back
			// to the disabled renderer.
			return FilePickerElementRenderer.NULL;
		}
		catch (IllegalAccessException e)
		{
			return FilePickerElementRenderer.NULL;
		}
		catch (InstantiationException e)
		{
			return FilePickerElementRenderer.NULL;
		}
	}
}
