/*
 * Builds and reads the QTI item data for a jumbled sentence question: one single-cardinality LID
 * response per variable, each offering the same list of text fragments, plus an AND of
 * variable-equality conditions under the "correct" response condition that names the right
 * fragment for each response. getChoicesMap reads the responses back into Choices keyed by
 * response ident, and setChoices rebuilds every response from one Choices list and the current
 * variables. getAnswers and setAnswers convert between the Answers map and that AND condition.
 * setChoices reads the answers before it clears the responses and writes them back afterwards, so
 * that order of calls must be kept.
 */
package blackboard.apis.assessment;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.common.MatText;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseFlowStructure;
import blackboard.data.qti.asi.item.ResponseLabel;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;
import blackboard.data.qti.asi.item.ResponseLabelFlowStructure;
import blackboard.data.qti.asi.item.ResponseLid;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.conditions.AndCondition;
import blackboard.data.qti.asi.outcomes.conditions.CaseCondition;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.util.StringUtil;
import blackboard.util.UuidFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Jumbled Sentence question wrapper encapsulates all the data for a jumbled
 * sentence type item.
 * <p>
 * The Choice, Choices and ChoicesMap objects manage the fragments offered for
 * each response. The Answers object holds the correct choice for each
 * response.
 */
public class JumbledSentenceQuestionWrapper extends QuestionWrapper {
    /** The minimum choices */
    public static final int MINIMUM_CHOICE_COUNT = 2;
    /** The default number of empty choices */
    public static final int DEFAULT_CHOICE_COUNT = 4;

    /**
     * One fragment offered to a response. A new Choice gets a fresh UUID ident and empty text, so
     * blank placeholders added by Choices.setSize have distinct idents.
     */
    public static final class Choice {
        private String _ident;
        private String _value;

        public Choice() {
            _ident = UuidFactory.createUuid();
            _value = "";
        }

        public String getIdent() {
            return _ident;
        }

        public void setIdent(String ident) {
            _ident = ident;
        }

        public String getValue() {
            return _value;
        }

        public void setValue(String value) {
            _value = value;
        }
    }

    /**
     * Keeps fragments both in display order (list) and by ident (map); addChoice and removeChoice
     * update both. The map is keyed by the ident a Choice had when it was added.
     */
    public static final class Choices {
        private String _ident;
        private List _valueList = new ArrayList();
        private Map _valueMap = new HashMap();

        public String getIdent() {
            return _ident;
        }

        public void setIdent(String ident) {
            _ident = ident;
        }

        /**
         * With a duplicate ident the list holds both entries but the map keeps only the last one
         * added.
         */
        public void addChoice(Choice value) {
            _valueList.add(value);
            _valueMap.put(value.getIdent(), value);
        }

        public void removeChoice(int index) {
            Choice choice = (Choice) _valueList.remove(index);
            _valueMap.remove(choice.getIdent());
        }

        /**
         * Grows the list with blank choices so the index is valid; for example, with size 2,
         * getChoice(4) adds three blanks and the size becomes 5.
         */
        public Choice getChoice(int index) {
            setMinimumSize(index + 1);
            return (Choice) _valueList.get(index);
        }

        public Choice getChoice(String ident) {
            return (Choice) _valueMap.get(ident);
        }

        public int getSize() {
            return _valueList.size();
        }

        /**
         * Resizes by appending blank choices or removing from the end, so the fragments that
         * remain keep their indexes; for example, going from 5 to 2 removes indexes 4, 3 and 2 in
         * that order.
         */
        public void setSize(int newSize) {
            int currentSize = _valueList.size();
            if (currentSize < newSize) {
                // The post-increment makes the loop run exactly newSize - currentSize times; from
                // 2 to 4 it compares 2<4 and 3<4, adding two choices.
                while (currentSize++ < newSize) {
                    this.addChoice(new Choice());
                }
            } else if (currentSize > newSize) {
                for (int i = currentSize - 1; i > newSize - 1; i--) {
                    this.removeChoice(i);
                }
            }
        }

        private void setMinimumSize(int newSize) {
            if (newSize > _valueList.size()) {
                setSize(newSize);
            }
        }
    }

    /**
     * Fragment lists keyed by response ident; adding Choices with an ident already present
     * replaces the earlier entry. getIdents returns a new set, so callers cannot change the map
     * through it.
     */
    public static final class ChoicesMap {
        private Map _values = new HashMap();

        public void addChoices(Choices value) {
            _values.put(value.getIdent(), value);
        }

        public Choices getChoices(String key) {
            return (Choices) _values.get(key);
        }

