/*
 * Wraps one student's attempt at a calculated question, tying the stored typed answer to the
 * variable set the student was shown and grading it. createResponseForm stores the ident of the
 * set from getRandomVariableSet in an extension on the response form. getVariableSet later reads
 * that ident back from the first response of the item result and looks it up in the question's
 * variable set map, throwing IllegalStateException when no such set exists. Grading splits the
 * answer text with Answer into leading unit, number and trailing unit, then adds unit points and
 * either full answer points or partial credit. Question text and correct-answer display fall back
 * to localized messages when the set cannot be found.
 */
package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.calculated.VariableSet;
import blackboard.data.qti.asi.item.calculated.VariableValue;
import blackboard.data.qti.results.CalculatedVariableSetExtension;
import blackboard.data.qti.results.ExtensionResponseForm;
import blackboard.data.qti.results.ResponseForm;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.LocalizationUtil;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class controls all the interactions with a CalculatedQuestion Attempt
 * Data stored in the Database.
 * 
 */

public class CalculatedQuestionAttemptWrapper extends QuestionAttemptWrapper
{
    /**
     * This class is used as a data structure to hold a student's answer,
     * parsed with the locale number format
     */
    public static class Answer
    {
        private String _answer;
        private String _leadingUnit;
        private String _trailingUnit;

        // always save this the English way (i.e., "."), never localize it!
        private String _value;

        // below are the locale formatting characters, extracted from
        // LocaleSettings.properties
        private char[] _exponentSeparator;
        private char _decimalPoint;
        private char _thousandSeparator;

        /**
         * The locale characters are read from the "LocaleSettings" bundle before parse runs,
         * because isDigit and isExponent depend on them. Empty settings fall back to "eE", '.' and
         * ','.
         */
        public Answer(String answer)
        {
            _answer = answer;

            // parsing with locale correctly
            BbResourceBundle localeBundle = BbServiceManager
                    .getBundleManager().getBundle("LocaleSettings");

            String exponent = localeBundle
                    .getString("number_format.exponent");
            // Every character of the exponent setting counts as an exponent marker, so the default
            // accepts both 'e' and 'E'.
            _exponentSeparator = StringUtil.isEmpty(exponent) ? "eE"
                    .toCharArray()
                    : exponent.toCharArray();

            String decimal = localeBundle
                    .getString("number_format.decimal_point");
            _decimalPoint = StringUtil.isEmpty(decimal) ? '.' : decimal
                    .charAt(0);

            String thousands = localeBundle
                    .getString("number_format.thousands_sep");
            _thousandSeparator = StringUtil.isEmpty(thousands) ? ',' : thousands
                    .charAt(0);

            // Must stay last in the constructor, since parsing needs the separator fields set
            // above.
            parse();
        }

        public String getLeadingUnit()
        {
            return _leadingUnit;
        }

        public String getTrailingUnit()
        {
            return _trailingUnit;
        }

        public String getValue()
        {
            return _value;
        }

        public String toString()
        {
            return new StringBuffer().append("[ Value = ").append("'")
                    .append(_value).append("'").append("; Units = ").append(
                            "'").append(_leadingUnit).append("'").append(
                            ", ").append("'").append(_trailingUnit).append(
                            "' ]").toString();
        }

