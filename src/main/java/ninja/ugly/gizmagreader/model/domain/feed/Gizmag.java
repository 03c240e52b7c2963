/*
 * Gives the top-level shape of the service's JSON reply, filled by Gson: a numeric status, a
 * detail text, and the responseData object that wraps the feed. NetworkChunk reaches the entries
 * through getResponseDatum().getFeed().getEntries().
 */
package ninja.ugly.gizmagreader.model.domain.feed;

import com.google.gson.annotations.SerializedName;

public class Gizmag {

    /**
     * Stays 0 when the key is absent, because Gson leaves absent primitives at their default.
     */
    @SerializedName("responseStatus")
    private int mResponseStatus;
    @SerializedName("responseDetails")
    private String mResponseDetail;
    @SerializedName("responseData")
    private ResponseDatum mResponseDatum;

    public int getResponseStatus() {
        return mResponseStatus;
    }

    public String getResponseDetail() {
        return mResponseDetail;
    }

    public ResponseDatum getResponseDatum() {
        return mResponseDatum;
    }

    @Override
    public String toString() {
        return "responseStatus = " + mResponseStatus
                + ", responseDetail = " + mResponseDetail
                + ", responseDatum = " + mResponseDatum;
    }
}
