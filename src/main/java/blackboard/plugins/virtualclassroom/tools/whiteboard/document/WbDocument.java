package blackboard.plugins.virtualclassroom.tools.whiteboard.document;

import blackboard.collab.lang.Address;
import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentContext;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.collab.lang.LocalEvent;
import blackboard.collab.lang.ModelChangeEvent;
import blackboard.collab.lang.PeerToPeerEvent;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.messaging.CollabSerialization;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.AddNewFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.ClearWbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.CopyFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.CutFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.DeleteFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.GroupSelectedFigures;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.PasteFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.SelectAllFigures;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.SendToBack;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.SendToFront;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.TakeSnapshot;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.UngroupFigures;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.UpdateFigureLayout;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.GroupFigure;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Represents a Whiteboard document that can be shared and collaborated
 * on by connected users.  This document makes use of the data synchronization
 * mechanism provided by the DistributedComponent.
 * 
 * Whiteboard documents are broken into two main components; a background
 * media element that represents the "base" material and an ordered list of
 * Figures that represent content added by collaborating users.
 * 
 * The following members are considered durable and are transmitted to the 
 * client applications:
 *   - Background media.
 *   - The list of figures.
 * 
 * The following members are considered transient and are added in local
 * implementations of the WbDocment class as needed, their meanings are 
 * specific to the local application instance of the WbDocument
 *   - view attributes.
 *   - currently selected figures.
 *   - clipboard of figures.
 * 	
 * Read External and Write External calls are used to accomplish the
 * data transfer operations defined in the immediately above sections.
 * 
 * It implements the following interfaces:
 * 
 *   - DistributedComponentEventListener, to process incoming 
 *     DistributedComponentEvent objects.
 *   - Externalizable, to manage the custom object input and output streams.
 */
