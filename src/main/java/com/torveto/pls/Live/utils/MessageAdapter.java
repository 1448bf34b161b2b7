/*
 * Shows a list of chat messages as RecyclerView rows, each with a sender label and the message
 * text. Tapping a row first asks the server whether the current user is master. If the server says
 * yes, jinyan opens a confirmation dialog, and confirming sends a request that restricts the
 * tapped account. The adapter keeps the caller's list itself, so rows reflect that list whenever
 * RecyclerView rebinds them.
 */
package com.torveto.pls.Live.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.pls.Live.activity.CXBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.OkHttp;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<MessageBean> messageBeanList;

    public MessageAdapter(Context context, List<MessageBean> messageBeanList) {
        this.context = context;
        // The context must be an Activity, because the cast throws ClassCastException for any
        // other Context such as the application context.
        inflater = ((Activity)context).getLayoutInflater();
        this.messageBeanList = messageBeanList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.msg_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        setupView(holder, position);
    }

    @Override
    public int getItemCount() {
        return messageBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewOtherName;
        private TextView textViewOtherMsg;

        MyViewHolder(View view) {
            super(view);
            textViewOtherName = (TextView) view.findViewById(R.id.item_name);
            textViewOtherMsg = (TextView) view.findViewById(R.id.item_msg);
        }
    }

    private void setupView(MyViewHolder holder, int position) {
        // The bean is final so the anonymous click listener can capture it, and a new listener is
        // set on every bind so a recycled row always acts on its current message.
        final MessageBean bean = messageBeanList.get(position);

            // The user's own messages show a fixed label instead of the account name.
            if (bean.isBeSelf()) {
                holder.textViewOtherName.setText("我");
            } else {
                holder.textViewOtherName.setText(bean.getAccount());
            }
            holder.textViewOtherMsg.setText(bean.getMessage());

        // Only the room master may mute a user, so ask the server first
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is parsed as a CXBean, and its data's ckboo flag decides whether the
                // mute dialog opens; a failed request does nothing.
                OkHttp.getAsync(context, "http://api.live.example/pls/zb/ismaster.htm", new OkHttp.DataCallBack() {
                    @Override
                    public void requestSuccess(String result)throws Exception {
                        Gson gson = new Gson();
                        CXBean bean1 = gson.fromJson(result,CXBean.class);
                        boolean boo = bean1.getData().getCkboo();
                        if(boo)
                            jinyan(bean.getAccount());
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
            }
        });

    }


    public void jinyan(final String user){
            // The cancel label is separate from the button array, so onItemClick position 0 means
            // the single confirm button.
            new AlertView("提示", "禁言" + user+"用户?", "取消", new String[]{"确定"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position1) {
                    if (position1 == 0) {
                        // Uri.encode keeps characters such as & or spaces in the account from
                        // breaking the query string; len is always 10.
                        OkHttp.getAsync(context, "http://api.live.example/pls/zb/addxz.htm?xzid=" + Uri.encode(user)+ "&len=10", new OkHttp.DataCallBack() {
                            @Override
                            public void requestSuccess(String result)throws Exception {
                                // Success is judged only by the response body containing the fixed
                                // marker text, and only then is a toast shown.
                                if(result.contains("请求成功")){
                                    Toast.makeText(context, "禁言成功", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {

                            }
                        });

                    }
                }
            }).show();

    }
}
