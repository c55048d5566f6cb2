<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/studio.tld" prefix="dse" %>
<html>
<head><title>Transferred</title></head>
<body>
<h1>Transferred <dse:label dataName="amount"/> from <dse:label dataName="account"/></h1>
<p>Branch <dse:label dataName="branchId"/></p>
</body>
</html>
