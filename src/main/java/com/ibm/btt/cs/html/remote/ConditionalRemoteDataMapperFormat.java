/*
 * Maps data from an input context to an output context through a chain of mapping nodes built once
 * from the definition tag's subtags, but only when a direct subtag is a mapIf; otherwise the
 * parent mapper does the work. visitTags turns each subtag into a node (plain mapping, conditional
 * block, goto link or no-op fmtDef) and links the nodes through next pointers, and each node's map
 * runs itself and then its successor. A conditional block builds its mapIf/mapElseIf/mapElse
 * branches the first time it runs. If its expression holds "$*" or "dse_index", it loops over
 * indexed collections and puts the current index into the expressions and paths of the mappings
 * inside it. Nodes share inBlock, preApendIndex, targetListInfo and each block's loop info, and
 * mapContents resets the counters and indexes after every run.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocalContextImpl;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;
import com.ibm.btt.utils.ExpressionEval;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The constructor decides through checkConditionalMapper whether this instance uses its own chain;
 * when it does not, mapContents just delegates to the parent mapper.
 */
public class ConditionalRemoteDataMapperFormat extends RemoteDataMapper {
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme "
			+ "Restricted Materials of Acme 5724-H82 "
			+ "(C) Copyright Acme Inc. 2011, 2012 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Acme Inc ";
	private static BTTLog logger = BTTLogFactory.getLog(ConditionalRemoteDataMapperFormat.class.getName());
	
	/**
	 * Subtag names that visitTags treats specially; any other subtag name except "fmtDef" becomes
	 * a SimpleMapping.
	 */
	public static final String MAPIF = "mapIf";
	public static final String MAPELSE = "mapElse";
	public static final String MAPELSEIF = "mapElseIf";
	public static final String GOTO = "goto";
	
	/**
	 * Maps a mapIf id attribute to its block so a later goto can link to that same block instance;
	 * visitTags rejects a repeated id across the whole instance, including nested calls.
	 */
	private Map<String, Mapping> mappingBlocks = new HashMap<String, Mapping>();
	/**
	 * Head of the chain built by visitTags; stays null when the mapper is not conditional or no
	 * subtag produced a node.
	 */
	private Mapping mapping;
	/**
	 * Set to each new block as it is parsed, so the next mapIf parsed later becomes its child.
	 * Once it is set, plain mappings parsed afterwards also register their target lists through
	 * getTargetListInfo.
	 */
	private ConditionalBlock parentConditionBlock;
	
	/**
	 * One evaluator shared by every instance, used both for mapIf conditions and for
	 * "fromExpression" values.
	 */
	protected static ExpressionEval expressionEval = new ExpressionEval();
	/**
	 * Tells a wildcard SimpleMapping whether the previous node left it inside the same block. When
	 * it is false, every target list's executedCountInblock is reset to zero before mapping.
	 */
	private boolean inBlock = false;
	/**
	 * When this is 0 or more, a wildcard "to" path takes this index instead of the enclosing
	 * block's index; mapContents sets it back to -1 after each run.
	 */
	private int preApendIndex = -1;
	/**
	 * Scratch context rebuilt on every conditional run, holding a list "fromList" with one keyed
	 * entry that contains the field "fromField".
	 */
	Context tmpCtx;
	
	boolean isConditionalMapper = false;
	
	/**
	 * Per target list name (taken from the part before ".*" in a "to" path): the append mode and
	 * how often mappings into that list have run.
	 */
	Map<String,TargetListAppendInfo> targetListInfo = new HashMap<String, ConditionalRemoteDataMapperFormat.TargetListAppendInfo>();
	
	
	/**
	 * Runs the whole chain through the head node, since each node calls its successor. It then
	 * resets the per-list counters, preApendIndex and every reachable block's indexes, so the next
	 * call starts looping at index 0 again.
	 */
	public  void mapContents(Context inputContext, Context outputContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
		if (!isConditionalMapper){
			super.mapContents(inputContext, outputContext);
			return;
		}
		
		try{
			// A failure building the scratch context is only logged; the mapping chain still runs.
			tmpCtx = new LocalContextImpl();
			IndexedCollection tmpIcoll = new IndexedCollection();
			tmpIcoll.setName("fromList");
			KeyedCollection tmpKColl = new KeyedCollection();
			DataField df = new DataField();
			df.setName("fromField");
			tmpKColl.addElement(df);
			tmpIcoll.addElement(tmpKColl);
			tmpCtx.addElement(tmpIcoll);
		}catch ( Exception e){
			if ( logger.doError()) 
				logger.error(" Mapping init error : ", e );
		}
		
		// Head is null when visitTags found nothing to map, and then only the cleanup below runs.
		if( mapping != null ) {
			mapping.map(inputContext, outputContext);
		}
		
		// Counters are per run; without this reset, counts from one call would carry into the
		// next.
		Iterator<String> it = targetListInfo.keySet().iterator();
		while( it.hasNext() )
		{
			String key = it.next();
			targetListInfo.get(key).executedCount = 0;
			targetListInfo.get(key).executedCountInblock = 0;
		}
		preApendIndex = -1;
		// Block indexes would otherwise keep the last loop position, and a later call would
		// resolve wildcards with stale values.
		clearInfoData( mapping );
		
		FunctionalTraceHelper.mappingEnd(inputContext, outputContext);	
	}
	
	/**
	 * The parent constructor runs first. Errors found while building the chain (duplicate id,
	 * mapElse or mapElseIf without a mapIf, goto to an unknown id) are rethrown unchecked, so
	 * building the mapper fails.
	 */
	public ConditionalRemoteDataMapperFormat(Tag aTag, Vector elements1) {
	
		super(aTag, elements1);
		isConditionalMapper = checkConditionalMapper(aTag);
		try {
			if( isConditionalMapper ){
				mapping = visitTags(aTag);
			}
		} catch (DSEInvalidArgumentException e) {
			throw new IllegalArgumentException(e);
		}
		
	}

