/*
 * Walks the home screen flow. It covers the intro pager shown on first start, the style catalogue
 * loaded from the server, and picking a gallery photo into the cache. It also covers using a
 * recent photo and the buttons that open other screens. Each test resets state with freshStart,
 * reads the screens StyleSelector starts through nextStarted, and launches them by hand where the
 * flow goes on.
 */
package com.obvitec.amazing.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.obvitec.amazing.IntroFragment
import com.applovin.mediation.ads.MaxInterstitialAd
import com.obvitec.amazing.R
import com.obvitec.amazing.adv.InterstitialAdHelper
import com.obvitec.amazing.freshStart
import com.obvitec.amazing.launch
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.StartLoaderCase
import com.obvitec.amazing.logick.UserPhotoKind
import com.obvitec.amazing.logick.helpers.PreferencesHelper
import com.obvitec.amazing.nextStarted
import com.obvitec.amazing.userPhoto
import com.obvitec.amazing.waitFor
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The resource id the image's drawable was created from, as the Robolectric shadow records it.
     */
    private fun drawn(image: ImageView) = shadowOf(image.drawable).createdFromResId

    @Test
    fun firstStartShowsTheIntroPagesAndSkipOpensHome() {
        // With the stored flag false, StyleSelector finishes at once and starts the intro instead.
        freshStart(firstStarted = false)
        val home = launch(StyleSelector::class.java)
        assertTrue(home.isFinishing)
        // The intro is launched with the intent StyleSelector started.
        val intro = launch(IntroActivity::class.java, nextStarted())
        val pager = intro.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        val images = listOf(R.mipmap.intro_top1, R.mipmap.intro_top2, R.mipmap.intro_top3)
        val texts = listOf(R.string.intro1, R.string.intro2, R.string.intro3)
        // For each page, the fragment with pageNumber page + 1 shows the matching image and text.
        // Its own indicator uses ic_ellipse_w and the other two use ic_ellipse_r. The skip label
        // turns into LetsGo on the last page.
        for (page in 0..2) {
            pager.currentItem = page
            // Idling lets the pager create and attach the fragment for the new page before it is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle()
            val view = intro.supportFragmentManager.fragments.map { it as IntroFragment }.first { it.pageNumber == page + 1 }.requireView()
            assertEquals(images[page], drawn(view.findViewById(R.id.imgMain)))
            assertEquals(intro.getString(texts[page]), view.findViewById<TextView>(R.id.txtIntro).text.toString())
            listOf(R.id.imgIndicator1, R.id.imgIndicator2, R.id.imgIndicator3).forEachIndexed { index, id ->
                assertEquals(if (index == page) R.drawable.ic_ellipse_w else R.drawable.ic_ellipse_r, drawn(view.findViewById(id)))
            }
            val skip = view.findViewById<TextView>(R.id.lblSkip)
            assertEquals(intro.getString(if (page == 2) R.string.LetsGo else R.string.label_skip), skip.text.toString())
            // Tapping LetsGo on the last page opens StyleSelector and stores first started as
            // true.
            if (page == 2) skip.performClick()
        }
        assertEquals(StyleSelector::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(PreferencesHelper.mSharedPreferences!!.getBoolean("first started", false))
    }

    @Test
    fun homeListsTheCatalogueTakesAGalleryPhotoAndAStyleTapOpensLoader() {
        freshStart()
        val home = launch(StyleSelector::class.java)
        val styles = home.findViewById<LinearLayout>(R.id.llStyles)
        // The catalogue arrives asynchronously from the server. Three rows mean it has been shown.
        waitFor { styles.childCount == 3 }
        // Each style row holds its title TextView as its second child.
        assertEquals(listOf("Heroes", "Retro", "Space"), (0..2).map { ((styles.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text })
        // Opening home with isPrime false leaves the interstitial loaded.
        assertTrue(InterstitialAdHelper.interstitialAd.isReady)

        // With no photo chosen yet, a style tap only shows the ChoosePhotoFirst toast and starts
        // nothing.
        styles.getChildAt(0).performClick()
        assertEquals(home.getString(R.string.ChoosePhotoFirst), ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        home.findViewById<View>(R.id.btSelectorGallery).performClick()
        val pick = nextStarted()!!
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val picked = Uri.parse("content://media/external/images/1")
        // A 30 by 30 JPEG is served for the picked content URI, so the result handler has real
        // image bytes to copy.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(home.contentResolver).registerInputStream(picked, ByteArrayInputStream(jpeg.toByteArray()))
        // Delivering RESULT_OK for the recorded pick intent runs the activity's result handler.
        // The picked image is saved as a recent_ file in cacheDir, marked GALLERY and added as one
        // recent thumbnail.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        val photo = CurrentState.usedPhoto!!
        assertEquals(home.cacheDir, photo.parentFile)
        assertTrue(photo.name.startsWith("recent_") && photo.length() > 0)
        assertEquals(UserPhotoKind.GALLERY, CurrentState.userPhotoKind)
        assertEquals(1, home.findViewById<LinearLayout>(R.id.llRecentPhotos).childCount)

        // The second row is Retro, and its ThemeID is retro.
        styles.getChildAt(1).performClick()
        assertEquals("retro", CurrentState.ThemeID)
        assertEquals(StartLoaderCase.SELECTOR, CurrentState.startLoaderCase)
        assertEquals(Loader::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun recentPhotoIsUsedAndButtonsOpenTheirScreens() {
        freshStart()
        val recent = userPhoto()
        // With isPrime true, home leaves the interstitial alone: the ad set here is still the same
        // object after launch.
        CurrentState.isPrime = true
        val shownAd = MaxInterstitialAd("earlier", org.robolectric.Robolectric.buildActivity(Activity::class.java).get())
        InterstitialAdHelper.interstitialAd = shownAd
        val home = launch(StyleSelector::class.java)
        assertSame(shownAd, InterstitialAdHelper.interstitialAd)

        // userPhoto wrote one recent_ file to the cache, so it shows as the first recent
        // thumbnail.
        home.findViewById<LinearLayout>(R.id.llRecentPhotos).getChildAt(0).performClick()
        assertEquals(recent, CurrentState.usedPhoto)
        assertEquals(UserPhotoKind.RECENT, CurrentState.userPhotoKind)
        // Each button starts its own screen. nextStarted consumes one intent per click.
        mapOf(R.id.btSelectorSearch to SearchActivity::class.java, R.id.btSelectorSettings to SettingsActivity::class.java,
            R.id.btSelectorPro to PaywallActivity::class.java).forEach { (button, screen) ->
            home.findViewById<View>(button).performClick()
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }
    }
}
