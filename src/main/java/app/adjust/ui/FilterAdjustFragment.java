/*
 * Hosts two tabs, a filter picker and an adjustment panel, in a swipeable pager and relays their
 * events upward. The inner TabPagerAdapter builds both tab fragments from the same CropState and
 * registers itself as their listener. Tab events therefore reach this fragment's
 * FilterAdjustListener through the adapter. For a filter pick it first turns the chosen
 * FilterEffect into a Filter through FilterFactory; adjustment values are passed on unchanged.
 * openFilter decides which tab is shown first, and the accept button only goes back.
 */
package app.adjust.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.item.CropState;
import app.ui.BaseFragment;
import image.filter.FilterEffect;
import image.filter.FilterFactory;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

import com.soltara.photocollagemaker.ui.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.photo.maker.photoeditor.photocollage.R;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link FilterAdjustFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FilterAdjustFragment extends BaseFragment {

    /**
     * Receives the results of both tabs. onAdjustValuesChanged carries the whole chain plus seven
     * slider values, and onFilterPicked carries a ready-built Filter and its position in the
     * filter tab.
     */
    public interface FilterAdjustListener {
        void onAdjustValuesChanged(FilterChain filterChain, int brightness, int contrast, int hue, int tone, int warmth, int fade, int vignette);

        void onFilterPicked(Filter filter, int position);
    }

    /**
     * These fields are set only by newInstance and not stored in the arguments Bundle. A fragment
     * rebuilt through the empty constructor gets openFilter false and editorOptions null.
     */
    private boolean openFilter;
    private CropState editorOptions;
    /**
     * While this is null the adapter drops every tab event without building anything.
     */
    private FilterAdjustListener listener = null;

    public FilterAdjustFragment() {
        // Required empty public constructor
    }

    public static FilterAdjustFragment newInstance(boolean openFilter, CropState editorOptions) {
        FilterAdjustFragment fragment = new FilterAdjustFragment();
        fragment.editorOptions = editorOptions;
        fragment.openFilter = openFilter;
        return fragment;
    }

    /**
     * The View argument only matches the click listener signature and is ignored. Accept reads
     * nothing from the tabs; it just goes back.
     */
    private void handleBack(View v) {
        activity.onBackPressed();
    }

    private void setupTabs(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        CustomViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager is used because the tab fragments live inside this fragment
        // rather than in the activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // With two pages, a limit of one keeps the other tab's fragment alive while either tab is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPagingEnabled(true);
        // When openFilter is false the pager starts on index 1, the AdjustTabFragment page.
        // Otherwise it stays on index 0.
        if (!openFilter) {
            viewPager.setCurrentItem(1);
        }

        view.findViewById(R.id.btn_accept).setOnClickListener(this::handleBack);
    }

    /**
     * Does the same as handleBack.
     */
    public void onBackButtonClick(View v) {
        activity.onBackPressed();
    }

    public FilterAdjustFragment setListener(FilterAdjustListener l) {
        listener = l;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_adjust_editor, container, false);
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs(view);
    }

    /**
     * An inner, non-static class, so it reads editorOptions, activity and listener from the
     * enclosing fragment at the moment each method runs.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter implements FilterTabFragment.FilterListener, AdjustTabFragment.AdjustListener {
        /**
         * The order must match the positions in getItem: filter title first, adjust title second.
         */
        private String[] titles = new String[]{activity.getString(R.string.filter), activity.getString(R.string.adjust)};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        @androidx.annotation.NonNull
        public Fragment getItem(int position) {
            // Each call builds a new tab fragment with this adapter as its listener.
            // FragmentPagerAdapter calls it only when no fragment exists yet for that position.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FilterTabFragment.newInstance(editorOptions).setListener(this);
                    break;
                case 1:
                    fragment = AdjustTabFragment.newInstance(editorOptions).setListener(this);
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // There are two titles, so positions 0 and 1 are the only pages the pager asks for.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void onFilterSelected(FilterEffect filterEffect, int position) {
            if (listener != null) {
                // A fresh Filter is created for each pick. Nothing is created when no listener is
                // set.
                Filter filter = FilterFactory.createFilter(activity, filterEffect.getFilterType());
                listener.onFilterPicked(filter, position);
            }
        }

        @Override
        public void onValuesChanged(FilterChain filterChain, int brightness, int contrast, int hue, int tone, int warmth, int fade, int vignette) {
            // The values are forwarded exactly as the adjust tab reported them.
            if(listener != null) {
                listener.onAdjustValuesChanged(filterChain, brightness, contrast, hue, tone, warmth, fade, vignette);
            }
        }
    }


}
