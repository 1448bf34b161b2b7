/*
 * Builds the home screen as a set of vlayout DelegateAdapter sections, one adapter instance per
 * section, each supplying its own LayoutHelper and item count. sectionType chooses three things:
 * one layout in onCreateViewHolder, one set of view lookups in PlsViewHolder and one branch in
 * onBindViewHolder, so all three must stay in step. Binding reads fixed positions of bean's module
 * list (entries 0 to 4, and 5 onward for product lists), so that data must already be loaded when
 * a section binds. Nested grids pass their module or shop entry to HomePlsShopsAdapter,
 * HomePlsFenleiAdapter or HomePlsProAdapter, and many image taps go through touchClick to
 * ActivityPush.
 */
package com.torveto.pls.Home.PLS;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.torveto.pls.Data.PlsBean;
import com.torveto.pls.Data.PlsShopsBean;
import com.torveto.pls.Other.ActivityPush;
import com.torveto.pls.R;
import com.torveto.pls.Search.SearchActivity;
import com.torveto.pls.Seckilling.SeckillingActivity;
import com.torveto.pls.Store.StoreActivity;
import com.torveto.pls.Store.StoreListActivity;
import com.torveto.pls.Subject.SubjectActivity;
import com.torveto.pls.ThirdPart.CountdownUtil;
import com.bumptech.glide.Glide;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance renders one home section, chosen by sectionType (0 to 8), with count items
 * laid out by the given LayoutHelper. The section's data comes from bean, or from shopbean for the
 * shop list.
 */
public class HomePlsAdapter extends DelegateAdapter.Adapter<HomePlsAdapter.PlsViewHolder> {

    private Context context;
    private static final String TAG = "HomePlsAdapter";
    /**
     * Item count reported to the layout. For sections 2, 6 and 8, which read their data by
     * position, it must not exceed the number of entries those branches index.
     */
    private int count = 0;
    private LayoutHelper helper;
    /**
     * Holds the countdown most recently started by a section 4 bind. Each new start replaces the
     * reference.
     */
    private CountdownUtil countdownUtil;
    /**
     * Fixed for the adapter's life. onCreateViewHolder, onBindViewHolder and the PlsViewHolder
     * constructor all read it to agree on one layout.
     */
    private int sectionType;
    private PlsBean bean;
    /**
     * Only section 6 reads this, taking one shop per item position.
     */
    private PlsShopsBean shopbean;

    public HomePlsAdapter(Context context, LayoutHelper helper, int count, int sectionType, PlsBean bean, PlsShopsBean shopbean) {

        this.context = context;
        this.helper = helper;
        this.count = count;
        this.sectionType = sectionType;
        this.bean = bean;
        this.shopbean = shopbean;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the caller's helper unchanged, so the section's arrangement is decided where the
        // adapter is built.
        return helper;
    }

    @Override
    public PlsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutID = 0;

