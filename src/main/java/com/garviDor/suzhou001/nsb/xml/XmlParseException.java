package com.garviDor.suzhou001.nsb.xml;

/**
 * Thrown by XmlParse when a document cannot be fetched or parsed.
 */
public class XmlParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public XmlParseException(String message) {
		super(message);
	}
}