	/**
	 * Walks the direct subtags in document order and appends one node per fmtDef, mapIf, goto or
	 * other tag. mapElseIf and mapElse add no node and attach to the latest mapIf of this same
	 * call. A goto appends the existing block instance and flags the link on the preceding node.
	 * Example: subtags [map A, mapIf id=X, map B] give the chain A -> X -> B and register X under
	 * its id. Returns the first node, or null.
	 */
	private Mapping visitTags( Tag myTag ) throws DSEInvalidArgumentException {
		Mapping firstNode = null;
		Mapping currentNode = null;
		Mapping mapping = null;
		ConditionalBlock conditionBlock = null;
		
		Enumeration<?> elements = myTag.getSubTags().elements();
		while (elements.hasMoreElements()) {
			Tag element = (Tag) elements.nextElement();
			mapping = null;
			boolean gotoFlag = false;
			if( element != null && "fmtDef".equals(element.getName()) ) {
				// fmtDef becomes a node whose processMapping does nothing, so it only keeps its
				// place in the chain.
				mapping = new RefFmtMapping(element);
			}else if ( MAPIF.equals(element.getName())) {
				conditionBlock  = new ConditionalBlock();
				if( parentConditionBlock != null )
				{
					// Nesting follows parse order: the block parsed just before becomes this
					// block's parent.
					conditionBlock.setParentMapping( parentConditionBlock );
				}
				parentConditionBlock = conditionBlock;
				
				String id = element.getId();
				conditionBlock.setMapIf(element);
				mapping = conditionBlock;
				
				//A mapping block can be referred with a @id attribute
				if( id != null ) {
					// mappingBlocks is a field, so ids must be unique across all levels parsed by
					// this instance, not just among siblings.
					if( mappingBlocks.containsKey(id) )
						throw new DSEInvalidArgumentException("Duplicated mapping block with id [" + id + "] under tag: " + myTag);
					mappingBlocks.put(id, conditionBlock);
				}
			} else if ( MAPELSEIF.equals(element.getName())) {
				// Only a mapIf seen earlier in this same visitTags call counts; a mapIf in an
				// outer level does not.
				if( conditionBlock == null ) {
					throw new DSEInvalidArgumentException("mapElseIf should follow mapIf section: " + myTag);
				}
				conditionBlock.addMapElseIf( element );
			} else if ( MAPELSE.equals(element.getName())) {
				if( conditionBlock == null ) {
					throw new DSEInvalidArgumentException("mapElse should follow mapIf section: " + myTag);
				}
				// Calling setMapElse again replaces the earlier else tag, so only the last mapElse
				// of a block is kept.
				conditionBlock.setMapElse( element );
			}else if ( GOTO.equals(element.getName())) {
				String id = element.getId();
				// Ids are registered while parsing, so a goto can only reach a block that appears
				// earlier in document order.
				mapping = mappingBlocks.get(id);
				gotoFlag = true;
				if( mapping == null ) {
					throw new DSEInvalidArgumentException("Invalid goto definition, referred mapping block has not defined with id ["+id+"]");
				}
			} else { //It should be another type of mapping
				// Any unrecognized subtag is treated as a single-tag mapping.
				mapping = new SimpleMapping(element);
				if (parentConditionBlock != null){
					getTargetListInfo(element);
				}
			}
			
			// Subtags that make no node (mapElse, mapElseIf) leave currentNode unchanged, so the
			// next node links straight after the block.
			if(mapping != null){
				if( currentNode == null ) {
					currentNode = mapping;
					firstNode = currentNode;
				}else {
					currentNode.setNextMapping(mapping);
					if( gotoFlag ) {
						currentNode.setNextGotoFlag();
					}
					gotoFlag = false;
					currentNode = mapping;
				}
			} 
		}
		return firstNode;
	}
	
	/**
	 * Base node of the singly linked chain. map runs this node and then calls the next node, so
	 * running a chain recurses once per node.
	 */
	private abstract class AbstractMapping implements Mapping{
		/** 
		 * The nextMapping is the next action to run after this mapping,
		 * or null if there is no next action defined.
		 * */
		protected Mapping nextMapping;
		
		/** 
		 * The parent mapping is to refer which mapping block this is inside of.
		 * It can be null
		 * It is useful when dealing with an embedded expression.
		 * It can be a ConditionalBlock (mapIf) or a ConditionalMapping (mapIf/mapElseIf section)
		 * */
		protected Mapping parentMapping;
		
		/**
		 *  nextGotoFlag here is for saving the goto flag from xml, if the next tag is "<goto id ="xx">"
		 *  in that case, it should not remove the "parentMapping" of the next tag, because next tag logically not belong to
		 *  the current parent mapping, even though physically it is located within the parent mapping block
		 * */
		boolean nextGotoFlag;

		public boolean getNextGotoFlag() {
			return nextGotoFlag;
		}

		/**
		 * The flag is only ever set, never cleared. It marks that the link to nextMapping came
		 * from a goto.
		 */
		public void setNextGotoFlag() {
			this.nextGotoFlag = true;
		}

		/*
		 * This is an anchor method for the map, which will run the map logic and also the logic defined
		 * in the subclasses. It will also make sure the next map get run after itself if it has a next
		 * mapping block.
		 * */
		public final void map(Context inputContext, Context outputContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
			// A node returns false to stop the chain after itself; every processMapping shown
			// returns true.
			boolean continueNextmap = processMapping( inputContext,  outputContext );
			if (continueNextmap && nextMapping != null) {
				
				// The goto target is told it is being re-entered, so on its first pass it keeps
				// its current loop index instead of starting at 0.
				if( nextGotoFlag && (nextMapping instanceof ConditionalBlock) ) {
					//For goto, you should mark the goto block with reEnterByGotoFlag flag
					((ConditionalBlock)nextMapping).reEnterByGotoFlag = true;
				}
				nextMapping.map(inputContext, outputContext);
			}
		}
		
		
		public final void setNextMapping(Mapping mapping) {
			nextMapping = mapping;
		}

		public final Mapping getNextMapping() {
			return nextMapping;
		}
		
		/**@param inputContext
		 * @param outputContext
		 * @return true to continue with the next mapping
		 * @throws DSEInvalidArgumentException
		 * @throws DSEInvalidClassException
		 * @throws DSEInvalidRequestException
		 */
		protected abstract boolean processMapping(Context inputContext, Context outputContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException;

		public Mapping getParentMapping() {
			return parentMapping;
		}

		public void setParentMapping( Mapping parentMapping) {
			this.parentMapping = parentMapping;
		}
	}
	
