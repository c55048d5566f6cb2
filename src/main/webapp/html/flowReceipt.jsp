<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/studio.tld" prefix="dse" %>
<html>
<head><title>Receipt</title></head>
<body>
<h1>Receipt</h1>
<dse:form name="receipt" nextEventName="print">
Copies <dse:editText dataName="copies"/><br/>
<input type="submit" value="Print"/>
</dse:form>
</body>
</html>
