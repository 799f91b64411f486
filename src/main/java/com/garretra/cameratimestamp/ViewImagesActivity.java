/*
 * Builds a list of photo URIs once in onCreate; a grid adapter over that list decodes one
 * thumbnail per cell, and a tap hands the URI at that position to an external viewer. The list is
 * the only shared state: count, item and click all index into it, so it must not change after the
 * grid is set.
 */
package com.garretra.cameratimestamp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the stamped copies in "directory", or in the tree URI "directoryUri" when
 * "directoryUseUri" is set. A tap opens the photo in the viewer.
 */
public class ViewImagesActivity extends AAActivity {

    private ArrayList<Uri> photos = new ArrayList<Uri>();
    /**
     * Computed once in onCreate from 100 dp and passed to every thumbnail decode.
     */
    private int thumbnailSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_images);

        // The intent must carry extras; without them getExtras returns null and the lines below
        // fail.
        Bundle extras = getIntent().getExtras();
        thumbnailSize = (int) ImageUtils.dpToPx(100, this);

        // Tree mode keeps every document in listing order, with no photo filter and no sort; only
        // file mode below filters and sorts.
        if (extras.getBoolean("directoryUseUri")) {
            android.support.v4.provider.DocumentFile directory = android.support.v4.provider.DocumentFile.fromTreeUri(this, Uri.parse(extras.getString("directoryUri")));
            for (android.support.v4.provider.DocumentFile file : directory.listFiles()) {
                photos.add(file.getUri());
            }
        } else {
            // listFiles gives null when the path is not a readable directory, and the grid then
            // stays empty.
            File[] files = new File(extras.getString("directory")).listFiles();
            if (files != null) {
                // Sorted by name ignoring case; after that only .jpg, .jpeg and .png files are
                // kept.
                FileUtils.sortFiles(files);
                for (File file : files) {
                    if (FileUtils.isPhoto(file)) {
                        photos.add(Uri.fromFile(file));
                    }
                }
            }
        }

        GridView gridView = (GridView) findViewById(R.id.gridViewImages);
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(photos.get(position), "image/*");
                // The read grant lets the receiving app open the URI with this app's permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
    }

    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) ViewImagesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
            // Reuses a recycled cell when the grid offers one; only its image is replaced.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.photo_item, parent, false);
            }
            // FileUtils.getPath may give "" for URIs it cannot map, and the thumbnail is decoded
            // on the UI thread at every bind.
            String path = FileUtils.getPath(photos.get(position), ViewImagesActivity.this);
            ((ImageView) convertView.findViewById(R.id.imageViewPhoto)).setImageBitmap(ImageUtils.decodeThumbnail(path, thumbnailSize));
            return convertView;
        }
    }
}
