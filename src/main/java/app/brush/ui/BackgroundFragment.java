/*
 * Lets the user pick a collage background from four tabs: color, blur, gradient and pattern. The
 * choice goes back to the host through a BackgroundListener. newInstance copies the incoming Layer
 * into settings, and that copy is the one state every tab shares. Color, gradient and blur picks,
 * and applyPattern, each rewrite settings in full: they set the type, fill that type's fields,
 * reset the others, mark hasEdits and clear the selection shown in the other added tabs. The first
 * three also forward the pick to the listener. Apply reports settings and, if the blur tab
 * produced one, the bitmap; cancel reports and then recycles that bitmap.
 */
package app.brush.ui;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentPagerAdapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.bitmap.effect.BackgroundCatalog;
import app.item.Histogram;
import app.item.Layer;
import app.ui.BaseFragment;

import com.soltara.photocollagemaker.ui.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.photo.maker.photoeditor.photocollage.R;
import com.xiaopo.flying.puzzle.PuzzleView;

import java.util.List;

public class BackgroundFragment extends BaseFragment {

    /**
     * Fields are reused per type: name holds the pattern or gradient asset path, and each
     * other field the value its name says.
     */
    private Layer settings;

    /**
     * Starts as a mutable ARGB_8888 copy of the bitmap given to newInstance, or null if that was
     * null or recycled. It is replaced by whatever onBitmapReady delivers, and getItem hands the
     * current value to the blur tab.
     */
    private Bitmap bitmap;
    /**
     * Passed unchanged to the blur tab in getItem; this class never calls it itself.
     */
    private PuzzleView puzzleView;

    /**
     * Set true by every pick that rewrites settings and never reset. Both apply and cancel report
     * it, so the listener can tell whether anything changed.
     */
    private boolean hasEdits = false;

    /**
     * True only after onBitmapReady. It decides whether apply passes bitmap on and whether cancel
     * recycles it, so the copy made in newInstance on its own is neither reported nor recycled.
     */
    private boolean hasBitmap = false;

    /**
     * Optional. When it is null, picks still update settings, but apply and cancel report nothing.
     */
    private BackgroundListener listener = null;

