package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Assessment XML Persister.
 */
public class AssessmentXMLPersister implements AssessmentXMLDef {

	/**
	 * Simply calls {@link #serialize serialize}.
	 */
	public static Element persist( Assessment ass, Document doc ) {
		// Without an export context, random block entries carry no pool_id attribute.
		return serialize( ass, doc , null );
	}

	/**
	 * Simply calls {@link #serialize serialize}.
	 */
	public static Element persist( Assessment ass, Document doc , ExportContext ec) {
		return serialize( ass, doc , ec );
	}


	/**
	 * Assessments have an outer XML element & then many questions within it.
	 * However, the assessment can point to a question without it actually 
	 * existing in the question table if it is part of a random block.
	 * We will add an entry to the running assmt block for each q, but only
	 * add the full q text if it's not in a random block.
	 */
	public static Element serialize(Assessment obj, Document doc , ExportContext ec) {
	
		Element el;
		AssessmentItem item;
		// qst is declared outside the loop, so for a random block it still holds the previous
		// question. getQuestionListEntry ignores it for random blocks.
		Question qst = null;
	
		// top-level element
		Element rootElement = doc.createElement( STR_XML_ASSESSMENT );
		rootElement.setAttribute("id", obj.getId().toString() );
		
		XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getTitle());

		el = XmlUtil.buildChildElement(doc, rootElement, STR_XML_DESCRIPTION, null);
		XmlUtil.buildChildElement(doc, el, STR_XML_TEXT, obj.getDescription());

		XmlUtil.buildChildElement(doc, rootElement, STR_XML_INSTRUCTIONS, obj.getInstructions());

		el = XmlUtil.buildChildElement(doc, rootElement, "DATES", null);
		XmlUtil.buildChildValueElement(doc, el, "CREATED", XmlUtil.formatDate(obj.getCreatedDate()));
		XmlUtil.buildChildValueElement(doc, el, "UPDATED", XmlUtil.formatDate(obj.getModifiedDate()));

		el = XmlUtil.buildChildElement(doc, rootElement, "FLAGS", null);
		XmlUtil.buildChildValueElement(doc, el, "ISAVAILABLE", String.valueOf(obj.getIsAvailable()));
		XmlUtil.buildChildValueElement(doc, el, STR_XML_ANONYMOUS, String.valueOf(obj.getAllowAnonymousAttempts()));
		XmlUtil.buildChildValueElement(doc, el, STR_XML_GIVEFEEDBACK, String.valueOf(obj.getShowFeedback()));
		XmlUtil.buildChildValueElement(doc, el, STR_XML_SHOWCORRECT, String.valueOf(obj.getShowCorrectAnswers()));
		XmlUtil.buildChildValueElement(doc, el, STR_XML_SHOWRESULTS, String.valueOf(obj.getShowResults()));
		XmlUtil.buildChildValueElement(doc, el, STR_XML_ALLOWMULTIPLE, String.valueOf(obj.getAllowMultipleAttempts()));
		// The type is written in lower case, so QUIZ becomes "quiz" and an unknown code becomes
		// "invalid".
		XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_ASSMNTTYPE, AssessmentType.translateTypeToString(obj.getType()).toLowerCase());
		
		XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TIMELIMIT, obj.getTimeLimit());


		// get all questions for this assessment.
		Vector items = obj.getItems();
		
		// add each question to questionlist element. If the question is not in
		// a random block, then the questionlist element continues & we also
		// attach the persisted question to the running assessment element.
		Element elQuestionList = doc.createElement( STR_XML_QUESTIONLIST );
		/* only want to add question list if we have at least one question.
		   also, we can't wait until we know if we have a question, 'cause 
		   then order wouldn't be right (questionlist must come before question)
		*/
		if ( items.size() > 0 )
		{
			rootElement.appendChild(elQuestionList);			
		}
		
		for ( int i=0; i < items.size(); i++ ) 
		{
			// Every element must be an AssessmentItem; any other object throws ClassCastException
			// here, outside the try.
			item  = (AssessmentItem) items.elementAt(i);

			// get actual question unless the item is a random block
			if (item.getType() != AssessmentItem.TYPE_RANDOM_BLOCK) 
			{
				// Any exception from reading or persisting this question is rethrown unchecked, so
				// no list entry is written for it.
				try
				{
					qst = item.getQuestion();
					// Only a non-empty question file triggers file handling before the question
					// element is built.
					String strQuestionFile = qst.getQuestionFile();
					if (strQuestionFile != null && strQuestionFile.length() != 0)
						processQuestionFiles(qst, obj, ec);
					rootElement.appendChild(QuestionXMLPersister.persist(qst, doc, ec));
				}
				catch ( Exception e )
				{
					throw new RuntimeException( e );
				}
			}
			
			// add question to questionlist 
			elQuestionList.appendChild(getQuestionListEntry(item, qst, doc, ec));
		}

		return rootElement; 

	}

	
	/**
	 * Handles the files of a question; does nothing beyond checking the export context.
	 */
	private static void processQuestionFiles(Question qst, Assessment obj, ExportContext ec)
	{
		// With no export context there is nothing to resolve ids against.
		if (ec == null)
			return;

	}

	/**
	 * Creates a questionlist entry for a question.
	 * @return Element The questionlist entry element.
	 */
	private static Element getQuestionListEntry(Question qst, Document doc)
	{
		Element entry = doc.createElement( STR_XML_QUESTION );
		entry.setAttribute("id", qst.getId().toString());
		// The class attribute is derived from the question type through QuestionXMLPersister.
		entry.setAttribute(STR_XML_ATTR_CLASS, QuestionXMLPersister.getQuestionClassString(qst.getQuestionType()));
		return entry;
	}


	/**
	 * Creates a questionlist entry for an item, which may be a question or a 
	 * random block.
	 * @return Element The questionlist entry element.
	 */
	private static Element getQuestionListEntry(	AssessmentItem item, Question qst, Document doc, ExportContext ec)
	{
		Element elListEntry = null;
		
		// either a random block or a question
		if (item.getType() == AssessmentItem.TYPE_RANDOM_BLOCK) 
		{
			elListEntry = doc.createElement( STR_XML_RANDOMBLOCK );
			elListEntry.setAttribute(STR_XML_ATTR_COUNT, String.valueOf(item.getNumberOfQuestions()));
			elListEntry.setAttribute(STR_XML_ATTR_TYPES, item.getQuestionTypes());
			// pool_id is written only when an export context is available to resolve the pool id
			// to a manifest reference.
			if (ec != null)
				elListEntry.setAttribute(STR_XML_ATTR_POOL,
					ec.resolveIdToManifest(item.getPoolId()));
		}
		else
		{
			// Non-random items need qst here; a null question throws NullPointerException.
			elListEntry = getQuestionListEntry(qst, doc);
		}
				
		// points apply to both kinds of entry
		elListEntry.setAttribute(STR_XML_ATTR_POINTS, String.valueOf(item.getPointsPerQuestion()));
		
		return elListEntry;
	}

}
