/*
 * Renders a JSP body tag as a Dojo grid element by filling the inherited attributes map in
 * initAttributes from the tag's string properties and from context data read through
 * JspContextServices. Nested column tags register through addColumn, and their order drives three
 * things: the grid structure, the sort comparator map, and which fields of each list row are
 * serialized. Row data comes from the indexed collection named by dataNameForList. It is cut down
 * to the fields the columns reference plus hidden fields the selection element named by dataName
 * also holds, then converted to a JSON array. Paging settings combine the tag properties with a
 * total-row count and next/previous flags, read from the pagination context under keys built from
 * the table id.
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
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DojoTableTag extends AbstractBodyTag {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2010 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    /**
     * Selection mode values, compared case-insensitively with selectionMode in initAttributes and
     * generateHiddenColumnNames.
     */
    private static final String NONESELECTION = "NONE";

    private static final String SINGLESELECTION = "SINGLE";

    private static final String MULTISELECTION = "MULTIPLE";
    
    private String height;

    private String width;

    private String dataNameForList;

    private String id;

    private String sortEnabled;

    private String operationName;

    /**
     * Filled by addColumn in registration order; that order is the visible column order in the
     * structure and the order of fields kept per row.
     */
    private List<DojoTableColumnTag> columns = new ArrayList<DojoTableColumnTag>();
    
    private String selectionMode;
    
    private String selectionRequired;
    
    private String rowsPerPage;
    
    private String operationNameForPagination;
    
    // whether the grid is paged
    private String isPageable;
    
    /**
     * Only the exact string "true" (case-insensitive in most checks) selects the 'simple' paging
     * mode; any other value gives 'nonePageSize'.
     */
    private String directPagination;
    
    /**
     * Decides both whether rows are embedded in storeData and whether the paging plugin starts in
     * 'client' ("true") or 'server' (anything else) mode.
     */
    private String paginationWhenLoading;
    
    // paging call back timeout
    private String timeout;
    
    private String flowEvent = null;
    
    private String flowId = null;
    
    private String operationId = null;
    
    private String isActionable = null;

    private String noDataMessage;

    public String getIsActionable() {
		return isActionable;
	}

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

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getIsPageable() {
		return isPageable;
	}

	public void setIsPageable(String isPageable) {
		this.isPageable = isPageable;
	}

	public String getDirectPagination() {
		return directPagination;
	}

	public void setDirectPagination(String directPagination) {
		this.directPagination = directPagination;
	}

	public String getPaginationWhenLoading() {
		return paginationWhenLoading;
	}

	public void setPaginationWhenLoading(String paginationWhenLoading) {
		this.paginationWhenLoading = paginationWhenLoading;
	}

	/**
	 * Reads the value stored under PAGINATION_PROC_CTX_KCOLL + "." + id + "_totalRowNumber". There
	 * is no default here, so the context must hold it whenever generateGridPlugins asks for it,
	 * i.e. for a pageable grid with directPagination "true" and paginationWhenLoading "false".
	 */
	protected String getTotalRowNumber() {
    	JspContextServices utb = getJspContextServices();
    	return utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + getId() + "_totalRowNumber").toString();
    }
    
    /**
     * Defaults to "true" when the lookup throws (for example toString on a missing value) or
     * yields an empty string, so paging forward stays possible unless the context explicitly says
     * otherwise.
     */
    protected String getEnableNext() {
    	String enableNext;
    	try {
    		JspContextServices utb = getJspContextServices();
        	enableNext = utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + getId() + "_enableNext").toString();
    	}catch(Exception e){
    		enableNext = "true";
    	}
    	if(null == enableNext || enableNext.equals("")){
    		enableNext = "true";
    	}
    	return enableNext;
    }
    
    /**
     * Same lookup pattern as getEnableNext, but the fallback is "false" for a thrown lookup or an
     * empty value.
     */
    protected String getEnablePrevious() {
    	String enablePrevious ;
    	try {
    		JspContextServices utb = getJspContextServices();
    		enablePrevious = utb.getValue(HtmlConstants.PAGINATION_PROC_CTX_KCOLL + "." + getId() + "_enablePrevious").toString();
    	}catch(Exception e){
    		enablePrevious = "false";
    	}
    	if(null == enablePrevious || enablePrevious.equals("")){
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
    
	public String getHeight() {
		return height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getDataNameForList() {
		return dataNameForList;
	}

	public void setDataNameForList(String dataNameForList) {
		this.dataNameForList = dataNameForList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
    
    public void addColumn(DojoTableColumnTag col) {
        columns.add(col);
    }

    public String getSortEnabled() {
        return sortEnabled;
    }

    public void setSortEnabled(String sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getRowsPerPage() {
        return rowsPerPage;
    }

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

	@Override
    protected String getTagName() {
        return "table";
    }
    
    /**
     * Gets the {@link #noDataMessage}.
     *
     * @return Returns the {@link #noDataMessage}.
     */
    public String getNoDataMessage() {
    	// Never returns null, so the noDataMessage attribute is always written, as "" when unset.
    	return this.noDataMessage == null ? "" : this.noDataMessage;
    }
    
    /**
     * Sets the {@link #noDataMessage}.
     *
     * @param noDataMessage   The {@link #noDataMessage} to set.
     */
    public void setNoDataMessage(String noDataMessage) {
    	this.noDataMessage = noDataMessage;
    }

    @Override
    protected void initAttributes() {
        super.initAttributes();
        // The widget class name the Dojo parser instantiates for this element.
        attributes.put("dojoType", "com.ibm.btt.dijit.Grid");
        attributes.put("id", getId());
        attributes.put("jsid", getId());
        // A non-empty height is escaped and emitted; a null or empty one emits autoHeight instead,
        // and width follows the same rule below.
        if (getHeight() != null && !"".equals(getHeight())) {
            attributes.put("height", StrEscapeUtil.escapeForWidthAndHeight(getHeight()));
        }
        else {
            attributes.put("autoHeight", "true");
        }
        
        if (getWidth() != null && !"".equals(getWidth())) {
            attributes.put("width", StrEscapeUtil.escapeForWidthAndHeight(getWidth()));
        }
        else {
            attributes.put("autoWidth", "true");
        }

        // Rows are embedded only for a non-pageable grid (isPageable null or "false") or a
        // pageable one with paginationWhenLoading "false". For example, isPageable "true" with
        // paginationWhenLoading "true" gives "[]", and so does an unrecognised isPageable such as
        // "yes", since it matches none of the tests.
        if (getIsPageable() == null || "false".equalsIgnoreCase(getIsPageable()) || ("true".equalsIgnoreCase(getIsPageable()) && "false".equalsIgnoreCase(getPaginationWhenLoading()))) {
        	attributes.put("storeData", getJsonFromList());
        } else {
        	attributes.put("storeData", "[]");
        }
        
        attributes.put("structure", generateGridLayout());
        
        attributes.put("plugins", generateGridPlugins());
        
        // The comparator map is built only when sortEnabled trims to "true"; the sortEnabled
        // attribute itself is written below with its raw value.
        if (getSortEnabled() != null && "true".equalsIgnoreCase(getSortEnabled().trim())) {
            attributes.put("comparatorMap", getComparerList());
        }
        
        if (dataNameForList != null && dataNameForList.trim().length() != 0) {
            attributes.put("storeDataName", dataNameForList.trim());
        }
        
        // Both store names are trimmed before being emitted under their grid attribute names.
        if (!isEmpty(dataName)) {
            attributes.put("name", dataName.trim());
        }
        
        // Drops any raw dataNameForList and dataName entries from the map so only the trimmed
        // storeDataName and name forms reach the markup.
        attributes.remove("dataNameForList");
        attributes.remove("dataName");
        
        // Maps SINGLE to selectable plus 'single', MULTIPLE to selectable plus 'extended', and
        // null or NONE to 'none'. Any other value matches no branch and writes no selection
        // attributes at all.
        if(selectionMode != null && !selectionMode.equalsIgnoreCase(NONESELECTION)){
        	if(selectionMode.equalsIgnoreCase(SINGLESELECTION)){
        		attributes.put("selectable", "true");
        		attributes.put("selectionMode" , "single");
        	}else if(selectionMode.equalsIgnoreCase(MULTISELECTION)){
        		attributes.put("selectable", "true");
        		attributes.put("selectionMode" , "extended");
        	}
        }else{
        	attributes.put("selectionMode", "none");
        }
        
        attributes.put("selectionRequired", selectionRequired);
        
        attributes.put("sortEnabled", getSortEnabled());
        DSEJspContextServices utb = (DSEJspContextServices)getJspContextServices();
        // Flow parameters are generated only when at least one of flow event, flow id or operation
        // id is non-empty, while bttParam4Link is always generated with all three null.
        if(!isEmpty(flowEvent) || !isEmpty(flowId) || !isEmpty(operationId)){
        	attributes.put("bttParams", ChannelParameterHelper.getParameters(utb, flowEvent, flowId, operationId));
        }
        attributes.put("bttParam4Link", ChannelParameterHelper.getParameters(utb, null, null, null));        
        // isActionable is passed through unchanged, and only when it is non-empty.
        if(isActionable != null && !"".equals(isActionable)){
            attributes.put("isActionable", isActionable);        	
        }

        attributes.put("noDataMessage", getNoDataMessage());
    }
    
	/**
	 * Builds a JavaScript object literal (single-quoted strings, not strict JSON) with an optional
	 * bttpagination entry for pageable grids and an optional nestedSorting entry. For example,
	 * non-pageable with sortEnabled "true" yields {'nestedSorting':true}, and with sortEnabled
	 * null yields {}.
	 */
	private String generateGridPlugins() {
		StringBuilder buffer = new StringBuilder();
		JspContextServices utb = getJspContextServices();
		// The processor id is read from the context as a String and is sent back with every paging
		// request in bttParams.
		String procId = (String)utb.getValue("dse_processorId");
		buffer.append("{");
		if("true".equalsIgnoreCase(getIsPageable())){
			buffer.append("bttpagination : {");
			buffer.append("position : 'bottom',");
			if("true".equals(getDirectPagination()) && "false".equalsIgnoreCase(getPaginationWhenLoading())){
				buffer.append("totalRowNumber : " + getTotalRowNumber() + ",");
			}
			// rowsPerPage is appended unquoted, so it goes into the literal as a number expression
			// exactly as given.
			buffer.append("rowsPerPage : " + getRowsPerPage() + ",");
			// directPagination "true" picks 'simple' mode with a known total, and otherwise
			// 'nonePageSize' mode relies on enable flags instead of a total.
			if("true".equalsIgnoreCase(getDirectPagination())){
				buffer.append("mode : 'simple',");
				if("false".equalsIgnoreCase(getPaginationWhenLoading())){
					buffer.append("totalRowNumber : " + getTotalRowNumber() + ",");
				}
			}
			else{
				buffer.append("mode : 'nonePageSize',");
				// For server-side initial loading without a page size, the previous button starts
				// disabled and the next button follows the context flag, which defaults to "true".
				if("false".equalsIgnoreCase(getPaginationWhenLoading())){
					buffer.append("enablePrevious : false,");
					buffer.append("enableNext : " + getEnableNext() + ",");
				}
			}
			if("true".equalsIgnoreCase(getPaginationWhenLoading())){
				buffer.append("initialMode : 'client',");
			}
			else{
				buffer.append("initialMode : 'server',");
			}
			// The timeout is written as a quoted string only when set; with no timeout the key is
			// omitted entirely.
			if(getTimeout() != null){
				buffer.append("timeout : '" + getTimeout()  + "',");
			}
			
			// The request parameters use page id '-1' plus the session id, operation name and
			// processor id. They identify this table by putting its id under the key
			// HtmlConstants.PAGINATION_CTX_TABLEID.
			buffer.append("bttParams:{dse_pageId:'-1', dse_sessionId:'");
			buffer.append(utb.getSessionId());
			buffer.append("',dse_operationName:'");
			buffer.append(operationName);
			buffer.append("', dse_processorId:'");
			buffer.append(procId);
			//bottom pagination identifier
			buffer.append("', '").append(HtmlConstants.PAGINATION_CTX_TABLEID).append("' : '");
			buffer.append(getId()).append("'");
			buffer.append("}}");
		}		
		// Separates the pagination entry from the sorting entry when a pageable grid has
		// sortEnabled set.
		if("true".equalsIgnoreCase(getIsPageable()) && getSortEnabled() != null){
			buffer.append(","); 
		}
		if (getSortEnabled() != null && "true".equalsIgnoreCase(getSortEnabled().trim())) {
			buffer.append("'nestedSorting':true");
		}
        buffer.append("}");

		return buffer.toString();
	}
    
    /**
     * Produces a map from each sortable column's data name to a comparer call chosen by the
     * column's type, passing the column's attributes JS-escaped as a JSON object. For example,
     * dataName "amount" and type "Number" give "amount" :
     * ...GridComparer.instance.compareNumber({...}).
     */
    private String getComparerList() {
        StringBuffer comparerList = new StringBuffer();
        comparerList.append("{");
        
        boolean flag = false;
        for (DojoTableColumnTag column : columns) {
            JSONObject parameters = new JSONObject();
            String field = column.getDataName();
            String type = column.getType();
            
            // Columns without both a data name and a type get no comparer entry.
            if (!isEmpty(field) && !isEmpty(type)){
                for (Map.Entry<String, String> entry: column.attributes.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    
                    parameters.put(key, StrEscapeUtil.escapeForJS(value.toString()));
                }
                
                comparerList.append("\"").append(field).append("\"").append(" : com.ibm.btt.dijit.GridComparer.instance.compare")
                .append(type).append("(").append(parameters.toString()).append("),");
                
                flag = true;
            }
        }
        
        // Removes the trailing comma left by the last entry; with no qualifying column the result
        // is "{}".
        if (flag) {
            comparerList.delete(comparerList.length() - 1, comparerList.length());
        }
         
        return comparerList.append("}").toString();
    }
    
    /**
     * Yields "[]" when the named context element is missing, or when it is not an indexed
     * collection (in which case a warning is logged). Otherwise the rows are trimmed and converted
     * using the user's locale and the "html" format.
     */
    private String getJsonFromList() {
        final String EMPTY_LIST = "[]";
        
        String dnfl = getDataNameForList();
        
        JspContextServices utb = getJspContextServices();
        DataElement elem = utb.getElement(dnfl);
        if (elem == null) {
            return EMPTY_LIST;
        }

        if (!(elem instanceof IndexedCollection)) {
            BTTLog log = BTTLogFactory.getLog(getClass().getName());
            log.warn("The context element '"
                    + dnfl + "' is not an iColl, it is a "
                    + elem.getClass().getName() + ".");
            return EMPTY_LIST;
        }

        IndexedCollection iColl = (IndexedCollection) elem;
        
        Locale loc = getUserLocale();
        
        return AjaxUtils.convertToArray(createRequiredTableDataIColl(iColl), loc, "html").toString();
    }

    /**
     * The structure is a single view with a single row of cells: visible column definitions first,
     * then hidden field entries.
     */
    private String generateGridLayout() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[[");
        generateVisibleColumns(buffer);
        generateHiddenColumns(buffer);
        buffer.append("]]");
        return buffer.toString();
    }
    
    /**
     * Each column writes its own definition; commas go between entries and never after the last
     * one.
     */
    private void generateVisibleColumns(StringBuilder buffer) {
        int colCount = 0;
        for (DojoTableColumnTag column : columns) {
            column.writeCode(buffer);
            colCount++;
            if (colCount < columns.size()) {
                buffer.append(",");
            }
        }
    }
    
    /**
     * Hidden entries declare only a field name, so the store keeps the value without showing a
     * column.
     */
    private void writeHiddenColumn(StringBuilder buffer, String columnFieldName) {
        buffer.append("{field:'").append(columnFieldName).append("', hidden:true}");
    }
    
    private void generateHiddenColumns(StringBuilder buffer) {
        List<String> hiddenColumnFieldNames = generateHiddenColumnNames();
        // List equality makes this true for any empty list, not just the shared constant, so no
        // separator is written when nothing is hidden.
        if (Collections.EMPTY_LIST.equals(hiddenColumnFieldNames)) {
            return;
        }

        // The comma before the first hidden entry separates it from the visible columns already in
        // the buffer.
        for (int i = 0; i < hiddenColumnFieldNames.size(); ++i) {
            if (i == 0) {
                buffer.append(",");
            }
            writeHiddenColumn(buffer, hiddenColumnFieldNames.get(i));
            if (i < hiddenColumnFieldNames.size() - 1) {
                buffer.append(",");
            }
        }
    }
    
    /**
     * The hidden columns will be the field names in selection element, which
     * exist in the data list IColl but are not shown in any column. If the
     * selection element is the element under a LazyKeyedCollection which does
     * not have instance, this method will get the hidden column names whose
     * field names under this LazyKeyedCollection.
     * 
     * @return a list of hidden column names
     */
    private List<String> generateHiddenColumnNames() {
        if (log.doDebug()) {
            log.entry();
        }
        JspContextServices service = getJspContextServices();
        DataElement dataElement = service.getElement(this.dataName);
        DataElement dataElementForList = service.getElement(dataNameForList);
        // Hidden columns are computed only when the selection element matches the mode (an indexed
        // collection for MULTIPLE, a keyed collection for SINGLE) and the list element is an
        // indexed collection; any other case returns an empty list.
        if (dataElement == null 
            || !((dataElement instanceof IndexedCollection 
                && DojoTableTag.MULTISELECTION.equalsIgnoreCase(selectionMode))
                || (dataElement instanceof KeyedCollection 
                && DojoTableTag.SINGLESELECTION.equalsIgnoreCase(selectionMode)))
            || dataElementForList == null 
            || !(dataElementForList instanceof IndexedCollection)) {
            if (log.doDebug()) {
                log.exit();
            }
            return Collections.EMPTY_LIST;
        }
        
        // the selection data is the IndexedCollection in multi-selection mode
        // the selection data is the KeyedCollection in single-selection mode
        // So after check the selection mode, we can get the selection data element.
        KeyedCollection selectDataKColl = null;
        KeyedCollection listDataKColl = null;
        // Builds one keyed collection describing a selection entry: an element created from the
        // indexed collection in multi mode, or a clone of the keyed collection in single mode.
        // Either failure is logged and ends with an empty list.
        try {
            selectDataKColl = (KeyedCollection)((dataElement instanceof IndexedCollection)?((IndexedCollection)dataElement).createElement(true):dataElement.clone());
        } catch (DSEInvalidRequestException e) {
            if (log.doError()) {
                log.error("The Indexed Collection '" + this.dataName 
                    + "' can not create element.", e);
            }
            selectDataKColl = null;
        } catch (CloneNotSupportedException e) {
            if (log.doError()) {
                log.error("The Keyed Collection '" + this.dataName 
                    + "' can not be cloned.", e);
            }
            selectDataKColl = null;
        }
        
        try {
            // A row template from the list collection serves as the reference for which names
            // exist in a list row.
            listDataKColl = (KeyedCollection)((IndexedCollection)dataElementForList).createElement(true);
        } catch (DSEInvalidRequestException e) {
            if (log.doError()) {
                log.error("The Indexed Collection '" + dataNameForList 
                    + "' can not create element.", e);
            }
            listDataKColl = null;
        }
        if (selectDataKColl == null || listDataKColl == null) {
            if (log.doDebug()) {
                log.exit();
            }
            return Collections.EMPTY_LIST;
        }
        
        Map<String, String> columnFields = new HashMap<String, String>();
        List<String> columnKeyedColls = new ArrayList<String>();
        List<String> hiddenColumnFieldNames = new ArrayList<String>();

        // Sorts columns into plain fields (missing from the row template, or a DataField) and
        // keyed-collection columns, whose names act as prefixes that cover all their nested
        // fields. Columns of any other element type land in neither group.
        for (DojoTableColumnTag column : columns) {
            String dataName = column.getDataName();
            if (isEmpty(dataName)) {
                continue;
            }
            DataElement de = listDataKColl.tryGetElementAt(dataName);
            if (de == null) {
                columnFields.put(dataName, "");
                continue;
            }

            if (de instanceof DataField) {
                columnFields.put(dataName, "");
                continue;
            }
            
            if (de instanceof KeyedCollection) {
                columnKeyedColls.add(dataName);
            }
        }
        
        // get fields in selection data element 
        Hashtable selectFields = selectDataKColl.calculeNestedQualifiedElements();
        // get fields in list data element
        Hashtable listFields = listDataKColl.calculeNestedQualifiedElements();
        
        // Collects names of lazy keyed collections in the row template that have no instance yet
        // (size 0). Selection fields under them are skipped later, as the example below shows.
        List<String> nullLazyKCollNameList = new ArrayList<String>();
        Enumeration enu = listFields.keys();
        while (enu.hasMoreElements()) {
            String listDataElementName = (String)enu.nextElement();
            DataElement listDataElement = (DataElement)listFields.get(listDataElementName);
            if (listDataElement instanceof LazyKeyedCollection && ((LazyKeyedCollection)listDataElement).size() == 0) {
                /* record the LazyKeyedCollection under list
                 *  list* (the LazyKeyedCollection)
                 *  list*.listA* (the data in LazyKeyedCollection)
                 *  list*.listA*.data (the data in LazyKeyedCollection)
                 * as selection element results in nullLazyKCollNameList
                 *  list*
                 */
                nullLazyKCollNameList.add(listDataElementName);
            }
        }
        
        boolean isSelectDataKCollLazyKColl = selectDataKColl instanceof LazyKeyedCollection;
        // When the whole selection element is an empty lazy collection, its field names come only
        // from the recursive expansion, starting at its own name.
        if (isSelectDataKCollLazyKColl && selectDataKColl.size() == 0) {
            /* if the selectDataKColl is LazyKeyedCollection, 
             * the field names under this LazyKeyedColl will be added into
             * the hidden column field names. */
            getLazyKCollFieldNames(selectDataKColl.getName(), (LazyKeyedCollection)selectDataKColl,
                    listDataKColl, hiddenColumnFieldNames, nullLazyKCollNameList, 
                    listFields, columnFields, columnKeyedColls);
        } else {
            // get the field names in selection data which are in list data but not in the columns
            // then got hiddenColumnFieldNames
            Enumeration enu1 = selectFields.keys();
            while (enu1.hasMoreElements()) {
                String selectDataFieldName = (String)enu1.nextElement();
                // A selection DataField becomes hidden when it is not a column field, exists in a
                // list row (by qualified name or by path lookup), and does not start with a
                // keyed-collection column name. For example, with columns "name" and keyed "acct",
                // the selection fields "name" and "acct.id" both stay visible-only, and "ref"
                // present in the list becomes hidden.
                if (selectFields.get(selectDataFieldName) instanceof DataField) {
                    if (columnFields.containsKey(selectDataFieldName))
                        continue;
                    if (!listFields.containsKey(selectDataFieldName)
                            && listDataKColl.tryGetElementAt(selectDataFieldName) == null) {
                        continue;
                    }
                    boolean flag = false;
                    for (int i = 0; i < columnKeyedColls.size(); ++i) {
                        if (selectDataFieldName.indexOf((String) columnKeyedColls
                                .get(i)) == 0) {
                            //Sub node of existed column node, not added as a hidden column
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        hiddenColumnFieldNames.add(selectDataFieldName);
                    }
                } else if (selectFields.get(selectDataFieldName) instanceof LazyKeyedCollection) {
                    // Nested lazy collections without an instance are expanded recursively under
                    // their qualified name; ones that already have elements are not expanded here.
                    if ((((LazyKeyedCollection)selectFields.get(selectDataFieldName)).size() == 0)) {
                        getLazyKCollFieldNames(selectDataFieldName, (LazyKeyedCollection)selectFields.get(selectDataFieldName),
                                listDataKColl, hiddenColumnFieldNames, nullLazyKCollNameList, 
                                listFields, columnFields, columnKeyedColls);
                    }
                }
            }
        }
        if (log.doDebug()) {
            log.exit();
        }
        return hiddenColumnFieldNames;
    }
    
    /**
     * if the LazyKeyedCollection does not have instance, and it is not under
     * other LazyKeyedCollection, this will get the inner field names under
     * then LazyKeyedCollection, and add the hidden non-visible column
     * names into hiddenColumnFieldNames.
     *
     * @param prefix the prefix for the inner elements name.
     * @param innerLazyKColl the inner LazyKeyedCollection which does not have 
     *                instance.
     * @param listKColl the KeyedCollection for list's data
     * @param hiddenColumnFieldNames the list store the non-visible column names
     * @param nullLazyKCollNameList the list store the LazyKeyedCollection name 
     *                under the list data element and does not have instance.
     * @param listFields the field elements in the data list.
     * @param columnFields the field elements in the dojo table tag's column.
     * @param columnKeyedColls the KeyedCollection elements in the table tag.
     */
    private void getLazyKCollFieldNames(String prefix, 
            LazyKeyedCollection innerLazyKColl, 
            KeyedCollection listKColl, 
            List<String> hiddenColumnFieldNames, 
            List<String> nullLazyKCollNameList,
            Hashtable listFields,
            Map<String, String> columnFields,
            List<String> columnKeyedColls) {
        // Non-empty lazy collections add nothing; only collections without an instance are
        // expanded.
        if (innerLazyKColl.size() == 0) {
            String fullName = prefix;
            // The prefix must name a keyed collection inside a list row; otherwise nothing under
            // it can be shown, and the method returns.
            DataElement de = listKColl.tryGetElementAt(fullName);
            if (de == null) {
                return;
            }
            if (!(de instanceof KeyedCollection)) {
                return;
            }
            
            // skip elements under a LazyKeyedCollection of the list data that has no instance
            for (int i = 0; i < nullLazyKCollNameList.size(); ++i) {
                if (fullName.indexOf((String)nullLazyKCollNameList.get(i)) == 0) {
                    return;
                }
            }
            
            innerLazyKColl.getElements();

            Hashtable innerSelectElements = 
                ((LazyKeyedCollection)innerLazyKColl).calculeNestedQualifiedElements();
            Enumeration enu = innerSelectElements.keys();
            while (enu.hasMoreElements()) {
                String innerElementName = (String)enu.nextElement();
                // Inner names are qualified with the prefix; for example, prefix "addr" and inner
                // "zip" give "addr.zip". The same three checks as in generateHiddenColumnNames
                // then apply.
                String fullElementName = prefix + "." + innerElementName;
                if (innerSelectElements.get(innerElementName) instanceof DataField) {
                    if (columnFields.containsKey(fullElementName))
                        continue;
                    if (!listFields.containsKey(fullElementName)
                            && listKColl.tryGetElementAt(fullElementName) == null) {
                        continue;
                    }
                    boolean flag = false;
                    for (int i = 0; i < columnKeyedColls.size(); ++i) {
                        if (fullElementName.indexOf((String) columnKeyedColls
                                .get(i)) == 0) {
                            //Sub node of existed column node, not added as a hidden column
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        hiddenColumnFieldNames.add(fullElementName);
                    }
                } else if (innerSelectElements.get(innerElementName) 
                        instanceof LazyKeyedCollection
                        && ((LazyKeyedCollection)innerSelectElements.get(innerElementName)).size() == 0) {
                    // Deeper uninstantiated lazy collections recurse with the longer prefix, so
                    // the qualified names keep growing one segment per level.
                    getLazyKCollFieldNames(fullElementName,
                            (LazyKeyedCollection)innerSelectElements.get(innerElementName),
                            listKColl, hiddenColumnFieldNames, nullLazyKCollNameList,
                            listFields, columnFields, columnKeyedColls);
                }
            }
        }
    }
    
    /**
     * This method will select the columns and hidden columns' data useful for
     * the dojo table, : datarow is useful: 
     * (1) in the columns' attributes, such as dataName, dataNameForTooltip.
     * (2) in the hidden column's field name
     * 
     * @param tableDataIColl
     *            original data indexed collection used for dojo table
     * @return the table data indexed collection with useful data.
     */
    private IndexedCollection createRequiredTableDataIColl(
            IndexedCollection tableDataIColl) {
        // A null input yields null rather than an empty collection.
        if (tableDataIColl == null) {
            return null;
        }
        // put columns' field names into columnFieldNames
        List<String> columnFieldNames = new ArrayList<String>();
        // Gathers distinct data, link, tooltip and clickable names from all columns, keeping
        // first-seen order.
        for (DojoTableColumnTag column : columns) {
            if (!isEmpty(column.getDataName())
                && columnFieldNames.indexOf(column.getDataName()) < 0) {
                columnFieldNames.add(column.getDataName());
            }
            if (!isEmpty(column.getDataNameForLink())
                && columnFieldNames.indexOf(column.getDataNameForLink()) < 0) {
                columnFieldNames.add(column.getDataNameForLink());
            }
            if (!isEmpty(column.getDataNameForTooltip())
                && columnFieldNames.indexOf(column.getDataNameForTooltip()) < 0) {
                columnFieldNames.add(column.getDataNameForTooltip());
            }
            if (!isEmpty(column.getDataNameForClickable())
                    && columnFieldNames.indexOf(column.getDataNameForClickable()) < 0) {
                    columnFieldNames.add(column.getDataNameForClickable());
            }
        }
        // put hiddenColumnFieldNames into columnFieldNames 
        List<String> hiddenColumnFieldNames = generateHiddenColumnNames();
        // Hidden field names are appended after the column names, so a hidden field that equals a
        // link or tooltip name is looked up twice.
        columnFieldNames.addAll(hiddenColumnFieldNames);
        
        IndexedCollection requiredDataIColl = new IndexedCollection();
        try {
            // Each row is rebuilt as a dynamic keyed collection holding only the referenced
            // elements. A missing element is simply left out of that row.
            for (int i = 0; i < tableDataIColl.size(); ++i) {
                KeyedCollection kColl = (KeyedCollection)tableDataIColl.getElementAt(i);
                KeyedCollection requiredKColl = new KeyedCollection();
                requiredKColl.setDynamic(true);
                for (String fieldName : columnFieldNames) {
                    DataElement de = tryGetElementInKeyedColl(kColl, fieldName);
                    if (de == null) {
                        continue;
                    }
                    // The clone is renamed to the full path, so "acct.id" becomes a top-level
                    // element named "acct.id". Cloning keeps the rename from touching the source
                    // row.
                    de = (DataElement)de.clone();
                    de.setName(fieldName);
                    requiredKColl.addElement(de);
                }
                requiredDataIColl.addElement(requiredKColl);
            }
            return requiredDataIColl;
        } catch (CloneNotSupportedException e) {
            // Checked lookup and clone failures are rethrown as IllegalArgumentException, which
            // aborts rendering of the row data.
            throw new IllegalArgumentException(e);
        } catch (DSEObjectNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * Resolves a dotted path inside a keyed collection, first trying the whole name as a direct
     * key and then descending one segment at a time. For example, "acct.id" finds "acct" and
     * recurses with "id", while "rows.2.amount" enters an indexed collection at "rows" with
     * "2.amount".
     */
    public DataElement tryGetElementInKeyedColl(KeyedCollection de, String aName) {

        // Bean and map backed collections resolve the path themselves through tryGetElementAt.
        if (de instanceof BeanCollection || de instanceof MapCollection) 
            return de.tryGetElementAt(aName);
        
        try {
            DataElement anElement = null;
            // An uninstantiated lazy collection is replaced by its temporary instance so its
            // elements can be searched.
            if(de instanceof LazyKeyedCollection && ((LazyKeyedCollection)de).size() == 0) {
                de = ((LazyKeyedCollection)de).getTempKCollInstance();
            }
            Hashtable elements =  de.getElements();
            if ((anElement = (DataElement)elements.get(aName)) != null) 
                return anElement;
            // A leading '*' triggers an any-level search for the name after its first two
            // characters; for example, "*.id" searches for "id".
            if (aName.charAt(0) == '*')
                return de.tryGetElementAtAnyLevel(aName.substring(2));
            
            int index = aName.indexOf('.');
            
            // With no dot, index is -1, anElement stays null, and the method returns null below.
            if (index > 0) 
                anElement = (DataElement)elements.get(aName.substring(0,  index));
            
            if (anElement == null)
                return null;
            
            if (anElement instanceof KeyedCollection) 
                return tryGetElementInKeyedColl((KeyedCollection)anElement, aName.substring(index + 1));
        
            if (anElement instanceof IndexedCollection)
                return (DataElement)tryGetElementInIndexedColl((IndexedCollection)anElement, aName.substring(index + 1));
        
            // Other element types resolve the remaining path through their own tryGetElementAt.
            return (DataElement)anElement.tryGetElementAt(aName.substring(index+1));	
        }
        catch (NullPointerException e){
            return null;
        }
        
    }
    
	/**
	 * Resolves a path whose first segment is a decimal row index. For example, "2.name" takes
	 * element 2 and looks up "name" in it; a non-numeric segment lets NumberFormatException
	 * propagate.
	 */
	public DataElement tryGetElementInIndexedColl(IndexedCollection de, String anIdentifier) {
        // Bean-backed indexed collections resolve the identifier themselves through
        // tryGetElementAt.
        if (de instanceof AbstractBeanIndexCollection){
            return de.tryGetElementAt(anIdentifier);
        }
		int index = anIdentifier.indexOf('.');
		if (index == -1)
			return (DataElement)de.tryGetElementAt(Integer.parseInt(anIdentifier, 10));
		DataElement anElement = (DataElement)de.tryGetElementAt(Integer.parseInt(anIdentifier.substring(0, index), 10));
		// An index with no element ends the lookup with null.
		if (anElement == null)
			return null;
		if (anElement instanceof KeyedCollection) 
			return tryGetElementInKeyedColl((KeyedCollection)anElement, anIdentifier.substring(index + 1));
		if (anElement instanceof IndexedCollection)
			return (DataElement)tryGetElementInIndexedColl((IndexedCollection)anElement, anIdentifier.substring(index + 1));
		return (DataElement)anElement.tryGetElementAt(anIdentifier.substring(index + 1));
	}
}
