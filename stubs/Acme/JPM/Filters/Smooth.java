// Stand-in for Acme's smoothing image filter (Acme.JPM.Filters.Smooth, not on Maven Central): averages each pixel with its neighbours within n pixels.
package Acme.JPM.Filters;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

public class Smooth extends ImageFilter
{
  private final int _n;
  private int _width;
  private int _height;
  private int[] _pixels;

  /**
   * @param producer the image to smooth
   * @param n the radius of the neighbourhood; 0 leaves the image as it is
   */
  public Smooth(ImageProducer producer, int n)
  {
    _n = n;
  }

  public void setDimensions(int width, int height)
  {
    _width = width;
    _height = height;
    _pixels = new int[width * height];
    super.setDimensions(width, height);
  }

  public void setColorModel(ColorModel model)
  {
    super.setColorModel(ColorModel.getRGBdefault());
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize)
  {
    for (int row = 0; row < h; row++)
      for (int col = 0; col < w; col++)
        _pixels[(y + row) * _width + x + col] = model.getRGB(pixels[off + row * scansize + col] & 0xff);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize)
  {
    for (int row = 0; row < h; row++)
      for (int col = 0; col < w; col++)
        _pixels[(y + row) * _width + x + col] = model.getRGB(pixels[off + row * scansize + col]);
  }

  public void imageComplete(int status)
  {
    if (status != IMAGEERROR && status != IMAGEABORTED && _pixels != null)
    {
      int[] out = new int[_pixels.length];
      for (int y = 0; y < _height; y++)
      {
        for (int x = 0; x < _width; x++)
        {
          int a = 0, r = 0, g = 0, b = 0, count = 0;
          for (int dy = -_n; dy <= _n; dy++)
          {
            for (int dx = -_n; dx <= _n; dx++)
            {
              int px = x + dx, py = y + dy;
              if (px < 0 || py < 0 || px >= _width || py >= _height)
                continue;
              int p = _pixels[py * _width + px];
              a += (p >>> 24) & 0xff; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
              count++;
            }
          }
          out[y * _width + x] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
        }
      }
      consumer.setPixels(0, 0, _width, _height, ColorModel.getRGBdefault(), out, 0, _width);
    }
    super.imageComplete(status);
  }
}
