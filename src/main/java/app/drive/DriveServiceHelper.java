/*
 * Wraps a Drive REST client so that backup files can be listed, downloaded and uploaded away from
 * the main thread. The Async methods and uploadFileToAppFolder hand their work to one
 * single-thread executor through Tasks.call, so Drive requests run one at a time in submission
 * order. A returned Task fails with whatever the work throws. The private workers call
 * driveService directly and block. downloadBitmap and encodeImageToBase64 are standalone image
 * helpers; the latter builds the thumbnail hint sent on upload.
 */
package app.drive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveServiceHelper {
        /**
         * A single worker thread, so queued tasks never overlap and finish in the order they were
         * submitted.
         */
        private final Executor executor;
        private final Drive driveService;
        private final String tag = "DriveServiceHelper";

        public DriveServiceHelper(Drive driveService) {
            executor = Executors.newSingleThreadExecutor();
            this.driveService = driveService;
        }

        /**
         * Blocking fetch of an image through the URL's connection, so it must run off the main
         * thread. It returns null when the URL is malformed (MalformedURLException is an
         * IOException), when reading fails, or when the bytes do not decode to a bitmap.
         */
        public static Bitmap downloadBitmap(String url) {
            try {
                URL imageURL = new URL(url);
                try (InputStream inputStream = imageURL.openConnection().getInputStream()) {
                    return BitmapFactory.decodeStream(inputStream);
                }
            } catch (IOException e) {
                System.out.println(e);
                return null;
            }
        }

    /**
     * Streams the file's content into temp_backup.fccbackup in the app's internal files directory,
     * replacing any earlier copy. It returns null only because the Task callable needs a Void
     * value.
     */
    private Void downloadDriveFile(String fileId, Context context) throws Exception {
        Log.d(tag, "downloadDriveFile fileId = " + fileId + ", mDriveService = "+ driveService);
        OutputStream outputStream = new FileOutputStream(context.getFilesDir() + File.separator + "temp_backup.fccbackup");
        // The finally block closes the output stream even when the download throws, and the
        // exception still reaches the caller's Task.
        try {
            driveService.files().get(fileId).executeMediaAndDownloadTo(outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
        Log.d(tag, "downloadDriveFile done");

        return null;
    }

    /**
     * Returns the id of the first folder in the given spaces whose name equals folderName ignoring
     * case, reading every result page until the next page token is null. With no match, it creates
     * the folder under appDataFolder when spaces is exactly "appDataFolder", or under root
     * otherwise, and returns the new id. It returns null if create returned null. Example: spaces
     * "drive" with no match creates folderName under root.
     */
    private String findOrCreateDriveFolder(String folderName, String spaces) throws Exception {
        Log.d(tag, "restore findOrCreateDriveFolder = " + folderName + ", mDriveService = "+ (driveService == null? "null" : "OK"));
        String pageToken = null;
        do {
            // Only id and name are requested, plus nextPageToken to drive the loop; a failing
            // request ends the method with its exception.
            FileList result = driveService.files().list()
                    .setQ("mimeType='application/vnd.google-apps.folder'")
                    .setSpaces(spaces)
                    .setFields("nextPageToken, files(id, name)")
                    .setPageToken(pageToken)
                    .execute();
            for (com.google.api.services.drive.model.File file : result.getFiles()) {
                if (file.getName().equalsIgnoreCase(folderName)) {
                    return file.getId();
                } else {
                    System.out.printf("findDriveFolder Found file: %s (%s)\n", file.getName(), file.getId());
                }
            }
            pageToken = result.getNextPageToken();
        } while (pageToken != null);
        Log.d(tag, "restore findOrCreateDriveFolder NOT FOUND -> CREATE");
        // Create a new folder if not exists
        String parent = spaces.equals("appDataFolder") ? "appDataFolder" : "root";
        List<String> root = Collections.singletonList(parent);
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setParents(root)
                .setMimeType("application/vnd.google-apps.folder")
                .setName(folderName);
        com.google.api.services.drive.model.File googleFile = driveService.files().create(metadata).execute();
        if (googleFile == null) {
            Log.e(tag, "restore findOrCreateDriveFolder NOT FOUND -> DRIVE FOLDER IS NOT CREATED");
            return null;
        }
        Log.d(tag, "restore findOrCreateDriveFolder NOT FOUND -> DRIVE FOLDER IS CREATED -> " + googleFile.getId());

        return googleFile.getId();
    }

    /**
     * Gathers files whose name contains fccbackup from two searches into one list: first the
     * appDataFolder space, then the service's default space. Only the first page of up to 100
     * results is read for each search. An IOException in one search is printed and the other
     * search still runs, so the method returns normally with a partial or empty list.
     */
    private List<com.google.api.services.drive.model.File> listDriveImageFiles() throws Exception {
        Log.d(tag, "listDriveImageFilesNew2 restore backup start mDriveService = "+ (driveService == null? "null" : "OK"));
        final List items = new ArrayList<>();
        try {
            FileList searchResult;
            Log.d(tag, "listDriveImageFilesNew2 restore pre result");
            try {
                searchResult = driveService.files().list()
                        .setSpaces("appDataFolder")
                        .setQ("name contains 'fccbackup'")
                        .setPageSize(100)
                        .setFields("nextPageToken, files(id, name, thumbnailLink)")
                        .execute();
                final List<com.google.api.services.drive.model.File> appDataFolderResult = searchResult == null ? null : searchResult.getFiles();
                // go through the results from spaces=appDataFolder
                if (appDataFolderResult != null && !appDataFolderResult.isEmpty()) {
                    System.out.println("restore Files:");
                    if (appDataFolderResult.size() > 0) {
                        for (com.google.api.services.drive.model.File file : appDataFolderResult) {
                            Log.d(tag, "listDriveImageFilesNew2 appDataFolderResult => add");
                            System.out.printf("restore: %s (%s)\n", file.getName(), file.getId(), file.getThumbnailLink());
                            // A file already in the list is skipped when the two Drive File
                            // objects compare equal, so a match from both searches is added once.
                            if (items.size() == 0 || !items.contains(file)) {
                                items.add(file);
                            }
                        }
                    }
                } else {
                    Log.d(tag, "listDriveImageFilesNew2 appDataFolderResult => " + "No files found.");
                    System.out.println("restore No files found.");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // search the backup files without restricting the space
            try {
                // No setSpaces here, so this search uses the service's default space rather than
                // appDataFolder.
                searchResult = driveService.files().list()
                        .setQ("name contains 'fccbackup'")
                        .setPageSize(100)
                        .setFields("nextPageToken, files(id, name, thumbnailLink)")
                        .execute();
                final List<com.google.api.services.drive.model.File> rootFolderResult = searchResult == null ? null : searchResult.getFiles();
                // go through the results from the root folder
                if (rootFolderResult != null && !rootFolderResult.isEmpty()) {
                    System.out.println("restore Files:");
                    if (rootFolderResult.size() > 0) {
                        for (com.google.api.services.drive.model.File file : rootFolderResult) {
                            Log.d(tag, "listDriveImageFilesNew2 rootFolderResult => add");
                            System.out.printf("restore: %s (%s)\n", file.getName(), file.getId(), file.getThumbnailLink());
                            if ((items.size() == 0 || !items.contains(file))) {
                                items.add(file);
                            }
                        }
                    }
                } else {
                    Log.d(tag, "listDriveImageFilesNew2 rootFolderResult => " + "No files found.");
                    System.out.println("restore No files found.");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
    /**
     * Decodes the image file, re-encodes it as PNG bytes, then as URL-safe Base64 text. It returns
     * null when the file is missing or unreadable, or is not a decodable image. The quality value
     * 90 has no effect because PNG is lossless.
     */
    public String encodeImageToBase64(java.io.File imageFile) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imageFile);
            Bitmap bm = BitmapFactory.decodeStream(fis);
            fis.close();
            if (bm == null) {
                return null;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG,90, baos);
            byte[] bb = baos.toByteArray();
            return Base64.encodeToString(bb, Base64.URL_SAFE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

        /**
         * The Task completes with null on success and fails with the download's exception.
         */
        public Task<Void> downloadFileAsync(Context context, String fileId) {
            return Tasks.call(executor, () -> downloadDriveFile(fileId, context));
        }

    /**
     * The Task resolves to the found or created folder id, or to null when creation returned
     * nothing.
     */
    public Task<String> findOrCreateFolderAsync(String folderName, String spaces) {
        return Tasks.call(executor, () -> findOrCreateDriveFolder(folderName, spaces));
    }

    /**
     * The Task always completes with a list, because listDriveImageFiles catches its own
     * exceptions.
     */
    public Task<List<com.google.api.services.drive.model.File>> listImageFilesAsync() {
        return Tasks.call(executor, () -> listDriveImageFiles());
    }

    /**
     * Creates a new Drive file named after backupFile, with its bytes as content and a PNG
     * thumbnail hint built from imageFile. The folder becomes the only parent only when
     * rootFolderId is non-null. The Task resolves to an UploadResult holding the new file's id and
     * name.
     */
    public Task<UploadResult> uploadFileToAppFolder(java.io.File backupFile, java.io.File imageFile, String mimetype, String rootFolderId) {
        return Tasks.call(executor, new Callable<UploadResult>() {
            @Override
            public UploadResult call() throws Exception {
                Log.d(tag, "backup uploadFileToAppFolder name = " + backupFile.getName());
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                        .setMimeType(mimetype)
                        .setContentHints(new com.google.api.services.drive.model.File.ContentHints()
                                .setThumbnail(new com.google.api.services.drive.model.File.ContentHints.Thumbnail()
                                        .setImage(encodeImageToBase64(imageFile))
                                        .setMimeType("image/png")))
                        .setOriginalFilename(backupFile.getName())
                        .setName(backupFile.getName());

                Log.d(tag, "backup uploadFileToAppFolder folderId = " + rootFolderId);
                String folderId = rootFolderId;
                if (folderId != null) {
                    metadata.setParents(Collections.singletonList(folderId));
                }

                FileContent content = new FileContent(mimetype, backupFile);
                Log.d(tag, "backup uploadFileToAppFolder pre execute");
                // Blocking create call with media content; an IOException here fails the returned
                // Task.
                com.google.api.services.drive.model.File googleFile = driveService.files().create(metadata, content).execute();
                System.out.println("backup File ID: " + googleFile.getId() + ", name: " + googleFile.getName());
                UploadResult result = new UploadResult();
                result.setId(googleFile.getId());
                result.setName(googleFile.getName());
                return result;
            }
        });
    }

    /**
     * The Drive server the client talks to: Google's, unless the setting "drive_root_url" names
     * another (the replacement server on a machine without Google's).
     */
    public static String rootUrl(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString("drive_root_url", Drive.DEFAULT_ROOT_URL);
    }
}