        public Set getIdents() {
            return new HashSet(_values.keySet());
        }

        public int getSize() {
            return _values.size();
        }
    }

    /**
     * Maps each response ident to the ident of its correct choice.
     */
    public static final class Answers {
        private Map _values = new HashMap();

        public void setAnswer(String responseIdent, String choiceIdent) {
            _values.put(responseIdent, choiceIdent);
        }

        public String getAnswer(String responseIdent) {
            return (String) _values.get(responseIdent);
        }

        public boolean isCorrect(String respIdent, String answerIdent) {
            // A null or empty given answer is never correct, even where the stored answer is the
            // empty string that setChoices records for variables with no answer.
            return StringUtil.notEmpty(answerIdent) && answerIdent.equals(_values.get(respIdent));
        }

        public Set getIdents() {
            return new HashSet(_values.keySet());
        }
    }

    /**
     * Constructor wrapping an existing QTI item.
     */
    public JumbledSentenceQuestionWrapper(Item qtiItem) {
        super(qtiItem);
    }

    /**
     * Constructor for a new question that will be added to the given section.
     */
    public JumbledSentenceQuestionWrapper(SectionWrapper section) {
        super(section);
    }

    public AsiMetadata.BbmdQuestionType getQuestionType() {
        return AsiMetadata.BbmdQuestionType.JUMBLED_SENTENCE;
    }

    /**
     * With no responses yet, returns one Choices with ident "" and four blank fragments and leaves
     * the item unchanged. Otherwise it expects each label's first flow block to start with a
     * Material whose first element is a MatText; any other shape fails the casts.
     */
    public ChoicesMap getChoicesMap() throws InvalidVariableException, DuplicateVariableException {
        ChoicesMap choicesMap = new ChoicesMap();
        ResponseFlowBlock responseFlowBlock = getResponseFlowBlock();
        ResponseFlowStructure[] responseFlowStructures = responseFlowBlock.getFlowStructures();
        if (responseFlowStructures.length == 0) {
            Choices choices = new Choices();
            choices.setIdent("");
            choices.setSize(DEFAULT_CHOICE_COUNT);
            choicesMap.addChoices(choices);
        } else {
            boolean sizeFixed = false;
            for (int i = 0; i < responseFlowStructures.length; i++) {
                Response response = (Response) responseFlowStructures[i];
                Choices choices = new Choices();
                choices.setIdent(response.getIdent());
                ResponseLabelFlowBlock rlfb = response.getRendering().getFlowBlock(0);
                ResponseLabelFlowStructure[] rlfss = rlfb.getFlowStructures();
                for (int j = 0; j < rlfss.length; ++j) {
                    ResponseLabel rlabel = (ResponseLabel) rlfss[j];
                    Choice value = new Choice();
                    value.setIdent(rlabel.getIdent());
                    Material material = (Material) rlabel.getFlowBlock(0).getFlowStructure(0);
                    MatText matText = (MatText) material.getElement(0);
                    value.setValue(matText.getText());
                    choices.addChoice(value);
                }
                // A response with fewer than two fragments is padded with blanks, and the padded
                // data is then written back to the item.
                if (choices.getSize() < MINIMUM_CHOICE_COUNT) {
                    choices.setSize(MINIMUM_CHOICE_COUNT);
                    sizeFixed = true;
                }
                choicesMap.addChoices(choices);
            }

            if (sizeFixed) {
                // HashSet iteration order is unspecified, so any one response's fragments may be
                // picked; setChoices then gives that same list to every response.
                String currentIdent = (String) choicesMap.getIdents().iterator().next();
                setChoices(choicesMap.getChoices(currentIdent));
            }
        }
        return choicesMap;
    }

