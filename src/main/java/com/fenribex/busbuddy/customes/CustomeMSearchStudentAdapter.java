/*
 * Lists students in a RecyclerView with name, stop, grade, a round photo and a background colour
 * taken from each StudentListGetSet, and reports taps to a listener by list index. Photos load
 * through Universal Image Loader from the school_url preference, followed by "/container" and the
 * student's photo path. An empty path shows the male_user drawable instead. Because the colour is
 * read from the model on each bind, changing a student's colour in the list shows on the next
 * redraw.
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

public class CustomeMSearchStudentAdapter extends RecyclerView.Adapter<CustomeMSearchStudentAdapter.StudentViewHolder> {

    ImageLoader imageLoader;
    private Context mContext;
    private ArrayList<StudentListGetSet> studentArray;
    private DisplayImageOptions options;
    private String click_event, path, school_url;
    private int mSelectedItem = -1, whiteColor, blueColor;
    SharedPreferences share;
    SharedPreferences.Editor edit;
    private OnItemClickListener itemClickListener;

    public CustomeMSearchStudentAdapter(Context mContext, ArrayList<StudentListGetSet> arrayLocation, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        studentArray = arrayLocation;
        share = mContext.getSharedPreferences("ETH", Context.MODE_PRIVATE);
        edit = share.edit();
        // Read once here, so a later change to school_url is not seen by this adapter instance.
        school_url = share.getString("school_url", "");
        this.itemClickListener = itemClickListener;
        // Must run before any bind, since onBindViewHolder uses imageLoader and options.
        invokeImageLoader();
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
        // Stop and grade both get a "#" prefix, so grade 5 shows "#5".
        Holder.stop_name.setText("#" + studentArray.get(i).getStop_name());
        Holder.grade.setText("#" + studentArray.get(i).getGrade());
        path = studentArray.get(i).getPhoto_path();
        // Requires a non-null photo path; an empty one shows the local drawable without starting a
        // load.
        if (path.equals("") && path.isEmpty()) {
            Holder.student_photo.setImageResource(R.drawable.male_user);
        } else {
            // The URL is plain concatenation, with no separator added between "/container" and the
            // photo path.
            imageLoader.displayImage(school_url + "/container" + studentArray.get(i).getPhoto_path(), Holder.student_photo, options);
        }
        // The colour int from the model is used as given, so it must carry alpha; a value of 0 is
        // fully transparent.
        Holder.student_layout.setBackgroundColor(studentArray.get(i).getColor());
        Holder.bindItemClick(i, itemClickListener);
    }

    @Override
    public int getItemCount() {
        return studentArray.size();
    }

    /**
     * ImageLoader.getInstance() gives the shared loader. The options show male_user while loading,
     * for an empty URI and on failure. They cache in memory and on disk and draw the image as a
     * circle with a white ring of width 5.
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

        /**
         * A tap reports the index captured at bind time.
         */
        public void bindItemClick(final int position, final OnItemClickListener itemClickListener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }
}
