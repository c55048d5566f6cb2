<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/dseTags" prefix="dse" %>
<h2>Branch <dse:label dataName="branchId"/></h2>
<dse:validationErrors/>
<dse:form name="transfer" opName="transferOp" nextEventName="dseSkipRender" errorPage="home.jsp">
<input type="hidden" name="dse_replyPage" value="transferDone.jsp"/>
Account <dse:textField dataName="account" error="yes"/> <dse:fieldError dataName="account"/><br/>
Amount <dse:textField dataName="amount" error="yes"/> <dse:fieldError dataName="amount"/><br/>
<input type="submit" value="Transfer"/>
</dse:form>
<dse:anchor opName="portalViewOp" nextEventName="dseSkipRender" extraParams="dse_replyPage=home.jsp" windowState="maximized">Maximize</dse:anchor>
<dse:anchor opName="portalViewOp" nextEventName="dseSkipRender" extraParams="dse_replyPage=home.jsp" windowState="normal">Restore</dse:anchor>
