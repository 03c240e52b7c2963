/*
 * Shows the category filters in a dialog: the inflated layout's RecyclerView is handed to a
 * CategoryFilterController, which is held in a composite controller. The fragment's onStart and
 * onStop pass through to that composite, and onDestroyView empties it.
 */
package ninja.ugly.gizmagreader.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ninja.ugly.gizmagreader.R;
import ninja.ugly.gizmagreader.ui.controller.CategoryFilterController;
import ninja.ugly.gizmagreader.ui.controller.Controller;

public class FilterFragment extends DialogFragment {
    private Controller.CompositeController mCompositeController = new Controller.CompositeController();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null parent is passed because the AlertDialog supplies the container once the view is
        // set on it.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_filter, null, false);

        RecyclerView filterView = (RecyclerView) view.findViewById(R.id.filters);
        Controller filters = new CategoryFilterController(filterView);
        // Registered here so that the later onStart call reaches the filter controller.
        mCompositeController.addComponent(filters);
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_action_filter)
                .setTitle(R.string.filter)
                .setView(view)
                .create();
    }

    @Override
    public void onDestroyView() {
        // Dropping the components here means a recreated dialog adds a fresh controller instead of
        // keeping the one bound to the old view.
        mCompositeController.clear();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        mCompositeController.onStart();
    }

    @Override
    public void onStop() {
        mCompositeController.onStop();
        super.onStop();
    }

    public static DialogFragment newInstance() {
        return new FilterFragment();
    }
}
