<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/dseTags" prefix="dse" %>
<h2>Transferred <dse:label dataName="amount"/> from <dse:label dataName="account"/></h2>
<p>Branch <dse:label dataName="branchId"/></p>
<dse:anchor opName="portalViewOp" nextEventName="dseSkipRender" extraParams="dse_replyPage=home.jsp">Back</dse:anchor>
