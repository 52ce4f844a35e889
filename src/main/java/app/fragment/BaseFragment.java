/*
 * Base fragment that inflates the layout id returned by bindLayout into rootView and looks up
 * child views within it.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {

    public View rootView;

    public abstract int bindLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(bindLayout(), container, false);
        return rootView;
    }

    /**
     * Valid only after onCreateView has set rootView; called earlier, it throws a
     * NullPointerException.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public boolean isActivityRunning() {
        // A finishing activity counts as not running even if its lifecycle state is still at or
        // past CREATED.
        if (getActivity() == null || getActivity().isFinishing()) return false;
        // 在onDestroy时的状态是DESTROYED
        return getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
    }


}
