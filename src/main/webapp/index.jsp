<%@ page contentType="text/html; charset=UTF-8" session="true" %>
<html>
<head><title>BTT</title></head>
<body>
<h1>BTT</h1>
<p>Session <%= session.getId() %></p>
</body>
</html>
