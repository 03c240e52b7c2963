/*
 * Base for the app's Robolectric tests. Before each test it creates DataModelService, registers
 * that service's binder so the app's bindService calls reach it, and opens the ORMLite database
 * helper. After each test it undoes all of that and stops any feed server. Helpers let a test
 * serve a feed over HTTPS, run the sync service the app started, write rows straight into the
 * database, idle the main looper until a condition holds, and read back the texts shown in a
 * RecyclerView.
 */
package ninja.ugly.gizmagreader;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sun.net.httpserver.HttpsServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import feedserver.FeedServer;
import ninja.ugly.gizmagreader.model.database.DatabaseHelper;
import ninja.ugly.gizmagreader.model.network.NetworkChunk;
import ninja.ugly.gizmagreader.service.AlarmIntentService;
import ninja.ugly.gizmagreader.service.DataModelService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app under Robolectric with DataModelService bound as Android binds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected GizmagReaderApplication app;
    protected ServiceController<DataModelService> service;
    protected DatabaseHelper helper;
    private HttpsServer mServer;

    @Before
    public void bindDataModelService() {
        app = (GizmagReaderApplication) RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DataModelService.class).create();
        // From here on a bind for DataModelService's component name receives the binder of this
        // created instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DataModelService.class), service.get().onBind(null));
        // Takes a reference on the shared helper, which releaseHelper in the teardown gives back.
        helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
    }

    @After
    public void destroyDataModelService() {
        // Destroying idles the main looper, whose pending events may still read the database.
        service.destroy();
        OpenHelperManager.releaseHelper();
        GizmagReaderApplication.EVENT_BUS.unregister(app);
        // Clearing the property keeps one test's server address from reaching the next test.
        System.clearProperty(NetworkChunk.FEED_URL_PROPERTY);
        if (mServer != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
            mServer.stop(0);
        }
    }

    /**
     * Starts the feed service's stand-in on a file and points the app at it.
     */
    protected void serveFeed(String rss) throws Exception {
        Path file = Files.createTempFile("feed", ".xml");
        // The file outlives the test and is removed only when the JVM exits.
        file.toFile().deleteOnExit();
        Files.write(file, rss.getBytes(StandardCharsets.UTF_8));
        mServer = FeedServer.start(0, file, Paths.get("stubs/feed-server/localhost.p12"));
        // The port is read back from the server's bound address, so the URL matches whatever port
        // start bound.
        System.setProperty(NetworkChunk.FEED_URL_PROPERTY, "https://localhost:" + mServer.getAddress().getPort()
                + FeedServer.PATH + "?v=1.0&num=100&q=feed");
    }

    protected static String item(String title, String category, long hoursAgo) {
        // Locale.US keeps the day and month names English whatever the default locale is. For
        // example, hoursAgo 2 puts the date 7,200,000 ms before now.
        String date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
        // Title and category go into the XML and the link unescaped, so they must not hold markup
        // characters. The description carries an escaped img tag whose src is the title plus .png.
        return "<item><title>" + title + "</title><link>https://localhost/" + title + "</link>"
                + "<description>&lt;p&gt;&lt;img src=\"https://localhost/" + title + ".png\"&gt;&lt;/p&gt;</description>"
                + "<pubDate>" + date + "</pubDate><category>" + category + "</category></item>";
    }

    protected static String rss(String items) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
                + "<link>https://localhost/</link><description>All</description>" + items + "</channel></rss>";
    }

    /**
     * Runs the sync service that the app started, as Android would.
     */
    protected void runSyncService() {
        // Binding DataModelService is recorded among the started services too.
        Intent sync;
        // Skips started intents that are not for AlarmIntentService, and the assertion fails if
        // the queue runs out first.
        do {
            sync = shadowOf(app).getNextStartedService();
            assertNotNull("no sync started", sync);
        } while (!AlarmIntentService.class.getName().equals(sync.getComponent().getClassName()));
        // The service is built with the found intent and given a single start command, with flags
        // 0 and start id 1.
        Robolectric.buildService(AlarmIntentService.class, sync).create().startCommand(0, 1);
    }

    protected SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * Stores an entry, with its category created when no category has its title yet.
     */
    protected void store(String title, String category, long publishedSeconds) {
        // INSERT OR IGNORE drops a row that breaks a constraint such as a unique title, so a
        // category that is already present is kept as it is.
        db().execSQL("INSERT OR IGNORE INTO categories (title) VALUES (?)", new Object[] {category});
        // The SELECT takes the category's id by its title, so the entry joins the row just made or
        // found, and nothing is inserted when no title matches. Every entry gets the same image
        // URL, and publishedSeconds is stored as given.
        db().execSQL("INSERT INTO entries (title, link, image, publishedDate, category_id) "
                + "SELECT ?, ?, 'https://localhost/image.png', ?, id FROM categories WHERE title = ?",
                new Object[] {title, "https://localhost/" + title, publishedSeconds, category});
    }

    /**
     * Idles the main looper until the condition holds, while background executors work.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 20 second limit is wall time, not looper time, because the background work runs on
        // real threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs whatever the executors have posted, so the condition sees those
            // results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Idles until the reader's grid holds that many entries, and returns the grid.
     */
    protected static RecyclerView waitForEntries(Activity activity, final int entries) throws Exception {
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.entries);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getItemCount counts the adapter's data, not the views that have been laid out.
                return grid.getAdapter().getItemCount() == entries;
            }
        });
        return grid;
    }

    /**
     * The stored entries' titles, newest first, joined by commas.
     */
    protected String storedTitles() {
        // The inner ORDER BY feeds group_concat newest first, as in Rockets,Rovers.
        return DatabaseUtils.stringForQuery(db(),
                "SELECT group_concat(title) FROM (SELECT title FROM entries ORDER BY publishedDate DESC)", null);
    }

    /**
     * The texts of one view id in each child of the list, in order.
     */
    protected static List<String> texts(RecyclerView list, int id) {
        // An exact 480 by 4000 pixel measure and layout makes the list create its child views, and
        // only the rows that fit that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Throws if a child lacks the id or the view is not a TextView.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
