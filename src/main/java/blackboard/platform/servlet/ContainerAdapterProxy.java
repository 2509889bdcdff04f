/*
 * Forwards each ContainerAdapter call to one static target that every instance shares, so a single
 * setTarget call redirects all existing and future proxies at once. Until setTarget is called, the
 * default anonymous target rejects every call with an UnsupportedOperationException.
 */
package blackboard.platform.servlet;

import java.io.File;
import java.io.IOException;

/**
 * A proxy for the container adapter which delegates every call to a
 * target adapter.  Until a target is set, every call throws an
 * UnsupportedOperationException.
 *
 */
public
class ContainerAdapterProxy implements ContainerAdapter
{
    private static ContainerAdapter _target = new ContainerAdapter() {
            public void registerWebApp(File x, String s)
                throws IOException {
                throwUnsetTargetException(); }

            public void removeWebApp(File x)
                throws IOException {
                throwUnsetTargetException(); }

            public File getWorkingDir(String s)
                throws IOException {
                // The return is never reached because the helper always throws, but the File
                // return type still needs a return statement to compile.
                throwUnsetTargetException(); return null; }

            private void throwUnsetTargetException() {
                throw new UnsupportedOperationException
                    ("ContainerAdapter target has not been set"); } };
    
    public static synchronized
    void setTarget(ContainerAdapter target) {
        // Only the write is synchronized; the delegating methods read the field without locking.
        ContainerAdapterProxy._target = target; }

    public ContainerAdapterProxy() {}

    public
    void registerWebApp(File f, String s)
        throws IOException {
        ContainerAdapterProxy._target.registerWebApp(f, s); }

    public
    void removeWebApp(File f)
        throws IOException {
        ContainerAdapterProxy._target.removeWebApp(f); }

    public
    File getWorkingDir(String s)
        throws IOException {
        return ContainerAdapterProxy._target.getWorkingDir(s); }
}
