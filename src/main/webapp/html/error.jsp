<%@ page contentType="text/html; charset=UTF-8" session="false" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p><%= request.getAttribute("dse_exception") %></p>
</body>
</html>
