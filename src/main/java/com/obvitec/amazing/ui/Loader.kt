/*
 * Runs one face swap from start to end. onCreate uploads CurrentState.usedPhoto and stores the
 * first detected face, then swap picks a route by startLoaderCase: SELECTOR fetches a pattern for
 * the theme and gender, RESULT swaps with the stored pattern, and SEARCH downloads the pattern
 * image and uploads it as media. Each swap hands back a task that poll checks until a result URL
 * appears; showResult then shows it and, outside SEARCH, lists more patterns. All callbacks land
 * on the main-looper handler, and every failure ends in showError.
 */
package com.obvitec.amazing.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.obvitec.amazing.R
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.FileService
import com.obvitec.amazing.logick.StartLoaderCase
import com.obvitec.amazing.logick.helpers.PickElement
import com.obvitec.amazing.logick.helpers.UIHelper
import com.obvitec.amazing.logick.net.FacePatternTask
import com.obvitec.amazing.logick.net.MorePatternsTask
import com.obvitec.amazing.logick.net.Network
import com.obvitec.amazing.logick.net.ServerTaskStateTask
import com.obvitec.amazing.logick.net.SwapByIdTask
import com.obvitec.amazing.logick.net.SwapByMediaTask
import com.obvitec.amazing.logick.net.UserPatternCallback
import com.obvitec.amazing.model.FacesSwapTask
import com.obvitec.amazing.model.FacesSwapTaskState
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Swaps the user's face onto the pattern that CurrentState names, shows the result, saves it and
 * offers more patterns of the theme.
 */
@AndroidEntryPoint
class Loader : Hilt_Loader() {
    companion object {
        /**
         * Polls are 500 ms apart, and at most 120 follow the first state, so a task gets about a
         * minute before it counts as failed.
         */
        const val POLL_MILLIS = 500L
        const val POLL_LIMIT = 120
        const val MORE_LIMIT = 10
    }

