/*
 * Supplies the two ViewPager2 pages of the widget search screen. Position 0 builds
 * WidgetSearchKorFragment and every other position builds WidgetSearchIndexFragment, while
 * TAB_COUNT limits the pager to positions 0 and 1.
 */
package com.ixlevia.trade.widget.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixlevia.trade.widget.view.fragment.WidgetSearchIndexFragment
import com.ixlevia.trade.widget.view.fragment.WidgetSearchKorFragment

class WidgetSearchViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    companion object {
        const val TAB_COUNT = 2
    }

    override fun getItemCount(): Int = TAB_COUNT

    /**
     * A new fragment is returned on every call, and FragmentStateAdapter takes care of keeping or
     * restoring pages.
     */
    override fun createFragment(position: Int): Fragment {
        return when(position) {
            0 -> WidgetSearchKorFragment()
            else -> WidgetSearchIndexFragment()
        }
    }
}
