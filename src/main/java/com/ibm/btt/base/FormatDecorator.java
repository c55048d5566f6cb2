package com.ibm.btt.base;

/**
* Externalizable format element superclass from wich all the
* decorators derived.
* @see ExternalFormat
*/

public abstract class FormatDecorator extends FormatElement
{
		
	/**
	 * Format wich this object wraps. All the decorator's
	 * format() and unformat() methods and their variants call
	 * the same methods in thie object.
	 */
	public FormatElement decorated;
/**
 * The decorated element is set later through setDecorated. Until then, the delegating methods will
 * fail.
 */
public FormatDecorator() {
	super();
}
/**
 * 
 * @return java.lang.String
 * @param element java.lang.String
 */
public abstract String addDecoration(String element) throws DSEInvalidArgumentException;
/**
 * Invokes the contained decorated extract()
 */
public String[] extract(String s) throws DSEInvalidArgumentException {
	// Delegates to the wrapped element, so extraction ignores this decorator unless a subclass
	// overrides it.
	return getDecorated().extract(s);
}
/**
 * Invokes the contained decorated format()
 */
 
public String format(Context context)
	throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException {
	// The wrapped format runs first, then this decorator's decoration is applied to its output.
	return addDecoration(getDecorated().format(context));
}
/**
 * Invokes the contained decorated format()
 */
 
public String format(DataElement dElement)
	throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException {
	return addDecoration(getDecorated().format(dElement));
}
/**
 * getDataElementName method comment.
 */
public String getDataElementName() 
{
	// The data element name always comes from the wrapped format, not from this decorator's own
	// field.
	return getDecorated().getDataElementName();
}
/**
 * getDecorated method comment.
 */
public FormatElement getDecorated() 
{
	return decorated;
}
/**
 * getName method comment.
 */
public String getName() 
{
	// Outside run time the class name is returned, not the configured name.
	externalizer();
	
	if(Externalizer.isRunTime()) 
		return name;
	
	return getClass().getName();
}
/**
 * isConstant method comment.
 */
public Boolean isConstant() {
	return getDecorated().isConstant();
}
/**
 * isItConstant method comment.
 */
public boolean isItConstant() {
	return getDecorated().isItConstant();
}
/**
 * reinitialize method comment.
 */
public void reinitialize() {
	getDecorated().reinitialize();
}
/**
 * 
 * @return java.lang.String
 * @param element java.lang.String
 */
public abstract String removeDecoration(String element) throws DSEInvalidArgumentException;
/**
 * rootDecorated method comment.
 */
public FormatElement rootDecorated() {
	// Follows the chain down to the innermost element that is not a decorator.
	return getDecorated().rootDecorated();
}
/**
* Get the root decorater from which the receiver decorates
* 
*/
public FormatDecorator rootDecorator()
{
		// Returns the innermost decorator in the chain, the one that wraps the plain format.
		if ( getDecorated() instanceof FormatDecorator)
			return ((FormatDecorator)getDecorated()).rootDecorator();
		else
			return this;
}
/**
 * Sets the format wrapped by this decorator.
 *
 * @param decorated FormatElement
 */
public void setDecorated(FormatElement decorated) {

	this.decorated = decorated;
}
/**
 * toString method comment.
 */
public String toString() 
{
	return toStrings().toOneString();
}
/**
 * Converts the start tag to a vector of strings.
 * The string vector is converted immediately to other representations
 * such as Stream of bytes and stream of characters for persistence.
 * @return Vector start tag
 */

public abstract Vector toStrings();
/**
 * Invokes the contained decorated unformat()
 */
 
public DataElement unformat(String interpretedStr, Context context) throws DSEInvalidRequestException, DSEInvalidArgumentException 
{	
		// The decoration is removed before the wrapped format unformats the string, which is the
		// reverse of the order used by format.
		return getDecorated().unformat(removeDecoration(interpretedStr), context);	
}
/**
 * Invokes the contained decorated unformat()
 */
 
public DataElement unformat(String interpretedStr, DataElement DE) throws DSEInvalidRequestException, DSEInvalidArgumentException 
{	
	return getDecorated().unformat(removeDecoration(interpretedStr),DE);	
}
}
