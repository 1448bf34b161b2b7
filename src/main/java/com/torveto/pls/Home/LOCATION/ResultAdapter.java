/*
 * Shows search result titles and forwards a tap to AddressActivity's handler as message what 1,
 * with the row index in arg1. The activity then reads that index from its own resultlist.
 * setHandler has to be called before any row is tapped.
 */
package com.torveto.pls.Home.LOCATION;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.R;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyHolder>{

    private static final String TAG = "ResultAdapter";

    private Context context;
    private Handler handler;
    /**
     * Holds the caller's list object itself, not a copy.
     */
    private List<SearchResultObject.SearchResultData> resultList;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public ResultAdapter(Context context, List<SearchResultObject.SearchResultData> resultList) {
        this.context = context;
        this.resultList = resultList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_result, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int i) {
        SearchResultObject.SearchResultData data = resultList.get(i);
        myHolder.textView.setText(data.title);
        myHolder.textView.setOnClickListener(v -> {
            Message message = handler.obtainMessage();
            message.what = 1;
            // Only the index travels; the handler resolves it against the activity's list, which
            // must be this adapter's list for the tap to pick the shown row.
            message.arg1 = i;
            handler.sendMessage(message);
        });
    }


    @Override
    public int getItemCount() {
        // AddressActivity passes either a new empty list or a search result it has checked for
        // null.
        return resultList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.resultText);
        }

    }
}
