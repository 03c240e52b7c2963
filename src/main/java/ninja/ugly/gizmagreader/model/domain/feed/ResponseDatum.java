/*
 * Wraps the feed object found under responseData, linking the top-level reply to Feed.
 */
package ninja.ugly.gizmagreader.model.domain.feed;

import com.google.gson.annotations.SerializedName;

public class ResponseDatum {

    @SerializedName("feed")
    private Feed mFeed;

    public Feed getFeed() {
        return mFeed;
    }

    @Override
    public String toString() {
        return "feed = " + mFeed;
    }
}
