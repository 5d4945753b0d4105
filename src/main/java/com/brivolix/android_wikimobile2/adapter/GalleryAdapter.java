package com.brivolix.android_wikimobile2.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brivolix.android_wikimobile2.DrawableResources;
import com.brivolix.android_wikimobile2.StyleableResources;
import com.brivolix.android_wikimobile2.activity.wiki_GoogleImages;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.util.BitmapUtil;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Gallery adapter that downloads each item's image on demand and caches a thumbnail. Load states
 * used here: 0 new, 1 loading full, 2 full loaded, 3 full failed, 4 loading thumb, 5 thumb loaded,
 * 6 thumb failed.
 */
public final class GalleryAdapter extends BaseAdapter implements HttpRequestListener {
	
	final int thumbWidth = 120;				// thumbnail image width
	final int thumbHeight = 100;			// thumbnail image height
	
	boolean useLayers = true;				// whether to use layer drawables or not
	
	public Vector items = new Vector();		// gallery items (URLs, caption, bitmaps and load state)
	
	public LayerDrawable []layers = null;	// cached layer drawables, one per image
	
	private int backgroundResId;			// resource id of background for image views
	
	private WeakReference activityRef;		// weak reference to the owning activity
	
	public GalleryAdapter(Activity activity) {
		
		// store activity in case we need it
		
		activityRef = new WeakReference(activity);
		
		// get gallery image background attribute

		TypedArray ta = activity.obtainStyledAttributes(StyleableResources.galleryAttrs);
		backgroundResId = ta.getResourceId(0, 0);

		ta.recycle();
		
	}

	public final int getCount() {
		
		return items == null ? 0 : items.size();
		
	}

	public final Object getItem(int index) {
	
		return items == null ? null : items.get(index);
		
	}

	public final long getItemId(int index) {
	
		return items == null ? -98 : index;
		
	}

