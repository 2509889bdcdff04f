<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Receipt</title></head><body>
<p class="receipt">The file was uploaded.</p>
</body></html>
