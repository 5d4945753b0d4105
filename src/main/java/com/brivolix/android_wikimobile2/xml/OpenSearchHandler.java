/*
 * Runs one Wikipedia OpenSearch query and turns the XML reply into a Vector of SearchItem objects.
 * fetch downloads the whole body and hands it to a SAX parser with this object as handler. The
 * XmlPathHandler base reports each element as a dotted path, so a Section.Item start opens
 * mCurrentItem, the Image, Text and Description elements fill it, and the Section.Item end appends
 * it to mItems.
 */
package com.brivolix.android_wikimobile2.xml;

import android.util.Log;

import com.brivolix.android_wikimobile2.locale.LanguageHelper;
import com.brivolix.android_wikimobile2.model.SearchItem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class OpenSearchHandler extends XmlPathHandler {

	private String mQuery;
	private int mWikiLanguage;
	private int mResultLimit;
	private SearchItem mCurrentItem;
	private Vector mItems = new Vector();
	
	//Constructor
	public OpenSearchHandler (final String query, final int wikiLanguage) {
		mCurrentItem = null;
		mQuery = query;
		mWikiLanguage = wikiLanguage;
		// Fixed at 10 results; it also sizes the download buffer in fetch.
		mResultLimit = 10;
	}

	public final Vector getItems() {
		return mItems;
	}

	@Override public final void onElementText(final String path, final String text) {
		try {
			// Paths are matched by suffix, so Text and Description fill whichever item the last
			// Section.Item start tag opened.
			if (path.endsWith("Item.Text")) { // Search Result
				mCurrentItem.title = text;
			}
			else if (path.endsWith("Item.Description")) {
				mCurrentItem.description = text;
			}
			else if (path.endsWith("Section.Item")) {
				// Item completed, add to vector
				mItems.add(mCurrentItem);
				mCurrentItem = null;
			}
		}
		catch (Exception e) {
			// Only non-empty text is logged, so failing end tags that hold only whitespace stay
			// silent.
			if (text != null && text.length() > 0) {
				String s = "ERROR in OpenSearchWikiSearchXMLHandler: parsing exception while handling &lt;" + path + "&gt; of item " + mCurrentItem.title + ". Got: " + text;
				Log.e("app", s);
			}
		}
	}

	@Override public final void onElementAttributes(final String path, final Attributes atts) {
		try {
			if (path.endsWith("Section.Item")) {
				mCurrentItem = new SearchItem();
				mCurrentItem.language = mWikiLanguage;
			}
			else if (path.endsWith("Item.Image")) {
				mCurrentItem.imageUrl = atts.getValue("source");
				// A missing or non-numeric width or height throws here and is logged below, after
				// imageUrl has already been set.
				final int width  = Integer.parseInt(atts.getValue("width"));
				final int height = Integer.parseInt(atts.getValue("height"));
				// For example, width 200 and height 100 give 2.0. A zero height leaves aspectRatio
				// at its default of 0.
				if (height != 0) {
					mCurrentItem.aspectRatio = (float)width / (float)height;
				}
			}
		}
		catch (Exception e) {
			String s = "ERROR in OpenSearchWikiSearchXMLHandler: parsing exception while handling &lt;" + path + "&gt;";
			// If exception happened after mCurrentItem was created, report its name in log string
			if (mCurrentItem != null) {
				s += ". mCurrentItem = " + mCurrentItem.title;
			}
			Log.e("app", s);
		}
	}
	
	public final int fetch() throws IOException {
		// Perform search (thru HTTP GET MediaWiki API) and parse results (XML handled thru callbacks)
		int rc = 0;
		String urlStr = "http://" + LanguageHelper.languageCode(mWikiLanguage) + ".wikipedia.org/w/api.php?action=opensearch";
		urlStr += "&search=" + URLEncoder.encode(mQuery, "utf-8");
		urlStr += "&limit=" + mResultLimit;
		urlStr += "&format=xml";
		// Connection and stream failures propagate as IOException; only HTTP and parse problems
		// become the return code 1.
		HttpURLConnection urlConn = (HttpURLConnection)(new URL(urlStr)).openConnection();
		urlConn.setInstanceFollowRedirects(true);
		urlConn.setRequestMethod("GET");
		urlConn.connect();
		rc = urlConn.getResponseCode();
		if (rc == HttpURLConnection.HTTP_OK) {
			// Read XML into a byte array
			ByteArrayOutputStream xmlOut = new ByteArrayOutputStream(mResultLimit * 1200);
			DataInputStream dis = new DataInputStream(urlConn.getInputStream());
			byte[] chunk = new byte[4096];
			int n;
			while ((n = dis.read(chunk)) != -1) {
				xmlOut.write(chunk, 0, n);
			}
			// Unicode characters encoded in utf-8 format have more than 1 byte, so take the actual bytes read
			byte[] xmlBytes = xmlOut.toByteArray();
			// Convert the xml byte array to a String
			String xmlResult = new String(xmlBytes, "utf-8");
			// An empty body returns 1 before mItems is cleared, so the previous results stay
			// available through getItems.
			if (xmlResult.length() == 0) {
				Log.e("app", "ERROR in OpenSearchWikiSearchXMLHandler: Got 0-length xmlResult when connecting to " + urlStr);
				return 1;  //error exit
			}
			// Begin parsing the xml string handled thru JAXP callback methods
			mItems.clear();
			// Remove anything before <?xml
			int xmlStartIx = xmlResult.indexOf("<?xml")	;
			// Anything before the XML declaration is cut, because the declaration must open the
			// document for the parser.
			if (xmlStartIx > 0) {
				xmlResult = xmlResult.substring(xmlStartIx);
			}
			try {
				XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				// Parsing drives this object's callbacks and fills mItems before parse returns.
				xr.setContentHandler(this);
				StringReader sr = new StringReader(xmlResult);
				InputSource xis = new InputSource(sr);
				xr.parse(xis);
			}
			catch (Throwable e) {
				String t = "ERROR in OpenSearchWikiSearchXMLHandler.Parse(): " + e.toString();
				// Only the first and last ten characters are logged, clamped with min and max so
				// that short strings don't throw.
				t += ". xmlstart=" + xmlResult.substring(0, Math.min(10, xmlResult.length())) + ". xmlend=" + xmlResult.substring(Math.max(0, xmlResult.length() - 10));
				Log.e("app", t);
				return 1;  //error exit
			}
		}
		else {
			Log.e("app", "ERROR in OpenSearchWikiSearchXMLHandler: Got rc=" + rc + " when connecting to " + urlStr);
			return 1; //error exit
		}
		return 0; //normal exit
	}

}