	/**
	 * One mapping tag. element is changed to hold resolved paths just before mapSingleTag and put
	 * back afterwards; elementOriginal is an untouched clone that serves as the template for every
	 * run.
	 */
	private class SimpleMapping extends AbstractMapping
	{
		Tag element;
		Tag elementOriginal;
		
		SimpleMapping(Tag element){
			this.element = element;
			// The clone keeps the original attribute values that are restored after each
			// substitution.
			elementOriginal = (Tag)element.clone();
		}
		
		/**
		 * True only when the nearest enclosing block's mapIf loops (its expression has "dse_index"
		 * or "$*") and from or to has a wildcard after position 0. Example: mapIf "accounts$*$ok"
		 * with to "out.*" gives true.
		 */
		private boolean isWildCardConditionalMapping(String fromOrg, String to){
			ConditionalBlock block = getParentConditonBlock(this);
			if(block == null)
				return false;
			
			String exp = (String) block.mapIf.getAttrValue("expression");
			if (exp.indexOf("dse_index") < 0 && exp.indexOf("$*") < 0)
				return false;
			
			if (fromOrg.indexOf("$*")> 0 || fromOrg.indexOf(".*")> 0 || to.indexOf(".*")> 0 )
				return true;
			return false;
		}
		
		/**
		 * Resolves from and to against the loop indexes, skips the mapping when source and target
		 * are the same object, then maps in one of three ways: wildcard conditional, dse_index
		 * substitution, or the tag as written.
		 */
		public boolean processMapping(Context inputContext, Context outputContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
			// "fromExpression" wins over "from" when both are present.
			String from = (String)elementOriginal.getAttrValue("fromExpression");
			if ( from == null )
				from = (String)elementOriginal.getAttrValue("from");
			
			String to = (String)elementOriginal.getAttrValue("to");
			// Without both from and to, the tag is mapped as is in the final else branch.
			if (from != null && to != null)
			{
				to = to.trim();
				from = from.trim();
				String fromOrg = from;
				// Dotted form used for context lookups, since expression paths use "$" as their
				// separator.
				String fromDot = from.replace('$', '.');
				
				try
				{
					// Enclosing blocks whose list names were computed but came out empty do not
					// loop, so the index comes from the nearest block with lists, or with lists
					// not computed yet.
					ConditionalBlock parentBlock = getParentConditonBlock(this);
					while(parentBlock != null && parentBlock.getLoopInfo().getListNames() != null && parentBlock.getLoopInfo().getListNames().size() == 0 ){
						parentBlock = getParentConditonBlock(parentBlock);
					}
					// With no looping ancestor, wildcard "to" paths resolve to index 0.
					int dse_index = 0;
					if(parentBlock != null)
						dse_index = parentBlock.getLoopInfo().getIndex();
					
					// A source that names a whole list is turned into a per-element wildcard on
					// both sides. Example: from "accounts", to "target" become "accounts.*" and
					// "target.*".
					if(inputContext.tryGetElementAt(fromDot) instanceof  IndexedCollection ){
						if( elementOriginal.getAttrValue("fromExpression") != null )
							from = from + "$*";
						else
							from = from + ".*";
						fromOrg = from;
						fromDot = from.replace('$', '.');
						to = to + ".*";	
					}
					
					// -1 makes every enclosing block use its own current index; "$" separators for
					// expressions, "." for plain paths.
					if( elementOriginal.getAttrValue("fromExpression") != null ){
						from = handleExpressionString(from, this, -1);	
					}	else {						
						from = handleExpressionString(from, this, true ,-1);	
					}
					
					Object aValue = null;
					Object fromObject = null;
					
					// Expressions containing "functs_" skip evaluation here. For a trailing "$*",
					// the list itself is evaluated first and used as fromObject; evaluation errors
					// are swallowed so the plain lookup below can still run.
					if( elementOriginal.getAttrValue("fromExpression")  !=  null && fromOrg.indexOf("functs_") < 0) {
						try{
							String tmpfrom = fromOrg.trim();
							if (tmpfrom.endsWith("$*")){
								tmpfrom = tmpfrom.substring(0, tmpfrom.lastIndexOf("$*"));	
									fromObject = expressionEval.eval(tmpfrom, inputContext);
							}
							if (fromObject == null ) 
								fromObject = inputContext.tryGetElementAt(from);
							aValue = expressionEval.eval(from, inputContext );
						}catch (Exception e){
						}

						if( fromObject == null && (aValue instanceof DataElement) ) {
							fromObject = aValue;
						}
					}
					
					// Fallback lookup: fromObject becomes the list itself when the path ends in
					// ".*", and a DataField is replaced by its value.
					if( aValue == null ) {
						if ( fromDot.endsWith(".*") ){
							fromDot = fromDot.substring(0, fromDot.lastIndexOf(".*"));
							fromObject = inputContext.tryGetElementAt(fromDot);
						}
						aValue = inputContext.tryGetElementAt(from);
						if (fromObject == null) 
							fromObject = aValue;
						if(aValue instanceof DataField){
						    aValue = inputContext.tryGetValueAt(from);
						}
					}
					
					// The wildcard is dropped so that the lookup finds the target list itself.
					String tmpto = to;
					if (tmpto.endsWith(".*"))
						tmpto = tmpto.substring(0, tmpto.lastIndexOf(".*"));
					
					Object toObject = outputContext.tryGetElementAt(tmpto);
					
					// if both instances are the same, there is no need to do mapping.
					if((fromObject !=null || toObject !=null) && fromObject == toObject){
						if(logger.doInfo()) logger.info("############  Same instance of mapping from and to, just skip without calling map : " + elementOriginal );
						return true;
					}
					
					if(isWildCardConditionalMapping(fromOrg, to)){
						// check if to is from one list, if yes, check the mapping rule, add or ignore.
						ArrayList<String> names = new ArrayList<String>();
						// The first ".*" list name in to. Example: "target.*.amount" gives
						// "target". A first visit registers that list with this tag's append
						// value, which may be null.
						names = retriveNewList(names, null, to, ".*");
						String tolistName = null;
						String append = null;
						TargetListAppendInfo toListInfo = null;
						if(names.size() > 0){
							tolistName = names.get(0);
							toListInfo = targetListInfo.get(tolistName);
							if(tolistName != null && toListInfo == null){
								toListInfo = new TargetListAppendInfo();
								toListInfo.append = (String)elementOriginal.getAttrValue("append");
								toListInfo.listName = tolistName;
								toListInfo.executedCount = 0;
								toListInfo.executedCountInblock = 0;
								targetListInfo.put( tolistName, toListInfo);
							}
							// The append value stored for a list on its first registration is
							// reused by every later tag that maps into that list.
							append =  toListInfo.append;
						}
						
						if(inBlock){
							String this_append = (String)elementOriginal.getAttrValue("append");
							if(this_append == null)
								this_append = "ignore";
						}else{
							Object[] keys = targetListInfo.keySet().toArray();
							for(int i=0 ; i < keys.length; i++){
								String key = (String)keys[i];
								TargetListAppendInfo info = targetListInfo.get(key); 
								info.executedCountInblock =0;
							}
						}
						
						
						// With no stored or tag value, the append mode defaults to "ignore".
						if(append == null){
							append = (String)elementOriginal.getAttrValue("append");
							if(append == null)
								append = "ignore";
						}
						
						// The attributes are changed only for the mapSingleTag call below and
						// restored right after it, so the next loop pass starts from the template
						// again.
						element.setAttrValue("append", append);

						if(elementOriginal.getAttrValue("fromExpression") != null){
							element.setAttrValue("fromExpression",  from);
						} else {
							element.setAttrValue("from",  from);
						}
						// The "to" index comes from the nearest looping block unless preApendIndex
						// overrides it.
						if( preApendIndex < 0)
							to= handleExpressionString(to, this, true, dse_index);
						else{
							to= handleExpressionString(to, this, true, preApendIndex);
						}
						element.setAttrValue("to",  to);
						mapSingleTag(inputContext, outputContext, element);
						// Decides for the next node: it stays in the block when the next node is a
						// plain mapping or a sibling block with the same parent. At the end of a
						// chain it stays in the block only if the enclosing block's successor
						// shares that block's parent.
						if(getNextMapping() != null && getNextMapping() instanceof SimpleMapping
								|| (getNextMapping() instanceof ConditionalBlock && getNextMapping().getParentMapping() == getParentMapping()) ){
							inBlock = true;
						} else if( getNextMapping() == null) {
							// this simple mapping is the last one in a nested block
							ConditionalBlock myBlock =  getParentConditonBlock(this);
							if(myBlock.getNextMapping() != null )
								if(myBlock.getParentMapping() != null && myBlock.getParentMapping() == myBlock.getNextMapping().getParentMapping())
									inBlock = true;
								else
									inBlock = false;
							else
								inBlock = false;
						} else {
							inBlock = false;
						}
						
						// Counted per list after each wildcard mapping into it.
						if(toListInfo !=null){
							toListInfo.executedCount ++;
							toListInfo.executedCountInblock ++;
						}
						
						// Restores the original attribute values so the next pass substitutes
						// again from scratch.
						if(elementOriginal.getAttrValue("fromExpression") != null){
							element.setAttrValue("fromExpression",  elementOriginal.getAttrValue("fromExpression"));
						} else {
							element.setAttrValue("from",  elementOriginal.getAttrValue("from"));
						}
						element.setAttrValue("to",  elementOriginal.getAttrValue("to"));
						element.setAttrValue("append", elementOriginal.getAttrValue("append"));
						if(logger.doInfo()) logger.info("############ Conditional wildcard Simple Map ####from " + from +  "    ####to " + to );
					} 
					else if( fromOrg.indexOf("dse_index") >= 0 ) {
						// check fromOrg here, because the handled from has already had dse_index replaced.
					
						if(elementOriginal.getAttrValue("fromExpression") != null){
							// fromOrg is checked because from already has dse_index replaced. Only
							// the source path is resolved here; "to" is used as written.
							from = handleExpressionString(from, this,-1);
							element.setAttrValue("fromExpression",  from);
						} else {
							from = handleExpressionString(from, this, true ,-1);	
							element.setAttrValue("from",  from);
						}
						
						mapSingleTag(inputContext, outputContext, element);
						if(elementOriginal.getAttrValue("fromExpression") != null){
							element.setAttrValue("fromExpression",  elementOriginal.getAttrValue("fromExpression"));
						} else {
							element.setAttrValue("from",  elementOriginal.getAttrValue("from"));
						}
						element.setAttrValue("append", elementOriginal.getAttrValue("append"));
					} else{
						// No wildcard or dse_index applies, so the tag is mapped exactly as
						// written.
						mapSingleTag(inputContext, outputContext, element);
					}
				}
				catch( DSEException e)
				{
					// The error is always logged. Unless ignoreException is set, request and
					// argument errors are rethrown as they are and any other DSEException is
					// wrapped.
					if ( logger.doError()) 
						logger.error("Error when process mapping: [" + element.toString() + "] from context [" + inputContext.getName() + "] to [" + outputContext.getName() + "]:", e );
					
					if( !getIgnoreException() ) {
						if ( e instanceof DSEInvalidRequestException )
							throw (DSEInvalidRequestException) e;
						else if ( e instanceof DSEInvalidArgumentException )
							throw (DSEInvalidArgumentException) e;
						else
							throw new DSEInvalidRequestException(e);
					}
				}
			} else {
				// Tags without both from and to have their mapping errors logged and dropped,
				// whatever ignoreException says.
				try {
					mapSingleTag(inputContext, outputContext, element);
				}  catch( DSEException e) {
					if ( logger.doError()) 
						logger.error("Error when process mapping: [" +  element.toString()  + "] from context [" + inputContext.getName() + "] to [" + outputContext.getName() + "]:", e );
					return true;
				}
				
			}
			return true;
		}
	}
	