    /**
     * Created in initViews. As an inner class it reads and writes this fragment's settings,
     * hasEdits, bitmap and listener directly.
     */
    private BackgroundPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_background, viewGroup, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Returns this so it can be chained onto newInstance. It must run before apply or cancel for
     * either to reach anyone.
     */
    public BackgroundFragment setListener(BackgroundListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * oldSettings must not be null. Its values are copied into a new Layer, so tab picks change
     * only the copy until apply hands it back. Everything is stored in plain fields rather than
     * fragment arguments, so the values exist only on the instance built here.
     */
    public static BackgroundFragment newInstance(Layer oldSettings, Bitmap bitmap, PuzzleView puzzleView) {
        BackgroundFragment backgroundFragment = new BackgroundFragment();
        backgroundFragment.settings = new Layer(oldSettings.getType(), oldSettings.getName(), oldSettings.getColor(), oldSettings.getBlurProgress(), oldSettings.getPatternCategory(), oldSettings.getGradientIndex(), oldSettings.getBlurIndex());

        // A null or already recycled bitmap leaves the field null. Otherwise a mutable ARGB_8888
        // copy is taken, so the fragment works on its own bitmap and not on the caller's.
        if (bitmap != null && !bitmap.isRecycled()) {
            backgroundFragment.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        backgroundFragment.puzzleView = puzzleView;
        return backgroundFragment;
    }


    private void initViews(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        CustomViewPager viewPager = view.findViewById(R.id.view_pager);

        // Uses the child fragment manager so the tab fragments belong to this fragment and show up
        // in getChildFragmentManager().getFragments() in the callbacks below.
        pagerAdapter = new BackgroundPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 4 with only four pages keeps every tab created once the pager is laid out.
        // That lets the selection-sync loops and getTabFragment reach tabs the user has never
        // opened.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPagingEnabled(Boolean.TRUE);

        // Blur is the starting tab when settings is null or carries no type.
        BackgroundCatalog.BackgroundType type = BackgroundCatalog.BackgroundType.BLUR;

        if (settings != null) {
            BackgroundCatalog.BackgroundType savedType = settings.getType();
            type = (savedType != null ? savedType : type);
        }

        // These positions must match the title order and the switch in getItem: 0 color, 1 blur, 2
        // gradient, 3 pattern.
        switch (type) {
            case COLOR: {
                viewPager.setCurrentItem(0);
                break;
            }

            case BLUR: {
                viewPager.setCurrentItem(1);
                break;
            }

            case GRADIENT: {
                viewPager.setCurrentItem(2);
                break;
            }

            case PATTER: {
                viewPager.setCurrentItem(3);
                break;
            }
        }

        // Both buttons reach cancelChanges or applyChanges through the small listener classes.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
        view.findViewById(R.id.btn_accept).setOnClickListener(new ApplyClickListener(this));
    }

    /**
     * Settings are reported first, then the bitmap only if the blur tab delivered one. With no
     * listener, nothing is reported and the bitmap is kept.
     */
    public void applyChanges() {
        if (listener != null) {
            listener.onBackgroundApplied(settings, hasEdits);
            if (hasBitmap) {
                listener.onBitmapApplied(bitmap);
            }
        }
    }

    /**
     * The listener is told before the bitmap is recycled. Only a bitmap delivered through
     * onBitmapReady is recycled, and only while it is still live, so a second cancel does not
     * recycle it again.
     */
    public void cancelChanges() {
        if (listener != null) {
            listener.onBackgroundCancelled(hasEdits);
        }


        if (hasBitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Same path as CancelClickListener; the clicked view is ignored.
     */
    public void onCancelClick(View view) {
        cancelChanges();
    }

    public void onApplyClick(View view) {
        applyChanges();
    }

    /**
     * Looks up the pattern page at position 3 and pushes the saved category to it. If that page
     * does not exist yet or is not added, nothing happens, and getItem later builds it with the
     * same category.
     */
    public void refreshPatternTab() {
        Fragment f = getTabFragment(3);
        if (f != null && f.isAdded() && f instanceof PatternTabFragment) {
            ((PatternTabFragment) f).updateSelection(settings.getPatternCategory());
        }
    }

    /**
     * The only place a pattern pick changes settings. Unlike the other picks, it does not notify
     * the listener and leaves the pattern tab's own selection alone. It still resets color, gives
     * the blur tab the new type and clears gradient.
     */
    public void applyPattern(int category, String patternPath) {
        hasEdits = true;
        settings.setType(BackgroundCatalog.BackgroundType.PATTER);
        // The non-color types all write color -11111111 and set their unused fields to -1, so
        // values from an earlier type do not carry over.
        settings.setColor(-11111111);
        settings.setName(patternPath);
        settings.setPatternCategory(category);
        settings.setGradientIndex(-1);
        settings.setBlurIndex(-1);

        // Walks every child fragment and acts only on the tab types that are currently added.
        List<Fragment> tabs = getChildFragmentManager().getFragments();

        for (Fragment f : tabs) {
            if (f != null) {
                if(f instanceof ColorPickerFragment && f.isAdded()) {
                    ((ColorPickerFragment)f).resetSelection();
                }

                // The blur tab is given the new type instead of being cleared.
                if(f instanceof BlurTabFragment && f.isAdded()) {
                    ((BlurTabFragment)f).applyEffectType(settings.getType());
                }

                if (f instanceof GradientFragment && f.isAdded()) {
                    ((GradientFragment)f).clearSelection();
                }
            }
        }
    }

    /**
     * Rebuilds the tag that FragmentPagerAdapter gives its pages, made of the view pager id and
     * the position. For example, position 3 gives android:switcher:<id of view_pager>:3. Returns
     * null if that page has not been instantiated.
     */
    private Fragment getTabFragment(int position) {
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /**
     * Callbacks from this fragment to its host. The preview methods fire while the user picks;
     * apply and cancel fire from the two buttons.
     */
    public interface BackgroundListener {
        void onBlurPreview(Bitmap bitmap);

        void onColorSelected(int color);

        /**
         * currentPath is whatever name settings holds at that moment: a pattern or gradient path,
         * or null after a color or blur pick.
         */
        void onPatternSelected(String categoryName, int category, String currentPath);

        void onGradientSelected(Histogram histogram);


        void onBackgroundApplied(Layer settings, boolean hasEdits);

        void onBitmapApplied(Bitmap bitmap);

        void onBackgroundCancelled(boolean hasEdits);

    }

    /**
     * Acts both as the page source and as the single callback target of all four tabs, so every
     * tab pick runs through here and updates the outer fragment's state.
     */
    public class BackgroundPagerAdapter extends FragmentPagerAdapter implements ColorPickerFragment.ColorSelectListener, GradientFragment.GradientSelectListener, PatternTabFragment.PatternSelectListener, BlurTabFragment.BlurCallback {

        /**
         * This order fixes the page positions used by getItem, initViews and getTabFragment, and
         * getCount is its length, four.
         */
        private String[] titles = new String[]{
                activity.getString(R.string.color),
                activity.getString(R.string.blur),
                activity.getString(R.string.gradient),
                activity.getString(R.string.pattern)
        };

        public BackgroundPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * name is set to null so no gradient or pattern path is left over. The color picker itself
         * is skipped when clearing, since the pick came from it.
         */
        @Override
        public void onColorSelected(int color) {
            hasEdits = true;
            settings.setType(BackgroundCatalog.BackgroundType.COLOR);
            settings.setColor(color);
            settings.setName(null);
            settings.setPatternCategory(-1);
            settings.setGradientIndex(-1);
            settings.setBlurIndex(-1);
            if (listener != null) {
                listener.onColorSelected(color);
            }

            List<Fragment> fragmentList = getChildFragmentManager().getFragments();

            for (Fragment f : fragmentList) {
                if (f != null) {
                    if (f instanceof PatternTabFragment && f.isAdded()) {
                        ((PatternTabFragment) f).clearSelection();
                    }

                    // The blur tab gets the COLOR type rather than being cleared.
                    if (f instanceof BlurTabFragment && f.isAdded()) {
                        ((BlurTabFragment) f).applyEffectType(settings.getType());
                    }

                    if (f instanceof GradientFragment && f.isAdded()) {
                        ((GradientFragment) f).clearSelection();
                    }
                }
            }
        }

        @Override
        public void onGradientSelected(Histogram histogram, int position) {
            hasEdits = true;
            settings.setType(BackgroundCatalog.BackgroundType.GRADIENT);
            settings.setColor(-11111111);
            settings.setName(histogram.getPath());
            settings.setPatternCategory(-1);
            settings.setGradientIndex(position);
            settings.setBlurIndex(-1);
            if (listener != null) {
                listener.onGradientSelected(histogram);
            }

            List<Fragment> fragmentList = getChildFragmentManager().getFragments();

            for (Fragment f : fragmentList) {
                if (f != null) {
                    if(f instanceof ColorPickerFragment && f.isAdded()) {
                        ((ColorPickerFragment)f).resetSelection();
                    }

                    if(f instanceof BlurTabFragment && f.isAdded()) {
                        ((BlurTabFragment)f).applyEffectType(settings.getType());
                    }


                    if(f instanceof PatternTabFragment && f.isAdded()) {
                        ((PatternTabFragment)f).clearSelection();
                    }
                }
            }
        }

        @Override
        public void onBlurPreview(Bitmap bitmap, int progress, int index) {
            // A null preview is ignored entirely: no edit is recorded and no other tab is cleared.
            if(bitmap == null) {
                return;
            }

            hasEdits = true;
            settings.setType(BackgroundCatalog.BackgroundType.BLUR);
            settings.setColor(-11111111);
            settings.setName(null);
            settings.setPatternCategory(-1);
            settings.setGradientIndex(-1);

            // getItem passes the row and progress back to BlurTabFragment.newInstance when the page
            // is rebuilt.
            settings.setBlurIndex(index);
            settings.setBlurProgress(progress);

            if(listener != null) {
                listener.onBlurPreview(bitmap);
            }

            // The blur tab is the source here, so only the other three tabs are cleared.
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();

            for (Fragment f : fragmentList) {
                if (f != null) {
                    if (f instanceof PatternTabFragment && f.isAdded()) {
                        ((PatternTabFragment) f).clearSelection();
                    }

                    if(f instanceof ColorPickerFragment && f.isAdded()) {
                        ((ColorPickerFragment)f).resetSelection();
                    }

                    if (f instanceof GradientFragment && f.isAdded()) {
                        ((GradientFragment)f).clearSelection();
                    }
                }
            }

        }

        @Override
        public void onPatternSelected(String categoryName, int category) {
            if (listener != null) {
                listener.onPatternSelected(categoryName, category, settings.getName());
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0: {
                    return ColorPickerFragment.newInstance(settings.getColor()).setListener(this);
                }

                case 1: {
                    // Besides the blur row and progress, the blur page gets the current type, the
                    // bitmap and puzzleView.
                    return BlurTabFragment.newInstance(settings.getBlurProgress(), settings.getBlurIndex(), settings.getType(), bitmap, puzzleView).setCallback(this);
                }

                case 2: {
                    return GradientFragment.newInstance(settings.getName()).setListener(this);
                }

                case 3: {
                    return PatternTabFragment.newInstance(settings.getPatternCategory()).setListener(this);
                }
            }

            // Not reached while getCount returns 4.
            return null;
        }

        @Override
        public void onBitmapReady(Bitmap b) {
            hasBitmap = true;
            bitmap = b;
        }
    }
}
