/*
 * The caller's list is used as given. PairAdapter maps row n to entries 2n and 2n+1 and decodes
 * both thumbnails every time a row is drawn.
 */
package com.garretra.cameratimestamp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.garretra.middletier.utility.ImageUtils;

import java.util.ArrayList;

/**
 * Shows each source photo beside its stamped copy. "photoPaths" holds source, copy, source,
 * copy, and so on.
 */
public class ComparisonActivity extends AAActivity {

    private ArrayList<String> photoPaths = new ArrayList<String>();
    private int thumbnailSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comparison);

        // Without the extra the list stays empty and no rows show.
        if (getIntent().getStringArrayListExtra("photoPaths") != null) {
            photoPaths = getIntent().getStringArrayListExtra("photoPaths");
        }
        // Two photos share the width of the screen.
        thumbnailSize = getResources().getDisplayMetrics().widthPixels / 2;

        ListView listView = (ListView) findViewById(R.id.listViewComparison);
        listView.setAdapter(new PairAdapter());
    }

    private class PairAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) ComparisonActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // Integer division drops an unpaired last entry: 5 paths give 2 rows, so index 4 is
            // never read.
            return photoPaths.size() / 2;
        }

        @Override
        public Object getItem(int position) {
            // The source path stands for the whole row.
            return photoPaths.get(position * 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows get both images replaced, so no earlier pair stays visible.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.comparison_item, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.imageViewSource)).setImageBitmap(
                    ImageUtils.decodeThumbnail(photoPaths.get(position * 2), thumbnailSize));
            ((ImageView) convertView.findViewById(R.id.imageViewCopy)).setImageBitmap(
                    ImageUtils.decodeThumbnail(photoPaths.get(position * 2 + 1), thumbnailSize));
            return convertView;
        }
    }
}
