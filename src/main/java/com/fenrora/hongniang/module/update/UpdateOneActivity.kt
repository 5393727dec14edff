/*
 * Shows an app-update prompt whose layout, version text and top background come from the inherited
 * downloadInfo, and starts the download through the inherited download() call. The companion
 * starter opens the screen with the DownloadInfo as an extra. onCreate must bind the two update
 * buttons before the download listener can write its progress text into them. Clicks either cancel
 * a running download and close the screen, or start a download unless one is already running.
 */
package com.fenrora.hongniang.module.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils
import com.cretin.www.cretinautoupdatelibrary.utils.LogUtils
import com.cretin.www.cretinautoupdatelibrary.utils.ResUtils
import com.cretin.www.cretinautoupdatelibrary.utils.RootActivity
import com.fenrora.hongniang.R
import com.fenrora.hongniang.util.ImageUtil

class UpdateOneActivity : RootActivity(), View.OnClickListener {

    private lateinit var mTvUpdateOne: TextView
    private lateinit var mTvUpdateOneFast: TextView

    companion object {
        fun startActivity(context: Context, info: DownloadInfo?) {
            val intent = Intent(context, UpdateOneActivity::class.java)
            // NEW_TASK lets this start from a non-activity context, and CLEAR_TOP with SINGLE_TOP
            // reuses an instance already on top instead of stacking a second prompt.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The cast selects the Parcelable overload of putExtra, and a null info is stored as a
            // null extra.
            intent.putExtra("info", info as Parcelable?)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // prodVersionName carries: version name [$] layout type [$] top background image
        val split = downloadInfo.prodVersionName.split("[$]")
        // Fewer than two segments means no layout type was given, so the first layout is used; for
        // example "1.2.0" splits into a single segment.
        if (split.isNullOrEmpty() || split.size < 2) {
            setContentView(R.layout.layout_update_app_one_view)
        } else if (split[1].toInt() == 2) {
            setContentView(R.layout.layout_update_app_two_view)
        } else {
            setContentView(R.layout.layout_update_app_one_view)
        }

        findViewById<ImageView>(R.id.iv_updateOne_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_updateOne_next).setOnClickListener(this)
        mTvUpdateOne = findViewById(R.id.tv_updateOne_update)
        mTvUpdateOne.setOnClickListener(this)
        mTvUpdateOneFast = findViewById(R.id.tv_updateOne_fastUpdate)
        mTvUpdateOneFast.setOnClickListener(this)

        val textVerName = findViewById<TextView>(R.id.tv_updateOne_versionName)
        val layoutTop = findViewById<RelativeLayout>(R.id.cl_updateOne_popupTopContainer)

        if (split.isNotEmpty()) {
            // The first segment gets a V prefix, so "1.2.0" shows as "V1.2.0".
            textVerName.text = "V${split[0]}"
            // The third segment is appended to a fixed image path; without it the layout keeps its
            // own top background.
            if (split.size >= 3) {
                val s = split[2]
                ImageUtil.setImageBackGround(
                        this,
                        "https://a-cdn.example/pic/bg/$s",
                        layoutTop
                )
            }
        }

        findViewById<TextView>(R.id.tv_updateOne_content).text = downloadInfo.updateLog
        // A forced update removes every way to dismiss the prompt: close becomes INVISIBLE and
        // still holds its space, the later button is gone, and only the fast-update button is
        // shown.
        if (downloadInfo.isForceUpdateFlag) {
            findViewById<ImageView>(R.id.iv_updateOne_close).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_updateOne_next).visibility = View.GONE
            mTvUpdateOne.visibility = View.GONE
            mTvUpdateOneFast.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_updateOne_close).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_updateOne_next).visibility = View.VISIBLE
            mTvUpdateOne.visibility = View.VISIBLE
            mTvUpdateOneFast.visibility = View.GONE
        }
    }

    override fun obtainDownloadListener(): AppDownloadListener? {
        return object : AppDownloadListener {
            override fun downloading(progress: Int) {
                // Both buttons get the same text, so whichever one this update mode shows displays
                // the percentage; progress 40 ends with "40%".
                mTvUpdateOne.text = ResUtils.getString(R.string.downloading) + progress + "%"
                mTvUpdateOneFast.text = ResUtils.getString(R.string.downloading) + progress + "%"
            }

            override fun downloadFail(msg: String) {
                mTvUpdateOne.text = ResUtils.getString(R.string.btn_update_now)
                mTvUpdateOneFast.text = ResUtils.getString(R.string.btn_update_now)
                Toast.makeText(this@UpdateOneActivity, ResUtils.getString(R.string.apk_file_download_fail), Toast.LENGTH_SHORT).show()
            }

            override fun downloadComplete(path: String) {
                // After completion both buttons show a fixed install label instead of a resource
                // string.
                mTvUpdateOne.text = "安装"
                mTvUpdateOneFast.text = "安装"
            }

            override fun downloadStart() {
                mTvUpdateOne.text = ResUtils.getString(R.string.downloading)
                mTvUpdateOneFast.text = ResUtils.getString(R.string.downloading)
            }

            override fun reDownload() {
                LogUtils.log("下载失败后点击重试")
            }

            override fun pause() {

            }

        }
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.iv_updateOne_close -> {
                    // Closing or deferring first stops an active download through cancelTask, then
                    // finishes the screen.
                    if (AppUpdateUtils.isDownloading()) {
                        AppUpdateUtils.getInstance().cancelTask()
                    }
                    finish()
                }
                R.id.tv_updateOne_next -> {
                    if (AppUpdateUtils.isDownloading()) {
                        AppUpdateUtils.getInstance().cancelTask()
                    }
                    finish()
                }
                R.id.tv_updateOne_update -> {
                    // Taps during a download are ignored, so a second download() is not started on
                    // top of the running one.
                    if (AppUpdateUtils.isDownloading()) {
                        return
                    }
                    download()
                }
                R.id.tv_updateOne_fastUpdate -> {
                    if (AppUpdateUtils.isDownloading()) {
                        return
                    }
                    download()
                }
            }
        }
    }
}
