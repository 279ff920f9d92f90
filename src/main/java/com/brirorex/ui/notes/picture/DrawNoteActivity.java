/*
 * Lets the user draw a picture note with the finger, either on a blank canvas or over a picture:
 * the note's saved PNG, a gallery image or a camera photo. On completion it stores the note as a
 * row in the notes provider and writes a PNG snapshot to external storage. The base class delivers
 * the note's cursor to fillViews, which calls initDrawView to build the whole layout in code,
 * including the inner DrawView. DrawView turns touch gestures into Path objects. Each finished
 * stroke is appended to the paths and paints lists with its own Paint, and onDraw replays those
 * lists over the background. onActionCompletePressed saves in a fixed order: database row,
 * optional reminder, PNG file, bitmap recycling, finish.
 */
package com.brirorex.ui.notes.picture;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.doubleclick.DfpAdView;
import com.brirorex.NotepadApp;
import com.brirorex.R;
import com.brirorex.model.Consts;
import com.brirorex.model.LongTapActionItem;
import com.brirorex.model.NoteBaseInfo;
import com.brirorex.model.NotificationItem;
import com.brirorex.provider.NotepadContract;
import com.brirorex.ui.BaseNotesCursorAdapter;
import com.brirorex.ui.LongTapActionAdapter;
import com.brirorex.ui.notes.BaseNoteActivity;
import com.brirorex.utils.DialogUtils;
import com.brirorex.utils.ImageUtils;
import com.brirorex.utils.NotificationUtils;
import com.brirorex.utils.Prefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import junit.framework.Assert;

public class DrawNoteActivity extends BaseNoteActivity {   

	protected static final int ID_NOTE_TITLE = 1;
	protected static final int ID_COLOR_BG = 2;
	protected static final int ID_PASSWORD = 3;
	protected static final int ID_REMOVE = 4;
	/**
	 * Request codes passed to startActivityForResult in onNoteActionChosen and matched again in
	 * onActivityResult.
	 */
	private static final int REQ_CODE_PICK_IMAGE = 0;
	private static final int REQ_CODE_CAMERA = 1;
	
	
	/**
	 * Touch drawing is accepted only while this is true. initDrawView sets it from mIsNew, and it
	 * is set true by the edit action and by a successful image pick or camera result.
	 */
	private boolean mIsEditable;
	
	/**
	 * True when no non-empty PNG exists for this note's id. It decides both how DrawView is built
	 * and whether leaving asks for a title first.
	 */
	private boolean mIsNew = false;
	private int mBgColor = 0;
	private RelativeLayout mLayoutAd;	
	private DfpAdView adView;
	private RelativeLayout mLayoutTop;
	ImageButton clear;
	

	
	/**
	 * Current pen colour, opaque red by default. While the eraser is on, eraseMode keeps the pen
	 * colour here so it can be restored.
	 */
	int color = 0xffff0000; // ARGB
	/**
	 * When true, new strokes are painted opaque white instead of using the pen colour.
	 */
	boolean erase = false;
	boolean delMode = false;

	private Paint mPaint;
	private MaskFilter mEmboss;
	private MaskFilter mBlur;
	/**
	 * Stroke width in pixels, taken from the stroke seek bar's progress.
	 */
	int stroke = 12;
	/**
	 * Opacity setting from the seek bar. It is doubled into the paint's alpha, so the default 100
	 * gives alpha 200 out of 255.
	 */
	int intens = 100;
	int count = 0;
	private NoteBaseInfo mNoteInfo;
	private String mTitle;
	private String mTitleBeforeEdit;
	private boolean mIsExiting;	
	/**
	 * paths and paints are parallel lists: paints.get(i) draws paths.get(i). Undo removes the last
	 * entry of both, and a new image background clears both. isDataChanged treats either list
	 * being non-empty as unsaved work.
	 */
	private final ArrayList<Path> paths = new ArrayList<Path>();
	private final ArrayList<Paint> paints = new ArrayList<Paint>();
	/**
	 * File Uri handed to the camera as its output target and read back when the camera result
	 * arrives.
	 */
	private Uri mCameraImageUri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onAttachedToWindow() {	
		super.onAttachedToWindow();
	}

	Bitmap bg;
	/**
	 * Mutable copy of the saved picture. It is recycled when the activity is left.
	 */
	Bitmap bmp;
	/**
	 * Builds <external storage>/BriroRex/<id>.png. It uses mNoteId when that is positive,
	 * otherwise mNewNoteId; for example, note 42 maps to .../BriroRex/42.png.
	 */
	private String buildPaintFileUrl() {
		String imgName = String.valueOf(mNoteId > 0 ? mNoteId : mNewNoteId);
		String folderPath = Environment.getExternalStorageDirectory() + "/BriroRex/";				
		String filePaintName = folderPath + imgName + ".png";
		return filePaintName;
	}
	
