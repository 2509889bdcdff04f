/*
 * Ant task that registers project descriptions in a static registry and later turns each one into
 * a generated target. Each instance records itself under its relative dir when it executes.
 * initAllProjects then runs once per Project object and gives every registered project a target
 * named after its relative dir. That target echoes a debug line and then calls the Ant script
 * chosen by the build type, and it depends on the listed projects unless the requested target is
 * shallow. A dependency classpath, built from other registry entries and LibRegistryTask paths, is
 * passed to that script. Every project task therefore has to execute before initAllProjects is
 * called.
 */
package blackboard.buildutils;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Ant;
import org.apache.tools.ant.taskdefs.Echo;
import org.apache.tools.ant.taskdefs.Property;

public class BbProjectTask extends org.apache.tools.ant.Task {
    /*----------------------------------------------------------------
      Attributes
      ----------------------------------------------------------------*/
    private File _dir;
    private String _relDir;
    private String _buildType;
    private String _projectDepends;
    private String _contacts;
    private String _groups;
    private String _libDepends;
    
    
    /**
     * Sets the project dir, relative to the projects folder under the
     * build.filesystem.project.root property.
     */
    public void setDir(String relDir) {
        _relDir = relDir;
        // Resolved as soon as the attribute is set, so "build.filesystem.project.root" must
        // already be defined; for example, relDir "core" gives root + "/projects/core".
        _dir = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/projects/" + relDir);
    }
    public void setBuildType(String buildType) {
        _buildType = buildType;
    }
    public void setProjectDepends(String projectDepends) {
        _projectDepends = projectDepends;
    }
    public void setContacts(String contacts) {
        _contacts = contacts;
    }
    public void setGroups(String groups) {
        _groups = groups;
    }
    public void setLibDepends(String libDepends) {
        _libDepends = libDepends;
    }
    
    /**
     * Groups are a comma list whose tokens are trimmed and matched exactly, so "a, b" is in group
     * "b" but not in "a, b". An empty string matches nothing. _groups must be non-null, which
     * execute's validation ensures.
     */
    public boolean isInGroup(String group) {
        if (_groups.length() > 0) {
            for (StringTokenizer tok=new StringTokenizer(_groups,",",false); tok.hasMoreTokens(); ) {
                if (tok.nextToken().trim().equals(group)) {
                    return true;
                }
            }
        }
        return false;
    }    
    
    protected String getAntFile() throws BuildException {
    	        
    	File file = null;
        // Every type except "custom" uses a shared script under root/build/antscripts; "custom"
        // uses build-custom.xml inside the project dir.
        if (_buildType.equals("api")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-api.xml");
        }
        else if (_buildType.equals("webapp")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-webapp.xml");
        }
        else if (_buildType.equals("contentwebapp")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-contentwebapp.xml");
        }
        else if (_buildType.equals("plugin")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-plugin.xml");
        }
        else if (_buildType.equals("custom")) {
            file = new File(_dir, "build-custom.xml");
        }
        else if (_buildType.equals("1_1api")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-1_1-api.xml");
        }        
        else if (_buildType.equals("collab-webapp")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-collab-webapp.xml");
        }
        else if (_buildType.equals("net-webapp")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-net-webapp.xml");
        }
        else if (_buildType.equals("net-app")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-net-app.xml");
        }
        else if (_buildType.equals("net-api")) {
    	    file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-net-api.xml");
        }
        else if (_buildType.equals("net-plugin")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-net-plugin.xml");
        }
        else if (_buildType.equals("internal-api")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-internal-api.xml");
        }
        else if (_buildType.equals("collab-api")) {
            file = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/build/antscripts/build-collab-api.xml");
        }
        else {
            // Any unlisted build type fails here, when the target is built rather than when the
            // project registers.
            throw new BuildException("Unrecognized project type: \'" + _buildType + "\'");
        }
        
        return file.getAbsolutePath();
    }
    
