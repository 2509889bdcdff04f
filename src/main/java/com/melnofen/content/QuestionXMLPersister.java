/*
 * Turns a Question into a DOM element whose tag comes from its type, holding DATES, a BODY with
 * text and two flags, a URL, an optional IMAGE, a GRADABLE block, and then ANSWER and CHOICE
 * children. serialize builds the fixed parts, then switches on the type id to one of three answer
 * writers; each appends answer elements to the root and CORRECTANSWER entries to the GRADABLE
 * element passed in. The two base-element builders share one layout and differ only in tag name.
 * Every method is static and writes only into the Document it is given.
 */
package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class QuestionXMLPersister implements QuestionXMLDef {
    public QuestionXMLPersister() {
    }

    /**
     * Same result as the three-argument form with a null export context.
     */
    public static Element persist(Question ques, Document doc) {        
        return (serialize(ques, doc, null));
    }

    public static Element persist(Question ques, Document doc, ExportContext ec) {        
        return (serialize(ques, doc, ec));
    }

    /**
     * 
     * @param   qst
     * @param   doc
     * @param   ec
     * @return  Element
     * 
     */
    protected static Element serialize(Question qst, Document doc, ExportContext ec) {
        // Create root node for this question along with some attributes
        //        
        Element rootElement = doc.createElement(getQuestionClassString(qst.getQuestionType()));        
        // The question type must already be set, since the tag name above is read from it. The
        // same id string appears in the pool's QUESTIONLIST entry for this question.
        rootElement.setAttribute("id", qst.getId().toString());        

        // Dates for creation and update
        //
        Element datesElement = XmlUtil.buildChildElement(doc, rootElement, "DATES", null);

        // The date fields stay null on a Question until a setter is called, and that null value is
        // what reaches formatDate here.
        XmlUtil.buildChildValueElement(doc, datesElement, "CREATED",
        	XmlUtil.formatDate(qst.getCreatedDate()));

        XmlUtil.buildChildValueElement(doc, datesElement, "UPDATED",
        	XmlUtil.formatDate(qst.getModifiedDate()));

        // Body
        Element bodyElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_BODY, null);        
        XmlUtil.buildChildElement(doc, bodyElement, STR_XML_TEXT, qst.getQuestionText());
               
        Element flagsElement = XmlUtil.buildChildElement(doc, bodyElement, "FLAGS", null);
        // String.valueOf turns the boolean flags into "true" or "false".
        XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ISHTML, String.valueOf(qst.getIsHTML()));   
        XmlUtil.buildChildValueElement(doc, flagsElement, STR_XML_ISNEWLINELITERAL, String.valueOf(qst.getIsNewLineLiteral()));               
        

        // URL of the question along with its name
        //
        Element urlElement = XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_URL, qst.getQuestionUrl());
        // The URL element is added for every question, whether or not a URL or name is set.
        urlElement.setAttribute(STR_XML_ATTR_NAME, qst.getUrlName());
       
        String img = qst.getQuestionFile();
        
        // IMAGE is only written for a non-empty file name. If the id prints as 42 and the file is
        // chart.png, the text is 42/chart.png on Unix or 42\chart.png on Windows, while source
        // keeps chart.png.
        if(img != null && img.length() > 0) {
            Element fImageElement = XmlUtil.buildChildValueElement(
                            doc, rootElement, STR_XML_IMAGE, qst.getId().toString() + File.separator + img);
            fImageElement.setAttribute(STR_XML_ATTR_SOURCE, img);
            fImageElement.setAttribute(STR_XML_ATTR_STYLE, qst.getFileDisplay());
           
        }
       

        // The gradable parts of the question: feedback and correct answers
        // 
        Element gradeElement = XmlUtil.buildChildElement(doc, rootElement, STR_XML_GRADEABLE, null);               

        // GRADABLE and both feedback children are built before the answer writers run, so the
        // CORRECTANSWER entries they add come after the feedback.
        XmlUtil.buildChildElement(doc, gradeElement, STR_XML_FEEDBACK_CORRECT, qst.getCorrectFeedback());
        XmlUtil.buildChildElement(doc, gradeElement, STR_XML_FEEDBACK_INCORRECT, qst.getIncorrectFeedback());     

        // Force the document to process the type element differently
        // depending upon what kind of question it is found to be
        switch (qst.getQuestionType().getTypeId()) {
            // These five types share the generic writer; SHORT_ANSWER falls to default and gets no
            // ANSWER or CORRECTANSWER elements.
            case QuestionType.MULTIPLE_CHOICE:
            case QuestionType.FILL_IN_THE_BLANK:
            case QuestionType.TRUE_FALSE:
            case QuestionType.MULTIPLE_ANSWER:
            case QuestionType.ESSAY:
            	processGenericAnswers(rootElement, gradeElement, qst, doc);
                break;

            case QuestionType.MATCHING:
            	processMatchingAnswers(rootElement, gradeElement, qst, doc);
                break;

            case QuestionType.ORDERING:
            	processOrderAnswers(rootElement, gradeElement, qst, doc);
                break;

            default:
                break;
        }

        // The root is created but not appended to the document; the caller attaches it, as
        // PoolXMLPersister does.
        return (rootElement);
    }
    
    /**
     * Each answer becomes an ANSWER under the root, and only answers flagged correct add a
     * CORRECTANSWER to GRADABLE. For three answers with the second correct, this writes three
     * ANSWER elements and one CORRECTANSWER. A null or empty vector writes nothing.
     */
    private static void processGenericAnswers(Element rootElement, Element gradeElement, 
    				Question obj, Document doc) {
		Vector answers = obj.getAnswers();
		if (answers == null)
	    	return;

		Answer ans = null;      
		for (int i = 0; i < answers.size(); i++) {
	    	ans = (Answer) answers.elementAt(i);
	    	Element  answerElement = buildBaseAnswerElement(ans, rootElement, doc);
	    	if (ans.getIsCorrect()) {
				// correct answers are listed under GRADABLE
				Element correctElement = XmlUtil.buildChildElement(doc, gradeElement, STR_XML_CORRECTANSWER, null);
				correctElement.setAttribute(STR_XML_ATTR_ANSWERID, ans.getId().toString());
	    	}

			// Type MULTIPLE must be a MultipleAnswer, or the cast throws ClassCastException; in a pool
			// export that drops the whole question.
			switch(ans.getType()) {
				case AnswerType.MULTIPLE:
					// answers of type MULTIPLE carry an order position
					answerElement.setAttribute(STR_XML_ATTR_ORDER, 
						String.valueOf(((MultipleAnswer)ans).getOrderPosition()));
					break;
					
				default:
					break;
			}
		}
	}

	/**
	 * Every answer counts as correct here, so each one gets both an ANSWER and a CORRECTANSWER.
	 * Every element must be an OrderAnswer, or the cast throws ClassCastException.
	 */
	private static void processOrderAnswers(Element rootElement, Element gradeElement, 
				Question obj, Document doc) {

		Vector answers = obj.getAnswers();
		if (answers == null)
	    	return;

		OrderAnswer ans = null;
		for (int i = 0; i < answers.size(); i++) {

	    	ans = (OrderAnswer) answers.elementAt(i);
	    	buildBaseAnswerElement(ans, rootElement, doc);

			// correct answers are listed under GRADABLE
			Element correctElement = XmlUtil.buildChildElement(doc, gradeElement, 
	                 				STR_XML_CORRECTANSWER, null);

			correctElement.setAttribute(STR_XML_ATTR_ANSWERID, ans.getId().toString());
			
			// An answer shown in position 1 whose correct place is 3 gives correct="3" and
			// order="1".
			correctElement.setAttribute(STR_XML_ATTR_CORRECT,
				String.valueOf(ans.getCorrectPosition()));

			correctElement.setAttribute(STR_XML_ATTR_ORDER,
				String.valueOf(ans.getOrderPosition()));
		}
	}

	/**
	 * Matching data comes from the MatchAnswer, not from the question's answer vector. Items
	 * become ANSWER elements and choices become CHOICE elements, and a null MatchAnswer writes
	 * nothing.
	 */
	private static void processMatchingAnswers(Element rootElement, Element gradeElement, 
				Question obj, Document doc) {
		
		MatchAnswer ma = obj.getMatchingAnswers();
		if (ma == null)
	    	return;

		Vector list = ma.getMatchItemList();
		MatchItem mi = null;
		Element answerElement = null;      
		for (int i = 0; i < list.size(); i++) {

	    	mi = (MatchItem) list.elementAt(i);
	    	answerElement = buildBaseAnswerElement(mi, rootElement, doc);
	    
	    	//These are defaults and the orientation that we write out for this is left.
			answerElement.setAttribute(STR_XML_ATTR_ORIENTATION, "left");
			answerElement.setAttribute(STR_XML_ATTR_PLACEMENT, "left");
	    
			// An item without a paired choice is still written as an ANSWER but gets no
			// CORRECTANSWER.
			if (mi.getChoice() != null) {
				// correct answers are listed under GRADABLE
		    	Element correctElement = XmlUtil.buildChildElement(doc, gradeElement, 
		                 				STR_XML_CORRECTANSWER, null);

		    	correctElement.setAttribute(STR_XML_ATTR_ANSWERID, mi.getId().toString());
		    	// choice_id holds the id of the paired choice; the CHOICE element carrying that id
		    	// is written in the second loop only if the choice is also in the choice list.
		    	correctElement.setAttribute(STR_XML_ATTR_CHOICEID, mi.getChoice().getId().toString());
		    	correctElement.setAttribute(STR_XML_ATTR_ORDER, 
					String.valueOf(mi.getOrderPosition()));
			}
		}

		// Choices are written after all items, so every CHOICE follows the ANSWER elements under
		// the root.
		list = ma.getChoiceList();
		
		for (int i = 0; i < list.size(); i++) {
	    	Choice c = (Choice) list.elementAt(i);
			buildBaseChoiceElement(c, rootElement, doc);
		}
    }
    
    // This method only creates an answer tag based upon an answer object.
    private static Element buildBaseAnswerElement(Answer ans, Element parentElement, Document doc) {    		
    	// This builder appends its element to the parent itself, unlike serialize, and writes only
    	// a CREATED date with no UPDATED.
    	Element rootElement = XmlUtil.buildChildElement(doc, parentElement, STR_XML_ANSWER, null);        
		rootElement.setAttribute("id", ans.getId().toString());        
		
		Element datesElement = XmlUtil.buildChildElement(doc, rootElement, "DATES", null);
		XmlUtil.buildChildValueElement(doc, datesElement, "CREATED",
            XmlUtil.formatDate(ans.getCreatedDate()));

		XmlUtil.buildChildElement(doc, rootElement, STR_XML_TEXT, 
    		ans.getText());
		
		// Reference the image file if there is one
		//        
		String img = ans.getFile();		
		if(img != null && img.length() > 0) {
		    Element fImageElement = XmlUtil.buildChildValueElement(
		                    doc, rootElement, STR_XML_IMAGE, ans.getId().toString() + File.separator + img);
		    fImageElement.setAttribute(STR_XML_ATTR_SOURCE, img);
		    fImageElement.setAttribute(STR_XML_ATTR_STYLE, ans.getFileDisplay());		   
		}
		
	    return  rootElement;
    }
    
    // This method only creates an choice tag based upon an answer object.
    private static Element buildBaseChoiceElement(Answer ans, Element parentElement, Document doc) {    		
    	// Same layout as buildBaseAnswerElement; only the tag name is CHOICE.
    	Element rootElement = XmlUtil.buildChildElement(doc, parentElement, STR_XML_CHOICE, null);
		rootElement.setAttribute("id", ans.getId().toString());
		
		Element datesElement = XmlUtil.buildChildElement(doc, rootElement, "DATES", null);
		XmlUtil.buildChildValueElement(doc, datesElement, "CREATED",
            XmlUtil.formatDate(ans.getCreatedDate()));

		XmlUtil.buildChildElement(doc, rootElement, STR_XML_TEXT, 
    		ans.getText());
		
		// Reference the image file if there is one
		//        
		String img = ans.getFile();		
		if(img != null && img.length() > 0) {
		    Element fImageElement = XmlUtil.buildChildValueElement(
		                    doc, rootElement, STR_XML_IMAGE, ans.getId().toString() + File.separator + img);
		    fImageElement.setAttribute(STR_XML_ATTR_SOURCE, img);
		    fImageElement.setAttribute(STR_XML_ATTR_STYLE, ans.getFileDisplay());		   
		}
		
	    return  rootElement;
    }

    /**
     * Maps the type id to the question's root tag; PoolXMLPersister also uses it for the class
     * attribute of list entries. Placing default first does not affect matching: only ids without
     * a case get QUESTION. A null argument throws NullPointerException.
     */
    public static String getQuestionClassString(QuestionType qt) {   	
        String classString = null;
        switch(qt.getTypeId()) {
        default:
			classString = STR_XML_TYPE_GENERIC;
			break;
        case QuestionType.ESSAY :
			classString = STR_XML_TYPE_ESSAY;
			break;
        case QuestionType.MULTIPLE_ANSWER :
			classString = STR_XML_TYPE_MULTIPLEANSWER;
			break;
        case QuestionType.MULTIPLE_CHOICE :
			classString = STR_XML_TYPE_MULTIPLECHOICE;
			break;
        case QuestionType.MATCHING :
			classString = STR_XML_TYPE_MATCH;
			break;
        case QuestionType.TRUE_FALSE :
			classString = STR_XML_TYPE_TRUEFALSE;
			break;
        case QuestionType.SHORT_ANSWER :
			classString = STR_XML_TYPE_SHORTANSWER;
			break;
        case QuestionType.FILL_IN_THE_BLANK :
			classString = STR_XML_TYPE_FILLINBLANK;
			break;
        case QuestionType.ORDERING :
			classString = STR_XML_TYPE_ORDER;
			break;
		}
        
        return classString;
    }
}
