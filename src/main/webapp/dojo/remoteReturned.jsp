<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.btt.base.Context" %>
<%-- the context of the remote sub-flow the flow comes back from --%>
<% Context flow = (Context) request.getAttribute("dse_operCtx"); %>
<p id="remoteContext"><%= session.getAttribute("dse_remoteContextJson" + flow.tryGetValueAt("dse_processorId")) %></p>
