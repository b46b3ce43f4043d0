package app.download;

import java.io.File;
import java.io.OutputStream;

/** One map-tiles download: where from, where to (a file or a stream the user chose) and its task. */
public class DownloadParams {
    public String url;
    public File file;
    public OutputStream outputStream;
    public DownloadTask task;
}