        // The layout depends only on sectionType, never on viewType, so every item of this adapter
        // shares one layout. sectionType must be 0 to 8; otherwise layoutID stays 0 and no layout
        // can be inflated.
        switch (sectionType) {
            case 0:
                layoutID = R.layout.item_home_pls_banner;
                break;
            case 1:
                layoutID = R.layout.item_home_pls_search;
                break;
            case 2:
                layoutID = R.layout.item_home_pls_shoptype;
                break;
            case 3:
                layoutID = R.layout.item_home_pls_zixun;
                break;
            case 4:
                layoutID = R.layout.item_home_pls_zhuanti;
                break;
            case 5:
                layoutID = R.layout.item_home_pls_bendi;
                break;
            case 6:
                layoutID = R.layout.item_home_pls_shops;
                break;
            case 7:
                layoutID = R.layout.item_home_pls_everyday;
                break;
            case 8:
                layoutID = R.layout.item_home_pls_prolist;
                break;
        }
        // The holder constructor reads sectionType as well, so it looks up the views that belong
        // to this same layout.
        return new PlsViewHolder(LayoutInflater.from(context).inflate(layoutID, parent, false));
    }

    @Override
    public void onBindViewHolder(PlsViewHolder holder, int position) {

        // Each branch below must match the views that PlsViewHolder looked up for the same
        // sectionType. Fields for other sections stay null.
        if (this.sectionType == 0) {
            // Each ad's image path is appended to a fixed base address to form its URL. A null ad
            // list leaves the banner with no pages.
            List<String> images = new ArrayList<>();
            if (bean.getData().getImageAdList() != null) {
                for (int i = 0; i < bean.getData().getImageAdList().size(); i++) {
                    images.add("http://mall.example/" + bean.getData().getImageAdList().get(i).getDefaultImage());
                }
            }

            // The banner height is 40% of the screen width. For example, 1080 px wide gives
            // (int)(1080 × 0.4) = 432 px. The cast requires the banner's parent to be a
            // LinearLayout.
            int w = context.getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.banner.getLayoutParams();
            layoutParams.height = (int) (w * 0.4);
            holder.banner.setLayoutParams(layoutParams);
            // The URL strings become the pages, with no tip texts, and the banner advances every
            // 6000 ms.
            holder.banner.setData(images, null);
            holder.banner.setAutoPlayInterval(6000);
            holder.banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                    Picasso.with(context)
                            .load(model)
                            .into(itemView);
                }
            });
            holder.banner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
                    // The click position indexes the same ad list the URLs were built from, so
                    // page n opens ad n's link in SubjectActivity. An empty link does nothing.
                    String linkurl = bean.getData().getImageAdList().get(position).getLinkUrl();
                    if (!TextUtils.isEmpty(linkurl)){
                        Intent intent = new Intent(context, SubjectActivity.class);
                        intent.putExtra("url",linkurl);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (this.sectionType == 1) {
            holder.searchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(context, SearchActivity.class);
                    context.startActivity(intent1);
                }
            });
        } else if (this.sectionType == 2) {
            // Each item in this section is one entry of module list entry 0, chosen by position;
            // for example, position 3 reads entry 3. The count must not exceed that list's size.
            // link is final so the click listener can capture it.
            final PlsBean.Data.module.mo link = bean.getData().getModuleList().get(0).getModules().get(position);
            final String url = "http://mall.example/" + bean.getData().getModuleList().get(0).getModules().get(position).getAdImage();
            Glide.with(context).load(url).into(holder.typeImage);
            Log.d(TAG, "onBindViewHolder: 开始加载图片" + position);
            holder.typeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    touchClick(link);
                }
            });
        } else if (this.sectionType == 3) {
            // Each news title becomes one line of the scrolling text, in list order. The news list
            // must be non-null here.
            ArrayList<String> textList = new ArrayList<>();
            for (int i = 0; i < bean.getData().getNewsList().size(); i++) {
                textList.add(bean.getData().getNewsList().get(i).getNewsTitle());
            }
            holder.verticalTextview.setTextList(textList);
            holder.verticalTextview.setText(12.0f, 7, Color.parseColor("#60000000"));//设置属性
            holder.verticalTextview.setTextStillTime(3000);//设置停留时长间隔
            holder.verticalTextview.setAnimTime(300);//设置进入和退出的时间间隔
            holder.verticalTextview.startAutoScroll();//开始滚动
        } else if (this.sectionType == 4) {

            // Module list entry 1 supplies the tiles. The click handlers below capture this same
            // final reference and read its list when tapped.
            final PlsBean.Data.module module = bean.getData().getModuleList().get(1);
            // There are only three tiles, so module list entry 1 may hold at most three entries.
            // zt02 and zt03 clicks do nothing without entries 1 and 2.
            final ImageView[] image = {holder.zt01, holder.zt02, holder.zt03};
            for (int i = 0; i < module.getModules().size(); i++) {
                Picasso.with(context).load("http://mall.example/" + module.getModules().get(i).getAdImage()).into(image[i]);
            }
            // A null flag neither starts the countdown nor hides the row. The zt01 click handler
            // takes a null flag as false.
            if (bean.getData().getBooSeckill() != null) {
                if (bean.getData().getBooSeckill()) {
                    // The countdown starts only while msinfo still reads "0". The setText below then
                    // overwrites it with the name, so rebinding the same holder does not start a
                    // second countdown.
                    if (holder.msinfo.getText().equals("0")){
                        // HH, MM and SS are parsed as decimal ints and summed to seconds before
                        // the long multiply. For example, 1, 30 and 15 give (3600 + 1800 + 15) ×
                        // 1000 = 5,415,000 ms. Text that is not a number throws
                        // NumberFormatException.
                        long time = (Integer.parseInt(bean.getData().getHH())*3600+Integer.parseInt(bean.getData().getMM())*60+Integer.parseInt(bean.getData().getSS()))*1000L;
                        // The countdown is handed the hour, minute and second views, which it
                        // updates as time runs down.
                        countdownUtil = new CountdownUtil(time, holder.mshh, holder.msmm, holder.msss);
                        countdownUtil.countdown();
                    }
                } else {
                    // A false flag hides the countdown row.
                    holder.mslayout.setVisibility(View.GONE);
                }
            }
            holder.msinfo.setText(bean.getData().getName());
            // When the seckill flag is true, zt01 opens SeckillingActivity instead of its own
            // entry. Otherwise it needs entry 0 to exist.
            holder.zt01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Boolean.TRUE.equals(bean.getData().getBooSeckill())){
                        Intent intent = new Intent(context,SeckillingActivity.class);
                        context.startActivity(intent);
                    }else {
                        PlsBean.Data.module.mo link = module.getModules().get(0);
                        touchClick(link);
                    }
                }
            });
            holder.zt02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (module.getModules().size() < 2) return;
                    PlsBean.Data.module.mo link = module.getModules().get(1);
                    touchClick(link);
                }
            });
            holder.zt03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (module.getModules().size() < 3) return;
                    PlsBean.Data.module.mo link = module.getModules().get(2);
                    touchClick(link);
                }
            });
        } else if (this.sectionType == 5) {
            // Module list entry 2 fills the tiles by index, so it may hold at most four entries.
            // Tiles beyond the list's size get no image and no click handler here.
            final PlsBean.Data.module module = bean.getData().getModuleList().get(2);
            final ImageView[] image = {holder.bd01, holder.bd02, holder.bd03, holder.bd04};
            for (int i = 0; i < module.getModules().size(); i++) {
                Picasso.with(context).load("http://mall.example/" + module.getModules().get(i).getAdImage()).into(image[i]);
                // The loop counter is copied because the anonymous listener can only capture an
                // effectively final value. Tile i then opens StoreListActivity with entry i's ad
                // type id as shopcateid.
                final int finalI = i;
                image[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StoreListActivity.class);
                        intent.putExtra("shopcateid",module.getModules().get(finalI).getAdTypeId());
                        context.startActivity(intent);
                    }
                });
            }
        } else if (this.sectionType == 6) {
            // Every shop row loads the same header image, entry 0 of module list entry 3. It then
            // loads the shop at its own position in shopbean's product list.
            final PlsBean.Data.module module = bean.getData().getModuleList().get(3);
            Picasso.with(context).load("http://mall.example/" + module.getModules().get(0).getAdImage()).into(holder.shophead);

            final PlsShopsBean.Data.shopProducts products = shopbean.getData().getShopProductList().get(position);
            Picasso.with(context).load("http://mall.example/" + products.getShopLogo()).into(holder.shoplogo);
            holder.shopname.setText(products.getShopName());
            holder.shopgonggao.setText(products.getNotice());
            holder.shoptime.setText("营业时间" + products.getOpeningTime() + "--" + products.getEndingTime());
            // Tapping anywhere on the row opens StoreActivity for this shop's id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StoreActivity.class);
                    intent.putExtra("shopid", products.getId());
                    context.startActivity(intent);
                }
            });

            // A new four-column grid and shop adapter are set on every bind, so a recycled row
            // always shows the current shop's products.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(holder.itemView.getContext(), 4);
            holder.shoprecycler.setLayoutManager(gridLayoutManager);
            HomePlsShopsAdapter shopsAdapter = new HomePlsShopsAdapter(holder.itemView.getContext(), products);
            holder.shoprecycler.setAdapter(shopsAdapter);
        } else if (this.sectionType == 7) {
            // Module list entry 4 drives this section. Its entry 0 is the header image pz01, and
            // HomePlsFenleiAdapter shows the entries from index 1 onward in a three-column grid.
            final PlsBean.Data.module module = bean.getData().getModuleList().get(4);
            Picasso.with(context).load("http://mall.example/" + module.getModules().get(0).getAdImage()).into(holder.pz01);
            holder.pz01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlsBean.Data.module.mo link = module.getModules().get(0);
                    touchClick(link);
                }
            });
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            holder.pzRecycler.setLayoutManager(gridLayoutManager);
            HomePlsFenleiAdapter fenleiAdapter = new HomePlsFenleiAdapter(context, module);
            holder.pzRecycler.setAdapter(fenleiAdapter);

        } else if (this.sectionType == 8) {
            // Item n reads module list entry n + 5; for example, position 0 reads entry 5 and
            // position 2 reads entry 7. The count therefore must not exceed the list size minus 5.
            final PlsBean.Data.module module = bean.getData().getModuleList().get(position + 5);
            // An empty module leaves the item with no images, handlers or grid set by this bind.
            if (module.getModules().size()!=0){
                Picasso.with(context).load("http://mall.example/" + module.getModules().get(0).getAdImage()).into(holder.sphead);
                // The bottom image is loaded only when there are exactly two entries. Its click
                // handler reads entry 1 and does nothing without it.
                if (module.getModules().size()==2){
                    Picasso.with(context).load("http://mall.example/" + module.getModules().get(1).getAdImage()).into(holder.spbottom);
                }
                holder.spbottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (module.getModules().size() < 2) return;
                        PlsBean.Data.module.mo link = module.getModules().get(1);
                        touchClick(link);
                    }
                });
                // Each bind gives the three-column grid a fresh HomePlsProAdapter for this module.
                GridLayoutManager glm = new GridLayoutManager(holder.itemView.getContext(), 3);
                holder.prorecycler.setLayoutManager(glm);
                HomePlsProAdapter proAdapter = new HomePlsProAdapter(holder.itemView.getContext(), module);
                // 设置适配器
                holder.prorecycler.setAdapter(proAdapter);
                holder.prorecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the count fixed at construction. Later changes to bean or shopbean do not change
        // it.
        return count;
    }

    /**
     * Builds a new ActivityPush for each tap and passes it the entry. Which screen opens is
     * decided by pushActivity.
     */
    public void touchClick(PlsBean.Data.module.mo link){
        ActivityPush activityPush = new ActivityPush(context);
        activityPush.pushActivity(link);
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's sectionType. Only the
     * fields for that section are set; the rest stay null.
     */
    class PlsViewHolder extends RecyclerView.ViewHolder {

        BGABanner banner;

        ImageView searchImage;

        ImageView typeImage;

        VerticalTextview verticalTextview;
        ImageView zt01;
        ImageView zt02;
        ImageView zt03;
        LinearLayout mslayout;
        TextView msinfo;
        TextView mshh;
        TextView msmm;
        TextView msss;

        ImageView bd01;
        ImageView bd02;
        ImageView bd03;
        ImageView bd04;

        ImageView shophead;
        ImageView shoplogo;
        TextView shopname;
        TextView shoptime;
        TextView shopgonggao;
        RecyclerView shoprecycler;

        ImageView pz01;
        RecyclerView pzRecycler;

        ImageView sphead;
        ImageView spbottom;
        RecyclerView prorecycler;


        /**
         * Reads the enclosing adapter's sectionType, so a holder is only valid for the adapter that
         * created it.
         */
        public PlsViewHolder(View itemView) {
            super(itemView);
            if (sectionType == 0) {
                banner = (BGABanner) itemView.findViewById(R.id.home_pls_banner);
            } else if (sectionType == 1) {
                searchImage = (ImageView) itemView.findViewById(R.id.home_pls_search);
            } else if (sectionType == 2) {
                typeImage = (ImageView) itemView.findViewById(R.id.pls_shoptype);
            } else if (sectionType == 3) {
                verticalTextview = (VerticalTextview) itemView.findViewById(R.id.home_pls_zixun_text);
            } else if (sectionType == 4) {
                zt01 = (ImageView) itemView.findViewById(R.id.pls_zt_01);
                zt02 = (ImageView) itemView.findViewById(R.id.pls_zt_02);
                zt03 = (ImageView) itemView.findViewById(R.id.pls_zt_03);
                mslayout = (LinearLayout) itemView.findViewById(R.id.pls_ms_line);
                msinfo = (TextView) itemView.findViewById(R.id.pls_ms_info);
                mshh = (TextView) itemView.findViewById(R.id.pls_ms_hh);
                msmm = (TextView) itemView.findViewById(R.id.pls_ms_mm);
                msss = (TextView) itemView.findViewById(R.id.pls_ms_ss);
            } else if (sectionType == 5) {
                bd01 = (ImageView) itemView.findViewById(R.id.pls_bd_image01);
                bd02 = (ImageView) itemView.findViewById(R.id.pls_bd_image02);
                bd03 = (ImageView) itemView.findViewById(R.id.pls_bd_image03);
                bd04 = (ImageView) itemView.findViewById(R.id.pls_bd_image04);

            } else if (sectionType == 6) {
                shophead = (ImageView) itemView.findViewById(R.id.pls_shops_head);
                shoplogo = (ImageView) itemView.findViewById(R.id.pls_shops_logo);
                shopname = (TextView) itemView.findViewById(R.id.pls_shops_shopname);
                shoptime = (TextView) itemView.findViewById(R.id.pls_shops_time);
                shopgonggao = (TextView) itemView.findViewById(R.id.pls_shops_gonggao);
                shoprecycler = (RecyclerView) itemView.findViewById(R.id.pls_shops_recycler);
            } else if (sectionType == 7) {

                pz01 = (ImageView) itemView.findViewById(R.id.pls_pz_head);
                pzRecycler = (RecyclerView) itemView.findViewById(R.id.pls_pz_recycler);
            } else if (sectionType == 8) {

                sphead = (ImageView) itemView.findViewById(R.id.pls_prolist_new_head);
                spbottom = (ImageView) itemView.findViewById(R.id.pls_prolist_new_bottom);
                prorecycler = (RecyclerView) itemView.findViewById(R.id.home_pls_pro_new_recycler);
            }
        }
    }
}
