/*
 * Parses an XML file into a map of Tag objects and serves them by id; each key is the "id"
 * attribute of a direct child of the root element. initialize(String) does the parsing. It follows
 * <import file=.../> children recursively, using a fresh provider for each imported file, and
 * merges that provider's tags. getTag calls initialize lazily while the inited flag is false, and
 * cleanup clears the flag so the next lookup parses again. The tags map is never emptied, so an id
 * already present keeps its first Tag across re-parses and imports.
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
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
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

/**
 * Loads xml config file and provide tag. It provide tags based on their ID key
 * The file is loaded when initialize is called or on the first tag lookup.
 * Direct children of the root node that have an "id" attribute become tags.
 * This class can also handle the import tag:
 * <import file="..."/>
 */
public class SimpleXMLTagProvider implements TagProvider, Initializer {

	public static final String COPYRIGHT = "Copyright(C) Sample Corp. - All Rights Reserved";

	private BTTLog log = BTTLogFactory.getLog(SimpleXMLTagProvider.class.getName());
	private String file = "";

	protected Map<String, Tag> tags = new HashMap<String, Tag>();
	/**
	 * Set only after a parse completes; a failed parse leaves it false, so the next getTag tries
	 * again.
	 */
	private boolean inited = false;

	/**
	 * Constructor for SimpleXMLTagProvider.
	 */
	public SimpleXMLTagProvider() {
		inited = false;
	}

	public SimpleXMLTagProvider(String fullPath) {
		AssertUtils.assertNotNull(file, "parameter");
		// Nothing is read here; the file is parsed on the first getTag or initialize call.
		this.file = fullPath;
	}

