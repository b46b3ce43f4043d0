/*
 * Edits the icon and label that the launcher shows for one app, and can hide that app. The app is
 * named by the "componentName" extra. At start the activity loads a stored row from the "icons"
 * table for that component and the current ContactStore.profileId. If there is none, it shows the
 * default label and WidgetSettingsDropTarget.defaultIcon instead. Picking an image, resetting or
 * applying all work through the shared currentBitmap and currentLabel fields. Applying saves them
 * at once and then asks a follow-up question before finishing.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.fcclauncher.BitmapUtils;
import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.WidgetSettingsDropTarget;
import com.github.appintro.R;
import hiddenapps.HiddenAppsDbHelper;
import app.util.AppUtils;
import app.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class IconCustomSettings extends AppCompatActivity {
    EditText labelEdit;
    ImageView iconView;
    Button resetButton, hideButton, applyButton;
    AppCompatActivity activity;
    Context context;
    ContactStore.IconDbHelper dbHelper;
    final String logTag = "FccIconCustomSettings";
    /**
     * These start as empty strings, but Bundle.getString can replace them with null when an extra
     * is missing.
     */
    String componentName = "", label = "", defaultLabel = "";
    byte[] iconBytes = null;
    Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The keyboard stays closed until the label field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;
        appContext = getApplicationContext();
        setContentView(2131492982);
        dbHelper = new ContactStore.IconDbHelper(this.context);
        Bundle bundle = getIntent().getExtras();
        // Without extras, the three strings keep their empty defaults, so the lookup searches for
        // an empty component name.
        if (bundle != null) {
            componentName = bundle.getString("componentName");
            label = bundle.getString("label");
            defaultLabel = bundle.getString("defaultLabel");
        }

        Log.d(logTag, "componentName = " + componentName + ", label = " + label + ", defaultLabel = " + defaultLabel);

        labelEdit = findViewById(2131296577);
        iconView = findViewById(2131296575);
        resetButton = findViewById(2131297137);
        hideButton = findViewById(2131296738);
        applyButton = findViewById(2131297032);
        // A colour of 0 clears any background colour behind the icon preview.
        iconView.setBackgroundColor(0);

        // Fills currentBitmap and currentLabel when a row exists; otherwise the app's own icon and
        // label are shown.
        if (!loadIcon(componentName)) resetIcon();
        iconView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickImage();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetIcon();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The label is read from the field only on apply, so edits typed into it are not
                // kept before then.
                currentLabel = labelEdit.getText().toString();
                // An empty label is stored as a single space, which means an empty string is never
                // saved.
                if (currentLabel.equalsIgnoreCase(""))
                    currentLabel = " ";
                confirmSave();
            }
        });

        hideButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideApp();
            }
        });

    }

    /**
     * Only the first matching row is read. true is returned when a row exists even if its icon
     * fails to decode, in which case the preview is left empty. The finally block closes the
     * cursor on both paths.
     */
    private boolean loadIcon(String componentName) {
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.query("icons", new String[] { "icon", "label" }, "componentName = ? AND profileId = ?", new String[] { componentName, Long.toString(ContactStore.profileId) }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                currentBitmap = decodeIconBlob(cursor, 0, null);
                this.currentLabel = cursor.getString(1);
                iconView.setImageBitmap(this.currentBitmap);
                labelEdit.setText(this.currentLabel);
                return true;
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * BitmapFactory returns null for data it cannot decode. Any exception, such as one from a null
     * blob, also gives null.
     */
    private static Bitmap decodeIconBlob(Cursor cursor, int index, BitmapFactory.Options options) {
        byte[] blob = cursor.getBlob(index);
        try {
            return BitmapFactory.decodeByteArray(blob, 0, blob.length, options);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Null or zero-sized bitmaps are skipped. An existing row is updated; with no matching
     * row, one is added. The low-res copy is one fifth of the size, e.g. 192x192 becomes
     * 38x38.
     */
    private void saveIcon(Context ctx, String component, String iconLabel, Bitmap bitmap) {
        // The row keys are the component and ContactStore.profileId. The current locale string is
        // stored in "system_state" beside the icon and label.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            String locale = Locale.getDefault().toString();
            ContentValues contentValues = new ContentValues();
            byte[] bytes = BitmapUtils.toBytes(bitmap);
            contentValues.put("icon", bytes);
            contentValues.put("label", iconLabel);
            contentValues.put("system_state", locale);
            // A colour of 0 is fully transparent, so the plain scaled copy keeps the bitmap's own
            // alpha. Any other colour goes to the RGB_565 branch. That format has no alpha, so the
            // canvas is filled with the colour first and transparent areas come out in that
            // colour.
            int color = ContextCompat.getColor(ctx, 2131100345);
            if (color == 0) {
                bytes = BitmapUtils.toBytes(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, true));
            } else {
                // Low-res copy drawn over the background color
                Bitmap lowRes = Bitmap.createBitmap(bitmap.getWidth() / 5, bitmap.getHeight() / 5, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(lowRes);
                // 3 is ANTI_ALIAS_FLAG (1) combined with FILTER_BITMAP_FLAG (2), which smooths the
                // downscale.
                Paint paint = new Paint(3);
                canvas.drawColor(color);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, lowRes.getWidth(), lowRes.getHeight()), paint);
                bytes = BitmapUtils.toBytes(lowRes);
            }
            contentValues.put("icon_low_res", bytes);
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            // update returns the number of rows changed. When that is 0, the key columns are added
            // and a new row is inserted, so each component has at most one row for each profile.
            if (database.update("icons", contentValues, "componentName = ? AND profileId = ?", new String[] { component, Long.toString(ContactStore.profileId) }) == 0) {
                contentValues.put("componentName", component);
                contentValues.put("profileId", ContactStore.profileId);
                database.insert("icons", null, contentValues);
            }
            // The helper is closed after every save, so the next database access reopens it.
            this.dbHelper.close();
        }
    }

    public void confirmSave() {
        // The icon is written before the dialog opens, so the choice in the dialog only decides
        // what happens afterwards. It does not decide whether the icon is saved.
        saveIcon(context, componentName, currentLabel, this.currentBitmap);
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setMessage(2131821602)
                .setPositiveButton(2131822064, this.dialogListener)
                .setNegativeButton(2131821380, this.dialogListener)
                .show();
    }

    Bitmap currentBitmap = null;
    String currentLabel = "";
    /**
     * A positive answer shows a toast and sends the exit broadcast on a separate thread. Both
     * positive and negative answers then finish this activity.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Any other button returns without finishing.
            switch (which) {
                default:
                    return;
                case DialogInterface.BUTTON_POSITIVE:
                    ToastUtil.showShortToastRes(IconCustomSettings.this.getApplicationContext(), 2131821606);
                    (new Thread(new Runnable() {
                        public void run() {
                            Thread.currentThread().setName("IconCustomSettings");
                            try {
                                IconCustomSettings.this.sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.EXIT_APP"));
                            } catch (Exception exception) {}
                        }
                    })).start();
                    IconCustomSettings.this.finish();
                    return;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
            // This is reached only by the negative button, which drops out of the switch.
            IconCustomSettings.this.finish();
        }
    };

    /**
     * The null check uses componentName, but the stored values come from
     * WidgetSettingsDropTarget.targetComponent: its class name goes into "app" and its package
     * name into "name". Any exception is only logged, and the activity stays open.
     */
    public void hideApp() {
        if (componentName != null)
            try {
                SQLiteDatabase database = (new HiddenAppsDbHelper(this.context)).getWritableDatabase();
                // Write-ahead logging is switched on only while Launcher.closeFolder is false.
                if (!Launcher.closeFolder)
                    database.enableWriteAheadLogging();
                ContentValues contentValues = new ContentValues();
                Log.d(logTag, "HideDropTarget componentName = " + componentName);
                contentValues.put("app", WidgetSettingsDropTarget.targetComponent.getClassName());
                contentValues.put("name", WidgetSettingsDropTarget.targetComponent.getPackageName());
                contentValues.put("extra_one", String.valueOf(defaultLabel));
                database.insert("hidden_apps", null, contentValues);
                database.close();
                // When a Launcher is reachable through instance2, it reloads its hidden-app list
                // straight away. The notify call below runs in either case.
                if (Launcher.instance2 != null && Launcher.instance2.get() != null)
                    Launcher.instance2.get().loadHiddenApps();
                AppUtils.notifyHiddenAppsChanged(this.context);
                ToastUtil.showShortToastRes(getApplicationContext(), 2131820659);
                finish();
            } catch (Exception e) {
                Log.d(logTag, "HideDropTarget EXCEPTION = " + e);
            }
    }

    public void pickImage() {
        try {
            // The 1222 request code is matched in onActivityResult. Read permission is asked for
            // on the returned URI.
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            startActivityForResult(intent, 1222);
        } catch (Exception e) {
            // When no picker can be started, a toast is shown and a store search for gallery apps
            // is tried. If that also fails, it is only logged.
            Toast.makeText(getApplicationContext(), getString(2131821385), Toast.LENGTH_LONG).show();
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=gallery&c=apps")));
            } catch (ActivityNotFoundException exception) {
                exception.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Only the preview and fields change here. Nothing is written until apply is pressed. When
     * there is no default icon, the current bitmap is kept.
     */
    public void resetIcon() {
        try {
            currentLabel = this.defaultLabel;
            labelEdit.setText(currentLabel);
            if (WidgetSettingsDropTarget.defaultIcon != null) {
                currentBitmap = WidgetSettingsDropTarget.defaultIcon;
                iconView.setImageBitmap(this.currentBitmap);
            }
        } catch (Exception exception) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(logTag, "onActivityResult data = " + data + ", resultCode = " + resultCode);
        // The picked image is only previewed here and is stored when apply is
        // pressed. If decoding fails, currentBitmap becomes null and saveIcon writes nothing.
        if (requestCode == 1222 && resultCode == RESULT_OK) {
            if (data == null)
                return;
            // try-with-resources closes the stream. A failure to open the URI is an IOException
            // and is caught below, which leaves the previous bitmap in place.
            try (InputStream imageStream = this.context.getContentResolver().openInputStream(data.getData())) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                currentBitmap = BitmapFactory.decodeStream(imageStream, null, opt);
                Log.d(logTag, "onActivityResult bmp = " + this.currentBitmap);
                iconView.setImageBitmap(this.currentBitmap);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is handed to IconCustomPermissions with this activity.
        IconCustomPermissions.handlePermissionResult(this, requestCode, grantResults);
    }
}
