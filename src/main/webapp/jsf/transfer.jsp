<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- The transfer page of the JSF front end: the fields read and write the context data of the bean
     context of jsfTransferBean (a BTTJSFBaseBean); the button's id names the invoker and the action
     that BTTJSFBaseBean.execute runs. --%>
<f:view>
<html>
<head><title>Transfer</title></head>
<body>
<h:form id="form">
	Account <h:inputText id="account" value="#{jsfTransferBean.account}"/>
	Amount <h:inputText id="amount" value="#{jsfTransferBean.amount}"/>
	<h:commandButton id="transfer_submit" value="Transfer" actionListener="#{jsfTransferBean.execute}"
		action="#{jsfTransferBean.outcome}"/>
	Result <h:outputText id="result" value="#{jsfTransferBean.result}"/>
</h:form>
</body>
</html>
</f:view>
