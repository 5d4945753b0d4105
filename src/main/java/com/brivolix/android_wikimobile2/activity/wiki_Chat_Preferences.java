/*
 * Lets the user set their chat identity (a persona taken from a Facebook session or a typed user
 * id, plus a profile message) and send it to the server. The Save button and the Back key both run
 * onClick, which reads the stored preferences, checks them, and calls saveChatSettings to send a
 * request tagged 1. onResponse reads a status byte from the reply; on status 0 it copies the
 * preferences into wikiApplication's static fields and closes the screen with RESULT_OK. The
 * finishOnDone flag is shared by onClick and onResponse, and the static dialog is shown by
 * onActivityResult and closed by onResponse.
 */
package com.brivolix.android_wikimobile2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.ColorResources;
import com.brivolix.android_wikimobile2.IdResources;
import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.util.AppUtils;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.io.DataInputStream;

public class wiki_Chat_Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, HttpRequestListener{
	/**
	 * Set only by a status 0 reply in onResponse and cleared by failure replies; while it is true,
	 * onClick and onResponse both call finishWithResult.
	 */
	boolean finishOnDone = false;
	boolean pendingRetry = false;
	boolean requestPending = false;
	String pendingUserId = null;
	String pendingMessage = null;
	Button saveButton;
	
	public static AlertDialog dialog;
	
	/**
	 * Returns RESULT_OK with an empty extras bundle, so the caller learns only that the screen was
	 * left, not what was saved.
	 */
	private void finishWithResult(){
		Bundle conData = new Bundle();
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Shows a validation error in a dialog that can't be cancelled; the OK button is handled by
	 * ChatPreferencesCancelListener, and the activity stays open.
	 */
	private void showAlert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(StringResources.ok, new ChatPreferencesCancelListener(this));
		AlertDialog alert = builder.create();             
		alert.show(); 
	}

	@Override
	public void onClick(View v) {
		String messageText;
		String userID = null;
		String userPic = null;
		SharedPreferences chatPrefs;
		boolean useFacebook;
		
		if(finishOnDone)
			finishWithResult();
		if (v == saveButton){

			chatPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			chatPrefs.edit();
			
			// The persona flag defaults to true when it was never stored. A Facebook id and
			// picture are taken only while a session exists; the display name is used first and
			// the username if the name is null.
			useFacebook = chatPrefs.getBoolean("use_facebook_persona", true);
    		if(useFacebook){
    			if(wikiApplication.facebookManager.getSession() != null){
					
					String id = wikiApplication.facebookManager.getName();
					if(id == null)
						id = wikiApplication.facebookManager.getUsername();

					userID = id;

					userPic = wikiApplication.facebookManager.getPictureUrl();
				}
			}else{
				userID = chatPrefs.getString("chat_user_id", null);
			}

			messageText = chatPrefs.getString("chat_prof_msg", "");
			
			// String.split drops trailing empty parts, so "a\nb\nc" counts 3 and passes,
			// "a\nb\nc\nd" counts 4 and fails, and "a\n\n\n" counts only 1.
			int newLineCount = messageText.split("\\n").length;
			boolean msgIsTooLong = newLineCount > 3;
			
			// The checks run in order: message lines, then a newline in the id, then id length (21
			// characters fails, 20 passes), then the save. A null id skips all id checks.
			if(msgIsTooLong)
				showAlert(getString(StringResources.chat_msg_too_many_lines));
			else if(userID != null && userID.indexOf("\n") != -1){
				showAlert(getString(StringResources.chat_id_has_newline));
				
			} else if(userID != null && userID.length() > 20){
				showAlert(getString(StringResources.chat_id_too_long));
				
			}else if(userID != null){
				saveChatSettings(userID, messageText, userPic);
				
			}else{
				// No id is available here. With the Facebook persona and no session, login is
				// given a ChatPrefsSaveTask that holds the null id and the message. With a session
				// whose name and username are both null, the screen just closes and nothing is
				// sent.
				if(useFacebook){
					
					ChatPrefsSaveTask saveTask = new ChatPrefsSaveTask(this, userID, messageText, this);
					
					if(wikiApplication.facebookManager.getSession() == null){
						wikiApplication.facebookManager.login(this, saveTask);
					} else{
		    			finishWithResult();
					}
					
				} else{
	    			wikiApplication.chatUserId = userID;
	    			wikiApplication.facebookPersona = useFacebook;
	    			
	    			finishWithResult();
				}
				
			} 
						
		}

	}

