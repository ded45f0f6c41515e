/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment, with titles taken from a
 * parallel list. Only the current page's fragment is moved to resumed.
 */
package com.valvivo.library_camera.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OrderFragmentAdapter(fm: FragmentManager, private val fragList: List<Fragment>, private val tabs: List<String>): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return fragList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // There may be fewer titles than fragments: with 3 fragments and 2 tabs, page 2 gets "".
        if (tabs.isNotEmpty() && position < tabs.size) {
            return tabs[position]
        }

        return ""
    }

    override fun getItem(position: Int): Fragment {
        // The same prebuilt instance is returned each time, with no new fragment created.
        return fragList[position]
    }
}
