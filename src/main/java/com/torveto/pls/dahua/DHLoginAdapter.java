/*
 * RecyclerView adapter that shows one row per channel entry and reads directly from the list it
 * was given, so entries the activity adds show up after a notify call. Tapping a row builds a
 * ChannelInfo from that entry's name and channel id and opens PlayOnlineActivity with it under the
 * "channelInfo" extra.
 */
package com.torveto.pls.dahua;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.torveto.pls.R;

import java.util.List;

public class DHLoginAdapter extends RecyclerView.Adapter<DHLoginAdapter.MyHolder> {

    private Context context;
    private List<DhLoginBean> dhLoginBeanList;
    /**
     * Intent extra key under which the ChannelInfo is passed to PlayOnlineActivity.
     */
    private static String KEY_PlayOnline_ChannelInfo = "channelInfo";

    public DHLoginAdapter(Context context, List<DhLoginBean> dhLoginBeanList) {
        this.context = context;
        this.dhLoginBeanList = dhLoginBeanList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_dh_login, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        DhLoginBean dhLoginBean = dhLoginBeanList.get(position);
        holder.name.setText(dhLoginBean.getChannelname());
        // The listener captures the entry for this bind, and rebinding a recycled holder replaces
        // it, so a tap opens the entry currently on screen.
        holder.itemView.setOnClickListener(v->{
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setName(dhLoginBean.getChannelname());
            channelInfo.setChnSncode(dhLoginBean.getChannelid());
            Intent intent = new Intent(context, PlayOnlineActivity.class);
            // Passing ChannelInfo as an extra means it travels as a Serializable or Parcelable, so
            // the receiver gets a copy rather than this object.
            intent.putExtra(KEY_PlayOnline_ChannelInfo, channelInfo);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return dhLoginBeanList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView name;

        public MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.dh_login_name);
        }
    }
}
