<%@ taglib uri="/bbWizard" prefix="bbWizard" %>
<bbWizard:dataElement label="Course ID" required="true"><input type="text" name="tgt.clone"></bbWizard:dataElement>
<bbWizard:dataElement label="Course name" required="true"><input type="text" name="title"></bbWizard:dataElement>
