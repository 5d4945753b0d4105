package com.brivolix.android_wikimobile2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.LayoutResources;

/**
 * Small entry screen: shows the "Instructions" text, takes one line of the given "InputType"
 * (1 text, 2 number) starting from "Prefill", and returns it as "Entry" with RESULT_OK.
 */
public class wiki_SimpleTextEntry extends Activity implements View.OnClickListener {

	EditText entryField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IntegerResources.simpleTextEntry);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(LayoutResources.entryInstructions)).setText(extras.getString("Instructions"));
		entryField = (EditText) findViewById(LayoutResources.entryField);
		// 1 is InputType.TYPE_CLASS_TEXT and 2 is TYPE_CLASS_NUMBER; text is the default.
		entryField.setInputType(extras.getInt("InputType", 1));
		entryField.setText(extras.getString("Prefill"));
		findViewById(LayoutResources.entryOkButton).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The text is returned as typed, untrimmed; backing out returns RESULT_CANCELED.
		setResult(RESULT_OK, new Intent().putExtra("Entry", entryField.getText().toString()));
		finish();
	}
}
