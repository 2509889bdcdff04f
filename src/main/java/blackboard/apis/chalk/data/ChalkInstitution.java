package blackboard.apis.chalk.data;

/**
 * The registered institution as shown to a provider: its display name and its external key.
 */
public class ChalkInstitution
{

    public String getDisplayName()
    {
        return _displayName;
    }

    public void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    public String getExternalInstitutionKey()
    {
        return _externalInstitutionKey;
    }

    public void setExternalInstitutionKey(String key)
    {
        _externalInstitutionKey = key;
    }

    private String _displayName;
    private String _externalInstitutionKey;
}
