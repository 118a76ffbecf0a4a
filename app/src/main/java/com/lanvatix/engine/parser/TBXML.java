package com.lanvatix.engine.parser;

import com.lanvatix.engine.util.InspectDuplicationString;

import java.nio.charset.Charset;

/**
 * XML tree parser for screen and layout files. The document is decoded into one char buffer
 * ({@link #chars}) and parsed in place: attribute values and element texts stay in that buffer,
 * each ended by a NUL char, and elements/attributes keep their offsets (value, text, len).
 * Element and attribute names are shared through the InspectDuplicationString given.
 */
public class TBXML {

	/** Thrown when the data is not well-formed XML. */
	public static class TBXMLException extends RuntimeException {
		public TBXMLException(String message) {
			super(message);
		}
	}

	public static class TBXMLAttribute {
		String sName;
		char[] buf;
		/** offset of the NUL-ended value in chars */
		public int value;
		public TBXMLAttribute next;
	}

	public static class TBXMLElement {
		String sName;
		char[] buf;
		/** offset of the NUL-ended text in chars (0 when the element has no text) */
		public int text;
		/** length of the text */
		public int len;
		public TBXMLAttribute firstAttribute;
		public TBXMLElement firstChild;
		public TBXMLElement nextSibling;
		public TBXMLElement parentElement;
		TBXMLElement lastChild;
	}

	public char[] chars;
	private TBXMLElement rootElement;
	private final InspectDuplicationString inspector;
	private int pos;

	public TBXML(InspectDuplicationString inspector) {
		this.inspector = inspector;
	}

	public TBXML(byte[] data, int length, InspectDuplicationString inspector) {
		this(inspector);
		if (data == null)
			throw new TBXMLException("no data");
		int n = Math.max(0, Math.min(length, data.length));
		int start = 0;
		if (n >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF)
			start = 3;
		String text = new String(data, start, n - start, declaredCharset(data, start, n));
		parse(text.toCharArray());
	}

	public TBXML(char[] data, InspectDuplicationString inspector) {
		this(inspector);
		if (data == null)
			throw new TBXMLException("no data");
		parse(data);
	}

	public TBXMLElement rootXMLElement() {
		return rootElement;
	}

	/** First direct child of parent named name, or null. */
	public TBXMLElement childElement(String name, TBXMLElement parent) {
		if (parent == null)
			return null;
		for (TBXMLElement e = parent.firstChild; e != null; e = e.nextSibling)
			if (name.equals(e.sName))
				return e;
		return null;
	}

	/** Value of the attribute named name of element, or null when it has none. */
	public String valueOfAttributeForElement(String name, TBXMLElement element) {
		if (element == null)
			return null;
		for (TBXMLAttribute a = element.firstAttribute; a != null; a = a.next)
			if (name.equals(a.sName))
				return attributeValue(a);
		return null;
	}

	/** Text of the element ("" when it has none); CDATA content is included as is. */
	public String textForElement(TBXMLElement element) {
		if (element == null || element.len <= 0)
			return "";
		return new String(element.buf, element.text, element.len);
	}

	/** Makes element (which stays shared with source) the root of this document. */
	public void copyElement(TBXML source, TBXMLElement element) {
		chars = source.chars;
		rootElement = element;
	}

	public void clear() {
		chars = null;
		rootElement = null;
	}

	public static String elementName(TBXMLElement element) {
		return element.sName;
	}

	public static boolean isElementName(TBXMLElement element, String name) {
		return element != null && name != null && name.equals(element.sName);
	}

	public static String attributeName(TBXMLAttribute attribute) {
		return attribute.sName;
	}

	public static boolean isAttributeName(TBXMLAttribute attribute, String name) {
		return attribute != null && name != null && name.equals(attribute.sName);
	}

	public static String attributeValue(TBXMLAttribute attribute) {
		char[] b = attribute.buf;
		int end = attribute.value;
		while (end < b.length && b[end] != 0)
			end++;
		return new String(b, attribute.value, end - attribute.value);
	}

	/** "1", "true", "y" and "yes" (any case) are true. */
	public static boolean attributeBoolValue(TBXMLAttribute attribute) {
		String v = attributeValue(attribute).trim();
		return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("y") || v.equalsIgnoreCase("yes");
	}

	/** Leading decimal number of the value (after blanks, with a sign); 0 when there is none. */
	public static int attributeIntValue(TBXMLAttribute attribute) {
		String v = attributeValue(attribute).trim();
		int i = 0, sign = 1, n = 0;
		if (i < v.length() && (v.charAt(i) == '-' || v.charAt(i) == '+')) {
			if (v.charAt(i) == '-')
				sign = -1;
			i++;
		}
		for (; i < v.length() && v.charAt(i) >= '0' && v.charAt(i) <= '9'; i++)
			n = n * 10 + (v.charAt(i) - '0');
		return sign * n;
	}

