/*
 * Shows a three-tab panel for picking a collage template, its spacing and corner radius, and its
 * aspect ratio, and relays each choice to a LayoutListener. newInstance stores the current
 * settings in fields; the pager adapter reads them when it creates each tab fragment and is the
 * listener of all three. Picking a template recomputes the border mode and default spacing and
 * radius, then tells an added BorderTabFragment the new mode; spacing, radius and ratio changes go
 * straight to the listener. setupPager opens the tab named by currentTab.
 */
package app.brush.ui;

import androidx.fragment.app.FragmentPagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.item.TextItem;
import app.ui.BaseFragment;

import collage.layout.LayoutTypeHelper;

import com.soltara.photocollagemaker.ui.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.photo.maker.photoeditor.photocollage.R;
import com.xiaopo.flying.puzzle.PuzzleLayout;

public class LayoutFragment extends BaseFragment {
    /**
     * Read only once, in setupPager, to choose the opening tab.
     */
    private LayoutTab currentTab = LayoutTab.TEMPLATE;
    private LayoutListener listener = null;
    private int ratioIndex;
    private int layoutIndex;
    private int pieceCount;
    /**
     * These border settings are shared with the pager adapter, which rewrites them in
     * onLayoutSelected and reads them when it builds the border page.
     */
    private boolean hasBorder = true;
    private boolean isSpecial = false;
    private int borderSpacing;
    private int borderRadius;

    public enum LayoutTab {
        TEMPLATE,
        BORDER,
        RATIO
    }

    private void onCancelClick(View v) {
        this.activity.onBackPressed();
    }

    /**
     * Settings are kept only in fields, not in arguments.
     */
    public static LayoutFragment newInstance(int pieceCount, int layoutIndex, int ratioIndex, int spacing, int radius, LayoutTab currentTab, boolean hasBorder, boolean isSpecial) {
        LayoutFragment f = new LayoutFragment();
        f.pieceCount = pieceCount;
        f.layoutIndex = layoutIndex;
        f.ratioIndex = ratioIndex;
        f.borderSpacing = spacing;
        f.borderRadius = radius;
        f.currentTab = currentTab;
        f.hasBorder = hasBorder;
        f.isSpecial = isSpecial;
        return f;
    }

    private void setupPager(View v) {
        v.findViewById(R.id.btn_accept).setOnClickListener(new FragmentBackClickListener(this));

        TabLayout tabLayout = v.findViewById(R.id.tab_layout);
        CustomViewPager viewPager = v.findViewById(R.id.view_pager);
        LayoutPagerAdapter adapter = new LayoutPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 exceeds the two neighbours any page can have, so all three pages stay
        // created and onLayoutSelected can find the border page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPagingEnabled(false);

        // Tab order matches getItem: TEMPLATE is 0, BORDER is 1, RATIO is 2. A null currentTab falls
        // through to RATIO.
        if (currentTab == LayoutTab.TEMPLATE) {
            viewPager.setCurrentItem(0);
        }
        else if (currentTab == LayoutTab.BORDER){
            viewPager.setCurrentItem(1);
        }
        else {
            viewPager.setCurrentItem(2);
        }
    }

    public void onBackClick(View v) {
        this.activity.onBackPressed();
    }

    public LayoutFragment setListener(LayoutListener l) {
        this.listener = l;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPager(view);
    }

    public interface LayoutListener {
        void onLayoutChanged(PuzzleLayout layout, int index, boolean hasBorder, boolean special);
        void onSpacingChanged(int spacing);
        void onRadiusChanged(int radius);
        void onRatioChanged(TextItem ratio, int index);
    }

    public class LayoutPagerAdapter extends FragmentPagerAdapter implements TemplateTabFragment.TemplateSelectListener, BorderTabFragment.BorderCallback, RatioTabFragment.RatioSelectListener {
        /**
         * Title order must match the positions created in getItem.
         */
        private String[] pageTitles = new String[]{ activity.getString(R.string.layout), activity.getString(R.string.border), activity.getString(R.string.ratio)};

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        public LayoutPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void onLayoutSelected(PuzzleLayout layout, int index) {
            // Stored so a template page built later by getItem starts at this selection.
            layoutIndex = index;
            // The listener is called before the defaults below are set.
            hasBorder = LayoutTypeHelper.isBorderLayout(layout);
            isSpecial = LayoutTypeHelper.isSpecialLayout(layout);
            if (listener != null) {
                listener.onLayoutChanged(layout, layoutIndex, hasBorder, isSpecial);
            }
            // Special layouts get no spacing or rounding; others get the default spacing
            if (isSpecial) {
                borderSpacing = 0;
                borderRadius = 0;
            } else {
                // Border layouts keep square corners, and the other non-special layouts get radius
                // 15. These values are not sent to the listener here. They are read only when getItem
                // next creates the border page.
                if (hasBorder) {
                    borderRadius = 0;
                } else {
                    borderRadius = 15;
                }
                // Example: a border layout ends with spacing 10 and radius 0, a plain layout with
                // 10 and 15, and a special one with 0 and 0.
                borderSpacing = 10;
            }
            // Only the first added BorderTabFragment is updated, since the loop breaks after it; a
            // border page not yet created gets the flags from getItem instead.
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f == null) {
                    continue;
                }
                if (!f.isAdded()) {
                    continue;
                }
                if (f instanceof BorderTabFragment) {
                    ((BorderTabFragment)f).updateMode(hasBorder, isSpecial);
                    break;
                }
            }
        }

        @Override
        public void onRatioSelected(TextItem item, int index) {
            // ratioIndex is left as newInstance set it; the choice only reaches the listener.
            if (listener != null) {
                listener.onRatioChanged(item, index);
            }
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Positions outside 0..2 return null; getCount caps positions at three.
            Fragment f = null;
            switch (position) {
                case 0: {

                    // Each setter returns its fragment, so the adapter is wired in as listener in
                    // the same expression.
                    f = TemplateTabFragment.newInstance(pieceCount, layoutIndex).setListener(this);
                    break;
                }
                case 1: {
                    // Reads spacing and radius as newInstance or the latest onLayoutSelected left
                    // them.
                    f = BorderTabFragment.newInstance(borderSpacing, borderRadius, hasBorder, isSpecial).setCallback(this);
                    break;
                }
                case 2: {
                    f = RatioTabFragment.newInstance(ratioIndex).setListener(this);
                    break;
                }
                default: {
                    break;
                }
            }
            return f;
        }

        @Override
        public void onMarginChanged(int value) {
            // Spacing and radius edits are passed on without being stored, so a border page built
            // later starts from the fields, not from these values.
            if (listener != null) {
                listener.onSpacingChanged(value);
            }
        }

        @Override
        public void onRoundChanged(int value) {
            if (listener != null) {
                listener.onRadiusChanged(value);
            }
        }
    }
}
