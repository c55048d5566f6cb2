package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The dataName attribute is declared required for every format built from a tag.
 */
@ATTR("dataName#String#REQUIRED")
public abstract class FormatElement implements Externalizable, Cacheable {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor - All Rights Reserved";

    /**
     * This is shared by every format instance and is only set through setExternalizer. end()
     * clears it, so every instance method that reads it depends on it being set again afterwards.
     */
    static Externalizer externalizer;
    public String dataElementName;

    public String name;

    protected IXMLFormatSupport xmlSupport;

    /**
     * Returns information about this format to be included when an exception is reported.
     */
    public String exceptionInfo() {
        return getClass().getName();
    }

    /**
     * Obtains an attribute value from the XML format support, if any.
     * @param attrName The name of the attribute
     * @return The value of the attribute, or null if there is no XML format support
     */
    public String getAttributeValueForXMLFormat(String attrName) {
    	return (xmlSupport != null)? xmlSupport.getAttributeValue(attrName): null;
    }


    /**
     * The externalizer used for converting XML to Java
     * 
     * @return Externalizer usada para la conversion XML a objetos
     */
    public Externalizer externalizer() {
        return FormatElement.getExternalizer();
    }

    /**
     * Splits the given string into the part that belongs to this format and the rest.
     * The first position holds the string to unformat and the second one the extracted remainder.
     * In this class the whole parameter value is returned in the first position and an empty String in the second.
     * Subclasses that accept a variable size must override this method.
     */
    public String[] extract(String aString) throws DSEInvalidArgumentException {
        // By default the whole input belongs to this format and nothing is left over. Subclasses
        // of variable size must split it themselves.
        String[] extractedArray = new String[2];
        extractedArray[0] = aString;
        extractedArray[1] = "";
        return extractedArray;
    }

    public String format(Context aContext) throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException {
        // Formatting a whole Context is not supported at this level, so this always throws.
        // Subclasses that can do it override this method.
        throw new DSEInvalidRequestException(DSEException.harmless, getClass().getName(), "Invalid Request: (format: " + getClass().getName() + "can not format a Context)" + ". Format: " + this.getName() + ", DataElement: " + this.getDataElementName() + ", Process: format ");
    }

    /**
     * converts the content of the *aDataElement* to *String* according to definition.
     *
     * @param aDataElement
     *            *DataElement*  to be converted into a string
     * @return
     *            the string resulted after the *format* process.
     */
    public abstract String format(DataElement aDataElement) throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException;

    /**
     * returns the name of the *DataElement*  to be produced.
     *
     * @return
     *      String containing the name of the *DataElement*  to be produced.
     */

    public String getDataElementName() {
        return dataElementName;
    }

    /**
     *
     * returns externalizer,the cached object used for converting Java to Flatfiles(XML) or viceversa.
     *
     */
    public static Externalizer getExternalizer() {
    	return externalizer;
    }

    /**
     * gets the name of the Object, used as an identifier for
     * storing it.
     * 
     * @return string containing the name of the Object.
     */

    public String getName() {
        // The return value is discarded. The run-time check below is made on the Externalizer
        // class.
        externalizer();
        // The stored name is reported only at run time. Otherwise the full class name stands in as
        // the identifier, and readExternal also uses it to look up the tag.
        if (Externalizer.isRunTime())
            return name;
        else
            return getClass().getName();
    }

    /**
     * gets the tag attached to an instance of this format
     */
    public String getTagName() {
        String atagName = null;
        try {
            // This is a reverse lookup of the tag name mapped to this class. Without a mapping,
            // the short name is returned, so "a.b.MyFormat" gives "MyFormat". Any failure, for
            // example when no externalizer is set, falls back to the full class name.
            atagName = (String) getExternalizer().getTagClassTable().keyAtValue(getClass().getName());
            if (atagName != null)
                return atagName;
            String lcn = getClass().getName();
            String shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
            return shortClassName;
        } catch (Exception e) {
            return getClass().getName();
        }
    }

    /**
     * Inicializa la instancia de format a partir de un tag
     * 
     * @param aTag
     *            el tag a partir del cual se va a inicializar el format
     * @throws IOException
     *             en caso que ocurra un error leyendo algún archivo
     * @throws DSEException
     *             cuando ocurra algún error con el motor de serialización
     */
    public abstract Object initializeFrom(Tag aTag) throws IOException, DSEException;

    /**
     * Answers whether the receiver can be stored in the Externalizers cache.
     */
    public boolean isCacheable() {
    	return true;
    }

    /**
     * Answer whether the object is constant or not (it cannot change inside).
     * @return constant
     */
    public Boolean isConstant() {
        // This boxes the primitive answer so that subclasses only need to override isItConstant.
        return new Boolean(isItConstant());
    }

