/*
 * Writes a Channel holding one templated item to the app's data directory and reads it back,
 * checking that the parsed template survives the round trip and that a load of the wrong type or a
 * missing file gives null.
 */
package co.belsano.player.legacy

import android.Manifest
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.AllSettings
import co.belsano.player.legacy.core.utilities.FileManager
import co.belsano.player.model.legacy.content.Channel
import co.belsano.player.model.legacy.content.Item
import co.belsano.player.model.legacy.content.ItemTemplate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(HostRunner::class)
class FileManagerTest {

    @Test
    fun savesAChannelWithItsBuiltTemplateAndLoadsItBack() {
        val app = RuntimeEnvironment.getApplication()
        // Granted first, so createFolderStructure runs as it would on a device that allows
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        FileManager.createFolderStructure(app) // as the app repeats it once storage is granted
        val channel = Channel().apply {
            ChannelId = 7; Name = "Lobby"
            addItem(Item().apply {
                ItemId = 1; Duration = 10; Active = true; Play = true
                Template = ItemTemplate().apply {
                    TemplateXml = """<template name="t" width="1920" height="1080"><images>""" +
                            """<image id="i1" mediaid="101" width="1920" height="1080"/></images></template>"""
                    // Parses TemplateXml into the template object whose Images are read after the
                    // round trip.
                    buildTemplate()
                }
            })
        }
        // ContentManager's channel file: CH<id>.axc in the channel folder.
        val file = File(FileManager.getDataDirectory(), "CH7.axc")

        assertTrue(FileManager.saveObject(channel, file))
        val loaded = FileManager.loadObject(Channel::class.java, file)!!
        assertEquals("Lobby", loaded.Name)
        // The channel's total is its single item's 10.
        assertEquals(10, loaded.totalChannelDuration)
        assertEquals("101", loaded.getItem(0).Template.template.Images[0].MediaId)
        // The same file read as another type gives null rather than throwing.
        assertNull(FileManager.loadObject(AllSettings::class.java, file))
        // CH8.axc was never written.
        assertNull(FileManager.loadObject(Channel::class.java, File(file.parent, "CH8.axc")))
    }
}
