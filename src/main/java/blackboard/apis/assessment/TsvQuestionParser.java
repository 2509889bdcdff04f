package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class will take a Tsv line and create a QuestionWrapper for persistence.
 * 
 */
public class TsvQuestionParser {
    /*
     * The ASI Section Id to persist questions to.
     */
    private String _sectionId                         = null;

    /*
     * The assessment id the questions belong to.
     */
    private String _assessmentId                      = null;

    /*
     * The default value for a question if it has not been explicitly set.
     */
    private Float _defaultPointValue                  = null;

    /*
     * Constants for prefixing questions
     */
    protected static final String MULTIPLE_CHOICE     = "MC";

    protected static final String MULTIPLE_ANSWER     = "MA";

    protected static final String TRUE_FALSE          = "TF";

    protected static final String ESSAY               = "ESS";

    protected static final String ORDERING            = "ORD";

    protected static final String MATCHING            = "MAT";

    protected static final String FILL_IN_THE_BLANK   = "FIB";

    protected static final String FILE_UPLOAD         = "FIL";

    protected static final String NUMERIC             = "NUM";
    
    protected static final String OPINION_SCALE       = "OP";

    protected static final String SHORT_RESPONSE      = "SR";

    protected static final String QUIZ_BOWL           = "QUIZ_BOWL";

    protected static final String JUMBLED_SENTENCE    = "JUMBLED_SENTENCE";

    protected static final String FIB_PLUS            = "FIB_PLUS";

    /*
     * Constants to follow the Bbta approach to which Answer is correct
     */
    protected static final String CORRECT             = "Correct";

    protected static final String INCORRECT           = "Incorrect";

    /**
     * Creates a parser for the given section, using the given default point
     * value for each question.
     */
    public TsvQuestionParser(String sectionId, String assessmentId, Float pointValue) {
        _sectionId = sectionId;
        _defaultPointValue = pointValue;

        try {
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            bbPm.generateId(AsiObject.DATA_TYPE, assessmentId);

        } catch (PersistenceException pe) {
        }
    }

    /**
     * Creates a question wrapper object from the tsv-line
     * 
     * @param tsvQuestion
     * @return
     */
    public QuestionWrapper parse(String tsvQuestion) throws ParseException, PersistenceException {
        QuestionWrapper questionWrapper = null;

        try {
            StringBuffer buffer = new StringBuffer(tsvQuestion);
            // Only the first tab splits the type code from the rest. "MC\tQ\tA\tCorrect" gives
            // operation "MC" and question "Q\tA\tCorrect". A line with no tab makes indexOf return
            // -1, so substring throws, and that ends up as the ParseException below.
            int i = tsvQuestion.indexOf("\t");
            String operation = buffer.substring(0, i);
            String question = buffer.substring(i + 1);

            // Type codes are compared ignoring case, so "mc" and "Mc" also select multiple choice.
            // The codes never match one another exactly, so the order of these branches does not
            // change the result.
            if (operation.equalsIgnoreCase(MULTIPLE_CHOICE)) {
                questionWrapper = parseMultipleChoice(question);

            } else if (operation.equalsIgnoreCase(OPINION_SCALE)) {
                questionWrapper = parseOpinionScale(question);

            } else if (operation.equalsIgnoreCase(MULTIPLE_ANSWER)) {
                questionWrapper = parseMultipleAnswer(question);

            } else if (operation.equalsIgnoreCase(TRUE_FALSE)) {
                questionWrapper = parseTrueFalse(question);

            } else if (operation.equalsIgnoreCase(ESSAY)) {
                questionWrapper = parseEssay(question);

            } else if (operation.equalsIgnoreCase(SHORT_RESPONSE)) {
                questionWrapper = parseShortResponse(question);

            } else if (operation.equalsIgnoreCase(ORDERING)) {
                questionWrapper = parseOrdering(question);

            } else if (operation.equalsIgnoreCase(MATCHING)) {
                questionWrapper = parseMatching(question);

            } else if (operation.equalsIgnoreCase(FILL_IN_THE_BLANK)) {
                questionWrapper = parseFillInTheBlank(question);

            } else if (operation.equalsIgnoreCase(FILE_UPLOAD)) {
                questionWrapper = parseFileUpload(question);

            } else if (operation.equalsIgnoreCase(NUMERIC)) {
                questionWrapper = parseNumeric(question);

            } else if (operation.equalsIgnoreCase(FIB_PLUS)) {
                questionWrapper = parseFibPlus(question);

            } else if (operation.equalsIgnoreCase(JUMBLED_SENTENCE)) {
                questionWrapper = parseJumbledSentence(question);

            } else if (operation.equalsIgnoreCase(QUIZ_BOWL)) {
                questionWrapper = parseQuizBowl(question);

            } else {
                throw new ParseException("The line provided does not match a known question type. [" + tsvQuestion + "]", 0);
            }

        } catch (ParseException pe) {
            throw pe;

        } catch (Exception e) {
            // Every failure other than ParseException becomes a ParseException carrying the whole
            // line. That includes a null line, an index past the end of the tokens, a
            // PersistenceException or ValidationException thrown by a type parser, and the
            // PersistenceException the last three parsers wrap. Callers therefore get only
            // ParseException from here.
            throw new ParseException(tsvQuestion, 0);
        }

        return questionWrapper;
    }