    private val network = Network.instance
    private val handler = Handler(Looper.getMainLooper())
    private val headers = UIHelper.requestHeaders()
    private lateinit var status: TextView
    /**
     * Set only on the SELECTOR and RESULT routes. showMore reads it, and showMore runs only
     * outside SEARCH, so this lateinit is never read while unset.
     */
    private lateinit var usedPattern: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loader)
        status = findViewById(R.id.txtLoaderStatus)
        findViewById<View>(R.id.btLoaderBack).setOnClickListener { finish() }
        findViewById<View>(R.id.btLoaderSave).setOnClickListener { save() }

        // usedPhoto is asserted non-null; the screens that open this activity check it first.
        network.postUserPhoto(CurrentState.usedPhoto!!, { userFaces ->
            val face = userFaces.faces.firstOrNull()
            if (face == null) {
                showError(getString(R.string.NoFace))
            } else {
                CurrentState.UserFace = face
                CurrentState.Gender = face.gender
                swap()
            }
        }, ::onFailure, ::onServerError)
    }

    private fun swap() {
        val faceId = CurrentState.UserFace.id.toRequestBody("text/plain".toMediaTypeOrNull())
        when (CurrentState.startLoaderCase) {
            // ThemeID and Gender are asserted non-null. StyleSelector sets ThemeID before choosing
            // this case, and onCreate stores Gender.
            StartLoaderCase.SELECTOR -> Thread(FacePatternTask(network, CurrentState.ThemeID!!, CurrentState.Gender!!, headers, handler,
                ::onFailure, { pattern ->
                    CurrentState.HeroPattern = pattern
                    usedPattern = pattern.id
                    swapById(faceId, pattern.id)
                }, ::onServerError)).start()
            StartLoaderCase.RESULT -> {
                usedPattern = CurrentState.PatternUrl
                swapById(faceId, CurrentState.PatternUrl)
            }
            // The success hook reads the downloaded bitmap from CurrentState.PatternImageByUrl and
            // writes it to a pattern_ JPEG in the cache, because the swap uploads a file as the
            // "media" part. A missing image or a failed write ends as ServerError.
            StartLoaderCase.SEARCH -> network.mServerApi?.downloadImage(CurrentState.PatternUrl)?.enqueue(UserPatternCallback(handler, {
                val image = CurrentState.PatternImageByUrl
                val file = File(cacheDir, FileService.instance.generateFileName("pattern_") + ".jpg")
                if (image == null || !FileService.instance.saveBitmapToFile(file, image)) {
                    showError(getString(R.string.ServerError))
                } else {
                    CurrentState.PatternFile = file
                    val media = MultipartBody.Part.createFormData("media", CurrentState.PatternFile.name,
                        CurrentState.PatternFile.asRequestBody("image/jpeg".toMediaTypeOrNull()))
                    Thread(SwapByMediaTask(network, media, headers, faceId, handler, ::onFailure, ::poll, ::onServerError)).start()
                }
            }, { showError(getString(R.string.ServerError)) }, { showError(getString(R.string.NetworkFailure)) }))
        }
    }

    private fun swapById(faceId: okhttp3.RequestBody, patternId: String) {
        val targetId = patternId.toRequestBody("text/plain".toMediaTypeOrNull())
        Thread(SwapByIdTask(network, headers, faceId, targetId, handler, ::onFailure, ::poll, ::onServerError)).start()
    }

    /**
     * Polls the task off the main thread until its state has a result URL or the server refuses it.
     */
    private fun poll(task: FacesSwapTask) {
        Thread {
            // ServerTaskStateTask receives the holder, so each run can put the newest state into
            // state.element, which the loop condition and the posted result both read.
            val state = Ref.ObjectRef<FacesSwapTaskState>()
            state.element = task.copyToState()
            try {
                var polls = 0
                // polls++ < POLL_LIMIT compares before counting, so a task that stays pending gets
                // exactly POLL_LIMIT re-checks. A task that is already done skips the loop.
                while (isPending(state.element) && polls++ < POLL_LIMIT) {
                    Thread.sleep(POLL_MILLIS)
                    ServerTaskStateTask(network, task.task_id, headers, state).run()
                }
                handler.post {
                    val url = state.element.result_url
                    // A state still pending after the limit, or a url equal to "Empty", shows
                    // ServerError with the server's status text.
                    if (isPending(state.element) || url == "Empty") showError(getString(R.string.ServerError) + " " + state.element.status)
                    else showResult(url)
                }
            } catch (e: Exception) {
                handler.post { onFailure(e) }
            }
        }.start()
    }

    /**
     * copyToState marks a task without a result as "empty"; the server sends none until it is done.
     */
    private fun isPending(state: FacesSwapTaskState) = state.result_url.isNullOrEmpty() || state.result_url == "empty"

    private fun showResult(url: String) {
        findViewById<View>(R.id.pbLoader).visibility = View.GONE
        status.visibility = View.GONE
        findViewById<View>(R.id.btLoaderSave).visibility = View.VISIBLE
        network.loadImageToView(url, findViewById(R.id.imgResult), false, this)
        // Skipped for SEARCH, which never sets usedPattern, the field showMore reads.
        if (CurrentState.startLoaderCase != StartLoaderCase.SEARCH) showMore()
    }

    private fun save() {
        // Nothing is saved until the result image has loaded as a bitmap drawable.
        val bitmap = (findViewById<ImageView>(R.id.imgResult).drawable as? BitmapDrawable)?.bitmap ?: return
        FileService.instance.saveResult(bitmap) { file ->
            Toast.makeText(this, getString(R.string.SavedTo) + " " + file.path, Toast.LENGTH_LONG).show()
        }
    }

    private fun showMore() {
        // The failure and server-error hooks are empty, so a failed request just leaves the row
        // blank.
        Thread(MorePatternsTask(network, CurrentState.ThemeID!!, CurrentState.Gender!!, headers, MORE_LIMIT, 0, usedPattern, handler,
            {}, { patterns ->
                val list = findViewById<LinearLayout>(R.id.llMore)
                patterns.forEach { pattern ->
                    val image = ImageView(this)
                    image.layoutParams = LinearLayout.LayoutParams(160, LinearLayout.LayoutParams.MATCH_PARENT)
                    image.setOnClickListener {
                        val element = PickElement(pattern)
                        CurrentState.PatternUrl = element.getPattern()
                        CurrentState.patternType = element.getType()
                        // RESULT makes the new Loader swap directly with PatternUrl as the target,
                        // skipping the theme lookup. This screen finishes, so only the new one
                        // stays.
                        CurrentState.startLoaderCase = StartLoaderCase.RESULT
                        startActivity(Intent(this, Loader::class.java))
                        finish()
                    }
                    list.addView(image)
                    network.loadImageToView(pattern.url, image, true, this)
                }
            }, { _, _ -> })).start()
    }

    private fun showError(message: String) {
        findViewById<View>(R.id.pbLoader).visibility = View.GONE
        // Hides the spinner and shows the message in the status line; this attempt ends here.
        status.text = message
    }

    private fun onFailure(t: Throwable) = showError(getString(R.string.NetworkFailure) + " " + (t.message ?: ""))

    private fun onServerError(code: Int, message: String) = showError(getString(R.string.ServerError) + " $code $message")
}
