/*
 * Robolectric tests that drive the settings screen and the info page through their views: each
 * test launches an activity, clicks views by id, and checks the texts shown, the latest toast, the
 * intent started (read back with nextStarted) and whether the activity is finishing.
 */
package com.obvitec.amazing.ui

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.obvitec.amazing.R
import com.obvitec.amazing.launch
import com.obvitec.amazing.nextStarted
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Writes size zero bytes and makes the parent folders first, so nested names such as
     * photos/recent_b.jpg work; only the file's length matters to the tests.
     */
    private fun file(dir: File, name: String, size: Int) = File(dir, name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    @Test
    fun cacheSizeAndClearCountOnlyRecentFilesOfBothCacheDirs() {
        val app = RuntimeEnvironment.getApplication()
        file(app.cacheDir, "recent_a.jpg", 1024 * 1024)
        file(app.externalCacheDir!!, "photos/recent_b.jpg", 512 * 1024)
        val other = file(app.cacheDir, "other.jpg", 100)
        val settings = launch(SettingsActivity::class.java)
        assertEquals("Version 1.1", settings.findViewById<TextView>(R.id.txtSettings_AppVersion).text)
        val size = settings.findViewById<TextView>(R.id.txtSettings_StorageSize)
        // 1048576 + 524288 = 1572864 bytes, exactly 1.5 Mb across the internal and external cache
        // dirs. The 100 bytes of other.jpg would still round to 1.50, so only the delete count of
        // 2 and the file's survival show that it is left out.
        assertEquals("Total used: 1.50 Mb", size.text)

        settings.findViewById<View>(R.id.btClearCache).performClick()
        // The toast and the new total both follow the one click with no relaunch, so clearing must
        // refresh the size text itself.
        assertEquals("Deleted 2 files", ShadowToast.getTextOfLatestToast())
        assertEquals("Total used: 0.00 Mb", size.text)
        assertTrue(other.exists())
    }

    @Test
    fun linksMailAndBack() {
        val settings = launch(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.btSettings_Policy).performClick()
        // The !! fails the test when a click starts no activity; each link button must pass its
        // URL string under INFO_URL.
        assertEquals(settings.getString(R.string.strPrivacyPolicyLink), nextStarted()!!.getStringExtra("INFO_URL"))
        settings.findViewById<View>(R.id.btSettings_Terms).performClick()
        assertEquals(settings.getString(R.string.strTermsOfServiceLink), nextStarted()!!.getStringExtra("INFO_URL"))

        settings.findViewById<View>(R.id.btSettings_Mail).performClick()
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The comma of the body Hello, must arrive percent-encoded as %2C, and the subject must
        // come before the body in the query.
        assertEquals("mailto:support@example.com?subject=Feedback&body=Hello%2C", mail.dataString)

        settings.findViewById<View>(R.id.btSettings_Back).performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun infoPageLoadsWithTheSpinnerUntilFinishedAndSaysErrors() {
        val url = "http://localhost:47811/policy"
        val info = launch(ViewInfoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ViewInfoActivity::class.java).putExtra("INFO_URL", url))
        val web = info.findViewById<WebView>(R.id.webView)
        val spinner = info.findViewById<View>(R.id.pbViewInfo_loading)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, spinner.visibility)
        // The deprecated four-argument onReceivedError is called directly, so the page's client
        // must override that form for the toast to show.
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.onReceivedError(web, -2, "offline", url)
        assertEquals("Loading error: offline", ShadowToast.getTextOfLatestToast())
        // The spinner stays visible through the error and hides only once onPageFinished arrives.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertEquals(View.GONE, spinner.visibility)
        info.findViewById<View>(R.id.btVI_Close).performClick()
        assertTrue(info.isFinishing)
    }

    @Test
    fun infoPageWithoutUrlSaysSoAndFinishes() {
        // Launched without the INFO_URL extra, the page loads nothing, says so in a toast and
        // finishes at once.
        val info = launch(ViewInfoActivity::class.java)
        assertNull(shadowOf(info.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(info.getString(R.string.NothingToView), ShadowToast.getTextOfLatestToast())
        assertTrue(info.isFinishing)
    }
}
