/*
 * Stand-in for the SAX RSS reader library (no registry serves it): one item of a feed.
 */
package nl.matshofman.saxrssreader;

public class RssItem {

	String title;
	String link;
	String description;
	String content;

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	/** The item's content:encoded, or null when it has none. */
	public String getContent() {
		return content;
	}
}
