<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/dojo.tld" prefix="dojo" %>
<%-- a page of a flow whose steps are sent by Ajax: the pane is refreshed by the "update" step --%>
<dojo:contentPane id="entry" flowEvent="update">
<dojo:button id="next" flowEvent="next">Next</dojo:button>
</dojo:contentPane>
