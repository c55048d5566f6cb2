<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/dojo.tld" prefix="dojo" %>
<%-- the Dojo widgets of the data of the operation dojoWidgetsOp; the xhtml check box gets its widget
     from the widgets config --%>
<div>
<dojo:table id="accountsGrid" dataNameForList="accounts" dataName="selectedAccount" selectionMode="SINGLE"
		sortEnabled="true" frozenColumnNum="1" flowEvent="select" noDataMessage="No accounts">
	<dojo:column dataName="number" name="Number" width="80px"/>
	<dojo:column dataName="balance" name="Balance"/>
	<dojo:menu label="Details" flowEvent="details"/>
</dojo:table>
<dojo:comboBox id="currency" dataName="currency" dataNameForList="currencies" listCacheKey="currencies"/>
<dojo:multiSelect id="services" dataName="services" dataNameForList="serviceList"/>
<dojo:checkBox id="notify" dataName="notify"/>
<dojo:button id="save" operationId="ajaxAccountOp">Save</dojo:button>
<dojo:anchor id="start" flowId="ajaxFlow">Start</dojo:anchor>
<dojo:contentPane id="pane" flowEvent="refresh">Pane</dojo:contentPane>
<dojo:xhtmlCheckBox id="xnotify" dataName="notify" tabindex="3"/>
<dojo:config>[{"name":"CheckBox","id":"xnotify","dataName":"notify"},
	{"name":"Table","id":"xgrid","dataNameForList":"accounts","columns":[{"dataName":"balance","name":"Balance"}],
	"menus":[{"label":"Open","flowEvent":"open"}]}]</dojo:config>
</div>
