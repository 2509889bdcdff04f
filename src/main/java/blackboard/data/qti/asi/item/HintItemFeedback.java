/*
 * Feedback that keeps an ordered list of Hint objects in a list of its own. It overrides every
 * hint method of ItemFeedback with the same signature, so hints added through any reference to
 * this object go into this list. addMaterials nests the given array three deep: a new Hint,
 * holding a new HintMaterial, holding one MaterialFlowBlock.
 */
package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.Material;

import java.util.ArrayList;
import java.util.Arrays;

public
class HintItemFeedback
    extends ItemFeedback
{
    /* ============================================================================================
        Variables
       ============================================================================================*/
    private ArrayList _hints = null;


    /* ============================================================================================
        HintItemFeedback
       ============================================================================================*/
    /**
     * Creates new instance of HintItemFeedback.
     */
    public HintItemFeedback()
    {
        _hints = new ArrayList();
    }


    public void addHint(final int index, final Hint hint)
    {
        _hints.add(index, hint);
    }


    public void addHint(final Hint hint)
    {
        _hints.add(hint);
    }


    /**
     * The new Hint is inserted at index, so the ArrayList bound of 0 to the current count applies.
     */
    public void addMaterials(final int index, final Material[] materials)
    {
        Hint hint = new Hint();
        hint.addMaterials(materials);
        addHint(index, hint);
    }


    public void addMaterials(final Material[] materials)
    {
        Hint hint = new Hint();
        hint.addMaterials(materials);
        addHint(hint);
    }


    public Hint getHint(final int index)
    {
        return (Hint)_hints.get(index);
    }


    public Hint setHint(final int index, final Hint hint)
    {
        return (Hint)_hints.set(index, hint);
    }


    public Hint removeHint(final int index)
    {
        return (Hint)_hints.remove(index);
    }


    public int getHintCount()
    {
        return _hints.size();
    }


    public Hint[] getHints()
    {
        Hint[] hint = new Hint[getHintCount()];
        // Returns a new array on each call; the Hint objects inside it are the ones held here.
        return (Hint[])_hints.toArray(hint);
    }


    public void setHints(final Hint[] hint)
    {
        // Cleared first, so a null array leaves no hints once Arrays.asList throws
        // NullPointerException.
        _hints.clear();
        _hints.addAll(Arrays.asList(hint));
    }
}
