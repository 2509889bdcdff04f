/*
 * Wraps a QTI item as a true/false question and builds the item's parts: a single-choice response
 * whose two options are the strings "true" and "false", shown in fixed order, and a correct-answer
 * condition that compares the response to one of those strings. The stored answer is the value of
 * the first condition in the first response condition of the item's response processing, and
 * survey questions have no answer at all. The nested TfType enumerates pairs of display labels and
 * resolves them through keys in the "assessment" resource bundle.
 */
package blackboard.apis.assessment;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.common.MatText;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseLabel;
import blackboard.data.qti.asi.item.ResponseLid;
import blackboard.data.qti.asi.outcomes.ConditionVariable;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;

public class TrueFalseQuestionWrapper extends QuestionWrapper
{
 
	protected TrueFalseQuestionWrapper( Item qtiItem )
	{
		super( qtiItem );
	}
	
	protected TrueFalseQuestionWrapper( SectionWrapper sectionWrapper )
	{
		super( sectionWrapper );
	}
 
	public QuestionAttemptWrapper createAttempt( ResultObject resultObject )
	{
		return new TrueFalseQuestionAttemptWrapper( this, resultObject );
	}

	public AsiMetadata.BbmdQuestionType getQuestionType()
	{
		return AsiMetadata.BbmdQuestionType.TRUE_FALSE;
	}

	
	/**
	 * Returns null for surveys or when no condition exists. Otherwise the stored string is parsed
	 * with Boolean(String), so "true" in any letter case gives TRUE and any other text gives
	 * FALSE.
	 */
	public Boolean getAnswer()
	{
		if( isSurveyQuestion() ) return null;
		
		VarEqualCondition equalCondition = getVarEqualCondition(); 
		if( null == equalCondition ) return null;
		
		return new Boolean( equalCondition.getValue() );
	}


	/**
	 * For a survey question the call does nothing. Otherwise both the condition and answerBool are
	 * dereferenced, so the response processing must already hold a condition and the argument must
	 * be non-null.
	 */
	public void setAnswer( Boolean answerBool )
	{
		if( !isSurveyQuestion() ) getVarEqualCondition().setValue( answerBool.toString() );
	}


	/**
	 * The lid ident "response" with SINGLE cardinality lets only one of the two labels be picked.
	 * Shuffle is off, so "true" always shows before "false".
	 */
	protected Response createResponse()
	{
		RenderChoice renderChoice = new RenderChoice();
		renderChoice.setShuffle( RenderChoice.Shuffle.NO );
		renderChoice.addLabels( createLabels() );

		ResponseLid responseLid = new ResponseLid();
		responseLid.setIdent( "response" );
		responseLid.setCardinality( Response.Cardinality.SINGLE );
		responseLid.setRendering( renderChoice );

		return responseLid;
	}


	/**
	 * The new condition's value starts as "true", which is what getAnswer reads back until
	 * setAnswer replaces it.
	 */
	protected Condition createCorrectCondition()
	{
		return createVarEqualCondition( Boolean.TRUE.toString() );
	}


	/**
	 * Only the first response condition and its first condition are read. The cast assumes that
	 * condition is a VarEqualCondition and throws ClassCastException if it is any other kind.
	 */
	protected VarEqualCondition getVarEqualCondition()
	{
		ResponseProcessing responseProcessing = getResponseProcessing();

		if( responseProcessing != null && responseProcessing.getResponseConditionCount() > 0 )
		{
			ResponseCondition responseCondition = responseProcessing.getResponseCondition( 0 );
			ConditionVariable conditionVariable = responseCondition.getConditionVariable();

			if( conditionVariable.getConditionCount() > 0 )
				return (VarEqualCondition) conditionVariable.getCondition( 0 );
		}

		return null;
	}

	/**
	 * The same string serves as the label's ident and as its visible text. The idents are
	 * therefore "true" and "false", the same strings the correct condition compares against.
	 */
	protected ResponseLabel createResponseLabel( String label )
	{
		MatText matText = new MatText();
		matText.setText( label );

		Material material = new Material();
		material.addElement( matText );

		MaterialFlowBlock flowBlock = new MaterialFlowBlock();
		flowBlock.addFlowStructure( material );

		ResponseLabel responseLabel = new ResponseLabel();
		responseLabel.setIdent( label );
		responseLabel.addFlowBlock( flowBlock );

		return responseLabel;
	}

	protected ResponseLabel[] createLabels()
	{
		return new ResponseLabel[] {
			createResponseLabel( Boolean.TRUE.toString() ),
			createResponseLabel( Boolean.FALSE.toString() )
		};
	}

	
	public static final class TfType extends BbEnum
	{
		public TfType( String fieldName )
		{
			super( fieldName );
		}

		public String getTrueLabel()
		{
			return getLabel( getTrueFieldName() );
		}

		public String getFalseLabel()
		{
			return getLabel( getFalseFieldName() );
		}

		/**
		 * Appends ".true" to the field name. If toFieldName gives yes_no, this returns
		 * yes_no.true, and getTrueLabel then looks up the bundle key eo.yes_no.true.
		 */
		public String getTrueFieldName()
		{
			return new StringBuffer()
				.append( toFieldName() )
				.append( ".true" )
				.toString();
		}

		public String getFalseFieldName()
		{
			return new StringBuffer()
				.append( toFieldName() )
				.append( ".false" )
				.toString();
		}


		/**
		 * Formats the bundle pattern "eo.choice_pattern" with the true label as its first argument
		 * and the false label as its second.
		 */
		public String getChoiceLabel()
		{
			return getBundle().getString( "eo.choice_pattern", new String[] { getTrueLabel(), getFalseLabel() } );
		}

		private static final BbResourceBundle getBundle()
		{
			return BbServiceManager.getBundleManager().getBundle( "assessment" );
		}

		public static final TfType[] getValues()
		{
			return (TfType[]) BbEnum.getValues( TfType.class );
		}

		public static final TfType fromFieldName( String fieldName ) throws IllegalArgumentException
		{
			return (TfType) BbEnum.fromFieldName( fieldName, TfType.class );
		}

		/**
		 * Both names must be non-empty and must belong to the same TfType. The values are scanned
		 * in order and the first match is returned. No match, or a mismatched pair, throws
		 * IllegalArgumentException.
		 */
		public static final TfType fromFieldNames( String trueFieldName, String falseFieldName ) throws IllegalArgumentException
		{
			if( StringUtil.isEmpty( trueFieldName ) || StringUtil.isEmpty( falseFieldName ) ) throw new IllegalArgumentException();

			TfType[] values = getValues();
			for( int n = 0; n < values.length; n++ )
			{
				final TfType tfType = values[n];
				if( trueFieldName.equals( tfType.getTrueFieldName() ) && falseFieldName.equals( tfType.getFalseFieldName() ) )
					return tfType;
			}

			throw new IllegalArgumentException();
		}


		/**
		 * The key is "eo." followed by the field name, so every TfType label lives under the eo.
		 * prefix of the assessment bundle.
		 */
		public static final String getLabel( String fieldName )
		{
			return getBundle().getString( new StringBuffer().append( "eo." ).append( fieldName ).toString() );
		}


		/**
		 * These four constants are the registered values that getValues and fromFieldNames search.
		 */
		public static final TfType YES_NO = new TfType( "yes_no" );
		public static final TfType AGREE_DISAGREE = new TfType( "agree_disagree" );
		public static final TfType RIGHT_WRONG = new TfType( "right_wrong" );
		public static final TfType TRUE_FALSE = new TfType( "true_false" );
	}

}