        // splits the answer into leading unit, numeric value and trailing unit
        private void parse()
        {
            // A null or empty answer leaves the value and both units null, so isAnswerCorrect and
            // isUnitCorrect later return false for it.
            if (StringUtil.isEmpty(_answer))
            {
                return;
            }

            char[] buffer = _answer.toCharArray();

            StringBuffer noDigit = new StringBuffer();
            // Splits the answer into three runs. For example, "$ 12.5 kg" gives a leading unit of
            // "$", a digit run of "12.5" and a trailing unit of "kg", with the spaces removed by
            // trim.
            int position = getNonDigit(buffer, 0, noDigit);
            _leadingUnit = noDigit.toString().trim();

            StringBuffer digit = new StringBuffer();
            position = getDigit(buffer, position, digit);

            // No digit run means _value stays null.
            if (digit.length() > 0)
            {
                // Double.toString always writes '.' as the decimal point, possibly with an 'E'
                // exponent, and BigDecimal in isAnswerCorrect accepts that form. A
                // NumberFormatException gives a null value, which is graded as wrong.
                try
                {
                    // remember a value always has a "." as decimal character
                    _value = Double.toString(LocalizationUtil.parseNumber(digit
                            .toString()));
                }
                catch (NumberFormatException e)
                {
                    _value = null;
                }
            }

            noDigit = new StringBuffer();
            // The trailing unit stops at the next number-like character, and the rest is dropped.
            // For example, "12 kg 3" yields the trailing unit "kg".
            getNonDigit(buffer, position, noDigit);
            _trailingUnit = noDigit.toString().trim();
        }

        private int getNonDigit(char[] buffer, int position, StringBuffer noDigit)
        {
            while (position < buffer.length && !isDigit(buffer[position]))
            {
                noDigit.append(buffer[position++]);
            }

            return position;
        }

        private int getDigit(char[] buffer, int position, StringBuffer digit)
        {
            // An exponent character is taken only when a number character follows it. "2e5kg"
            // reads "2e5" and then "kg", while in "5em" the 'e' is left for the unit. Because '-'
            // and '+' count as digits, "5e-3" is kept whole.
            while (position < buffer.length
                    && (isDigit(buffer[position])
                            || (isExponent(buffer[position])
                                    && position + 1 < buffer.length && isDigit(buffer[position + 1])) // 1234e+67
            ))
            {
                digit.append(buffer[position++]);
            }

            return position;
        }

        private boolean isDigit(char c)
        {
            // Signs, the locale decimal point and the thousands separator count as number
            // characters, so they end a leading unit and stay inside the number run.
            return Character.isDigit(c) || c == _decimalPoint || c == '+'
                    || c == '-' || c == _thousandSeparator;
        }

        private boolean isExponent(char c)
        {
            int size = _exponentSeparator.length;

            for (int i = 0; i < size; i++)
            {
                if (c == _exponentSeparator[i])
                    return true;
            }

            return false;
        }
    }

    /**
     * This is the same object as the inherited question wrapper, cast once here. The constructor
     * fails with ClassCastException if it is given any other question type.
     */
    private CalculatedQuestionWrapper _cqw;

    public CalculatedQuestionAttemptWrapper(QuestionWrapper qw, ResultObject ro)
    {
        super(qw, ro);

        _cqw = (CalculatedQuestionWrapper) qw;

    }

    public ResponseForm createResponseForm(Response asiResponse)
    {
        ResponseForm form = super.createResponseForm(asiResponse);

        // Must run after the base form is built. getVariableSet later expects this extension to be
        // the first element of the form's extension.
        createExtension(form);

        return form;
    }

    /**
     * Gets the question text with this attempt's variable values substituted
     * in locale number format
     */
    public FormattedText getQuestionText()
    {
        VariableSet vSet = null;
        try
        {
            vSet = getVariableSet();
        }
        catch (IllegalStateException e)
        {
            // When the set is missing, the question text is passed as an argument to a localized
            // error message, and its text type is kept.
            FormattedText ft = _qw.getFormattedText();
            return new FormattedText(BbServiceManager.getBundleManager()
                    .getBundle("assessment").getString(
                            "calculated_question.modified_after_take.error",
                            ft.getText()), ft.getType());
        }

        // Each variable's value is formatted in the locale number format and keyed by variable
        // name for substitution into the question text.
        NumberFormat nf = LocalizationUtil.getNumberFormat();

        VariableValue vValue[] = vSet.getVariables();
        Map substitutionMap = new HashMap();

        for (int i = 0; i < vValue.length; i++)
        {
            substitutionMap.put(vValue[i].getName(), nf.format(vValue[i]
                    .getValue().doubleValue()));
        }

        return _qw.getQuestionText(substitutionMap);
    }

