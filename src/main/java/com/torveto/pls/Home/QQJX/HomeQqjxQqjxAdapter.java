/*
 * Shows the entries of one home-page module as a list of tappable ad images, leaving out the
 * module's first and last entries. Binding maps row position p to entry p+1, and the item count is
 * the entry count minus two, so rows cover entries 1 through size-2. Each image is loaded by URL
 * with Picasso, and a tap passes that entry to ActivityPush.
 */
package com.torveto.pls.Home.QQJX;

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

public class HomeQqjxQqjxAdapter extends RecyclerView.Adapter<HomeQqjxQqjxAdapter.MyHolder> {
    private PlsBean.Data.module module;
    private Context context;
    private static final String TAG = "HomeQqjxQqjxAdapter";
    public HomeQqjxQqjxAdapter(Context context, PlsBean.Data.module module){
        this.context = context;
        this.module = module;
    }
    @Override
    public HomeQqjxQqjxAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_qqjx_qqjx_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeQqjxQqjxAdapter.MyHolder holder, int position) {
        // The offset skips entry 0. For a module of 5 entries, rows 0, 1 and 2 read entries 1, 2
        // and 3, so entry 4 is never shown.
        final PlsBean.Data.module.mo link = module.getModules().get(position+1);
        String url = "http://img.shop.example/"+link.getAdImage();
        Picasso.with(context).load(url).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityPush(context).pushActivity(link);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Two entries are held back to match the offset in onBindViewHolder. For example, 5
        // entries give 3 rows.
        return module.getModules().size()-2;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public MyHolder(View itemView) {
            super(itemView);
            imageView=(ImageView) itemView.findViewById(R.id.qqjx_qqjx_recy_detail);
        }
    }
}
