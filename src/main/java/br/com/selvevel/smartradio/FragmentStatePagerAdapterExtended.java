/*
 * Serves a ViewPager from a caller's list of fragments: each page is the list's fragment at that
 * position and the page count is the list's size, so the pager shows the list's current order.
 */
package br.com.selvevel.smartradio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

/**
 * The pager's pages are the fragments of the given list, in its order.
 */
public class FragmentStatePagerAdapterExtended extends FragmentStatePagerAdapter {

	List<SherlockFragment> mFragments;

	public FragmentStatePagerAdapterExtended(FragmentManager fm, List<SherlockFragment> fragments) {
		super(fm);
		// Kept by reference, not copied, so later edits the caller makes to the list change what
		// the pager sees.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same fragment instance each time rather than building a new one; a position
		// outside the list throws from List.get.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