    public void setGivenAnswer(String answer)
    {
        // A null answer is stored as an empty string. A non-empty answer is passed through
        // TextFormat.escape first, so getGivenAnswer returns the escaped text, which is what
        // Answer parses.
        if (answer == null)
        {
            answer = "";
        }

        if (StringUtil.notEmpty(answer))
        {
            answer = TextFormat.escape(answer);
        }

        getResponseValue().setValue(answer);
    }

    public String getGivenAnswer()
    {
        return getResponseValue().getValue();
    }

    /**
     * Grades the attempt from the answer value, the unit and partial credit
     */
    public void gradeAttempt() throws PersistenceException
    {
        // no need to grade surveys
        if (_cqw.getAssessmentType() == AsiMetadata.BbmdAssessmentType.SURVEY)
        {
            setStatus(IAttempt.Status.COMPLETED);
            return;
        }

        // Points are reset to zero and the status is set to needing grading before anything is
        // computed. If a later step throws, the attempt keeps that state instead of an old score.
        setAutoPoints(POINTS_ZERO);

        setStatus(IAttempt.Status.NEEDS_GRADING);

        double total = POINTS_ZERO.doubleValue();
        double pointsPossible = getPointsPossible().doubleValue();
        double answerOnlyPoints = pointsPossible;
        // Unit and partial-credit shares are percentages of the points possible. Percents of zero
        // or less give zero points.
        double unitOnlyPoints = (_cqw.getUnitPointsPercent() > 0) ? (pointsPossible * _cqw
                .getUnitPointsPercent()) / 100
                : 0;
        double partialCreditPoints = (_cqw.getPartialCreditPointsPercent() > 0) ? (pointsPossible * _cqw
                .getPartialCreditPointsPercent()) / 100
                : 0;

        // Here is a worked example with 10 points, 20% unit points and 50% partial credit. The
        // unit is worth 2, the answer 8, and partial credit max(0, 5-2) = 3. A right number with
        // the right unit earns 10, and a close number with the right unit earns 5.
        if (_cqw.usesUnit())
        {
            answerOnlyPoints -= unitOnlyPoints;
            partialCreditPoints = Math.max(0, partialCreditPoints - unitOnlyPoints);
        }

        Answer answerObject = new Answer(getGivenAnswer());

        if (isUnitCorrect(answerObject))
        {
            total += unitOnlyPoints;
        }

        // Full and partial answer credit are exclusive, and unit points are added independently of
        // either.
        if (isAnswerCorrect(answerObject))
        {
            total += answerOnlyPoints;
        }
        else if (isAnswerPartiallyCorrect(answerObject))
        {
            total += partialCreditPoints;
        }

        // The total is stored as a Float before the status is marked completed.
        setAutoPoints(new Float(total));
        setStatus(IAttempt.Status.COMPLETED);
    }

    /**
     * Checks the answer value against the answer tolerance; the unit is not
     * used
     */
    public boolean isAnswerCorrect(Answer answer)
    {
        VariableSet vSet = null;
        try
        {
            vSet = getVariableSet();
        }
        catch (IllegalStateException e)
        {
            return false;
        }

        // answer already has the correct pattern
        String value = answer.getValue();
        // The '.'-form value is parsed with BigDecimal and checked against the shown set's answer
        // using the question's answer tolerance.
        return value == null ? false : CalculatedQuestionWrapper.isWithinRange(
                new BigDecimal(value), vSet.getAnswer().getValue(), _cqw
                        .getAnswerTolerance());
    }

    /**
     * Checks the answer value against the partial credit tolerance; the unit
     * is not used
     */
    public boolean isAnswerPartiallyCorrect(Answer answer)
    {
        // Only applies when partial credit is enabled. An answer already within the answer
        // tolerance is excluded, so it is never counted both correct and partially correct.
        if (_cqw.getPartialCredit())
        {
            VariableSet vSet = null;
            try
            {
                vSet = getVariableSet();
            }
            catch (IllegalStateException e)
            {
                return false;
            }

            // answer already has the correct pattern
            String value = answer.getValue();
            return value == null ? false : !isAnswerCorrect(answer)
                    && CalculatedQuestionWrapper.isWithinRange(
                            new BigDecimal(value), vSet.getAnswer().getValue(),
                            _cqw.getPartialCreditTolerance());
        }

        return false;
    }

