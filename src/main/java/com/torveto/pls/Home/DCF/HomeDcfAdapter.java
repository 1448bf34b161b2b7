/*
 * Builds one section of a home screen list that a vlayout DelegateAdapter stitches together with
 * other sections; each instance is fixed at construction to one section type, one LayoutHelper and
 * one item count. The section type picks the inflated layout, the views the holder looks up and
 * the binding branch. Type 0 fills a BGABanner from the bean's image ad list and opens
 * SubjectActivity with an ad's link on click, and type 1 wires a search image to SearchActivity.
 * Any other type binds one module per position, loads up to three module images, and fills a
 * nested three-column product grid through HomeDcfProAdapter, with side-image clicks passed
 * through Touch to ActivityPush.
 */
package com.torveto.pls.Home.DCF;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.torveto.pls.Data.PlsBean;
import com.torveto.pls.Other.ActivityPush;
import com.torveto.pls.R;
import com.torveto.pls.Search.SearchActivity;
import com.torveto.pls.Subject.SubjectActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeDcfAdapter extends DelegateAdapter.Adapter<HomeDcfAdapter.PlsViewHolder> {
    private LayoutHelper helper;
    private Context context;
    /**
     * Rows this section reports; the fragment passes 1 for the banner and search sections and the
     * module list size for the product section.
     */
    private int count = 0;
    /**
     * Response bean shared by every section of one screen; binding reads ad and module lists from
     * it by position.
     */
    private PlsBean bean;

    public HomeDcfAdapter(Context context, LayoutHelper helper, int count, int sectionType, PlsBean bean) {
        this.context = context;
        this.helper = helper;
        this.count = count;
        this.sectionType = sectionType;
        this.bean = bean;
    }

//    sectionType: 0     代表   首页轮播
//    sectionType: 1     代表   首页搜索
//    sectionType: other  代表  首页商品详情

    private int sectionType;

    /**
     * vlayout uses the helper given at construction to place this section, so the same adapter
     * class can appear as a linear or a sticky block.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public HomeDcfAdapter.PlsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The section type, not viewType, chooses the layout, because each instance only ever
        // produces one kind of row.
        int layout = 0;
        switch (sectionType) {
            case 0:
                layout = R.layout.item_home_pls_banner;
                break;
            case 1:
                layout = R.layout.item_home_pls_search;
                break;
            case 2:
                layout = R.layout.item_home_dcf_pro;
                break;

            default:

                break;
        }
        // PlsViewHolder checks sectionType again in its constructor to decide which views to look
        // up, so the two must stay in step with this switch.
        return new HomeDcfAdapter.PlsViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final HomeDcfAdapter.PlsViewHolder holder, int position) {

        switch (sectionType) {
            case 0:
                // Ad image paths in the bean are relative and are prefixed with the shop host
                // here; a null ad list leaves the banner with no items.
                List<String> urllist = new ArrayList<>();
                if (bean.getData().getImageAdList() != null) {
                    for (int i = 0; i < bean.getData().getImageAdList().size(); i++) {
                        urllist.add("http://www.shop.example/" + bean.getData().getImageAdList().get(i).getDefaultImage());
                    }
                }
                int width = context.getResources().getDisplayMetrics().widthPixels;

                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) holder.banner.getLayoutParams();
                // Banner height is 40% of the screen width, so a 1080-pixel-wide screen gives a
                // 432-pixel banner; the cast requires the banner's parent to be a LinearLayout.
                imageParams.height = (int) (width * 0.4);
                holder.banner.setLayoutParams(imageParams);
                // The URL strings become the banner's models, which fillBannerItem below receives
                // one at a time and hands to Picasso.
                holder.banner.setData(urllist, null);
                holder.banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {

                        Picasso.with(context).load(model).into(itemView);

                    }
                });
                holder.banner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
                        // The click position indexes the ad list directly, matching the order in
                        // which the URLs were built above; an empty or null link opens nothing.
                        String linkUrl = bean.getData().getImageAdList().get(position).getLinkUrl();
                        if (!TextUtils.isEmpty(linkUrl)) {
                            Intent intent = new Intent(context, SubjectActivity.class);

                            intent.putExtra("url", linkUrl);
                            context.startActivity(intent);
                        }

                    }
                });
                break;
            case 1:
                // The search row has no data to fill, so binding only attaches the click handler.
                holder.searchImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SearchActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            default:
                // Positions map one-to-one onto the module list, because the fragment sizes this
                // section with that list's length.
                final PlsBean.Data.module module = bean.getData().getModuleList().get(position);

                // Entry 0 feeds the head image, entry 1 the left and entry 2 the right; a module
                // with zero or more than three entries gets no image loaded here.
                if (module.getModules().size() == 1) {
                    Picasso.with(context).load("http://www.shop.example/" + module.getModules().get(0).getAdImage()).into(holder.headimage);
                } else if (module.getModules().size() == 2) {
                    Picasso.with(context).load("http://www.shop.example/" + module.getModules().get(0).getAdImage()).into(holder.headimage);
                    Picasso.with(context).load("http://www.shop.example/" + module.getModules().get(1).getAdImage()).into(holder.leftimage);
                } else if (module.getModules().size() == 3) {
                    Picasso.with(context).load("http://www.shop.example/" + module.getModules().get(0).getAdImage()).into(holder.headimage);
                    Picasso.with(context).load("http://www.shop.example/" + module.getModules().get(1).getAdImage()).into(holder.leftimage);
                    Picasso.with(context).load("http://www.shop.example/" + module.getModules().get(2).getAdImage()).into(holder.rightimage);
                }

                // The head image gets no click handler; left and right check the module's entry
                // count at click time, so with a single entry both taps do nothing.
                holder.leftimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (module.getModules().size() < 2) return;
                        PlsBean.Data.module.mo left = module.getModules().get(1);
                        Touch(left);
                    }
                });
                holder.rightimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (module.getModules().size() < 3) return;
                        PlsBean.Data.module.mo right = module.getModules().get(2);
                        Touch(right);
                    }
                });

                // A new three-column grid manager and product adapter are created on every bind,
                // so a recycled holder always shows the products of its current module.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(holder.itemView.getContext(), 3);
                holder.prorecycler.setLayoutManager(gridLayoutManager);
                HomeDcfProAdapter Adapter_proDetail = new HomeDcfProAdapter(context, module);
                holder.prorecycler.setAdapter(Adapter_proDetail);
                break;
        }

    }


    @Override
    public int getItemCount() {
        return count;
    }


    /**
     * Only the fields for the current section type are looked up; the rest stay null, so each
     * binding branch must touch only its own views.
     */
    class PlsViewHolder extends RecyclerView.ViewHolder {

        BGABanner banner;
        ImageView searchImage;
        ImageView headimage;
        ImageView leftimage;
        ImageView rightimage;

        RecyclerView prorecycler;

        public PlsViewHolder(View itemView) {
            super(itemView);

            if (sectionType == 0) {
                banner = itemView.findViewById(R.id.home_pls_banner);

            } else if (sectionType == 1) {

                searchImage = (ImageView) itemView.findViewById(R.id.home_pls_search);
            } else {

                headimage = (ImageView) itemView.findViewById(R.id.dcf_pro_headimage);
                leftimage = (ImageView) itemView.findViewById(R.id.dcf_pro_leftimage);
                rightimage = (ImageView) itemView.findViewById(R.id.dcf_pro_rightimage);
                prorecycler = (RecyclerView) itemView.findViewById(R.id.home_dcf_pro_recycler);
            }

        }
    }

    /**
     * Passes a module entry to ActivityPush for navigation; the left and right image clicks both
     * route through here.
     */
    public void Touch(PlsBean.Data.module.mo moduleLink) {
        new ActivityPush(context).pushActivity(moduleLink);
    }


}
