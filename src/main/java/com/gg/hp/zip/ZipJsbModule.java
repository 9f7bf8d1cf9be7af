/*
 * Exposes ZIP extraction to the script side as the "zip" module, with the functions extract_async,
 * cancel, release and release_all. Each extraction is a ZipInstance kept in a static map under an
 * id chosen by the caller. Its listener forwards every status change to script through Jsb.callTs
 * as a zip.OnExtractUpdated event. Responses only acknowledge the request, and the outcome of an
 * extraction arrives later as events.
 */
package com.gg.hp.zip;

import android.text.TextUtils;

import com.gg.hp.Jsb;
import com.gg.hp.JsbModule;
import com.gg.hp.JsbReqModel;
import com.gg.hp.JsbRespCode;
import com.gg.hp.JsbRespModel;
import com.gg.hp.utils.Json;

import java.util.HashMap;

public class ZipJsbModule extends JsbModule {

    /**
     * Callback name passed to globalThis.ggJsb.onNativeCallBack for every status report.
     */
    private static final String OnExtractUpdated = "zip.OnExtractUpdated";
    // key: id
    // value: ZipInstance
    private static final HashMap<String, ZipInstance> sInstanceMap = new HashMap<>();

    public ZipJsbModule() {
        super();
    }

    @Override
    public String moduleName() {
        return "zip";
    }

    @Override
    public JsbRespModel.Builder sync(JsbReqModel reqModel) {

        // Function names not listed here fall through to the base class, which answers
        // InvalidFunction (103).
        switch (reqModel.function) {
            case "extract_async" -> {
                // A missing or non-object data field gives InvalidParams (104).
                if (reqModel.data == null) {
                    return JsbRespModel.newBuilderWithInvalidParams();
                }
                String id = reqModel.data.optString("id", "");
                String zipFileAbsPath = reqModel.data.optString("zip_file_abs_path", "");
                String zipDestDirAbsPath = reqModel.data.optString("zip_dest_dir_abs_path", "");
                // Defaults to 0 and is only forwarded in reports, so whatever consumes progress
                // must handle a total of 0.
                long zipUncompressedTotalBytes = reqModel.data.optLong("zip_uncompressed_bytes", 0);
                if (TextUtils.isEmpty(id) ||
                        TextUtils.isEmpty(zipFileAbsPath) ||
                        TextUtils.isEmpty(zipDestDirAbsPath)) {
                    return JsbRespModel.newBuilderWithInvalidParams();
                }
                ZipInstance instance = sInstanceMap.get(id);
                if (instance == null) {
                    // Both flags default to false when absent.
                    boolean removeZipDestDirFirst = reqModel.data.optBoolean("remove_zip_dest_dir_before_extract", false);
                    boolean deleteZipAfterExtract = reqModel.data.optBoolean("delete_zip_after_extract", false);
                    instance = new ZipInstance(zipFileAbsPath,
                            zipDestDirAbsPath,
                            zipUncompressedTotalBytes,
                            removeZipDestDirFirst,
                            deleteZipAfterExtract,
                            (status, errMsg, totalBytes, extractedBytes) -> {
                                // Example payload:
                                // {"id":"a","status":2,"total_bytes":100,"extracted_Bytes":40}.
                                // Script receives these keys exactly, including the capital B, as
                                // a JSON string, because callTs quotes the data.
                                Json.ObjectBuilder b = Json.newObject()
                                        .put("id", id)
                                        .put("status", status);
                                // err_msg is present only in reports that carry a message, such as
                                // Error.
                                if (!TextUtils.isEmpty(errMsg)) b.put("err_msg", errMsg);
                                b.put("total_bytes", totalBytes);
                                b.put("extracted_Bytes", extractedBytes);
                                Jsb.callTs(OnExtractUpdated, b.build());
                            });
                    sInstanceMap.put(id, instance);
                }
                // Starts a run even for a reused instance. If that instance is still active, the
                // clash arrives as an Error event while this response still says Suc.
                instance.extractAsync();
                // Suc means the run was queued, not that extraction succeeded.
                return new JsbRespModel.Builder(JsbRespCode.Suc);
            }
            case "cancel" -> {
                if (reqModel.data == null) {
                    return JsbRespModel.newBuilderWithInvalidParams();
                }
                String id = reqModel.data.optString("id", "");
                if (TextUtils.isEmpty(id)) {
                    return JsbRespModel.newBuilderWithInvalidParams();
                }
                // An unknown id is not an error; the response is Suc either way.
                ZipInstance instance = sInstanceMap.get(id);
                if (instance != null) {
                    instance.cancel();
                }
                return new JsbRespModel.Builder(JsbRespCode.Suc);
            }
            case "release" -> {
                if (reqModel.data == null) {
                    return JsbRespModel.newBuilderWithInvalidParams();
                }
                String id = reqModel.data.optString("id", "");
                if (TextUtils.isEmpty(id)) {
                    return JsbRespModel.newBuilderWithInvalidParams();
                }
                ZipInstance instance = sInstanceMap.get(id);
                if (instance != null) {
                    // The instance is only flagged. A run in progress continues until its next
                    // status check and still sends events under this id after the map entry is
                    // removed.
                    instance.cancel();
                }
                sInstanceMap.remove(id);
                return new JsbRespModel.Builder(JsbRespCode.Suc);
            }
            case "release_all" -> {
                // Needs no data; every known instance is flagged as cancelled before the map is
                // emptied.
                for (ZipInstance instance : sInstanceMap.values()) {
                    instance.cancel();
                }
                sInstanceMap.clear();
                return new JsbRespModel.Builder(JsbRespCode.Suc);
            }
        }
        return super.sync(reqModel);
    }
}
