/*
 * Converts between FirmwareUrlResponse and a JSON object with capitalized keys. fromJson matches
 * each key to an index in the options table and fills one local per field through the shared
 * String or Int adapter. It builds the object only after the whole JSON object is read, so all
 * eight fields must be present and non-null. toJson writes the same eight keys, so a written value
 * reads back unchanged.
 */
package co.belsano.player.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FirmwareUrlResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FirmwareUrlResponse>() {
    /**
     * The index order here is what the when branches in fromJson rely on: position 2, "Name",
     * fills mameApp, so inserting or reordering a key shifts every later field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Platform",
            "Code", "Name", "Description", "Md5", "Length", "ReleaseDate", "DownloadUrl")

    /**
     * One String adapter serves all six text fields, and the Int adapter below serves code and
     * length.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "platform")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "code")

    override fun fromJson(reader: JsonReader): FirmwareUrlResponse {
        // Each local stays null until its key is seen, and a repeated key overwrites the earlier
        // value.
        var platform: String? = null
        var code: Int? = null
        var mameApp: String? = null
        var description: String? = null
        var md5: String? = null
        var length: Int? = null
        var releaseDate: String? = null
        var downloadUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 for any key that is not
            // listed; for example, "Version" falls to the skip branch.
            when (reader.selectName(options)) {
                // A key that is present with a null value fails at once, with the reader path,
                // rather than being treated as missing.
                0 -> platform =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'platform' was null at ${reader.path}")
                1 -> code =
                        intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'code' was null at ${reader.path}")
                2 -> mameApp =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'mameApp' was null at ${reader.path}")
                3 -> description =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'description' was null at ${reader.path}")
                4 -> md5 =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'md5' was null at ${reader.path}")
                5 -> length =
                        intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'length' was null at ${reader.path}")
                6 -> releaseDate =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'releaseDate' was null at ${reader.path}")
                7 -> downloadUrl =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'downloadUrl' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unmatched name and its value must be consumed so the reader is left
                    // on the next key.
                    reader.skipValue()
                }
            }
        }
        // The required-field checks run only after endObject, so a missing-key error reports the
        // path of the enclosing object, not of a field.
        reader.endObject()
        return FirmwareUrlResponse(
                platform = platform ?: throw JsonDataException("Required property 'platform' missing at ${reader.path}"),
                code = code ?: throw JsonDataException("Required property 'code' missing at ${reader.path}"),
                mameApp = mameApp ?: throw JsonDataException("Required property 'mameApp' missing at ${reader.path}"),
                description = description ?: throw JsonDataException("Required property 'description' missing at ${reader.path}"),
                md5 = md5 ?: throw JsonDataException("Required property 'md5' missing at ${reader.path}"),
                length = length ?: throw JsonDataException("Required property 'length' missing at ${reader.path}"),
                releaseDate = releaseDate ?: throw JsonDataException("Required property 'releaseDate' missing at ${reader.path}"),
                downloadUrl = downloadUrl ?: throw JsonDataException("Required property 'downloadUrl' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: FirmwareUrlResponse?) {
        // Refusing null matches fromJson, which never returns null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in options order, whatever order the input had.
        writer.beginObject()
        writer.name("Platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("Code")
        intAdapter.toJson(writer, value.code)
        writer.name("Name")
        stringAdapter.toJson(writer, value.mameApp)
        writer.name("Description")
        stringAdapter.toJson(writer, value.description)
        writer.name("Md5")
        stringAdapter.toJson(writer, value.md5)
        writer.name("Length")
        intAdapter.toJson(writer, value.length)
        writer.name("ReleaseDate")
        stringAdapter.toJson(writer, value.releaseDate)
        writer.name("DownloadUrl")
        stringAdapter.toJson(writer, value.downloadUrl)
        writer.endObject()
    }

    /**
     * Gives a readable label when the adapter is printed.
     */
    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("FirmwareUrlResponse").append(')')
    }
}
