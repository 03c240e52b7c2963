/*
 * Tests syncing the feed and the reader's error veil. The sync tests serve a feed, start the
 * reader, drive a pull gesture through the SwipeRefreshLayout, run the sync service it starts, and
 * then wait for the grid. The veil tests dispatch network query events straight through the bound
 * service's event dispatcher and idle the main looper so the reader reacts.
 */
package ninja.ugly.gizmagreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import ninja.ugly.gizmagreader.model.network.NetworkQueryExceptionEvent;
import ninja.ugly.gizmagreader.model.network.NetworkQueryStartEvent;
import ninja.ugly.gizmagreader.ui.activity.ReaderActivity;
import ninja.ugly.prevail.exception.QueryException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class SyncTest extends AppTestCase {

    private ActivityController<ReaderActivity> mActivity;

    private ReaderActivity startReader() throws Exception {
        mActivity = Robolectric.buildActivity(ReaderActivity.class).setup();
        // Runs the work that the start posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return mActivity.get();
    }

    /**
     * Pulls the grid down, as a person does to refresh, and runs the sync service it starts.
     */
    private void pullToRefresh(ReaderActivity activity) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // The layout needs a size before it can take a drag.
        swipe.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        swipe.layout(0, 0, 480, 800);
        long time = SystemClock.uptimeMillis();
        // One DOWN at y 100, then MOVEs every 50 px up to 700, make 13 events forming a 600 px
        // pull down x 240.
        for (int y = 100, action = MotionEvent.ACTION_DOWN; y <= 700; y += 50, action = MotionEvent.ACTION_MOVE) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 240, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 240, 700, 0));
        // One second of looper time steps through the spinner's animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric steps the spinner's animation without the end callback, at which the layout
        // tells its listener; the spinner is its image child.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) {
                onAnimationEnd.invoke(swipe.getChildAt(i));
            }
        }
        // By now the refresh has started the sync service, which this runs.
        runSyncService();
    }

    @Test
    public void pullToRefreshStoresAndShowsTheFeed() throws Exception {
        // The items are published 1, 3 and 2 hours ago, so newest first reads Rockets, Rovers,
        // Robots.
        serveFeed(rss(item("Rockets", "Space", 1) + item("Robots", "Tech", 3) + item("Rovers", "Space", 2)));
        final ReaderActivity activity = startReader();

        pullToRefresh(activity);

        RecyclerView grid = waitForEntries(activity, 3);
        assertEquals(Arrays.asList("Rockets", "Rovers", "Robots"), texts(grid, R.id.entry_title));
        assertEquals(Arrays.asList("Space", "Space", "Tech"), texts(grid, R.id.entry_category));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
        // Two categories, because both Space items share one row.
        assertEquals(2, count("SELECT COUNT(*) FROM categories"));
        assertEquals(3, count("SELECT COUNT(*) FROM entries"));
    }

    @Test
    public void entriesWithNoImageOrARelativeOneAreStoredAndShown() throws Exception {
        // Rockets gets a link in place of its img, and Robots gets a relative image src.
        serveFeed(rss(item("Rockets", "Space", 1).replace("img src=", "a href=")
                + item("Robots", "Tech", 2).replace("https://localhost/Robots.png", "Robots.png")));
        ReaderActivity activity = startReader();

        pullToRefresh(activity);

        assertEquals(Arrays.asList("Rockets", "Robots"), texts(waitForEntries(activity, 2), R.id.entry_title));
        // COUNT(image) counts only non-null values, so 0 means neither entry kept an image.
        assertEquals(0, count("SELECT COUNT(image) FROM entries"));
    }

    @Test
    @Config(qualifiers = "de")
    public void englishFeedDatesAreReadInAnyLocale() throws Exception {
        // The de qualifier runs this test with a German configuration, while the feed dates keep
        // English day and month names.
        serveFeed(rss(item("Robots", "Tech", 3) + item("Rockets", "Space", 1)));
        ReaderActivity activity = startReader();

        pullToRefresh(activity);

        assertEquals(Arrays.asList("Rockets", "Robots"), texts(waitForEntries(activity, 2), R.id.entry_title));
    }

    @Test
    public void failedSyncShowsTheVeilAndStopsTheSpinner() throws Exception {
        // A body that is not a feed makes the sync fail.
        serveFeed("not a feed");
        final ReaderActivity activity = startReader();

        pullToRefresh(activity);

        final TextView veil = (TextView) activity.findViewById(R.id.error_veil);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return veil.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(app.getString(R.string.feed_error), veil.getText().toString());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void veilShowsTheMessageForEachCause() throws Exception {
        TextView veil = (TextView) startReader().findViewById(R.id.error_veil);
        // Each cause pairs by index with the message the veil is expected to show, for example
        // UnknownHostException with no_network.
        Throwable[] causes = {new UnknownHostException("feed"), new ConnectException("refused"),
                new JsonSyntaxException("bad"), new NullPointerException()};
        int[] messages = {R.string.no_network, R.string.network_error, R.string.bad_feed, R.string.feed_error};
        for (int i = 0; i < causes.length; i++) {
            fail(causes[i]);
            assertEquals(app.getString(messages[i]), veil.getText().toString());
            assertEquals(View.VISIBLE, veil.getVisibility());
        }
    }

    @Test
    public void veilHidesAfterTenSecondsOnATapAndAtTheNextSyncStart() throws Exception {
        TextView veil = (TextView) startReader().findViewById(R.id.error_veil);

        fail(new IOException());
        // At 9 seconds the veil is still visible, and one more second, reaching 10, hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, veil.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, veil.getVisibility());

        fail(new IOException());
        veil.performClick();
        assertEquals(View.GONE, veil.getVisibility());

        fail(new IOException());
        // A start event for any query is expected to hide the veil.
        service.get().getEventDispatcher().dispatchEvent(new NetworkQueryStartEvent<>("*"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, veil.getVisibility());
    }

    @Test
    public void veilComesBackAfterTheScreenIsRecreated() throws Exception {
        startReader();
        fail(new UnknownHostException());

        // recreate destroys the activity and rebuilds it from its saved state, and the veil and
        // its message are expected to come back.
        mActivity.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        TextView veil = (TextView) mActivity.get().findViewById(R.id.error_veil);
        assertEquals(View.VISIBLE, veil.getVisibility());
        assertEquals(app.getString(R.string.no_network), veil.getText().toString());
    }

    private void fail(Throwable cause) {
        // The cause sits inside a QueryException, and the veil is expected to choose its message
        // by that cause.
        service.get().getEventDispatcher().dispatchEvent(
                new NetworkQueryExceptionEvent<>("*", new QueryException("Exception fetching feed", cause)));
        // Idling runs the reader's response on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long count(String sql) {
        return android.database.DatabaseUtils.longForQuery(db(), sql, null);
    }
}