public class WbDocument extends DistributedComponent 
    implements Externalizable, DistributedComponentEventListener {

    /** Figures and their associated IDs. */
    private transient Hashtable _figureLookup;
    private transient ArrayList _figureOrder;

    /** The background media of this document. */
    private transient WbBackgroundMedia _bgMedia;

    /** 
     * The currently associated DocumentView, if one exists.  
     * This is only set when a view is added during creation 
     * or restoration. 
     */
    private transient WbToolContext _view;
  
    /** The collection of currently selected Figures. */
    private transient FigureList _selectedFigures;
  
    /** The figures currently stored in the document ClipBoard. */
    private transient FigureList _figureClipboard;   

    /** The current view attributes. */
    private transient DocumentViewAttributes _attributes;

    /** The area of the document that was last drawn to by a Figure.*/
    private transient Rectangle _lastBounds;

    /** Represent the collabserver */
    private static final String SERVER_USER_GUID = "collabserver";
    
    public WbDocument() {
    }

    /**
     * Constructs a new WbDocument with the given background media.
     * @param guid The guid of the document, as obtained from the VCContext.
     * @param bgMedia The background media element that corresponds with this document.
     */
    public WbDocument(String guid, WbBackgroundMedia bgMedia){
      super(guid);
      _figureLookup = new Hashtable();
      _figureOrder = new ArrayList();
      _bgMedia = bgMedia;
    }

    /**
     * Initializes any components or data values. Note:  Any data variables
     * must be defined as transient so they will not be serialized under
     * any instance.
     */
    public void localInit(DistributedComponentContext context, boolean isMasterCopy) {
		super.localInit(context, isMasterCopy);
		super.addListener(this);
		_selectedFigures = new FigureList();
		_figureClipboard = new FigureList();
		_attributes = new DocumentViewAttributes(1.0, false, new FigureStyleAttributes("Arial", Color.black, Color.blue, true, 2, 36));
		System.out.println("IN LOCAL INIT: " + _figureOrder.size());
    }

    /** @return The background media element. */
    public WbBackgroundMedia getBackgroundMedia() {
      return _bgMedia;
    }

    /** @return The current view attributes */
    public DocumentViewAttributes getViewAttributes() {
      return _attributes;
    }

    /** 
     * Changes the document view attributes to the specified attributes.
     * @param attributes The new view attributes. 
     */
    public void setViewAttributes(DocumentViewAttributes attributes) {
      _attributes = attributes;
    }
  
    /**
     * Gets collection of currently selected figures. All external 
     * references to the selected figures collection should be obtained
     * through this method.
     * @return The set of selected figures.
     */
    public FigureList getSelectedFigures() {
      return _selectedFigures;
    }
    
    /**
     * Adds <code>selectedFigure</code> to the document's selected figure list.
     * Null figures are ignored.
     * @param selectedFigure the figure to be added
     */
    public void setSelectedFigure(Figure selectedFigure) {
    	if(selectedFigure != null) {
    		_selectedFigures.addFigure(selectedFigure);
    	}
    }
    
    
    /**
     * Removes figure from the selected figure list.
     * @param figureId the figure ID to be removed
     */
    public void unselectFigure(String figureId) {
    	_selectedFigures.removeFigure(figureId);
	}
    
    /**
     * Unselects all selected figures
     */
    public void unselectAllFigures() {
    	Enumeration e = _selectedFigures.elements();
		while(e.hasMoreElements()) {			
			Figure f = (Figure)e.nextElement();
			if( f != null) {
				prepareForModify( f );
				f.setSelected(false);
				doRepaintAfterModify(f);
			}
		}	
		_selectedFigures.clear();
    }
    
    /**
     * Gets collection of figures.  This list's order is maintained and is reflects the Z-order
     * of the figures in this whiteboard.  This method returns a clone of the list, so local 
     * modifications do not affect the source list.  
     * @return The list of figures.
     */
    public List getFigures() {
    		return (List)_figureOrder.clone();
    }

    /**
     * Gets the document's internal figure clipboard.
     * @return The internal clipboard figure.
     */
    public FigureList getFigureClipboard() {
      	return _figureClipboard;
    }

    /**
     * Sets the figure clipboard to the supplied set of figures.
     * @param clipboard The new clipboard.
     */
    public void setFigureClipboard(FigureList clipboard) {
      _figureClipboard = clipboard;
    }

    /**
     * Sets the associated view context
     * @param view The associated view.
     */
    public void setViewContext(WbToolContext view){
      _view = view;
    }

    /**
     * Gets the local address of this collaboration environment from the
     * associated DistributedComponentContext.
     */
    public Address getLocalAddress() {
      return super._localContext.getLocalAddress();
    }

    /**
     * Gets the local User GUID of the collaborating user. If the local address
     * is not a user address, return a predefined GUID for the collabserver.
     * @return The associated user guid.
     */
    public String getLocalUserGuid() {
      String userGuid = null;

      if(this.getLocalAddress() instanceof UserAddress) {
        userGuid = ((UserAddress)this.getLocalAddress()).getUserGuid();
      }
      else {
        userGuid = this.SERVER_USER_GUID;
      }

      return userGuid;
    }

    /**
     * Sends the specified figure to the back.
     * @param figures The list of selected figures.
     */
    private void sendToBack(FigureList figures) {
      Figure[] figureList = figures.getAllFigures();

      for(int i=figureList.length-1; i>=0; --i) {
        Figure f = figureList[i];
        if(f != null) {
          _figureOrder.remove(f);
          _figureOrder.add(0, f);
        }
      }
      if(_view != null ) {
        _view.requestRepaint(figures);
      }
    }
    
    /**
     * Moves the specified figures to the front and repaints them.
     * @param figures The list of figures that are to be brought forward
     */
    private void sendToFront(FigureList figures){
      Figure[] figureList = figures.getAllFigures();

      for(int i=figureList.length-1; i>=0; --i) {
        Figure f = figureList[i];
        if(f != null) {
          _figureOrder.remove(f);
          _figureOrder.add(f);
        }
      }
      if(_view != null ) {
        _view.requestRepaint(figures);
      }
    }
    
    /**
     * Perform the delete operation on the specified figures.
     * @param e The delete event.
     */
    private void deleteFigures(DeleteFigure e){
      String[] figureIds = e.getFigureIds();

      for(int i=0;i<figureIds.length;i++){
        String figureId = figureIds[i];
        Figure f = (Figure)_figureLookup.get(figureId);
        if(f != null){
          _figureOrder.remove(f);
          _figureLookup.remove(figureId);
          f.setSelected(false);
          this.unselectFigure(figureId);
        }
      }
      if(_view != null) {
        _view.requestRepaint();
      }
    }
    
    /**
     * Perform the cut operation on the specified figures.
     * @param e The cut event.
     */
    private void cutFigures(CutFigure e) {
      _figureClipboard.clear();

      String[] figureIds = e.getFigureIds();
      for(int i=0;i<figureIds.length;i++){
        String figureId = figureIds[i];
        Figure f = (Figure)_figureLookup.get(figureId);

        if(f != null){
          _figureClipboard.addFigure(f);
          _figureOrder.remove(f);
          _figureLookup.remove(figureId);
          f.setSelected(false);
          this.unselectFigure(figureId);
        }
      }
      if(_view != null) {
        _view.requestRepaint();
      }
    }
    
    /**
     * Perform the paste operation using the figures in the clipboard
     * of the generating event.
     * @param e The paste event.
     */
    private void pasteFigures(PasteFigure e){
      boolean isSource = false;
      if((this.getLocalUserGuid() != null) && (this.getLocalUserGuid().equals(e.getEventSource()))) {
        isSource = true;
        Figure[] selectedFigures = _selectedFigures.getAllFigures();
        for(int i=0; i< selectedFigures.length; ++i) {
          prepareForModify(selectedFigures[i]);
          selectedFigures[i].setSelected(false);
          this.unselectFigure(selectedFigures[i].getId());
          doRepaintAfterModify(selectedFigures[i]);
        }
      }

      Figure[] figures = e.getFigureClipboard().getAllFigures();
      for(int i=0; i< figures.length; ++i) {
        _figureOrder.add(figures[i]);
        _figureLookup.put(figures[i].getId(), figures[i]);
        if(isSource) {
          figures[i].setSelected(true);
          this.setSelectedFigure(figures[i]);
        }
      }

      if(_view != null) {
        _view.requestRepaint(e.getFigureClipboard());
      }
    }

    /**
     * Perform the group operation using the figures specified
     * by the figure ids and create a new GroupFigure
     * @param e The group event.
     */
    private void groupSelectedFigures(GroupSelectedFigures e) {
       String[] figureIds = e.getFigureIds();
       
       for(int i=0; i<figureIds.length; ++i){
        //if the individual figures exist in our document lookup remove them
        Figure f = (Figure)_figureLookup.get(figureIds[i]);
        if(f!=null) {
          prepareForModify(f);
          f.setSelected(false);
          this.unselectFigure(f.getId());
          _figureOrder.remove(f);
          _figureLookup.remove(figureIds[i]);
          doRepaintAfterModify(f);
        }
      }
       
      //Make the new GroupFigure a part of our document
      GroupFigure groupFigure = e.getGroupFigure();
      _figureOrder.add(groupFigure);
      _figureLookup.put(groupFigure.getId(), groupFigure);
      if((this.getLocalUserGuid()!=null) && (this.getLocalUserGuid().equals(e.getEventSource()))) {
        groupFigure.setSelected(true);
        this.setSelectedFigure(groupFigure);
      }
      
      if(_view != null) {
      	_view.requestRepaint(groupFigure);
      }
    }  
    
    /**
     * Perform the ungroup operation using the GroupFigure 
     * carried by the event. The GroupFigure is removed
     * and the figures that this GroupFigure contains are added
     * separately to the document.
     * @param e The ungroup event.
     */
    private void ungroupFigures(UngroupFigures e) {
      //Get the GroupFigure and remove it from our document
      GroupFigure gf = e.getGroupFigure();
      Figure f = (Figure)_figureLookup.get(gf.getId());
      if(f != null){
        prepareForModify(f);
        f.setSelected(false);
        this.unselectFigure(f.getId());
        _figureOrder.remove(f);
        _figureLookup.remove(f.getId());
        doRepaintAfterModify(f);
      }

      //Go through the figures which the GroupFigure contains
      //add them separately to our document
      List figures = gf.getFigures();

      for(int i=0; i<figures.size(); ++i) {

		  Figure x = (Figure)figures.get(i);
		  _figureOrder.add(x);
		  _figureLookup.put(x.getId(), x);

		  //If we are the source, select the figures as well
		  if((this.getLocalUserGuid()!=null) && (this.getLocalUserGuid().equals(e.getEventSource()))) {
		    x.setSelected(true);
		    this.setSelectedFigure(x);
		  }
		  
		  if(_view != null) {
	      	_view.requestRepaint(x);
	      }
	  }
    }
    
    /**
     * Returns the relative position of the figure in the ordered figure list.  This can be
     * used to determine which figure is drawn on top.  The first figure put in the list will
     * have index 0.  If the figure is not contained then index -1 will be returned.
     * @param figureId The id of the figure to find the index position for
     */
    public int getFigurePosition(String figureId) {
    	Figure f = (Figure) _figureLookup.get(figureId);
    	return _figureOrder.indexOf(f);
    }
    
    /**
     * Records where a Figure is located before it is modified.  This helps 
     * to minimize the refresh area of the document.
     * @param f The figure about to be modified.
     */
    private void prepareForModify(Figure f) {
      _lastBounds = this.calculateDrawBounds(f);
    }

    /**
     * Provides the concrete bounds of the figure, including the selectControlPoints
     * this is important for determining repaint areas during redraw operations
     * @param f The Figure to calculate bounds for
     */
    private Rectangle calculateDrawBounds(Figure f) {
      Rectangle ret = new Rectangle();

      //grab the normal bounds for this Figure
      if(f != null) {
        ret = (Rectangle)f.getBounds().clone();
        List controlPoints = f.getSelectControlPoints();
        if(controlPoints != null){
          for(int i=0; i<controlPoints.size(); ++i) {
            ((SelectControlPoint)controlPoints.get(i)).growClipRect(ret);
          }
        }
        else {
          return ret;
        }
      }
      return ret;
    }

    /**
     * Invokes repainting of the Figure associated with the doc
     * the rectangles of the figure are calculated
     */
    private void doRepaintAfterModify(Figure f) {
      int border = (f.getStyle().getLineWidth()+1)/2;
      Rectangle newBounds = this.calculateDrawBounds(f);

      //combine the bounds of the _lastBounds and the figure here
      int left   = Math.min(_lastBounds.x, newBounds.x);
      int top    = Math.min(_lastBounds.y, newBounds.y);
      int right  = Math.max((_lastBounds.x+_lastBounds.width), (newBounds.x+newBounds.width));
      int bottom = Math.max((_lastBounds.y+_lastBounds.height), (newBounds.y+newBounds.height));

      if(_view!=null) {
        _view.requestRepaint(0L, left-border, top-border, (right-left)+border*2, (bottom-top)+border*2);
      }
    }
    
    /**
     * Returns the current contents of the document view as a 
     * BufferedImage for saving purposes.
     * @return An image representing the current document contents.
     */
    public BufferedImage getCurrentImage(){
      	return _view.getCurrentViewAsImage();
    }

    /**
     * Handles an incoming event that results from a reliable
     * modification to the model of the document.
     * @param e The incoming event.
     */
    public void handleModelChangeEvent(ModelChangeEvent e) {
        //Clear the document
      if(e instanceof ClearWbDocument){
        _figureLookup.clear();
        _figureOrder.clear();

        //repaint the entire view
        if(_view != null) {
          _view.requestRepaint();
        }
      }
      else if(e instanceof SendToBack) {
        //SendToBack collects the ids only from the event so extract the ids
        //for the single item and send it to back
        String[] figureIds = ((SendToBack)e).getFigureIds();

        for(int i=0; i<figureIds.length; ++i){
          String figureId = figureIds[i];
          FigureList targets = new FigureList();
          targets.addFigure((Figure)_figureLookup.get(figureId));
          sendToBack(targets);
        }
      }
      else if(e instanceof SendToFront){
          //SendToFront collects the ids only from the event so extract the ids
          //for the single item and send it to front
          String[] figureIds = ((SendToFront)e).getFigureIds();

          for(int i=0; i<figureIds.length; ++i){
            String figureId = figureIds[i];
            FigureList targets = new FigureList();
            targets.addFigure((Figure)_figureLookup.get(figureId));
            sendToFront(targets);
          }
      }
      else if(e instanceof AddNewFigure) {
          Figure f = ((AddNewFigure)e).getFigure();
          _figureOrder.add(f);
          _figureLookup.put(f.getId(), f);

          if(_view != null){
            _view.requestRepaint(f);
          }
        }
        else if(e instanceof DeleteFigure) {
          this.deleteFigures((DeleteFigure)e);
        }
        else if(e instanceof CutFigure) {
          this.cutFigures((CutFigure)e);
        }
        else if(e instanceof PasteFigure){
          this.pasteFigures((PasteFigure)e);
        }
        else if(e instanceof GroupSelectedFigures) {
          this.groupSelectedFigures((GroupSelectedFigures)e);
        }
        else if(e instanceof UngroupFigures) {
          this.ungroupFigures((UngroupFigures)e);
        }
        else if(e instanceof UpdateFigureLayout) {
          FigureList figures = ((UpdateFigureLayout)e).getFigures();
          Enumeration list = figures.elements();
          while(list.hasMoreElements()){
            Figure f = (Figure)list.nextElement();
            if(f != null){
              Figure localFigure = (Figure)_figureLookup.get(f.getId());
              if(localFigure == null) {
                continue;
              }
              prepareForModify(localFigure);
              Rectangle bounds = (Rectangle)f.getBounds().clone();
              if(localFigure instanceof GroupFigure) {
                ((GroupFigure)localFigure).handleBoundsChange(bounds,((GroupFigure)f).getFigures());
              }
              else {
                localFigure.handleBoundsChange(bounds);
              }
              localFigure.updateBorderAnchors(bounds);
              doRepaintAfterModify(localFigure);
            }
          }
        }
        else if(e instanceof TakeSnapshot) {
	      	TakeSnapshot event = (TakeSnapshot)e;
	        if((this.getLocalUserGuid() != null) && (this.getLocalUserGuid().equals(event.getEventSource()))) {
	        		// only pop up for the snapshot  taker
					  JOptionPane.showMessageDialog(_view.getApplicationFrame(), "A Snapshot of the whiteboard has been taken.");
	      	}
		}
    }

    /**
     * Processes local events initiated locally that do not require the
     * syncronization of model data.
     * @param e The local event to be processed.
     */
    public void handleLocalEvent(LocalEvent e) {
		if (e instanceof SelectAllFigures) {
			for (int i = 0; i < _figureOrder.size(); ++i) {
				((Figure) _figureOrder.get(i)).setSelected(true);
				_selectedFigures.addFigure(((Figure)_figureOrder.get(i)));
			}

			if (_view != null) {
				_view.requestRepaint(_selectedFigures);
			}

		} else if (e instanceof CopyFigure) {
			_figureClipboard.clear();
			String[] figureIds = ((CopyFigure) e).getFigureIds();
			for (int i = 0; i < figureIds.length; ++i) {
				_figureClipboard.addFigure((Figure) _figureLookup.get(figureIds[i]));
			}
		}
    }

    /**
     * Processes events initiated by either the local client or a collaborating
     * user that are not destined for logging and do not affect the model.
     * @param e The peer to peer event to be processed.
     */
    public void handlePeerToPeerEvent(PeerToPeerEvent e) {
    }
    
    // EXTERNALIZABLE IMPLEMENTATION.
    // ============================================================

    /**
     * Writes each of the persistable data values (see above) to the
     * ObjectOutput.  Utilizes the parent class's support for this operation.
     * @param out The stream to write the local model to.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
      super.writeExternal(out);
      CollabSerialization cs = CollabSerialization.getInstance();

      cs.writeHashtable(_figureLookup , out);
      cs.writeList(_figureOrder, out);
      out.writeObject(_bgMedia);
    }//end writeExternal
    
    /**
     * Reads each of the persistable data values (see above) from the
     * ObjectInput.  Utilizes the parent class's support for this operation.
     * @param in The stream to read the local model from.
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        super.readExternal(in);
        CollabSerialization cs = CollabSerialization.getInstance();

        _figureLookup = cs.readHashtable(in);
        _figureOrder = cs.readList(in);
        _bgMedia = (WbBackgroundMedia)in.readObject();        
    }//end readExternal
}
