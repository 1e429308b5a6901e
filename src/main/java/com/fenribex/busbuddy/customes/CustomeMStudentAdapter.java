/*
 * Lists the students of a trip in a RecyclerView and tracks one selected row, set by a tap, a long
 * press or an NFC scan through onNfcDataScan. Each of these sets click_event and mSelectedItem,
 * then calls notifyDataSetChanged. On the redraw, the selected student's colour in the shared list
 * becomes light blue for "S" or white otherwise, and every row paints its own stored colour. Since
 * the colour is written into the model, a row keeps it after the selection moves. Photos load
 * through Universal Image Loader with a male_user placeholder.
 */
package com.fenribex.busbuddy.customes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenribex.busbuddy.R;
import com.fenribex.busbuddy.models.StudentListGetSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;

public class CustomeMStudentAdapter extends RecyclerView.Adapter<CustomeMStudentAdapter.StudentViewHolder> implements CustomeNfcReciever {

    ImageLoader imageLoader;
    private Context mContext;
    private ArrayList<StudentListGetSet> studentArray;
    private DisplayImageOptions options;
    private String click_event, path, school_url;
    private int mSelectedItem = -1, whiteColor, blueColor;
    SharedPreferences share;
    SharedPreferences.Editor edit;
    private OnLongClickListener itemLongClickListener;
    private OnItemClickListener itemClickListener;

    public CustomeMStudentAdapter(Context mContext, ArrayList<StudentListGetSet> arrayLocation, OnLongClickListener itemLongClickListener, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        studentArray = arrayLocation;
        share = mContext.getSharedPreferences("ETH", Context.MODE_PRIVATE);
        edit = share.edit();
        // Read once here, so a later change to school_url is not seen by this adapter instance.
        school_url = share.getString("school_url", "");
        this.itemLongClickListener = itemLongClickListener;
        this.itemClickListener = itemClickListener;
        // Sets up imageLoader and options, which every bind needs.
        invokeImageLoader();
    }

    public interface OnLongClickListener {
        void longClick(int pos);
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_single_student, viewGroup, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentViewHolder Holder, int i) {
        Holder.student_name.setText(studentArray.get(i).getStudent_name());
        Holder.stop_name.setText("#" + studentArray.get(i).getStop_name());
        Holder.grade.setText("#" + studentArray.get(i).getGrade());
        path = studentArray.get(i).getPhoto_path();
        // Requires a non-null photo path; an empty one shows the local drawable and skips loading.
        if (path.equals("") && path.isEmpty()) {
            Holder.student_photo.setImageResource(R.drawable.male_user);
        } else {
            imageLoader.displayImage(school_url + "/container" + studentArray.get(i).getPhoto_path(), Holder.student_photo, options);
        }
        Holder.student_layout.setBackgroundColor(studentArray.get(i).getColor());
        // Both listeners are rebound on every bind so they carry the row's current index.
        Holder.bindLong(i, itemLongClickListener);
        Holder.bindItemClick(i, itemClickListener);
        // The selected student's colour is written on every bind, not just its own. Whichever row
        // binds first updates the model, so the selected row shows the new colour whenever it is
        // bound.
        if (mSelectedItem > -1) {
            // click_event must be non-null here; the long press, the tap and onNfcDataScan all set
            // it together with mSelectedItem.
            if (click_event.equals("S")) {
                // Opaque light blue for event "S".
                blueColor = Color.parseColor("#C9D0FD");
                studentArray.get(mSelectedItem).setColor(blueColor);
                Holder.student_layout.setBackgroundColor(studentArray.get(i).getColor());
            } else {
                // Any event other than "S" resets the selected row to opaque white.
                whiteColor = Color.WHITE;
                studentArray.get(mSelectedItem).setColor(whiteColor);
                Holder.student_layout.setBackgroundColor(studentArray.get(i).getColor());
            }
        } else {
            Holder.student_layout.setBackgroundColor(studentArray.get(i).getColor());
        }
    }

    @Override
    public int getItemCount() {
        return studentArray.size();
    }

    @Override
    public void onNfcDataScan(String click_event, int selectItem) {
        this.click_event = click_event;
        mSelectedItem = selectItem;
        notifyDataSetChanged();
    }

    /**
     * ImageLoader.getInstance() gives the shared loader. These options use male_user for loading,
     * empty and failed images, cache in memory and on disk, and draw a circle with a white ring of
     * width 5.
     */
    public void invokeImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.male_user)
                .showImageForEmptyUri(R.drawable.male_user)
                .showImageOnFail(R.drawable.male_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new CircleBitmapDisplayer(Color.WHITE, 5))
                .build();
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView student_name, stop_name, grade;
        ImageView student_photo, camera_icon;
        RelativeLayout student_layout;

        public StudentViewHolder(View view) {
            super(view);
            student_name = view.findViewById(R.id.student_name);
            stop_name = view.findViewById(R.id.stop_name);
            grade = view.findViewById(R.id.grade);
            student_photo = view.findViewById(R.id.student_image);
            student_layout = view.findViewById(R.id.student_layout);
        }

        public void bindLong(final int position, final OnLongClickListener longClickListener) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press selects with "S", which colours the student blue on the redraw.
                    // Returning true consumes the press, so no click follows it.
                    click_event = "S";
                    mSelectedItem = position;
                    longClickListener.longClick(position);
                    notifyDataSetChanged();
                    return true;
                }
            });
        }

        public void bindItemClick(final int position, final OnItemClickListener itemClickListener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap selects with "D", which sets that student's colour to white on the
                    // redraw, so tapping a blue row clears it.
                    click_event = "D";
                    mSelectedItem = position;
                    itemClickListener.onItemClick(position);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
