package com.garviDor.suzhou001.xml;

/**
 * Comment counts for the district papers; the same document format as XmlCountHandler.
 */
public class XmlLiveCountHandler extends XmlCountHandler {
}
