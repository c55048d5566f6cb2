<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/btt-struts.tld" prefix="btt" %>
<%-- The sign-in page of the Struts front end: signIn.do runs strutsSignInOp. --%>
<btt:html>
<head><title>Sign in</title></head>
<body>
<btt:errors/>
<html:form action="/signIn">
	User <btt:text property="userId"/>
	Password <btt:password property="password"/>
	<html:submit value="Sign in"/>
</html:form>
</body>
</btt:html>
