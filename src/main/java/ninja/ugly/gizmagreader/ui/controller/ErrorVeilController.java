package ninja.ugly.gizmagreader.ui.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.common.eventbus.Subscribe;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import ninja.ugly.gizmagreader.R;
import ninja.ugly.gizmagreader.model.network.NetworkQueryExceptionEvent;
import ninja.ugly.gizmagreader.model.network.NetworkQueryStartEvent;

/**
 * <p>
 * Controller that displays an error message over the top of any content,
 * then reverts after a period, or on receiving a click event.
 * </p>
 * <p>
 * Usage example:
 * </p>
 * <pre>
 * {@code
 *      ErrorVeilController controller = new ErrorVeilController((TextView)view.findViewById(R.id.error), savedInstanceState);
 *      controller.onStart();
 * }
 * </pre>
 *
 */
public class ErrorVeilController extends DataModelSubscriberController implements View.OnClickListener {
    /**
     * Delay before automatically hiding the error message
     */
    public static final long VEIL_PERIOD = TimeUnit.SECONDS.toMillis(10);

    /**
     * The error message view
     */
    private final TextView mView;

    /**
     * Associated message handler
     */
    private final Handler mHandler = new ErrorVeilHandler();

    /**
     * Time in millis to automatically hide the error message
     */
    private long mHideTime;

    /**
     * The error message displayed in {@link #mView}
     */
    private int mMessage;

    @Subscribe
    public void networkQueryExceptionEvent(final NetworkQueryExceptionEvent event) {
        // The cause, not the wrapping exception, picks the message. A null cause makes the throw
        // below raise NullPointerException, which falls through to the generic feed error.
        Throwable cause = event.getException().getCause();
        // The hide time is on the uptime clock because the handler schedules against it. For
        // example, an uptime of 5000 ms hides the veil at 15000 ms.
        showVeil(mapExceptionToErrorMessage(cause), SystemClock.uptimeMillis() + VEIL_PERIOD);
    }

    @SuppressWarnings("ThrowableInstanceNeverThrown")
    private int mapExceptionToErrorMessage(Throwable cause) {
        int message;
        try {
            // Rethrowing lets catch order pick the first matching type. UnknownHostException must
            // stay before IOException because it is a subclass.
            throw cause;
        } catch (UnknownHostException e) {
            message = R.string.no_network;
        } catch (JsonSyntaxException | JsonIOException e) {
            Crashlytics.logException(e);
            message = R.string.bad_feed;
        } catch (IOException e) {
            message = R.string.network_error;
        } catch (Throwable e) {
            Crashlytics.logException(e);
            message = R.string.feed_error;
        }
        return message;
    }

    @Subscribe
    public void networkQueryStartEvent(final NetworkQueryStartEvent event) {
        hideVeil();
    }

    /**
     * Construct a new ErrorVeilController.
     *
     * @param view  the associated text view
     * @param state optional state bundle to restore message
     */
    public ErrorVeilController(final TextView view, final Bundle state) {
        super(view.getContext());
        mView = view;
        if (state != null) {
            // The -1 default means a bundle without this controller's keys never shows the veil.
            // Only a saved VISIBLE state restores it.
            if (state.getInt(createKey("visibility"), -1) == View.VISIBLE) {
                int message = state.getInt(createKey("message"));
                // If the restored uptime value has already passed, the handler delivers the hide
                // message straight away.
                long hideTime = state.getLong(createKey("hideTime"));
                showVeil(message, hideTime);
            }
        }

        view.setOnClickListener(this);
    }

    /**
     * Hide the error message
     */
    private void hideVeil() {
        mView.setVisibility(View.GONE);
        // Zeroed so that state saved after hiding carries no stale message or time.
        mHideTime = 0;
        mMessage = 0;
        // A null token removes every pending message, so an older timer cannot hide a newer veil.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Show the error message for the duration
     *
     * @param message  resource ID of the message to show
     * @param hideTime the absolute time in millis
     */
    @SuppressWarnings("ConstantConditions")
    private void showVeil(final int message, final long hideTime) {
        // Cancels any hide still pending from a previous error before a new one is scheduled.
        hideVeil();

        mHideTime = hideTime;
        mMessage = message;
        mView.setText(message);
        mView.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageAtTime(ErrorVeilHandler.Messages.HIDE_VEIL, hideTime);
    }

    @Override
    public void onClick(final View v) {
        hideVeil();
    }

    @Override
    public void onSaveInstanceState(final Bundle out) {
        out.putInt(createKey("visibility"), mView.getVisibility());
        out.putInt(createKey("message"), mMessage);
        out.putLong(createKey("hideTime"), mHideTime);
        super.onSaveInstanceState(out);
    }

    /**
     * Keys are prefixed with the class name because the fragment's bundle is shared with other
     * controllers.
     */
    private String createKey(final String key) {
        return new StringBuilder(ErrorVeilController.class.getName()).append(".").append(key).toString();
    }

    /**
     * A non-static inner class, so it can reach hideVeil. It runs on the looper of the thread that
     * built the controller.
     */
    public class ErrorVeilHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Messages.HIDE_VEIL:
                    hideVeil();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        public final class Messages {
            public static final int HIDE_VEIL = 0;
        }
    }
}
