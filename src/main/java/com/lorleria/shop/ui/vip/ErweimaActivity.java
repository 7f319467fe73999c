/*
 * Shows the share image fetched through ErweimaPresenter and lets the user go back, save it as a
 * file or share it. initView hides the bottom action bar and asks the presenter for data.
 * getDataBack then stores the returned entity, shows the bar and loads share_img into ivErWeima.
 * The click handler reads that stored entity, so save and share need getDataBack to have run
 * first, and onDestroy releases the UMShareAPI instance held for this activity.
 */
package com.lorleria.shop.ui.vip;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorleria.shop.R;
import com.lorleria.shop.lib.common.ExtensionKt;
import com.lorleria.shop.lib.common.base.activity.BaseAsyncActivity;
import com.lorleria.shop.lib.common.framework.imageloader.ImageLoader;
import com.lorleria.shop.lib.common.model.entity.ErweimaEntity;
import com.lorleria.shop.lib.common.utils.FileUtil;
import com.lorleria.shop.ui.UMshare;
import com.umeng.socialize.UMShareAPI;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/** 二维码
 *
 **/

@Route(path = "/ui/vip/erweima", name = "生成二维码")
public final class ErweimaActivity extends BaseAsyncActivity<ErweimaPresenter> implements ErweimaContract.View, View.OnClickListener {

    private static final int REQUEST_LOGIN = 0x1001;

    public static final Companion Companion = new Companion();

    /**
     * Set only by getDataBack with a non-null value and null until then, which the save and share
     * branches check for.
     */
    private ErweimaEntity erweimaEntity;

    public ErweimaActivity() {}

    public final ErweimaEntity getErweimaEntity() {
        return erweimaEntity;
    }

    public final void setErweimaEntity(ErweimaEntity erweimaEntity) {
        this.erweimaEntity = erweimaEntity;
    }

    @Override
    protected int getLayoutId() { return R.layout.app_view_erwema; }

    @Override
    protected boolean withToolbar() {
        return false;
    }

    @Override
    protected ErweimaPresenter getPresenter() {
        return new ErweimaPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayout linBottom = (LinearLayout) findViewById(R.id.linBottom);
        Intrinsics.checkExpressionValueIsNotNull(linBottom, "linBottom");
        // The bottom actions stay hidden until a QR entity arrives, so save and share cannot run
        // without data.
        linBottom.setVisibility(View.GONE);
        // When getMPresenter returns null, no request is made and the bottom bar stays hidden.
        ErweimaPresenter mPresenter = getMPresenter();
        if(mPresenter != null) {
            mPresenter.getErweima();
        }
    }

    @Override
    public void getDataBack(ErweimaEntity data) {
        // A null result changes nothing: the bar stays as it was and any earlier entity is kept.
        if(data != null) {
            LinearLayout linBottom = (LinearLayout) findViewById(R.id.linBottom);
            Intrinsics.checkExpressionValueIsNotNull(linBottom, "linBottom");
            // Shown only once a non-null entity is stored for the click handlers.
            linBottom.setVisibility(View.VISIBLE);
            this.erweimaEntity = data;
            // The image is loaded only when share_img is neither null nor blank, but the entity is
            // stored either way.
            if(ExtensionKt.notNullOrBlank(data.getShare_img())) {
                ImageLoader imageLoader = ImageLoader.INSTANCE;
                String share_img = data.getShare_img();
                ImageView ivErWeima = (ImageView) findViewById(R.id.ivErWeima);
                Intrinsics.checkExpressionValueIsNotNull(ivErWeima, "ivErWeima");
                imageLoader.loadImage(share_img, ivErWeima);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view with the one found by id.
        if(Intrinsics.areEqual(v, (ImageView) findViewById(R.id.ivBack))) {
            finish();
        } else if(Intrinsics.areEqual(v, (TextView) findViewById(R.id.txtSavePic))) {
            TextView txtSavePic = (TextView) findViewById(R.id.txtSavePic);
            Intrinsics.checkExpressionValueIsNotNull(txtSavePic, "txtSavePic");
            // The save button stays disabled during the capture and is re-enabled only after
            // saveFile returns inside the branch below.
            txtSavePic.setEnabled(false);
            if((erweimaEntity != null) && (erweimaEntity.getShare_img() != null)) {
                GregorianCalendar nowTime = new GregorianCalendar();
                Locale loc = Locale.getDefault();
                // The pattern yields a 14-digit timestamp, so saves made in different seconds get
                // different file names.
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", loc);
                String name = sf.format(nowTime.getTime());
                ((ImageView) findViewById(R.id.ivErWeima)).setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(((ImageView) findViewById(R.id.ivErWeima)).getDrawingCache());
                ((ImageView) findViewById(R.id.ivErWeima)).setDrawingCacheEnabled(false);
                // The file name is a slash, the timestamp and the literal suffix "$.jpg".
                FileUtil.INSTANCE.saveFile(bitmap, "/" + name + "$.jpg", this);
                txtSavePic.setEnabled(true);
            }
        } else if (Intrinsics.areEqual(v, (TextView) findViewById(R.id.txtShare))) {
            ErweimaEntity entity = erweimaEntity;
            // Sharing with no stored entity throws a NullPointerException here.
            if (entity == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // UMshare gets this activity and the entity and carries out the share itself.
            UMshare module = new UMshare(this, entity);
            module.share();
        }
    }

    public static final class Companion {
        private Companion() {}

    }
}