	/**
	 * A zero-length file counts as absent, so a note whose PNG is empty is treated as new.
	 */
	private boolean isFileExists(String path) {
		File f = new File(path);			
		return f.exists() && f.length() > 0;
	}

	@Override
	public void onBackPressed() {
		// With unsaved changes, the exit confirmation dialog is shown and its Yes callback does
		// the saving. Otherwise the bitmaps are recycled before the activity is left.
		if (isDataChanged()) {
			// confirm exit dialog
			showDialog(DialogUtils.DIALOG_EXIT_FROM_NOTE);
		}
		else {
			if (mDrawView != null && mDrawView.mBitmap != null)
				mDrawView.mBitmap.recycle();	
			if (mDrawView != null && mDrawView.background != null)
				mDrawView.background.recycle();
			if (bmp != null)
				bmp.recycle();
			super.onBackPressed();
		}
	}
	
	int num;

	/**
	 * Builds the drawing screen. For an existing picture, the saved PNG is decoded and copied as
	 * mutable (ARGB_8888, mutable = true) so a Canvas can draw into it, and the title is taken
	 * from the note info parcel. In the RelativeLayout, the ad strip sits on top, the DrawView
	 * fills the space below it, and the button row and bottom panel are added later so they draw
	 * over the bottom of the canvas.
	 */
	private void initDrawView() {
		// Decided here, once the note's id is known: the loader may deliver before the window is
		// attached.
		mIsNew = !isFileExists(buildPaintFileUrl());
		mIsEditable = mIsNew;
		Bundle bundle = getIntent().getExtras();	
		if (!mIsNew) {
			num = bundle.getInt("color");					
			bmp = BitmapFactory.decodeFile(buildPaintFileUrl()).copy(Bitmap.Config.ARGB_8888, true);				
			mDrawView = new DrawView(this, bmp);
			mNoteInfo = (NoteBaseInfo) bundle.getParcelable("com.brirorex.utils.Extras.NOTE_INFO");
			
			if (mNoteInfo != null) {
				mTitle = mTitleBeforeEdit = mNoteInfo.getTitle();
			}
		}
		else {
			mDrawView = new DrawView(this);
		}
		mLayoutTop = new RelativeLayout(this);
		mLayoutAd = new RelativeLayout(this);
		// The ad strip has a fixed height from resources. It gets an id because the DrawView's
		// BELOW rule refers to it by id.
		RelativeLayout.LayoutParams adLayoutLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) getResources()
						.getDimension(R.dimen.banner_layout_height));
		mLayoutAd.setLayoutParams(adLayoutLp);
		mLayoutAd.setId(888888);

		adView = new DfpAdView(DrawNoteActivity.this,
				com.google.ads.AdSize.BANNER,
				getString(R.string.admob_publisher_id));

		RelativeLayout.LayoutParams adViewLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(adViewLp);
		
		mLayoutAd.addView(adView);
		mLayoutTop.addView(mLayoutAd);
		adView.loadAd(new com.google.ads.AdRequest());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, mLayoutAd.getId());
		mDrawView.setLayoutParams(lp);
		
		mLayoutTop.addView(mDrawView);
		mLayoutTop.setBackgroundColor(Color.WHITE);
      
      Resources r = getResources();
		
		// This local ImageButton named color hides the int field color, so the listener reaches
		// the pen colour through DrawNoteActivity.this.color.
		ImageButton color = new ImageButton(this);
		LinearLayout.LayoutParams luna = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The negative horizontal margins pack the five toolbar buttons closer together.
		luna.setMargins(-10, 0, -10, 0);
		color.setLayoutParams(luna);
		color.setBackgroundDrawable(null);
		color.setImageResource(R.drawable.color);
      
      color.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The colour picker opens on the current pen colour. On OK, setColor also replaces the
			// alpha, so the opacity is reapplied afterwards (intens 100 gives alpha 200). Eraser
			// mode is then switched off and the pencil icon restored.
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(DrawNoteActivity.this, DrawNoteActivity.this.color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				
				@Override
				public void onOk(AmbilWarnaDialog dialog, int col) {
			   		DrawNoteActivity.this.color = col;
			   		mPaint.setColor(DrawNoteActivity.this.color);	
			   		int calc = DrawNoteActivity.this.intens * 2;
			   		mPaint.setAlpha(calc);
			   		erase = false;
					clear.setImageResource(R.drawable.pencil);
						
				}
				
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
					
					
				}
			});
			dialog.show();			
		}
	});
		
		ImageButton op = new ImageButton(this);
		op.setLayoutParams(luna);
		op.setBackgroundDrawable(null);
		op.setImageResource(R.drawable.opacity);
		op.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setIntens();
			}
		});
		

		
		ImageButton st = new ImageButton(this);
		st.setLayoutParams(luna);
		st.setBackgroundDrawable(null);
		st.setImageResource(R.drawable.stroke);
		st.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {	
				setStroke();
			}
		});
		
		ImageButton back = new ImageButton(this);
		back.setLayoutParams(luna);
		back.setBackgroundDrawable(null);
		back.setImageResource(R.drawable.undo);
		back.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// The size check matters because backAction removes the last element without
				// checking, and an empty list would throw IndexOutOfBoundsException.
				if(paths.size() > 0) {
	        		mDrawView.backAction();
	        		mDrawView.invalidate();
		}
			}
		});
		
		// This button toggles between pen and eraser, and its icon shows the current mode. It is a
		// field because eraseMode, generatePaint and the colour dialog all change its image.
		clear = new ImageButton(this);
		clear.setLayoutParams(luna);
		clear.setBackgroundDrawable(null);
		clear.setImageResource(R.drawable.pencil);
		clear.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				mDrawView.eraseMode();
			}
		});
		LayoutInflater inflater = getLayoutInflater();
		// The panel is inflated with mLayoutTop as its parent but not attached, so it gets
		// RelativeLayout params. It is given an id so the button row can be placed ABOVE it.
		RelativeLayout bottomPanel = (RelativeLayout) inflater.inflate(R.layout.layout_bottom_panel, mLayoutTop, false);
		bottomPanel.setId(100500);
		mTextFolderName = (TextView) bottomPanel.findViewById(R.id.text_folder_name);
		RelativeLayout.LayoutParams lpfp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpfp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomPanel.setLayoutParams(lpfp);
		
		LinearLayout ll = new LinearLayout(this);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llp.addRule(RelativeLayout.ABOVE, bottomPanel.getId());
		// The 10dp bottom margin is converted to pixels for the current screen density.
		llp.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(llp);
		ll.addView(clear);
		ll.addView(color);		
		ll.addView(st);
		ll.addView(op);		
		ll.addView(back);
		
		
		mLayoutTop.addView(ll);
		mLayoutTop.addView(bottomPanel);
		// The content view is first set here rather than in onCreate, so the screen stays empty
		// until fillViews has run.
		setContentView(mLayoutTop);
      
		// Makes sure the picture folder exists before any PNG is written into it.
		checkAndCreateDirectory("/BriroRex");
		// The first stroke's paint starts fully opaque with the default red. From the second
		// stroke on, paints come from generatePaint, which applies intens * 2 as alpha.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(stroke);		
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}
	
	/**
	 * dirName is appended directly to the external storage root, so it must start with a slash.
	 * mkdirs also creates missing parents, and its result is ignored.
	 */
	public void checkAndCreateDirectory(final String dirName){
	    File new_dir = new File( Environment.getExternalStorageDirectory() + dirName );
	    if( !new_dir.exists() ){
	        new_dir.mkdirs();
	    }
	}
	
	
	/**
	 * Looks up a drawable resource id by name in this package. getIdentifier returns 0 when no
	 * such resource exists, and the asserts throw on a null context or name.
	 */
	public static int getDrawable(Context context, String name)
    {
        Assert.assertNotNull(context);
        Assert.assertNotNull(name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
	
	/**
	 * Shows a seek bar preset to the current opacity. OK stores the progress and sets alpha to
	 * progress * 2 on the paint of the next stroke; with the default seek bar maximum of 100,
	 * alpha ranges from 0 to 200. Cancel changes nothing.
	 */
	public void setIntens() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.text_depth);

		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);

		final SeekBar seek = new SeekBar(this);
		seek.setProgress(intens);
		linear.addView(seek);

		alert.setView(linear);

		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						intens = seek.getProgress();	
						int calc = intens * 2;
						mPaint.setAlpha(calc);
					}
				});

		alert.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Canceled.
					}
				});

		alert.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	/**
	 * Works like setIntens but for stroke width. The progress value is used directly as a pixel
	 * width, and a width of 0 makes Paint draw a hairline.
	 */
	public void setStroke(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.text_stroke);

		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);

		final SeekBar seek = new SeekBar(this);
		seek.setProgress(stroke);
		linear.addView(seek);


		alert.setView(linear);

		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						stroke = seek.getProgress();
						mPaint.setStrokeWidth(seek.getProgress());

			   		
					}
				});


		alert.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Canceled.
					}
				});

		alert.show();
	}


	/**
	 * Title change is detected with !=, which compares references. onSetNameOkClick assigns a new
	 * String object, so renaming counts as a change.
	 */
	@Override
	protected boolean isDataChanged() {	
		return super.isDataChanged() || paints.size() > 0 || paths.size() > 0 || mTitle != mTitleBeforeEdit;
	}
	
	@Override
	protected void onActionEditPressed() {		
		toggleEditCompleteButtons();
		mIsEditable = true;
	}
	
	/**
	 * The row is written before the PNG, and the PNG is rendered from the live view before any
	 * bitmap is recycled, because drawing the view reads the background bitmap. The result is
	 * RESULT_OK only when the file was actually written.
	 */
	@Override
	protected void onActionCompletePressed() {				
		toggleEditCompleteButtons();
		toggleFieldsEnability();		
		insertNoteToDb();
		if (mReminderTimestamp > 0) {
			insertReminderToDb();
			setReminder(mReminderTimestamp);
		}
		setResult(savePaintFile() ? RESULT_OK : RESULT_CANCELED);	
		mDrawView.mBitmap.recycle();	
		if (mDrawView.background != null)
			mDrawView.background.recycle();
		if (bmp != null)
			bmp.recycle();
		finish();
	}
	
	/**
	 * The reminder carries the title, the note id (the existing id, or the new one when mNoteId is
	 * negative) and this activity's canonical class name, and is handed to NotificationUtils.
	 */
	private void setReminder(long timestamp) {
		NotificationItem notification = new NotificationItem();
		notification.setShowTime(timestamp);
		notification.setTitle(mTitle);		
		notification.setNoteId(mNoteId >= 0 ? mNoteId : mNewNoteId);
		notification.setClassName(getClass().getCanonicalName());
		NotificationUtils.setReminder(notification);		
	}
	
	/**
	 * Canvas view with two modes. With isnew it starts blank; otherwise it draws over a given
	 * bitmap. mBitmap backs mCanvas and collects committed strokes, but onDraw never paints
	 * mBitmap. What appears on screen, and in the saved PNG, is background plus the replayed
	 * stroke lists, which is why undo can remove a stroke.
	 */
	public class DrawView extends View {

        private static final float MINP = 0.25f;
        private static final float MAXP = 0.75f;

        private Bitmap  mBitmap;
        private Bitmap background;
        public Canvas  mCanvas;
        private Path    mPath;
        private final Paint   mBitmapPaint;
        boolean isnew = true;
        boolean drawed = false;

        public DrawView(Context c) {
            super(c);
            
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

        /**
         * The picture is copied into background so the displayed background stays unchanged while
         * mBitmap takes the strokes.
         */
        public DrawView(Context c, Bitmap b) {
            super(c);


            mBitmap = b;
            background  = b.copy(b.getConfig(), true);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            isnew = false;
        }

        /**
         * Only the paint of the stroke about to be drawn changes here. Entering eraser mode saves
         * the pen colour into color and switches to white; leaving restores it. Later strokes get
         * their colour from generatePaint, which reads erase and color.
         */
        public void eraseMode() {
        	if (!erase) {
        		clear.setImageResource(R.drawable.lastik);
				color = mPaint.getColor();
				mPaint.setColor(0xFFFFFFFF);
				erase = true;
			}
        		else {
        		clear.setImageResource(R.drawable.pencil);
        		erase = false;
        		mPaint.setColor(color);
				}				
		}
        /**
         * A fresh Paint is made for each stroke because the paints list keeps a reference to every
         * stroke's Paint. Changing one shared Paint would recolour all earlier strokes. It also
         * syncs the toggle button's icon with the current mode.
         */
        public Paint generatePaint() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            if (erase) {
        		clear.setImageResource(R.drawable.lastik);
				paint.setColor(0xFFFFFFFF);
			}
        		else {
        		clear.setImageResource(R.drawable.pencil);
        		paint.setColor(color);
				}
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(stroke);
        		int calc = intens * 2;
        		paint.setAlpha(calc);

            return paint;
        }

        /**
         * A blank view gets a new bitmap at its new size, and a picture view keeps the bitmap it
         * was given. The canvas is rebound either way, so touch_up must not run before the first
         * size change.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
           super.onSizeChanged(w, h, oldw, oldh);
           if(isnew) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
           }
           mCanvas = new Canvas(mBitmap);
        }

        /**
         * Painting order: background picture (only for picture views), then every stored stroke
         * with its own paint, then the stroke in progress with mPaint.
         */
        @Override
        protected void onDraw(Canvas canvas) {
        	
            if(isnew!=true){
            	
            	canvas.drawBitmap(background, 0, 0, null);
    
            }
            for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
            }
            canvas.drawPath(mPath, mPaint);
        }

        /**
         * Precondition: at least one stroke exists. The back button checks this before calling.
         */
        public void backAction() {
        	paths.remove(paths.size() - 1);
        	paints.remove(paints.size() - 1);
        	
        }

        /**
         * Moves shorter than 4 pixels on both axes are ignored. From (10,10), a move to (12,13) is
         * skipped, while a move to (15,10) is taken.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private float mX, mY;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        /**
         * The previous point becomes the control point and the midpoint becomes the end, which
         * smooths the line. For example, moving from (0,0) to (10,4) adds a quad through control
         * (0,0) ending at (5,2).
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
            }
        }

        /**
         * lineTo closes the gap from the last midpoint to the finger's final point. The finished
         * path and its paint are handed to the lists, and new objects replace them so later
         * settings cannot alter the stored stroke.
         */
        private void touch_up() {
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            paths.add(mPath);
            	paints.add(mPaint);
            	mPaint = generatePaint();
            mPath = new Path();
        }

        /**
         * When not editable, it shows a hint and returns false, so the rest of that gesture is not
         * delivered. Returning true otherwise keeps MOVE and UP events coming.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	if (!mIsEditable) {
				Toast.makeText(DrawNoteActivity.this, R.string.text_goto_edit_mode, Toast.LENGTH_LONG).show();
				return false;
			}
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    
                    break;
            }
            return true;

        }
		public Bitmap getBmp() {
			return mBitmap;
		}
    }

	/**
	 * Builds the drawing screen on every delivery and starts the folder loader. Title and password
	 * from the cursor override what initDrawView read from the intent.
	 */
	@Override
	protected void fillViews(Cursor data) {
		initDrawView();
		getLoaderManager().initLoader(LOADER_CUR_FOLDER, null, mLoaderCurFolder);
		if (data != null && data.moveToFirst()) {			
			mTitle = mTitleBeforeEdit = data.getString(BaseNotesCursorAdapter.NoteQuery.TITLE);
			mPassword = data.getString(BaseNotesCursorAdapter.NoteQuery.PASSWORD);
		}
	}
	
	private DrawView mDrawView;

	@Override
	protected void toggleFieldsEnability() {
		
	}

	/**
	 * Only reads the background colour that insertNoteToDb stores in bg_color.
	 */
	@Override
	protected void initViews() {;				
		mBgColor = getResources().getColor(R.color.color_home_bg);
	}

	/**
	 * Updates the row selected by _id when mNoteId >= 0; otherwise inserts a new row whose
	 * dropbox_id is the current time in milliseconds. The paint counter goes up on every save,
	 * updates included. With the counter at 4 and an empty title, the title becomes the paints
	 * label followed by 5. creation_date is set to the current time on updates as well.
	 */
	@Override
	protected void insertNoteToDb() {				
		Date date = new java.util.Date();
		long currentTimestamp = date.getTime();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder;
		if (mNoteId >= 0) {
			 builder = ContentProviderOperation.newUpdate(NotepadContract.Notes.CONTENT_URI);
			 builder.withSelection("_id=" + mNoteId, null);			 				
		}
		else {
			 builder = ContentProviderOperation.newInsert(NotepadContract.Notes.CONTENT_URI);
			builder.withValue("dropbox_id", String.valueOf(currentTimestamp));
		}
		
		int newCreatedCount = Prefs.getIntProperty(this, R.string.key_ever_created_notes_count_paint) + 1;
		Prefs.setIntProperty(this, R.string.key_ever_created_notes_count_paint, newCreatedCount);			
		
		String newTitle = !TextUtils.isEmpty(mTitle) ? mTitle : getString(R.string.content_type_paints) + " " + String.valueOf(newCreatedCount);
		
		// note type 6: paint
		builder.withValue("type", Consts.CONTENT_TYPE_INDEX_PAINT);		
		builder.withValue("title", newTitle);
		builder.withValue("text_color", Color.WHITE);
		builder.withValue("bg_color", mBgColor);
		builder.withValue("creation_date", currentTimestamp);
		builder.withValue("folder", mFolderId);	
		builder.withValue("is_deleted", 0);
		builder.withValue("password", mPassword);
		operations.add(builder.build());
		
		NotepadApp.applyOperations(operations);
	}
	
	@Override
	public int getCustomActionBarResourse() {
		return (R.layout.layout_actionbar_note);
	}
	
	private final View.OnClickListener mEditActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onActionEditPressed();
		}
	};
	
	private final View.OnClickListener mCompleteActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onActionCompletePressed();
		}
	};
	
	/**
	 * Shares whatever PNG file sits at this note's path, with the title as subject.
	 */
	private final View.OnClickListener mSocialActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");

			share.putExtra(Intent.EXTRA_SUBJECT, mTitle);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + buildPaintFileUrl()));
			startActivity(Intent.createChooser(share, getString(R.string.text_share_via)));
		}
	};
	
	/**
	 * The action list travels to the dialog in a Bundle, and onPrepareDialog reads it back under
	 * the same key.
	 */
	private final View.OnClickListener mOwerflovActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<LongTapActionItem> actions = getNoteActions();
			
			Bundle b = new Bundle();
			b.putParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS", actions);
			// note actions dialog
			showDialog(DialogUtils.DIALOG_NOTE_LONG_TAP, b);
		}
	};
	
	@Override
	public View.OnClickListener getEditActionListener() {	
		return mEditActionListener;
	}
	
	@Override
	public View.OnClickListener getCompleteActionListener() {		
		return mCompleteActionListener;
	}
	
	@Override
	public View.OnClickListener getSocialActionListener() {
		return mSocialActionListener;
	}
	
	@Override
	public View.OnClickListener getOwerflovActionListener() {		
		return mOwerflovActionListener;
	}
	
	@Override
	public void setActionListeners(View view) {
	
	}

	/**
	 * Both image sources switch to edit mode if needed, load a Bitmap, compress it and make it the
	 * new background. Load failures are only logged. For gallery picks, the content Uri is first
	 * turned into a file path through the MediaStore DATA column and then read as a file Uri.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		switch (requestCode) {
		case REQ_CODE_PICK_IMAGE:		
			if (resultCode == RESULT_OK){
				if (!isEditMode()) {
					toggleEditCompleteButtons();
					mIsEditable = true;
				}
				 Uri selectedImage = data.getData();     
	             String[] filePathColumn = {MediaStore.Images.Media.DATA};

	           
	             Cursor cursor = getContentResolver().query(
	                              selectedImage, filePathColumn, null, null, null);
	             cursor.moveToFirst();

	             int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	             String filePath = cursor.getString(columnIndex);
	             Uri imageUri = Uri.parse("file://" + filePath);	  
	             try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
					ImageUtils.compressBitmap(bitmap);
					setBitmapBackground(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
			
		case REQ_CODE_CAMERA:
			switch (resultCode) {
			case RESULT_OK:
				if (!isEditMode()) {
					toggleEditCompleteButtons();
					mIsEditable = true;
				}
				getContentResolver().notifyChange(mCameraImageUri, null);					
				// mCameraImageUri already is a file:// Uri
				Uri imageUri = mCameraImageUri;	               			
				Bitmap bitmap;
	            try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
					ImageUtils.compressBitmap(bitmap);
					setBitmapBackground(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}         
					
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Portrait images (width < height) are stretched to the display width by the display height
	 * minus the action bar. Other images keep their aspect ratio at display width; for example,
	 * 2000x1000 on a 720-pixel-wide display gives proportion 2.0 and a 720x360 bitmap. The new
	 * DrawView goes in at index 0 so it stays under the toolbar, and all strokes are discarded.
	 */
	private void setBitmapBackground(Bitmap bitmap) {
		Display display = getWindowManager().getDefaultDisplay(); 
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight() - getActionBar().getHeight();
		
		Bitmap bNew;
		if (bitmap.getWidth() < bitmap.getHeight())
			bNew = Bitmap.createScaledBitmap(bitmap, displayWidth, displayHeight, false);
		else {
			float proportion = (float) bitmap.getWidth() / (float)bitmap.getHeight();
			bNew = Bitmap.createScaledBitmap(bitmap, displayWidth, (int) (displayWidth / proportion), false);
		}

		mLayoutTop.removeView(mDrawView);
		mDrawView = new DrawView(this, bNew);
		
		mLayoutTop.addView(mDrawView, 0);
		bitmap.recycle();
		paints.removeAll(paints);
		paths.removeAll(paths);
	}
	
	/**
	 * Uses a display-sized bitmap filled with one colour as the picture, replacing the view and
	 * discarding all strokes the same way setBitmapBackground does.
	 */
	private void setColorBackground(int color) {
		Display display = getWindowManager().getDefaultDisplay(); 
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight() - getActionBar().getHeight();
		
	    Bitmap b = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
	    b.eraseColor(color);
	    mDrawView.mBitmap.recycle();
	    mLayoutTop.removeView(mDrawView);
	    mDrawView = new DrawView(this, b);
	    mLayoutTop.addView(mDrawView, 0);	    
	    paints.removeAll(paints);
	    paths.removeAll(paths);	    
	}
	
	/**
	 * The view must already be laid out, because createBitmap throws for a zero width or height. A
	 * view without a background drawable is rendered over white.
	 */
	public static Bitmap getBitmapFromView(View view) {
	    //Define a bitmap with the same size as the view
	    Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
	    //Bind a canvas to it
	    Canvas canvas = new Canvas(returnedBitmap);
	    //Get the view's background
	    Drawable bgDrawable =view.getBackground();
	    if (bgDrawable!=null) 
	        //has background drawable, then draw it on the canvas
	        bgDrawable.draw(canvas);
	    else 
	        //does not have background drawable, then draw white background on the canvas
	        canvas.drawColor(Color.WHITE);
	    // draw the view on the canvas
	    view.draw(canvas);
	    //return the bitmap
	    return returnedBitmap;
	}

	/** Returns whether the picture file was written. */
	private boolean savePaintFile() 
	{	
		// Writes the view snapshot over the note's PNG. The quality value 85 has no effect for the
		// lossless PNG format. Any exception is logged and reported as false.
		String filePaintName = buildPaintFileUrl();
		File file = new File(filePaintName);
		try
		{
			OutputStream fOut = new FileOutputStream(file);
			
			Bitmap toSave = getBitmapFromView(mDrawView);
			toSave.compress(Bitmap.CompressFormat.PNG, 85, fOut);
			fOut.flush();
			fOut.close();		
			return true;
		} catch(Exception e)
		{e.printStackTrace();}
		return false;
	}
	
	/**
	 * A valid password is stored and the dialog removed. If the password differs from the one
	 * before editing and edit mode is not already on, edit mode is entered so the change gets
	 * saved. If validation fails, the dialog stays open.
	 */
	@Override
	public void onSetPasswordDialogOkClick(String inputedPassword, String confirmPassword) {
		if (isPasswordValid(inputedPassword, confirmPassword)) {
			mPassword = inputedPassword;						
			Toast.makeText(this, R.string.text_password_was_set, Toast.LENGTH_LONG).show();
			if (!isEditMode() && !TextUtils.equals(mPasswordBeforeEdit, mPassword)) {
				toggleEditCompleteButtons();
				toggleFieldsEnability();
			}
			// set password dialog
			removeDialog(DialogUtils.DIALOG_SET_PASSWORD);	
		}
	}
	
	/**
	 * The title dialog is prefilled with the current title, with the cursor placed at the end. The
	 * actions dialog shows the list passed in the Bundle, and a tap on an item goes to
	 * onNoteActionChosen. Other ids go to the base class with args.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {	
		super.onPrepareDialog(id, dialog);
		switch (id) {	
				// set name dialog
				case DialogUtils.DIALOG_SET_NOTE_TITLE:	
				EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
				editName.setText(mTitle);
				editName.setSelection(editName.getText().toString().length());								
				break;		
				
			// note actions dialog
			case DialogUtils.DIALOG_NOTE_LONG_TAP:
				{
				ArrayList<LongTapActionItem> items = args.getParcelableArrayList("com.brirorex.utils.Extras.ACTION_ITEMS");
				LongTapActionAdapter noteActioncAdapter = new LongTapActionAdapter(this, items);
				
				final ListView listActions = (ListView) dialog.findViewById(R.id.list_actions);
				listActions.setAdapter(noteActioncAdapter);
				listActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						LongTapActionItem action = (LongTapActionItem) listActions.getAdapter().getItem(position);
						onNoteActionChosen(action.getActionId());								
					}
				});
				}			
				break;
	
			default:
				super.onPrepareDialog(id, dialog, args);
				break;
			}
		}
	

	@Override
	public void onSetPasswordDialogCancelClick() {
		removeDialog(DialogUtils.DIALOG_SET_PASSWORD);
	}

	/**
	 * mIsExiting is set when the exit flow asked for a title, so confirming the name finishes by
	 * saving.
	 */
	@Override
	public void onSetNameOkClick(String newName) {
		mTitleBeforeEdit = mTitle;
		mTitle = newName;			
		if (mIsExiting) {
			onActionCompletePressed();
		}
	}
	
	/**
	 * During the exit flow, cancelling the name still saves. An empty title then becomes the
	 * default counted title.
	 */
	@Override
	public void onSetNameCancelClick() {
		if (mIsExiting) {
			onActionCompletePressed();
		}
	}
	
	/**
	 * A new note with no title asks for one first, and the save then happens in onSetNameOkClick
	 * or onSetNameCancelClick. Every other case saves immediately.
	 */
	@Override
	public void onExitFromNoteDialogYesClick() {
		if (mIsNew && TextUtils.isEmpty(mTitle)) {
			Bundle b = new Bundle();
			b.putString("com.brirorex.utils.Extras.NOTE_NAME", mTitle);
			showDialog(DialogUtils.DIALOG_SET_NOTE_TITLE);
			mIsExiting = true;
		}
		else
			onActionCompletePressed();
	}
	
	/**
	 * The password entry alternates between set and remove, depending on whether a password is
	 * stored.
	 */
	@Override
	protected ArrayList<LongTapActionItem> getNoteActions() {
		ArrayList<LongTapActionItem> result = new ArrayList<LongTapActionItem>();
		result.add(new LongTapActionItem(ID_PHOTO_FROM_GALLERY, getString(R.string.text_qa_photo_from_gallery), R.drawable.image_photo_from_gallery));
		result.add(new LongTapActionItem(ID_PHOTO_FROM_CAMERA, getString(R.string.text_qa_photo_from_camera), R.drawable.image_photo_from_camera));
		result.add(new LongTapActionItem(ID_SHARE, getString(R.string.text_qa_share), R.drawable.image_note_action_share));	
		if (TextUtils.isEmpty(mPassword)) {
			result.add(new LongTapActionItem(ID_ADD_PASSWORD, getString(R.string.text_qa_set_password), R.drawable.image_note_action_set_password));
		} else {
			result.add(new LongTapActionItem(ID_REMOVE_PASSWORD, getString(R.string.text_qa_remove_password), R.drawable.image_note_action_set_password));
		}
		result.add(new LongTapActionItem(ID_REMIND, getString(R.string.text_qa_remind), R.drawable.image_note_action_remind));
		result.add(new LongTapActionItem(BaseNoteActivity.ID_REMOVE, getString(R.string.text_qa_delete), R.drawable.image_note_action_delete));
		return result;
	}
	
	/**
	 * The dialog is dismissed before acting. Share builds the path from mNoteId alone and attaches
	 * the PNG only if that file exists.
	 */
	@Override
	public void onNoteActionChosen(int actionId) {				
		dismissDialog(DialogUtils.DIALOG_NOTE_LONG_TAP);
		switch (actionId) {			
		// share
		case ID_SHARE: {
		      Intent intent = new Intent(Intent.ACTION_SEND);
		      String imgName = String.valueOf(mNoteId);				      			     				    
		 	  String folderPath = Environment.getExternalStorageDirectory() + "/BriroRex/";				
			  String filePaintName = folderPath + imgName + ".png";
			  File f = new File(filePaintName);		      
		      intent.setType("image/png");
		      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		      intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		      if (f.exists()) {
			      intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePaintName));
		      }
		      startActivity(Intent.createChooser(intent, getString(R.string.text_share_via)));

			break;
		}
			
		// photo from camera
		case ID_PHOTO_FROM_CAMERA: {
			File dir = new File(Environment.getExternalStorageDirectory() + "/BriroRex/");
			dir.mkdirs();
			// The camera writes to a new JPEG named by the current time in milliseconds, in the
			// same folder as the PNGs.
			File f = new File(Environment.getExternalStorageDirectory() + "/BriroRex/" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		    mCameraImageUri = Uri.fromFile(f);
			
		    Intent intentCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		    intentCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mCameraImageUri);
			startActivityForResult(intentCamera, REQ_CODE_CAMERA);
			
			break;
		}
			
		// photo from gallery
		case ID_PHOTO_FROM_GALLERY: {
			// The gallery pick returns a content Uri, which onActivityResult resolves to a file
			// path.
			Intent intentGallery = new Intent(Intent.ACTION_PICK,
			        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intentGallery, REQ_CODE_PICK_IMAGE);			
			break;	
		}
			
		// Password, reminder and delete actions are handled by BaseNoteActivity.
		default:
			super.onNoteActionChosen(actionId);
		}
	}
}