	/**
	 * Placeholder node for fmtDef tags, so they take part in the chain without mapping anything.
	 */
	private class RefFmtMapping extends SimpleMapping
	{
		RefFmtMapping(Tag element){
			super(element);
		}
		
		public boolean processMapping(Context inputContext, Context outputContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
			return true;
		}	
	}
	
	
	/**
	 * Per target list: its name, the append mode shared by mappings into it, and counts of runs in
	 * total and since the last block boundary.
	 */
	private class TargetListAppendInfo{
		String listName;
		int executedCount;
		int executedCountInblock;
		String append;
	}
	
	/**
	 * Loop state of one block. listNames holds the lists its expression iterates and is null until
	 * first computed. index is the current pass. mapListNames holds lists read through wildcards
	 * by the plain mappings inside it.
	 */
	private class ContionBlockLoopInfo{
		ArrayList<String> listNames;
        int index;
        ArrayList<String> mapListNames;
		public ArrayList<String> getListNames() {
			return listNames;
		}
		public void setListNames(ArrayList<String> listNames) {
			this.listNames = listNames;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		public ArrayList<String> getMapListNames() {
			return mapListNames;
		}
		public void setMapListNames(ArrayList<String> mapListNames) {
			this.mapListNames = mapListNames;
		}
	}
	
