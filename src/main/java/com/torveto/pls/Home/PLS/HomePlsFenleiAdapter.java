/*
 * Shows a module's entries from index 1 onward as image tiles, leaving entry 0 to the caller's
 * header. Each tile tap hands its entry to ActivityPush, the same way HomePlsAdapter.touchClick
 * does.
 */
package com.torveto.pls.Home.PLS;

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

public class HomePlsFenleiAdapter extends RecyclerView.Adapter<HomePlsFenleiAdapter.MyHolder> {

    private Context context;
    private static final String TAG = "HomeQqjxQqjxAdapter";
    private PlsBean.Data.module module;

    public HomePlsFenleiAdapter(Context context, PlsBean.Data.module module) {
        this.context = context;
        this.module = module;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_qqjx_qqjx_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // the first module is shown as the header, so items start at index 1
        final PlsBean.Data.module.mo link = module.getModules().get(position+1);
        String url = "http://mall.example/" + link.getAdImage();
        // The image path is appended to a fixed base address, as in the other home adapters.
        Picasso.with(context).load(url).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPush activityPush = new ActivityPush(context);
                activityPush.pushActivity(link);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One fewer than the entries, matching the +1 shift in binding. For example, 4 entries
        // give 3 tiles for entries 1 to 3. The module must hold at least one entry.
        return module.getModules().size()-1;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.qqjx_qqjx_recy_detail);
        }
    }
}
