/*
 * Binds a list of class entries to rows that show an image, a title and a price, reusing recycled
 * rows through a holder kept in each view's tag. The image is fetched by the shared Universal
 * Image Loader with slide-image display options.
 */
package com.evvemex.zh365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.zh365.app.R;
import com.evvemex.zh365.domain.ClassList;
import com.evvemex.zh365.helper.ImageLoaderProperty;
import com.evvemex.zh365.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {
	private List<ClassList.ClassListInfo> mClassListInfo;
	private Context mContext;

	public ClassListAdapter(Context context,
			List<ClassList.ClassListInfo> classListInfo) {
		mClassListInfo = classListInfo;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mClassListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its three views are looked up once; later binds get them from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_class_list, null);
			holder.classImage = (ImageView) convertView
					.findViewById(R.id.class_image);
			holder.classPrice = (TextView) convertView
					.findViewById(R.id.class_price);
			holder.classTitle = (TextView) convertView
					.findViewById(R.id.class_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassList.ClassListInfo classListInfo = mClassListInfo.get(position);
		holder.classTitle.setText(classListInfo.getActivity_title());
		// The price shows the discount price prefixed with "¥", so a discount price of 99 shows
		// "¥99".
		holder.classPrice.setText("¥"
				+ classListInfo.getActivity_discount_price());
		// Called on every bind, not only on inflation, because a recycled row still holds the
		// previous entry's image.
		ImageLoader.getInstance().displayImage(
				classListInfo.getActivity_image(), holder.classImage,
				ImageLoaderProperty.setSlideImageProperty(),
				new AnimateFirstDisplayListener());
		return convertView;
	}

	class ViewHolder {
		private ImageView classImage;
		private TextView classTitle;
		private TextView classPrice;
	}

}
