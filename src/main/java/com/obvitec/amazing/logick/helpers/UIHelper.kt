/*
 * Drives the search screen. Popular tags from Network become clickable chips. A click runs a
 * search on a background thread whose results arrive on the main looper, and results are laid out
 * a page at a time into two columns. searchResults and placedResults are process-wide state shared
 * by clickOnTag and placeSearchResultOnViewGroup, so a new search resets both before placing
 * anything. Picking a result stores the pattern in CurrentState and opens Loader.
 */
package com.obvitec.amazing.logick.helpers

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.flexbox.FlexboxLayout
import com.obvitec.amazing.App
import com.obvitec.amazing.R
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.Placement
import com.obvitec.amazing.logick.StartLoaderCase
import com.obvitec.amazing.logick.net.Network
import com.obvitec.amazing.logick.net.SearchTask
import com.obvitec.amazing.model.SearchResponse
import com.obvitec.amazing.ui.Loader

/**
 * The search screen's content: popular tags, results in two columns, and the pick that starts a swap.
 */
object UIHelper {
    /**
     * Where the next generation starts from.
     */
    var mPlacement = Placement.HOME

    /**
     * Results placed per press of More.
     */
    private const val PAGE = 6

    private val searchResults = ArrayList<SearchResponse>()
    private var placedResults = 0

    /**
     * Built fresh on every call, so requests pick up the current App.instance.language.
     */
    fun requestHeaders(): HashMap<String, String> =
        hashMapOf("accept" to "application/json", "accept-language" to App.instance.language)

    fun showError(activity: Activity, code: Int?, message: String) {
        // A null code means no server answer was received. Otherwise the code is appended, for
        // example the ServerError text followed by " 404".
        val text = if (code == null) activity.getString(R.string.NetworkFailure) else activity.getString(R.string.ServerError) + " $code"
        Toast.makeText(activity, "$text $message", Toast.LENGTH_LONG).show()
    }

    fun queryPopularTagsForSearch(activity: Activity, flexbox: FlexboxLayout, clSearchResult: ViewGroup,
                                  left: LinearLayout, right: LinearLayout, btMore: View) {
        Network.instance.getPopularTags({ tags ->
            tags.forEach { tag ->
                val tagView = TextView(activity)
                tagView.text = tag
                tagView.setTextColor(activity.getColor(R.color.white))
                tagView.setBackgroundResource(R.drawable.search_background_inv)
                // These padding values are in pixels, not dp.
                tagView.setPadding(24, 12, 24, 12)
                tagView.setOnClickListener { clickOnTag(tag, activity, clSearchResult, left, right, btMore) }
                flexbox.addView(tagView)
            }
        }, { showError(activity, null, it.message ?: "") }, { code, message -> showError(activity, code, message) })
    }

    /**
     * Searches query and shows the first results; earlier results are dropped.
     */
    fun clickOnTag(query: String, activity: Activity, clSearchResult: ViewGroup,
                   left: LinearLayout, right: LinearLayout, btMore: View) {
        Thread(SearchTask(Network.instance, requestHeaders(), query, "image", Handler(Looper.getMainLooper()),
            { showError(activity, null, it.message ?: "") },
            { found ->
                searchResults.clear()
                searchResults.addAll(found)
                placedResults = 0
                left.removeAllViews()
                right.removeAllViews()
                clSearchResult.visibility = View.VISIBLE
                if (found.isEmpty()) {
                    Toast.makeText(activity, R.string.NothingFound, Toast.LENGTH_SHORT).show()
                }
                placeSearchResultOnViewGroup(activity, left, right, btMore)
            },
            { code, message -> showError(activity, code, message) })).start()
    }

    /**
     * Places the next page of results, alternating the columns; More hides when none are left.
     */
    fun placeSearchResultOnViewGroup(activity: Activity, left: LinearLayout, right: LinearLayout, btMore: View) {
        // With 14 results, the first call places indexes 0 to 5 and the second 6 to 11. The third
        // places 12 and 13 and hides More, since 14 is not less than 14.
        val end = minOf(placedResults + PAGE, searchResults.size)
        for (index in placedResults until end) {
            val result = searchResults[index]
            val image = ImageView(activity)
            // Each tile has a fixed height of 320 pixels, whatever the size of its thumbnail.
            image.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 320)
            image.contentDescription = result.meta.title
            image.setOnClickListener { pickSearchResult(activity, result) }
            (if (index % 2 == 0) left else right).addView(image)
            Network.instance.loadImageToView(result.thumbnail.src, image, true, activity)
        }
        placedResults = end
        btMore.visibility = if (placedResults < searchResults.size) View.VISIBLE else View.GONE
    }

    private fun pickSearchResult(activity: Activity, result: SearchResponse) {
        // A photo must be chosen first, because Loader reads CurrentState.usedPhoto with a
        // non-null assertion.
        if (CurrentState.usedPhoto == null) {
            Toast.makeText(activity, R.string.ChoosePhotoFirst, Toast.LENGTH_SHORT).show()
            return
        }
        val element = PickElement(result)
        CurrentState.PatternUrl = element.getPattern()
        CurrentState.patternType = element.getType()
        // SEARCH tells Loader to download the pattern and swap by uploaded media instead of by
        // pattern id.
        CurrentState.startLoaderCase = StartLoaderCase.SEARCH
        activity.startActivity(Intent(activity, Loader::class.java))
    }
}
