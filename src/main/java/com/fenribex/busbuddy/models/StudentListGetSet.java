/*
 * Carries one student's list entry, including stop coordinates, distance, photo and pick and drop
 * route and vehicle ids, and moves it between Android components as a Parcelable. writeToParcel
 * writes twenty fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. A field added to one side must be added at the same position
 * on the other, or every later value is read into the wrong field. The event field is in neither,
 * so after a round trip it is null.
 */
package com.fenribex.busbuddy.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b><p>This class is for storing all parameters of students in a List</p></b>
 *
 */

public class StudentListGetSet implements Parcelable {

    /**
     * These fields are package-private, so other classes in com.fenribex.busbuddy.models can change
     * them without the setters.
     */
    String enrollment_no, student_name, stop_name, nfc_tag, photo_path, gender;
    /**
     * These are primitive doubles, so an unset stop position or distance reads as 0.0 rather than
     * null.
     */
    double stop_latitude, stop_longitude, distance;
    int stop_id, stop_order, color, nearLocationNotify;

    String grade, landmark, event;
    /**
     * Travels whole inside the parcel through writeParcelable, so the image data is copied along
     * with photo_path. A null bitmap is written and read back as null.
     */
    Bitmap bitmapPhoto;

    /**
     * These four ids are the last values in the parcel, written after nearLocationNotify.
     */
    int pick_route_id, pick_vehicle_id, drop_route_id, drop_vehicle_id;




    /**
     * Each read must match the write at the same position, and with the same type. For example,
     * the fourth write is the double stop_latitude, so the fourth read must be readDouble into
     * stop_latitude. Fields not in the parcel, such as event, stay null.
     */
    public StudentListGetSet(Parcel in) {
        enrollment_no = in.readString();
        student_name = in.readString();
        stop_name = in.readString();
        stop_latitude = in.readDouble();
        stop_longitude = in.readDouble();
        nfc_tag = in.readString();
        photo_path = in.readString();
        gender = in.readString();
        stop_id = in.readInt();
        stop_order = in.readInt();
        color = in.readInt();
        distance= in.readDouble();
        grade = in.readString();
        landmark = in.readString();
        // Passing Bitmap's class loader lets readParcelable rebuild the Bitmap from the class name
        // that writeParcelable stored.
        bitmapPhoto = in.readParcelable(Bitmap.class.getClassLoader());
        nearLocationNotify = in.readInt();

        pick_route_id =in.readInt();
        pick_vehicle_id = in.readInt();
        drop_route_id = in.readInt();
        drop_vehicle_id = in.readInt();

    }

    /**
     * Strings and the bitmap start null and the numbers start at 0 until the setters fill them.
     */
    public StudentListGetSet() {
    }

    public String getEnrollment_no() {
        return enrollment_no;
    }

    public void setEnrollment_no(String enrollment_no) {
        this.enrollment_no = enrollment_no;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getStop_name() {
        return stop_name;
    }

    public void setStop_name(String stop_name) {
        this.stop_name = stop_name;
    }

    public double getStop_latitude() {
        return stop_latitude;
    }

    public void setStop_latitude(double stop_latitude) {
        this.stop_latitude = stop_latitude;
    }

    public double getStop_longitude() {
        return stop_longitude;
    }

    public void setStop_longitude(double stop_longitude) {
        this.stop_longitude = stop_longitude;
    }

    public String getNfc_tag() {
        return nfc_tag;
    }

    public void setNfc_tag(String nfc_tag) {
        this.nfc_tag = nfc_tag;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getStop_id() {
        return stop_id;
    }

    public void setStop_id(int stop_id) {
        this.stop_id = stop_id;
    }

    public int getStop_order() {
        return stop_order;
    }

    public void setStop_order(int stop_order) {
        this.stop_order = stop_order;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public Bitmap getBitmapPhoto() {
        return bitmapPhoto;
    }

    public void setBitmapPhoto(Bitmap bitmapPhoto) {
        this.bitmapPhoto = bitmapPhoto;
    }

    public int getNearLocationNotify() {
        return nearLocationNotify;
    }

    public void setNearLocationNotify(int nearLocationNotify) {
        this.nearLocationNotify = nearLocationNotify;
    }

    public int getPick_route_id() {
        return pick_route_id;
    }

    public void setPick_route_id(int pick_route_id) {
        this.pick_route_id = pick_route_id;
    }

    public int getPick_vehicle_id() {
        return pick_vehicle_id;
    }

    public void setPick_vehicle_id(int pick_vehicle_id) {
        this.pick_vehicle_id = pick_vehicle_id;
    }

    public int getDrop_route_id() {
        return drop_route_id;
    }

    public void setDrop_route_id(int drop_route_id) {
        this.drop_route_id = drop_route_id;
    }

    public int getDrop_vehicle_id() {
        return drop_vehicle_id;
    }

    public void setDrop_vehicle_id(int drop_vehicle_id) {
        this.drop_vehicle_id = drop_vehicle_id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Android finds this public static field by its name when unparcelling. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the given size filled
     * with nulls.
     */
    public static final Creator<StudentListGetSet> CREATOR = new Creator<StudentListGetSet>() {
        @Override
        public StudentListGetSet createFromParcel(Parcel in) {
            return new StudentListGetSet(in);
        }

        @Override
        public StudentListGetSet[] newArray(int size) {
            return new StudentListGetSet[size];
        }
    };

    /**
     * Returns the same shared CREATOR instance.
     */
    public static Creator<StudentListGetSet> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so unset string fields survive the
        // round trip as null.
        dest.writeString(enrollment_no);
        dest.writeString(student_name);
        dest.writeString(stop_name);
        dest.writeDouble(stop_latitude);
        dest.writeDouble(stop_longitude);
        dest.writeString(nfc_tag);
        dest.writeString(photo_path);
        dest.writeString(gender);
        dest.writeInt(stop_id);
        dest.writeInt(stop_order);
        dest.writeInt(color);
        dest.writeDouble(distance);
        dest.writeString(grade);
        dest.writeString(landmark);
        // The flags received here are passed on unchanged to the bitmap's own parcelling.
        dest.writeParcelable(bitmapPhoto, flags);
        dest.writeInt(nearLocationNotify);
        dest.writeInt(pick_route_id);
        dest.writeInt(pick_vehicle_id);
        dest.writeInt(drop_route_id);
        dest.writeInt(drop_vehicle_id);
    }
}
