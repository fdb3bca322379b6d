/*
 * Runs a bottom panel on the main screen: a four-column grid of eight menu entries and a toggle
 * image that grows the panel toward a maximum height or shrinks it back. onCreateView binds views,
 * then setView reads the height bounds and builds the web intent, getList fills bottomList and the
 * adapter, and setListener attaches the tap handler; getList and the animation runnables depend on
 * fields setView sets, so that order matters. A toggle tap posts a runnable that changes the
 * layout height by movedis pixels per pass and, on its last pass, swaps the arrow icon, may refill
 * the first grid row and flips isShowing. Grid taps open screens by position, three of them only
 * with a login token.
 */
package com.belrimex.tianzheng.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.bean.BottomInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.order.AllOrderListActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.tianzheng.ui.plant.BigDataActivity;
import com.belrimex.tianzheng.ui.second.CuringWarnActivity;
import com.belrimex.tianzheng.ui.second.IndustryCreditActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.SnackbarUtil;
import com.belrimex.view.NoScrollGridLayoutManager;
import com.belrimex.view.ShareMainDialog;
import com.belrimex.view.SizeChangeLayout;

import java.util.ArrayList;

public class BottomFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.iv_bottom) ImageView ivBottom;
    @BindView(R.id.rcv_bottom) RecyclerView rcvBottom;
    @BindView(R.id.sizechange_layout) SizeChangeLayout sizechangeLayout;
    private BaseQuickAdapter<BottomInfo, BaseViewHolder> bottomAdapter;

    private View view;
    private Intent intent;
    private Intent webIntent;
    private float x1, x2, y1, y2, Y1, Y2;
    private ArrayList<BottomInfo> bottomList = new ArrayList<>();
    private FrameLayout.LayoutParams layoutParams;
    private boolean isScrolling = false;

    /**
     * Set only on the last pass of each animation, so a tap during an animation still sees the
     * previous state.
     */
    private boolean isShowing =false;
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * showCount and hideCount hold the steps left for the running animation; show and hide compute
     * them from the current height.
     */
    private int maxHeight, minHeight, showCount, hideCount;
    /**
     * Pixels added or removed from the panel height on each animation pass.
     */
    private int movedis = 40;

    /**
     * Index 0 is the arrow shown while collapsed and 1 the arrow shown while expanded; icon_new
     * replaces icon when a theme is active.
     */
    private int[] icon = {R.mipmap.bottom_up,R.mipmap.bottom_down};
    private int[] icon_new = {R.mipmap.bottom_up_,R.mipmap.bottom_down_};
    /**
     * Local icons in the same order as the eight menu entries, used when no theme is active.
     */
    private Object[] normal_resID = {
            R.mipmap.bottom_data,R.mipmap.bottom_credit,R.mipmap.bottom_order,R.mipmap.bottom_curing,
            R.mipmap.bottom_people,R.mipmap.bottom_knowledge,R.mipmap.bottom_finance,R.mipmap.bottom_share,
    };
    /**
     * Theme icons from BaseApplication.result in the same order as normal_resID.
     */
    private Object[] net_resID;

    class Menu{
        String name;
        int image;
        public Menu(String name, int image) {
            this.name = name;
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public int getImage() {
            return image;
        }
    }

    private ArrayList<Menu> list;


    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the inflated root is not attached here; the fragment manager
        // adds the returned view.
        view = inflater.inflate(R.layout.fragment_main_bottom,null);
        unbinder = ButterKnife.bind(this, view);
        setView();
        getList();
        setListener();

        if(BaseApplication.isTheme() && BaseApplication.result.getTheme().equals("1"))
            ivBottom.setImageResource(icon_new[0]);
        return view;
    }

    /**
     * Whichever icon set getList picks; entries may be resource ids or theme values, and Glide's
     * load call takes either kind.
     */
    Object[] resID = new Object[8];
    private void getList() {
        if(BaseApplication.isTheme()) {
            ivBottom.setImageResource(icon_new[0]);
            if(BaseApplication.result.getTheme().equals("1")){
                // The theme background loads asynchronously and reaches the panel only once Glide
                // has the image.
                Glide.with(getActivity()).load(BaseApplication.result.getBottombg()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        sizechangeLayout.setBackground(resource);
                    }
                });
            }
            net_resID = new Object[]{
                    BaseApplication.result.getDataicon(), BaseApplication.result.getZxicon(), BaseApplication.result.getDdicon(),
                    BaseApplication.result.getWbicon(), BaseApplication.result.getRencaiicon(), BaseApplication.result.getZskicon(),
                    BaseApplication.result.getJricon(), BaseApplication.result.getShareicon()
            };
            resID = net_resID;
        }else {
            resID = normal_resID;
        }
        // The list outlives the view, so a view made again starts from an empty list.
        bottomList.clear();
        // In theme "1" the first four cells reuse icons 4 to 7, so the collapsed first row shows
        // the same images as the second row; show swaps that row back to icons 0 to 3.
        if(BaseApplication.isTheme() && BaseApplication.result.getTheme().equals("1")){
            bottomList.add(new BottomInfo(resID[4],"HOT","实时数据"));
            bottomList.add(new BottomInfo(resID[5],"NEW","工业征信"));
            bottomList.add(new BottomInfo(resID[6],"","共享订单"));
            bottomList.add(new BottomInfo(resID[7],"NEW","维保提醒"));
            bottomList.add(new BottomInfo(resID[4],"","人才库"));
            bottomList.add(new BottomInfo(resID[5],"","知识库"));
            bottomList.add(new BottomInfo(resID[6],"NEW","工业金融"));
            bottomList.add(new BottomInfo(resID[7],"","分享"));
        }else {
            bottomList.add(new BottomInfo(resID[0],"HOT","实时数据"));
            bottomList.add(new BottomInfo(resID[1],"NEW","工业征信"));
            bottomList.add(new BottomInfo(resID[2],"","共享订单"));
            bottomList.add(new BottomInfo(resID[3],"NEW","维保提醒"));
            bottomList.add(new BottomInfo(resID[4],"","人才库"));
            bottomList.add(new BottomInfo(resID[5],"","知识库"));
            bottomList.add(new BottomInfo(resID[6],"NEW","工业金融"));
            bottomList.add(new BottomInfo(resID[7],"","分享"));
        }

        // Every icon, local or from the theme, is given the pixel size of the bottom_share bitmap,
        // so all cells draw the same size; setCompoundDrawables needs these bounds set.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bottom_share);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        bottomAdapter = new BaseQuickAdapter<BottomInfo, BaseViewHolder>(R.layout.item_menu, bottomList) {
            @Override
            protected void convert(final BaseViewHolder helper, BottomInfo item) {
                final TextView tv = helper.getView(R.id.tv_bottom);
                final TextView tvCorner = helper.getView(R.id.tv_corner);
                helper.setText(R.id.tv_bottom, item.getTitle());
                // An empty corner text hides the badge; "HOT" or "NEW" shows it.
                if(item.getCorner().length()==0){
                    tvCorner.setVisibility(View.GONE);
                }else {
                    tvCorner.setVisibility(View.VISIBLE);
                    tvCorner.setText(item.getCorner());
                }

                Glide.with(getActivity()).load(item.getImgId()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        resource.setBounds(0, 0, width + 0, height + 0);
                        tv.setCompoundDrawables(null, resource, null, null);
                    }
                });
                if(BaseApplication.isTheme() && BaseApplication.result.getTheme().equals("1")) {
                    // Only the first row animates in theme "1", because those are the cells whose
                    // icons change between states.
                    if(helper.getLayoutPosition()<4){
                        // The tag stores the last seen isShowing as text; a tag of "false" while
                        // isShowing is true triggers one fade and stretch, and the tag update
                        // stops the same state from animating again. A null tag never animates.
                        if(tv.getTag()!=null && !tv.getTag().equals(""+isShowing)){
                            tv.setTag(""+isShowing);
                            ObjectAnimator.ofFloat(tv,"alpha",0.8f, 1.0f).setDuration(500).start();
                            ObjectAnimator.ofFloat(tv,"scaleX",0.25f, 1.0f).setDuration(600).start();
                        }
                    }
                }
            }
        };

        // Four columns turn the eight entries into two rows.
        rcvBottom.setLayoutManager(new NoScrollGridLayoutManager(getActivity(), 4));
        rcvBottom.setAdapter(bottomAdapter);
    }

    private void setView() {
        sizechangeLayout.setImageView(ivBottom);
        // Pixel bounds of the panel height; both animations clamp to them.
        minHeight = getResources().getDimensionPixelSize(R.dimen.dp_120);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.dp_210);
        ivBottom.setOnClickListener(this);
        // One intent is reused for the knowledge entry; its extras are overwritten on each tap.
        webIntent = new Intent(getActivity(), WebViewActivity.class);
    }

    /**
     * Pair with setListener, which removes the listener before adding it, so a tap opens one screen.
     */
    public void removeListener() {
        if(rcvBottom!=null)
            rcvBottom.removeOnItemTouchListener(onItemClickListener);
    }

    public void setListener() {
        // Removing first keeps at most one copy of the listener attached when setListener is
        // called repeatedly.
        removeListener();
        if(rcvBottom!=null)
            rcvBottom.addOnItemTouchListener(onItemClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; bottomList is a field and survives, which is why
        // getList clears it.
        unbinder.unbind();
    }

    com.chad.library.adapter.base.listener.OnItemClickListener onItemClickListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Positions follow the fixed order in which getList adds entries, so reordering the
            // list changes which screen each cell opens.
            switch (position) {
                case 0:
                    intent = new Intent(getActivity(), BigDataActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    //工业征信
                    if (LocalData.getInstance().getUserInfo().getToken() == null) {
                        SnackbarUtil.make((View) ivBottom.getParent(), "登录后才可查看工业征信哦~", Snackbar.LENGTH_SHORT)
                                .setAction("前往登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        getActivity().startActivityForResult(intent, 30);
                                    }
                                }).show();
                        return;
                    }
                    intent = new Intent(getActivity(), IndustryCreditActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(getActivity(), AllOrderListActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    //维保提醒
                    if (LocalData.getInstance().getUserInfo().getToken() == null) {
                        SnackbarUtil.make((View) ivBottom.getParent(), "请先登录再查看您的提醒~", Snackbar.LENGTH_SHORT)
                                .setAction("前往登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        getActivity().startActivityForResult(intent, 30);
                                    }
                                }).show();
                        return;
                    }
                    intent = new Intent(getActivity(), CuringWarnActivity.class);
                    startActivity(intent);
                    break;
                case 4:
                    if (LocalData.getInstance().getUserInfo().getToken() == null) {
                        SnackbarUtil.make((View) ivBottom.getParent(), "登录后方可浏览人才库~", Snackbar.LENGTH_SHORT)
                                .setAction("前往登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        getActivity().startActivityForResult(intent, 30);
                                    }
                                }).show();
                        return;
                    }
                    intent = new Intent(getActivity(), PeopleListActivity.class);
                    startActivity(intent);
                    break;
                case 5:
                    // Both extras are set every time because webIntent is shared.
                    webIntent.putExtra("name", "知识百科-分类");
                    webIntent.putExtra("url", ApiConfig.HEADURL_H5+"knowledge.html");
                    startActivity(webIntent);
                    break;
                case 6:
                    intent = new Intent(getActivity(), HelpActivity.class);
                    intent.putExtra("type", HelpActivity.FINANCE);
                    // Started through the host activity with request code 30, like the login
                    // screens.
                    getActivity().startActivityForResult(intent, 30);
                    break;
                case 7:
                    // The dismiss callback does nothing, so closing the dialog has no effect here.
                    ShareMainDialog shareMainDialog = new ShareMainDialog().setDialogDismiss(new ShareMainDialog.DialogDismiss() {
                        @Override
                        public void ondissmiss() {
                        }
                    });
                    shareMainDialog.show(getFragmentManager(),"s");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bottom: {
                // The host must be MainActivity, since the cast would fail otherwise; the map
                // moves in step with the panel.
                if (isShowing) {
                    hide();
                    ((MainActivity)getActivity()).moveMapDown();
                } else {
                    show();
                    ((MainActivity)getActivity()).moveMapUp();
                }
            }break;
        }
    }

    //显示
    public void show() {
        // Integer division rounds down, so the +1 makes sure the maximum is reached; with
        // maxHeight 630 px and height 360 px, 270/40 gives 6, plus 1 makes 7 steps, and the
        // seventh step is capped at 630 by Math.min.
        showCount = (maxHeight-sizechangeLayout.getHeight())/movedis+1;
        // The first step runs on the UI thread from the view's queue rather than inline.
        sizechangeLayout.post(showRunnable);
    }

    //显示动画
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (showCount > 0) {
                layoutParams = (FrameLayout.LayoutParams) sizechangeLayout.getLayoutParams();
                // Grows from the layout params height and never past maxHeight, even when the step
                // count overshoots.
                layoutParams.height = Math.min(layoutParams.height + movedis, maxHeight);
                sizechangeLayout.setLayoutParams(layoutParams);
                // Each step schedules the next 2 ms later, so the panel grows over several frames
                // instead of jumping.
                sizechangeLayout.postDelayed(this, 2);
                --showCount;
            } else {
                // Under is0101 the first row switches to icons 0 to 3; only positions 0 to 3 are
                // refreshed because cells 4 to 7 keep the same icons.
                if(BaseApplication.is0101()) {
                    bottomList.clear();
                    bottomList.add(new BottomInfo(resID[0],"HOT","实时数据"));
                    bottomList.add(new BottomInfo(resID[1],"NEW","工业征信"));
                    bottomList.add(new BottomInfo(resID[2],"","共享订单"));
                    bottomList.add(new BottomInfo(resID[3],"NEW","维保提醒"));
                    bottomList.add(new BottomInfo(resID[4],"","人才库"));
                    bottomList.add(new BottomInfo(resID[5],"","知识库"));
                    bottomList.add(new BottomInfo(resID[6],"NEW","工业金融"));
                    bottomList.add(new BottomInfo(resID[7],"","分享"));
                    ivBottom.setImageResource(icon_new[1]);
                    bottomAdapter.notifyItemRangeChanged(0,4);
                }else {
                    ivBottom.setImageResource(icon[1]);
                }
                isShowing = true;
            }
        }
    };

    //隐藏
    public void hide() {
        // With height 630 px and minHeight 360 px, 270/40 gives 6, plus 1 makes 7 steps; Math.max
        // keeps the last step at 360.
        hideCount = (sizechangeLayout.getHeight()-minHeight)/movedis+1;
        sizechangeLayout.post(hideRunnable);
    }

    //隐藏动画
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (hideCount > 0) {
                layoutParams = (FrameLayout.LayoutParams) sizechangeLayout.getLayoutParams();
                // Shrinks by movedis per pass and never below minHeight.
                layoutParams.height = Math.max(layoutParams.height - movedis, minHeight);
                sizechangeLayout.setLayoutParams(layoutParams);
                sizechangeLayout.postDelayed(this, 2);
                --hideCount;
            } else {
                // Restores the collapsed list where the first row repeats icons 4 to 7, matching
                // what getList builds for theme "1".
                if(BaseApplication.is0101()) {
                    ivBottom.setImageResource(icon_new[0]);
                    bottomList.clear();
                    bottomList.add(new BottomInfo(resID[4],"HOT","实时数据"));
                    bottomList.add(new BottomInfo(resID[5],"NEW","工业征信"));
                    bottomList.add(new BottomInfo(resID[6],"","共享订单"));
                    bottomList.add(new BottomInfo(resID[7],"NEW","维保提醒"));
                    bottomList.add(new BottomInfo(resID[4],"","人才库"));
                    bottomList.add(new BottomInfo(resID[5],"","知识库"));
                    bottomList.add(new BottomInfo(resID[6],"NEW","工业金融"));
                    bottomList.add(new BottomInfo(resID[7],"","分享"));
                    bottomAdapter.notifyItemRangeChanged(0,4);
                }else {
                    ivBottom.setImageResource(icon[0]);
                }
                isShowing = false;
            }
        }
    };

}