	/**
	 * One mapIf with optional mapElseIf and mapElse sections. The branches become a chain of
	 * ConditionalMapping nodes on the first run, and the block repeats that chain once per index
	 * when its expression loops.
	 */
	private class ConditionalBlock extends AbstractMapping {
		private Tag mapIf;
		private Tag mapElse;
		private List<Tag> mapElseIfs;
		private Mapping cachedMapping;
		/**
		 * Set by the predecessor when this block is reached through a goto; the next pass keeps
		 * the stored index and then clears the flag.
		 */
		private boolean reEnterByGotoFlag = false;
		/**
		 * Loop counter, also reset by clearInfoData.
		 */
		int dse_index = 0; // xml element index starts with 0
		/**
		 * Number of passes, being the smallest size among the lists the block iterates.
		 */
		int minSizeNewLists = 0;
		ContionBlockLoopInfo loopInfo = new ContionBlockLoopInfo();
		
		private ConditionalBlock() {
		}

		public void setMapIf(Tag mapIf) {
			this.mapIf = mapIf;
		}

		public void setMapElse(Tag mapElse) {
			this.mapElse = mapElse;
		}

		public void addMapElseIf(Tag mapElseIf) {
			if (mapElseIfs == null) {
				mapElseIfs = new ArrayList<Tag>();
			}
			mapElseIfs.add(mapElseIf);
		}
		
		public ContionBlockLoopInfo getLoopInfo(){
			return loopInfo;
		}

