package blackboard.platform.servlet;

import java.io.File;
import java.io.IOException;

/**
 * Adapter interface that permits a limited set of operations to be
 * transmitted to the containing servlet container's context.
 *
 */
public
interface ContainerAdapter
{
    /**
     * Register the given application directory for web applications.
     *
     * @param appDir the application directory into which one or more web
     * applications have been expanded.
     * @param servletEngine the servlet engine that will host the applications.
     * @exception IOException thrown if the container could not be notified.
     */
    public
    void registerWebApp(File appDir, String servletEngine)
        throws IOException;

    /**
     * Remove the given application directory from the runnable web
     * applications set.
     *
     * @param appDir the application directory into which one or more web
     * applications have been expanded.
     * @exception IOException thrown if the container could not be notified.
     */
    public
    void removeWebApp(File appDir)
        throws IOException;

    /**
     * @return the configured working directory for the container.
     */
    public
    File getWorkingDir(String servletEngine)
        throws IOException;
}
