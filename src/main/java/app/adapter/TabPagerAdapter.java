/*
 * Pages fixed layouts through LayoutFragment, one page per layout id. There are two pages
 * normally, and one once MediaUtils.isPlaybackBlocked returns true at construction.
 */
package app.adapter;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fragments.LayoutFragment;
import R.MediaUtils;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    @LayoutRes
    private static final int[] singleLayoutIds = new int[] {
            2131493027,
    };

    /**
     * This field is static and not final. The constructor can swap in singleLayoutIds, and the
     * shorter list then stays for every later instance.
     */
    @LayoutRes
    private static int[] layoutIds = new int[] {
            2131493027,
            2131493028,
    };

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        if (MediaUtils.isPlaybackBlocked()) {
            layoutIds = singleLayoutIds;
        }
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the page count throws IllegalStateException. A negative position
        // reaches the array and throws ArrayIndexOutOfBoundsException.
        if (position < layoutIds.length) {
            return LayoutFragment.newInstance(layoutIds[position]);

        } else {
            throw new IllegalStateException("Position value out of range.");
        }
    }
}
