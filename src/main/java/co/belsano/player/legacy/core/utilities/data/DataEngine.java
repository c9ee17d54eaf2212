/*
 * Expands template text in two passes. First, ::name:: local variables become device, display,
 * hardware or date/time values. Then {{...}} data fields are evaluated against an XML document
 * from a data source. evalText chains the passes, getDataFields cuts the field expressions out of
 * the text, and DataField parses and evaluates each one. Without both a data source and a
 * document, data fields are removed instead of evaluated. hasTime lets callers detect time
 * variables, whose values change between evaluations.
 */
package co.belsano.player.legacy.core.utilities.data;

import android.content.Context;

import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.PlatformUtilities;
import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.shared.data.storage.DefaultStorageStatusRepository;
import co.belsano.player.shared.data.storage.StorageStatusRepository;
import co.belsano.player.shared.util.DefaultHardwareInformationRepository;
import co.belsano.player.shared.util.HardwareInformationRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

public class DataEngine {

    /**
     * A field without an id prefix has id -1 and applies to any source. If fields exist but none
     * match sds.Id, the caller's originalText is returned unexpanded. For example, "{{2,(a)}}"
     * with sds.Id 3 returns originalText.
     */
    public static String evalText(Context context, String originalText, String text, SerializableDataSource sds, Document doc) {
        text = evalTextWithLocalVars(context, text);
        List<DataField> dataFields = getDataFields(text);

        if (sds != null && doc != null) {
            // This merges adjacent text nodes in the caller's document in place, before any field
            // reads it.
            doc.normalize();
            if (dataFields.size() > 0) {
                boolean apply = false;
                for (DataField dataField : dataFields) {
                    if (dataField.getDataSourceId() < 0 || dataField.getDataSourceId() == sds.Id){
                        // replace substitutes every occurrence of the exact expression, so a
                        // repeated field is filled in by its first pass.
                        text = text.replace(dataField.getExpression(), dataField.eval(doc));
                        apply = true;
                    }
                }
                if (!apply) {
                    text = originalText;
                }
            }
        }
        else {
            if (dataFields.size() > 0) {
                for (DataField dataField : dataFields) {
                    // Data fields become empty text when no document is available to evaluate
                    // them.
                    text = text.replace(dataField.getExpression(), "");
                }
            }
        }
        return text;
    }

    /**
     * The loop runs while done is true. Each pass takes the first "{{" and the first "}}" in the
     * remaining text. For example, "a {{x}} b {{y}}" yields "{{x}}", the text is cut to " b
     * {{y}}", and the next pass yields "{{y}}". If a "}}" comes before the next "{{", end > start
     * fails and scanning stops.
     */
    private static List<DataField> getDataFields(String text) {
        List<DataField> dataFields = new ArrayList<DataField>();
        boolean done = true;
        do {
            int start = text.indexOf("{{");
            int end = text.indexOf("}}");
            if (start >= 0 && end > start) {
                // end += 2 makes the expression include the closing braces, and the remaining text
                // starts just after them.
                dataFields.add(new DataField(text.substring(start, end += 2)));
                text = text.substring(end);
            }
            else {
                done = false;
            }
        } while (done);

        return dataFields;
    }

    /**
     * Collects the names found between pairs of "::", then replaces each "::name::" with its
     * value. When the first "::" starts a ":::", one character is skipped and the search repeats.
     * For example, ":::x::" yields the name "x" and becomes ":" followed by the value of x.
     */
    public static String evalTextWithLocalVars(Context context, String text) {
        List<String> fields = new ArrayList<String>();
        boolean done = true;
        String remenantText = text;
        do {
            int start = remenantText.indexOf("::");
            if (start >= 0 && remenantText.indexOf(":::") == start) {
                remenantText = remenantText.substring(start + 1);
                continue;
            }
            else if (start >= 0) {
                remenantText = remenantText.substring(start + 2);
            }
            else {
                done = false;
                continue;
            }
            int end = remenantText.indexOf("::");
            if (end >= 0) {
                // The name is everything up to the next "::", including any spaces.
                fields.add(remenantText.substring(0, end));
                remenantText = remenantText.substring(end + 2);
            }
            else {
                done = false;
            }
        } while (done);


        if (fields.size() > 0) {
            String result = text;
            for (String field : fields) {
                // Every occurrence is replaced, and unknown names become empty text.
                result = result.replace("::" + field + "::", evalLocalVar(context, field));
            }
            text = result;
        }

        return text;
    }

