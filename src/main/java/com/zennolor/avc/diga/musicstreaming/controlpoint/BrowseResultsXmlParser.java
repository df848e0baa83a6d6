/*
 * Turns a browse-result XML string into a list of ContentsData by walking pull-parser events once
 * from start to end. A container or item start tag opens a new current entry, child tags such as
 * title, date, artist, album, albumArtURI, res and class fill that entry, and the matching end tag
 * appends it to the list. An album-art priority counter is reset per entry so each entry picks its
 * own main image. Input that cannot be set returns null, an IOException returns null, and a parse
 * error part way through keeps the entries finished so far.
 */
package com.zennolor.avc.diga.musicstreaming.controlpoint;

import R.DebugLog;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * pull parser for the XML documents of browse results
 */
public class BrowseResultsXmlParser {
	/**
	 * Private, so other classes cannot create instances and use only the static parse method.
	 */
	private BrowseResultsXmlParser() {
		super();
	}

	// //////////////////////////////////////////////////////////////////////////
	// Class constants and members
	// //////////////////////////////////////////////////////////////////////////
	private static final String TAG = "BrowseResultsXmlParser";

	/**
	 * Tag names are matched with equalsIgnoreCase, so Title or TITLE also count.
	 */
	private static final String TAG_NAME_CONTAINER = "container";
	private static final String TAG_NAME_ITEM = "item";
	private static final String TAG_NAME_TITLE = "title";
	private static final String TAG_NAME_DATE = "date";
	private static final String TAG_NAME_CLASS = "class";
	private static final String TAG_NAME_ALBUM_ART_URI = "albumArtURI";
	private static final String TAG_NAME_RES = "res";
	private static final String TAG_NAME_ARTIST = "artist";
	private static final String TAG_NAME_ALBUM = "album";

	private static final String ATTRIBUTE_NAME_ID = "id";
	private static final String ATTRIBUTE_NAME_PARENT_ID = "parentID";
	private static final String ATTRIBUTE_NAME_PROFILE_ID = "profileID";
	private static final String ATTRIBUTE_NAME_PROTOCOL_INFO = "protocolInfo";
	private static final String ATTRIBUTE_NAME_DURATION = "duration";
	private static final String ATTRIBUTE_NAME_SIZE = "size";

	private static final String ATTRIBUTE_BITRATE = "bitrate";
	private static final String ATTRIBUTE_FREQUENCY = "sampleFrequency";
	private static final String ATTRIBUTE_BIT = "bitsPerSample";

	/**
	 * A class value starting with one of these prefixes, ignoring case, sets the entry's contents
	 * class.
	 */
	private static final String ELEMENT_CLASS_AUDIO = "object.item.audioItem";
	private static final String ELEMENT_CLASS_ALBUM = "object.container.album.musicAlbum";

	/**
	 * Two spellings of the DLNA namespace, with and without the trailing slash; profileID is
	 * looked up under the first and then the second.
	 */
	private static final String NAME_SPACE_DLNA = "urn:schemas-dlna-org:metadata-1-0/";

	private static final String NAME_SPACE_DLNA2 = "urn:schemas-dlna-org:metadata-1-0";

