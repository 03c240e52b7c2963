/*
 * Fetches the feed over HTTPS and turns the reply's entries into a query result, serving the
 * prevail chunk framework as a read-only source. doQuery ignores its query string. It builds the
 * URL from a system property or the built-in address, plus an hourly cache-busting value, and
 * parses a 200 reply with Gson down to the list of Entry objects. Any other status gives an empty
 * result, any failure is wrapped in a QueryException, and insert, update and delete all throw.
 */
package ninja.ugly.gizmagreader.model.network;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import ninja.ugly.gizmagreader.model.domain.feed.Entry;
import ninja.ugly.gizmagreader.model.domain.feed.Gizmag;
import ninja.ugly.prevail.chunk.DefaultChunk;
import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.exception.DeleteException;
import ninja.ugly.prevail.exception.InsertException;
import ninja.ugly.prevail.exception.QueryException;
import ninja.ugly.prevail.exception.UpdateException;

import org.joda.time.DateTime;

public class NetworkChunk extends DefaultChunk<String, Entry> {

    /**
     * The q value is percent-encoded. For that reason doQuery appends its suffix encoded as
     * %26no_cache%3D, which makes it part of the inner address rather than a new parameter of this
     * one.
     */
    public static final String FEED_URL = "https://ajax.googleapis.com/ajax/services/feed/load?v=1.0&num=100" +
            "&q=http%3A%2F%2Ffeeds.feedblitz.com%2FGizmag";

    /**
     * A system property that, when set, takes the place of FEED_URL, such as the feed service's
     * stand-in on this machine.
     */
    public static final String FEED_URL_PROPERTY = "ninja.ugly.gizmagreader.feed_url";

    @Override
    protected QueryResult<Entry> doQuery(String queryString,
                                         OnProgressUpdateListener onProgressUpdateListener) throws QueryException {
        HttpsURLConnection connection = null;
        try {
            // cache-busting parameter that changes once per hour
            DateTime dt = new DateTime().hourOfDay().roundFloorCopy();
            // The hour is floored in the default time zone, so calls at 10:05 and 10:55 append the
            // same millisecond value and 11:00 changes it. A set property replaces only the base
            // address, not the suffix.
            String url = System.getProperty(FEED_URL_PROPERTY, FEED_URL) + "%26no_cache%3D" + dt.toDate().getTime();
            // The cast needs an https address. With an http base from the property it throws
            // ClassCastException, which the catch below turns into a QueryException.
            connection = (HttpsURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            QueryResult<Entry> result;
            switch (status) {
                case HttpsURLConnection.HTTP_OK:
                    Gson gson = new Gson();
                    Reader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    Gizmag gizmag = gson.fromJson(reader, Gizmag.class);
                    // If responseData or feed is missing from the reply, this chain throws a
                    // NullPointerException and the catch wraps it. A missing entries list is
                    // passed on as null.
                    result = new QueryResult.IterableQueryResult<>(gizmag.getResponseDatum().getFeed().getEntries());
                    break;
                default:
                    result = new QueryResult.EmptyQueryResult<>();
                    break;
            }
            return result;
        } catch (Exception e) {
            throw new QueryException("Exception fetching feed", e);
        } finally {
            // Releases the connection's stream and socket, whatever the reply.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Entries come only from the remote feed, so writes through this source are rejected.
     */
    @Override
    protected String doInsert(Entry value, OnProgressUpdateListener onProgressUpdateListener) throws InsertException {
        throw new UnsupportedOperationException("Cannot insert with this Chunk");
    }

    @Override
    protected int doUpdate(String key, Entry value, OnProgressUpdateListener progressUpdateListener) throws UpdateException {
        throw new UnsupportedOperationException("Cannot update with this Chunk");
    }

    @Override
    protected int doDelete(String key, OnProgressUpdateListener onProgressUpdateListener) throws DeleteException {
        throw new UnsupportedOperationException("Cannot delete with this Chunk");
    }

    /**
     * Nothing is held between calls, because each query opens and disconnects its own connection.
     */
    @Override
    public void close() throws IOException {

    }
}
