/*
 * Renders a table tag as a grid widget element by filling the inherited attributes map in
 * initAttributes with JavaScript literal strings: row data read from the context collection named
 * by dataNameForList, a column layout built from the child ColumnTag objects, plugin settings for
 * pagination, nested sorting, indirect selection and cell merge, per-field comparators and context
 * menus. Child column and menu tags register through addColumn and addMenu, so they must be added
 * before initAttributes runs. Multi-row headers group columns by level, split them at
 * frozenColumnNum into a frozen view and a scrolling view, pad row-spanning cells with placeholder
 * columns and may emit an onBeforeRow function. Row data is cut down to the fields the columns
 * name before it is converted.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LazyKeyedCollection;
import com.ibm.btt.bean.AbstractBeanIndexCollection;
import com.ibm.btt.bean.BeanCollection;
import com.ibm.btt.bean.MapCollection;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.HtmlConstants;
import com.ibm.btt.cs.html.JspContextServices;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class corresponds to a table element.
 */
public class DojoTableTag extends AbstractBodyTag
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. Restricted Materials of Example Corp. 5724-H82 "
			+ "(C) Copyright Example Corp. 2010 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with Example Corp ";
	
	/**
	 * Accepted selectionMode values, compared ignoring case; a null value behaves like NONE, and a
	 * value matching none of the three sets no selection attributes at all.
	 */
	private static final String NONESELECTION = "NONE";
	
	private static final String SINGLESELECTION = "SINGLE";
	
	private static final String MULTISELECTION = "MULTIPLE";
	/**
	 * Id given to placeholder columns inserted for row-spanning header cells; every header writer
	 * skips columns carrying this id, so they affect position counting but never reach the output.
	 */
	private static final String TEMPCOLUMNID = "TEMPCOLUMNID";
	
	private String height;
	
	private String width;

	private String dataNameForList;
	
	private String id;
	
	private String sortEnabled;
		
	private String operationName;
	
	// Represents the number of rows occupied by column header.
	// A value greater than 1 leads to multi-header.
	private String headerRows;
	
	private String cellMerge;
	
	private List<ColumnTag> columns = new ArrayList<ColumnTag>();
	
	private String selectionMode;
	
	private String selectionRequired;
	
	/**
	 * Appended unquoted into the pagination plugin literal, so it must already be valid as a
	 * JavaScript number.
	 */
	private String rowsPerPage;
	
	private String operationNameForPagination;
	
	/**
	 * Compared to "true" and "false"; initAttributes treats null as not pageable and compares
	 * ignoring case, while generateGridPlugins enables pagination only for the exact string
	 * "true".
	 */
	private String isPageable;
	
	private String directPagination;

	private String paginationWhenLoading;
	
	/**
	 * When not null, the value is written quoted into the pagination plugin literal.
	 */
	private String timeout;
	
	/**
	 * Returns the internal list itself, in the order columns were added, so changes made by
	 * callers alter what gets rendered.
	 */
	public List<ColumnTag> getColumns() {
		return columns;
	}

	private String flowEvent = null;
	private String flowId = null;
	private String operationId = null;
	/**
	 * Emitted as an attribute only when it is non-null and non-empty; otherwise the attribute is
	 * left out.
	 */
	private String isActionable = null;  //default is null
	
	// flag for whether the tag will create grid based on nestedSorting
	private String nestedSort;

	public String getNestedSort() {
		return nestedSort;
	}

	public void setNestedSort(String nestedSort) {
		this.nestedSort = nestedSort;
	}
	
  /**
   * Parsed as an int wherever it is used, so a non-numeric value throws NumberFormatException;
   * generateGridLayout lowers it to the column count and writes the lowered value back here.
   */
  protected String frozenColumnNum="0";
	
	private List<DojoTableMenuTag> menus = new ArrayList<DojoTableMenuTag>();

	/**
	 * @return the isActionable
	 */
	public String getIsActionable() {
		return isActionable;
	}

	/**
	 * @param isActionable the isActionable to set
	 */
	public void setIsActionable(String isActionable) {
		this.isActionable = isActionable;
	}

	public String getFlowEvent() {
		return flowEvent;
	}

	public void setFlowEvent(String flowEvent) {
		this.flowEvent = flowEvent;
	}

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}
	
	/**
	 * @return headerRows.
	 */
	public String getHeaderRows() {
		return headerRows;
	}

	/**
	 * Sets a value for headerRows.
	 * @param headerRows the headerRows to set.
	 */
	public void setHeaderRows(String headerRows) {
		this.headerRows = headerRows;
	}

	/**
	 * @return cellMerge
	 */
	public String getCellMerge() {
		return cellMerge;
	}

	/**
	 * Sets a value for cellMerge.
	 * @param cellMerge the cellMerge to set.
	 */
	public void setCellMerge(String cellMerge) {
		this.cellMerge = cellMerge;
	}

	public void addMenu(DojoTableMenuTag menu)
	{
		menus.add(menu);
	}
	
	/**
	 * Builds a JavaScript array literal from the registered menus in order, putting commas only
	 * between entries; with no menus the result is "[]".
	 */
	private String generateContextMenus()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append("[");
		int menuCount = 0;
		
		for(DojoTableMenuTag menu : menus)
		{
			menu.writeCode(buffer);
			menuCount++;
			
			if(menuCount < menus.size())
			{
				buffer.append(",");
			}
		}
		
		buffer.append("]");
		return buffer.toString(); 
	}
	
	/**
	 * @return the timeout
	 */
	public String getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout the timeout to set
	 */
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	/**
	 * isPageable() - true | false.
	 */
	public String getIsPageable()
	{
		return isPageable;
	}

	public void setIsPageable(String isPageable)
	{
		this.isPageable = isPageable;
	}

	public String getDirectPagination()
	{
		return directPagination;
	}

	public void setDirectPagination(String directPagination)
	{
		this.directPagination = directPagination;
	}

	public String getPaginationWhenLoading() {
		return paginationWhenLoading;
	}

	public void setPaginationWhenLoading(String paginationWhenLoading) {
		this.paginationWhenLoading = paginationWhenLoading;
	}

  public String getFrozenColumnNum()
  {
    return frozenColumnNum;
  }

  public void setFrozenColumnNum(String frozenColumnNum)
  {
    this.frozenColumnNum = frozenColumnNum;
  }

	/**
	 * Reads the value stored under "<pagination kColl>.<id>_totalRowNumber" in the context; no
	 * default applies here, so any exception from the lookup or from toString on a missing value
	 * reaches the caller.
	 */
	protected String getTotalRowNumber() {
		JspContextServices utb = getJspContextServices();		
		return utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." 
			+ getId() + "_totalRowNumber").toString();
	}

	/**
	 * Any exception from the lookup, including toString on a missing value, and an empty result
	 * both give "true", so the next button stays enabled unless the context stores another value.
	 */
	protected String getEnableNext()
	{
		String enableNext;
		try{
			JspContextServices utb = getJspContextServices();			
			enableNext = utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." 
				+ getId() + "_enableNext").toString();	
		}catch (Exception e)
		{
			enableNext = "true";
		}
		if (enableNext == null
				|| enableNext.equals(""))
		{
			enableNext = "true";
		}
		return enableNext;
	}
	
	/**
	 * Same lookup pattern as getEnableNext, but both a failed lookup and an empty value give
	 * "false".
	 */
	protected String getEnablePrevious()
	{
		String enablePrevious;
		try{
			JspContextServices utb = getJspContextServices();			
			enablePrevious = utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." 
				+ getId() + "_enablePrevious").toString();	
		}catch (Exception e)
		{
			enablePrevious = "false";
		}
		if (enablePrevious == null
				|| enablePrevious.equals(""))
		{
			enablePrevious = "false";
		}
		return enablePrevious;
	}

	public String getOperationNameForPagination() {
		return operationNameForPagination;
	}

	public void setOperationNameForPagination(String operationNameForPagination) {
		this.operationNameForPagination = operationNameForPagination;
	}

	/**
	 * Returns the height of this tag.
	 * 
	 * @return tag height attribute
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * Returns the width of this tag.
	 * 
	 * @return tag width attribute
	 */

	public String getWidth() {
		return width;
	}

	/**
	 * Sets the width for this element.
	 * 
	 * @param width
	 *            the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	
	/**
	 * Sets the height for this element.
	 * 
	 * @param height
	 *            the height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}


	/**
	 * 
	 * @return dataNameForList
	 */
	public String getDataNameForList() {
		return dataNameForList;
	}

	public void setDataNameForList(String dataNameForList) {
		this.dataNameForList = dataNameForList;
	}
	
	public void setId(String id){
		this.id=id;
	}
	
	public String getId(){
		return this.id;
	}

	public void addColumn(ColumnTag col)
	{
		columns.add(col);
	}
	
	/**
	 * 
	 * @return sortEnabled
	 */
	public String getSortEnabled(){
		return sortEnabled;
	}
	
	public void setSortEnabled(String sortEnabled){
		this.sortEnabled=sortEnabled;
	}
	
	/**
	 * 
	 * @return operationName
	 */
	public String getOperationName(){
		return operationName;
	}
	
	public void setOperationName(String operationName){
		this.operationName = operationName;
	}
	
	/**
	 * Return rowsPerPage
	 */
	public String getRowsPerPage() {
		return rowsPerPage;
	}
	/**
	 * set rowsPerPage
	 */
	public void setRowsPerPage(String rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public String getSelectionMode() {
		return selectionMode;
	}
	
	public void setSelectionMode(String selectionMode) {
		this.selectionMode = selectionMode;
	}

	public String getSelectionRequired() {
		return selectionRequired;
	}

	public void setSelectionRequired(String selectionRequired) {
		this.selectionRequired = selectionRequired;
	}

	/**
	 * <code>getTagName</code> returns the tag name "table".
	 * 
	 * @return table tag name
	 */
	@Override
	protected String getTagName() 
	{
		return "table";
	}
	//noDataMessage
	private String noDataMessage;
	/**
	 * Never returns null, so the noDataMessage attribute is always present, as an empty string
	 * when unset.
	 */
	public String getNoDataMessage() {
		return noDataMessage==null?"":noDataMessage;
	}

	public void setNoDataMessage(String noDataMessage) {
		this.noDataMessage = noDataMessage;
	}

	@Override
	protected void initAttributes() {

		// The superclass fills the common attributes first; later puts here overwrite any keys
		// with the same names, such as id.
		super.initAttributes();

		attributes.put("dojoType",
				"com.ibm.btt.dijit.Grid");	
		attributes.put("id", getId());
		attributes.put("jsid", getId());
		
		// Size values are escaped before output; an absent or empty size is replaced by the
		// auto-sizing flag, so a table has either an explicit size or autoHeight/autoWidth, never
		// both.
		if(getHeight() != null && !"".equals(getHeight()))
		{
			attributes.put("height", StrEscapeUtil.escapeForWidthAndHeight(getHeight()));
		}
		else
		{
			attributes.put("autoHeight", "true");
		}
		if(getWidth() != null && !"".equals(getWidth()))
		{
			attributes.put("width", StrEscapeUtil.escapeForWidthAndHeight(getWidth()));
		}
		else
		{
			attributes.put("autoWidth", "true");
		}
		
		// Full row data is embedded only when isPageable is null or "false", or when it is "true"
		// and paginationWhenLoading is "false". For example, isPageable "true" with
		// paginationWhenLoading "true" gives an empty store "[]", and so does any other isPageable
		// value such as "yes".
		if (getIsPageable() == null
			|| "false".equalsIgnoreCase(getIsPageable()) 
			|| ("true".equalsIgnoreCase(getIsPageable()) 
					&& "false".equalsIgnoreCase(getPaginationWhenLoading())))
	    {
			attributes.put("storeData", getJsonFromList());
	    }
		else
		{
			attributes.put("storeData", "[]");
		}			

//		****Selection mode
		
		if (selectionMode == null 
				|| selectionMode.equalsIgnoreCase(NONESELECTION))
		{
				// The tag values map to the grid's own modes: NONE or null to "none", SINGLE to
				// "single" and MULTIPLE to "extended", with selectable added for the last two.
				// Selection is set before the plugins are generated because generateGridPlugins
				// reads selectionMode back from this map.
				attributes.put("selectionMode", "none");
		}
		else if(selectionMode.equalsIgnoreCase(SINGLESELECTION))
		{
				attributes.put("selectable", "true");
				attributes.put("selectionMode", "single");
		}
		else if(selectionMode.equalsIgnoreCase(MULTISELECTION))
		{
				attributes.put("selectable", "true");
				attributes.put("selectionMode", "extended");
		}


// 	Generate grid layout 
			
		attributes.put("structure", generateGridLayout());
		// generate grid plugins
		attributes.put("plugins", generateGridPlugins());
		// generate comparer list 
		attributes.put("comparatorMap", getComparerList());
		
		if(dataNameForList != null &&
				dataNameForList.trim().length() != 0)
		{
		  // The store name is trimmed; a blank dataNameForList emits no storeDataName, and
		  // getJsonFromList will then not find any list data either.
		  attributes.put("storeDataName", dataNameForList.trim());
		}
		
		if(!isEmpty(dataName))
		{
		  attributes.put("name",dataName.trim());
	    }
		// The raw dataNameForList and dataName entries are dropped from the map so that only
		// storeDataName and name carry these values in the output.
		attributes.remove("dataNameForList");
		attributes.remove("dataName");

	
		// Both values are put even when null, so how null entries are rendered depends on the
		// superclass output code.
		attributes.put("selectionRequired", selectionRequired);
		attributes.put("sortEnabled", sortEnabled);		
		
		// generate 'bttParams' attribute and 'bttParam4Link' attribute.
		DSEJspContextServices utb = (DSEJspContextServices)getJspContextServices();
		// bttParams appears only when at least one flow event, flow id or operation id is set;
		// bttParam4Link is always written, built with all three values null.
		if(!isEmpty(flowEvent) || !isEmpty(flowId) || !isEmpty(operationId))
		{
			attributes.put("bttParams", ChannelParameterHelper.getParameters(utb, flowEvent, flowId, operationId));
		}

		attributes.put("bttParam4Link", ChannelParameterHelper.getParameters(utb, null, null, null));
				
		if(isActionable != null && !"".equals(isActionable))
		{
			attributes.put("isActionable", isActionable);
		}
		
		attributes.put("noDataMessage", getNoDataMessage());
		
		attributes.put("contextMenus",generateContextMenus());
		
		// The session id comes from the same context services used for the channel parameters
		// above.
		String sessionId = utb.getSessionId();
		
		// keep 'selectionRequired' in the session; failures are ignored
		try {
			// Stores selectionRequired under "<id>_selectionRequired" in the session entry; every
			// Throwable is swallowed, so a missing session or a failing put never stops rendering.
			SessionEntry se = CSSessionHandler.getSession(sessionId);
			if (selectionRequired != null) {
				se.put(getId()+"_selectionRequired", selectionRequired);	
			}
		} catch (Throwable e) {
		}
		
		
		attributes.put("headerRows", getHeaderRows());		
	}
	
	/**
	 * Builds the plugins object literal. For example, isPageable "true", directPagination "false",
	 * paginationWhenLoading "false" and rowsPerPage 10 give {bttpagination : {position :
	 * 'bottom',rowsPerPage : 10,mode : 'nonePageSize',enablePrevious : false,enableNext :
	 * true,initialMode : 'server',bttParams:{...}},'nestedSorting':true}. It reads
	 * indirectSelection and selectionMode from the attributes map, so it has to run after those
	 * are set.
	 */
	protected String generateGridPlugins()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append("{");

		if ("true".equals(getIsPageable()))
		{
			buffer.append("bttpagination : {");
			buffer.append("position : 'bottom',");
			if ("true".equals(getDirectPagination()) 
					&& "false".equals(getPaginationWhenLoading()))
			{
				buffer.append("totalRowNumber : " + getTotalRowNumber() + ",");
			}
			buffer.append("rowsPerPage : " + getRowsPerPage() + ",");
			if ("true".equals(getDirectPagination()))
			{			
				buffer.append("mode : 'simple',");
				if ("false".equals(getPaginationWhenLoading()))
				{
					buffer.append("totalRowNumber : " + getTotalRowNumber() + ",");
				}
			}
			else
			{
				buffer.append("mode : 'nonePageSize',");				
				if ("false".equals(getPaginationWhenLoading()))
				{
					buffer.append("enablePrevious : false,");
					buffer.append("enableNext : " + getEnableNext() + ",");
				}
			}
			
			if ("true".equals(getPaginationWhenLoading()))
			{
				// Only the exact value "true" selects client mode; null or any other value gives
				// server mode.
				buffer.append("initialMode : 'client',");
			}
			else
			{
				buffer.append("initialMode : 'server',");
			}
			
			if (getTimeout() != null)
			{
				buffer.append("timeout : '" + getTimeout() + "',");
			}
			
			// The pagination request parameters carry the session id, operationName, the processor
			// id from the context and the table id under the pagination table-id key; dse_pageId
			// is fixed at -1.
			JspContextServices utb = getJspContextServices();			
			String procId = (String)utb.getValue("dse_processorId");
			buffer.append("bttParams:{dse_pageId:'-1'");
			buffer.append(", dse_sessionId:'");
			buffer.append(utb.getSessionId());
			buffer.append("',dse_operationName:'");
			buffer.append(operationName);
	    	buffer.append("', dse_processorId:'");
	    	buffer.append(procId);
	    	buffer.append("', '").append(HtmlConstants.PAGINATION_CTX_TABLEID).append("' : '");
	    	buffer.append(getId()).append("'");
			buffer.append("}},");
		}
		
		// generate nestedSorting config; it is enabled unless 'nestedSort' is 'false'
		if ("false".equals(getNestedSort())){
			buffer.append("'nestedSorting':false,");
		}
		else
		{
			buffer.append("'nestedSorting':true,");
		}
		
		// generate 'indirectSelection' config
		if("true".equals(attributes.get("indirectSelection")) && !"none".equals(attributes.get("selectionMode")))
		{
		    // Written only when the superclass attributes contain indirectSelection "true" and
		    // selection mode is not "none", so a table with no selection never shows a header
		    // selector.
		    buffer.append("indirectSelection:{headerSelector:true},");
		}
		
		// generate 'cellMerge' config for the feature of 'cell merge'
		if (getCellMerge() != null && getCellMerge().length() > 0) {
			// The cellMerge value is inserted verbatim as the mergedCells value, so it must
			// already be valid JavaScript.
			buffer.append("cellMerge:{mergedCells:" + getCellMerge() + "},");
		}

		
		
		// The buffer always holds at least "{" and the nestedSorting entry, so the last character
		// exists; removing one trailing comma keeps the object literal valid.
		int len = buffer.length();
		if(buffer.charAt(len -1) == ',')
		{
			buffer.deleteCharAt(len -1);
		}
		buffer.append("}");
		return buffer.toString();
	}
	
	/**
	 * Maps each column's data name to a comparer call named "compare" plus the column type, with
	 * the column's widget attributes as an argument object. For example, dataName "amount", type
	 * "Number" and widget attribute pattern=#,##0 give "amount" :
	 * ...compareNumber({'pattern':'#,##0'}). Columns lacking a data name or a type are skipped.
	 */
	private String getComparerList()
	{
		StringBuffer comparerList = new StringBuffer();
		comparerList.append("{");

		boolean flag = false;
		for(ColumnTag column : columns)
		{
			String type = column.getType();
			String field = column.getDataName();
			StringBuffer parameters = new StringBuffer();

			if(isEmpty(field) || isEmpty(type))
			{
				continue;
			}
			parameters.append("{");
			Object[] widgetAttrs = column.getWidgetAttributes().entrySet().toArray();
			for (int i = 0; i < widgetAttrs.length; i++)
			{
				// Keys are treated as Strings; Boolean values and the value under key "type" are
				// written unquoted, and every other value is quoted as a string.
				Map.Entry<String, Object> widgetAttr = (Map.Entry<String, Object>) widgetAttrs[i];
				String key = widgetAttr.getKey();
				Object value = widgetAttr.getValue();
				if (value instanceof Boolean
						|| key.equals("type")) {
					parameters.append("'" + key + "':" + value + ", ");
				} else {
					parameters.append("'" + key + "':'" + value + "', ");
				}
			}
			// Each entry ends with ", ", so two characters are removed after the last one; with no
			// widget attributes the argument is "{}".
			if (widgetAttrs.length > 0) {
				parameters.deleteCharAt(parameters.length() - 1);
				parameters.deleteCharAt(parameters.length() - 1);
			}
			parameters.append("}");
			
			comparerList.append("\"").append(field).append("\"")
				.append(" : com.ibm.btt.dijit.GridComparer.instance.compare")
				.append(type).append("(").append(parameters.toString()).append("),");
			flag = true;
		}
		// flag records that at least one entry was written, so the trailing comma is removed only
		// then; with no eligible columns the result is "{}".
		if(flag)
		{
			comparerList.delete(comparerList.length()-1, comparerList.length());
		}
		return comparerList.append("}").toString();
	}
	
	
	//get the json from list
		private String getJsonFromList()
		{
			// A missing context element gives "[]", and so does an element that is not an indexed
			// collection, which is also logged as a warning.
			final String EMPTY_LIST = "[]";
			String dnfl = getDataNameForList();
			JspContextServices utb = getJspContextServices();
					
			// Look up the list data in the context.
			DataElement elem = utb.getElement(dnfl);
			if(elem == null)
			{
				return EMPTY_LIST;
			}
			
			if(!(elem instanceof IndexedCollection))
			{
				BTTLog log = BTTLogFactory.getLog(this.getClass().getName());
				log.warn("The context element '" 
						+ dnfl + "' is not an iColl, it is a " + elem.getClass().getName()+".");
				return EMPTY_LIST;
			}
			IndexedCollection iColl = (IndexedCollection)elem;
				
			// Convert context iColl data to json string	
			final Locale loc = getUserLocale();
		
			// The rows are first cut down to the fields the columns name and then converted with
			// the user's locale in "html" mode.
			iColl = createRequiredTableDataIColl(iColl);
			
			return AjaxUtils.convertToArray(iColl, loc, "html").toString();	
		}
		
		/**
		 * Builds the structure array of views. For example, with four plain columns and
		 * frozenColumnNum "2" the result is [{noscroll: true,cells: [c0,c1]},[c2,c3]]. A value of
		 * "5" with three columns is first lowered to "3". When every column is frozen the
		 * scrolling view is empty and is left out, and the trailing comma after the frozen view is
		 * removed.
		 */
		protected String generateGridLayout()
		{
			StringBuilder buffer = new StringBuilder();
			boolean isMultiHeader = isMultiHeader();
			buffer.append("[");
			if (Integer.parseInt(frozenColumnNum) > getColumns().size())
			{
				frozenColumnNum = getColumns().size() + "";
			}
			if( Integer.parseInt(frozenColumnNum) > 0 ){
				if (isMultiHeader()) {
					buffer.append("{noscroll: true,cells: ");
					generateFrozenColumns(buffer, isMultiHeader);
					buffer.append("},");									
				} else {
					buffer.append("{noscroll: true,cells: [");
					
					generateFrozenColumns(buffer, isMultiHeader);
					buffer.append("]},");
				}
			}
			
			if(isMultiHeader()){
				buffer.append("{ cells:");
				generateVisibleColumns(buffer, isMultiHeader);
				buffer.append("}");
			} else {
				// The scrolling columns are written into a separate buffer so an empty result can
				// be detected and no empty "[]" view is emitted.
				StringBuilder buffer2 = new StringBuilder();
				generateVisibleColumns(buffer2, isMultiHeader);
				if(buffer2.length() > 0){
					buffer.append("[");
					buffer.append(buffer2);
					buffer.append("]");
				}
			}
			
			int len = buffer.length();
			if(buffer.charAt(len -1) == ',')
			{
				buffer.deleteCharAt(len -1);
			}
			buffer.append("]");
			return buffer.toString();
		}
		
		/**
		 * Single-header case: writes columns in order and returns right after the
		 * frozenColumnNum-th one, with commas only between them. Multi-header case: writes one
		 * array per level holding the frozen-side cells, then may append onBeforeRow. repeatMap
		 * records, per level, whether any written cell reports isRepeat.
		 */
		protected void generateFrozenColumns(StringBuilder buffer, boolean isMultiHeader){
			
			if (!isMultiHeader) {
				int colCount = 0;
				for(ColumnTag column : columns)
				{
					column.writeCode(buffer);
					colCount++;
					if(colCount < Integer.parseInt(frozenColumnNum))
					{
						buffer.append(",");
					} else {
						return ;
					}
				}
			} else {
				buffer.append("[");
				Map<String, List<ColumnTag>> headerMap = getHeaderList(true);
				Map<String, Boolean> repeatMap = new HashMap<String, Boolean>();
				
				// May write an extra leading row of width-only cells; its result tells
				// generateHeaderFunc to shift sub-row indexes by one.
				boolean isGenEmptyHeader = genEmptyHeaderStructure(buffer, headerMap);
				
				Set<String> levels = headerMap.keySet();
				for (String level : levels) {
					buffer.append("[");
					int colCount = 0;

					List<ColumnTag> tags = headerMap.get(level);
					
					boolean repeatFlag = false;
					for(ColumnTag l_colTag : tags){
						// ignore the temp column that appended when using multilayer header.
						if (l_colTag.getId() == null ||
								!l_colTag.getId().equals(TEMPCOLUMNID)) {
							boolean isRepeat = l_colTag.isRepeat();
							if (isRepeat)
								repeatFlag = true;
							
							l_colTag.writeCode(buffer);
							colCount++;
							if (colCount < tags.size())
							{
								buffer.append(",");
							}
						}
					}
					if (!repeatMap.containsKey(level)) {
						repeatMap.put(level, repeatFlag);
					}
					buffer.append("],");
				}
				appendEndSquare(buffer);
				
				generateHeaderFunc(repeatMap, buffer, isGenEmptyHeader);
			}
		}
		
		/**
		 * headerRows is parsed as an integer; null or a value of 1 or less means a single header
		 * row, and a non-numeric value throws NumberFormatException.
		 */
		protected boolean isMultiHeader() {			
			if (getHeaderRows() != null) {
				int rowNum = new Integer(getHeaderRows()).intValue();
				// greater than 1 means it's a multi-header.
				if (rowNum > 1) {
					return true;								
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		
		/**
		 * Maps each distinct level string to the columns carrying that level, in declaration
		 * order; columns whose level is null appear in no list.
		 */
		private Map<String, List<ColumnTag>> getHeaderList() {
			Map<String, List<ColumnTag>> l_map = new HashMap<String, List<ColumnTag>>();
			
			List<String> headerLevel = getHeaderLevel(getColumns());
			
			for(String level : headerLevel) {
				List<ColumnTag> l_list = new ArrayList<ColumnTag>();
								
				for(int i=0;i<getColumns().size();i++) {
					ColumnTag column = getColumns().get(i);		
					String targetLevel = column.getLevel();
					if (targetLevel != null && level.equals(targetLevel)) {
						l_list.add(column);
					}
				}	
				l_map.put(level,l_list);
			}
			return l_map;
		}
		
		/**
		 * Walks each level in sorted order, keeping a running column position col. A cell with
		 * rowSpan greater than 1 gets a placeholder, with the same colSpan and width, inserted at
		 * index col in every lower level it covers. A cell is kept for the frozen side when its
		 * end position is at most fNum and for the scrolling side otherwise. For example, with
		 * fNum 2 and level cells spanning 1, 2 and 1, the end positions are 1, 3 and 4, so only
		 * the first cell is frozen.
		 */
		private Map<String, List<ColumnTag>> getHeaderList(boolean isFronHeader) {
			String fronNum = getFrozenColumnNum();
			
			Map<String, List<ColumnTag>> l_map = getHeaderList();
			
			int fNum = new Integer(fronNum).intValue();
			
			List<String> headerLevel = getHeaderLevel(getColumns());
			
			for(String level : headerLevel)
			{
				int col = 0;

				List<ColumnTag> n_list = new ArrayList<ColumnTag>();
				
				List<ColumnTag> l_list = l_map.get(level);
				for(int i=0;i<l_list.size();i++) {
					ColumnTag column = l_list.get(i);
					int i_level = Integer.parseInt(level);
					String colSpan = column.getColSpan();
					String rowSpan = column.getRowSpan();
					int i_rowSpan = 0;					
					if(rowSpan != null) {
						i_rowSpan = Integer.parseInt(rowSpan);
						if(i_rowSpan > 1) {
							for(int k= i_level+1;k<(i_level+ i_rowSpan);k++)
							{
								// Lower levels are looked up by the key k+"", so they are found
								// only when levels are written as plain decimal integers.
								List<ColumnTag> levelTag = l_map.get(k+"");
								if (levelTag != null) {
									DojoTableColumnTag colTag = new DojoTableColumnTag();
									colTag.setId(TEMPCOLUMNID);									
									colTag.setColSpan(column.getColSpan());
									colTag.setWidth(column.getWidth());
									levelTag.add(col,colTag);
								}
							}
						}
					}
					
					if (colSpan != null) {
						int l_colSpan = new Integer(colSpan).intValue();
						col += l_colSpan;
					} else {
						col++;
					}
					
					// With frozenColumnNum 0 or less every cell is kept, whichever side is asked
					// for.
					if (fronNum != null && (new Integer(fronNum)).intValue() > 0) {
						if (isFronHeader) {
							if (col <= fNum) {
								n_list.add(column);
							} else {
								continue;
							}
						} else {
							if (col > fNum) {
								n_list.add(column);
							} else {
								continue;
							}
						}
					} else {
						n_list.add(column);
					}
				}	
				l_map.put(level, n_list);
			}
			return l_map;
		}
		
		
		/**
		 * Multi-header case mirrors generateFrozenColumns for the scrolling side, closing each
		 * level through appendEndSquare. Single-header case writes every column from index
		 * max(frozenColumnNum, 0) onwards, with commas only between them.
		 */
		protected void generateVisibleColumns(StringBuilder buffer, boolean isMultiHeader)
		{

			Map<String, Boolean> repeatMap = new HashMap<String, Boolean>();
			if (isMultiHeader) {
				buffer.append("[");
				Map<String, List<ColumnTag>> headerMap = getHeaderList(false);
				
				boolean isGenEmptyHeader = genEmptyHeaderStructure(buffer, headerMap);
				
				Set<String> levels = headerMap.keySet();
				for (String level : levels) {
					buffer.append("[");
					int colCount = 0;
	 
					List<ColumnTag> tags = headerMap.get(level);
					boolean repeatFlag = false;
					for(ColumnTag l_colTag : tags){
						// ignore the temp column that appended when using multilayer header.
						if (l_colTag.getId() == null ||
								!l_colTag.getId().equals(TEMPCOLUMNID)) {
							boolean isRepeat = l_colTag.isRepeat();
							if (isRepeat)
								repeatFlag = true;
							
							l_colTag.writeCode(buffer);
							colCount++;
							if (colCount < tags.size())
							{
								buffer.append(",");
							}
						}
					}
					if (!repeatMap.containsKey(level)) {
						repeatMap.put(level, repeatFlag);
					}
					appendEndSquare(buffer);
				}
				appendEndSquare(buffer);
				
				generateHeaderFunc(repeatMap, buffer,isGenEmptyHeader);
			} else {
				int colCount = 0;
	
				for(int i=Math.max(Integer.parseInt(getFrozenColumnNum()), 0);i<getColumns().size();i++) {
					ColumnTag column = getColumns().get(i);
					column.writeCode(buffer);
					colCount++;
					if(colCount < (getColumns().size() - Math.max(Integer.parseInt(getFrozenColumnNum()), 0)))
					{
						buffer.append(",");
					}
				}
			}
		}
		
		// Generate the code of one hidden column
		private void writeHiddenColumn(StringBuilder buffer, String columnFieldName)
		{
			// Writes a column entry that only names the field and hides it, for example
			// {field:'id', hidden:true}.
			buffer.append("{field:'")
				  .append(columnFieldName).append("', hidden:true}");
		}
		
		/**
		 * Removes one trailing comma, if present, before closing the array, then leaves a comma
		 * after it for the next sibling.
		 */
		private void appendEndSquare(StringBuilder buffer)
		{
			if (buffer.toString().endsWith(",")) {
				buffer.deleteCharAt(buffer.lastIndexOf(","));
			}			
			buffer.append("],");
		}
			
		
		/**
		 * Puts a comma before the first hidden column so the output can follow an existing column
		 * list; an empty list writes nothing, because equals with the empty list is true for any
		 * empty list.
		 */
		private void generateHiddenColumns(StringBuilder buffer)
		{
			List<String> hiddenColumnFieldNames = generateHiddenColumnNames();
						
			if(Collections.EMPTY_LIST.equals(hiddenColumnFieldNames))
			{
				return;
			}
			for(int i = 0; i < hiddenColumnFieldNames.size(); i++)
			{
				if(i == 0)
					buffer.append(",");
				writeHiddenColumn(buffer, hiddenColumnFieldNames.get(i));				
				if(i < hiddenColumnFieldNames.size() - 1)
					buffer.append(",");
			}			
		}
		
		/**
		 * Lists the selection fields that the table must carry without showing them. It works only
		 * when dataName names an indexed collection under MULTIPLE selection or a keyed collection
		 * under SINGLE selection, and dataNameForList names an indexed collection; in every other
		 * case it returns an empty list. Template records from both sides are compared by their
		 * qualified field names.
		 */
		private List<String> generateHiddenColumnNames()
		{
			if(log.doDebug())
			{
			  log.entry();
			}
			
			// Get data name of selected data from DSE context.
			JspContextServices service = getJspContextServices();
			DataElement dataElement = service.getElement(this.dataName);
			
			DataElement dataElementForList = service.getElement(dataNameForList);
			
			if(!(dataElement == null || 
					(!((dataElement instanceof IndexedCollection) 
							&& MULTISELECTION.equalsIgnoreCase(selectionMode))
							&& !((dataElement instanceof KeyedCollection) 
									&& SINGLESELECTION.equalsIgnoreCase(selectionMode)))
					|| dataElementForList == null || dataElementForList instanceof IndexedCollection == false))
			{	
				KeyedCollection selectDataKColl = null;
				KeyedCollection listDataKColl = null;
				try
				{
					// The selection template is a new element of the indexed collection or a clone
					// of the keyed collection; either failure is logged and leads to an empty
					// result below.
					selectDataKColl = (KeyedCollection) 
							(dataElement instanceof IndexedCollection 
							? ((IndexedCollection)dataElement).createElement(true) : dataElement.clone());
				}
				catch (DSEInvalidRequestException e)
				{
					if(log.doError())
					{
					  log.error("The Indexed Collection '" + dataName + "' can not create element.", e);
					}
					selectDataKColl = null;
				}
				catch (CloneNotSupportedException e)
				{
					if(log.doError())
					{
					  log.error("The Keyed Collection '" + dataName + "' can not be cloned.", e);
					}
					selectDataKColl = null;
				}
				try
				{
					listDataKColl = (KeyedCollection) ((IndexedCollection)dataElementForList).createElement(true);
				}
				catch (DSEInvalidRequestException e)
				{
					if(log.doError())
					{
					  log.error("The Indexed Collection '" + dataNameForList + "' can not create element.", e);
					}
					listDataKColl = null;
				}
				
				if(selectDataKColl == null || listDataKColl == null)
				{
					if(log.doDebug())
					{
					  log.exit();
					}
					return Collections.emptyList();
				}
				
//				In this for, we create a map with the name
				Map<String, String> columnFields = new HashMap<String, String>();
				List<String> columnKeyedColls = new ArrayList<String>();
				// Column data names that are plain fields or absent from the list row go into
				// columnFields and are never hidden; names that are keyed collections go into
				// columnKeyedColls so that fields nested under them are not hidden either.
				for (ColumnTag column : columns)
				{
					String dataName = column.getDataName();
					if (isEmpty(dataName))
					{
						continue;
					}
					DataElement de = listDataKColl.tryGetElementAt(dataName);
					
					
					if(de == null)
					{
						columnFields.put(dataName, "");
					}
					else if(de instanceof DataField)
					{
						columnFields.put(dataName, "");
					}
					else if(de instanceof KeyedCollection)
					{
						columnKeyedColls.add(dataName);//fields nested in a keyed collection column are not hidden
					}
					else
					{	
						continue;
					}
					
				}
				
				List<String> hiddenColumnFieldNames = new ArrayList<String>();
				
				// For the column which is specified with 'dataName', find out if 
				// the dataField is bound now.
				// For Indexed Collection condition. If this field which is bound is not in the column,
				// This field should be added to hidden columns.
				
				
				Hashtable selectFields = selectDataKColl.calculeNestedQualifiedElements();
				Hashtable listFields = listDataKColl.calculeNestedQualifiedElements();
				
				// Names of list-side lazy keyed collections that are still empty;
				// getLazyKCollFieldNames skips any selection path that begins with one of them.
				List<String> nullLazyKCollNameList = new ArrayList<String>();
				
				Enumeration enu = listFields.keys();
				while (enu.hasMoreElements()){
					String listDataElementName = (String) enu.nextElement();
					DataElement listDataElement = (DataElement) listFields.get(listDataElementName);
					if(listDataElement instanceof LazyKeyedCollection &&
							((LazyKeyedCollection) listDataElement).size() == 0){
						
						nullLazyKCollNameList.add(listDataElementName);
					}
				}
				
				
				
				//check if an empty lazy keyedCollection
				if(selectDataKColl instanceof LazyKeyedCollection && selectDataKColl.size() == 0)
				{
					getLazyKCollFieldNames(selectDataKColl.getName()
							, (LazyKeyedCollection) selectDataKColl
							, listDataKColl, hiddenColumnFieldNames, nullLazyKCollNameList, listFields, columnFields, columnKeyedColls);
				}
				else
				{// normal keyedColl
					
					Enumeration enu1 = selectFields.keys();
					while (enu1.hasMoreElements()){
						String selectDataFieldName = (String) enu1.nextElement();
						// A selection field is hidden when it is not a column field, exists in the
						// list row, and does not begin with any keyed-collection column name. For
						// example, list row {id, name}, one column "name" and selection {id, name}
						// give ["id"].
						if(selectFields.get(selectDataFieldName) instanceof DataField){
							
							boolean flag = false;
							if(!columnFields.containsKey(selectDataFieldName))
							{
								if(listFields.containsKey(selectDataFieldName) || 
										listDataKColl.tryGetElementAt(selectDataFieldName) != null){
									
									for(int i = 0; i < columnKeyedColls.size(); i++)
									{
										if(selectDataFieldName.indexOf(columnKeyedColls.get(i)) == 0)
										{//parent is a keyed collection column
											flag = true;
											break;
										}
									}
									if(!flag)
									{
										hiddenColumnFieldNames.add(selectDataFieldName);
									}										
								}									
							}
							
						}else if(selectFields.get(selectDataFieldName) instanceof LazyKeyedCollection)
						{
							if(((LazyKeyedCollection) selectFields.get(selectDataFieldName)).size() == 0)
							{
								getLazyKCollFieldNames(selectDataFieldName
										, (LazyKeyedCollection) selectFields.get(selectDataFieldName)
										, listDataKColl, hiddenColumnFieldNames, nullLazyKCollNameList, listFields, columnFields, columnKeyedColls);
							}										
						}
					}
				}
				
				if(log.doDebug())
				{
				  log.exit();
				}
				return hiddenColumnFieldNames;
				
			}
			
			if(log.doDebug())
			{
			  log.exit();
			}
			return Collections.emptyList();
			
		}

		// Collects the hidden field names under an empty lazy keyed collection.
		private void getLazyKCollFieldNames(
				String prefix
				, LazyKeyedCollection innerLazyKColl
				, KeyedCollection listKColl
				, List<String> hiddenColumnFieldNames
				, List<String> nullLazyKCollNameList
				, Hashtable listFields
				, Map<String,String> columnFields
				, List<String> columnKeyedColls)
		{
			// Does nothing unless the lazy collection is empty, the list row holds a keyed
			// collection at the prefix, and the prefix does not begin with an empty list-side lazy
			// name. It then applies the same hidden-field test to prefix-qualified names, for
			// example "addr.city" under prefix "addr", and recurses into nested empty lazy
			// collections.
			if(innerLazyKColl.size() == 0)
			{
				String fullName = prefix;
				DataElement de = listKColl.tryGetElementAt(fullName);
				if(de == null || !(de instanceof KeyedCollection))
					return;				
				for(int i = 0; i < nullLazyKCollNameList.size(); i++){
					if(fullName.indexOf(nullLazyKCollNameList.get(i)) == 0){
						//the list side lazy collection is empty, skip it
						return;					
					}
				}
				
				innerLazyKColl.getElements();
				Hashtable innerSelectElements = innerLazyKColl.calculeNestedQualifiedElements();
				Enumeration enu = innerSelectElements.keys();
				while (enu.hasMoreElements())
				{
					String innerElementName = (String) enu.nextElement();
					String fullElementName = prefix + "." + innerElementName;
					if(innerSelectElements.get(innerElementName) instanceof DataField)
					{
						
						boolean flag = false;
						if(!columnFields.containsKey(fullElementName))
						{
							if(listFields.containsKey(fullElementName) 
									|| listKColl.tryGetElementAt(fullElementName) != null)
							{								
								for(int i = 0; i < columnKeyedColls.size(); i++)
								{
									if(fullElementName.indexOf(columnKeyedColls.get(i)) == 0)
									{//parent is a keyed collection column
										flag = true;
										break;
									}
								}
								if(!flag)
								{
									hiddenColumnFieldNames.add(fullElementName);
								}
								
							}
						}
					}else if(innerSelectElements.get(innerElementName) instanceof LazyKeyedCollection)
					{
						if(((LazyKeyedCollection)innerSelectElements.get(innerElementName)).size() == 0)
						{
							getLazyKCollFieldNames(fullElementName
									, (LazyKeyedCollection)innerSelectElements.get(innerElementName)
									, listKColl, hiddenColumnFieldNames, nullLazyKCollNameList, listFields, columnFields, columnKeyedColls);
						}
					}
				}
			}
			
		}


		/**
		 * Builds a collection holding only the fields used by the columns.
		 * @param tableDataIColl
		 * @return IndexedCollection
		 */
		private IndexedCollection createRequiredTableDataIColl(IndexedCollection tableDataIColl)
		{
			// Returns null for null input. Otherwise it collects the distinct names used by each
			// column for data, link, tooltip, clickable, column tooltip and multi-widget data, in
			// first-seen order, and builds one dynamic keyed collection per row from clones of the
			// fields it finds.
			if(tableDataIColl == null)
			{
				return null;
			}
			
			List<String> columnFieldNames = new ArrayList<String>();
			for (ColumnTag column : columns)
			{
				if(!isEmpty(column.getDataName()) && 
						columnFieldNames.indexOf(column.getDataName()) < 0)
				{
					columnFieldNames.add(column.getDataName());
				}
				
				if(!isEmpty(column.getDataNameForLink()) && 
						columnFieldNames.indexOf(column.getDataNameForLink()) < 0)
				{
					columnFieldNames.add(column.getDataNameForLink());
				}
				
				if(!isEmpty(column.getDataNameForTooltip()) && 
						columnFieldNames.indexOf(column.getDataNameForTooltip()) < 0)
				{
					columnFieldNames.add(column.getDataNameForTooltip());
				}
				
				if(!isEmpty(column.getDataNameForClickable()) && 
						columnFieldNames.indexOf(column.getDataNameForClickable()) < 0)
				{
					columnFieldNames.add(column.getDataNameForClickable());
				}
				
				if(!isEmpty(column.getColumnTooltip()) && 
						columnFieldNames.indexOf(column.getColumnTooltip()) < 0)
				{
					columnFieldNames.add(column.getColumnTooltip());
				}
				
				for(String multiWgtDataName : column.getDataNameListForMultiWgt())
				{
					if(!isEmpty(multiWgtDataName) && 
							!columnFieldNames.contains(multiWgtDataName))
					{
						columnFieldNames.add(multiWgtDataName);
					 }
				}
			}
			
			IndexedCollection requiredDataIColl = new IndexedCollection();
			try {
				for(int i = 0; i < tableDataIColl.size(); i ++)
				{
					// Each row is cast to KeyedCollection, so a row of another type ends the build
					// with a ClassCastException.
					KeyedCollection kColl = (KeyedCollection)tableDataIColl.getElementAt(i);
					
					KeyedCollection requiredKColl = new KeyedCollection();
					requiredKColl.setDynamic(true);
					for(String fieldName : columnFieldNames)
					{
						DataElement de = tryGetElementInKeyedColl(kColl, fieldName);
						if(de != null)
						{
							// Clones are renamed to the full path, so a nested "addr.city" becomes
							// one top-level element named "addr.city" in the row; fields missing
							// from a row are left out of that row.
							de = (DataElement) de.clone();
							de.setName(fieldName);
							requiredKColl.addElement(de);
						}
					}
					requiredDataIColl.addElement(requiredKColl);
				}
				
			} catch (CloneNotSupportedException e) {
				// Clone and lookup failures are rethrown unchecked, wrapped in
				// IllegalArgumentException, so getJsonFromList and initAttributes fail instead of
				// rendering partial data.
				throw new IllegalArgumentException(e);
			} catch (DSEObjectNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			return requiredDataIColl;
		}
		
		
		
		/**
		 * Bean and map collections use their own lookup. Otherwise an exact key is tried first; a
		 * name starting with "*" searches at any level after dropping two characters, so "*.name"
		 * becomes "name"; else the name is split at the first dot and the rest is resolved in the
		 * child element. A name with no dot and no exact match gives null, and a
		 * NullPointerException anywhere also gives null.
		 */
		public DataElement tryGetElementInKeyedColl(KeyedCollection de, String aName)
		{
			if (de instanceof BeanCollection || de instanceof MapCollection)
			{
				return de.tryGetElementAt(aName);
			}
			
			try
			{
				DataElement anElement = null;
				if(de instanceof LazyKeyedCollection &&
					((LazyKeyedCollection) de).size() == 0)
				{
					// An empty lazy collection has nothing to look up in, so its temporary
					// instance is searched instead.
					de = ((LazyKeyedCollection) de).getTempKCollInstance();					
				}
				Hashtable elements = de.getElements(); 

				
				anElement = (DataElement) elements.get(aName); 
				if (anElement != null)
				{ 
					return anElement;
				}
				else if (aName.charAt(0) == '*')
				{
					return de.tryGetElementAtAnyLevel(aName.substring(2));
				} 
				else
				{ 
					int index = aName.indexOf('.');
					if (index > 0)
					{
						anElement = (DataElement) elements .get(aName.substring(0, index));
					}
					
					if(anElement == null)
					{
						return null;
					}
					
					if(anElement instanceof KeyedCollection)
					{
						return tryGetElementInKeyedColl((KeyedCollection)anElement, aName.substring(index + 1));
					}
					else if(anElement instanceof IndexedCollection)
					{
						return tryGetElementInIndexedColl((IndexedCollection)anElement, aName.substring(index + 1));
					}
					else 
					{
						return anElement.tryGetElementAt(aName.substring(index + 1));
					}
				}
			}
			catch(NullPointerException e)
			{
				return null;
			}		
		} 
		
		
		/**
		 * The segment before the first dot is a decimal row index; for example "2.amount" selects
		 * row 2 and then resolves "amount" in it. A non-numeric index throws
		 * NumberFormatException, which is not caught here.
		 */
		public DataElement tryGetElementInIndexedColl(IndexedCollection de, String anIdentifier)
		{
			if (de instanceof AbstractBeanIndexCollection)
			{
				return de.tryGetElementAt(anIdentifier);
			}
			
			int index = anIdentifier.indexOf('.'); 
			if (index == -1)
			{ 
				return de.tryGetElementAt(Integer.parseInt(anIdentifier, 10));
			}
			DataElement anElement = de.tryGetElementAt(Integer.parseInt(anIdentifier.substring(0, index), 10)); 
			
			if(anElement == null)
			{
				return null;
			}
			
			if(anElement instanceof KeyedCollection)
			{
				return tryGetElementInKeyedColl((KeyedCollection)anElement, anIdentifier.substring(index + 1));
			}
			else if(anElement instanceof IndexedCollection)
			{
				return tryGetElementInIndexedColl((IndexedCollection)anElement, anIdentifier.substring(index + 1));
			}
			else 
			{
				return anElement.tryGetElementAt(anIdentifier.substring(index + 1)); 
			}
		} 
		
		/**
		 * Emits an onBeforeRow function that shows each non-repeating level's sub-row for the
		 * header pass (inDataIndex -1) and hides it for data rows. The sub-row index is level
		 * minus one, or the level itself when an empty header row occupies index 0, which is
		 * always hidden. For example, level "1" with an empty header row toggles inSubRows[1].
		 */
		private void generateHeaderFunc(
				Map<String, Boolean> repeatMap
				, StringBuilder buffer
				, boolean isGenEmptyHeader) {
			Set<String> levels = repeatMap.keySet();
			
			// If need to generate function 'onBeforeRow' of outermost layer.
			boolean isgenerateHeaderFunc = isGenerateHeaderFunc(repeatMap);

			if(isgenerateHeaderFunc){
				buffer.append("onBeforeRow : function(inDataIndex, inSubRows) {");
				if (isGenEmptyHeader) {
					buffer.append("inSubRows[0].invisible = true;");
				}
				for(String level : levels) {
					Boolean isRepeat = repeatMap.get(level);
					if (!isRepeat) {
						int subRow = 0;
						if (isGenEmptyHeader) {
							subRow = (new Integer(level)).intValue();
						} else {
							subRow = (new Integer(level)).intValue() - 1;
						}
						buffer.append("if (inDataIndex == -1 )");
						buffer.append("{inSubRows[" + subRow + "].invisible = false;}");
						buffer.append("else{inSubRows[" + subRow + "].invisible = true;}");
					}
				}
				buffer.append("}");
			} else if (isGenEmptyHeader){
				buffer.append("onBeforeRow : function(inDataIndex, inSubRows) {");
				buffer.append("inSubRows[0].invisible = true;}");
			}
		}
		
		/**
		 * True as soon as any level has no repeating cell; an empty map gives false.
		 */
		private boolean isGenerateHeaderFunc (Map<String, Boolean> repeatMap) {
			Set<String> levels = repeatMap.keySet();
			for(String level : levels) {
				Boolean isRepeat = repeatMap.get(level);
				if (!isRepeat) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Collects distinct non-null levels from DojoTableColumnTag instances only and sorts them
		 * as strings, so "10" sorts before "2".
		 */
		private List<String> getHeaderLevel(List<ColumnTag> columns) {
			List<String> result = new ArrayList<String>();
			for(ColumnTag colTag : columns) {
				if (colTag instanceof DojoTableColumnTag) {
					String level =((DojoTableColumnTag) colTag).getLevel();
					if (level != null & !result.contains(level)) {
						result.add(level);	
					}
				}
			}
			Collections.sort(result);
			return result;
		}
		
		private List<ColumnTag> getFirstHeaderList(Map<String, List<ColumnTag>> levelTag) {
			
			List<String> headerLevel = getHeaderLevel(getColumns());
			// Takes the lowest sorted level; with no levelled columns the list is empty and get(0)
			// throws IndexOutOfBoundsException.
			String level = headerLevel.get(0);
			return levelTag.get(level);
		}
		
		/**
		 * Determine whether to generate an empty row as the outermost header.
		 */
		private boolean isGenEmptyHeader(List<ColumnTag> levelTags) {
			// An empty outer row is needed only when some cell in the first level spans more than
			// one column; null input or spans of 1 give false.
			if (levelTags != null) {
				for (int i = 0; i < levelTags.size(); i++) {
					ColumnTag colTag = levelTags.get(i);
					String colSpan = colTag.getColSpan();
					if (colSpan != null)
					{
						int l_colSpan = (new Integer(colSpan)).intValue();
						if (l_colSpan > 1) {
							return true;
						}
					}
				}
			}
			return false;
		}
		
		/**
		 * When needed, writes one width-only cell per column unit of the first level. For example,
		 * first-level spans 2 and 1 give three cells, each sized by compulteWidth, and the row is
		 * closed with "],".
		 */
		private boolean genEmptyHeaderStructure(StringBuilder buffer, Map<String, List<ColumnTag>> headerMap) {
			List<ColumnTag> firstHeaderList = getFirstHeaderList(headerMap);
			// whether to write an empty row in the outest header layer for 
			// empty titles column. If need, then write TRUE.
			boolean isGenEmptyHeader = isGenEmptyHeader(firstHeaderList);     

			if (!isGenEmptyHeader) {
				return isGenEmptyHeader;
			}
			
			int emptyLength = 0;
			if (firstHeaderList != null) {
				for (int i = 0; i < firstHeaderList.size(); i++) {
					ColumnTag colTag = firstHeaderList.get(i);
					String colSpan = colTag.getColSpan();
					if (colSpan != null) {
						int l_colSpan = (new Integer(colSpan)).intValue();
						emptyLength = emptyLength + l_colSpan;
					} else {
						emptyLength ++;
					}
				}
			}
			
			if (emptyLength > 0) {
				
				buffer.append("[");
				for (int i = 0; i < emptyLength; i ++) {
					buffer.append (
							"{'width':'" + compulteWidth(i, headerMap) + "'},"
							);
				}
				buffer.deleteCharAt(buffer.lastIndexOf(","));
				buffer.append("],");
				
				return true;
			}
			return false;
		}

		/**
		 * For each level it finds the cell covering the given column position, counting only cells
		 * with a colSpan, and keeps the one with the smallest span, the later level winning ties.
		 * A percentage width is converted using a table width in px, for example "25%" of "800px"
		 * is "200px"; a plain number is divided by the span, for example "300" over 3 is "100px".
		 * In any other case the result is "".
		 */
		private String compulteWidth (int columnNumber, 
				Map<String, List<ColumnTag>> headerMap) {
			
			String result = "";
			
			if (headerMap.size() > 0) {
				Set<String> keys = headerMap.keySet();
				
				List<ColumnTag> compareList = new ArrayList<ColumnTag>();
				
				for (String level : keys) {
					List<ColumnTag> tags = headerMap.get(level);
					int col = 0;
					
					for (ColumnTag l_tag : tags) {
						if (l_tag.getColSpan() != null 
								&& l_tag.getColSpan().length() > 0) { 
							String colSpan = l_tag.getColSpan();
							int colSp = 0;
							if (colSpan !=null) {
								colSp = Integer.parseInt(colSpan);
							} else {
								colSp = 1;
							}
							
							col += colSp;
							// columnNumber is zero-based while col counts covered units, so a cell
							// covers the position once its running end reaches columnNumber + 1.
							if (columnNumber + 1 <= col) {
								compareList.add(l_tag);
								break;
							}
						} else {
							continue;
						}
					}
				}
				
				/*
				 * Calculate the minimum span columns
				 */
				ColumnTag minColSp = null;
				int c_colSpan = 0;
				int i_colSpan = 0; 
				
				for (ColumnTag tag : compareList) {
					String l_colSp = tag.getColSpan();
					if (l_colSp != null) {
						i_colSpan = Integer.parseInt(l_colSp);
					} else {
						i_colSpan = 1;
					}
					
					if (c_colSpan == 0) {
						minColSp = tag;
						c_colSpan = i_colSpan;
					} else {
						if (i_colSpan <= c_colSpan) {
							minColSp = tag;
							c_colSpan = i_colSpan;
						} 
					}
				}
				
				if (minColSp != null) {
					String width = minColSp.getWidth();
					if (width != null) {
						if (width.endsWith("%")) {
							int colWidth = Integer.parseInt(width.substring(0, width.length()-1));
							String tableWidth = getWidth();
							if (tableWidth != null) {
								if (tableWidth.endsWith("px")) {
									int index = tableWidth.indexOf("px");
									int tWidth = Integer.parseInt(tableWidth.substring(0,index));
									result = ((tWidth * colWidth)/100) + "px";
								}
							}
						} else {
							result = (Integer.parseInt(width)/c_colSpan) + "px";
						}
					}
				}
			}
			
			return result;
		}
}
