package blackboard.plugins.virtualclassroom.tools.whiteboard.document;

import java.util.Hashtable;

/**
* A list of Figure elements, implemented as a Hashtable for fast
* retrieval by ID.
*/
public class FigureList extends Hashtable
{
  /**
   * Add a new Figure to this list. Figure must have been initialized with a unique ID.
   *
   * @param f  The figure to add to this list.
   */
  public void addFigure (Figure f)
    {
    if (f != null)
      {
      // The ID is the key, so adding a figure with an existing ID replaces the earlier one. A null
      // figure is ignored, and a null ID makes Hashtable.put throw NullPointerException.
      this.put(f.getId(), f);
      }
    }

  /**
   * Returns an array of all Figures contained in this list.
   *
   * @return  An array of all Figures contained in this list. May have zero length.
   */
  public Figure[] getAllFigures()
    {
    // Hashtable gives no defined order, so this array's order is not the insertion order.
    return (Figure[])(values().toArray(new Figure[size()]));
    }

  /**
   * Returns an array of all unique Figure ids contained in this list.
   *
   * @return  An array of all unique Figure ids contained in this list. May have zero length.
   */
  public String[] getAllFigureIds()
    {
    return (String[])(keySet().toArray(new String[size()]));
    }

  /**
   * Fast retrieval of a Figure in this list through its Figure ID.
   *
   * @param figureId  The Figure id of the Figure to be retrieved.
   * @return  The Figure instance indexed by the provided Figure id.
   */
  public Figure getFigure(String figureId)
    {
    // Returns null when no figure has this ID.
    return (Figure)get(figureId);
    }

  /**
   * Fast removal of a Figure in this list through its Figure ID.
   *
   * @param figureId  The Figure id of the Figure to be removed.
   * @return  The Figure instance indexed by the provided Figure id.
   */
  public Figure removeFigure(String figureId)
    {
    return (Figure)remove(figureId);
    }
  }
