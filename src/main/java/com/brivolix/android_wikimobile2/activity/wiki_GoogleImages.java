package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.ItemIdResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.MenuResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.GalleryAdapter;
import com.brivolix.android_wikimobile2.adapter.GalleryItem;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Image tab activity: asks the server for image URLs for the current title, shows them in a
 * gallery row and caches the adapter per title in galleryAdapters so later visits reuse the loaded
 * items.
 */
public class wiki_GoogleImages extends _wiki_BonfireActivity 
implements OnClickListener,
OnItemClickListener, 
OnItemSelectedListener,
HttpRequestListener
{	
	// Member variables used in this class

	GalleryAdapter imageAdapter;
	LinearLayout upgradeButton;
	Gallery gallery;
	TextView captionText;
	Button saveButton;
	LinearLayout upgradeBanner;
	HttpRequestThread imageRequest;
	public String currentQuery = null;
	/**
	 * Query passed in by the launching intent under "hardCodedData"; onResume uses it instead of
	 * the page title only on partner sites.
	 */
	public String savedQuery = null;
	
	RelativeLayout rootLayout;
	ImageView imageView;
	TextView statusText;
	TextView hintText;
	
	// PROTECTED METHODS
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras) 
	{
		super.onActivityResult(requestCode, resultCode, extras);
		
		if (extras != null)
		{
			extras.getExtras();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// Get the query (a title) to use for saving the images
		
		if (v == saveButton)
			wikiApplication.facebookManager.saveImageAndShare(this, currentQuery, ((GalleryItem)imageAdapter.items.get(selectedIndex)).fullUrl, ((GalleryItem)imageAdapter.items.get(selectedIndex)).thumbUrl);
		// The upgrade button only starts a purchase while the banner around it is invisible; a
		// visible banner means the click is ignored.
		if (v == upgradeButton && upgradeBanner.getVisibility() == View.INVISIBLE)
		{
			wikiApplication.analyticsTracker.trackEvent("Billing", "Started upgrade flow in Images tab", wikiApplication.packageName, wikiApplication.languageId);
			wikiApplication.billingHelper.showUpgradeDialog(this);
		}
			
	}
	
	@Override
	final View[] getActionViews() { return new View[] {saveButton}; }
	@Override
	final boolean shouldRefresh() { return true; }
	@Override
	final boolean shouldRefreshOnResume() { return true; }
	@Override
	public final int getAdPercent() { return AdBannerManager.imagesAdPercent; }

	@Override
	final String getTitleText() { return (wikiApplication.isPartnerSite ? getString(StringResources.imagesTitle) : wikiApplication.getPageTitle()); }	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.googleImages);
		
		// Get handles to all of the views
		
		rootLayout = (RelativeLayout)findViewById(ItemIdResources.imagesRootLayout);
		imageView = (ImageView)findViewById(ItemIdResources.imageView);
		captionText = (TextView)findViewById(ItemIdResources.captionText);
		statusText = (TextView)findViewById(ItemIdResources.imagesStatusText);
		saveButton = (Button)findViewById(ItemIdResources.saveButton);
		gallery = (Gallery)findViewById(ItemIdResources.gallery);
		upgradeBanner = (LinearLayout)findViewById(ItemIdResources.upgradeBanner);
		upgradeButton = (LinearLayout)findViewById(ItemIdResources.upgradeButton);
		hintText = (TextView)findViewById(ItemIdResources.hintText);
		
		// Add listeners

		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.INVISIBLE);
		
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		upgradeButton.setOnClickListener(this);
		
		// Very old platforms fetch half as many images, and the hint shows that limit.
		if (wikiApplication.sdkVersion <= Build.VERSION_CODES.DONUT)
			imageLimit = 50;
		
		// Hints
		
		hintText.setText(getString(StringResources.imagesHint).replace("XX", Integer.toString(imageLimit)));
		
		// Get the title to use from the extras
		
		if (savedInstanceState != null)
			savedQuery = savedInstanceState.getString("hardCodedData");
		else
		{
			Bundle extras = getIntent().getExtras();
			
			// Load the page title from another intent passing it
			
			if (extras != null)
				savedQuery = extras.getString("hardCodedData");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuResources.googleImagesMenu, menu);
		return(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		showImageAt(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		showImageAt(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ItemIdResources.menuSaveImage) // Save image
		{
			// Checked before the premium test so a save with nothing loaded neither saves nor
			// starts the purchase flow.
			if (imageAdapter == null || imageAdapter.items.size() == 0)
				return super.onOptionsItemSelected(item); // No images available yet
			
			if (wikiApplication.isPremium())
			{
				if (imageAdapter != null && imageAdapter.items.size() != 0)
				{
					GalleryItem g = (GalleryItem)imageAdapter.items.get(selectedIndex);
					
					if (g != null)
					{
						try
						{
							// Save image
							
							MediaStore.Images.Media.insertImage(getContentResolver(), g.fullBitmap, null, null);
							// Broadcasting a media-mounted intent for external storage makes
							// gallery apps rescan and show the new picture.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
							
							// Saved to gallery
							
							Toast.makeText(this, getString(StringResources.imageSaved), Toast.LENGTH_SHORT).show();
							wikiApplication.analyticsTracker.trackEvent("wiki_GoogleImages", "wiki_GoogleImages - Save image", currentQuery, 0);
						}
						catch (Exception e)
						{
							Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
							Log.e("app", e.toString());
							wikiApplication.analyticsTracker.trackEvent("Error", "wiki_GoogleImages - Save image", e.toString(), 0);
						}
					}
				}
			}
			else
			{
				// Not premium, prompt to upgrade
				
				Toast.makeText(this, getString(StringResources.premiumOnly), Toast.LENGTH_LONG).show();
				wikiApplication.analyticsTracker.trackEvent("Billing", "Clicked Save Image to start billing flow", LocaleHelper.country, wikiApplication.languageId);
				wikiApplication.billingHelper.showUpgradeDialog(this);
			}
		}
		else if (item.getItemId() == ItemIdResources.menuRefresh) // Refresh
		{
			// Emptying the cached adapter makes onResume take its empty-list branch, which clears
			// the view and starts a new request.
			imageAdapter.items.clear();
			onResume();
		}
		else
			wikiApplication.handleMenuItem(this, item);
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Fail if no global query
		
		if (wikiApplication.getPageTitle() == null)
		{
			Log.e("app", getLocalClassName() + ".onResume() - getGlobalQuery()==null so calling finish().");
			finish();
		}
		else
		{
			// Update the page title
			
			if (!wikiApplication.isPartnerSite)
				setTitle(wikiApplication.getPageTitle());
		
			// This value is also the galleryAdapters key, so partner sites cache by the passed query
			// and others by the page title.
			currentQuery = (wikiApplication.isPartnerSite ? savedQuery : wikiApplication.getPageTitle());
			
			// Try to load it from the cache
			
			GalleryAdapter cached = wikiApplication.galleryAdapters.get(currentQuery);
			
			if (cached == null)
			{
				// Change the adapter for the gallery
				
				gallery.setAdapter(imageAdapter = new GalleryAdapter(this));
				// The empty adapter is cached before its request finishes, so returning to the
				// same title reuses it and any items loaded into it since.
				wikiApplication.galleryAdapters.put(currentQuery, imageAdapter);
				selectedIndex = 0;
			}
			else
			{
				// Could load from cache
				
				imageAdapter = cached;
				gallery.setAdapter(imageAdapter);
				// A cached adapter was created by an earlier activity instance, so it is pointed
				// at this one.
				imageAdapter.setActivity(this);
				// The selection may come from another title with more images.
				if (selectedIndex >= imageAdapter.items.size())
					selectedIndex = 0;
			}
			
			if (imageAdapter.items.size() == 0)
			{
				// Clear the image view
				
				imageView.setImageBitmap(null);
				captionText.setText("");
				saveButton.setVisibility(View.INVISIBLE);
				
				// A new request is started unless one already exists in state 0, which keeps
				// repeated resumes from stacking requests.
				if (imageRequest == null || imageRequest.getRequestState() != 0)
					imageRequest = HttpRequestThread.fetch(this, this, wikiApplication.apiUrlWithQuery, "Command=Wiki2_GetGoogleImageURLs&num=" + imageLimit + "&q=" + URLEncoder.encode(currentQuery) + (wikiApplication.isPartnerSite ? "&usecache=1" : ""), true, false, 45000, 1L);
			
				wikiApplication.analyticsTracker.dispatch();
			}
			else
			{
				// Refresh gallery with currently loaded images
				
				refreshGallery();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
    	
    	outState.putString("hardCodedData", savedQuery); // Save query so we restore it in rotation / onResume
	}
	
	// PRIVATE METHODS
	
	// When the user clicks on a thumbnail in the gallery row or scrolls it, update the image view
	
	static int selectedIndex = 0;
	
	/**
	 * Shared handler for tap and scroll selection; selectedIndex is static, so it persists across
	 * instances and is reset to 0 when a new adapter is made or a cached one is shorter.
	 */
	private void showImageAt(int position)
	{
		selectedIndex = position;
		
		if (imageAdapter == null || imageAdapter.items.size() == 0)
		{
			captionText.setText("");
			saveButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Update save button
			
			if (saveButton.getVisibility() == View.INVISIBLE)
				saveButton.setVisibility(View.VISIBLE);
			
			// Free versions only: items past the threshold are not shown
			
			if (wikiApplication.isPremium() || position < wikiApplication.adThreshold)
			{
				GalleryItem g = (GalleryItem)imageAdapter.items.get(position);
			
				if (g != null)
					imageView.setImageBitmap(g.fullBitmap);
				
				// Update the caption
				
				GalleryItem selected = (GalleryItem)imageAdapter.items.get(selectedIndex);
				
				// Load states 2 and 5 show the caption and 6 shows the loading text; any other
				// state blanks the caption.
				if (selected.loadState == 2 || selected.loadState == 5)
					captionText.setText(selected.caption);
				else if (selected.loadState == 6)
					captionText.setText(StringResources.imageLoading);
				else
					captionText.setText("");
				
				if (upgradeBanner.getVisibility() == View.INVISIBLE)
					upgradeBanner.setVisibility(View.VISIBLE);
			}
			else // Not premium and past threshold -- hide the image
			{
				if (upgradeBanner.getVisibility() == View.VISIBLE)
					upgradeBanner.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	// INTERFACE CALLBACKS
	
	static int imageLimit = 100;
	
	@Override
	public final void onResponse(HttpRequestThread request) 
	{	
		// Read the list of images returned by the server
		
		DataInputStream istream = request.getResponseStream();
		int state = request.getRequestState();
				
		// A missing response stream is forced to state 2, so only state 4 with a stream is parsed.
		if (istream == null)
			state = 2;

		if (request.getMaxAge() == 1)
		{
			// Response type
			
			switch (state)
			{
				case 4:
				{
					if (imageAdapter != null)
					{
						try
						{
							// Reply layout: status byte; on 0 an int count then count triples of
							// UTF full URL, thumb URL and caption; on 9 a UTF title and message.
							byte status = istream.readByte();
							
							if (status == 0)
							{
								// Read image count
								
								int imgCount = istream.readInt();
								
								if (imgCount > 0)
								{
									Vector<String> images = new Vector<String>();
									Vector<String> thumbs = new Vector<String>();
									Vector<String> captions = new Vector<String>();
									
									for (int i = 0; i < imgCount; i++)
									{
										images.add(istream.readUTF());
										thumbs.add(istream.readUTF());
										captions.add(istream.readUTF());
									}
									
									// Three parallel lists with the same index per image; a stream
									// cut short throws IOException before setItems, so no partial
									// list is stored.
									imageAdapter.setItems(images, thumbs, captions);
									
									refreshGallery();
								}
								else
									Toast.makeText(this, "No images found", Toast.LENGTH_LONG).show();
							}
							else if (status == 9)
							{
								String title = istream.readUTF();
								String message = istream.readUTF();
								
								Toast.makeText(this, title + ": " + message, Toast.LENGTH_LONG).show();
							}
							else
								Toast.makeText(this, "Unknown error " + status, Toast.LENGTH_LONG).show();
						}
						catch (IOException e)
						{
							Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			}
		}
	}
	
	public final void refreshGallery() 
	{
		// Reselect the current image and update the image count
		
		gallery.setSelection(selectedIndex);
		
		showImageAt(selectedIndex);
		
		if (imageAdapter != null)
		{
			// The "XX" placeholder in the count text is replaced with the locale-formatted item
			// count, e.g. 37 images gives the count string with "37".
			String status = getString(StringResources.imageCount).replace("XX", LocaleHelper.numberFormat.format(imageAdapter.items.size()));
			statusText.setText(status);
		}				
	}
	
	@Override
	public final void onProgress(HttpRequestThread request, int progress) 
	{
		// The progress value is multiplied by 100 for setProgress, so a request reporting 0 to 100
		// fills the 0 to 10000 window progress bar.
		if (request.getMaxAge() == 1)
			setProgress(progress * 100);
	}

	@Override
	public final void showMessage(String text) 
	{
		statusText.setText(text);		
	}
}
