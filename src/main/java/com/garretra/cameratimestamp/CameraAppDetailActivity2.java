/*
 * Shows and edits the stamp settings of one stored entry, which onCreate loads from the database
 * using the "cameraAppId" extra. Each listener writes its change straight into the loaded
 * StampOptions and sets settingsChanged, and saveIfChanged writes the object back once, when back
 * is pressed or the activity stops. Folder choices go through SelectFolderActivity and come back
 * in onActivityResult under two request codes; picking a first photo folder also derives a copy
 * folder, enables the entry and builds a thumbnail. Seek bars hold offsets from the minimum
 * values, so a progress of p stands for minimum + p.
 */
package com.garretra.cameratimestamp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.middletier.resources.Strings;
import com.garretra.cameratimestamp.database.DatabaseHelper;
import com.garretra.cameratimestamp.database.DateFormatter;
import com.garretra.middletier.utility.DialogUtils;
import com.garretra.middletier.utility.FileUtils;

import java.io.File;
import java.util.Date;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.OnColorChangedListener;

public class CameraAppDetailActivity2 extends AAActivity implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener { 
	/**
	 * The single entry being edited. Every listener changes it in place, and the database only
	 * sees those changes when saveIfChanged runs.
	 */
	StampOptions cameraApp;
    TextView cameraNameText;
    /**
     * Set by each edit and cleared only after a database write in saveIfChanged.
     */
    boolean settingsChanged = false;
    /**
     * Text size runs from 5 to 200, so the text size seek bar has a maximum of 195 and a progress
     * of 0 means size 5.
     */
    private static int maxTextSize = 200;
	private static int minTextSize = 5;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate sets it from the
	 * launching intent.
	 */
	private static int selectedCameraId;
	/**
	 * Photo quality runs from 50 to 100, so the seek bar range is 0 to 50; a stored quality of 80
	 * shows as progress 30.
	 */
	private static int maxPhotoQuality = 100;
	private static int minPhotoQuality = 50;
	
	TextView nameText;
	
	private TextView photoDirectoryText;
	private TextView copyDirectoryText;
	TextView textSizeText;
	private TextView photoQualityText;
	private TextView textColorText;
	TextView textBorderText;
	EditText extraTextEdit;
	
	private CheckBox includeLocationBox;
	private CheckBox extraTextBox;
	private CheckBox useFileTimeBox;

	private RadioButton autoSizeRadio;
	private RadioButton mySizeRadio;

	private RadioButton lowerLeftRadio;
	private RadioButton lowerRightRadio;
	private ImageView iconImage;
	
	
	SeekBar textSizeSeekBar;
    
	private SeekBar photoQualitySeekBar;
	private Spinner dateFormatSpinner;

  	/**
  	 * These codes tell the two folder picks apart when the results come back in onActivityResult.
  	 */
  	public static int REQUEST_COPY_DIRECTORY = 1002;
  	public static int REQUEST_PHOTO_DIRECTORY = 1003;

