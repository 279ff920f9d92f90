package com.brirorex.ui.notes.photo;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.brirorex.R;

public class PhotoFragment extends Fragment {
	private static final String POSITION = "com.brirorex.ui.notes.photo.PhotoFragment.POSITION";
	private static final String FRAGMENT_SIZE = "com.brirorex.ui.notes.photo.PhotoFragment.FRAGMENT_SIZE";
	private static final String PHOTO_ID = "com.brirorex.ui.notes.photo.PhotoFragment.PHOTO_ID";
	/**
	 * Static, so each fragment reports to whichever non-null listener was passed to newInstance
	 * most recently.
	 */
	private static PhotoActionListener sPhotoActionListener;
	public static final int SIZE_SMALL = 1;
	public static final int SIZE_BIG = 2;

	private ImageView mImagePhoto;
	private ProgressBar mProgressLoading;
	private ImageButton mButtonDelete;
	private String mImageUrl;
	private int mFragmentSize;
	private String mPhotoId;
	private int mPosition;
	DisplayImageOptions options; 

	/**
	 * size should be SIZE_SMALL or SIZE_BIG; a null listener leaves the current shared listener
	 * unchanged.
	 */
	static PhotoFragment newInstance(String imageUrl, String photoId, int position, int size, PhotoActionListener photoDeleteListener){
		PhotoFragment fragment = new PhotoFragment();

		Bundle bundle = new Bundle();
		bundle.putString("com.brirorex.utils.Extras.PHOTO_URL", imageUrl);
		bundle.putString(PhotoFragment.PHOTO_ID, photoId);
		bundle.putInt(PhotoFragment.FRAGMENT_SIZE, size);
		bundle.putInt(PhotoFragment.POSITION, position);
		if(photoDeleteListener != null){
			sPhotoActionListener = photoDeleteListener;
		}
		
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The options are rebuilt on each view creation; the launcher icon stands in while loading
		// and for an empty URI, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher) // while loading
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.cacheInMemory()
		.cacheOnDisc()
		.build();

		mImageUrl = getArguments().getString("com.brirorex.utils.Extras.PHOTO_URL").replace("mnt/", "");
		mFragmentSize = getArguments().getInt(FRAGMENT_SIZE);
		mPhotoId = getArguments().getString(PHOTO_ID);
		mPosition = getArguments().getInt(POSITION);

		if(!mImageUrl.startsWith("file://")){
			mImageUrl = "file://" + mImageUrl;
		}

		View v = null;
		switch (mFragmentSize) {
		// The small layout shows the delete button, which reports the id and the normalized URL,
		// and reports the position when the image is tapped.
		case SIZE_SMALL:
			v = inflater.inflate(R.layout.fragment_photo_small, container, false);

			mButtonDelete = (ImageButton) v.findViewById(R.id.button_delete);
			mButtonDelete.setVisibility(View.VISIBLE);
			mButtonDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sPhotoActionListener.onPhotoDelete(mPhotoId, mImageUrl);
				}
			});
			
			mImagePhoto = (ImageView) v.findViewById(R.id.img_photo);
			mImagePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sPhotoActionListener.onPhotoSelect(mPosition);
				}
			});
			
			break;
		// The big layout only shows the image, with no delete button and no tap handler.
		case SIZE_BIG:
			v = inflater.inflate(R.layout.fragment_photo_big, container, false);
			mImagePhoto = (ImageView) v.findViewById(R.id.img_photo);
			
			break;
		default:
			
			break;
		}

		mProgressLoading = (ProgressBar) v.findViewById(R.id.progress_loading);

		// The callbacks run after loading ends; on failure the launcher icon replaces the image,
		// and in both outcomes the progress bar is hidden and the image shown.
		ImageLoader.getInstance().displayImage(mImageUrl, mImagePhoto, options, new
				SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {};

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mImagePhoto.setImageResource(R.drawable.ic_launcher);
				mImagePhoto.setVisibility(View.VISIBLE);
				mProgressLoading.setVisibility(View.GONE);
			};

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mProgressLoading.setVisibility(View.GONE);
				mImagePhoto.setVisibility(View.VISIBLE);
			};
		});

		return v;
	}
	
	public String getImageId(){
		return mPhotoId;
	}
	
	public String getImageUrl(){
		return mImageUrl;
	}
	
	public interface PhotoActionListener{
		public void onPhotoDelete(String photoId, String photoUrl);
		public void onPhotoSelect(int position);
	}
}
