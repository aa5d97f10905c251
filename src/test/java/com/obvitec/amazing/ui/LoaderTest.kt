/*
 * Runs the Loader screen against the server for each way it can be started, as chosen by
 * CurrentState.startLoaderCase. The cases are a style from home, a search pick, an unreadable
 * photo and a pattern the server does not know. setUp puts a new user photo into
 * CurrentState.usedPhoto before every test. swapped counts a run as done once the save button is
 * visible and the result image is set.
 */
package com.obvitec.amazing.ui

import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvitec.amazing.R
import com.obvitec.amazing.freshStart
import com.obvitec.amazing.launch
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.StartLoaderCase
import com.obvitec.amazing.logick.helpers.PickElementType
import com.obvitec.amazing.nextStarted
import com.obvitec.amazing.userPhoto
import com.obvitec.amazing.waitFor
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoaderTest {
    @Before
    fun setUp() {
        freshStart()
        CurrentState.usedPhoto = userPhoto()
    }

    private fun swapped(loader: Loader): Boolean = loader.findViewById<View>(R.id.btLoaderSave).visibility == View.VISIBLE &&
            loader.findViewById<ImageView>(R.id.imgResult).drawable != null

    @Test
    fun styleFromHomeEndsInAResultThatSaveWritesAndMoreSwapsAgain() {
        // A SELECTOR start with ThemeID hero makes Loader fetch a hero pattern itself. This sets
        // Gender to female and HeroPattern to one of the hero_f ids.
        CurrentState.ThemeID = "hero"
        CurrentState.startLoaderCase = StartLoaderCase.SELECTOR
        val loader = launch(Loader::class.java)
        waitFor { swapped(loader) }
        assertEquals("female", CurrentState.Gender)
        assertTrue(CurrentState.HeroPattern.id.startsWith("hero_f"))

        loader.findViewById<View>(R.id.btLoaderSave).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The toast ends with the saved path after "Saved to ". The file sits in the public
        // Pictures directory and holds the 64-pixel-wide result.
        val saved = File(ShadowToast.getTextOfLatestToast().toString().substringAfter("Saved to "))
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.parentFile)
        assertEquals(64, ImageIO.read(saved).width)

        val more = loader.findViewById<LinearLayout>(R.id.llMore)
        // The more row fills after the result and offers two other patterns.
        waitFor { more.childCount > 0 }
        assertEquals(2, more.childCount)
        // Tapping one sets up a RESULT start of type PATTERN, with a PatternUrl other than the
        // current hero id, and starts Loader again.
        more.getChildAt(0).performClick()
        assertEquals(StartLoaderCase.RESULT, CurrentState.startLoaderCase)
        assertEquals(PickElementType.PATTERN, CurrentState.patternType)
        assertTrue(CurrentState.PatternUrl != CurrentState.HeroPattern.id)
        assertEquals(Loader::class.java.name, nextStarted()!!.component!!.className)

        // Launching that new Loader must reach a second result.
        val again = launch(Loader::class.java)
        waitFor { swapped(again) }
    }

    @Test
    fun searchPickIsDownloadedAndSentAsMedia() {
        // A SEARCH start downloads the image at PatternUrl into PatternFile and sends it as media.
        // The more row stays empty.
        CurrentState.PatternUrl = "images/search_2.png"
        CurrentState.startLoaderCase = StartLoaderCase.SEARCH
        val loader = launch(Loader::class.java)
        waitFor { swapped(loader) }
        assertTrue(CurrentState.PatternFile.length() > 0)
        assertEquals(0, loader.findViewById<LinearLayout>(R.id.llMore).childCount)
    }

    @Test
    fun photoWithoutAFaceIsShown() {
        // Overwriting the photo with text leaves no image to find a face in, so the status shows
        // NoFace.
        CurrentState.usedPhoto!!.writeText("no image")
        CurrentState.startLoaderCase = StartLoaderCase.RESULT
        val loader = launch(Loader::class.java)
        val status = loader.findViewById<TextView>(R.id.txtLoaderStatus)
        waitFor { status.text == loader.getString(R.string.NoFace) }
        loader.findViewById<View>(R.id.btLoaderBack).performClick()
        assertTrue(loader.isFinishing)
    }

    @Test
    fun failingSwapIsShown() {
        // An unknown pattern makes the swap answer 404, which the status shows after the
        // ServerError text.
        CurrentState.PatternUrl = "no_such_pattern"
        CurrentState.startLoaderCase = StartLoaderCase.RESULT
        val loader = launch(Loader::class.java)
        val status = loader.findViewById<TextView>(R.id.txtLoaderStatus)
        waitFor { status.text.startsWith(loader.getString(R.string.ServerError) + " 404") }
    }
}