		/**
		 * Links if -> each elseIf -> else through onFalseNext. onTrueNext stays null, so a true
		 * branch ends that chain, and the block's own successor runs afterwards through
		 * AbstractMapping.map. Nodes inside each branch get that branch as parent; else nodes get
		 * the block.
		 */
		public void initialize() throws DSEInvalidArgumentException {
			ConditionalMapping ifMapping = new ConditionalMapping(mapIf, this);
			ifMapping.setOnTrueNext(null);
			ifMapping.setParentMapping( this );
			SetParentMappingForNext(ifMapping.cachedMapping, ifMapping);
			ConditionalMapping currentMapping = ifMapping;
			
			if (mapElseIfs != null) {
				for (Tag mapElseIf : mapElseIfs) {
					ConditionalMapping elseIfMapping = new ConditionalMapping(mapElseIf, this);
					elseIfMapping.setOnTrueNext(null);
					elseIfMapping.setParentMapping( this );
					SetParentMappingForNext(elseIfMapping.cachedMapping, elseIfMapping);
					currentMapping.setOnFalseNext(elseIfMapping);
					currentMapping = elseIfMapping;
				}
			}
			if (mapElse != null) {
				Mapping elseMapping = visitTags(mapElse);
				if (elseMapping != null) {
					currentMapping.setOnFalseNext(elseMapping);
					SetParentMappingForNext(elseMapping, this);
					
				}
			}
			cachedMapping = ifMapping;
		}
		
		
		protected boolean processMapping(Context inputContext, Context outputContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
			// Branches are parsed lazily here rather than in visitTags.
			if( cachedMapping == null ) {
				initialize();
			}
			
			/* A block reached as the next mapping of its parent block
			 * is detached from that parent.
			 * */
			if( getParentMapping() instanceof ConditionalBlock) {
				ConditionalBlock parentBlock = (ConditionalBlock)getParentMapping();
				if( parentBlock.getNextMapping() == this ) {
					setParentMapping( null );
				}
			}
			// The condition is always taken from the if branch's original tag.
			String exp = (String)((ConditionalMapping)cachedMapping).tag_original.getAttrValue("expression");
			
			//if there is $* or dse_index symbol, then the mapIf and its inner mapper are in a loop;
			//else, the mapIf and its inner mappers are execution logics, will execute for only one time.
			if(!( exp.indexOf("$*") > 0 || exp.indexOf("dse_index") >= 0)){
				// A condition without wildcards runs the branch chain once and does not touch loop
				// state.
				cachedMapping.map(inputContext,  outputContext);
				return true;
			}
			
            /*there are two ways to come into this block:
          	1. Map re-enter this block by "goto" logic. for which the parentConditionalBlock can not be an indicator
          	2. Map by the std loop.
			             */
			if(!reEnterByGotoFlag){
				ConditionalBlock parentBlock;

				if( loopInfo.getListNames() == null ){
					//only reached the first time; the parent block here is the nearest enclosing loop block
					parentBlock = getParentConditonBlock(this);
					// this means that its parent block has empty listNames because of not be executed
					// for this case, need get the parent of its parent
					while( parentBlock != null && parentBlock.getLoopInfo().getListNames() != null && parentBlock.getLoopInfo().getListNames().size() == 0 ){
						parentBlock = getParentConditonBlock(parentBlock);
					}
					if(parentBlock != null){
						dse_index = parentBlock.getLoopInfo().getIndex();
					}
					
				
					// Here is to calculate the listNames for this level block, because listNames exsiting tells that this block can be executed many times,
					// that's also the condition that sub mapper or block can be executed many times,
					if( parentBlock == null ||  parentBlock.getLoopInfo().getListNames() == null){
                        // Lists are only computed when no looping ancestor already has them.
                        // Example: "accounts$*$balance > 0" gives ["accounts"]; names already
                        // looped by ancestors are left out.
                        loopInfo.setListNames(retriveNewList(this));
                        loopInfo.setMapListNames(retriveMapperList( this ));
                    }

                    // A top-level "dse_index" condition with no lists loops over the lists read by
                    // its inner mappings. Example: "dse_index < 3" with inner from "items.*.name"
                    // uses ["items"].
                    if( exp.indexOf("dse_index") >=0  && loopInfo.getListNames() != null &&  loopInfo.getListNames().size() == 0 && parentBlock == null){
						loopInfo.setMapListNames(retriveMapperList( this ));
						loopInfo.setListNames(loopInfo.getMapListNames());
                    }
				}

				// the loop size is the smallest size of the lists used in the block
				minSizeNewLists = 0;
				
				// Example: lists of sizes 5 and 3 give 3 passes. A missing list is logged and
				// skipped.
				for(int i = 0; loopInfo.getListNames() != null && i < loopInfo.getListNames().size(); i++){
					try{
						IndexedCollection ic = (IndexedCollection)inputContext.getElementAt(loopInfo.getListNames().get(i));
						if(i == 0)
							minSizeNewLists = ic.size();
						if(ic.size() < minSizeNewLists){
							minSizeNewLists = ic.size();
						}
					}catch(DSEObjectNotFoundException e){
						if ( logger.doError()) 
							logger.error(" ConditionalBlock processMapping error : ", e );
					}
				}

                // Lists read by inner mappings can only lower the bound, and only when the block
                // has loop lists of its own.
                for(int i = 0; loopInfo.getListNames() != null && loopInfo.getListNames().size() > 0 && loopInfo.getMapListNames() != null && i < loopInfo.getMapListNames().size(); i++){
                    try{
                        IndexedCollection ic = (IndexedCollection)inputContext.getElementAt(loopInfo.getMapListNames().get(i));
                        if(ic.size() < minSizeNewLists){
                            minSizeNewLists = ic.size();
                        }
                    }catch(DSEObjectNotFoundException e){
                        if ( logger.doError())
                            logger.error(" ConditionalBlock processMapping error : ", e );
                    }
                }
				
				// Each normal entry restarts the loop at the first element.
				dse_index = 0;
			} else {
				//this is the condition that the entrance of this mapping comes from "goto" loop
				if( logger.doInfo()) logger.info(" $$$$$$$$################ go to block " +exp );
			}

            ArrayList<String> listNames = loopInfo.getListNames();
			// do-while, so the branches run at least once even when the bound is 0.
			do{
                /// calculation of the outer(here means up to this block) index and list name.
                /// so the outer block loop need to be able to inform the inner loop the current index,
                /// again inner loop need to know the name list of all the outer loops.

                // dse_index is calculated by the parent loop index

                if(minSizeNewLists == 0 ){
                    // With no bound of its own, the block runs once using the enclosing looping
                    // block's current index, so inner wildcards resolve to the parent's current
                    // element.
                    ConditionalBlock parentBlock = getParentConditonBlock(this);
                    while( parentBlock != null && parentBlock.getLoopInfo().getListNames() != null && parentBlock.getLoopInfo().getListNames().size() == 0 ){
                        parentBlock = getParentConditonBlock(parentBlock);
                    }

                    if(parentBlock != null){
                        dse_index = parentBlock.getLoopInfo().getIndex();
                        listNames = parentBlock.getLoopInfo().getListNames();
                    }
                }
                // On a goto re-entry, the first pass keeps the stored index.
                if( !reEnterByGotoFlag ) {
                    loopInfo.setIndex( dse_index );
                } else {
                    reEnterByGotoFlag = false;
                }

				// Read again only for the log line below.
				exp = (String)((ConditionalMapping)cachedMapping).tag_original.getAttrValue("expression");
				if( logger.doInfo()) logger.info("\n\n $$$$$$$$################Start loop index=" + loopInfo.getIndex() + ",   maxLoopSize=" + minSizeNewLists + "   #### List names: " + listNames + "  for MapIf Expression : " +exp );
				if( cachedMapping != null ) {
					cachedMapping.map(inputContext, outputContext);
				}
				// Example: bound 3 gives passes with index 0, 1 and 2.
				dse_index++;
			} while( dse_index < minSizeNewLists );
			
			return true;
		}

	}

	/**
	 * One mapIf or mapElseIf section. Its nested tags are parsed at construction. At run time it
	 * picks onTrueNext or onFalseNext as its successor, and AbstractMapping.map then follows that
	 * choice.
	 */
	private class ConditionalMapping extends AbstractMapping{
		
		Tag tag;
		Tag tag_original;
		Mapping onTrueNext;
		Mapping onFalseNext;
		
		private Mapping cachedMapping;
		
		/** 
		 * Use the element expression to create a new mapping
		 * @param tag
		 * @throws DSEInvalidArgumentException 
		 */
		ConditionalMapping( Tag tag, Mapping parent) throws DSEInvalidArgumentException {
			this.tag = tag;
			// Untouched template, so the expression is read as written on every pass.
			tag_original = (Tag)tag.clone();
			parentMapping = parent;
			
			// Parsing the nested tags also registers their ids and changes parentConditionBlock.
			cachedMapping = visitTags( tag );
		}
		/**
		 * Evaluates the expression and runs the nested mappings when it is true.
		 */
		protected boolean processMapping(Context inputContext, Context outputContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
			String exp = (String)tag_original.getAttrValue("expression");
			// Wildcards and dse_index are replaced with the enclosing block's indexes; a missing
			// expression stays null through the replacement and is rejected below.
			exp = handleExpressionString(exp, getParentConditonBlock(this), -1);
			if(exp == null )
				throw new DSEInvalidArgumentException("mapIf or mapElseIf section does not contain expression attribute: " + tag );
			
			
			// Only a Boolean.TRUE result counts as true; null or any other value selects the false
			// path.
			boolean result = Boolean.TRUE.equals(expressionEval.eval(exp, inputContext ));
			
			if( logger.doInfo()) logger.info("############# eval result=" + result + "    ###### for expression :"+exp );

			if( result ) {
				if( cachedMapping != null ) {
					cachedMapping.map(inputContext, outputContext);
				}
				// onTrueNext is null, so after a true branch the block's successor follows.
				nextMapping = onTrueNext;
			} else {
				nextMapping = onFalseNext;
			}
			// Updated only while already inside a block. Same rule as in SimpleMapping, except
			// that any other non-null successor also keeps inBlock true.
			if(inBlock){
				if(getNextMapping() != null && getNextMapping() instanceof SimpleMapping
						|| (getNextMapping() instanceof ConditionalBlock && getNextMapping().getParentMapping() == getParentMapping()) ){
					inBlock = true;
				} else if( getNextMapping() == null) {
					ConditionalBlock myBlock =  getParentConditonBlock(this);
					if(myBlock.getNextMapping() != null )
						if(myBlock.getParentMapping() != null && myBlock.getParentMapping() == myBlock.getNextMapping().getParentMapping())
							inBlock = true;
						else
							inBlock = false;
					else
						inBlock = false;
				} else {
					if( getNextMapping() != null)
						inBlock = true;
					else
						inBlock = false;
				}
			}
			
			return true;
		}
		
