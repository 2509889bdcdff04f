package blackboard.wizard.servlet;

import blackboard.persist.Id;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.security.authentication.HttpAuthManager;
import blackboard.wizard.WizardException;
import blackboard.wizard.WizardValidationException;
import blackboard.wizard.context.WizardContext;
import blackboard.wizard.context.WizardPage;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WizardServlet extends javax.servlet.http.HttpServlet
{
	/**
	 * WizardServlet
	 * 
	 * Abstract class that deals with the HTTP interactions in processing a user interface. The abstract class handles
	 * actions such as Start, Next, Back, Reload, Cancel, Finish, etc.
	 */

	protected WizardContext _initialContext = null;
	protected RequestDispatcher rd;

	// actions that can be passed in as the parameter "action"
	public static final String START        = "start";
	public static final String RELOAD       = "reload";
	public static final String NEXT         = "next.x";
	public static final String BACK         = "back";
	public static final String CANCEL       = "cancel";
	public static final String FINISH       = "finish.x";
	public static final String COMPLETE     = "complete";
	public static final String ADMIN_PANEL  = "admin";


	//--------------------------------------------------------------------
	// Servlet lifecycle methods
	//--------------------------------------------------------------------
	//
	/**
	 * Initialize servlet.
	 *
	 * @exception ServletException on error.
	 */
	public 	void init() throws ServletException
	{

	}
	
	public abstract WizardContext initializeContext() throws ServletException;

	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		/**
	 	* Main action handler for the servlet
	 	*/

		// disable browser caching
		res.setHeader("Pragma", "no-cache");
		res.setHeader("Cache-Control", "no-cache");

		ContextManager ctxMgr = null;

		try {
			ctxMgr = (ContextManager) BbServiceManager.lookupService(ContextManager.class);
			Context ctx = ctxMgr.setContext(req);

			// Must be logged in to use Wizard...
			boolean skipPage = (ctx == null || ctx.getUser() == null);

			if (!skipPage) {

				// Start a new wizard
				String btnClicked = req.getParameter("action");
				if (btnClicked != null && btnClicked.equals(START)) {

					start(req, res, ctx.getUserId());

					return;
				}

				// Reload the wizard page
				else if (btnClicked != null && btnClicked.equals(RELOAD)) {

					if (req.getSession().getAttribute("currContext") == null) {
						start(req, res, ctx.getUserId());
						return;
					}

					reload(req, res);

					return;
				}

				// User clicked "NEXT" button
				else if ((req.getParameter(NEXT)) != null) {

					if (req.getSession().getAttribute("currContext") == null) {
						start(req, res, ctx.getUserId());
						return;
					}

					next(req, res);

					return;
				}

				// User clicked "BACK" button
				else if (btnClicked != null && btnClicked.equals(BACK)) {

					if (req.getSession().getAttribute("currContext") == null) {
						start(req, res, ctx.getUserId());
						return;
					}

					back(req, res);

					return;
				}

				// User clicked "CANCEL" button
				else if (btnClicked != null && btnClicked.equals(CANCEL)) {

					cancel(req, res);

					return;
				}

				// User clicked "FINISH" button
				else if ((req.getParameter(FINISH)) != null) {

					if (req.getSession().getAttribute("currContext") == null) {
						start(req, res, ctx.getUserId());
						return;
					}

					next(req, res, true);

					return;
				}

				// Wizard completed, user clicked OK button?
				else if (btnClicked != null && btnClicked.equals(COMPLETE)) {

					endWizard(req, res);

					// Close the wizard window
					closeWizardWindow(res);

					return;
				}

				else {

					// Action Error - start over
					req.getSession().removeAttribute("currContext");

					start(req, res, ctx.getUserId());

					return;
				}
			} else {
				// Create redirection to login broker.
				HttpAuthManager authMan = new HttpAuthManager(req, res);

				try {
					HttpAuthManager.sendBrokerRedirect(req, res, null);
				} catch (Exception e) {
					throw new ServletException("Error redirecting to login broker: " + e.getLocalizedMessage());
				}
			}
		} catch (Exception ex) {

			throw new ServletException(ex);
		} finally {
			if (ctxMgr != null)
				ctxMgr.releaseContext();
		}
	}

	public void start(HttpServletRequest req, HttpServletResponse res, Id userId) throws ServletException
	{
		/**
		 * Start the wizard, load the initial context object and forward to welcome page
		 */
		 try
		 {
		 	WizardContext wizContext = initializeContext();
			wizContext.setUserId(userId);

			// Is this an admin-level function?
			String strIsAdmin = req.getParameter(ADMIN_PANEL);
			if (strIsAdmin != null && strIsAdmin.equals("true"))
			{
				wizContext.setIsAdmin(true);
			}

		 	// Get initial page and have its PageHandler initialize the page state
		 	WizardPage wp = wizContext.getInitialPage();

		 	wp.setPageStatus("current");

		 	wp.getPageHandler().initPage(wizContext);

            req.getSession().setAttribute("currContext", wizContext);

      		forwardToIndexPage(req, res);
		 }
		 catch (WizardException ex)
		 {

			forwardToErrorPage(req, res, ex);
		 }
	}

	public void reload(HttpServletRequest req, HttpServletResponse res) throws ServletException
	{
		/**
		 * Reload the current page, get any request parameters and set data members
		 */
		 WizardContext wizContext = (WizardContext) req.getSession().getAttribute("currContext");
	 	 WizardPage currentPage = wizContext.getCurrentPage();

	 	 // Now repopulate the data members in the pageHandler class with current values from the HTML page
	 	 currentPage.populateData(req);

	 	 // Reset context in session
	 	 req.getSession().setAttribute("currContext", wizContext);

      	 forwardToIndexPage(req, res);
	}

	public void next(HttpServletRequest req, HttpServletResponse res) throws ServletException
	{
		next(req, res, false);
	}

	public void next(HttpServletRequest req, HttpServletResponse res, boolean finishFlag) throws ServletException
	{
		/**
		 * Get context object from session, validate, process and advance to next page.
		 */
		 WizardContext wizContext = (WizardContext) req.getSession().getAttribute("currContext");

	 	 WizardPage currentPage = wizContext.getCurrentPage();

	 	 // Update the data members in the page handler with values from the HTML page
	 	 currentPage.populateData(req);


	 	 // Validate the data for the current page, process data and retrieve the next page..
	 	 try {
	 	 	 currentPage.getPageHandler().validate();

			 currentPage.getPageHandler().processPage(wizContext);

			 currentPage.setPageStatus("complete");

			 WizardPage nextPage = null;

			 if (finishFlag) {

			 	// Perform the finish processing
				finish(req, res);

				// Show final page
				nextPage = wizContext.getReceiptPage();

			 } else {

				 nextPage = wizContext.nextPage();

				 // Initialize the next page
				 nextPage.getPageHandler().initPage(wizContext);
			 }

			 nextPage.setPageStatus("current");

	 	 }
		 catch (WizardValidationException ve) {

		    // Retrieve error messages from exception object and
		    // save to the request. Current page should be displayed
		    // with data populated, current page indicator remains
		    // unchanged.

		    Vector errorMsgs = ve.getErrorMsgs();

		    req.setAttribute("errorMsgs", errorMsgs);
	 	 }
		 catch (WizardException we) {

		    forwardToErrorPage(req, res, we);
		    return;
		 }

		 // Save the wizard context in session
	 	 req.getSession().setAttribute("currContext", wizContext);

      	 forwardToIndexPage(req, res);
	}


	public void back(HttpServletRequest req, HttpServletResponse res) throws ServletException
	{
		/**
		 * Get context object from session and go to the previous page.
		 */
		 try
		 {
		 	 WizardContext wizContext = (WizardContext) req.getSession().getAttribute("currContext");

		 	 WizardPage currentPage = wizContext.getCurrentPage();

		 	 // Update page status
		 	 currentPage.setPageStatus("incomplete");

		 	 WizardPage prevPage = wizContext.prevPage();

		 	 prevPage.setPageStatus("revisited");

		 	 // Initialize the previous page
		 	 prevPage.getPageHandler().initPage(wizContext);

	 		 req.getSession().setAttribute("currContext", wizContext);

      	     forwardToIndexPage(req, res);
		 }
		 catch (WizardException ex)
		 {

			forwardToErrorPage(req, res, ex);
		 }
	}
	public void cancel(HttpServletRequest req, HttpServletResponse res) throws ServletException
	{
		/**
		 * User pressed cancel button, remove context from session and close the wizard window
		 */

		// Remove context from session
		req.getSession().removeAttribute("currContext");

		// Close window
		this.closeWizardWindow(res);
	}

	protected void forwardToIndexPage(HttpServletRequest req, HttpServletResponse res) throws ServletException
	{
		try
		{
			 RequestDispatcher rd = req.getRequestDispatcher(_initialContext.getWizardIndexPage());
			 rd.forward(req, res);
		}
    	catch (Exception ex)
    	{
    		throw new ServletException("WizardServlet:Cannot forward request:"+ex.toString());
    	}
	}

	protected void forwardToErrorPage(HttpServletRequest req, HttpServletResponse res, Exception e) throws ServletException
	{
		try
		{
			 // set the exception object headed for error.jsp
			 req.setAttribute("javax.servlet.jsp.jspException", e);

			 RequestDispatcher rd = req.getRequestDispatcher("/error.jsp");
			 rd.forward(req, res);
		}
    	catch (Exception ex)
    	{
    		throw new ServletException("WizardServlet:Cannot forward request:"+ex.toString());
    	}
	}

	public abstract void finish(HttpServletRequest req, HttpServletResponse res) throws ServletException, WizardValidationException;

	public void endWizard(HttpServletRequest req, HttpServletResponse res) throws ServletException
	{
		/**
		 * Default behavior for completing the wizard...
		 *
		 * Derived classes should override this method.
		 */
	}

	public void closeWizardWindow(HttpServletResponse res) throws ServletException
	{
		// tell the wizard window to close

		// get the output stream we need
		res.setContentType("text/html");
		PrintWriter out;

		try
		{
		  out = res.getWriter();
		} catch(IOException iex) {
		  throw new ServletException("Could not get output stream for writing", iex);
		}

		out.println("<script language=\"Javascript\">\n");
		out.println("window.close();\n");
		out.println("</script>\n");
		out.close();
	}
} // end WizardServlet
