/*
 * Maps data between contexts using if / else-if / else flow and list loops on top of the inherited
 * data mapper. initializeFrom looks for a direct mapIf child; if there is one, it parses the child
 * tags into a linked chain of Mapping nodes, and mapContents runs that chain from its head.
 * Without a mapIf child, the inherited mapping runs instead. Blocks whose expression contains "$*"
 * or "dse_index" repeat once per list index and put that index into nested wildcards. Simple
 * mappings share inBlock, preApendIndex and per-list counters, which are reset after each
 * conditional run, together with the loop indexes.
 */
package com.ibm.btt.base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * Extends data mapper format tag to support conditional mapping. Child tag
 * could be "mapIf","mapElseIf" and "mapElse" to implement the like-flow
 * condition.
 * 
 * <br>
 * <br>
 * 
 */
public class ConditionalDataMapperFormat extends
		DataMapperExpressionConverterFormat {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.";

	private static BTTLog logger = BTTLogFactory.getLog(ConditionalDataMapperFormat.class.getName());

	/**
	 * Child tag names that visitTags handles specially; fmtDef becomes a RefFmtMapping and any
	 * other name becomes a SimpleMapping.
	 */
	public static final String MAPIF = "mapIf";
	public static final String MAPELSE = "mapElse";
	public static final String MAPELSEIF = "mapElseIf";
	public static final String GOTO = "goto";

	/**
	 * mapIf blocks registered by id so that a later goto tag can link back to them; a second block
	 * with the same id raises DSEInvalidArgumentException.
	 */
	private Map<String, Mapping> mappingBlocks = new HashMap<String, Mapping>();
	/**
	 * Head of the chain built by initializeFrom; stays null when the tag has no mapIf child.
	 */
	private Mapping mapping;
	/**
	 * Most recently created ConditionalBlock during parsing; each new mapIf block takes it as its
	 * parent, including blocks created by nested visitTags calls.
	 */
	private ConditionalBlock parentConditionBlock;
	/**
	 * Set after each wildcard simple mapping and conditional branch step; while true, a following
	 * wildcard mapping counts as part of the same block run, which changes how it appends to its
	 * target list.
	 */
	private boolean inBlock = false;
	/**
	 * Index of the last element appended to a target list, kept only when the next node is a
	 * SimpleMapping so that the next mapping writes into that same element; -1 means use the loop
	 * index.
	 */
	private int preApendIndex = -1;
	/**
	 * Scratch context holding fromList.0.fromField, used to feed one value into the inherited
	 * mapper when a wildcard mapping appends.
	 */
	Context tmpCtx;
	boolean isConditionalMapper;
	/**
	 * Append setting and write counters for each target list name, filled at parse time by
	 * getTargetListInfo and lazily by SimpleMapping.
	 */
	Map<String,TargetListAppendInfo> targetListInfo = new HashMap<String, TargetListAppendInfo>();

	/** {@inheritDoc} */
	@Override
	public void mapContents(Context inputContext, Context outputContext)
			throws DSEInvalidArgumentException, DSEInvalidClassException,
			DSEInvalidRequestException {
		// mappingBegin is called before both paths.
		FunctionalTraceHelper.mappingBegin(this, inputContext, outputContext);
		if (!isConditionalMapper) {
			super.mapContents(inputContext, outputContext);
			return;

		}
		try {
			// Rebuilt on every call so that each run starts with an empty fromList.0.fromField; a
			// failure is only logged, and appending mappings then have no scratch context.
			tmpCtx = new LocalContextImpl();
			IndexedCollection tmpIcoll = new IndexedCollection();
			tmpIcoll.setName("fromList");
			KeyedCollection tmpKColl = new KeyedCollection();
			DataField df = new DataField();
			df.setName("fromField");
			tmpKColl.addElement(df);
			tmpIcoll.addElement(tmpKColl);
			tmpCtx.addElement(tmpIcoll);
		} catch (Exception e) {
			if (logger.doError())
				logger.error(" Mapping init error : ", e);
		}
		if (mapping != null)
			mapping.map(inputContext, outputContext);
		// Clear the data
		Iterator it=targetListInfo.keySet().iterator();
		// Counters are reset so that the next mapContents call treats every target list as not yet
		// written.
		while (it.hasNext()){
			String key=(String) it.next();
			targetListInfo.get(key).executedCount=0;
			targetListInfo.get(key).executedCountInblock=0;
		}
		preApendIndex=-1;
		// Resets loop indexes but keeps each block's discovered list names, so list discovery only
		// happens on the first run.
		clearInfoData(mapping);
		FunctionalTraceHelper.mappingEnd(inputContext, outputContext);

	}

	@Override
	public Object initializeFrom(Tag tag) throws IOException {
		// The superclass parses the tag first; the conditional chain is built afterwards only when
		// a direct child is mapIf.
		Object result= super.initializeFrom(tag);
		isConditionalMapper = checkConditionalMapper(tag);
		try {
			if (isConditionalMapper)
				mapping = visitTags(tag);
		} catch (DSEInvalidArgumentException e) {
			// A parse error such as a duplicate id, a misplaced mapElse or an unknown goto target
			// is reported as an IOException carrying the original cause.
			throw new IOException("Error when parsing mapping tag: " + tag, e);
		}
       return result;
	}

	/**
	 * Turns the subtags of one tag, in order, into a singly linked chain of Mapping nodes and
	 * returns the first node, or null when no subtag yields a node. mapElseIf and mapElse produce
	 * no node of their own; they attach to the last mapIf block seen in the same call.
	 */
	private Mapping visitTags(Tag myTag) throws DSEInvalidArgumentException {
		Mapping firstNode = null;
		Mapping currentNode = null;
		ConditionalBlock conditionBlock = null;
		@SuppressWarnings("rawtypes")
		Enumeration elements = myTag.getSubTags().elements();

		while (elements.hasMoreElements()) {
			Tag element = (Tag) elements.nextElement();
			Mapping mapping = null;
			boolean gotoFlag = false;
			// The null check applies only to this branch; a null element reaching a later branch
			// would fail on getName.
			if (element != null && "fmtDef".equals(element.getName())) {
				mapping = new RefFmtMapping(element);
			}

			else if (MAPIF.equals(element.getName())) {
				// A new block takes the previously created block as its parent;
				// ConditionalBlock.processMapping later clears that link when the two turn out to
				// be siblings.
				conditionBlock = new ConditionalBlock();
				if (parentConditionBlock != null) {
					conditionBlock.setParentMapping(parentConditionBlock);
				}
				parentConditionBlock = conditionBlock;
				String id = element.getId();
				conditionBlock.setMapIf(element);
				mapping = conditionBlock;
				if (id != null) {
					if (mappingBlocks.containsKey(id)) {
						throw new DSEInvalidArgumentException(
								"Duplicated mapping block with id [" + id
										+ "] under tag: " + myTag);
					}
					mappingBlocks.put(id, conditionBlock);
				}
			} else if (MAPELSEIF.equals(element.getName())) {
				// Without an earlier mapIf in this same subtag list there is no block to attach
				// to.
				if (conditionBlock == null) {
					throw new DSEInvalidArgumentException(
							"mapElseIf should follow mapIf section: " + myTag);
				}
				conditionBlock.addMapElseIf(element);

			} else if (MAPELSE.equals(element.getName())) {
				if (conditionBlock == null) {
					throw new DSEInvalidArgumentException(
							"mapElse should follow mapIf section: " + myTag);
				}
				conditionBlock.setMapElse(element);
			} else if (GOTO.equals(element.getName())) {
				String id = element.getId();
				// Reuses the existing block node, so the chain links back to it; a later sibling
				// tag then becomes that block's next node.
				mapping = mappingBlocks.get(id);
				gotoFlag = true;
				if (mapping == null) {
					throw new DSEInvalidArgumentException(
							"Invalid goto definition, referred mapping block has not defined with id ["
									+ id + "]");
				}
			} else // default mapping
			{
				mapping = new SimpleMapping(element);
				// Target list settings are only recorded once at least one conditional block
				// exists.
				if(parentConditionBlock!=null)
				getTargetListInfo(element);
			}
			// mapping is null for mapElseIf and mapElse, so they never enter the chain.
			if (mapping != null) {
				if (currentNode == null) {
					currentNode = mapping;
					firstNode = currentNode;
				} else {
					currentNode.setNextMapping(mapping);
					// The flag sits on the predecessor of the goto target; SetParentMappingForNext
					// stops at it, and map uses it to tell the block it is being re-entered.
					if (gotoFlag) {
						currentNode.setNextGotoFlag();
						gotoFlag = false;
					}
					currentNode = mapping;

				}
			}
		}
		return firstNode;
	}
	
	

	/**
	 * Node of the mapping chain: a next link that is followed after each node runs, a parent link
	 * used to find the enclosing ConditionalBlock, and a flag marking a next link that came from
	 * goto.
	 */
	private interface Mapping {
		void map(Context inputContext, Context outputContext)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException;

		void setNextMapping(Mapping mapping);

		Mapping getNextMapping();

		Mapping getParentMapping();

		void setParentMapping(Mapping parent);
		public void setNextGotoFlag();
		public boolean getNextGotoFlag();
	}

	private abstract class AbstractMapping implements Mapping {
		protected Mapping nextMapping;
		protected Mapping parentMapping;
		boolean nextGotoFlag;
		
		public boolean getNextGotoFlag()
		{
			return nextGotoFlag ;
		}
		
		public void setNextGotoFlag()
		{
			nextGotoFlag = true;
		}

		/**
		 * Runs this node and then, recursively, the following nodes, so call depth grows with
		 * chain length. The shown subclasses always return true, and a ConditionalMapping picks
		 * its next link inside processMapping before it is followed here.
		 */
		public final void map(Context inputContext, Context outputContext)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException {
			boolean continueNextmap = this.processMapping(inputContext,
					outputContext);
			if (continueNextmap && this.nextMapping != null) {
				// A goto back into a block keeps that block's current loop index instead of
				// recomputing its lists and restarting at 0.
				if(nextGotoFlag && nextMapping instanceof ConditionalBlock)
				{
					((ConditionalBlock)nextMapping).reEnterByGotoFlag = true;
				}
				nextMapping.map(inputContext, outputContext);
			}
		}

		public final void setNextMapping(Mapping mapping) {
			this.nextMapping = mapping;
		}
		
		

		public final Mapping getNextMapping() {
			return this.nextMapping;
		}

		abstract protected boolean processMapping(Context inputContext,
				Context outputContext) throws DSEInvalidArgumentException,
				DSEInvalidClassException, DSEInvalidRequestException;

		public Mapping getParentMapping() {
			return parentMapping;
		}

		public void setParentMapping(Mapping parentMapping) {
			this.parentMapping = parentMapping;
		}

	}

	/**
	 * One mapIf or mapElseIf branch: cachedMapping is the chain built from the branch's own child
	 * tags, onTrueNext is set to null by ConditionalBlock.initialize so a taken branch ends the
	 * chain, and onFalseNext leads to the next branch or to the else chain.
	 */
	private class ConditionalMapping extends AbstractMapping {
		Tag tag;
		Tag tag_original;
		Mapping onTrueNext;
		Mapping onFalseNext;
		private Mapping cachedMapping;

		public ConditionalMapping(Tag tag, Mapping parent)
				throws DSEInvalidArgumentException {
			this.tag = tag;
			// The clone keeps the expression as configured, which processMapping reads on every
			// pass.
			tag_original = (Tag) tag.clone();
			this.setParentMapping(parent);
			// Parses the branch body now; nested mapIf tags become child blocks through
			// parentConditionBlock.
			cachedMapping = visitTags(tag);
		}

		@Override
		protected boolean processMapping(Context inputContext,
				Context outputContext) throws DSEInvalidArgumentException,
				DSEInvalidClassException, DSEInvalidRequestException {
			String exp = (String) tag_original.getAttrValue("expression");
			// Substitutes the enclosing block's loop indexes. Example: with block list "items" at
			// index 2, "items$*$qty > 0" becomes "items$2$qty > 0".
			exp=handleExpressionString(exp,getParentConditonBlock(this),-1);
			if (exp == null) {
				throw new DSEInvalidArgumentException(
						"mapIf or mapElseIf section does not contain expression attribute: "
								+ tag);
			}
		
			// Only an evaluation result equal to Boolean.TRUE counts as true; null or any other
			// value selects the false path.
			boolean result = (Boolean.TRUE).equals(
					expressionEval.eval(exp, inputContext));
			if(logger.doInfo())
			logger.info("############# eval result="+result+"    ###### for expression :"+exp);
			if (result) {
				if(cachedMapping!=null)
				cachedMapping.map(inputContext, outputContext);
				// Overwrites the inherited next link, so AbstractMapping.map goes on to either
				// nothing (the branch was taken) or the next branch or else chain.
				this.nextMapping = onTrueNext;
			} else {
				this.nextMapping = onFalseNext;
			}
			// inBlock stays true when the next node is a SimpleMapping or a sibling block with the
			// same parent. When there is no next node, it stays true only if the enclosing block's
			// successor shares that block's parent; any other next node keeps it true.
			if(inBlock)
			{
				if(getNextMapping()!=null && getNextMapping() instanceof SimpleMapping || (getNextMapping() instanceof ConditionalBlock && getNextMapping().getParentMapping()==getParentMapping()))
				{
					inBlock=true;
				}
				else
				{
						if(getNextMapping()==null)
						{
							ConditionalBlock myBlock=getParentConditonBlock(this);
							if(myBlock.getNextMapping()!=null)
							{
								if(myBlock.getParentMapping()!=null && myBlock.getParentMapping() == myBlock.getNextMapping().getParentMapping())
									inBlock=true;
								else
									inBlock=false;
							}
							else
							{
								inBlock=false;
							}
							
						}
						else if(getNextMapping()!=null) // Conditional mapping
							inBlock=true;
						else
							inBlock=false;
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
	 * Replaces every non-overlapping occurrence from left to right by recursing on the remainder,
	 * e.g. ("a.b.c", ".", "$") gives "a$b$c"; a null source is returned unchanged.
	 */
	String replaceString(String source, String match, String replaceStr) {
		if (source == null)
			return source;
		int idx1 = source.indexOf(match);
		int len = match.length();
		if (idx1 < 0)
			return source;
		String str1 = source.substring(0, idx1);
		String str2 = source.substring(idx1 + len);
		return str1 + replaceStr + replaceString(str2, match, replaceStr);
	}

	/**
	 * Starts at map itself and walks up to the nearest ConditionalBlock, returning exp unchanged
	 * when there is none. Each block up the chain replaces "<list>$*" (or "<list>.*" when
	 * nonExpFlag is true) for its own lists with its own index. Any remaining wildcard and each
	 * occurrence of "dse_index" then take the nearest block's index. An outindex of 0 or more
	 * replaces every block index.
	 */
	String handleExpressionString(String exp, Mapping map, boolean nonExpFlag,int outindex) {

		Mapping parent = map;
		while (!(parent instanceof ConditionalBlock) && parent != null) {
			parent = parent.getParentMapping();
		}
		// global variable of dse_index, if no list defied under current
		// condition block
		ConditionalBlock condblock = (ConditionalBlock) parent;
		if (condblock == null)
			return exp;
		// Index of the innermost block, used for the generic wildcards left once list-specific
		// ones are replaced.
		int local_dse_index = condblock.getLoopInfo().getIndex();
		while(condblock!=null)
		{
			ArrayList<String> listNames = condblock.getLoopInfo().getListNames();
			// dse_index of the list
			int block_index = condblock.getLoopInfo().getIndex();
			if(outindex>=0)
				block_index=outindex;
			
			String str = null;
			for (int i = 0; listNames != null && i < listNames.size(); i++) {
				String listName = listNames.get(i);
				if (!nonExpFlag) {
					// In expression syntax, a list path such as "a.b" is written "a$b", so the
					// name is converted before matching.
					listName = replaceString(listName, ".", "$");
					str = listName + "$" + block_index;
					exp = replaceString(exp, listName + "$" + "*", str);
				} else {
					str = listName + "." + block_index;
					exp = replaceString(exp, listName + "." + "*", str);

				}
			}
			condblock=	getParentConditonBlock(condblock);
		}	
		if(outindex>=0)
			local_dse_index=outindex;
		// Example with nearest index 3: "x$*$y" becomes "x$3$y", "rows.*" becomes "rows.3", and
		// "dse_index > 1" becomes "3 > 1".
		exp = replaceString(exp, "$" + "*" + "$", "$" + local_dse_index + "$");
		exp = replaceString(exp, "$" + "*", "$" + local_dse_index);
		exp = replaceString(exp, "." + "*" + ".", "." + local_dse_index + ".");
		exp = replaceString(exp, "." + "*", "." + local_dse_index);

		exp = replaceString(exp, "dse_index", local_dse_index + "");

		return exp;
	}

	/**
	 * Expression-syntax variant using "$" separators.
	 */
	String handleExpressionString(String exp, Mapping map,int outindex) {
		return handleExpressionString(exp, map, false,outindex);
	}

	/**
	 * Unlike handleExpressionString, starts from the parent, so a block passed in yields its
	 * enclosing block; returns null when there is none.
	 */
	ConditionalBlock getParentConditonBlock(Mapping mapping) {
		if (mapping == null)
			return null;
		Mapping parent = mapping.getParentMapping();
		while (!(parent instanceof ConditionalBlock) && parent != null) {
			parent = parent.getParentMapping();
		}
		return (ConditionalBlock) parent;
	}

	/**
	 * One if / else-if / else group. The tags are stored while parsing and turned into a chain of
	 * ConditionalMapping nodes on first use. When the mapIf expression contains "$*" or
	 * "dse_index", the whole group runs once per list index.
	 */
	private class ConditionalBlock extends AbstractMapping {
		private Tag mapIf;
		private Tag mapElse;
		private List<Tag> mapElseIfs;
		private Mapping cachedMapping;
		/**
		 * Set by AbstractMapping.map when this block is reached through a goto link, and cleared
		 * after one pass.
		 */
		private boolean reEnterByGotoFlag = false;
		/**
		 * Loop counter for the current run; minSizeNewLists is its upper bound, and loopInfo
		 * exposes the index to nested mappings.
		 */
		int dse_index=0;
		int minSizeNewLists = 0;
		ContionBlockLoopInfo loopInfo = new ContionBlockLoopInfo();
		
		

		public void setMapIf(Tag mapIf) {
			this.mapIf = mapIf;
		}

		public void setMapElse(Tag mapElse) {
			this.mapElse = mapElse;
		}

		public void addMapElseIf(Tag mapElseIf) {

			if (this.mapElseIfs == null) {
				mapElseIfs = new ArrayList<Tag>();
			}

			mapElseIfs.add(mapElseIf);
		}

		public ContionBlockLoopInfo getLoopInfo()
		{
			return loopInfo;
		}
		
		/**
		 * Links the mapIf branch to each mapElseIf branch in order through onFalseNext, with the
		 * else body chain last. Branch bodies get their branch as parent, so lookups from a body
		 * reach this block. The else body gets this block directly as its parent.
		 */
		public void initialize() throws DSEInvalidArgumentException {

			ConditionalMapping ifMapping = new ConditionalMapping(mapIf, this);

			ifMapping.setOnTrueNext(null);
			ifMapping.setParentMapping(this);
			SetParentMappingForNext(ifMapping.cachedMapping, ifMapping);
			ConditionalMapping currentMapping = ifMapping;

			if (this.mapElseIfs != null) {

				for (Tag mapElseIf : mapElseIfs) {
					ConditionalMapping elseIfMapping = new ConditionalMapping(
							mapElseIf, this);
					elseIfMapping.setOnTrueNext(null);
					elseIfMapping.setParentMapping(this);
					SetParentMappingForNext(elseIfMapping.cachedMapping,
							elseIfMapping);
					currentMapping.setOnFalseNext((Mapping) elseIfMapping);
					currentMapping = elseIfMapping;
				}

			}

			if (mapElse != null) {
				Mapping elseMapping = visitTags(mapElse);
				if (elseMapping != null) {
					currentMapping.setOnFalseNext(elseMapping);
					SetParentMappingForNext(elseMapping,this);
				}
			}
			// A non-null cachedMapping marks the block as initialized; processMapping only calls
			// initialize while it is null.
			cachedMapping = ifMapping;

		}

		@Override
		protected boolean processMapping(Context inputContext,
				Context outputContext) throws DSEInvalidArgumentException,
				DSEInvalidClassException, DSEInvalidRequestException {
			
			if (cachedMapping == null) {
				initialize();
			}		
			// handle dse_index

				
			if(getParentMapping()!=null && getParentMapping() instanceof ConditionalBlock)
			{
				ConditionalBlock parentBlock =(ConditionalBlock) getParentMapping();
				if(parentBlock.getNextMapping()==this) // conditional mapping IF True --- ELSE IF True
				{
					setParentMapping((Mapping)null);
				}
			}
			String exp = (String) ((ConditionalMapping)cachedMapping).tag_original.getAttrValue("expression");			
			
			
			// "$*" counts only after the first character, while "dse_index" counts anywhere;
			// otherwise the branches run once at 592.
			if(exp.indexOf("$*")>0 || exp.indexOf("dse_index")>=0)
			{
				// A normal entry recomputes the lists and the loop bound; a goto re-entry keeps
				// the current state.
				if(!reEnterByGotoFlag) 
				{
					//Need add dse_index and size of the list again
					//if no upperblock ( none nested) or no list names (other condition in loop)				
					if(loopInfo.getListNames()==null)
					{
						// Skips ancestors whose list names are known to be empty and stops at one
						// with lists or with none computed yet.
						ConditionalBlock parentBlock=getParentConditonBlock(this);
						while(parentBlock!=null && parentBlock.getLoopInfo().getListNames()!=null && parentBlock.getLoopInfo().getListNames().size()==0) // check the mparent mapper
						{
							parentBlock=getParentConditonBlock(parentBlock);
						}
						
						if(parentBlock!=null)
							dse_index=parentBlock.getLoopInfo().getIndex();
						if(parentBlock==null || parentBlock.getLoopInfo().getListNames()==null)
						{
							// Names already owned by an ancestor are excluded by retriveNewList,
							// so a nested block over the outer list gets an empty list and follows
							// the outer index.
							ArrayList<String> listNames = retriveNewList(this);
							loopInfo.setListNames(listNames);
							loopInfo.setMapListNames(retriveMapperList(this));
						}
						if(exp.indexOf("dse_index")>=0)
						{
							// A top-level expression that uses only dse_index loops over the lists
							// read by the block's body mappings instead.
							if(loopInfo.getListNames()!=null && loopInfo.getListNames().size()==0 && parentBlock==null)
							{
								loopInfo.setMapListNames(retriveMapperList(this));
								loopInfo.setListNames(loopInfo.getMapListNames());
							}
						}
					}
					// get the arraylist from the context
					minSizeNewLists = 0;
					// The bound is the smallest size among the block's lists. For example, sizes 5
					// and 3 give passes 0, 1 and 2; a missing list is logged and skipped.
					for (int i = 0; loopInfo.getListNames()!=null && i < loopInfo.getListNames().size(); i++) {
						IndexedCollection ic;
						try {
							ic = (IndexedCollection) inputContext.getElementAt(loopInfo.getListNames().get(i));
							if (i == 0)
								minSizeNewLists = ic.size();
							if (ic.size() < minSizeNewLists)
								minSizeNewLists = ic.size();
						} catch (DSEObjectNotFoundException e) {
							if(logger.doError())
							logger.error(" ConditionalBlock processMapping error : ", e);
						}
					}
					// Lists read by body mappings can only lower the bound, and only when the
					// block has lists of its own.
					for (int i = 0; loopInfo.getListNames()!=null &&loopInfo.getListNames().size()>0 && loopInfo.getMapListNames() !=null && i < loopInfo.getMapListNames().size(); i++) {
						IndexedCollection ic;
						try {
							ic = (IndexedCollection) inputContext.getElementAt(loopInfo.getMapListNames().get(i));
							if (ic.size() < minSizeNewLists)
								minSizeNewLists = ic.size();
						} catch (DSEObjectNotFoundException e) {
							if(logger.doError())
								logger.error(" ConditionalBlock processMapping error : ", e);
						}
						
					}
					dse_index=0;
				}
				else
				{
					if(logger.doInfo())
					logger.info(" $$$$$$$$################ go to block "+exp);
				}	
				// Runs at least once even when the bound is 0.
				do{
					ArrayList<String> listNames = loopInfo.getListNames();
					// With no lists of its own, the block takes the nearest ancestor's index for
					// its single pass.
					if(minSizeNewLists==0)
					{
						//No $* defined but goto to the block.
						//if no upperblock ( none nested) or no list names (other condition in loop)	
						
						ConditionalBlock parentBlock=getParentConditonBlock(this);
						while(parentBlock!=null && parentBlock.getLoopInfo().getListNames()!=null && parentBlock.getLoopInfo().getListNames().size()==0) // check the mparent mapper
						{
							parentBlock=getParentConditonBlock(parentBlock);
						}
						if(parentBlock!=null)
						{
							dse_index = parentBlock.getLoopInfo().getIndex();
							listNames = parentBlock.getLoopInfo().getListNames();
						}
						
					}
					// On goto re-entry the stored loop index is left as it was, so the pass reuses
					// it.
					if(!reEnterByGotoFlag)
					{
						loopInfo.setIndex(dse_index);
					}
					reEnterByGotoFlag=false;
					
					exp = (String) ((ConditionalMapping)cachedMapping).tag_original.getAttrValue("expression");	
					if(logger.doInfo())
					logger.info("\n\n $$$$$$$$################Start loop index="+loopInfo.getIndex()+",   maxLoopSize="+minSizeNewLists+"   #### List names: "+listNames+"  for MapIf Expression : "+exp);
					if(cachedMapping!=null)
						cachedMapping.map(inputContext, outputContext);
					
					// Example: with a bound of 3, the branches run with index 0, 1 and 2.
					dse_index++;
				}while(dse_index<minSizeNewLists);
			}
			else
			{
				cachedMapping.map(inputContext, outputContext);
			}
			

			return true;
		}
	}

	/**
	 * One mapping tag. element is the copy handed to the inherited mapper, with attributes
	 * temporarily replaced by resolved values; elementOriginal keeps the configured text.
	 */
	private class SimpleMapping extends AbstractMapping {
		Tag element;
		Tag elementOriginal;

		SimpleMapping(Tag element) {
			this.element = element;
			this.elementOriginal=(Tag)element.clone();
		}

		/**
		 * True only when the enclosing block loops (its mapIf expression contains "dse_index" or
		 * "$*") and the source has "$*" or ".*", or the target has ".*", after the first
		 * character. Reads the raw mapIf tag rather than the clone.
		 */
		private boolean isWildCardConditionalMapping(String fromOrg, String to) {
			
			ConditionalBlock block = getParentConditonBlock(this);

			if (block == null)
				return false;
			
			String exp = (String) block.mapIf.getAttrValue("expression");
			
			if (exp.indexOf("dse_index") < 0 && exp.indexOf("$*")<0)
			{
				return false;
			}

			if ( (fromOrg.indexOf("$*")>0 || fromOrg.indexOf(".*")>0  || to.indexOf(".*")>0))
			{
				return true;
			}
			else
			{
				return false;
			}		
			
		}


		@Override
		public boolean processMapping(Context inputContext,
				Context outputContext) throws DSEInvalidArgumentException,
				DSEInvalidClassException, DSEInvalidRequestException {
			// fromExpression takes precedence over from.
			String from =(String) elementOriginal.getAttrValue("fromExpression");
			if(from==null)
				from=(String) elementOriginal.getAttrValue("from");
			String to = (String) elementOriginal.getAttrValue("to");
		
			// Without both a source and a target, the element goes to the inherited mapper
			// unchanged. Errors are logged and rethrown unless ignoreException is set; other
			// DSEException types are wrapped in DSEInvalidRequestException.
			if (from == null || to == null) {
				try {
					mapContents(inputContext, outputContext, new MapParams(element));
				} catch (DSEException e) {
					if (e instanceof WildcardInvalidArgumentException)
					{
						FunctionalErrorTraceHelper.invalidWildcardMapping(e, e.getMessage());
					}
					if (logger.doError())
						logger.error("Error when process mapping: ["
								+ element.toString() + "] from context ["
								+ inputContext.getName() + "] to ["
								+ outputContext.getName() + "]:", e);
					if (!ignoreException) {
						if (e instanceof DSEInvalidRequestException)
							throw (DSEInvalidRequestException) e;
						else if (e instanceof DSEInvalidArgumentException)
							throw (DSEInvalidArgumentException) e;
						throw new DSEInvalidRequestException(e);
					}
				}
				return true;
			}

			to=to.trim();
			from=from.trim();
			String fromOrg=from;
			// Path form of the source, used for context lookups.
			String fromDot= from.replace('$','.');
			try {
				ConditionalBlock parentBlock=getParentConditonBlock(this);

				// check the mparent mapper
				while (parentBlock!=null && parentBlock.getLoopInfo().getListNames()!=null && parentBlock.getLoopInfo().getListNames().size()==0) 
				{
					parentBlock=getParentConditonBlock(parentBlock);
				}
				// Index of the nearest ancestor block that has list names, or 0 outside any block.
				int dse_index=0;
				if (parentBlock!=null)
				 {	 
					dse_index = parentBlock.getLoopInfo().getIndex();
				 }	
					

					// A source that names a whole list gets a wildcard so it maps element by
					// element: "$*" for expressions, ".*" for paths. The target gets ".*" only if
					// it is also a list.
					if (inputContext.tryGetElementAt(fromDot) instanceof IndexedCollection) {
						if(elementOriginal.getAttrValue("fromExpression")!=null)
							from+="$*";
						else
							from+=".*";
						fromOrg=from;					
						fromDot=from.replace('$', '.');
						if (outputContext.tryGetElementAt(to) instanceof IndexedCollection)
							to += ".*";
					}
				if(elementOriginal.getAttrValue("fromExpression")!=null)
					from = handleExpressionString(from, this,-1);
				else
					from = handleExpressionString(from, this, true, -1);
				Object aValue=null;
				Object fromObject=null;
				
				// Expression sources are evaluated directly, except those containing "functs_".
				// Any failure leaves the values null, and the path lookup below is used instead.
				if(elementOriginal.getAttrValue("fromExpression")!=null && fromOrg.indexOf("functs_")<0)
				{
					try {
						// #setValue support more functions
						String tmpfrom=fromOrg.trim();
						// For "x$*" the list expression without the wildcard is evaluated so that
						// the list itself is available for the same-object check.
						if(tmpfrom.endsWith("$*"))
						{
							tmpfrom=tmpfrom.substring(0,tmpfrom.lastIndexOf("$*"));
							fromObject = expressionEval.eval(tmpfrom, inputContext);
						}
						if(fromObject==null)
						     fromObject=inputContext.tryGetElementAt(from);
						 aValue = expressionEval.eval(from, inputContext);
					} catch (Exception e) {}
						
					if(fromObject==null && aValue instanceof DataElement)
					{
						fromObject=aValue;						
					}
					
				}
				// Path route: fromObject is the whole list when the path ends in ".*", and a
				// DataField is turned into its value.
				if(aValue==null)
				{
					if(fromDot.endsWith(".*"))
					{
						fromDot=fromDot.substring(0,fromDot.lastIndexOf(".*"));
						fromObject=inputContext.tryGetElementAt(fromDot);
					}				
				
					aValue= inputContext
							.tryGetElementAt(from);
					if(fromObject==null)
						fromObject=aValue;
					// force convert to value if the source is DataField
					if (aValue instanceof DataField) 
						aValue = inputContext.tryGetValueAt(from);
				}
				
				String tmpto=to;
				if(tmpto.endsWith(".*"))
					tmpto=tmpto.substring(0,tmpto.lastIndexOf(".*"));
				Object toObject= outputContext.tryGetElementAt(tmpto);
				// When source and target resolve to the same object, nothing is mapped; when both
				// are null, mapping goes ahead.
				if(fromObject!=null || toObject!=null)
				{
					if( fromObject == toObject)
					{
						if(logger.doInfo())
							logger.info("############  Same instance of mapping from and to, just skip without calling map : "+elementOriginal);
						return true;
					}
				}
				if (isWildCardConditionalMapping(fromOrg, to)) {
					ArrayList<String> names = new ArrayList<String>();
					// The target list name is the token just before the first ".*", e.g. "rows"
					// for "rows.*.name".
					names = retriveNewList(names, null, to, ".*");
					String tolistName=null;
					String append=null;
					TargetListAppendInfo toListInfo=null;
					String this_append;
					if(names.size()>0)
					{
						tolistName=names.get(0);
						toListInfo=targetListInfo.get(tolistName);
						// First use of this list without a parse-time record: stores this
						// element's append attribute, which may be null.
						if(tolistName!=null && toListInfo==null)
						{
							toListInfo=new TargetListAppendInfo();
							toListInfo.append=(String) elementOriginal.getAttrValue("append");
							toListInfo.listName=tolistName;
							toListInfo.executedCount=0;
							toListInfo.executedCountInblock=0;
							targetListInfo.put(tolistName, toListInfo);
						}
						append=toListInfo.append;
						
					}	
					// Within a block run, a list already written in this run forces "ignore", so
					// later mappings fill the same element instead of appending new ones. Outside
					// a block run, every per-block counter is reset.
					if(inBlock)
					{
						this_append=(String) elementOriginal.getAttrValue("append");
						if(this_append == null)
						{
							this_append="ignore";
						}
						if(toListInfo!= null && toListInfo.executedCountInblock>0)
						{
							append="ignore";
						}
						else
							append=this_append;
					}
					else
					{
						Object[] keys = targetListInfo.keySet().toArray();
						for (int i=0; i<keys.length; i++) {
						    String key = (String) keys[i];
						    TargetListAppendInfo info= targetListInfo.get(key);
						    info.executedCountInblock=0;
						}

					}
					if(append==null)
					{
						append=(String)elementOriginal.getAttrValue("append");
						if(append==null)
							append="ignore";
					}	
		
					element.setAttrValue("append", append);		
					// Writes into an existing element. If the previous mapping appended one,
					// preApendIndex addresses it (a list of size 4 gives "rows.3.name"); otherwise
					// the loop index is used.
					if(append.equalsIgnoreCase("ignore"))  // keep data to original tag
					{
						if(elementOriginal.getAttrValue("fromExpression")!=null)
							element.setAttrValue("fromExpression", from);
						else
							element.setAttrValue("from", from);
						if(preApendIndex < 0)
							to= handleExpressionString(to, this, true, dse_index);
						else
							to= handleExpressionString(to, this, true, preApendIndex);
						element.setAttrValue("to", to);
						mapContents(inputContext, outputContext, new MapParams(element));
					}
					else
					{
						//need process a new mapping, temperory remove the "to" list	
						if(aValue==null && elementOriginal.getAttrValue("fromExpression")!=null && fromOrg.indexOf("functs_")>=0)
						{
							aValue = expressionEval.eval(from, inputContext);
						}
						// The value goes through tmpCtx so the inherited mapper appends exactly
						// one element. A plain "from" attribute is renamed to fromExpression and
						// renamed back at 845.
						tmpCtx.setValueAt("fromList.0.fromField", aValue);	
						TagAttribute ta=element.getAttr("from");
						if(elementOriginal.getAttrValue("fromExpression")!=null)
							element.setAttrValue("fromExpression", "fromList$*$fromField");
						else
						{
							if(ta!=null)
								ta.setName("fromExpression");
							element.setAttrValue("fromExpression", "fromList$*$fromField");
						}
							
						// Besides "true", a configured "false" also becomes "true" once this list
						// has been written earlier in the same mapContents run, so only the first
						// write uses "false".
						if(append == "true" || (append.equalsIgnoreCase("false")&& toListInfo != null && toListInfo.executedCount>0))
							element.setAttrValue("append", "true");
						element.setAttrValue("to", to);
						mapContents(tmpCtx, outputContext, new MapParams(element));
						if(ta!=null)
							ta.setName("from");
						// The index of the appended element is kept only when the next node is a
						// SimpleMapping, so that it writes into the same element.
						if(getNextMapping()!=null && getNextMapping() instanceof SimpleMapping)
						{
						  if(tolistName!=null)
						  {
							  IndexedCollection icoll=(IndexedCollection)outputContext.getElementAt(tolistName);
							 preApendIndex=icoll.size()-1;
						  }
						}
						else 
						{
							preApendIndex=-1;
						}
					}
					// Same rule as in ConditionalMapping. myBlock cannot be null here, because a
					// wildcard mapping requires an enclosing block.
					if(getNextMapping()!=null && getNextMapping() instanceof SimpleMapping || (getNextMapping() instanceof ConditionalBlock && getNextMapping().getParentMapping()==getParentMapping()))
					{
						inBlock=true;
					}
					else
					{
						if(getNextMapping()==null)  // the Basic simple mapping is under condition block (Simple is outside of the block structure!!!)
						{
							ConditionalBlock myBlock=getParentConditonBlock(this);
							if(myBlock.getNextMapping()!=null)
							{
								if(myBlock.getParentMapping()!=null && myBlock.getParentMapping() == myBlock.getNextMapping().getParentMapping())
									inBlock=true;
								else
									inBlock=false;
							}
							else
							{
								inBlock=false;
							}
							
						}
						else
							inBlock=false;
					}
					// These counters drive the "false" to "true" switch and the forced "ignore" on
					// later writes.
					if(toListInfo!=null)
					{
						toListInfo.executedCount++;
						toListInfo.executedCountInblock++;
					}
					
					//restor "from" and "to" and "append" attr - important
					if(elementOriginal.getAttrValue("fromExpression")!=null)
						element.setAttrValue("fromExpression",elementOriginal.getAttrValue("fromExpression"));
					else
						element.setAttrValue("from", elementOriginal.getAttrValue("from"));
					element.setAttrValue("to", elementOriginal.getAttrValue("to"));
					element.setAttrValue("append", elementOriginal.getAttrValue("append"));
					
					if (logger.doInfo())
						logger.info("############ Conditional wildcard Simple Map ####from "
								+ from + "    ####to " + to);

				}

				// special dynamic data
				else if (fromOrg.indexOf("dse_index") >= 0)
				{
					if(elementOriginal.getAttrValue("fromExpression")!=null)
					{
						from= handleExpressionString(from, this, -1);
						element.setAttrValue("fromExpression", from);
					}	
					else
					{
						from= handleExpressionString(from, this, true, -1);
						element.setAttrValue("from", from);
					}	
					
					mapContents(inputContext, outputContext, new MapParams(
							element));
					if(elementOriginal.getAttrValue("fromExpression")!=null)
						element.setAttrValue("fromExpression",elementOriginal.getAttrValue("fromExpression"));
					else
						element.setAttrValue("from", elementOriginal.getAttrValue("from"));
					element.setAttrValue("append", elementOriginal.getAttrValue("append"));
				} else {

					mapContents(inputContext, outputContext, new MapParams(
							element));
				}
			} catch (DSEException e) {
				if (e instanceof WildcardInvalidArgumentException)
				{
					FunctionalErrorTraceHelper.invalidWildcardMapping(e, e.getMessage());
				} 
				if (logger.doError())
					logger.error("Error when process mapping: ["
							+ element.toString() + "] from context ["
							+ inputContext.getName() + "] to ["
							+ outputContext.getName() + "]:", e);

				if (!ignoreException) {
					if (e instanceof DSEInvalidRequestException)
						throw (DSEInvalidRequestException) e;
					else if (e instanceof DSEInvalidArgumentException)
						throw (DSEInvalidArgumentException) e;
					throw new DSEInvalidRequestException(e);
				}
			}
			return true;
		}
	}

	/**
	 * Gathers the list names read by simple mappings in every branch body, following branches
	 * through onFalseNext. Nested branches are followed by onFalseNext and other nodes by their
	 * next link.
	 */
	private ArrayList<String> retriveMapperList(ConditionalBlock conditionalBlock) {
		ArrayList<String> names = new ArrayList<String>();
		Mapping mapping = conditionalBlock.cachedMapping;
		while(mapping!=null)
		{
			if (mapping instanceof ConditionalMapping) {
				Mapping innerMaping = ((ConditionalMapping) mapping).cachedMapping;
				while (innerMaping != null) {
					if (innerMaping instanceof SimpleMapping)
						names = retriveMapperList(names, (SimpleMapping) innerMaping);
					if (innerMaping instanceof ConditionalMapping)
						innerMaping = ((ConditionalMapping) innerMaping).onFalseNext;
					else
						innerMaping = innerMaping.getNextMapping();

				}
				mapping = ((ConditionalMapping) mapping).onFalseNext;
			}
			else if(mapping instanceof SimpleMapping)
			{
				names = retriveMapperList(names, (SimpleMapping) mapping);
				mapping=mapping.getNextMapping();
			}
			else
			{
				mapping=mapping.getNextMapping();
			}
		}

		if (logger.doInfo())
			logger.info("#############  retriveMapperList result  : " + names);
		return names;
	}

	/**
	 * Source lists come from "$*" in fromExpression, or from ".*" in from when there is no
	 * expression.
	 */
	private ArrayList<String> retriveMapperList(ArrayList<String> names,
			SimpleMapping simpleMap) {
		if (logger.doInfo())
			logger.info("################retriveMapperList for : "
					+ simpleMap.elementOriginal);

		String fromexp = (String)simpleMap.elementOriginal.getAttrValue("fromExpression");
		if(fromexp!=null)
			names = retriveNewList(names, simpleMap, fromexp.trim(), "$*");
		else
		{
			String from = (String)simpleMap.elementOriginal.getAttrValue("from");
			if(from!=null)
				names = retriveNewList(names, simpleMap, from.trim(), ".*");
		}
		
		return names;
	}

	/**
	 * Lists named in the mapIf expression of an initialized block.
	 */
	private ArrayList<String> retriveNewList(
			ConditionalBlock conditionalBlock) {
		String exp = (String) ((ConditionalMapping)conditionalBlock.cachedMapping).tag_original.getAttrValue("expression");
		ArrayList<String> names = new ArrayList<String>();
		names = retriveNewList(names, conditionalBlock, exp, "$*");
		if (logger.doInfo())
			logger.info("#############  retriveNewList for conditionBlock expression result  : " + names);
		return names;
	}

	/**
	 * For each wildcard after the first character, takes the token just before it, back to the
	 * nearest space or operator character. "$" is turned into ".", and the name is added unless it
	 * is already in names or owned by an ancestor block. Example: "a > 0 && acc$*$bal > 5" yields
	 * "acc". After the first match, the search looks for "$*".
	 */
	private ArrayList<String> retriveNewList(ArrayList<String> names,
			Mapping mapping, String exp, String splitter) {

		int idx = exp.indexOf(splitter);
		String before="";
		int i;
		// Both splitters are two characters long.
		int len =2;
		while(idx>0)
		{
			before = exp.substring(0,idx);
			exp = exp.substring(idx+len,exp.length());
			i = before.length()-1;
			char ch;
			// walk back to the operator preceding the list name
			while(i >= 0)
			{
				ch=before.charAt(i);
				if(ch==' ' ||ch=='+'||ch=='-'||ch=='*'||ch=='/'
						||ch=='('||ch==')'
						||ch=='%'||ch=='&'||ch=='='||ch=='>'||ch=='<'||ch=='|'||ch==';'
						)
					break;
				i--;
			}
					
			String iCollName =before.substring(i+1);
					
			iCollName = replaceString(iCollName, "$", ".");
			boolean duplicated = false;
			if (names.contains(iCollName))
				duplicated = true;
			ConditionalBlock parent=getParentConditonBlock(mapping);
			while(parent != null && duplicated == false)
			{
				ArrayList<String> parent_names = parent.getLoopInfo().getListNames();
				if (parent_names!=null && parent_names.contains(iCollName))
					{
						duplicated = true;
						break;
					}
				parent=getParentConditonBlock(parent);
			}

			if (!duplicated)
					names.add(iCollName);
			idx = exp.indexOf("$*");
		}
		return names;
	}
	
	/**
	 * Sets the parent on the node and its successors up to the end of the chain or a goto link, so
	 * a block reached by goto keeps its own parent.
	 */
	private void SetParentMappingForNext(Mapping mapping,Mapping parent)
	{
		if (mapping == null)
			return;
		mapping.setParentMapping(parent);
		Mapping lastMapping = mapping;
		while (lastMapping.getNextMapping() != null &&  lastMapping.getNextGotoFlag()==false) {
			lastMapping = lastMapping.getNextMapping();
			lastMapping.setParentMapping(parent);
		}		
	}
	
	/**
	 * Parse-time record of each target list with its append setting, defaulting to "ignore"; the
	 * first tag that names a list decides.
	 */
	private void getTargetListInfo(Tag element)
	{
		ArrayList<String> names = new ArrayList<String>();
		String to = (String) element.getAttrValue("to");
		if (to == null)
			return;
		names = retriveNewList(names, null, to, ".*");
		for (int m = 0; m < names.size(); m++) {
			String listName = names.get(m);
			TargetListAppendInfo info=targetListInfo.get(listName);
						
			if (info == null) {
				TargetListAppendInfo newListInfo= new TargetListAppendInfo();
				newListInfo.listName=listName;
				newListInfo.append=(String) element.getAttrValue("append");
				if(newListInfo.append==null)
					newListInfo.append="ignore";
				targetListInfo.put(listName, newListInfo);
				if (logger.doInfo())
					logger.info("################ getTargetListInfo : "
						+ newListInfo.listName+" append="+newListInfo.append);
			}
		}
		
	}
	
	
	/**
	 * Resets the loop counters of each block along the chain and, recursively, inside its branch
	 * chain; list names are left in place.
	 */
	private void clearInfoData(Mapping checkMapping)
	{
		while (checkMapping!=null)
		{
			if (checkMapping instanceof ConditionalBlock) 
			{					
				((ConditionalBlock) checkMapping).dse_index=0;
				((ConditionalBlock) checkMapping).getLoopInfo().index=0;
				if (logger.doInfo())
					logger.info("################ clear loop info data for : "
						+ ((ConditionalBlock) checkMapping).mapIf);
				clearInfoData(((ConditionalBlock) checkMapping).cachedMapping);					
			}
			checkMapping=checkMapping.getNextMapping();
		}
	}

	/**
	 * Only direct children are checked, so a mapIf nested deeper does not enable conditional mode.
	 */
	private boolean checkConditionalMapper(Tag tag) {
		Vector subtags = tag.getSubTags();
		for (int i = 0; subtags != null && i < subtags.size(); i++) {
			Tag subtag = (Tag) subtags.get(i);
			String name = subtag.getName();
			if (MAPIF.equals(name))
				return true;

		}

		return false;
	}

	/**
	 * A nested fmtDef tag, turned into a format through the externalizer on every run and
	 * delegated to when it is a DataMapperFormat. Errors are only logged. Being a SimpleMapping,
	 * it also counts as one for the inBlock and preApendIndex checks.
	 */
	private class RefFmtMapping extends SimpleMapping {

		RefFmtMapping(Tag element) {
			super(element);
		}

		@Override
		public boolean processMapping(Context inputContext,
				Context outputContext) throws DSEInvalidArgumentException,
				DSEInvalidClassException, DSEInvalidRequestException {
			try {
				FormatElement formatElement = (FormatElement) FormatElement
						.getExternalizer().convertTagToObject(element);
				if (formatElement instanceof DataMapperFormat) {
					((DataMapperFormat) formatElement).mapContents(
							inputContext, outputContext);
				} else {
					if (logger.doError())
						logger.error(
								"Non-DataMapperFmt can not be nested in DataMapperFmt: \n"
										+ element.toString());
				}
			} catch (IOException e) {
				if (logger.doError())
					logger.error(
							"Can not create formatter instance from tag definition: \n"
									+ element.toString());
			}
			return true;
		}

	}

	/**
	 * Per target list: executedCount counts writes in the current mapContents run;
	 * executedCountInblock counts writes since the last wildcard mapping that ran outside a block
	 * run.
	 */
	private class TargetListAppendInfo {
		String listName;
		int executedCount;
		int executedCountInblock;
		String append;
		
	}
	
	/**
	 * listNames come from the mapIf expression (or from the body when the expression uses only
	 * dse_index) and set the loop bound. index is the current pass. mapListNames come from the
	 * body sources and can only lower the bound.
	 */
	private class ContionBlockLoopInfo {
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
}
