/*
 * Backs a view pager with two parallel lists supplied by the caller: page titles and fragments.
 * The adapter keeps both lists rather than copies, so position i of labelList titles fragment i.
 * It records the page the pager last made primary.
 */
package com.calvinex.android.drawindiettimer.classic.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calvinex.android.drawindiettimer.classic.PhotoFragment;

import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<String> labelList;

	private List<Fragment> fragmentList;

	/**
	 * Reports 1 until the pager first calls setPrimaryItem.
	 */
	private int currentPosition = 1;

	public MainFragmentPagerAdapter(FragmentManager fragmentManager, List<String> labelList,
			List<Fragment> fragmentList) {
		super(fragmentManager);

		this.labelList = labelList;
		this.fragmentList = fragmentList;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentPosition = position;
		super.setPrimaryItem(container, position, object);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return labelList.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	/**
	 * Out-of-range positions and pages that are not a PhotoFragment are ignored. Removing and
	 * re-inserting at the same index keeps every other title's position. notifyDataSetChanged
	 * makes the pager read getPageTitle again.
	 */
	public void setTitle(int position, String title) {
		if (position >= 0 && position < labelList.size()) {
			if (fragmentList.get(position) instanceof PhotoFragment) {
				labelList.remove(position);
				labelList.add(position, title);
				notifyDataSetChanged();
			}
		}
	}
}
