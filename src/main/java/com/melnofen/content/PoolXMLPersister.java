package com.melnofen.content;

import blackboard.xml.XmlUtil;

import com.melnofen.cx.ExportContext;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  persist pool
 * 
 */

public class PoolXMLPersister implements PoolXMLDef {
    /**
     * Constructor for PoolXMLPersister
     */
    public PoolXMLPersister() {        
    }

    /**
     * 
     * @param   pool
     * @param   doc
     * @return  Element
     */
    public static Element persist(Pool pool, Document doc) {
    	
        // Without an export context, processQuestionFile returns at once and no question files are
        // handled.
        return (serialize(pool, doc, null));
         
    }

    /**
     * 
     * @param   pool           
     * @param   doc            
     * @param   ec            
     * @return  Element
     * 
     */
    public static Element persist(Pool pool, Document doc, ExportContext ec) {    	
    	
        return (serialize(pool, doc, ec));
        
    }

    /**
     * 
     * @param   obj
     * @param   doc
     * @param   ec
     * @return  Element
     */
    public static Element serialize(Pool obj, Document doc, ExportContext ec) {
        // The Document only creates the element; attaching the returned root is left to the
        // caller.
        Element rootElement = doc.createElement(STR_XML_POOL);
        
        // Add unique identifying attribute
        rootElement.setAttribute("id", obj.getId().toString());

        XmlUtil.buildChildValueElement(doc, rootElement, STR_XML_TITLE, obj.getName());
        XmlUtil.buildChildElement(doc, rootElement, STR_XML_DESCRIPTION, obj.getDescription());

        //  Dates for creation and update
        Element datesElement = XmlUtil.buildChildElement(doc, rootElement, "DATES", null);

        XmlUtil.buildChildValueElement(doc, datesElement, "CREATED",
                XmlUtil.formatDate(obj.getCreatedDate()));

        XmlUtil.buildChildValueElement(doc, datesElement, "UPDATED",
                XmlUtil.formatDate(obj.getModifiedDate()));

        // Now process all questions by getting the XML from the QuestionXMLPersister for the different question types
        //
        Vector questions = obj.getQuestions();
        Question qst = null;

        //  Creating a question LISTING entry
        Element elQuestionList = doc.createElement(STR_XML_QUESTIONLIST);
        // QUESTIONLIST is attached only when there is at least one question, so an empty pool has
        // no list element. It is appended before the loop, so it comes before the question
        // elements.
        if (questions.size() > 0)
            rootElement.appendChild(elQuestionList);
           

        // Process each of the questions that comprise this pool
        //
        for (int i = 0; i < questions.size(); i++) {
            // A question that throws stops the serialization with an error naming the question, so
            // no pool is exported without it or with a partial element.
            try {
                qst = (Question) questions.elementAt(i);
                
                // Generate the XML for this question
                // QuestionXMLPersister 
                //
                Element questionElement = QuestionXMLPersister.persist(qst, doc, ec);
                // Question elements sit directly under POOL, beside QUESTIONLIST rather than
                // inside it.
                rootElement.appendChild(questionElement);

                // Create a listing entry for questionList
                //
                elQuestionList.appendChild(getQuestionListEntry(qst, doc));                
                    
                // Is there a file associated with this question; if yes,
                // process it
                //
                String questionFile = qst.getQuestionFile();
                // Null and empty file names both count as no file.
                if (questionFile != null && questionFile.length() != 0)
                    processQuestionFile(qst, obj, ec);
                    
            } catch (Exception ignoreMe) {
                // a failing question is reported to the caller
                throw new RuntimeException("Could not persist question " + i + " of pool "
                        + obj.getId(), ignoreMe);
            }
        }

        return (rootElement);
    }
    
    private static void processQuestionFile(Question qst, Pool obj, ExportContext ec)
        throws IOException {
            
        if (ec == null) {    
            return;
        }
    }


    /**
     * The class attribute uses getQuestionClassString, the same name that the question's own
     * element gets, so the entry and the element always agree.
     */
    private static Element getQuestionListEntry(Question qst, Document doc) {    	
        Element e = doc.createElement(STR_XML_QUESTION);
        e.setAttribute("id", qst.getId().toString());
        e.setAttribute("class", QuestionXMLPersister.getQuestionClassString(qst.getQuestionType()));        
        return (e);
    }     
}
