/*
 * Holds the feed object of the service's JSON reply, filled by Gson through the SerializedName
 * keys. Only the entries list carries items; Gson turns each into an Entry through Entry's own
 * adapters. The other fields are plain strings exposed by getters.
 */
package ninja.ugly.gizmagreader.model.domain.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feed {

    @SerializedName("type")
    private String mType;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("feedUrl")
    private String mFeedUrl;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("link")
    private String mLink;
    @SerializedName("author")
    private String mAuthor;
    @SerializedName("entries")
    private List<Entry> mEntries;

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFeedUrl() {
        return mFeedUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getLink() {
        return mLink;
    }

    public String getAuthor() {
        return mAuthor;
    }

    /**
     * Returns the list Gson built, not a copy. It is null when the reply has no entries key, since
     * Gson leaves absent fields unset.
     */
    public List<Entry> getEntries() {
        return mEntries;
    }

    /**
     * Entries print through List.toString. Entry, as shown, does not override toString, so each
     * item prints as its class name and hash.
     */
    @Override
    public String toString() {
        return "type = " + mType
                + ", title = " + mTitle
                + ", feedUrl = " + mFeedUrl
                + ", description = " + mDescription
                + ", link = " + mLink
                + ", author = " + mAuthor
                + ", entries = " + mEntries;
    }
}
