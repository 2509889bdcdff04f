/*
 * Content for a URL link. The constructor presets URL rendering, a same-window launch, a null Url
 * and the "resource/x-bb-externallink" handler. setUrl takes a java.net.URL and stores its string
 * form, and the description accessors alias the inherited body.
 */
package blackboard.data.content;

import blackboard.base.FormattedText;
import blackboard.persist.DataType;

import java.net.URL;

public class ExternalLink extends Content
{

    public ExternalLink()
    {
        _bbAttributes.setBbEnum("RenderType", Content.RenderType.URL);
        _bbAttributes.setBoolean("LaunchInNewWindow", false);
        _bbAttributes.setString("Url", null);
        _bbAttributes.setString("ContentHandler", "resource/x-bb-externallink");
    }

    /**
     * Overloads the inherited String setter rather than replacing it. A null url throws
     * NullPointerException at toString before anything is stored.
     */
    public void setUrl(URL url)
    {
        super.setUrl(url.toString());
    }

    public FormattedText getDescription()
    {
        return getBody();
    }

    public void setDescription(FormattedText desc)
    {
        setBody(desc);
    }

    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;
    public static final DataType EXTERNAL_LINK_DATA_TYPE;
    static Class externalLinkClass;

    static 
    {
        DATA_TYPE = new DataType(externalLinkClass != null ? externalLinkClass : (externalLinkClass = loadClass("blackboard.data.content.ExternalLink")));
        // Same object as DATA_TYPE, so a comparison against either constant gives the same result.
        EXTERNAL_LINK_DATA_TYPE = DATA_TYPE;
    }



    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
