/*
 * Shows the saved addresses from an AddressBean, one row per data entry. A tap is reported to the
 * handler given by AddressActivity as message what 0, with the row position in arg1. setHandler
 * has to be called before any row is tapped.
 */
package com.torveto.pls.Home.LOCATION;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.Data.AddressBean;
import com.torveto.pls.R;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyHolder> {
    private Context context;
    /**
     * The same bean AddressActivity keeps in addressBean, so the position sent on a tap indexes
     * the same data there.
     */
    private AddressBean bean;

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public HistoryAdapter(Context context, AddressBean bean) {
        this.context = context;
        this.bean = bean;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_history, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int i) {
        AddressBean.Data data = bean.getData().get(i);
        // Only a null detail address is left out; otherwise the two strings are joined with no
        // separator, so "Main St" and "No. 5" show as "Main StNo. 5".
        if (data.getDetailAddress() == null) {
            myHolder.street.setText(data.getStreet());
        }
        else {
            myHolder.street.setText(data.getStreet() + data.getDetailAddress());
        }
        // Name and mobile number are separated by four spaces.
        myHolder.user.setText(data.getName() + "    " + data.getMobile());
        myHolder.linearLayout.setOnClickListener(v -> {
            Message message = handler.obtainMessage();
            message.what = 0;
            // Sends only the position captured at bind time; AddressActivity resolves it against
            // its own addressBean.
            message.arg1 = i;
            handler.sendMessage(message);
        });
    }

    @Override
    public int getItemCount() {
        // A null data list yields zero rows instead of a crash.
        if (bean.getData() != null) {
            return bean.getData().size();
        }
        return 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView street, user;
        LinearLayout linearLayout;
        public MyHolder(View itemView) {
            super(itemView);
            street = itemView.findViewById(R.id.address_street);
            user = itemView.findViewById(R.id.address_user);
            linearLayout = itemView.findViewById(R.id.address_line);
        }
    }
}
