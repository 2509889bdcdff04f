package blackboard.apis.assessment;

import blackboard.data.ValidationWarning;
import blackboard.data.qti.asi.common.FlowBlock;
import blackboard.data.qti.asi.common.MatText;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.common.MaterialFlowStructure;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseFlowStructure;
import blackboard.data.qti.asi.item.ResponseLabel;
import blackboard.platform.BbServiceManager;

/**
 * A wrapper object for web link flow (see IMS QTI).
 */
public final class AssessmentLinkWrapper
{
  /**
   * Flow class that marks a flow block as a link. The createIn methods set it, and the find and
   * remove methods match on it exactly.
   */
  private static final String LINK_FLOW_BLOCK_CLASS = "LINK_BLOCK";

  /**
   * The one MatText that holds the link. Its URI is the link's URL and its text is the link's
   * title.
   */
  private MatText _matText;

  //  Note: There is an underlying assumption that the FlowBlock has an isomorphic structure to a Material object. That
  //  is, it may contain any number of MaterialFlowBlock & Material Objects. This implementation assumes there is only
  //  one embedded object: a Material. And that the Material object contains only one MatText object. Something strange 
  //  will happen if any of these assumptions are violated.

  private AssessmentLinkWrapper(MatText matText)
  {
    _matText = matText;
  }

  /*
   * Static create methods.
   */

  public static AssessmentLinkWrapper createIn(ResponseFlowBlock container)
  {
    // Builds container > flow block tagged LINK_BLOCK > Material > MatText, the shape findIn reads
    // back. Each call appends a new block, so calling it twice leaves two link blocks.
    ResponseFlowBlock flowBlock = new ResponseFlowBlock();
    flowBlock.setFlowClass(LINK_FLOW_BLOCK_CLASS);
    Material material = new Material();
    container.addFlowStructure(flowBlock);
    flowBlock.addFlowStructure(material);
    return createMatTextIn(material);
  }

  public static AssessmentLinkWrapper createIn(MaterialFlowBlock container)
  {
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowClass(LINK_FLOW_BLOCK_CLASS);
    Material material = new Material();
    container.addFlowStructure(flowBlock);
    flowBlock.addFlowStructure(material);
    return createMatTextIn(material);
  }

  /**
   * A ResponseLabel holds MaterialFlowBlocks, so the link block here is a MaterialFlowBlock added
   * with addFlowBlock.
   */
  public static AssessmentLinkWrapper createIn(ResponseLabel container)
  {
    MaterialFlowBlock flowBlock = new MaterialFlowBlock();
    flowBlock.setFlowClass(LINK_FLOW_BLOCK_CLASS);
    Material material = new Material();
    container.addFlowBlock(flowBlock);
    flowBlock.addFlowStructure(material);
    return createMatTextIn(material);
  }

  /*
   * Static remove methods.
   */

  /**
   * Removes all LINK_FLOW_BLOCK_CLASS FlowBlocks from the specified MaterialFlowBlock.
   * 
   * @param container - the MaterialFlowBlock to remove link from.
   */
  public static void removeFrom(MaterialFlowBlock container)
  {
    // getFlowClass() is dereferenced for every flow block checked, so each one must have a flow
    // class set.
    MaterialFlowStructure[] structures = container.getFlowStructures();
    for (int i = structures.length - 1; i >= 0; i--)
    {
      if (((Object)structures[i] instanceof FlowBlock)
          && ((FlowBlock)(Object)structures[i]).getFlowClass().equals(AssessmentLinkWrapper.LINK_FLOW_BLOCK_CLASS))
      {
        container.removeFlowStructure(i);
      }
    }
  }

  public static void removeFrom(ResponseFlowBlock container)
  {
    ResponseFlowStructure[] structures = container.getFlowStructures();
    for (int i = structures.length - 1; i >= 0; i--)
    {
      if ((structures[i] instanceof FlowBlock)
          && ((FlowBlock)structures[i]).getFlowClass().equals(AssessmentLinkWrapper.LINK_FLOW_BLOCK_CLASS))
      {
        container.removeFlowStructure(i);
      }
    }
  }

  public static void removeFrom(ResponseLabel container)
  {
    MaterialFlowBlock[] blocks = container.getFlowBlocks();
    for (int i = blocks.length - 1; i >= 0; i--)
    {
      if (blocks[i].getFlowClass().equals(AssessmentLinkWrapper.LINK_FLOW_BLOCK_CLASS))
      {
        container.removeFlowBlock(i);
      }
    }
  }

