/*
 * Pairs one line item with one score; both are stored and returned as the same references.
 */
package blackboard.apis.chalk.data;

public class ChalkScoredItem
{

    public ChalkLineitem getLineitem()
    {
        return _lineitem;
    }

    public void setLineitem(ChalkLineitem item)
    {
        _lineitem = item;
    }

    public ChalkScore getScore()
    {
        return _score;
    }

    public void setScore(ChalkScore score)
    {
        _score = score;
    }

    private ChalkLineitem _lineitem;
    private ChalkScore _score;
}
