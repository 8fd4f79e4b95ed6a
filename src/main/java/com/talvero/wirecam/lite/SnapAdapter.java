/*
 * Binds each SnapWrapper to a grid cell: a Glide thumbnail from the file path, a selection
 * checkbox, and a play icon for .mp4 paths. The mode is fixed when the adapter is built. In mode 1
 * the checkboxes are shown and a tap toggles them, writing the select flag back into the list it
 * was given, which GalleryActivity reads when deleting. In mode 0 they are hidden and changes to
 * them are ignored.
 */
package com.talvero.wirecam.lite;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class SnapAdapter extends BaseAdapter {

	Context context;
	List<SnapWrapper> snapWrappers;
	private LayoutInflater inflater;
	int mode;
	
	public SnapAdapter(Context context, List<SnapWrapper> snapWrappers, GridView mListView, int mode) {
		this.context = context;
		this.snapWrappers = snapWrappers;
		this.mode = mode;
		// Inflates with the grid's own context rather than the context passed in.
		inflater = LayoutInflater.from(mListView.getContext());
	}

	public int getCount() {
		return snapWrappers.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			// A new cell is inflated only when there is no recycled one. Its views are cached in a
			// ViewHolder tag, so later binds skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.snap_item, null);
				holder = new ViewHolder();
				holder.snapImage = convertView
						.findViewById(R.id.snapImage);
				holder.snapSelect = convertView
						.findViewById(R.id.snapSelect);
				holder.playImage = convertView 
						.findViewById(R.id.playImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Glide.with(context)
				.load(Uri.fromFile(new File(snapWrappers.get(position)
							.getPath()))).into(holder.snapImage);
			// The checkbox id becomes the row position, so the listener knows which wrapper to
			// update: toggling the box in cell 3 sets snapWrappers.get(3).
			holder.snapSelect.setId(position);
			
			if (mode == 1) {
				holder.snapSelect.setVisibility(View.VISIBLE);
			}else{
				holder.snapSelect.setVisibility(View.INVISIBLE);
			}
			holder.snapSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					// In mode 0 check changes are ignored, so no select flag changes while
					// browsing.
					if(mode==1){
						int id = buttonView.getId();
						if(isChecked)
							snapWrappers.get(id).setSelect(true);
						else
							snapWrappers.get(id).setSelect(false);
					}
				}
			});
			// Set after the listener and id above, so the old listener of a recycled view can't
			// clear another position's selection.
			holder.snapSelect.setChecked(snapWrappers.get(position).isSelect());
			
			if(mode == 1){
				// In selection mode a tap anywhere on the cell flips the checkbox, which in turn
				// fires the listener above.
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						holder.snapSelect.setChecked(!holder.snapSelect.isChecked());
					}
				});
			}
			
			// The test is case-sensitive, so a path ending in .MP4 gets no play icon.
			if(snapWrappers.get(position).getPath().endsWith(".mp4")){
				holder.playImage.setVisibility(View.VISIBLE);
			}else{
				holder.playImage.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView snapImage,playImage;
		CheckBox snapSelect;
	}

}