  /*
   * Static find methods.
   */

  /**
   * Finds the first LINK_FLOW_BLOCK_CLASS FlowBlock in the specified ResponseFlowBlock.
   * 
   * @param container the ResponseFlowBlock to search
   * @return a wrapper for the found link, or null if there is none
   */

  public static AssessmentLinkWrapper findIn(ResponseFlowBlock container)
  {
    ResponseFlowBlock flowBlock = FlowBlockSearchUtils.findResponseFlowBlockByClass(container, LINK_FLOW_BLOCK_CLASS);
    // Takes the block's first structure as the Material and its first element as the MatText, as
    // createIn lays them out. Any other layout fails the cast.
    if (flowBlock != null) { return findMatTextIn((Material)flowBlock.getFlowStructure(0)); }
    return null;
  }

  public static AssessmentLinkWrapper findIn(MaterialFlowBlock container)
  {
    MaterialFlowBlock flowBlock = FlowBlockSearchUtils.findMaterialFlowBlockByClass(
        container.getFlowStructures(), LINK_FLOW_BLOCK_CLASS);
    if (flowBlock != null) { return findMatTextIn((Material)flowBlock.getFlowStructure(0)); }
    return null;
  }

  public static AssessmentLinkWrapper findIn(ResponseLabel container)
  {
    MaterialFlowBlock flowBlock = FlowBlockSearchUtils.findMaterialFlowBlockByClass(
        container.getFlowBlocks(), LINK_FLOW_BLOCK_CLASS);
    if (flowBlock != null) { return findMatTextIn((Material)flowBlock.getFlowStructure(0)); }
    return null;
  }

  /*
   * Public Methods
   */

  public AssessmentLink getAssessmentLink()
  {
    // Copies the current URL and title into a new AssessmentLink. Changes to that object reach the
    // MatText only through setAssessmentLink.
    return new AssessmentLink(getUrl(), getTitle());
  }

  public void setAssessmentLink(AssessmentLink link)
  {
    setUrl(link.getUrl());
    setTitle(link.getTitle());
  }
  
  /**
   * The title and URL must be given together. A blank title with a URL set warns about the title,
   * and a title set with a blank URL warns about the URL. Both blank or both set gives an empty
   * array. Whitespace-only strings count as blank, and at most one warning is returned.
   */
  public ValidationWarning[] validateAssessmentLink(AssessmentLink link)
  {
    String title = link.getTitle();
    String url = link.getUrl(); 
    String validationLabel = null;
    String validationText = null;
    
    if(title == null || title.trim().equals(""))
    {
      if(url != null && !url.trim().equals(""))
      {
        validationLabel = BbServiceManager.getBundleManager().getBundle("assessment").getString("titleEmpty");
        validationText = BbServiceManager.getBundleManager().getBundle("assessment").getString("titleRequired");
        return new ValidationWarning[]{new ValidationWarning(validationLabel, validationText)};
      }
    }
    else
    {
      if(url == null || url.trim().equals(""))
      {
        validationLabel = BbServiceManager.getBundleManager().getBundle("assessment").getString("urlEmpty");
        validationText = BbServiceManager.getBundleManager().getBundle("assessment").getString("urlRequired");
        return new ValidationWarning[]{new ValidationWarning(validationLabel, validationText)};
      }
    }

    return new ValidationWarning[0]; // return an empty ValidationWarning array if no warnings exist
  }

  /*
   * Utility methods.
   */

  private static AssessmentLinkWrapper createMatTextIn(Material container)
  {
    MatText matText = new MatText();
    container.addElement(matText);
    return new AssessmentLinkWrapper(matText);
  }

  private static AssessmentLinkWrapper findMatTextIn(Material container)
  {
    // Reads element 0 as the MatText, the single element createMatTextIn adds.
    MatText matText = (MatText)container.getElement(0);
    return new AssessmentLinkWrapper(matText);
  }

  private String getUrl()
  {
    return _matText.getUri();
  }

  private void setUrl(String url)
  {
    _matText.setUri(url);
  }

  private String getTitle()
  {
    return _matText.getText();
  }

  private void setTitle(String title)
  {
    _matText.setText(title);
  }
}
