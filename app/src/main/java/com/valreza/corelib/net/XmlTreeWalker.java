/*
 * Builds an XmlNode tree from a parsed TBXML element. processElement creates the root node on
 * first use or renames the existing one, then copies the element's value into it. walkChildren
 * then recurses depth-first over each firstChild and nextSibling chain, letting each parent node
 * turn a child element into its child node.
 */
package com.valreza.corelib.net;

import com.lanvatix.engine.parser.TBXML;

/**
 * TBXML트리를 탐색하기위한 클래스
 */
public class XmlTreeWalker {
	public static String restoreString(Object s) {
		return (String) s;
	}


	public XmlNode root;
	public char [] chars;

	public XmlTreeWalker() {
	}
	
	/**
	 * Requires root to exist, so call only after processElement has run at least once.
	 */
	public void reset() {
		root.clear();
	}

	public boolean processElement(TBXML tbxml, TBXML.TBXMLElement _currentElement) {
		String temp = tbxml.elementName(_currentElement);
		// Keeps the parser's character buffer from the latest call.
		chars = tbxml.chars;
		if (root == null) {
			root = new XmlNode();
			root.initNode(temp);
		} else {
			root.setName(temp);
		}

		root.addValue(tbxml, _currentElement);
		walkChildren(tbxml, root, _currentElement);

		return true;
	}

	/**
	 * TBXMLElement에 대하여 XmlNode로 읽어서 처리함
	 */
	public void walkChildren(TBXML tbxml, XmlNode node, TBXML.TBXMLElement _parentElement) {
		XmlNode child;
		if (node != null && _parentElement != null) {
			TBXML.TBXMLElement currentElement;
			currentElement = _parentElement.firstChild;

			while (currentElement != null) {
				// If this returns null, the recursive call skips that child's whole subtree.
				child = node.parseElement(tbxml, currentElement);
				walkChildren(tbxml, child, currentElement);
				currentElement = currentElement.nextSibling;
			}
		}
	}
	
	public XmlNode getRoot() {
		return root;
	}

	// 뒤에서부터 두 글자씩 XOR 로 복원
	public static String decode(Object obj) {
		// Same back-to-front two-step XOR walk as TranRequest.decode, but with 0x5c on the
		// character at i and 0x55 on the one before it.
		String str = (String) obj;
		int length = str.length();
		char[] decoded = new char[length];
		int i = length - 1;
		while (i >= 0) {
			char ch = str.charAt(i);
			int prev = i - 1;
			decoded[i] = (char) (ch ^ 0x5c);
			if (prev < 0)
				break;
			i -= 2;
			decoded[prev] = (char) (str.charAt(prev) ^ 0x55);
		}
		return new String(decoded);
	}

	public static String decodeString(Object s) {
		return (String) s;
	}

	public static String IIiIIiiIIII(Object s) {
		// Returns the argument cast to String, unchanged.
		return (String) s;
	}
}
