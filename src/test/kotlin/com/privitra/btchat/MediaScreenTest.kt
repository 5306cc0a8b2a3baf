/*
 * Exercises the media screen for one conversation, using real files under the app's external files
 * folder and rows inserted through the repositories. The screen is started with the address in the
 * extra.bluetooth_device extra, and items lays the RecyclerView out by hand so that its row views
 * exist to click; idleUntil repeats this until the background query fills the list. A long-click
 * starts a selection, later clicks toggle items, and the share, delete and select-all buttons act
 * on that selection. Share results are read from the EXTRA_INTENT of the started intent. The
 * second test covers how a selection ends, and the empty and no-address cases.
 */
package com.privitra.btchat

import com.privitra.btchat.PartnerPhone.Companion.idleUntil
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.privitra.btchat.activities.DisplayMediaActivity
import com.privitra.btchat.activities.PreviewActivity
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import enums.MessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import repository.ConversationsRepository
import repository.MessagesRepository
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A conversation's media are listed, selected, shared and deleted; Preview shows an image. */
@RunWith(RobolectricTestRunner::class)
class MediaScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The database instance is shared, so each test uses its own addresses.
     */
    private val db = AppDatabase.getInstance(app)
    private val address = "00:11:22:33:66:01"

    /** FileProvider caches its roots per authority across tests, each of which has its own files folder. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Measuring and laying out at a fixed 1080 by 4000 makes the RecyclerView create a child for
     * each row it can fit, and that height is enough for every row used here.
     */
    private fun items(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Each row's clRoot is the view that takes the clicks.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.clRoot)!! }
    }

    /**
     * Media messages carry empty text, and a null file gives a null path.
     */
    private fun message(date: Long, type: MessageType?, file: File?) =
        ChatMessage(deviceAddress = address, date = date, own = false, text = "", messageType = type, filePath = file?.path)

    @Test
    fun listsSelectsSharesAndDeletesFiles() {
        val dir = app.getExternalFilesDir(null)!!
        // A real 8 by 8 PNG, so the preview can decode it into a bitmap.
        val image = File(dir, "photo.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        val doc = File(dir, "notes.pdf").apply { writeText("%PDF-1.4") }
        runBlocking {
            ConversationsRepository.getInstance(db).saveConversation(Conversation(address, "Pixel", "Ann", 1))
            // Three rows go in: an image, a document and a text-only message. Only the first two
            // are media, so the list shows two.
            MessagesRepository.getInstance(db).insertMessages(listOf(
                message(3_000L, MessageType.IMAGE, image), message(2_000L, MessageType.DOC, doc),
                ChatMessage(deviceAddress = address, date = 1_000L, own = true, text = "just text")))
        }
        // As ChatActivity's media menu opens it.
        val media = Robolectric.buildActivity(DisplayMediaActivity::class.java,
            Intent(app, DisplayMediaActivity::class.java).putExtra("extra.bluetooth_device", address)).setup().get()
        val list = media.binding.imageList
        // The list fills after a background query, so the layout is repeated until two rows exist.
        idleUntil("media listed") { items(list).size == 2 }

        // Select both, share both.
        items(list)[0].performLongClick()
        // A long-click starts a selection with the first item and shows the share button.
        assertEquals(View.VISIBLE, media.binding.shareButton.visibility)
        // While a selection is active, a plain click adds the second item instead of opening it.
        items(list)[1].performClick()
        media.binding.shareButton.performClick()
        // The started activity wraps the share intent in EXTRA_INTENT, which is unwrapped here.
        val shared = shadowOf(media).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.action)
        assertEquals(2, shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.size)
        // Sharing ends the selection and hides the share button.
        assertEquals(View.GONE, media.binding.shareButton.visibility)

        // Delete the document: its file and row go, the image stays.
        items(list)[1].performLongClick()
        media.binding.deleteButton.performClick()
        // Delete asks for confirmation in a dialog. Allow removes the file at once and the row in
        // the background, hence the wait for a single media row.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAllow)!!.performClick()
        assertFalse(doc.exists())
        idleUntil("row deleted") { runBlocking(Dispatchers.IO) { db.appDatabaseDao().getAllMediaFiles(address) }.size == 1 }
        // The list refreshes to the one remaining image.
        assertEquals(1, items(list).size)

        // A tap on the image opens the preview, which shows it and shares it.
        items(list)[0].performClick()
        val previewIntent = shadowOf(media).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, previewIntent.component?.className)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, previewIntent).setup().get()
        // The image loads asynchronously, so the wait ends only once a bitmap drawable is set.
        idleUntil("image shown") { preview.binding.previewImage.drawable is BitmapDrawable }
        preview.binding.shareButton.performClick()
        val send = shadowOf(preview).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared URI ends with the file's name, so it points at the previewed image.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString().endsWith("photo.png"))
    }

    /** A tap off the last selection, select-all twice and Back each end the selection; Back then closes; no media shows the empty view. */
    @Test
    fun selectionRules() {
        val dir = app.getExternalFilesDir(null)!!
        val other = "00:11:22:33:66:02"
        runBlocking {
            // Rows for this address are inserted without a conversation row, and the screen lists
            // them anyway.
            MessagesRepository.getInstance(db).insertMessages(listOf(
                message(2_000L, MessageType.DOC, File(dir, "a.pdf").apply { writeText("a") }).copy(deviceAddress = other),
                message(1_000L, MessageType.AUDIO, File(dir, "b.mp3").apply { writeText("b") }).copy(deviceAddress = other)))
        }
        val media = Robolectric.buildActivity(DisplayMediaActivity::class.java,
            Intent(app, DisplayMediaActivity::class.java).putExtra("extra.bluetooth_device", other)).setup().get()
        val list = media.binding.imageList
        idleUntil("media listed") { items(list).size == 2 }
        val b = media.binding

        // A long-click and then a click on the same item deselects the only selected one, which
        // ends the selection and hides delete.
        items(list)[0].performLongClick()
        items(list)[0].performClick()
        assertEquals(View.GONE, b.deleteButton.visibility)

        items(list)[0].performLongClick()
        // Select-all from a selection of one selects both items, as the share of two URIs shows.
        b.selectAllButton.performClick()
        b.shareButton.performClick()
        val shared = shadowOf(media).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(2, shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.size)

        items(list)[1].performLongClick()
        // Pressing select-all twice selects everything and then clears it, which ends the
        // selection.
        b.selectAllButton.performClick()
        b.selectAllButton.performClick()
        assertEquals(View.GONE, b.deleteButton.visibility)

        items(list)[1].performLongClick()
        // The first Back only ends the selection and keeps the screen; the second finishes the
        // activity.
        media.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, b.deleteButton.visibility)
        assertFalse(media.isFinishing)
        media.onBackPressedDispatcher.onBackPressed()
        assertTrue(media.isFinishing)

        val empty = Robolectric.buildActivity(DisplayMediaActivity::class.java,
            Intent(app, DisplayMediaActivity::class.java).putExtra("extra.bluetooth_device", "00:11:22:33:66:03")).setup().get()
        // An address with no rows shows the empty text.
        idleUntil("empty view") { empty.binding.emptyText.visibility == View.VISIBLE }

        // Opened without a conversation's address, nothing is queried and the list stays empty.
        val none = Robolectric.buildActivity(DisplayMediaActivity::class.java).setup().get()
        // There is no change to wait for, so the looper is idled 25 times 20 ms apart, about half
        // a second, before the adapter is checked to still be empty.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(0, none.binding.imageList.adapter!!.itemCount)
    }
}
