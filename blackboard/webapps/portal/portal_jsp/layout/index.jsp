<%@ page contentType="text/html; charset=UTF-8"
    import="blackboard.base.BbList, blackboard.portal.data.ModuleLayout, blackboard.portal.servlet.PortalUtil, blackboard.portal.servlet.PortalRequestContext" %>
<%-- Tab page the tab portal servlet forwards to: the area and layout it resolved. --%>
<% PortalRequestContext prc = PortalUtil.getPortalRequestContext(pageContext); %>
<html><head><title><%= prc.getAreaName() %></title></head><body>
<h1 class="tab"><%= prc.getAreaName() %></h1>
<p class="layout">Layout <%= prc.getLayout().getId().toExternalString() %>, customizable: <%= prc.getCustomizableInd() %></p>
<% BbList columns = prc.getLayout().getColumns();
   for (int c = 0; c < columns.size(); c++) {
     BbList column = (BbList) columns.get(c);
     for (int m = 0; m < column.size(); m++) {
       ModuleLayout ml = (ModuleLayout) column.get(m); %>
<p class="module">Column <%= c %>: module <%= ml.getModuleId().toExternalString() %><%= ml.getIsRequired() ? " (required)" : "" %></p>
<% } } %>
</body></html>
