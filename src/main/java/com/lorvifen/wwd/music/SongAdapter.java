/*
 * Binds the song list to rows showing display name, artist and formatted duration. It reuses a
 * recycled row view and inflates music_item only when none is passed in. Item ids are list
 * positions, matching the indexes ItemClickListener sends to the service.
 */
package com.lorvifen.wwd.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvifen.ble.R;

import java.util.List;

public class SongAdapter extends BaseAdapter {
	private Context context;
	private List<Song> songs;

	public SongAdapter(Context context, List<Song> songs) {
		this.context = context;
		this.songs = songs;
	}

	/**
	 * Converts milliseconds to h:mm:ss, or mm:ss under an hour. 3,725,000 ms is 3725 s, so h = 1,
	 * m = 62 - 60 = 2 and s = 5, giving 1:02:05, while 185,000 ms gives 03:05.
	 */
	public String formatDuration(int d) {
		int second = d / 1000;
		int h = second / 60 / 60;

		int m = second / 60 - h * 60;
		int s = second % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);

	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.music_item, null);
		}
		Song song = songs.get(position);
		((TextView) convertView.findViewById(R.id.music_item_name)).setText(song
				.getDisplayName());
		((TextView) convertView.findViewById(R.id.music_item_singer)).setText(song
				.getArtist());
		((TextView) convertView.findViewById(R.id.music_item_time)).setText(formatDuration((int) song
				.getDuration()));
		return convertView;
	}

}
