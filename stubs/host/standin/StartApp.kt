/*
 * The host's part of starting the app, standing in for the phone: starts the server stand-in, has
 * Robolectric launch the manifest's launcher activity as Android does, runs the main looper, brings
 * each activity that the one in front starts to the front, and prints the activity in front with its
 * visible texts. It asserts nothing. Run it with: mvn -q test -Dtest=StartApp
 */
package standin

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        ServerStandIn.ensureStarted()
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var front: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // The activity that was in front stays resumed, unlike on Android, which pauses and
            // stops it when another activity comes to the front.
            front = Robolectric.buildActivity(type, intent).setup().get()
            runMainLooper(3000)
            println("In front: ${type.simpleName}")
            printTexts(front.window.decorView)
            intent = shadowOf(app).nextStartedActivity
        }
    }

    /** Runs the main looper for about that long, in step with the app's other threads. */
    private fun runMainLooper(millis: Long) {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
