package cn.rongcloud.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. It inflates getLayoutResId(), then calls onInitView with the host
 * activity's intent and onInitViewModel. Views found with findView(id, true) report their clicks
 * to onClick(View, int).
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseFragment.this.onClick(v, v.getId());
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity() != null ? getActivity().getIntent() : null;
        onInitView(savedInstanceState, intent);
        onInitViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * The layout this fragment inflates.
     */
    protected abstract int getLayoutResId();

    /**
     * Called once the layout is inflated.
     */
    protected abstract void onInitView(Bundle savedInstanceState, Intent intent);

    /**
     * Called after onInitView; subclasses set up their view models here.
     */
    protected void onInitViewModel() {
    }

    /**
     * Clicks of the views found with findView(id, true).
     */
    protected void onClick(View v, int id) {
    }

    /**
     * Finds a view of the inflated layout. With clickable true its clicks go to onClick(View, int).
     */
    protected <T extends View> T findView(int resId, boolean clickable) {
        T view = rootView == null ? null : (T) rootView.findViewById(resId);
        if (view != null && clickable) {
            view.setOnClickListener(clickListener);
        }
        return view;
    }
}
