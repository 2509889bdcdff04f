<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/bbUI" prefix="bbUI" %>
<%-- Example of the context tag's entitlement check: a user without the portal options entitlement is refused. --%>
<bbUI:context entitlement="system.portaloptions.VIEW">
<html><head><title>Portal options</title></head><body>
<p class="user">User <%= bbContext.getUser().getUserName() %> may change the portal options.</p>
</body></html>
</bbUI:context>
