package com.ibm.btt.struts.config;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * The Digester rules that read the BTT parts of a struts-config file into its BTTModuleConfig.
 * Registered through the "rulesets" init-param of the action servlet, they add to the Struts
 * rules:
 * 
 * <pre>
 * &lt;conditions id=""&gt;&lt;condition name="" type="" onTrue="" onFalse=""/&gt;&lt;/conditions&gt;
 * &lt;cha iniFile=""/&gt;
 * &lt;flow-context contextName="" local=""/&gt;
 * &lt;finals&gt;&lt;final name="" type="action|forward"/&gt;&lt;/finals&gt;
 * &lt;double-click allowed="" message=""/&gt;
 * &lt;process-ctx-mappers&gt;&lt;process-ctx-mapper id=""&gt;&lt;map from="" to=""/&gt;&lt;/process-ctx-mapper&gt;&lt;/process-ctx-mappers&gt;
 * </pre>
 */
public class BTTConfigRuleSet extends RuleSetBase {

	/**
	 * Patterns are absolute from struts-config, so an element matches only at its listed position.
	 * For example, a map outside a process-ctx-mapper is ignored.
	 */
	public void addRuleInstances(Digester digester) {
		addBean(digester, "struts-config/conditions", ConditionsConfig.class, "addConditionsConfig");
		// A condition is handed to the enclosing ConditionsConfig, so the conditions rule must
		// wrap it. Top-level beans go to the module config Struts has pushed onto the stack.
		addBean(digester, "struts-config/conditions/condition", ConditionConfig.class, "addConditionConfig");
		addBean(digester, "struts-config/cha", CHAConfig.class, "addCHAConfig");
		addBean(digester, "struts-config/flow-context", FlowContextConfig.class, "addFlowContextConfig");
		addBean(digester, "struts-config/finals", BTTFinalsConfig.class, "addBTTFinalsConfig");
		addBean(digester, "struts-config/finals/final", BTTFinalConfig.class, "addBTTFinalConfig");
		addBean(digester, "struts-config/double-click", BTTDoubleClickConfig.class, "addBTTDoubleClickConfig");
		addBean(digester, "struts-config/process-ctx-mappers", BTTProcessCtxMappersConfig.class,
				"addBTTProcessCtxMappersConfig");
		addBean(digester, "struts-config/process-ctx-mappers/process-ctx-mapper",
				BTTProcessCtxMapperConfig.class, "addProcessCtxMapperConfig");
		addBean(digester, "struts-config/process-ctx-mappers/process-ctx-mapper/map",
				BTTContextMapItemConfig.class, "addBTTContextMapItem");
	}

	/**
	 * The element creates a bean of the class, its attributes set the bean's properties, and the
	 * bean is handed to the enclosing bean's adder.
	 */
	private void addBean(Digester digester, String pattern, Class beanClass, String adder) {
		digester.addObjectCreate(pattern, beanClass);
		// Each attribute sets the bean property of the same name, so attribute and setter names
		// must match.
		digester.addSetProperties(pattern);
		// The adder is called on the object beneath on the Digester stack, with the class name as
		// its parameter type.
		digester.addSetNext(pattern, adder, beanClass.getName());
	}
}
