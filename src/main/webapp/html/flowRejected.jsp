<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/studio.tld" prefix="dse" %>
<html>
<head><title>Rejected</title></head>
<body>
<h1>The amount <dse:label dataName="amount"/> is over the limit <dse:label dataName="limit"/></h1>
<dse:anchor nextEventName="back">Back</dse:anchor>
</body>
</html>
