/*
 * Lets a merchant edit a store's profile: the store name and text fields, two carousel pictures
 * and a logo. The activity is started with the current record, fills the form from it, and marks
 * the form as changed on any later edit or new picture. Each picture goes through a picker or
 * camera step and then a crop step, all routed back through onActivityResult by request code. On
 * submit, the text fields and any cropped image paths are gathered into a new record and sent
 * through the HTTP service. A watcher, registered only while the activity is started, reports the
 * result and passes the saved record back to the caller.
 */
package com.seldevo.yicheng.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.DateUtils;
import com.seldevo.yicheng.utils.DialogUtil;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.SlideShowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 商家信息编辑界面
 */
public class ShopDetailEditActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private LinearLayout ll_shop_detail_edit_cancel;
    private LinearLayout ll_shop_detail_edit_submit;

    private SlideShowView ssv_home_page_images;

    private ImageView iv_shop_detail_logo;
    private EditText et_shop_detail_name;
    private EditText et_shop_detail_introduction;
    private EditText et_shop_detail_address;
    private EditText et_shop_detail_tel;
    private EditText et_shop_detail_chat;
    private EditText et_shop_detail_offer;
    private EditText et_shop_detail_content;
    private EditText et_shop_detail_delivery;
    private EditText et_shop_detail_tuan;

    /**
     * Record passed in by the caller under the "business" extra. It seeds the form, and its id is
     * copied into the submitted record.
     */
    private BusinessVo business;

    /**
     * Timestamp-based base name shared between launching the camera and handling its result. It
     * must still hold the same value when the photo comes back, or the captured file will not be
     * found.
     */
    private String timeString;

    /**
     * Target paths for the cropped logo and the two carousel images. They are first set to a fresh
     * crop path, then replaced by the path the crop screen returns.
     */
    private String shopLogoSavePath;
    private String shopImageSavePath1;
    private String shopImageSavePath2;

    /**
     * Full path of the most recent camera photo, rebuilt from timeString.
     */
    private String shopImagePath;

    /**
     * Becomes true on the first text edit or finished crop. It decides whether leaving the screen
     * asks to save first.
     */
    private boolean isChange = false;

    /**
     * Views of the slide show in display order: index 0 is the first carousel image and index 1 is
     * the second.
     */
    private List<ImageView> imageViewsList;

    /**
     * Base request codes for the first image, second image and logo. Album picks use base, camera
     * uses base+1 and crop uses base+2, so the codes are 1/2/3, 10/11/12 and 20/21/22, with no
     * overlap between groups.
     */
    private final int image_index1 = 1;
    private final int image_index2 = 10;
    private final int image_index3 = 20;

    /* 商户对象 */
    private BusinessVo newBusiness = new BusinessVo();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_shop_detail_edit);
    }

    @Override
    protected void initView() {
        // The title-bar back button follows the same rule as the cancel button and the system back
        // key: prompt to save when isChange is set, otherwise close.
        mGeneralTitle.setEditButtonVisibility(View.GONE);
        mGeneralTitle.setTitleText("商家编辑");
        mGeneralTitle.setBackButtonOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isChange) {
                    promptModify();
                } else {
                    finish();
                }
            }
        });

        // Throws if the activity is started without any extras. A missing "business" entry only
        // yields null, which initData then skips.
        business = (BusinessVo) getIntent().getExtras().getSerializable("business");

        iv_shop_detail_logo = (ImageView) findViewById(R.id.iv_shop_detail_logo);
        ssv_home_page_images = (SlideShowView) findViewById(R.id.ssv_home_page_images);
        et_shop_detail_name = (EditText) findViewById(R.id.et_shop_detail_name);
        et_shop_detail_introduction = (EditText) findViewById(R.id.et_shop_detail_introduction);
        et_shop_detail_address = (EditText) findViewById(R.id.et_shop_detail_address);
        et_shop_detail_tel = (EditText) findViewById(R.id.et_shop_detail_tel);
        et_shop_detail_chat = (EditText) findViewById(R.id.et_shop_detail_chat);
        et_shop_detail_offer = (EditText) findViewById(R.id.et_shop_detail_offer);
        et_shop_detail_content = (EditText) findViewById(R.id.et_shop_detail_content);
        et_shop_detail_delivery = (EditText) findViewById(R.id.et_shop_detail_delivery);
        et_shop_detail_tuan = (EditText) findViewById(R.id.et_shop_detail_tuan);

        ll_shop_detail_edit_cancel = (LinearLayout) findViewById(R.id.ll_shop_detail_edit_cancel);
        ll_shop_detail_edit_submit = (LinearLayout) findViewById(R.id.ll_shop_detail_edit_submit);

        ll_shop_detail_edit_submit.setOnClickListener(this);
        ll_shop_detail_edit_cancel.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // All image click handlers and the slide-show view list are set up only inside this
        // branch. onActivityResult relies on imageViewsList being filled here.
        if (business != null) {
            iv_shop_detail_logo.setOnClickListener(new ImageViewClickListener(image_index3));
            // Each carousel slot gets either the stored URL or a placeholder drawable, so the
            // slide show always holds exactly two views. The switch below depends on that.
            if (!TextUtils.isEmpty(business.getCarousel_first())) {
                ssv_home_page_images.addOneImageUrl(business.getCarousel_first());
            } else {
                ssv_home_page_images.addOneImageResId(R.drawable.photograph);
            }
            if (!TextUtils.isEmpty(business.getCarousel_second())) {
                ssv_home_page_images.addOneImageUrl(business.getCarousel_second());
            } else {
                ssv_home_page_images.addOneImageResId(R.drawable.photograph);
            }
            // The slide show must be notified before getImageViewsList is read, so that the list
            // reflects the two images just added.
            ssv_home_page_images.notifiyChangeData(this);

            imageViewsList = ssv_home_page_images.getImageViewsList();
            for (int i = 0; i < imageViewsList.size(); i++) {
                ImageView imageView = imageViewsList.get(i);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                // Slot 0 maps to request base 1 and slot 1 to base 10. Any other slot gets no
                // click handler.
                switch (i) {
                    case 0:
                        imageView.setOnClickListener(new ImageViewClickListener(image_index1));
                        break;

                    case 1:
                        imageView.setOnClickListener(new ImageViewClickListener(image_index2));
                        break;
                }
            }

            imageLoader.displayImage(business.getBusiness_log(), iv_shop_detail_logo, options1);
            et_shop_detail_name.setText(business.getBusiness_name());
            et_shop_detail_introduction.setText(business.getBusiness_desc());
            et_shop_detail_address.setText(business.getBusiness_addr());
            et_shop_detail_tel.setText(business.getBusiness_tel());
            et_shop_detail_offer.setText(business.getPreferential());
            et_shop_detail_delivery.setText(business.getDispatching());
            et_shop_detail_content.setText(business.getText_content());
            et_shop_detail_tuan.setText(business.getIslamic());
        }

        // Watchers are attached only after the fields are prefilled. This way the setText calls
        // above do not mark the form as changed.
        et_shop_detail_name.addTextChangedListener(this);
        et_shop_detail_introduction.addTextChangedListener(this);
        et_shop_detail_address.addTextChangedListener(this);
        et_shop_detail_tel.addTextChangedListener(this);
        et_shop_detail_offer.addTextChangedListener(this);
        et_shop_detail_content.addTextChangedListener(this);
        et_shop_detail_delivery.addTextChangedListener(this);
        et_shop_detail_tuan.addTextChangedListener(this);
    }

    /**
     * 创建SD卡目录
     */
    private void createSDCardDir() {
        // Only creates the photo directory when external storage is mounted. Otherwise nothing is
        // created, and the camera branch does not run either.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File photoDir = new File(Constans.PHOTO_SAVE_PATH);
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
        }
    }

    /**
     * Resolves a content Uri to a file path by querying the media DATA column and reading it from
     * the first row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both carousel views are fetched before the switch, even for logo results. This requires
        // the list to already contain two views.
        ImageView imageView1 = imageViewsList.get(0);
        ImageView imageView2 = imageViewsList.get(1);
        switch (requestCode) {
            // Album result for the first carousel image. It reads the picked file from the
            // "imagePath" extra and sends it to the 2:1 crop screen under request code 3.
            case image_index1:
                if (data != null) {
                    try {
                        shopImageSavePath1 = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(DateUtils.getNow("'crop'_yyyyMMddHHmmss"))
                                .append(".jpg").toString();
                        String path = data.getStringExtra("imagePath");
                        toCropImage(image_index1 + 2, path, shopImageSavePath1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If starting the crop fails, the code falls back to reopening the album.
                        try {
                            toAlbumActivity(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;

            // Camera result for the first image. data is not checked because the photo was written
            // to the EXTRA_OUTPUT file. Cropping starts only if that file exists, so a cancelled
            // capture does nothing.
            case image_index1 + 1:
                shopImageSavePath1 = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(DateUtils.getNow("'crop'_yyyyMMddHHmmss")).append(".jpg")
                        .toString();
                // Rebuilds the same path the camera was told to write to, from the unchanged
                // timeString.
                shopImagePath = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(timeString).append(".jpg").toString();
                File temp = new File(shopImagePath);
                if (temp.exists()) {
                    toCropImage(image_index1 + 2, shopImagePath, shopImageSavePath1);
                }
                break;

            // Crop result. The crop screen returns the final file under "KEY_SAVE_IMAGE_PATH".
            // That local path is shown, and it is also recorded in newBusiness as the new first
            // carousel value.
            case image_index1 + 2:
                if (data != null) {
                    // 裁剪完成后的保存路径
                    isChange = true;
                    shopImageSavePath1 = data.getStringExtra("KEY_SAVE_IMAGE_PATH");
                    imageLoader.displayImage("file:///" + shopImageSavePath1, imageView1, options2);
                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    newBusiness.setCarousel_first(shopImageSavePath1);
                }
                break;

            // Same three-step flow as image 1, using codes 10/11/12 and the second slide-show
            // view.
            case image_index2:
                if (data != null) {
                    try {
                        // 执行裁剪
                        shopImageSavePath2 = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(DateUtils.getNow("'crop'_yyyyMMddHHmmss"))
                                .append(".jpg").toString();
                        String path = data.getStringExtra("imagePath");
                        toCropImage(image_index2 + 2, path, shopImageSavePath2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            toAlbumActivity(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;

            case image_index2 + 1:
                shopImageSavePath2 = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(DateUtils.getNow("'crop'_yyyyMMddHHmmss")).append(".jpg")
                        .toString();
                shopImagePath = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(timeString).append(".jpg").toString();
                File file = new File(shopImagePath);
                if (file.exists()) {
                    toCropImage(image_index2 + 2, shopImagePath, shopImageSavePath2);
                }
                break;

            // The finished second image is stored as carousel_second. If it is never cropped,
            // newBusiness leaves that field at whatever BusinessVo defaults to.
            case image_index2 + 2:
                if (data != null) {
                    // 裁剪完成后的保存路径
                    isChange = true;
                    shopImageSavePath2 = data.getStringExtra("KEY_SAVE_IMAGE_PATH");
                    imageLoader.displayImage("file:///" + shopImageSavePath2, imageView2, options2);
                    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                    newBusiness.setCarousel_second(shopImageSavePath2);
                }
                break;

            // Logo flow with codes 20/21/22. It uses toCropLogoImage, so the crop is square
            // instead of 2:1.
            case image_index3:
                if (data != null) {
                    try {
                        // 执行裁剪
                        shopLogoSavePath = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(DateUtils.getNow("'crop'_yyyyMMddHHmmss"))
                                .append(".jpg").toString();
                        String path = data.getStringExtra("imagePath");
                        toCropLogoImage(image_index3 + 2, path, shopLogoSavePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            toAlbumActivity(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
            case image_index3 + 1:
                shopLogoSavePath = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(DateUtils.getNow("'crop'_yyyyMMddHHmmss")).append(".jpg")
                        .toString();
                shopImagePath = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(timeString).append(".jpg").toString();
                File f = new File(shopImagePath);
                if (f.exists()) {
                    toCropLogoImage(image_index3 + 2, shopImagePath, shopLogoSavePath);
                }
                break;

            // The cropped logo replaces the displayed logo and becomes the business_log value that
            // is submitted.
            case image_index3 + 2:
                if (data != null) {
                    // 裁剪完成后的保存路径
                    isChange = true;
                    shopLogoSavePath = data.getStringExtra("KEY_SAVE_IMAGE_PATH");
                    imageLoader.displayImage("file:///" + shopLogoSavePath, iv_shop_detail_logo, options2);
                    iv_shop_detail_logo.setScaleType(ImageView.ScaleType.FIT_XY);
                    newBusiness.setBusiness_log(shopLogoSavePath);
                }
                break;
        }
    }

    /**
     * 跳转到编辑图片页
     */
    private void toCropImage(int requestCode, String imagePath, String saveImagePath) {
        // 执行裁剪
        Bundle bundle = new Bundle();
        // The crop screen gets the source path, where to save the output, and the required aspect
        // ratio. 2 by 1 here makes the carousel images twice as wide as they are tall.
        bundle.putString("KEY_IMAGE_PATH", imagePath);
        bundle.putString("KEY_SAVE_IMAGE_PATH", saveImagePath);
        bundle.putInt("ASPECT_RATIO_X", 2);
        bundle.putInt("ASPECT_RATIO_Y", 1);
        startActivityForResult(ImageCropActivity.class, bundle, requestCode);
    }

    /**
     * 跳转到编辑图片页
     */
    private void toCropLogoImage(int requestCode, String imagePath, String saveImagePath) {
        // 执行裁剪
        Bundle bundle = new Bundle();
        bundle.putString("KEY_IMAGE_PATH", imagePath);
        bundle.putString("KEY_SAVE_IMAGE_PATH", saveImagePath);
        // A ratio of 1 by 1 forces a square logo.
        bundle.putInt("ASPECT_RATIO_X", 1);
        bundle.putInt("ASPECT_RATIO_Y", 1);
        startActivityForResult(ImageCropActivity.class, bundle, requestCode);
    }

    /**
     * Writes the bitmap as a full-quality JPEG to the camera path derived from timeString. If the
     * file cannot be created or opened, it returns before compressing.
     */
    public void savaBitmap(Bitmap mBitmap) {
        shopImagePath = new StringBuilder(Constans.PHOTO_SAVE_PATH).append(timeString).append(".jpg").toString();
        File f = new File(shopImagePath);
        FileOutputStream fos = null;
        try {
            f.createNewFile();
            fos = new FileOutputStream(f);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Quality 100 is the highest JPEG quality; the compression is still lossy.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel uses the same save prompt as back. Submit sends immediately, without checking
        // isChange.
        switch (v.getId()) {
            case R.id.ll_shop_detail_edit_cancel:
                if (isChange) {
                    promptModify();
                } else {
                    finish();
                }
                break;
            case R.id.ll_shop_detail_edit_submit:
                doModifyMerchantInfo();
                break;
        }
    }

    /* 修改商家信息 */
    private void doModifyMerchantInfo() {
        ProgressDialogUtils.showProgressDialog(this, "正在修改中...");

        // newBusiness already holds any cropped image paths from onActivityResult. Here only the
        // id and the text fields are overwritten, so images the user did not change are not set by
        // this method.
        newBusiness.setBusiness_id(business.getBusiness_id());
        newBusiness.setBusiness_name(et_shop_detail_name.getText().toString());
        newBusiness.setBusiness_desc(et_shop_detail_introduction.getText().toString());
        newBusiness.setBusiness_addr(et_shop_detail_address.getText().toString());
        newBusiness.setBusiness_tel(et_shop_detail_tel.getText().toString());
        newBusiness.setPreferential(et_shop_detail_offer.getText().toString());
        newBusiness.setDispatching(et_shop_detail_delivery.getText().toString());
        newBusiness.setText_content(et_shop_detail_content.getText().toString());
        newBusiness.setIslamic(et_shop_detail_tuan.getText().toString());

        // The request is asynchronous. The progress dialog shown above is closed in
        // mHttpWatcher.onCompleted, and success finishes the activity.
        httpService.sendMerchantDetail(newBusiness);
    }

    /**
     * 提示是否保存修改后的商家信息
     */
    private void promptModify() {
        // Choosing yes submits the edits, and the activity closes only if the request succeeds.
        // Choosing no discards the edits and closes at once.
        DialogUtil.showDialog(ShopDetailEditActivity.this, "提示", "检测到您有改动商家信息，是否保存？", "是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doModifyMerchantInfo();
            }
        }, "否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isChange) {
            promptModify();
        } else {
            finish();
        }
    }

    /* 服务器返回参数 */
    private HttpWatcher mHttpWatcher = new HttpWatcher() {

        @Override
        public void onSuccess(RequestAction action, Object object) {
            // Only responses to sendMerchantDetail are handled. Other actions on the shared
            // service are ignored.
            switch (action) {
                case sendMerchantDetail:
                    showTextToastShort("修改成功");
                    // The response arrives as a plain Object. Serialising it back to JSON and
                    // parsing that as BusinessVo turns it into a typed record.
                    BusinessVo businessVo = gson.fromJson(gson.toJson(object), BusinessVo.class);
                    Intent intent = new Intent();
                    intent.putExtra("business", businessVo);
                    // The caller gets RESULT_OK together with the record as the server returned
                    // it, not the locally built newBusiness.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(RequestAction action, String cause, int statusCode) {
            switch (action) {
                case sendMerchantDetail:
                    // A positive status code means the server answered, so its message is shown,
                    // or a generic server error if the message is empty. Zero or below is treated
                    // as a connection failure.
                    if (statusCode > 0) {// 服务器返回码
                        if (!TextUtils.isEmpty(cause)) {
                            showTextToastShort(cause);
                        } else {
                            showTextToastShort("服务器异常，请稍后再试。");
                        }
                    } else {
                        showTextToastShort("网络连接异常，请稍后再试。");
                    }
            }
        }

        @Override
        public void onCompleted(RequestAction action) {
            // Runs after both success and failure, so the progress dialog from
            // doModifyMerchantInfo is always dismissed.
            if (ProgressDialogUtils.isShowing())
                ProgressDialogUtils.closeProgressDialog();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with removal in onStop. A response that arrives while the
        // activity is stopped is not delivered to this watcher.
        httpService.addObserver(mHttpWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        httpService.deleteObserver(mHttpWatcher);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any keystroke in a watched field sets the flag. Typing text back to its original value
        // does not clear it.
        isChange = true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Click handler shared by the logo and carousel views. It carries the base request code of the
     * image it edits.
     */
    class ImageViewClickListener implements View.OnClickListener {

        private int index;

        public ImageViewClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            DialogUtil.showDialog(ShopDetailEditActivity.this, "提示", "请选择获取图片方式", "相册", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An album pick returns under the base code itself, which is the first case of
                    // each group in onActivityResult.
                    startActivityForResult(PhotoAlbumActivity.class, index);
                }
            }, "拍照", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // A fresh timestamp name is created for each capture, and the result
                        // handler later uses it to find the photo. The "'IMG'" part is a quoted
                        // literal prefix in the date pattern.
                        timeString = DateUtils.getNow("'IMG'_yyyyMMddHHmmss");
                        createSDCardDir();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is told to write a full-size photo to
                        // PHOTO_SAVE_PATH/timeString.jpg instead of returning a thumbnail in the
                        // result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constans.PHOTO_SAVE_PATH, new StringBuilder(timeString).append(".jpg")
                                .toString())));
                        // Camera results come back under base+1. If storage is not mounted, the
                        // choice silently does nothing.
                        startActivityForResult(intent, index + 1);
                    }
                }
            });
        }
    }

}
