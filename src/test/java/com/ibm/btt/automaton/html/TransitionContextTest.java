/*
 * Tests of how an HTML processor builds the context a transition carries, plus related helpers:
 * self-defined file streams, operation context chaining and skipped exit actions. Before each
 * test, setUp replaces the settings with standalone session mode and registers session "s1" with
 * an empty context. It also creates processor "P1" whose context holds from, to and amount, and
 * stores a processor info whose current state is "input" in the info table of "s1". Tests then
 * edit that state info and call the processor with the session id, so the processor finds the
 * edited definitions through the table.
 */
package com.ibm.btt.automaton.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.btt.automaton.Action;
import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.automaton.DSEGuardCondition;
import com.ibm.btt.automaton.DSEState;
import com.ibm.btt.automaton.ProcessorExternalizer;
import com.ibm.btt.automaton.ext.ExecuteOperationAct;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationExternalizer;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.base.Vector;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/**
 * The context a processor transition carries, as the page of the state defines it at run time
 * (DSEJspContextServices hands the calls to the saved HtmlStateInfo).
 */
public class TransitionContextTest {

	private DSEHtmlProcessor processor;
	private HtmlStateInfo stateInfo;

	/**
	 * Builds a named DataField holding the given value, which may be null.
	 */
	private static DataField field(String name, Object value) throws Exception {
		DataField f = new DataField();
		f.setName(name);
		f.setValue(value);
		return f;
	}

	/**
	 * Wraps the fields in a KeyedCollection named "kc" inside a new context; with no fields it
	 * yields the empty context used for the session.
	 */
	private static Context context(DataField... fields) throws Exception {
		KeyedCollection kc = new KeyedCollection();
		kc.setName("kc");
		for (DataField f : fields)
			kc.addElement(f);
		Context ctx = ContextFactory.createContext();
		ctx.setKeyedCollection(kc);
		return ctx;
	}

	@Before
	public void setUp() throws Exception {
		KeyedCollection settings = new KeyedCollection();
		settings.addElement(field(CSSessionHandler.MODE, "Standalone"));
		Settings.setSettings(settings);
		// The session mode and session table are static, so they are cleared to keep sessions from
		// other tests out of this one.
		CSSessionHandler.sessionMode = null;
		CSSessionHandler.getSessionTable().clear();
		SessionEntry se = new SessionEntry();
		se.setSessionId("s1");
		CSSessionHandler.addSession(se);
		CSSessionHandler.setCurrentContextForSession("s1", context());

		processor = new DSEHtmlProcessor();
		processor.setProcessorId("P1");
		processor.setContext(context(field("from", "A-1"), field("to", "B-2"), field("amount", "10")));
		stateInfo = new HtmlStateInfo();
		stateInfo.setStateName("input");
		HtmlProcessorInfo info = new HtmlProcessorInfo();
		info.setCurrentStateInfo(stateInfo);
		// processor infos kept in the session context (initialization.sessionPersistence=false)
		HtmlProcessorManager.getUniqueHTMLInstance().setSessionPersistence(false);
		// The processor looks the info up by session "s1" and id "P1", so both keys must match the
		// ids the tests pass.
		HtmlProcessorManager.getProcessorInfoTable("s1").put("P1", info);
	}

	@Test
	public void pageDefinedContextIsBuiltFromTheProcessorContext() throws Exception {
		Vector names = new Vector();
		names.addElement("from");
		names.addElement("to");
		// The page starts "input.ok" with from and to, adds amount and drops to, so only from and
		// amount must be copied from the processor context.
		stateInfo.createTransitionContext("input.ok", names);
		stateInfo.addDataElementToTransitionContext("input.ok", "amount");
		stateInfo.removeDataElementFromTransitionContext("input.ok", "to");

		// A descriptor with no context of its own, so the result can only come from the page
		// definition.
		Context tc = processor.getTransitionContext(new HtmlTransitionDescriptor(), "input.ok", "s1");
		assertEquals("A-1", tc.getValueAt("from"));
		assertEquals("10", tc.getValueAt("amount"));
		assertNull(tc.tryGetElementAt("to"));
	}

