/*
 * Shows search-history strings as text cells. The list belongs to the caller. A tap on a cell
 * reports that cell's position to the handler given through setHandler.
 */
package com.torveto.pls.Search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.R;

import java.util.List;

public class SearchHisAdapter extends RecyclerView.Adapter<SearchHisAdapter.MyHolder> {


    private Context context;
    private List<String> hisList;
    private Handler handler;

    public SearchHisAdapter(Context context, List<String> hisList) {
        this.context = context;
        this.hisList = hisList;
    }

    /**
     * Must be called before any cell is tapped, because the click listener uses this handler
     * directly.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).
                inflate(R.layout.item_search_his, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.textView.setText(hisList.get(position));
        // The listener is on the text view rather than the whole item, so only taps on the text
        // send a message. It is replaced on each bind, so a recycled cell reports its latest
        // position.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = handler.obtainMessage();
                // The receiver uses this position as an index into the same hisList, so it needs
                // the list unchanged between the bind and the tap.
                message.what = position;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hisList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.search_his_txt);
        }
    }
}
