/*
 * Exposes a server directory for embedded files, the URL stub that serves them, and a ppg URL.
 */
package blackboard.servlet.data;

public interface FileLocation {

    public String getEmbeddedFileDirectory();

    public String getFileUrlStub();

    public String getPpgUrl();
}
