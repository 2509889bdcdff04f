/*
 * Pairs one line item with the array of scores recorded against it; the array is stored and
 * returned as the same reference.
 */
package blackboard.apis.chalk.data;

public class ChalkGradeSet
{

    public ChalkLineitem getLineitem()
    {
        return _lineitem;
    }



    public void setLineitem(ChalkLineitem lineitem)
    {
        _lineitem = lineitem;
    }



    public ChalkScore[] getScores()
    {
        return _scores;
    }



    public void setScores(ChalkScore[] scores)
    {
        _scores = scores;
    }

    private ChalkLineitem _lineitem;
    private ChalkScore _scores[];
}
