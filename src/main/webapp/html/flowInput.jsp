<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/studio.tld" prefix="dse" %>
<html>
<head><title>Transfer</title></head>
<body>
<h1>Transfer</h1>
<dse:form name="input" nextEventName="next" errorPage="flowInput.jsp">
Account <dse:comboBox dataName="account" dataNameForList="accounts"/> <dse:fieldError dataName="account"/><br/>
Amount <dse:editText dataName="amount"/> <dse:fieldError dataName="amount"/><br/>
<input type="submit" value="Next"/>
</dse:form>
<dse:anchor nextEventName="cancel">Cancel</dse:anchor>
</body>
</html>