		public void setOnTrueNext(Mapping onTrueNext) {
			this.onTrueNext = onTrueNext;
		}
		
		public void setOnFalseNext(Mapping onFalseNext) {
			this.onFalseNext = onFalseNext;
		}

	}
	
	/**
	 * Node contract shared by plain mappings, blocks and branches.
	 */
	private interface Mapping {

        void map(Context inputContext, Context outputContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException;

		void setNextMapping(Mapping mapping);

		Mapping getNextMapping();

		Mapping getParentMapping();

		void setParentMapping(Mapping parentMapping);

		void setNextGotoFlag();

		boolean getNextGotoFlag();
	}
	
	/**
	 * Replaces every non-overlapping occurrence, left to right, by recursing on the rest of the
	 * string. Example: ("a.*.b.*", ".*", "1") gives "a1.b1". A null source is returned as null.
	 */
	String replaceString( String source, String match, String replaceStr ) 
	{ 
		if ( source==null ) 
			return source; 

		int idx1 = source.indexOf(match);
		int len = match.length(); 

		if ( idx1 < 0 ) 
			return source; 

		String str1 = source.substring( 0, idx1 ); 
		String str2 = source.substring( idx1 + len ); 
	 
		return str1 + replaceStr + replaceString( str2, match, replaceStr ); 
	} 
	
	/**
	 * Finds the nearest block from map upward, map itself included, and returns exp unchanged if
	 * there is none. For that block and each ancestor, it replaces "list$*" (or "list.*") with
	 * that block's index, or with outindex for every level. Remaining wildcards and "dse_index"
	 * then take the local index. Example: lists ["accounts"], index 1, "accounts$*$amt >
	 * dse_index" gives "accounts$1$amt > 1".
	 */
	String handleExpressionString( String exp, Mapping map, boolean nonExpFlag, int outindex)
	{
		Mapping parent = map;
		//Find the ConditionalBlock
		while(!(parent instanceof ConditionalBlock) && parent != null) {
			parent = parent.getParentMapping();
		}
		ConditionalBlock condblock = (ConditionalBlock)parent;
		if( condblock == null ) {
			return exp;
		}
		int local_dse_index = condblock.getLoopInfo().getIndex(); //This is the local dse_index for this mapIf, we needs do replacement for it at last
		
		//Replace for parent mapIf's
		while(condblock != null) {
			ArrayList<String> listNames = condblock.getLoopInfo().getListNames();
			int block_index = condblock.getLoopInfo().getIndex();
			if( outindex >= 0 )
				block_index = outindex;
			String str = null;
			
			for(int i = 0; listNames != null && i < listNames.size(); i++){
				String listName = listNames.get(i);
				if( !nonExpFlag ) {
					// In expression style, dots in a list name become "$". Example:
					// "bank.accounts" matches "bank$accounts$*".
					listName = replaceString(listName, ".", "$");
					str = listName + "$" + block_index;
					exp = replaceString(exp, listName + "$*", str);
				} else {
					str = listName + "." + block_index;
					exp = replaceString(exp, listName + ".*", str);
				}
			}
			condblock = getParentConditonBlock( condblock );
		}
		
		if( outindex >= 0 )
			local_dse_index = outindex;
		//Replace for local mapIf
		exp = replaceString( exp, "$*$", "$"+local_dse_index+"$" );
		exp = replaceString( exp, "$*", "$"+local_dse_index );
		exp = replaceString( exp, ".*.", "."+local_dse_index+"." );
		exp = replaceString( exp, ".*", "."+local_dse_index );
		// Plain text replacement, so "dse_index" is replaced wherever it appears in the string.
		exp = replaceString( exp, "dse_index", local_dse_index+"" );
    	
		return exp;
	}
	
	/**
	 * Expression style: "$" separators.
	 */
	String handleExpressionString( String exp, Mapping map, int outindex)
	{
		return handleExpressionString( exp, map , false, outindex);
	}
	
	/**
	 * Starts from the parent, so a block never returns itself, unlike the search in
	 * handleExpressionString.
	 */
	ConditionalBlock getParentConditonBlock( Mapping mapping ) {
		if( mapping == null ) {
			return null;
		}
		Mapping parent = mapping.getParentMapping();
		//Find the ConditionalBlock parent for this mapIf or mapElseIf
		while(!(parent instanceof ConditionalBlock) && parent != null) {
			parent = parent.getParentMapping();
		}

		return (ConditionalBlock)parent;
	}
	
	/**
	 * Walks the if/elseIf/else chain through onFalseNext and each branch's nested nodes,
	 * collecting wildcard list names from the source of every plain mapping, fmtDef nodes
	 * included.
	 */
	private ArrayList<String> retriveMapperList(ConditionalBlock conditionalBlock){
		ArrayList<String> names = new ArrayList<String>();
		
		Mapping mapping = conditionalBlock.cachedMapping;
		while(mapping != null){
			if(mapping instanceof ConditionalMapping){
				Mapping innerMaping = ((ConditionalMapping)mapping).cachedMapping;
				while(innerMaping != null){ 
					if(innerMaping instanceof SimpleMapping){
						names = retriveMapperList(names, (SimpleMapping)innerMaping );
					}
					if(innerMaping instanceof ConditionalMapping){
						innerMaping = ((ConditionalMapping)innerMaping).onFalseNext;
					}else{
						innerMaping = innerMaping.getNextMapping();
					}
				}
				
				mapping = ((ConditionalMapping)mapping).onFalseNext;
				
			} else if (mapping instanceof SimpleMapping){
				names = retriveMapperList(names, (SimpleMapping)mapping );
				mapping = mapping.getNextMapping();
			} else{
				mapping = mapping.getNextMapping();
			}
		}
		
		if( logger.doInfo()) logger.info("#############  retriveMapperList result  : " + names);
		return names;
	}
	
