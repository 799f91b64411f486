/*
 * onCreate reads the extras, builds photos once from the folder's direct files, then wires up the
 * grid and the buttons. selected holds paths in tap order, and the adapter reads it to draw
 * borders. Cancel leaves the static selectedImages holding the previously confirmed choice.
 */
package com.garretra.cameratimestamp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.garretra.middletier.ui.BorderImageView;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the photos in "directory"; without "showAllPhotos" only those that have no copy of the
 * same name in "copyDirectory". A tap selects or unselects a photo. OK returns the selected paths
 * in the "selectedImages" extra and keeps them in the static selectedImages.
 */
public class SelectPhotosActivity extends AAActivity {

    /**
     * Replaced by a fresh copy on each OK and not cleared on cancel.
     */
    public static ArrayList<String> selectedImages = new ArrayList<String>();

    private ArrayList<String> photos = new ArrayList<String>();
    private ArrayList<String> selected = new ArrayList<String>();
    private int thumbnailSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photos);

        Bundle extras = getIntent().getExtras();
        // The caller must send extras with "directory"; a missing "copyDirectory" turns the copy
        // filter off.
        String directory = extras.getString("directory");
        String copyDirectory = extras.getString("copyDirectory");
        // getBoolean returns false when the extra is absent, so by default only uncopied photos
        // show.
        boolean showAllPhotos = extras.getBoolean("showAllPhotos");
        thumbnailSize = (int) ImageUtils.dpToPx(100, this);

        File[] files = new File(directory).listFiles();
        if (files != null) {
            FileUtils.sortFiles(files);
            for (File file : files) {
                if (!FileUtils.isPhoto(file)) {
                    continue;
                }
                // A photo is hidden only when a file with the same name exists in copyDirectory:
                // with IMG_1.jpg present there, IMG_1.jpg here is left out.
                if (showAllPhotos || copyDirectory == null || !new File(copyDirectory, file.getName()).exists()) {
                    photos.add(file.getAbsolutePath());
                }
            }
        }

        GridView gridView = (GridView) findViewById(R.id.gridViewPhotos);
        gridView.setEmptyView(findViewById(R.id.textViewNoPhotos));
        gridView.setAdapter(new PhotoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // Toggles by path. Each path occurs once in photos, so selected never holds
                // duplicates.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else {
                    selected.add(path);
                }
                ((BorderImageView) view.findViewById(R.id.imageViewPhoto)).setShowBorder(selected.contains(path));
            }
        });

        ((Button) findViewById(R.id.buttonOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies selected so that later taps cannot change what was returned; the order is
                // tap order, not grid order.
                selectedImages = new ArrayList<String>(selected);
                Intent result = new Intent();
                result.putStringArrayListExtra("selectedImages", selectedImages);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        ((Button) findViewById(R.id.buttonCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns no data, and selectedImages keeps its earlier value.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }


    /**
     * Decodes a thumbnail on every getView, so scrolling back decodes it again. The border is set
     * for every row because convertView may carry a recycled row's state.
     */
    private class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) SelectPhotosActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.photo_item, parent, false);
            }
            String path = photos.get(position);
            BorderImageView imageView = (BorderImageView) convertView.findViewById(R.id.imageViewPhoto);
            imageView.setImageBitmap(ImageUtils.decodeThumbnail(path, thumbnailSize));
            imageView.setBorderColor(getResources().getColor(R.color.emerald_color));
            imageView.setBorderWidth((int) ImageUtils.dpToPx(4, SelectPhotosActivity.this));
            imageView.setShowBorder(selected.contains(path));
            return convertView;
        }
    }
}
