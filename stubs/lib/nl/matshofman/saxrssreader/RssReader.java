/*
 * Stand-in for the SAX RSS reader library (no registry serves it): reads an RSS 2.0 feed with
 * SAX, taking each item's title, link, description and content:encoded.
 */
package nl.matshofman.saxrssreader;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RssReader {

	public static RssFeed read(URL url) throws Exception {
		InputStream stream = url.openStream();
		try {
			final RssFeed feed = new RssFeed();
			SAXParserFactory.newInstance().newSAXParser().parse(stream, new DefaultHandler() {
				RssItem item;
				StringBuilder texto = new StringBuilder();

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					texto.setLength(0);
					if (qName.equals("item")) {
						item = new RssItem();
						feed.rssItems.add(item);
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					texto.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					if (item == null) {
						return;
					}
					String valor = texto.toString().trim();
					if (qName.equals("title")) {
						item.title = valor;
					} else if (qName.equals("link")) {
						item.link = valor;
					} else if (qName.equals("description")) {
						item.description = valor;
					} else if (qName.equals("content:encoded")) {
						item.content = valor;
					} else if (qName.equals("item")) {
						item = null;
					}
				}
			});
			return feed;
		} finally {
			stream.close();
		}
	}
}
