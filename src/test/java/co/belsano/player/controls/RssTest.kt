/*
 * Serves a six-item RSS feed whose third title is empty and plays a template with one RSS control.
 * It checks that the adapter holds all six items, that the first row shows the first title and
 * description, and that the control's rotation timer started.
 */
package co.belsano.player.controls

import android.widget.TextView
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.AxTimer
import co.belsano.player.ui.legacy.controls.AxRssView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class RssTest {
    private val host = ControlsHost()
    @After fun tearDown() = host.close()

    @Test fun showsTheFeedAndStartsItsRotation() {
        host.serve("/feed.xml") {
            ("<rss><channel>" + (1..6).joinToString("") {
                "<item><title>${if (it == 3) "" else "News $it"}</title><description>Body $it</description></item>"
            } + "</channel></rss>").toByteArray()
        }
        host.play("""<template name="t" width="1920" height="1080"><rsslist>
            <serializableRss id="9" url="${host.base}/feed.xml" x="0" y="0" width="800" height="200" zindex="1"
              rotationperiod="2" updateperiod="60" rotationdirection="desc" feeds="5" fields="title,description"/>
            </rsslist></template>""")
        // Six items, although feeds is 5 and item 3 has no title: neither lowers the adapter's
        // count, and drive keeps polling until the control exists.
        assertTrue(ControlsHost.drive { host.controls<AxRssView>().singleOrNull()?.adapter?.count == 6 })
        val rss = host.controls<AxRssView>().single()
        // A null convertView makes the adapter build a new row for position 0; with direction
        // "desc" it is still News 1.
        val row = rss.adapter.getView(0, null, rss)
        assertEquals("News 1", row.findViewById<TextView>(R.id.news_textview_title).text.toString())
        // trim drops whitespace around the description text.
        assertEquals("Body 1", row.findViewById<TextView>(R.id.news_textview_content).text.toString().trim())
        // ItemFragment.play() reached the control: its rotation timer runs
        val timer = AxRssView::class.java.getDeclaredField("axTimer").apply { isAccessible = true }.get(rss) as AxTimer
        // axTimer is private and read by reflection; isStarted shows the control was told to play.
        assertTrue(timer.isStarted)
    }
}
