package blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures;

import blackboard.collab.lang.messaging.CollabSerialization;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.SelectControlPoint;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * A figure made of member figures, which it draws, moves and resizes as one. Its own bounds are
 * kept apart from the members' bounds.
 */
public class GroupFigure extends Figure implements Externalizable
{
   private transient List _figures;
   private transient Rectangle _bounds;

   public GroupFigure()
   {}

   /**
    * Constructor
    * 
    * @param style style attributes for the Figure
    * @param id id of the Figure
    * @param figures list of figures in the group
    */
   public GroupFigure(FigureStyleAttributes style, String id, List figures)
   {
      super(style, id);

      _figures = figures;
      // Bounds are derived once from the members here. An empty list leaves them null.
      calculateBounds();
   }

   /**
    * Constructor
    * 
    * @param style style attributes for the Figure
    * @param id id of the Figure
    * @param figures list of figures in the group
    * @param bounds bounds of the group
    */
   private GroupFigure(FigureStyleAttributes style, String id, List figures, Rectangle bounds)
   {
      // Used by cloneFigure. The bounds are taken as given instead of being recomputed from the
      // members.
      super(style, id);

      _figures = figures;
      _bounds = bounds;
   }

   /**
    * Union of the member bounds. It starts from a clone of the first, so add never changes a
    * member's rectangle. E.g. (0,0,10,10) and (20,5,10,10) give (0,0,30,15).
    */
   private void calculateBounds()
   {
      for (int i = 0; i < _figures.size(); i++)
      {
         Rectangle b = ((Figure) _figures.get(i)).getBounds();

         if (_bounds == null)
            _bounds = (Rectangle) b.clone();
         else
            _bounds.add(b);
      }
   }

   public boolean isResizable()
   {
      return (false);
   }

   public Rectangle getBounds()
   {
      return (_bounds);
   }

   public List getFigures()
   {
      return (_figures);
   }

   public void draw(Graphics g, Rectangle clip)
   {
      // Members are drawn in list order.
      for (int i = 0; i < _figures.size(); i++)
      {
         ((Figure) _figures.get(i)).drawFigure(g, clip);
      }
   }

   /**
    * Handle a change in the Figure bounds. Updates the display of the Figure
    * with the new bounds.
    * 
    * @param newBounds new bounds for the Figure
    */
   public void handleBoundsChange(Rectangle newBounds)
   {
      _bounds = newBounds;
   }   
   
   /**
    * Handles a change in the individual figures bounds. Updates the individual figure
    * in the group with the new bounds.
    *          
    * @param newBounds new bounds for the Figure
    * @param figures figures carrying the new bounds of the figures in the group
    */
   public void handleBoundsChange(Rectangle newBounds, List figures)
   {
      // Members are matched by id. Entries with no matching member are ignored, and only the first
      // member with that id is updated.
      handleBoundsChange(newBounds);
      // Find each corresponding figure
      for (int i = 0; i < figures.size(); i++)
      {
         Figure newF = (Figure) figures.get(i);
         String newFigureId = newF.getId();
         for (int x = 0; x < _figures.size(); x++)
         {
            Figure oldF = (Figure) _figures.get(x);
            String oldFigureId = oldF.getId();
            if (oldFigureId.equals(newFigureId))
            {
               oldF.handleBoundsChange(newF.getBounds());
               break;
            }
         }
      }      
   }

   public Figure cloneFigure(WbDocument doc)
   {
      // The group copy is offset 25 pixels on both axes and gets a fresh id. Each member is cloned
      // through its own cloneFigure.
      Rectangle newBounds = new Rectangle(_bounds.x + 25, _bounds.y + 25, _bounds.width, _bounds.height);
      ArrayList newFigureList = new ArrayList();
      for (int i = 0; i < _figures.size(); i++)
         newFigureList.add(((Figure) _figures.get(i)).cloneFigure(doc));

      return (new GroupFigure(_style, Figure.getUniqueId(doc.getLocalUserGuid()), newFigureList, newBounds));
   }
   
   public void moveFigure(int dx, int dy)
   {
      super.moveFigure(dx, dy);

      // Update each individual figure with the new bounds.
      for (int i = 0; i < _figures.size(); i++)
      {
         Figure f = (Figure) _figures.get(i);
         // Each member is selected only for its own move and is left unselected afterwards,
         // whatever its earlier selection state.
         f.setSelected(true);
         f.moveFigure(dx, dy);
         f.setSelected(false);
      }
   }
   
