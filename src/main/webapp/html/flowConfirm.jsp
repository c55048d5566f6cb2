<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/studio.tld" prefix="dse" %>
<html>
<head><title>Confirm</title></head>
<body>
<h1>Transfer <dse:label dataName="amount"/> from <dse:label dataName="account"/>?</h1>
<dse:form name="confirm" nextEventName="ok"><input type="submit" value="OK"/></dse:form>
<dse:anchor nextEventName="back">Back</dse:anchor>
</body>
</html>
