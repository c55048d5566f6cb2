/*
 * Turns a table widget's JSON configuration into the attribute set that a Dojo grid on the client
 * reads. evaluateWidgetAttributes stores the JSON and the tag's services in fields and copies the
 * scalar attributes. It then builds column and menu objects from the "columns" and "menus" arrays
 * and writes the derived entries back into the same JSON: size flags, inline row data, selection
 * mode, layout structure, plugins, comparators, channel parameters and context menus. Row data and
 * layout both depend on the shared columns list and on frozenColumnNum. Row data keeps only the
 * fields the columns reference, plus hidden fields found in the selection data element. Most
 * derived values are JavaScript source fragments built as strings.
 */
package com.ibm.btt.dojo.tag.xhtml.config;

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
import com.ibm.btt.dojo.tag.ChannelParameterHelper;
import com.ibm.btt.dojo.tag.StrEscapeUtil;
import com.ibm.btt.dojo.tag.xhtml.DojoConfigTag;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TableAttrs extends WidgetAttrsConfig {

	/**
	 * Selection mode names are compared case-insensitively against the selectionMode attribute and
	 * against generateHiddenColumnNames' preconditions.
	 */
	private final static String NONESELECTION = "NONE";
	private final static String SINGLESELECTION = "SINGLE";
	private final static String MULTISELECTION = "MULTIPLE";
	/**
	 * Id given to placeholder cells that getHeaderList(boolean) inserts under row-spanning
	 * headers; both header generators skip cells carrying it, so they affect span counting but are
	 * never written out.
	 */
	private final static String TEMPCOLUMNID = "TEMPCOLUMNID";
	
	
	
	
	
	/**
	 * The widget JSON passed to evaluateWidgetAttributes; it is edited in place and returned, so
	 * the caller's object changes too.
	 */
	protected JSONObject attributes = null;

	/**
	 * Source of context elements, values and the session id; evaluateWidgetAttributes casts it to
	 * DSEJspContextServices, so any other implementation fails there with ClassCastException.
	 */
	protected JspContextServices utb = null;

	protected DojoConfigTag.ConfigUtil configUtil = null;

	protected DojoConfigTag configTag = null;

	protected String dataName = null;
	
	protected String id = null;

	protected String height = null;

	protected String width = null;

	protected String isPageable = null;

	protected String paginationWhenLoading = null;

	protected String dataNameForList = null;

	protected String selectionMode = null;

	protected String directPagination = null;

	protected String timeout = null;

	protected String operationName = null;

	protected String sortEnabled = null;

	protected String rowsPerPage = null;

	protected String flowEvent = null;

	protected String flowId = null;

	protected String operationId = null;

	protected String isActionable = null;
	
	/**
	 * Count of leading columns put in the non-scrolling view; it must parse as an int, keeps "0"
	 * when the attribute is empty, and generateGridLayout lowers it to the column count.
	 */
	protected String frozenColumnNum = "0";
	
	/**
	 * A numeric value above 1 switches layout generation to the multi-row header path; see
	 * isMultiHeader.
	 */
	protected String headerRows = null;
	
	/**
	 * Inserted verbatim as the mergedCells value of the cellMerge plugin, so it must already be
	 * valid JavaScript.
	 */
	protected String cellMerge = null;
	
	public String getCellMerge() {
		return cellMerge;
	}

	public String getHeaderRows() {
		return headerRows;
	}

	/**
	 * Filled by initiateColumns in JSON array order; that order decides which columns are frozen
	 * and the order of level discovery.
	 */
	protected List<ColumnAttr> columns = new ArrayList<ColumnAttr>();
	
	

	protected List<TableMenuAttrs> menus = new ArrayList<TableMenuAttrs>();
	
	public String getDataNameForList() {
		return dataNameForList;
	}

	/**
	 * Order matters: the fields must be read and the columns and menus built before any generator
	 * below runs, because each one reads them.
	 */
	@Override
	public JSONObject evaluateWidgetAttributes(JSONObject widget, DojoConfigTag configTag) {
		this.attributes = widget;
		this.utb = configTag.getJspContextServices();
		this.configUtil = configTag.getConfigUtil();
		this.configTag = configTag;
		initiateAttrs();
		initiateColumns();
		initiateMenus();
		attributes.put("jsid", this.id);
		// An empty or missing height emits autoHeight "true" instead of a height; width below
		// follows the same rule with autoWidth.
		if(this.height!=null && !"".equals(this.height)) {
			attributes.put("height", StrEscapeUtil.escapeForWidthAndHeight(this.height));
		} else {
			attributes.put("autoHeight", "true");
		}
		if(this.width!=null && !"".equals(this.width)) {
			attributes.put("width", StrEscapeUtil.escapeForWidthAndHeight(this.width));
		} else {
			attributes.put("autoWidth", "true");
		}
		// Rows are rendered inline when the table is not pageable, or is pageable but
		// paginationWhenLoading is "false". For example, isPageable "true" with
		// paginationWhenLoading "true" or null gives "[]", leaving the rows to be fetched later.
		if (this.isPageable == null
				|| "false".equalsIgnoreCase(this.isPageable) || ("true"
						.equalsIgnoreCase(this.isPageable) && "false"
						.equalsIgnoreCase(this.paginationWhenLoading))) {
			this.attributes.put("storeData", this.getJsonFromList());
		}
		else {
			this.attributes.put("storeData", "[]");
		}
		// null or NONE maps to "none", SINGLE to "single" and MULTIPLE to "extended" (both also
		// set selectable). Any other value leaves the original selectionMode entry untouched.
		if (this.selectionMode == null || this.selectionMode.equalsIgnoreCase(NONESELECTION)) {
			this.attributes.put("selectionMode", "none");
		} else {
			if (this.selectionMode.equalsIgnoreCase(SINGLESELECTION)) {
				this.attributes.put("selectable", "true");
				this.attributes.put("selectionMode", "single");
			}
			else if (this.selectionMode.equalsIgnoreCase(MULTISELECTION)) {
				this.attributes.put("selectable", "true");
				this.attributes.put("selectionMode", "extended");
			}
		}
		// This must run after the selection mapping above, because generateGridPlugins reads the
		// normalized selectionMode back from attributes. generateGridLayout may also lower
		// frozenColumnNum.
		this.attributes.put("structure", this.generateGridLayout());
		this.attributes.put("plugins", this.generateGridPlugins());
		this.attributes.put("comparatorMap", this.getComparerList());
		if(this.dataNameForList != null && this.dataNameForList.trim().length() != 0) {
			this.attributes.put("storeDataName", this.dataNameForList.trim());
		}
		if(!this.isEmpty(this.dataName)) {
			this.attributes.put("name", this.dataName.trim());
		}
		// Both names were already copied to storeDataName and name above, so their source keys are
		// dropped.
		this.attributes.remove("dataNameForList");
		this.attributes.remove("dataName");
		DSEJspContextServices _utb = (DSEJspContextServices)this.utb;
		// bttParams is emitted only when at least one of flowEvent, flowId or operationId is
		// non-empty, while bttParam4Link is always emitted using null values for all three.
		if (!this.isEmpty(this.flowEvent) || !this.isEmpty(this.flowId) || !this.isEmpty(this.operationId)) {
			this.attributes.put("bttParams", ChannelParameterHelper.getParameters(_utb, this.flowEvent, this.flowId, this.operationId));
		}
		this.attributes.put("bttParam4Link", ChannelParameterHelper.getParameters(_utb, null, null, null));
		if (this.isActionable == null || "".equals(this.isActionable)) {
			this.attributes.remove("isActionable");
		}
		this.attributes.put("contextMenus", this.generateContextMenus());
		// The raw arrays are dropped because their content now lives in structure and
		// contextMenus.
		this.attributes.remove("columns");
		this.attributes.remove("menus");
		return this.attributes;
	}

	/**
	 * Builds a JavaScript object literal mapping each column's data name to a GridComparer
	 * compare<type> call, with the column attributes as escaped parameters. Columns lacking a data
	 * name or type are skipped. Example: dataName "amount", type "Number", no attributes gives
	 * {"amount" : com.ibm.btt.dijit.GridComparer.instance.compareNumber({})}.
	 */
	protected String getComparerList() {
		StringBuffer comparerList = new StringBuffer();
		comparerList.append("{");
		boolean flag = false;
		for (ColumnAttr column: this.columns) {
			JSONObject parameters = new JSONObject();
			String field = column.getDataName();
			String type = column.getType();
			if (isEmpty(field) || isEmpty(type)) {
				continue;
			}
			Iterator<Map.Entry<String, String>> iter=column.getAttributes().entrySet().iterator();
			while (iter.hasNext()) {
			    Map.Entry<String, String> entry = iter.next();
			    String key = entry.getKey();
			    String value = entry.getValue();
			    // Each attribute value is escaped for JavaScript before going into the parameter
			    // object that is embedded in the generated call.
			    parameters.put(key, StrEscapeUtil.escapeForJS(value.toString()));
			}
            comparerList.append("\"")
                        .append(field)
                        .append("\"")
                        .append(" : com.ibm.btt.dijit.GridComparer.instance.compare")
                        .append(type)
                        .append("(")
                        .append(parameters.toString())
                        .append("),");
            flag = true;
		}
		// flag records whether any entry was appended, so the trailing-comma removal never deletes
		// the opening brace; with no qualifying columns the result is "{}".
		if (flag) {
		    comparerList.delete(comparerList.length() - 1, comparerList.length());
		}
		return comparerList.append("}").toString();
	}
	
	/**
	 * Copies string attributes into fields; each cast requires the JSON value to be a String or
	 * null. The last three only overwrite their defaults when the value is not empty per isEmpty.
	 */
	protected void initiateAttrs() {
		this.id = (String)this.attributes.get("id");
		this.height = (String)this.attributes.get("height");
		this.width = (String)this.attributes.get("width");
		this.isPageable = (String)this.attributes.get("isPageable");
		this.paginationWhenLoading = (String)this.attributes.get("paginationWhenLoading");
		this.dataNameForList = (String)this.attributes.get("dataNameForList");
		this.dataName = (String)this.attributes.get("dataName");
		this.selectionMode = (String)this.attributes.get("selectionMode");
		this.directPagination = (String)this.attributes.get("directPagination");
		this.timeout = (String)this.attributes.get("timeout");
		this.operationName = (String)this.attributes.get("operationName");
		this.sortEnabled = (String)this.attributes.get("sortEnabled");
		this.rowsPerPage = (String)this.attributes.get("rowsPerPage");
		this.flowEvent = (String)this.attributes.get("flowEvent");
		this.flowId = (String)this.attributes.get("flowId");
		this.operationId = (String)this.attributes.get("operationId");
		this.isActionable = (String)this.attributes.get("isActionable");
		if (!this.isEmpty((String)this.attributes.get("frozenColumnNum")))
			this.frozenColumnNum = (String)this.attributes.get("frozenColumnNum");
		if (!this.isEmpty((String)this.attributes.get("headerRows")))
			this.headerRows = (String)this.attributes.get("headerRows");
		if (!this.isEmpty((String)this.attributes.get("cellMerge")))
			this.cellMerge = (String)this.attributes.get("cellMerge");
	}
	
	/**
	 * Builds the grid plugin configuration as a JavaScript object literal. The pagination block
	 * appears only when isPageable is exactly "true", compared case-sensitively, unlike the
	 * case-insensitive storeData test in evaluateWidgetAttributes.
	 */
	protected String generateGridPlugins() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("{");

		if ("true".equals(this.isPageable)) {
			//only when build in paging function we use pagination
			buffer.append("bttpagination : {");
			buffer.append("position : 'bottom',");
			if ("true".equals(this.directPagination)
				&& "false".equals(this.paginationWhenLoading)) {
				buffer.append("totalRowNumber : " + this.getTotalRowNumber() + ",");
			}
			buffer.append("rowsPerPage : " + this.rowsPerPage + ",");
			// directPagination "true" selects 'simple' mode. Otherwise 'nonePageSize' is used, and
			// for server-side first loads previous is disabled while next comes from the
			// pagination context.
			if ("true".equals(this.directPagination)) {
				buffer.append("mode : 'simple',");
				if ("false".equals(this.paginationWhenLoading))
					buffer.append("totalRowNumber : " + this.getTotalRowNumber() + ",");
			}
			else {
				buffer.append("mode : 'nonePageSize',");
				if ("false".equals(this.paginationWhenLoading)) {
					buffer.append("enablePrevious : false,");
					buffer.append("enableNext : " + this.getEnableNext()
						+ ",");
				}
			}

			// Only an exact "true" gives 'client'; "false", null or any other value gives
			// 'server'.
			if ("true".equals(this.paginationWhenLoading))
				buffer.append("initialMode : 'client',");
			else {
				buffer.append("initialMode : 'server',");
			}
			if (this.timeout != null) {
				buffer.append("timeout : '" + this.timeout + "',");
			}

			// These parameters go with each pagination request: page id -1, the session id,
			// operation name, processor id, and this table's id under the PAGINATION_CTX_TABLEID
			// key.
			String procId = (String) this.utb.getValue("dse_processorId");
			buffer.append("bttParams:{dse_pageId:'-1', dse_sessionId:'");
			buffer.append(this.utb.getSessionId());
			buffer.append("',dse_operationName:'");
			buffer.append(this.operationName);
			buffer.append("', dse_processorId:'");
			buffer.append(procId);
			buffer.append("', '").append(HtmlConstants.PAGINATION_CTX_TABLEID);
			buffer.append("' : '");
			buffer.append(this.id).append("'");
			buffer.append("}},");
		}
		// This entry is always appended with a trailing comma, so the buffer always ends in a
		// comma when the check below runs, and the comma is stripped.
		buffer.append("'nestedSorting':true,");//support nested sorting.
		
		// Reads the selectionMode already normalized by evaluateWidgetAttributes, so a raw "NONE"
		// would not match "none" here if the order of calls changed.
		if ("true".equals(this.attributes.get("indirectSelection")) && !"none".equals(this.attributes.get("selectionMode"))) {
			//show select all checkbox in header.
			buffer.append("indirectSelection:{headerSelector:true},");
		}
		if (getCellMerge()!=null && getCellMerge().length()>0) {
			buffer.append("cellMerge:{mergedCells:" + getCellMerge() + "},");
		}
		//Remove the last comma from the plug-in configuration string
		int len = buffer.length();
		if (buffer.charAt(len-1) == ',' ) {
			buffer.deleteCharAt(len-1);
		}
		buffer.append("}");
		return buffer.toString();
	}

	/**
	 * Looks up the list element in the context. A missing element yields "[]", and a non-indexed
	 * element is logged as a warning and also yields "[]". Otherwise the rows are trimmed by
	 * createRequiredTableDataIColl and converted by AjaxUtils using the user's locale and "html".
	 */
	protected String getJsonFromList() {
		String EMPTY_LIST = "[]";
		String dataNameForList = this.dataNameForList;
		DataElement elem = this.utb.getElement(dataNameForList);

		if (elem == null)
			return EMPTY_LIST;
		if (!(elem instanceof IndexedCollection)) {
			BTTLog log = BTTLogFactory.getLog(this.getClass().getName());
			log.warn("The context element '" + dataNameForList
				+ "' is not an iColl, it is a "
				+ elem.getClass().getName() + ".");
			return EMPTY_LIST;
		}

		IndexedCollection iColl = (IndexedCollection) elem;
		Locale loc = this.configUtil.getUserLocale();
		return AjaxUtils.convertToArray(createRequiredTableDataIColl(iColl), loc, "html").toString();
	}
	
	/**
	 * Collects each distinct field name that the columns reference (data, link, tooltip, clickable
	 * and column tooltip names), appends the hidden selection fields, then copies only those
	 * fields from every row into new keyed collections.
	 */
	protected IndexedCollection createRequiredTableDataIColl(IndexedCollection tableDataIColl){
		if(tableDataIColl == null)
			return null;
	
		List<String> columnFieldNames = new ArrayList<String>();
		
		for(ColumnAttr column: this.columns){
			if(!isEmpty(column.getDataName()) && columnFieldNames.indexOf(column.getDataName()) < 0)
				columnFieldNames.add(column.getDataName());
			if(!isEmpty(column.getDataNameForLink()) && columnFieldNames.indexOf(column.getDataNameForLink()) < 0)
				columnFieldNames.add(column.getDataNameForLink());
			if(!isEmpty(column.getDataNameForTooltip()) && columnFieldNames.indexOf(column.getDataNameForTooltip()) < 0)
				columnFieldNames.add(column.getDataNameForTooltip());
			if(!isEmpty(column.getDataNameForClickable()) && columnFieldNames.indexOf(column.getDataNameForClickable()) < 0)
				columnFieldNames.add(column.getDataNameForClickable());
			if(!isEmpty(column.getColumnTooltip()) && columnFieldNames.indexOf(column.getColumnTooltip()) < 0)
				columnFieldNames.add(column.getColumnTooltip());
		}
		
		List<String> hiddenColumnFieldNames = generateHiddenColumnNames();
		// Hidden names are appended after the column names without a duplicate check.
		columnFieldNames.addAll(hiddenColumnFieldNames);
		
		IndexedCollection requiredDataIColl = new IndexedCollection();
		
		try {
			for (int i = 0; i < tableDataIColl.size(); i++) {
				// Every row must be a KeyedCollection; any other element type makes this cast
				// fail.
				KeyedCollection kColl = (KeyedCollection) tableDataIColl.getElementAt(i);
				KeyedCollection requiredKColl = new KeyedCollection();
				requiredKColl.setDynamic(true);
				for (String fieldName: columnFieldNames) {
					// Nested lookup lets a name like "account.id" reach into sub-collections. The
					// clone is renamed to the full dotted name, and fields absent from a row are
					// simply left out of its copy.
					DataElement de =  tryGetElementInKeyedColl(kColl, fieldName);
					if (de != null){
							de = (DataElement) de.clone();
							de.setName(fieldName);
							requiredKColl.addElement(de);
					}
				}
				requiredDataIColl.addElement(requiredKColl);
			}
			return requiredDataIColl;
		}  
		catch(CloneNotSupportedException e){
			throw new IllegalArgumentException(e);
		}	
		catch(DSEObjectNotFoundException e){
			throw new IllegalArgumentException(e);
		}
		
	}
	/**
	 * Reads "<PAGINATION_PROC_CTX_KCOLL>.<id>_totalRowNumber", for example "...t1_totalRowNumber"
	 * for table id "t1". Unlike the two lookups below, it has no fallback.
	 */
	protected String getTotalRowNumber() {
		return this.utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + this.id
			+ "_totalRowNumber").toString();
	}

	/**
	 * Any exception, or an empty result, from the context lookup defaults to "true", so the next
	 * button stays enabled when the context holds no value.
	 */
	protected String getEnableNext() {
		String enableNext;
		try {
			enableNext = this.utb.getValue(
				HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + this.id
					+ "_enableNext").toString();
		}
		catch (Exception e) {
			enableNext = "true";
		}
		if ((enableNext == null) || (enableNext.equals("")))
			enableNext = "true";
		return enableNext;
	}

	/**
	 * Same lookup pattern as getEnableNext, but the fallback is "false".
	 */
	protected String getEnablePrevious() {
		String enablePrevious;
		try {
			enablePrevious = this.utb.getValue(
				HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + this.id
					+ "_enablePrevious").toString();
		}
		catch (Exception e) {
			enablePrevious = "false";
		}

		if ((enablePrevious == null) || (enablePrevious.equals("")))
			enablePrevious = "false";
		return enablePrevious;
	}
	
	/**
	 * Builds the grid structure array: an optional non-scrolling view for frozen columns, then the
	 * scrolling view. Example with three single-header columns and frozenColumnNum "1":
	 * [{noscroll: true,cells: [c0]},[c1,c2]]. If every column is frozen, the scrolling part is
	 * empty and is omitted.
	 */
	protected String generateGridLayout() {
		StringBuilder buffer = new StringBuilder();
		 boolean isMultiHeader = isMultiHeader();
		buffer.append("[");
		// A non-numeric frozenColumnNum throws NumberFormatException here. A value such as "5"
		// with three columns is lowered to "3", and later methods read the lowered value.
		if (Integer.parseInt(this.frozenColumnNum) > this.columns.size() ) {
			this.frozenColumnNum = this.columns.size() +"";
		}
		if(Integer.parseInt(this.frozenColumnNum) > 0 ){
			// In multi-header mode the column generators write their own enclosing brackets, so
			// only the view object is opened here.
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
		if (isMultiHeader()) {
			 buffer.append("{ cells:");
			 generateVisibleColumns(buffer, isMultiHeader);
			 buffer.append("}");
		} else {
			StringBuilder buffer2 = new StringBuilder();
			generateVisibleColumns(buffer2, isMultiHeader);
			if (buffer2.length() > 0) {
				buffer.append("[");
				buffer.append(buffer2);
				buffer.append("]");
			}
		}
		
		//Delete the last comma in the structure string if there is any
		int len = buffer.length();
		// Removes the comma left by the frozen view when the scrolling view produced nothing.
		if (buffer.charAt(len-1) == ',' ) {
			buffer.deleteCharAt(len-1);
		}
		buffer.append("]");
		return buffer.toString();
	}
	
	
	/**
	 * headerRows must be numeric when set; "2" or more selects the multi-row header layout, while
	 * null, "0" or "1" do not.
	 */
	protected boolean isMultiHeader() {
		if (getHeaderRows() !=null) {
			int rowNum = new Integer(getHeaderRows());
			if (rowNum > 1) {
				return true;
			} 
		}
		return false;
	}
	
	/**
	 * Single-header mode writes the first frozenColumnNum columns, separated by commas; for
	 * example "2" writes c0,c1. Multi-header mode writes one bracketed row per level from the
	 * frozen half of getHeaderList, after an optional sizing row, and may add an onBeforeRow
	 * function.
	 */
	protected void generateFrozenColumns(StringBuilder buffer, boolean isMultiHeader) {
		Map<String, Boolean> repeatMap = new HashMap<String, Boolean>();
		if(!isMultiHeader){
			int colCount = 0;
			for (ColumnAttr column: this.columns) {
				column.writeCode(buffer);
				colCount++;
				if (colCount < Integer.parseInt(this.frozenColumnNum) ) {
					buffer.append(",");
				} else
					break;
			}
		} else {
			buffer.append("[");
			Map<String, List<ColumnAttr>>  headerMap = getHeaderList(true);
			boolean isGenEmptyHeader = genEmptyHeaderStructure(buffer,headerMap);
			 
			// Levels are iterated in the HashMap's key order, and generateHeaderFunc's sub-row
			// indexes are derived from the level numbers themselves.
			Set<String> levels = headerMap.keySet();
			for ( String level: levels) {
				buffer.append("[");
				int colCount = 0;
				List<ColumnAttr> tags = headerMap.get(level);
				boolean repeatFlag = false;
				Iterator<ColumnAttr> iter = tags.iterator();
				while(iter.hasNext()) {
					ColumnAttr l_colTag = iter.next();
					if (l_colTag.getId() != null && l_colTag.getId().equals(TEMPCOLUMNID))
						continue;
					boolean isRepeat = l_colTag.isRepeat();
					if (isRepeat) {
						repeatFlag = true;
					}
					l_colTag.writeCode(buffer);
					colCount++;
						if (colCount < tags.size()) {
						buffer.append(",");
					} 
				}
				// Remembers per level whether any written cell repeats; only the first value
				// recorded for a level is kept.
				if (!repeatMap.containsKey(level)) {
					repeatMap.put(level, repeatFlag);
				}
				buffer.append("],");
			}
			// Closes the list of level rows, first dropping the comma after the last "],".
			appendEndSquare(buffer);
			generateHeaderFunc(repeatMap, buffer, isGenEmptyHeader);
		}
	}
	
	/**
	 * Emits an onBeforeRow JavaScript property. It hides the sizing row at index 0 when one was
	 * written, and it shows each non-repeating level's sub-row only for the header (inDataIndex
	 * -1). Because it follows the cells array and its comma, it becomes another property of the
	 * enclosing view object.
	 */
	private void generateHeaderFunc(Map<String, Boolean> repeatMap, StringBuilder buffer, boolean isGenEmptyHeader) {
		Set<String> levels = repeatMap.keySet();
		boolean isgenerateHeaderFunc = isGenerateHeaderFunc(repeatMap);
		
			if (isgenerateHeaderFunc) {

				buffer.append("onBeforeRow : function(inDataIndex, inSubRows) {");
				if(isGenEmptyHeader)
					buffer.append("inSubRows[0].invisible = true;");
				for (String level : levels) {
					Boolean isRepeat = repeatMap.get(level);
					if (!isRepeat) {
						int subRow = 0;
						// The sizing row occupies sub-row 0, so level "2" maps to inSubRows[2]
						// when that row exists and to inSubRows[1] otherwise.
						if (isGenEmptyHeader)
							subRow = new Integer(level);
						else
							subRow = new Integer(level) - 1;

						buffer.append("if (inDataIndex == -1 ){inSubRows["
								+ subRow + "].invisible = false;}else{inSubRows["
								+ subRow + "].invisible = true;}");
					}

				}

				buffer.append("}");
			} else if (isGenEmptyHeader) {
				buffer.append("onBeforeRow : function(inDataIndex, inSubRows) {inSubRows[0].invisible = true;}");
			}

	}

	/**
	 * True as soon as any level has no repeating cell; each value must be non-null, since it is
	 * unboxed.
	 */
	private boolean isGenerateHeaderFunc(Map<String, Boolean> repeatMap) {
		Set<String> levels = repeatMap.keySet();
		for (String level : levels) {
			Boolean isRepeat = repeatMap.get(level);
			if (!isRepeat) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The comma is stripped only when it is the last character, then the list is closed and
	 * followed by a comma for the next sibling.
	 */
	private void appendEndSquare(StringBuilder buffer) {
		if (buffer.toString().endsWith(",")) {
			buffer.deleteCharAt(buffer.lastIndexOf(","));
		}
		buffer.append("],");
	}

	/**
	 * Uses the level that appears first in column order, which need not be the lowest number. At
	 * least one column must carry a level, or get(0) throws.
	 */
	private List<ColumnAttr> getFirstHeaderList(
			Map<String, List<ColumnAttr>> levelTag) {
		List<String> headerLevel = getHeaderLevel(this.columns);
		String level = headerLevel.get(0);
		return levelTag.get(level);
	}
	
	/**
	 * A sizing row is needed only when some cell in the first header row has a colSpan above 1.
	 */
	private boolean isGenEmptyHeader(List<ColumnAttr> levelTags){
		if (levelTags != null) {
		for (int i = 0;i<levelTags.size();i++) {
			ColumnAttr colTag = levelTags.get(i);
			String colSpan = colTag.getColSpan();
			if (colSpan !=null) {
				int l_colSpan = new Integer(colSpan);
				if (l_colSpan > 1) {
					return true;
				}
			}
		}
		}
		return false;
	}
		
	/**
	 * When the first header row spans, this writes a row of width-only cells, one per underlying
	 * column. A missing colSpan counts as 1, so spans 2 and 1 give three cells. It returns whether
	 * that row was written, which shifts sub-row numbering in generateHeaderFunc.
	 */
	private boolean genEmptyHeaderStructure(StringBuilder buffer, Map<String, List<ColumnAttr>>  headerMap) {
		List<ColumnAttr> firstHeaderList = getFirstHeaderList(headerMap);
		boolean isGenEmptyHeader = isGenEmptyHeader(firstHeaderList);
		if (!isGenEmptyHeader) {
			 return isGenEmptyHeader;
		}
		int emptyLength = 0;
		
		
		if (firstHeaderList != null) {
			for (int i =0;i<firstHeaderList.size();i++){
				ColumnAttr colTag = firstHeaderList.get(i);
				String colSpan = colTag.getColSpan();
				if (colSpan!=null) {
					int l_colSpan = new Integer(colSpan);
					emptyLength = emptyLength + l_colSpan;
				} else {
					emptyLength++;
				}
			}
		 }
		
		if (emptyLength > 0) {
			buffer.append("[");
			for (int i =0;i<emptyLength;i++){
				buffer.append("{'width':'" + compulteWidth(i,headerMap) + "'},");
			}
			buffer.deleteCharAt(buffer.lastIndexOf(","));
			buffer.append("],");
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the distinct non-null level strings in order of first appearance among the columns.
	 */
	private List<String> getHeaderLevel(List<ColumnAttr> columns){
		List<String> result = new ArrayList<String>();
		Iterator<ColumnAttr> iter = columns.iterator();
		while(iter.hasNext()) {
			ColumnAttr colTag = iter.next();
			 String level = colTag.getLevel();
			 if (level !=null & !result.contains(level)) {
				 result.add(level);
			 }
		}
		return result;
	}
	
	/**
	 * Groups columns by level, keeping column order within each group.
	 */
	private Map<String, List<ColumnAttr>>  getHeaderList() {
		Map<String, List<ColumnAttr>>  l_map = new HashMap<String, List<ColumnAttr>>();
		List<String> headerLevel = getHeaderLevel(this.columns);
		
		for (String level: headerLevel) {
			 List<ColumnAttr> l_list = new ArrayList<ColumnAttr>();
			for (int i=0;i<this.columns.size();i++) {
				ColumnAttr column = this.columns.get(i);
				String targetLevel = column.getLevel();
				if (targetLevel!=null && level.equals(targetLevel)) {
					l_list.add(column);
				}
			}
			l_map.put(level, l_list);
		}
		
		return l_map;
	}

	/**
	 * Splits each level's cells between the frozen and scrolling views by cumulative column span.
	 * With frozen count 2 and spans 1 then 2, the first cell ends at col 1 and is frozen, while
	 * the second ends at 3 and scrolls. A count of 0 puts every cell in both results.
	 */
	private Map<String, List<ColumnAttr>>  getHeaderList(boolean isFronHeader) {
		String fronNum = this.frozenColumnNum;
		Map<String, List<ColumnAttr>>  l_map = getHeaderList();
		int fNum = new Integer(fronNum);
		List<String> headerLevel = getHeaderLevel(this.columns);
		
		for (String level: headerLevel) {
			int col = 0;
			 List<ColumnAttr> n_list= new ArrayList<ColumnAttr>();
			 List<ColumnAttr> l_list= l_map.get(level);
			for (int i=0;i<l_list.size();i++) {
				ColumnAttr column = l_list.get(i);
				
				 // Levels must be plain decimal strings, because they are parsed here and the rows
				 // below are looked up by k+"", for example "2" and not "02".
				 int i_level = Integer.parseInt(level);
				 String colSpan = column.getColSpan();
				 String rowSpan = column.getRowSpan();
				 int i_rowSpan = 0;
					if (rowSpan != null) {
						i_rowSpan = Integer.parseInt(rowSpan);
						if (i_rowSpan > 1) {
							// A cell spanning rows inserts placeholders into each lower level's
							// list at the current column position. This keeps the span counting of
							// those levels aligned when they are processed later in the loop.
							for (int k=i_level+1;k<i_level+i_rowSpan;k++) {
								List<ColumnAttr> levelTag = l_map.get(k+"");
								if (levelTag != null) {
									TableColumnAttrs colTag = new TableColumnAttrs();
									colTag.setId(TEMPCOLUMNID);
									colTag.setColSpan(column.getColSpan());
									// Placeholders carry the spanning cell's colSpan and width, so
									// compulteWidth and the span counts still see them.
									colTag.setWidth(column.getWidth());
									 
									levelTag.add(col, colTag);
								}
								
							}
							
						}
					}
				 if (colSpan !=null) {
					 int l_colSpan = new Integer(colSpan);
					 col = col + l_colSpan;
				 } else {
					 col ++;
				 }
				 if (fronNum !=null && (new Integer(fronNum).intValue()>0)) {
					 if (isFronHeader) {
						 if (col <= fNum) {
							 n_list.add(column);
						 }
					 } else {
						 if (col > fNum) {
							 n_list.add(column);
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
	 * Multi-header mode mirrors generateFrozenColumns using the scrolling half of getHeaderList,
	 * closing each row with appendEndSquare. Single-header mode writes columns from
	 * frozenColumnNum to the end; for example, with 5 columns and "2" it writes c2,c3,c4.
	 */
	protected void generateVisibleColumns(StringBuilder buffer, boolean isMultiHeader) {
		int colCount = 0;
		Map<String, Boolean> repeatMap = new HashMap<String, Boolean>();
		if (isMultiHeader) {
			
			buffer.append("[");
			 Map<String, List<ColumnAttr>>  headerMap = getHeaderList(false);
			 boolean isGenEmptyHeader = genEmptyHeaderStructure(buffer,headerMap);
			 
			 Set<String> levels = headerMap.keySet();
			 for ( String level: levels) {
				 buffer.append("[");
				 colCount = 0;
				 List<ColumnAttr> tags = headerMap.get(level);
				 boolean repeatFlag = false;
					Iterator<ColumnAttr> iter = tags.iterator();
					while(iter.hasNext()) {
						ColumnAttr l_colTag = iter.next();
						if (l_colTag.getId() != null && l_colTag.getId().equals(TEMPCOLUMNID))
							continue;
						boolean isRepeat = l_colTag.isRepeat();
						if (isRepeat) {
							repeatFlag = true;
						}
					l_colTag.writeCode(buffer);
					colCount++;
					if (colCount < tags.size()) {
						buffer.append(",");
					} 
				}
				//check if it is neeed generate available function.
				if (!repeatMap.containsKey(level)) {
					repeatMap.put(level, repeatFlag);
				}
				// Strips a trailing comma left when the row's last entries were skipped
				// placeholders.
				appendEndSquare(buffer);
			}
			 
			appendEndSquare(buffer);
			generateHeaderFunc(repeatMap, buffer, isGenEmptyHeader);
		} else {
			// Math.max means a negative frozen count starts at the first column and writes all of
			// them.
			for (int i = Math.max(Integer.parseInt(this.frozenColumnNum),0); i < this.columns.size(); i++) {
				ColumnAttr column = this.columns.get(i);
				column.writeCode(buffer);
				colCount++;
				if (colCount < this.columns.size() - Math.max(Integer.parseInt(this.frozenColumnNum),0) ) {
					buffer.append(",");
				} 
			}
		}
		
	}
	
	/**
	 * Writes a hidden cell for each hidden field, starting with a comma so the output can follow
	 * existing cells. List equals compares contents, so any empty list returns without writing.
	 */
	protected void generateHiddenColumns(StringBuilder buffer) {
		List<String> hiddenColumnFieldNames = generateHiddenColumnNames();
		if (Collections.EMPTY_LIST.equals(hiddenColumnFieldNames))
			return;
		for (int i = 0; i < hiddenColumnFieldNames.size(); i++) {
			if (i == 0){
				buffer.append(",");
			}
			writeHiddenColumn(buffer, hiddenColumnFieldNames.get(i));
			if (i < hiddenColumnFieldNames.size() - 1) {
				buffer.append(",");
			}
		}
	}
	
	/**
	 * For example, "acct.id" becomes {field:'acct.id', hidden:true}.
	 */
	protected void writeHiddenColumn(StringBuilder buffer, String columnFieldName) {
		buffer.append("{field:'")
			  .append(columnFieldName)
			  .append("', hidden:true}");
	}
	
	/**
	 * Finds the fields of the selection data element that also exist in a list row but are not
	 * shown by any column, so rows can carry them. The method needs an indexed dataName with
	 * MULTIPLE selection, or a keyed one with SINGLE, plus an indexed list element; otherwise it
	 * returns an empty list.
	 */
	protected List<String> generateHiddenColumnNames(){
		if (log.doDebug())
			log.entry();
		final DataElement dataElement = utb.getElement(dataName);
		final DataElement dataElementForList = utb.getElement(this.dataNameForList);
		if (dataElement == null || 
				
			!(((dataElement instanceof IndexedCollection) && MULTISELECTION.equalsIgnoreCase(this.selectionMode)) ||
			 ((dataElement instanceof KeyedCollection) && SINGLESELECTION.equalsIgnoreCase(this.selectionMode))) 
			 || dataElementForList == null || !(dataElementForList instanceof IndexedCollection)) {
			if(log.doDebug())
				log.exit();
			return Collections.EMPTY_LIST;
		}
		KeyedCollection selectDataKColl;
		KeyedCollection listDataKColl;
		// An indexed selection element supplies a fresh template row; a keyed one is cloned.
		// Either failure is logged and leads to the empty result below.
		if(dataElement instanceof IndexedCollection){
			try{
				selectDataKColl = (KeyedCollection) ((IndexedCollection)dataElement).createElement(true);
			}
			catch(DSEInvalidRequestException e){
				if(log.doError())
					log.error("The Indexed Collection '"+ this.dataName +"' can not create element.",
							  e);
				selectDataKColl = null;
			}	
		}
		else{
			try{
				selectDataKColl = (KeyedCollection) dataElement.clone();
			}
			catch(CloneNotSupportedException e){
				if(log.doError())
					log.error("The Keyed Collection '"+ this.dataName +"' can not be cloned.",
							  e);
				selectDataKColl = null;
			}	
		}
		try{
			listDataKColl = (KeyedCollection) ((IndexedCollection)dataElementForList).createElement(true);
		}
	  	catch(DSEInvalidRequestException e){
			if(log.doError())
				log.error("The Indexed Collection '"+ this.dataNameForList +"' can not create element.",
						  e);
			listDataKColl = null;
		}
		
		if(selectDataKColl == null || listDataKColl == null){
			if(log.doDebug())
				log.exit();
			return Collections.EMPTY_LIST;
		}
		
		Map<String, String> columnFields = new HashMap<String, String> ();
		List<String> columnKeyedColls = new ArrayList<String> ();
		List<String> hiddenColumnFieldNames = new ArrayList<String>();
		
		// Column names that are missing from the row or are plain fields count as already shown.
		// Names of keyed collections are kept so that fields under them can be excluded by prefix.
		for (ColumnAttr column: this.columns) {
			String dataName = column.getDataName();
			if (isEmpty(dataName))
				continue;
			DataElement de = listDataKColl.tryGetElementAt(dataName);
			if(de == null){
				columnFields.put(dataName, "");
				continue;
			}
			if(de instanceof DataField){
				columnFields.put(dataName, "");
			}	
			if(de instanceof KeyedCollection){
				columnKeyedColls.add(dataName);
			}
		}
		// Both tables are read with qualified element names as keys, and those names are matched
		// against each other and against column data names.
		Hashtable selectFields = selectDataKColl.calculeNestedQualifiedElements();
		Hashtable listFields = listDataKColl.calculeNestedQualifiedElements();
		
		// Fields under these still-empty lazy collections of the list row are not expanded by
		// getLazyKCollFieldNames.
		List<String> nullLazyKCollNameList = new ArrayList<String>();
		Enumeration enu = listFields.keys();
		while(enu.hasMoreElements()){
			
			String listDataElementName = (String) enu.nextElement();
			DataElement listDataElement = (DataElement) listFields.get(listDataElementName);
			if(listDataElement instanceof LazyKeyedCollection && ((LazyKeyedCollection)listDataElement).size() == 0)
				nullLazyKCollNameList.add(listDataElementName);
		}
		
		// An empty lazy selection element is expanded as a whole, using its own name as the
		// prefix.
		if(selectDataKColl instanceof LazyKeyedCollection && selectDataKColl.size() == 0){
			getLazyKCollFieldNames(selectDataKColl.getName(), (LazyKeyedCollection)selectDataKColl, listDataKColl,  hiddenColumnFieldNames, nullLazyKCollNameList, listFields, columnFields, columnKeyedColls);
		}
		else{
			Enumeration enu1 = selectFields.keys();
			while(enu1.hasMoreElements()){
				String selectDataFieldName = (String) enu1.nextElement();
				
				// A field becomes hidden when it is not a column, exists in the list row, and does
				// not begin with a column keyed-collection name (a plain string prefix test). For
				// example, select fields id and name with a column "name" give ["id"].
				if(selectFields.get(selectDataFieldName) instanceof DataField){
					if(!columnFields.containsKey(selectDataFieldName) && 
					   (listFields.containsKey(selectDataFieldName) || listDataKColl.tryGetElementAt(selectDataFieldName) != null)){
						boolean flag = false;
						for(int i = 0; i < columnKeyedColls.size(); i++)
						{
							if(selectDataFieldName.indexOf(columnKeyedColls.get(i)) == 0)
							{
								flag = true;
								break;
							}
						}
						if(!flag)
							hiddenColumnFieldNames.add(selectDataFieldName);
					}	
					continue;
				}
				else {
					
					if(selectFields.get(selectDataFieldName) instanceof LazyKeyedCollection && 
					   ((LazyKeyedCollection)selectFields.get(selectDataFieldName)).size() == 0){
						getLazyKCollFieldNames(selectDataFieldName, (LazyKeyedCollection)selectFields.get(selectDataFieldName), listDataKColl, hiddenColumnFieldNames, nullLazyKCollNameList, listFields, columnFields, columnKeyedColls);
					}
					
				}	
			}
		}
		if(log.doDebug())
			log.exit();
		return hiddenColumnFieldNames;
	}
	
	
	/**
	 * Expands an empty lazy selection collection under prefix. It does so only if the list row
	 * holds a keyed collection at that name and the name does not start with an empty-lazy list
	 * name. Each loaded field is then tested with the same hidden-field rule, and nested empty
	 * lazy collections are handled by recursion.
	 */
	protected void getLazyKCollFieldNames(String prefix, LazyKeyedCollection innerLazyKColl, KeyedCollection listKColl,
											List<String> hiddenColumnFieldNames, List<String> nullLazyKCollNameList,
											Hashtable listFields, Map<String, String> columnFields, List<String> columnKeyedColls){
		if(innerLazyKColl.size() == 0){
			
			String fullName = prefix;
			DataElement de = listKColl.tryGetElementAt(fullName);
			if(de == null || !(de instanceof KeyedCollection))
				return;
			for(int i = 0; i < nullLazyKCollNameList.size(); i++){
				if(fullName.indexOf(nullLazyKCollNameList.get(i)) == 0)
					return;
			}
			// loads the lazy collection's elements
			innerLazyKColl.getElements();
			Hashtable innerSelectElements = innerLazyKColl.calculeNestedQualifiedElements();
			
			Enumeration enu = innerSelectElements.keys();
			while(enu.hasMoreElements()){
				String innerElementName = (String) enu.nextElement();
				
				String fullElementName = prefix + "." + innerElementName;
				if(innerSelectElements.get(innerElementName) instanceof DataField){
					if(!columnFields.containsKey(fullElementName) && 
					   (listFields.containsKey(fullElementName) || listKColl.tryGetElementAt(fullElementName) != null)){
						boolean flag = false;
						for(int i = 0; i < columnKeyedColls.size(); i++)
						{
							if(fullElementName.indexOf(columnKeyedColls.get(i)) == 0)
							{
								flag = true;
								break;
							}
						}
						if(!flag)
							hiddenColumnFieldNames.add(fullElementName);
					}
					continue;
				}
				if(innerSelectElements.get(innerElementName) instanceof LazyKeyedCollection && 
				   ((LazyKeyedCollection)innerSelectElements.get(innerElementName)).size() == 0){
					getLazyKCollFieldNames(fullElementName, (LazyKeyedCollection)innerSelectElements.get(innerElementName),
											listKColl, hiddenColumnFieldNames, nullLazyKCollNameList, listFields,
											columnFields, columnKeyedColls);
				}
			}
		}
	}
	
	/**
	 * Resolves a dotted name inside a keyed collection. Bean and map collections resolve it
	 * themselves, and an empty lazy collection is searched through its temporary instance.
	 * Otherwise it tries a direct key, then a "*"-prefixed any-level search, then splits at the
	 * first dot and recurses.
	 */
	public DataElement tryGetElementInKeyedColl(KeyedCollection de, String aName) {
		if((de instanceof BeanCollection) || (de instanceof MapCollection))
			return de.tryGetElementAt(aName);
		try {
			DataElement anElement = null;
			if(de instanceof LazyKeyedCollection && ((LazyKeyedCollection)de).size() == 0){
				de = ((LazyKeyedCollection)de).getTempKCollInstance();
			}
			Hashtable elements = de.getElements();

			if ((anElement = (DataElement) elements.get(aName)) != null)
				return anElement;
			if (aName.charAt(0) == '*') {
				// The first two characters are dropped, so "*.total" searches for "total" at any
				// depth.
				return de.tryGetElementAtAnyLevel(aName.substring(2));
			}

			
			int index = aName.indexOf('.');
			if (index > 0)
				anElement = (DataElement) elements.get(aName.substring(0,
					index));

			// With no dot the index is -1, nothing was fetched, and the name is reported as not
			// found.
			if (anElement == null)
				return null;

			if (anElement instanceof KeyedCollection)
				return tryGetElementInKeyedColl((KeyedCollection) anElement,
					aName.substring(index + 1));
			if (anElement instanceof IndexedCollection)
				return tryGetElementInIndexedColl((IndexedCollection) anElement,
					aName.substring(index + 1));

			return anElement.tryGetElementAt(aName.substring(index + 1));
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * The first segment is a decimal row index, so "2.amount" reads row 2 and then its "amount". A
	 * non-numeric segment throws NumberFormatException; bean index collections resolve the whole
	 * identifier themselves.
	 */
	public DataElement tryGetElementInIndexedColl(IndexedCollection de, String anIdentifier) {

		if (de instanceof AbstractBeanIndexCollection)
			return de.tryGetElementAt(anIdentifier);

		int index = anIdentifier.indexOf('.');
		if (index == -1) {
			return de.tryGetElementAt(Integer.parseInt(anIdentifier, 10));
		}

		DataElement anElement = de.tryGetElementAt(Integer.parseInt(anIdentifier
			.substring(0, index), 10));

		if (anElement == null)
			return null;

		if (anElement instanceof KeyedCollection)
			return tryGetElementInKeyedColl((KeyedCollection) anElement,
				anIdentifier.substring(index + 1));
		if (anElement instanceof IndexedCollection)
			return tryGetElementInIndexedColl((IndexedCollection) anElement,
				anIdentifier.substring(index + 1));

		return anElement.tryGetElementAt(anIdentifier.substring(index + 1));
	}
	/**
	 * Produces a JavaScript array of each menu's code, comma-separated; no menus gives "[]".
	 */
	protected String generateContextMenus() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("[");
		int menuCount = 0;
		for (TableMenuAttrs menu : this.menus) {
			menu.writeCode(buffer);
			menuCount++;
			if (menuCount < this.menus.size()) {
				buffer.append(",");
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Each entry must be a JSONObject. The parent is set before the column evaluates its own
	 * attributes.
	 */
	protected void initiateColumns() {
		JSONArray columns = (JSONArray) this.attributes.get("columns");
		if (columns!=null) {
			for (Object ob : columns.toArray()) {
				JSONObject c = (JSONObject) ob;
				TableColumnAttrs column = new TableColumnAttrs();
				column.setParentTable(this);
				column.evaluateWidgetAttributes(c, this.configTag);
				this.columns.add(column);
			}
		}
	}
	
	protected void initiateMenus() {
		JSONArray menus = (JSONArray) this.attributes.get("menus");
		if (menus!=null) {
			for (Object ob : menus.toArray()) {
				JSONObject m = (JSONObject) ob;
				TableMenuAttrs menu = new TableMenuAttrs();
				menu.setParentTable(this);
				menu.evaluateWidgetAttributes(m, this.configTag);
				this.menus.add(menu);
			}
		}
	}
	
	/**
	 * Computes the width of sizing cell columnNumber (0-based). In each level it walks cells with
	 * an explicit colSpan and takes the first whose cumulative span reaches columnNumber+1, then
	 * uses the candidate with the smallest span; ties go to the later level.
	 */
	private String compulteWidth(int columnNumber,Map<String, List<ColumnAttr>> headerMap) {
		String result = "";
		if (headerMap.size() >0) {
			Set<String> keys = headerMap.keySet();
			List<ColumnAttr> compareList= new ArrayList<ColumnAttr>();
			
			{
				for (String level: keys) {
					List<ColumnAttr> tags = headerMap.get(level);
					int col = 0;
					Iterator<ColumnAttr> iter = tags.iterator();
					while(iter.hasNext()) {
						ColumnAttr l_tag = iter.next();
						// Cells without a colSpan neither advance col nor become candidates.
						if ((l_tag.getColSpan() != null) && (l_tag.getColSpan().length() >0)) {
							String colSpan = l_tag.getColSpan();
							int colSp = 0;
							if (colSpan != null) {
								colSp = Integer.parseInt(colSpan);
							} else {
								colSp = 1;
							}
								col += colSp;
							
							if (columnNumber + 1 <= col) {
								compareList.add(l_tag);
								break;
							}
						}
					}
				}
				
			}
			 
			ColumnAttr minColSp = null;
			int c_colSpan = 0;
			int i_colSpan = 0;
			Iterator<ColumnAttr> iter = compareList.iterator();
			while(iter.hasNext()) {
				ColumnAttr tag = iter.next();
				String l_colSp = tag.getColSpan();
				if (l_colSp!=null) {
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
			
			if (minColSp!=null) {
				String width = minColSp.getWidth();
				if (width != null) {
					// A percentage is applied to the table width only when that ends in "px":
					// "25%" of "600px" gives "150px". Otherwise the result stays empty.
					if (width.endsWith("%")) {
						int colWidth = Integer.parseInt(width.substring(0,width.length() - 1));
						//need get table width.
						String tableWidth = this.width;
						if ((tableWidth!=null) && tableWidth.endsWith("px")) {
							int index = tableWidth.indexOf("px");
			                int tWidth = Integer.parseInt(tableWidth.substring(0,index));
					        result = tWidth*colWidth/100 + "px";
						}

					} else {
						// A non-percentage width must be a bare integer and is divided by the
						// span; "300" spanning 2 gives "150px".
						result = Integer.parseInt(width) / c_colSpan + "px"; 
					}
				}
			}
		
		}
		return  result;
	}
}