    /**
     * The current answers are read before the responses are cleared. An InvalidVariableException
     * from getVariables is held while the item is rebuilt with no variables and is rethrown at the
     * end. A DuplicateVariableException propagates before anything is cleared, leaving the item
     * unchanged.
     */
    public void setChoices(Choices choices) throws InvalidVariableException, DuplicateVariableException {
        Answers answers = getAnswers();
        Answers keptAnswers = new Answers();
        InvalidVariableException exception = null;
        List vars = null;
        try {
            vars = getVariables();
        } catch (InvalidVariableException e) {
            exception = e;
            vars = new ArrayList();
        }
        int varCount = vars.size();
        ResponseFlowBlock responseFlowBlock = getResponseFlowBlock();
        ResponseFlowStructure[] responses = new ResponseFlowStructure[0];
        responseFlowBlock.setFlowStructures(responses);
        // With no variables, one response with ident "" is made, matching the placeholder ident
        // used by getChoicesMap.
        if (varCount == 0) {
            vars.add("");
            varCount++;
        }
        for (int i = 0; i < varCount; i++) {
            String var = (String) vars.get(i);
            Response response = makeResponse(var);
            ResponseLabelFlowBlock responseLabelflowBlock = response.getRendering().getFlowBlock(0);
            int choiceCount = choices.getSize();
            for (int j = 0; j < choiceCount; ++j) {
                // j is always below the size, so getChoice never grows the list here.
                Choice choice = choices.getChoice(j);
                responseLabelflowBlock.addFlowStructure(makeResponseLabel(choice.getIdent(), choice.getValue()));
            }
            // A new variable with no stored answer is kept with an empty answer; answers for
            // variables that no longer exist are left out of keptAnswers and dropped.
            String answer = answers.getAnswer(var);
            keptAnswers.setAnswer(var, answer == null ? "" : answer);
            responseFlowBlock.addFlowStructure(response);
        }

        // setAnswers skips empty idents, so the answer of the placeholder "" response is never
        // written to the condition.
        setAnswers(keptAnswers);

        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Returns an empty Answers when there is no "correct" response condition. Each AND operand is
     * cast to VarEqualCondition, so an operand of any other kind fails the cast.
     */
    public Answers getAnswers() {
        Answers answers = new Answers();
        AndCondition andCondition = getCorrectCondition();
        if (andCondition == null) {
            return answers;
        }
        Condition[] conditions = andCondition.getConditions();
        for (int i = 0; i < conditions.length; ++i) {
            VarEqualCondition varEqualCondition = (VarEqualCondition) conditions[i];
            answers.setAnswer(varEqualCondition.getRespIdent(), varEqualCondition.getValue());
        }
        return answers;
    }

    /**
     * Clears all operands and writes one case-insensitive equality per non-empty response ident.
     * It does nothing if there is no "correct" response condition. Stored answers may be empty
     * strings.
     */
    public void setAnswers(Answers answers) {
        AndCondition andCondition = getCorrectCondition();
        if (andCondition == null) {
            return;
        }
        andCondition.setConditions(new Condition[0]);
        for (Iterator i = answers.getIdents().iterator(); i.hasNext();) {
            String ident = (String) i.next();
            if (StringUtil.isEmpty(ident)) {
                continue;
            }
            VarEqualCondition varEqualCondition = new VarEqualCondition();
            varEqualCondition.setCaseSensitivity(CaseCondition.CaseSensitivity.NO);
            varEqualCondition.setRespIdent(ident);
            varEqualCondition.setValue(answers.getAnswer(ident));
            andCondition.addCondition(varEqualCondition);
        }
    }

    protected QuestionAttemptWrapper createAttempt(ResultObject resultObject) {
        return new JumbledSentenceQuestionAttemptWrapper(this, resultObject);
    }

    protected Response createResponse() {
        // Jumbled sentence questions have one response per variable; these
        // are created in setChoices.
        return null;
    };

    protected Condition createCorrectCondition() {
        return new AndCondition();
    }

    /**
     * Takes condition 0 of the "correct" response condition's variable and casts it to
     * AndCondition, the type returned by createCorrectCondition.
     */
    private AndCondition getCorrectCondition() {
        AndCondition andCondition = null;
        ResponseCondition responseCondition = getResponseCondition("correct");
        if (responseCondition != null) {
            andCondition = (AndCondition) responseCondition.getConditionVariable().getCondition(0);
        }
        return andCondition;
    }

    /**
     * The rendering gets one empty label flow block, which setChoices fills and getChoicesMap
     * later reads as flow block 0.
     */
    private Response makeResponse(String var) {
        RenderChoice rc = new RenderChoice();
        rc.addFlowBlock(new ResponseLabelFlowBlock());
        ResponseLid responseLid = new ResponseLid();
        responseLid.setIdent(var);
        responseLid.setCardinality(Response.Cardinality.SINGLE);
        responseLid.setRendering(rc);
        return responseLid;
    }

    /**
     * Nests the text as MatText inside Material inside MaterialFlowBlock, the exact shape that the
     * casts in getChoicesMap expect.
     */
    private ResponseLabel makeResponseLabel(String choiceIdent, String value) {
        MatText matText = new MatText();
        matText.setText(value);
        Material material = new Material();
        material.addElement(matText);
        MaterialFlowBlock mfb = new MaterialFlowBlock();
        mfb.addFlowStructure(material);
        ResponseLabel rl = new ResponseLabel();
        rl.setIdent(choiceIdent);
        rl.addFlowBlock(mfb);
        return rl;
    }
};
