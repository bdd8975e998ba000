/*
 * Shows the second-level merchant categories under the category passed in the launching intent's
 * serializable "classify" extra, split into a hot grid and a regular grid. initView must run
 * before initData, because initData sends getMerchant2Classify using the stored category. The
 * response arrives through httpWatcher, which is registered only between onStart and onStop. On
 * success the LitePal cache is refreshed and both adapters are filled; on failure the cached rows
 * are shown instead. Tapping a category opens ShopListActivity with it, and the collection row
 * opens the user's collections or the login screen.
 */
package com.seldevo.yicheng.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.adapter.QBaseAdapter;
import com.seldevo.yicheng.adapter.QBaseViewHolder;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.ProgressDialogUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 商家二级分类
 *
 */
public class MerchantTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView gv_merchant_type;
    private MerchantClassifyAdapter mcAdapter;
    private GridView gv_merchant_type_hot;
    private MerchantClassifyAdapter mcHotAdapter;
    private TextView textView2;
    private ClassifyVo classify;
    private TextView tv_merchant_classfiy_name;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_merchant_type);
    }

    @Override
    protected void initView() {
        // The extras must carry a ClassifyVo under "classify"; its id is used later both as the
        // request's parent id and in the cache queries.
        this.classify = (ClassifyVo) getIntent().getExtras().getSerializable("classify");
        this.setTitleStyleImage(classify.getClassify_name(), R.drawable.selector_btn_back_home);
        this.gv_merchant_type = (GridView) this.findViewById(R.id.gv_merchant_type);
        this.gv_merchant_type_hot = (GridView) this.findViewById(R.id.gv_merchant_type_hot);
        this.rl_merchant_classfiy_myCollecion = (RelativeLayout) this
                .findViewById(R.id.rl_merchant_classfiy_myCollecion);
        this.textView2 = (TextView) this.findViewById(R.id.textView2);
        this.tv_merchant_classfiy_name = (TextView) this.findViewById(R.id.tv_merchant_classfiy_name);
        this.gv_merchant_type.setOnItemClickListener(this);
        this.rl_merchant_classfiy_myCollecion.setOnClickListener(this);
        this.gv_merchant_type_hot.setOnItemClickListener(this);
        // Both adapters start empty and are attached to their grids only in initData; their rows
        // are added later by httpWatcher.
        this.mcAdapter = new MerchantClassifyAdapter(this);
        this.mcHotAdapter = new MerchantClassifyAdapter(this);
        this.tv_merchant_classfiy_name.setText(classify.getClassify_name());
    }

    /** 请求当前分类下的二级分类 */
    @Override
    protected void initData() {
        // The request carries the current category's id as parent and the type "classify_two"; the
        // progress dialog shown here is closed in onCompleted.
        ClassifyVo classifyVo = new ClassifyVo();
        classifyVo.setClassify_parent_id(this.classify.getClassify_id());
        classifyVo.setClassify_type("classify_two");
        ProgressDialogUtils.showProgressDialog(this, "正在加载中...");
        this.httpService.getMerchant2Classify(classifyVo);
        this.gv_merchant_type.setAdapter(mcAdapter);
        this.gv_merchant_type_hot.setAdapter(mcHotAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Both grids share this listener, so the grid's view id picks which adapter the position
        // indexes into; the chosen category is passed on under the same "classify" key this
        // activity reads.
        switch (parent.getId()) {
            case R.id.gv_merchant_type_hot:
                bundle.putSerializable("classify", mcHotAdapter.getDatas().get(position));
                break;
            case R.id.gv_merchant_type:
                bundle.putSerializable("classify", mcAdapter.getDatas().get(position));
                break;
            default:
                break;
        }
        startActivity(ShopListActivity.class, bundle);
    }

    /**
     * Receives results for requests of the shared httpService while registered; only
     * getMerchant2Classify is handled, and other actions fall through.
     */
    private HttpWatcher httpWatcher = new HttpWatcher() {
        @Override
        public void onSuccess(RequestAction action, Object object) {
            switch (action) {
                case getMerchant2Classify:
                    // The success payload is cast to a list of ClassifyVo.
                    List<ClassifyVo> classifys = (List<ClassifyVo>) object;
                    // 删除缓存里该分类下的二级分类及所有热门分类
                    DataSupport.deleteAll(ClassifyVo.class, "classify_type=? and classify_parent_id=? or hot=?",
                            "classify_two", classify.getClassify_id() + "", "yes");
                    // Each item is routed by its hot flag: only exactly "yes" goes to the hot
                    // grid, and anything else, including null, goes to the regular grid; e.g.
                    // items with hot "yes", null and "no" give one hot and two regular entries.
                    int classifyCount = classifys.size();
                    for (int i = 0; i < classifyCount; i++) {
                        // Each item is round-tripped through Gson into a fresh ClassifyVo before
                        // save(); this local classify shadows the field only inside the loop, so
                        // the delete above still uses the activity's category id.
                        ClassifyVo classify = gson.fromJson(gson.toJson(classifys.get(i)), ClassifyVo.class);
                        classify.save();
                        if ("yes".equals(classify.getHot())) {
                            mcHotAdapter.addOneData(classify);
                        } else {
                            mcAdapter.addOneData(classify);
                        }
                    }
                    mcAdapter.notifyDataSetChanged();
                    mcHotAdapter.notifyDataSetChanged();
                    // The header textView2 is shown only when at least one hot category arrived.
                    if (mcHotAdapter.getDatas().size() > 0) {
                        textView2.setVisibility(View.VISIBLE);
                    } else {
                        textView2.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onFailed(RequestAction action, String cause, int statusCode) {
            switch (action) {
                case getMerchant2Classify:
                    // No toast is shown for APPEXCEPTION_CODE; a positive status counts as a
                    // server error, while zero or negative counts as a network error.
                    if (statusCode != Constans.APPEXCEPTION_CODE) {
                        if (statusCode > 0) {
                            showTextToastLong("服务器异常，获取商家分类失败");
                        } else {
                            showTextToastLong("网络连接异常，获取商家分类失败");
                        }
                    }
                    // Falls back to the cache. Regular rows are this category's classify_two
                    // entries whose hot is null or "cancel"; hot rows are any classify_two entries
                    // with hot "yes", whatever their parent.
                    List<ClassifyVo> classifyVos = DataSupport.where(
                            "classify_type=? and classify_parent_id=? and (hot is null or hot=?)", "classify_two",
                            classify.getClassify_id() + "", "cancel").find(ClassifyVo.class);
                    List<ClassifyVo> hotClassifyVos = DataSupport.where("classify_type=? and hot=?", "classify_two",
                            "yes").find(ClassifyVo.class);
                    mcHotAdapter.addAllDatas(hotClassifyVos);
                    mcHotAdapter.notifyDataSetChanged();

                    mcAdapter.addAllDatas(classifyVos);
                    mcAdapter.notifyDataSetChanged();

                    // The hot list is null-checked before its size decides the header's
                    // visibility.
                    if (hotClassifyVos != null && hotClassifyVos.size() > 0) {
                        textView2.setVisibility(View.VISIBLE);
                    } else {
                        textView2.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }

        // Runs after either callback for any action, closing the dialog opened in initData if it
        // is still visible.
        @Override
        public void onCompleted(RequestAction action) {
            if (ProgressDialogUtils.isShowing()) {
                ProgressDialogUtils.closeProgressDialog();
            }
        }
    };

    private RelativeLayout rl_merchant_classfiy_myCollecion;

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to the started state, so responses that arrive while the activity
        // is stopped do not reach this watcher.
        httpService.addObserver(httpWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        httpService.deleteObserver(httpWatcher);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog even when onCompleted never ran, e.g. when the activity stopped before
        // the response arrived.
        ProgressDialogUtils.closeProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_merchant_classfiy_myCollecion:
                // A null YCApplication.user means no one is logged in, so the login screen opens
                // instead of the collection list.
                if (YCApplication.user != null) {
                    startActivity(UserCollectionActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_type", 0);
                    startActivity(UserLoginActivity.class);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 自定义adapter
     *
     */
    class MerchantClassifyAdapter extends QBaseAdapter<ClassifyVo> {
        public MerchantClassifyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
            // A new row inflates the item layout and stores its holder as the view tag; a recycled
            // row gets its holder back from the tag. In both cases the name is rebound for the
            // position.
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_merchant_classfiy_item, null);
                vh.initializeView(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.initializeData(position);
            return convertView;
        }

        /**
         * 自定义viewholder
         *
         */
        class ViewHolder extends QBaseViewHolder {
            private TextView tv_merchant_classfiy_name;

            @Override
            public void initializeView(View convertView) {
                tv_merchant_classfiy_name = (TextView) convertView.findViewById(R.id.tv_merchant_classfiy_name);
            }

            @Override
            public void initializeData(int position) {
                // datas is the enclosing adapter's list, read here by position.
                ClassifyVo classify = datas.get(position);
                tv_merchant_classfiy_name.setText(classify.getClassify_name());
            }
        }
    }
}
