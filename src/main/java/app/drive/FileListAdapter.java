/*
 * Renders DriveFileItem rows in the itemlistrow layout, each showing an icon, name, modified date
 * and description. The icon is chosen in three steps: thumbnailUrl decoded as a local file path,
 * then contentUrl loaded as an image through MediaStore, then a fixed storage drawable.
 */
package app.drive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.appintro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends ArrayAdapter<DriveFileItem> {

    private Context context;
    private List<DriveFileItem> items = new ArrayList<>();

    public FileListAdapter(Context context, ArrayList<DriveFileItem> list) {
        super(context, 0 , list);
        this.context = context;
        // items is the same list given to the superclass, so getView's position indexes the rows
        // the adapter counts.
        this.items = list;
    }

    /**
     * Decodes a file path into a 32-bit ARGB bitmap; BitmapFactory yields null when the path
     * cannot be decoded.
     */
    private Bitmap decodeFile(String filePathStr){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeFile(filePathStr, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        // Reuses the recycled row when one is given. Inflating with the parent but without
        // attaching it gives the row the parent's layout parameters.
        if(listItem == null)
            listItem = LayoutInflater.from(context).inflate(R.layout.itemlistrow,parent,false);

        DriveFileItem fileItem = items.get(position);
        ImageView imageView = (ImageView) listItem.findViewById(R.id.itemicon);
        Bitmap bmp = decodeFile(fileItem.getThumbnailUrl());
        // The content URI is tried only when the thumbnail path gave no bitmap and contentUrl
        // exists. An IOException there is printed and falls through to the drawable.
        if (bmp == null) {
            if (fileItem.getContentUrl() != null) {
                try {
                    bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(fileItem.getContentUrl()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sd_storage_black_24dp));
        }
        TextView nameItem = (TextView)listItem.findViewById(R.id.txt_name);
        nameItem.setText(fileItem.getName());
        TextView modifiedDateItem = (TextView)listItem.findViewById(R.id.text2);
        modifiedDateItem.setText(fileItem.getModifiedDate());
        TextView descriptionItem = (TextView)listItem.findViewById(R.id.txt_descr);
        descriptionItem.setText(fileItem.getDescription());

        return listItem;
    }
}
