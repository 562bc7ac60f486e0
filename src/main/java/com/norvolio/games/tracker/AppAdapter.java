/*
 * Renders each AppInfo row with its name, a reward label, an image and one action button whose
 * text and click action depend on the item's status. A row whose AppInfo has no bitmap yet starts
 * a background thread that downloads the image, stores it on the AppInfo and sets it on the
 * ImageView through the UI thread. Each successful download raises a counter shared by all those
 * threads and sends the new total, as a message with what 4, to TrackerManager's title handler. A
 * GO click opens the item's store page, and a COLLECT click asks TrackerManager to claim the
 * reward for that row.
 */
package com.norvolio.games.tracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class AppAdapter extends ArrayAdapter<AppInfo> {
	/**
	 * Layout resource inflated for every row.
	 */
	private int resourceId;
    /**
     * Number of images downloaded since construction; the download threads raise it while holding
     * the adapter's lock.
     */
    private int           	mDownloadImageCount   	= 0;
    
	public AppAdapter(Context context, int textViewResourceId,
			List<AppInfo> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		mDownloadImageCount = 0;
	}
	
	/**
	 * Read without taking the lock, so it may lag a download that is just finishing.
	 */
	public int getDownloadImageCount() {
		return mDownloadImageCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppInfo appInfo = getItem(position);
		View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		TextView appName = view.findViewById(MResource.getIdByName(getContext(), "id", "app_name"));
		TextView appReward = view.findViewById(MResource.getIdByName(getContext(), "id", "app_reward"));
		// Bonus type 1 adds "gems" and 2 adds "chips", while any other type adds nothing; bonus 50
		// with type 1 shows "REWARD:50gems", and with type 3 shows "REWARD:50".
		String strBonusType = "";
		switch(appInfo.getBonusType()) {
		case 1:
			strBonusType = "gems";
			break;
		case 2:
			strBonusType = "chips";
			break;
		}
		appReward.setText("REWARD:" + appInfo.getBonus() + strBonusType);
		ImageView appImage = view.findViewById(MResource.getIdByName(getContext(), "id", "app_image"));
		// The bitmap cached on the AppInfo is reused; without one, each getView call starts
		// another download thread.
		if (appInfo.getBitMap() == null) {
            new Thread(downloadImage(appImage, position)).start();
        } else {
        	appImage.setImageBitmap(appInfo.getBitMap());
        }
		Button appBtn = view.findViewById(MResource.getIdByName(getContext(), "id", "app_btn"));
		appName.setText(appInfo.getName());
		String btnStr = "";
		// Status 0 shows GO, 1 shows COLLECT and 2 shows DONE on a dark gray background; any other
		// status leaves the label empty.
		switch(appInfo.getStatus()) {
		case 0:
			btnStr = "GO";
			break;
		case 1:
			btnStr = "COLLECT";
			break;
		case 2: {
			btnStr = "DONE";
			appBtn.setBackgroundColor(Color.DKGRAY);
			break;
		}
		}
		appBtn.setText(btnStr);
		appBtn.setTextColor(Color.WHITE);
		appBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status is read at click time, so it follows changes made to the item after the
				// row was drawn.
				if (appInfo.getStatus() == 0) {
					Context mCtx = getContext();
					String mAddress = "market://details?id="+appInfo.getAppPackage()+"&referrer=" + appInfo.getReferrer();
					System.out.println("referrer = "+appInfo.getReferrer());
					
					try{
						// Throws when the Play Store is not installed, falling back to the plain URL
						mCtx.getPackageManager().getPackageInfo("com.android.vending", 0);
						Intent launchMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAddress));
		            	ComponentName cn = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
		            	launchMarketIntent.setComponent(cn);       
		            	mCtx.startActivity(launchMarketIntent);
					}catch(Exception e){
						// Reached when any step above throws, including when no activity can
						// handle the market intent; the item's web URL is opened instead.
						mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getUrl())));
					}
				} else if (appInfo.getStatus() == 1){
					// The row position goes with the app id so that TrackerManager can tell which
					// row was claimed.
					TrackerManager.shareTrackerManager().integralWallClaim(appInfo.getAppId(), position);
				}
			}
		});
		return view;
	}
	
	public Runnable downloadImage(final ImageView imageView, final int position) {
		return new Runnable() {
            @Override
            public void run() {
                try {
                	// The item is looked up by position when the thread runs, not when the row was
                	// drawn.
                	AppInfo appInfo = getItem(position);
                    URL url = new URL(appInfo.getImageId());
                    InputStream in = url.openConnection().getInputStream();
                    final Bitmap bmp;
                    // The finally block closes the stream even if decoding throws.
                    try {
                        bmp = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // decodeStream returns null for data it cannot decode, so the cache stays
                    // empty and the next getView for this row downloads again.
                    appInfo.setBitMap(bmp);
                    // views are touched on the UI thread only
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bmp);
                        }
                    });
                    imageView.postInvalidate();
                    int count;
                    // Taking the count inside the lock gives each thread its own value, so two
                    // finishing downloads report 1 and 2 and never 2 twice.
                    synchronized (AppAdapter.this) {
                        count = ++mDownloadImageCount;
                    }
                    Message msg = new Message();
					msg.what = 4;
					msg.arg1 = count;
					TrackerManager.shareTrackerManager().getChangeTitleHandler().sendMessage(msg);
                    System.out.println("downloadImage");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
	}
	
}