	/**
	 * fromExpression is split at "$*" and plain from at ".*".
	 */
	private ArrayList<String> retriveMapperList(ArrayList<String> names, SimpleMapping simpleMap){
		if( logger.doInfo()) logger.info("################retriveMapperList for : " + simpleMap.elementOriginal );
		String fromexp = (String)simpleMap.elementOriginal.getAttrValue("fromExpression");
		if(fromexp != null){
			names = retriveNewList(names, simpleMap, fromexp.trim(), "$*");
		}else{
			String from = (String)simpleMap.elementOriginal.getAttrValue("from");
			if (from != null)
				names = retriveNewList(names, simpleMap, from.trim(), ".*");
		}
		return names;
	}
	
	/**
	 * List names that come before a "$*" in the block's condition.
	 */
	private ArrayList<String> retriveNewList(ConditionalBlock conditionalBlock){
		String exp = (String)((ConditionalMapping)conditionalBlock.cachedMapping).tag_original.getAttrValue("expression");

		ArrayList<String> names = new ArrayList<String>();
		names = retriveNewList(names, conditionalBlock, exp, "$*");
			
		if( logger.doInfo()) logger.info("#############  retriveNewList for conditionBlock expression result  : " + names);
		return names;
	}
	
	/**
	 * Scans back from a splitter to the nearest operator, space or parenthesis to get the list
	 * name. Example: "size(accounts$*) > 0" gives "accounts". Names already collected or already
	 * looped by an ancestor block are skipped. After the first match, the scan goes on at each
	 * later "$*".
	 */
	private ArrayList<String> retriveNewList(ArrayList<String> names, Mapping mapping, String exp, String splitter){
		//get the all the iCollection name
        int idx = exp.indexOf(splitter);
        while(idx > 0){
            String before = exp.substring(0, idx);
            exp = exp.substring(idx + 2, exp.length());
            int i;
            for(i = before.length() - 1; i >= 0; i--){
                char ch = before.charAt(i);
                if(ch == ' ' || ch =='+' || ch =='-' || ch =='*' || ch =='/' || ch =='(' || ch ==')'
                        || ch =='%' || ch =='&' || ch =='=' || ch =='>' || ch =='<' || ch =='|' || ch ==';')
                    break;
            }
            String iCollName =  before.substring(i+1);
            iCollName = replaceString(iCollName, "$",".");

            boolean duplicated = false;
            if(names.contains(iCollName))
                duplicated = true;

            ConditionalBlock parent =  getParentConditonBlock( mapping );
            while(parent != null && duplicated == false){
                ArrayList<String> parent_names = parent.getLoopInfo().getListNames();
                if(parent_names != null && parent_names.contains(iCollName)){
                    duplicated = true;
                    break;
                }
                parent = getParentConditonBlock( parent );
            }

            if(!duplicated)
                names.add(iCollName);

            idx = exp.indexOf("$*");
        }

        return names;
	}
	/**
	 * Gives the node and its successors this parent, stopping at a node whose link is a goto, so
	 * the goto target keeps its own parent.
	 */
	private void SetParentMappingForNext(Mapping mapping, Mapping parent ){
			
		if(mapping == null) return;
			
		mapping.setParentMapping(parent);
		Mapping lastMapping = mapping;
		while( lastMapping.getNextMapping() != null   && !lastMapping.getNextGotoFlag() ) {
			lastMapping = lastMapping.getNextMapping();
			lastMapping.setParentMapping(parent);
		}
	
	}
	
	/**
	 * Registers at parse time each target list found in "to", with append defaulting to "ignore";
	 * an existing entry is kept unchanged.
	 */
	private void getTargetListInfo( Tag element ){
		ArrayList<String> names = new ArrayList<String>();
		String to = (String)element.getAttrValue("to");
		if (to != null)
			names = retriveNewList(names, null , to, ".*");
		
		for(int m= 0; m < names.size(); m++){
			String listName = names.get(m); 
			TargetListAppendInfo info = targetListInfo.get(listName);
			if(info == null){
				TargetListAppendInfo newListInfo = new TargetListAppendInfo();
				newListInfo.listName = listName; 
				newListInfo.append = (String)element.getAttrValue("append");
				if(newListInfo.append == null)
					newListInfo.append = "ignore";
				
				targetListInfo.put(listName, newListInfo);
				if(logger.doInfo()) logger.info("################ getTargetListInfo : " + newListInfo.listName + " append="+ newListInfo.append );
			}
		}
		
	}
	
	/**
	 * Follows next links and descends into each block's branch chain. Branch successors are the
	 * links last chosen at run time, and blocks not yet initialized have no branch chain to visit.
	 */
	private void clearInfoData(Mapping checkMapping){
		while(checkMapping != null ){
			if(checkMapping instanceof ConditionalBlock){
				((ConditionalBlock)checkMapping).dse_index = 0;
				((ConditionalBlock)checkMapping).getLoopInfo().index = 0;
				if(logger.doInfo()) logger.info("################ clear loop info data for : " + ((ConditionalBlock)checkMapping).mapIf);
				clearInfoData(((ConditionalBlock)checkMapping).cachedMapping);
			}
			checkMapping = checkMapping.getNextMapping();
		}
		
	}
	
	/**
	 * Only direct subtags count; a mapIf nested deeper does not make the mapper conditional.
	 */
	private boolean checkConditionalMapper(Tag tag){
		Vector subtags = tag.getSubTags();
		for(int i= 0 ; subtags != null && i < subtags.size(); i++){
			Tag subtag = (Tag)subtags.get(i);
			String name = subtag.getName();
			if(MAPIF.equals(name))
				return true;
		}
		return false;
	}
}
