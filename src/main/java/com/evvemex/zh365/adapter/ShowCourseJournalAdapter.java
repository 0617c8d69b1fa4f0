/*
 * Feeds a RecyclerView with one row per ShowCourseJournal entry, showing the entry's image and its
 * video title. The image is loaded asynchronously through the Universal Image Loader singleton,
 * using the course-image options from ImageLoaderProperty. The list given to the constructor is
 * held by reference, so each rebind reads whatever the caller's list holds at that moment.
 * update() triggers such a full rebind.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ShowCourseJournal;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowCourseJournalAdapter extends RecyclerView.Adapter<ShowCourseJournalAdapter.ViewHolder>{
	private Context mContext;
	private List<ShowCourseJournal> mShowCourseJournal;
	private int groupPosition;
	private int childPosition;

	public ShowCourseJournalAdapter(Context context,List<ShowCourseJournal> courseJournals,int groupPosition,int childPosition){
		mContext=context;
		this.mShowCourseJournal=courseJournals;
		this.groupPosition=groupPosition;
		this.childPosition=childPosition;
	}
	
	@Override
	public int getItemCount() {
		// Row count comes straight from the caller's list. An empty list shows no rows, and the
		// list must not be null.
		return mShowCourseJournal.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Each bind creates a new AnimateFirstDisplayListener and reads the entry at position
		// twice, once for the image URL and once for the title.
		ImageLoader.getInstance().displayImage(mShowCourseJournal.get(position).getImage(), holder.mJournalImage,ImageLoaderProperty.setCourseImageProperty(),new AnimateFirstDisplayListener());
		holder.mJournalTitle.setText(mShowCourseJournal.get(position).getVideo_title());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false so the row XML's layout params apply while RecyclerView attaches
		// the view itself; inflating with the parent's Context uses the hosting screen's theme.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_course_journal, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}
	
    public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView mJournalImage;
		public TextView mJournalTitle;
		
        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding a recycled row does no
            // findViewById work.
            mJournalImage = (ImageView) itemView.findViewById(R.id.show_course_journal_image);
            mJournalTitle = (TextView) itemView.findViewById(R.id.show_course_journal_title);
        }
    }
    
    /**
     * Stores the new positions, then notifyDataSetChanged rebinds every visible row from the
     * current list, without per-item change animations.
     */
    public void update(int groupPosition,int childPosition){
    	this.groupPosition = groupPosition;
    	this.childPosition = childPosition;
    	notifyDataSetChanged();
	}
}
