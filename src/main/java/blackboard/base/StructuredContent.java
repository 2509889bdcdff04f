package blackboard.base;

import gnu.regexp.RE;
import gnu.regexp.REException;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A class to model the structured data, special "blocks" embedded within a
 * large piece of text data.
 */
public class StructuredContent
{
    public static final String MIME = "text/bb-structured-content";

    public StructuredContent()
    {
        this._rawBlocks = new LinkedList();
    }

    /**
     * @return Returns the blockCounter.
     */
    public int getBlockCounter()
    {
        return _blockCounter;
    }

    /**
     * @param blockCounter
     *            The blockCounter to set.
     */
    private void setBlockCounter(int blockCounter)
    {
        _blockCounter = blockCounter;
    }

    /**
     * @return Returns the templateData.
     */
    public String getTemplateData()
    {
        return _templateData;
    }

    /**
     * @param templateData
     *            The templateData to set.
     */
    private void setTemplateData(String templateData)
    {
        _templateData = templateData;
    }

    /**
     * @return Returns the displayData.
     */
    public String getDisplayData()
    {
        // Each block's placeholder is replaced by that block's display data. The match is by id
        // with any name, ignores case, and allows spaces after the opening parenthesis, around the
        // comma and before the closing one. A pattern error is printed, and only that block is
        // left unreplaced.
        String displayData = this._templateData == null ? "" : new String(this._templateData);

        for(Iterator i = this._rawBlocks.iterator(); i.hasNext();)
        {
            RawBlock block = (RawBlock) i.next();
            try
            {
                RE re = new RE(buildRE(block, false), RE.REG_ICASE);
                displayData = re.substituteAll(displayData, block.getDisplayData());
            }
            catch(REException ree)
            {
                ree.printStackTrace(System.out);
            }
        }
        return displayData;
    }

    /**
     * Does nothing.
     */
    public void setDisplayData(String displayData)
    {
    }

    /**
     * Creates a new raw block with the next block id. The block is not
     * added to this object.
     */
    public RawBlock createRawBlock()
    {
        // The counter is raised before use, so the first id from a fresh object is 1. Example:
        // counter 4 gives a block with id 5 and leaves the counter at 5.
        this._blockCounter++;
        return new RawBlock(this._blockCounter);
    }

    /**
     * Add a block to this StructuredContent object.
     */
    public void addRawBlock(RawBlock block)
    {
        this._rawBlocks.addLast(block);
        // The placeholder always goes at the end of the template, e.g. @X@object(5,"img")@X@ for
        // id 5 named img.
        this._templateData = (this._templateData == null ? "" : this._templateData) + buildPlaceholder(block);
        // Keeps createRawBlock from reusing an added id. With counter 2, adding id 5 sets the
        // counter to 6, so the next created block gets 7. An id equal to the counter leaves it
        // unchanged.
        if(block.getBlockId() > this.getBlockCounter())
        {
            this._blockCounter = block.getBlockId() + 1;
        }
    }

    /**
     * @param blockId
     *            block to retrieve.
     * @return block with specified id or null if no block with that id exists.
     */
    public RawBlock getRawBlock(int blockId)
    {
        for(Iterator i = this._rawBlocks.iterator(); i.hasNext();)
        {
            RawBlock block = (RawBlock) i.next();
            // Returns the first block with that id.
            if(block.getBlockId() == blockId)
            {
                return block;
            }
        }
        return null;
    }

    /**
     * Removes a raw block from this structured content. The template data is
     * also updated to remove the placeholder associated with the block.
     * 
     * @param blockId
     *            the block to remove.
     */
    public void removeRawBlock(int blockId)
    {
        // The loop runs over the whole list, so every block with this id is removed. Removing
        // through the iterator keeps the iteration valid.
        for(Iterator i = this._rawBlocks.iterator(); i.hasNext();)
        {
            RawBlock block = (RawBlock) i.next();
            if(block.getBlockId() == blockId)
            {
                i.remove();
                try
                {
                    // remove the placeholder for this raw block
                    RE re = new RE(buildRE(block, true), RE.REG_ICASE);
                    // Here the pattern includes the block's name, so only a placeholder with this
                    // id and this exact name is cleared.
                    this._templateData = re.substituteAll(this._templateData, "");
                }
                catch(REException ree)
                {
                    ree.printStackTrace(System.out);
                }
            }
        }
    }

    /**
     * @return Returns the rawBlocks Linked List.
     */
    public LinkedList getRawBlocks()
    {
        // Returns the live list. Changes made to it do not touch the template data or the block
        // counter.
        return _rawBlocks;
    }

