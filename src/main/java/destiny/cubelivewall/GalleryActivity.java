/*
 * Background picker that shows five bundled drawables in a horizontal Gallery above a large
 * preview. Selecting an item updates selectedPosition and the preview, then redraws the strip so
 * that only the selected thumbnail is highlighted. The button stores that drawable as a bitmap
 * string under "bg" in the default SharedPreferences, the same key CubeWallpaperSetting writes.
 * onCreate runs findViews, setupAdapter and setupListeners in that order because each uses fields
 * set by the one before.
 */
package destiny.cubelivewall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import unnamed.AdHelper;
import unnamed.AppUtils;

public class GalleryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Keeps the thumbnail view in the row's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView imageView;
	}

	class ImageAdapter extends BaseAdapter {

		public ImageAdapter(Context context) {

		}

		@Override
		public int getCount() {
			return backgroundResIds.length;
		}

		@Override
		public Object getItem(int position) {
			return backgroundResIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gallery_item, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.imgGalleryItem);
				convertView.setTag(viewHolder);
				viewHolder.imageView.setImageResource(backgroundResIds[position]);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The highlight is recomputed on every call, so notifyDataSetChanged in onItemSelected
			// moves it to the newly selected row.
			if (selectedPosition == position) {
				viewHolder.imageView
						.setBackgroundColor(getResources().getColor(
								R.color.AliceBlue));
			} else {
				viewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}
	}

	/**
	 * The array order defines gallery positions, so position 0 is bg1 and position 4 is bg5.
	 */
	private int[] backgroundResIds = { R.drawable.bg1,
			R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5 };

	ImageAdapter adapter;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	Gallery gallery;
	/**
	 * Index into backgroundResIds; its default of 0 matches setSelection(0).
	 */
	int selectedPosition;
	ImageView previewImage;

	public void findViews() {
		gallery = (Gallery) findViewById(R.id.gallery);
		previewImage = (ImageView) findViewById(R.id.switcher);
	}

	public void setupAdapter() {
		adapter = new ImageAdapter(this);
		gallery.setAdapter(adapter);
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
	}

	public void setupListeners() {
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(0);
		findViewById(R.id.btnBackground).setOnClickListener(this);
	}

	/**
	 * Registered only on btnBackground, so the view id is not checked. It decodes the selected
	 * drawable, stores it under "bg" in place of any photo picked in CubeWallpaperSetting, and
	 * confirms with a toast.
	 */
	@Override
	public void onClick(View v) {
			editor = prefs.edit();
			editor.putString("bg", AppUtils.bitmapToString(AppUtils.decodeResource(backgroundResIds[selectedPosition],this)));
			editor.commit();
			Toast.makeText(getApplicationContext(), "Background Set Successfully !",
					Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_layout);

		// The banner is built in code and added to the adView container only when ads are enabled.
		if (AdHelper.isAdEnabled(this)) {
		      AdView adView = new AdView(this);

		      // Set the ad size and ad unit ID
		      adView.setAdSize(AdSize.BANNER);
		      adView.setAdUnitId(AdHelper.BANNER_AD_UNIT_ID);

		      RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adView);
		      adlayout.addView(adView);

		      AdRequest adRequest = new AdRequest.Builder().build();
		      // Start loading the ad.
		      adView.loadAd(adRequest);
		    }

		findViews();
		setupAdapter();
		setupListeners();
	}

	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Takes the position from the gallery rather than from the argument, then swaps the
		// preview and redraws the rows to move the highlight.
		selectedPosition = gallery.getSelectedItemPosition();
		previewImage.setImageResource(backgroundResIds[selectedPosition]);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
