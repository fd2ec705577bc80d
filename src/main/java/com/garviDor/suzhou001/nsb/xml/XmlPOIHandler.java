/*
 * Collects PoiBean objects from a SAX event stream. A POI start tag creates a bean, text between
 * tags is buffered, and the Position, Type, Latitude and Longitude elements fill the current bean,
 * the last three parsed as integers. Each bean joins the list when its POI end tag arrives.
 */
package com.garviDor.suzhou001.nsb.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.nsb.bean.PoiBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPOIHandler extends DefaultHandler {
    private final String TAG = this.getClass().getSimpleName();
    private long start_time;

    private final String TAG_POI = "POI";
    private final String TAG_Type = "Type";

    private final String TAG_Latitude = "Latitude";
    private final String TAG_Longitude = "Longitude";
    private final String TAG_Position = "Position";

    private List<PoiBean> poiList;
    private PoiBean poi;

    /**
     * Cleared at every start tag, so at an end tag it holds only the text read since the latest
     * start tag.
     */
    private StringBuilder sb;

    public XmlPOIHandler() {
        super();
        sb = new StringBuilder();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        String value = new String(ch, start, length);
        sb.append(value);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        long end = System.currentTimeMillis();
        Logger.d(TAG, "------------------Parse AD COST: " + (end - start_time) + " ------------------");
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // The bean is added before the field checks; POI is not one of the field tags, so this
        // order does not change what is stored.
        if (TAG_POI.equals(localName)) {
            poiList.add(poi);
        }
        String value = sb.toString();
        if (value != null) {
            try {
                if (TAG_Position.equals(localName)) {
                    poi.setName(value);
                } else if (TAG_Type.equals(localName)) {
                    poi.setType(Integer.parseInt(value));
                } else if (TAG_Latitude.equals(localName)) {
                    // Latitude and longitude are stored as the parsed integers; no scaling happens
                    // here.
                    poi.setLatE6(Integer.parseInt(value));
                } else if (TAG_Longitude.equals(localName)) {
                    poi.setLonE6(Integer.parseInt(value));
                }
            } catch (NumberFormatException e) {
                // A field that is not a number is left unset; the rest of the list is kept.
                Logger.e(TAG, "", e);
            }
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        start_time = System.currentTimeMillis();
        // The list exists only after startDocument; before that getPoiList returns null.
        poiList = new ArrayList<PoiBean>();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
        if (TAG_POI.equals(localName)) {
            poi = new PoiBean();
        }
    }

    public List<PoiBean> getPoiList() {
        return poiList;
    }


}
