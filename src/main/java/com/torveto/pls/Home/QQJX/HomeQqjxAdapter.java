/*
 * Renders one section of a home-page list from a shared PlsBean response, and DelegateAdapter
 * joins several instances into one VirtualLayoutManager list. The section type given at
 * construction picks three things: the layout in onCreateViewHolder, the views the holder looks
 * up, and the branch in onBindViewHolder. All three must agree on the same value. Binding reads
 * the bean's module list by fixed index: module 0 feeds the navigation grid, 1 the topic images, 2
 * the featured block with its nested three-column grid, and 3 the product grid. Image clicks open
 * SubjectActivity with a link URL or go through touchClick to ActivityPush.
 */
package com.torveto.pls.Home.QQJX;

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
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance renders a single home-page section chosen by sectionType. The fragment builds
 * six of them over the same PlsBean, each with its own LayoutHelper and item count.
 */
public class HomeQqjxAdapter extends DelegateAdapter.Adapter<HomeQqjxAdapter.PlsViewHolder> {
    private Context context;
    private LayoutHelper helper;
    /**
     * Number of items this section reports. With sectionType 2 each position indexes a module 0
     * entry, so the count must not exceed that list's size.
     */
    private int count = 0;
    private int channel;
    private int sectionType;
    private PlsBean bean;
    public HomeQqjxAdapter(Context context, LayoutHelper helper, int count,int sectionType,PlsBean bean,int channel) {
        this.context=context;
        this.helper=helper;
        this.count=count;
        this.sectionType=sectionType;
        this.bean=bean;
        this.channel=channel;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper passed to the constructor, so each instance's placement (linear,
        // sticky or grid) is fixed for its lifetime.
        return helper;
    }

