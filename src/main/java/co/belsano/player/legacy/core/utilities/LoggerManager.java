package co.belsano.player.legacy.core.utilities;

import android.content.Context;
import android.util.Log;

import co.belsano.player.model.storage.FileName;
import co.belsano.player.model.storage.FolderName;
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository;
import co.belsano.player.shared.data.storage.DefaultFileRepository;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;

import java.io.File;

/**
 * Sets up log4j: every logger writes to logcat and to <root>Belsano/Log/Belsano.log, the file the
 * Log task uploads. Calling it again, e.g. after the log folder was emptied, opens the file anew.
 */
public class LoggerManager {

    private static final String TAG = "LoggerManager";
    private static final String FILE_PATTERN = "%d - [%p::%c] - %m%n";
    private static final long MAX_FILE_SIZE = 5L * 1024L * 1024L;
    private static final int MAX_BACKUP_SIZE = 1;

    /**
     * When the log file cannot be opened, for example before the storage permission is granted,
     * logging goes to logcat only.
     */
    public static void configure(Context context) {
        LogConfigurator logConfigurator = new LogConfigurator();
        logConfigurator.setRootLevel(Level.DEBUG);
        try {
            String storageRootPath = AppStatePreferenceRepository.getInstance(context).getStorageRootPath();
            File logFile = DefaultFileRepository.getInstance(context)
                    .getFileBySource(storageRootPath, FolderName.LOG, FileName.LOG.getFileName());
            logConfigurator.setFileName(logFile.getAbsolutePath());
            logConfigurator.setFilePattern(FILE_PATTERN);
            logConfigurator.setMaxFileSize(MAX_FILE_SIZE);
            logConfigurator.setMaxBackupSize(MAX_BACKUP_SIZE);
            logConfigurator.setImmediateFlush(true);
            logConfigurator.configure();
        } catch (Exception e) {
            Log.e(TAG, "Log file not available, logging to logcat only", e);
            logConfigurator.setUseFileAppender(false);
            logConfigurator.configure();
        }
    }
}