	/** First char of the value as a byte (0 when empty), e.g. "X" gives 0x58. */
	public static byte attributeByteValue(TBXMLAttribute attribute) {
		return (byte) attribute.buf[attribute.value];
	}

	// ------------------------------------------------------------------ parsing

	private static Charset declaredCharset(byte[] data, int start, int n) {
		int end = Math.min(n, start + 200);
		String head = new String(data, start, end - start, Charset.forName("ISO-8859-1"));
		if (head.startsWith("<?xml")) {
			int close = head.indexOf("?>");
			int enc = head.indexOf("encoding");
			if (enc > 0 && (close < 0 || enc < close)) {
				int q = enc + 8;
				while (q < head.length() && (head.charAt(q) == ' ' || head.charAt(q) == '='))
					q++;
				if (q < head.length() && (head.charAt(q) == '"' || head.charAt(q) == '\'')) {
					int qe = head.indexOf(head.charAt(q), q + 1);
					if (qe > q) {
						try {
							return Charset.forName(head.substring(q + 1, qe));
						} catch (RuntimeException e) {
							throw new TBXMLException("unknown encoding " + head.substring(q + 1, qe));
						}
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}

	private String intern(String s) {
		return inspector != null ? inspector.inspect(s) : s;
	}

	private void parse(char[] src) {
		char[] b = new char[src.length + 1];
		System.arraycopy(src, 0, b, 0, src.length);
		chars = b;
		int n = src.length;
		pos = 0;
		TBXMLElement current = null;
		while (pos < n) {
			int lt = indexOf(b, n, pos, '<');
			if (lt < 0)
				break;
			pos = lt;
			if (startsWith(b, n, pos, "<?")) {
				pos = skipPast(b, n, pos, "?>");
			} else if (startsWith(b, n, pos, "<!--")) {
				pos = skipPast(b, n, pos + 4, "-->");
			} else if (startsWith(b, n, pos, "<![CDATA[")) {
				pos = skipPast(b, n, pos + 9, "]]>");
			} else if (startsWith(b, n, pos, "<!")) {
				pos = skipPast(b, n, pos, ">");
			} else if (startsWith(b, n, pos, "</")) {
				int s = pos + 2;
				int e = s;
				while (e < n && b[e] != '>' && !isSpace(b[e]))
					e++;
				String name = new String(b, s, e - s);
				if (current == null || !name.equals(current.sName))
					throw new TBXMLException("unexpected end tag </" + name + "> at " + pos);
				pos = skipPast(b, n, e, ">");
				current = current.parentElement;
			} else {
				TBXMLElement element = parseStartTag(b, n);
				if (current == null) {
					if (rootElement != null)
						throw new TBXMLException("second root element at " + lt);
					rootElement = element;
				} else {
					element.parentElement = current;
					if (current.lastChild == null)
						current.firstChild = element;
					else
						current.lastChild.nextSibling = element;
					current.lastChild = element;
				}
				if (b[pos - 2] == '/' && b[pos - 1] == '>')
					continue;
				current = element;
				readText(b, n, element);
			}
		}
		if (current != null)
			throw new TBXMLException("element <" + current.sName + "> is not closed");
		if (rootElement == null)
			throw new TBXMLException("no root element");
	}

	/** Reads "<name attr='v' ...>" at pos; leaves pos after the closing '>'. */
	private TBXMLElement parseStartTag(char[] b, int n) {
		int s = pos + 1;
		int e = s;
		while (e < n && !isSpace(b[e]) && b[e] != '>' && b[e] != '/')
			e++;
		if (e == s)
			throw new TBXMLException("element name expected at " + pos);
		TBXMLElement element = new TBXMLElement();
		element.buf = b;
		element.sName = intern(new String(b, s, e - s));
		TBXMLAttribute last = null;
		int p = e;
		while (true) {
			while (p < n && isSpace(b[p]))
				p++;
			if (p >= n)
				throw new TBXMLException("tag <" + element.sName + "> is not ended");
			if (b[p] == '>') {
				pos = p + 1;
				return element;
			}
			if (b[p] == '/' && p + 1 < n && b[p + 1] == '>') {
				pos = p + 2;
				return element;
			}
			int ns = p;
			while (p < n && !isSpace(b[p]) && b[p] != '=' && b[p] != '>' && b[p] != '/')
				p++;
			if (p == ns)
				throw new TBXMLException("bad attribute in <" + element.sName + "> at " + p);
			String attrName = new String(b, ns, p - ns);
			while (p < n && isSpace(b[p]))
				p++;
			if (p >= n || b[p] != '=')
				throw new TBXMLException("attribute " + attrName + " has no value");
			p++;
			while (p < n && isSpace(b[p]))
				p++;
			if (p >= n || (b[p] != '"' && b[p] != '\''))
				throw new TBXMLException("attribute " + attrName + " value is not quoted");
			char quote = b[p];
			int close = indexOf(b, n, p + 1, quote);
			if (close < 0)
				throw new TBXMLException("attribute " + attrName + " value is not ended");
			TBXMLAttribute attribute = new TBXMLAttribute();
			attribute.buf = b;
			attribute.sName = intern(attrName);
			attribute.value = p + 1;
			int w = decode(b, p + 1, close, p + 1);
			b[w] = 0;
			if (last == null)
				element.firstAttribute = attribute;
			else
				last.next = attribute;
			last = attribute;
			p = close + 1;
		}
	}

	/**
	 * Reads the character data (with CDATA sections) that follows a start tag up to the next
	 * child or end tag, compacting it in place at the start of the content and ending it by NUL.
	 * pos is left on the '<' of that tag.
	 */
	private void readText(char[] b, int n, TBXMLElement element) {
		int start = pos;
		int w = pos;
		int r = pos;
		while (r < n) {
			if (b[r] == '<') {
				if (startsWith(b, n, r, "<![CDATA[")) {
					int end = indexOfStr(b, n, r + 9, "]]>");
					if (end < 0)
						throw new TBXMLException("CDATA is not ended");
					System.arraycopy(b, r + 9, b, w, end - (r + 9));
					w += end - (r + 9);
					r = end + 3;
					continue;
				}
				if (startsWith(b, n, r, "<!--")) {
					r = skipPast(b, n, r + 4, "-->");
					continue;
				}
				if (startsWith(b, n, r, "<?")) {
					r = skipPast(b, n, r, "?>");
					continue;
				}
				break;
			}
			int amp = r;
			while (r < n && b[r] != '<')
				r++;
			w = decode(b, amp, r, w);
		}
		if (r >= n)
			throw new TBXMLException("element <" + element.sName + "> is not closed");
		if (w == r) {
			// no room for the NUL before the next tag: the text moves one place back, over the
			// '>' of its start tag, which has been read already
			System.arraycopy(b, start, b, start - 1, w - start);
			start--;
			w--;
		}
		b[w] = 0;
		element.text = start;
		element.len = w - start;
		pos = r;
	}

	/** Copies b[from..to) to b[w..], replacing entity references; returns the new write end. */
	private static int decode(char[] b, int from, int to, int w) {
		int r = from;
		while (r < to) {
			char c = b[r];
			if (c == '&') {
				int semi = r + 1;
				while (semi < to && semi - r <= 10 && b[semi] != ';')
					semi++;
				if (semi < to && b[semi] == ';') {
					String ent = new String(b, r + 1, semi - r - 1);
					int code = -1;
					if (ent.equals("lt")) code = '<';
					else if (ent.equals("gt")) code = '>';
					else if (ent.equals("amp")) code = '&';
					else if (ent.equals("quot")) code = '"';
					else if (ent.equals("apos")) code = '\'';
					else if (ent.startsWith("#x") || ent.startsWith("#X")) code = parseCode(ent.substring(2), 16);
					else if (ent.startsWith("#")) code = parseCode(ent.substring(1), 10);
					if (code >= 0) {
						if (code > 0xFFFF) {
							char[] pair = Character.toChars(code);
							b[w++] = pair[0];
							b[w++] = pair[1];
						} else {
							b[w++] = (char) code;
						}
						r = semi + 1;
						continue;
					}
				}
			}
			b[w++] = c;
			r++;
		}
		return w;
	}

	private static int parseCode(String digits, int radix) {
		try {
			return Integer.parseInt(digits, radix);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	private static int indexOf(char[] b, int n, int from, char c) {
		for (int i = from; i < n; i++)
			if (b[i] == c)
				return i;
		return -1;
	}

	private static boolean startsWith(char[] b, int n, int at, String s) {
		if (at + s.length() > n)
			return false;
		for (int i = 0; i < s.length(); i++)
			if (b[at + i] != s.charAt(i))
				return false;
		return true;
	}

	private static int indexOfStr(char[] b, int n, int from, String s) {
		for (int i = from; i + s.length() <= n; i++)
			if (startsWith(b, n, i, s))
				return i;
		return -1;
	}

	private static int skipPast(char[] b, int n, int from, String s) {
		int i = indexOfStr(b, n, from, s);
		if (i < 0)
			throw new TBXMLException("'" + s + "' expected after " + from);
		return i + s.length();
	}
}
