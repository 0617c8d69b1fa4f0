/*
 * Lists a user's collected class items in two row styles. getItemViewType sends discussion types
 * 1, 2 and 3 to post rows (code 0) and every other type to task-answer rows (code 1). getView
 * inflates and tags the matching holder on first use, or reads it back from the recycled view. It
 * then binds ClassCollectListInfo fields, loading the user photo through ImageLoader.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassCollectListInfo;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassCollectAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Held by reference and never null-checked, so it must be non-null; getCount calls size
	 * directly.
	 */
	private List<ClassCollectListInfo> mClassCollectListInfo;
	
	public ClassCollectAdapter(Context context,List<ClassCollectListInfo> classCollectListInfo){
		this.mContext = context;
		this.mClassCollectListInfo = classCollectListInfo;
	}

	@Override
	public int getCount() {
		return mClassCollectListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassCollectListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The same type code chooses both the layout to inflate and the holder class to cast from
		// the tag. This works because ListView only recycles a view into a row of the same view
		// type.
		int type = getItemViewType(position);
		TasksViewHolder tasksViewHolder = null;
		PostsViewHolder postsViewHolder = null;
		if(convertView == null){
			if(type==0){
				postsViewHolder = new PostsViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_posts, null);
				postsViewHolder.posterImage = (ImageView)convertView.findViewById(R.id.class_poster_image);
				postsViewHolder.posterName = (TextView)convertView.findViewById(R.id.class_poster_name);
				postsViewHolder.postsTitle = (TextView)convertView.findViewById(R.id.class_posts_title);
				postsViewHolder.postsWatch = (TextView)convertView.findViewById(R.id.class_posts_watch);
				postsViewHolder.postsComment = (TextView)convertView.findViewById(R.id.class_posts_comment);
				postsViewHolder.postsTime = (TextView)convertView.findViewById(R.id.class_posts_time);
				postsViewHolder.userType = (TextView)convertView.findViewById(R.id.class_poster_type);
				convertView.setTag(postsViewHolder);
			}else{
				tasksViewHolder = new TasksViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_tasks_collect, null);
				tasksViewHolder.ansererImage = (ImageView)convertView.findViewById(R.id.class_tasks_answerer_image);
				tasksViewHolder.ansererName = (TextView)convertView.findViewById(R.id.class_tasks_answerer_name);
				tasksViewHolder.anserScore = (TextView)convertView.findViewById(R.id.class_tasks_answer_score);
				tasksViewHolder.anserTime = (TextView)convertView.findViewById(R.id.class_tasks_answer_time);
				tasksViewHolder.answerContent = (TextView)convertView.findViewById(R.id.class_tasks_answer_content);
				tasksViewHolder.answerDoc = (TextView)convertView.findViewById(R.id.class_tasks_answer_doc);
				tasksViewHolder.answerWatch = (TextView)convertView.findViewById(R.id.class_tasks_watch);
				tasksViewHolder.answerComment = (TextView)convertView.findViewById(R.id.class_tasks_comment);
				convertView.setTag(tasksViewHolder);
			}
		}else{
			if(type==0){
				postsViewHolder = (PostsViewHolder) convertView.getTag();
			}else{
				tasksViewHolder = (TasksViewHolder) convertView.getTag();
			}
		}
		
		ClassCollectListInfo classCollectListInfo = mClassCollectListInfo.get(position);
		if(type==0){
			ImageLoader.getInstance().displayImage(classCollectListInfo.getUser_photo(), postsViewHolder.posterImage, 
					ImageLoaderProperty.setUserImageProperty(), new AnimateFirstDisplayListener());
			postsViewHolder.posterName.setText(classCollectListInfo.getUser_name());
			postsViewHolder.postsTitle.setText(classCollectListInfo.getDiscuss_title());
			postsViewHolder.postsWatch.setText(classCollectListInfo.getDiscuss_watch_num());
			postsViewHolder.postsTime.setText(classCollectListInfo.getDiscuss_add_time());
			postsViewHolder.postsComment.setText(classCollectListInfo.getDiscuss_reply_num());
			// The poster-type label is always hidden in collected post rows.
			postsViewHolder.userType.setVisibility(View.GONE);
		}else{
			ImageLoader.getInstance().displayImage(classCollectListInfo.getUser_photo(), tasksViewHolder.ansererImage, 
					ImageLoaderProperty.setUserImageProperty(), new AnimateFirstDisplayListener());
			tasksViewHolder.ansererName.setText(classCollectListInfo.getUser_name());
			// The score is suffixed with "分", so a score of 85 shows as "85分".
			tasksViewHolder.anserScore.setText(classCollectListInfo.getScore()+"分");
			tasksViewHolder.anserTime.setText(classCollectListInfo.getDiscuss_add_time());
			tasksViewHolder.answerComment.setText(classCollectListInfo.getDiscuss_reply_num()+"");
			tasksViewHolder.answerContent.setText(classCollectListInfo.getDiscuss_content());
			// The document label appears only when the page total is nonzero, and then it shows
			// the document name. Both branches set visibility, so a recycled row never keeps the
			// previous item's state.
			int docPage = classCollectListInfo.getDiscuss_document_page_total();
			if(docPage == 0){
				tasksViewHolder.answerDoc.setVisibility(View.GONE);
			}else{
				tasksViewHolder.answerDoc.setVisibility(View.VISIBLE);
				tasksViewHolder.answerDoc.setText(classCollectListInfo.getDiscuss_document_name());
			}
			tasksViewHolder.answerWatch.setText(classCollectListInfo.getDiscuss_watch_num() +"");
		}
		return convertView;
	}
	
	/**
	 * For example, a discussion type of 2 gives 0 (post row), while 4, 0 or any negative value
	 * gives 1 (task row).
	 */
	@Override
	public int getItemViewType(int position) {
		ClassCollectListInfo classCollectListInfo = mClassCollectListInfo.get(position);
		if(classCollectListInfo.getDiscuss_type() == 1 || classCollectListInfo.getDiscuss_type() == 2 || classCollectListInfo.getDiscuss_type() == 3){
			return 0;
		}else{
			return 1;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types, matching the codes 0 and 1 that getItemViewType returns.
		return 2;
	}
	
	/**
	 * Views of a post row, filled from discussion title, watch count, reply count and time.
	 */
	class PostsViewHolder{
		private ImageView posterImage;
		private TextView posterName;
		private TextView postsTitle;
		private TextView postsWatch;
		private TextView postsTime;
		private TextView postsComment;
		private TextView userType;
	}
	
	/**
	 * Views of a task-answer row, including the optional document label controlled by the page
	 * total.
	 */
	class TasksViewHolder{
		private ImageView ansererImage;
		private TextView ansererName;
		private TextView anserScore;
		private TextView anserTime;
		private TextView answerContent;
		private TextView answerDoc;
		private TextView answerWatch;
		private TextView answerComment;
	}

}
