<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/dojo.tld" prefix="dojo" %>
<dojo:contentPane id="entry" flowEvent="update">
Account <dojo:checkBox id="notify" dataName="account"/>
</dojo:contentPane>
