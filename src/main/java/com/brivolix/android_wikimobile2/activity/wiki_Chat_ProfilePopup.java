/*
 * Shows one chat user's profile in a popup: their name in bold, their profile message in quotes,
 * and an avatar, with an ignore/unignore button and a close button. onCreate reads the Username,
 * ProfMsg and ProfPicURL extras and chooses the button label from whether IgnoreItem holds an
 * entry for the name. onResume starts one picture download; onResponse decodes the bytes into
 * avatarBitmap, and updateAvatar shows either the bitmap or an "unavailable" image. The ignore
 * action itself is done by the listeners on the confirmation dialog.
 */
package com.brivolix.android_wikimobile2.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.DrawableResources;
import com.brivolix.android_wikimobile2.IdResources;
import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.storage.IgnoreItem;
import com.brivolix.android_wikimobile2.wikiApplication;

public class wiki_Chat_ProfilePopup extends _wiki_BonfireActivity 
		implements View.OnClickListener, HttpRequestListener {
	Button actionButton, closeButton;
	TextView usernameView, messageView;
	ImageView avatarView;
	String username, profileMessage, profilePicUrl;
	/**
	 * Keeps the picture to one download per instance, because updateAvatar calls onResume again
	 * after each response.
	 */
	boolean picRequested;
	Bitmap avatarBitmap;

	void finishWithResult(){
		Bundle conData = new Bundle();
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v == actionButton){
			boolean doIgnore;
			String messageText;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The button's current label decides the direction: ignore_user asks confirm_ignore,
			// anything else asks confirm_unignore. String.replace swaps every "xxx" in the message
			// for the shown name.
			doIgnore = actionButton.getText().toString().equals(getString(StringResources.ignore_user));
			if(doIgnore)
				messageText = getString(StringResources.confirm_ignore);
			else
				messageText = getString(StringResources.confirm_unignore);
			messageText = messageText.replace("xxx", usernameView.getText().toString());
			
			builder.setMessage(messageText)
					.setCancelable(false)
					.setPositiveButton(StringResources.yes, new ProfilePopupIgnoreListener(this))
					.setNegativeButton(StringResources.no, new ProfilePopupDismissListener(this));
					
			AlertDialog alert = builder.create();             
			alert.show();
			
		} else if(v == closeButton){
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras;
		LayerDrawable avatar;
		Drawable[] layers;
		
		super.onCreate(savedInstanceState);

		setContentView(IntegerResources.chat_profile_popup);
		
		usernameView = (TextView)findViewById(IdResources.credittext);
		messageView = (TextView)findViewById(IdResources.messagetext);
		
		avatarView = (ImageView)findViewById(IdResources.wiki_ChatProfileIcon);
		
		// A silhouette is shown until a picture reply arrives. If the reply is null or an odd
		// size, the silhouette stays.
		layers = new Drawable[1];
        layers[0] = getResources().getDrawable(DrawableResources.ig_profile_sil);
		avatar = new LayerDrawable(layers);
		avatarView.setImageDrawable(avatar);
		
		actionButton = (Button)findViewById(IdResources.profile_act);
		if(actionButton != null)
			actionButton.setOnClickListener(this);
		
		closeButton = (Button)findViewById(IdResources.profile_close);
		if(closeButton != null)
			closeButton.setOnClickListener(this);
		
		
		extras = getIntent().getExtras();
		if(extras != null){
			username = extras.getString("Username");
			profileMessage = extras.getString("ProfMsg");
			profilePicUrl = extras.getString("ProfPicURL");
		}
		
		if(username != null){
			usernameView.setText(username);
			usernameView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		String messageText;
		// A null or empty message is replaced with the quoted no_profile_message text.
		if(profileMessage == null || profileMessage.length() == 0){
			messageText = "\"" + getString(StringResources.no_profile_message) + "\"";
		} else
			messageText = "\"" + profileMessage + "\"";
		
		
		messageView.setText(messageText);
		messageView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		
		Object o = IgnoreItem.getIgnoreItem(username);
		if(o != null)
			actionButton.setText(StringResources.unignore_user);
		else
			actionButton.setText(StringResources.ignore_user);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is set before fetching, so the onResume call inside updateAvatar does not start
		// a second download.
		if(profilePicUrl != null && !picRequested){
			picRequested = true;
			HttpRequestThread.fetch(this, this, profilePicUrl, "", 
					false, true, 30000, 1L);
		}
	}

	@Override
	final boolean shouldRefresh() {
		return true;
	}

	@Override
	final boolean shouldRefreshOnResume() {
		return false;
	}

	@Override
	final String getTitleText() {
		return null;
	}

	@Override
	public final int getAdPercent() {
		return 0;
	}

	@Override
	public final void onResponse(HttpRequestThread request) {
		byte[] requestResponse;
		int state;
		long tag, requestMaxAge;
		
		request.getResponseStream();
		request.getRequestState();
		tag = request.getMaxAge();
		try{
			if(tag != 0){
				requestMaxAge = request.getMaxAge();
				state = request.getRequestState();
				requestResponse = request.getResponseBytes();
				// A missing response stream is handled like a failed request
				switch (request.getResponseStream() == null ? 2 : state) {
					// Failure states, or a missing stream, switch the avatar to the
					// profile_unavailable image.
					case 1:
					case 2:
					case 3:
					{
						updateAvatar(true);

					}
					break;

					case 4:
					{
						// Only content lengths from 5 to 80000 inclusive are decoded. For example,
						// 100000 bytes is logged and skipped, and the silhouette stays. The decode
						// length comes from getContentLength, not from the size of the array.
						int fetchedDataSize = request.getContentLength();
						
						if(requestResponse == null){
							avatarBitmap = null;
							Log.w("app", "ChatMsgListAdapter.onHTTPRequestDone: msg name " + username + " of size " + fetchedDataSize + " had null imageData.");
						} else if(fetchedDataSize > 80000 || fetchedDataSize < 5){
							avatarBitmap = null;
							Log.w("app", "ChatMsgListAdapter.onHTTPRequestDone: profile " + username + " of size " + fetchedDataSize + " is odd. Ignoring.");
						} else{
							try{
								avatarBitmap = BitmapFactory.decodeByteArray(requestResponse, 0, fetchedDataSize, wikiApplication.bitmapOptions);
							} catch (Throwable e) {
								avatarBitmap = null;
								Log.e("app", "Image " + requestMaxAge + " threw " + e);
							}
							
							// Data that fails to decode shows the default picture.
							updateAvatar(avatarBitmap == null);
						}
						
					} break;
				}//End status switch
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	private void updateAvatar(boolean useDefault){
		LayerDrawable avatar;
		Drawable[] layers = new Drawable[1];
		Resources res = getResources();
		
		// A new single-layer LayerDrawable replaces the image each time, not the layer inside the
		// old one.
		if(useDefault)
			layers[0] = res.getDrawable(DrawableResources.profile_unavailable);
		else
			layers[0] = new BitmapDrawable(res, avatarBitmap);
		avatar = new LayerDrawable(layers);
		
		avatarView.setImageDrawable(avatar);
		onResume();
	}

	void refreshSuper(){
		onResume();
	}
	
	@Override
	public final void onProgress(HttpRequestThread theRequest, int percentRead) {
		long tag = theRequest.getMaxAge();
		
		if(tag == 1){
			// The percentage is scaled to the window progress range 0–10000, so 30% becomes 3000;
			// only requests tagged 1 report progress.
			setProgress(percentRead * 100);
		}
	}

	@Override
	public final void showMessage(String content) {}

	@Override
	final View[] getActionViews() {
		// Returns both buttons; either one may be null if the layout lacks it, since onCreate
		// checks them for null.
		return new View[]{actionButton, closeButton};
	}

}
