/*
 * Binds red-packet claim records to list rows. Each RedSubBean fills in a name, a claim time, an
 * amount with a unit suffix, an MVP marker and an avatar.
 */
package com.netease.nim.uikit.fentera.red.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.loader.PickerImageLoader;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.fentera.red.entity.RedSubBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RedLogAdapter extends BaseQuickAdapter<RedSubBean, BaseViewHolder> {
	/**
	 * One formatter is kept per adapter and reused for every row. It keeps only the hour and
	 * minute, so a claim shows as, for example, 14:05 with no date.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINESE);

	public RedLogAdapter(RecyclerView recyclerView, int layoutResId,
	                     List<RedSubBean> data) {
		super(recyclerView, layoutResId, data);
	}

	@Override
	public void convert(BaseViewHolder holder, RedSubBean item, int position, boolean isScrolling) {
		// The MVP marker's visibility is set on every bind, so a reused row never keeps the
		// previous record's state.
		holder.setText(R.id.tvName, item.getName())
						.setText(R.id.tvTime, simpleDateFormat.format(item.getTime()))
						.setText(R.id.tvGold, item.getMoney() + "孝心值")
						.setVisible(R.id.tvMVP, item.isMVP());

		ImageView imgHead = (ImageView) holder.getView(R.id.imgHead);
		// The avatar goes through the shared picker loader, which also receives the record's sex
		// value.
		PickerImageLoader.displayAvatar(item.getImage(),imgHead, item.getSex());
	}
}
