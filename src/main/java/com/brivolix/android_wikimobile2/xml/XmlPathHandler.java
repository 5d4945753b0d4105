package com.brivolix.android_wikimobile2.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler that tracks open elements and reports each one by its dotted path from the
 * root, for example "a.b.c" for c inside b inside a.
 */
public abstract class XmlPathHandler extends DefaultHandler {

	/**
	 * A depth of -1 means no element is open. path holds one name per nesting level, up to 16.
	 */
	protected int depth = -1;
	protected String[] path = new String[16];

	private StringBuffer textBuffer = new StringBuffer();
	
	//Constructor
	public XmlPathHandler () {}

	/**
	 * SAX may deliver an element's text in several chunks, so they are collected until the next
	 * endElement.
	 */
	@Override public void characters(final char ch[], final int start, final int length) {
		// Cache the xml section into the content string buffer
		textBuffer.append(ch, start, length);
	}

	/**
	 * The path is built before depth is decremented, so it still includes the closing element. The
	 * buffer is emptied so the next element's text starts fresh.
	 */
	@Override public void endElement(final String uri, final String localName, final String qName) {
		// Build the dotted path of the current element
		String t = "";
		for(int i = 0; i <= depth; i++) {
			t = t + (i != 0 ? "." : "") + path[i];
		}
		final String s = textBuffer.toString();
		textBuffer.delete(0, textBuffer.length());
		onElementText(t, s.trim());
		depth--;
	}

	public void onElementText(final String path, final String text) {
	}
	
	public void onElementAttributes(final String path, final Attributes atts) {
	}

	/**
	 * The qualified name is used when present, otherwise the local name.
	 */
	@Override public void startElement (final String uri, final String localName, final String qName, final Attributes attributes) {
		// Push the element name and report the dotted path with its attributes
		final String name = (qName.length() > 0 ? qName : localName);
		depth++;
		path[depth] = name;
		String t = "";
		for (int i = 0; i <= depth; i++) {
			t = t + (i != 0 ? "." : "") + path[i];
		}
		onElementAttributes(t, attributes);
	}

}
