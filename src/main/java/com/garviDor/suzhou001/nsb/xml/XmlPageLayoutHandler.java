/*
 * Collects SrPage objects from page layout XML. A Page start tag creates the current page,
 * buffered text is copied into it for the ID, CPageName, EPageName, Date and PageHtml elements
 * without any conversion, and the page joins the list at its Page end tag.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.nsb.bean.SrPage;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPageLayoutHandler extends DefaultHandler {
    private final String TAG = getClass().getSimpleName();
    private long start_time;

    private List<SrPage> pageList;
    private SrPage srPage;
    private final String TAG_Page = "Page";
    private final String TAG_ID = "ID";
    private final String TAG_CPageName = "CPageName";
    private final String TAG_EPageName = "EPageName";
    private final String TAG_Date = "Date";
    private final String TAG_PageHtml = "PageHtml";


    /**
     * Cleared at each start tag, so only text since the latest start tag reaches endElement;
     * chunks are appended because one element's text can arrive in several calls.
     */
    StringBuilder sb = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        sb.append(ch, start, length);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        start_time = System.currentTimeMillis();
        pageList = new ArrayList<SrPage>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
        if (TAG_Page.equals(localName)) {
            srPage = new SrPage();
        }


    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        String value = sb.toString();
        if (value != null) {
            // Empty text is stored as well, and the date is kept exactly as read.
            if (TAG_ID.equals(localName)) {
                srPage.setId(value);
            } else if (TAG_CPageName.equals(localName)) {
                srPage.setCpageName(value);
            } else if (TAG_EPageName.equals(localName)) {
                srPage.setEpageName(value);
            } else if (TAG_Date.equals(localName)) {
                srPage.setDate(value);
            } else if (TAG_PageHtml.equals(localName)) {
                srPage.setPageHtml(value);
            }
        }

        // The page is added at its own closing tag, after all of its field tags have been handled.
        if (TAG_Page.equals(localName)) {
            pageList.add(srPage);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        long end = System.currentTimeMillis();
        Logger.d(TAG, "Parse Xml Cost: " + (end - start_time) + " !!");
    }

    /**
     * Null until startDocument has run.
     */
    public List<SrPage> getPageList() {
        return pageList;
    }
}
