<%@ page contentType="text/html; charset=UTF-8" import="blackboard.platform.security.authentication.HttpAuthManager" %>
<%-- Login form of the login broker. With use_challenge, encoded_pw is the MD5 hex of (MD5 hex of the
     password + the challenge below); without it, the Base64 of the password. --%>
<html><head><title>Login</title></head><body>
<% String msg = (String) request.getAttribute("msg"); if (msg != null) { %><p class="message"><%= msg %></p><% } %>
<form method="post" action="/webapps/login/">
<input type="hidden" name="action" value="login">
<input type="hidden" name="new_loc" value="<%= request.getParameter("new_loc") == null ? "" : request.getParameter("new_loc") %>">
<input type="hidden" name="challenge" value="<%= new HttpAuthManager(request, response).generateChallenge() %>">
User: <input type="text" name="user_id">
Password: <input type="password" name="encoded_pw">
<input type="submit" value="Login">
</form>
</body></html>
