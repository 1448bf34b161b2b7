/*
 * Lists nearby places from a reverse-geocode result. Tapping a title converts the place's
 * coordinates the same way AddressActivity's handler does for search results, stores them with the
 * title and addressId "0" through SPUtil, and restarts MainActivity in a new task. Unlike the
 * other two adapters, it handles the tap itself instead of messaging a handler.
 */
package com.torveto.pls.Home.LOCATION;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.R;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.List;

public class MyMapAdapter extends RecyclerView.Adapter<MyMapAdapter.MyHolder> {

    private Context context;
    private List<Geo2AddressResultObject.ReverseAddressResult.Poi> poiList;

    public MyMapAdapter(Context context, List<Geo2AddressResultObject.ReverseAddressResult.Poi> poiList) {
        this.context = context;
        this.poiList = poiList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_result, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int i) {
        // Each row shows only the place title, though the tap also uses its location.
        myHolder.textView.setText(poiList.get(i).title);
        myHolder.textView.setOnClickListener(v -> {
            //坐标系转换
            double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
            double x = poiList.get(i).location.lng;
            double y = poiList.get(i).location.lat;
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
            double bd_lon = z * Math.cos(theta) + 0.0065;
            double bd_lat = z * Math.sin(theta) + 0.006;
            SPUtil.put(context, "lat", bd_lat);
            SPUtil.put(context, "lon", bd_lon);
            SPUtil.put(context, "addressName", poiList.get(i).title);
            // "0" marks a place that is not one of the saved addresses, the same as a search pick.
            SPUtil.put(context, "addressId", "0");

            Intent intent = new Intent(context, MainActivity.class);
            // Clearing the task removes MyMapActivity and AddressActivity together, leaving
            // MainActivity alone in the new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // MyMapActivity builds this adapter only with a non-empty list, so poiList is set here.
        return poiList.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.resultText);
        }
    }
}
