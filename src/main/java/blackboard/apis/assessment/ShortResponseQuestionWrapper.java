/*
 * Wraps a short-answer question item whose response is a single-string fill-in-the-blank, exposing
 * its row count as a string. The count lives in the RenderFib of the response flow block's first
 * flow structure and is mirrored in a cached string. The item constructor reads the cache from the
 * rendering, setRows writes to both, and createResponse builds a fresh rendering and resets the
 * cache to the default of 3.
 */
package blackboard.apis.assessment;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderFib;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseStr;

/**
 * ShortResponseQuestionWrapper corresponds to questions of type
 * BbmdQuestionType.SHORT_ANSWER
 *
 */

public class ShortResponseQuestionWrapper
    extends blackboard.apis.assessment.EssayQuestionWrapper
{
    //
    // member variables
    //
    private static final int DEFAULT_NUM_ROWS = 3;
    private String _rows;

    //
    // constructors
    //
    protected ShortResponseQuestionWrapper(Item qtiItem)
    {
        super(qtiItem);
        ResponseFlowBlock block = getResponseFlowBlock();
        // The cast assumes the first flow structure is a ResponseStr rendered as a RenderFib, as
        // createResponse builds it; any other shape fails with ClassCastException.
        ResponseStr responseStr = (ResponseStr)block.getFlowStructure(0);
        RenderFib fib = (RenderFib)responseStr.getRendering();
        _rows = String.valueOf(fib.getRows());
    }

    protected ShortResponseQuestionWrapper(SectionWrapper section)
    {
        super(section);
    }

    //
    // overrides QuestionWrapper
    //
    public AsiMetadata.BbmdQuestionType getQuestionType()
    {
        return AsiMetadata.BbmdQuestionType.SHORT_ANSWER;
    }

    //
    // accessors
    //
    public void setRows(String rows)
    {
        ResponseFlowBlock block = getResponseFlowBlock();
        ResponseStr responseStr = (ResponseStr)block.getFlowStructure(0);
        RenderFib fib = (RenderFib)responseStr.getRendering();
        // For a non-numeric value such as "abc", parseInt throws NumberFormatException before
        // anything changes, so the rendering and the cached string stay in step.
        fib.setRows(Integer.parseInt(rows));
        _rows = rows;
    }

    public String getRows()
    {
        return _rows;
    }

    //
    // overrides QuestionWrapper
    //
    protected Response createResponse()
    {
        ResponseStr responseStr = new ResponseStr();
        responseStr.setIdent("response");
        responseStr.setCardinality(Response.Cardinality.SINGLE);

        RenderFib fib = new RenderFib();
        fib.setRows(DEFAULT_NUM_ROWS);
        fib.setColumns(127);
        responseStr.setRendering(fib);

        _rows = String.valueOf(DEFAULT_NUM_ROWS);

        return responseStr;
    }
}
