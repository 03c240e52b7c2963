package ninja.ugly.gizmagreader.ui.controller;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of screen logic that follows its fragment's lifecycle.
 */
public interface Controller {

    void onStart();

    void onStop();

    void onSaveInstanceState(Bundle out);

    /**
     * Passes each lifecycle call on to every component, in the order they were added.
     */
    class CompositeController implements Controller {
        private final List<Controller> mComponents = new ArrayList<>();

        public void addComponent(Controller component) {
            mComponents.add(component);
        }

        public void clear() {
            mComponents.clear();
        }

        @Override
        public void onStart() {
            for (Controller component : mComponents) {
                component.onStart();
            }
        }

        @Override
        public void onStop() {
            for (Controller component : mComponents) {
                component.onStop();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle out) {
            for (Controller component : mComponents) {
                component.onSaveInstanceState(out);
            }
        }
    }
}
