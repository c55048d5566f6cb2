<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/studio.tld" prefix="dse" %>
<html>
<head><title>Home</title></head>
<body>
<h1>Branch <dse:label dataName="branchId"/></h1>
<dse:validationErrors mode="fields" renderMode="list"/>
<dse:form name="transfer" opName="transferOp" nextEventName="dseSkipRender" errorPage="home.jsp">
<input type="hidden" name="dse_replyPage" value="transferDone.jsp"/>
Account <dse:editText dataName="account"/> <dse:fieldError dataName="account"/><br/>
Amount <dse:editText dataName="amount"/> <dse:fieldError dataName="amount"/><br/>
<input type="submit" value="Transfer"/>
</dse:form>
<dse:anchor opName="transferFlow">Transfer in steps</dse:anchor>
</body>
</html>
