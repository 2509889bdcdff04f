<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The page a login lands on (HttpAuthManager.getGenericNewLoc): the portal's default tab, _1_1, in its frame. --%>
<html><head><title>Portal</title></head>
<frameset rows="100%"><frame name="content" src="/webapps/portal/tab/_1_1/index.jsp"></frameset>
</html>
