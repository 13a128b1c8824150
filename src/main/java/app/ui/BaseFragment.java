/*
 * Base fragment that keeps its attached activity in a public field and returns it from getContext,
 * falling back to the fragment's own context.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {
    public FragmentActivity activity = null;
    @Override
    public Context getContext() {
        if (activity != null) return activity;
        return super.getContext();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be a FragmentActivity, or this cast throws ClassCastException.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
