/*
 * Shows ShowCourseTrivial entries in a RecyclerView as title-only rows, inflated with the Context
 * given to the constructor. The list of entries is held by reference, so each bind reads the
 * caller's current data. A click callback can be registered through the nested OnItemClickLitener
 * interface. update() records new group and child positions and then redraws every row.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ShowCourseTrivial;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ShowCoursePlayAdapter extends RecyclerView.Adapter<ShowCoursePlayAdapter.ViewHolder>{
	private Context mContext;
	
	private ImageLoadingListener animateFirstListener;
	
	private DisplayImageOptions mDisplayImageOptions;
	
	private List<ShowCourseTrivial> mShowCourseTrivial;
	
	private int groupPosition;
	private int childPosition;
	
	private OnItemClickLitener mOnItemClickLitener;
	
	/**
	 * The callback receives the clicked row view and its adapter position.
	 */
	public interface OnItemClickLitener{
		public void onItemClick(View v,int position);
	}

	/**
	 * Replaces any listener set before; passing null clears it.
	 */
	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
		mOnItemClickLitener=onItemClickLitener;
	}
	
	public ShowCoursePlayAdapter(Context context,List<ShowCourseTrivial> courseTrivials,int groupPosition,int childPosition){
		this.mContext=context;
		this.mShowCourseTrivial=courseTrivials;
		this.groupPosition=groupPosition;
		this.childPosition=childPosition;
	}
	
	@Override
	public int getItemCount() {
		// The row count is the list size, so the list must not be null. An empty list shows no
		// rows.
		return mShowCourseTrivial.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Only the video title is bound; each row has no image or other field.
		holder.trivialTitle.setText(mShowCourseTrivial.get(position).getVideo_title());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating through the stored mContext, not the parent's Context, means the rows take the
		// theme of the Context passed to the constructor.
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_show_course_trivial, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}
	
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView trivialTitle;
        
        public ViewHolder(View itemView) {
            super(itemView);
            // The title view is found once when the holder is made and reused for every later
            // bind.
            trivialTitle = (TextView) itemView.findViewById(R.id.show_course_trivial_title);
        }
    }
    
    /**
     * notifyDataSetChanged rebinds all visible rows from the list after the two positions are
     * stored.
     */
    public void update(int groupPosition,int childPosition){
    	this.groupPosition = groupPosition;
    	this.childPosition = childPosition;
    	notifyDataSetChanged();
	}
}
