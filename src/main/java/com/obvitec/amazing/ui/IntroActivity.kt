/*
 * Shows the intro as a three-page pager built in code.
 */
package com.obvitec.amazing.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obvitec.amazing.IntroFragment

/**
 * Hosts the three intro pages.
 */
class IntroActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pager = ViewPager(this)
        // The pager needs an id because the fragment adapter uses it to attach and restore its
        // fragments.
        pager.id = View.generateViewId()
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 3

            override fun getItem(position: Int): Fragment = IntroFragment().apply {
                // Pages are numbered from 1, so positions 0 to 2 pass 1 to 3 under the key
                // "object".
                arguments = Bundle().apply { putInt("object", position + 1) }
            }
        }
        setContentView(pager)
    }
}
