package blackboard.plugins.virtualclassroom.tools.whiteboard.document;

/**
* Attributes for customizing the view of a document.
*/
public class DocumentViewAttributes implements Cloneable
  {
  /*
   * Private variables for storing document view settings.
   */
  private double _zoomFactor;
  private boolean _showGrid;
  private FigureStyleAttributes _defaultFigureAttributes;
  
  /**
   * Construct a DocumentViewAttributes object with specified view settings.
   *
   * @param zoomFactor  The document zoom factor for how much the document is magnified on the screen.
   * @param showGrid  Whether to show the document grid on the screen.
   * @param defaultFigureAttributes  Default style attributes for new figures added to the document. Should not be null, since clone() copies it.
   */
  public DocumentViewAttributes(double zoomFactor, boolean showGrid, FigureStyleAttributes defaultFigureAttributes)
    {
    this._zoomFactor = zoomFactor;
    this._showGrid = showGrid;
    // Stored as given, not copied, so the caller and this object share the same style instance
    // until clone() is called.
    this._defaultFigureAttributes = defaultFigureAttributes;
    }

  /**
   * Get the zoom factor for how much the document is magnified on the screen.
   *
   * @return  The zoom factor for how much the document is magnified on the screen.
   */
  public double getZoomFactor()
    {
    return _zoomFactor;
    }

  /**
   * Whether to show the document grid on the screen.
   *
   * @return  Whether to show the document grid on the screen.
   */
  public boolean getShowGrid()
    {
    return _showGrid;
    }

  /**
   * Get the default style attributes for new figures added to the document.
   *
   * @return  Default style attributes for new figures added to the document.
   */
  public FigureStyleAttributes getDefaultStyleAttributes()
    {
    // Returns the live instance, not a copy.
    return _defaultFigureAttributes;
    }

  /**
   * Set the default style attributes for new figures added to the document. Should not be null.
   */
  public void setDefaultStyleAttributes(FigureStyleAttributes newFigureAttributes)
    {
    _defaultFigureAttributes = newFigureAttributes;
    }

  /**
   * Implement cloneable.
   */
  public Object clone()
    {
    // Copies the style attributes so the clone can change its default figure style without
    // touching this one. A null default style throws NullPointerException here.
    return new DocumentViewAttributes(_zoomFactor, _showGrid, (FigureStyleAttributes)_defaultFigureAttributes.clone());
    }
  }
