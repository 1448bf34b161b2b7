/*
 * Draws each coupon of a ClipCouponsBean as a row with its name, usage text and validity period,
 * and reports row taps to a listener by position. The click handler is attached only during
 * binding and only if a listener exists, so setOnItemClickListener must be called before rows
 * bind; rows bound earlier stay untappable until they are bound again.
 */
package com.torveto.pls.Coupons;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.R;

public class ClipCouponsAdapter extends RecyclerView.Adapter<ClipCouponsAdapter.MyHolder>{

    private Context context;
    private ClipCouponsBean bean;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }


    @Override
    public ClipCouponsAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_clipcoupon_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(ClipCouponsAdapter.MyHolder holder, final int position) {
        // bean.getData() must be non-null here; position indexes it directly.
        ClipCouponsBean.Data data = bean.getData().get(position);
        holder.title.setText(data.getCouponName());
        holder.detail.setText(data.getUseDescribe());
        // Joins the begin and end strings with 至 after the 有效期: label, with no date parsing.
        holder.time.setText("有效期:" + data.getBeginDate()+"至"+data.getEndDate());
        if (mListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, which the listener uses to index
                    // the bean's data list.
                    mListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null bean gives an empty list. A non-null bean must have a non-null data list, or size
        // throws.
        if (bean==null){
            return 0;
        }
        return bean.getData().size();
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        TextView title,detail,time;

        public MyHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_clipcoupon_title);
            detail = (TextView) itemView.findViewById(R.id.item_clipcoupon_detail);
            time = (TextView) itemView.findViewById(R.id.item_clipcoupon_time);
        }
    }

    public ClipCouponsAdapter(Context context, ClipCouponsBean bean) {
        this.context = context;
        this.bean = bean;
    }
}
