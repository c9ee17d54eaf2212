package co.belsano.player.legacy.core.utilities;

import android.content.Context;
import android.os.Environment;

import co.belsano.player.model.storage.FileName;
import co.belsano.player.model.storage.FolderName;
import co.belsano.player.model.storage.StorageInfo;
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.storage.DefaultFileRepository;
import co.belsano.player.shared.data.storage.DefaultStorageStatusRepository;
import co.belsano.player.shared.data.storage.FileRepository;

import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Static file helpers of the legacy core. Paths are built under the storage root kept in
 * AppStateRepository, as "<root>Belsano/...". createFolderStructure, called first at application
 * start, keeps the application context the other methods use.
 */
public class FileManager {

    private static Logger logger = Logger.getLogger(FileManager.class);

    private static Context context;

    /**
     * Creates Belsano/{ChannelData,Log,MediaList,Temp} under the storage root. A blank root is
     * first set to the first storage location, as the storage service does. Failures, such as a
     * missing storage permission, are only logged; the call is repeated once it is granted.
     */
    public static void createFolderStructure(Context context) {
        FileManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            AppStateRepository appStateRepository = AppStatePreferenceRepository.getInstance(FileManager.context);
            if (appStateRepository.getStorageRootPath().trim().isEmpty()) {
                List<StorageInfo> storageLocations = DefaultStorageStatusRepository.getInstance(FileManager.context).getStorageLocations();
                if (!storageLocations.isEmpty()) {
                    appStateRepository.setStorageRootPath(storageLocations.get(0).getPath());
                }
            }
            String storageRootPath = appStateRepository.getStorageRootPath();
            getFileRepository().createAppDirectory(storageRootPath).subscribe(
                    () -> logger.info("Folder structure ready in " + storageRootPath),
                    error -> logger.error("Creating folder structure in " + storageRootPath, error));
        } catch (Exception e) {
            logger.error("Creating folder structure", e);
        }
    }

    /**
     * Folder for data kept between runs, such as the RSS and Twitter caches: Belsano/ChannelData.
     */
    public static File getDataDirectory() {
        return new File(getFileRepository().getFolderPathByName(getStorageRootPath(), FolderName.CHANNEL));
    }

    /**
     * Deletes the APK left by a firmware download, if any.
     */
    public static void deleteBelsano() {
        File apk = new File(Environment.getExternalStorageDirectory(), FileName.APK.getFileName());
        if (apk.exists() && !apk.delete()) {
            logger.error("Deleting " + apk.getAbsolutePath());
        }
    }

    /**
     * The whole file read as UTF-8 text.
     */
    public static String loadFileAsString(String filePath) throws IOException {
        FileInputStream inputStream = new FileInputStream(filePath);
        try {
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
            return new String(content.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            inputStream.close();
        }
    }

    /**
     * The marker file whose presence on the next start tells that an upgrade was installed.
     */
    public static File getRestartFile() {
        return getFileRepository().getFileBySource(getStorageRootPath(), FolderName.ROOT, FileName.RESTART.getFileName());
    }

    public static boolean createRestartFile() {
        try {
            File restartFile = getRestartFile();
            return restartFile.exists() || restartFile.createNewFile();
        } catch (IOException e) {
            logger.error("Creating restart file", e);
            return false;
        }
    }

    /**
     * The file the settings are saved to before an upgrade.
     */
    public static File getPreferencesFile() {
        return getFileRepository().getFileBySource(getStorageRootPath(), FolderName.ROOT, FileName.PREFERENCES.getFileName());
    }

    public static void deletePreferencesFile() {
        File preferencesFile = getPreferencesFile();
        if (preferencesFile.exists() && !preferencesFile.delete()) {
            logger.error("Deleting " + preferencesFile.getAbsolutePath());
        }
    }

    /**
     * Writes the object with Java serialization, replacing the file. False when it fails.
     */
    public static boolean saveObject(Object object, File file) {
        try (ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file))) {
            outputStream.writeObject(object);
            return true;
        } catch (Exception e) {
            logger.error("Saving object to " + file, e);
            return false;
        }
    }

    /**
     * Reads an object written by saveObject. Null when the file is missing, unreadable or holds
     * another type.
     */
    public static <T> T loadObject(Class<T> type, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(file))) {
            return type.cast(inputStream.readObject());
        } catch (Exception e) {
            logger.error("Loading object from " + file, e);
            return null;
        }
    }

    private static String getStorageRootPath() {
        return AppStatePreferenceRepository.getInstance(context).getStorageRootPath();
    }

    private static FileRepository getFileRepository() {
        return DefaultFileRepository.getInstance(context);
    }
}
