/*
 * Builds the sections of a vlayout home page: a search entry, an ad banner, shop-type images, two
 * fixed grids of promoted images, a sort and filter bar, and the shop list. Section data comes
 * from PlsBean. The banner uses its image ad list, and sections 2, 3 and 4 use module list entries
 * 0, 1 and 2. The shop list is built from shopDataList. Taps open SearchActivity or
 * SubjectActivity directly, or go through ActivityPush via touchClick. The filter bar reports each
 * choice as a message code through the Handler given to setHandler: the dropdown index plus one, 8
 * for the distance label, or 9 for the sales label. The px field decides which of the three is
 * drawn highlighted.
 */
package com.torveto.pls.Home.WMMS;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.torveto.pls.Data.WMShopBean;
import com.torveto.pls.Other.ActivityPush;
import com.torveto.pls.R;
import com.torveto.pls.Search.SearchActivity;
import com.torveto.pls.Subject.SubjectActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the home list. sectionType chooses the layout and binding for every row of this
 * adapter, so one instance only ever shows one kind of row.
 */
public class HomeWmAdapter extends DelegateAdapter.Adapter<HomeWmAdapter.PlsViewHolder> {
    private Context context;
    private LayoutHelper helper;
    /**
     * Row count returned by getItemCount. For section 2 it must not exceed the size of the first
     * module, because each row reads the module entry at its own position.
     */
    private int count = 0;
    /**
     * Values 0 to 5 pick a specific section. In onBindViewHolder and the holder constructor, any
     * other value is handled as the shop list.
     */
    private int sectionType;
    private PlsBean plsBean;
    private List<WMShopBean.Data.ShopData> shopDataList;
    private static final String TAG = "HomeWmAdapter";
    /**
     * Read only when binding the filter bar. Below 8 highlights the dropdown, 8 highlights
     * distance, 9 highlights sales, and any other value leaves the colours as they are.
     */
    protected int px;
    /**
     * Filled by initSomeData each time a filter-bar holder is created, then handed to that
     * holder's dropdown.
     */
    private List<DropBean> names;
    /**
     * Stays null until setHandler is called, and message() uses it without a check.
     */
    private Handler handler;

    /**
     * Must run before any filter-bar control is tapped, since every tap there ends in message().
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * plsBean is read only by sections 1 to 4, and shopDataList only by the shop list section.
     */
    public HomeWmAdapter(Context context, LayoutHelper helper, int count, int sectionType, PlsBean plsBean, List<WMShopBean.Data.ShopData> shopDataList) {
        this.context = context;
        this.helper = helper;
        this.count = count;
        this.sectionType = sectionType;
        this.plsBean = plsBean;
        this.shopDataList = shopDataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper passed in, so the caller decides how this section is placed in the
        // page.
        return helper;
    }

