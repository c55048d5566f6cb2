<%@ page contentType="text/html; charset=UTF-8" session="true" %>
<html>
<head><title>HTML client</title></head>
<body>
<form name="start" method="post" action="<%= request.getContextPath() %>/Request">
<input type="hidden" name="createSession" value="true" />
<input type="submit" value="Start" />
</form>
</body>
</html>
