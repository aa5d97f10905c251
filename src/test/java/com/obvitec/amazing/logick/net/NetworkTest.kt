/*
 * Drives Network and its task and callback classes against the server that freshStart starts. Each
 * asynchronous answer is collected into an Outcome while the main looper is pumped until one of
 * its three fields is set. The task classes are Runnables run on a new thread; the Network methods
 * enqueue their own calls. Covered: the catalogue, tags and patterns, search, the photo upload,
 * both swap requests with polling, and image loading into views, files and CurrentState. The
 * HTTP-error and transport-failure paths are covered too.
 */
package com.obvitec.amazing.logick.net

import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import com.obvitec.amazing.freshStart
import com.obvitec.amazing.logick.CurrentState
import com.obvitec.amazing.logick.helpers.UIHelper
import com.obvitec.amazing.model.CatElement
import com.obvitec.amazing.model.FacePattern
import com.obvitec.amazing.model.FacesSwapTask
import com.obvitec.amazing.model.FacesSwapTaskState
import com.obvitec.amazing.model.PatternForMore
import com.obvitec.amazing.model.SearchResponse
import com.obvitec.amazing.model.UserFaces
import com.obvitec.amazing.serverApi
import com.obvitec.amazing.userPhoto
import com.obvitec.amazing.waitFor
import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val network = Network.instance
    /**
     * Main-thread handler that the tasks post their callbacks to, so the results arrive where
     * waitFor's looper pumping runs them.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A getter, so the headers are built anew for each request.
     */
    private val headers get() = UIHelper.requestHeaders()

    /** What one call answered: its value, its failure or its server error code. */
    private class Outcome {
        var value: Any? = null
        var failure: Throwable? = null
        var code: Int? = null
    }

    /**
     * start only launches the request. The Outcome is returned once any of its fields is set, or
     * waitFor fails after 15 seconds.
     */
    private fun call(start: (Outcome) -> Unit): Outcome = Outcome().also { outcome ->
        start(outcome)
        waitFor { outcome.value != null || outcome.failure != null || outcome.code != null }
    }

    /**
     * The task classes block on the network, so each runs on its own thread, not on the main
     * thread that waitFor pumps.
     */
    private fun task(start: (Outcome) -> Runnable) = call { Thread(start(it)).start() }

    private fun text(value: String) = value.toRequestBody("text/plain".toMediaTypeOrNull())

    @Before
    fun setUp() = freshStart()

    @Test
    fun catalogueTagsAndPatternsComeFromTheServer() {
        @Suppress("UNCHECKED_CAST")
        val catalog = task { o -> CatalogTask(network, headers, handler, { o.failure = it }, { o.value = it }, { c, _ -> o.code = c }) }.value as List<CatElement>
        assertEquals(CatElement("hero", "images/hero.png", "Heroes", "style"), catalog[0])
        assertEquals(3, catalog.size)
        val tags = call { o -> network.getPopularTags({ o.value = it }, { o.failure = it }, { c, _ -> o.code = c }) }
        assertEquals(listOf("portrait", "castle", "space"), tags.value)

        val pattern = task { o -> FacePatternTask(network, "hero", "female", headers, handler, { o.failure = it }, { o.value = it }, { c, _ -> o.code = c }) }
        // The server may return any of the three female hero patterns, so only membership in that
        // set is checked.
        assertTrue((pattern.value as FacePattern).id in listOf("hero_f1", "hero_f2", "hero_f3"))
        val more = task { o -> MorePatternsTask(network, "hero", "female", headers, 5, 1, "hero_f2", handler, { o.failure = it }, { o.value = it }, { c, _ -> o.code = c }) }
        assertEquals(listOf(PatternForMore("hero_f3", "images/pattern_3.png")), more.value)
        val unknown = task { o -> FacePatternTask(network, "dragons", "female", headers, handler, { o.failure = it }, { o.value = it }, { c, _ -> o.code = c }) }
        // An unknown style comes back as HTTP 404 through the code callback, not through the
        // failure callback.
        assertEquals(404, unknown.code)
    }

    @Test
    fun searchFindsOnlyTheEntriesThatHoldTheWord() {
        @Suppress("UNCHECKED_CAST")
        val found = task { o -> SearchTask(network, headers, "castle", "image", handler, { o.failure = it }, { o.value = it }, { c, _ -> o.code = c }) }.value as List<SearchResponse>
        assertEquals(listOf("Castle portrait in oil", "Old castle at dawn", "Castle gate"), found.map { it.meta.title })
    }

    @Test
    fun uploadedFaceIsSwappedByIdAndByMediaAndPolledToItsResult() {
        val photo = userPhoto()
        val faces = call { o -> network.postUserPhoto(photo, { o.value = it }, { o.failure = it }, { c, _ -> o.code = c }) }.value as UserFaces
        val face = faces.faces.single()
        // The detected face spans the whole 40 by 50 photo written by userPhoto, with gender
        // female.
        assertEquals(listOf(40, 50, "female"), listOf(face.coords.w, face.coords.h, face.gender))

        val byId = task { o -> SwapByIdTask(network, headers, text(face.id), text("hero_f1"), handler, { o.failure = it }, { o.value = it }, { c, _ -> o.code = c }) }.value as FacesSwapTask
        // ServerTaskStateTask writes each polled state into this Ref, so it starts from the swap
        // task's own state.
        val state = Ref.ObjectRef<FacesSwapTaskState>().apply { element = byId.copyToState() }
        // run is called directly on the test thread, so each call is one synchronous poll. The
        // first poll reports processing with an empty result_url, and the second reports the
        // finished result.
        ServerTaskStateTask(network, byId.task_id, headers, state).run()
        assertEquals(listOf("processing", ""), listOf(state.element.status, state.element.result_url))
        ServerTaskStateTask(network, byId.task_id, headers, state).run()
        assertEquals("images/result.png", state.element.result_url)

        // The same photo, sent as a multipart part named media with type image/jpeg.
        val media = MultipartBody.Part.createFormData("media", photo.name, photo.asRequestBody("image/jpeg".toMediaTypeOrNull()))
        val byMedia = task { o -> SwapByMediaTask(network, media, headers, text(face.id), handler, { o.failure = it }, { o.value = it }, { c, _ -> o.code = c }) }
        // Each swap request gets its own task id.
        assertTrue((byMedia.value as FacesSwapTask).task_id != byId.task_id)
        val unknownFace = task { o -> SwapByIdTask(network, headers, text("face_0"), text("hero_f1"), handler, { o.failure = it }, { o.value = it }, { c, _ -> o.code = c }) }
        assertEquals(404, unknownFace.code)

        // Polling an unknown task leaves task_0 in the state with result_url "Empty".
        ServerTaskStateTask(network, "task_0", headers, state).run()
        assertEquals(listOf("task_0", "Empty"), listOf(state.element.task_id, state.element.result_url))
    }

    @Test
    fun imagesLoadIntoViewsAndFilesAndPatternState() {
        val context = RuntimeEnvironment.getApplication()
        val plain = ImageView(context)
        // Without rounding, the image lands as a BitmapDrawable at the 64-pixel width of its
        // source.
        network.loadImageToView("images/hero.png", plain, false)
        waitFor { plain.drawable != null }
        assertEquals(64, (plain.drawable as BitmapDrawable).bitmap.width)
        // The view gets a 300 by 300 layout before loading. The rounded result is expected with
        // corner radius 30, and the image is also written to the given file.
        val rounded = ImageView(context).apply { layout(0, 0, 300, 300) }
        val file = File(context.cacheDir, "styles/space.jpg").apply { parentFile!!.mkdirs() }
        network.loadImageToView("images/space.png", rounded, true, context, file)
        waitFor { rounded.drawable != null }
        assertEquals(30f, (rounded.drawable as RoundedBitmapDrawable).cornerRadius)
        assertTrue(file.length() > 0)

        // UserPatternCallback takes a success callback, then an HTTP-error callback, then a
        // transport-failure callback. On success it stores the bitmap in
        // CurrentState.PatternImageByUrl.
        val loaded = call { o -> network.mServerApi!!.downloadImage("images/result.png").enqueue(UserPatternCallback(handler, { o.value = true }, { o.code = 0 }, null)) }
        assertEquals(true, loaded.value)
        assertEquals(64, CurrentState.PatternImageByUrl!!.width)
        // The error callback sets 404 on its own. The test only shows that a missing image takes
        // the error path, not the success path.
        val missing = call { o -> network.mServerApi!!.downloadImage("images/none.png").enqueue(UserPatternCallback(handler, { o.value = true }, { o.code = 404 }, null)) }
        assertEquals(404, missing.code)
    }

    @Test
    fun serverErrorsAndTransportFailuresReachTheirCallbacks() {
        // mServerApi is shared through the Network singleton, so the original is put back in
        // finally even when an assertion fails.
        val api = network.mServerApi
        try {
            // Every call on this base path answers 404, which getPopularTags reports through its
            // code callback.
            network.mServerApi = serverApi("http://localhost:47811/missing/")
            assertEquals(404, call { o -> network.getPopularTags({ o.value = it }, { o.failure = it }, { c, _ -> o.code = c }) }.code)
            // The call to this address fails in transport, and CatalogTask reports an IOException
            // through its failure callback.
            network.mServerApi = serverApi("http://localhost:1/")
            val failed = task { o -> CatalogTask(network, headers, handler, { o.failure = it }, { o.value = it }, { c, _ -> o.code = c }) }
            assertTrue(failed.failure is java.io.IOException)
            // Here the success callback is null, and the error callback would set value. The test
            // expects only the fourth callback, the transport-failure one, to have fired.
            val pattern = call { o -> network.mServerApi!!.downloadImage("images/result.png").enqueue(UserPatternCallback(handler, null, { o.value = "failure" }, { o.code = 0 })) }
            assertEquals(0, pattern.code)
        } finally {
            network.mServerApi = api
        }
    }
}
