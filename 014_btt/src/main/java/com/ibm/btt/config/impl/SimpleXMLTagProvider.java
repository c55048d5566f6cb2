/*
 * Loads tag definitions from an XML file into a map keyed by id, and parses lazily on the first
 * lookup if no parse has finished yet. The parse walks only the first element below the document.
 * Each direct element child of that root that carries an id attribute becomes a TagImp tree. An
 * import child is handled by building a second provider for the referenced file, recursively, and
 * merging its tags. The tags map and the inited flag are the shared state: initialize fills both,
 * getTag reads them, and cleanup resets only the flag, so the next lookup parses again.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.ConfigException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.TagProviderException;
import com.ibm.btt.config.exception.InputStreamNotFoundException;
import com.ibm.btt.utils.AssertUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SimpleXMLTagProvider
    implements TagProvider, Initializer {

    
    private BTTLog log=BTTLogFactory.getLog(SimpleXMLTagProvider.class.getName());
    /**
     * Path of the XML source; it is also stamped on each built tag as its file location and used
     * to resolve relative import paths.
     */
    private String file = "";

    /**
     * Tags by id value; the first tag stored for an id wins and later ones with the same id are
     * skipped.
     */
    protected Map tags = new HashMap();

    /**
     * Set only after a parse finishes without exception; getTag parses again while it is false.
     */
    private boolean inited = false;

    public SimpleXMLTagProvider() {
        super();
        this.inited = false;
    }

    public SimpleXMLTagProvider(String file) {
        super();
        AssertUtils.assertNotNull(this.file, "parameter");
        this.file = file;
    }

    /**
     * @param file java.lang.String
     */
    public void initialize(String file)
        throws TagProviderException {
        // The path is stored before parsing so that the error messages and import resolution below
        // use it; parsed tags are added to whatever the map already holds.
        AssertUtils.assertNotNull(file, "parameter");
        this.file = file;
        try {
        	InputStream is=InitUtils.getInputStream(file);
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            Document document = builder.parse(is);

            Node node = null;
            NodeList list = document.getChildNodes();
            // The document's first element (or entity) child is taken as root, passing over any
            // comment or processing instruction before it; with none the file is rejected below.
            for (int i = 0; i < list.getLength(); i++) {
                Node temp = list.item(i);

                int type = temp.getNodeType();
                if (type == Node.ELEMENT_NODE | type == Node.ENTITY_NODE) {
                    node = temp;
                    break;
                }
            }
            if (node == null)
                throw new TagProviderException("no root Node in xml file : " + file);
            NodeList childNodes = node.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node child = childNodes.item(i);
                // Text, comment and CDATA nodes have names starting with '#', so only elements
                // reach the import and id checks.
                if (child.getNodeName().startsWith("#"))
                    continue;

                NamedNodeMap attrs = child.getAttributes();
                // An import child pulls in every tag of the referenced file, resolved relative to
                // the current file; imports inside that file are handled by its own recursive
                // provider.
                if("import".equals(child.getNodeName())) // handle <import file="xxxxxxx"/>
                {
                    Node attr=attrs.getNamedItem("file");
                    if(attr==null)
                        throw new TagProviderException("You must define attribute \"file\" for tag <import />");
                    String importedFile=attr.getNodeValue();
                    try
                    {
                        String importedAbsolutePath=InitUtils.getAbsolutePath(file, importedFile);
                        SimpleXMLTagProvider p=new SimpleXMLTagProvider();
                        p.initialize(importedAbsolutePath);

                        // read tags from p, put them into this
                        Iterator iter=p.tags.keySet().iterator();
                        while(iter.hasNext())
                        {
                            String key=(String)iter.next();
                            // Ids already present win over imported ones, with a warning. Example:
                            // if this file defines id a before the import and the imported file
                            // also defines a, the local a is kept; a local a placed after the
                            // import is instead skipped silently at the id check below.
                            if(tags.containsKey(key))
                            {
                                if(log.doWarn())
                                    log.warn("tag with id \""+key+"\" exist in both \""+file +"\" and \""+importedAbsolutePath+"\", the latter one is ignored.");
                                continue;
                            }
                            tags.put(key, p.tags.get(key));
                        }
                    }
                    catch(ConfigException e)
                    {
                        // The message names both the import target and the importing file.
                        throw new TagProviderException("failed in handling tag <import file=\""+importedFile+"\"/> in file "+file, e);
                    }
                }
                // An import element also falls through to this check, so an import carrying an id
                // is stored as a tag too.
                Node attr = attrs.getNamedItem("id");
                if (attr != null) {
                    String value = attr.getNodeValue();
                    // The name given here is replaced with the child's own element name inside
                    // buildTagFromNode.
                    Tag tag = new TagImp(node.getNodeName());
                    tag.setFileLocation(file);
                    buildTagFromNode(child, tag);
                    if (tags.get(value) == null)
                        tags.put(value, tag);
                }
            }
        }
        catch (DOMException e) {
            throw new TagProviderException("There may be some syntax error in xml file :\"" + file + "\"", e);
        }
        catch (ParserConfigurationException e) {
            throw new TagProviderException("Cannot find xml parser.", e);
        }
        catch (SAXException e) {
            throw new TagProviderException(e);
        }
        catch (IOException e) {
            throw new TagProviderException("Cannot get inputstream from url: \"" + file + "\"", e);
        }
        catch (InputStreamNotFoundException e) {
        	throw new TagProviderException("Cannot get inputstream from url: \"" + file + "\"", e);
		}

        // Reached only when every step above succeeded; after an exception the flag stays false
        // and the next getTag parses again.
        this.inited = true;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.TagProvider#getTag(java.lang.String)
     */
    public Tag getTag(String key)
        throws TagNotFoundException, TagProviderException {
        // Lazy parse: a provider built with only a path, or reset by cleanup, reads its file on
        // the first lookup.
        if (inited == false)
            initialize(file);

        Tag tag = null;
        tag = (Tag) tags.get(key);
        if (tag != null)
            return tag;
        else throw new TagNotFoundException("Tag \"" + key + "\" is not found");
    }

    /**
     * Copies the element's name and all of its attributes, id included, into the tag. It then
     * recurses into each element child, building the subtree depth first in document order and
     * stamping every node with this provider's current file.
     */
    private void buildTagFromNode(Node node, Tag tag) {
        tag.setName(node.getNodeName());
        NamedNodeMap attrMap = node.getAttributes();
        for (int i = 0; i < attrMap.getLength(); i++) {
            Node attr = attrMap.item(i);
            TagAttribute tagAttr = new AttributeImp(attr.getNodeName(), attr.getNodeValue());
            tag.addAttribute(tagAttr);
        }

        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node childNode = list.item(i);
            if (childNode.getNodeName().startsWith("#"))
                continue;

            Tag childTag = new TagImp();
            childTag.setFileLocation(file);
            tag.addSubTag(childTag);
            buildTagFromNode(childNode, childTag);
        }

    }

    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        // Only the flag is reset and the tags map keeps its entries, so after the next parse the
        // earlier tag stays in place for every id already stored.
        inited=false;
    }


    public void initialize(KeyedCollection config) throws BTTInitException {
        try
        {
            // The extFile entry holds the path, which is expanded to a full path before parsing; a
            // missing entry becomes an initialization error.
            String path=(String)config.getValueAt("extFile");
            file=InitManager.getFullPath(path);
            initialize(file);
        }
        catch(DSEObjectNotFoundException e)
        {
            throw new BTTInitException("failed to initialize SimpleXMLTagProvider",e);
        } catch (ConfigException e) {
            throw new BTTInitException("Cannot initialize xml file: \""+file+"\"", e);
        }
    }

    public String toString() {
        // The count includes tags merged in from imported files.
        return "SimpleXMLTagProvider for resource:\"" + file + "\". " + tags.size() + " tags in total";
    }
}
