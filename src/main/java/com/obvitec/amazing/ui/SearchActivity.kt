/*
 * Hosts the search screen: it recolors the SearchView's text, wires the back, "more" and query
 * listeners, and loads popular tags on start. The tag list, the typed-query path and the "more"
 * button all pass the same result container, two column layouts and button into UIHelper, so
 * results from every path land in the same views. A submitted query is first logged to Amplitude
 * and AppMetrica, then UIHelper.mPlacement is set to SEARCH, and only after that is the query
 * passed to UIHelper.clickOnTag.
 */
package com.obvitec.amazing.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.SearchView.OnQueryTextListener
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import com.amplitude.api.Amplitude
import com.obvitec.amazing.R
import com.obvitec.amazing.logick.Placement
import com.obvitec.amazing.logick.helpers.UIHelper
import com.yandex.metrica.YandexMetrica
import kotlinx.android.synthetic.main.activity_search.*
import org.json.JSONException
import org.json.JSONObject

class SearchActivity : AppCompatActivity(), OnQueryTextListener, SearchView.OnQueryTextListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(
            this,
            R.color.background
        )
        setContentView(R.layout.activity_search)
        // Looks up the SearchView's inner text field by its framework id name, because the widget
        // exposes no direct accessor, so that its text and hint colors can be changed.
        val searchText: TextView = searchView.findViewById(searchView.context.resources.getIdentifier("android:id/search_src_text", null, null))
        // Context.getColor exists only from API 23 (M), so older devices use the deprecated
        // Resources.getColor.
        val cl = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getColor(R.color.white) else resources.getColor(R.color.white)
        searchText.setTextColor(cl)
        searchText.setHintTextColor(cl)
        searchView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View) {
                // Expands the view, so a tap anywhere on the SearchView opens the input field, not
                // just a tap on the icon.
                searchView.isIconified = false
            }
        })

        btSearchBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View) {
                finish()
            }
        })
        btMoreS.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View) {
                UIHelper.placeSearchResultOnViewGroup(this@SearchActivity, llFFound_L, llFound_R, btMoreS)
            }
        })
        searchView.setOnQueryTextListener(this)
        // Fills flexboxSearch with popular tags at startup, and hands over the same result views
        // that a submitted query uses.
        UIHelper.queryPopularTagsForSearch(this, flexboxSearch, clSearchResult, llFFound_L, llFound_R, btMoreS)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        if (query != null) {
            val metricEvent = JSONObject()
            // If a put fails, the catch only logs the error, and the event is still sent below
            // with whatever fields were set.
            try {
                metricEvent.put("type", "manual").put("query", query)
            } catch (e: JSONException) {
                System.err.println("Invalid JSON")
                e.printStackTrace()
            }
            Amplitude.getInstance().logEvent("Search", metricEvent)
            // AppMetrica takes the parameters as a JSON string, while Amplitude takes the
            // JSONObject itself.
            YandexMetrica.reportEvent("Search", metricEvent.toString())

            // mPlacement is shared state on UIHelper, and it is set before the query is handed
            // over.
            UIHelper.mPlacement = Placement.SEARCH
            UIHelper.clickOnTag(query, this, clSearchResult, llFFound_L, llFound_R, btMoreS)
        }
        // Returning false leaves the SearchView free to run its own default submit handling.
        return false
    }

    /**
     * Text changes while typing start no search; returning false leaves them unhandled.
     */
    override fun onQueryTextChange(p0: String?): Boolean {

        return false
    }
}
