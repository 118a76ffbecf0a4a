/*
 * Builds a tree in which each node stands for one element name under its parent. Repeated
 * same-name siblings merge into one child that keeps one XmlText per occurrence. parseElement
 * finds or creates the child for an element's name, appends its text and returns that child, so
 * the caller can descend a level. The counts decide a node's kind: children with more than one
 * value make a list, children with at most one value make a container, and no children make a
 * leaf. initNode must run first, because it creates both lists.
 */
package com.valreza.corelib.net;

import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;

public class XmlNode {
	String name;
	ArrayList<XmlNode> children; // children list
	ArrayList<XmlText> values; // texts of each occurrence of this element
	/**
	 * Holds the TBXML from the most recent addValue.
	 */
	TBXML xml;

	public void initNode(String src) {
		this.name = src;

		this.children = new ArrayList<XmlNode>();
		this.values = new ArrayList<XmlText>();
	}

	/**
	 * clear resource&reset all variable for next using
	 */
	public void clear() {
		int i;
		XmlNode child;
		// Clears the whole subtree depth-first before emptying this node's own lists.
		for (i = 0; i < this.children.size(); i++) {
			child = this.children.get(i);
			if (child != null) {
				child.clear();
			}
		}

		this.children.clear();
		this.values.clear();
		this.name = null;
	}

	/**
	 * find by name
	 */
	public XmlNode findChild(String name) {
		int i;
		XmlNode child;
		for (i = 0; i < this.children.size(); i++) {
			child = this.children.get(i);
			// Returns the first child with this name; merging in parseElement keeps names unique,
			// so one match is expected.
			if (child != null && child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	public XmlNode parseElement(TBXML xml, TBXML.TBXMLElement ele) {
		/* add children */
		String name = xml.elementName(ele);
		XmlNode child = this.findChild(name);
		// Two sibling item elements yield one item child holding two values, not two child nodes.
		if (child == null) {
			child = new XmlNode();
			child.initNode(name);
			this.children.add(child);
		}
		child.addValue(xml, ele);

		return child;
	}

	public boolean isListNode() {
		// An element seen twice with nested children is a list; seen once with children, it is a
		// container (see isContainer).
		return (this.children.size() > 0 && this.values.size() > 1);
	}

	public boolean isContainer() {
		return !this.isListNode() && this.children.size() > 0;
	}

	/**
	 * get children count
	 */
	public int childCount() {
		return this.children.size();
	}

	public XmlNode getChild(int index) {
		if (index >= 0 && index < this.childCount()) {
			return this.children.get(index);
		}
		return null;
	}

	/**
	 * get single leaf text
	 */
	public String getSingleValue() {
		String ret = null;
		// Only a leaf returns text, namely its first occurrence; lists, containers and leaves with
		// no values give null.
		if (this.isListNode() == false && this.isContainer() == false) {
			if (this.values.size() == 0)
				return null;
			ret = this.values.get(0).getText();
		}
		return ret;
	}

	public void addValue(TBXML xml, TBXML.TBXMLElement ele) {
		/* add value */
		XmlText text = new XmlText();
		text.set(xml, ele);

		this.xml = xml;
		this.values.add(text);
	}

	public String getValue(int idx) {
		if (idx >= 0 && idx < this.values.size())
			return this.values.get(idx).getText();
		else
			return null;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * collect all leaf texts
	 */
	public void collectValues(ArrayList<String> list) {
		for (int i = 0; i < this.values.size(); i++) {

			list.add(this.values.get(i).getText());
		}
	}

	/**
	 * get list size
	 */
	public int getListSize() {
		if (this.isListNode()) {

			return this.values.size();
		}
		// Non-list nodes return -1, including a leaf with several values, because a list also
		// needs children.
		return -1;
	}

}
