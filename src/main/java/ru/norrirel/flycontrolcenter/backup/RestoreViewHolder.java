/*
 * Holds the views of one restore row and starts a restore when the row is tapped. A click
 * downloads the Drive file whose id the adapter stored in fileId, through DriveServiceHelper. On
 * success it runs DoRestore.AsyncRestoreTask against a fixed folder under the app's files
 * directory. On failure it only logs.
 */
package ru.norrirel.flycontrolcenter.backup;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drive.DriveServiceHelper;

import com.github.appintro.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.Drive;

import java.io.File;

public class RestoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    TextView nameText;
    TextView detailText;
    TextView extraText;
    String fileId;
    ImageView iconView;
    /**
     * Set by RestoreAdapter.onBindViewHolder, and used by onClick for the download and the
     * restore, so a row must be bound before it is clicked.
     */
    public androidx.appcompat.app.AppCompatActivity activity;

    private Drive drive;

    public RestoreViewHolder(View itemView, Drive drive) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        this.drive = drive;

        nameText = (TextView) itemView.findViewById(2131297434);
        detailText = (TextView) itemView.findViewById(R.id.text2);
        extraText = (TextView) itemView.findViewById(2131297436);
        iconView = (ImageView) itemView.findViewById(2131297098);
    }

    @Override
    public void onClick(View v) {
        Log.d("RestoreViewHolder", "onClick name = " + nameText.getText());
        DriveServiceHelper helper = new DriveServiceHelper(drive);
        // fileId and activity come from the latest bind. The download runs asynchronously, and the
        // listeners below react to its outcome.
        Task<Void> task = helper.downloadFileAsync(activity, fileId);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                Log.d("RestoreViewHolder", "onClick name = " + nameText.getText() + ", onSuccess");

                // The restore task is given this fixed folder inside getFilesDir() as its working
                // path, no matter which file was clicked.
                String unzippedFolderName = activity.getFilesDir() + File.separator + "FCC_Launcher_Backup_Temp";
                DoRestore.AsyncRestoreTask asyncRestoreTask = new DoRestore.AsyncRestoreTask(activity, activity, unzippedFolderName, null, null, null, false, false);
                asyncRestoreTask.execute();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("RestoreViewHolder", "onClick name = " + nameText.getText() + ", onFailure");
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so a long press does not also trigger onClick.
        return true;
    }
}