    protected void validateAttributes() throws BuildException {
        // All six attributes are required, but empty strings are accepted; empty depends, groups
        // or libs simply add nothing.
        if (_dir == null
            || _buildType == null
            || _projectDepends == null
            || _contacts == null
            || _groups == null
            || _libDepends == null) {
            
            throw new BuildException("Must specify all attributes.");
        }
        else if (!_dir.exists() || !_dir.isDirectory()) {
            throw new BuildException("Invalid project directory: " + _dir.getAbsolutePath());
        }
    }
    
    public void execute() throws BuildException {
    	this.validateAttributes();
    	// The registry is keyed by relative dir, so a second project with the same dir replaces
    	// the first.
    	_relDirToProjectTask.put(_relDir, this);
    	if (BuildUtils.isBuildVerbose(this)) { 
    		super.log("registered project: '" + _relDir + "'");
    	}
    }
    
    public static Vector listProjectsInGroup(String group) {
        Vector v = new Vector();
        // Hashtable enumeration order is unspecified, so the returned names come in no fixed
        // order.
        Enumeration e = _relDirToProjectTask.elements();
        while (e.hasMoreElements()) {
            BbProjectTask next = (BbProjectTask)e.nextElement();
            if (next.isInGroup(group)) {
                v.add(next._relDir);
            }
        }
        return v;
    }
    
    public static void initAllProjects(Project project) throws BuildException {
        // The comparison is by identity: a repeated call with the same Project does nothing, and a
        // different Project rebuilds targets for every registered entry.
        if (_lastInitAntProject != null && _lastInitAntProject == project) {
            return;
        }
        _lastInitAntProject = project;
        
        Enumeration e = _relDirToProjectTask.elements();
        while (e.hasMoreElements()) {
            BbProjectTask next = (BbProjectTask)e.nextElement();
            // Only projects registered by now get a target; a later registration is not picked up
            // by a repeated call with the same Project.
            next.doProjectInit();
        }
    }
    public void doProjectInit() throws BuildException {
    	// build dynamic project target that delegates to the project's ant script
    	if (BuildUtils.isBuildVerbose(this)) { 
    		super.log("initializing project: " + _relDir);
    	}
        Target newTarget = new Target();
        // The target takes the relative dir as its name, which is why projectDepends lists other
        // projects' relative dirs and can be used directly as target dependencies.
        newTarget.setName(_relDir);
        newTarget.setProject(this.getProject());
        // Echo is convenient form of debugging
        newTarget.addTask(this.createDebugTask(newTarget));
        // Tasks run in the order added, so the echo line appears before the sub-build starts.
        newTarget.addTask(this.createAntTask(newTarget));
                
        // Add project dependencies unless the target is shallow.
        this.setDependencies(newTarget);
        
        this.getProject().addTarget(newTarget.getName(), newTarget);
    }
    
    protected void setDependencies(Target newTarget) throws BuildException {
    	/*
    	 * project dependencies are skipped for shallow targets
    	 */
        String localTarget = this.getProject().getProperty("args.local.project.target");
        // Requires "args.local.project.target" to be set. Dependencies are skipped when a property
        // "shallow.target.<target>" exists or when the target name contains ".shallow"; for
        // example, "compile.shallow" builds only this project.
        if (this.getProject().getProperty("shallow.target." + localTarget) == null
        	&& localTarget.indexOf(".shallow") == -1) {
        	
            if (_projectDepends.length() > 0) {
                for (StringTokenizer tok=new StringTokenizer(_projectDepends, ",", false); tok.hasMoreTokens(); ) {
                    newTarget.addDependency(tok.nextToken().trim());
                }
            }
        }
    }
    

    private Task createAntTask(Target newTarget) throws BuildException {
        Ant ant = (Ant)this.getProject().createTask("ant");
        // init is called before any setter, so the task is initialised before it is configured.
        ant.init();
        ant.setOwningTarget(newTarget);
        ant.setAntfile(this.getAntFile());
        ant.setDir(_dir);
        // Every generated project target runs the same named target inside its own script.
        ant.setTarget(this.getProject().getProperty("args.local.project.target"));
        // add basedir property
        Property basedirProp = ant.createProperty();
        basedirProp.setName("basedir");
        basedirProp.setValue(_dir.getAbsolutePath());
        
        // add project deps classpath property
        Property classpathProp = ant.createProperty();
        classpathProp.setName("callarg.project.dependencies.classpath");
        // The classpath is computed now, at init time, so every project named in projectDepends
        // must already be in the registry.
        classpathProp.setValue(this.buildDependenciesClasspath());
        
        return ant;
    }
    
