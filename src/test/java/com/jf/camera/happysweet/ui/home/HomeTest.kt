/*
 * Runs the home list of MainActivity under Robolectric against the list server named by the system
 * property happysweet.list.url, after startStandIns. The tests swipe through pages, break and
 * restore that URL, destroy the activity mid-load, tap an item, point at a host that cannot
 * resolve, and press each entry button. YTHomeFragment's loadJob tells when a page request has
 * ended, and its from counter is compared with the pages that arrived. tearDown clears the URL
 * property, so a URL set by one test does not reach the next.
 */
package com.jf.camera.happysweet.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import java.net.InetAddress
import java.net.ServerSocket
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.happysweet.MainActivity
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.idleUntil
import com.jf.camera.happysweet.startStandIns
import com.jf.camera.happysweet.ui.camera.YTHomeCameraActivity
import com.jf.camera.happysweet.ui.huoshan.page.FunctionalDisplayActivity
import com.jf.camera.happysweet.ui.mine.YTSettingActivity
import com.jf.camera.happysweet.util.YTMmkvUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var activity: MainActivity

    @After
    fun tearDown() {
        System.clearProperty("happysweet.list.url")
        stopKoin()
    }

    private fun openHome(): RecyclerView {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity.findViewById(R.id.rcv_games)
    }

    private fun homeOf(main: MainActivity) = main.supportFragmentManager.fragments.first { it is YTHomeFragment } as YTHomeFragment

    /** A finger drawn up the window over the whole list, bottom to top, as a user swipes. */
    private fun swipeUp() {
        val layout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val at = IntArray(2).also { layout.getLocationInWindow(it) }
        // In window coordinates, the drag runs at the horizontal middle from 2 px above the
        // layout's bottom to 2 px below its top, nearly its whole height.
        val (x, bottom, top) = Triple(at[0] + layout.width / 2f, at[1] + layout.height - 2f, at[1] + 2f)
        val now = SystemClock.uptimeMillis()
        val window = activity.window.decorView
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bottom, 0))
        // Ten evenly spaced moves, 10 ms apart, then the release at 100 ms.
        for (step in 1..10) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, bottom + (top - bottom) * step / 10, 0))
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, top, 0))
    }

    /**
     * The fixed 360×760 dp screen decides how many rows fit, which the visibility checks on the
     * tenth row rely on.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    fun pagesFromTheListServerWithTheFetchedKey() {
        startStandIns()
        val list = openHome()
        idleUntil { list.adapter!!.itemCount == 5 }
        // The first page holds five items, and the app key fetched along the way is stored under
        // appkey.
        assertEquals("stand-in-app-key", YTMmkvUtil.getString("appkey"))
        swipeUp()
        idleUntil { list.findViewHolderForAdapterPosition(9) != null }
        val tenth = list.findViewHolderForAdapterPosition(9)!!.itemView
        // After one swipe the tenth row is laid out but lies outside the window; one more swipe
        // scrolls it into view.
        assertFalse(tenth.getGlobalVisibleRect(Rect()))
        swipeUp()
        assertTrue(tenth.getGlobalVisibleRect(Rect()))
        swipeUp()
        // The third page brings only two items, for 12 in all; two more swipes at the end leave
        // the count at 12 and from at 3.
        idleUntil { list.adapter!!.itemCount == 12 }
        val home = homeOf(activity)
        repeat(2) { swipeUp() }
        idleUntil { home.loadJob!!.isCompleted }
        assertEquals(3, home.from)
        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    fun aPageThatFailedIsAskedForAgain() {
        startStandIns()
        val list = openHome()
        idleUntil { list.adapter!!.itemCount == 5 }
        val home = homeOf(activity)
        val listServer = System.getProperty("happysweet.list.url")
        // Binding port 0 and closing it at once yields a free port with no listener, so this page
        // request is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("happysweet.list.url", "http://localhost:$closedPort/")
        swipeUp()
        idleUntil { home.loadJob!!.isCompleted }
        // With the real URL back, the next swipe asks again for the page that failed. It arrives,
        // the list reaches 10 items, and from is 2, counting only the pages that arrived.
        System.setProperty("happysweet.list.url", listServer)
        swipeUp()
        idleUntil { list.adapter!!.itemCount == 10 }
        assertEquals(2, home.from)
    }

    @Test
    fun leavingWhileThePageLoadsDoesNotCrash() {
        startStandIns()
        val crashes = mutableListOf<Throwable>()
        val mainThread = Thread.currentThread()
        val handler = mainThread.uncaughtExceptionHandler
        // An exception thrown on the main thread is collected instead of ending the run, so the
        // assertion below reports it.
        mainThread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            System.setProperty("happysweet.list.url", "http://localhost:${server.localPort}/")
            // The loopback server accepts the page request but never answers, so the load is still
            // open while the activity is torn down; accept waits at most 10 seconds.
            server.soTimeout = 10_000
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val home = homeOf(controller.get())
            // Pause, stop and destroy run while the connection is held; closing the accepted
            // socket afterwards ends the request.
            server.accept().use { controller.pause().stop().destroy() }
            idleUntil { home.loadJob!!.isCompleted }
        }
        mainThread.uncaughtExceptionHandler = handler
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun anItemsButtonShowsItsAnswer() {
        startStandIns()
        val list = openHome()
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Pressing home_drawing_tv on the first item reveals tv_game_answer with that item's
        // answer.
        item.findViewById<View>(R.id.home_drawing_tv).performClick()
        idleUntil { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_game_answer).isShown }
        assertEquals("水", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_game_answer).text)
    }

    @Test
    fun aHostThatCannotBeFoundShowsTheToast() {
        startStandIns()
        // A .invalid host never resolves, so the list request fails on lookup and the no-network
        // toast is shown.
        System.setProperty("happysweet.list.url", "http://no-such-host.invalid/")
        openHome()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun entriesOpenTheirScreens() {
        openHome()
        // Each entry starts FunctionalDisplayActivity with its own int extra type.
        for ((id, type) in listOf(R.id.rl_home_rxkt to 6, R.id.tv_fgzh to 20, R.id.tv_txzq to 21, R.id.ll_tpld to 23, R.id.ll_znbm to 3)) {
            activity.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(FunctionalDisplayActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", 0))
        }
        activity.findViewById<View>(R.id.home_camera_image_mine).performClick()
        assertEquals(YTSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.tv_take_photo).performClick()
        val cameraIntent = shadowOf(activity).nextStartedActivity
        assertEquals(YTHomeCameraActivity::class.java.name, cameraIntent.component!!.className)

        // The camera screen asks for ACTION_IMAGE_CAPTURE as soon as it starts. The 4×4 bitmap
        // returned in extra data is taken as the captured picture, and iv_camera_photo then has a
        // drawable.
        val camera = Robolectric.buildActivity(YTHomeCameraActivity::class.java, cameraIntent).setup().get()
        val capture = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        assertNotNull(camera.findViewById<ImageView>(R.id.iv_camera_photo).drawable)
    }
}
