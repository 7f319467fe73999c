/*
 * Opens a share board for one ErweimaEntity, with WeChat, WeChat Moments and a custom copy-link
 * button, after checking that WeChat is installed. Clicks on the board go to shareBoardlistener.
 * It either copies share_url to the clipboard or builds a web card and shares it to the chosen
 * platform. Share outcomes come back through umShareListener. share() starts the flow, using the
 * activity and entity kept from construction.
 */
package com.lorleria.shop.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.lorleria.shop.lib.common.model.entity.ErweimaEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

class UMshare(_context : Activity, _erweimaEntity: ErweimaEntity) {

    internal var context: Activity? = _context
    internal var erweimaEntity: ErweimaEntity? = _erweimaEntity

    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {

        }

        // A successful share only logs the platform and shows no toast.
        override fun onResult(platform: SHARE_MEDIA) {
            Log.d("plat", "platform" + platform)

        }

        // The failure toast is always shown, and the throwable's message is logged when one is
        // supplied.
        override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
            showToast("分享失败")
            if (t != null) {
                Log.d("throw", "throw:" + t.message)
            }
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            showToast("分享取消")
        }
    }


    /**
     * A null shareMedia comes from the custom button, whose keyword must match the first argument
     * passed to addButton in share().
     */
    private val shareBoardlistener = ShareBoardlistener { snsPlatform: SnsPlatform, shareMedia: SHARE_MEDIA? ->
        if (shareMedia == null) {
            if (snsPlatform.mKeyword == "umeng_sharebutton_copy") {
                val cm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                val mClipData = ClipData.newPlainText("Label", erweimaEntity!!.share_url)

                cm.primaryClip = mClipData

                Toast.makeText(context, "复制成功!", Toast.LENGTH_LONG).show()
            }
        } else {
            // Every card field is read from the same entity. share() has already returned early if
            // share_url is null, so the board cannot open without it.
            var thumb = UMImage(context, erweimaEntity!!.share_image)
            var web = UMWeb(erweimaEntity!!.share_url)
            web.title = erweimaEntity!!.share_title//标题
            web.setThumb(thumb)  //缩略图
            web.description = erweimaEntity!!.share_desc //描述
            ShareAction(context)
                .setPlatform(shareMedia)
                .setCallback(umShareListener)
                .withMedia(web)
                .share()
        }
    }


    fun share() {
        // If the install check throws, the exception is swallowed and the flow goes on to the
        // board.
        try {
            val mShareAPI = UMShareAPI.get(context)
            val install = mShareAPI.isInstall(context, SHARE_MEDIA.WEIXIN)
            if (!install) {
                Toast.makeText(context, "请安装微信后分享", Toast.LENGTH_LONG).show()
                return
            }
        } catch (e: Exception) {

        }


        // Returns silently, because both the card and the copy button need share_url.
        if (erweimaEntity == null || erweimaEntity!!.share_url == null) {
            return
        }

        val config = ShareBoardConfig()
        config.setTitleText("分享")
        ShareAction(context!!).setDisplayList(
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE
        )
            .addButton(
                "umeng_sharebutton_copy",
                "umeng_sharebutton_copy",
                "img_copy_url",
                "img_copy_url"
            )
            .setShareboardclickCallback(shareBoardlistener)
            .setCallback(umShareListener)
            .open(config)
    }

    /**
     * Uses the short duration, while the install and copy messages use the long one.
     */
    fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

}