    /**
     * Answer whether the object is constant or not (it cannot change inside).
     * @return constant
     */
    public boolean isItConstant() {
        return false;
    }

    /**
     * Inicializa la instancia del format a partir de su tag.
     */
    public void readExternal() throws IOException {
        try {
            // The tag is looked up by getName(), so outside run time the class name is used as the
            // tag id.
            Tag aTag = getExternalizer().getTagInputStream().tagWithId(this.getName());
            this.initializeFrom(aTag);
        } catch (Exception e) {
            // Any failure, including one from initializeFrom, becomes an IOException that keeps
            // the original as its cause.
            throw (IOException) new IOException(e.toString() + ". Fomat: " + this.getName() + ", Process: readExternal")
                    .initCause(e);
        }
    }

    /**
     * Inicializa el objeto para serialización
     */
    public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
        // Not supported
    }

    public static Object readObject(String name) throws IOException {
        return getExternalizer().readObject(name);
    }

    /**
     * Reinitialize the object
     */
    public void reinitialize() {
        // no implementation
    }

    /**
     * Delete the object from the persitence tools
     */
    public void removeExternal() throws IOException {
        // Only the tags that toTags produces now are removed. If the name or dataName changed
        // since writing, the removal targets different tags.
        getExternalizer().getTagOutputStream().removeTags(this.toTags());
    }

    public FormatElement rootDecorated() {
        return this;
    }

    /**
     * sets the name of the *DataElement*  to be produced.
     *
     * @param aDataElementName
     *      name of the *DataElement*  to be produced.
     */
    public void setDataElementName(String aDataElementName) {
        dataElementName = aDataElementName;
    }

    /**
     * Set the global Externalizer used by FormatElement.
     */
    public static void setExternalizer(Externalizer anExternalizer) {
    	externalizer = anExternalizer;
    }

    /**
     * sets the name of the format container in rt. the name may be null if
     * the format is not store in rt.
     *
     * @param aName
     */

    public void setName(String aName) {
        name = aName;
    }

    /**
     * Allows to configure a format to its maximum size, this method must be implemented in such formats that can accept 
     * a variable size in order to modify it; this variable size parameter must be turn over by some method in the signature, 
     * in simple formats this method does not have any effect
     * @param anInt
     */

    public void setSize(int anInt) {
    }

    /**
     * returns a string representation of this format (to facilitate printing).
     *
     * @return string representation of this format
     */

    public String toString() {
        return this.toStrings().toOneString();
    }

    /**
     * returns a string representation of this format for a FlatFile
     */

    public Vector toStrings() {
        // This builds a single entry. With name "F1" and dataName "D1" it reads "< name=F1
        // dataName=D1 >". An attribute that is null is left out.
        Vector v = new Vector();
        StringBuffer s = new StringBuffer();
        s.append("< ");
        if (getName() != null) {
            s.append("name");
            s.append('=');
            s.append(getName());
            s.append(" ");
        }
        if (getDataElementName() != null) {
            s.append("dataName");
            s.append('=');
            s.append(getDataElementName());
            s.append(" ");
        }
        s.append('>');
        v.addElement(s);
        return v;
    }

    /**
     * returns a <code>String</code> representation of this object for an XML
     */

    public Vector toTags() throws IOException {
        return this.toStrings().toTags();
    }

    /**
     * Unformatting on a Context is not supported by default; always throws.
     */
    public DataElement unformat(String aString, Context aContext) throws DSEInvalidRequestException, DSEInvalidArgumentException {
        String tempString = aString;
        // Only the first 15 characters go into the message. A 20-character input shows as its
        // first 15 characters followed by "...".
        if (aString.length() > 15)
            tempString = aString.substring(0, 15) + "...";
        throw new DSEInvalidRequestException(DSEException.harmless, getClass().getName(), "Invalid Request: (format: " + getClass().getName() + "can not unformat on a Context)" + ". Format: " + this.getName() + ", DataElement: " + this.getDataElementName() + ", Process: unformat" + ", String: " + tempString);
    }

    /**
     * passes the *string* value to the *DataElement* in the corresponding
     * *Format* specification it may convert the value according to the
     * definition before assigning it.
     *
     * @param aString
     *            String(including blanks) to be passed to the *DataElement*
     * @param aDataElement
     *            *DataElement* which this *Format* is associated
     */
    public abstract DataElement unformat(String aString, DataElement aDataElement) throws DSEInvalidRequestException, DSEInvalidArgumentException;

    /**
     * Writes the tags of the receiver to the tag output stream of the externalizer.
     */
    public void writeExternal() throws IOException {
        getExternalizer().getTagOutputStream().writeTags(this.toTags());
    }

    /**
     * Not supported; does nothing.
     */
    public void writeExternal(ObjectOutput s) throws IOException {
        // Not supported
    }

    /**
     * Unformats the part of the string that starts at ndxFrom and corresponds to this format
     * and returns the index where it finishes
     */
    public int unformat(int ndxFrom, int ndxTo, String str, DataElement de) throws DSEInvalidRequestException, DSEInvalidArgumentException {
        String toUnfmt = null;
        String[] extracted = null;
        // The indexes must be non-negative with from not after to. A from equal to the string
        // length passes and yields an empty slice.
        if ((ndxFrom < 0) || (ndxTo < 0) || (ndxTo < ndxFrom))
            throw new DSEInvalidRequestException(DSEException.harmless, "unformat", "invalid indexes when unformating field " + de.getName());
        // se verifica que por lo menos de donde se toma la subcadena a
        // 'formatear' halla algo
        if (str.length() < ndxFrom)
            throw new DSEInvalidArgumentException(DSEException.harmless, de.getName(), "InvalidArgument: (unformat" + ": Format: " + de.getName() + ", invalid indexes(from / to): " + ndxFrom + " / " + ndxTo);
        // si el hasta coincide con el final, se toma el resto de la cadena
        if (ndxTo == str.length())
            toUnfmt = str.substring(ndxFrom);
        else
            toUnfmt = str.substring(ndxFrom, ndxTo);
        // extract may keep less than the slice, and only the kept part is unformatted.
        extracted = this.extract(toUnfmt);
        this.unformat(extracted[0], de);
        // se regresa el indice siguiente a la parte consumida
        return ndxFrom + extracted[0].length();
    }

    /**
     * Unformats the part of the string that starts at ndxFrom and corresponds to this format
     * on the given context and returns the index where it finishes
     */
    public int unformat(int ndxFrom, int ndxTo, String str, Context ctx) throws DSEInvalidRequestException, DSEInvalidArgumentException {
        String toUnfmt = null;
        // The index rules are the same as in the DataElement variant.
        if ((ndxFrom < 0) || (ndxTo < 0) || (ndxTo < ndxFrom))
            throw new DSEInvalidRequestException(DSEException.harmless, "unformat", "invalid indexes when unformating field " + ctx.getName());
        // se verifica que por lo menos de donde se toma la subcadena a 'formatear' halla algo
        if (str.length() < ndxFrom)
            throw new DSEInvalidArgumentException(DSEException.harmless, ctx.getName(), "InvalidArgument: (unformat" + ": Format: " + ctx.getName() + ", invalid indexes(from / to): " + ndxFrom + " / " + ndxTo);
        // si el hasta coincide con el final, se toma el resto de la cadena
        if (ndxTo == str.length())
            toUnfmt = str.substring(ndxFrom);
        else
            toUnfmt = str.substring(ndxFrom, ndxTo);
        // No extract step here, so the whole slice is consumed. By default this call always
        // throws.
        this.unformat(toUnfmt, ctx);
        // se regresa el indice siguiente a la parte consumida
        return ndxFrom + toUnfmt.length();
    }

    /**
     * An empty range (from == to) counts as a null field.
     */
    protected boolean isNull(int ndxFrom, int ndxTo) {
        return ndxFrom == ndxTo;
    }

    /**
     * This applies the same index rules as unformat, but reports both kinds of failure as an
     * invalid argument.
     */
    protected void checkIndexes(int ndxFrom, int ndxTo, String str) throws DSEInvalidArgumentException {
        if ((ndxFrom < 0) || (ndxTo < 0) || (ndxTo < ndxFrom))
            throw new DSEInvalidArgumentException(DSEException.harmless, "unformat", "invalid indexes when unformating field " + this.getDataElementName());
        if (str.length() < ndxFrom)
            throw new DSEInvalidArgumentException(DSEException.harmless, this.getDataElementName(), "InvalidArgument: (unformat: Format: " + this.getName() + ", invalid indexes(from / to): " + ndxFrom + " / " + ndxTo);
    }

    /**
	 * Default implementation ignores the context
	 */
	public DataElement unformat(String str, DataElement de, Context ctx) throws DSEInvalidArgumentException, DSEInvalidRequestException {
		// The context is ignored unless a subclass overrides this.
		return this.unformat(str, de);
	}

    /**
	 * Default implementation ignores the context
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, DataElement de, Context ctx) throws DSEInvalidArgumentException, DSEInvalidRequestException {
		// The context is dropped, and the call falls through to the indexed DataElement variant.
		return this.unformat(ndxFrom, ndxTo, str, de);
	}

    /**
     * The context is ignored, and only the DataElement is formatted.
     */
    public String format(DataElement de, Context ctx) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException {
        return this.format(de);
    }


}
