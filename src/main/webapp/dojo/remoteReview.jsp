<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/studio.tld" prefix="dse" %>
<%@ taglib uri="/WEB-INF/dojo.tld" prefix="dojo" %>
<dojo:contentPane id="review" flowEvent="confirm">
Account <dse:label dataName="account"/>, amount <dse:label dataName="amount"/>
</dojo:contentPane>
