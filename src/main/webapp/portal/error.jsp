<%@ page contentType="text/html; charset=UTF-8" %>
<h2>Error</h2>
<p><%= request.getAttribute("dse_exception") %></p>
