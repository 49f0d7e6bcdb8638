/*
 * Home screen fragment that shows a paged list of games and buttons that open settings, the camera
 * or the function display screen. initFData starts the first load through getGamesList. If no app
 * key is stored, getAccountInfo fetches one, saves it and calls getGamesList again. Each load is a
 * main-thread coroutine that asks for page `from` with five items, then replaces or extends
 * dataList and the adapter and turns load-more on or off. Load-more raises `from` before fetching
 * and a failed fetch lowers it again. onDestroy clears the handler and cancels the running load.
 */
package com.jf.camera.happysweet.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.happysweet.R
import com.jf.camera.happysweet.adapter.YTHomeGamesAdapter
import com.jf.camera.happysweet.dialog.YTPermissionsTipDialog
import com.jf.camera.happysweet.dialog.YTUseSpecialEffectDialog
import com.jf.camera.happysweet.model.BrainsBean
import com.jf.camera.happysweet.model.GamesBean
import com.jf.camera.happysweet.net.RetrofitClientYT
import com.jf.camera.happysweet.ui.base.YTBaseFragment
import com.jf.camera.happysweet.ui.camera.YTHomeCameraActivity
import com.jf.camera.happysweet.ui.huoshan.page.FunctionalDisplayActivity
import com.jf.camera.happysweet.ui.mine.YTSettingActivity
import com.jf.camera.happysweet.util.YTMmkvUtil
import com.jf.camera.happysweet.util.YTRxUtils
import com.jf.camera.happysweet.util.YTStatusBarUtil
import com.jf.camera.happysweet.util.YTToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sdk.account.api.TechInfoCallback
import sdk.account.api.ToastOrPermissionHelper
import sdk.permission.api.check.util.PermissionUtils

/**
 * Its layout, list setup and click handlers come from the base fragment's setLayoutResId,
 * initFView and initFData hooks.
 */
class YTHomeFragment : YTBaseFragment() {
    /**
     * Holds the coroutine of the most recent list request, so onDestroy can cancel it.
     */
    var loadJob: Job? = null
    //默认是空列表
    var dataList: MutableList<BrainsBean>? = ArrayList()

