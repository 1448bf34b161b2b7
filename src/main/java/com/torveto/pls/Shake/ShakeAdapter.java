/*
 * Renders each red-coupon entry as a row. Rows whose syTime is 0 show a fixed background and, when
 * tapped, open ShakeBeginActivity with the entry's redCouponId. Other rows load their background
 * image and run a per-row CountDownTimer showing the remaining time, which is syTime less the time
 * since loadedAt. The timer lives on the holder and is cancelled whenever the holder is rebound or
 * recycled, so a reused row is never updated by the previous entry's countdown.
 */
package com.torveto.pls.Shake;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.ShakeBean;
import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShakeAdapter extends RecyclerView.Adapter<ShakeAdapter.MyHolder> {

    Context context;
    /**
     * The same list object the activity appends to; it is not copied, so getItemCount and binding
     * see the activity's additions.
     */
    List<ShakeBean.shakeData> dataList;
    /** When the list was loaded (elapsedRealtime): the countdowns start from syTime less the time since then. */
    long loadedAt;

    public ShakeAdapter(Context context,List<ShakeBean.shakeData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_shake,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final ShakeBean.shakeData shakeData = dataList.get(position);
        // Holders are reused, so a timer left over from an earlier binding must stop before this
        // row's content is set.
        if (holder.timer != null) holder.timer.cancel();
        if (shakeData.getSyTime() == 0){
            holder.backImage.setImageResource(R.drawable.shake_detail_bg);
            holder.nexttext.setVisibility(View.GONE);
            holder.nexttime.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ShakeBeginActivity.class);
                    // The id extra is what ShakeBeginActivity reads to build its detail and result
                    // requests.
                    intent.putExtra("id",shakeData.getRedCouponId());
                    context.startActivity(intent);
                }
            });

        }else {
            Picasso.with(context).load(shakeData.getBgImageUrl()).into(holder.backImage);
            holder.nexttext.setVisibility(View.VISIBLE);
            holder.nexttime.setVisibility(View.VISIBLE);
            // Clears a click listener that an earlier zero-syTime binding may have left on this
            // reused view, so counting-down rows cannot be tapped.
            holder.itemView.setOnClickListener(null);
            // Example: syTime 90000 with loadedAt 30 s ago gives a 60000 ms timer ticking every
            // second; if that time has already passed, the value is zero or negative and the timer
            // goes straight to onFinish.
            holder.timer = new CountDownTimer(shakeData.getSyTime() - (SystemClock.elapsedRealtime() - loadedAt),1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    holder.nexttime.setText(ShakeAdapter.getDateTimeFromMillisecond(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // After finishing, the row stays non-clickable until it is bound again with a
                    // syTime of 0.
                    holder.nexttime.setText("00:00:00");
                }
            };
            holder.timer.start();
        }
    }

    /**
     * Truncates to whole seconds, then splits into hours, minutes and seconds; e.g. 3723500 gives
     * "01:02:03" and 59000 gives "00:59". The hour part is shown only when non-zero and does not
     * wrap at 24.
     */
    public static String getDateTimeFromMillisecond(Long milliSecond){
        int seconds = (int) (milliSecond / 1000);
        int second = seconds % 60;
        int minute = (seconds / 60)%60;
        int hour = seconds / 3600;

        if (hour > 0){
            return String.format("%02d:%02d:%02d", hour,minute,second);
        }else{
            return String.format("%02d:%02d", minute,second);
        }
    }

    @Override
    public void onViewRecycled(MyHolder holder) {
        // Stops the countdown of rows that scroll away or are dropped when the activity detaches
        // the adapter.
        if (holder.timer != null) holder.timer.cancel();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private ImageView backImage;
        private TextView nexttext;
        private TextView nexttime;
        private CountDownTimer timer;
        public MyHolder(View itemView) {
            super(itemView);

            backImage = (ImageView) itemView.findViewById(R.id.shake_back_image);
            nexttext = (TextView) itemView.findViewById(R.id.shake_next_text);
            nexttime = (TextView) itemView.findViewById(R.id.shake_next_time);
        }
    }


}
