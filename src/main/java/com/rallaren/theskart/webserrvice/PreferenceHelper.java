/*
 * Stores one registration id string plus an is-created flag in a private SharedPreferences file.
 * One Editor, made in the constructor, is reused for every write, each write commits at once, and
 * clearing removes both entries.
 */
package com.rallaren.theskart.webserrvice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

@SuppressLint("CommitPrefEdits")
public class PreferenceHelper {

	SharedPreferences pref;
	Editor editor;
	Context _context;
	/**
	 * 0 is the value of Context.MODE_PRIVATE, so only this app reads the file.
	 */
	int PRIVATE_MODE = 0;

	private static final String PREF_NAME = "linkconnect_gcm";

	private static final String IS_CREATED = "isCreateIn";

	public static final String KEY_GCMID = "gcm_id";

	public PreferenceHelper(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	public void putGcm_id(String gcm_id1) {
		editor.putBoolean(IS_CREATED, true);
		editor.putString(KEY_GCMID, gcm_id1);
		editor.commit();
	}

	
	  public String getGcm_id() 
	  { 
		  // Returns null when no id has been stored or after clearing.
		  return pref.getString(KEY_GCMID,null); 
	  }
	 

	public boolean isCreated()
	
	{
		if (iscreated()) {
			return true;
		}
		return false;

	}

	public void distorePreferenceHelper() {
		// clear all preference items
		editor.clear();
		editor.commit();
	}

	public boolean iscreated() {
		return pref.getBoolean(IS_CREATED, false);
	}
}
