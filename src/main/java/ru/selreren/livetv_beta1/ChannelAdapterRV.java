/*
 * Feeds a RecyclerView grid of channels in which two list positions, given at construction, are
 * shown as ad banners instead of channel tiles. getItemViewType maps a position to one of three
 * view types, and onCreateViewHolder inflates the matching layout. ChanelHolder then looks up
 * either the logo and name views or the banner view. Binding loads a Picasso logo sized to a fifth
 * of the screen width, or requests an ad for a banner holder. Taps on channel tiles reach the
 * listener as adapter positions.
 */
package ru.selreren.livetv_beta1;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.List;

import ru.selreren.livetv_beta1.customcomponents.Utils;
import ru.selreren.livetv_beta1.model.ChannelModel;

public class ChannelAdapterRV extends RecyclerView.Adapter<ChannelAdapterRV.ChanelHolder> {

	private List<ChannelModel.Channel> data;
	private Activity context;
	private int width;
	private OnSelectChannelListner listner;
	/**
	 * Indexes into data where the banners sit. onBindViewHolder calls data.get for every position,
	 * banners included, so data must hold an entry at these indexes as well.
	 */
	private int positionAdOne, positionAdTwo;
	public static final int TYPE_ITEM = 0, TYPE_AD = 1, TYPE_AD_TWO = 2;

	public static class ChanelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView image;
		TextView name;
		AdView mAdView;
		private OnSelectChannelListner listner;

		@SuppressWarnings("deprecation")
		public ChanelHolder(View itemView, int typeView, OnSelectChannelListner listner) {
			super(itemView);
			// Only channel tiles get a click listener, so banner rows never reach Onselect.
			if (typeView == TYPE_ITEM) {
				image = (ImageView) itemView.findViewById(R.id.channel_image);
				name = (TextView) itemView.findViewById(R.id.name_channel);
				this.listner = listner;
				itemView.setOnClickListener(this);
			} else if (typeView == TYPE_AD) {
				mAdView = (AdView) itemView.findViewById(R.id.adView);
			} else {
				mAdView = (AdView) itemView.findViewById(R.id.adView_two);
			}
		}

		@Override
		public void onClick(View v) {
			listner.Onselect(this.getAdapterPosition());
		}
	}

	public interface OnSelectChannelListner {
		public void Onselect(int position);
	}

	public ChannelAdapterRV(Activity context, List<ChannelModel.Channel> data, OnSelectChannelListner listner, int positionAdOne,
			int positionAdTwo) {
		this.data = data;
		this.context = context;
		this.listner = listner;
		this.positionAdOne = positionAdOne;
		this.positionAdTwo = positionAdTwo;
	}

	@Override
	public int getItemViewType(int position) {
		// Ad one is checked first, so if both positions are equal that slot is always TYPE_AD.
		if (this.positionAdOne == position) {
			return TYPE_AD;
		} else if (this.positionAdTwo == position) {
			return TYPE_AD_TWO;
		}
		return TYPE_ITEM;

	}

	@Override
	public ChanelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView;
		if (viewType == TYPE_AD) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_ad, parent, false);
		} else if (viewType == TYPE_ITEM) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);

		} else {
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_ad_two, parent, false);
		}
		return new ChanelHolder(itemView, viewType, listner);
	}

	@Override
	public void onBindViewHolder(ChanelHolder holder, int position) {
		ChannelModel.Channel item = data.get(position);
		// A null mAdView marks a channel tile, because only the TYPE_ITEM branch of the holder
		// constructor leaves it unset.
		if (holder.mAdView == null) {
			holder.name.setText(item.name);
			// Width is measured on the first tile bind and then cached. For example, a 1080 px
			// wide screen gives 216 by 216 px logos.
			if (width <= 0)
				width = setscreenSize();
			Picasso.with(context).load(item.logo).resize(width / 5, width / 5).centerInside().into(holder.image);
			holder.image.setContentDescription("Логотип канала " + item.name);// поддержка TalkBack
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			holder.mAdView.loadAd(adRequest);
		}

	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@SuppressWarnings("deprecation")
	private int setscreenSize() {
		Display display = context.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		Utils.WIDTH = dm.widthPixels;
		Utils.HEIGHT = dm.heightPixels;
		Utils.density = dm.density;
		return dm.widthPixels;
	}

}
