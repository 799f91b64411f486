/*
 * Lets the user browse folders, starting at external storage or at a root passed in the intent,
 * and lists the visible subdirectories of the current path. Back navigation, folder creation, item
 * taps, select and cancel are handled by listener objects given this activity, plus the folder
 * label and back button where those change. The back button is hidden when the start folder has no
 * parent.
 */
package com.garretra.cameratimestamp;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garretra.middletier.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class SelectFolderActivity extends AAActivity {


	
	public static String EXTRA_ROOT_DIRECTORY = "ROOT_DIRECTORY";
	public static String EXTRA_CHECK_JPG_FILE = "CHECK_JPG_FILE"; 
	
	private ListView directoryListView;
	String currentPath;
	ArrayList directories;
	/**
	 * Default start folder; replaced only by a nonempty EXTRA_ROOT_DIRECTORY.
	 */
	private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	boolean checkJpgFiles = false;
	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_folder);
		
		if (getIntent().getExtras() != null) {
			String rd = getIntent().getExtras().getString(EXTRA_ROOT_DIRECTORY );
			if (rd != null && !rd.equals("")) {
				rootPath = rd;
			}
			// getBoolean gives false when the extra is absent.
			checkJpgFiles = getIntent().getExtras().getBoolean (EXTRA_CHECK_JPG_FILE);
			
		}
		
		TextView textViewFolderName = (TextView)findViewById(R.id.textViewFolderName);
		ImageButton backBtn = (ImageButton)findViewById(R.id.imageButtonBack);
		ImageButton addDirectoryBtn = (ImageButton)findViewById(R.id.imageButtonAddDirectory);
		backBtn.setOnClickListener(new BackClickListener(this, textViewFolderName, backBtn));
		addDirectoryBtn.setOnClickListener(new AddDirectoryClickListener(this));
		
		currentPath = rootPath;
	
		File parentDir = new File(currentPath).getParentFile();
		// getParentFile is null at the filesystem root, where there is nowhere to go back to.
		if (parentDir == null) {
			backBtn.setVisibility(View.GONE);
		}
		
		textViewFolderName.setText(currentPath);
		
		directoryListView = (ListView)findViewById(R.id.directoryListView);
		// Fills directories before the item listener is attached.
		listDirectory(currentPath);
		directoryListView.setOnItemClickListener(
				new DirectoryItemClickListener(this, textViewFolderName, backBtn));
		
		Button selectBtn = (Button)findViewById(R.id.selectBtn);
		Button cancelBtn = (Button)findViewById(R.id.cancelBtn);
		selectBtn.setOnClickListener(new SelectClickListener(this));
		cancelBtn.setOnClickListener(new FolderCancelClickListener(this));

	}
	
	/**
	 * Lists the entries of the path, sorts them with FileUtils.sortFiles and keeps only
	 * directories. listFiles returns null for an unreadable path or a non-directory, which leaves
	 * the list empty.
	 */
	final void listDirectory (String directoryPath) {
		
		
		File[] files = new File(directoryPath).listFiles();
		
		if (files != null && files.length > 0) {
			FileUtils.sortFiles(files );
		}
		
		// A new list replaces the old one rather than clearing it.
		directories = new ArrayList();
		
		if (files != null && files.length > 0) {
		 
			for (int i =0; i < files.length; i++) {
				// Only directories whose name does not start with a dot, which hides them, are listed
				if ((files[i]).isDirectory() &&
					!(files[i]).getName().startsWith(".")) {
					directories.add((files[i]));
 				}
			}
		
		}
		
		// A new adapter is set on every call, so the view shows the freshly built list.
		DirectoryAdapter adapter = new DirectoryAdapter(this);

		
		directoryListView.setAdapter(adapter);
		

	}
	
}
