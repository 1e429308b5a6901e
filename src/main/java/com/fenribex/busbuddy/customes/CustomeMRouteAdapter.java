/*
 * Lists routes in a RecyclerView, one activity_single_route row per RouteListGetSet, and reports a
 * tap on a row as its list index to the OnItemClickListener given at construction.
 */
package com.fenribex.busbuddy.customes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenribex.busbuddy.R;
import com.fenribex.busbuddy.models.RouteListGetSet;

import java.util.ArrayList;

public class CustomeMRouteAdapter extends RecyclerView.Adapter<CustomeMRouteAdapter.RouteViewHolder> {

    private ArrayList<RouteListGetSet> arrayRoute;
    private final OnItemClickListener listener;
    Context mContext;

    public CustomeMRouteAdapter(ArrayList<RouteListGetSet> arrayRoute, OnItemClickListener listener) {
        this.arrayRoute = arrayRoute;
        this.listener=listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view =LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_single_route, viewGroup, false);
        return new RouteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RouteViewHolder Holder, int i) {
        Holder.route_name.setText(arrayRoute.get(i).getRoute_name());
        // The second line joins trip description, start time and end time with single spaces, for
        // example "Morning 07:30 08:45".
        Holder.route_time.setText(arrayRoute.get(i).getTrip_desc()+" "+arrayRoute.get(i).getTrip_start_time()+" "+arrayRoute.get(i).getTrip_end_time());
        // The click handler is rebound on every bind, so a recycled view reports the position it
        // now shows, not the one it was created for.
        Holder.bind(i,listener);
    }

    @Override
    public int getItemCount() {
        return arrayRoute.size();
    }

    public class RouteViewHolder extends RecyclerView.ViewHolder{
        TextView route_name,route_time;

        public RouteViewHolder(View view) {
            super(view);
            route_name = view.findViewById(R.id.route_name);
            route_time = view.findViewById(R.id.route_time);
        }

        /**
         * The captured position is the index at bind time and changes only when the row is bound
         * again.
         */
        public void bind(final int position,final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });
        }
    }
}