    @Override
    public PlsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows sectionType rather than viewType, so every item of this instance
        // inflates the same section layout. Only values 0 to 5 are mapped; for any other value
        // layoutId stays 0.
        int layoutId = 0;
        switch (sectionType) {
            case 0:
                layoutId = R.layout.item_home_pls_banner;
                break;
            case 1:
                layoutId = R.layout.item_home_pls_search;
                break;
            case 2:
                layoutId = R.layout.item_home_pls_shoptype;
                break;
            case 3:
                layoutId = R.layout.item_home_qqjx_zhuanti;
                break;
            case 4:
                layoutId = R.layout.item_home_qqjx_qqjx;
                break;
            case 5:
                layoutId = R.layout.item_home_qqjx_pro;
                break;
        }
        View layout = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new PlsViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(PlsViewHolder holder, int position) {
        // Banner section: each ad's default image path is prefixed with a fixed host to make the
        // full URL that is shown.
        if (sectionType == 0) {
            List<String> data_images=new ArrayList<>();
            //图片url
            if (bean.getData().getImageAdList()!=null) {
                for (int i = 0; i < bean.getData().getImageAdList().size(); i++) {
                    data_images.add("http://app.shop.example/"+bean.getData().getImageAdList().get(i).getDefaultImage());
                }
            }
            //横幅
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // When the ad list exists, height is 40% of the screen width; for example, 1080 px
            // wide gives (int)(1080*0.4) = 432 px. A null list collapses the banner to height 0.
            // The cast requires the banner's parent to be a LinearLayout.
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) holder.banner.getLayoutParams();
            if (bean.getData().getImageAdList()!=null) {
                params.height=(int)(width*0.4);
            }else {
                params.height=0;
            }
            holder.banner.setLayoutParams(params);

            //图画加载
           holder.banner.setData(data_images,null);
            // Each banner page loads its URL string with Picasso into the page's ImageView.
            holder.banner.setAdapter(new BGABanner.Adapter<ImageView,String>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                    Picasso.with(context).load(model).into(itemView);
                }
            });
            holder.banner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
                    // The page position indexes the ad list, which is in the same order
                    // data_images was built, so a click maps back to its own ad. An empty link
                    // does nothing.
                    String url=bean.getData().getImageAdList().get(position).getLinkUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent_topic=new Intent(context, SubjectActivity.class);
                        intent_topic.putExtra("url",url);
                        context.startActivity(intent_topic);
                    }
                }
            });
        }else if (sectionType==1) {
            //跳转搜索
            holder.searchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the search screen with no extras.
                    Intent intent=new Intent(context, SearchActivity.class);
                    context.startActivity(intent);
                }
            });

        }else if (sectionType==2) {
            //分类导航
            PlsBean.Data.module.mo moduleLink=bean.getData().getModuleList().get(0).getModules().get(position);
            // The position within this section picks the module 0 entry, which is why the fragment
            // caps this section's count at that list's size.
            String imgUrl="http://app.shop.example/"+moduleLink.getAdImage();
            Picasso.with(context).load(imgUrl).into(holder.typeImage);
            holder.typeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    touchClick(moduleLink);
                }
            });
        }else if (sectionType==3) {
            //专题
            final PlsBean.Data.module module=bean.getData().getModuleList().get(1);
            // The loop pairs module 1 entries with these four slots in order, so it expects at
            // most four entries. Fewer entries leave the later slots with no image or click
            // handler.
            ImageView [] images={holder.zt01,holder.zt02,holder.zt03,holder.zt04};
            for (int i = 0; i < module.getModules().size(); i++) {

                String imageUrl="http://app.shop.example/"+module.getModules().get(i).getAdImage();
                Picasso.with(context).load(imageUrl).into(images[i]);
                // The listener captures the loop index and looks the entry up again at click time.
                final int finalI = i;
                images[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlsBean.Data.module.mo moduleLink=module.getModules().get(finalI);
                        touchClick(moduleLink);
                    }
                });
            }
        }else if (sectionType==4) {
            //全球精选
            final PlsBean.Data.module module=bean.getData().getModuleList().get(2);
            //头部
            Picasso.with(context).load("http://app.shop.example/"+module.getModules().get(0).getAdImage()).into(holder.qqjxhead);
            //底部
            Picasso.with(context).load("http://app.shop.example/"+module.getModules().get(module.getModules().size()-1).getAdImage()).into(holder.qqjxbottom);
            // The first module 2 entry is the header image and the last is the footer. Only the
            // footer is clickable. With a single entry, both show the same image.
            holder.qqjxbottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlsBean.Data.module.mo moduleLink=module.getModules().get(module.getModules().size()-1);
                    touchClick(moduleLink);
                }
            });
                //三列网格
                GridLayoutManager manager=new GridLayoutManager(context,3);
                // A new manager and a new HomeQqjxQqjxAdapter over the whole module 2 are set on
                // every bind, replacing whatever the nested list showed before.
                holder.qqjxrecycler.setLayoutManager(manager);
            HomeQqjxQqjxAdapter adapter=new HomeQqjxQqjxAdapter(context,module);
            holder.qqjxrecycler.setAdapter(adapter);

        }else {
            //全球商品三列
            final PlsBean.Data.module module=bean.getData().getModuleList().get(3);
            // Any sectionType from 5 upward lands here and shows the fourth module's products in a
            // three-column grid.
            GridLayoutManager manager=new GridLayoutManager(holder.itemView.getContext(),3);
            // Uses the holder view's context for the nested product grid and its adapter.
            holder.prorecycler.setLayoutManager(manager);
            HomeQqjxProAdapter adapter=new HomeQqjxProAdapter(holder.itemView.getContext(),module);
            holder.prorecycler.setAdapter(adapter);

        }
    }

    @Override
    public int getItemCount() {
        // The fixed count given at construction, independent of the bean's list sizes.
        return count;
    }
    //item点击事件
    public void touchClick(PlsBean.Data.module.mo moduleLink) {

        //跳转
        new ActivityPush(context).pushActivity(moduleLink);
    }
    /**
     * Only the fields for this instance's sectionType are looked up and the rest stay null. A holder
     * must therefore be bound only by the adapter that created it.
     */
    class PlsViewHolder extends RecyclerView.ViewHolder {
        //轮播图
        BGABanner banner;
        //搜索图
        ImageView searchImage;
        ImageView typeImage;
        //专题图
        ImageView zt01,zt02,zt03,zt04;
        //精选图
        ImageView qqjxhead;
        ImageView qqjxbottom;
        RecyclerView qqjxrecycler;
        //全球精选
        RecyclerView prorecycler;
        /**
         * Reads sectionType from the enclosing adapter instance, because the holder is an inner
         * class.
         */
        public PlsViewHolder(View itemView) {
            super(itemView);
            if (sectionType==0) {
                banner=itemView.findViewById(R.id.home_pls_banner);
            }else if (sectionType==1) {
                searchImage=itemView.findViewById(R.id.home_pls_search);
            }else if (sectionType==2) {
                typeImage=itemView.findViewById(R.id.pls_shoptype);
            }else if (sectionType==3) {
                zt01=itemView.findViewById(R.id.qqjx_zt_01);
                zt02=itemView.findViewById(R.id.qqjx_zt_02);
                zt03=itemView.findViewById(R.id.qqjx_zt_03);
                zt04=itemView.findViewById(R.id.qqjx_zt_04);
            }else if (sectionType==4) {
                qqjxhead=itemView.findViewById(R.id.qqjx_qqjx_head);
                qqjxbottom=itemView.findViewById(R.id.qqjx_qqjx_bottom);
                qqjxrecycler=itemView.findViewById(R.id.qqjx_qqjx_recycler);
            }else {
                //全球精选
                prorecycler=itemView.findViewById(R.id.home_pls_pro_recycler);
            }
        }
    }

    //自定义广告轮播图 图片加载类
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            // The banner model must be a String URL; it is cast before loading.
            Picasso.with(context).load((String) o).into(imageView);
        }
    }

}
