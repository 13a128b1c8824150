/*
 * Text editing panel with four buttons and a pager of three pages: font and shadow, color, and
 * style. The font, color and background buttons switch the page, refresh the tab icons and rotate
 * the color icon when the color tab is entered or left. Each page reports its changes to the inner
 * TextPagerAdapter, which passes them on to the single TextToolListener if one is set. The
 * TextSticker from newInstance or setTextStyle goes to each page when the page is created and is
 * pushed into pages that already exist when it is updated.
 */
package app.ui.text.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.sticker.text.ShadowItem;
import app.sticker.text.TextSticker;
import app.ui.BaseFragment;

import com.soltara.photocollagemaker.ui.view.CustomViewPager;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

public class TextToolFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 0 is the font and shadow page, 1 the color page and 2 the style page; these are the same
     * indexes as the pager positions.
     */
    private int selectedTab = 0;

    /**
     * Handed to each page when the adapter creates it, and passed to the listener when the
     * keyboard button is clicked.
     */
    private TextSticker textStyle;

    private ImageView fontIcon;
    private ImageView colorIcon;
    private ImageView backgroundIcon;
    private ImageView keyboardIcon;

    /**
     * Null until setListener is called; every forwarding call checks for null, so events are
     * dropped while no listener is set.
     */
    private TextToolListener listener = null;
    private CustomViewPager viewPager;

    private ImageView acceptIcon;

    public TextToolFragment() {
    }

    /**
     * selectTab should be 0 to 2 so that it names one of the three pages.
     */
    public static TextToolFragment newInstance(int selectTab, TextSticker textItem) {
        TextToolFragment fragment = new TextToolFragment();
        fragment.textStyle = textItem;
        fragment.selectedTab = selectTab;
        return fragment;
    }

    /**
     * Entering the color tab plays rotate_left and leaving it plays rotate_right; the inherited
     * activity serves as the context for loading the animation.
     */
    private void rotateColorIcon(boolean turnOn) {
        int animId = turnOn ? R.anim.rotate_left : R.anim.rotate_right;
        Animation animation = AnimationUtils.loadAnimation(activity, animId);
        colorIcon.startAnimation(animation);
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_keyboard).setOnClickListener(this);
        view.findViewById(R.id.btn_font).setOnClickListener(this);
        view.findViewById(R.id.btn_color).setOnClickListener(this);
        view.findViewById(R.id.btn_background).setOnClickListener(this);
        view.findViewById(R.id.btn_accept).setOnClickListener(this);

        fontIcon = view.findViewById(R.id.img_font);
        colorIcon = view.findViewById(R.id.img_color);
        backgroundIcon = view.findViewById(R.id.img_background);
        keyboardIcon = view.findViewById(R.id.img_keyboard);
        acceptIcon = view.findViewById(R.id.img_accept);

        viewPager = view.findViewById(R.id.view_pager);

        // view pager
        TextPagerAdapter pagerAdapter = new TextPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // There are three pages and the current index is at most 2, so a limit of 3 keeps every
        // page's view alive while tabs switch.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // Opens the page chosen in newInstance.
        viewPager.setCurrentItem(selectedTab);

        // Sets the icons for the starting tab before any click has happened.
        updateTabIcons();

        keyboardIcon.setPadding(5, 5, 5, 5);
        acceptIcon.setPadding(5, 5, 5, 5);
    }

    /**
     * Only the font and background icons swap images; the color icon shows its state through
     * rotation. The selected tab's icon gets zero padding and the others get 5 px on each side.
     */
    private void updateTabIcons() {
        fontIcon.setImageResource(selectedTab == 0 ? R.drawable.ic_text_font_press : R.drawable.ic_text_font_normal);
        backgroundIcon.setImageResource(selectedTab == 2 ? R.drawable.ic_text_bg_press : R.drawable.ic_text_bg_normal);
        if (selectedTab == 0)
            fontIcon.setPadding(0, 0, 0, 0);
        else
            fontIcon.setPadding(5, 5, 5, 5);
        if (selectedTab == 1)
            colorIcon.setPadding(0, 0, 0, 0);
        else
            colorIcon.setPadding(5, 5, 5, 5);
        if (selectedTab == 2)
            backgroundIcon.setPadding(0, 0, 0, 0);
        else
            backgroundIcon.setPadding(5, 5, 5, 5);
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public TextToolFragment setListener(TextToolListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only pages that already exist are updated here. Pages created later pick up the new style
     * because getItem reads the textStyle field.
     */
    public void setTextStyle(TextSticker item) {
        this.textStyle = item;
        // getFragments lists the child fragments that are currently added, which here are the
        // pager pages.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                // Each page type takes the sticker through its own setter, and the checks are
                // separate ifs.
                if (fragment instanceof TextFontShadowFragment) {
                    ((TextFontShadowFragment) fragment).setEditor(item);
                }

                if (fragment instanceof TextColorFragment) {
                    ((TextColorFragment) fragment).setEditor(item);
                }

                if (fragment instanceof TextStyleFragment) {
                    ((TextStyleFragment) fragment).setTextItem(item);
                }
            }
        }
    }

    /**
     * The lint suppression covers switching on resource ids, which lint flags because ids are not
     * constants in library modules.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The color icon rotates only when the color tab is entered or left. For example, clicking
        // font while on tab 1 plays rotate_right and sets selectedTab to 0. Clicking color while
        // already on tab 1 plays nothing, and moving between tabs 0 and 2 plays nothing.
        switch (v.getId()) {
            case R.id.btn_background:
                if (selectedTab == 1) {
                    rotateColorIcon(false);
                }
                selectedTab = 2;
                viewPager.setCurrentItem(2);
                updateTabIcons();
                break;
            case R.id.btn_color:
                if (selectedTab != 1) {
                    rotateColorIcon(true);
                }
                selectedTab = 1;
                viewPager.setCurrentItem(1);
                updateTabIcons();
                break;
            case R.id.btn_font:
                if (selectedTab == 1) {
                    rotateColorIcon(false);
                }
                selectedTab = 0;
                viewPager.setCurrentItem(0);
                updateTabIcons();
                break;
            case R.id.btn_keyboard:
                // Sends the stored sticker and leaves the tab unchanged.
                if (listener != null)
                    listener.onKeyboardRequested(textStyle);
                break;
            case R.id.btn_accept:
                // Hands off to the activity's back handling; what that closes is decided by the
                // activity.
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_text, container, false);
    }

    @Override
    public void onDestroyView() {
        // Stops any running rotation before the view goes away; the null check covers a view that
        // was never initialized.
        if (colorIcon != null) {
            colorIcon.clearAnimation();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the lookups work on the inflated layout.
        initViews(view);
    }

    /**
     * One method per value the three pages produce, each named after that value.
     */
    public interface TextToolListener {
        /**
         * Receives the sticker currently stored in this fragment.
         */
        void onKeyboardRequested(TextSticker text);

        void onFontChanged(Typeface font, String id);

        void onShadowChanged(ShadowItem shadowItem);

        void onTextColorChanged(int color);

        void onTextPatternChanged(String pattern);

        void onTextOpacityChanged(int opacity);

        void onAlignmentChanged(Layout.Alignment alignment);

        void onBackgroundOpacityChanged(int opacity);

        void onRoundChanged(int round);

        void onPaddingWidthChanged(int paddingWidth);

        void onPaddingHeightChanged(int paddingHeight);

        void onLineSpacingChanged(int spacing);

        void onBackgroundColorChanged(int color);

        void onBackgroundPatternChanged(String pattern);
    }

    /**
     * The adapter also serves as the listener for all three pages: getItem gives each new page
     * this adapter through setListener. Each callback reads the outer listener field at call time,
     * so a listener set after the pages were created still receives events.
     */
    public class TextPagerAdapter extends FragmentPagerAdapter
            implements TextFontShadowFragment.TextFontShadowListener, TextColorFragment.TextColorListener, TextStyleFragment.StyleChangeListener {

        public TextPagerAdapter(FragmentManager fm) {
            // Using the child fragment manager ties the pages to this fragment, which is why
            // setTextStyle finds them through getChildFragmentManager.
            super(fm);
        }

        /**
         * The 3 must match the positions 0 to 2 handled in getItem and the tab indexes used in
         * onClick.
         */
        @Override
        public int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles; the icon buttons act as the tabs.
            return null;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for a position that has no page in the
            // fragment manager yet, so new pages get whatever textStyle holds at that moment.
            switch (position) {
                case 0:
                    return TextFontShadowFragment.newInstance(textStyle).setListener(this);
                case 1:
                    return TextColorFragment.newInstance(textStyle).setListener(this);

                case 2:
                    return TextStyleFragment.newInstance(textStyle).setListener(this);
            }

            return null;
        }

        /**
         * Page callbacks named "Selected" map to the listener's "Changed" methods, and the value
         * passes through unchanged.
         */
        @Override
        public void onFontSelected(Typeface typeface, String font) {
            if (listener != null) {
                listener.onFontChanged(typeface, font);
            }
        }

        @Override
        public void onPatternSelected(String pattern) {
            // Null patterns are dropped and never forwarded.
            if (listener != null && pattern != null) {
                listener.onTextPatternChanged(pattern);
            }
        }

        @Override
        public void onBackgroundOpacityChanged(int opacity) {
            if (listener != null) listener.onBackgroundOpacityChanged(opacity);
        }

        @Override
        public void onRoundChanged(int round) {
            if (listener != null) listener.onRoundChanged(round);
        }

        @Override
        public void onPaddingHeightChanged(int paddingHeight) {
            if (listener != null) listener.onPaddingHeightChanged(paddingHeight);
        }

        @Override
        public void onBackgroundColorSelected(int color) {
            if (listener != null) listener.onBackgroundColorChanged(color);
        }

        @Override
        public void onTextOpacityChanged(int opacity) {
            if (listener != null) listener.onTextOpacityChanged(opacity);
        }

        @Override
        public void onTextColorSelected(int color) {
            if (listener != null) listener.onTextColorChanged(color);
        }

        @Override
        public void onShadowSelected(ShadowItem shadowItem) {
            if (listener != null) listener.onShadowChanged(shadowItem);
        }

        /**
         * Unlike onPatternSelected, this passes a null pattern on to the listener.
         */
        @Override
        public void onBackgroundPatternChanged(String pattern) {
            if (listener != null) listener.onBackgroundPatternChanged(pattern);
        }

        @Override
        public void onPaddingWidthChanged(int paddingWidth) {
            if (listener != null) listener.onPaddingWidthChanged(paddingWidth);
        }

        @Override
        public void onLineSpacingChanged(int spacing) {
            if (listener != null) listener.onLineSpacingChanged(spacing);
        }

        /**
         * The alignment is forwarded as given, null included.
         */
        @Override
        public void onAlignmentChanged(Layout.Alignment alignment) {
            if (listener != null) listener.onAlignmentChanged(alignment);
        }

    }

}
