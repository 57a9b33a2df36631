/*
 * Holds a photo item's ivThumbnail view, found once when the holder is created, for a RecyclerView
 * adapter to bind.
 */
package com.calsatro.mall.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jimiws.push.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder
{
	public ImageView thumbnail; //图片

	public PhotoViewHolder(View itemView) {
		super(itemView);

		this.thumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
	}
}
