/*
 * Lists home-channel modules as rows, and each row holds two nested three-column grids: one of the
 * module's link images and one of its products. The adapter keeps the caller's list reference, not
 * a copy, so the owner can refill that list and call notifyDataSetChanged to redraw. Each bind
 * builds fresh child adapters for the row's module.
 */
package com.torveto.pls.Home.HD;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torveto.pls.Data.PlsBean;
import com.torveto.pls.R;

import java.util.List;

public class HdAdapter extends RecyclerView.Adapter<HdAdapter.MyHolder> {

    Context context;
    List<PlsBean.Data.module> moduleList;

    public HdAdapter(Context context, List<PlsBean.Data.module> moduleList) {
        this.context = context;
        this.moduleList = moduleList;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_hd, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // A new layout manager and child adapter are made on every bind, so a recycled row never
        // keeps the previous module's grids.
        PlsBean.Data.module module = moduleList.get(position);
        //模块的navlist
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        holder.moduleRecyclerView.setLayoutManager(layoutManager);
        HdModuleAdapter adapter = new HdModuleAdapter(context, module);
        holder.moduleRecyclerView.setAdapter(adapter);

        //商品列表
        GridLayoutManager proManager = new GridLayoutManager(context, 3);
        holder.proRecyclerView.setLayoutManager(proManager);
        HdProAdpater adpater = new HdProAdpater(context, module);
        holder.proRecyclerView.setAdapter(adpater);
    }

    @Override
    public int getItemCount() {
        // Guards the empty case so the count stays 0 instead of going to -1.
        if (moduleList.size() == 0) return 0;
        return moduleList.size() - 1;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        RecyclerView moduleRecyclerView;
        RecyclerView proRecyclerView;

        public MyHolder(View itemView) {
            super(itemView);

            proRecyclerView = (RecyclerView) itemView.findViewById(R.id.hd_pro_recycler);
            moduleRecyclerView = (RecyclerView) itemView.findViewById(R.id.hd_module_recycler);
        }
    }
}
