/*
 * Holds one node of a course map tree: title, icon, view url, optional link reference and
 * availability. The constructor attaches each node to its parent, and a node's effective
 * availability is its own flag ANDed with every ancestor's, fixed when the node is built.
 * Subclasses record what a link points to through setLinkInfo.
 */
package blackboard.data.coursemap;

import blackboard.data.content.Link;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.Id;

import java.util.ArrayList;
import java.util.List;

public class MapItem
{
  
  Link.ReferredToType _refferedToType;
  Id _refferedToId;
  String _iconUrl;
  String _title;
  String _viewUrl;
  boolean _isAvailable;
  boolean _isExplicitlyAvailable;
  boolean _isLesson;
  MapItem _parent;
  
  List _children;

  
  protected MapItem(MapItem parent, String title, String iconUrl, String viewUrl, boolean isAvailable)
  {
    this(parent, title, iconUrl, viewUrl, isAvailable, false);
  }


  protected MapItem(MapItem parent, String title, String iconUrl, String viewUrl, boolean isAvailable, boolean isLesson)
  {
    _title = title;
    _iconUrl = iconUrl;
    _viewUrl = viewUrl;
    // Example: parent unavailable and own flag true gives false; a root node keeps its own flag.
    _isAvailable = (parent != null)?parent._isAvailable && isAvailable:isAvailable;
    // Keeps the item's own flag, ignoring ancestors.
    _isExplicitlyAvailable = isAvailable;
    _isLesson = isLesson;
    _children = new ArrayList();
    if (parent != null)
    {
      _parent = parent;
      // addChildNode repeats the same AND, so the result is unchanged; a parent's availability
      // must be final before children are created.
      _parent.addChildNode(this);
    }
    
  }
  
  public String getTitle()
  {
    return _title;
  }
  
  public String getIconUrl()
  {
    return _iconUrl;
  }
  
  public String getViewUrl()
  {
    return _viewUrl;
  }
  
  public boolean isAvailable()
  {
    return _isAvailable;
  }
  
  public boolean isLesson()
  {
    return _isLesson;
  }
  
  public List getChildren()
  {
    return _children;
  }

  public Id getRefferedToId()
  {
    return _refferedToId;
  }

  public Link.ReferredToType getRefferedToType()
  {
    return _refferedToType;
  }
  
  /**
   * True when the held content asks for a new window, or for a URL-type table-of-contents item
   * whose record asks for one; other target types give false.
   */
  public boolean getLaunchInNewWindow()
  {
    if (this instanceof ContainsContent)
    {
      if (((ContainsContent)this).getContent().getLaunchInNewWindow())
      {
        return true;
      }
    }
    
    if (this instanceof CourseTocItem)
    {
      if( ((CourseTocItem)this).getCourseToc().getTargetType() == CourseToc.Target.URL)
      {
        if( ((CourseTocItem)this).getCourseToc().getLaunchInNewWindow())
        {
          return true;
        }
      }
    }
    
    return false;
  }

  protected void setLinkInfo(Link.ReferredToType refferedToType, Id refferedToId)
  {
    _refferedToType = refferedToType;
    _refferedToId = refferedToId;
  }
  
  private void addChildNode(MapItem mi)
  {
    _children.add(mi);
    mi._isAvailable = mi._isAvailable && _isAvailable;
  }

}
