/*
 * Supplies the four pages of the text-editing pager and an icon-only tab for each page. getItem
 * builds a new fragment per index and hands the shared StyleCallback to the font, background and
 * setting pages. MaterialTabs asks getCustomTabView for each tab's view. The page count comes from
 * tabIcons, so the icons and the switch cases must stay in step.
 */
package com.dev.monster.android.adapter2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dev.monster.android.R;
import com.dev.monster.android.callback.StyleCallback;
import com.dev.monster.android.fragment.text.KeyboardFragment;
import com.dev.monster.android.fragment.text.TextBackgroundFragment;
import com.dev.monster.android.fragment.text.TextFontFragment;
import com.dev.monster.android.fragment.text.TextSettingFragment;

import io.karim.MaterialTabs;

public class TextPagerAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {

    private StyleCallback styleCallback;
    /**
     * Holds the fragment built by the latest getItem call. An index outside 0 to 3 returns this
     * earlier value, or null before any page has been built.
     */
    private Fragment currentFragment = null;
    private final int[] tabIcons = {R.drawable.ic_keyboard_white_24px, R.drawable.ic_underline_text_button, R.drawable.ic_rgb, R.drawable.ic_eye_dropper};
    /**
     * Bundle handed in by the host; only the settings page at index 3 receives it.
     */
    private Bundle arguments;


    public TextPagerAdapter(FragmentManager fm, Bundle arguments, StyleCallback callback) {
        super(fm);
        this.arguments = arguments;
        styleCallback = callback;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                currentFragment = new KeyboardFragment();
                break;
            case 1:
                currentFragment = TextFontFragment.newInstance(styleCallback);
                break;
            case 2:
                currentFragment = TextBackgroundFragment.newInstance(styleCallback);
                break;
            case 3:
                currentFragment = TextSettingFragment.newInstance(styleCallback);
                // Arguments are set right after construction, before the fragment is added, which
                // is when setArguments is allowed.
                currentFragment.setArguments(arguments);
                break;
            default:
                break;
        }
        return currentFragment;
    }

    @Override
    public int getCount() {
        // Four icons give four pages, indices 0 to 3.
        return tabIcons.length;
    }

    @Override
    public View getCustomTabView(ViewGroup tabHost, int position) {
        // position indexes tabIcons directly, so it must be below getCount.
        View tab = View.inflate(tabHost.getContext(), R.layout.image_tab, null);
        ((ImageView) tab.findViewById(R.id.image)).setImageResource(tabIcons[position]);
        return tab;
    }

}
