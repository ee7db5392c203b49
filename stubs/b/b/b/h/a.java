package b.b.b.h;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Stand-in for a data snapshot (see g): the JSON read at a path.
 */
public class a {

    public final JsonElement value;

    public a(JsonElement value) {
        this.value = value;
    }

    /** The value mapped onto the bean's fields; null when nothing is stored. */
    public <T> T getValue(Class<T> type) {
        return new Gson().fromJson(value, type);
    }
}
