/*
 * Robolectric tests of two reporting jobs, judged only by their outputs: crash entries become
 * lines logged under the AppMetrica tag, and notifications become JSON values passed to a reporter
 * lambda under the name app_notification.
 */
package com.yandex.metrica.impl.ob

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppMetricaTest {
    /**
     * value defaults to null, so only the entry holding the byte 7 expects a "with value" suffix;
     * the empty array expects none either.
     */
    private fun entry(type: Int, text: String, value: ByteArray? = null) = Ve.e.a().apply { d = type; e = text; f = value }

    @Test
    fun crashLinesForTypesThreeSixAndFourOnly() {
        val crash = Ve.e().apply {
            // Expected, in entry order: type 3 with empty text gives Native crash of app, type 3
            // otherwise keeps its text, type 4 adds its value when it has bytes, and type 6 keeps
            // its text; type 5 and the null slot give no line.
            d = arrayOf(entry(3, ""), entry(3, "SIGSEGV"), entry(4, "boom", "7".toByteArray()), entry(4, "empty", ByteArray(0)),
                entry(6, "six"), entry(5, "five"), null)
        }
        ShadowLog.clear()
        Il.g().a(crash, "Crash")
        assertEquals(listOf("Crash: Native crash of app", "Crash: SIGSEGV", "Crash: boom with value 7", "Crash: empty", "Crash: six"),
            ShadowLog.getLogsForTag("AppMetrica").map { it.msg })
    }

    @Test
    fun notificationsAreReportedUnlessEmptyOrFilteredWithOnlyTheirNonEmptyKeys() {
        // d is empty, so infoText is dropped and only text and title are expected.
        val texts = ol().apply { g = "Body"; h = "Hi"; d = "" }
        // This empty notification is expected never to reach the filter or the reporter.
        val empty = ol().apply { b = emptyList() }
        val actionsOnly = ol().apply { b = listOf("Reply") }
        val allKeys = ol().apply { a = "msg"; c = "big"; d = "info"; e = "sub"; f = "sum"; g = "t"; h = "T"; i = "TB"; j = "tick" }
        val rejected = ol().apply { a = "drop" }
        val filtered = mutableListOf<ol>()
        val reports = mutableListOf<Pair<String, String>>()
        ll({ listOf(texts, empty, actionsOnly, allKeys, rejected) }, { filtered.add(it); it.a == "drop" }, { name, value -> reports.add(name to value) }).a()
        assertEquals(listOf(texts, actionsOnly, allKeys, rejected), filtered)
        assertEquals(listOf("""{"text":"Body","title":"Hi"}""", """{"actions":["Reply"]}""",
            """{"category":"msg","bigText":"big","subText":"sub","infoText":"info","summaryText":"sum","text":"t","title":"T","titleBig":"TB","tickerText":"tick"}"""),
            reports.map { it.second })
        assertEquals(setOf("app_notification"), reports.map { it.first }.toSet())
        ll({ null }, { true }, { _, _ -> reports.add("" to "") }).a()
        assertEquals(3, reports.size)
    }
}
