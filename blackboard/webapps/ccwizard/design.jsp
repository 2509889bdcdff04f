<%@ taglib uri="/bbWizard" prefix="bbWizard" %>
<bbWizard:dataElement label="Copy the course" required="true"><input type="text" name="src.clone"></bbWizard:dataElement>
<bbWizard:dataElement label="Menu text colour" required="true"><input type="text" name="fgcolor.clone" value="#000000"></bbWizard:dataElement>
<bbWizard:dataElement label="Menu background colour" required="true"><input type="text" name="bgcolor.clone" value="#FFFFFF"><input type="hidden" name="navstyle.clone" value="TEXT"></bbWizard:dataElement>
