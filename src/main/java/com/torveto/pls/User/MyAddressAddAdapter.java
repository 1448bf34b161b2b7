/*
 * Lists the points of interest returned by a reverse-geocode lookup, one title per row. A tap
 * converts that POI's coordinates and sends them with its title in a Bundle to the Handler set
 * through setHandler. The owning screen uses that Handler to open its address form. The list is
 * shown as given and never changed here.
 */
package com.torveto.pls.User;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.R;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.List;

public class MyAddressAddAdapter extends RecyclerView.Adapter<MyAddressAddAdapter.MyHolder> {
    private Context context;
    private List<Geo2AddressResultObject.ReverseAddressResult.Poi> poiList;
    private Handler handler;
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public MyAddressAddAdapter(Context context,List<Geo2AddressResultObject.ReverseAddressResult.Poi> poiList) {
        this.context = context;
        this.poiList =poiList;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_address_result,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.textView.setText(poiList.get(position).title);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The POI is read again at click time, using the position captured at bind time.
                Geo2AddressResultObject.ReverseAddressResult.Poi poi = poiList.get(position);
                double tencent_lng =poi.location.lng;
                double tencent_lat =poi.location.lat;
                // Convert the Tencent coordinate to the server's coordinate system
                double z = Math.sqrt(tencent_lng * tencent_lng + tencent_lat * tencent_lat) + Math.sin(tencent_lat * Math.PI * 3000.0 / 180.0) * 2e-05;
                // The point is handled in polar form. z is its distance from the origin, nudged by
                // a small sine term of the latitude, and theta is its angle, nudged by a small
                // cosine term of the longitude.
                double theta = Math.atan2(tencent_lat, tencent_lng) + Math.cos(tencent_lng * Math.PI * 3000.0 / 180.0) * 3e-06;
                // Converting back from polar form and adding the fixed offsets gives the values
                // sent as lon and lat.
                double baidu_lng = Math.cos(theta) * z + 0.0065;
                double baidu_lat = z * Math.sin(theta) + 0.006;
                // A new Message is built instead of an obtained one. The receiving handler reads
                // only its Bundle.
                Message msg =new Message();
                msg.what =0;
                Bundle bundle =new Bundle();
                bundle.putString("title", poi.title);
                bundle.putDouble("lon", baidu_lng);
                bundle.putDouble("lat", baidu_lat);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in, so an empty list shows no rows.
        return poiList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public MyHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.resultText);
        }
    }
}