    /**
     * @param rawBlocks
     *            The rawBlocks to set
     */
    public void setRawBlocks(LinkedList rawBlocks)
    {
        // Replaces the list without updating the template data or the block counter.
        _rawBlocks = rawBlocks;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // Values are appended as they are, without escaping, and a null type or name appears as
        // the text null.
        buffer.append("<bb:structuredData>");

        buffer.append("<bb:templateData>");
        buffer.append(getTemplateData());
        buffer.append("</bb:templateData>");

        buffer.append("<bb:blockList>");
        for(Iterator i = this._rawBlocks.iterator(); i.hasNext();)
        {
            RawBlock block = (RawBlock) i.next();

            buffer.append("<bb:block id=\"");
            buffer.append(block.getBlockId());
            buffer.append("\" type=\"");
            buffer.append(block.getType());
            buffer.append("\" name=\"");
            buffer.append(block.getName());
            buffer.append("\">");

            buffer.append("<bb:displayData>");
            buffer.append("<![CDATA[");
            buffer.append(block.getDisplayData());
            buffer.append("]]>");
            buffer.append("</bb:displayData>");

            buffer.append("<bb:rawData>");
            buffer.append("<![CDATA[");
            buffer.append(block.getRawData());
            buffer.append("]]>");
            buffer.append("</bb:rawData>");

            buffer.append("</bb:block>");
        }
        buffer.append("</bb:blockList>");

        buffer.append("</bb:structuredData>");

        return buffer.toString();
    }

    /** Builds the regular expression to match a block in templateData */
    protected String buildRE(RawBlock block, boolean matchName)
    {
        StringBuffer buffer = new StringBuffer();
        // Example for id 3 named img with matchName: @X@object\([ ]*3[ ]*,[ ]*"img"[ ]*\)@X@. The
        // id is bounded by the parenthesis and the comma, so the pattern for id 1 does not match a
        // placeholder for id 13. Pattern metacharacters in the name are escaped, so it matches
        // literally.
        buffer.append("@X@object\\([ ]*");
        buffer.append(block.getBlockId());
        buffer.append("[ ]*,[ ]*\"");
        if(matchName)
            buffer.append(escapeRE(block.getName()));
        else
            buffer.append(".*?");
        buffer.append("\"[ ]*\\)@X@");
        return buffer.toString();
    }

    /** Escapes pattern metacharacters so the text matches literally */
    private static String escapeRE(String text)
    {
        String value = String.valueOf(text);
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if("\\^$.|?*+()[]{}".indexOf(c) >= 0)
                buffer.append('\\');
            buffer.append(c);
        }
        return buffer.toString();
    }

    /** Builds the placeholder tag for a block that is being added */
    protected String buildPlaceholder(RawBlock block)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("@X@object(");
        buffer.append(block.getBlockId());
        buffer.append(",\"");
        buffer.append(block.getName());
        buffer.append("\")@X@");
        return buffer.toString();
    }

    /** Enumeration identifier for format types */
    public static final class FormatType extends BbEnum
    {
        private FormatType(String fieldName)
        {
            super(fieldName);
        }

        public static FormatType[] getValues()
        {
            // The Class is looked up by name on first use and cached in formatTypeClass.
            return (FormatType[]) BbEnum.getValues(formatTypeClass != null ? formatTypeClass : (formatTypeClass = StructuredContent.classForName("blackboard.base.StructuredContent$FormatType")));
        }

        public static FormatType fromFieldName(String fieldName)
            throws IllegalArgumentException
        {
            return (FormatType) BbEnum.fromFieldName(fieldName, formatTypeClass == null ? (formatTypeClass = StructuredContent.classForName("blackboard.base.StructuredContent$FormatType")) : formatTypeClass);
        }

        /** No smart text or html, e.g. just plaintext */
        public static final FormatType PLAIN = new FormatType("Plain");
        /** Use smart text tags */
        public static final FormatType SMART = new FormatType("Smart");
        /** html markup */
        public static final FormatType HTML = new FormatType("HTML");

        /** Define the default (HTML). */
        public static final FormatType DEFAULT = (FormatType) defineDefault(HTML);
    }

    /** number of object blocks added */
    private int _blockCounter = 0;

    /** original data with object block placeholders */
    private String _templateData = null;

    /** xml:lang that was in effect when storing this data */
    private String _xmlLang = null;

    /** container to hold all raw object blocks */
    private LinkedList _rawBlocks = null;

    /** The format type. */
    private FormatType _formatType = FormatType.DEFAULT;
    static Class formatTypeClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the enum lookups need
     * no throws clause for it.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
