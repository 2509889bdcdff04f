// Stand-in for the web browser that hosts the collab applets (JDK 17 has no applet viewer): gives each applet its parameters, code base and context, and shows it in a frame.
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Usage: AppletLauncher &lt;page.properties&gt; &lt;AppletClass&gt;... [-screenshot file.png seconds]
 * <p>
 * The properties file plays the host page: "codebase" is the applet code base URL (the collab
 * server's HTTP address), "width"/"height" the applet size, and every other entry is an applet
 * parameter. All applets share one context, as applets of one page do.
 */
public class AppletLauncher implements AppletContext
{
  private final Properties _page;
  private final URL _codeBase;
  private final List _applets = new ArrayList();
  private final Map _streams = new HashMap();

  public AppletLauncher(Properties page) throws Exception
  {
    _page = page;
    _codeBase = new URL(page.getProperty("codebase"));
  }

  public void launch(String appletClass, int x, int y) throws Exception
  {
    final Applet applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
    final JFrame frame = new JFrame(appletClass);
    applet.setStub(new AppletStub()
    {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return _codeBase; }
      public URL getCodeBase() { return _codeBase; }
      public String getParameter(String name) { return _page.getProperty(name); }
      public AppletContext getAppletContext() { return AppletLauncher.this; }
      public void appletResize(int width, int height) { frame.setSize(width, height); }
    });
    _applets.add(applet);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame.getContentPane().add(applet);
        frame.setSize(Integer.parseInt(_page.getProperty("width", "400")),
                      Integer.parseInt(_page.getProperty("height", "300")));
        frame.setLocation(x, y);
        frame.setVisible(true);
        applet.init();
        applet.validate();
      }
    });
    new Thread(new Runnable()
    {
      public void run()
      {
        applet.start();
      }
    }, "applet-" + appletClass).start();
  }

  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }

  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

  public Applet getApplet(String name)
  {
    for (Iterator i = _applets.iterator(); i.hasNext();)
    {
      Applet applet = (Applet) i.next();
      if (name.equals(applet.getParameter("name"))) return applet;
    }
    return null;
  }

  public Enumeration getApplets() { return new Vector(_applets).elements(); }

  public void showDocument(URL url) { System.out.println("showDocument: " + url); }

  public void showDocument(URL url, String target) { System.out.println("showDocument(" + target + "): " + url); }

  public void showStatus(String status) { System.out.println("status: " + status); }

  public void setStream(String key, InputStream stream) { _streams.put(key, stream); }

  public InputStream getStream(String key) { return (InputStream) _streams.get(key); }

  public Iterator getStreamKeys() { return _streams.keySet().iterator(); }

  public static void main(String[] args) throws Exception
  {
    Properties page = new Properties();
    InputStream in = new FileInputStream(args[0]);
    page.load(in);
    in.close();
    AppletLauncher launcher = new AppletLauncher(page);
    int width = Integer.parseInt(page.getProperty("width", "400"));
    int height = Integer.parseInt(page.getProperty("height", "300"));
    for (int i = 1; i < args.length; i++)
    {
      if (args[i].equals("-screenshot"))
      {
        Thread.sleep(Long.parseLong(args[i + 2]) * 1000);
        Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        ImageIO.write(new Robot().createScreenCapture(screen), "png", new File(args[i + 1]));
        System.out.println("screenshot: " + args[i + 1]);
        break;
      }
      // two applets a row, as a page lays them out
      launcher.launch(args[i], ((i - 1) % 2) * width, ((i - 1) / 2) * height);
    }
  }
}
