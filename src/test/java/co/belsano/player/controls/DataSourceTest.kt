/*
 * Tests template data sources and labels against the loopback HTTP server of a new ControlsHost,
 * which is closed after each test. An XML source and a JSON source are fetched and stored through
 * Room, and a label and an image URL are filled from them. A time label must keep changing until
 * its item fragment is removed. DataEngine.evalText's expression forms are also checked directly
 * on a parsed document.
 */
package co.belsano.player.controls

import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.data.DataEngine
import co.belsano.player.model.legacy.xml.SerializableDataSource
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import co.belsano.player.ui.legacy.controls.AxImageView
import co.belsano.player.ui.legacy.controls.AxLabelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

@RunWith(HostRunner::class)
class DataSourceTest {
    private val host = ControlsHost()
    @After fun tearDown() = host.close()

    @Test fun fetchesXmlAndJsonSourcesIntoRoomAndFillsLabelsAndImages() {
        // Two cities, so the label's filter [name=Lima] must pick the second one, whose temp is
        // 22.
        host.serve("/weather.xml") { "<weather><city name=\"Quito\"><temp>14</temp></city><city name=\"Lima\"><temp>22</temp></city></weather>".toByteArray() }
        host.serve("/brand.json", "application/json") { "{\"logo\":\"${host.base}/logo.png\"}".toByteArray() }
        // The label reads source 1 with an attribute filter. The image URL reads source 2's JSON,
        // addressed from a root node; the Room check below shows that node stored as <root>.
        host.play("""<template name="t" width="1920" height="1080">
            <datasources>
              <datasource id="1" name="weather" format="xml" url="${host.base}/weather.xml" encoding="UTF-8" period="60"/>
              <datasource id="2" name="brand" format="json" url="${host.base}/brand.json" encoding="UTF-8" period="60"/>
            </datasources>
            <labels><label id="1" x="0" y="0" width="400" height="80" zindex="1" fontsize="20" fontcolor="#000000"
              value="Lima {{1,(weather.city[name=Lima].temp).text()}} C"/></labels>
            <images><image id="2" mediaid="" x="0" y="100" width="100" height="100" zindex="2" url="{{2,(root.logo).text()}}"/></images>
            </template>""")
        // The image's loaded URL is only visible through this private field, read by reflection.
        val previousUrl = AxImageView::class.java.getDeclaredField("previousUrl").apply { isAccessible = true }
        // singleOrNull keeps polling while the controls are not yet built, instead of failing;
        // drive returns false if both values are not reached within its timeout.
        assertTrue(ControlsHost.drive {
            host.controls<AxLabelView>().singleOrNull()?.text?.toString() == "Lima 22 C" &&
                host.controls<AxImageView>().singleOrNull()?.let { previousUrl.get(it) } == "${host.base}/logo.png"
        })
        val dao = PlayerRoomDatabase.getInstance(host.activity).dataSourceDao()
        // blockingFirst waits for the first value the DAO emits for source 2.
        assertTrue(dao.getDataSource(2).blockingFirst().xmlData.contains("<root>"))
    }

    @Test fun timeLabelsTickUntilTheirItemIsRemoved() {
        // The ::time_ss:: variable shows seconds, so the text changes as the looper clock
        // advances.
        host.play("""<template name="t" width="1920" height="1080"><labels><label id="1" x="0" y="0" width="400" height="80"
            zindex="1" fontsize="20" fontcolor="#000000" value="::time_ss::"/></labels></template>""")
        val label = host.controls<AxLabelView>().single()
        val first = label.text.toString()
        assertTrue(ControlsHost.drive { label.text.toString() != first })
        // commitNow removes the fragment at once, so the label's last text can be read straight
        // after.
        host.activity.supportFragmentManager.beginTransaction().remove(host.itemFragment()!!).commitNow()
        val last = label.text.toString()
        // done never holds, so the full 2.5 s of real time passes, each round moving the looper
        // clock 200 ms, well past several one-second ticks; the text must not change meanwhile.
        ControlsHost.drive(2_500) { false }
        assertEquals(last, label.text.toString())
    }

    @Test fun expressionsPickTheirSourceNodeAndFunction() {
        val ctx = RuntimeEnvironment.getApplication()
        // Indices are zero based: item[1] is item b, so its t gives "two".
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(InputSource(StringReader("<feed><item id=\"a\"><t>one</t></item><item id=\"b\"><t>two</t></item></feed>")))
        // Only Id is set: evalText compares it with the number before the comma, so ds1 answers
        // expressions for source 1 and ds2 answers none of them.
        val ds1 = SerializableDataSource().apply { Id = 1 }
        val ds2 = SerializableDataSource().apply { Id = 2 }
        // index, attribute filter, attr() and a source-less expression all read this document
        assertEquals("two|b|one", DataEngine.evalText(ctx, "old",
            "{{1,(feed.item[1].t).text()}}|{{1,(feed.item[id=b]).attr(id)}}|{{(feed.item[id=a].t).text()}}", ds1, doc))
        // a filter with no match finds nothing, and an index after a filter picks among the matches
        assertEquals("", DataEngine.evalText(ctx, "old", "{{1,(feed.item[id=c].t).text()}}", ds1, doc))
        // [id=b] leaves one match, and [0] then picks that match, so t gives "two" and not item
        // a's "one".
        assertEquals("two", DataEngine.evalText(ctx, "old", "{{1,(feed.item[id=b][0].t).text()}}", ds1, doc))
        // an expression for another source leaves the previous text in place
        assertEquals("old", DataEngine.evalText(ctx, "old", "{{1,(feed.item[0].t).text()}}", ds2, doc))
        // without data, expressions are removed and local variables still expand
        assertEquals("v: ", DataEngine.evalText(ctx, "old", "::nothing::v: {{1,(feed.item).text()}}", null, null))
    }
}
