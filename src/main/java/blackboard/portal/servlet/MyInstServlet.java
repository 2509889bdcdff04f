/*
 * Adds no members and inherits all its behaviour from TabPortalServlet.
 */
package blackboard.portal.servlet;

public class MyInstServlet extends TabPortalServlet {
}
