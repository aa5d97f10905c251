/*
 * Plain JVM tests, run without the Robolectric runner. They check FileService's recursive cache
 * helpers and its timestamped file names. They also check how Gson maps the server's JSON into the
 * model classes, and what PickElement, UserFaces.Copy and FacesSwapTask.copyToState derive. The
 * cache tests work on a temporary directory tree.
 */
package com.obvitec.amazing.logick

import com.google.gson.Gson
import com.obvitec.amazing.logick.helpers.PickElement
import com.obvitec.amazing.logick.helpers.PickElementType
import com.obvitec.amazing.model.Face
import com.obvitec.amazing.model.FacesSwapTask
import com.obvitec.amazing.model.FacesSwapTaskState
import com.obvitec.amazing.model.PatternForMore
import com.obvitec.amazing.model.SearchResponse
import com.obvitec.amazing.model.UserFaces
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class FilesAndModelsTest {
    private val files = FileService.instance

    @Test
    fun cacheScansSizesAndDeletionsTakeOnlyMaskedFilesAtAnyDepth() {
        // The tree: recent_1.jpg (10 bytes) at the top, then photos/a_recent_2.jpg (20 bytes) and
        // photos/other.jpg (5 bytes) one level down.
        val dir = Files.createTempDirectory("cache").toFile()
        File(dir, "recent_1.jpg").writeBytes(ByteArray(10))
        File(dir, "photos").mkdir()
        File(dir, "photos/a_recent_2.jpg").writeBytes(ByteArray(20))
        val other = File(dir, "photos/other.jpg").apply { writeBytes(ByteArray(5)) }
        // The mask does not have to start the name, so a_recent_2.jpg counts. That gives 10 + 20 =
        // 30, and the 5 bytes of other.jpg are left out.
        assertEquals(30L, files.scanCacheForImagesSizeRecursive("recent_", dir))
        val found = ArrayList<String>()
        files.scanCacheForImagesRecursive("recent_", dir, found)
        // The scan appends paths to the list it is given, in directory order, so the names are
        // sorted before they are compared.
        assertEquals(listOf("a_recent_2.jpg", "recent_1.jpg"), found.map { File(it).name }.sorted())
        assertEquals(2, files.deleteCachedImagesRecursive("recent_", dir))
        assertTrue(other.exists())
        // A null directory deletes nothing and returns 0.
        assertEquals(0, files.deleteCachedImagesRecursive("recent_", null))
    }

    @Test
    fun generatedFileNameIsThePrefixAndTheTimeToTheSecond() {
        val name = files.generateFileName("recent_")
        // The name is the prefix followed by a yyyyMMdd_HHmmss stamp, with no extension.
        assertTrue(name, name.matches(Regex("recent_\\d{8}_\\d{6}")))
        val time = SimpleDateFormat("yyyyMMdd_HHmmss").parse(name.removePrefix("recent_"))
        // The stamp is parsed back in local time and must land within 5 seconds of now. This
        // checks both the pattern and the time zone used.
        assertTrue(abs(time.time - System.currentTimeMillis()) < 5_000)
    }

    @Test
    fun gsonReadsTheServersJsonIntoTheModels() {
        // Sizes arrive as JSON strings and stay strings in the model, so image.height reads back
        // as "48".
        val result = Gson().fromJson("""{"image":{"src":"images/a.png","width":"64","height":"48"},
            "thumbnail":{"src":"images/t.png","width":"16","height":"12"},"meta":{"title":"Castle","cite_url":"pictures/1"}}""",
            SearchResponse::class.java)
        assertEquals(listOf("images/a.png", "48", "images/t.png", "pictures/1"), listOf(result.image.src, result.image.height, result.thumbnail.src, result.meta.cite_url))
        val faces = Gson().fromJson("""{"faces":[{"id":"face_1","coords":{"x":1,"y":2,"w":30,"h":40},"gender":"male"}]}""", UserFaces::class.java)
        assertEquals(listOf(1, 2, 30, 40), faces.faces[0].coords.let { listOf(it.x, it.y, it.w, it.h) })
        val state = Gson().fromJson("""{"task_id":"task_1","status":"done","result_url":"images/r.png"}""", FacesSwapTaskState::class.java)
        // FacesSwapTaskState compares by value, so this checks all three fields.
        assertEquals(FacesSwapTaskState("task_1", "done", "images/r.png"), state)
    }

    @Test
    fun pickElementCopiesAndStates() {
        val pattern = PickElement(PatternForMore("hero_f2", "images/p.png"))
        assertEquals("hero_f2", pattern.getPattern())
        assertEquals(PickElementType.PATTERN, pattern.getType())
        // A search result that has only an image still yields a pattern, namely its image src.
        val search = PickElement(Gson().fromJson("""{"image":{"src":"images/a.png"}}""", SearchResponse::class.java))
        assertEquals("images/a.png", search.getPattern())
        assertEquals(PickElementType.SEARCH, search.getType())

        val faces = UserFaces(arrayListOf(Face("face_1", com.obvitec.amazing.model.Coords(0, 0, 1, 1), "female")))
        // Copy makes a new list that holds the same Face objects. Changing a face shows through
        // both copies.
        val copy = faces.Copy()
        assertNotSame(faces.faces, copy.faces)
        assertSame(faces.faces[0], copy.faces[0])
        // copyToState keeps the id and status and fills result_url with "empty".
        assertEquals(FacesSwapTaskState("task_1", "queued", "empty"), FacesSwapTask("task_1", "queued").copyToState())
    }
}
