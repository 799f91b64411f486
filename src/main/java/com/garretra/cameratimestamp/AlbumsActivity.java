/*
 * onCreate walks external storage with the recursive findAlbums and fills albums before the
 * adapter is attached. The list is therefore complete when first drawn, but the walk and the cover
 * decoding both run on the UI thread. AlbumAdapter and the click handler index albums by the same
 * position. The optional "photoCopiesDirectory" extra and AppConfig.stampedPhotosDirectory mark
 * the trees to skip.
 */
package com.garretra.cameratimestamp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretra.cameratimestamp.model.Album;
import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the folders under external storage that hold photos, each with its newest photo as cover,
 * its name and its photo count. Folders of stamped copies are left out. A tap returns the folder
 * in the "selectedDirectory" extra.
 */
public class AlbumsActivity extends AAActivity {

    private ArrayList<Album> albums = new ArrayList<Album>();
    /**
     * Keeps its initial value when the caller sends no "photoCopiesDirectory" extra.
     */
    private String photoCopiesDirectory = "";
    private int thumbnailSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);

        if (getIntent().getExtras() != null && getIntent().getExtras().getString("photoCopiesDirectory") != null) {
            photoCopiesDirectory = getIntent().getExtras().getString("photoCopiesDirectory");
        }
        // 64 dp converted to pixels; covers are decoded at this size.
        thumbnailSize = (int) ImageUtils.dpToPx(64, this);

        findAlbums(Environment.getExternalStorageDirectory());

        ListView listView = (ListView) findViewById(R.id.listViewAlbums);
        listView.setEmptyView(findViewById(R.id.textViewNoAlbums));
        listView.setAdapter(new AlbumAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("selectedDirectory", albums.get(position).getDirectory());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    // Walks the folder tree; hidden folders and copies folders (with all below them) are skipped.
    private void findAlbums(File directory) {
        if (isCopiesDirectory(directory)) {
            return;
        }
        // listFiles returns null for a path that is not a readable folder, which ends this branch.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Sorted in place. A folder's album is added before those of its subfolders, and the
        // subfolders are visited in this order.
        FileUtils.sortFiles(files);

        int count = 0;
        for (File file : files) {
            if (FileUtils.isPhoto(file)) {
                count++;
            }
        }
        if (count > 0) {
            // Only photos directly in this folder are counted; subfolders get albums of their own.
            File cover = FileUtils.getLastPhoto(directory);
            Album album = new Album();
            album.setName(directory.getName());
            album.setDirectory(directory.getAbsolutePath());
            album.setId(directory.getAbsolutePath());
            album.count = count;
            // Without a cover the album holds no bitmap, and its row shows no image.
            if (cover != null) {
                album.setCoverPath(cover.getAbsolutePath());
                album.setCoverBitmap(ImageUtils.decodeThumbnail(cover.getAbsolutePath(), thumbnailSize));
            }
            albums.add(album);
        }

        for (File file : files) {
            // Names starting with a dot are skipped together with everything below them.
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                findAlbums(file);
            }
        }
    }

    private boolean isCopiesDirectory(File directory) {
        String path = directory.getAbsolutePath();
        // Exact match on absolute paths. A parent of a copies folder is still listed; only the
        // folder itself and its subtree are skipped.
        return path.equals(new File(photoCopiesDirectory).getAbsolutePath())
                || path.equals(new File(AppConfig.stampedPhotosDirectory).getAbsolutePath());
    }


    /**
     * Covers were decoded during the walk, so getView only binds data and recycles rows through
     * convertView.
     */
    private class AlbumAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) AlbumsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.album_item, parent, false);
            }
            Album album = albums.get(position);
            ((ImageView) convertView.findViewById(R.id.imageViewCover)).setImageBitmap(album.getCoverBitmap());
            ((TextView) convertView.findViewById(R.id.textViewAlbumName)).setText(album.getName());
            ((TextView) convertView.findViewById(R.id.textViewPhotoCount)).setText(album.count + "");
            return convertView;
        }
    }
}
