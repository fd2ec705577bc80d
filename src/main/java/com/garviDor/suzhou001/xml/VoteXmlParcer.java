/*
 * Parses a VoteList XML stream into Vote objects with a pull parser. parse moves to the root tag,
 * and readXmlDocument hands each Vote element to readVote. readVote sends each child by name to a
 * typed extractor, to readVoteItemList for nested items, or to skip. Each reader starts on its own
 * start tag and returns with the parser on the matching end tag, which lets the enclosing loops
 * stop at their own end tag.
 */
package com.garviDor.suzhou001.xml;

import android.util.Xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.Vote;
import com.garviDor.suzhou001.bean.VoteItem;
import com.garviDor.suzhou001.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VoteXmlParcer {

	private final String DEBUG_TAG = this.getClass().getSimpleName();
	/**
	 * A null namespace in require matches any namespace; namespace processing is also turned off.
	 */
	private static final String ns = null;

	public List<Vote> parse(InputStream inputstream) throws XmlPullParserException, IOException {

		try {
			XmlPullParser parser = Xml.newPullParser();

			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(inputstream, null);
			parser.nextTag();
			return readXmlDocument(parser);
		} finally {
			// The stream is closed whether parsing succeeds or throws.
			inputstream.close();
		}
	}

	private List<Vote> readXmlDocument(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		parser.require(XmlPullParser.START_TAG, ns, "VoteList");
		List<Vote> voteList = new ArrayList<Vote>();
		// Non-Vote start tags are only logged, not skipped, so the loop still descends into them
		// and finds Vote elements nested anywhere below the root.
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("Vote".equals(name)) {
					Logger.d(DEBUG_TAG, "Found Tag: " + name);
					voteList.add(readVote(parser));
				} else {
					Logger.d(DEBUG_TAG, "Skipped Tag: " + name);
				}
			}
		}
		return voteList;
	}

	private Vote readVote(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		parser.require(XmlPullParser.START_TAG, ns, "Vote");
		Vote vote = new Vote();
		// Stops at the Vote's own end tag, since every child branch consumes its element through
		// that element's end tag.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();

			if ("VoteID".equals(name)) {
				vote.setId(extractInt(parser, "VoteID"));
			} else if ("IsVoted".equals(name)) {
				vote.setVoted(extractBoolean(parser, "IsVoted"));
			} else if ("Content".equals(name)) {
				vote.setContent(extractString(parser, "Content"));
			} else if ("StartTime".equals(name)) {
				vote.setStartTime(extractString(parser, "StartTime"));
			} else if ("EndTime".equals(name)) {
				String date = extractString(parser, "EndTime");
				// EndTime is reformatted through Utils before it is stored, while StartTime is
				// stored as read.
				date = Utils.getSimpleDate(Utils.getDateByString(date));
				vote.setEndTime(date);
			} else if ("VoteNum".equals(name)) {
				vote.setVoteNum(extractInt(parser, "VoteNum"));
			} else if ("VoteItemList".equals(name)) {
				vote.setVoteItemList(readVoteItemList(parser));
			} else if ("VotedItemId".equals(name)) {
				vote.setVotedItemId(extractInt(parser, "VotedItemId"));
			} else {
				skip(parser);
			}
		}
		return vote;

	}

	private List<VoteItem> readVoteItemList(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		parser.require(XmlPullParser.START_TAG, ns, "VoteItemList");
		List<VoteItem> voteItemList = new ArrayList<VoteItem>();
		// Only VoteItem children are read; other start tags are logged and skipped.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("VoteItem".equals(name)) {
					Logger.d(DEBUG_TAG, "Found Tag: " + name);
					voteItemList.add(readVoteItem(parser));
				} else {
					Logger.d(DEBUG_TAG, "Skipped Tag: " + name);
					skip(parser);
				}
			}
		}
		return voteItemList;

	}

	private VoteItem readVoteItem(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		parser.require(XmlPullParser.START_TAG, ns, "VoteItem");
		VoteItem voteItem = new VoteItem();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();

			if ("VoteItemId".equals(name)) {
				voteItem.setVoteItemId(extractInt(parser, "VoteItemId"));
			} else if ("VoteItemDescription".equals(name)) {
				voteItem.setVoteItemDescription(extractString(parser, "VoteItemDescription"));
			} else if ("VoteItemNum".equals(name)) {
				voteItem.setVoteItemNum(extractInt(parser, "VoteItemNum"));
			} else {
				skip(parser);
			}
		}
		return voteItem;
	}

	private String extractString(XmlPullParser parser, String tag) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, tag);
		String result = null;
		// An element with no text, such as <Content/>, moves straight to END_TAG. That leaves the
		// parser where callers expect it, and the method returns null.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, ns, tag);
			// Whitespace-only text also yields null; any other text is returned untrimmed.
			if ("".equals(result.trim())) {
				result = null;
			}
		}
		return result;
	}

	private int extractInt(XmlPullParser parser, String tag) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, tag);
		// -1 when the element has no text, or text that is not an integer after trimming.
		int result = -1;
		if (parser.next() == XmlPullParser.TEXT) {
			try {
				result = Integer.parseInt(parser.getText().trim());
			} catch (NumberFormatException e) {
				Logger.d(DEBUG_TAG, "Invalid " + tag + ": " + parser.getText());
			}
			// Reached even after a number parse failure, so the parser still ends on the closing
			// tag.
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, ns, tag);
		}
		return result;
	}

	private boolean extractBoolean(XmlPullParser parser, String tag) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, tag);
		boolean result = false;
		if (parser.next() == XmlPullParser.TEXT) {
			// Only the exact text "1" gives true. "true", " 1" and an empty element all give
			// false.
			result = "1".equals(parser.getText()) ? true : false;
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, ns, tag);
		}
		return result;
	}

	/**
	 * Consumes the current element together with all its descendants, leaving the parser on the
	 * element's end tag.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// Counts nesting depth. For <a><b/></a>, starting on a: b's start makes 2, b's end makes
		// 1, and a's end makes 0, which stops the loop.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

}