    /**
     * Names are matched case-sensitively. Both repositories are fetched on every call, even for
     * date and time names.
     */
    private static String evalLocalVar(Context context, String text) {
        text = text.replace("::", "");
        StorageStatusRepository statusRepository = DefaultStorageStatusRepository.getInstance(context);
        HardwareInformationRepository hardwareInformationRepository = DefaultHardwareInformationRepository.getInstance(context);

        switch (text) {
            case "name":
                return new BelsanoPreferences(context).getDeviceName();
            case "width":
                return String.valueOf(PlatformUtilities.getDisplayRealSize(context).x);
            case "height":
                return String.valueOf(PlatformUtilities.getDisplayRealSize(context).y);
            case "Ram":
                // The value is rounded after scaling. For example, 3.9e9 becomes 3.9, which rounds
                // to "4 GB".
                double ramResult = statusRepository.getTotalRamMemory();
                double ramMultiplier = Math.pow(10,-9); //To convert in GB
                return Math.round(ramResult * ramMultiplier) + " GB";
            case "InternalStorage":
                // The capacity comes from the first storage location only.
                double result = statusRepository.getStorageLocations().get(0).getTotalCapacity();
                double multiplier = Math.pow(10,-9); //To convert in GB
                return Math.round(result * multiplier) + " GB";
            case "BatteryCapacity":
                return hardwareInformationRepository.getBatteryCapacity();
            case "totalNumberOfCpuCores":
                return hardwareInformationRepository.getTotalNumberOfCpuCores();
            case "totalNumberOfCameras":
                return hardwareInformationRepository.getTotalNumberOfCameras();
            case "Serial":
                return hardwareInformationRepository.getSerial();
            case "Platform":
                return hardwareInformationRepository.getPlatform();
            case "Reference":
                return hardwareInformationRepository.getReference();
            case "Model":
                return hardwareInformationRepository.getModel();
            case "Manufacturer":
                return hardwareInformationRepository.getManufactured();
            case "Board":
                return hardwareInformationRepository.getBoard();
            case "Hardware":
                return hardwareInformationRepository.getHardware();
            case "Brand":
                return hardwareInformationRepository.getBrand();
            case "OsName":
                return hardwareInformationRepository.getOsCodeName();
            case "OsVersion":
                return hardwareInformationRepository.getOsVersion();
            case "Camera":
                return hardwareInformationRepository.getCamera();
            case "ScreenDimension":
                return hardwareInformationRepository.getScreenDimension();
            case "ScreenSize":
                return hardwareInformationRepository.getScreenSize();
            case "SensorAvailable":
                return hardwareInformationRepository.getSensorList();
            case "date_m":
                // "M" gives the month without padding and "MM" pads it to two digits. The same
                // pattern holds for the day, minute and second variants below.
                return new SimpleDateFormat("M", Locale.getDefault()).format(new Date());
            case "date_dd":
                return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
            case "date_d":
                return new SimpleDateFormat("d", Locale.getDefault()).format(new Date());
            case "date_MM":
                return new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
            case "date_yyyy":
                return new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
            case "time_s":
                return new SimpleDateFormat("s", Locale.getDefault()).format(new Date());
            case "time_ss":
                return new SimpleDateFormat("ss", Locale.getDefault()).format(new Date());
            case "time_m":
                return new SimpleDateFormat("m", Locale.getDefault()).format(new Date());
            case "time_mm":
                return new SimpleDateFormat("mm", Locale.getDefault()).format(new Date());
            case "time_h":
                // "h" is the 12-hour clock (1 to 12), "H" is the 24-hour clock (0 to 23), and "a"
                // below is the AM/PM marker of the default locale.
                return new SimpleDateFormat("h", Locale.getDefault()).format(new Date());
            case "time_hh":
                return new SimpleDateFormat("hh", Locale.getDefault()).format(new Date());
            case "time_H":
                return new SimpleDateFormat("H", Locale.getDefault()).format(new Date());
            case "time_HH":
                return new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
            case "time_tt":
                return new SimpleDateFormat("a", Locale.getDefault()).format(new Date());
        }
        // Unknown names return empty text, so they vanish from the output.
        return "";
    }

    /**
     * This is true for any "::time_" substring, even one that is not a complete variable.
     */
    public static boolean hasTime(String text) {
        if (text.contains("::time_")) {
            return true;
        }
        else {
            return false;
        }
    }

}
