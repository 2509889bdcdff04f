<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/bbUI" prefix="bbUI" %>
<%-- Example page of the part 019 tag library: the context tag (login required) and two widgets. --%>
<bbUI:context authentication="Y">
<html><head><title>Tag library example</title></head><body>
<p class="user">User: <%= bbContext.getUser().getUserName() %></p>
<bbUI:caretList description="Places">
  <bbUI:caret href="/webapps/portal/tab/" title="Portal">The portal tabs</bbUI:caret>
  <bbUI:caret href="/webapps/login/?action=logout" title="Logout">Leave</bbUI:caret>
</bbUI:caretList>
<bbUI:spacer height="10" width="10"/>
</body></html>
</bbUI:context>