	/**
	 * creates a List<ContentsData> object from a browse result XML document;
	 * returns null when the input cannot be set or read
	 */
	public static ArrayList<ContentsData> parse(String xml) {
		// Entries are appended only at a container or item end tag, so an entry still open when
		// parsing stops is not in the list.
		ArrayList<ContentsData> list = new ArrayList<ContentsData>();

		XmlPullParser parser = Xml.newPullParser();
		try {
			// A null xml makes the StringReader constructor throw NullPointerException, which this
			// catch does not handle.
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			DebugLog.logError(false, TAG, "Parse Error:" + xml);
			return null;
		}
		try {
			// Stays null until the first container or item tag; a child tag handled below that
			// comes before one dereferences it and throws NullPointerException, which neither
			// catch handles.
			ContentsData temp = null;
			// 取得した画像ファイルを整理
			String profileId = null;
			// Both are overwritten at each albumArtURI tag and only carry its values down to the
			// debug log.
			String albumArtUri = null;
			// アルバムアートURIの優先順位
			int albumArtUriPriority = 0;
			// next() at the bottom advances the loop; branches that call nextText() are already on
			// that element's end tag, so next() steps past it, and nextText() on an element with
			// child tags throws XmlPullParserException.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					DebugLog.logDebug(false, TAG, "tagName[" + tagName + "]");
					// Container and item both start a new entry, built with argument 0 or 1, and
					// read id and parentID from the start tag's attributes.
					if (tagName.equalsIgnoreCase(TAG_NAME_CONTAINER)) {
						// コンテナ
						temp = new ContentsData(0);
						temp.setId(parser.getAttributeValue(null,
								ATTRIBUTE_NAME_ID));
						temp.setParentId(parser.getAttributeValue(null,
								ATTRIBUTE_NAME_PARENT_ID));
						DebugLog.logDebug(false, TAG, "CONTAINER");
						DebugLog.logDebug(false, TAG,
								"ID : " + temp.getId());
						DebugLog.logDebug(false, TAG,
								"PARENT ID : " + temp.getParentId());
						// Reset so the previous entry's chosen image size cannot block this
						// entry's choice.
						albumArtUriPriority = 0;
					} else if (tagName.equalsIgnoreCase(TAG_NAME_ITEM)) {
						// アイテム
						temp = new ContentsData(1);
						temp.setId(parser.getAttributeValue(null,
								ATTRIBUTE_NAME_ID));
						temp.setParentId(parser.getAttributeValue(null,
								ATTRIBUTE_NAME_PARENT_ID));
						DebugLog.logDebug(false, TAG, "ITEM");
						DebugLog.logDebug(false, TAG,
								"ID : " + temp.getId());
						DebugLog.logDebug(false, TAG,
								"PARENT ID : " + temp.getParentId());
						albumArtUriPriority = 0;
					} else if (tagName.equalsIgnoreCase(TAG_NAME_TITLE)) {
						String title = parser.nextText();
						temp.setTitle(title);
						DebugLog.logDebug(false, TAG,
								"TITLE : " + temp.getTitle());
					} else if (tagName.equalsIgnoreCase(TAG_NAME_DATE)) {
						String date = parser.nextText();
						if (date != null) {
							// Every letter T becomes a space, so a date and time joined by T reads
							// as date, space, time.
							date = date.replaceAll("T", " ");
						}
						temp.setDate(date);
						DebugLog.logDebug(false, TAG,
								"DATE : " + temp.getDate());
					} else if (tagName.equalsIgnoreCase(TAG_NAME_ALBUM)) {
						String ALBUM = parser.nextText();
						if (ALBUM != null) {
							// A later album tag in the same entry replaces an earlier one.
							temp.setAlbum(ALBUM);
							DebugLog.logDebug(false, TAG,
									"ALBUM : " + temp.getAlbum());
						}
					} else if (tagName.equalsIgnoreCase(TAG_NAME_ARTIST)) {
						String artist = parser.nextText();
						if (artist != null) {
							// Only the value seen while getArtist() still returns null is stored;
							// later artist tags are logged but ignored.
							if (temp.getArtist() == null) {
								temp.setArtist(artist);
							}
							DebugLog.logDebug(false, TAG, "ARTIST : "
									+ artist);
						}
					} else if (tagName.equalsIgnoreCase(TAG_NAME_ALBUM_ART_URI)) {
						// プロファイルID取得(見つからなければ後者の名前空間から取得)
						profileId = parser.getAttributeValue(
								NAME_SPACE_DLNA, ATTRIBUTE_NAME_PROFILE_ID);
						if (profileId == null) {
							profileId = parser.getAttributeValue(
									NAME_SPACE_DLNA2,
									ATTRIBUTE_NAME_PROFILE_ID);
						}
						albumArtUri = parser.nextText();
						if (albumArtUri != null) {
							if (profileId != null) {
								// For both containers and items each JPEG_TN or PNG_TN URI
								// overwrites the list art, so the last thumbnail in the entry
								// wins; a container records nothing else.
								if (temp.isContainer()) {
									// アルバムの場合
									if (profileId.equals("JPEG_TN")
											|| profileId.equals("PNG_TN")) {
										// JPEG_TNまたはPNG_TN形式の
										// アルバムアートURIを取得
										temp.setAlbumArtUriForList(albumArtUri);
									}
								} else {
									// アイテムの場合
									if (profileId.equals("JPEG_TN")
											|| profileId.equals("PNG_TN")) {
										// JPEG_TNまたはPNG_TN形式の
										// アルバムアートURIを取得
										temp.setAlbumArtUriForList(albumArtUri);
									}
									// Each size rung is taken only while the priority is below its
									// number (TN 1, SM 2, MED 3, LRG 4), so a later larger image
									// replaces a smaller one but never the reverse. Example:
									// JPEG_TN sets 1, JPEG_LRG sets 4, then PNG_SM needs a
									// priority below 2 and is skipped, leaving the LRG URI.
									if (albumArtUriPriority < 1
											&& (profileId.equals("JPEG_TN") || profileId
													.equals("PNG_TN"))) {
										// まだアルバムアートURIが取得されておらず
										// JPEG_TNまたはPNG_TN形式だった場合
										// アルバムアートURIを上書き
										temp.setAlbumArtURI(albumArtUri);
										albumArtUriPriority = 1;
									} else if (albumArtUriPriority < 2
											&& (profileId.equals("JPEG_SM") || profileId
													.equals("PNG_SM"))) {
										// まだアルバムアートURIが取得されておらず、またはJPEG_TN、PNG_TN形式でなく
										// JPEG_SMまたはPNG_SM形式だった場合
										// アルバムアートURIを上書き
										temp.setAlbumArtURI(albumArtUri);
										albumArtUriPriority = 2;
									} else if (albumArtUriPriority < 3
											&& (profileId.equals("JPEG_MED") || profileId
													.equals("PNG_MED"))) {
										// まだアルバムアートURIが取得されておらず、またはJPEG_TN、PNG_TN、JPEG_SM、PNG_SM形式でなく
										// JPEG_MEDまたはPNG_MED形式だった場合
										// アルバムアートURIを上書き
										temp.setAlbumArtURI(albumArtUri);
										albumArtUriPriority = 3;
									} else if (albumArtUriPriority < 4
											&& (profileId.equals("JPEG_LRG") || profileId
													.equals("PNG_LRG"))) {
										// まだアルバムアートURIが取得されておらず、またはJPEG_TN、PNG_TN、JPEG_SM、PNG_SM、JPEG_MED、PNG_MED形式でなく
										// JPEG_LRGまたはPNG_LRG形式だった場合
										// アルバムアートURIを上書き
										temp.setAlbumArtURI(albumArtUri);
										albumArtUriPriority = 4;
									}
								}
							} else {
								// Without a profile only items take the URI, with no priority
								// check, and the priority becomes 5, above every profiled rung, so
								// later profiled URIs no longer replace it while a later
								// unprofiled one still does.
								if (!temp.isContainer()) {
									// プロファイルIDがない場合はアイテムのみ設定
									temp.setAlbumArtURI(albumArtUri);
									albumArtUriPriority = 5;
								}
							}
						}
						// Logging only; each value is printed as text or as null.
						if ((profileId != null) && (albumArtUri != null)) {
							DebugLog.logDebug(false, TAG, "profileID : "
									+ profileId);
							DebugLog.logDebug(false, TAG,
									"albumArtURI : " + albumArtUri);
						} else {
							if (profileId == null) {
								DebugLog.logDebug(false, TAG,
										"profileID : null");
							} else {
								DebugLog.logDebug(false, TAG, "profileID : "
										+ profileId);
							}
							if (albumArtUri == null) {
								DebugLog.logDebug(false, TAG,
										"albumArtURI : null");
							} else {
								DebugLog.logDebug(false, TAG,
										"albumArtURI : " + albumArtUri);
							}
						}
					} else if (tagName.equalsIgnoreCase(TAG_NAME_RES)) {
						// Each res element adds one ContentsItemResData to the current entry; all
						// attributes are read before nextText() because nextText() moves the
						// parser off the start tag.
						ContentsItemResData item = new ContentsItemResData();
						item.setDuration(parser.getAttributeValue(null,
								ATTRIBUTE_NAME_DURATION));
						item.setContentSize(parser.getAttributeValue(null,
								ATTRIBUTE_NAME_SIZE));
						item.setBitrate(parser.getAttributeValue(null,
								ATTRIBUTE_BITRATE));
						item.setSampleFrequency(parser.getAttributeValue(null,
								ATTRIBUTE_FREQUENCY));
						item.setBitsPerSample(parser.getAttributeValue(null,
								ATTRIBUTE_BIT));
						item.setProtocolInfo(parser.getAttributeValue(null,
								ATTRIBUTE_NAME_PROTOCOL_INFO));
						item.setContentUri(parser.nextText());
						temp.addResData(item);
						DebugLog.logDebug(false, TAG,
								"PROTOCOL INFO : " + item.getProtocolInfo());
						DebugLog.logDebug(false, TAG, "MIME TYPE : "
								+ item.getMimeType());
						DebugLog.logDebug(false, TAG, "DURATION : "
								+ item.getDuration());
						DebugLog.logDebug(false, TAG, "SIZE : "
								+ item.getContentSize());
						DebugLog.logDebug(false, TAG, "CONTENT URL : "
								+ item.getContentUri());
					} else if (tagName.equalsIgnoreCase(TAG_NAME_CLASS)) {
						// Prefix match ignoring case, so a subclass such as
						// object.item.audioItem.musicTrack counts as audio (1) and a music album
						// as 3; a value matching neither prefix leaves the contents class
						// unchanged.
						String upnpClass = parser.nextText();
						if (upnpClass.toUpperCase(Locale.getDefault())
								.startsWith(
										ELEMENT_CLASS_AUDIO.toUpperCase(Locale
												.getDefault()))) {
							// AUDIO_CLASS
							temp.setContentsClass(1);
							DebugLog.logDebug(false, TAG,
									"CLASS : AUDIO_CLASS");
						} else if (upnpClass.toUpperCase(Locale.getDefault())
								.startsWith(
										ELEMENT_CLASS_ALBUM.toUpperCase(Locale
												.getDefault()))) {
							// ALBUM_CLASS
							temp.setContentsClass(3);
							DebugLog.logDebug(false, TAG,
									"CLASS : ALBUM_CLASS");
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// temp is not cleared after being added, so tags between this end tag and the
					// next container or item still write into the entry already in the list.
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase(TAG_NAME_CONTAINER)
							|| tagName.equalsIgnoreCase(TAG_NAME_ITEM)) {
						list.add(temp);
					}
				}
				// Text and other event types fall through both branches untouched.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse error ends the loop, but the entries finished so far are still returned,
			// unlike an IOException, which discards them.
			DebugLog.logError(false, TAG,
					"XmlPullParserException text is empty?" + e);
		} catch (IOException e) {
			DebugLog.logError(false, TAG, "IOException");
			return null;
		}
		return list;
	}
}
