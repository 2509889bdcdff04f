/*
 * Stores and retrieves a single FormattedText inside QTI containers by nesting container, then a
 * flow block tagged with the FORMATTED_TEXT_BLOCK flow class, then a Material, a MatExtension and
 * a MatFormattedText. The createIn overloads build that chain and seed it with an empty
 * FormattedText. The findIn overloads locate the tagged block and walk the same chain back,
 * returning null when no tagged block exists. The returned wrapper holds the MatFormattedText, so
 * getFormattedText and setFormattedText read and write the QTI tree directly.
 */
package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.qti.asi.common.MatExtension;
import blackboard.data.qti.asi.common.MatFormattedText;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseLabel;

public final class FormattedTextWrapper
{
	/**
	 * Flow class that marks the block findIn searches for, so creation and lookup must use the
	 * same value.
	 */
	private static final String FORMATTED_TEXT_FLOW_BLOCK_CLASS = "FORMATTED_TEXT_BLOCK";
	private MatFormattedText _matFormattedText;

	private FormattedTextWrapper(MatFormattedText mtft)
	{
		_matFormattedText = mtft;
	}

	/**
	 * Each call adds a further tagged block to the container, so calling it twice on one container
	 * leaves two blocks.
	 */
	public static FormattedTextWrapper createIn(ResponseFlowBlock container)
	{
		ResponseFlowBlock rfb = new ResponseFlowBlock();
		rfb.setFlowClass(FORMATTED_TEXT_FLOW_BLOCK_CLASS);
		Material m = new Material();
		container.addFlowStructure(rfb);
		rfb.addFlowStructure(m);
		return createMatExtensionIn(m);
	}

	public static FormattedTextWrapper createIn(MaterialFlowBlock container)
	{
		MaterialFlowBlock mfb = new MaterialFlowBlock();
		mfb.setFlowClass(FORMATTED_TEXT_FLOW_BLOCK_CLASS);
		Material m = new Material();
		container.addFlowStructure(mfb);
		mfb.addFlowStructure(m);
		return createMatExtensionIn(m);
	}

	/**
	 * Labels take the block through addFlowBlock rather than addFlowStructure, and
	 * findIn(ResponseLabel) searches getFlowBlocks to match.
	 */
	public static FormattedTextWrapper createIn(ResponseLabel container)
	{
		MaterialFlowBlock mfb = new MaterialFlowBlock();
		mfb.setFlowClass(FORMATTED_TEXT_FLOW_BLOCK_CLASS);
		Material m = new Material();
		container.addFlowBlock(mfb);
		mfb.addFlowStructure(m);
		return createMatExtensionIn(m);
	}

	public static FormattedTextWrapper findIn(ResponseFlowBlock container)
	{
		ResponseFlowBlock rfb = FlowBlockSearchUtils.findResponseFlowBlockByClass(container,FORMATTED_TEXT_FLOW_BLOCK_CLASS);
		if(rfb != null)
		{
			// Structure 0 of the tagged block is the Material that the createIn overloads add.
			Material m = (Material)rfb.getFlowStructure(0);
			return findMatExtensionIn(m);
		}
		return null;
	}

	public static FormattedTextWrapper findIn(MaterialFlowBlock container)
	{
		MaterialFlowBlock mfb = FlowBlockSearchUtils.findMaterialFlowBlockByClass(container.getFlowStructures(),FORMATTED_TEXT_FLOW_BLOCK_CLASS);
		if(mfb != null)
		{
			Material m = (Material)mfb.getFlowStructure(0);
			return findMatExtensionIn(m);
		}
		return null;
	}

	public static FormattedTextWrapper findIn(ResponseLabel container)
	{
		MaterialFlowBlock mfb = FlowBlockSearchUtils.findMaterialFlowBlockByClass(container.getFlowBlocks(),FORMATTED_TEXT_FLOW_BLOCK_CLASS);
		if(mfb != null)
		{
			Material m = (Material)mfb.getFlowStructure(0);
			return findMatExtensionIn(m);
		}
		return null;
	}

	public FormattedText getFormattedText()
	{
		return _matFormattedText.getFormattedText();
	}

	public void setFormattedText(FormattedText ft)
	{
		_matFormattedText.setFormattedText(ft);
	}

	private static FormattedTextWrapper createMatExtensionIn(Material container)
	{
		MatExtension mte = new MatExtension();
		MatFormattedText mft = new MatFormattedText();
		mft.setFormattedText(new FormattedText());
		mte.setExtension(mft);
		container.addElement(mte);
		return new FormattedTextWrapper(mft);
	}

	/**
	 * Relies on the layout createMatExtensionIn builds: element 0 of the material must be a
	 * MatExtension whose extension is a MatFormattedText, or the casts fail.
	 */
	private static FormattedTextWrapper findMatExtensionIn(Material container)
	{
		MatExtension mte = (MatExtension)container.getElement(0);
		MatFormattedText mft = (MatFormattedText)mte.getExtension();
		return new FormattedTextWrapper(mft);
	}


}
