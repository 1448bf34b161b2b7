/*
 * Shows one module's link images in a grid, loading each from the shop host with Picasso, and
 * hands the tapped link to ActivityPush to open its page.
 */
package com.torveto.pls.Home.HD;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torveto.pls.Data.PlsBean;
import com.torveto.pls.Other.ActivityPush;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

public class HdModuleAdapter extends RecyclerView.Adapter<HdModuleAdapter.MyHolder> {

    Context context;
    PlsBean.Data.module module;

    public HdModuleAdapter(Context context, PlsBean.Data.module module) {
        this.context = context;
        this.module = module;
    }

    private static final String TAG = "HdModuleAdapter";

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_hd_module, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Position indexes straight into the module's list, whose size is the item count.
        PlsBean.Data.module.mo link = module.getModules().get(position);
        // The stored image path is appended to the host root to form the full URL.
        Picasso.with(context).load("http://shop.example/" + link.getAdImage()).into(holder.imageView);
        /*跳转到对应的活动页面**/
        holder.imageView.setOnClickListener(view -> {
            // The lambda captures this bind's link, so a recycled view gets a new listener tied to
            // its new item.
            new ActivityPush(context).pushActivity(link);
        });
    }

    @Override
    public int getItemCount() {
        return module.getModules().size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.hd_module_image);
        }
    }
}
