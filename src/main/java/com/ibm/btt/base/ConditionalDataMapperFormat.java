/*
 * Adds conditional mapping to a data mapper format. The subtags mapIf, mapElseIf, mapElse and goto
 * decide which mappings run. initializeFrom works on a clone of the tag and, when a direct mapIf
 * subtag exists, visitTags turns the subtags into a singly linked chain of Mapping nodes: simple
 * mappings, nested format references, conditional blocks and goto wrappers. mapContents walks that
 * chain through a ConditionalMapperContext. In normal mode, conditions are evaluated and wildcard
 * list paths are resolved to the current row of the enclosing looping blocks. In batch mode, the
 * nodes write script text with if/else, loops and named functions for goto targets. The per-list
 * append counters, preApendIndex and the blocks' loop indexes are reset at the end of every
 * mapContents call.
 */
package com.ibm.btt.base;

import com.ibm.btt.base.mapper.ConditionalMapperContext;
import com.ibm.btt.base.mapper.EnumMappingMode;
import com.ibm.btt.base.mapper.MapParams;
import com.ibm.btt.base.mapper.MapperContext;
import com.ibm.btt.base.mapper.engine.EngineProvider;
import com.ibm.btt.utils.JsExpressionHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Multiple conditional mapping support under the same level.
 */
