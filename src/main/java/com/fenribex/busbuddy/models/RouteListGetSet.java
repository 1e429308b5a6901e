/*
 * Holds one trip of a route as plain fields, each with a getter and a setter. Nothing checks or
 * converts the values, so the ids stay 0 and the texts stay null until they are set.
 */
package com.fenribex.busbuddy.models;

/**
 * <b><p>This class is for storing one trip of the driver's routes in a List</p></b>
 *
 */

public class RouteListGetSet {

    /**
     * The times are kept as whatever text they were given; no format is imposed or parsed here.
     */
    String route_name, route_time, trip_desc, trip_start_time, trip_end_time;
    /**
     * Package-private, so code in this package can read and write these fields without going
     * through the accessors.
     */
    int route_id, trip_id;

    public int getRoute_id() {
        return route_id;
    }

    public void setRoute_id(int route_id) {
        this.route_id = route_id;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getRoute_time() {
        return route_time;
    }

    public void setRoute_time(String route_time) {
        this.route_time = route_time;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_desc() {
        return trip_desc;
    }

    public void setTrip_desc(String trip_desc) {
        this.trip_desc = trip_desc;
    }

    public String getTrip_start_time() {
        return trip_start_time;
    }

    public void setTrip_start_time(String trip_start_time) {
        this.trip_start_time = trip_start_time;
    }

    public String getTrip_end_time() {
        return trip_end_time;
    }

    public void setTrip_end_time(String trip_end_time) {
        this.trip_end_time = trip_end_time;
    }
}
