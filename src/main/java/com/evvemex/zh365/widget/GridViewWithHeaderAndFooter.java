/*
 * A GridView that shows header views as full-width rows above the adapter's items. Whenever
 * headers exist, setAdapter wraps the caller's adapter in HeaderAdapter, which gives the first
 * headers × columns positions to header rows and shifts the items after them. addHeaderView reruns
 * setAdapter, so a header added after the adapter still appears. Each header sits in column 0
 * inside a HeaderContainer stretched to the grid's inner width, followed by invisible Placeholders
 * of the same height. The click listener is wrapped so callers get adapter positions, and
 * onMeasure updates the column count once it is known.
 */
package com.evvemex.zh365.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的GridView：每个头部占满一整行（头部所在行的其余格子是看不见的占位），
 * 头部下面才是Adapter的各项。OnItemClickListener收到的position是Adapter中的位置（不含头部）。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private List<HeaderContainer> mHeaders = new ArrayList<HeaderContainer>();
	private ListAdapter mAdapter;
	private HeaderAdapter mHeaderAdapter;
	private OnItemClickListener mOnItemClickListener;
	private int mRequestedColumns;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept as the fallback for getColumns while getNumColumns is not positive; with no
		// attribute it is 1, and auto_fit's negative value is raised to 1 by getColumns.
		mRequestedColumns = attrs == null ? 1 : attrs.getAttributeIntValue(ANDROID_NS, "numColumns", 1);
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 2 headers and 3 columns, 6 cells are headers, so grid position 7 reaches
				// the caller as position 1; clicks on header cells are dropped.
				int headerCells = getHeaderCells();
				if (mOnItemClickListener != null && position >= headerCells) {
					mOnItemClickListener.onItemClick(parent, view, position - headerCells, id);
				}
			}
		});
	}

	public void addHeaderView(View view) {
		HeaderContainer container = new HeaderContainer(getContext());
		// The wrapper lets the header be measured across the whole row.
		container.addView(view);
		mHeaders.add(container);
		if (mAdapter != null) {
			setAdapter(mAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// Without headers, or with a null adapter, the adapter is passed through unwrapped and
		// positions are not remapped.
		mHeaderAdapter = mHeaders.isEmpty() || adapter == null ? null : new HeaderAdapter();
		super.setAdapter(mHeaderAdapter != null ? mHeaderAdapter : adapter);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// Stored rather than passed on, so the wrapper set in the constructor stays the grid's
		// only listener.
		mOnItemClickListener = listener;
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	private int getColumns() {
		// getNumColumns is only used when positive; the floor of 1 keeps position / mColumns and
		// position % mColumns from dividing by zero.
		int columns = getNumColumns() > 0 ? getNumColumns() : mRequestedColumns;
		return Math.max(1, columns);
	}

	private int getHeaderCells() {
		// Zero when the adapter is not wrapped, so click positions pass through unchanged.
		return mHeaderAdapter == null ? 0 : mHeaders.size() * mHeaderAdapter.mColumns;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 列数（auto_fit时）在测量后才确定，变了就重新排头部所占的格子
		if (mHeaderAdapter != null && mHeaderAdapter.mColumns != getColumns()) {
			mHeaderAdapter.mColumns = getColumns();
			// Makes the grid re-read the count and views: with 2 headers, going from 3 to 4
			// columns changes the header cells from 6 to 8.
			mHeaderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 放头部的格子：宽度取整个GridView的宽度
	 */
	private class HeaderContainer extends FrameLayout {
		HeaderContainer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's own measured width minus padding instead of the column width
			// offered, so the header spans the whole row.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * 头部所在行中头部右边的格子：不可见，高度同头部
	 */
	private static class Placeholder extends View {
		private final View mHeader;

		Placeholder(Context context, View header) {
			super(context);
			mHeader = header;
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width follows the cell offered by the grid, and the height copies the header's
			// current measured height, so the row is as tall as the header.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		/**
		 * Set when the adapter is created; onMeasure updates it when the column count changes.
		 */
		int mColumns = getColumns();

		@Override
		public int getCount() {
			// With 2 headers, 3 columns and 10 items, the count is 6 + 10 = 16.
			return getHeaderCells() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int headerCells = getHeaderCells();
			return position < headerCells ? null : mAdapter.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = getHeaderCells();
			// Header cells report id -1; item ids come from the wrapped adapter at the shifted
			// position.
			return position < headerCells ? -1 : mAdapter.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int headerCells = getHeaderCells();
			if (position >= headerCells) {
				return mAdapter.getItemViewType(position - headerCells);
			}
			// 头部一直是同一个View，占位每次新建，都不进回收池
			return position % mColumns == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Must be false because the header and placeholder cells are disabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = getHeaderCells();
			// Header and placeholder cells can never be clicked or selected.
			return position >= headerCells && mAdapter.isEnabled(position - headerCells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = getHeaderCells();
			if (position >= headerCells) {
				return mAdapter.getView(position - headerCells, convertView, parent);
			}
			// position / mColumns picks the header row: with 3 columns, position 4 is in header 1,
			// and since 4 % 3 is 1 a Placeholder is returned.
			HeaderContainer header = mHeaders.get(position / mColumns);
			return position % mColumns == 0 ? header : new Placeholder(getContext(), header);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// The observer is also registered on the wrapped adapter, so changes in the caller's
			// adapter refresh the grid directly.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
