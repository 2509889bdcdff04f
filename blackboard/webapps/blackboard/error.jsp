<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Error</title></head><body>
<p class="error">Error: <%= request.getAttribute("exception") %></p>
</body></html>