	public void initialize(String file) throws TagProviderException {
		AssertUtils.assertNotNull(file, "parameter");
		this.file = file;
		try {
			InputStream is = InitUtils.getInputStream(file);
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are switched off before the builder is
			// created, so the parser does not load entity references to outside resources.
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document document = builder.parse(is);

			Node node = null;
			NodeList list = document.getChildNodes();
			// The first element child of the document is taken as the root; comments, processing
			// instructions and the doctype before it are passed over.
			for (int i = 0; i < list.getLength(); i++) {
				Node temp = list.item(i);
				int type = temp.getNodeType();
				if (type == Node.ELEMENT_NODE | type == Node.ENTITY_NODE) {
					node = temp;
					break;
				}
			}
			if (node == null) {
				throw new TagProviderException("no root Node in xml file : " + file);
			}

			NodeList childNodes = node.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
				// DOM names such as "#text" and "#comment" mark non-element nodes, so whitespace
				// and comments between elements are skipped.
				if (child.getNodeName().startsWith("#")) {
					continue;
				}

				NamedNodeMap attrs = child.getAttributes();

				// import the tags of another file
				if ("import".equals(child.getNodeName())) {
					Node attr = attrs.getNamedItem("file");
					if (attr == null) {
						throw new TagProviderException(
								StringUtils.contactString("You must define attribute \"file\" for tag <import />"));
					}
					String importedFile = attr.getNodeValue();
					try {
						// The imported path is resolved against the importing file. Imported tags
						// are merged only for ids not yet defined: an earlier id wins, whether it
						// came from this file or an earlier import, and later definitions of it in
						// this file are also dropped.
						String importedAbsolutePath = InitUtils.getAbsolutePath(file, importedFile);
						SimpleXMLTagProvider importedProvider = new SimpleXMLTagProvider();
						importedProvider.initialize(importedAbsolutePath);
						for (String key : importedProvider.tags.keySet()) {
							if (tags.containsKey(key)) {
								if (log.doWarn()) {
									log.warn(StringUtils.contactString(
											"tag with id \"",
											key,
											"\" exist in both \"",
											file,
											"\" and \"",
											importedAbsolutePath,
											"\", the latter one is ignored."));
								}
							} else {
								tags.put(key, importedProvider.tags.get(key));
							}
						}

					} catch (ConfigException e) {
						throw new TagProviderException(
								"failed in handling tag <import file=\"" + importedFile + "\"/> in file " + file, e);
					}
				}
				// tags with an id; the first one found is kept
				Node attr = attrs.getNamedItem("id");
				if (attr != null) {
					String value = attr.getNodeValue();

					// The root element's name passed here is replaced at once, because
					// buildTagFromNode sets the name from the child node.
					Tag tag = new TagImp(node.getNodeName());
					tag.setFileLocation(file);
					buildTagFromNode(child, tag);

					if (tags.get(value) == null) {
						tags.put(value, tag);
					}
				}
			}
		} catch (DOMException e) {
			throw new TagProviderException("There may be some syntax error in xml file :\"" + file + "\"", e);
		} catch (ParserConfigurationException e) {
			throw new TagProviderException("Cannot find xml parser.", e);
		} catch (SAXException e) {
			throw new TagProviderException(e);
		} catch (IOException e) {
			throw new TagProviderException("Cannot get inputstream from url: \"" + file + "\"", e);
		} catch (InputStreamNotFoundException e) {
			throw new TagProviderException("Cannot get inputstream from url: \"" + file + "\"", e);
		}
		inited = true;
	}

	/** {@inheritDoc} */
	
	@Override
	public Tag getTag(String key) throws TagNotFoundException, TagProviderException {
		// A provider made with the path constructor is first read here.
		if (!inited) {
			initialize(file);
		}
		Tag tag = null;
		tag = tags.get(key);
		if (tag != null) {
			return tag;
		} else {
			throw new TagNotFoundException("Tag \"" + key + "\" is not found");
		}
	}

	/**
	 * HashMap.values() is a live view, so it shows tags added by a later parse.
	 */
	public Collection<Tag> getTags() {
		return tags.values();
	}

	private void buildTagFromNode(Node node, Tag tag) {
		// 1. set name
		tag.setName(node.getNodeName());

		// 2. set attributes
		NamedNodeMap attrMap = node.getAttributes();
		for (int i = 0; i < attrMap.getLength(); i++) {
			Node attr = attrMap.item(i);
			TagAttribute tagAttr = new AttributeImp(attr.getNodeName(), attr.getNodeValue());
			tag.addAttribute(tagAttr);
		}

		// 3. SubTags
		NodeList list = node.getChildNodes();
		// Text content is lost because "#text" children are skipped. Each element child becomes a
		// sub-tag carrying this provider's file location.
		for (int i = 0; i < list.getLength(); i++) {
			Node childNode = list.item(i);
			if (childNode.getNodeName().startsWith("#")) {
				continue;
			}

			Tag childTag = new TagImp();
			childTag.setFileLocation(file);
			tag.addSubTag(childTag);
			this.buildTagFromNode(childNode, childTag);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.config.Initializer#cleanup(com.ibm.btt.base.KeyedCollection)
	 */
	public void cleanup(KeyedCollection config) throws BTTCleanUpException {
		// Only the flag is cleared; the parsed tags stay in the map and keep their ids through the
		// next parse.
		inited = false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.config.Initializer#initialize(com.ibm.btt.base.KeyedCollection)
	 */
	public void initialize(KeyedCollection config) throws BTTInitException {
		try {
			// The "extFile" value is resolved to a full path and stored in file before parsing, so
			// a later lazy re-parse uses the same path.
			String path = (String) config.getValueAt("extFile");
			file = InitManager.getFullPath(path);
			initialize(file);
		} catch (DSEObjectNotFoundException e) {
			throw new BTTInitException("failed to initialize SimpleXMLTagProvider", e);
		} catch (ConfigException e) {
			throw new BTTInitException("Cannot initialize xml file: \"" + file + "\"", e);
		}
	}

	/**
	 * describes the resource and the number of tags
	 */
	@Override
	public String toString() {
		return "SimpleXMLTagProvider for resource:\"" + file + "\". " + tags.size() + " tags in total";
	}
}
