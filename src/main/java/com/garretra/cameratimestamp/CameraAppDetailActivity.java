/*
 * Lets the user edit the stamp settings of one camera record (a StampOptions). onCreate loads the
 * record by the "cameraAppId" extra, fills every widget from it and attaches listeners. The
 * listeners write into the shared settings object and raise settingsChanged; saveSettings writes
 * the record back only while that flag is set, and runs from onBackPressed and onStop. Folder,
 * album and logo pickers return through onActivityResult, told apart by their request codes, and
 * location permission returns through onRequestPermissionsResult with code 701. A coin balance is
 * kept encrypted in preferences: rewarded videos add to it, and in the free version a zero balance
 * disables the premium settings group.
 */
package com.garretra.cameratimestamp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.Option;
import com.garretra.cameratimestamp.model.ListItem;
import com.garretra.cameratimestamp.database.DatabaseHelper;
import com.garretra.cameratimestamp.database.DateFormatter;
import com.garretra.cameratimestamp.pro.R;
import com.garretra.middletier.resources.Strings;
import com.garretra.middletier.ui.ConfirmDialog;
import com.garretra.middletier.ui.DotView;
import com.garretra.middletier.ui.InputDialog;
import com.garretra.middletier.ui.MessageDialog;
import com.garretra.middletier.ui.OnOffSwitch;
import com.garretra.middletier.ui.OnSwitchListener;
import com.garretra.middletier.utility.CryptoUtils;
import com.garretra.middletier.utility.DialogUtils;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.FontUtils;
import com.garretra.middletier.utility.GeocoderHelper;
import com.garretra.middletier.utility.ImageUtils;
import com.garretra.middletier.utility.Logger;
import com.garretra.middletier.utility.PreferenceUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CameraAppDetailActivity extends AAActivity implements SeekBar.OnSeekBarChangeListener, RewardedVideoAdListener, net.margaritov.preference.colorpicker.ColorPickerDialog.OnColorChangedListener {
	/**
	 * The seek bars count from 0, so each value is stored as an offset from its minimum. The bar's
	 * max is TEXT_SIZE_MAX - TEXT_SIZE_MIN (495), and a text size of 40 appears as progress 35.
	 */
	private static int TEXT_SIZE_MAX = 500;
	private static int TEXT_SIZE_MIN = 5;
	/**
	 * Same offset scheme for the margin: the bar runs 0..295, and progress 20 means a margin of
	 * 25.
	 */
	private static int MARGIN_MAX = 300;
	private static int MARGIN_MIN = 5;
	/**
	 * Same offset scheme for JPEG quality: the bar runs 0..50, and progress 30 means quality 80.
	 */
	private static int QUALITY_MAX = 100;
	private static int QUALITY_MIN = 50;
	/**
	 * Request code for the image picker started from the logo switch and the logo button. It
	 * differs from 1002, 1003 and 1004, so onActivityResult can tell the results apart.
	 */
	private static int PICK_LOGO_REQUEST = 1007;

	/**
	 * Set in onCreate from the launching intent. It is also written to the "appId" preference so
	 * that onActivityResult can reload the record when settings is null.
	 */
	private static int cameraAppId;

	/**
	 * Preference key under which the encrypted coin balance is stored by addCoins and read by
	 * getCoinBalance.
	 */
	private static String COINS_KEY = "ghdt57bTgdhs4a";
	/**
	 * Coins credited per completed rewarded video in onRewarded.
	 */
	private static int REWARD_COINS = 20;

	/**
	 * Request codes checked in onActivityResult. DIRECTORY_REQUEST and DOCUMENT_TREE_REQUEST both
	 * set the copy folder, and ALBUM_REQUEST sets the photo folder.
	 */
	public static int DIRECTORY_REQUEST = 1002;
	public static int DOCUMENT_TREE_REQUEST = 1004;
	public static int ALBUM_REQUEST = 1003;

	// button instances
	private OnOffSwitch switchIncludeLocation;
	private OnOffSwitch switchUseFileTime;
	private ImageView photoThumbnail;

	// text instances
	private TextView titleText;
	private TextView nameText;
	private TextView photoDirectoryText;
	private TextView copyDirectoryText;
	private TextView textSizeText;
	private TextView textMarginText;
	private DotView textColorDot;
	private TextView textBorderText; // add a border to the text

	private SeekBar textSizeSeekBar;
	private SeekBar textMarginSeekBar;
	private SeekBar photoQualitySeekBar;

	private TextView photoQualityText;

	private RadioButton autoMarginRadio;
	private RadioButton customMarginRadio;
	private RadioButton lowerLeftRadio;
	private RadioButton lowerRightRadio;
	private RadioButton upperLeftRadio;
	private RadioButton upperRightRadio;
	private RadioButton upperCenterRadio;
	private RadioButton lowerCenterRadio;

	private Spinner dateFormatSpinner;
	private Spinner fontSpinner;

	private Spinner textSizeSpinner;
	private String fontNames[];

	/**
	 * Read from photoDirectoryText in onCreate before any label is turned red. It is used to
	 * restore the normal color once a valid folder is picked.
	 */
	private int defaultTextColor;
	/**
	 * Dirty flag. Listeners set it after changing settings, and saveSettings clears it after
	 * writing to the database, so an unchanged screen causes no write.
	 */
	private boolean settingsChanged = false;
	/**
	 * Set after a reward that did not restart the app. While it is set, earnRewards returns at
	 * once for the rest of this activity's life.
	 */
	private boolean rewardsEarned = false;

	// add a logo to the photo
	private OnOffSwitch switchAddLogo;
	private ImageButton logoButton;

	/**
	 * The single StampOptions record that every listener edits in memory. It is loaded in onCreate
	 * and reloaded in onActivityResult if null.
	 */
	private StampOptions settings;

	/**
	 * Created in loadAd, which runs only in the free version. Otherwise it stays null, which is
	 * why earnRewards catches NullPointerException.
	 */
	private RewardedVideoAd rewardedAd;

	// coins operations; the balance is stored encrypted with the device's android id
	public static int getCoinBalance(Context context) {
		String encryptedBalance = PreferenceUtils.getString(context, COINS_KEY, "");
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (!encryptedBalance.equals("")) {
			String decryptedBalance = CryptoUtils.decrypt(encryptedBalance, androidId);
			if (decryptedBalance.equals(""))
				return 0;
			else {
				// The id prefix is skipped by its length alone, not compared. A parse failure
				// below leaves shares at 0.
				String balance = decryptedBalance.substring(androidId.length());
				int shares = 0;
				try {
					shares = Integer.parseInt(balance);
				} catch (Exception e) {

				}
				return shares;
			}
		}

		return 0;
	}

	/**
	 * Passes a negative amount to addCoins, so the same clamp at zero applies. Spending 30 from a
	 * balance of 20 stores and returns 0.
	 */
	public static int spendCoins(Context context, int coins) {
		return addCoins(context, -coins);
	}

	// disable the layout and set the enabled state of all its child elements
	private static void setGroupEnabled(ViewGroup group, boolean enabled) {
		group.setEnabled(false);
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup)
				setGroupEnabled((ViewGroup) child, enabled);
			else
				child.setEnabled(enabled);
		}
	}

	/**
	 * Read-modify-write on the preference. It reads the balance through getCoinBalance, adds
	 * coins, clamps negatives to 0, then re-encrypts the id plus the new number. With a balance of
	 * 5, addCoins(20) stores the id followed by "25" and returns 25.
	 */
	public static int addCoins(Context context, int coins) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		int shares = getCoinBalance(context);
		shares += coins;
		if (shares < 0)
			shares = 0;

		String decryptedDataString = androidId + shares;
		String encryptedDataString = CryptoUtils.encrypt(decryptedDataString, androidId);

		PreferenceUtils.putString(context, COINS_KEY, encryptedDataString);
		return shares;
	}

	/**
	 * Plain substring test on the absolute path: true when the primary external storage path
	 * appears nowhere in it. The document-tree result uses it to decide whether writes need the
	 * tree URI.
	 */
	private boolean isOutsideExternalStorage(File file) {
		File sdCard = Environment.getExternalStorageDirectory();
		if (!file.getAbsolutePath().contains(sdCard.getAbsolutePath())) {
			return true;
		}
		return false;
	}

	/**
	 * The copy folder keeps the name of the photo folder's last segment. For example,
	 * "/storage/emulated/0/DCIM/Camera" gives AppConfig.stampedPhotosDirectory + "/Camera".
	 */
	public static String getCopyPath(String oriPath) {
		// Only the last path segment is used, so albums "/a/Camera" and "/b/Camera" map to the
		// same copy folder.
		File originalFolder = new File(oriPath);
		File copyFolder = new File(AppConfig.stampedPhotosDirectory + "/" + originalFolder.getName());
		return copyFolder.getAbsolutePath();
	}

	// strip file extension from filename
	private String stripExtension(String filename) {
		int dotIndex = filename.indexOf(".");
		if (dotIndex > 0) {
			return filename.substring(0, dotIndex);
		}
		return filename;
	}

	/**
	 * Parent of the primary external storage directory; for "/storage/emulated/0" this is
	 * "/storage/emulated". Falls back to "/" when there is no parent. The pre-KitKat folder picker
	 * in chooseDirectory uses it as the root directory.
	 */
	public static String getExternalRootPath() {
		if (android.os.Environment.getExternalStorageDirectory().getParentFile() != null) {
			return android.os.Environment.getExternalStorageDirectory().getParentFile().getAbsolutePath();
		} else {
			return "/";
		}
	}

	// show error if no photo directory has been set
	private void showNoDirectoryError() {
		DialogUtils.showDialog(this, Strings.get(R.string.error), Strings.get(R.string.photo_directory_not_set), Strings.get(android.R.string.ok), null, null, Integer.MIN_VALUE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}, null);
	}

	// save setting to database if settings have been changed
	private void saveSettings() {
		if (settingsChanged) {
			DatabaseHelper dbHelper = new DatabaseHelper(this);
			dbHelper.updateStamp(settings);
			settingsChanged = false;
		}
	}

	/**
	 * Adds a user-defined SimpleDateFormat pattern. A pattern counts as valid when constructing
	 * SimpleDateFormat and formatting the current date does not throw. Test previews the result,
	 * OK validates again, stores the pattern, selects it and rebuilds the spinners, and Cancel
	 * closes with no change.
	 */
	private void showAddDateFormatDialog() {
		View addFormatView = View.inflate(this, R.layout.add_dateformat_dlg, null);

		Button btnTestDate = (Button) addFormatView.findViewById(R.id.buttonTest);
		Button btnOK = (Button) addFormatView.findViewById(R.id.buttonOK);
		Button btnCancel = (Button) addFormatView.findViewById(R.id.buttonCancel);
		final TextView txtDateTime = (TextView) addFormatView.findViewById(R.id.textViewDateTime);
		final EditText edtDateFormat = (EditText) addFormatView.findViewById(R.id.editTextDateFormat);
		TextView txtDateFormatInstruction = (TextView) addFormatView.findViewById(R.id.textViewDateFormatInstruction);

		txtDateFormatInstruction.setText(Html.fromHtml(Strings.get(R.string.date_format_instruction)));
		txtDateFormatInstruction.setMovementMethod(LinkMovementMethod.getInstance());
		txtDateFormatInstruction.setClickable(true);

		// The preview uses the device locale, the same locale loadSpinners uses to render custom
		// entries.
		btnTestDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(edtDateFormat.getText().toString(), Locale.getDefault());
					txtDateTime.setText(sdf.format(new Date()));
				} catch (Exception e) {
					Toast.makeText(CameraAppDetailActivity.this, Strings.get(R.string.wrong_date_format), Toast.LENGTH_LONG).show();
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Strings.get(R.string.add_date_format));
		builder.setCancelable(true);
		if (addFormatView != null)
			builder.setView(addFormatView);
		final AlertDialog dialog = builder.create();
		// OK and Cancel are wired after create() because their listeners need the final dialog
		// reference in order to dismiss it.
		dialog.show();

		DialogUtils.tintDialog(dialog, getResources().getColor(R.color.emerald_color));

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean wrongFormat = false;
				try {
					// Validated again because the text may have been edited after the last Test
					// press.
					SimpleDateFormat sdf = new SimpleDateFormat(edtDateFormat.getText().toString(), Locale.getDefault());
					txtDateTime.setText(sdf.format(new Date()));
				} catch (Exception e) {
					wrongFormat = true;
					Toast.makeText(CameraAppDetailActivity.this, Strings.get(R.string.wrong_date_format), Toast.LENGTH_LONG).show();
				}

				if (!wrongFormat) {
					// Save new date format to database
					DatabaseHelper dbHelper = new DatabaseHelper(CameraAppDetailActivity.this);
					// loadSpinners treats a stored date format of 1000 or more as a custom
					// database id and anything lower as a built-in position. The id returned here
					// must therefore fall in that custom range for the new entry to be reselected.
					int newDateFormatKey = dbHelper.nextDateFormatId();

					Option dateFormat = new Option();
					dateFormat.setLabel(edtDateFormat.getText().toString());
					dateFormat.setId(newDateFormatKey);
					dbHelper.insertDateFormat(dateFormat);

					// Selecting the new id in settings makes the loadSpinners call below position
					// the spinner on the new entry.
					settings.setDateFormat(newDateFormatKey);
					settingsChanged = true;

					dialog.dismiss();
					// Rebuilds the adapter from the database so the inserted format appears before
					// the "add format" entry.
					loadSpinners();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	// load settings values from database and populate spinner
	private void loadSpinners() {
		// load date format
		final DatabaseHelper dbHelper = new DatabaseHelper(this);
		final ArrayList<Option> dateFormats = dbHelper.getAllDateFormats();

		Date date = new Date();
		List<ListItem> itemList = new ArrayList<ListItem>();
		// Fourteen built-in styles rendered with the current time. The index is both the style
		// number passed to DateFormatter and the value stored in settings.
		String[] defaultFormats = new String[14];
		defaultFormats[0] = DateFormatter.format(date, 0, this);
		defaultFormats[1] = DateFormatter.format(date, 1, this);
		defaultFormats[2] = DateFormatter.format(date, 2, this);
		defaultFormats[3] = DateFormatter.format(date, 3, this);
		defaultFormats[4] = DateFormatter.format(date, 4, this);
		defaultFormats[5] = DateFormatter.format(date, 5, this);
		defaultFormats[6] = DateFormatter.format(date, 6, this);
		defaultFormats[7] = DateFormatter.format(date, 7, this);
		defaultFormats[8] = DateFormatter.format(date, 8, this);
		defaultFormats[9] = DateFormatter.format(date, 9, this);
		defaultFormats[10] = DateFormatter.format(date, 10, this);
		defaultFormats[11] = DateFormatter.format(date, 11, this);
		defaultFormats[12] = DateFormatter.format(date, 12, this);
		defaultFormats[13] = DateFormatter.format(date, 13, this);

		for (int i = 0; i < defaultFormats.length; i++) {
			ListItem item = new ListItem();
			item.setName(defaultFormats[i]);
			item.setKey(i);
			item.setEnabled(false);
			itemList.add(item);
		}
		// A custom entry shows its pattern applied to the current date, and its key is the
		// database id rather than a position.
		for (int i = 0; i < dateFormats.size(); i++) {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormats.get(i).getLabel(), Locale.getDefault());
			ListItem item = new ListItem();
			item.setName(sdf.format(date));
			item.setKey(dateFormats.get(i).getId());
			item.setEnabled(true);
			itemList.add(item);
		}
		ListItem item = new ListItem();
		item.setName(Strings.get(R.string.add_format));
		// Key -1 marks the "add format" entry. Built-in and "add" entries are created disabled,
		// so only custom formats get a delete button in DateFormatAdapter.
		item.setKey(-1);
		item.setEnabled(false);
		itemList.add(item);

		DateFormatAdapter dateFormatAdapter = new DateFormatAdapter(itemList);

		dateFormatSpinner.setAdapter(dateFormatAdapter);
		dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Maps a position back to a setting. With two custom formats, positions 14 and 15
				// select dateFormats.get(0) and get(1), and position 16 is the "add format" entry.
				// A built-in position is also copied to setBuiltInDateFormat.
				if (position <= 13) {
					settings.setDateFormat(position);
					settings.setBuiltInDateFormat(settings.getDateFormat());
				} else if (position <= dateFormats.size() + 14 - 1) {
					settings.setDateFormat(dateFormats.get(position - 14).getId());
				} else {
					// "add format" item: restore the current selection and open the dialog
					int key = settings.getDateFormat();
					if (settings.getDateFormat() >= 1000) {
						for (int j = 0; j < dateFormats.size(); j++) {
							if (dateFormats.get(j).getId() == key) {
								(dateFormatSpinner).setSelection(j + 14);
								break;
							}
						}
					} else {
						(dateFormatSpinner).setSelection(key);
					}

					showAddDateFormatDialog();
				}
				// Set in every branch, including the "add format" entry, whose only effect is
				// reselection.
				settingsChanged = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Initial selection. A custom key is searched for among the database ids and offset by 14;
		// if no id matches, no selection is made here.
		int key = settings.getDateFormat();
		if (settings.getDateFormat() >= 1000) {
			for (int i = 0; i < dateFormats.size(); i++) {
				if (dateFormats.get(i).getId() == key) {
					(dateFormatSpinner).setSelection(i + 14);
					break;
				}
			}
		} else {
			(dateFormatSpinner).setSelection(key);
		}

		// Load Fonts
		AssetManager assetManager = getAssets();
		String[] fontFiles;
		try {
			// fontNames[0] is "", which stands for the default system typeface; the rest are the
			// file names found under assets/fonts.
			fontFiles = assetManager.list("fonts");
			fontNames = new String[fontFiles.length + 1]; // add one for the
			// default font (""
			// entry)
			fontNames[0] = "";
			for (int i = 0; i < fontFiles.length; i++)
				fontNames[i + 1] = fontFiles[i];

		} catch (IOException e) {
			e.printStackTrace();
		}

		ArrayAdapter<String> fontAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fontNames) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				if (position == 0) {
					TextView txtView = (TextView) view;
					txtView.setTypeface(Typeface.DEFAULT);
					txtView.setText("Android");
				} else {
					TextView txtView = (TextView) view;
					txtView.setTypeface(FontUtils.loadTypeface(getAssets(), fontNames[position], Typeface.DEFAULT));
					txtView.setText(stripExtension(fontNames[position]));
				}
				return view;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				if (position == 0) {
					TextView txtView = (TextView) view;
					txtView.setTypeface(Typeface.DEFAULT);
					txtView.setText("Android");

				} else {
					TextView txtView = (TextView) view;
					txtView.setTypeface(FontUtils.loadTypeface(getAssets(), fontNames[position], Typeface.DEFAULT));
					txtView.setText(stripExtension(fontNames[position]));
				}
				return view;
			}
		};
		fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		fontSpinner.setAdapter(fontAdapter);
		fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Stores the asset file name with its extension, or "" for the default typeface.
				settings.setFont(fontNames[position]);
				settingsChanged = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// If the stored font is no longer among the assets, the spinner falls back to the default
		// and the record is written straight to the database, not through settingsChanged.
		boolean fontFound = false;
		for (int i = 0; i < fontNames.length; i++) {
			if (fontNames[i].equals(settings.getFont())) {
				fontSpinner.setSelection(i);
				fontFound = true;
				break;
			}
		}
		if (!fontFound) {
			fontSpinner.setSelection(0);
			settings.setFont("");
			dbHelper.updateStamp(settings);
		}

		// load text size
		String[] textSizes = { Strings.get(R.string.large), Strings.get(R.string.medium), Strings.get(R.string.small), Strings.get(R.string.custom) };

		ArrayAdapter<String> textSizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, textSizes) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				return view;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				return view;
			}
		};
		textSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		textSizeSpinner.setAdapter(textSizeAdapter);
		textSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Custom size (option 3) shows the numeric size next to the label and reveals the
				// seek bar; the preset sizes hide it.
				if (position == 0) {
					settings.setTextSizeOption(0);
				} else if (position == 1) {
					settings.setTextSizeOption(1);
				} else if (position == 2) {
					settings.setTextSizeOption(2);
				} else {
					settings.setTextSizeOption(3);
				}
				if (settings.getTextSizeOption() == 3) {
					textSizeText.setText(Strings.get(R.string.text_size) + ": " + settings.getTextSize());
					textSizeSeekBar.setVisibility(View.VISIBLE);
				} else {
					textSizeText.setText(Strings.get(R.string.text_size));
					textSizeSeekBar.setVisibility(View.GONE);
				}
				settingsChanged = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		textSizeSpinner.setSelection(settings.getTextSizeOption());
	}

	/**
	 * Starts a copy folder picker chosen by API level. On 21+, a dialog offers internal storage
	 * (SelectFolderActivity, DIRECTORY_REQUEST) or SD card (an instruction dialog, then the system
	 * tree picker, DOCUMENT_TREE_REQUEST). On 19–20 SelectFolderActivity opens with its warning
	 * enabled. Below 19 it opens at getExternalRootPath with external cards allowed.
	 */
	private void chooseDirectory() {
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			View selectSDCardView = View.inflate(CameraAppDetailActivity.this, R.layout.photo_directory_selection1, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(CameraAppDetailActivity.this);
			builder.setTitle(Strings.get(R.string.select_directory));
			builder.setCancelable(true);
			builder.setView(selectSDCardView);
			final AlertDialog dialog = builder.create();
			dialog.show();

			final RadioGroup rdoGroup = (RadioGroup) selectSDCardView.findViewById(R.id.radioGroupStorage);
			Button btnOK = (Button) selectSDCardView.findViewById(R.id.buttonOK);

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// -1 is RadioGroup's value when nothing is checked. The dialog stays open and
					// only a toast is shown.
					if (rdoGroup.getCheckedRadioButtonId() == -1) {
						Toast.makeText(CameraAppDetailActivity.this, R.string.please_select, Toast.LENGTH_SHORT).show();
					} else if (rdoGroup.getCheckedRadioButtonId() == R.id.radioInternalStorage) {
						dialog.dismiss();
						Intent intent = new Intent(getBaseContext(), SelectFolderActivity.class);
						intent.putExtra("writableOnly", true);
						intent.putExtra("showWarning", false);
						intent.putExtra("showNoPhotoWarning", false);
						intent.putExtra("showNoPhotoWarningMessage", Strings.get(R.string.no_photos_question));
						intent.putExtra("notWritableMessage", Strings.get(R.string.directory_cant_write));
						startActivityForResult(intent, DIRECTORY_REQUEST);
					} else {
						dialog.dismiss();
						View selectSDCardStep2View = View.inflate(CameraAppDetailActivity.this, R.layout.photo_directory_selection2, null);
						TextView txtThirdStep = (TextView) selectSDCardStep2View.findViewById(R.id.textViewSelect_directory_step3);
						txtThirdStep.setText(R.string.select_directory_step3_2);

						TextView txtPhotoDirectorySteps = (TextView) selectSDCardStep2View.findViewById(R.id.textViewSelect_photo_directory_steps);
						txtPhotoDirectorySteps.setText(R.string.select_photo_directory_steps_2);

						AlertDialog.Builder builder = new AlertDialog.Builder(CameraAppDetailActivity.this);
						builder.setTitle(Strings.get(R.string.select_directory));
						builder.setCancelable(true);
						builder.setView(selectSDCardStep2View);
						final AlertDialog nextDialog = builder.create();
						nextDialog.show();

						Button btnOKStep2 = (Button) selectSDCardStep2View.findViewById(R.id.buttonOK);
						btnOKStep2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								nextDialog.dismiss();
								// The system tree picker returns a content URI, not a path;
								// onActivityResult resolves it to a folder path under
								// DOCUMENT_TREE_REQUEST.
								Intent intent2 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
								intent2.putExtra("android.intent.extra.LOCAL_ONLY", true);
								startActivityForResult(intent2, DOCUMENT_TREE_REQUEST);

							}
						});
					}

				}
			});

		} else if (android.os.Build.VERSION.SDK_INT >= 19) {
			Intent intent = new Intent(getBaseContext(), SelectFolderActivity.class);
			intent.putExtra("writableOnly", true);
			intent.putExtra("showWarning", true);
			intent.putExtra("showNoPhotoWarning", false);
			intent.putExtra("showNoPhotoWarningMessage", Strings.get(R.string.no_photos_question));
			intent.putExtra("notWritableMessage", Strings.get(R.string.directory_cant_write));
			startActivityForResult(intent, DIRECTORY_REQUEST);
		} else {
			Intent intent = new Intent(getBaseContext(), SelectFolderActivity.class);
			intent.putExtra("allowExternalSdCard", true);
			intent.putExtra("writableOnly", true);
			intent.putExtra("showNoPhotoWarning", false);
			intent.putExtra("showNoPhotoWarningMessage", Strings.get(R.string.no_photos_question));
			intent.putExtra("notWritableMessage", Strings.get(R.string.directory_cant_write));
			intent.putExtra(SelectFolderActivity.EXTRA_ROOT_DIRECTORY, getExternalRootPath());
			startActivityForResult(intent, DIRECTORY_REQUEST);
		}
	}

	/**
	 * The rewards button stays hidden until onRewardedVideoAdLoaded shows it. This activity is the
	 * listener, so reward and load events come back to its callbacks. Called only in the free
	 * version.
	 */
	private void loadAd() {
		((TextView) findViewById(R.id.buttonRewards)).setVisibility(View.GONE);

		rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
		rewardedAd.setRewardedVideoAdListener(this);
		rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());

	}

	// check if user has granted location permission
	private boolean hasLocationPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return false;
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return false;
		} else {
			return true;
		}
	}

	// Request location permissions from the user
	private void requestLocationPermission() {
		List<String> permissions = new ArrayList<String>();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 701);
	}

	protected void showColorPicker(Bundle b) {
		// Opens on the current text color, and the alpha slider lets the chosen color carry
		// transparency. The choice arrives in onColorChanged.
		net.margaritov.preference.colorpicker.ColorPickerDialog colorPickerDialog = new net.margaritov.preference.colorpicker.ColorPickerDialog(this, this.settings.getTextColor());
		colorPickerDialog.setOnColorChangedListener(this);
		colorPickerDialog.setAlphaSliderVisible(true);
		colorPickerDialog.show();

	}

	@Override
	public void onRewarded(RewardItem arg0) {
		// user earned reward coins
		int oldCoins = getCoinBalance(this);
		int newCoins = addCoins(this, REWARD_COINS);
		if (oldCoins <= 0) {
			MessageDialog alertDialog = new MessageDialog(this);
			alertDialog.show(null, Strings.get(R.string.gold_coins_earned).replace("4", "" + newCoins) + " " + Strings.get(R.string.restart_message), Strings.get(android.R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// restart the app shortly after finishing
					Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					int mPendingIntentId = 0;
					PendingIntent mPendingIntent = PendingIntent.getActivity(CameraAppDetailActivity.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_IMMUTABLE);
					AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					// RTC does not wake the device; the launch intent fires at the current time
					// plus 2000 ms.
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, mPendingIntent);
					finish();

				}
			});

		} else {
			MessageDialog alertDialog = new MessageDialog(this);
			alertDialog.show(null, Strings.get(R.string.gold_coins_earned).replace("4", "" + newCoins), Strings.get(android.R.string.ok));
			((TextView) findViewById(R.id.buttonRewards)).setVisibility(View.GONE);
			// Blocks earnRewards from offering another video on this screen.
			rewardsEarned = true;
		}
	}

	@Override
	public void onColorChanged(int color) {
		textColorDot.setColor(color);
		settings.setTextColor(color);
		settingsChanged = true;
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int code) {
	}

	/**
	 * Click handler for the rewards button. It shows the current balance (replacing "4" in the
	 * message), and the confirm action plays the video only if it has finished loading.
	 */
	public void earnRewards(View view) {
		if (rewardsEarned) {
			return;
		}
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		int coins = getCoinBalance(this);
		String message = Strings.get(R.string.rewards_message).replace("4", "" + coins);
		confirmDialog.show(Strings.get(R.string.earn_rewards), message, Strings.get(R.string.watch_video), Strings.get(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (rewardedAd.isLoaded()) {
						rewardedAd.show();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// rewarded video is ready: show the rewards button
	@Override
	public void onRewardedVideoAdLoaded() {
		((TextView) findViewById(R.id.buttonRewards)).setVisibility(View.VISIBLE);

	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		final int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		// The folder from SelectFolderActivity must exist, be readable and writable, and differ
		// from the photo folder. It is then stored as a plain path with useDocumentTree cleared.
		if (requestCode == DIRECTORY_REQUEST) {
			if (resultCode == RESULT_OK) {
				final String selectedDirectory = (String) data.getExtras().get("selectedDirectory");
				File f = new File(selectedDirectory);
				if (!f.exists()) {
					Toast.makeText(CameraAppDetailActivity.this, R.string.directory_not_exist, Toast.LENGTH_LONG).show();
					return;
				}
				if (!f.canRead() || !f.canWrite()) {
					Toast.makeText(CameraAppDetailActivity.this, R.string.directory_cant_write, Toast.LENGTH_LONG).show();
					return;
				}

				// Reloads the record using the id that onCreate saved under the "appId"
				// preference.
				if (settings == null) {
					// retrieve active app
					int appId = Integer.parseInt(PreferenceUtils.getString(this, "appId"));
					DatabaseHelper dbHelper = new DatabaseHelper(this.getBaseContext());
					settings = dbHelper.getStamp(appId);
				}
				File originalFolder = new File(settings.getPhotoDirectory());
				File copyFolder = new File(selectedDirectory);

				// Comparison is by absolute path string, so the copy folder can never be the photo
				// folder itself.
				if (originalFolder.getAbsolutePath().equals(copyFolder.getAbsolutePath())) {
					Toast.makeText(CameraAppDetailActivity.this, Strings.get(R.string.cannot_share_same_directory), Toast.LENGTH_LONG).show();
					return;
				}
				settings.setCopyDirectory(selectedDirectory);
				settings.setUseDocumentTree(false);
				settingsChanged = true;
				copyDirectoryText.setTextColor(defaultTextColor);
				copyDirectoryText.setText(settings.getCopyDirectory());
			}
		} else if (requestCode == DOCUMENT_TREE_REQUEST) {
			if (resultCode == RESULT_OK && data != null) {
				// Get Uri from Storage Access Framework.
				Uri treeUri = data.getData();
				// Keeps only the read and write grant bits from the result, which is what
				// takePersistableUriPermission accepts. The grant lets the app keep using the tree
				// later.
				int takeFlags = data.getFlags() & flags;

				// Persist access permissions
				getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

				try {
					android.support.v4.provider.DocumentFile pickedDir = android.support.v4.provider.DocumentFile.fromTreeUri(this, treeUri);

					if (!pickedDir.exists()) {
						Toast.makeText(CameraAppDetailActivity.this, R.string.directory_not_exist, Toast.LENGTH_LONG).show();
						return;
					}
					if (!pickedDir.canRead() || !pickedDir.canWrite()) {
						Toast.makeText(CameraAppDetailActivity.this, R.string.directory_cant_write, Toast.LENGTH_LONG).show();
						return;
					}

					// A tree URI carries no path, so the folder is found through a child: the
					// first child whose path resolves gives its parent as the folder, and the
					// method returns. A child that throws is skipped and the next is tried.
					for (android.support.v4.provider.DocumentFile file : pickedDir.listFiles()) {
						try {
							String path = FileUtils.getPath(file.getUri(), this);
							File selectedFile = new File(path);

							// check if picked directory is the same as the
							// original photo directory
							File originalFolder = new File(settings.getPhotoDirectory());
							File copyFolder = new File(selectedFile.getParentFile().getAbsolutePath());
							if (originalFolder.getAbsolutePath().equals(copyFolder.getAbsolutePath())) {
								Toast.makeText(CameraAppDetailActivity.this, Strings.get(R.string.cannot_share_same_directory), Toast.LENGTH_LONG).show();
								return;
							}

							settings.setCopyDirectory(selectedFile.getParentFile().getAbsolutePath());
							settingsChanged = true;

							copyDirectoryText.setTextColor(defaultTextColor);
							copyDirectoryText.setText(settings.getCopyDirectory());

							// Outside primary external storage, the tree URI is kept and
							// useDocumentTree set, so writes go through the document tree;
							// otherwise the plain path is used.
							if (isOutsideExternalStorage(selectedFile.getParentFile())) {

								settings.setCopyDirectoryUri(treeUri.toString());
								settings.setUseDocumentTree(true);
							} else {
								settings.setUseDocumentTree(false);
							}
							return;

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
					// create a temp jpg file to resolve the directory path
					android.support.v4.provider.DocumentFile tmpFile = pickedDir.createFile("image/jpg", UUID.randomUUID().toString() + ".jpg");
					OutputStream os = getContentResolver().openOutputStream(tmpFile.getUri());

					Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_stamp);
					bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
					os.close();

					String path = FileUtils.getPath(tmpFile.getUri(), this);
					// Retries every second, up to five times, while the path resolves to an empty
					// string. After that it removes the temporary file and its media entry and
					// shows an error, so the worst wait is about five seconds.
					int counter = 0;
					while (path.equals("")) {
						if (counter < 5) {
							Thread.sleep(1000);
							path = FileUtils.getPath(tmpFile.getUri(), this);
							counter++;
						} else {
							// Deleting the MediaStore row as well as the document keeps the
							// temporary image from staying in the media index.
							String picIDStr = FileUtils.getMediaId(tmpFile.getUri(), this);
							if (picIDStr != null) {
								long photoID = Long.parseLong(picIDStr);
								Uri photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoID);
								getContentResolver().delete(photoUri, null, null);
							}
							tmpFile.delete();

							MessageDialog alertDialog = new MessageDialog(this);
							alertDialog.show(Strings.get(R.string.error), Strings.get(R.string.select_directory_error), Strings.get(android.R.string.ok));
							return;
						}
					}
					File selectedFile = new File(path);

					// check if picked directory is the same as the original
					// photo directory
					File originalFolder = new File(settings.getPhotoDirectory());
					File copyFolder = new File(selectedFile.getParentFile().getAbsolutePath());
					if (originalFolder.getAbsolutePath().equals(copyFolder.getAbsolutePath())) {
						Toast.makeText(CameraAppDetailActivity.this, Strings.get(R.string.cannot_share_same_directory), Toast.LENGTH_LONG).show();
					} else {
						settings.setCopyDirectory(selectedFile.getParentFile().getAbsolutePath());
						settingsChanged = true;

						copyDirectoryText.setTextColor(defaultTextColor);
						copyDirectoryText.setText(settings.getCopyDirectory());

						if (isOutsideExternalStorage(selectedFile.getParentFile())) {
							settings.setCopyDirectoryUri(treeUri.toString());
							settings.setUseDocumentTree(true);
						} else {
							settings.setUseDocumentTree(false);
						}
					}

					// remove photo and jpg file
					String picIDStr = FileUtils.getMediaId(tmpFile.getUri(), this);
					if (picIDStr != null) {
						long photoID = Long.parseLong(picIDStr);
						Uri photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoID);
						getContentResolver().delete(photoUri, null, null);
					}
					tmpFile.delete();

					Logger.log("path", path);
					settingsChanged = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (requestCode == ALBUM_REQUEST) {
			// Result from AlbumsActivity: "selectedDirectory" becomes the photo folder.
			if (resultCode == RESULT_OK) {
				final String selectedDirectory = (String) data.getExtras().get("selectedDirectory");

				if (settings == null) {
					// retrieve active app
					int appId = Integer.parseInt(PreferenceUtils.getString(this, "appId"));
					DatabaseHelper dbHelper = new DatabaseHelper(this.getBaseContext());
					settings = dbHelper.getStamp(appId);
				}
				// The first album choice becomes the photo folder. A copy folder with the same
				// name is created under AppConfig.stampedPhotosDirectory, and the camera is marked
				// add-to-album-only. These are written to the database at once rather than through
				// saveSettings.
				if (settings.getPhotoDirectory().equals("")) { // photo path not set yet,
																// so the album becomes the
																// photo path and a copy path
																// is derived from it
					settings.setPhotoDirectory(selectedDirectory);
					String copyPath = getCopyPath(selectedDirectory);
					File copyPathFolder = new File(copyPath);
					if (!copyPathFolder.exists())
						copyPathFolder.mkdirs(); // make copy directory if it
													// does
													// not yet exist

					settings.setCopyDirectory(copyPath);
					settings.setReady(true);
					// The path from FileUtils.getLastPhoto is stored as lastPhotoPath and shown as
					// the thumbnail; it is null when that call finds nothing.
					File lastPhoto = FileUtils.getLastPhoto(new File(settings.getPhotoDirectory()));
					String lastPhotoPath = lastPhoto != null ? lastPhoto.getAbsolutePath() : null;
					settings.setLastPhotoPath(lastPhotoPath);

					DatabaseHelper dbHelper = new DatabaseHelper(this);
					dbHelper.updateStamp(settings);

					copyDirectoryText.setText(settings.getCopyDirectory());

					if (lastPhotoPath != null) {
						Bitmap thumb = ImageUtils.decodeThumbnail(settings.getLastPhotoPath(), CamerasActivity.thumbnailSize);

						if (thumb != null)
							photoThumbnail.setImageBitmap(thumb);
						else
							photoThumbnail.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_album));
					}
				} else {
					// When a photo folder was already set, only the photo folder changes. The
					// thumbnail and lastPhotoPath are refreshed when the photo found differs from
					// the stored one or the stored file is gone; when none is found, the album
					// icon is shown.
					settings.setPhotoDirectory(selectedDirectory);
					File lastPhoto = new File(settings.getLastPhotoPath());
					File latestPhoto = FileUtils.getLastPhoto(new File(settings.getPhotoDirectory()));
					if (latestPhoto != null) {
						if (!FileUtils.isSameFile(latestPhoto, lastPhoto) || !lastPhoto.exists()) {
							String lastPhotoPath = latestPhoto.getAbsolutePath();
							settings.setLastPhotoPath(lastPhotoPath);
							DatabaseHelper dbHelper = new DatabaseHelper(this);
							dbHelper.updateStamp(settings);
							if (lastPhotoPath != null) {
								Bitmap thumb = ImageUtils.decodeThumbnail(settings.getLastPhotoPath(), CamerasActivity.thumbnailSize);
								if (thumb != null)
									photoThumbnail.setImageBitmap(thumb);
								else
									photoThumbnail.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_album));
							}
						}
					} else
						photoThumbnail.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_album));

				}
				// Both branches end with the dirty flag set and the folder label restored to its
				// normal color.
				settingsChanged = true;
				photoDirectoryText.setTextColor(defaultTextColor);
				photoDirectoryText.setText(settings.getPhotoDirectory());
			}
		} else if (requestCode == PICK_LOGO_REQUEST) {
			// Copies the picked image into AppConfig.logoDirectory under the fixed name "logo",
			// overwriting any earlier logo, so logoPath keeps pointing to the same file. Any
			// failure shows the exception message in a dialog.
			if (resultCode == RESULT_OK) {
				final Uri selectedImageUri = data.getData();

				File logoDir = new File(AppConfig.logoDirectory);
				if (!logoDir.exists()) {
					logoDir.mkdirs();
				}
				InputStream in;
				try {
					in = getContentResolver().openInputStream(selectedImageUri);

					File selectedLogo = new File(logoDir, "logo");
					FileOutputStream fOut = new FileOutputStream(selectedLogo);

					FileUtils.copy(in, fOut);

					in.close();
					fOut.close();

					Bitmap b = BitmapFactory.decodeFile(selectedLogo.getAbsolutePath());

					settings.setLogoPath(selectedLogo.getAbsolutePath());
					logoButton.setImageBitmap(b);
					logoButton.setVisibility(View.VISIBLE);
					settingsChanged = true;
				} catch (Exception e) {
					MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
					alertDialog.show(Strings.get(R.string.error), e.getMessage(), Strings.get(android.R.string.ok));
				}

			} else {
				// A cancelled pick with no stored logo shows the not-found icon; the add-logo
				// switch stays on.
				if (settings.getLogoPath().isEmpty()) {
					logoButton.setImageResource(R.mipmap.ic_file_not_found);
					logoButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Saved before super, which finishes the activity.
		saveSettings();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_app_detail);
		getSupportActionBar().hide();
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(0xFF59D9A4);
		}

		Bundle b = getIntent().getExtras();
		cameraAppId = b.getInt("cameraAppId");

		DatabaseHelper dbHelper = new DatabaseHelper(this.getBaseContext());

		settings = dbHelper.getStamp(cameraAppId);
		// Stored as a string preference so that onActivityResult can reload the record by id.
		PreferenceUtils.putString(this, "appId", "" + cameraAppId);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		titleText = (TextView) findViewById(R.id.myTitleBarText);
		nameText = (TextView) findViewById(R.id.textViewName);
		photoDirectoryText = (TextView) findViewById(R.id.textViewPhotoDirectory);
		copyDirectoryText = (TextView) findViewById(R.id.textViewCopyDirectory);

		textSizeText = (TextView) findViewById(R.id.textViewTextSize);
		textMarginText = (TextView) findViewById(R.id.textViewTextMargin);
		photoQualityText = (TextView) findViewById(R.id.textViewPhotoQuality);
		textColorDot = (DotView) findViewById(R.id.dotViewTextColor);
		textBorderText = (TextView) findViewById(R.id.textViewUseTextBorder);
		// Captured before any label is colored red below.
		defaultTextColor = photoDirectoryText.getCurrentTextColor();
		photoThumbnail = (ImageView) findViewById(R.id.imageViewIcon);

		RelativeLayout relativeLayoutPhotoFolder = (RelativeLayout) findViewById(R.id.relativeLayoutPhotoFolder);
		RelativeLayout relativeLayoutName = (RelativeLayout) findViewById(R.id.relativeLayoutName);
		RelativeLayout relativeLayoutCopyFolder = (RelativeLayout) findViewById(R.id.relativeLayoutCopyFolder);
		RelativeLayout relativeLayoutTextColor = (RelativeLayout) findViewById(R.id.relativeLayoutTextColor);
		RelativeLayout relativeLayoutUseTextBorder = (RelativeLayout) findViewById(R.id.relativeLayoutUseTextBorder);

		switchIncludeLocation = (OnOffSwitch) findViewById(R.id.switchIncludeLocation);
		switchUseFileTime = (OnOffSwitch) findViewById(R.id.switchUseFileTime);
		switchAddLogo = (OnOffSwitch) findViewById(R.id.switchAddLogo);
		textSizeSeekBar = (SeekBar) findViewById(R.id.seekBarTextSize);
		photoQualitySeekBar = (SeekBar) findViewById(R.id.seekBarPhotoQuality);
		textMarginSeekBar = (SeekBar) findViewById(R.id.seekBarTextMargin);

		autoMarginRadio = (RadioButton) findViewById(R.id.radioButtonAutoMargin);
		customMarginRadio = (RadioButton) findViewById(R.id.radioButtonMyMargin);
		lowerLeftRadio = (RadioButton) findViewById(R.id.radioButtonTextPositionLowerLeft);
		lowerRightRadio = (RadioButton) findViewById(R.id.radioButtonTextPositionLowerRight);
		upperLeftRadio = (RadioButton) findViewById(R.id.radioButtonTextPositionUpperLeft);
		upperRightRadio = (RadioButton) findViewById(R.id.radioButtonTextPositionUpperRight);
		lowerCenterRadio = (RadioButton) findViewById(R.id.radioButtonTextPositionLowerCenter);
		upperCenterRadio = (RadioButton) findViewById(R.id.radioButtonTextPositionUpperCenter);

		dateFormatSpinner = (Spinner) findViewById(R.id.spinnerDateFormat);
		fontSpinner = (Spinner) findViewById(R.id.spinnerFont);
		textSizeSpinner = (Spinner) findViewById(R.id.spinnerTextSize);

		// Offset example: with TEXT_SIZE_MIN 5 and a stored size of 40, the bar gets max 495 and
		// progress 35.
		textSizeSeekBar.setMax(TEXT_SIZE_MAX - TEXT_SIZE_MIN);
		textSizeSeekBar.setProgress(settings.getTextSize() - TEXT_SIZE_MIN);
		textMarginSeekBar.setMax(MARGIN_MAX - MARGIN_MIN);
		textMarginSeekBar.setProgress(settings.getTextMargin() - MARGIN_MIN);
		photoQualitySeekBar.setMax(QUALITY_MAX - QUALITY_MIN);
		photoQualitySeekBar.setProgress(settings.getPhotoQuality() - QUALITY_MIN);

		relativeLayoutTextColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showColorPicker(null);
			}
		});

		relativeLayoutName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final InputDialog renameDialog = new InputDialog(CameraAppDetailActivity.this);
				// OK copies the input into the record and both name labels. Cancel has an empty
				// body.
				renameDialog.show(Strings.get(R.string.rename), null, Strings.get(android.R.string.ok), Strings.get(android.R.string.cancel), settings.getName(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// apply the new name
						settings.setName(renameDialog.getInput());
						titleText.setText(settings.getName());
						nameText.setText(settings.getName());
						settingsChanged = true;
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}, null, R.style.AppCompatLightEmeraldDialog);
			}
		});

		relativeLayoutCopyFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check if photo directory is set
				if (settings.getPhotoDirectory().equals("")) {
					showNoDirectoryError();
					return;
				}
				chooseDirectory();

			}
		});

		relativeLayoutPhotoFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), AlbumsActivity.class);
				// The album picker receives the current copy folder as the "photoCopiesDirectory"
				// extra.
				intent.putExtra("photoCopiesDirectory", settings.getCopyDirectory());
				startActivityForResult(intent, ALBUM_REQUEST);
			}
		});

		// Only this radio has a listener; each change of its checked state is copied into
		// autoMargin. Auto mode disables the margin bar, and manual mode shows the stored margin.
		autoMarginRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setAutoMargin(isChecked);
				if (settings.isAutoMargin()) {
					textMarginText.setText(Strings.get(R.string.text_margin) + Strings.get(R.string.automatic));
					textMarginSeekBar.setEnabled(false);
				} else {
					textMarginText.setText(Strings.get(R.string.text_margin) + settings.getTextMargin());
					textMarginSeekBar.setEnabled(true);
				}
				settingsChanged = true;
			}
		});

		switchIncludeLocation.setListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean on) {
				// Turning location on needs permission. If it is missing, the request goes out and
				// settings stay unchanged until onRequestPermissionsResult grants it. Turning it
				// off needs no check.
				if (on) {
					// location included: check for location permission
					if (hasLocationPermission()) {
						settings.setIncludeLocation(on);
						LinearLayout linearLayoutLocationOptions = (LinearLayout) findViewById(R.id.linearLayoutLocationOptions);
						linearLayoutLocationOptions.setVisibility(on ? View.VISIBLE : View.GONE);
						settingsChanged = true;
					} else {
						requestLocationPermission();
					}
				} else {
					settings.setIncludeLocation(on);
					LinearLayout linearLayoutLocationOptions = (LinearLayout) findViewById(R.id.linearLayoutLocationOptions);
					linearLayoutLocationOptions.setVisibility(on ? View.VISIBLE : View.GONE);
					settingsChanged = true;
				}

			}
		});

		switchUseFileTime.setListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean on) {
				settings.setUseFileTime(on);
				settingsChanged = true;
			}
		});

		relativeLayoutUseTextBorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets the record and the border label so it can update both. The flag
				// is raised when the dialog opens, not when a choice is made.
				TextBorderDialog settingsBorder = new TextBorderDialog(CameraAppDetailActivity.this, settings, textBorderText);
				settingsBorder.show();
				settingsChanged = true;
			}
		});

		// Text position codes: 0 lower left, 1 lower right, 2 upper left, 3 upper right, 4 lower
		// center, 5 upper center. An unchecked event still raises the flag.
		lowerLeftRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					settings.setTextPosition(0);
				settingsChanged = true;
			}
		});

		lowerRightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					settings.setTextPosition(1);
				settingsChanged = true;
			}
		});
		upperRightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					settings.setTextPosition(3);
				settingsChanged = true;
			}
		});
		upperLeftRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					settings.setTextPosition(2);
				settingsChanged = true;
			}
		});

		lowerCenterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					settings.setTextPosition(4);
				settingsChanged = true;
			}
		});
		upperCenterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					settings.setTextPosition(5);
				settingsChanged = true;
			}
		});

		// The listeners are attached first, so any of these calls that changes a checked state
		// runs its listener and raises settingsChanged.
		autoMarginRadio.setChecked(settings.isAutoMargin());
		customMarginRadio.setChecked(!settings.isAutoMargin());
		lowerLeftRadio.setChecked(settings.getTextPosition() == 0);
		lowerRightRadio.setChecked(settings.getTextPosition() == 1);
		upperLeftRadio.setChecked(settings.getTextPosition() == 2);
		upperRightRadio.setChecked(settings.getTextPosition() == 3);
		lowerCenterRadio.setChecked(settings.getTextPosition() == 4);
		upperCenterRadio.setChecked(settings.getTextPosition() == 5);

		titleText.setText(settings.getName());
		nameText.setText(settings.getName());

		// An empty photo folder is shown in red with the "not set" message.
		if (settings.getPhotoDirectory().equals("")) {
			photoDirectoryText.setTextColor(Color.RED);
			photoDirectoryText.setText(Strings.get(R.string.photo_directory_not_set));
		} else {
			photoDirectoryText.setTextColor(defaultTextColor);
			photoDirectoryText.setText(settings.getPhotoDirectory());
		}
		copyDirectoryText.setText(settings.getCopyDirectory());

		if (settings.getTextSizeOption() == 3) {
			textSizeText.setText(Strings.get(R.string.text_size) + ": " + settings.getTextSize());
			textSizeSeekBar.setVisibility(View.VISIBLE);
		} else {
			textSizeText.setText(Strings.get(R.string.text_size));
			textSizeSeekBar.setVisibility(View.GONE);
		}
		// Auto margin disables the bar, which is enabled by default.
		if (settings.isAutoMargin()) {
			textMarginText.setText(Strings.get(R.string.text_margin) + Strings.get(R.string.automatic));
			textMarginSeekBar.setEnabled(false);
		} else
			textMarginText.setText(Strings.get(R.string.text_margin) + settings.getTextMargin());

		photoQualityText.setText(Strings.get(R.string.photo_quality) + " " + settings.getPhotoQuality());
		textBorderText.setText(Strings.get(R.string.add_text_border) + "? " + Strings.get(settings.isTextBorder() ? R.string.yes : R.string.no));

		int textColor = settings.getTextColor();

		textColorDot.setColor(textColor);

		switchIncludeLocation.setOn(settings.isIncludeLocation());
		switchUseFileTime.setOn(settings.isUseFileTime());
		switchAddLogo.setOn(settings.isAddLogo());

		logoButton = (ImageButton) findViewById(R.id.imageButtonLogo);

		// A stored logo that fails to decode shows the not-found icon; with the logo off, the
		// button is hidden.
		if (settings.isAddLogo()) {
			Bitmap logo = BitmapFactory.decodeFile(settings.getLogoPath());
			if (logo != null)
				logoButton.setImageBitmap(logo);
			else
				logoButton.setImageResource(R.mipmap.ic_file_not_found);
		} else
			logoButton.setVisibility(View.GONE);

		switchAddLogo.setListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean on) {
				// With no logo stored yet, turning the switch on opens the image picker; the
				// result arrives under PICK_LOGO_REQUEST. Otherwise the stored logo is shown
				// again.
				settings.setAddLogo(on);

				if (on) {
					// add a logo

					if (settings.getLogoPath().isEmpty()) {
						Intent pickIntent = new Intent(Intent.ACTION_PICK);
						pickIntent.setType("image/*");
						startActivityForResult(pickIntent, PICK_LOGO_REQUEST);
					} else {
						Bitmap logo = BitmapFactory.decodeFile(settings.getLogoPath());
						if (logo != null)
							logoButton.setImageBitmap(logo);
						else
							logoButton.setImageResource(R.mipmap.ic_file_not_found);
						logoButton.setVisibility(View.VISIBLE);
					}
				} else {
					logoButton.setVisibility(View.GONE);
				}

				settingsChanged = true;
			}
		});

		logoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the logo always picks a new image, which overwrites the same "logo"
				// file.
				Intent pickIntent = new Intent(Intent.ACTION_PICK);
				pickIntent.setType("image/*");
				startActivityForResult(pickIntent, PICK_LOGO_REQUEST);
			}
		});

		textSizeSeekBar.setOnSeekBarChangeListener(this);
		textMarginSeekBar.setOnSeekBarChangeListener(this);
		photoQualitySeekBar.setOnSeekBarChangeListener(this);

		// Must follow the assignment of the spinners and settings above.
		loadSpinners();
		// In the free version with no coins, the premium group is disabled; a reward then takes
		// the restart path in onRewarded.
		if (AppConfig.freeVersion && getCoinBalance(this) <= 0) {
			LinearLayout linearLayoutPremiumSettings = (LinearLayout) findViewById(R.id.linearLayoutPremiumSettings);
			setGroupEnabled(linearLayoutPremiumSettings, false);
		}
		if (!AppConfig.freeVersion) {
			((TextView) findViewById(R.id.buttonUpgrade)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.buttonRewards)).setVisibility(View.GONE);
		}
		showBannerAd("YOUR_BANNER_AD_UNIT_ID");

		File destFile = new File(settings.getCopyDirectory());

		// Checks that the copy folder can be written to: through the tree URI when useDocumentTree
		// is set, otherwise as a plain file. A failure colors the label red and shows an error
		// dialog.
		if (settings.isUseDocumentTree()) {
			android.support.v4.provider.DocumentFile pickedDir = android.support.v4.provider.DocumentFile.fromTreeUri(this, Uri.parse(settings.getCopyDirectoryUri()));
			if (pickedDir.exists()) {
				if (!pickedDir.canWrite()) {
					copyDirectoryText.setTextColor(Color.RED);
					MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
					alertDialog.show(Strings.get(R.string.error), Strings.get(R.string.photo_directory_not_accessible), Strings.get(android.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
				}
			} else {
				copyDirectoryText.setTextColor(Color.RED);
				MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
				alertDialog.show(Strings.get(R.string.error), Strings.get(R.string.photo_directory_not_accessible), Strings.get(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
			}
		} else {
			if (!destFile.exists() || !destFile.canWrite()) {
				copyDirectoryText.setTextColor(Color.RED);
				MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
				alertDialog.show(Strings.get(R.string.error), Strings.get(R.string.photo_directory_not_accessible), Strings.get(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
			}
		}

		if (AppConfig.freeVersion) {
			loadAd();
		}
		Address address = null;

		// The address preview runs in the paid version or with coins. The last known GPS fix is
		// reverse geocoded to a single address, and any exception leaves address null with the
		// labels unchanged.
		if (!AppConfig.freeVersion || getCoinBalance(this) > 0) {

			try {
				LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					GeocoderHelper gcd = new GeocoderHelper();
					List<Address> addresses = gcd.getAddresses(this, location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						address = addresses.get(0);
					}
				}
			} catch (Exception e) {
			}
		}

		final CheckBox chkLatLon = (CheckBox) findViewById(R.id.checkBoxLocationLatLon);
		final CheckBox chkDMS = (CheckBox) findViewById(R.id.checkBoxLocationDMS);
		final CheckBox chkCityName = (CheckBox) findViewById(R.id.checkBoxLocationCityName);
		final CheckBox chkCountryName = (CheckBox) findViewById(R.id.checkBoxLocationCountryName);
		final CheckBox chkAreaName = (CheckBox) findViewById(R.id.checkBoxLocationAreaName);
		final CheckBox chkSubAreaName = (CheckBox) findViewById(R.id.checkBoxLocationSubAreaName);
		final CheckBox chkSubCityName = (CheckBox) findViewById(R.id.checkBoxLocationSubCityName);
		final CheckBox chkStreetName = (CheckBox) findViewById(R.id.checkBoxLocationStreeName);
		final CheckBox chkStreetNumber = (CheckBox) findViewById(R.id.checkBoxLocationStreeNumber);

		// Appends the current value, or the "unavailable" text, to each checkbox label as a
		// preview.
		if (address != null) {
			if (address.getLocality() != null) {
				chkCityName.setText(chkCityName.getText() + " (" + address.getLocality() + ")");
			} else {
				chkCityName.setText(chkCityName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
			}

			if (address.getSubLocality() != null) {
				chkSubCityName.setText(chkSubCityName.getText() + " (" + address.getSubLocality() + ")");
			} else {
				chkSubCityName.setText(chkSubCityName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
			}

			if (address.getAdminArea() != null) {
				chkAreaName.setText(chkAreaName.getText() + " (" + address.getAdminArea() + ")");
			} else {
				chkAreaName.setText(chkAreaName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
			}

			if (address.getSubAdminArea() != null) {
				chkSubAreaName.setText(chkSubAreaName.getText() + " (" + address.getSubAdminArea() + ")");
			} else {
				chkSubAreaName.setText(chkSubAreaName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
			}

			if (address.getCountryName() != null) {
				chkCountryName.setText(chkCountryName.getText() + " (" + address.getCountryName() + ")");
			} else {
				chkCountryName.setText(chkCountryName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
			}

			if (address.getThoroughfare() != null) {
				chkStreetName.setText(chkStreetName.getText() + " (" + address.getThoroughfare() + ")");
			} else {
				chkStreetName.setText(chkStreetName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
			}

			if (address.getSubThoroughfare() != null) {
				chkStreetNumber.setText(chkStreetNumber.getText() + " (" + address.getSubThoroughfare() + ")");
			} else {
				chkStreetNumber.setText(chkStreetNumber.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
			}
		}

		// Location option codes: 0 latitude/longitude, 1 DMS, 2 city, 5 country, 6 area, 7 sub
		// city, 8 sub area, 9 street, 10 street number.
		chkLatLon.setChecked(settings.hasLocationOption(0));
		chkDMS.setChecked(settings.hasLocationOption(1));
		chkCityName.setChecked(settings.hasLocationOption(2));
		chkCountryName.setChecked(settings.hasLocationOption(5));
		chkAreaName.setChecked(settings.hasLocationOption(6));
		chkSubAreaName.setChecked(settings.hasLocationOption(8));
		chkSubCityName.setChecked(settings.hasLocationOption(7));
		chkStreetName.setChecked(settings.hasLocationOption(9));
		chkStreetNumber.setChecked(settings.hasLocationOption(10));

		// Click listeners are used instead of change listeners, so the setChecked calls above do
		// not raise the flag.
		chkLatLon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settings.updateLocationOption(0, chkLatLon.isChecked());
				settingsChanged = true;
			}
		});

		// Checking any name-based option shows the city name notice; unchecking shows nothing.
		chkCountryName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settings.updateLocationOption(5, chkCountryName.isChecked());
				if (chkCountryName.isChecked()) {
					MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
					alertDialog.show(Strings.get(R.string.notice), Strings.get(R.string.city_name_warning), Strings.get(android.R.string.ok));
				}
				settingsChanged = true;
			}
		});

		chkAreaName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settings.updateLocationOption(6, chkAreaName.isChecked());
				if (chkAreaName.isChecked()) {
					MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
					alertDialog.show(Strings.get(R.string.notice), Strings.get(R.string.city_name_warning), Strings.get(android.R.string.ok));
				}
				settingsChanged = true;
			}
		});

		chkSubAreaName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settings.updateLocationOption(8, chkSubAreaName.isChecked());
				if (chkSubAreaName.isChecked()) {
					MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
					alertDialog.show(Strings.get(R.string.notice), Strings.get(R.string.city_name_warning), Strings.get(android.R.string.ok));
				}
				settingsChanged = true;
			}
		});

		chkDMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settings.updateLocationOption(1, chkDMS.isChecked());
				settingsChanged = true;
			}
		});

		chkCityName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settings.updateLocationOption(2, chkCityName.isChecked());
				if (chkCityName.isChecked()) {
					MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
					alertDialog.show(Strings.get(R.string.notice), Strings.get(R.string.city_name_warning), Strings.get(android.R.string.ok));
				}
				settingsChanged = true;
			}
		});

		chkSubCityName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settings.updateLocationOption(7, chkSubCityName.isChecked());
				if (chkSubCityName.isChecked()) {
					MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
					alertDialog.show(Strings.get(R.string.notice), Strings.get(R.string.city_name_warning), Strings.get(android.R.string.ok));
				}
				settingsChanged = true;
			}
		});

		chkStreetName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settings.updateLocationOption(9, chkStreetName.isChecked());
				if (chkStreetName.isChecked()) {
					MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
					alertDialog.show(Strings.get(R.string.notice), Strings.get(R.string.city_name_warning), Strings.get(android.R.string.ok));
				}
				settingsChanged = true;
			}
		});

		chkStreetNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settings.updateLocationOption(10, chkStreetNumber.isChecked());
				if (chkStreetNumber.isChecked()) {
					MessageDialog alertDialog = new MessageDialog(CameraAppDetailActivity.this);
					alertDialog.show(Strings.get(R.string.notice), Strings.get(R.string.city_name_warning), Strings.get(android.R.string.ok));
				}
				settingsChanged = true;
			}
		});

		LinearLayout locationSettingsLayout = (LinearLayout) findViewById(R.id.linearLayoutLocationOptions);
		locationSettingsLayout.setVisibility(settings.isIncludeLocation() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == textSizeSeekBar) {
			textSizeText.setText(Strings.get(R.string.text_size) + ": " + (progress + TEXT_SIZE_MIN));
		} else if (seekBar == photoQualitySeekBar) {
			photoQualityText.setText(Strings.get(R.string.photo_quality) + (progress + QUALITY_MIN));
		} else if (seekBar == textMarginSeekBar) {
			textMarginText.setText(Strings.get(R.string.text_margin) + (progress + MARGIN_MIN));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 701:
			if (grantResults.length > 0) {
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						// User denied it
						switchIncludeLocation = (OnOffSwitch) findViewById(R.id.switchIncludeLocation);
						switchIncludeLocation.setOn(false);
						return;
					}
				}

				settings.setIncludeLocation(true);
				settingsChanged = true;
				LinearLayout linearLayoutLocationOptions = (LinearLayout) findViewById(R.id.linearLayoutLocationOptions);
				linearLayoutLocationOptions.setVisibility(View.VISIBLE);
				Address address = null;

				try {
					LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

					Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location != null) {
						GeocoderHelper gcd = new GeocoderHelper();
						List<Address> addresses = gcd.getAddresses(this, location.getLatitude(), location.getLongitude(), 1);
						if (addresses != null && addresses.size() > 0) {
							address = addresses.get(0);
						}
					}
				} catch (Exception e) {
				}

				if (address != null) {
					final CheckBox chkCityName = (CheckBox) findViewById(R.id.checkBoxLocationCityName);
					final CheckBox chkCountryName = (CheckBox) findViewById(R.id.checkBoxLocationCountryName);
					final CheckBox chkAreaName = (CheckBox) findViewById(R.id.checkBoxLocationAreaName);
					final CheckBox chkSubAreaName = (CheckBox) findViewById(R.id.checkBoxLocationSubAreaName);
					final CheckBox chkSubCityName = (CheckBox) findViewById(R.id.checkBoxLocationSubCityName);
					final CheckBox chkStreetName = (CheckBox) findViewById(R.id.checkBoxLocationStreeName);
					final CheckBox chkStreetNumber = (CheckBox) findViewById(R.id.checkBoxLocationStreeNumber);

					if (address.getLocality() != null) {
						chkCityName.setText(chkCityName.getText() + " (" + address.getLocality() + ")");
					} else {
						chkCityName.setText(chkCityName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
					}

					if (address.getSubLocality() != null) {
						chkSubCityName.setText(chkSubCityName.getText() + " (" + address.getSubLocality() + ")");
					} else {
						chkSubCityName.setText(chkSubCityName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
					}

					if (address.getAdminArea() != null) {
						chkAreaName.setText(chkAreaName.getText() + " (" + address.getAdminArea() + ")");
					} else {
						chkAreaName.setText(chkAreaName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
					}

					if (address.getSubAdminArea() != null) {
						chkSubAreaName.setText(chkSubAreaName.getText() + " (" + address.getSubAdminArea() + ")");
					} else {
						chkSubAreaName.setText(chkSubAreaName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
					}

					if (address.getCountryName() != null) {
						chkCountryName.setText(chkCountryName.getText() + " (" + address.getCountryName() + ")");
					} else {
						chkCountryName.setText(chkCountryName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
					}

					if (address.getThoroughfare() != null) {
						chkStreetName.setText(chkStreetName.getText() + " (" + address.getThoroughfare() + ")");
					} else {
						chkStreetName.setText(chkStreetName.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
					}

					if (address.getSubThoroughfare() != null) {
						chkStreetNumber.setText(chkStreetNumber.getText() + " (" + address.getSubThoroughfare() + ")");
					} else {
						chkStreetNumber.setText(chkStreetNumber.getText() + " (" + Strings.get(R.string.location_name_unavailable) + ")");
					}
				}
			} else {
				// User denied it
				switchIncludeLocation = (OnOffSwitch) findViewById(R.id.switchIncludeLocation);
				switchIncludeLocation.setOn(false);
			}
			break;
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
	protected void onStop() {
		saveSettings();
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == textSizeSeekBar) {
			settings.setTextSize(seekBar.getProgress() + TEXT_SIZE_MIN);
			settingsChanged = true;
		} else if (seekBar == photoQualitySeekBar) {
			settings.setPhotoQuality(seekBar.getProgress() + QUALITY_MIN);
			settingsChanged = true;
		} else if (seekBar == textMarginSeekBar) {
			settings.setTextMargin(seekBar.getProgress() + MARGIN_MIN);
			settingsChanged = true;
		}
	}

	@Override
	public void onRewardedVideoAdClosed() {
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	/**
	 * Opens the pro listing in a store app; if no activity handles that intent, it opens the
	 * store's web page instead.
	 */
	public void upgrade(View arg0) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.garretra.cameratimestamp.pro")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.garretra.cameratimestamp.pro")));
		}
	}

	/**
	 * Adapter for the date format spinner over the ListItem list built in loadSpinners. getItem
	 * and getItemId both return the position, so selection code works by position. getView
	 * inflates a new row each time, and only enabled (custom) rows get a working delete button.
	 */
	private class DateFormatAdapter extends BaseAdapter {
		private LayoutInflater inflator;
		private List<ListItem> items;

		public DateFormatAdapter(List<ListItem> items) {
			inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = inflator.inflate(R.layout.timeformat_item, null);
			TextView txtView = (TextView) view.findViewById(R.id.textViewItem);
			txtView.setText(items.get(position).getName());

			ImageButton deleteButton = (ImageButton) view.findViewById(R.id.imageButtonDelete);
			if (items.get(position).isEnabled()) {
				deleteButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ConfirmDialog confirmDialog = new ConfirmDialog(CameraAppDetailActivity.this);
						confirmDialog.show(null, Strings.get(R.string.delete_item), Strings.get(R.string.yes), Strings.get(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Delete item
								DatabaseHelper dbHelper = new DatabaseHelper(CameraAppDetailActivity.this);
								// For a custom entry, getKey() holds the format's database key,
								// so the same value identifies the row and the cameras that
								// reference it.
								dbHelper.deleteDateFormat(items.get(position).getKey());

								// cameras that used the deleted format are
								// switched to the default date time format
								// (position = 0)
								ArrayList<StampOptions> camAppSettings = dbHelper.getAllStamps();
								// Stored cameras whose format matches the deleted key are reset to
								// built-in style 0 and written back.
								for (int i = 0; i < camAppSettings.size(); i++) {
									if (camAppSettings.get(i).getDateFormat() == items.get(position).getKey()) {
										camAppSettings.get(i).setDateFormat(0);
										dbHelper.updateStamp(camAppSettings.get(i));
									}
								}
								// Rebuilds the list so the deleted entry disappears and the
								// selection is recalculated from settings.
								loadSpinners();
							}
						});
					}

				});
			} else
				deleteButton.setVisibility(View.INVISIBLE);
			return view;
		}

	}

}