    /**
     * Parses a MC question
     * 
     * @param question
     * @throws PersistenceException
     * @throws ValidationException
     */
    protected QuestionWrapper parseMultipleChoice(String question) throws ParseException, PersistenceException, ValidationException {
        MultipleChoiceQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (MultipleChoiceQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE.toFieldName());
            String[] tokens = tokenize(question);

            if (!validateMultipleChoice(tokens)) {
                throw new ParseException("A multiple choice question could not be created from the line: [" + MULTIPLE_CHOICE + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            // When no default was given, the point value already held by the wrapper is left as it
            // is.
            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            // Tokens after the question are read in (answer, correctness) pairs. For [Q, A1,
            // Incorrect, A2, Correct] the loop runs at i = 1 and 3. With an even token count, the
            // last answer has no correctness token, so tokens[i + 1] is out of bounds.
            for (int i = 1; i < tokens.length; i += 2) {
                String answerText = tokens[i];
                boolean isCorrect = correctnessToBoolean(tokens[i + 1]);

                MultipleChoiceQuestionWrapper.MultipleChoiceAnswer answer = questionWrapper.addMultipleChoiceAnswer();
                answer.setFormattedText(new FormattedText(answerText, FormattedText.Type.DEFAULT));

                // Each answer marked correct replaces the previous correct ident, so when several
                // are marked only the last one stays correct.
                if (isCorrect) {
                    questionWrapper.setCorrectAnswerIdent(answer.getIdent());
                }
            }

            // Validate answers
            ValidationWarning[] warnings = questionWrapper.validateAnswers();

            // Warnings are gathered only after every answer is added, and any warning at all
            // rejects the question.
            if (warnings.length > 0) {
                Vector validationWarnings = new Vector();

                for (int x = 0; x < warnings.length; x++) {
                    validationWarnings.add(warnings[x]);
                }

                throw new ValidationException(validationWarnings);
            }

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * <p>
     * Validates the arguments required to build the multiple choice. For this
     * QuestionWrapper, it assumes the following structure,
     * </p>
     * 
     * <pre>
     * QuestionText [{Answer [{Correct/Incorrect}]}]
     * </pre>
     * 
     * <p>
     * where the arguments in {} are repeatable. i.e.,
     * </p>
     * 
     * <pre>
     * &quot;What is Texas A&amp;M's mascot?&quot;
     * &quot;Longhorn&quot;, &quot;Incorrect&quot;
     * &quot;Yankees&quot;, &quot;Incorrect&quot;
     * &quot;Aggie&quot;, &quot;Correct&quot;
     * </pre>
     * 
     * <p>
     * Currently every line is accepted.
     * </p>
     * 
     * @param tokens
     * @return boolean
     */
    protected boolean validateMultipleChoice(String[] tokens) {
        return true;
    }

    /**
     * Parses a OPS question
     * 
     * @param question
     * @throws PersistenceException
     * @throws ValidationException
     */
    protected QuestionWrapper parseOpinionScale(String question) throws ParseException, PersistenceException, ValidationException {
        MultipleChoiceQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (MultipleChoiceQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.LIKERT_SCALE.toFieldName());
            String[] tokens = tokenize(question);

            if (!validateMultipleChoice(tokens)) {
                throw new ParseException("An opinion scale question could not be created from the line: [" + OPINION_SCALE + "\t" + question + "]", 0);
            }

            // Only the question text is used. Answer tokens on an opinion scale line are not read.
            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * Parses a MA question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseMultipleAnswer(String question) throws ParseException, PersistenceException {
        MultipleAnswerQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (MultipleAnswerQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.MULTIPLE_ANSWER.toFieldName());
            String[] tokens = tokenize(question);

            if (!validateMultipleAnswer(tokens)) {
                throw new ParseException("A multiple answer question could not be created from the line: [" + MULTIPLE_ANSWER + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            // Same pairing as multiple choice, but each answer keeps its own correct flag, so any
            // number of answers may be correct.
            for (int i = 1; i < tokens.length; i += 2) {
                String answerText = tokens[i];
                boolean isCorrect = correctnessToBoolean(tokens[i + 1]);

                MultipleAnswerQuestionWrapper.MultipleAnswerAnswer answer = questionWrapper.addMultipleAnswerAnswer();
                answer.setFormattedText(new FormattedText(answerText, FormattedText.Type.DEFAULT));
                answer.setCorrect(isCorrect);
            }

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * <p>
     * Validates the arguments required to build the multiple answer. For this
     * QuestionWrapper, it assumes the following structure,
     * </p>
     * 
     * <pre>
     * QuestionText [{Answer [{Correct/Incorrect}]}]
     * </pre>
     * 
     * <p>
     * where the arguments in {} are repeatable. i.e.,
     * </p>
     * 
     * <pre>
     * &quot;What is Texas A&amp;M's mascot?&quot;
     * &quot;Longhorn&quot;, &quot;Incorrect&quot;
     * &quot;Yankees&quot;, &quot;Incorrect&quot;
     * &quot;Aggie&quot;, &quot;Correct&quot;
     * </pre>
     * 
     * <p>
     * Currently every line is accepted.
     * </p>
     * 
     * @param tokens
     * @return boolean
     */
    protected boolean validateMultipleAnswer(String[] tokens) {
        return true;
    }

    /**
     * Parses a TF question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseTrueFalse(String question) throws ParseException, PersistenceException {
        TrueFalseQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (TrueFalseQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.TRUE_FALSE.toFieldName());

            String[] tokens = tokenize(question);

            if (!validateTrueFalse(tokens)) {
                throw new ParseException("A true/false question could not be created from the line: [" + TRUE_FALSE + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            // The Boolean(String) constructor gives true only for "true" in any case. Every other
            // value gives false. A line with only the question text has no tokens[1] and fails
            // here.
            questionWrapper.setAnswer(new Boolean(tokens[1]));

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * A true/false line holds the question and "true" or "false". Currently
     * every line is accepted.
     * 
     * @param tokens
     * @return
     */
    protected boolean validateTrueFalse(String[] tokens) {
        return true;
    }

    /**
     * Parses an essay question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseEssay(String question) throws ParseException, PersistenceException {
        EssayQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (EssayQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.ESSAY.toFieldName());

            String[] tokens = tokenize(question);

            if (!validateEssay(tokens)) {
                throw new ParseException("An essay question could not be created from the line: [" + ESSAY + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            String answerString = "";

            // The model answer is optional. When it is absent, an empty answer text is still set.
            if (tokens.length == 2) {
                answerString = tokens[1];
            }

            questionWrapper.setAnswerText(new FormattedText(answerString, FormattedText.Type.DEFAULT));

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * For an essay question the tokens length can only be 1 or 2. The second
     * one is for the answer;
     * 
     * @param tokens
     * @return
     */
    protected boolean validateEssay(String[] tokens) {
        if (tokens.length == 1 || tokens.length == 2) {
            return true;

        }

        return false;
    }

    /**
     * Parses a short response question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseShortResponse(String question) throws ParseException, PersistenceException {
        ShortResponseQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (ShortResponseQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.SHORT_ANSWER.toFieldName());

            String[] tokens = tokenize(question);

            // Short response shares the essay rule of one or two tokens: the question and an
            // optional answer.
            if (!validateEssay(tokens)) {
                throw new ParseException("An short response question could not be created from the line: [" + SHORT_RESPONSE + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            String answerString = "";

            if (tokens.length == 2) {
                answerString = tokens[1];
            }

            questionWrapper.setAnswerText(new FormattedText(answerString, FormattedText.Type.DEFAULT));

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * Parses a ORD question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseOrdering(String question) throws ParseException, PersistenceException {
        OrderingQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (OrderingQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.ORDERING.toFieldName());

            String[] tokens = tokenize(question);

            if (!validateOrdering(tokens)) {
                throw new ParseException("An ordering question could not be created from the line: [" + ORDERING + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            // Answers are added in the order they appear on the line. The display shuffle that
            // follows has to come after all of them are added, or later answers would not be
            // shuffled.
            for (int i = 1; i < tokens.length; i++) {
                String answerText = tokens[i];

                OrderingQuestionWrapper.OrderingAnswer answer = questionWrapper.addOrderingAnswer();
                answer.setFormattedText(new FormattedText(answerText, FormattedText.Type.DEFAULT));
            }

            // Shuffle the answers
            questionWrapper.shuffleDisplayOrder();

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * An Ordering Question is made up from the question and its answers.
     * Currently every line is accepted.
     * 
     * @param tokens
     * @return
     */
    protected boolean validateOrdering(String[] tokens) {
        return true;
    }

    /**
     * Parses a MAT question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseMatching(String question) throws ParseException, PersistenceException {
        MatchingQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (MatchingQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.MATCHING.toFieldName());

            String[] tokens = tokenize(question);

            if (!validateMatching(tokens)) {
                throw new ParseException("A matching question could not be created from the line: [" + MATCHING + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            // Tokens after the question come in (left, right) pairs. An even token count leaves
            // the last left match without a right match, and tokens[i + 1] is out of bounds.
            for (int i = 1; i < tokens.length; i += 2) {
                String leftMatchText = tokens[i];
                String rightMatchText = tokens[i + 1];

                MatchingQuestionWrapper.LeftMatch leftMatch = questionWrapper.addLeftMatch();
                MatchingQuestionWrapper.RightMatch rightMatch = questionWrapper.addRightMatch();

                leftMatch.setFormattedText(new FormattedText(leftMatchText, FormattedText.Type.DEFAULT));
                rightMatch.setFormattedText(new FormattedText(rightMatchText, FormattedText.Type.DEFAULT));
                // Each left match records its right match by pair position: i = 1 gives 0, i = 3
                // gives 1, i = 5 gives 2. Shuffling the left list afterwards keeps these pairings
                // because they are held by index rather than by list position.
                leftMatch.setRightMatchIndex((i - 1) / 2);
            }

            // Shuffle the left side matches
            questionWrapper.getLeftMatchList().shuffle();

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * A matching question is made up of the question and pairs of left/right
     * matches. Currently every line is accepted.
     * 
     * @param tokens
     * @return
     */
    protected boolean validateMatching(String[] tokens) {
        return true;
    }

    /**
     * Parses a FIB question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseFillInTheBlank(String question) throws ParseException, PersistenceException {
        FillInTheBlankQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (FillInTheBlankQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.FILL_IN_THE_BLANK.toFieldName());

            String[] tokens = tokenize(question);

            if (!validateFillInTheBlank(tokens)) {
                throw new ParseException("A fill-in-the-blank question could not be created from the line: [" + FILL_IN_THE_BLANK + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            // Every token after the question becomes a separate accepted answer, in line order.
            for (int i = 1; i < tokens.length; i++) {
                String answerText = tokens[i];

                FillInTheBlankQuestionWrapper.FillInTheBlankAnswer answer = questionWrapper.addFillInTheBlankAnswer();
                answer.setText(answerText);
            }

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * The question text followed by the accepted answers. Currently every
     * line is accepted.
     * 
     * @param tokens
     * @return
     */
    protected boolean validateFillInTheBlank(String[] tokens) {
        return true;
    }

    /**
     * Parses a NUM question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseNumeric(String question) throws ParseException, PersistenceException {
        NumericQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (NumericQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.NUMERIC.toFieldName());

            String[] tokens = tokenize(question);

            if (!validateNumeric(tokens)) {
                throw new ParseException("A numeric question could not be created from the line: [" + NUMERIC + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            NumericQuestionWrapper.NumericResponseAnswer answer = questionWrapper.addNumericResponseAnswer();
            // tokens[1] is the correct value and the optional tokens[2] is the tolerance. Any
            // further tokens are not read.
            answer.setValueAsString(tokens[1]);

            if (tokens.length > 2) {
                answer.setToleranceAsString(tokens[2]);
            }

        } catch (PersistenceException pe) {
            throw pe;
        }

        return questionWrapper;
    }

    /**
     * The question and correct answer must be provided. The tolerance is not
     * required.
     * 
     * @param tokens
     * @return
     */
    protected boolean validateNumeric(String[] tokens) {
        if (tokens.length < 2) {
            return false;
        }

        return true;
    }

    /**
     * Parses a FILE question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseFileUpload(String question) throws ParseException, PersistenceException {
        FileUploadQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (FileUploadQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.FILE_UPLOAD.toFieldName());

            String[] tokens = tokenize(question);

            if (!validateFileUpload(tokens)) {
                throw new ParseException("A file upload question could not be created from the line: [" + FILE_UPLOAD + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

        } catch (ParseException e) {
            throw e;
            
        } catch (PersistenceException pe) {
            throw pe;
            
        }
        return questionWrapper;
    }

    /**
     * Makes sure an array of only one token is passed in. Adding arguments
     * beyond the question text will throw an exception
     * 
     * @param tokens
     * @return
     */
    protected boolean validateFileUpload(String[] tokens) {
        // A file upload line holds only the question text, so any extra field rejects it.
        if (tokens.length != 1) {
            return false;
        }

        return true;
    }

    /**
     * Parses out a fib plus question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseFibPlus(String question) throws ParseException, PersistenceException {
        FillInTheBlankPlusQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (FillInTheBlankPlusQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.FIB_PLUS.toFieldName());

            // getTokens, not tokenize, is used so that empty fields survive as group separators.
            String[] tokens = getTokens(question);

            if (!validateFibPlus(tokens)) {
                throw new ParseException("A Fib Plus question could not be created from the line: [" + FIB_PLUS + "\t" + question + "]", 0);

            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));
            // This runs only after the question text has been set on the wrapper.
            questionWrapper.reconcileVariables();

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            FillInTheBlankPlusQuestionWrapper.Answers answers = new FillInTheBlankPlusQuestionWrapper.Answers();

            // Answers are groups of the form ident, values..., then an empty separator. [Q, x, 1,
            // one, "", y, 2] gives ident x with values [1, one] and ident y with value [2]. The
            // inner loop stops on the separator, and the for loop's i++ steps past it.
            for (int i = 1; i < tokens.length; i++) {
                FillInTheBlankPlusQuestionWrapper.Answer answer = new FillInTheBlankPlusQuestionWrapper.Answer();
                answer.setIdent(tokens[i]);

                // An ident followed directly by an empty field, or by the end of the line, gets an
                // answer with no values.
                while (++i < tokens.length && StringUtil.notEmpty(tokens[i])) {
                    answer.addValue(tokens[i]);
                }

                answers.addAnswer(answer);
            }

            questionWrapper.setAnswers(answers);

        } catch (PersistenceException pe) {
            throw pe;

        } catch (ParseException e) {
            throw e;

        } catch (Exception e) {
            // Failures other than parse and persistence errors are wrapped as a
            // PersistenceException. The same is done in the jumbled sentence and quiz bowl
            // parsers.
            throw new PersistenceException(e);

        }
        return questionWrapper;
    }

    /**
     * At least one token must be provided for the fib plus question.
     * 
     * @param tokens
     * @return
     */
    protected boolean validateFibPlus(String[] tokens) {
        // Question text must exist
        return (tokens.length > 0);
    }

    /**
     * Parses out a jumbled sentence question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseJumbledSentence(String question) throws ParseException, PersistenceException {
        JumbledSentenceQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (JumbledSentenceQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.JUMBLED_SENTENCE.toFieldName());

            // Empty fields must be kept here too, since they end each choice's group of answer
            // keys.
            String[] tokens = getTokens(question);

            if (!validateJumbledSentence(tokens)) {
                throw new ParseException("A Jumbled Sentence question could not be created from the line: [" + JUMBLED_SENTENCE + "\t" + question + "]", 0);
            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            JumbledSentenceQuestionWrapper.Choices choices = new JumbledSentenceQuestionWrapper.Choices();
            JumbledSentenceQuestionWrapper.Answers answers = new JumbledSentenceQuestionWrapper.Answers();

            // Each group is a choice value, the answer keys mapped to that choice, then an empty
            // separator. [Q, cat, a1, a2, "", dog, a3] maps a1 and a2 to cat and a3 to dog. A
            // choice followed directly by a separator is added with no answer mapped to it.
            for (int i = 1; i < tokens.length; i++) {
                JumbledSentenceQuestionWrapper.Choice choice = new JumbledSentenceQuestionWrapper.Choice();
                choice.setValue(tokens[i]);
                choices.addChoice(choice);

                // The ident is read only after the choice has been added, and every key in this
                // group is mapped to it.
                String choiceIdent = choice.getIdent();

                // When two groups name the same key, setAnswer runs again for it, and the later
                // choice is the one passed last.
                while (++i < tokens.length && StringUtil.notEmpty(tokens[i])) {
                    answers.setAnswer(tokens[i], choiceIdent);
                }
            }

            questionWrapper.setChoices(choices);
            questionWrapper.setAnswers(answers);

        } catch (PersistenceException pe) {
            throw pe;

        } catch (ParseException e) {
            throw e;

        } catch (Exception e) {
            throw new PersistenceException(e);
        }

        return questionWrapper;
    }

    /**
     * At least the question text and two more tokens must exist for jumbled
     * sentence.
     * 
     * @param tokens
     * @return
     */
    protected boolean validateJumbledSentence(String[] tokens) {
        // Question must exist and at least a choice with one mapping
        return (tokens.length > 2);
    }

    /**
     * Parses out a quiz bowl question
     * 
     * @param question
     * @throws PersistenceException
     */
    protected QuestionWrapper parseQuizBowl(String question) throws ParseException, PersistenceException {
        QuizBowlQuestionWrapper questionWrapper = null;

        try {
            questionWrapper = (QuizBowlQuestionWrapper) QuestionWrapper.create(_sectionId, AsiMetadata.BbmdQuestionType.QUIZ_BOWL.toFieldName());

            String[] tokens = getTokens(question);

            if (!validateQuizBowl(tokens)) {
                throw new ParseException("A Quiz Bowl question could not be created from the line: [" + QUIZ_BOWL + "\t" + question + "]", 0);

            }

            questionWrapper.setFormattedText(new FormattedText(tokens[0], FormattedText.Type.DEFAULT));

            if (_defaultPointValue != null) {
                questionWrapper.setPointValue(_defaultPointValue);
            }

            int i = 1;
            List questionWords = new ArrayList();

            // Question words run up to the first empty field. [Q, w1, w2, "", p1, p2] gives words
            // [w1, w2] and phrases [p1, p2].
            while (i < tokens.length && !StringUtil.isEmpty(tokens[i])) {
                questionWords.add(tokens[i++]);
            }

            questionWrapper.setQuestionWords(questionWords);

            // If no empty separator is present, i already equals tokens.length, so the
            // pre-increment below skips the loop and there are no answer phrases. After the
            // separator, every remaining field is taken as a phrase, including inner empty ones.
            List answerPhrases = new ArrayList();

            // Skip the empty separator token before the answer phrases
            while (++i < tokens.length) {
                answerPhrases.add(tokens[i]);
            }

            questionWrapper.setAnswerPhrases(answerPhrases);

        } catch (PersistenceException pe) {
            throw pe;

        } catch (ParseException e) {
            throw e;

        } catch (Exception e) {
            throw new PersistenceException(e);

        }
        return questionWrapper;
    }

    /**
     * The quiz bowl question is made up of the following: question text
     * <onetab> question words <onetab> answer phrase
     * 
     * Only the question text is required.
     * 
     * @param tokens
     * @return
     */
    protected boolean validateQuizBowl(String[] tokens) {
        // Question text must exist
        return (tokens.length > 0);
    }

    /**
     * A tab separated string to tokenize
     * 
     * @param question
     * @return
     */
    protected String[] tokenize(String question) {
        List list = new ArrayList();

        // StringTokenizer treats runs of tabs as one delimiter and skips leading and trailing
        // tabs. "Q\t\tA" gives [Q, A], so an empty field can never appear here. An empty question
        // gives an empty array, and the later tokens[0] then fails and becomes a ParseException in
        // parse.
        StringTokenizer tokenizer = new StringTokenizer(question, "\t");

        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
        }

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * An easy way to convert the "Correct"/"Incorrect" argument to boolean.
     * Incorrect does not seem to be utilized in the Bbta.
     * 
     * @param correctness
     * @return
     */
    protected boolean correctnessToBoolean(String correctness) {
        // Only "Correct" in any case returns true. "Incorrect", misspellings and empty text all
        // count as incorrect.
        if (correctness.equalsIgnoreCase(CORRECT)) {
            return true;
        }

        return false;
    }

    /**
     * Using a StringTokenizer instead of just splitting it would prevent
     * putting in blank 'tabbed-values'. You need the blank values so that
     * the index stays correct.
     */
    private String[] getTokens(String text) {
        // Empty or null text gives a zero-length array, so validators that require a minimum
        // length reject it instead of failing on tokens[0].
        if (StringUtil.isEmpty(text)) {
            return new String[0];
        }

        // split keeps empty fields between tabs but drops trailing ones (limit 0). "Q\ta\t\tb"
        // gives [Q, a, "", b], while "Q\ta\t\t" gives [Q, a]. A leading tab yields an empty
        // question text. The empty fields are the group separators that the FIB plus, jumbled
        // sentence and quiz bowl parsers depend on.
        return text.split("\\t");
    }
}
