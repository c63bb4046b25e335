/*
 * Pager adapter that serves fragments and tab titles from two parallel lists indexed by page
 * position. The page count comes only from fragmentList, so titles needs at least that many
 * entries.
 */
package com.velmedex.ticket.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

class MainAdapter(fm: FragmentManager, private var fragmentList: ArrayList<Fragment>, private var titles: ArrayList<String>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * FragmentPagerAdapter tags the fragments it keeps by this id. Using each fragment's hash code
     * means a different fragment object at the same position gets a new id, not the cached one.
     * Positions past the list fall back to the default id.
     */
    override fun getItemId(position: Int): Long {
        super.getItemId(position)
        if (position < fragmentList.size) {
            return fragmentList[position].hashCode().toLong()
        }
        return super.getItemId(position)
    }

}
