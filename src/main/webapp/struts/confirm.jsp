<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/btt-struts.tld" prefix="btt" %>
<%-- The page the transferChecks condition of transfer.do shows when confirm=true is asked. --%>
<btt:html>
<head><title>Confirm</title></head>
<body>
<p>Confirm the transfer of <span id="amount"><btt:label dataName="amount"/></span>
from <span id="account"><btt:label dataName="account"/></span></p>
<html:form action="/transfer">
	<btt:hidden property="amount"/>
	<html:submit value="Transfer"/>
</html:form>
</body>
</btt:html>