    /**
     * Checks the leading or trailing unit of the answer against the question
     * unit
     */
    public boolean isUnitCorrect(Answer answer)
    {
        if (_cqw.isUnitRequired())
        {
            String correctUnit = _cqw.getUnitValue();
            String leadingUnit = answer.getLeadingUnit();
            String trailingUnit = answer.getTrailingUnit();

            // The configured unit may match either the leading or the trailing unit. An empty
            // configured unit, or a question that does not require a unit, gives false.
            return StringUtil.notEmpty(correctUnit) ? (_cqw
                    .isUnitCaseSensitive() ? (correctUnit.equals(leadingUnit) || correctUnit
                    .equals(trailingUnit))
                    : (correctUnit.equalsIgnoreCase(leadingUnit) || correctUnit
                            .equalsIgnoreCase(trailingUnit)))
                    : false;
        }

        return false;
    }

    /**
     * 
     * Get the VariableSet used to create the response
     * 
     * @return VariableSet for the given response
     * @throws IllegalStateException 
     *             Throw exception when the Question has been modified
     */
    public VariableSet getVariableSet() throws IllegalStateException
    {
        // Reads the extension written by createExtension from the first response, so it depends on
        // that response form having been created through createResponseForm.
        CalculatedVariableSetExtension extension = (CalculatedVariableSetExtension) _itemResult
                .getResponse(0).getResponseForm().getExtension().getElement(0);

        VariableSet vSet = _cqw.getVariableSetMap().getVariableSet(
                extension.getVariableSetIdent());

        // Null means the question's map has no set with the stored ident any more. Every caller
        // here catches the exception and falls back.
        if (vSet == null)
        {
            throw new IllegalStateException();
        }

        return vSet;
    }

    /**
     * Get the Answer as a String with correct number formatting
     */
    public final static String getCorrectAnswerAsString(
            CalculatedQuestionAttemptWrapper cqaw)
    {
        VariableSet vSet = null;
        try
        {
            vSet = cqaw.getVariableSet();
        }
        catch (IllegalStateException e)
        {
            // Returns a localized message instead of an answer when the attempt's variable set is
            // gone.
            return BbServiceManager.getBundleManager().getBundle("assessment")
                    .getString("calculated_question.modified_after_take.no_answer");
        }

        return CalculatedQuestionWrapper.getCorrectAnswerAsString(
                (CalculatedQuestionWrapper) cqaw.getQuestion(), vSet);
    }

    // method to create the extension inside the form
    private void createExtension(ResponseForm form)
    {
        CalculatedVariableSetExtension extension = new CalculatedVariableSetExtension();
        // Records the ident of whichever set getRandomVariableSet returns, so that grading and
        // display reuse that same set.
        extension.setVariableSetIdent(_cqw.getRandomVariableSet().getIdent());

        ExtensionResponseForm extendedForm = new ExtensionResponseForm();
        extendedForm.addElement(extension);

        form.setExtension(extendedForm);
    }

    // gets the first response value, creating it when missing
    private ResponseValue getResponseValue()
    {
        // Assumes the item result already has a first response. An empty value is added on first
        // access, so getGivenAnswer and setGivenAnswer always have one to use.
        blackboard.data.qti.results.Response r = _itemResult.getResponse(0);

        if (r.getResponseValueCount() == 0)
        {
            r.addResponseValue(new ResponseValue());
        }

        return r.getResponseValue(0);
    }

    /**
     * Gets an empty answer as a human readable "no answer" string
     */
    public String getAnswerAsString()
    {
        final String answer = getGivenAnswer();

        // An empty or null answer becomes the localized "none" text. Otherwise the stored text is
        // returned as it is.
        return StringUtil.isEmpty(answer) ? BbServiceManager.getBundleManager()
                .getBundle("assessment").getString("download.answer_none")
                : answer;
    }

}
