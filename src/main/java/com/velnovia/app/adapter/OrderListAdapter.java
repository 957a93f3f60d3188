/*
 * Shows a paged order history in a RecyclerView driven by a GridLayoutManager, where a null entry
 * in the orders list stands for a loading footer. The constructor adds a scroll listener that
 * calls loadMoreListener once the last visible position is within visibleThreshold of the end. The
 * listener then sets loading so the request fires only once, and finishLoading must be called
 * before another request can fire. Each order row shows its date, number and price and sends its
 * two taps to the ResultListener: the details view to onComplete with the order detail and date,
 * and the other view to onFailure with the detail.
 */
package com.velnovia.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovia.app.callbacks.ActionListener;
import com.velnovia.app.callbacks.ResultListener;
import com.velnovia.app.model.SimpleItemModel;
import com.orderingdirect.HolcombePizzeria.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Non-null orders get CARD_TYPE and null entries get PROGRESS_TYPE.
	 */
	private static final int CARD_TYPE   = 0;
	private static final int PROGRESS_TYPE = 1;
	/**
	 * With 1, loading starts once the last item is visible: with 20 items, when position 19
	 * appears, 20 <= 19 + 1 holds.
	 */
	private int visibleThreshold = 1;
	/**
	 * Prevents repeated load requests while one page is pending. It is set by the scroll listener
	 * and startLoading and cleared only by finishLoading; binding also reads it to show or hide
	 * the footer spinner.
	 */
	private boolean loading;
	private ActionListener loadMoreListener;
	private ArrayList<SimpleItemModel> orders;
	private int totalItemCount;
	private int lastVisiblePosition;
	private Activity activity;
	ResultListener callback;
	final DecimalFormat priceFormat;

	@Override
	public int getItemCount() {
		return orders.size();
	}

	@Override
	public int getItemViewType(final int position) {
		// A null slot in orders is how the footer row is represented.
		return orders.get(position) == null ? PROGRESS_TYPE : CARD_TYPE;
	}

	public void finishLoading() {
		this.loading = false;
	}

	public void startLoading() {
		this.loading = true;
	}

	public void setLoadMoreListener(final ActionListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * recyclerView must already have a GridLayoutManager, since it is cast here and both listeners
	 * use it.
	 */
	public OrderListAdapter(final RecyclerView recyclerView, Activity context, ArrayList<SimpleItemModel> orders1, ResultListener callback, CircularProgressBar loadingView) {
		priceFormat  = new DecimalFormat("#0.00");
		this.orders = orders1;
		final LayoutInflater inflater = LayoutInflater.from(context);
		activity = context;
		this.callback = callback;

		final GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
				super.onScrolled(recyclerView, dx, dy);
				totalItemCount = layoutManager.getItemCount();
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
				if (!loading && totalItemCount <= lastVisiblePosition + visibleThreshold && loadMoreListener != null) {
					loadMoreListener.onAction();
					// Set straight after onAction, so scroll events that follow do nothing until
					// finishLoading clears it.
					loading = true;
				}
			}
		});

		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(final int position) {
				// The footer spans every column so the spinner sits on its own line, and order
				// cards take one column each.
				return getItemViewType(position) == PROGRESS_TYPE ? layoutManager.getSpanCount() : 1;
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof OrderViewHolder) {
			final SimpleItemModel order = orders.get(position);

			// getLabel must begin with a 10-character yyyy-MM-dd date, which is reparsed and shown
			// as dd/MM/yyyy.
			String date = order.getLabel().substring(0, 10);
			// getCode holds the order total as a number string; priceFormat shows two decimals, so
			// "12.5" appears as £12.50.
			Double price = Double.parseDouble(order.getCode());
			Date date1 = null;

			//Initializing new date with a given format
			SimpleDateFormat cal = new SimpleDateFormat("yyyy-MM-dd");
			try {
				//Assigning the given string to the parsing object with the previous format
				date1 = cal.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			final String reportDate = sdf.format(date1);
			System.out.println(reportDate);


			// Even positions get white and odd ones the line colour, giving alternating stripes;
			// both branches set the colour because holders are recycled across positions.
			if(position%2==0){
				final OrderViewHolder c_holder = (OrderViewHolder) viewHolder;
				c_holder.background.setBackgroundColor(activity.getResources().getColor(R.color.white));
				c_holder.dateView.setText(reportDate);
				c_holder.orderNumberView.setText("#"+order.getDetail());
				c_holder.priceView.setText("£"+priceFormat.format(price));


			}else{
				final OrderViewHolder c_holder = (OrderViewHolder) viewHolder;
				c_holder.dateView.setText(reportDate);
				c_holder.orderNumberView.setText("#"+order.getDetail());
				c_holder.priceView.setText("£"+priceFormat.format(price));
				c_holder.background.setBackgroundColor(activity.getResources().getColor(R.color.line));
			}

			OrderViewHolder holder = (OrderViewHolder) viewHolder;

			holder.detailsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onComplete(order.getDetail(),reportDate);
				}
			});
			holder.reorderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This second action reports through onFailure with only the order detail, so
					// the two actions are told apart by which method is called.
					callback.onFailure(order.getDetail());
				}
			});
		} else if (viewHolder instanceof LoadingViewHolder) {
			final LoadingViewHolder loadingViewHolder = (LoadingViewHolder)viewHolder;
			// The footer's spinner follows loading at bind time and is hidden while no load is
			// pending.
			if (loading) {
				loadingViewHolder.progressBar.setIndeterminate(true);
				loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
			} else {
				loadingViewHolder.progressBar.setIndeterminate(false);
				loadingViewHolder.progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		if (viewType == CARD_TYPE) {
			final View view = LayoutInflater.from(activity).inflate(R.layout.my_order_item_list, parent, false);
			return new OrderViewHolder(view);
		} else if (viewType == PROGRESS_TYPE) {
			final View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
			return new LoadingViewHolder(view);
		}
		return null;
	}

	private class OrderViewHolder extends RecyclerView.ViewHolder {
		private TextView dateView;
		private TextView priceView;
		private TextView orderNumberView;
		private LinearLayout background;
		private TextView reorderView;
		private TextView detailsView;


		public OrderViewHolder(final View itemView) {

			super(itemView);

			dateView = (TextView)itemView.findViewById(R.id.tv_date);
			priceView = (TextView)itemView.findViewById(R.id.tv_price);
			orderNumberView = (TextView)itemView.findViewById(R.id.tv_orderNumber);
			background = (LinearLayout) itemView.findViewById(R.id.ll_bg);
			reorderView = (TextView) itemView.findViewById(R.id.tv_re_order);
			detailsView = (TextView) itemView.findViewById(R.id.tv_view);

		}
	}

	private class LoadingViewHolder extends RecyclerView.ViewHolder {
		public CircularProgressBar progressBar;

		public LoadingViewHolder(final View itemView) {
			super(itemView);
			progressBar = (CircularProgressBar) itemView.findViewById(R.id.loader);
		}
	}

}