	@Override
	public void onCreate(Bundle icicle) {
		Intent launchIntent;
		Bundle extras;
		boolean createUserName = false;
		boolean useFacebook;
		
		// Window features must be requested before setContentView; they give the progress bar that
		// onProgress drives.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);

		super.onCreate(icicle);
		addPreferencesFromResource(ColorResources.chat_settings);
		setContentView(IntegerResources.chat_preferences);
		
		launchIntent = getIntent();
		extras = launchIntent.getExtras();
		// When the launcher sets createUserName, the persona checkbox is forced off and the user
		// id editor is opened at once.
		if(extras != null)
			createUserName = extras.getBoolean("createUserName");
		
		SharedPreferences chatPrefs = 
			PreferenceManager.getDefaultSharedPreferences(this);
		chatPrefs.edit();
		
		if(createUserName){
			useFacebook = false;
			((CheckBoxPreference)findPreference("use_facebook_persona")).setChecked(useFacebook);
		} else{
			useFacebook = chatPrefs.getBoolean("use_facebook_persona", true);
		}
		
		if(useFacebook)
			findPreference("chat_user_id").setEnabled(false);
		else{
			findPreference("chat_user_id").setEnabled(true);
			if(createUserName){
				PreferenceScreen preferenceScreen = getPreferenceScreen();
				if (preferenceScreen != null)
					preferenceScreen.onItemClick(null, null, findPreference("chat_user_id").getOrder()+1, 0);
			}
		}

		saveButton = (Button)findViewById(IdResources.chatprefssave);
		saveButton.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is routed through the save path instead of leaving, so the checks and the server
		// request also run on exit; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(saveButton);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	   
	@Override
	protected void onResume() {
		SharedPreferences chatPrefs;
		
		super.onResume();
		chatPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		chatPrefs.edit();
		
		// The enabled state is synced on every resume so that the id field is editable only when
		// the persona is off; ChatUserIdToggleListener then follows checkbox changes.
		if(chatPrefs.getBoolean("use_facebook_persona", true))
			findPreference("chat_user_id").setEnabled(false);
		else
			findPreference("chat_user_id").setEnabled(true);
		
		findPreference("use_facebook_persona").setOnPreferenceChangeListener(
			new ChatUserIdToggleListener(this));

		wikiApplication.analyticsTracker.trackPageView(getLocalClassName());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if(key.equals("use_facebook_persona")){
			if(findPreference("use_facebook_persona").isEnabled() == false)
				findPreference("chat_user_id").setEnabled(true);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	HttpRequestThread request;
	@Override
	public final void onProgress(HttpRequestThread theRequest, int percentRead) {
		// The request's max-age value is read as a tag; saveChatSettings passes 1L as the last
		// fetch argument, and only that tag drives progress.
		long tag = theRequest.getMaxAge();
		
		// Progress only for requests tagged 1; setProgress works on a 0–10000 range, so 50%
		// becomes 5000.
		if(tag == 1){
			setProgress(percentRead * 100);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AlertDialog alert;
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data != null){
			data.getExtras();
		}

		// Results with request code 5 are always forwarded to facebookManager. Unless the result
		// was cancelled, a "saving settings" dialog is shown first, to be closed by onResponse.
		switch(requestCode){
			case 5:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(StringResources.saving_settings)
					.setCancelable(true)
					.setNegativeButton(StringResources.cancel, new ChatPreferencesNoopCancelListener(this));
				if(resultCode != RESULT_CANCELED){
					alert = builder.create();             
					// Kept in a static field so onResponse can close it once the save request
					// finishes.
					dialog = alert;
					alert.show(); 
				}
				wikiApplication.facebookManager.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}


	@Override
	public void onResponse(HttpRequestThread theRequest) {
		DataInputStream is;
		int state;
		byte status;
		long tag;
		
		is = theRequest.getResponseStream();
		state = theRequest.getRequestState();
		tag = theRequest.getMaxAge();

		if(tag == 1){
			// A missing response stream is handled like a failed request
			switch(is == null ? 2 : state){
				// States 1 to 3, or a missing stream, count as failure: the screen stays open so
				// the user can retry.
				case 1:
				case 2:
				case 3:
				{
					finishOnDone = false;
				} break;
				case 4:{
					try{
						// The first byte of a completed reply is a status code: 0 means success
						// and 9 means an error text follows.
						status = is.readByte();
						switch(status){
							case 0:
								
								finishOnDone = true;
								
								SharedPreferences chatPrefs;
								
								chatPrefs = PreferenceManager.getDefaultSharedPreferences(this);
								chatPrefs.edit();
						    	// The id is derived the same way as in onClick: the Facebook name,
						    	// then the username, only while a session exists; otherwise the
						    	// typed chat_user_id.
						    	wikiApplication.facebookPersona = chatPrefs.getBoolean("use_facebook_persona", true);
								wikiApplication.chatProfileMessage = chatPrefs.getString("chat_prof_msg", null);
								
								if(wikiApplication.facebookPersona){
									if(wikiApplication.facebookManager.getSession() != null){
										if(wikiApplication.facebookManager.getName() != null)
											wikiApplication.chatUserId = wikiApplication.facebookManager.getName();
										else
											wikiApplication.chatUserId = wikiApplication.facebookManager.getUsername();
									}
								}
								else
									wikiApplication.chatUserId = chatPrefs.getString("chat_user_id", null);
								
								finishWithResult();
							break;
								
							case 9:
								finishOnDone = false;
								String errorText;
								// readUTF reads a string with a two-byte length prefix, which is
								// shown in an alert that can't be cancelled.
								errorText = is.readUTF();
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(errorText)
									.setCancelable(false)
									.setPositiveButton(StringResources.ok, new ChatPreferencesDialogCancelListener(this));
								AlertDialog errorAlert = builder.create();             
								errorAlert.show();
							break;
							
							default:
								// Other status codes leave finishOnDone unchanged and only show
								// the number.
								Toast.makeText(this, "Failed with status=" + status, Toast.LENGTH_LONG).show();
								break;
						}
													
					} catch (Exception e) {
						e.printStackTrace();
					}
				} break;
			}
			
			// The saving dialog is closed after every tag 1 reply, whatever the outcome.
			try{
				if(dialog != null)
					dialog.cancel();
				dialog = null;
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(finishOnDone)
			finishWithResult();
	}

	@Override
	public void showMessage(String content) {
	}

	
	/**
	 * Builds a form-encoded query from the session, subscriber, language and last title, plus the
	 * trimmed and encoded id and message. The callers must pass non-null userID and
	 * profileMessage, because trim would throw on null; onClick calls this only with a non-null id
	 * and a message that defaults to "". For example, " bob " is sent as uid=bob.
	 */
	public final void saveChatSettings(String userID, String profileMessage, String imageUrl){
		String args = "Command=Wiki2_SaveChatSettings&sid=" + wikiApplication.sessionId + "&" + "sn=" + wikiApplication.subscriberId;
		args += "&l=" + wikiApplication.languageId;
		
		args += "&top=" + AppUtils.urlEncode(wikiApplication.lastTitle);

		args += "&uid=" + AppUtils.urlEncode(userID.trim());
		args += "&pmsg=" + AppUtils.urlEncode(profileMessage.trim());
		if(imageUrl != null)
			args += "&upic=" + AppUtils.urlEncode(imageUrl.trim());
		// The nested if has no braces, so the Facebook fields are added only when the persona flag
		// is on and a session exists.
		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_facebook_persona", true))
		if(wikiApplication.facebookManager.getSession() != null){
			args += "&fb=1";
			args += "&udis=";
			if(wikiApplication.facebookManager.getName() != null)
				args += AppUtils.urlEncode(wikiApplication.facebookManager.getName());
			else
				args += AppUtils.urlEncode(wikiApplication.facebookManager.getUsername());
		}

		// The reply comes back through onProgress and onResponse of this activity, tagged 1L.
		request = HttpRequestThread.fetch(this, this, 
				wikiApplication.apiUrlWithQuery, args,
				true, false, 60000, 1L);

	}
}
