// Stand-in for me.everything.providers.core.Data (Android Providers library by everything.me). The
// library is not served by Maven Central, so this small replacement is used: the rows a provider
// query returned, already read off the cursor.
package me.everything.providers.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Data<T> {

    private final List<T> list;

    /** Stand-in constructor: the rows read by the provider. */
    public Data(List<T> rows) {
        // The rows are copied in up front, whereas the library's Data keeps the cursor and maps
        // rows from it when asked.
        this.list = Collections.unmodifiableList(new ArrayList<>(rows));
    }

    public List<T> getList() {
        return list;
    }
}
