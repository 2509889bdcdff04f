package blackboard.portal.servlet;

/**
 * This module class implementation simply displays the appropriate JSP associated with a module type.
 */
public class LoginModuleClass extends JspModuleClass { }
