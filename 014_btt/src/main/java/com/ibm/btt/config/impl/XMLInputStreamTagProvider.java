/*
 * Builds an id-keyed map of tags from an XML input stream once, at construction, and serves
 * lookups from it afterwards. Parsing uses the same walk as the file-based provider: the first
 * element below the document is the root, and each element child with an id becomes a TagImp tree.
 * Unlike that provider it handles no import elements and sets no file location on tags. Nothing in
 * this class parses again after the constructor returns.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.TagProviderException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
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

/** This tag provider parses an xml stream and registers every element
 * below the root that has an id attribute as a tag, keyed by that id.
 */
public class XMLInputStreamTagProvider
    implements TagProvider {


    /**
     * Filled only during construction; the first tag for an id wins.
     */
    protected Map tags = new HashMap();

    /**
     * Any parse or read failure surfaces as a TagProviderException from the constructor, so no
     * instance exists without a parsed map. This class reads the stream but does not close it.
     */
    public XMLInputStreamTagProvider(InputStream is) throws TagProviderException
    {
        initialize(is);
    }

    private void initialize(InputStream is)
        throws TagProviderException {
        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            Document document = builder.parse(is);

            Node node = null;
            NodeList list = document.getChildNodes();
            // The first element (or entity) child of the document is taken as root; without one
            // the stream is rejected.
            for (int i = 0; i < list.getLength(); i++) {
                Node temp = list.item(i);

                int type = temp.getNodeType();
                if (type == Node.ELEMENT_NODE | type == Node.ENTITY_NODE) {
                    node = temp;
                    break;
                }
            }
            if (node == null)
                throw new TagProviderException("no root Node in xml");
            NodeList childNodes = node.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node child = childNodes.item(i);
                // Skips text, comment and similar nodes, whose names start with '#'.
                if (child.getNodeName().startsWith("#"))
                    continue;

                NamedNodeMap attrs = child.getAttributes();
                Node attr = attrs.getNamedItem("id");
                if (attr != null) {
                    String value = attr.getNodeValue();
                    // buildTagFromNode overwrites this name with the child's own element name.
                    Tag tag = new TagImp(node.getNodeName());
                    buildTagFromNode(child, tag);
                    // Duplicate ids keep the earliest tag in document order. Example: if two
                    // children carry id x, the second is dropped without notice.
                    if (tags.get(value) == null)
                        tags.put(value, tag);
                }
            }
        }
        catch (DOMException e) {
            throw new TagProviderException("There may be some syntax error in xml", e);
        }
        catch (ParserConfigurationException e) {
            throw new TagProviderException("Cannot find xml parser.", e);
        }
        catch (SAXException e) {
            throw new TagProviderException(e);
        }
        catch (IOException e) {
            throw new TagProviderException("Cannot get inputstream", e);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.TagProvider#getTag(java.lang.String)
     */
    public Tag getTag(String key)
        throws TagNotFoundException, TagProviderException {
        // There is no lazy loading here, so a miss simply means the id was absent from the stream.
        Tag tag = null;
        tag = (Tag) tags.get(key);
        if (tag != null)
            return tag;
        else throw new TagNotFoundException("Tag \"" + key + "\" is not found");
    }

    /**
     * Recursively copies the element's name, all of its attributes and its element children, depth
     * first in document order; child tags get their parent link through addSubTag.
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
            tag.addSubTag(childTag);
            buildTagFromNode(childNode, childTag);
        }

    }

}
