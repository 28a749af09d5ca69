/*
 * Shows a paged banner of ContentItem entries with a title, a dot indicator and a badge for type
 * "2" items. setData stores the list and selects page 0. After that, the image group reports page
 * changes to onPageSelected and taps to onItemAction. For each selected page the banner image path
 * is checked on disk: a cached file is posted at once through sendImageMessage, and a missing one
 * is downloaded by a LoadImageTask on the serial TaskRunner, which posts the same message.
 */
package com.bratevel.choiceness.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.choiceness.R;
import com.bratevel.choiceness.model.ContentItem;
import com.bratevel.choiceness.parser.AppPaths;
import com.bratevel.choiceness.parser.FileUtils;
import com.bratevel.reader.util.TaskRunner;

import java.io.File;
import java.util.List;

/**
 * 封装Banner功能 <br>
 * 
 */
public final class BannerView extends LinearLayout implements
		BannerPageListener {

	FileUtils imageDownloader;

	MyBannerImageGroup imageGroup;

	private TextView titleView;

	private LinearLayout pointsLayout;

	private ImageView typeBadge;

	private MyPointView pointView;

	private List items;

	private BannerListener itemListener;

	public Handler handler = new BannerHandler(this);

	public BannerView(Context context) {
		super(context);
		View roots = LayoutInflater.from(context).inflate(
				R.layout.banner_layout, null);
		imageGroup = (MyBannerImageGroup) roots
				.findViewById(R.id.bannercontrol_viewimage);
		typeBadge = (ImageView) roots.findViewById(R.id.bannercontrol_ivbadge);
		pointsLayout = (LinearLayout) roots
				.findViewById(R.id.bannercontrol_pointlayout);
		pointView = (MyPointView) roots
				.findViewById(R.id.bannercontrol_layoutpoint);
		titleView = (TextView) roots
				.findViewById(R.id.bannercontrol_textviewtitle);
		addView(roots);
		typeBadge.setVisibility(View.GONE);
		// Alpha 150 of 255 makes the background of the dot strip partly translucent.
		pointsLayout.getBackground().setAlpha(150);
		pointsLayout.setVisibility(View.GONE);
		imageGroup.setListener(this);
		imageDownloader = new FileUtils();
	}

	/**
	 * Returns null for an index outside the list, so callers skip that page; items must already be
	 * set by setData.
	 */
	private ContentItem getItem(int index) {
		ContentItem item = null;
		if (index >= 0 && index < items.size()) {
			item = (ContentItem) items.get(index);
		}
		return item;
	}

	/**
	 * Scales the decoded file to the measured width of the image group, using the same factor on
	 * both axes to keep the aspect ratio: a 360x200 image in a 720 px wide group gets factor 2.0
	 * and becomes 720x400. Returns null when decoding fails or the group has no measured size yet.
	 */
	public final Bitmap scaleBitmap(String imagePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		int w = imageGroup.getMeasuredWidth();
		int h = imageGroup.getMeasuredHeight();
		Bitmap result = null;
		if (bitmap != null && (w > 0 || h > 0)) {
			Matrix matrix = new Matrix();
			float scale = 1.0f * w / bitmap.getWidth();
			matrix.setScale(scale, scale);
			result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, false);
		}
		return result;
	}

	public final MyBannerImageGroup getImageGroup() {
		return imageGroup;
	}

	// Called when the displayed banner page changes.
	@Override
	public final void onPageSelected(int page) {
		ContentItem item = getItem(page);
		if (item != null) {
			titleView.setText(item.getTitle());
			pointView.setSelectedIndex(page);
			if (item.getType().equals("2")) {
				typeBadge.setVisibility(View.VISIBLE);
			} else {
				typeBadge.setVisibility(View.GONE);
			}
			String bannerImagePath = AppPaths.getBannerImagePath(item.getId(),
					item.getImageUrl());
			File file = new File(bannerImagePath);
			if (file.exists()) {
				sendImageMessage(page, bannerImagePath);
			} else {
				TaskRunner.executeSerial(new LoadImageTask(this, item,
						bannerImagePath, page));
			}
		}
	}

	/**
	 * Posts what 0 with the page in arg1 and the image path in obj, so cached and downloaded
	 * images take the same route to the handler.
	 */
	public final void sendImageMessage(int page, String imagePath) {
		Message m = handler.obtainMessage();
		m.what = 0;
		m.arg1 = page;
		m.obj = imagePath;
		handler.sendMessage(m);
	}

	public final void setData(List list, BannerListener listener) {
		items = list;
		itemListener = listener;
		int count = list.size();
		// Page 0 is shown before the page count is set; with an empty list getItem returns null
		// and nothing changes.
		onPageSelected(0);
		imageGroup.setPageCount(count);
		if (count > 1) {
			pointsLayout.setVisibility(View.VISIBLE);
			pointView.setDotCount(count);
		} else {
			pointsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onItemAction(int page) {
		ContentItem item = getItem(page);
		if (item != null && itemListener != null) {
			// Type "1" items ignore taps. Type "2" opens the item URL, and type "4" opens the item
			// only when its open type is "0". Any other type opens its topic, for example type "3"
			// with open type "1" goes to onSpecialOpen.
			if (!item.getType().equals("1")) {
				if (item.getType().equals("2")) {
					itemListener.onUrlOpen(item.getUrl());
				} else if (item.getType().equals("4")) {
					if (item.getOpenType().equals("0")) {
						itemListener.onItemOpen(item);
					}
				} else if (item.getOpenType().equals("0")) {
					itemListener.onTopicOpen(item.getTopic());
				} else {
					itemListener.onSpecialOpen(item.getTopic());
				}
			}
		}
	}
}
