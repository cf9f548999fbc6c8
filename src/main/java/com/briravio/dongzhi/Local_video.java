/*
 * Lists the videos in the device's external media store and lets the user send one to the upload
 * screen. onCreate sets up the title and list view, then starts a Search_photo thread. That thread
 * queries the videos, looks up a thumbnail for each and fills the shared bit list. When the scan
 * ends it sends message 1 to mHandler, which runs on the main thread, builds the adapter from bit
 * and shows the count. Tapping a row opens a confirm dialog that passes that video's path on.
 */
package com.briravio.dongzhi;

import adapter.VideodetailListviewAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dialog.SelectVideoDialog;

import entity.BitmapEntity;

import java.util.ArrayList;
import java.util.List;

public class Local_video extends Activity implements View.OnClickListener {

	private TextView title;//标题栏
	private ListView listView;
	private List<BitmapEntity> bit = new ArrayList<>();
	private VideodetailListviewAdapter adapter;
	private Context mContext;
	/**
	 * Static reference, set to the current instance in onCreate.
	 */
	static Activity Local_video_2 = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// Only message 1 is handled. The scan sends it once, after bit is fully built, so the
			// adapter is created only after the worker thread stops adding.
			if (msg.what == 1 && bit != null) {
				adapter = new VideodetailListviewAdapter(mContext, bit);
				String stringsize = "视频总数:" + bit.size();
				Toast.makeText(mContext, stringsize, Toast.LENGTH_LONG).show();
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						selectVideoDialog(position);
					}
				});
			}
		};
	};

	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_1);
		Local_video_2 = this;
		mContext = this;
		initView();
		initData();
		//线程查找本地视频
		new Search_photo().start();
	}
	//初始化数据
	private void initData() {
		listView = (ListView) this.findViewById(R.id.listview);
	}
	//初始化界面
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		title = (TextView) this.findViewById(R.id.tv_title);
		title.setText("本地视频");
		findViewById(R.id.ll_back).setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back://返回
				finish();
				break;
			default:
				break;
		}
	}
	//dialog选择框
	private void selectVideoDialog(final int position) {
		final SelectVideoDialog dialog = new SelectVideoDialog(mContext);
		dialog.show();
		// Not cancelable, so only the two buttons below dismiss the dialog.
		dialog.setCancelable(false);
		dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position indexes bit, whose order matches the adapter built from it. The DATA
				// path of that video goes to Video_upload as url.
				startActivity(new Intent(mContext,Video_upload.class).putExtra("url",bit.get(position).getUri()));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 搜索存在本地上的视频
	 * 
	 */
	class Search_photo extends Thread {
		@Override
		public void run() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				ContentResolver cr = getApplicationContext().getContentResolver();
				Cursor cursor = cr.query(mVideoUri, null, null, null,
						null);
				// With a null cursor, as with unmounted storage, no message is sent, so the list
				// stays empty and no count is shown.
				if (cursor == null) {
				} else {
					// On an empty cursor, moveToFirst leaves it after the last row. The loop is
					// then skipped, and message 1 still reports a total of 0.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String title = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
						String uri = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						long size = cursor
								.getLong(cursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
						// Duration is read with getInt and widened to long.
						long duration = cursor
								.getInt(cursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
						int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));




						String id_0 = "" + id;
						String uri_thumb = "";
						String[] thumbColumns = {
								MediaStore.Video.Thumbnails.DATA,
								MediaStore.Video.Thumbnails.VIDEO_ID
						};

						final String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
						final String[] selectionArgs = {
								id_0
						};

						// One thumbnail query runs per video, matching VIDEO_ID against this
						// video's _ID. When no row is found, uri_thumb stays an empty string.
						Cursor thumbCursor = getApplicationContext().getContentResolver().query(
								MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI , thumbColumns, selection, selectionArgs, null);
						// 查找缩略图
						if (  thumbCursor!= null && thumbCursor.moveToFirst()) {
							uri_thumb= thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
						}
						// Closed on every pass, whether or not a thumbnail row was found.
						if (thumbCursor != null) {
							thumbCursor.close();
						}
						BitmapEntity bitmapEntity = new BitmapEntity(title,
								uri, size, uri_thumb, duration);
						bit.add(bitmapEntity);
						cursor.moveToNext();

					}
					if (cursor != null) {
						cursor.close();
					}
					mHandler.sendEmptyMessage(1);
				}
			}
		}
	}
}
