/*
 * Builds one string from non-empty pieces, each stored with the divider that follows it; the
 * divider of the last piece is never written out.
 */
package com.dralatix.utility;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StringFormatter {
    /**
     * Pair.first is the piece and Pair.second is the divider written before the next piece.
     */
    private final List<Pair<String, String>> values = new ArrayList<>();

    public StringFormatter append(String source){
        if (!TextUtils.isEmpty(source)) {
            values.add(new Pair<>(source, ""));
        }
        return this;
    }

    public StringFormatter append(String source, String divider){
        if (!TextUtils.isEmpty(source)) {
            values.add(new Pair<>(source, divider));
        }
        return this;
    }

    /**
     * Appends a newline to the last piece's divider, whereas nextLine replaces that divider with a
     * newline. Example: append("a", ", ").appendLine().append("b") gives "a, \nb", and with
     * nextLine it gives "a\nb". On an empty builder both methods add a newline piece.
     */
    public StringFormatter appendLine(){
        if (values.isEmpty()){
            values.add(new Pair<>("\n", ""));
        } else {
            Pair<String,String> last = values.remove(values.size() - 1);
            values.add(new Pair<>(last.first, last.second + "\n"));
        }
        return this;
    }

    public StringFormatter nextLine(){
        if (values.isEmpty()){
            values.add(new Pair<>("\n", ""));
        } else {
            Pair<String,String> last = values.remove(values.size() - 1);
            values.add(new Pair<>(last.first, "\n"));
        }
        return this;
    }

    /**
     * Example: append("a", ", ").append("b", ";") yields "a, b", because the trailing ";" is
     * dropped.
     */
    public String getResultString() {
        StringBuilder result = new StringBuilder();
        Iterator<Pair<String, String>> iterator = values.iterator();
        while (iterator.hasNext()){
            Pair<String,String> item = iterator.next();
            result.append(item.first);
            if (iterator.hasNext()){
                result.append(item.second);
            }
        }
        return result.toString();
    }

    @Override
    public String toString() {
        return getResultString();
    }
}