	@Test
	public void transitionWithoutPageDefinitionKeepsItsOwnContext() throws Exception {
		// Only "input.ok" gets a page definition, so "input.cancel" must return the descriptor's
		// own context instance unchanged.
		stateInfo.addDataElementToTransitionContext("input.ok", "amount");
		HtmlTransitionDescriptor cancel = new HtmlTransitionDescriptor();
		Context own = context(field("reason", "x"));
		cancel.setContext(own);
		assertSame(own, processor.getTransitionContext(cancel, "input.cancel", "s1"));
		// No info is registered for "s2", and a descriptor without a context then yields null.
		assertNull(processor.getTransitionContext(new HtmlTransitionDescriptor(), "input.cancel", "s2"));
	}

	@Test
	public void transitionParameterSetsDelegatedValidation() throws Exception {
		HtmlTransitionDescriptor ok = new HtmlTransitionDescriptor();
		stateInfo.setTransitionParameter("input.ok", "dse_delegateValAssessment", "true");
		processor.checkDelValidationAssessmentFlag(ok, "input.ok", "s1");
		assertEquals(true, ok.getDelegateValAssessment());
		// The same descriptor is reused, so "no" must clear the flag that "true" set.
		stateInfo.setTransitionParameter("input.ok", "dse_delegateValAssessment", "no");
		processor.checkDelValidationAssessmentFlag(ok, "input.ok", "s1");
		assertEquals(false, ok.getDelegateValAssessment());
	}

	@Test
	public void selfDefinedFilesAreOpenedForOutput() throws Exception {
		String file = new File(getClass().getResource("/com/ibm/btt/base/dseoper.xml").toURI()).getPath();
		ProcessorExternalizer procs = new ProcessorExternalizer();
		// The key is stored upper case but looked up as "flows.xml", so the lookup must ignore
		// case and reuse the input stream's file path.
		procs.getSelfDefinedProcTagInputStreams().put("FLOWS.XML", new TagInputStream(file, "processor"));
		assertEquals(file, procs.getSelfDefinedProcTagOutputStream("flows.xml").getSgmlFile());
		procs.getSelfDefinedProcTagInputStreams().remove("FLOWS.XML");
		OperationExternalizer ops = new OperationExternalizer();
		ops.getSelfDefinedOpTagInputStreams().put("OPS.XML", new TagInputStream(file, "operation"));
		assertEquals(file, ops.getSelfDefinedOpTagOutputStream("ops.xml").getSgmlFile());
		ops.getSelfDefinedOpTagInputStreams().remove("OPS.XML");
	}

	@Test
	public void operationContextIsLinkedToTheContextTheActionNames() throws Exception {
		Context branch = context(field("limit", "500"));
		branch.setName("branchCtx");
		// branchCtx becomes the parent of the processor context, so the action can reach it only
		// by walking the processor's chain.
		processor.getContext().chainTo(branch);
		BTTServerOperation op = new BTTServerOperation();
		Context opCtx = context(field("amount", null));
		op.setContext(opCtx);
		ExecuteOperationAct act = new ExecuteOperationAct();
		act.setProcessor(processor);
		// With the name "branchCtx", the operation context must be chained to that found context,
		// as the parent check asserts.
		act.chainOrAssignContext(op, null, "branchCtx");
		assertSame(branch, opCtx.getParent());
	}

	@Test
	public void aSkippedExitActionUnchainsItsContext() throws Exception {
		final DSEAction action = new DSEAction() {
			public void execute() {
			}
		};
		Context own = context(field("note", "x"));
		action.setContext(own);
		action.setProcessor(processor);
		// The guard always answers true with SKIP_ACTION, so the exit action is skipped rather
		// than run.
		DSEGuardCondition skip = new DSEGuardCondition() {
			public boolean evaluate() {
				return true;
			}
		};
		skip.setOnTrue(DSEState.SKIP_ACTION);
		action.getGuardConditions().addElement(skip);
		// Returns the same action for any tag; leave turns on the running mode before running the
		// exit actions.
		class Leaving extends DSEState {
			public Action getInstanceOfAction(Tag tag) {
				return action;
			}

			void leave() throws Exception {
				runningModeFlag = true;
				doExitActions();
			}
		}
		Leaving state = new Leaving();
		// One empty tag yields exactly one exit action.
		state.getExitActions().addElement(new Tag());
		state.leave();
		// Even though skipped, the action must leave its own context without a parent.
		assertNull(own.getParent());
	}
}
