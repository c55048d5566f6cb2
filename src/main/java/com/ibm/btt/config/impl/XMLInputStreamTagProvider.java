/*
 * Parses an XML document from an input stream once, at construction, into an in-memory map of Tag
 * trees and answers lookups from that map. The first element among the document's top-level nodes
 * is taken as the root. Each direct child of the root that has an "id" attribute becomes a Tag
 * keyed by that id value, built recursively by buildTagFromNode with its attributes and child
 * elements. Children without an id are dropped, and when an id repeats the first one is kept.
 * getTag is a plain map read that throws TagNotFoundException on a miss.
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

public class XMLInputStreamTagProvider implements TagProvider {
	public static final String COPYRIGHT = "Sample(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-010-0100 ";

	/**
	 * tags keyed by their "id" attribute; the first definition of an id is kept
	 */
	protected Map<String, Tag> tags = new HashMap<String, Tag>();

	/**
	 * Parsing happens here, so a malformed or unreadable stream makes construction fail with
	 * TagProviderException rather than making a later lookup fail.
	 */
	public XMLInputStreamTagProvider(InputStream is) throws TagProviderException {
		initialize(is);
	}

	private void initialize(InputStream is) throws TagProviderException {
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// XInclude processing is off too, so include elements stay ordinary elements in the
			// tree.
			domFactory.setXIncludeAware(false);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document document = builder.parse(is);
			Node node = null;
			NodeList list = document.getChildNodes();
			// The document node's children can include comments or processing instructions before
			// the root, so the loop looks for the first element node.
			for (int i = 0; i < list.getLength(); i++) {
				Node temp = list.item(i);
				int type = temp.getNodeType();
				if ((type == Node.ELEMENT_NODE) | (type == Node.ENTITY_NODE)) {
					node = temp;
					break;
				}
			}
			if (node == null)
				throw new TagProviderException("no root Node in xml");

			NodeList childNodes = node.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node child = childNodes.item(i);
				// Skips text, comment and CDATA nodes, whose DOM names start with "#".
				if (child.getNodeName().startsWith("#"))
					continue;
				NamedNodeMap attrs = child.getAttributes();
				Node attr = attrs.getNamedItem("id");
				if (attr == null)
					continue;
				String value = attr.getNodeValue();
				// The tag starts with the root's name, but buildTagFromNode then overwrites it
				// with the child's own name.
				Tag tag = new TagImp(node.getNodeName());
				buildTagFromNode(child, tag);
				// A later element with the same id is still parsed but then discarded.
				if (tags.get(value) == null)
					tags.put(value, tag);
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

	/**
	 * get Tag from tags map
	 * 
	 * @see com.ibm.btt.config.TagProvider#getTag(java.lang.String)
	 */
	public Tag getTag(String key) throws TagNotFoundException, TagProviderException {
		Tag tag = null;
		// The key is the id attribute value, not the element name; e.g. <format id="f1"> is found
		// with key "f1".
		tag = tags.get(key);
		if (tag != null)
			return tag;
		else
			throw new TagNotFoundException("Tag \"" + key + "\" is not found");
	}

	/**
	 * Copies the DOM element into tag depth first: its name, every attribute as an AttributeImp,
	 * then each child not named with "#" as a new TagImp added in document order and filled by
	 * recursion. Text content is not copied, because "#text" nodes are skipped.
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