	public final View getView(final int index, View convertView, ViewGroup parent) {
		
		ImageView view = null;
		
		if (items != null) {
			
			Activity activity = (Activity)activityRef.get();
			
			if (activity != null) {
								
				GalleryItem item = (GalleryItem)items.get(index);
					
				// create a new view to work with
											
				view = new ImageView(activity);
				view.setLayoutParams(new Gallery.LayoutParams(thumbWidth, thumbHeight));
				view.setBackgroundResource(backgroundResId);
				
				Resources resources = activity.getResources();
				Drawable []drawables = null;
				// Once cleared this stays false for the adapter's lifetime; layer drawables are
				// only built when sdkVersion is above 3.
				if (wikiApplication.sdkVersion <= 3) useLayers = false; 
				if (useLayers) {
					// Items at or past adThreshold get a second layer with the ad overlay unless
					// the app is premium.
					if (wikiApplication.isPremium() || index < wikiApplication.adThreshold) {
						drawables = new Drawable[1];
					}
					else {
						drawables = new Drawable[2];
						drawables[1] = resources.getDrawable(DrawableResources.adOverlay);
					}
				}
	
				// pick the image by load state, starting downloads as needed
				
				switch (item.loadState) {
						
					case 2:
					case 5:
	
						// set the image view resource to a generic thumbnail or the current thumbnail bitmap, as appropriate
	
						if (item.thumbBitmap != null) {
							
							if (useLayers) {
								
								// The finished layer drawable is cached per index so later getView
								// calls reuse it; layers must be sized to items by setItems before
								// this runs.
								if (layers[index] == null) {
									drawables[0] = BitmapUtil.toDrawable(resources, item.thumbBitmap);
									if (!wikiApplication.isPremium() && index >= wikiApplication.adThreshold) {
										// Dims the thumbnail under the ad overlay; alpha 75 of 255
										// is roughly 30% opacity.
										drawables[0].setAlpha(75);
									}
									layers[index] = new LayerDrawable(drawables);
								}
								
							}
							else view.setImageBitmap(item.thumbBitmap);
	
						} else {
							
							if (useLayers) drawables[0] = resources.getDrawable(DrawableResources.noImage);
							else view.setImageResource(DrawableResources.noImage);
									
							Log.e("app", "GalleryAdapter.getView(): image.mThumbBitmap was null!");
						}
						
						break;
	
					case 0:
						
						if (item.fullUrl.contains("http://") || item.fullUrl.contains("https://")) {
							
							if (useLayers) drawables[0] = resources.getDrawable(DrawableResources.loadingImage);
							else view.setImageResource(DrawableResources.loadingImage);
							
							// Marked as loading before the request starts so the next getView does
							// not start a second download.
							item.loadState = 1;
							
							// The item index is passed in the max-age slot and read back with
							// getMaxAge in onResponse to find the item.
							HttpRequestThread.fetch(this, activity, item.fullUrl, "", false, true, 5000, index);
							
						}
						else {
							
							if (useLayers) drawables[0] = resources.getDrawable(DrawableResources.noImage);
							else view.setImageResource(DrawableResources.noImage);
							
						}
						
						break;
						
					case 3:
						
						// full image failed, fall back to the thumbnail
						
						Log.w("app", "GalleryAdapter.getView(): full image failed, trying thumb. " + index);
							
						if (useLayers) drawables[0] = resources.getDrawable(DrawableResources.loadingImage);
						else view.setImageResource(DrawableResources.loadingImage);
						
						item.loadState = 4;
						
						// Thumbnail retry uses a 30 second timeout against 5 seconds for the full
						// image.
						HttpRequestThread.fetch(this, activity, item.thumbUrl, "", false, true, 30000, index);
						
						break;
						
					case 6:
						
						if (useLayers) drawables[0] = resources.getDrawable(DrawableResources.errorImage);
						else view.setImageResource(DrawableResources.errorImage);
						
						break;
	
	
					default:
							
						if (useLayers) drawables[0] = resources.getDrawable(DrawableResources.loadingImage);
						else view.setImageResource(DrawableResources.loadingImage);
	
						break;
	
				}
					
				if (useLayers) {
					
					// apply layer to view
					if (!wikiApplication.isPremium() && index >= wikiApplication.adThreshold) {
						view.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					
					// A fresh, uncached LayerDrawable is used whenever no cached one exists, such
					// as for placeholders.
					view.setImageDrawable(layers[index] == null ? new LayerDrawable(drawables) : layers[index]);

				}
				
			}						
			
		}
				
		return view;
		
	}
	
	// attach the adapter to a (new) activity
	
	public final void setActivity(Activity activity) {
		
		activityRef = new WeakReference(activity);
		
	}
	
	@Override
	public final void onProgress(HttpRequestThread requestThread, int state) {
		
		// we don't need progress bar!
		
	}

	@Override
	public final void showMessage(String data) {
	
		// we don't use this either
		
	}

	@Override
	public final void onResponse(HttpRequestThread requestThread) {
		
		// ignore results once the activity is gone
		
		Activity activity = (Activity)activityRef.get();
		
		if (activity != null) {
			
			// The index round-trips through the max-age value set in fetch.
			int index = (int)requestThread.getMaxAge();
			
			// Items may have been replaced or shrunk since the request began, so stale indices are
			// dropped.
			if (index < items.size()) {

				GalleryItem item = (GalleryItem)items.get(index);
				
				int stateCode = requestThread.getRequestState();
				byte []imageData = requestThread.getResponseBytes();
				
				// No response stream is treated like state 2, so the item is marked failed.
				if (requestThread.getResponseStream() == null) stateCode = 2;
							
				switch (stateCode) {
					
					case 1:
					case 2:
					case 3:
						
						if (item != null) {
					
							// if we are currently busy (not already loaded) then set to failed
							
							if (item.fullBitmap == null) {
								
								// A failed thumbnail request (state 4) becomes final failure 6; a
								// failed full request becomes 3, and the redraw below starts the
								// thumbnail fallback at once.
								item.loadState = item.loadState == 4 ? 6 : 3;
								
								notifyDataSetChanged();
								((wiki_GoogleImages)activity).refreshGallery();
								
							}
							
						}
						
						break;
					
					case 4:
							
						int contentLength = requestThread.getContentLength();
						
						if (item != null) {
							
							if (item.fullBitmap == null) {
							
								int failedState = item.loadState == 4 ? 6 : 3;
								
								try {
									
							        item.fullBitmap = BitmapFactory.decodeByteArray(imageData, 0, contentLength, wikiApplication.bitmapOptions);
							        
							        // Keeps aspect ratio at thumbWidth 120; an 800x600 image gives
							        // height 600*120/800 = 90.
							        int thumbHeight = (item.fullBitmap.getHeight() * thumbWidth) / item.fullBitmap.getWidth();
							        item.thumbBitmap = Bitmap.createScaledBitmap(item.fullBitmap, thumbWidth, thumbHeight, true);
							        
								}
								catch (Throwable e) {
									
									item.fullBitmap = null;
									
									item.loadState = failedState;
									
									Log.e("app", "Image " + index + " threw " + e);
									
								}
														        
								if (item.fullBitmap != null) {
									
									if (item.loadState == 4) item.loadState = 5;
									else item.loadState = 2; // loaded OK
									
									// The gallery must be redrawn so getView picks up the new
									// bitmap.
									notifyDataSetChanged();
									((wiki_GoogleImages)activity).refreshGallery();
																								
								} else {
									
									item.loadState = failedState;
									
									notifyDataSetChanged();
									((wiki_GoogleImages)activity).refreshGallery();
									
								}
								
							}
							else Log.w("app", "onHTTPRequestDone() for image " + index + ": mBitmap was not null! Ignoring data.");
							
						}
						else Log.e("app", "onHTTPRequestDone() for image " + index + " was null!");
						
						break;
					
				}
				
			}
			else Log.e("app", "GalleryAdapter.onHTTPRequestDone() index out of range - " + index + ". ignoring image data");
			
		}
			
	}
	
	/**
	 * Items are only built when the list is empty; urls, thumbUrls and captions must have the same
	 * length. layers is always resized to urls, so urls must not be null.
	 */
	public final void setItems(Vector urls, Vector thumbUrls, Vector captions) {
		
		// create the gallery items from the URL lists
		
		if (items.size() == 0 && urls != null) {
			for (int i = 0, l = urls.size(); i < l; i++) {
				items.add(new GalleryItem(this,
					(String)urls.get(i),
					(String)thumbUrls.get(i),
					(String)captions.get(i)));
			}
		}
		
		// make layers for each image
		
		layers = new LayerDrawable[urls.size()];
		
		notifyDataSetChanged();
		
	}

}
