/*
 * Binds each entry of an AddressBean's data list to a row showing the name, phone and address,
 * with edit and delete icons. The adapter does not act on taps itself. It turns them into Messages
 * on a Handler supplied through setHandler: what 0 with the row position, or what 1 with the
 * address id, for the owning screen to handle. setHandler must be called before any row is
 * clicked.
 */
package com.torveto.pls.User;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.AddressBean;
import com.torveto.pls.R;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.MyHolder>{
    private Context context;
    private Handler handler;
    private AddressBean bean;
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    public MyAddressAdapter(Context context,AddressBean bean) {
        this.context = context;
        this.bean =bean;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_myaddress,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder,final int position) {
        AddressBean.Data data = bean.getData().get(position);
        holder.userinfo.setText("收货人:"+data.getName()+"  电话:"+data.getMobile());
        // A null detail part is left out, so the text is area plus street. Otherwise all three are
        // joined with no separator, so area "A", street "B" and detail "C" give "ABC".
        if(data.getDetailAddress()==null){
            holder.useraddress.setText(data.getArea()+data.getStreet());
        }else {
            holder.useraddress.setText(data.getArea()+data.getStreet()+data.getDetailAddress());
        }
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage returns a pooled Message that is already targeted at this handler.
                Message msg =handler.obtainMessage();
                msg.what =0;
                msg.arg1 =position;
                handler.sendMessage(msg);
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg =handler.obtainMessage();
                msg.what =1;
                // The delete message carries the id looked up at click time, not the position,
                // because the receiving side sends it straight to the server.
                msg.arg1 =bean.getData().get(position).getAdId();
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the bean's data list, which this adapter never changes.
        return bean.getData().size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView userinfo,useraddress;
        ImageView edit,del;
        public MyHolder(View itemView) {
            super(itemView);
            userinfo =(TextView)itemView.findViewById(R.id.myaddress_userinfo);
            useraddress =(TextView)itemView.findViewById(R.id.myaddress_address);
            edit=(ImageView)itemView.findViewById(R.id.myaddress_edit);
            del =(ImageView)itemView.findViewById(R.id.myaddress_del);
        }
    }

}
