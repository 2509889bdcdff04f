/*
 * Draws text into GIF images with AWT and encodes them with Acme's GifEncoder. Each image is
 * written to a file chosen by FileNameManager, and its URI is returned. `createOverlayGIF` writes
 * text over an existing image, and `createTextGIF` draws it on a solid background sized to fit the
 * text. `createTab` calls `createTextGIF` twice to make an "_off" and an "_on" image. Each method
 * creates a Frame and calls `addNotify` only to get offscreen images, then releases it in
 * `finally`.
 */
package com.melnofen.webcas.util;

import Acme.JPM.Encoders.GifEncoder;
import Acme.JPM.Filters.Smooth;

import com.melnofen.webcas.FileNameManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageMaker
{
	
	public static String createOverlayGIF(String source, ImageTab imagetab)
	throws IOException
	{
		File bg = new File(source);
		// A missing source returns null before the output file is opened, so no empty file is
		// created.
		if ( !bg.exists() )
		{
			return null;
		}

		String category = imagetab.getCategory();
		String name = imagetab.getName();
		File f = FileNameManager.getBeanTitleImage(category, name);
		FileOutputStream fout = new FileOutputStream(f);

		Frame frame = null;
		Graphics g = null;

		try {
		frame = new Frame();
		// A component must be displayable before `createImage` returns an image instead of null.
		frame.addNotify();

		MediaTracker mt = new MediaTracker( frame );
		Image image = Toolkit.getDefaultToolkit().getImage( source );
		mt.addImage( image, 0 );
		try {
			// Waits for the image to finish loading so width and height are real values;
			// interruptions are ignored.
			mt.waitForAll();
		} catch (Exception e ) {
		}

		int w = image.getWidth( frame );
		int h = image.getHeight( frame );

		Image offscreen = frame.createImage(w, h);
		g = offscreen.getGraphics();
		g.drawImage(image, 0, 0, frame);
		g.setFont(imagetab.getFont());
		Color fg = imagetab.getFg();
		if ( fg == null )
		{
			fg = Color.white;
		}
		g.setColor(fg);

		Font font = imagetab.getFont();
		int font_height = 0;
		if ( font != null )
		{
			font_height = getFontHeight(font);
			g.setFont(font);
		}

		LogWriter.logDebug(" ----------------  " + imagetab.getText() + ":" + imagetab.getXOffset());
		// A y offset of 0 means centre vertically: the baseline goes at h/2 + font_height/2, so
		// h=24 with a 12-pixel font gives 18.
		if ( imagetab.getYOffset() == 0 )
		{
			g.drawString(imagetab.getText(), imagetab.getXOffset(), h/2 + font_height/2);
		} else {
			g.drawString(imagetab.getText(), imagetab.getXOffset(), imagetab.getYOffset());
		}

		ImageProducer ip = offscreen.getSource();
		GifEncoder encoder = new GifEncoder(ip, fout);
		encoder.encode();
		} finally {

		if (g != null)
		{
			g.dispose();
		}

		if (frame != null)
			frame.removeNotify();

		// The stream is opened before the `try`, and this `finally` closes it even if drawing or
		// encoding fails.
		fout.close();
		}
		return FileNameManager.getURI(f.getPath());
	}

	public static String createTextGIF(ImageTab image_tab)
	throws IOException
	{
		Font font		= image_tab.getFont();
		font.getSize();
		int h     = image_tab.getHeight();
		String text = image_tab.getText();
		image_tab.getCategory();
		String name = image_tab.getName();

		File f = FileNameManager.getTabImage(name);
		FileOutputStream fout = new FileOutputStream(f);

		Frame frame = null;

		Graphics g = null;

		try {
		frame = new Frame();
		frame.addNotify();
		// A first 10x10 image exists only to get a font context for measuring the text.
		Image offscreen = frame.createImage(10, 10);
		g = offscreen.getGraphics();
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g.setFont(font);

		FontRenderContext fontctx = ((Graphics2D) g).getFontRenderContext();
		Rectangle2D rect = font.getStringBounds(text, fontctx);

		int font_w = new Double(rect.getWidth()).intValue();
		// Width is the text width plus the x offset on both sides, for example 80 + 2*5 = 90;
		// height comes straight from the tab.
		int w = font_w + image_tab.getXOffset() * 2;
		new Double(rect.getHeight()).intValue();
		g.dispose();

		offscreen = frame.createImage(w, h);
		g = offscreen.getGraphics();

		g.setFont(font);

		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(image_tab.getBg());
		g.fillRect(0, 0, w, h);

   // The black shadow is drawn 2 pixels down and right first, so the foreground text painted next
   // sits on top of it.
   if ( image_tab.getHasShadow() )
    {
      g.setColor(new Color(0, 0, 0));
      g.drawString(image_tab.getText(), image_tab.getXOffset() + 2, image_tab.getYOffset() + 2);
    }

    g.setColor(image_tab.getFg());
    g.drawString(image_tab.getText(), image_tab.getXOffset(), image_tab.getYOffset());
    // The drawn image goes through Acme's Smooth filter, and the filtered copy is what gets
    // encoded.
    Smooth sm = new Smooth(offscreen.getSource(), 0);
    Image newimage = frame.createImage(new FilteredImageSource(offscreen.getSource(), sm));

    GifEncoder encoder = new GifEncoder(newimage, fout);
    encoder.encode();
    } finally {

    if (g != null)
      g.dispose();

    if (frame != null)
      frame.removeNotify();

    fout.close();
    }
    return FileNameManager.getURI(f.getPath());
  }

  /**
   * Measures the height of "A" with the font, using its own temporary Frame and offscreen image.
   */
  private static int getFontHeight(Font font)
  {
    Frame frame = new Frame();
    Graphics g = null;
    frame.addNotify();
    Image offscreen = frame.createImage(10, 10);
    g = offscreen.getGraphics();
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setFont(font);

    FontRenderContext fontctx = ((Graphics2D) g).getFontRenderContext();
    Rectangle2D rect = font.getStringBounds("A", fontctx);
    new Double(rect.getWidth()).intValue();
    int h = new Double(rect.getHeight()).intValue();

    if (g != null)
      g.dispose();

    if (frame != null)
      frame.removeNotify();

    return h;
  }

  public static String createTab(String text, char c)
  {
    String image    = null;

    GraphicsEnvironment.getLocalGraphicsEnvironment();
    Font font = null;
    font = new Font("Verdana", Font.BOLD, 10);

    Color fg = null;
    Color bg = null;
    // Only 's', 'y' and 'g' pick a colour pair; any other character returns null before any file
    // is written.
    switch(c)
    {
      case 's':
        fg = new Color(50, 100, 100);
        bg = new Color(204, 204, 204);
        break;
      case 'y':
        fg = new Color(50, 100, 100);
        bg = new Color(204, 204, 153);
        break;
      case 'g':
        fg = Color.white;
        bg = new Color(50, 100, 100);
        break;
      default:
        return null;

    }

    ImageTab imagetab = new ImageTab(bg, fg, font, text);
    // An x offset of 0 makes the image exactly as wide as the text, with a baseline at 17 inside a
    // 24-pixel height.
    imagetab.setOffset(0, 17);
    imagetab.setHeight(24);
    imagetab.setName(text + "_off");
    imagetab.setHasShadow(false);
    try
    {
      image = createTextGIF(imagetab);
    } catch (IOException e ) {
      LogWriter.logError ( "Error im ImageMaker.createTab() :" + e);
      return null;
    }

    // The second image reuses the same tab with a white background and the name suffix "_on".
    bg = Color.white;
    fg = new Color(50, 100, 100);
    imagetab.setFg(fg);
    imagetab.setBg(bg);
    imagetab.setName(text + "_on");
    imagetab.setHasShadow(false);
    try
    {
      image = createTextGIF(imagetab);
    } catch (IOException e ) {
      LogWriter.logError ( "Error im ImageMaker.createTab() :" + e);
      return null;
    }

    // Returns the second image's URI with its last 7 characters removed, and null if either image
    // failed.
    return image.substring(0, image.length() - 7);
  }
}