   public void moveSelectControlPointMove(SelectControlPoint selectPoint, Point newLoc)
   {
      if (isResizable())
      {
         Rectangle bounds = getBounds();
         Rectangle newBounds = (Rectangle) bounds.clone();
         if (selectPoint.getType() == SelectControlPoint.N_RESIZE
               || selectPoint.getType() == SelectControlPoint.NW_RESIZE
               || selectPoint.getType() == SelectControlPoint.NE_RESIZE)
         {
            newBounds.y = newLoc.y;
            newBounds.height = bounds.y + bounds.height - newBounds.y;
         }
         if (selectPoint.getType() == SelectControlPoint.W_RESIZE
               || selectPoint.getType() == SelectControlPoint.NW_RESIZE
               || selectPoint.getType() == SelectControlPoint.SW_RESIZE)
         {
            newBounds.x = newLoc.x;
            newBounds.width = bounds.x + bounds.width - newBounds.x;
         }
         if (selectPoint.getType() == SelectControlPoint.S_RESIZE
               || selectPoint.getType() == SelectControlPoint.SW_RESIZE
               || selectPoint.getType() == SelectControlPoint.SE_RESIZE)
         {
            newBounds.height = newLoc.y - bounds.y;
         }
         if (selectPoint.getType() == SelectControlPoint.E_RESIZE
               || selectPoint.getType() == SelectControlPoint.NE_RESIZE
               || selectPoint.getType() == SelectControlPoint.SE_RESIZE)
         {
            newBounds.width = newLoc.x - bounds.x;

         }
         
         // Update each individual figure with the new bounds.         
         for (int i = 0; i < _figures.size(); i++)
         {
            Figure f = (Figure) _figures.get(i);
            Point newFigureLoc = getNewFigureLoc(f, selectPoint, newLoc);
            f.setSelected(true);
            f.moveSelectControlPointMove(selectPoint, newFigureLoc);
            f.setSelected(false);
         }
         
         updateBorderAnchors(newBounds);
         handleBoundsChange(newBounds);
      }
   }

   /**
    * Helper method to determine the new point for each individual figure.
    * This is determined by the ratio of the individual figures position and dimensions
    * to the group position and dimensions.
    * 
    * @param f
    * @param selectPoint
    * @param newLoc
    * @return the new location for the figure
    */
   public Point getNewFigureLoc(Figure f, SelectControlPoint selectPoint, Point newLoc)
   {
      // Only control point type SE_RESIZE is handled. Any other type returns (0,0).
      Rectangle figureBounds = f.getBounds();
      Point newFigureLoc = new Point();
      
      // Bottom right control point
      if (selectPoint.getType() == SelectControlPoint.SE_RESIZE)
      {
         Rectangle groupBounds = getBounds();
         // Get the difference in location for the change in the group
         double dx = newLoc.getX() - (groupBounds.getX() + groupBounds.getWidth());
         double dy = newLoc.getY() - (groupBounds.getY() + groupBounds.getHeight());
         // Apply the difference based on the individual figures percent of the entire group
         double dx1 = figureBounds.getWidth() / groupBounds.getWidth() * dx;
         double dy1 = figureBounds.getHeight() / groupBounds.getHeight() * dy;
         newFigureLoc.x = (int)(figureBounds.getX() + figureBounds.getWidth() + dx1);
         newFigureLoc.y = (int)(figureBounds.getY() + figureBounds.getHeight() + dy1);
      }
      return(newFigureLoc);
   }
   
   /**
    * Must run while the group still holds its old bounds, before handleBoundsChange, since the
    * ratios and offsets are taken against them.
    */
   public void resizeComponentBounds(SelectControlPoint selectPoint, Rectangle newGroupBounds)
   {
      // Give each individual figure the relative size of the new bounds
      Rectangle groupBounds = getBounds();

      for (int i = 0; i < _figures.size(); i++)
      {
         Figure f = (Figure) _figures.get(i);

         Rectangle figureBounds = f.getBounds();
         Rectangle newBounds = (Rectangle) figureBounds.clone();

         // As the height increases, the ratio of the individual figures
         // height to the total height of the group remains the same.
         float widthRatio = (float) figureBounds.width / groupBounds.width;
         float heightRatio = (float) figureBounds.height / groupBounds.height;
         // Sizes are scaled and then truncated. When the group width goes from 100 to 150, a
         // 40-wide member becomes 60 and a 33-wide one becomes 49.
         newBounds.width = (int) (widthRatio * newGroupBounds.width);
         newBounds.height = (int) (heightRatio * newGroupBounds.height);

         // Types N_RESIZE, NW_RESIZE and NE_RESIZE shift each member by the change in the group's y,
         // and types W_RESIZE, NW_RESIZE and SW_RESIZE by the change in x. Other types keep the members' positions.
         if (selectPoint.getType() == SelectControlPoint.N_RESIZE
               || selectPoint.getType() == SelectControlPoint.NW_RESIZE
               || selectPoint.getType() == SelectControlPoint.NE_RESIZE)
         {
            int dheight = newGroupBounds.y - groupBounds.y;
            newBounds.y = figureBounds.y + dheight;
         }
         if (selectPoint.getType() == SelectControlPoint.W_RESIZE
               || selectPoint.getType() == SelectControlPoint.NW_RESIZE
               || selectPoint.getType() == SelectControlPoint.SW_RESIZE)
         {
            int dwidth = newGroupBounds.x - groupBounds.x;
            newBounds.x = figureBounds.x + dwidth;
         }

         f.handleBoundsChange(newBounds);
      }
   }

 
  // ----------- Externalizable Methods -------------------------------------
  //
  // The fields are transient, so only these methods serialize them.

  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);

    // Members are written after the parent's fields and before the bounds, and readExternal reads
    // them back in that order.
    CollabSerialization.getInstance().writeList(_figures, out);
    out.writeObject(_bounds);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);

    _figures = CollabSerialization.getInstance().readList(in);
    _bounds = (Rectangle) in.readObject();
  }


}
