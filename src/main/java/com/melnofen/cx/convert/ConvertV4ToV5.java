package com.melnofen.cx.convert;

import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.xml.XmlUtil;

import com.melnofen.content.Announcement;
import com.melnofen.content.AnnouncementXMLPersister;
import com.melnofen.content.Answer;
import com.melnofen.content.AnswerType;
import com.melnofen.content.Assessment;
import com.melnofen.content.AssessmentItem;
import com.melnofen.content.AssessmentType;
import com.melnofen.content.AssessmentXMLPersister;
import com.melnofen.content.Attachment;
import com.melnofen.content.Choice;
import com.melnofen.content.CourseDocument;
import com.melnofen.content.CourseDocumentFolder;
import com.melnofen.content.CourseDocumentXMLPersister;
import com.melnofen.content.ExternalLink;
import com.melnofen.content.ExternalLinkFolder;
import com.melnofen.content.ExternalLinkXMLPersister;
import com.melnofen.content.FIBAnswer;
import com.melnofen.content.Forum;
import com.melnofen.content.ForumXMLPersister;
import com.melnofen.content.MatchAnswer;
import com.melnofen.content.MatchItem;
import com.melnofen.content.Message;
import com.melnofen.content.MultipleAnswer;
import com.melnofen.content.OrderAnswer;
import com.melnofen.content.Pool;
import com.melnofen.content.PoolXMLPersister;
import com.melnofen.content.Question;
import com.melnofen.content.QuestionType;
import com.melnofen.content.Registry;
import com.melnofen.content.RegistryType;
import com.melnofen.content.StaffInfo;
import com.melnofen.content.StaffInfoFolder;
import com.melnofen.content.StaffInfoXMLPersister;
import com.melnofen.course.ButtonShapeType;
import com.melnofen.course.ButtonStyle;
import com.melnofen.course.Classification;
import com.melnofen.course.Course;
import com.melnofen.course.CourseSetting;
import com.melnofen.course.CourseSettingXMLPersister;
import com.melnofen.course.Group;
import com.melnofen.course.GroupXMLPersister;
import com.melnofen.cx.ExportContext;
import com.melnofen.cx.Item;
import com.melnofen.cx.Manifest;
import com.melnofen.cx.ManifestException;
import com.melnofen.cx.ManifestReader;
import com.melnofen.cx.ManifestWriter;
import com.melnofen.cx.Resource;
import com.melnofen.db.Id;
import com.melnofen.exceptions.ConvertException;
import com.melnofen.util.TextFormat;
import com.melnofen.util.archive.Archive;
import com.melnofen.util.archive.ArchiveHandler;
import com.melnofen.util.log.OutputHandler;
import com.melnofen.util.log.OutputReceiver;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConvertV4ToV5 implements Converter, ConvertV4ToV5XMLDef, OutputHandler {

    private ArchiveHandler  _hOldArchive = null;
    private ArchiveHandler  _hNewArchive = null;
    private Manifest        _manifest = null;
    private Document        _courseDoc = null;
    private Integer         _nNextIdVal = new Integer(1);
    private Hashtable       _htIds = new Hashtable();
    private ExportContext   _ctx = new ExportContext(null, null, null);
    private Vector          _vectErrMessages = new Vector();
    private Vector          _vectReceivers = new Vector();

    private static final String STR_X_BB_ANNOUNCEMENT = "resource/x-bb-announcement";
    private static final String STR_X_BB_CONTENT = "resource/x-bb-content";
    private static final String STR_X_BB_COURSE = "course/x-bb-course";
    private static final String STR_X_BB_EXTERNAL = "resource/x-bb-external";
    private static final String STR_X_BB_FILE = "upload/x-bb-file";
    private static final String STR_X_BB_FOLDER = "resource/x-bb-folder";
    private static final String STR_X_BB_FORUM = "resource/x-bb-forum";
    private static final String STR_X_BB_GROUP = "user/x-bb-group";
    private static final String STR_X_BB_MESSAGES = "rsource/x-bb-messages";
    private static final String STR_X_BB_POOL = "assessment/x-bb-pool";
    private static final String STR_X_BB_PROFILE = "resource/x-bb-profile";
    private static final String STR_X_BB_QUIZ = "assessment/x-bb-quiz";
    private static final String STR_X_BB_SURVEY = "assessment/x-bb-survey";
    private static final String STR_X_BB_TEXT = "resource/x-bb-text";
    private static final String STR_X_BB_USER = "user/x-bb-user";

    private static final int IDT_POOL = 1;
    private static final int IDT_QUESTION = 2;
    private static final int IDT_ANSWER = 3;
    private static final int IDT_ASSESSMENT = 4;
    private static final int IDT_ANNOUNCEMENT = 5;
    private static final int IDT_FORUM = 6;
    private static final int IDT_MESSAGE = 7;
    private static final int IDT_GROUP = 8;
    private static final int IDT_STAFFINFO = 9;
    private static final int IDT_COURSEDOCUMENT = 10;
    private static final int IDT_EXTERNALLINK = 11;

    private static final int COURSE_INFORMATION = 1;
    private static final int COURSE_DOCUMENTS = 2;
    private static final int ASSIGNMENTS = 3;
    private static final int BOOKS = 4;
    private static final int QUIZZES = 5;
    private static final int SURVEYS = 6;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
    private static final String STR_PACK_EXT_MASK = "|zip|tar|gz|gzip|z|";


    public ArchiveHandler convert(ArchiveHandler hOldArchive)
            throws ConvertException {
        File tempDir = null;

        // Create a temporary directory for creation of a new package
        try {
            FileSystemService service = (FileSystemService) BbServiceManager.lookupService(FileSystemService.class);
            tempDir = service.getTempDirectory();
        } catch (Exception e) {
            throw new ConvertException("Unable to create temporary conversion directory [" + e.getMessage() + "]");
        }

        // Initialize the handler for the new archive, reading in the provided
        // manifest (which should be a skeleton)
        try {
            _hOldArchive = hOldArchive;
            _hNewArchive = Archive.create(tempDir.getAbsolutePath() + File.separator);
            _manifest = ManifestReader.open(_hNewArchive);
        } catch (ManifestException me) {
            throw new ConvertException("Unable to parse package manifest [" + me.getMessage() + "]");
        }

        // Get IMS Manifest to parse.  If the 4.x package was well formed,
        // this shouldn't happen, but be safe and flag as a user error.
        String strManifestFile = _hOldArchive.getActualFilename("META-INF/MANIFEST.IMS");
        if (strManifestFile == null) {
            throw new ConvertException("The given archive is not a valid 4.x IMS package");
        }

        // Now parse the 4.x IMS manifest
        Document doc = null;
        try {
            doc = XmlUtil.createDocFromFile(strManifestFile);
        } catch (Exception e) {
            throw new ConvertException("Unable to parse manifest file [" + e.getMessage() + "]");
        }

        // Collect the packs which declare a type.  Others are
        // images, external HTML documents, etc.
        PackElt pack = null;
        Element packElement = null;
        Vector vectPacks = new Vector();
        NodeList packList = doc.getElementsByTagName("PACK");
        for (int nLoop = 0; nLoop < packList.getLength(); nLoop++) {
            packElement = (Element) packList.item(nLoop);
            pack = buildPackElt(packElement);
            if (pack._strType != null) {
                vectPacks.addElement(pack);
            }
        }
        if (vectPacks.size() > 0) {
            // Process packs in the following order:
            //
            // r Course -- course/x-bb-course
            // r Pools -- assessment/x-bb-pool
            // r Quizzes -- assessment/x-bb-quiz
            // r Surveys -- assessment/x-bb-survey
            // r Announcements -- resource/x-bb-announcement
            // r Discussion Board -- resource/x-bb-forum
            // r Groups -- user/x-bb-group
            processCourse(vectPacks);
            processPools(vectPacks);
            processAssessments(vectPacks, QUIZZES);
            processAssessments(vectPacks, SURVEYS);
            processAnnouncements(vectPacks);
            processDiscussionBoard(vectPacks);
            processGroups(vectPacks);

            // Now parse the course content.  Only with a successful run thru
            // course files (which finds the data meta file) can we continue
            // traversal of the actual course content tree.
            // Staff Information  -- /resource/x-bb-content
            // Course Information -- /resource/x-bb-content
            // Course Documents   -- /resource/x-bb-content
            // Assignments        -- /resource/x-bb-content
            // Books              -- /resource/x-bb-content
            // External Links     -- /resource/x-bb-external
            if (_courseDoc != null) {
                Element rootElement = _courseDoc.getDocumentElement();
                NodeList sectionList = rootElement.getElementsByTagName("SECTION");
                NodeList xsectionList = rootElement.getElementsByTagName("X_SECTION");
                Vector vectSections = XmlUtil.mergeNodeLists(sectionList, xsectionList);
                processStaffInformation(vectSections);
                processCourseContent(vectSections, COURSE_INFORMATION);
                processCourseContent(vectSections, COURSE_DOCUMENTS);
                processCourseContent(vectSections, ASSIGNMENTS);
                processCourseContent(vectSections, BOOKS);
                processExternalLinks(vectSections);
            }
        }

        try {
            ManifestWriter.save(_manifest);
        } catch (ManifestException me) {
            throw new ConvertException("Unable to generate new manifest file [" + me.getMessage() + "]");
        }

        generateErrOutput();

        return _hNewArchive;
    }

    /**
     * Processes the pack describing the core course data (type
     * course/x-bb-course).
     *
     * @param  vectPacks Vector of packs which describe the course data.
     */
    private void processCourse(Vector vectPacks) {
        PackElt pack = null;

        for (int nLoop = 0; nLoop < vectPacks.size(); nLoop++) {
            pack = (PackElt) vectPacks.elementAt(nLoop);
            if (pack._strType.equalsIgnoreCase(STR_X_BB_COURSE)) {
                try {
                    Docs docs = buildDocsFromElt(pack);
                    buildCourse(docs);
                } catch (Exception e) {
                    logError("Unable to load the file describing course settings and structure.  As a result, no information from the course content areas (Course Documents / Course Information / Staff Information / External Links) can be converted.");
                    logDebug("Error found in \"" + pack._strMetaFile + "\" or \"" + pack._strDataFile + "\"");
                    logException(e.getMessage());
                }
                break;
            }
        }

        return;
    }

    /**
     * Builds a course object, given the source meta and data files,
     * which contain the course information (based on /course/x-bb-course
     * resource).
     *
     * @param  docs  Documents containing course data.
     */
    private void buildCourse(Docs docs) {
        Element rootElement = null;
        Element classElement = null;
        CourseSetting cs = new CourseSetting();
        Course course = new Course();
        ButtonStyle bstyle = new ButtonStyle();
        Classification classif = new Classification();
        String strBannerName = null;
        String strBannerSrcName = null;

        Resource res = _manifest.createResource(Resource.X_BB_COURSESETTING);
        _manifest.addStandaloneResource(res);

        // First get the meta and build the invariant stuff
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();
            course.setCourseId(XmlUtil.getValueElementValue(rootElement, "COURSEKEY"));
            course.setName(XmlUtil.getElementValue(rootElement, "TITLE"));
            course.setDescription(XmlUtil.getElementValue(rootElement, "DESCRIPTION"));
            course.setCreatedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "CREATED")));
            course.setModifiedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "UPDATED"), course.getCreatedDate()));
            course.setIsAvailable(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISAVAILABLE")));
            course.setIsLockedOut(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISLOCKEDOUT")));

            // Classification
            NodeList classList = rootElement.getElementsByTagName("CLASS");
            for (int nLoop = 0; nLoop < classList.getLength(); nLoop++) {
                classElement = (Element) classList.item(nLoop);
                String strLevel = classElement.getAttribute("level");
                if (strLevel.equals("1")) {
                    String strSubjectArea = XmlUtil.getElementValue(classElement);
                    classif.setSubjectArea(strSubjectArea);
                } else if (strLevel.equals("2")) {
                    String strDiscipline = XmlUtil.getElementValue(classElement);
                    classif.setDiscipline(strDiscipline);
                }
            }
        }

        // Now handle the stuff in the data XML
        if (docs._docData != null) {
            _courseDoc = docs._docData;
            rootElement = docs._docData.getDocumentElement();

            course.setRequireAccountToEnroll(new Boolean(XmlUtil.getValueElementValue(rootElement, "ALLOWENROLLMENT_EXISTING")));
            course.setShowFirstNameInSR(new Boolean(XmlUtil.getValueElementValue(rootElement, "ROSTERSHOWGIVENNAME")));
            course.setShowLastNameInSR(new Boolean(XmlUtil.getValueElementValue(rootElement, "ROSTERSHOWFAMILYNAME")));
            course.setShowEmailInSR(new Boolean(XmlUtil.getValueElementValue(rootElement, "ROSTERSHOWEMAIL")));
            course.setShowStudentIdInSR(new Boolean(XmlUtil.getValueElementValue(rootElement, "ROSTERSHOWSTUDENTID")));
            course.setShowPhone1InSR(new Boolean(XmlUtil.getValueElementValue(rootElement, "ROSTERSHOWPHONE")));

            // Banner
            Element bannerElement = XmlUtil.getFirstNamedElement(rootElement, "BANNER");
            if (bannerElement != null) {
                strBannerName = bannerElement.getAttribute("name");
                strBannerSrcName = bannerElement.getAttribute("sourcename");
                File file = new File(strBannerSrcName);
                course.setBannerUrl(file.getName());
            }

            // Button Style
            Element buttonElement = XmlUtil.getFirstNamedElement(rootElement, "BUTTON");
            if (buttonElement != null) {
                String strShape = buttonElement.getAttribute("shape");
                if (strShape.equals("rounded_corner")) {
                    bstyle.setShapeType(ButtonShapeType.ROUNDED_CORNERS);
                } else if (strShape.equals("rounded_end")) {
                    bstyle.setShapeType(ButtonShapeType.ROUNDED_ENDS);
                } else {
                    bstyle.setShapeType(ButtonShapeType.RECTANGULAR);
                }
                bstyle.setStyle(buttonElement.getAttribute("color"));
            }
        }

        // Serialize to temp package directory
        cs.setCourse(course);
        cs.setButtonStyle(bstyle);
        cs.setClassification(classif);

        try {
            Document doc = XmlUtil.buildDocument();

            doc.appendChild(CourseSettingXMLPersister.persist(cs, doc, _ctx));

            Element cartElement = buildCartridgeElement(doc);
            if (cartElement != null) {
                doc.getDocumentElement().appendChild(cartElement);
            }

            res.getDataFile().copyDocumentInto(doc);

            // Add the banner file to the resource, resolving its
            // archive name to the file on disk
            if (course.getBannerUrl() != null) {
                String strFile = _hOldArchive.getActualFilename(strBannerName);
                if (strFile != null) {
                    res.addFile(course.getBannerUrl(), strFile);
                }
            }
        } catch (IOException ioe) {
            // Ignore.
        }
    }

    /**
     * CourseInfo packages created with Blackboard.md in the package root
     * have cartridge information which needs to be carried over when
     * the Course Settings resource is created.
     *
     * @param  doc  The Document which will contain the cartridge information.
     *
     * @return  The CARTRIDGE_INFO element.
     */
    private Element buildCartridgeElement(Document doc) {
        Document metaDoc = null;
        Element cartElement = null;

        String strFile = _hOldArchive.getActualFilename("Blackboard.md");

        if (strFile != null) {
            try {
                metaDoc = XmlUtil.createDocFromFile(strFile);
                cartElement = XmlUtil.getFirstNamedElement(metaDoc.getDocumentElement(), "CARTRIDGE_INFO");
                if (cartElement == null) {
                    return null;
                }
                return (Element) doc.importNode(cartElement, true);
            } catch (Exception e) {
                // Any problems here, just ignore Blackboard.md
                return null;
            }
        }

        return null;
    }

    /**
     * Processes the packs describing the pools within a 4.x course.
     *
     * @param  vectPacks Vector of packs which describe pools.
     */
    private void processPools(Vector vectPacks) {
        PackElt pack = null;

        for (int nLoop = 0; nLoop < vectPacks.size(); nLoop++) {
            pack = (PackElt) vectPacks.elementAt(nLoop);
            if (pack._strType.equalsIgnoreCase(STR_X_BB_POOL)) {
                try {
                    Docs docs = buildDocsFromElt(pack);
                    buildPool(docs);
                } catch (Exception e) {
                    logError("An error occurred while processing a pool.  The pool will not be converted.");
                    logDebug("Error found in \"" + pack._strMetaFile + "\" or \"" + pack._strDataFile + "\"");
                    logException(e.getMessage());
                }
            }
        }

        return;
    }

    /**
     * Processes a pool by parsing the pool meta file for pool information,
     * and the data file for questions.
     *
     * @param  docs Docs A set of XML documents containing pool data.
     */
    private void buildPool(Docs docs) {
        Element rootElement = null;
        Pool obj = new Pool();

        Resource res = _manifest.createResource(Resource.X_BB_POOL);
        _manifest.addStandaloneResource(res);

        // First handle the data extracted from the meta
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();

            obj.setId(buildId(rootElement.getAttribute("id"), IDT_POOL));
            obj.setCreatedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "CREATED")));
            obj.setModifiedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "UPDATED"), obj.getCreatedDate()));
            obj.setName(XmlUtil.getElementValue(rootElement, "TITLE"));
            obj.setDescription(XmlUtil.getElementValue(rootElement, "DESCRIPTION"));
        }

        // Now handle the questions held in the data XML
        if (docs._docData != null) {
            rootElement = docs._docData.getDocumentElement();
            NodeList childList = rootElement.getChildNodes();

            for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
                Node childNode = childList.item(nLoop);
                if (childNode instanceof Element) {
                    Element childElement = (Element) childNode;
                    String strEltName = childElement.getNodeName();
                    if (strEltName.equals("QUESTION_MULTIPLECHOICE")) {
                        obj.addQuestion(buildMultipleChoiceQuestion(childElement, res));
                    } else if (strEltName.equals("QUESTION_TRUEFALSE")) {
                        obj.addQuestion(buildTrueFalseQuestion(childElement, res));
                    } else if (strEltName.equals("QUESTION_FILLINBLANK")) {
                        obj.addQuestion(buildFillInBlankQuestion(childElement, res));
                    } else if (strEltName.equals("QUESTION_MULTIPLEANSWER")) {
                        obj.addQuestion(buildMultipleAnswerQuestion(childElement, res));
                    } else if (strEltName.equals("QUESTION_MATCH")) {
                        obj.addQuestion(buildMatchingQuestion(childElement, res));
                    } else if (strEltName.equals("QUESTION_ORDER")) {
                        obj.addQuestion(buildOrderingQuestion(childElement, res));
                    } else if (strEltName.equals("QUESTION_ESSAY")) {
                        obj.addQuestion(buildEssayQuestion(childElement, res));
                    }
                }
            }
        }

        // Map the pool id to its resource
        _ctx.cacheId(obj.getId(), res.getIdentifier());

        try {
            Document doc = XmlUtil.buildDocument();
            doc.appendChild(PoolXMLPersister.persist(obj, doc, _ctx));
            res.getDataFile().copyDocumentInto(doc);
        } catch (IOException ioe) {
            // Ignore.
        }
    }

    /**
     * Builds up a generic question for later addition to proper type.
     *
     * @param  rootElement The current XML element from which to parse
     *         question data.
     * @param  res Resource resource used to store questions and answers
     *         which have additional media.
     *
     * @return  A Question with non-type specific information.
     */
    private Question buildGenericQuestion(Element rootElement, Resource res) {
        Question obj = new Question();
        Element fileElement = null;

        obj.setId(buildId(rootElement.getAttribute("id"), IDT_QUESTION));

        // Question text.  Only a direct child of the question counts, so
        // check the parent of each match.
        NodeList nodeList = rootElement.getElementsByTagName("TEXT");
        for (int nLoop = 0; nLoop < nodeList.getLength(); nLoop++) {
            Element textElement = (Element) nodeList.item(nLoop);
            if (textElement.getParentNode() == rootElement) {
                obj.setQuestionText(XmlUtil.getElementValue(textElement));
                break;
            }
        }

        // Question media, taken from the first file list directly
        // within the question
        nodeList = rootElement.getElementsByTagName("FILE_LIST");

        for (int nLoop = 0; nLoop < nodeList.getLength(); nLoop++) {
            Element listElement = (Element) nodeList.item(nLoop);
            if (listElement.getParentNode() != rootElement) {
                continue;
            }

            // There can only be one attachment to a question.  Store on
            // the resource which represents the question.
            fileElement = XmlUtil.getFirstNamedElement(listElement, "FILE");
            if (fileElement != null) {
                String strFileName = fileElement.getAttribute("name");
                String strFileSrcName = fileElement.getAttribute("sourcename");

                // Simply use the base name of the source name.
                File file = new File(strFileSrcName);
                obj.setQuestionFile(file.getName());

                Element displayElement = XmlUtil.getFirstNamedElement(fileElement, "DISPLAY");
                if (displayElement != null) {
                    obj.setFileDisplay(displayElement.getAttribute("style"));
                }

                if (obj.getQuestionFile() != null) {
                    try {
                        // Resolve the archive name to the file on disk
                        String strFile = _hOldArchive.getActualFilename(strFileName);
                        if (strFile != null) {
                            res.addFile(obj.getId() + File.separator + obj.getQuestionFile(), strFile);
                        }
                    } catch (IOException ioe) {
                        // Ignore.
                    }
                }
            }

            break;
        }

        // Content processing flags
        Element flagsElement = XmlUtil.getFirstNamedElement(rootElement, "FLAGS");
        if (flagsElement != null) {
            obj.setIsHTML(new Boolean(XmlUtil.getValueElementValue(flagsElement, "ISHTML")));
            obj.setIsNewLineLiteral(new Boolean(XmlUtil.getValueElementValue(flagsElement, "ISNEWLINELITERAL")));
        }

        // An attached link
        Element linkElement = XmlUtil.getFirstNamedElement(rootElement, "LINK");
        if (linkElement != null) {
            obj.setQuestionUrl(linkElement.getAttribute("href"));
            obj.setUrlName(linkElement.getAttribute("title"));
        }

        // Gradable data
        Element gradeElement = XmlUtil.getFirstNamedElement(rootElement, "GRADABLE");
        if (gradeElement != null) {
            obj.setCorrectFeedback(XmlUtil.getElementValue(gradeElement, "FEEDBACK_WHEN_CORRECT"));
            obj.setIncorrectFeedback(XmlUtil.getElementValue(gradeElement, "FEEDBACK_WHEN_INCORRECT"));
        }

        return obj;
    }

    /**
     * Builds up a generic answer for subsequent processing.  Answer media
     * will be pointed to the input resource.
     *
     * @param  rootElement The current XML element from which to
     *         parse answer data.
     * @param  obj  The generic answer object to fill in.  This can be used
     *         by additional subclass factory methods which can then map
     *         the generic data to a more specific answer type.
     * @param  res Resource resource used to store questions and answers
     *         which have additional media.
     */
    private void buildGenericAnswer(Element rootElement, Answer obj, Resource res) {

        obj.setId(buildId(rootElement.getAttribute("id"), IDT_ANSWER));
        obj.setText(XmlUtil.getElementValue(rootElement, "TEXT"));

        // Answer media.  There can only be one attachment to an answer.
        // Store on the resource which represents the question.
        Element listElement = XmlUtil.getFirstNamedElement(rootElement, "FILE_LIST");
        if (listElement != null) {
            Element fileElement = XmlUtil.getFirstNamedElement(listElement, "FILE");
            if (fileElement != null) {
                String strFileName = fileElement.getAttribute("name");
                String strFileSrcName = fileElement.getAttribute("sourcename");

                // Simply use the base name of the source name.
                File file = new File(strFileSrcName);
                obj.setFile(file.getName());

                Element displayElement = XmlUtil.getFirstNamedElement(fileElement, "DISPLAY");
                if (displayElement != null) {
                    obj.setFileDisplay(displayElement.getAttribute("style"));
                }

                if (obj.getFile() != null) {
                    try {
                        // Resolve the archive name to the file on disk
                        String strFile = _hOldArchive.getActualFilename(strFileName);
                        if (strFile != null) {
                            res.addFile(obj.getId() + File.separator + obj.getFile(), strFile);
                        }
                    } catch (IOException ioe) {
                        // Ignore.
                    }
                }
            }
        }

        return;
    }

    /**
     * Builds up a multiple choice question for later addition to a
     * pool or an assessment.
     *
     * @param  rootElement The current XML element from which to parse
     *         question data.
     * @param  res Resource resource used to store questions and answers
     *         which have additional media.
     *
     * @return  A MultipleChoice question.
     */
    private Question buildMultipleChoiceQuestion(Element rootElement, Resource res) {
        Question obj = buildGenericQuestion(rootElement, res);

        obj.setQuestionType(new QuestionType(QuestionType.MULTIPLE_CHOICE));

        String strCorrectId = null;
        Element corrElement = XmlUtil.getFirstNamedElement(rootElement, "CORRECT_ANSWER");
        if (corrElement != null) {
            strCorrectId = corrElement.getAttribute("answer_id");
        }

        String strId = null;
        MultipleAnswer ma = null;
        Element answerElement = null;
        NodeList answerList = rootElement.getElementsByTagName("ANSWER");
        for (int nLoop = 0; nLoop < answerList.getLength(); nLoop++) {
            answerElement = (Element) answerList.item(nLoop);

            strId = answerElement.getAttribute("id");

            ma = new MultipleAnswer();
            buildGenericAnswer(answerElement, ma, res);
            ma.setOrderPosition(XmlUtil.parseInteger(answerElement.getAttribute("position"), nLoop));
            if ((strId != null) && strId.equals(strCorrectId)) {
                ma.setIsCorrect(true);
            }

            obj.addAnswer(ma);
        }

        return obj;
    }

    /**
     * Builds up a true / false question for later addition to a
     * pool or an assessment.
     *
     * @param  rootElement The current XML element from which to parse
     *         question data.
     * @param  res Resource resource used to store questions and answers
     *         which have additional media.
     *
     * @return  A TrueFalse question.
     */
    private Question buildTrueFalseQuestion(Element rootElement, Resource res) {
        Question obj = buildGenericQuestion(rootElement, res);

        obj.setQuestionType(new QuestionType(QuestionType.TRUE_FALSE));

        String strCorrectId = null;
        Element corrElement = XmlUtil.getFirstNamedElement(rootElement, "CORRECT_ANSWER");
        if (corrElement != null) {
            strCorrectId = corrElement.getAttribute("answer_id");
        }

        String strId = null;
        Answer ans = null;
        Element answerElement = null;
        NodeList answerList = rootElement.getElementsByTagName("ANSWER");
        for (int nLoop = 0; nLoop < answerList.getLength(); nLoop++) {
            answerElement = (Element) answerList.item(nLoop);

            strId = answerElement.getAttribute("id");
            ans = new Answer();
            buildGenericAnswer(answerElement, ans, res);
            ans.setType(AnswerType.TRUE_FALSE);
            if ((strId != null) && strId.equals(strCorrectId)) {
                ans.setIsCorrect(true);
            }

            obj.addAnswer(ans);
        }

        return obj;
    }

    /**
     * Builds up a fill-in-blank question for later addition to a
     * pool or an assessment.
     *
     * @param  rootElement The current XML element from which to parse
     *         question data.
     * @param  res Resource resource used to store questions and answers
     *         which have additional media.
     *
     * @return  A Fill-In-Blank question.
     */
    private Question buildFillInBlankQuestion(Element rootElement, Resource res) {
        Question obj = buildGenericQuestion(rootElement, res);

        // Handle the answers
        FIBAnswer fib = null;
        Element answerElement = null;
        NodeList answerList = rootElement.getElementsByTagName("ANSWER");

        obj.setQuestionType(new QuestionType(QuestionType.FILL_IN_THE_BLANK));

        // If there are no answers, fall back to the correct answers.
        if (answerList.getLength() == 0) {
            answerList = rootElement.getElementsByTagName("CORRECT_ANSWER");
        }

        for (int nLoop = 0; nLoop < answerList.getLength(); nLoop++) {
            answerElement = (Element) answerList.item(nLoop);

            fib = new FIBAnswer();
            buildGenericAnswer(answerElement, fib, res);

            // Fall back to the loop index when there is no position
            fib.setOrder(XmlUtil.parseInteger(answerElement.getAttribute("position"), nLoop));

            obj.addAnswer(fib);
        }

        return obj;
    }

    /**
     * Builds up a multiple answer question for later addition to a
     * pool or an assessment.
     *
     * @param  rootElement The current XML element from which to parse
     *         question data.
     * @param  res Resource resource used to store questions and answers
     *         which have additional media.
     *
     * @return  A MultipleAnswer question.
     */
    private Question buildMultipleAnswerQuestion(Element rootElement, Resource res) {
        Question obj = buildGenericQuestion(rootElement, res);
        obj.setQuestionType(new QuestionType(QuestionType.MULTIPLE_ANSWER));

        // Grab all correct answers from the question
        Hashtable htCorrectIds = new Hashtable();
        Element corrElement = null;
        NodeList correctList = rootElement.getElementsByTagName("CORRECT_ANSWER");
        for (int nLoop = 0; nLoop < correctList.getLength(); nLoop++) {
            corrElement = (Element) correctList.item(nLoop);
            htCorrectIds.put(corrElement.getAttribute("answer_id"), "");
        }

        String strId = null;
        MultipleAnswer ma = null;
        Element answerElement = null;
        NodeList answerList = rootElement.getElementsByTagName("ANSWER");
        for (int nLoop = 0; nLoop < answerList.getLength(); nLoop++) {
            answerElement = (Element) answerList.item(nLoop);

            strId = answerElement.getAttribute("id");

            ma = new MultipleAnswer();
            buildGenericAnswer(answerElement, ma, res);
            ma.setOrderPosition(XmlUtil.parseInteger(answerElement.getAttribute("position"), nLoop));
            if ((strId != null) && htCorrectIds.containsKey(strId)) {
                ma.setIsCorrect(true);
            }

            obj.addAnswer(ma);
        }

        return obj;
    }

    /**
     * Builds up a matching question for later addition to a
     * pool or an assessment.
     *
     * @param  rootElement The current XML element from which to parse
     *         question data.
     * @param  res Resource resource used to store questions and answers
     *         which have additional media.
     *
     * @return  A Match question.
     */
    private Question buildMatchingQuestion(Element rootElement, Resource res) {
        Question obj = buildGenericQuestion(rootElement, res);
        int nLoop = 0;
        obj.setQuestionType(new QuestionType(QuestionType.MATCHING));

        // Store answer - choice combos for later so they can be incorporated
        // into the MatchingQuestion object.
        Hashtable htAnswerToChoice = new Hashtable();

        // Record the work, we'll associate choices and items at the
        // end
        Choice choice = null;
        Vector vectChoices = new Vector();
        MatchItem mi = null;
        Vector vectItems = new Vector();

        Element answerElement = null;
        NodeList answerList = rootElement.getElementsByTagName("ANSWER");
        for (nLoop = 0; nLoop < answerList.getLength(); nLoop++) {
            answerElement = (Element) answerList.item(nLoop);
            mi = new MatchItem();
            buildGenericAnswer(answerElement, mi, res);
            mi.setOrderPosition(XmlUtil.parseInteger(answerElement.getAttribute("position"), nLoop));
            vectItems.addElement(mi);
        }

        Element choiceElement = null;
        NodeList choiceList = rootElement.getElementsByTagName("CHOICE");
        for (nLoop = 0; nLoop < choiceList.getLength(); nLoop++) {
            choiceElement = (Element) choiceList.item(nLoop);
            choice = new Choice();
            buildGenericAnswer(choiceElement, choice, res);
            choice.setOrderPosition(XmlUtil.parseInteger(choiceElement.getAttribute("position"), nLoop));
            vectChoices.addElement(choice);
        }

        Id iAnswerId = null;
        Id iChoiceId = null;
        Element corrElement = null;
        NodeList correctList = rootElement.getElementsByTagName("CORRECT_ANSWER");
        for (nLoop = 0; nLoop < correctList.getLength(); nLoop++) {
            corrElement = (Element) correctList.item(nLoop);
            iAnswerId = retrieveId(corrElement.getAttribute("answer_id"), IDT_ANSWER);
            iChoiceId = retrieveId(corrElement.getAttribute("choice_id"), IDT_ANSWER);
            if ((iAnswerId != null) && (iChoiceId != null)) {
                htAnswerToChoice.put(iAnswerId, iChoiceId);
            }
        }

        // Now associate the matched choices to the answers
        Id iChoiceId2 = null;
        Choice choiceToSearch = null;

        for (nLoop = 0; nLoop < vectItems.size(); nLoop++) {
            mi = (MatchItem) vectItems.elementAt(nLoop);
            // Find correct choice ID
            iChoiceId = (Id) htAnswerToChoice.get(mi.getId());
            if (iChoiceId != null) {

                // Linear search of the choices for the matching id
                for (int iLoop = 0; iLoop < vectChoices.size(); iLoop++) {
                    choiceToSearch = (Choice) vectChoices.elementAt(iLoop);
                    iChoiceId2 = choiceToSearch.getId();
                    if (iChoiceId2.equals(iChoiceId)) {
                        mi.setChoice(choiceToSearch);
                        break;
                    }
                }
            }
        }

        MatchAnswer ma = new MatchAnswer();
        ma.setChoiceList(vectChoices);
        ma.setMatchItemList(vectItems);

        obj.setMatchingAnswers(ma);

        return obj;
    }

    /**
     * Builds up a ordering question for later addition to a
     * pool or an assessment.
     *
     * @param  rootElement The current XML element from which to parse
     *         question data.
     * @param  res Resource resource used to store questions and answers
     *         which have additional media.
     *
     * @return  An Ordering question.
     */
    private Question buildOrderingQuestion(Element rootElement, Resource res) {
        Question obj = buildGenericQuestion(rootElement, res);
        obj.setQuestionType(new QuestionType(QuestionType.ORDERING));

        // Grab all correctly answered order positions from the question
        Hashtable htIdOrder = new Hashtable();
        Integer nOrder = null;
        String strAnswerId = null;
        Element corrElement = null;

        NodeList correctList = rootElement.getElementsByTagName("CORRECT_ANSWER");
        for (int nLoop = 0; nLoop < correctList.getLength(); nLoop++) {
            corrElement = (Element) correctList.item(nLoop);
            strAnswerId = corrElement.getAttribute("answer_id");
            nOrder = new Integer(XmlUtil.parseInteger(corrElement.getAttribute("order"), 1));
            htIdOrder.put(strAnswerId, nOrder);
        }

        // Now read in the answers
        String strId = null;
        OrderAnswer oa = null;
        Element answerElement = null;
        NodeList answerList = rootElement.getElementsByTagName("ANSWER");
        for (int nLoop = 0; nLoop < answerList.getLength(); nLoop++) {
            answerElement = (Element) answerList.item(nLoop);
            strId = answerElement.getAttribute("id");
            oa = new OrderAnswer();
            buildGenericAnswer(answerElement, oa, res);
            oa.setOrderPosition(XmlUtil.parseInteger(answerElement.getAttribute("position"), nLoop));
            if ((strId != null) && htIdOrder.containsKey(strId)) {
                oa.setCorrectPosition((Integer) htIdOrder.get(strId));
            }

            obj.addAnswer(oa);
        }

        return obj;
    }

    /**
     * Builds up an essay question for later addition to a
     * pool or an assessment.
     *
     * @param  rootElement The current XML element from which to parse
     *         question data.
     * @param  res Resource resource used to store questions and answers
     *         which have additional media.
     *
     * @return  An Essay question.
     */
    private Question buildEssayQuestion(Element rootElement, Resource res) {
        Question obj = buildGenericQuestion(rootElement, res);
        obj.setQuestionType(new QuestionType(QuestionType.ESSAY));

        // Build the essay question's correct answer
        Answer ans = new Answer();
        ans.setType(AnswerType.ESSAY);
        ans.setText(XmlUtil.getElementValue(rootElement, "CORRECT_TEXT"));
        obj.addAnswer(ans);

        return obj;
    }

    /**
     * Processes the packs describing the assessments within a 4.x course.
     *
     * @param  vectPacks Vector of packs which describe assessments.
     * @param  nType Type of assessment to process.
     */
    private void processAssessments(Vector vectPacks, int nType) {
        PackElt pack = null;
        String strTypeName = null;
        int nResourceType = Resource.X_BB_QUIZ;

        if (nType == QUIZZES) {
            strTypeName = STR_X_BB_QUIZ;
            nResourceType = Resource.X_BB_QUIZ;
        } else if (nType == SURVEYS) {
            strTypeName = STR_X_BB_SURVEY;
            nResourceType = Resource.X_BB_SURVEY;
        }

        for (int nLoop = 0; nLoop < vectPacks.size(); nLoop++) {
            pack = (PackElt) vectPacks.elementAt(nLoop);
            if (pack._strType.equalsIgnoreCase(strTypeName)) {
                try {
                    Docs docs = buildDocsFromElt(pack);
                    buildAssessment(docs, nResourceType);
                } catch (Exception e) {
                    logError("An error occurred while processing a, assessment.  The assessment will not be converted.");
                    logDebug("Error found in \"" + pack._strMetaFile + "\" or \"" + pack._strDataFile + "\"");
                    logException(e.getMessage());
                }
            }
        }
    }

    /**
     * Processes an assessment by parsing the meta file for assessment
     * information, and the data file for draw items.
     *
     * @param  docs Docs A set of XML documents containing assessment data.
     * @param  nResourceType Current resource type, for attaching files
     *         to proper place in package.
     */
    private void buildAssessment(Docs docs, int nResourceType) {
        Element rootElement = null;
        Element asmtElement = null;
        Assessment obj = new Assessment();

        Resource res = _manifest.createResource(nResourceType);
        _manifest.addStandaloneResource(res);

        // Quiz resources get type QUIZ, surveys type SURVEY
        if (nResourceType == Resource.X_BB_QUIZ) {
            obj.setType(AssessmentType.QUIZ);
        } else {
            obj.setType(AssessmentType.SURVEY);
        }


        // First handle the data extracted from the meta
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();

            obj.setId(buildId(rootElement.getAttribute("id"), IDT_ASSESSMENT));
            obj.setCreatedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "CREATED")));
            obj.setModifiedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "UPDATED"), obj.getCreatedDate()));
            obj.setAllowAnonymousAttempts(new Boolean(XmlUtil.getValueElementValue(rootElement, "ALLOWANONYMOUSACCESS")));
            obj.setAllowMultipleAttempts(new Boolean(XmlUtil.getValueElementValue(rootElement, "ALLOWMULTIPLEATTEMPTS")));
            obj.setIsAvailable(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISAVAILABLE")));
            obj.setName(XmlUtil.getElementValue(rootElement, "TITLE"));
            obj.setDescription(XmlUtil.getElementValue(rootElement, "DESCRIPTION"));
        }

        // Now handle the questions held in the data XML
        if (docs._docData != null) {
            rootElement = docs._docData.getDocumentElement();
            asmtElement = XmlUtil.getFirstNamedElement(rootElement, "ASSESSMENT");
            if (asmtElement != null) {
                obj.setInstructions(XmlUtil.getElementValue(rootElement, "INSTRUCTIONS"));
                obj.setShowFeedback(new Boolean(XmlUtil.getValueElementValue(rootElement, "GIVEFEEDBACK")));
                obj.setShowCorrectAnswers(new Boolean(XmlUtil.getValueElementValue(rootElement, "SHOWCORRECTANSWER")));
                obj.setShowResults(new Boolean(XmlUtil.getValueElementValue(rootElement, "SHOWRESULT")));
            }

            // The questions are stored just like questions within pools.
            // Collect them by id first, then resolve the question list
            // against them.
            Hashtable htQuestions = new Hashtable();
            Question ques = null;

            NodeList childList = rootElement.getChildNodes();

            for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
                Node childNode = childList.item(nLoop);
                if (childNode instanceof Element) {
                    Element childElement = (Element) childNode;
                    String strEltName = childElement.getNodeName();
                    ques = null;

                    if (strEltName.equals("QUESTION_MULTIPLECHOICE")) {
                        ques = buildMultipleChoiceQuestion(childElement, res);
                    } else if (strEltName.equals("QUESTION_TRUEFALSE")) {
                        ques = buildTrueFalseQuestion(childElement, res);
                    } else if (strEltName.equals("QUESTION_FILLINBLANK")) {
                        ques = buildFillInBlankQuestion(childElement, res);
                    } else if (strEltName.equals("QUESTION_MULTIPLEANSWER")) {
                        ques = buildMultipleAnswerQuestion(childElement, res);
                    } else if (strEltName.equals("QUESTION_MATCH")) {
                        ques = buildMatchingQuestion(childElement, res);
                    } else if (strEltName.equals("QUESTION_ORDER")) {
                        ques = buildOrderingQuestion(childElement, res);
                    } else if (strEltName.equals("QUESTION_ESSAY")) {
                        ques = buildEssayQuestion(childElement, res);
                    }

                    if (ques != null) {
                        htQuestions.put(ques.getId(), ques);
                    }
                }
            }

            // Now traverse the draw items and add the references to the
            // proper questions and random blocks to the assessment.
            Element itemElement = null;
            AssessmentItem aItem = null;

            Element listElement = XmlUtil.getFirstNamedElement(asmtElement, "QUESTION_LIST");
            if (listElement != null) {
                childList = listElement.getChildNodes();

                for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
                    Node itemNode = childList.item(nLoop);
                    if (itemNode instanceof Element) {
                        itemElement = (Element) itemNode;
                        String strItemName = itemElement.getNodeName();
                        if (strItemName.equals("QUESTION")) {
                            String strId = itemElement.getAttribute("id");
                            Question item = (Question) htQuestions.get(retrieveId(strId, IDT_QUESTION));

                            if (item != null) {
                                aItem = new AssessmentItem(item.getId());
                                if (nResourceType == Resource.X_BB_QUIZ) {
                                    aItem.setType(AssessmentItem.TYPE_QUIZ_QSTN);
                                } else {
                                    aItem.setType(AssessmentItem.TYPE_SURVEY_QSTN);
                                }
                                aItem.setQuestion(item);
                                aItem.setOrderNum(XmlUtil.parseInteger(itemElement.getAttribute("position"), nLoop));
                                aItem.setPointsPerQuestion(XmlUtil.parseInteger(itemElement.getAttribute("points"), 0));
                                obj.addItem(aItem);
                            }
                        } else if (strItemName.equals("RANDOM_BLOCK")) {
                            aItem = new AssessmentItem(buildId());
                            aItem.setType(AssessmentItem.TYPE_RANDOM_BLOCK);
                            aItem.setPoolId(retrieveId(itemElement.getAttribute("pool_id"), IDT_POOL));
                            aItem.setNumberOfQuestions(XmlUtil.parseInteger(itemElement.getAttribute("count"), 1));
                            aItem.setQuestionTypes(itemElement.getAttribute("types"));
                            aItem.setOrderNum(XmlUtil.parseInteger(itemElement.getAttribute("position"), nLoop));
                            aItem.setPointsPerQuestion(XmlUtil.parseInteger(itemElement.getAttribute("points"), 0));
                            obj.addItem(aItem);
                        }
                    }
                }
            }
        }

        // Map the assessment id to its resource
        _ctx.cacheId(obj.getId(), res.getIdentifier());

        try {
            Document doc = XmlUtil.buildDocument();
            doc.appendChild(AssessmentXMLPersister.persist(obj, doc, _ctx));
            res.getDataFile().copyDocumentInto(doc);
        } catch (IOException ioe) {
            // Ignore.
        }
    }

    /**
     * Processes the packs describing the announcements within a 4.x course.
     *
     * @param  vectPacks Vector of packs which describe announcements.
     */
    private void processAnnouncements(Vector vectPacks) {
        PackElt pack = null;

        for (int nLoop = 0; nLoop < vectPacks.size(); nLoop++) {
            pack = (PackElt) vectPacks.elementAt(nLoop);
            if (pack._strType.equalsIgnoreCase(STR_X_BB_ANNOUNCEMENT)) {
                try {
                    Docs docs = buildDocsFromElt(pack);
                    buildAnnouncement(docs);
                } catch (Exception e) {
                    logError("An error occurred while processing an announcement.  The announcement will not be converted.");
                    logDebug("Error found in \"" + pack._strMetaFile + "\" or \"" + pack._strDataFile + "\"");
                    logException(e.getMessage());
                }
            }
        }
    }

    /**
     * Builds an announcement.
     *
     * @param  docs Documents containing announcement data.
     */
    private void buildAnnouncement(Docs docs) {
        Element rootElement = null;
        AsmtLink asmtLink = null;
        Announcement obj = new Announcement();

        Resource res = _manifest.createResource(Resource.X_BB_ANNOUNCEMENT);
        _manifest.addStandaloneResource(res);

        // First handle the data extracted from the meta
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();
            obj.setId(buildId(rootElement.getAttribute("id"), IDT_ANNOUNCEMENT));
            obj.setCreatedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "CREATED")));
            obj.setModifiedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "UPDATED"), obj.getCreatedDate()));
            obj.setIsPermanent(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISPERMANENT")));
            obj.setIsHTML(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISHTML")));
            obj.setIsNewLineLiteral(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISNEWLINELITERAL")));

            // The description is the actual text of the announcement
            obj.setAnnouncement(XmlUtil.getElementValue(rootElement, "DESCRIPTION"));

            obj.setTitle(XmlUtil.getElementValue(rootElement, "TITLE"));
        }

        // Now handle an assessment link in the text.
        if (docs._docData != null) {
            rootElement = docs._docData.getDocumentElement();
            asmtLink = buildAsmtLink(obj.getAnnouncement(), rootElement);
            if (asmtLink != null) {
                // Preserve access to the link tag
                obj.setAnnouncement(asmtLink._strDesc);
            }
        }

        try {
            Document doc = XmlUtil.buildDocument();
            doc.appendChild(AnnouncementXMLPersister.persist(obj, doc, _ctx));

            if (asmtLink != null) {
                // Add start assessment  link
                doc.getDocumentElement().appendChild(buildStartAssessment(doc, asmtLink._strId, asmtLink._strResId));
            }

            res.getDataFile().copyDocumentInto(doc);
        } catch (IOException ioe) {
            // Ignore.
        }
    }

    /**
     * Processes the packs describing the discussion boards within a 4.x
     * course.
     *
     * @param  vectPacks Vector of packs which describe discussion boards.
     */
    private void processDiscussionBoard(Vector vectPacks) {
        PackElt pack = null;

        for (int nLoop = 0; nLoop < vectPacks.size(); nLoop++) {
            pack = (PackElt) vectPacks.elementAt(nLoop);
            if (pack._strType.equalsIgnoreCase(STR_X_BB_FORUM)) {
                try {
                    Docs docs = buildDocsFromElt(pack);
                    buildDiscussionBoard(docs);
                } catch (Exception e) {
                    logError("An error occurred while processing a discussion board.  The discussion board will not be converted.");
                    logDebug("Error found in \"" + pack._strMetaFile + "\" or \"" + pack._strDataFile + "\"");
                    logException(e.getMessage());
                }
            }
        }
    }

    /**
     * Builds a discussion board.
     *
     * @param  docs Documents containing discussion board data.
     */
    private void buildDiscussionBoard(Docs docs) {
        Element rootElement = null;
        Forum obj = new Forum();

        Resource res = _manifest.createResource(Resource.X_BB_DISCUSSIONBOARD);
        _manifest.addStandaloneResource(res);

        // First handle the data extracted from the meta
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();
        }

        if (docs._docData != null) {
            rootElement = docs._docData.getDocumentElement();
            obj.setId(buildId(rootElement.getAttribute("id"), IDT_FORUM));
            NodeList childList = rootElement.getChildNodes();

            // Read the forum's title, description, dates, options and
            // message threads
            for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
                Node childNode = childList.item(nLoop);
                if (childNode instanceof Element) {
                    Element childElement = (Element) childNode;
                    String strEltName = childElement.getNodeName();
                    if (strEltName.equals("TITLE")) {
                        obj.setName(XmlUtil.getElementValue(childElement));
                    } else if (strEltName.equals("DESCRIPTION")) {
                        obj.setDescription(XmlUtil.getElementValue(childElement));
                    } else if (strEltName.equals("DATES")) {
                        obj.setCreatedDate(parseDate(XmlUtil.getValueElementValue(childElement, "CREATED")));
                        obj.setModifiedDate(parseDate(XmlUtil.getValueElementValue(childElement, "UPDATED"), obj.getCreatedDate()));
                    } else if (strEltName.equals("OPTIONS")) {
                        // Course level settings and preferences for discussions
                        obj.setIsNewLineLiteral(new Boolean(XmlUtil.getValueElementValue(childElement, "ISNEWLINELITERAL")));
                        obj.setIsHTML(new Boolean(XmlUtil.getValueElementValue(childElement, "ISHTML")));
                        obj.setAllowAnonymousPostings(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_ANONYMOUS_POSTINGS")));
                        obj.setAllowAuthorEdit(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_AUTHOR_EDIT")));
                        obj.setAllowAuthorRemove(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_AUTHOR_REMOVE")));
                        obj.setAllowFileAttachments(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_FILE_ATTACHMENTS")));
                        obj.setAllowNewThreads(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_NEW_THREADS")));
                        obj.setShowAdvancedConfig(new Boolean(XmlUtil.getValueElementValue(childElement, "SHOW_ADVANCED_CONFIG")));
                        obj.setAllowCustomSettings(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_PERSONAL_SETTINGS")));
                        obj.setAllowAdminViewAnonymous(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_ADMIN_KNOW_ANONYMOUS")));
                        obj.setAllowAdminRemoveMessage(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_ADMIN_REMOVE_ANY_MESSAGE")));
                        obj.setAllowAdminAttachAlways(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_ADMIN_ATTACH_ALWAYS")));
                        obj.setAllowAdminRespondAlways(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_ADMIN_RESPOND_ALWAYS")));
                        obj.setAllowAdminEditAll(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_ADMIN_EDIT_ANY_MESSAGE")));
                        obj.setAllowAdminThreadLock(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_ADMIN_LOCK_THREADS")));
                        obj.setAllowLocksInArchive(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_LOCKS_IN_ARCHIVES")));
                        obj.setAllowUserBlocks(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_BLOCKING_USERS_TO_READONLY")));
                        obj.setAllowMailToInArchives(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_MAILTO_IN_ARCHIVES")));
                        obj.setAllowSortReverse(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW__SORT_REVERSE")));
                        obj.setAllowSortAndOrDistinction(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_SEARCH_WITH_AND_OR")));
                        obj.setGiveAdminPrivilegesToTA(new Boolean(XmlUtil.getValueElementValue(childElement, "ADMIN_PRIVILEGES_GIVEN_TO_TEACHING_ASSISTANT")));
                        obj.setGiveAdminPrivilegesToGrader(new Boolean(XmlUtil.getValueElementValue(childElement, "ADMIN_PRIVILEGES_GIVEN_TO_GRADER")));
                        obj.setHideSysAdminAndInstructorFromAccessList(new Boolean(XmlUtil.getValueElementValue(childElement, "HIDE_FROM_ACCESSLIST_SYSADMIN_AND_INSTRUCTOR")));
                        obj.setShowThreadWalker(new Boolean(XmlUtil.getValueElementValue(childElement, "SHOW_MESSAGE_WITH_THREAD_WALKER")));
                        obj.setShowThreadViewer(new Boolean(XmlUtil.getValueElementValue(childElement, "SHOW_MESSAGE_WITH_THREAD_CONTEXT")));
                        obj.setShowMessageUpdateAsPrimary(new Boolean(XmlUtil.getValueElementValue(childElement, "MESSAGE_DATE_UPDATED_IS_PRIMARY_DATE")));
                        obj.setShowMessageDateAsSecondary(new Boolean(XmlUtil.getValueElementValue(childElement, "MESSAGE_DATE_SECONDARY_IS_ALSO_SHOWN")));
                        obj.setTrackMessageHits(new Boolean(XmlUtil.getValueElementValue(childElement, "MESSAGE_HITS_TRACKED")));
                        obj.setShowMessageHitsToAll(new Boolean(XmlUtil.getValueElementValue(childElement, "MESSAGE_HITS_SHOWN_TO_ALL")));
                        obj.setShowMessageStatus(new Boolean(XmlUtil.getValueElementValue(childElement, "MESSAGE_STATUS_SHOWN")));
                        obj.setAllowPublishWithoutPreview(new Boolean(XmlUtil.getValueElementValue(childElement, "ALLOW_PUBLISHING_MESSAGE_WITHOUT_PREVIEWING")));
                        obj.setListingIncludesHits(new Boolean(XmlUtil.getValueElementValue(childElement, "LISTING_INCLUDES_HITCOUNTS")));
                        obj.setListingIncludesEmailAnchor(new Boolean(XmlUtil.getValueElementValue(childElement, "LISTING_INCLUDES_EMAIL_ANCHOR")));
                        obj.setListingFontSize(XmlUtil.getValueElementValue(childElement, "LISTING_FONT_SIZE"));
                        obj.setListingSubjectTruncateAdjustment(XmlUtil.parseInteger(XmlUtil.getValueElementValue(childElement, "LISTING_SUBJECT_TRUNCATE_ADJUSTMENT")));
                        obj.setTrackingWhenCollecting(new Boolean(XmlUtil.getValueElementValue(childElement, "MESSAGE_HITS_TRACKED_WHEN_COLLECTING")));
                        obj.setMaxAttachmentCount(XmlUtil.parseInteger(XmlUtil.getValueElementValue(childElement, "ATTACH_COUNT_MAX")));
                        obj.setMaxAttachmentAtOneTime(XmlUtil.parseInteger(XmlUtil.getValueElementValue(childElement, "ATTACH_COUNT_PER_EDIT")));
                        obj.setMaxAttachmentSize(XmlUtil.parseInteger(XmlUtil.getValueElementValue(childElement, "ATTACH_LIMIT_KB")));
                        obj.setUseForumDefaultsForNewMessages(new Boolean(XmlUtil.getValueElementValue(childElement, "USE_FORUM_DEFAULTS_FOR_NEW_MESSAGES")));
                        obj.setColorNewMessageListingFg(parseColorString(XmlUtil.getValueElementValue(childElement, "COLOR_LISTING_NEW_FG")));
                        obj.setColorOldMessageListingFg(parseColorString(XmlUtil.getValueElementValue(childElement, "COLOR_LISTING_OLD_FG")));
                        obj.setColorMailToFg(parseColorString(XmlUtil.getValueElementValue(childElement, "COLOR_MAILTO_ANCHOR_FG")));
                        obj.setColorHeaderFg(parseColorString(XmlUtil.getValueElementValue(childElement, "COLOR_HEADER_FG")));
                        obj.setColorHeaderBg(parseColorString(XmlUtil.getValueElementValue(childElement, "COLOR_HEADER_BG")));
                        obj.setColorBodyFg(parseColorString(XmlUtil.getValueElementValue(childElement, "COLOR_BODY_FG")));
                        obj.setColorBodyBg(parseColorString(XmlUtil.getValueElementValue(childElement, "COLOR_BODY_BG")));
                        obj.setAnonymousName(XmlUtil.getValueElementValue(childElement, "ANONYMOUS_NAME"));
                        obj.setHideArchivedMessages(!(new Boolean(XmlUtil.getValueElementValue(childElement, "ARCHIVED_MESSAGES_VISIBLE_IN_FORUM_TOO")).booleanValue()));
                    } else if (strEltName.equals("MESSAGE_THREADS")) {
                        Elt elt = buildElt(childElement);
                        try {
                            Docs msgDocs = buildDocsFromElt(elt);
                            processMessages(msgDocs, obj, res);
                        } catch (Exception e) {
                            logError("An error occurred while processing the messages of a discussion board.  These messages will not be converted.");
                            logDebug("Error found in \"" + elt._strMetaFile + "\" or \"" + elt._strDataFile + "\"");
                            logException(e.getMessage());
                        }
                    }
                }
            }
        }

        try {
            Document doc = XmlUtil.buildDocument();
            doc.appendChild(ForumXMLPersister.persist(obj, doc, _ctx));
            res.getDataFile().copyDocumentInto(doc);
        } catch (IOException ioe) {
            // Ignore.
        }
    }

    /**
     * Processes a message and any of its children.
     *
     * @param  docs   Documents containing message data.
     * @param  forum  Parent forum to which the message belongs.
     * @param  res    Resource which will contain all the messages.
     */
    private void processMessages(Docs docs, Forum forum, Resource res) {
        Element rootElement = null;

        // First handle the data extracted from the meta
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();
        }

        if (docs._docData != null) {
            rootElement = docs._docData.getDocumentElement();
            NodeList childList = rootElement.getChildNodes();
            for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
                Node childNode = childList.item(nLoop);
                if ((childNode instanceof Element) && (childNode.getNodeName().equals("MSG"))) {
                    forum.addMessage(buildMessage((Element) childNode, res));
                }
            }
        }
    }

    /**
     * Builds up a discussion board message.
     *
     * @param  rootElement Root element of the message.
     * @param  res  Resource which will contain all the messages.
     *
     * @return  A message which can be added to the forum.
     */
    private Message buildMessage(Element rootElement, Resource res) {
        Message obj = new Message();

        obj.setId(buildId(rootElement.getAttribute("id"), IDT_MESSAGE));
        NodeList childList = rootElement.getChildNodes();

        for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
            Node childNode = childList.item(nLoop);
            if (childNode instanceof Element) {
                Element childElement = (Element) childNode;
                String strEltName = childElement.getNodeName();
                if (strEltName.equals("TITLE")) {
                    obj.setSubject(XmlUtil.getElementValue(childElement));
                } else if (strEltName.equals("DATES")) {
                    obj.setCreatedDate(parseDate(XmlUtil.getValueElementValue(childElement, "CREATED")));
                    obj.setModifiedDate(parseDate(XmlUtil.getValueElementValue(childElement, "MODIFIED"), obj.getCreatedDate()));
                } else if (strEltName.equals("POSTEDNAME")) {
                    obj.setPostedName(XmlUtil.getValueElementValue(childElement));
                } else if (strEltName.equals("POSTEDEMAIL")) {
                    obj.setPostedEmail(XmlUtil.getValueElementValue(childElement));
                } else if (strEltName.equals("READCOUNT")) {
                    obj.setHitCount(XmlUtil.parseInteger(XmlUtil.getValueElementValue(childElement), 0));
                } else if (strEltName.equals("OPTIONS")) {
                    obj.setIsNewLineLiteral(new Boolean(XmlUtil.getValueElementValue(childElement, "ISNEWLINELITERAL")));
                    obj.setIsHTML(new Boolean(XmlUtil.getValueElementValue(childElement, "ISHTML")));
                    obj.setPostAsAnonymous(new Boolean(XmlUtil.getValueElementValue(childElement, "ISANONYMOUS")));
                    obj.setIsThreadLocked(new Boolean(XmlUtil.getValueElementValue(childElement, "ISLOCKEDEXPLICITLY")));
                } else if (strEltName.equals("DESCRIPTION")) {
                    obj.setMessageText(XmlUtil.getElementValue(childElement));
                } else if (strEltName.equals("FILE_LIST")) {
                    // Message media.  Store on the resource which holds
                    // the messages.
                    Element fileElement = XmlUtil.getFirstNamedElement(childElement, "FILE");

                    if (fileElement != null) {
                        String strFileName = fileElement.getAttribute("name");
                        String strFileSrcName = fileElement.getAttribute("sourcename");

                        // Simply use the base name of the source name.
                        File file = new File(strFileSrcName);
                        obj.setFile(file.getName());

                        if (obj.getFile() != null) {
                            try {
                                // Resolve the archive name to the file on disk
                                String strFile = _hOldArchive.getActualFilename(strFileName);
                                if (strFile != null) {
                                    res.addFile(obj.getId() + File.separator + obj.getFile(), strFile);
                                }
                            } catch (IOException ioe) {
                                // Ignore.
                            }
                        }
                    }
                } else if (strEltName.equals("MSG")) {
                    obj.addMessage(buildMessage(childElement, res));
                }
            }
        }

        return obj;
    }

    /**
     * Processes the pack describing the groups within the course.
     *
     * @param  vectPacks Vector of packs which describe the course data.
     */
    private void processGroups(Vector vectPacks) {
        PackElt pack = null;

        for (int nLoop = 0; nLoop < vectPacks.size(); nLoop++) {
            pack = (PackElt) vectPacks.elementAt(nLoop);
            if (pack._strType.equalsIgnoreCase(STR_X_BB_GROUP)) {
                try {
                    Docs docs = buildDocsFromElt(pack);
                    buildGroup(docs);
                } catch (Exception e) {
                    logError("An error occurred while processing a group.  The group will not be converted.");
                    logDebug("Error found in \"" + pack._strMetaFile + "\" or \"" + pack._strDataFile + "\"");
                    logException(e.getMessage());
                }
            }
        }
    }

    /**
     * Builds a group listing.
     *
     * @param docs Documents containing group data.
     */
    private void buildGroup(Docs docs) {
        Element rootElement = null;
        Vector vectGroups = new Vector();

        // First handle the data extracted from the meta
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();
        }

        if (docs._docData != null) {
            rootElement = docs._docData.getDocumentElement();
            NodeList groupList = rootElement.getElementsByTagName("GROUP");
            for (int nLoop = 0; nLoop < groupList.getLength(); nLoop++) {
                Group obj = new Group();
                Element groupElement = (Element) groupList.item(nLoop);
                obj.setId(buildId(groupElement.getAttribute("id"), IDT_GROUP));
                obj.setName(XmlUtil.getValueElementValue(groupElement, "NAME"));
                obj.setDescription(XmlUtil.getElementValue(groupElement, "DESCRIPTION"));
                obj.setCreatedDate(parseDate(XmlUtil.getValueElementValue(groupElement, "CREATED")));
                obj.setModifiedDate(parseDate(XmlUtil.getValueElementValue(groupElement, "UPDATED"), obj.getCreatedDate()));
                obj.setIsTransferAreaAvailable(new Boolean(XmlUtil.getValueElementValue(groupElement, "HASTRANSFERAREA")));
                obj.setIsAvailable(new Boolean(XmlUtil.getValueElementValue(groupElement, "ISAVAILABLE")));
                obj.setIsChatRoomAvailable(new Boolean(XmlUtil.getValueElementValue(groupElement, "HASCHATROOM")));
                obj.setIsDiscussionBoardAvailable(new Boolean(XmlUtil.getValueElementValue(groupElement, "HASDISCUSSIONBOARD")));

                vectGroups.addElement(obj);
            }
        }

        Resource res = _manifest.createResource(Resource.X_BB_GROUP);
        _manifest.addStandaloneResource(res);

        try {
            Document doc = XmlUtil.buildDocument();
            doc.appendChild(XmlUtil.buildElement(doc, "GROUPS", null));

            for (int nLoop = 0; nLoop < vectGroups.size(); nLoop++) {
                doc.getDocumentElement().appendChild(GroupXMLPersister.persist((Group) vectGroups.elementAt(nLoop), doc, _ctx));
            }

            res.getDataFile().copyDocumentInto(doc);
        } catch (IOException ioe) {
            // Ignore.
        }
    }

    /**
     * Recursively builds the staff information portion of the course package.
     *
     * @param  vectSections Sections from which to extract the course
     *         hierarchy.
     *
     * @throws  ConvertException if the traversal fails.
     */
    private void processStaffInformation(Vector vectSections) throws ConvertException {
        Item item = _manifest.createItem("Staff Information");
        _manifest.addRootItem(item);

        String strName = null;
        Element sectElement = null;

        // Locate the section containing the staff information.
        for (int nLoop = 0; nLoop < vectSections.size(); nLoop++) {
            sectElement = (Element) vectSections.elementAt(nLoop);
            strName = sectElement.getAttribute("name");

            if ((strName != null) && strName.equals("staffinformation")) {
                traverse(sectElement, item, Resource.X_BB_STAFFINFO);
            }
        }
    }

    /**
     * Builds a staff information entry (which can be a folder or a
     * resource, based on contents).
     *
     * @param  docs  The documents (meta and data) to parse.
     * @param  parentItem  The parent item to which this staff information
     *         item will be added.
     * @param  bIsFolder  Indicator to let processed know if the information
     *         in the docs corresponds to a folder or a single staff member.
     *
     * @return  The staff information item.
     */
    private Item buildStaffInformation(Docs docs, Item parentItem, boolean bIsFolder) {
        Element rootElement = null;
        StaffInfo obj = null;
        String strImageName = null;
        String strImageSrcName = null;

        if (bIsFolder) {
            obj = new StaffInfoFolder();
        } else {
            obj = new StaffInfo();
        }

        // First get the meta and build the invariant stuff
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();
            obj.setId(buildId(rootElement.getAttribute("id"), IDT_STAFFINFO));
            obj.setCreatedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "CREATED")));
            obj.setModifiedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "UPDATED"), obj.getCreatedDate()));
            obj.setBiography(XmlUtil.getElementValue(rootElement, "DESCRIPTION"));
            obj.setIsAvailable(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISAVAILABLE")));
            obj.setIsHTML(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISHTML")));
            if (bIsFolder) {
                obj.setTitle(XmlUtil.getElementValue(rootElement, "TITLE"));
            } else {
                obj.setSirTitle(XmlUtil.getElementValue(rootElement, "TITLE"));
            }
        }

        // Now handle the stuff in the data XML
        if (docs._docData != null) {
            rootElement = docs._docData.getDocumentElement();

            obj.setFontColor(XmlUtil.getValueElementValue(rootElement, "TEXT"));
            obj.setGivenName(XmlUtil.getValueElementValue(rootElement, "GIVEN"));
            obj.setFamilyName(XmlUtil.getValueElementValue(rootElement, "FAMILY"));
            obj.setEmail(XmlUtil.getValueElementValue(rootElement, "EMAIL"));
            obj.setPhone(XmlUtil.getValueElementValue(rootElement, "PHONE1"));
            obj.setOfficeAddress(XmlUtil.getElementValue(rootElement, "ADDRESS"));
            obj.setOfficeHours(XmlUtil.getElementValue(rootElement, "HOURS"));

            Element imageElement = XmlUtil.getFirstNamedElement(rootElement, "IMAGE");

            if (imageElement != null) {
                strImageName = imageElement.getAttribute("name");
                strImageSrcName = imageElement.getAttribute("sourcename");

                // Simply use the base name of the source name.
                File file = new File(strImageSrcName);
                obj.setImage(file.getName());
            }
        }

        String strTitle = null;

        if (bIsFolder) {
            strTitle = obj.getTitle();
        } else {
            strTitle = obj.getFamilyName() + ", " + obj.getGivenName();
        }

        Item item = _manifest.createItem(strTitle);
        Resource res = _manifest.createResource(Resource.X_BB_STAFFINFO);

        item.setResource(res);
        parentItem.addItem(item);

        try {
            Document doc = XmlUtil.buildDocument();
            doc.appendChild(StaffInfoXMLPersister.persist(obj, doc, _ctx));
            res.getDataFile().copyDocumentInto(doc);

            // Add the image file to the resource, resolving its
            // archive name to the file on disk
            if (obj.getImage() != null) {
                String strFile = _hOldArchive.getActualFilename(strImageName);
                if (strFile != null) {
                    res.addFile(obj.getImage(), strFile);
                }
            }
        } catch (IOException ioe) {
            // Ignore.
        }

        return item;
    }

    /**
     * Recursively builds a course content section (course information,
     * course documents, assignments or books), filling in all relevant
     * information for a content section.
     *
     * @param  vectSections Sections from which to extract the course
     *         hierarchy.
     * @param  nType   Type of course content group to process
     *
     * @throws  ConvertException if the traversal fails.
     */
    private void processCourseContent(Vector vectSections, int nType)
            throws ConvertException {
        String strItemName = null;
        String strSectionName = null;

        if (nType == COURSE_INFORMATION) {
            strItemName = "Course Information";
            strSectionName = "courseinformation";
        } else if (nType == COURSE_DOCUMENTS) {
            strItemName = "Course Documents";
            strSectionName = "coursedocuments";
        } else if (nType == ASSIGNMENTS) {
            strItemName = "Assignments";
            strSectionName = "assignments";
        } else if (nType == BOOKS) {
            strItemName = "Books";
            strSectionName = "books";
        }

        Item item = _manifest.createItem(strItemName);
        _manifest.addRootItem(item);

        String strName = null;
        Element sectElement = null;

        // Locate the section matching the content type.
        for (int nLoop = 0; nLoop < vectSections.size(); nLoop++) {
            sectElement = (Element) vectSections.elementAt(nLoop);
            strName = sectElement.getAttribute("name");

            if ((strName != null) && strName.equals(strSectionName)) {
                traverse(sectElement, item, Resource.X_BB_DOCUMENT);
            }
        }
    }

    /**
     * Builds a course document / content / etc.
     *
     * @param  docs  The documents (meta and data) to parse.
     * @param  parentItem  The parent item to which this document will
     *         be added.
     * @param  bIsFolder  Indicator to let processed know if the information
     *         in the docs corresponds to a folder or a single content item.
     *
     * @return  The course document item.
     */
    private Item buildCourseDocument(Docs docs, Item parentItem, boolean bIsFolder) {
        Element rootElement = null;
        AsmtLink asmtLink = null;
        CourseDocument obj = null;
        Resource res = _manifest.createResource(Resource.X_BB_DOCUMENT);

        if (bIsFolder) {
            obj = new CourseDocumentFolder();
        } else {
            obj = new CourseDocument();
        }

        // First get the meta and build the invariant stuff
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();
            obj.setId(buildId(rootElement.getAttribute("id"), IDT_COURSEDOCUMENT));
            obj.setCreatedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "CREATED")));
            obj.setModifiedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "UPDATED"), obj.getCreatedDate()));
            obj.setIsAvailable(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISAVAILABLE")));
            obj.setIsTracked(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISTRACKED")));
            obj.setIsDescribed(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISDESCRIBED")));
            obj.setIsHTML(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISHTML")));
            obj.setIsNewLineLiteral(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISNEWLINELITERAL")));
            obj.setTitle(XmlUtil.getElementValue(rootElement, "TITLE"));
            obj.setMainData(XmlUtil.getElementValue(rootElement, "DESCRIPTION"));

            // The section id of the document identifies its content type.
            String strSection = XmlUtil.getValueElementValue(rootElement, "SECTIONID");
            if (strSection != null && strSection.length() > 0) {
                if (strSection.equalsIgnoreCase("courseinformation")) {
                    obj.setContentType("co1");
                } else if (strSection.equalsIgnoreCase("coursedocuments")) {
                    obj.setContentType("co2");
                } else if (strSection.equalsIgnoreCase("assignments")) {
                    obj.setContentType("co3");
                } else if (strSection.equalsIgnoreCase("books")) {
                    obj.setContentType("co4");
                }
            }
        }

        // Now handle the stuff in the data XML
        if (docs._docData != null) {
            rootElement = docs._docData.getDocumentElement();

            // Custom color
            obj.setFontColor(XmlUtil.getValueElementValue(rootElement, "TEXT"));

            // Only content items carry assessment links or attachments
            boolean bIsContent = (rootElement.getAttribute("classification").equalsIgnoreCase(STR_X_BB_CONTENT));

            // First process anything that might be a linked assessment.
            // Detected by having the special @X@ keyword in content.
            if (bIsContent) {
                asmtLink = buildAsmtLink(obj.getMainData(), rootElement);
                if (asmtLink != null) {
                    // Preserve access to the link tag
                    obj.setMainData(asmtLink._strDesc);
                } else {
                    // No assessment link, check for attachments.
                    Element contentElement = XmlUtil.getFirstNamedElement(rootElement, "CONTENTID");
                    Elt elt = null;

                    if (contentElement != null) {
                        elt = new Elt();
                        elt._strMetaFile = contentElement.getAttribute("meta");
                        elt._strDataFile = contentElement.getAttribute("name");

                        try {
                            Docs fileDocs = buildDocsFromElt(elt);
                            if (fileDocs._docData != null) {
                                rootElement = fileDocs._docData.getDocumentElement();
                                buildAttachments(obj, rootElement, res);
                            }
                        } catch (Exception e) {
                            logError("An error occurred while processing a file attachment.  The file attachment will not be converted.");
                            logDebug("Error found in \"" + elt._strMetaFile + "\" or \"" + elt._strDataFile + "\"");
                            logException(e.getMessage());
                        }
                    }
                }
            }
        }

        Item item = _manifest.createItem(obj.getTitle());

        item.setResource(res);
        parentItem.addItem(item);

        try {
            Document doc = XmlUtil.buildDocument();
            doc.appendChild(CourseDocumentXMLPersister.persist(obj, doc, _ctx));

            if (asmtLink != null) {
                // Add start assessment link
                doc.getDocumentElement().appendChild(buildStartAssessment(doc, asmtLink._strId, asmtLink._strResId));
            }

            res.getDataFile().copyDocumentInto(doc);
        } catch (IOException ioe) {
            // Ignore.
        }

        return item;
    }

    /**
     * Builds attachments up for a content item.
     *
     * @param  courseDoc Document that will be extracted to obtain
     *         added attachments.  Its main data is also modified to
     *         incorporate embedded links.
     * @param  rootElement Root element to parse.  This element starts
     *         the FILES DTD.
     * @param  res Resource resource used to store the attached files.
     */
    private void buildAttachments(CourseDocument courseDoc, Element rootElement, Resource res) {
        int nLoop = 0;
        Vector vectFiles = new Vector();
        Vector vectEntries = new Vector();
        FileXML fileXML = null;
        EntryXML entryXML = null;

        // Read in the uploaded files and the entry points, which are
        // used to generate the content attachments.
        Element uploadElement = XmlUtil.getFirstNamedElement(rootElement, "UPLOAD");
        if (uploadElement != null) {
            buildUploadFileList(uploadElement, vectFiles, null);
        }

        Element entryElement = null;
        NodeList entryList = rootElement.getElementsByTagName("ENTRY_POINT");

        for (nLoop = 0; nLoop < entryList.getLength(); nLoop++) {
            entryElement = (Element) entryList.item(nLoop);
            entryXML = new EntryXML();

            entryXML._strSourceName = entryElement.getAttribute("name");

            // The style tells whether the entry is embedded or linked.
            entryXML._strStyle = entryElement.getAttribute("style");

            // Linked entries have a title; all others keep their
            // additional data for processing embedded files.
            if (entryXML._strStyle.equalsIgnoreCase("link")) {
                entryXML._strTitle = XmlUtil.getElementValue(entryElement, "TITLE");
            } else {
                entryXML._strXCi3Data = XmlUtil.getElementValue(entryElement, "X_CI3_DATA");
            }

            vectEntries.addElement(entryXML);
        }

        // Process all the embedded files first.  Remove embedded entries
        // and files as soon as they're extracted so they don't disturb
        // the link detection later on.
        entryXML = null;
        nLoop = 0;
        while (nLoop < vectEntries.size()) {
            entryXML = (EntryXML) vectEntries.elementAt(nLoop);
            if (!entryXML._strStyle.equalsIgnoreCase("embed")) {
                ++nLoop;
                continue;
            }

            // Embedded file, write it into an attachment for the course
            // document and replace the old marker in its content.
            fileXML = null;
            vectEntries.removeElementAt(nLoop);

            for (int nLoop1 = 0; nLoop1 < vectFiles.size(); nLoop1++) {
                if (((FileXML) vectFiles.elementAt(nLoop1))._strSourceName.equals(entryXML._strSourceName)) {
                    fileXML = (FileXML) vectFiles.elementAt(nLoop1);
                    vectFiles.removeElementAt(nLoop1);
                    break;
                }
            }

            if (fileXML != null) {
                Attachment obj = new Attachment();

                obj.setId(buildId());
                obj.setContentId(res.getIdentifier());
                obj.setFileAction("embed");
                obj.setFileSize(fileXML._nSize);
                obj.setFileName(fileXML._strSourceName);
                obj.setRegistry(buildEmbeddedFileRegistry(entryXML._strXCi3Data));

                if (obj.getFileName() != null) {
                    try {
                        // Resolve the archive name to the file on disk
                        String strFile = _hOldArchive.getActualFilename(fileXML._strName);
                        if (strFile != null) {
                            res.addFile(obj.getFileName(), strFile);
                        }
                    } catch (IOException ioe) {
                        // Ignore.
                    }
                }

                courseDoc.setMainData(patchEmbeddedBlock(obj, courseDoc.getMainData()));

                courseDoc.addAttachment(obj);
            }
        }

        // Now handle the link.  If one of the files is a package, the
        // attachment is a package, otherwise it is a link.
        if (vectEntries.size() == 1) {
            int nPackIndex = -1;
            int nEntryIndex = -1;
            int nParentIndex = -1;
            String strAction = "link";
            Registry reg = null;

            entryXML = (EntryXML) vectEntries.elementAt(0);

            // See if there is a matching file element for the entry point.
            // If there isn't, just ignore the attachment.
            for (nLoop = 0; nLoop < vectFiles.size(); nLoop++) {
                fileXML = (FileXML) vectFiles.elementAt(nLoop);
                if ((nEntryIndex == -1) && entryXML._strSourceName.equals(fileXML._strSourceName)) {
                    nEntryIndex = nLoop;
                }

                if ((nPackIndex == -1) && isFileAPackage(fileXML._strSourceName)) {
                    nPackIndex = nLoop;
                }
            }

            // Nothing to attach, return.
            if (nEntryIndex == -1) {
                return;
            }

            // Determine if a package or file is being linked to
            if (nPackIndex == -1) {
                nParentIndex = nEntryIndex;
                strAction = "link";
            } else if (nPackIndex == nEntryIndex) {
                nParentIndex = nEntryIndex;
                strAction = "link";
            } else {
                nParentIndex = nPackIndex;
                strAction = "package";

                // File is a package, so build up registry info.
                reg = new Registry(RegistryType.FILE);
                reg.setKey("entry_point", entryXML._strSourceName);
            }

            // One last loop to associate all files with the attachment.
            Attachment obj = new Attachment();

            fileXML = (FileXML) vectFiles.elementAt(nParentIndex);

            obj.setId(buildId());
            obj.setContentId(res.getIdentifier());
            obj.setLinkName(entryXML._strTitle);
            obj.setRegistry(reg);
            obj.setFileSize(fileXML._nSize);
            obj.setFileAction(strAction);

            for (nLoop = 0; nLoop < vectFiles.size(); nLoop++) {
                fileXML = (FileXML) vectFiles.elementAt(nLoop);

                if (nLoop == nParentIndex) {
                    obj.setFileName(fileXML._strSourceName);
                } else {
                    obj.addChildFile(fileXML._strSourceName);
                }

                if (fileXML._strSourceName != null) {
                    try {
                        // Resolve the archive name to the file on disk
                        String strFile = _hOldArchive.getActualFilename(fileXML._strName);
                        if (strFile != null) {
                            res.addFile(fileXML._strSourceName, strFile);
                        }
                    } catch (IOException ioe) {
                        // Ignore.
                    }
                }
            }

            courseDoc.addAttachment(obj);
        }
    }

    /**
     * Recursively builds the external links portion of the course package.
     *
     * @param  vectSections Sections from which to extract the course
     *         hierarchy.
     *
     * @throws  ConvertException if the traversal fails.
     */
    private void processExternalLinks(Vector vectSections) throws ConvertException {
        Item item = _manifest.createItem("External Links");
        _manifest.addRootItem(item);

        String strName = null;
        Element sectElement = null;

        // Locate the section containing the external links.
        for (int nLoop = 0; nLoop < vectSections.size(); nLoop++) {
            sectElement = (Element) vectSections.elementAt(nLoop);
            strName = sectElement.getAttribute("name");

            if ((strName != null) && strName.equals("externallinks")) {
                traverse(sectElement, item, Resource.X_BB_EXTERNALLINK);
            }
        }
    }

    /**
     * Builds a external link entry (which can be a folder or a
     * resource, based on contents).
     *
     * @param  docs  The documents (meta and data) to parse.
     * @param  parentItem  The parent item to which this external link
     *         item will be added.
     * @param  bIsFolder  Indicator to let processed know if the information
     *         in the docs corresponds to a folder or a single external
     *         link.
     *
     * @return  The external link information item.
     */
    private Item buildExternalLink(Docs docs, Item parentItem, boolean bIsFolder) {
        Element rootElement = null;
        ExternalLink obj = null;

        if (bIsFolder) {
            obj = new ExternalLinkFolder();
        } else {
            obj = new ExternalLink();
        }

        // First get the meta and build the invariant stuff
        if (docs._docMeta != null) {
            rootElement = docs._docMeta.getDocumentElement();
            obj.setId(buildId(rootElement.getAttribute("id"), IDT_EXTERNALLINK));
            obj.setCreatedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "CREATED")));
            obj.setModifiedDate(parseDate(XmlUtil.getValueElementValue(rootElement, "UPDATED"), obj.getCreatedDate()));
            obj.setIsAvailable(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISAVAILABLE")));
            obj.setShouldLaunchInNewWindow(new Boolean(XmlUtil.getValueElementValue(rootElement, "ISLAUNCHEDINNEWWINDOW")));
            obj.setTitle(XmlUtil.getElementValue(rootElement, "TITLE"));
            obj.setDescription(XmlUtil.getElementValue(rootElement, "DESCRIPTION"));
        }

        // Now handle the stuff in the data XML
        if (docs._docData != null) {
            rootElement = docs._docData.getDocumentElement();

            Element urlElement = XmlUtil.getFirstNamedElement(rootElement, "URL");
            if (urlElement != null) {
                obj.setUrl(urlElement.getAttribute("href"));
            }
        }

        Item item = _manifest.createItem(obj.getTitle());
        Resource res = _manifest.createResource(Resource.X_BB_EXTERNALLINK);

        item.setResource(res);
        parentItem.addItem(item);

        try {
            Document doc = XmlUtil.buildDocument();
            doc.appendChild(ExternalLinkXMLPersister.persist(obj, doc, _ctx));
            res.getDataFile().copyDocumentInto(doc);
        } catch (IOException ioe) {
            // Ignore.
        }

        return item;
    }

    /**
     * Traverses a package hierarchy, building the resources and
     * corresponding items for each entry, including folders.
     *
     * @param  element   The element whose RESOURCE children are traversed.
     * @param  parentItem  The parent item to which the built items
     *         will be added.
     * @param  nSectType  The type of section being traversed.
     *
     * @throws  ConvertException if resource / item creation fails
     *          somehow.
     */
    private void traverse(Element element, Item parentItem, int nSectType)
            throws ConvertException {
        NodeList childList = element.getChildNodes();

        for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
            Node childNode = childList.item(nLoop);

            if (childNode instanceof Element) {
                if (!childNode.getNodeName().equals("RESOURCE")) {
                    continue;
                }

                Item childItem = null;
                Element childElement = (Element) childNode;
                ResourceElt resElt = buildResourceElt(childElement);
                try {
                    Docs docs = buildDocsFromElt(resElt);
                    boolean bIsFolder = resElt._strClass.equalsIgnoreCase(STR_X_BB_FOLDER);
                    if (nSectType == Resource.X_BB_STAFFINFO) {
                        childItem = buildStaffInformation(docs, parentItem, bIsFolder);
                    } else if (nSectType == Resource.X_BB_DOCUMENT) {
                        childItem = buildCourseDocument(docs, parentItem, bIsFolder);
                    } else if (nSectType == Resource.X_BB_EXTERNALLINK) {
                        childItem = buildExternalLink(docs, parentItem, bIsFolder);
                    }
                    traverse(childElement, childItem, nSectType);
                } catch (Exception e) {
                    logError("An error occurred while processing a piece of content.  The content will not be converted.");
                    logDebug("Error found in \"" + resElt._strMetaFile + "\" or \"" + resElt._strDataFile + "\"");
                    logException(e.getMessage());
                }
            }
        }
    }

    /**
     * Builds and fills in a package element.
     *
     * @param   element  Element holding the meta and data attributes.
     *
     * @return  Fully updated Elt object.
     */
    private Elt buildElt(Element element) {
        Elt elt = new Elt();
        elt._strMetaFile = element.getAttribute("meta");
        elt._strDataFile = element.getAttribute("data");

        return elt;
    }

    /**
     * Builds and fills in a package element.
     *
     * @param   packElement  Package element from Manifest.
     *
     * @return  Fully updated PackElt object.
     */
    private PackElt buildPackElt(Element packElement) {
        PackElt pack = new PackElt();

        pack._strId = packElement.getAttribute("id");

        Element metaElement = XmlUtil.getFirstNamedElement(packElement, "META");
        if (metaElement != null) {
            pack._strType = metaElement.getAttribute("type");
            pack._strMetaFile = metaElement.getAttribute("name");
        }

        Element dataElement = XmlUtil.getFirstNamedElement(packElement, "DATA");
        if (dataElement != null) {
            pack._strDataFile = dataElement.getAttribute("name");
        }

        return pack;
    }

    /**
     * Builds up a resource element from a RESOURCE element.
     *
     * @param  resElement  RESOURCE element of a section tree.
     */
    private ResourceElt buildResourceElt(Element resElement) {
        ResourceElt res = new ResourceElt();

        res._strId = resElement.getAttribute("id");
        res._strMetaFile = resElement.getAttribute("meta");
        res._strDataFile = resElement.getAttribute("data");
        res._strClass = resElement.getAttribute("classification");

        return res;
    }

    /**
     * Parses XML files, given an Elt element.
     *
     * @param   elt  Elt element referencing meta and data files.
     */
    private Docs buildDocsFromElt(Elt elt)
            throws FileNotFoundException, IOException, SAXException {

        Docs docs = new Docs();
        String strMetaFile = _hOldArchive.getActualFilename(elt._strMetaFile);
        String strDataFile = _hOldArchive.getActualFilename(elt._strDataFile);

        if (strMetaFile != null) {
            docs._docMeta = XmlUtil.createDocFromFile(strMetaFile);
        }

        if (strDataFile != null) {
            docs._docData = XmlUtil.createDocFromFile(strDataFile);
        }

        return docs;
    }

    /**
     * If embedded content has a link to an assessment, that information
     * can be obtained by looking near the Content ID tag.
     *
     * @param   str  String which has the content.
     * @param   elt  XML element which should be near the CONTENTID tag
     *          in the original 4.x document.
     *
     * @return  The assessment link, or null if the content holds none.
     */
    private AsmtLink buildAsmtLink(String str, Element elt) {
        Id iContentId = null;

        try {
            RE re1 = new RE("@X@ref\\((\\w)\\)@X@");
            RE re2 = new RE("@X@start\\(\\)@X@");
            RE re3 = new RE("@X@.+@X@");
            REMatch match = null;

            // See if a reference key can be mapped back to an
            // assessment
            if ((match = re1.getMatch(str)) != null) {
                String strId = TextFormat.getSubstring(match, str, 1);

                if (strId != null) {
                    Element xElement = XmlUtil.getFirstNamedElement(elt, "X-CI3-EXTRACT");
                    if (xElement != null) {
                        NodeList dataList = xElement.getElementsByTagName("DATA");
                        for (int nLoop = 0; nLoop < dataList.getLength(); nLoop++) {
                            Element dataElement = (Element) dataList.item(nLoop);
                            if (dataElement.getAttribute("key").equalsIgnoreCase(strId)) {
                                iContentId = retrieveId(dataElement.getAttribute("contentid"), IDT_ASSESSMENT);
                                break;
                            }
                        }
                    }
                }
            } // See if a start action can be mapped to an assessment
            else if ((match = re2.getMatch(str)) != null) {
                Element contentElement = XmlUtil.getFirstNamedElement(elt, "CONTENTID");
                if (contentElement != null) {
                    iContentId = retrieveId(contentElement.getAttribute("id"), IDT_ASSESSMENT);
                }
            }

            if ((iContentId == null) || !iContentId.isSet()) {
                return null;
            }

            AsmtLink asmtLink = new AsmtLink();

            asmtLink._strId = buildId().toString();
            asmtLink._strResId = _ctx.resolveIdToManifest(iContentId);
            asmtLink._strDesc = re3.substitute(str, "@X@start(" + asmtLink._strId + ")@X@");

            return asmtLink;
        } catch (REException ree) {
            return null;
        }
    }

    /**
     * Builds up the starting assessment file link.
     *
     * @param  doc  Parent document to which the assessment links belong.
     * @param  strId Id of the start assessment link.
     * @param  strResId Resource id which needs to be activated for the
     *         start assessment link to work.
     *
     * @return  Element specifying the start assessment action.
     */
    private Element buildStartAssessment(Document doc, String strId, String strResId) {
        Element rootElement = XmlUtil.buildElement(doc, "FILES", null);
        Element startElement = XmlUtil.buildChildElement(doc, rootElement, "STARTASSESSMENT", null);

        // Id of the start assessment link
        startElement.setAttribute("id", strId);
        Element attribElement = XmlUtil.buildChildValueElement(doc, startElement, "ATTRIB", strResId);
        attribElement.setAttribute("key", "assessment_id");

        // Label
        attribElement = XmlUtil.buildChildValueElement(doc, startElement, "ATTRIB", "click here");
        attribElement.setAttribute("key", "label");

        // Query
        attribElement = XmlUtil.buildChildValueElement(doc, startElement, "ATTRIB", "true");
        attribElement.setAttribute("key", "query");

        return rootElement;
    }

    /**
     * Recursively builds a vector of uploaded files.
     *
     * @param   elt  Element which holds a DIR.
     * @param   vectFiles Vector of files uploaded to the piece of content.
     * @param   strDir Directory which the files are contained in.
     */
    private void buildUploadFileList(Element elt, Vector vectFiles, String strDir) {
        // Figure out what this directory should be called.
        String strDirectory = elt.getAttribute("sourcename");

        if ((strDirectory != null) && (strDirectory.length() > 0)) {
            if ((strDir != null) && (strDir.length() > 0)) {
                // There's a parent directory
                strDirectory = strDir + strDirectory + "/";
            } else {
                // No parent directory, use current one
                strDirectory = strDirectory + "/";
            }
        } // no current directory, use parent as base
        else if ((strDir != null) && (strDir.length() > 0)) {
            strDirectory = strDir;
        } else {
            strDirectory = "";
        }

        FileXML fileXML = null;
        String strEltName = null;
        NodeList childList = elt.getChildNodes();
        for (int nLoop = 0; nLoop < childList.getLength(); nLoop++) {
            Node childNode = childList.item(nLoop);
            if (childNode instanceof Element) {
                Element childElement = (Element) childNode;
                strEltName = childElement.getNodeName();
                if (strEltName.equals("FILE")) {
                    fileXML = new FileXML();
                    fileXML._strName = childElement.getAttribute("name");

                    // Source name relative to the upload root
                    fileXML._strSourceName = strDirectory + childElement.getAttribute("sourcename");

                    fileXML._nSize = XmlUtil.parseInteger(childElement.getAttribute("size"), 0);
                    if (isPathWithinBase(fileXML._strSourceName)) {
                        vectFiles.addElement(fileXML);
                    } else {
                        logError("An uploaded file has an invalid name and will not be converted.");
                        logDebug("Invalid file name \"" + fileXML._strSourceName + "\"");
                    }
                } else if (strEltName.equals("DIR")) {
                    buildUploadFileList(childElement, vectFiles, strDirectory);
                }
            }
        }

        return;
    }

    /**
     * Determines if a relative path stays within the directory it is
     * resolved against.
     *
     * @param  strPath Relative path to test.
     *
     * @return  <i>true</i> if the path is relative and has no parent
     *          directory segments.
     */
    private boolean isPathWithinBase(String strPath) {
        if (strPath == null) {
            return true;
        }
        String strNormal = strPath.replace('\\', '/');
        if (strNormal.startsWith("/") || new File(strPath).isAbsolute() || (strNormal.indexOf(':') != -1)) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(strNormal, "/");
        while (st.hasMoreTokens()) {
            if (st.nextToken().equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines if a file name has one of the listed package extensions.
     *
     * @param  strFileName File to test
     *
     * @return  <i>true</i> if the file name has one of the package extensions.
     */
    private boolean isFileAPackage(String strFileName) {
        int nIndex = strFileName.lastIndexOf(".");

        if ((nIndex != -1) && (STR_PACK_EXT_MASK.indexOf("|" + strFileName.substring(nIndex + 1).toLowerCase() + "|") != -1)) {
            return true;
        }

        return false;
    }

    /**
     * Given a piece of content a block of text will be inserted into
     * the content, explaining how to edit the content.  The location
     * where the file is placed corresponds to the location in the document
     * where this block was found.
     *
     * @param   obj  The attachment of data
     * @param   strData Course document text.
     *
     * @return  Modified text including the comment block.
     */
    private String patchEmbeddedBlock(Attachment obj, String strData) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("<!-- COMMENT BLOCK FOR EMBEDDED FILE: " + obj.getFileName() + "\n");
        strBuf.append("     DO NOT EDIT THIS COMMENT BLOCK.\n");
        strBuf.append("     Move whole comment to change file placement within page.\n");
        strBuf.append("     " + obj.getIdentifier() + "\n");
        strBuf.append("     END OF BLOCK\n");
        strBuf.append("-->\n");

        try {
            // REG_DOT_NEWLINE lets the dot match newlines
            RE re1 = new RE("<!-- REMOVE TEXT.+?-->.*?<!-- @X@ref\\(.+?\\)@X@ -->.*?<!-- REMOVE TEXT.+?-->", RE.REG_DOT_NEWLINE);
            RE re2 = new RE("<!-- @X@ref\\(.+?\\)@X@ -->");

            if (re1.getMatch(strData) != null) {
                strData = re1.substitute(strData, strBuf.toString());
            } else if (re2.getMatch(strData) != null) {
                strData = re2.substitute(strData, strBuf.toString());
            }
        } catch (REException ree) {
            // Ignore.  The course document is left unchanged.
        }

        return strData;
    }

    /**
     * Builds an embedded file's Registry information from the supplied
     * HTML.  Registry will only be created if it has information
     * that we are going to store.
     *
     * @param   strCi3Data Embedded HTML code to parse.
     *
     * @return  HTML tag data encoded as a Registry.
     */
    private Registry buildEmbeddedFileRegistry(String strCi3Data) {
        boolean bReturnReg = false;
        REMatch match = null;
        Registry reg = new Registry(RegistryType.FILE);

        String[][] strFields = {{"align", "alignment"}, {"alt", "alttext"}, {"width", "width"}, {"height", "height"}, {"border", "border"}};

        try {
            // Attribute names may be in any case, so match case-insensitively
            // (flag 2)
            for (int nLoop = 0; nLoop < strFields.length; nLoop++) {
                RE re = new RE(strFields[nLoop][0] + "=['\"](.+?)['\"]", RE.REG_ICASE);
                if ((match = re.getMatch(strCi3Data)) != null) {
                    reg.setKey(strFields[nLoop][1], TextFormat.getSubstring(match, strCi3Data, 1));
                    bReturnReg = true;
                }
            }
        } catch (REException ree) {
            // Ignore.
        }

        if (bReturnReg) {
            return reg;
        }

        return null;
    }

    /**
     * Retrieves a unique Id.
     *
     * @return  New unique ID.
     */
    private Id buildId() {
        return buildId(null, -1);
    }

    /**
     * Retrieves a unique Id, given an input value.
     *
     * @param  strOldId  Old ID to map.
     * @param  nType Type of ID to build.  An ID is qualified by type because
     *         it's possible for different objects to have the same ID
     *         within the package.  The different types allow us to
     *         construct a valid ID while tracking this potential collision.
     *
     * @return  New unique ID.
     */
    private Id buildId(String strOldId, int nType) {
        int nId = 0;

        synchronized (_nNextIdVal) {
            nId = _nNextIdVal.intValue();
            _nNextIdVal = new Integer(nId + 1);
        }

        Id iId = new Id(nId, 0);

        if ((strOldId != null) && (strOldId.length() > 0)) {
            // Track item as <type>_<old id>
            _htIds.put(Integer.toString(nType) + "_" + strOldId, iId);
        }

        return iId;
    }

    /**
     * Retrieves an Id from the mapping table.
     *
     * @param  strOldId  Old ID to map.
     * @param  nType Type of ID to look up.  An ID is qualified by type because
     *         it's possible for different objects to have the same ID
     *         within the package.
     *
     * @return  The mapped ID, or null if there is none.
     */
    private Id retrieveId(String strOldId, int nType) {
        return (Id) _htIds.get(Integer.toString(nType) + "_" + strOldId);
    }

    /**
     * Prefixes a color string with '#' where needed.
     *
     * @param   strColor String to convert.
     * @param   defValue Default value to return
     *
     * @return  Converted color string.
     */
    private String parseColorString(String strColor, String defValue) {
        if ((strColor == null) || (strColor.length() < 6)) {
            return defValue;
        } else if (strColor.charAt(0) != '#') {
            return "#" + strColor;
        }

        return strColor;
    }

    private String parseColorString(String strColor) {
        return parseColorString(strColor, "#000000");
    }

    /**
     * Converts a date in CI3 V4 format (EEE MMM d HH:mm:ss z yyyy)
     * to a calendar.
     *
     * @param   strCal Date to format.
     * @param   defValue Default Calendar value to use if the date string
     *          can't be properly formatted.
     */
    private Calendar parseDate(String strCal, Calendar defValue) {
        Calendar cal = Calendar.getInstance();
        try {
            Date date = DATE_FORMAT.parse(strCal);
            cal.setTime(date);
        } catch (Exception e) {
            // If we couldn't parse date, just use provided value.
            cal = defValue;
        }

        return cal;
    }

    private Calendar parseDate(String strCal) {
        return parseDate(strCal, Calendar.getInstance());
    }

    private void logDebug(String str) {
        _vectErrMessages.addElement("DEBUG: " + str);
    }

    private void logError(String str) {
        _vectErrMessages.addElement("ERROR: " + str);
    }

    private void logException(String str) {
        logDebug(str);
    }

    private void generateErrOutput() {
        final String STR_HEADER =
                "ERROR: The provided package was a CourseInfo v4.x package and had to be converted to a Blackboard v5.x package for import.  However, non-fatal error(s) occurred during the conversion process.  The individual error(s) encountered are detailed below.  More specific error information can be found in the import log file.";

        if (_vectErrMessages.size() > 0) {
            println(STR_HEADER);
            for (int i = 0; i < _vectErrMessages.size(); i++) {
                println((String) _vectErrMessages.elementAt(i));
            }
        }
    }

    public void addOutputReceiver(OutputReceiver receiver) {
        if (!_vectReceivers.contains(receiver)) {
            _vectReceivers.addElement(receiver);
        }
    }

    public void removeOutputReceiver(OutputReceiver receiver) {
        _vectReceivers.removeElement(receiver);
    }

    public void print(String strText) {

        int nSize = _vectReceivers.size();

        // Default to system output if no listeners exist
        if (nSize == 0) {
            System.out.print(strText);
        } else {
            for (int nLoop = 0; nLoop < nSize; nLoop++) {
                OutputReceiver or = (OutputReceiver) _vectReceivers.elementAt(nLoop);
                or.print(strText);
            }
        }
    }

    public void println(String strText) {

        int nSize = _vectReceivers.size();

        // Default to system error output if no listeners exist
        if (nSize == 0) {
            System.err.println(strText);
        } else {
            for (int nLoop = 0; nLoop < nSize; nLoop++) {
                OutputReceiver or = (OutputReceiver) _vectReceivers.elementAt(nLoop);
                or.println(strText);
            }
        }
    }

    private class EntryXML {
        public String _strSourceName = null;
        public String _strStyle = null;
        public String _strTitle = null;
        public String _strXCi3Data = null;

        private EntryXML() {
            super();
        }
    }

    private class FileXML {
        public String _strName = null;
        public String _strSourceName = null;
        public int _nSize = 0;

        private FileXML() {
            super();
        }
    }

    private class AsmtLink {
        public String _strId = null;
        public String _strDesc = null;
        public String _strResId = null;

        private AsmtLink() {
            super();
        }
    }

    private class Docs {
        public Document _docMeta = null;
        public Document _docData = null;

        private Docs() {
            super();
        }
    }

    private class ResourceElt extends Elt {
        public String _strId = null;
        public String _strClass = null;

        private ResourceElt() {
            super();
        }
    }

    private class PackElt extends Elt {
        public String _strId = null;
        public String _strType = null;

        private PackElt() {
            super();
        }
    }

    private class Elt {
        public String _strMetaFile = null;
        public String _strDataFile = null;

        private Elt() {
            super();
        }
    }

}
