/*
 * Wraps another FormatElement: format runs the wrapped element and passes its output through
 * addDecoration, and unformat passes the input through removeDecoration before handing it on.
 * Decorators can nest because decorated may itself be a FormatDecorator; rootDecorated and
 * rootDecorator walk that chain. The data element name, constancy, reinitialize and extract are
 * all forwarded to the wrapped element, so decorated must be set through setDecorated before any
 * of them is called.
 */
package com.ibm.btt.base;

public abstract class FormatDecorator extends FormatElement {
	
	/**
	 * The format element being decorated.
	 */
	public FormatElement decorated;

public abstract String addDecoration(String aString) throws DSEInvalidArgumentException;
public String[] extract(String aString) throws DSEInvalidArgumentException {
	return getDecorated().extract(aString);
}
public String format(Context aContext) throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException {
	return addDecoration(getDecorated().format(aContext));
}
public String format(DataElement aDataElement) throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException {
	return addDecoration(getDecorated().format(aDataElement));
}
public String getDataElementName() {
	return getDecorated().getDataElementName();
}
public FormatElement getDecorated() {
	return decorated;
}
/**
 * Returns the configured name at run time, otherwise the class name.
 */
public String getName() {

	externalizer();
	if(Externalizer.isRunTime())
		return name;
	else
		return this.getClass().getName();
}
public Boolean isConstant() {
	return getDecorated().isConstant();
}
public boolean isItConstant() {
	return getDecorated().isItConstant();
}
public void reinitialize() {
	getDecorated().reinitialize();
}
public abstract String removeDecoration(String aString) throws DSEInvalidArgumentException;
/**
 * Iterate through the Decorated until an undecorated FormatElement is encountered.
 * @return the innermost decorated FormatElement
 */
public FormatElement rootDecorated() {
		
	// Each decorator delegates one level down, so the answer comes from the first element in the
	// chain that is not a decorator.
	return getDecorated().rootDecorated();
}
/**
 * 
 * @return the innermost FormatDecorator of the chain
 */
public FormatDecorator rootDecorator() 
	{
	// Recurses while the wrapped element is itself a decorator and returns the last decorator
	// before the plain format.
	if(getDecorated() instanceof FormatDecorator)
		return ((FormatDecorator) getDecorated()).rootDecorator();
	else return this;
	}
public void setDecorated(FormatElement aFormatElement) {
	decorated = aFormatElement;
}
public String toString() {
	return toStrings().toOneString();
}
public abstract Vector toStrings();
/**
 * Decoration is removed before the wrapped element unformats, the reverse of format's order, so in
 * a nested chain the outermost decoration, added last, is stripped first.
 */
public DataElement unformat(String aString, Context aContext) throws DSEInvalidRequestException, DSEInvalidArgumentException {
	return getDecorated().unformat(removeDecoration(aString), aContext);
}
public DataElement unformat(String aString, DataElement aDataElement) throws DSEInvalidRequestException, DSEInvalidArgumentException {
	return getDecorated().unformat(removeDecoration(aString), aDataElement);
}
}
