/*
 * Base class for portal module renderers. It holds the layout, module and module type that callers
 * inject through setters before displayModuleBody runs, and subclasses read these to write the
 * module's content. shouldDisplay defaults to true, and isPersonalizable combines the module
 * type's edit page with the module's own flag.
 */
package blackboard.portal.servlet;

import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleLayout;
import blackboard.portal.data.ModuleType;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public abstract class ModuleClass
{
  private ModuleLayout _moduleLayout;
  private Module _module;
  private ModuleType _moduleType;

  public ModuleLayout getModuleLayout()
  {
    return _moduleLayout;
  }

  public void setModuleLayout(ModuleLayout moduleLayout)
  {
    _moduleLayout = moduleLayout;
  }

  public Module getModule()
  {
    return _module;
  }

  public void setModule(Module module)
  {
    _module = module;
  }

  public ModuleType getModuleType()
  {
    return _moduleType;
  }

  public void setModuleType(ModuleType moduleType)
  {
    _moduleType = moduleType;
  }

  public boolean isPersonalizable()
  {
    ModuleType mt = getModuleType();
    Module m = getModule();

    // An empty edit-page name means there is no personalization page, so the result is false
    // whatever the module allows.
    return !mt.getEditJsp().equals("") && m.getAllowPersonalization();
  }


  public abstract void displayModuleBody(ServletContext ctx, ServletRequest req, ServletResponse res) throws IOException, ServletException;

  public boolean shouldDisplay()
  {
    return true;
  }
}
