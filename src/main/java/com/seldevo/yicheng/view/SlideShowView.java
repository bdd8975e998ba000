/*
 * Image carousel built on a ViewPager with a row of dots beneath it. Callers add images to three
 * source lists (URLs, drawable resource ids and Bitmaps) and then call notifiyChangeData. That
 * call rebuilds every page and dot from all three lists, in that order. When the isAutoPlay
 * attribute is true (the default), the constructor starts a single-thread scheduler whose task
 * advances currentItem modulo the page count and posts a message; the handler then moves the pager
 * to that page. A page-change listener stores the selected page in currentItem, recolours the
 * dots, and after a drag with no settle phase on an end page jumps to the other end.
 */
package com.seldevo.yicheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//自定义轮播图显示控件
public class SlideShowView extends FrameLayout{
    // 默认图片数量
    private static final int IMAGE_COUNT = 3;
    // 自动轮播的时间间隔
    private static final int TIME_INTERVAL = 5;
    // 自动轮播启用开关
    private boolean isAutoPlay = true;
    // 默认预加载页数
    public static final int DEFAULTOFFSCREENPAGELIMIT = 2;
    // 当前预加载页数
    private int currentOffscreenPageLimit = DEFAULTOFFSCREENPAGELIMIT;
    // 当前轮播页(轮播任务的线程也读写它)
    private volatile int currentItem = 0;
    // 定时任务
    private ScheduledExecutorService scheduledExecutorService;
    // 轮播的图片集合(网络图片参数)
    private List<String> imagesUrls;
    // 圆点视图集合
    private List<View> dotViewsList;
    // 轮播的图片的id数组(本地资源图片参数)
    private List<Integer> imageResIds;
    // 轮播的图片集合(Bitmap参数)
    private List<Bitmap> imageBitmaps;
    /**
     * Null until the first notifiyChangeData. Each rebuild replaces it with the pager from the
     * newly inflated layout.
     */
    private ViewPager viewPager;
    /**
     * Also found again on each rebuild, since removeAllViews drops the previous layout.
     */
    private LinearLayout ll_dots;
    // ImageView视图集合(数据源统一转化为ImageView进行管理)
    private List<ImageView> imageViewsList;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * setCurrentItem runs there and not on the scheduler thread. The message carries no data, so
     * the target page is read from currentItem when the message is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };

    // 图片加载引擎
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 图片显示选项(默认都大小都充满容器)
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            // 在加载过程中显示图片
            .showImageOnLoading(R.drawable.bg_default)
            // 当发生错误显示图片
            .showImageForEmptyUri(R.drawable.bg_default)
            // 加载失败时的图片
            .showImageOnFail(R.drawable.bg_default)
            // 是否在内存中缓存 这里默认设置为true
            .cacheInMemory(true)
            // 是否在SD卡上缓存 这里默认设置为true
            .cacheOnDisk(true)
            // 是否考虑JPEG图像exif参数（旋转，翻转）
            .considerExifParams(true)
            // 设置图片大小充满容器
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            // 设置图片格式// 非常重要 设置生成Bitmap类型
            .bitmapConfig(Bitmap.Config.RGB_565)
            // 显示前清除图片
            .resetViewBeforeLoading(true)
            // 设置圆角
            .displayer(new RoundedBitmapDisplayer(10))
            // 图片显示选项生效
            .build();

    /**
     * All constructors funnel into the three-argument one, so the attributes are read and
     * auto-play is decided in one place.
     */
    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 自动轮播启用开关(获取自定义控件的参数容器实例)
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SlideShowView);
        // 获取自动轮播启用参数
        isAutoPlay = typedArray.getBoolean(R.styleable.SlideShowView_isAutoPlay, true);
        // 初始化数据
        initData();
        // 如果开启轮播，就启动轮播任务
        if (isAutoPlay) {
            // Auto-play starts before any source is added. With isAutoPlay false, callers must
            // call startPlay themselves to get timed switching.
            startPlay();
        }
        // 官方解释:表示一系列获取属性操作完毕后，可以回收命名空间了
        typedArray.recycle();

    }

    /**
     * 开始轮播图切换
     */
    public void startPlay() {
        // Each call creates a new executor and stores it in this field. stopPlay shuts down only
        // the executor stored most recently.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first switch comes after 5 s, then one every TIME_INTERVAL (5) s. A run before
        // notifiyChangeData has built any page switches nothing.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL,
                TIME_INTERVAL, TimeUnit.SECONDS);

    }

    /**
     * 停止轮播图切换
     */
    public void stopPlay() {
        // After shutdown no further periodic runs happen. The executor cannot be restarted, so
        // resuming means calling startPlay, which builds a new one.
        scheduledExecutorService.shutdown();
    }

    /**
     * 轮播图数据源发生变化时
     */
    public void notifiyChangeData(Context context){
        // This rebuilds child views, so it belongs on the UI thread. Sources added after this call
        // appear only after the next call.
        initUI(context);
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        // All lists start empty and are only filled by the add methods, so nothing shows until
        // sources are added and notifiyChangeData runs.
        imagesUrls = new ArrayList<String>();
        imageResIds = new ArrayList<Integer>();
        imageBitmaps = new ArrayList<Bitmap>();
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();

    }

    /**
     * 初始化Views等UI
     */
    private void initUI(Context context) {
        // Each call builds the pages and dots anew from all the sources, in place of the last build.
        removeAllViews();
        // Clearing both lists together keeps page index i matched with dot index i, which
        // onPageSelected relies on.
        imageViewsList.clear();
        dotViewsList.clear();
        // 加载轮播图布局
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
                true);

        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        // Used as both the width and the height of each dot, so each dot is an 8 dp square before
        // its drawable is drawn.
        int updateDotRadius= DensityUtil.dip2px(context, 8);// 轮播下方导航小圆点半径
        // One LayoutParams object is shared by every dot in this build.
        LinearLayout.LayoutParams updateLayoutParams = new LinearLayout.LayoutParams(
                updateDotRadius, updateDotRadius);
        // The 5 dp gap sits before every dot, including the first.
        updateLayoutParams.leftMargin = DensityUtil.dip2px(context,5);
        // 分别添加三种类型的数据图片到IamgeView视图集合中
        int urlsSize = imagesUrls.size();
        int imageResIdSize = imageResIds.size();
        int bitmapSizes = imageBitmaps.size();
        // URL pages come first, then resource pages, then Bitmap pages. With 2 URLs and 1 resource
        // id, pages 0 and 1 are URLs and page 2 is the resource.
        if (urlsSize > 0) {
            for (int i = 0; i < urlsSize; i++) {
                String imagesUrl = imagesUrls.get(i);
                // displayImage loads asynchronously. Per the options, bg_default shows while
                // loading, for an empty URI, and when loading fails.
                ImageView imageView = new ImageView(context);
                // 设置显示图片.
                imageLoader.displayImage(imagesUrl, imageView, options);
                // 设置图片填充ImageView填充顺序
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // 将轮播图图片添加到图片集合中
                imageViewsList.add(imageView);
                // 添加圆点视图
                View dotView = new View(context);
                dotView.setLayoutParams(updateLayoutParams);
                // Here i == 0 marks the first page overall, because URL pages are always added
                // first.
                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.dot_black);
                } else {
                    dotView.setBackgroundResource(R.drawable.dot_white);
                }
                dotViewsList.add(dotView);
                ll_dots.addView(dotView);
            }
        }
        // 本地资源图片
        if (imageResIdSize > 0) {
            for (int i = 0; i < imageResIdSize; i++) {

                int imageResId = imageResIds.get(i);
                ImageView imageView = new ImageView(context);
                // 设置显示图片.
                imageView.setImageResource(imageResId);
                // 设置图片填充ImageView填充顺序
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // 将轮播图图片添加到图片集合中
                imageViewsList.add(imageView);
                // 添加圆点视图
                View dotView = new View(context);
                dotView.setLayoutParams(updateLayoutParams);
                // This checks the running page count rather than i, so a resource page gets the
                // dark dot only when no URL page came before it.
                if (imageViewsList.size() == 1) {
                    dotView.setBackgroundResource(R.drawable.dot_black);
                } else {
                    dotView.setBackgroundResource(R.drawable.dot_white);
                }
                dotViewsList.add(dotView);
                ll_dots.addView(dotView);
            }
        }
        // Bitmap图片
        if (bitmapSizes > 0) {
            for (int i = 0; i < bitmapSizes; i++) {

                Bitmap imageBitmap = imageBitmaps.get(i);
                ImageView imageView = new ImageView(context);
                // 设置显示图片.
                imageView.setImageBitmap(imageBitmap);
                // 设置图片填充ImageView填充顺序
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // 将轮播图图片添加到图片集合中
                imageViewsList.add(imageView);
                // 添加圆点视图
                View dotView = new View(context);
                dotView.setLayoutParams(updateLayoutParams);
                // Dark only when this Bitmap is the first page overall, meaning both the URL list
                // and the resource list were empty.
                if (imageViewsList.size() == 1) {
                    dotView.setBackgroundResource(R.drawable.dot_black);
                } else {
                    dotView.setBackgroundResource(R.drawable.dot_white);
                }
                dotViewsList.add(dotView);
                ll_dots.addView(dotView);
            }
        }
        // A new adapter is made on each build. Its getCount reads imageViewsList live, so the
        // pager shows exactly the pages just built.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setFocusable(true);
        // Applies the limit kept by setCurrentOffscreenPageLimit, which is 2 unless changed.
        viewPager.setOffscreenPageLimit(currentOffscreenPageLimit);
    }

    /**
     * 设置ViewPager的预加载页数
     */
    public void setCurrentOffscreenPageLimit(int currentOffscreenPageLimit) {
        // Kept for every later build by initUI, and applied to the live ViewPager if one is built.
        this.currentOffscreenPageLimit = currentOffscreenPageLimit;
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(currentOffscreenPageLimit);
        }
    }

    /**
     * 清除urls
     */
    public void clearImageUrls() {
        // Only the URL sources are removed. Resource ids and Bitmaps stay and reappear on the next
        // rebuild.
        imagesUrls.clear();
        // The pages of every source are built anew by the next notifiyChangeData.
        imageViewsList.clear();
        dotViewsList.clear();
    }

    /**
     * 清除resIds
     */
    public void clearResIds() {
        // Pages already built keep showing until the next notifiyChangeData.
        imageResIds.clear();
    }

    /**
     * 清除bitmaps
     */
    public void clearImageBitmaps() {
        // As with resource ids, the current pages stay on screen until the next rebuild.
        imageBitmaps.clear();
    }

    /**
     * 添加一个网络图片Url数据源
     */
    public void addOneImageUrl(String url) {
        imagesUrls.add(url);
    }

    /**
     * 添加所有网络图片Url数据源
     */
    public void addAllImageUrls(List<String> urls) {
        // Appends to the URLs already held. Duplicates are kept, and each gives its own page and
        // dot.
        imagesUrls.addAll(urls);
    }

    /**
     * 添加一个本地图片数据源
     */
    public void addOneImageResId(int resId) {
        imageResIds.add(resId);
    }

    /**
     * 添加所有本地图片数据源
     */
    public void addAllImageResIds(List<Integer> resIds) {
        imageResIds.addAll(resIds);
    }

    /**
     * 添加一个Bitmap数据源
     */
    public void addOneImageBitmap(Bitmap bitmap) {
        imageBitmaps.add(bitmap);
    }

    /**
     * 添加所有Bitmap数据源
     */
    public void addAllImageBitmaps(List<Bitmap> bitmaps) {
        imageBitmaps.addAll(bitmaps);
    }

    /**
     * imageViewsList
     */
    public List<ImageView> getImageViewsList() {
        // Returns the live list. initUI clears and refills it, so a kept reference sees every
        // rebuild.
        return imageViewsList;
    }

    /**
     * imageResIds
     */
    public List<Integer> getImageResIds(){
        // Also the live list, so changes made through it count as sources on the next rebuild.
        return imageResIds;
    }

    /**
     * 释放bitmap，避免OOM
     */
    private void destoryBitmaps() {

        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // 解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }



    /**
     * Each position maps directly to imageViewsList.get(position). The stored ImageView is both
     * the view added to the pager and the key returned, so isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Removes that same ImageView so it can be added again when its page comes back into
         * range. Views are never recreated here.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        /**
         * No adapter state is kept across saves: saveState returns null and restoreState ignores
         * what it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View view) {

        }

        @Override
        public void finishUpdate(View view) {

        }
    }

    /**
     * Tracks whether the last drag went on to settle, so that an idle state reached without
     * settling on an end page wraps around.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Whether the last drag went on to settle on another page.
         */
        boolean settling = false;

        @Override
        public void onPageScrollStateChanged(int state) {

            // DRAGGING clears the flag and SETTLING sets it. Reaching IDLE straight from DRAGGING
            // leaves it false, and only then does the wrap below apply.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    settling = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:

                    settling = true;
                    break;
                // With 3 pages, going idle on page 2 this way jumps to page 0, and going idle on
                // page 0 jumps to page 2. With a single page the first test matches (0 == 0), and
                // setCurrentItem(0) keeps it where it is.
                case ViewPager.SCROLL_STATE_IDLE:
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter()
                            .getCount() - 1 && !settling) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !settling) {
                        viewPager.setCurrentItem(viewPager.getAdapter()
                                .getCount() - 1);
                    }
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Storing pos lets the auto task continue from the page the user chose. With 3 pages,
            // if the user selects page 1, the next tick moves to page 2.
            currentItem = pos;
            // The same dot views are removed and added back in list order, with only the one at
            // pos dark.
            ll_dots.removeAllViews();
            for (int i = 0; i < dotViewsList.size(); i++) {
                View dot_view;
                if (i == pos) {
                    dot_view = dotViewsList.get(pos);
                    dot_view.setBackgroundResource(R.drawable.dot_black);
                } else {
                    dot_view = dotViewsList.get(i);
                    dot_view.setBackgroundResource(R.drawable.dot_white);
                }
                ll_dots.addView(dot_view);
            }

        }
    }

    /**
     * 执行轮播图切换任务
     *
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // Until pages are built there is nothing to switch; an exception here would end the task.
            int count = imageViewsList.size();
            if (viewPager == null || count == 0) {
                return;
            }
            synchronized (viewPager) {
                // Wraps back to the first page: with 3 images, index 2 becomes (2 + 1) % 3 = 0.
                currentItem = (currentItem + 1) % count;
                // Posts an empty message. The switch itself happens later on the handler's thread,
                // which reads currentItem at that time.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

}
