package blackboard.collab.client.equation;

/**
 * This class is responsible for returning the specific equation editor 
 * implementation.
 *
 */
public class BbEquationManager {
    
    private BbEquationEditor _editor;
    private boolean _isLicensed;

    /**
     * The licence flag is fixed here; there is no setter to change it later.
     */
    public BbEquationManager(boolean _isLicensed) {
        this._isLicensed = _isLicensed;
    }
  
    /**
     * Creates one editor by reflection and reuses it. Returns null when unlicensed, when the class
     * or its jars are absent, or when creation fails; after a failure, the next call tries again.
     */
    public BbEquationEditor getEquationEditor() {
        if (_isLicensed) {
            if (_editor == null) {
                try {
                     _editor = (BbEquationEditor)Class.forName(
                        "blackboard.collab.client.equation.impl.webeq.WebeqEquationEditorImpl").newInstance();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                catch (NoClassDefFoundError er) {
                    //ignore as this will be thrown when webeq jars are not present
                }
            }
        }
        else {
            // ensure that the previous instance of the editor is cleared.
            _editor = null;
        }
        return _editor;
    }
    
     
    /**
     * Builds a new provider on every call, with no caching. Returns null if the class is missing
     * or cannot be created.
     */
    public static BbEquationProvider getEquationProvider() {
        BbEquationProvider bbEquationProvider = null;
        try {
            bbEquationProvider = (BbEquationProvider)Class.forName(
                    "blackboard.collab.client.equation.impl.webeq.WebeqEquationProviderImpl").newInstance();
        }
        catch(Exception e) {
            e.printStackTrace();
        } 
        catch (NoClassDefFoundError er) {
            //ignore as this will be thrown when webeq jars are not present
        }            
        return bbEquationProvider;
    }

}