    private String buildDependenciesClasspath() throws BuildException {
    	// The set removes duplicates, so a lib shared by several dependencies appears once; the
    	// order of elements in the result is not fixed.
    	HashSet pathSet = new HashSet();
    	StringBuffer b = new StringBuffer();
        if (_projectDepends.length() > 0) {
        	for (StringTokenizer tok=new StringTokenizer(_projectDepends, ",", false); tok.hasMoreTokens(); ) {
        		String next = tok.nextToken().trim();
        		BbProjectTask nextProj = (BbProjectTask)_relDirToProjectTask.get(next);
        		if (nextProj == null) {
        			// A dependency that never executed its registering task aborts the build here.
        			throw new BuildException("project not found in registry: " + next);
        		}
        		
    			/*
    			 * For API project types add the classes dir and,
    			 * if present, the jar_resources dir.
    			 */
        		if (nextProj._buildType.equals("api") 
        				|| nextProj._buildType.equals("1_1api")
                        || nextProj._buildType.equals("collab-api"))
        		{
                    // The _classes_ dir of an API-type dependency is added whether or not it
                    // exists; jar_resources is added only when it is present as a directory.
                    File f = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/projects/" + nextProj._relDir + "/_classes_");
    				pathSet.add(f.getAbsolutePath());
                    f = this.getProject().resolveFile(this.getProject().getProperty("build.filesystem.project.root") + "/projects/" + nextProj._relDir + "/jar_resources");
    				if (f.exists() && f.isDirectory()) {
    					pathSet.add(f.getAbsolutePath());
    				}
        		}
        		// Only the direct dependency's own libs are added; that dependency's
        		// projectDepends are not followed.
        		this.getLibDependencies( nextProj._libDepends, pathSet );
        	}
        }
        this.getLibDependencies(_libDepends, pathSet);
        for (Iterator pathIt = pathSet.iterator(); pathIt.hasNext(); ) {
        	String pathElement = (String)pathIt.next();
        	if (b.length() > 0) {
        		// Elements are joined with ':', so paths /a and /b give "/a:/b".
        		b.append(":");
        	}
        	b.append(pathElement);
        }
    	return b.toString();
    }
    
    private void getLibDependencies( String libString, HashSet pathSet ) {
    	if (null != libString && libString.length() > 0) {
    		for (StringTokenizer libTok=new StringTokenizer(libString,",",false); libTok.hasMoreTokens(); ) {
    			String nextLib = libTok.nextToken().trim();
                // Each trimmed lib name is turned into a path through LibRegistryTask, and that
                // path goes into the shared set.
                String libPath = LibRegistryTask.getLibPath(nextLib);
                pathSet.add(libPath);
    		}
    	}
    }
    
    protected Task createDebugTask(Target newTarget) throws BuildException {
        Echo task = (Echo)this.getProject().createTask("echo");
        task.setOwningTarget(newTarget);
        // getAntFile is called here before createAntTask calls it, so an unrecognized build type
        // fails while this debug task is being built.
        task.setMessage("PROJECT '" + _relDir 
        				+ "', TARGET '" + this.getProject().getProperty("args.local.project.target") 
        				+ "', SCRIPT '" + this.getAntFile() + "'");
        task.init();
        
        return task;
    }
    
    /**
     * Static, so the registry is shared by every instance in the JVM and survives from one Project
     * to the next.
     */
    private static Hashtable _relDirToProjectTask = new Hashtable();
    /**
     * Holds the Project most recently passed to initAllProjects, used only for the repeat-call
     * guard.
     */
    private static org.apache.tools.ant.Project _lastInitAntProject = null;
    
}
