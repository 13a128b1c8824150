/*
 * Shows a two-tab filter and adjust panel for one or several photos and renders each choice into
 * bitmaps handed to a FilterAdjustListener. newInstance keeps the photo states, the starting
 * filter index and the selected position; the pager adapter builds a FilterFragment and an
 * AdjustFragment from the first photo and is the listener of both. A filter pick or slider change
 * sends onEditStarted, copies the photo's filter chain, runs a FilterApplyTask and reports the
 * result bitmap. With several photos the work walks the list one photo at a time, each result
 * callback starting the next task, and onEditFinished follows the last one; with a single photo it
 * follows that photo's result. updatePhoto swaps in a new single photo and pushes its values into
 * the pages already added.
 */
package app.brush.ui;

import androidx.fragment.app.FragmentPagerAdapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.item.ImageAdjustments;
import app.item.ImageState;
import app.task.FilterApplyTask;
import app.ui.BaseFragment;

import image.callback.BitmapCallback;
import image.filter.FilterEffect;
import image.filter.FilterLauncher;
import image.filter.FilterTask;
import image.filter.adjust.BrightnessFilter;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

import com.soltara.photocollagemaker.ui.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdjustFragment extends BaseFragment {
    /**
     * Starting filter selection handed to FilterFragment by getItem; nothing in this class changes
     * it afterwards.
     */
    private int filterIndex = 0;
    /**
     * One entry means single-photo editing; more than one makes every filter or slider change
     * apply to all entries in list order.
     */
    private List<ImageState> photos = new ArrayList<>();
    /**
     * -1 means no position; single-photo filter results are rendered and reported under this
     * index.
     */
    private int selectedPosition = -1;
    private FilterAdjustListener listener = null;

    public interface FilterAdjustListener {
        void onFilterApplied(Bitmap bitmap, int position, ImageAdjustments adjust, boolean applyToAll);
        void onEffectApplied(Bitmap bitmap, FilterEffect effect, int position, int param, boolean applyToAll);
        void onEditStarted();
        void onEditFinished();
    }

    /**
     * Returns null while the page at index has not been created and added under that tag.
     */
    private Fragment findPageFragment(int index) {
        FragmentManager mng = getChildFragmentManager();
        // Tag under which the pager adapter stores its page fragments
        String tag = "android:switcher:2131297055:" + index;
        Fragment f = mng.findFragmentByTag(tag);
        return f;
    }

    private void onCancelClick(View v) {
        this.activity.onBackPressed();
    }

    public static FilterAdjustFragment newInstance(int filterIndex, List<ImageState> list, int position) {
        FilterAdjustFragment frg = new FilterAdjustFragment();
        frg.filterIndex = filterIndex;
        // A single photo without a position is piece 0, so its edits render and come back there.
        frg.selectedPosition = list.size() == 1 ? Math.max(position, 0) : position;
        frg.photos.clear();
        // The states are copied into this fragment's own list, so the caller's list can change
        // without altering the walk; the ImageState objects themselves are shared.
        frg.photos.addAll(list);
        return frg;
    }

    private void setupTabs(View v) {
        TabLayout tabLayout = v.findViewById(R.id.tab_layout);
        CustomViewPager viewPager = v.findViewById(R.id.view_pager);
        FilterAdjustPagerAdapter adapter = new FilterAdjustPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 exceeds the two pages, so both stay created and updatePhoto can reach them
        // without the user switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPagingEnabled(false);
        v.findViewById(R.id.btn_accept).setOnClickListener(new ActivityBackClickListener(this));
    }

    private void applyEffect(Bitmap source, FilterEffect effect, int index, RenderCallback callback) {
        // A null or recycled source bitmap returns without starting a task, so the callback is
        // never called for it; drawing a recycled bitmap would throw.
        if (source == null) {
            return;
        }
        if (source.isRecycled()) {
            return;
        }

        // The adapter tags the result with index, so the caller learns which photo it belongs to.
        FilterLauncher.startFilter(activity, source, effect, null, null, new RenderCallbackAdapter( callback, index));
    }

    private void renderFilter(Bitmap source, Filter filter, int index, RenderCallback callback) {
        FilterTask.start(source, filter, new RenderCallbackAdapter( callback, index));
    }

    public void onBackClick(View v) {
        this.activity.onBackPressed();
    }

    public FilterAdjustFragment setListener(FilterAdjustListener l) {
        this.listener = l;
        return this;
    }

    public void updatePhoto(ImageState state, int index) {
        // Re-selecting the current index keeps the photos and pages as they are. Example: a single
        // photo opened at position -1 gets selectedPosition 0, so updatePhoto(state, 0) returns at
        // once.
        if (index == this.selectedPosition) {
            return;
        }
        // From here photos holds exactly one state, so later edits take the single-photo path even
        // if the fragment began with several.
        this.photos.clear();
        this.photos.add(state);
        this.selectedPosition = index;
        List<Fragment> list = this.getChildFragmentManager().getFragments();
        // Only pages that are currently added get the new values. A page created later reads
        // photos.get(0) in getItem.
        for (Fragment f : list) {
            if (f == null) {
                continue;
            }
            if (f instanceof FilterFragment) {
                if (!f.isAdded()) {
                    continue;
                }
                FilterFragment filterFragment = (FilterFragment)f;
                filterFragment.setBitmap(state.getFilterIndex(), state.getBitmap());
            }
            if (f instanceof AdjustFragment) {
                if (!f.isAdded()) {
                    continue;
                }
                AdjustFragment adjustFragment = (AdjustFragment)f;
                adjustFragment.updateValues(state.getAdjustments());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_adjust_collage, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs(view);
    }

    public interface RenderCallback {
        void onRendered(Bitmap bitmap, int position);
    }

    /**
     * Bridges the image library's BitmapCallback to RenderCallback, attaching the position fixed
     * at construction so results from several tasks can be told apart.
     */
    public static class RenderCallbackAdapter implements BitmapCallback {
        private RenderCallback callback;
        private int position;

        public RenderCallbackAdapter(RenderCallback callback, int position) {
            this.callback = callback;
            this.position = position;
        }

        @Override
        public void onResult(Bitmap bitmap) {
            this.callback.onRendered(bitmap, this.position);
        }
    }


    /**
     * As an inner class it reads and writes the outer photos, filterIndex, selectedPosition and
     * listener; it both creates the two pages and receives their filter and slider events.
     */
    public class FilterAdjustPagerAdapter extends FragmentPagerAdapter implements FilterFragment.FilterSelectListener, AdjustFragment.AdjustListener {
        /**
         * Title order must match the positions in getItem: 0 is filter, 1 is adjust.
         */
        private String[] pageTitles = new String[]{ activity.getString(R.string.filter), activity.getString(R.string.adjust)};

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        public FilterAdjustPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Positions outside 0..1 return null; getCount limits positions to the number of titles.
            BaseFragment f = null;
            switch (position) {
                case 0: {
                    // getItem needs at least one photo; both pages are built from photos.get(0)
                    // even when several are loaded, and the filter page is also told whether more
                    // than one is.
                    Bitmap bitmap = photos.get(0).getBitmap();
                    f = FilterFragment.newInstance(filterIndex, bitmap, photos.size() > 1).setListener(this);
                    break;
                }
                case 1: {
                    ImageAdjustments adjustments = photos.get(0).getAdjustments();
                    f = AdjustFragment.newInstance(adjustments).setListener(this);
                    break;
                }
                default: {
                    break;
                }
            }
            return f;
        }

        @Override
        public void onContrastChanged(int value) {
            // onEditStarted goes out before any task starts, so the host hears of the edit before
            // the first result; each slider handler below follows this same pattern with its own
            // type code.
            if (listener != null) {
                listener.onEditStarted();
            }
            // Several photos start the walk at index 0 with applyToAll; one photo passes
            // applyToAll false and applyEffectAt renders photos.get(0).
            if (photos.size() > 1) {
                applyEffectAt(2, value, true, 0);
            } else {
                applyEffectAt(2, value, false, 0);
            }
        }

        @Override
        public void onToneChanged(int value) {
            if (listener != null) {
                listener.onEditStarted();
            }
            if (photos.size() > 1) {
                applyEffectAt(4, value, true, 0);
            } else {
                applyEffectAt(4, value, false, 0);
            }
        }

        @Override
        public void onBrightnessChanged(int value) {
            if (listener != null) {
                listener.onEditStarted();
            }
            if (photos.size() > 1) {
                applyEffectAt(1, value, true, 0);
            } else {
                applyEffectAt(1, value, false, 0);
            }
        }

        @Override
        public void onFilterSelected(FilterEffect effect, int level) {
            // A null effect is ignored before onEditStarted is sent.
            if (effect == null) {
                return;
            }
            if (listener != null) {
                listener.onEditStarted();
            }
            // newInstance gives a single photo a position of at least 0, so the single-photo path
            // always renders.
            if (photos.size() > 1) {
                // With several photos the filter walk starts at photo 0 and advances by the
                // position captured in the callback.
                applyFilterAt(effect, level, 0, true);
            } else if (selectedPosition >= 0) {
                applyFilterAt(effect, level, selectedPosition, false);
            }
        }

        @Override
        public void onHueChanged(int value) {
            if (listener != null) {
                listener.onEditStarted();
            }
            if (photos.size() > 1) {
                applyEffectAt(3, value, true, 0);
            } else {
                applyEffectAt(3, value, false, 0);
            }
        }

        @Override
        public void onWarmthChanged(int value) {
            if (listener != null) {
                listener.onEditStarted();
            }
            if (photos.size() > 1) {
                applyEffectAt(5, value, true, 0);
            } else {
                applyEffectAt(5, value, false, 0);
            }
        }

        @Override
        public void onFadeChanged(int value) {
            if (listener != null) {
                listener.onEditStarted();
            }
            if (photos.size() > 1) {
                applyEffectAt(6, value, true, 0);
            } else {
                applyEffectAt(6, value, false, 0);
            }
        }

        @Override
        public void onVignetteChanged(int value) {
            if (listener != null) {
                listener.onEditStarted();
            }
            if (photos.size() > 1) {
                applyEffectAt(7, value, true, 0);
            } else {
                applyEffectAt(7, value, false, 0);
            }
        }

        private void applyEffectAt(int type, int param, boolean applyToAll, int position) {
            // applyToAll picks the photo at position; otherwise photos.get(0) is used whatever
            // position is. Example: three photos and position 1 edit photos.get(1).
            ImageState state = photos.get(applyToAll ? position : 0);
            if (state == null) {
                return;
            }
            // Work on a copy of the stored adjustments, then store the copy back
            ImageAdjustments old = state.getAdjustments();
            // Anyone still holding the old object keeps the previous values, since only the copy's
            // setters are called.
            ImageAdjustments adjustments = new ImageAdjustments(old.getFilterChain(), old.getBrightness(), old.getContrast(), old.getHue(), old.getTone(), old.getWarmth(), old.getFade(), old.getVignette());
            List<Filter> list = new ArrayList<>();
            if (adjustments.getFilterChain() == null) {
                // Without a stored chain the new one starts with a brightness filter at 0f, so the
                // apply calls below have a chain to work on.
                list.add(new BrightnessFilter(0f));
            } else {
                // The new chain has its own list, but the Filter objects in it are the same
                // instances as in the old chain.
                list.addAll(adjustments.getFilterChain().getFilters());
            }
            FilterChain chain = new FilterChain(list);
            // Type codes: 1 brightness, 2 contrast, 3 hue, 4 tone, 5 warmth, 6 fade, 7 vignette.
            // Any other value leaves the chain unchanged but still re-renders.
            switch (type) {
                case 1: {
                    AdjustFragment.applyBrightness(param, chain);
                    adjustments.setBrightness(param);
                    break;
                }
                case 2: {
                    AdjustFragment.applyContrast(param, chain);
                    adjustments.setContrast(param);
                    break;
                }
                case 3: {
                    AdjustFragment.applyHue(param, chain);
                    adjustments.setHue(param);
                    break;
                }
                case 4: {
                    AdjustFragment.applyTone(param, chain);
                    adjustments.setTone(param);
                    break;
                }
                case 5: {
                    AdjustFragment.applyWarmth(param, chain);
                    adjustments.setWarmth(param);
                    break;
                }
                case 6: {
                    AdjustFragment.applyFade(param, chain);
                    adjustments.setFade(param);
                    break;
                }
                case 7: {
                    AdjustFragment.applyVignette(param, chain);
                    adjustments.setVignette(param);
                    break;
                }
                default:
                    break;
            }
            // Storing the chain and values before rendering means a later slider move on this
            // photo starts from them.
            adjustments.setFilterChain(chain);
            state.setAdjustments(adjustments);
            // The photo's chosen filter effect, set by applyFilterAt, is rendered together with
            // the adjustment chain.
            FilterEffect effect = state.getFilter();

            // position travels through the task and returns as index in the listener.
            FilterApplyTask task = new FilterApplyTask(activity, state.getBitmap(), effect, chain, position);
            task.setListener( (bitmap, index) -> {
                // The captured type and param let onEffectRendered repeat the same change on the
                // next photo.
                onEffectRendered(applyToAll, adjustments, type, param, bitmap, index);
            });
            task.execute();
        }

        private void applyFilterAt(FilterEffect effect, int param, int position, boolean applyToAll) {
            ImageState state = photos.get(applyToAll ? position : 0);
            List<Filter> list = new ArrayList<>();
            // Expects the photo to already hold a filter chain; the stored adjustments are kept,
            // and only the effect and filter index change.
            list.addAll(state.getAdjustments().getFilterChain().getFilters());
            FilterChain chain = new FilterChain(list);
            // updatePhoto passes the filter index back to FilterFragment through getFilterIndex().
            state.setFilterIndex(param);
            // Stored so later slider renders, which read getFilter in applyEffectAt, include this
            // effect.
            state.setFilter(effect);
            FilterApplyTask task = new FilterApplyTask(activity, state.getBitmap(), effect, chain, position);
            task.setListener( (bitmap, index) -> {
                onFilterRendered(applyToAll, effect, position, param, bitmap, index);
            });
            task.execute();
        }

        /**
         * Walks by the position captured when the task started, not by the index it reports.
         * Example with three photos: positions 0, 1 and 2 are rendered and the walk ends after
         * position 2. A null bitmap is not reported, but the walk still moves on.
         */
        private void onFilterRendered(boolean applyAll, FilterEffect source, int position, int param, Bitmap bitmap, int index) {
            if (applyAll) {
                if (bitmap != null) {
                    if (listener != null) {
                        listener.onEffectApplied(bitmap, source, position, param, true);
                    }
                }
                if (position == (photos.size() - 1)) {
                    if (listener != null) {
                        listener.onEditFinished();
                    }
                    return;
                }
                applyFilterAt(source, param, position + 1, true);
                return;
            }
            // In single-photo mode the result is reported under the position the render used,
            // which onFilterSelected sets to selectedPosition.
            if (bitmap != null) {
                if (listener != null) {
                    listener.onEffectApplied(bitmap, source, position, param, false);
                }
            }
            if (listener != null) {
                listener.onEditFinished();
            }
        }

        /**
         * Same walk as onFilterRendered, but it advances from the index the task reports. A
         * single-photo result is reported under selectedPosition, not index.
         */
        private void onEffectRendered(boolean applyAll, ImageAdjustments adjustments, int type, int param, Bitmap bitmap, int index) {
            if (applyAll) {
                if (bitmap != null) {
                    if (listener != null) {
                        listener.onFilterApplied(bitmap, index, adjustments, true);
                    }
                }
                // For example, with three photos, indices 0, 1 and 2 are rendered and the walk
                // finishes when index is 2.
                if (index == (photos.size() - 1)) {
                    if (listener != null) {
                        listener.onEditFinished();
                    }
                    return;
                }
                // The next photo gets the same type and param applied on top of its own stored
                // chain and effect.
                applyEffectAt(type, param, true, index + 1);
                return;
            }
            if (bitmap != null) {
                if (listener != null) {
                    listener.onFilterApplied(bitmap, selectedPosition, adjustments, false);
                }
            }
            if (listener != null) {
                listener.onEditFinished();
            }
        }
    }
}