    /**
     * Created in initFView and nullable, so every later use goes through `?.`.
     */
    var homeGamesAdapter: YTHomeGamesAdapter? = null
    val handler = Handler()
    var wmPermissionsDialog: YTPermissionsTipDialog? = null
    var wmUseSpecialEffectDialog: YTUseSpecialEffectDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.yt_fragment_home
    }

    /**
     * `from` still starts at 1 here, so this first call loads page 1 and replaces the list.
     */
    override fun initFData() {
        getGamesList()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initFView() {
        YTStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.home_camera_ll_bg))
        // Vertical scrolling is turned off, so the list does not scroll by itself; more rows come
        // from the refresh layout's load-more.
        requireView().findViewById<RecyclerView>(R.id.rcv_games).layoutManager =
            object : LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        //实例化适配器对象
        homeGamesAdapter = YTHomeGamesAdapter()
        // The adapter is attached empty; getGamesList fills it once a response arrives.
        requireView().findViewById<RecyclerView>(R.id.rcv_games).adapter = homeGamesAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Pulling to refresh does nothing here: `from` and the loaded list stay as they
                // are.
                override fun onRefresh(refreshLayout: RefreshLayout) {

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load-more moves to the next page before fetching it; a failed fetch moves back.
                    from += 1
                    getGamesList()
                }
            })

        //点击设置按钮
        YTRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.home_camera_image_mine), object : YTRxUtils.OnEvent {
            override fun onEventClick() {
                // The "setting" analytics event is logged before the settings screen opens.
                MobclickAgent.onEvent(requireActivity(), "setting")
                startActivity(Intent(requireActivity(), YTSettingActivity::class.java))
            }
        })

        YTRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_take_photo), object : YTRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), YTHomeCameraActivity::class.java))
            }
        })

        YTRxUtils.doubleClick(requireView().findViewById<TextView?>(R.id.rl_home_rxkt), object : YTRxUtils.OnEvent {
            override fun onEventClick() {
                // pos is overwritten with this button's type and passed on, so
                // FunctionalDisplayActivity gets 6 as its "type" extra; the buttons below do the
                // same with 20, 21, 23 and 3.
                pos = 6
                showPopup(pos)
            }
        })

        YTRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_fgzh), object : YTRxUtils.OnEvent {
            override fun onEventClick() {
                pos = 20
                showPopup(pos)
            }
        })

        YTRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_txzq), object : YTRxUtils.OnEvent {
            override fun onEventClick() {
                pos = 21
                showPopup(pos)
            }
        })

        YTRxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_tpld), object : YTRxUtils.OnEvent {
            override fun onEventClick() {
                pos = 23
                showPopup(pos)
            }
        })

        YTRxUtils.doubleClick(requireView().findViewById<TextView>(R.id.ll_znbm), object : YTRxUtils.OnEvent {
            override fun onEventClick() {
                pos = 3
                showPopup(pos)
            }
        })
    }


    /**
     * One-based page number of the last requested page; onLoadMore raises it and a failed load
     * lowers it.
     */
    var from: Int = 1
    /**
     * The type of the last tapped function button; it starts at 1.
     */
    var pos = 1

    // Loads the next page of games; without a stored app key it fetches one first
    private fun getGamesList() {

        val appkey = YTMmkvUtil.getString("appkey")
        // A missing or empty key sends no request; the list loads only after getAccountInfo
        // stores a key and calls back into this method.
        if (appkey==null || appkey.length<=0) {
            getAccountInfo()
            return
        }
        // Runs on the main dispatcher, so the view updates after the request happen on the main
        // thread. The job is kept in loadJob and cancelled in onDestroy.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // For example, the second load-more sends pagenum 3 and pagesize 5.
                val params = HashMap<String, Any>()
                params["appkey"] = appkey
                params["pagenum"] = from
                params["pagesize"] = 5

                val gamesBean: GamesBean =
                    RetrofitClientYT(4).service.getGamesList(params)
                // From 1 means a first-page load and anything else means load-more, so the
                // matching indicator is stopped, even when the reply is not "ok".
                if (from == 1) {
                    requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
                }
                // On a non-"ok" reply the list is left unchanged and `from` keeps its raised
                // value.
                if (gamesBean.msg != "ok")
                    return@launch
                // A null list throws here, and the catch block then stops the indicator again and
                // lowers `from` on a load-more.
                val brainsList = gamesBean.result.list!!
                // A short page marks the end: three items turn load-more off, while exactly five
                // keep it on, so the next page may come back empty.
                if (brainsList.size < 5) {
                    requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setEnableLoadMore(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setEnableLoadMore(true)
                }
                if (from == 1) {
                    // Page 1 takes the response list itself as dataList; later pages are appended
                    // to that same list and passed to setList.
                    dataList = gamesBean.result.list
                    homeGamesAdapter?.setNewInstance(dataList)
                } else {
                    dataList?.addAll(gamesBean.result.list!!)
                    homeGamesAdapter?.setList(dataList)
                }
                // 设置item内部控件点击事件
                homeGamesAdapter?.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.home_drawing_tv -> {
                            // addClick runs for the tapped row only from inside the callback given
                            // to PermissionUtils.checkPermission.
                            PermissionUtils.checkPermission(requireActivity()) {
                                homeGamesAdapter?.addClick(position)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A cancelled job ends here with its view gone.
                if (e is CancellationException) throw e
                // Rolling `from` back lets the next load-more ask for the same page again: a
                // failed page 3 returns `from` to 2, and the next onLoadMore sets it to 3 once
                // more.
                if (from == 1) {
                    requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
                    from -= 1
                }
                // Only these three network errors show a toast; other failures just stop the
                // indicator.
                if (e is UnknownHostException || e is TimeoutException || e is SSLHandshakeException) {
                    YTToastUtils.showShort("请检查网络是否连接!")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears anything queued on the handler and stops a pending load, so a late response does
        // not reach requireView after the fragment is gone.
        handler.removeCallbacksAndMessages(null)
        loadJob?.cancel()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Only passes the type on with flag false; it opens an activity and shows no popup.
     */
    fun showPopup(pos: Int) {
        toComin(pos, false)
    }

    /**
     * Only `type` is forwarded to the activity launch.
     */
    private fun toComin(type: Int, flag: Boolean, templatePosition: Int = 0) {
        toFunctionalDisplayActivity(type)
    }

    private fun toFunctionalDisplayActivity(type: Int) {
        // The function type goes to the new screen as the Int extra "type".
        startActivity(Intent(requireActivity(), FunctionalDisplayActivity::class.java).putExtra("type", type))
    }





    // Fetches the app key, stores it and then loads the list
    private fun getAccountInfo() {
        // The list load waits on this callback; nothing here retries or reports an error if it is
        // never called.
        ToastOrPermissionHelper.fetchTechInfo("YOUR_APP_ID", false, "YOUR_APP_SECRET", object : TechInfoCallback {
            override fun jishuInfro(techInfo: String) {
                // The key is stored under "appkey", the same key getGamesList reads, before it
                // retries the load.
                YTMmkvUtil.set("appkey", techInfo)
                // An empty techInfo is stored as it is, and getGamesList then sees an empty key
                // and calls getAccountInfo again.
                getGamesList()
            }
        })
    }

}
