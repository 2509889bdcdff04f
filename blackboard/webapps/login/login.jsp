<%@ page contentType="text/html; charset=UTF-8" import="blackboard.platform.security.authentication.HttpAuthManager" %>
<%-- Login form of the login broker. On submit its script puts in encoded_pw what the configured module reads:
     with use_challenge (a challenge below), the MD5 hex of (the upper-case MD5 hex of the password, as the users
     table holds it, + the challenge); without it (LDAP), the Base64 of the password. MD5 is spark-md5's (its
     webjar is on the class path). --%>
<html><head><title>Login</title>
<script type="text/javascript"><%= new String(HttpAuthManager.class.getResourceAsStream("/META-INF/resources/webjars/spark-md5/2.0.2/spark-md5.min.js").readAllBytes(), "UTF-8") %>
function encodePassword(form) {
  var password = form.encoded_pw.value;
  form.encoded_pw.value = form.challenge.value ? SparkMD5.hash(SparkMD5.hash(password).toUpperCase() + form.challenge.value)
                                               : btoa(unescape(encodeURIComponent(password)));
}
</script></head><body>
<% String msg = (String) request.getAttribute("msg"); if (msg != null) { %><p class="message"><%= msg %></p><% } %>
<form method="post" action="/webapps/login/" onsubmit="encodePassword(this)">
<input type="hidden" name="action" value="login">
<input type="hidden" name="new_loc" value="<%= request.getParameter("new_loc") == null ? "" : request.getParameter("new_loc") %>">
<input type="hidden" name="challenge" value="<%= new HttpAuthManager(request, response).generateChallenge() %>">
User: <input type="text" name="user_id">
Password: <input type="password" name="encoded_pw">
<input type="submit" value="Login">
</form>
</body></html>