    /**
     * viewType is ignored. Every holder gets the layout picked by sectionType, and the holder
     * constructor looks up views with the same check.
     */
    @Override
    public HomeWmAdapter.PlsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = 0;
        if (sectionType == 0) {
            layout = R.layout.item_home_wm_search;
        } else if (sectionType == 1) {
            layout = R.layout.item_home_wm_banner;
        } else if (sectionType == 2) {
            layout = R.layout.item_home_pls_shoptype;
        } else if (sectionType == 3) {
            layout = R.layout.item_home_wm_yh;
        } else if (sectionType == 4) {
            layout = R.layout.item_home_wm_zx;
        } else if (sectionType == 5) {
            layout = R.layout.item_home_wm_sx;
        } else if (sectionType == 6) {
            layout = R.layout.item_home_wm_shop;
        }
        return new PlsViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeWmAdapter.PlsViewHolder holder, int position) {
        // Binding branches on sectionType again rather than on position, so every row of one
        // adapter is bound the same way, apart from the position used by section 2.
        if (sectionType == 0) {
            holder.search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SearchActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if (sectionType == 1) {
            List<String> imagesList = new ArrayList<>();
            // With a null ad list the image list stays empty, and the block below collapses the
            // banner.
            if (plsBean.getData().getImageAdList() != null) {
                for (int i = 0; i < plsBean.getData().getImageAdList().size(); i++) {
                    imagesList.add("http://img.shop.example/" + plsBean.getData().getImageAdList().get(i).getDefaultImage());
                }
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.banner.getLayoutParams();
            if (plsBean.getData().getImageAdList() != null) {
                // Height is 40% of the screen width. For example, a screen 1080 px wide gives
                // (int) 432.0 = 432 px. A null ad list instead gives height 0.
                params.height = (int) (width * 0.4);
            } else {
                params.height = 0;
            }

            holder.banner.setLayoutParams(params);

            holder.banner.setData(imagesList, null);
            holder.banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                    Picasso.with(context).load(model).into(itemView);
                }
            });
            holder.banner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
                    // The banner position indexes the ad list directly. This works because the
                    // images were added in list order. An empty or null link does nothing.
                    String link = plsBean.getData().getImageAdList().get(position).getLinkUrl();
                    if (!TextUtils.isEmpty(link)) {
                        Intent intent = new Intent(context, SubjectActivity.class);
                        intent.putExtra("url", link);
                        context.startActivity(intent);
                    }
                }


            });

        } else if (sectionType == 2) {
            // The row position selects one entry of the first module, so row 2 shows entry 2.
            final PlsBean.Data.module.mo link = plsBean.getData().getModuleList().get(0).getModules().get(position);
            String url = "http://img.shop.example/" + link.getAdImage();
            Picasso.with(context).load(url).into(holder.typeImage);
            holder.typeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    touchClick(link);
                }
            });

        } else if (sectionType == 3) {
            // The second module fills at most seven fixed image slots. Entries past the seventh are
            // not shown.
            final PlsBean.Data.module module = plsBean.getData().getModuleList().get(1);
            ImageView[] views = new ImageView[7];
            views[0] = holder.yh;
            views[1] = holder.yh01;
            views[2] = holder.yh02;
            views[3] = holder.yh03;
            views[4] = holder.yh04;
            views[5] = holder.yh05;
            views[6] = holder.yh06;
            for (int i = 0; i < module.getModules().size() && i < views.length; i++) {
                Picasso.with(context).load("http://img.shop.example/" + module.getModules().get(i).getAdImage()).into(views[i]);
                // j is a final copy of the loop index for the listener. The entry is looked up
                // again from the module when the image is tapped.
                final int j = i;
                views[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlsBean.Data.module.mo link = module.getModules().get(j);
                        touchClick(link);
                    }
                });
            }
        } else if (sectionType == 4) {
            // Same pattern as section 3, using the third module and at most three slots. Extra
            // entries are not shown.
            final PlsBean.Data.module module = plsBean.getData().getModuleList().get(2);
            ImageView[] views = new ImageView[3];
            views[0] = holder.zx;
            views[1] = holder.zx01;
            views[2] = holder.zx02;
            for (int i = 0; i < module.getModules().size() && i < views.length; i++) {
                Picasso.with(context).load("http://img.shop.example/" + module.getModules().get(i).getAdImage()).into(views[i]);
                final int j = i;
                views[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlsBean.Data.module.mo link = module.getModules().get(j);
                        touchClick(link);
                    }
                });
            }
        } else if (sectionType == 5) {
            // Exactly one of the three controls gets the highlight colour, chosen by px. A px
            // above 9 matches no branch.
            if (px < 8) {
                holder.sxButton.setTextColor(context.getResources().getColor(R.color.NavigationColor));
                holder.jvli.setTextColor(context.getResources().getColor(R.color.black_russian));
                holder.xiaoliang.setTextColor(context.getResources().getColor(R.color.black_russian));
            } else if (px == 8) {
                holder.sxButton.setTextColor(context.getResources().getColor(R.color.black_russian));
                holder.jvli.setTextColor(context.getResources().getColor(R.color.NavigationColor));
                holder.xiaoliang.setTextColor(context.getResources().getColor(R.color.black_russian));
            } else if (px == 9) {
                holder.sxButton.setTextColor(context.getResources().getColor(R.color.black_russian));
                holder.jvli.setTextColor(context.getResources().getColor(R.color.black_russian));
                holder.xiaoliang.setTextColor(context.getResources().getColor(R.color.NavigationColor));
            }

            // Adding one keeps the dropdown codes starting at 1 instead of 0, separate from the
            // fixed codes 8 and 9 used by the two labels.
            holder.sxButton.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
                @Override
                public void onDropItemSelect(int index) {
                    message(index + 1);
                }

            });
            holder.jvli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 8 is the distance choice, the same value that px checks for the
                    // distance highlight.
                    message(8);
                }
            });
            holder.xiaoliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 9 is the sales choice, matching the px check for the sales highlight.
                    message(9);
                }
            });
        } else {
            // Any other sectionType shows the shop list. A new adapter is created over shopDataList
            // on every bind.
            Log.d(TAG, "onBindViewHolder11111111: " + px);
            //创建布局管理
            LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext());
            //设置布局管理器
            holder.prorecycler.setLayoutManager(layoutManager);
            //创建适配器，并且设置
            HomeWmShopAdapter adapter = new HomeWmShopAdapter(holder.itemView.getContext(), shopDataList);
            // The nested list gets its own layout manager and adapter on each bind, so any earlier
            // nested adapter is replaced.
            holder.prorecycler.setAdapter(adapter);
        }
    }

    /**
     * Sends a bare code in what, with no arguments or object, so the receiver acts on i alone.
     * Throws if setHandler was never called.
     */
    public void message(int i) {
        Message message = handler.obtainMessage();
        message.what = i;
        handler.sendMessage(message);
    }

    @Override
    public int getItemCount() {
        // The count comes from the constructor and does not follow plsBean or shopDataList, so
        // data and count must be kept in step by the caller.
        return count;
    }

    /**
     * Only the fields for the current sectionType are looked up. The others stay null, and binding
     * reads only those same fields.
     */
    class PlsViewHolder extends RecyclerView.ViewHolder {
        ImageView search;
        BGABanner banner;
        ImageView yh;
        ImageView yh01;
        ImageView yh02;
        ImageView yh03;
        ImageView yh04;
        ImageView yh05;
        ImageView yh06;
        ImageView zx;
        ImageView zx01;
        ImageView zx02;
        ImageView typeImage;
        DropdownButton sxButton;
        TextView jvli, xiaoliang;
        RecyclerView prorecycler;

        /**
         * PlsViewHolder is an inner class, so it reads the enclosing adapter's sectionType,
         * matching the layout chosen in onCreateViewHolder.
         */
        public PlsViewHolder(View itemView) {
            super(itemView);
            if (sectionType == 0) {
                search = (ImageView) itemView.findViewById(R.id.home_wm_search);
            } else if (sectionType == 1) {
                banner = (BGABanner) itemView.findViewById(R.id.home_pls_banner);
            } else if (sectionType == 2) {
                typeImage = (ImageView) itemView.findViewById(R.id.pls_shoptype);
            } else if (sectionType == 3) {
                yh = (ImageView) itemView.findViewById(R.id.item_home_wm_yhzq);
                yh01 = (ImageView) itemView.findViewById(R.id.item_home_wm_yhzq1);
                yh02 = (ImageView) itemView.findViewById(R.id.item_home_wm_yhzq2);
                yh03 = (ImageView) itemView.findViewById(R.id.item_home_wm_yhzq3);
                yh04 = (ImageView) itemView.findViewById(R.id.item_home_wm_yhzq4);
                yh05 = (ImageView) itemView.findViewById(R.id.item_home_wm_yhzq5);
                yh06 = (ImageView) itemView.findViewById(R.id.item_home_wm_yhzq6);
            } else if (sectionType == 4) {
                zx = (ImageView) itemView.findViewById(R.id.item_home_wm_zxtj);
                zx01 = (ImageView) itemView.findViewById(R.id.item_home_wm_zxtj1);
                zx02 = (ImageView) itemView.findViewById(R.id.item_home_wm_zxtj2);
            } else if (sectionType == 5) {
                sxButton = (DropdownButton) itemView.findViewById(R.id.home_wm_sxBtn);
                // names must be built before setData, which is why initSomeData runs here, between
                // finding the dropdown and filling it.
                initSomeData();
                sxButton.setData(names);
                jvli = (TextView) itemView.findViewById(R.id.home_wm_sxBtn_jl);
                xiaoliang = (TextView) itemView.findViewById(R.id.home_wm_sxBtn_xl);
            } else {
                prorecycler = (RecyclerView) itemView.findViewById(R.id.home_wm_shop_recycler);
            }
        }
    }


    /**
     * Replaces names with a new list of seven sort labels on every call, so earlier holders keep
     * the list they were given.
     */
    private void initSomeData() {
        names = new ArrayList<>();
        names.add(new DropBean("综合排序"));
        names.add(new DropBean("好评优先"));
        names.add(new DropBean("起送价最低"));
        names.add(new DropBean("配送费最低"));
        names.add(new DropBean("配送最快"));
        names.add(new DropBean("人均从低到高"));
        names.add(new DropBean("人均从高到低"));
    }

    /**
     * Shared by sections 2, 3 and 4. Each tap creates a new ActivityPush bound to this adapter's
     * context and passes it the tapped module entry.
     */
    public void touchClick(PlsBean.Data.module.mo link) {
        final ActivityPush push = new ActivityPush(context);
        push.pushActivity(link);
    }
}
