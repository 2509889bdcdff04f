// Stand-in for Acme's GIF encoder (Acme.JPM.Encoders.GifEncoder, not on Maven Central): hands the encoding on to javax.imageio's GIF writer.
package Acme.JPM.Encoders;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class GifEncoder
{
  private final Image _image;
  private final OutputStream _out;

  public GifEncoder(Image image, OutputStream out)
  {
    _image = image;
    _out = out;
  }

  public GifEncoder(ImageProducer producer, OutputStream out)
  {
    this(Toolkit.getDefaultToolkit().createImage(producer), out);
  }

  /**
   * Writes the image as GIF to the output stream.
   */
  public void encode() throws IOException
  {
    PixelGrabber grabber = new PixelGrabber(_image, 0, 0, -1, -1, true);
    try
    {
      grabber.grabPixels();
    }
    catch (InterruptedException e)
    {
      throw new IOException("interrupted while reading the image");
    }
    int width = grabber.getWidth();
    int height = grabber.getHeight();
    if (width <= 0 || height <= 0)
    {
      throw new IOException("the image has no pixels");
    }
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    image.setRGB(0, 0, width, height, (int[]) grabber.getPixels(), 0, width);
    if (!ImageIO.write(image, "gif", _out))
    {
      throw new IOException("no GIF writer");
    }
  }
}
