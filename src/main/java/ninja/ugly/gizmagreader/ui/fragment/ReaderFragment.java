/*
 * Hosts the reader screen: a swipe-refresh entry list and an error veil drawn over it, both driven
 * through one composite controller. The controllers are built with each new view and cleared when
 * it is destroyed. Start, stop and state saving are forwarded to the composite, and the saved
 * bundle is handed back to the error veil when the view is rebuilt.
 */
package ninja.ugly.gizmagreader.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ninja.ugly.gizmagreader.R;
import ninja.ugly.gizmagreader.ui.controller.Controller;
import ninja.ugly.gizmagreader.ui.controller.EntryListController;
import ninja.ugly.gizmagreader.ui.controller.ErrorVeilController;

public class ReaderFragment extends Fragment {
    private Controller.CompositeController mCompositeController = new Controller.CompositeController();

    public ReaderFragment() {
        // required
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reader, container, false);

        Controller entries = new EntryListController((SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container));
        // Given savedInstanceState so that a veil that was visible comes back with the same
        // message and the same absolute hide time.
        Controller error = new ErrorVeilController((TextView) rootView.findViewById(R.id.error_veil), savedInstanceState);

        mCompositeController.addComponent(entries);
        mCompositeController.addComponent(error);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Without this, each new view would add another pair of controllers next to the stale
        // ones.
        mCompositeController.clear();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The superclass runs first on start, and last on stop below, so the controllers run only
        // while the fragment is started.
        mCompositeController.onStart();
    }

    @Override
    public void onStop() {
        mCompositeController.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(final Bundle out) {
        super.onSaveInstanceState(out);
        // Lets the components write their own keys, such as the veil's visibility, message and
        // hide time, into the same bundle.
        mCompositeController.onSaveInstanceState(out);
    }
}
