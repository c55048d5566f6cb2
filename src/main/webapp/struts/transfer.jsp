<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/btt-struts.tld" prefix="btt" %>
<%-- The transfer page of the Struts front end: the form fields show the form bean, the labels the
     context data of the flow and session contexts; transfer.do runs strutsTransferOp. --%>
<btt:html>
<head><title>Transfer</title></head>
<body>
<btt:errors/>
<p>User: <span id="user"><btt:label dataName="userId"/></span></p>
<p>Balance: <span id="balance"><btt:label dataName="balance"/></span></p>
<html:form action="/transfer">
	Account <btt:comboBox dataName="account" dataNameForList="accounts"/>
	Amount <btt:text property="amount"/>
	<btt:hidden property="balance" write="true"/>
	Note <btt:textArea property="note" rows="2" cols="40"/>
	<html:submit value="Transfer"/>
</html:form>
</body>
</btt:html>
