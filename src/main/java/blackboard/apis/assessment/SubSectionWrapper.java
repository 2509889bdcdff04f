package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.qti.asi.common.MatFormattedText;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.common.Rubric;
import blackboard.data.qti.asi.section.Section;

/**
 *  Wrapper for sub sections and main sections.
 *
 *  For QTI
 */

public class SubSectionWrapper extends SectionWrapper
{
    protected SubSectionWrapper(Section qtiSection) {
        super(qtiSection );
    }

    /**
     * Create wrapper from Section object.
     * @param qtiSection
     * @return newly created wrapper
     */
    static SectionWrapper createWrapper(Section qtiSection)
    {
        // Used for both sub-sections and the main section.
        return new SubSectionWrapper(qtiSection );
    }

    //
    // accessors
    //
    /**
     * Returns section title as name.
     * @return name
     */
    public String getName()
    {
        return _qtiSection.getTitle();
    }

    /**
     * Set section title as name.
     * @param name
     */
    public void setName(String name)
    {
        _qtiSection.setTitle(name);
    }

    /**
     * Get section instructions.
     * @return FormattedText object
     */
    public FormattedText getInstructions()
    {
        return getInstructionsMaterial().getFormattedText();
    }

    /**
     * Set section instructions.
     * @param instructions
     */
    public void setInstructions(FormattedText instructions)
    {
        getInstructionsMaterial().setFormattedText(instructions);
    }

    protected void initProperties()
    {
        initName();
        initInstructions();
    }

    private void initName()
    {
        // A new section starts with an empty title, not null.
        setName("");
    }

    private void initInstructions()
    {
        // Instructions live in flow block 0 of rubric 0. getInstructionsMaterial reads exactly
        // that position.
        Rubric rubric = new Rubric();
        _qtiSection.addRubric(rubric);
        MaterialFlowBlock block = createFormattedTextBlock();
        rubric.addFlowBlock(block);
    }

    private MatFormattedText getInstructionsMaterial()
    {
        // Relies on the rubric and flow block that initInstructions creates. A section without a
        // rubric fails here.
        Rubric rubric = _qtiSection.getRubric(0);
        return getMatFormattedText(rubric.getFlowBlock(0));
    }
}
