/*
 * Turns one JSON container object into a tree of Container nodes, each holding its own Label and
 * Line objects and its child containers, all converted through SizeConvertor with one shared
 * scale. The constructor recurses: it reads the type and page-visibility flags, builds the bound,
 * then builds labels, lines and children in that order. It passes down a horizontal offset that
 * accumulates the x of each ancestor. The applet builds the root from the "page" member with
 * offset 0 and hands it to the print device. findContainerByType and firstContainerByType search
 * the direct children by their type string.
 */
package com.ibm.btt.print.model;

import com.ibm.btt.print.SizeConvertor;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Container {
	
	/**
	 * Value of the EnumContainerType key, compared against the header and footer tags to pick the
	 * default page visibility and matched by findContainerByType.
	 */
	private String 		fContainerType; 
	private List<Label>	fLabels;
	private List<Line>	fLines;
	/**
	 * Bound in converted units; its x is the container's own x, without the inherited offset that
	 * its labels, lines and children receive.
	 */
	private Rectangle 	fBound ;
	private LinkedList<Container> 	fContainers;
	/**
	 * The constructor does not set this, so containers built from JSON have a null parent until
	 * setParentContainer is called.
	 */
	private Container		fParentContainer;
	private int		        fLineNumber=1;
	/**
	 * Any type other than header or footer keeps this first-page default unless showEveryPage is
	 * true.
	 */
	private String fShowPage = PrintModelPropertiesConstants.SHOW_PAGE_FIRST;


	/**
	 * @param a_containerType
	 * @return the container list 
	 */
	public LinkedList<Container> findContainerByType(String a_containerType) {	
		LinkedList<Container> l_container_listContainers = new LinkedList<Container>();
		// Only direct children are checked, not deeper descendants; the result keeps their JSON
		// order and is empty when none match.
		for(Container l_container : getContainers()){
			if(l_container.getEnumContainerType().equals(a_containerType)){
				l_container_listContainers.add(l_container);
			}
		}
		return l_container_listContainers;
	}
	
	/**
	 * @param a_containerType
	 * @return the first container with the specified type
	 */
	public Container firstContainerByType(String a_containerType){
		// The catch turns the NoSuchElementException of an empty result, or any other exception
		// from the search, into null.
		try{
			return findContainerByType(a_containerType).getFirst();
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * @param a_json_container
	 * @param a_scale
	 * @param a_horizontal_offset
	 * @throws Exception
	 */
	public Container(JSONObject a_json_container, double a_scale, int a_horizontal_offset) throws Exception{
		fLabels = new ArrayList<Label>() ;
		fLines  = new ArrayList<Line>() ;
		fContainers = new LinkedList<Container>() ;
		// The cast means a type value that is not a string throws ClassCastException out of the
		// constructor.
		fContainerType = (String) a_json_container.get(PrintModelPropertiesConstants.PRINT_MODEL_TYPE);
		
		// Footer defaults to last page and header to first; a true showEveryPage, checked next,
		// takes precedence over both.
		if ( PrintModelPropertiesConstants.PRINT_HEADER_CONTAINER_TAG.equals(fContainerType)){
			fShowPage = PrintModelPropertiesConstants.SHOW_PAGE_FIRST;
		}else if ( PrintModelPropertiesConstants.PRINT_FOOTER_CONTAINER_TAG.equals(fContainerType)){
			fShowPage = PrintModelPropertiesConstants.SHOW_PAGE_LAST;
		}

		
		//EVERY PAGE CONTAINER : "the property showEveryPage otherwise the default setting is FirstPage containers"
		if (Boolean.parseBoolean((String)a_json_container.get(PrintModelPropertiesConstants.PROP_SHOW_EVERY_PAGE)))
			fShowPage = PrintModelPropertiesConstants.SHOW_PAGE_EVERY;
				
		// Reuses the parameter as the accumulated offset: this container's converted x plus what
		// the parent passed. For example, if the parent passed 5 and this x converts to 10,
		// labels, lines and children are shifted by 15, while fBound below keeps 10.
		a_horizontal_offset = SizeConvertor.convertorPosition((String) a_json_container.get(PrintModelPropertiesConstants.PROP_BOUND_X), a_scale) + a_horizontal_offset;
		
		// All four bound values go through the same scale, so width and height are in the same
		// units as the positions.
		fBound = new Rectangle( SizeConvertor.convertorPosition((String) a_json_container.get(PrintModelPropertiesConstants.PROP_BOUND_X), a_scale),
				SizeConvertor.convertorPosition((String) a_json_container.get(PrintModelPropertiesConstants.PROP_BOUND_Y), a_scale), 
				SizeConvertor.convertorPosition((String) a_json_container.get(PrintModelPropertiesConstants.PROP_BOUND_WIDTH), a_scale),
				SizeConvertor.convertorPosition((String) a_json_container.get(PrintModelPropertiesConstants.PROP_BOUND_HEIGHT), a_scale));
		
		// Integer.valueOf throws for a missing key (null) as well as for non-numeric text, and
		// both cases set 0, so the field's initial 1 never survives construction.
		try{
			fLineNumber = Integer.valueOf((String)a_json_container.get(PrintModelPropertiesConstants.PROP_LINE_NUMBER));
		}catch(Exception e){
			fLineNumber = 0;
		}
		
		// Labels, lines and children are each optional. An exception from building any one element
		// propagates and aborts the whole tree, root included.
		if( null != a_json_container.get(PrintModelPropertiesConstants.PRINT_MODEL_LABELS)){
			JSONArray l_json_labels = (JSONArray) a_json_container.get(PrintModelPropertiesConstants.PRINT_MODEL_LABELS);
			for (int i = 0; i< l_json_labels.size() ; i++) {
				JSONObject l_json_label = (JSONObject) l_json_labels.get(i);
				fLabels.add(new Label(l_json_label, a_scale, a_horizontal_offset));			
			}
		}		
		if( null != a_json_container.get(PrintModelPropertiesConstants.PRINT_MODEL_LINES)){
			JSONArray l_json_lines = (JSONArray) a_json_container.get(PrintModelPropertiesConstants.PRINT_MODEL_LINES);
			for (int i = 0; i< l_json_lines.size() ; i++) {
				JSONObject l_json_line = (JSONObject) l_json_lines.get(i);
				fLines.add(new Line(l_json_line,  a_scale,  a_horizontal_offset));
			}
		}	
		if( null != a_json_container.get(PrintModelPropertiesConstants.PRINT_MODEL_CONTAINERS)){
			JSONArray l_json_containers = (JSONArray) a_json_container.get(PrintModelPropertiesConstants.PRINT_MODEL_CONTAINERS);
			for (int i = 0; i< l_json_containers.size() ; i++) {
				JSONObject l_json_container = (JSONObject) l_json_containers.get(i);
				// Recursion passes the accumulated offset so nested x positions add up, while y
				// positions get no offset.
				fContainers.add(new Container(l_json_container, a_scale, a_horizontal_offset));	
			}	
		}
	}
	
	/**
	 * @return the container type
	 */
	public String getEnumContainerType() {
		return fContainerType;
	}

	/** 
	 * @param a_enumContainerType
	 */
	public void setEnumContainerType(String a_enumContainerType) {
		fContainerType = a_enumContainerType;
	}

	/**
	 * @return the list labels in the container
	 */
	public List<Label> getLabels() {
		return fLabels;
	}
	
	/**
	 * @param a_labels
	 */
	public void setLabels(List<Label> a_labels) {
		fLabels = a_labels;
	}

	/**
	 * @return the list lines in the container
	 */
	public List<Line> getLines() {
		return fLines;
	}

	/**
	 * @param a_lines
	 */
	public void setLines(List<Line> a_lines) {
		fLines = a_lines;
	}

	/**
	 * @return the bound of the container 
	 */
	public Rectangle getBound() {
		return fBound;
	}

	/**
	 * @param a_bound
	 */
	public void setBound(Rectangle a_bound) {
		fBound = a_bound;
	}

	/**
	 * @return the list containers in the container
	 */
	public LinkedList<Container> getContainers() {
		return fContainers;
	}

	/**
	 * @param fContainers
	 */
	public void setContainers(LinkedList<Container> fContainers) {
		this.fContainers = fContainers;
	}

	/**
	 * @return the show page indicator
	 */
	public String getShowPage() {
		return fShowPage;
	}

	/**
	 * @param a_showPage
	 */
	public void setShowPage(String a_showPage) {
		fShowPage = a_showPage;
	}

	/**
	 * @return the parent container
	 */
	public Container getParentContainer() {
		return fParentContainer;
	}

	/**
	 * @param a_parentContainer
	 */
	public void setParentContainer(Container a_parentContainer) {
		fParentContainer = a_parentContainer;
	}

	/**
	 * @return the line number
	 */
	public int getLineNumber() {
		return fLineNumber;
	}

	/**
	 * @param fLineNumber
	 */
	public void setLineNumber(int fLineNumber) {
		this.fLineNumber = fLineNumber;
	}
}
