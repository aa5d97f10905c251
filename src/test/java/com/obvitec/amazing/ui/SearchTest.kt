/*
 * Exercises SearchActivity against the server. It covers popular tags, typed queries split over
 * two result columns with a more button, the tap that hands a result to Loader, an empty answer
 * and a server error. submit clears toasts, sends a query and waits until the result area is
 * visible and either holds results or has raised a toast.
 */
package com.obvitec.amazing.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.obvitec.amazing.R
import com.obvitec.amazing.freshStart
import com.obvitec.amazing.launch
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.Placement
import com.obvitec.amazing.logick.StartLoaderCase
import com.obvitec.amazing.logick.helpers.PickElementType
import com.obvitec.amazing.logick.helpers.UIHelper
import com.obvitec.amazing.logick.net.Network
import com.obvitec.amazing.nextStarted
import com.obvitec.amazing.serverApi
import com.obvitec.amazing.userPhoto
import com.obvitec.amazing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var search: SearchActivity
    /**
     * Results are laid out in two columns, and results joins the left column, then the right.
     */
    private val left get() = search.findViewById<LinearLayout>(R.id.llFFound_L)
    private val right get() = search.findViewById<LinearLayout>(R.id.llFound_R)
    private val more get() = search.findViewById<View>(R.id.btMoreS)
    private val results get() = (0 until left.childCount).map { left.getChildAt(it) } + (0 until right.childCount).map { right.getChildAt(it) }

    @Before
    fun setUp() {
        freshStart()
        search = launch(SearchActivity::class.java)
    }

    private fun submit(query: String) {
        // Reset first, so a toast left by an earlier query cannot end the wait early.
        ShadowToast.reset()
        search.findViewById<SearchView>(R.id.searchView).setQuery(query, true)
        waitFor { search.findViewById<View>(R.id.clSearchResult).visibility == View.VISIBLE && (results.isNotEmpty() || ShadowToast.shownToastCount() > 0) }
    }

    @Test
    fun tagsAndQueriesShowOnlyMatchingResultsInTwoColumnsWithMore() {
        val tags = search.findViewById<FlexboxLayout>(R.id.flexboxSearch)
        waitFor { tags.childCount == 3 }
        assertEquals(listOf("portrait", "castle", "space"), (0..2).map { (tags.getChildAt(it) as TextView).text })

        // Placement is set to HOME first, to show that a query switches it to SEARCH.
        UIHelper.mPlacement = Placement.HOME
        submit("Portrait")
        assertEquals(Placement.SEARCH, UIHelper.mPlacement)
        // The query is reported as a manual Search event, checked through the AppMetrica log tag.
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").any { it.msg == "Event Search: {\"type\":\"manual\",\"query\":\"Portrait\"}" })
        // There are eight portrait hits. Three go in each column at first, with more visible; more
        // then shows the remaining two and hides itself.
        assertEquals(3, left.childCount)
        assertEquals(3, right.childCount)
        assertEquals(View.VISIBLE, more.visibility)
        more.performClick()
        assertEquals(8, results.size)
        // Each result view carries its title in contentDescription, which is what the match check
        // reads.
        assertTrue(results.all { it.contentDescription.contains("portrait", ignoreCase = true) })
        assertEquals(View.GONE, more.visibility)

        // The second tag is castle. Tapping it replaces the results with the three castle hits,
        // too few for the more button.
        tags.getChildAt(1).performClick()
        waitFor { results.size == 3 }
        assertTrue(results.all { it.contentDescription.contains("castle", ignoreCase = true) })
        assertEquals(View.GONE, more.visibility)
    }

    @Test
    fun resultTapNeedsAPhotoThenOpensLoaderForTheImage() {
        submit("space")
        // There is only one space result. Without a used photo, a tap shows the ChoosePhotoFirst
        // toast and starts nothing.
        results.single().performClick()
        assertEquals(search.getString(R.string.ChoosePhotoFirst), ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        CurrentState.usedPhoto = userPhoto()
        // With a photo, the tap stores the image src as PatternUrl, marks it SEARCH and starts
        // Loader.
        results.single().performClick()
        assertEquals("images/search_2.png", CurrentState.PatternUrl)
        assertEquals(PickElementType.SEARCH, CurrentState.patternType)
        assertEquals(StartLoaderCase.SEARCH, CurrentState.startLoaderCase)
        assertEquals(Loader::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun emptyResultAndServerErrorAreSaid() {
        // There is no hit for dragon: nothing is listed, more stays hidden and NothingFound is
        // toasted.
        submit("dragon")
        assertEquals(0, results.size)
        assertEquals(View.GONE, more.visibility)
        assertEquals(search.getString(R.string.NothingFound), ShadowToast.getTextOfLatestToast())

        val api = Network.instance.mServerApi
        // The server API is pointed at a path that answers 404, then restored in finally, since
        // later tests share Network.instance.
        Network.instance.mServerApi = serverApi("http://localhost:47811/missing/")
        try {
            submit("castle")
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(search.getString(R.string.ServerError) + " 404"))
        } finally {
            Network.instance.mServerApi = api
        }
    }

    @Test
    fun backFinishes() {
        search.findViewById<View>(R.id.btSearchBack).performClick()
        assertTrue(search.isFinishing)
    }
}