public class ConditionalDataMapperFormat extends
		DataMapperExpressionConverterFormat {
	public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2011 - 2017 Acme Software, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE, INC. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "
			+ "WRITTEN PERMISSION OF ACME SOFTWARE, INC. " + "555-555-0100 ";
	private static BTTLog logger = BTTLogFactory
			.getLog(ConditionalDataMapperFormat.class.getName());

	/**
	 * Subtag names recognised by visitTags; every other subtag except fmtDef becomes a
	 * SimpleMapping.
	 */
	public final static String MAPIF = "mapIf";
	public final static String MAPELSE = "mapElse";
	public final static String MAPELSEIF = "mapElseIf";
	public final static String GOTO = "goto";

	/**
	 * mapIf blocks registered by id so goto subtags can refer to them. The lookup happens while
	 * the chain that holds the goto is being built, so the referenced mapIf must already have been
	 * visited.
	 */
	private Map<String, Mapping> mappingBlocks = new HashMap<String, Mapping>();

	/**
	 * Head of the top-level chain; built only when isConditionalMapper is true, otherwise it stays
	 * null.
	 */
	private Mapping mapping;
	/**
	 * The last mapIf block created by visitTags. The next mapIf becomes its child, and normal-mode
	 * goto wrappers take it as parent. It is not restored when a nested visitTags call returns, so
	 * nesting follows the order in which tags are visited.
	 */
	private ConditionalBlock parentConditionBlock;

	/**
	 * List paths that already received a loop script in batch mode; the fallback loop generation
	 * in ConditionalBlock checks it before writing another loop over the same path.
	 */
	private HashSet<String> generatedLoop = new HashSet<String>();

	/**
	 * True while consecutive wildcard mappings still run inside the same block. It decides whether
	 * the append mode comes from the element itself or is forced to ignore after the first write
	 * to the target list.
	 */
	private boolean inBlock = false;
	/**
	 * Normal mode only: last row index of the target list after a wildcard write, so a following
	 * sibling SimpleMapping writes into that row instead of the loop row; -1 means not set.
	 */
	private int preApendIndex = -1;

	/**
	 * True when any tag in the tree, the root included, is named goto; only then does a batch-mode
	 * mapIf with an id open a script function.
	 */
	private boolean hasGotoMark = false;
	/**
	 * Cloned root tag kept for engine logging and error messages.
	 */
	private Tag rootTag = null;

	/**
	 * Override mapContents of DataMapperExpressionConverterFormat
	 */

	@Override
	public void mapContents(Context inputContext, Context outputContext)
			throws DSEInvalidArgumentException, DSEInvalidClassException,
			DSEInvalidRequestException {
		FunctionalTraceHelper.mappingBegin(this, inputContext, outputContext);
		// Without a direct mapIf subtag the superclass does the whole mapping.
		if (!this.isConditionalMapper) {
			super.mapContents(inputContext, outputContext);
			return;
		}
		try {
			// Builds a scratch context fromList[0].fromField. Normal-mode wildcard mappings store
			// a value there and map from fromList$*$fromField, so the inherited mapper treats a
			// single value as a list source. A failure here is only logged.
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

		if (this.mapping != null) {

			// A new context is built for each call and carries the engine id and the
			// ignoreException setting used by all nodes in the chain.
			ConditionalMapperContext l_mapper_ctx = new ConditionalMapperContext(
					this, getJsEngineID(), inputContext, outputContext,
					ignoreException);
			logEngineInfo(rootTag, l_mapper_ctx);
			mapping.map(inputContext, outputContext, l_mapper_ctx);
			// In batch mode the walk records script and mapping calls in the context, and
			// postAction is run afterwards. Its failures are logged and, unless ignoreException is
			// set, rethrown as DSEInvalidRequestException or DSEInvalidArgumentException, with any
			// other DSEException wrapped in DSEInvalidRequestException.
			if (EnumMappingMode.Batch == this.getMappingMode()) {
				try {
					l_mapper_ctx.postAction();
				} catch (DSEException e) {
					if (e instanceof WildcardInvalidArgumentException) {
						FunctionalErrorTraceHelper.invalidWildcardMapping(e,
								e.getMessage());
					}
					if (logger.doError()) {
						logger.error(
								"Error when process mapping: ["
										+ rootTag.toString() + "] from context ["
										+ inputContext.getName()
										+ "] to [" + outputContext.getName()
										+ "]:", e);
					}

					if (!this.ignoreException) {
						if (e instanceof DSEInvalidRequestException) {
							throw (DSEInvalidRequestException) e;
						} else if (e instanceof DSEInvalidArgumentException) {
							throw (DSEInvalidArgumentException) e;
						} else {
							throw new DSEInvalidRequestException(e);
						}
					}

				}
			}
		}

		// after mapping clear the count

		Iterator it = this.targetListInfo.keySet().iterator();
		// Entries in targetListInfo are kept between calls; only their counters are zeroed, so the
		// next call starts its append decisions fresh.
		while (it.hasNext()) {
			String key = (String) it.next();
			this.targetListInfo.get(key).executedCount = 0;
			this.targetListInfo.get(key).executedCountInblock = 0;
		}

		this.preApendIndex = -1;

		// Loop indexes of the blocks are reset so the next call does not start from the last row
		// of this one.
		clearInfoData(mapping);

		FunctionalTraceHelper.mappingEnd(inputContext, outputContext);
	}

	/**
	 * Depth-first search that returns on the first tag named goto, including the given tag itself.
	 */
	private boolean containGotoMark(Tag a_tag) {
		if (GOTO.equals(a_tag.getName())) {
			return true;
		}
		@SuppressWarnings("rawtypes")
		Enumeration l_enumeration = a_tag.getSubTags().elements();
		while (l_enumeration.hasMoreElements()) {
			Object l_item = l_enumeration.nextElement();
			if (l_item instanceof Tag && containGotoMark((Tag) l_item)) {
				return true;
			}
		}
		return false;
	}

	public Object initializeFrom(Tag aTag) throws IOException {
		// The clone is the tag that visitTags and the mappings keep and modify.
		aTag = (Tag) aTag.clone();
		this.rootTag = aTag;
		this.initMappingEngine(aTag);
		// Computed before the chain is built, because batch-mode blocks read hasGotoMark when they
		// write script functions.
		hasGotoMark = containGotoMark(aTag);
		Object result = super.initializeFrom(aTag);
		this.isConditionalMapper = checkConditionalMapper(aTag);
		try {
			// visitTags and the goto wrappers depend on getMappingMode, which is derived from the
			// engine id.
			if (this.isConditionalMapper)
				this.mapping = visitTags(aTag);

			return result;
		} catch (DSEInvalidArgumentException e) {
			// Tree errors such as duplicate ids, an orphan mapElse or an unknown goto id are
			// reported as IOException.
			throw new IOException("Error when parsing mapping tag: " + aTag, e);
		}
	}

	/**
	 * Turns the direct subtags of myTag into a linked chain and returns its head, or null when no
	 * node is produced. mapElseIf and mapElse attach to the last mapIf of this call and add no
	 * node of their own. Example: [map A, mapIf id=b1, mapElse, goto b1] becomes A -> block b1
	 * (with else) -> goto wrapper, and the block carries the goto flag.
	 */
	private Mapping visitTags(Tag myTag) throws DSEInvalidArgumentException {
		Mapping firstNode = null;
		Mapping currentNode = null;
		ConditionalBlock conditionBlock = null;
		
		
		for (Enumeration<?> elements = myTag.getSubTags().elements(); elements
				.hasMoreElements();) {
			// In batch mode, each subtag of a mapperConverterExpression tag starts with no parent
			// block, so top-level blocks are siblings and not nested in each other.
			if (EnumMappingMode.Batch == getMappingMode() && "mapperConverterExpression".equals(myTag.getName())) {
				parentConditionBlock = null;
			}
			Tag element = (Tag) elements.nextElement();
			Mapping mapping = null;
			boolean gotoFlag = false;

			if (element != null && "fmtDef".equals(element.getName())) {
				// fmtDef subtags become references to a nested formatter.
				mapping = new RefFmtMapping(element);
			} else if (MAPIF.equals(element.getName())) {
				conditionBlock = new ConditionalBlock();
				// The new block nests under the last block visited, including one from an
				// enclosing visitTags call.
				if(parentConditionBlock!=null)
					conditionBlock.setParentMapping(parentConditionBlock);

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
				// mapElseIf is only valid after a mapIf in the same subtag list; mapping stays
				// null, so no node is linked.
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

				// The id must name an already registered mapIf, otherwise
				// DSEInvalidArgumentException is thrown.
				String id = element.getId();
				mapping = mappingBlocks.get(id);
				gotoFlag = true;
				if (mapping == null)
					throw new DSEInvalidArgumentException(
							"Invalid goto definition, referred mapping block has not defined with id ["
									+ id + "]");
				// Batch mode keeps only the id, resolved at run time to a script function; normal
				// mode wraps the block object itself.
				if (EnumMappingMode.Batch == getMappingMode()) {
					mapping = new GotoMappingWrapper(id);
				} else {
					mapping = new GotoMappingWrapper4NormalMode(
							(AbstractMapping) mapping);
					mapping.setParentMapping(parentConditionBlock);
				}
			} else {
				mapping = new SimpleMapping(element);
				// Inside a block, the target list of this mapping is registered in targetListInfo
				// with its append mode.
				if (parentConditionBlock != null) {
					getTargetListInfo(element);
				}
			}

			if (mapping != null) {
				if (currentNode == null) {
					firstNode = currentNode = mapping;
				} else {
					currentNode.setNextMapping(mapping);
					// Marks the link from the previous node as a jump. SetParentMappingForNext
					// stops at it, isRootMapping treats that node as non-root, and map flags the
					// target block as re-entered.
					if (gotoFlag) {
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
	 * Contract of a chain node: map runs the node and follows its links; parent links lead to the
	 * enclosing branch or block; searchFirstListElement returns the first list path used by the
	 * node or by its successors.
	 */
	private static interface Mapping {

		void map(Context inputContext, Context outputContext,
				ConditionalMapperContext a_mapper_context)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException;

		void setNextMapping(Mapping mapping);

		Mapping getNextMapping();

		Mapping getParentMapping();

		void setParentMapping(Mapping mapping);

		void setNextGotoFlag();

		boolean getNextGotoFlag();

		String searchFirstListElement(MapperContext mapperContext)
				throws DSEInvalidArgumentException;

	}

	// common base of all mappings in the linked mapping chain
	private abstract class AbstractMapping implements Mapping {

		protected Mapping nextMapping;
		protected Mapping parentMapping;
		/**
		 * True when nextMapping was linked through a goto, not through normal document order.
		 */
		boolean nextGotoFlag; // used for goto

		@Override
		public boolean getNextGotoFlag() {
			return nextGotoFlag;
		}

		@Override
		public void setNextGotoFlag() {
			this.nextGotoFlag = true;
		}

		/**
		 * A node is root when it has no parent, or when its parent block is the node directly
		 * before it (a follower, not the block's body). Goto wrappers and nodes whose next link is
		 * a goto are never root. Root nodes are wrapped in try/catch script statements.
		 */
		private boolean isRootMapping() {
			if (this instanceof GotoMappingWrapper || nextGotoFlag) {
				return false;
			}

			Mapping l_root_mapping = this.getParentMapping();
			if (l_root_mapping instanceof ConditionalBlock) {
				ConditionalBlock parentBlock = ((ConditionalBlock) l_root_mapping);
				if (parentBlock.getNextMapping() == this) {
					l_root_mapping = null;
				}
			}
			return null == l_root_mapping;
		}

		/**
		 * Template for every node: batch mode at script level 0 marks a function append point
		 * before the node and updates the function after it. processMapping does the node's own
		 * work, and a true result continues to nextMapping.
		 */
		public final void map(Context inputContext, Context outputContext,
				ConditionalMapperContext a_mapper_context)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException {
			if (EnumMappingMode.Batch == a_mapper_context.getMappingMode()
					&& 0 == a_mapper_context.getScriptLevel()) {
				a_mapper_context.markFunctionAppendPoint();
			}
			if (this.isRootMapping()) {
				a_mapper_context.writeTryStatement();
			}

			boolean continueNextmap = processMapping(inputContext,
					outputContext, a_mapper_context);

			// checked again, processing may have changed the parent mapping
			if (this.isRootMapping()) {
				a_mapper_context.writeCatchStatement();
			}

			if (continueNextmap && nextMapping != null) {
				// When the next link is a goto to a block, directly or through a normal-mode
				// wrapper, the block is flagged so its processMapping skips loop setup and keeps
				// the indexes it already has.
				if (nextGotoFlag) {
					if (nextMapping instanceof ConditionalBlock) {
						((ConditionalBlock) nextMapping).reEnterByGotoFlag = true;
					} else if (nextMapping instanceof GotoMappingWrapper4NormalMode
							&& (((GotoMappingWrapper4NormalMode) nextMapping).delegate instanceof ConditionalBlock)) {
						((ConditionalBlock) (((GotoMappingWrapper4NormalMode) nextMapping).delegate)).reEnterByGotoFlag = true;
					}
				}
				// The chain is walked recursively, so each node's trailing work runs only after
				// all its successors have run.
				nextMapping.map(inputContext, outputContext, a_mapper_context);
			}

			if (EnumMappingMode.Batch == a_mapper_context.getMappingMode()
					&& 0 == a_mapper_context.getScriptLevel()) {
				a_mapper_context.updateJSFunction();
			}
		}

		public final void setNextMapping(Mapping mapping) {
			this.nextMapping = mapping;
		}

		public final Mapping getNextMapping() {
			return this.nextMapping;
		}

		protected abstract boolean processMapping(Context inputContext,
				Context outputContext, ConditionalMapperContext aContext)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException;

		public Mapping getParentMapping() {
			return parentMapping;
		}

		public void setParentMapping(Mapping parentMapping) {
			this.parentMapping = parentMapping;
		}
	}

	private class SimpleMapping extends AbstractMapping {

		/**
		 * Working copy whose from, to and append attributes are rewritten for each run.
		 */
		Tag element;
		/**
		 * Unmodified clone used to read the configured attributes and to restore element after
		 * each run.
		 */
		Tag elementOriginal;

		SimpleMapping(Tag element) {
			this.element = element;
			this.elementOriginal = (Tag) element.clone();
		}

		/**
		 * True only when the nearest enclosing block's mapIf expression uses dse_index or "$*",
		 * and the mapping has a wildcard after position 0 ("$*" or ".*" in from, or ".*" in to).
		 * Example: block "accounts$*$type == 'A'" with from "accounts.*.balance" gives true;
		 * outside any block it is false.
		 */
		private boolean isWildCardConditionalMapping(String fromOrg, String to) {
			ConditionalBlock block = getParentConditonBlock(this);

			if (block == null)
				return false;
			String exp = (String) block.mapIf.getAttrValue("expression");
			if (exp.indexOf("dse_index") < 0 && exp.indexOf("$*") < 0)
				return false;
			if (fromOrg.indexOf("$*") <= 0 && fromOrg.indexOf(".*") <= 0
					&& to.indexOf(".*") <= 0)
				return false;

			return true;

		}

		@Override
		public boolean processMapping(Context inputContext,
				Context outputContext, ConditionalMapperContext a_context)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException {

			// fromExpression takes precedence over from.
			String from = (String) this.elementOriginal
					.getAttrValue("fromExpression");
			if (from == null)
				from = (String) this.elementOriginal.getAttrValue("from");
			String to = (String) this.elementOriginal.getAttrValue("to");

			String fromExpression = from;
			// not conditional mapping, this is just a simple mapping
			if (from == null || to == null) {
				// Errors follow the same pattern as mapContents: logged, then rethrown unless
				// ignoreException is set. Returning true keeps the chain going when an error is
				// ignored.
				try {
					mapContents(inputContext, outputContext, new MapParams(
							element), a_context);
				} catch (DSEException e) {
					if (e instanceof WildcardInvalidArgumentException) {
						FunctionalErrorTraceHelper.invalidWildcardMapping(e,
								e.getMessage());
					}
					if (logger.doError()) {
						logger.error(
								"Error when process mapping: ["
										+ element.toString()
										+ "] from context ["
										+ inputContext.getName()
										+ "] to ["
										+ outputContext.getName() + "]:", e);
					}
					if (!ConditionalDataMapperFormat.this.ignoreException) {
						if (e instanceof DSEInvalidRequestException) {
							throw (DSEInvalidRequestException) e;
						} else if (e instanceof DSEInvalidArgumentException) {
							throw (DSEInvalidArgumentException) e;
						} else {
							throw new DSEInvalidRequestException(e);
						}
					}
				}
				return true;

			}

			to = to.trim();
			from = from.trim();
			String fromOrg = from;

			// Dotted form of the source, used for context lookups.
			String fromDot = from.replace('$', '.');
			try {

				// get the current index from the nearest parent block with a loop
				ConditionalBlock parentBlock = getParentConditonBlock(this);

				// The climb skips blocks whose list names are empty (no loop of their own) and
				// stops at a block whose list names are still null. dse_index stays 0 when no
				// looping ancestor exists.
				while (parentBlock != null
						&& parentBlock.getLoopInfo().getListNames() != null
						&& parentBlock.getLoopInfo().getListNames().size() == 0) {
					parentBlock = getParentConditonBlock(parentBlock);
				}

				int dse_index = 0;
				if (parentBlock != null)
					dse_index = parentBlock.getLoopInfo().getIndex();

				a_context.updateDseIndex(dse_index);

				// A source that names a whole list gets a wildcard appended. Example: from
				// "accounts" holding an IndexedCollection becomes "accounts.*" (or "accounts$*"
				// for fromExpression), and a list target "out" becomes "out.*".
				if (inputContext.tryGetElementAt(fromDot) instanceof IndexedCollection) {
					if(elementOriginal.getAttrValue("fromExpression")!=null) {
						from = from + "$*";
					} else {
						from = from + ".*";
					}
					fromOrg = from;
					fromDot = from.replace('$', '.');

					if (outputContext.tryGetElementAt(to) instanceof IndexedCollection) {
						to = to + ".*";
					}
				}

				// Resolves wildcards of listed loop names to each enclosing block's own current
				// index; -1 means no override. Example: a block over "accounts" at row 2 turns
				// "accounts.*.balance" into "accounts.2.balance".
				if(elementOriginal.getAttrValue("fromExpression")!=null) {
					from = handleExpressionString(from, this, -1);
				} else{
					from = handleExpressionString(from, this, true, -1);
				}
				
				if (isWildCardConditionalMapping(fromOrg, to)) {

					ArrayList<String> names = new ArrayList<String>();
					// The first list named in the target path identifies the append info; with no
					// ".*" in to, names stays empty and no info is used.
					names = retriveNewList(names, null, to, ".*");

					String tolistName = null;
					String append = null;
					TargetListAppendInfo toListInfo = null;
					if (names.size() > 0) {
						tolistName = names.get(0);
						toListInfo = targetListInfo.get(tolistName);
						// Created lazily when parsing did not register this list; unlike
						// getTargetListInfo, the append mode may stay null here.
						if (tolistName != null && toListInfo == null) {
							toListInfo = new TargetListAppendInfo();
							toListInfo.append = (String) elementOriginal
									.getAttrValue("append");
							toListInfo.listName = tolistName;
							toListInfo.executedCount = 0;
							toListInfo.executedCountInblock = 0;
							targetListInfo.put(tolistName, toListInfo);
						}

						append = toListInfo.append;
					}

					// Inside a block, the first write to the target list uses the element's own
					// append mode (default ignore), and later writes in the same block are forced
					// to ignore.
					if (inBlock) {
						String this_append = (String) elementOriginal
								.getAttrValue("append");

						if (this_append == null)
							this_append = "ignore";

						if (toListInfo != null
								&& toListInfo.executedCountInblock > 0) {
							append = "ignore";

						} else {
							append = this_append;
						}

					} else {
						// Outside a block, every list's in-block counter is reset so the next
						// block counts again from zero.
						Object[] keys = targetListInfo.keySet().toArray();
						for (int i = 0; i < keys.length; i++) {
							String key = (String) keys[i];
							TargetListAppendInfo info = targetListInfo
									.get(key);
							info.executedCountInblock = 0;
						}

					}

					// fall back to the append type of the simple mapping itself
					if (append == null) {

						append = (String) elementOriginal
								.getAttrValue("append");

						if (append == null)
							append = "ignore";

					}
					element.setAttrValue("append", append);

					// Ignore mode writes the index-resolved source. In batch mode, a clone
					// carrying the original append and source text is handed to the context as an
					// expression mapping. In normal mode, to is resolved with preApendIndex when
					// set, else with the loop row; example: preApendIndex 4 gives "out.4.amt" from
					// "out.*.amt".
					if (append.equalsIgnoreCase("ignore")) {
						if(elementOriginal.getAttrValue("fromExpression")!=null) {
							element.setAttrValue("fromExpression", from);
						}else {
							element.setAttrValue("from", from);
						}
						if (EnumMappingMode.Batch == getMappingMode()) {
							Tag l_element = (Tag) element.clone();
							l_element.setAttrValue("append", elementOriginal
									.getAttrValue("append"));
							l_element.setAttrValue("fromExpression",
									fromExpression);

							a_context.onExpressionMapping(new MapParams(
									l_element));
						} else {
							if (preApendIndex < 0)
								to = handleExpressionString(to, this, true, dse_index);
							else
								to = handleExpressionString(to, this, true,
										preApendIndex);
							element.setAttrValue("to", to);
							mapContents(inputContext, outputContext,
									new MapParams(element), a_context);
						}
					} else {
						// Batch mode classifies the mapping: expression mappings and wildcard from
						// paths (copied into fromExpression) go to onExpressionMapping, all others
						// to onSimpleMapping.
						if (EnumMappingMode.Batch == getMappingMode()) {
							MapParams l_param = new MapParams(element);
							if (l_param.isExpression()) {
								a_context.onExpressionMapping(l_param);
							} else if (null != l_param.from
									&& l_param.from.indexOf("*") >= 0
									&& null == l_param.fromExpression) {
								l_param.fromExpression = l_param.from;
								a_context.onExpressionMapping(l_param);
							} else {
								a_context.onSimpleMapping(l_param);
							}
						} else {

							// Normal mode resolves the source value and source object, skips the
							// mapping when source and target are the same instance, and then
							// copies the value through tmpCtx.
							Object aValue = null;
							Object fromObject = null;
							// For fromExpression sources without functs_, a trailing "$*" is
							// stripped to evaluate the list object itself before the whole
							// expression is evaluated. Any exception leaves the values null and
							// falls through to path lookup.
							if(elementOriginal.getAttrValue("fromExpression")!=null && fromOrg.indexOf("functs_")<0) {
								try {
									String tmpfrom = fromOrg.trim();							
									if (tmpfrom.endsWith("$*")) {
										tmpfrom = tmpfrom.substring(0, tmpfrom.lastIndexOf("$*"));
								        fromObject = expressionEval.eval(tmpfrom, inputContext, a_context);
								     }
									if(fromObject == null) {
								        fromObject = inputContext
														.tryGetElementAt(from);
									}								
									aValue = expressionEval.eval(from, inputContext, a_context);
								} catch (Exception e) {
									
								}
								if(fromObject == null && aValue instanceof DataElement) {
									fromObject = aValue;
								}
							}
							// A trailing ".*" is stripped so the target list object can be
							// compared with the source list object.
							String tmpto = to;
							if (tmpto.endsWith(".*")) {
								tmpto = tmpto.substring(0,
										tmpto.lastIndexOf(".*"));
							}
							Object toObject = outputContext.tryGetElementAt(tmpto);
							if((fromObject!=null || toObject!=null) && fromObject == toObject) {
								if (logger.doInfo())
									logger.info("############  Same instance of mapping from and to, just skip without calling map : "
											+ elementOriginal);
								return true;
							}
							// Path lookup when evaluation gave nothing; a DataField is replaced by
							// its value.
							if (aValue == null) {
								if (fromDot.endsWith(".*")) {
									fromDot = fromDot.substring(0,
											fromDot.lastIndexOf(".*"));
									fromObject = inputContext
											.tryGetElementAt(fromDot);
								}

								aValue = inputContext.tryGetElementAt(from);
								if(fromObject == null) {
									fromObject = aValue;
								}

								if (aValue instanceof DataField) {
									aValue = inputContext.tryGetValueAt(from);
								}
							}

							// Expressions containing functs_ are evaluated only at this point.
							if (aValue == null && elementOriginal.getAttrValue("fromExpression") != null) {
								if (fromOrg.indexOf("functs_") >= 0) {
									aValue = expressionEval.eval(from,
											inputContext, a_context);
								}
							}

							// The value goes into the scratch list, and the element is pointed at
							// fromList$*$fromField. A plain from attribute is renamed to
							// fromExpression for this call and renamed back afterwards.
							tmpCtx.setValueAt("fromList.0.fromField", aValue);
							TagAttribute ta = element.getAttr("from");
							if(elementOriginal.getAttrValue("fromExpression")!=null) {
								element.setAttrValue("fromExpression",
										"fromList$*$fromField");
							} else {
								if (ta != null) {
									ta.setName("fromExpression");
								}
								element.setAttrValue("fromExpression",
										"fromList$*$fromField");
							}
							// Under append false, once this target list has already been written
							// during the current call, the mapping runs with append set to true.
							if (append == "true"
									|| (append.equalsIgnoreCase("false")
											&& toListInfo != null && toListInfo.executedCount > 0)) {
								element.setAttrValue("append", "true");
							}
							element.setAttrValue("to", to);
							mapContents(tmpCtx, outputContext, new MapParams(
									element), a_context);
							if (ta != null)
								ta.setName("from");

							// When a SimpleMapping follows, the last row of the target list is
							// remembered so that mapping writes into the same row. Example: list
							// size 3 gives preApendIndex 2. Any other successor clears it to -1.
							if (this.getNextMapping() != null
									&& getNextMapping() instanceof SimpleMapping) {
								if (tolistName != null) {
									IndexedCollection icoll = (IndexedCollection) outputContext
											.getElementAt(tolistName);
									preApendIndex = icoll.size() - 1;
								}

							} else {
								preApendIndex = -1;
							}

						}
					}

					// check whether the next mapping is still in the current block
					if ((this.getNextMapping() != null && getNextMapping() instanceof SimpleMapping)
							|| (getNextMapping() instanceof ConditionalBlock && getNextMapping()
									.getParentMapping() == getParentMapping())) {
						inBlock = true;
					} else if (getNextMapping() == null) {
						ConditionalBlock myBlock = getParentConditonBlock(this);

						if (myBlock.getNextMapping() != null) {
							if ((myBlock.getParentMapping() != null && myBlock
									.getParentMapping() == myBlock
									.getNextMapping().getParentMapping())) {
								inBlock = true;
							} else {
								inBlock = false;
							}

						} else {
							inBlock = false;
						}

					} else {
						inBlock = false;
					}
					// Counts writes to this list for the append decisions of later mappings.
					if (toListInfo != null) {
						toListInfo.executedCount++;
						toListInfo.executedCountInblock++;
					}

					// reset the from/to/append, the changed attribute values
					// would affect later mappings of this element
					if(elementOriginal.getAttrValue("fromExpression")!=null) {
						element.setAttrValue("fromExpression",
								elementOriginal.getAttrValue("fromExpression"));
					} else {
						element.setAttrValue("from",
								elementOriginal.getAttrValue("from"));
					}
					element.setAttrValue("to", elementOriginal
							.getAttrValue("to"));
					element.setAttrValue("append", elementOriginal
							.getAttrValue("append"));
					if (logger.doInfo())
						logger.info("############ Conditional wildcard Simple Map ####from "
								+ from + "    ####to " + to);
				} else if (fromOrg.indexOf("dse_index") >= 0) {
					if(elementOriginal.getAttrValue("fromExpression")!=null) {
							from = handleExpressionString(from, this, -1);
							if (EnumMappingMode.Batch == getMappingMode()) {
								element.setAttrValue("fromExpression", fromOrg);
							} else {
								element.setAttrValue("fromExpression", from);
							}
					} else{
						from = handleExpressionString(from, this, true, -1);
						element.setAttrValue("from", from);
					}

					// to was not changed on this path, so only the source and append attributes
					// are restored afterwards.
					mapContents(inputContext, outputContext, new MapParams(
							element), a_context);
					if(elementOriginal.getAttrValue("fromExpression")!=null) {
						element.setAttrValue("fromExpression",
								elementOriginal.getAttrValue("fromExpression"));
					} else {
						element.setAttrValue("from",
								elementOriginal.getAttrValue("from"));
					}
					element.setAttrValue("append", elementOriginal
							.getAttrValue("append"));
				} else {
					// Sources without wildcards or dse_index are mapped unchanged.
					mapContents(inputContext, outputContext, new MapParams(
							element), a_context);
				}
			} catch (DSEException e) {
				if (e instanceof WildcardInvalidArgumentException) {
					FunctionalErrorTraceHelper.invalidWildcardMapping(e,
							e.getMessage());
				}
				if (logger.doError()) {
					logger.error(
							"Error when process mapping: ["
									+ element.toString()
									+ "] from context [" + inputContext.getName()
									+ "] to [" + outputContext.getName()
									+ "]:", e);
				}
				if (!ConditionalDataMapperFormat.this.ignoreException) {
					if (e instanceof DSEInvalidRequestException) {
						throw (DSEInvalidRequestException) e;
					} else if (e instanceof DSEInvalidArgumentException) {
						throw (DSEInvalidArgumentException) e;
					} else {
						throw new DSEInvalidRequestException(e);
					}
				}
			}
			return true;
		}

		@Override
		public String searchFirstListElement(MapperContext mapperContext)
				throws DSEInvalidArgumentException {
			// Looks in order at fromExpression as an expression, then from, then to as dotted
			// paths. If none contains a list element, the next node is searched; null is returned
			// at the end of the chain.
			String ls_path = null;
			if (null == (ls_path = getMappingValue(mapperContext,
					"fromExpression", true))
					&& null == (ls_path = getMappingValue(mapperContext,
							"from", false))) {
				if (null == (ls_path = getMappingValue(mapperContext, "to",
						false))) {
					if (null != this.getNextMapping()) {
						return this.getNextMapping().searchFirstListElement(
								mapperContext);
					}
					return null;
				}
			}
			return ls_path;
		}

		private String getMappingValue(MapperContext mapperContext,
				String as_attr, boolean ab_expression)
				throws DSEInvalidArgumentException {
			Object l_expression = elementOriginal.getAttrValue(as_attr);
			if (l_expression instanceof String) {
				String ls_expression = (String) l_expression;
				// Dotted paths are converted before parsing. Example: "accounts.*.id" becomes
				// "accounts$_$$_$id".
				if (!ab_expression) {// convert from jpath to expression path.
					ls_expression = ls_expression.replaceAll("[.][*]",
							"\\$_\\$\\$_")
							.replaceAll("[.]", "\\$");
				}
				List<String> l_path_list = mapperContext
						.parseListElementsInExpression(ls_expression);
				if (l_path_list.size() > 0) {
					return l_path_list.get(0);
				}
			}
			return null;
		}

	}

	/**
	 * Converts the fmtDef tag into a formatter on every run. Only a DataMapperFormat result is
	 * executed, through its plain mapContents without the conditional context. Other formats and
	 * creation failures are only logged, and the chain continues.
	 */
	private class RefFmtMapping extends SimpleMapping {

		RefFmtMapping(Tag element) {
			super(element);
		}

		@Override
		public boolean processMapping(Context inputContext,
				Context outputContext, ConditionalMapperContext a_context)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException {
			try {
				FormatElement formatElement = (FormatElement) FormatElement
						.getExternalizer().convertTagToObject(element);
				if (formatElement instanceof DataMapperFormat) {
					((DataMapperFormat) formatElement).mapContents(inputContext,
							outputContext);
				} else {
					if (logger.doError())
						logger.error(
								"Non-DataMapperFmt can not be nested in DataMapperFmt: \n"
										+ element.toString());
				}
			} catch (IOException e) {
				if (logger.doError())
					logger.error("Can not create formatter instance from tag definition: \n"
							+ element.toString());
			}
			return true;
		}
	}

	/**
	 * State kept per target list: the configured append mode, the wildcard writes during the
	 * current mapContents call, and the writes since the current block began.
	 */
	private class TargetListAppendInfo {
		String listName;
		int executedCount;
		int executedCountInblock;
		String append;
	}

	/**
	 * ConditionalMapping will reference a tag containing an expression to test
	 * and determine which mapping should follow
	 */
	private class ConditionalMapping extends AbstractMapping {
		Tag tag;
		Tag tag_original;

		// support re-enter expression mapping for goto
		Mapping onTrueNext;
		/**
		 * The next branch test, or in normal mode the else body; null on the last branch.
		 */
		Mapping onFalseNext;

		/**
		 * Head of this branch's body chain, or null for an empty body.
		 */
		private Mapping cachedMapping;

		ConditionalMapping(Tag tag, Mapping parent)
				throws DSEInvalidArgumentException {
			this.tag = tag;
			this.tag_original = (Tag) tag.clone();
			parentMapping = parent;
			cachedMapping = visitTags(tag);
		}

		@Override
		protected boolean processMapping(Context inputContext,
				Context outputContext, ConditionalMapperContext a_context)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException {
			// The mapping attribute is named expression and the 'tag' instance
			// variable references
			// the Tag containing the expression
			String exp = (String) this.tag_original
					.getAttrValue("expression");

			// Batch mode writes every branch as script: "if (" for mapIf (raising the script level
			// and, with goto marks and an id, opening a named function), "else if (" or "else {"
			// for the others. Then nextMapping becomes onFalseNext so the following branches are
			// written too.
			if (EnumMappingMode.Batch == getMappingMode()) {
				String ls_tag_name = tag.getName();
				boolean lb_else_tag = false;
				if (MAPIF.equals(ls_tag_name)) {
					String ls_id = tag.getId();
					if (hasGotoMark && null != ls_id) {
						a_context.startJsFunction(ls_id);
					}
					a_context.increaseScriptLevel();
					a_context.writeScript("if (");
				} else if (MAPELSEIF.equals(ls_tag_name)) {
					a_context.writeScript("else if (");
				} else {
					a_context.writeScript("else {\n");
					lb_else_tag = true;
				}

				if (!lb_else_tag) {
					a_context.writeScript(a_context
							.prepareListInExpression(
									JsExpressionHelper
											.wrapGlobalFunctions(
													exp,
													"dse_func_convertValueType"),
									false) + ") {\n");
				}

				if (null != cachedMapping) {
					cachedMapping.map(inputContext, outputContext, a_context);
				}
				// The script level raised once at mapIf is lowered at the last branch, the one
				// with no onFalseNext.
				if (null == this.onFalseNext) {
					a_context.decreaseScriptLevel();
				}
				a_context.writeScript("}\n");
				// The named function ends after the last branch, or at mapElse, but only when no
				// function is still open at an outer level.
				if ((null == this.onFalseNext || MAPELSE.equals(ls_tag_name))
						&& 0 == a_context.getFuncScriptLevel()) {
					a_context.endLastJsFunction();
				}
				this.nextMapping = this.onFalseNext;
			} else {
				// Normal mode resolves wildcards with the enclosing blocks' current rows before
				// evaluating.
				exp = handleExpressionString(exp,
						getParentConditonBlock(this), -1);
				if (exp == null) {
					throw new DSEInvalidArgumentException(
							"mapIf or mapElseIf section does not contain expression attribute: "
									+ tag);
				}

				boolean result = false;
				try {
					// Only a Boolean.TRUE result counts as true; evaluation errors count as false
					// and are logged.
					result = Boolean.TRUE.equals(expressionEval.eval(exp,
							inputContext, a_context));
				} catch (Exception e) {
					result = false;
					if (logger.doError())
						logger.error(
								" eval the mapping condition error, condition="
										+ exp, e);
				}
				if (logger.doInfo()) {
					logger.info("############# eval result=" + result
							+ "    ###### for expression :" + exp);
				}

				// A true branch runs its body and ends the block, because onTrueNext is set to
				// null in initialize. A false branch passes to the next branch. Example: mapIf
				// false, then mapElseIf true, runs only the mapElseIf body.
				if (result) {
					if (cachedMapping != null) {// avoid null pointer here
						cachedMapping.map(inputContext, outputContext,
								a_context);
					}
					this.nextMapping = this.onTrueNext;
				} else {
					this.nextMapping = this.onFalseNext;
				}
			}

			// inBlock is only updated while it is already true: it stays true while the chain
			// continues, and at the chain end it depends on what follows the enclosing block.
			if (inBlock) {
				if ((this.getNextMapping() != null && getNextMapping() instanceof SimpleMapping)
						|| (getNextMapping() instanceof ConditionalBlock && getNextMapping()
								.getParentMapping() == getParentMapping())) {
					inBlock = true;
				} else if (getNextMapping() == null) {
					ConditionalBlock myBlock = getParentConditonBlock(this);

					if (myBlock.getNextMapping() != null) {
						if ((myBlock.getParentMapping() != null && myBlock
								.getParentMapping() == myBlock
								.getNextMapping().getParentMapping())) {
							inBlock = true;
						} else {
							inBlock = false;
						}

					} else {
						inBlock = false;
					}

				}

				else if (getNextMapping() != null) {
					inBlock = true;
				} else {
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

		@Override
		public String searchFirstListElement(MapperContext mapperContext)
				throws DSEInvalidArgumentException {
			if (null != this.cachedMapping) {
				return this.cachedMapping.searchFirstListElement(mapperContext);
			}
			return null;
		}

	}

	/**
	 * Loop data of a block. listNames is null until computed, and empty when the block has its own
	 * no loop; ancestor searches skip blocks with empty list names. index is the row currently
	 * processed. mapListNames are the lists used as sources by the block's mappings.
	 */
	private class ContionBlockLoopInfo {
		ArrayList<String> listNames; // in the condition expression , the lists
										// naems
		int index; // the latest iteration dse_index which get best mapping
					// source

		ArrayList<String> mapListNames; // in the mapping, the lists naems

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
	 * A ConditionalBlock holds a MAPIF conditional expression and an optional
	 * MAPELSE. If the MAPIF expression is true, then it's corresponding mapping
	 * is executed. Otherwise if the MAPELSE section is specified, then it's the
	 * subtags are executed.
	 */
	private class ConditionalBlock extends AbstractMapping {
		private Tag mapIf;

		private Tag mapElse;

		/**
		 * Cloned mapElseIf tags in document order; created on the first add.
		 */
		private List<Tag> mapElseIfs;

		/**
		 * Head of the branch chain built by initialize; null means the block is not yet
		 * initialised.
		 */
		private Mapping cachedMapping;

		/**
		 * Set by goto handling so the next run skips loop setup and keeps the preset indexes;
		 * cleared during the run.
		 */
		private boolean reEnterByGotoFlag = false;

		// the index
		int dse_index = 0; // the index in this loop, the current loop dse_Index

		// the max Size
		int minSizeNewLists = 0; // the max number of index in this Sublevel
									// loop for all the lists map to target

		ContionBlockLoopInfo loopInfo = new ContionBlockLoopInfo();

		private ConditionalBlock() {
		}

		public void setMapIf(Tag mapIf) {
			this.mapIf = (Tag) mapIf.clone();
		}

		public void setMapElse(Tag mapElse) {
			this.mapElse = (Tag) mapElse.clone();
		}

		public void addMapElseIf(Tag mapElseIf) {
			if (mapElseIfs == null) {
				mapElseIfs = new ArrayList<Tag>();
			}
			mapElseIfs.add((Tag) mapElseIf.clone());
		}

		public ContionBlockLoopInfo getLoopInfo() {
			return loopInfo;
		}

		/**
		 * Initialize the ConditionalBlock by creating the conditional mappings
		 * (expression tests).
		 */
		public void initialize() throws DSEInvalidArgumentException {

			// Links the branch tests as if -> each elseIf -> else through onFalseNext, with every
			// onTrueNext null. Each body chain gets its branch as parent up to the first goto. In
			// normal mode, the mapElse body is linked directly as the last false successor, and
			// its nodes take the block itself as parent.
			ConditionalMapping ifMapping = new ConditionalMapping(mapIf, this);

			ifMapping.setOnTrueNext(null);
			ifMapping.setParentMapping(this);

			SetParentMappingForNext(ifMapping.cachedMapping, ifMapping);

			ConditionalMapping currentMapping = ifMapping;

			if (mapElseIfs != null) {
				for (Tag mapElseIf : mapElseIfs) {
					ConditionalMapping elseIfMapping = new ConditionalMapping(
							mapElseIf, this);
					elseIfMapping.setOnTrueNext(null);
					elseIfMapping.setParentMapping(this);
					SetParentMappingForNext(elseIfMapping.cachedMapping,
							elseIfMapping);
					currentMapping.setOnFalseNext(elseIfMapping);
					currentMapping = elseIfMapping;
				}
			}

			if (mapElse != null) {
				if (EnumMappingMode.Batch == getMappingMode()) {
					ConditionalMapping elseMapping = new ConditionalMapping(
							mapElse, this);
					elseMapping.setOnTrueNext(null);
					elseMapping.setParentMapping(this);
					currentMapping.setOnFalseNext(elseMapping);
					SetParentMappingForNext(elseMapping.cachedMapping,
							elseMapping);
				} else {
					Mapping elseMapping = visitTags(mapElse);
					if (elseMapping != null) {
						currentMapping.setOnFalseNext(elseMapping);
						SetParentMappingForNext(elseMapping, this);
					}
				}
			}
			// Assigned last, so processMapping sees a non-null value only after the whole chain
			// exists.
			cachedMapping = ifMapping;
		}

		@Override
		protected boolean processMapping(Context inputContext, Context outputContext,
				ConditionalMapperContext a_context) throws DSEInvalidArgumentException,
				DSEInvalidClassException, DSEInvalidRequestException {
			// Initialisation is lazy, so nested visitTags calls run at the first execution, using
			// the current parentConditionBlock.
			if (cachedMapping == null) {
				initialize();
			}
			// a block that follows its parent block is not nested in it

			if (this.getParentMapping() instanceof ConditionalBlock) {
				ConditionalBlock parentBlock = (ConditionalBlock) this
						.getParentMapping();
				if (parentBlock.getNextMapping() == this) {
					setParentMapping(null);
				}
			}

			String exp = (String) ((ConditionalMapping) cachedMapping).tag_original
					.getAttrValue("expression");

			// A condition without "$*" after position 0 and without dse_index runs once with no
			// loop. Example: "amount > 0".
			if (exp.indexOf("$*") <= 0 && exp.indexOf("dse_index") < 0) {
				cachedMapping.map(inputContext, outputContext, a_context);
				return true;
			}
			// First run only (list names still null): the index is inherited from the nearest
			// looping ancestor. Without such an ancestor, or when the ancestor's names are null,
			// the block's own lists are taken from its condition (excluding lists of ancestors)
			// and from its mapping sources.
			if (!reEnterByGotoFlag) {
				if (loopInfo.getListNames() == null) {
					ConditionalBlock parentBlock = getParentConditonBlock(this);

					while (parentBlock != null
							&& parentBlock.getLoopInfo().getListNames() != null
							&& parentBlock.getLoopInfo().getListNames().size() == 0) {
						parentBlock = getParentConditonBlock(parentBlock);
					}

					if (parentBlock != null) {
						dse_index = parentBlock.getLoopInfo().getIndex();
						a_context.updateDseIndex(dse_index);
					}

					if (parentBlock == null
							|| parentBlock.getLoopInfo().getListNames() == null) {
						loopInfo.setListNames(retriveNewList(this));
						loopInfo.setMapListNames(retriveMapperList(this));
					}

					// A top-level condition using only dse_index loops over the mapping source
					// lists instead.
					if (exp.indexOf("dse_index") >= 0
							&& loopInfo.getListNames() != null
							&& loopInfo.getListNames().size() == 0
							&& parentBlock == null) {
						loopInfo.setMapListNames(retriveMapperList(this));
						loopInfo.setListNames(loopInfo.getMapListNames());
					}
					if (null == loopInfo.getListNames()) {
						loopInfo.setListNames(new ArrayList<String>());
					}
				}

				// The loop bound is the smallest size among the condition lists, further lowered
				// by the mapping source lists when condition lists exist. Example: condition list
				// of size 5 and mapping list of size 3 give 3. Missing lists are logged and
				// skipped.
				minSizeNewLists = 0;
				for (int i = 0; loopInfo.getListNames() != null
						&& i < loopInfo.getListNames().size(); i++) {
					IndexedCollection ic;
					try {
						ic = (IndexedCollection) inputContext
								.getElementAt(loopInfo.getListNames().get(
										i));
						if (i == 0)
							minSizeNewLists = ic.size();

						if (ic.size() < minSizeNewLists)
							minSizeNewLists = ic.size();
					} catch (DSEObjectNotFoundException e) {
						if (logger.doError())
							logger.error(
									" ConditionalBlock processMapping error : ", e);
					}

				}

				for (int i = 0; loopInfo.getListNames() != null
						&& loopInfo.getListNames().size() > 0
						&& loopInfo.getMapListNames() != null
						&& i < loopInfo.getMapListNames().size(); i++) {
					IndexedCollection ic;
					try {
						ic = (IndexedCollection) inputContext
								.getElementAt(loopInfo
										.getMapListNames().get(i));

						if (ic.size() < minSizeNewLists)
							minSizeNewLists = ic.size();

					} catch (DSEObjectNotFoundException e) {
						if (logger.doError())
							logger.error(
									" ConditionalBlock processMapping error : ", e);
					}

				}

				// A fresh loop always starts at row 0.
				dse_index = 0;
				a_context.updateDseIndex(dse_index);
			} else {
				if (logger.doInfo())
					logger.info(" $$$$$$$$################ go to block " + exp);
			}
			do {
				ArrayList<String> listNames = loopInfo.getListNames();
				// Batch mode writes the body once, wrapped in a loop script over the first list
				// name. Without its own list, the first list path found by searchFirstListElement
				// is trimmed to its list depth and looped over, but only if no loop was generated
				// for that path. The method returns after this single pass.
				if (isBatchMode(a_context)) {
					boolean lb_end_script_block = false;
					MapParams l_param = new MapParams(
							((ConditionalMapping) cachedMapping).tag_original);
					if (null != listNames && listNames.size() > 0) {
						l_param.fromExpression = listNames.get(0);
						generatedLoop.add(listNames.get(0));
						a_context.generateLoopScript(1, l_param);
						lb_end_script_block = true;
					} else {
						ConditionalBlock l_parent_block = getParentConditonBlock(this);
						boolean lb_generate_loop = false;
						// The fallback loop is generated when there is no parent block, or when a
						// grandparent block exists whose list names are null.
						if (null == l_parent_block) {
							lb_generate_loop = true;
						} else if (null != (l_parent_block = getParentConditonBlock(l_parent_block))
								&& null == l_parent_block.getLoopInfo()
										.getListNames()) {
							lb_generate_loop = true;
						}

						if (lb_generate_loop) {
							String ls_list = searchFirstListElement(a_context);
							if (null != ls_list) {
								int li_deep = a_context
										.calculatePathDeeps(ls_list);
								String ls_path = a_context.trimPathToList(
										ls_list, li_deep);
								if (!generatedLoop.contains(ls_path)) {
									l_param.fromExpression = ls_path;
									a_context.generateLoopScript(1, l_param);
									lb_end_script_block = true;
									generatedLoop.add(ls_path);
								}
							}

						}
					}
					if (null != cachedMapping) {
						cachedMapping.map(inputContext, outputContext,
								a_context);
						if (lb_end_script_block) {
							a_context.endScriptBlock();
							a_context.decreaseLoopLevel();
						}
					}
					return true;
				}
				// A bound of 0 means no rows of its own; the row and list names of the nearest
				// looping ancestor are used, so the body runs once for that row.
				if (minSizeNewLists == 0) {
					ConditionalBlock parentBlock = getParentConditonBlock(this);

					while (parentBlock != null
							&& parentBlock.getLoopInfo().getListNames() != null
							&& parentBlock.getLoopInfo().getListNames().size() == 0) {
						parentBlock = getParentConditonBlock(parentBlock);
					}

					if (parentBlock != null) {
						dse_index = parentBlock.getLoopInfo().getIndex();
						listNames = parentBlock.getLoopInfo().getListNames();
						a_context.updateDseIndex(dse_index);
					}
				}

				// On goto re-entry the index preset by the caller is kept; the flag is cleared so
				// only this pass uses it.
				if (!reEnterByGotoFlag)
					loopInfo.setIndex(dse_index);
				reEnterByGotoFlag = false;

				exp = (String) ((ConditionalMapping) cachedMapping).tag_original
						.getAttrValue("expression");

				if (logger.doInfo())
					logger.info("\n\n $$$$$$$$################Start loop index="
							+ loopInfo.getIndex()
							+ ",   maxLoopSize="
							+ minSizeNewLists
							+ "   #### List names: "
							+ listNames
							+ "  for MapIf Expression : " + exp);

				if (cachedMapping != null) {
					cachedMapping.map(inputContext, outputContext, a_context);
				}

				// Runs rows 0 to bound-1. Example: bound 3 runs rows 0, 1 and 2. The body always
				// runs at least once, even with bound 0.
				if (dse_index + 1 >= minSizeNewLists)
					break;
				else {
					dse_index = dse_index + 1;
					a_context.updateDseIndex(dse_index);

				}

			} while (dse_index < minSizeNewLists);

			return true;
		}

		@Override
		public String searchFirstListElement(MapperContext mapperContext)
				throws DSEInvalidArgumentException {
			if (null != cachedMapping) {
				return cachedMapping.searchFirstListElement(mapperContext);
			}
			return null;
		}

	}

	/**
	 * Normal-mode goto: calls the target's processMapping directly, so the target's own successors
	 * and try/catch handling are not run. When the target is a block and this wrapper has an
	 * enclosing block, the target's indexes and bound are saved, then set from the enclosing block
	 * and marked as re-entered, and restored afterwards.
	 */
	private class GotoMappingWrapper4NormalMode extends AbstractMapping {

		private AbstractMapping delegate;

		private GotoMappingWrapper4NormalMode(AbstractMapping a_delegate) {
			delegate = a_delegate;
		}

		@Override
		protected boolean processMapping(Context inputContext,
				Context outputContext, ConditionalMapperContext aContext)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException {
			int li_old_min_size = -1;
			int li_old_dse_index = -1;
			int li_old_index = -1;
			ConditionalBlock l_parent_block = null;
			ConditionalBlock l_cond_delegate = null;
			if (delegate instanceof ConditionalBlock) {
				l_cond_delegate = (ConditionalBlock) delegate;
				l_parent_block = getParentConditonBlock(this);
				if (null != l_parent_block) {
					li_old_dse_index = l_cond_delegate.dse_index;
					li_old_index = l_cond_delegate.getLoopInfo().getIndex();
					li_old_min_size = l_cond_delegate.minSizeNewLists;
					((ConditionalBlock) delegate).minSizeNewLists = 0;
					l_cond_delegate.dse_index = l_parent_block.dse_index;
					l_cond_delegate.reEnterByGotoFlag = true;
					l_cond_delegate
							.getLoopInfo()
							.setIndex(
									l_parent_block
											.getLoopInfo()
											.getIndex());

				}
			}

			boolean l_result = delegate.processMapping(inputContext,
					outputContext, aContext);

			if (null != l_cond_delegate) {
				// The saved values were -1 when nothing was saved, so only real saved values are
				// restored.
				if (li_old_min_size > 0) {
					l_cond_delegate.minSizeNewLists = li_old_min_size;
				}

				if (li_old_index >= 0 && li_old_dse_index >= 0) {
					l_cond_delegate.dse_index = li_old_dse_index;
					l_cond_delegate.getLoopInfo().setIndex(li_old_index);
				}

				l_cond_delegate.reEnterByGotoFlag = false;
			}
			return l_result;
		}

		@Override
		public String searchFirstListElement(MapperContext mapperContext)
				throws DSEInvalidArgumentException {
			// Goto nodes add no list path to the search.
			return null;
		}
	}

	/**
	 * Batch-mode goto. The first time the target's function is not yet defined in the context, the
	 * block is mapped once to generate it. During that pass its successor link is removed and
	 * call-script generation is turned off, and its state is restored from a backup afterwards. A
	 * call to the function is always written.
	 */
	private class GotoMappingWrapper extends AbstractMapping {

		private String funcName;

		private GotoMappingWrapper(String as_func_name) {
			funcName = as_func_name;
		}

		@Override
		protected boolean processMapping(Context inputContext,
				Context outputContext, ConditionalMapperContext a_mapper_context)
				throws DSEInvalidArgumentException, DSEInvalidClassException,
				DSEInvalidRequestException {
			if (!a_mapper_context.containFunctionDefinition(funcName)
					&& mappingBlocks.containsKey(funcName)) {
				Mapping l_goto_map = mappingBlocks.get(funcName);
				if (l_goto_map instanceof ConditionalBlock) {
					ConditionalBlock l_cond_delegate = (ConditionalBlock) l_goto_map;
					MapperBackupInfo l_backup = new MapperBackupInfo(
							l_cond_delegate, a_mapper_context);
					ConditionalBlock l_parent_block = getParentConditonBlock(this);
					if (null != l_parent_block) {
						l_cond_delegate.dse_index = l_parent_block.dse_index;
						l_cond_delegate.minSizeNewLists = l_parent_block.dse_index;
						l_cond_delegate
								.getLoopInfo()
								.setIndex(
										l_parent_block
												.getLoopInfo()
												.getIndex());
					}

					l_cond_delegate.reEnterByGotoFlag = true;
					l_cond_delegate.nextMapping = null;// prevent applying next
														// rule
					a_mapper_context.setGenerateCallFuncScript(false);
					l_cond_delegate.map(inputContext, outputContext,
							a_mapper_context);

					l_backup.restore(l_cond_delegate, a_mapper_context);
				}
			}
			// call the script function generated for the target block
			a_mapper_context.writeScript(a_mapper_context.getFuncPrefix()
					+ funcName + "();\n");
			return true;
		}

		@Override
		public String searchFirstListElement(MapperContext mapperContext)
				throws DSEInvalidArgumentException {
			return null;
		}
	}

	/**
	 * Snapshot of a block's loop state, its successor link, its re-entry flag and the context's
	 * call-generation flag, so a goto can run the block and then put everything back.
	 */
	private class MapperBackupInfo {
		private int minSize = -1;

		private int dseIndex = -1;

		private int index = -1;

		private Mapping nextMapping = null;

		private boolean reEnterByGotoFlag = false;

		private boolean needGenreateFuncCall = false;

		public MapperBackupInfo(ConditionalBlock a_mapping_block,
				MapperContext a_context) {
			dseIndex = a_mapping_block.dse_index;
			index = a_mapping_block.getLoopInfo().getIndex();
			minSize = a_mapping_block.minSizeNewLists;
			nextMapping = a_mapping_block.nextMapping;
			reEnterByGotoFlag = a_mapping_block.reEnterByGotoFlag;
			needGenreateFuncCall = a_context.isGenerateCallFuncScript();
		}

		public void restore(ConditionalBlock a_mapping_block,
				MapperContext a_context) {
			a_mapping_block.dse_index = dseIndex;
			a_mapping_block.getLoopInfo().setIndex(index);
			a_mapping_block.minSizeNewLists = minSize;
			a_mapping_block.nextMapping = nextMapping;
			a_mapping_block.reEnterByGotoFlag = reEnterByGotoFlag;
			a_context.setGenerateCallFuncScript(needGenreateFuncCall);
		}

	}

	/**
	 * Replaces every occurrence of match, left to right, without regular expressions. Example:
	 * ("a.*.b.*", ".*", ".0") gives "a.0.b.0". A null source is returned unchanged.
	 */
	String replaceString(String source, String match, String replaceStr) {
		if (source == null)
			return source;
		int len = match.length();
		int idx1 = source.indexOf(match);
		if (idx1 < 0)
			return source;
		String str1 = source.substring(0, idx1);
		String str2 = source.substring(idx1 + len);
		return str1 + replaceStr + replaceString(str2, match, replaceStr);
	}

	String handleExpressionString(String exp, Mapping map, int outindex) {
		return handleExpressionString(exp, map, false, outindex);
	}

	/**
	 * Starts from the nearest ConditionalBlock at or above map (map itself included) and walks up
	 * to the top. In each block, every listed name followed by a wildcard gets that block's index,
	 * or outindex when it is 0 or more. nonExpFlag selects dotted paths instead of '$' expression
	 * syntax. Any remaining wildcards and dse_index take the nearest block's index.
	 */
	String handleExpressionString(String exp, Mapping map, boolean nonExpFlag,
			int outindex) {
		Mapping parent = map;

		while (!(parent instanceof ConditionalBlock) && parent != null) {
			parent = parent.getParentMapping();
		}
		ConditionalBlock condblock = (ConditionalBlock) parent;
		if (condblock == null)
			return exp;
		int local_dse_index = condblock.getLoopInfo().getIndex();
		while (condblock != null) {
			ArrayList<String> listNames = condblock.getLoopInfo().getListNames();

			int block_index = condblock.getLoopInfo().getIndex();
			if (outindex >= 0)
				block_index = outindex;

			String str = null;
			for (int i = 0; listNames != null && i < listNames.size(); i++) {
				String listName = listNames.get(i);
				// Example: inner block over "accounts" at row 1, outer block over "customers" at
				// row 4: "customers$*$accounts$*$bal" becomes "customers$4$accounts$1$bal".
				if (!nonExpFlag) {
					listName = replaceString(listName, ".", "$");
					str = listName + "$" + block_index;
					exp = replaceString(exp, listName + "$*", str);
				} else {
					str = listName + "." + block_index;
					exp = replaceString(exp, listName + ".*", str);
				}

			}

			condblock = getParentConditonBlock(condblock);
		}
		if (outindex >= 0)
			local_dse_index = outindex;
		// All the $Index replaced,to handle the list on the top level only,for
		// example fromList$dse_index$fieldName keep the logic,
		// just replace dse_index to index level.
		exp = replaceString(exp, "$*$", "$" + local_dse_index + "$");
		// "$*$" and ".*." are replaced before "$*" and ".*" so the trailing separator is kept.
		exp = replaceString(exp, "$*", "$" + local_dse_index);

		exp = replaceString(exp, ".*.", "." + local_dse_index + ".");
		exp = replaceString(exp, ".*", "." + local_dse_index);
		exp = replaceString(exp, "dse_index", local_dse_index + "");
		return exp;
	}

	/**
	 * Returns the nearest ConditionalBlock strictly above the mapping, skipping branch tests and
	 * other nodes; null for a null mapping or when there is none.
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
	 * Collects source list names from the simple mappings of every branch: each branch test is
	 * followed through onFalseNext, and each body chain through its next links. Nested blocks are
	 * skipped, not descended into.
	 */
	private ArrayList<String> retriveMapperList(ConditionalBlock conditionalBlock) {
		ArrayList<String> names = new ArrayList<String>();
		Mapping mapping = conditionalBlock.cachedMapping;
		while (mapping != null) {
			if (mapping instanceof ConditionalMapping) {
				Mapping innerMaping = ((ConditionalMapping) mapping).cachedMapping;

				while (innerMaping != null) {

					if (innerMaping instanceof SimpleMapping) {
						SimpleMapping simpleMap = (SimpleMapping) innerMaping;
						names = retriveMapperList(names, simpleMap);

					}

					if (innerMaping instanceof ConditionalMapping) {
						innerMaping = ((ConditionalMapping) innerMaping).onFalseNext;
					} else
						innerMaping = innerMaping.getNextMapping();
				}
				mapping = ((ConditionalMapping) mapping).onFalseNext;
			}

			else if (mapping instanceof SimpleMapping) {
				SimpleMapping simpleMap = (SimpleMapping) mapping;

				names = retriveMapperList(names, simpleMap);
				mapping = mapping.getNextMapping();
			} else {

				mapping = mapping.getNextMapping();
			}
		}
		if (logger.doInfo())
			logger.info("#############  retriveMapperList result  : " + names);

		return names;

	}

	private ArrayList<String> retriveMapperList(ArrayList<String> names,
			SimpleMapping simpleMap) {
		if (logger.doInfo())
			logger.info("################retriveMapperList for : "
					+ simpleMap.elementOriginal);
		// fromExpression is scanned for "$*"; otherwise the dotted from path is scanned for ".*".
		String fromexp = (String) simpleMap.elementOriginal
				.getAttrValue("fromExpression");

		if (fromexp != null) {
			names = retriveNewList(names, simpleMap, fromexp.trim(), "$*");
		} else {
			String from = (String) simpleMap.elementOriginal
					.getAttrValue("from");
			if (from != null)
				names = retriveNewList(names, simpleMap, from.trim(), ".*");
		}
		return names;
	}

	/**
	 * List names used with "$*" in the block's mapIf expression.
	 */
	private ArrayList<String> retriveNewList(ConditionalBlock conditionalBlock) {
		String exp = (String) ((ConditionalMapping) conditionalBlock.cachedMapping).tag_original
				.getAttrValue("expression");

		ArrayList<String> names = new ArrayList<String>();
		names = retriveNewList(names, conditionalBlock, exp, "$*");

		if (logger.doInfo())
			logger.info("#############  retriveNewList for conditionBlock expression result  : "
					+ names);

		return names;
	}

	/**
	 * For each wildcard found after position 0, the text before it back to the nearest space,
	 * operator, bracket or semicolon is the list name, with '$' turned into '.'. A name is added
	 * only when it is not yet in names and not listed by an ancestor block. Example:
	 * "accounts$*$type == 'A' && cards$*$active" gives [accounts, cards].
	 */
	private ArrayList<String> retriveNewList(ArrayList<String> names,
			Mapping mapping, String exp, String splitter) {
		int idx = exp.indexOf(splitter);
		while (idx > 0) {
			String before = exp.substring(0, idx);
			exp = exp.substring(idx + 2, exp.length());
			int i = before.length() - 1;

			while (i >= 0) {
				char ch = before.charAt(i);
				if (ch == ' ' || ch == '+' || ch == '-' || ch == '*'
						|| ch == '/' || ch == '(' || ch == ')' || ch == '%'
						|| ch == '&' || ch == '=' || ch == '>' || ch == '<'
						|| ch == '|' || ch == ';') {
					break;
				}
				i--;
			}

			String iCollName = before.substring(i + 1);
			iCollName = replaceString(iCollName, "$", ".");
			boolean duplicated = false;

			// only add new list if it does not appear in any parent block
			if (names.contains(iCollName)) {
				duplicated = true;
			}

			// Check to see if it appears in any parent block
			ConditionalBlock parent = getParentConditonBlock(mapping);
			while (parent != null && !duplicated) {
				ArrayList<String> parent_names = parent.getLoopInfo()
						.getListNames();
				if (parent_names != null && parent_names.contains(iCollName)) {
					duplicated = true;
					break;
				}
				parent = getParentConditonBlock(parent);
			}

			if (!duplicated) {
				names.add(iCollName);
			}

			idx = exp.indexOf("$*");
		}

		return names;
	}

	/**
	 * Sets the parent mapping on the linked mapping list, up to the first goto
	 * unit.
	 */
	private void SetParentMappingForNext(Mapping mapping, Mapping parent) {
		if (mapping == null) {
			return;
		}
		mapping.setParentMapping(parent);
		Mapping lastMapping = mapping;
		// The node that carries the goto flag gets the new parent; the goto node after it keeps
		// its own.
		while (lastMapping.getNextMapping() != null
				&& !lastMapping.getNextGotoFlag()) {
			lastMapping = lastMapping.getNextMapping();
			lastMapping.setParentMapping(parent);
		}

	}

	/**
	 * Called at parse time for simple mappings inside blocks. The first mapping that targets a
	 * list fixes its append mode, with ignore as default; later mappings do not overwrite it.
	 */
	private void getTargetListInfo(Tag element) {
		ArrayList<String> names = new ArrayList<String>();

		String to = (String) element.getAttrValue("to");
		if (to != null)
			names = retriveNewList(names, null, to, ".*");
		for (int m = 0; m < names.size(); m++) {
			String listName = names.get(m);
			TargetListAppendInfo info = this.targetListInfo.get(listName);
			if (info == null) {
				TargetListAppendInfo newListInfo = new TargetListAppendInfo();
				newListInfo.listName = listName;
				newListInfo.append = (String) element.getAttrValue("append");
				if (newListInfo.append == null)
					newListInfo.append = "ignore";

				this.targetListInfo.put(listName, newListInfo);
				if (logger.doInfo()) {
					logger.info("################ getTargetListInfo : "
							+ newListInfo.listName + " append="
							+ newListInfo.append);
				}

			}
		}

	}

	/**
	 * Resets the row counters of each block along the chain and of its branch chain. A branch test
	 * is followed through nextMapping, which holds whichever successor its last run chose. List
	 * names are kept, so a block's list discovery runs only once.
	 */
	private void clearInfoData(Mapping checkMapping) {
		while (checkMapping != null) {
			if (checkMapping instanceof ConditionalBlock) {
				((ConditionalBlock) checkMapping).dse_index = 0;
				((ConditionalBlock) checkMapping).loopInfo.index = 0;
				if (logger.doInfo())
					logger.info("################ clear loop info data for : "
							+ ((ConditionalBlock) checkMapping).mapIf);
				clearInfoData(((ConditionalBlock) checkMapping).cachedMapping);
			}

			checkMapping = checkMapping.getNextMapping();
		}

	}

	/**
	 * True when the root tag has a direct mapIf subtag.
	 */
	boolean isConditionalMapper = false;
	/**
	 * Scratch context rebuilt by each conditional mapContents call.
	 */
	Context tmpCtx;

	/**
	 * Append info per target list, keyed by its dotted list name.
	 */
	Map<String, TargetListAppendInfo> targetListInfo = new HashMap<String, TargetListAppendInfo>();

	/**
	 * Only direct subtags are checked; a mapIf nested deeper does not make the mapper conditional.
	 */
	private boolean checkConditionalMapper(Tag tag) {
		Vector subtags = tag.getSubTags();
		for (int i = 0; subtags != null && i < subtags.size(); i++) {
			Tag subtag = (Tag) subtags.get(i);
			String name = subtag.getName();

			if (MAPIF.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mode of the format's engine, used both when building and when running the chain.
	 */
	private EnumMappingMode getMappingMode() {
		return EngineProvider.getMappingMode(this.getJsEngineID());
	}

	/**
	 * Mode taken from the running context; false for a null context.
	 */
	private boolean isBatchMode(MapperContext aContext) {
		return null != aContext
				&& EnumMappingMode.Batch == aContext.getMappingMode();
	}
}
