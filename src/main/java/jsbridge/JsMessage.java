package jsbridge;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.zenberix.livecore.models.LPDataModel;

/**
 * Envelope sent to the JS side; type and data are serialized under the short keys "a" and "b".
 */
public class JsMessage extends LPDataModel {
    // serialized keys as sent to the JS side
    @SerializedName("a")
    public String type;
    @SerializedName("b")
    public JsonObject data;
}