  	/**
  	 * Shows an error dialog whose OK listener does nothing, so pressing OK only closes it.
  	 */
  	final void showNoDirectoryError(){
    	DialogUtils.showDialog(this, Strings.get(R.string.error), Strings.get(R.string.photo_directory_not_set), 
  				Strings.get(android.R.string.ok), null, null, Integer.MIN_VALUE, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}, null);
  	}
    
    /**
     * Writes only when something was marked changed, then clears the flag. When back is pressed
     * and onStop follows, this gives a single database write. Extra text typed on a soft keyboard,
     * which sends no key events, is taken from the field here.
     */
    private void saveIfChanged(){
		// The field is compared with the stored text, so a field that was not touched does not
		// force a write.
		if(!extraTextEdit.getText().toString().equals(cameraApp.getExtraText())){
			cameraApp.setExtraText(extraTextEdit.getText().toString());
			settingsChanged = true;
		}
		if(settingsChanged){
			DatabaseHelper updateHelper = new DatabaseHelper(this);
	    	updateHelper.updateStamp(cameraApp);
	        settingsChanged = false;
		}
    }
    
    
	
	@Override
	public void onColorChanged(int color) {
		textColorText.setBackgroundColor(color);	
		textColorText.setTextColor(Color.TRANSPARENT);
		cameraApp.setTextColor(color);
		settingsChanged = true;
	}
	
	/**
	 * The argument is not read. The picker opens on the current color and shows the alpha slider,
	 * so translucent colors can be chosen.
	 */
	protected void showColorPicker(Bundle savedInstanceState){
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, cameraApp.getTextColor());
		colorPickerDialog.setOnColorChangedListener(this);
		colorPickerDialog.setAlphaSliderVisible(true);
		colorPickerDialog.show();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == REQUEST_COPY_DIRECTORY){
			if (resultCode == RESULT_OK) {
	   			// The picker returns its path in the "selectedDirectory" extra, and this code
	   			// reads it whenever the result is RESULT_OK.
	   			String pickedDirectory = (String) intent.getExtras().get("selectedDirectory");
	   			File originDirectory = new File(cameraApp.getPhotoDirectory());
	   			File selectedDirectory = new File(pickedDirectory);
	   			// Absolute paths are compared, so the copy folder cannot be the photo folder;
	   			// choosing that same folder only shows a toast and changes nothing.
	   			if(originDirectory.getAbsolutePath().equals(selectedDirectory.getAbsolutePath())){
	   				Toast.makeText(this, Strings.get(R.string.cannot_share_same_directory), Toast.LENGTH_LONG).show();
	   			}else{
	   				cameraApp.setCopyDirectory(pickedDirectory);
						settingsChanged = true;
			  	    	copyDirectoryText.setText(cameraApp.getCopyDirectory());
	   			}
		  		
			}
		}else if(requestCode == REQUEST_PHOTO_DIRECTORY){
			if (resultCode == RESULT_OK) {
	   			String pickedDirectory = (String) intent.getExtras().get("selectedDirectory");
	   			Log.e("selectedDirectory", pickedDirectory);
	   			// An empty photo path means the entry was never set up, so this branch does the
	   			// first-time setup as well as storing the folder.
	   			if(cameraApp.getPhotoDirectory().equals("")){
	   				cameraApp.setPhotoDirectory(pickedDirectory);
	   				// The copy folder is the picked folder's last name placed under the
	   				// stamped-photos directory. For example, ".../DCIM/Camera" gives
	   				// stampedPhotosDirectory + "/Camera", which is created if it is missing.
	   				String copyPath = CameraService.getTimestampedPath(pickedDirectory);
			        File copyPathDir = new File(copyPath);
			        if(!copyPathDir.exists()){
		  	        	copyPathDir.mkdirs();
		  	        }
					cameraApp.setCopyDirectory(copyPath);
					cameraApp.setEnabled(true);
					
					// A thumbnail is made from the newest photo in the folder; when the folder has
					// none, the stored path is empty.
					File lastPhoto = FileUtils.getLastPhoto(new File(cameraApp.getPhotoDirectory()));
					String thumbnailFilePath = 
					lastPhoto != null ? CamerasActivity2.saveThumbnail(this, lastPhoto) : "";
					
					cameraApp.setLastPhotoPath(thumbnailFilePath);
					
					DatabaseHelper updateHelper = new DatabaseHelper(this);
			    	updateHelper.updateStamp(cameraApp);
					copyDirectoryText.setText(cameraApp.getCopyDirectory());
		  	    	iconImage.setImageBitmap(BitmapFactory.decodeFile(cameraApp.getLastPhotoPath()));
	   			}else{
	   				// For an entry that already has a folder, the thumbnail is rebuilt only when
	   				// the new thumbnail location differs from the stored one or the stored file is
	   				// gone.
	   				cameraApp.setPhotoDirectory(pickedDirectory);
	   				File thumbnailFile = new File(cameraApp.getLastPhotoPath());
	   				File mediaFile = FileUtils.getLastPhoto(new File(cameraApp.getPhotoDirectory()));
	   				if(mediaFile != null){
	   					// This is where a thumbnail for the newest photo would be placed; it is
	   					// compared with the stored thumbnail file.
	   					File newThumbnailDir = new File(CamerasActivity2.thumbnailPath(mediaFile));
	   					if(!FileUtils
								.isSameFile(newThumbnailDir, thumbnailFile) || !thumbnailFile.exists()){
	   						String thumbnailFilePath = 
	   	   						CamerasActivity2.saveThumbnail(this, mediaFile);
	   	   					cameraApp.setLastPhotoPath(thumbnailFilePath);
	   	   					
	   	   					// The new thumbnail is created before the old one is deleted. The
	   	   					// delete is skipped when both locations match, so a freshly
	   	   					// regenerated file in the same place is not removed, and when the old
	   	   					// path is a photo that CamerasActivity keeps there.
	   	   					if(!FileUtils.isSameFile(newThumbnailDir, thumbnailFile) && thumbnailFile.getAbsolutePath().startsWith(AppConfig.thumbnailDirectory + "/")){
	   	   						thumbnailFile.delete();
	   	   					}
	   	   					
	   	   					DatabaseHelper updateHelper = new DatabaseHelper(this);
	   			    	updateHelper.updateStamp(cameraApp);
							
	   	   					iconImage.setImageBitmap(BitmapFactory.decodeFile(cameraApp.getLastPhotoPath()));
	   	   					
	   					}
	   				}else{
	   					// When the new folder holds no photo, a placeholder icon is shown and the
	   					// stored last-photo path keeps its old value.
	   					iconImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_photo_album));
	   				}
		  	    	
	   			}
	   			// Both branches reach this line, so the change is saved again later even after the
	   			// direct write in the first-setup branch.
	   			settingsChanged = true;
	  	    	photoDirectoryText.setTextColor(Color.WHITE);
  	    		photoDirectoryText.setText(cameraApp.getPhotoDirectory());
			}
		}
	}
    
	
	@Override
	public void onBackPressed() {
		// Saving comes before super, because super.onBackPressed finishes the activity.
		saveIfChanged();
		super.onBackPressed();
	}

	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_camera_app_detail2);
    	
    	Intent intent = getIntent();
  		Bundle extras = intent.getExtras();
  		// getInt returns 0 when the "cameraAppId" extra is absent.
  		selectedCameraId = extras.getInt("cameraAppId");
  		
  		DatabaseHelper selectHelper = new DatabaseHelper(getBaseContext());
    	cameraApp = selectHelper.getStamp(selectedCameraId);
    	
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	iconImage = (ImageView) findViewById(R.id.imageViewIcon);
    	// The thumbnail is decoded only when its file exists; otherwise the image from the layout
    	// stays.
    	File thumbnailFile = new File(cameraApp.getLastPhotoPath());
    	Log.e("Thumbnail path", cameraApp.getLastPhotoPath());
  		if(thumbnailFile.exists()){
  			iconImage.setImageBitmap(BitmapFactory.decodeFile(cameraApp.getLastPhotoPath()));
  			Log.e("Thumbnail path exist", cameraApp.getLastPhotoPath());
  		}
		
		cameraNameText = (TextView) findViewById(R.id.textViewCameraName);
		nameText = (TextView) findViewById(R.id.textViewName);

		photoDirectoryText = (TextView) findViewById(R.id.textViewPhotoDirectory);
		copyDirectoryText = (TextView) findViewById(R.id.textViewCopyDirectory);
		textSizeText = (TextView) findViewById(R.id.textViewTextSize);
		photoQualityText = (TextView) findViewById(R.id.textViewPhotoQuality);
		textColorText = (TextView) findViewById(R.id.textViewTextColor);
		
		textBorderText = (TextView) findViewById(R.id.textViewUseTextBorder);
		extraTextEdit  = (EditText) findViewById(R.id.editTextExtraText);
		
		RelativeLayout photoDirectoryButton = (RelativeLayout) 
			findViewById(R.id.relativeLayoutPhotoFolder);
		RelativeLayout nameButton = (RelativeLayout) 
				findViewById(R.id.relativeLayoutName);
		RelativeLayout copyDirectoryButton = (RelativeLayout) 
				findViewById(R.id.relativeLayoutCopyFolder);
		RelativeLayout textColorButton = (RelativeLayout) 
				findViewById(R.id.relativeLayoutTextColor);
		RelativeLayout textBorderButton = (RelativeLayout) 
				findViewById(R.id.relativeLayoutUseTextBorder);
		
		includeLocationBox = (CheckBox) findViewById(R.id.checkBoxIncludeLocation);
		useFileTimeBox = (CheckBox) findViewById(R.id.checkBoxUseFileTime);
		extraTextBox = (CheckBox) findViewById(R.id.checkBoxExtraText);
		textSizeSeekBar = (SeekBar) findViewById(R.id.seekBarTextSize);
		photoQualitySeekBar = (SeekBar) findViewById(R.id.seekBarPhotoQuality);
		autoSizeRadio  = (RadioButton) findViewById(R.id.radioButtonAutoSize);
		mySizeRadio = (RadioButton) findViewById(R.id.radioButtonMySize);

		lowerLeftRadio = (RadioButton) findViewById(R.id.radioButtonTextPositionLowerLeft);
		lowerRightRadio = (RadioButton) findViewById(R.id.radioButtonTextPositionLowerRight);
		dateFormatSpinner = (Spinner) findViewById(R.id.spinnerDateFormat);
		
		// With the bounds above, the text size bar gets a maximum of 195.
		textSizeSeekBar.setMax(maxTextSize - minTextSize);
		// Progress is the size minus 5; a stored size of 40 gives progress 35.
		textSizeSeekBar.setProgress(cameraApp.getTextSize() 
					- minTextSize);
		
		photoQualitySeekBar.setMax(maxPhotoQuality - minPhotoQuality);
		photoQualitySeekBar.setProgress(cameraApp.getPhotoQuality() 
					- minPhotoQuality);
		
		
		textColorButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showColorPicker(null);
			}
		});
		
		nameButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The name dialog edits a copy in its field, and the entry changes only when OK is
				// pressed with a non-empty value.
				final Dialog dialog = new Dialog(CameraAppDetailActivity2.this);
				dialog.setContentView(R.layout.dialog_a_single_line_input);
				dialog.setTitle(Strings.get(R.string.set_camera_name));
				
				TextView labelText = (TextView)dialog.findViewById(R.id.textViewLabel);
				labelText.setText(Strings.get(R.string.camera_name));
				
				final EditText valueField = (EditText) dialog.findViewById(R.id.editTextValue);
				valueField.setText(cameraApp.getName());
				
				// Puts the cursor at the end of the current name.
				valueField.setSelection(valueField.getText().length());
				
				Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
				cancelButton.setOnClickListener(new android.view.View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Button okButton = (Button) dialog.findViewById(R.id.buttonOK);
				okButton.setOnClickListener(new android.view.View.OnClickListener(){
					@Override
					public void onClick(View v) {
				    	
				    	// An empty name shows an error on the field and leaves the dialog open.
				    	if(valueField.getText().toString().length() == 0){
				    		valueField.setError(Strings.get(R.string.cannot_be_empty));
				    	}else{
				        	cameraApp.setName(valueField.getText().toString());
							settingsChanged = true;
							// Both name views are updated so the screen matches the new name
							// before it is saved.
							cameraNameText.setText(valueField.getText().toString());
							nameText.setText(valueField.getText().toString());
				    		dialog.dismiss();
				    	}
					}
				});
				Window window = dialog.getWindow();
				// A transparent background and full-width layout let the dialog's own layout
				// supply its look.
				window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				window.setGravity(Gravity.CENTER);
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				
				dialog.show();

			}
		});

		photoDirectoryButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(CameraAppDetailActivity2.this, SelectFolderActivity.class);
		        // The photo folder picker gets no "no directory" option, so a folder has to be
		        // chosen.
		        myIntent.putExtra("useDefaultDirectory", false);
		        myIntent.putExtra("showNewFolderFeature", true);
		        CameraAppDetailActivity2.this.startActivityForResult(myIntent, REQUEST_PHOTO_DIRECTORY);
			}
		});
		
		copyDirectoryButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(CameraAppDetailActivity2.this, SelectFolderActivity.class);
		        myIntent.putExtra("useDefaultDirectory", false);
		        // Only the copy folder picker offers a "no directory" choice, with its own label
		        // text.
		        myIntent.putExtra("showNoDirectoryOption", true);
		        myIntent.putExtra("showNoDirectoryOptionText", Strings.get(R.string.camera_no_photo_timestamp_copy));
		        
		        myIntent.putExtra("showNewFolderFeature", true);

		        CameraAppDetailActivity2.this.startActivityForResult(myIntent, REQUEST_COPY_DIRECTORY);
			}
		});
		
		// The two size radios are kept opposite by hand in this listener. Turning auto on shows
		// "automatic" and disables the seek bar; turning it off shows the stored size again.
		autoSizeRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cameraApp.setAutoTextSize(isChecked);
				settingsChanged = true;
				mySizeRadio.setChecked(!isChecked);
				if(isChecked){
					textSizeText.setText(Strings.get(R.string.text_size) +
							Strings.get(R.string.automatic));
				}else{
					textSizeText.setText(Strings.get(R.string.text_size) +
							cameraApp.getTextSize());
				}
				textSizeSeekBar.setEnabled(!isChecked);
			}
		});

		includeLocationBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cameraApp.setIncludeLocation(isChecked);
				settingsChanged = true;
			}
		});
		
		extraTextBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cameraApp.setExtraTextEnabled(isChecked);
				settingsChanged = true;
			}
		});
		extraTextBox.setChecked(cameraApp.isExtraTextEnabled());
		extraTextEdit.setText(cameraApp.getExtraText());
		// A key listener runs before the field handles the key, so the text it reads can miss the
		// key just typed. saveIfChanged reads the field again, which catches up. Returning false
		// lets the field still handle the key.
		extraTextEdit.setOnKeyListener(new OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		                (keyCode == KeyEvent.KEYCODE_ENTER)) {
		        	cameraApp.setExtraText(extraTextEdit.getText().toString());
		        	settingsChanged = true;
		        	return false;
		        }
				cameraApp.setExtraText(extraTextEdit.getText().toString());
	        	settingsChanged = true;
		        return false;
		    }
		});
		
		
		
		useFileTimeBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cameraApp.setUseFileTime(isChecked);
				settingsChanged = true;
			}
		});
		
		
		textBorderButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The yes/no dialog stores the border choice and rewrites the label as "<add text
				// border>? yes/no".
				new AlertDialog.Builder(CameraAppDetailActivity2.this)
						.setTitle(Strings.get(R.string.add_text_border))
						.setNegativeButton(Strings.get(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cameraApp.setTextBorder(false);
								settingsChanged = true;
								textBorderText.setText(Strings.get(R.string.add_text_border) + "? " + Strings.get(R.string.no));
								
							}
						})
						.setPositiveButton(Strings.get(R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cameraApp.setTextBorder(true);
								settingsChanged = true;
								textBorderText.setText(Strings.get(R.string.add_text_border) + "? " + Strings.get(R.string.yes));
							}
						})
						.show();
			}
		});
		
		
		
		// Position 0 is lower left. Unchecking the other radio by hand keeps exactly one checked.
		lowerLeftRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){
					cameraApp.setTextPosition(0);
					settingsChanged = true;
					lowerRightRadio.setChecked(false);
				}
				
			}
		});
		lowerRightRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The same for the lower-right radio, storing position 1.
				if(isChecked == true){
					cameraApp.setTextPosition(1);
					settingsChanged = true;
					lowerLeftRadio.setChecked(false);
				}
			}
		});
		
		
		// These initial states are set after the listeners are attached, so any state that differs
		// from the layout can fire a listener and mark the settings changed.
		autoSizeRadio.setChecked(cameraApp.isAutoTextSize());
		mySizeRadio.setChecked(!cameraApp.isAutoTextSize());
		lowerLeftRadio.setChecked(cameraApp.getTextPosition() == 0);
		lowerRightRadio.setChecked(cameraApp.getTextPosition() == 1);
		

		cameraNameText.setText(cameraApp.getName());
		nameText.setText(cameraApp.getName());

		
		
		// A photo folder that is not set is shown in red with the not-set message.
		if(cameraApp.getPhotoDirectory().equals("")){
			photoDirectoryText.setTextColor(Color.RED);
	    	photoDirectoryText.setText(Strings.get(R.string.photo_directory_not_set));
		}else{
		  	photoDirectoryText.setTextColor(Color.WHITE);
	    	photoDirectoryText.setText(cameraApp.getPhotoDirectory());
		}
		copyDirectoryText.setText(cameraApp.getCopyDirectory());
		if(cameraApp.isAutoTextSize()){
			textSizeText.setText(Strings.get(R.string.text_size) +
					Strings.get(R.string.automatic));
			// With auto size on, the bar starts disabled, matching the radio listener.
			textSizeSeekBar.setEnabled(false);
		}else{
			textSizeText.setText(Strings.get(R.string.text_size) +
					cameraApp.getTextSize());
		}
		photoQualityText.setText(Strings.get(R.string.photo_quality) +
				cameraApp.getPhotoQuality());
		textBorderText.setText(Strings.get(R.string.add_text_border)+ "? " + 
				(cameraApp.isTextBorder() ? 
					Strings.get(R.string.yes) : Strings.get(R.string.no)));
		
		
		int color = cameraApp.getTextColor();
		textColorText.setBackgroundColor(color);	
		textColorText.setTextColor(Color.TRANSPARENT);

		

		includeLocationBox.setChecked(cameraApp.isIncludeLocation());
		useFileTimeBox.setChecked(cameraApp.isUseFileTime());

	    // The listeners are attached after the initial setProgress calls, so those calls do not
	    // reach onProgressChanged.
	    textSizeSeekBar.setOnSeekBarChangeListener(this);
	    photoQualitySeekBar.setOnSeekBarChangeListener(this);
	    
	    Date date = new Date();
        // Spinner position doubles as the date format code, so entries 0 to 8 must stay in
        // DateFormatter code order. Each entry shows the current time in that format. A format this
        // list lacks (set on the newer settings screen) shows as one more entry after them.
        final int dateFormat = cameraApp.getDateFormat();
        // There are 9 entries for codes 0 to 8, plus a tenth when the stored code is 9 or more.
        // For example, code 12 gives 10 entries, with index 9 showing format 12.
        String[] timeStyleList = new String[dateFormat < 9 ? 9 : 10];
        timeStyleList[0] = DateFormatter.format(date, 0, this);
        timeStyleList[1] = DateFormatter.format(date, 1, this);
       	timeStyleList[2] = DateFormatter.format(date, 2, this);
       	timeStyleList[3] = DateFormatter.format(date, 3, this);
       	timeStyleList[4] = DateFormatter.format(date, 4, this);
       	timeStyleList[5] = DateFormatter.format(date, 5, this);
       	timeStyleList[6] = DateFormatter.format(date, 6, this);
       	timeStyleList[7] = DateFormatter.format(date, 7, this);
       	timeStyleList[8] = DateFormatter.format(date, 8, this);
       	if (dateFormat >= 9) {
       		timeStyleList[9] = DateFormatter.format(date, dateFormat, this);
       	}
      	// Both the closed view and the dropdown rows use a monospace font.
      	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
          		android.R.layout.simple_spinner_item, timeStyleList){
          	
      		@Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(Typeface.MONOSPACE);
                return v;
            }
      		@Override
            public View getDropDownView (int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                v.setTypeface(Typeface.MONOSPACE);
                return v;
                  
            }
      	};
      	adapter.setDropDownViewResource(
      			android.R.layout.simple_spinner_dropdown_item);
      	dateFormatSpinner.setAdapter(adapter);

      	dateFormatSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
      		@Override
  			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
  	            	// Positions 0 to 8 are stored as their own codes, and position 9 maps back to
  	            	// the stored code it shows.
  	            	cameraApp.setDateFormat(position < 9 ? position : dateFormat);
  	        		settingsChanged = true;
  			}

  			@Override
  			public void onNothingSelected(AdapterView<?> parent) {
  				
  			}    
          });
      	
      	// The stored code is clamped to the extra entry; for example, code 12 selects index 9.
      	dateFormatSpinner.setSelection(Math.min(dateFormat, 9));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// This only updates the label while dragging; the value is stored when the touch ends.
		if(seekBar == textSizeSeekBar){
			textSizeText.setText(Strings.get(R.string.text_size) +
					(minTextSize + progress));
		}else if(seekBar == photoQualitySeekBar){
			photoQualityText.setText(Strings.get(R.string.photo_quality) +
					(minPhotoQuality + progress));
		}
	}
	@Override
	protected void onRestart() {
		handleRestart();
		super.onRestart();
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBar == textSizeSeekBar){
			// The entry gets minimum + progress, so text progress 35 stores size 40.
			cameraApp.setTextSize(seekBar.getProgress() 
					+ minTextSize);
			settingsChanged = true;
		}else if(seekBar == photoQualitySeekBar){
			// Quality progress 30 stores 80.
			cameraApp.setPhotoQuality(seekBar.getProgress() 
					+ minPhotoQuality);
			settingsChanged = true;
		}
	}
	
	@Override
	protected void onStop() {
		// After onBackPressed has already saved, the flag is false here, so nothing is written a
		// second time.
		saveIfChanged();
		super.onStop();
	}

}
