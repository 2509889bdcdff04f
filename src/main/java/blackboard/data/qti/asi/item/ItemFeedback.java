/*
 * Item-level feedback that extends Feedback with two ordered lists, one of Solution and one of
 * Hint, each managed by position. Bulk getters return new arrays over shared elements, and bulk
 * setters replace the whole list contents. HintItemFeedback overrides every hint method with its
 * own list, so for that subclass the hint list here stays empty through those calls.
 */
package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.Feedback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public
class ItemFeedback
    extends Feedback
{
    /* ============================================================================================
        Variables
       ============================================================================================*/
    private List _solutions = null;
    /**
     * Private, so only the hint methods below can reach it.
     */
    private List _hints     = null;


    /*============================================================================================
        ItemFeedback
       ============================================================================================*/
    /**
     * Creates new ItemFeedback
     */
    public ItemFeedback()
    {
        // Both lists are created here, so both counts start at 0 and the bulk getters return empty
        // arrays.
        _solutions = new ArrayList();
        _hints = new ArrayList();
    }


    public void addSolution(final int index, final Solution solution)
    {
        // index may range from 0 to the current count; ArrayList throws IndexOutOfBoundsException
        // for anything else.
        _solutions.add(index, solution);
    }


    public void addSolution(final Solution solution)
    {
        _solutions.add(solution);
    }


    public Solution getSolution(final int index)
    {
        return (Solution)_solutions.get(index);
    }


    public Solution setSolution(final int index, final Solution solution)
    {
        return (Solution)_solutions.set(index, solution);
    }


    public Solution removeSolution(final int index)
    {
        return (Solution)_solutions.remove(index);
    }


    public int getSolutionCount()
    {
        return _solutions.size();
    }


    public Solution[] getSolutions()
    {
        Solution[] solutions = new Solution[getSolutionCount()];
        // New array on each call; the Solution objects inside are shared with this list.
        return (Solution[])_solutions.toArray(solutions);
    }


    public void setSolutions(final Solution[] solutions)
    {
        // Cleared first, so a null array leaves no solutions once Arrays.asList throws
        // NullPointerException.
        _solutions.clear();
        _solutions.addAll(Arrays.asList(solutions));
    }


    public void addHint(final int index, final Hint hint)
    {
        _hints.add(index, hint);
    }


    public void addHint(final Hint hint)
    {
        _hints.add(hint);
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
        Hint[] hints = new Hint[getHintCount()];
        return (Hint[])_hints.toArray(hints);
    }


    public void setHints(final Hint[] hints)
    {
        _hints.clear();
        // Appends in array order, so getHint(0) afterwards returns hints[0].
        _hints.addAll(Arrays.asList(hints));
    }
}
