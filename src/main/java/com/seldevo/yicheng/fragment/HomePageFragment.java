/*
 * Builds the home screen from a logo, a grid of shop categories and an advert slide show, each
 * fetched through httpService and cached locally. initView binds the views and registers one
 * watcher with httpService. initData fills the grid from the LitePal cache first, then sends three
 * requests. The watcher sorts replies by action. A success replaces the cached copy and redraws. A
 * failure falls back to the logo URL in shared preferences, the cached categories or the cached
 * carousel rows. The watcher is removed again in onDestroy.
 */
package com.seldevo.yicheng.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.activity.MerchantTypeActivity;
import com.seldevo.yicheng.activity.ShopDetailActivity;
import com.seldevo.yicheng.adapter.ShopTypeAdapter;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.CarouselAdvertisingVo;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.view.SlideShowView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HomePageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ImageView iv_home_page_logo;
    private GridView gv_home_page_shop_type;
    private SlideShowView ssv_home_page_images;

    /**
     * One adapter is filled both by loadLocalData and by the shop-type reply, and each of them
     * clears it before adding.
     */
    private ShopTypeAdapter stAdapter;

    /**
     * Entries from the latest successful carousel reply, kept in the same order as the slide
     * show's image URLs, so index i here belongs to image view i when click listeners are
     * attached.
     */
    private List<CarouselAdvertisingVo> carousels = new ArrayList<>();

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void initView(View mRootView) {
        gv_home_page_shop_type = (GridView)mRootView.findViewById(R.id.gv_home_page_shop_type);
        iv_home_page_logo = (ImageView)mRootView.findViewById(R.id.iv_home_page_logo);
        ssv_home_page_images = (SlideShowView)mRootView.findViewById(R.id.ssv_home_page_images);

        stAdapter = new ShopTypeAdapter(getActivity());

        gv_home_page_shop_type.setOnItemClickListener(this);
        //进入界面时隐藏软键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registration here is paired with deleteObserver in onDestroy, so the same watcher object
        // must be used in both places.
        httpService.addObserver(mHttpWatcher);
    }

    @Override
    protected void initData() {
        // The cache is read before the requests go out, so the grid can show stored categories
        // while the network reply is pending.
        loadLocalData();
        httpService.getIndexLogoImage();
        // The shop-type request takes a ClassifyVo as its filter, with only the parent id set.
        ClassifyVo classifyVo = new ClassifyVo();
        classifyVo.setClassify_parent_id(0);
        httpService.getIndexShopType(classifyVo);
        httpService.getIndexCarouselImage();
        // The adapter is attached after loadLocalData has filled it, so the grid's first layout
        // already holds any cached rows.
        gv_home_page_shop_type.setAdapter(stAdapter);
    }

    private void loadLocalData() {
        stAdapter.clearAllDatas();
        // Only rows tagged classify_one are read; with an empty cache the grid stays empty until a
        // reply arrives.
        List<ClassifyVo> classifys = DataSupport.where("classify_type=?","classify_one").find(ClassifyVo.class);
        stAdapter.addAllDatas(classifys);
        stAdapter.notifyDataSetChanged();
    }

    /**
     * A single observer serves all three requests and branches on the RequestAction; onCompleted
     * does nothing.
     */
    private HttpWatcher mHttpWatcher = new HttpWatcher() {

        @Override
        public void onSuccess(RequestAction action, Object o) {
            switch (action){
                case getIndexLogoImage:
                    String index_logo_url = (String) o;
                    imageLoader.displayImage(index_logo_url, iv_home_page_logo, options1);
                    // The URL is saved so that onFailed can show the last known logo.
                    editor.putString("index_logo_url", index_logo_url);
                    editor.apply();
                    break;
                case getIndexShopType:
                    stAdapter.clearAllDatas();
                    List<ClassifyVo> classifys = (List<ClassifyVo>) o;
                    // Old classify_one rows are deleted before the new list is saved, so the cache
                    // mirrors this reply rather than adding to earlier ones.
                    DataSupport.deleteAll(ClassifyVo.class, "classify_type=?", "classify_one");
                    int classifyCount = classifys.size();
                    for (int i=0;i<classifyCount;i++){
                        // Each element is serialized and parsed back into a new ClassifyVo, and
                        // that new object is both shown and saved.
                        ClassifyVo classify = gson.fromJson(gson.toJson(classifys.get(i)),ClassifyVo.class);
                        stAdapter.addOneData(classify);
                        classify.save();
                    }
                    stAdapter.notifyDataSetChanged();
                    break;
                case getIndexCarouselImage:
                    List<CarouselAdvertisingVo> carousels_new = (List<CarouselAdvertisingVo>) o;
                    // This clears every cached carousel row, not a filtered subset, before the new
                    // list is stored. The kept list and the slide show's pictures start over too, so
                    // image view i stays paired with this answer's entry i.
                    DataSupport.deleteAll(CarouselAdvertisingVo.class);
                    carousels.clear();
                    ssv_home_page_images.clearImageUrls();
                    int carouselCount = carousels_new.size();
                    for (int i=0;i<carouselCount;i++){
                        CarouselAdvertisingVo carousel = gson.fromJson(gson.toJson(carousels_new.get(i)), CarouselAdvertisingVo.class);
                        ssv_home_page_images.addOneImageUrl(carousel.getImage_path());
                        carousel.save();
                        carousels.add(carousel);
                    }
                    // With zero entries the slide show is hidden; otherwise it is shown and
                    // rebuilt from the URLs just added.
                    if(carouselCount<1){
                        ssv_home_page_images.setVisibility(View.GONE);
                    }else{
                        ssv_home_page_images.setVisibility(View.VISIBLE);
                        ssv_home_page_images.notifiyChangeData(mYCApplication);
                    }
                    // If the slide show holds more image views than stored entries, get(i) throws
                    // for the extra views; the catch logs it and the loop goes on, leaving those
                    // views without a listener.
                    int imageCount = ssv_home_page_images.getImageViewsList().size();
                    for (int i=0;i<imageCount;i++){
                        try{
                            ssv_home_page_images.getImageViewsList().get(i).setOnClickListener(new IndexCarouselClickListener(carousels.get(i)));
                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFailed(RequestAction action, String s, int code) {
            switch (action){
                case getIndexLogoImage:
                    // An empty string is the default when no logo URL has ever been saved.
                    String index_logo_url = mSharedPreferences.getString("index_logo_url", "");
                    imageLoader.displayImage(index_logo_url, iv_home_page_logo, options1);
                    break;
                case getIndexShopType:
                    loadLocalData();
                    break;
                case getIndexCarouselImage:
                    // This path reads all cached carousel rows but does not touch carousels or
                    // attach click listeners.
                    List<CarouselAdvertisingVo> adverstings = DataSupport.findAll(CarouselAdvertisingVo.class);
                    for (CarouselAdvertisingVo cav:adverstings){
                        ssv_home_page_images.addOneImageUrl(cav.getImage_path());
                    }
                    ssv_home_page_images.notifiyChangeData(mYCApplication);
                    break;
            }
        }

        @Override
        public void onCompleted(RequestAction action) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position indexes the adapter's data list, the same list the grid displays.
        bundle.putSerializable("classify",stAdapter.getDatas().get(position));
        startActivity(MerchantTypeActivity.class, bundle);
    }

    /**
     * Holds one carousel entry. Type 0 opens its href with ACTION_VIEW, type 1 opens the shop
     * detail screen, and any other type does nothing.
     */
    class IndexCarouselClickListener implements View.OnClickListener{

        private CarouselAdvertisingVo carousel;

        public IndexCarouselClickListener(CarouselAdvertisingVo carousel){
            this.carousel = carousel;
        }

        @Override
        public void onClick(View v) {
            // A null entry makes the click do nothing.
            if(carousel != null){
                switch (carousel.getCarousel_type()){
                    case 0:
                        // An empty link is ignored, so no viewer is opened.
                        if (TextUtils.isEmpty(carousel.getCarousel_href())) return;
                        Uri uri = Uri.parse(carousel.getCarousel_href());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                    case 1:
                        // Only the business id is set, taken from the carousel's object id.
                        BusinessVo businessVo = new BusinessVo();
                        businessVo.setBusiness_id(carousel.getObject_id());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("business",businessVo);
                        startActivity(ShopDetailActivity.class, bundle);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the watcher registered in initView.
        httpService.deleteObserver(mHttpWatcher);
    }
}
